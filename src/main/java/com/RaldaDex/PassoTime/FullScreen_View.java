/*
 * Shows one media item full screen, choosing the view from the Which extra. Profile loads Imageurl
 * into imageView1. Video shows the ImageUrl2 thumbnail in imageView1 while a non-cancelable
 * buffering dialog waits for the VideoView to prepare Imageurl as a stream. Any other value loads
 * Imageurl into the GestureImageView. Each load's callback hides the progress layout on success
 * and on failure. getprofilepic() and getvideo() with callvide() are further loaders that fetch a
 * picture or a video URL from Parse and feed the same views.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

//This activity will show fullscreen images
@EActivity(R.layout.fullscreen_view)
public class FullScreen_View extends Activity {
	/**
	 * Loading indicator that stays visible until a Picasso callback or a video listener hides it.
	 */
	@ViewById
	LinearLayout progress;

	@ViewById
	ImageView imageView1;

	@ViewById
	VideoView videoView1;
	
	/**
	 * Used only when Which is neither Profile nor Video.
	 */
	@ViewById
	GestureImageView customImageVIew1;
	
	// These variables will contain values read from the intent extras
	String Imageurl = "";
	String Which = "";
	/**
	 * Comes from the LastPosition extra; getvideo() uses it as the index into statusid.
	 */
	int position = 0;
	String[] commentid;
	String[] likes;
	String[] puserids;
	String[] message;
	String[] times;
	String[] names;
	String[] profilepics;
	String[] statusid;
	String[] mytime;
	String[] mysize;
	String[] myfriend;
	String[] imageurl;
	Bundle b;
	String From = "";
	String myid = "";
	String mypost = "";

	String ajinkya = "No";

	ParseFile videofile;
    int p = 0;
    
    /**
     * Video URL that getvideo() takes from the Thumbnail file and callvide() then plays.
     */
    String mypath="";
    
	/**
	 * Created only in the Video branch; dismissed when the video prepares or reports an error.
	 */
	ProgressDialog pDialog;
	
	@AfterViews
	public void calledafterview() {
		// Fade animations replace the default activity transition.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// This local b shadows the field b, which stays unset. getExtras() must not be null, and
		// Which must be present because it is compared below; From is needed in Profile mode and
		// by onBackPressed().
		Bundle b = this.getIntent().getExtras();

		Imageurl = b.getString("ImageUrl");
		Which = b.getString("Which");
		position = b.getInt("LastPosition");
		imageurl = b.getStringArray("imageurl");
		names = b.getStringArray("names");
		statusid = b.getStringArray("statusid");
		likes = b.getStringArray("likes");
		commentid = b.getStringArray("commentid");
		puserids = b.getStringArray("puserids");
		times = b.getStringArray("times");
		profilepics = b.getStringArray("profilepics");
		message = b.getStringArray("message");
		myfriend = b.getStringArray("myfriend");
		mytime = b.getStringArray("mytime");
		mysize = b.getStringArray("mysize");
		From = b.getString("From");
		// A missing FromAct becomes an empty string, so mc() can compare mypost without a null
		// check.
		if(b.getString("FromAct")!=null)
		{
			mypost =b.getString("FromAct");
		}
		else
		{
		mypost ="";
		}
		
		if (Which.equalsIgnoreCase("Profile")) {
			imageView1.setVisibility(View.VISIBLE);
			customImageVIew1.setVisibility(View.GONE);
			
			
				
				if (From.equalsIgnoreCase("Friends")) {
					// Load the profile pic with the android default gallery
					// icon as placeholder
					Picasso.with(getApplicationContext()).load(Imageurl)
					.placeholder(android.R.drawable.ic_menu_gallery)
							.into(imageView1, new Callback() {

								@Override
								public void onSuccess() {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onError() {
									progress.setVisibility(View.GONE);

								}
							});
				} else {
					// Otherwise load it normally using error_to_load
					Picasso.with(getApplicationContext()).load(Imageurl)
							.error(R.drawable.error_to_load).noFade()
							.into(imageView1, new Callback() {

								@Override
								public void onSuccess() {
									progress.setVisibility(View.GONE);
								}

								@Override
								public void onError() {
									progress.setVisibility(View.GONE);
								}
							});
				
				}
	
		}
		
		else if (Which.equalsIgnoreCase("Video")) {
			
			imageView1.setVisibility(View.VISIBLE);
			
			Picasso.with(getApplicationContext()).load(b.getString("ImageUrl2")).error(R.drawable.error_to_load).noFade()
			.into(imageView1, new Callback() {

				@Override
				public void onSuccess() {
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					progress.setVisibility(View.GONE);
				}
			});
			
			pDialog = new ProgressDialog(this);

			pDialog.setTitle("Video Buffering...");
			pDialog.setMessage("Buffering...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setIcon(R.drawable.logom);
			pDialog.show();
			
			videoView1.setVisibility(View.VISIBLE);
			try {

				MediaController mediacontroller = new MediaController(this);

				mediacontroller.setAnchorView(videoView1);
				// In this mode Imageurl is the video address, not an image.
				Uri video = Uri.parse(Imageurl);

				videoView1.setMediaController(mediacontroller);
				videoView1.setVideoURI(video);

			

			} catch (Exception e) {
				progress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "" + e.getMessage(),
						Toast.LENGTH_SHORT).show();

			}

			videoView1.requestFocus();
			// Listeners are attached after setVideoURI(); playback starts only once the player
			// reports that it is prepared, which also hides the thumbnail.
			videoView1.setOnPreparedListener(new OnPreparedListener() {

				// Close the progress bar and play the video
				@Override
				public void onPrepared(MediaPlayer mp) {
					imageView1.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					
					
					pDialog.dismiss();
					videoView1.start();
				}
			});
			videoView1.setOnErrorListener(new OnErrorListener() {

				// Close the buffering dialog when the video cannot be played
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					progress.setVisibility(View.GONE);
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
					// Returning false leaves the error unhandled, so VideoView goes on to its own
					// default error handling.
					return false;
				}
			});
}
		
		
		
		
		
		else {
			// Normal IMages loaded here form URL
			imageView1.setVisibility(View.GONE);
			customImageVIew1.setVisibility(View.VISIBLE);
			Picasso.with(getApplicationContext()).load(Imageurl)
					.error(R.drawable.error_to_load).noFade()
					.into(customImageVIew1, new Callback() {

						@Override
						public void onSuccess() {
							progress.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							progress.setVisibility(View.GONE);

						}
					});
	
		}
	}

	// Opens the menu dialog for this photo
	@Click(R.id.imageView2)
	public void clickdownload() {

		// The transparent window background lets only the dialog's own layout show, without the
		// default frame.
		MenuDialog cdd = new MenuDialog(FullScreen_View.this, "Photo", Imageurl);
		cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cdd.show();

	}
	/**
	 * In any mode other than Profile this button does nothing.
	 */
	@Click(R.id.button1)
	public void cl() {
		// When Which is Profile we show a toast and finish this Activity
			if (Which.equalsIgnoreCase("Profile")) {
				Toast.makeText(getApplicationContext(), "No Profile Pic",
						Toast.LENGTH_SHORT).show();
							finish();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}
	
	//Back Button pressed
	@Click(R.id.imageButton1)
	public void mc()
	{
		// Both mypost branches finish the activity, so in Profile mode this button always closes
		// it; other modes ignore it.
		if (Which.equalsIgnoreCase("Profile")) {
			if(mypost.equalsIgnoreCase(""))
			{
			finish();
			}
			else
			{
			
				finish();
			}
	}
	}


	/**
	 * Looks up users whose username equals the given id. Each match with a ProfilePicture is
	 * loaded into imageView1, and a match without one finishes the activity. An empty result or a
	 * query error changes nothing, so the progress layout stays visible.
	 */
	public void getprofilepic(String userid) {

		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", userid);

		query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> currentdatalist, ParseException ex) {
				if (ex == null) {
					for (ParseObject cuser : currentdatalist) {
						if(cuser.getParseFile("ProfilePicture")!=null)
						{
						
							Picasso.with(getApplicationContext()).load(cuser.getParseFile("ProfilePicture").getUrl())
									.error(R.drawable.error_to_load)
									.noFade()
									.into(imageView1, new Callback() {
										@Override
										public void onSuccess() {
											progress
													.setVisibility(View.GONE);
										
										}

										@Override
										public void onError() {
											progress
													.setVisibility(View.GONE);
										}
									});
						
						}
						else
						{
							finish();
						}
							}
				}
			}
		});

	}

	// Device's Back button
	@Override
	public void onBackPressed() {
		// The default back handling runs first; when the activity was opened from Friends,
		// finish() is also called explicitly.
		super.onBackPressed();
	if(From.equalsIgnoreCase("Friends"))
	{
		finish();
	}
		
		
	}

	/**
	 * Looks up the FMessageData row whose StatusId equals statusid[position], so statusid must be
	 * set and position must be in range. Only the first returned row is read, and its Thumbnail
	 * file must exist; its URL becomes mypath and is handed to callvide().
	 */
	public void getvideo()
	{
		p = position;
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("FMessageData");
		query.whereEqualTo("StatusId", statusid[position]);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if(e==null)
				{
					mypath = objects.get(0).getParseFile("Thumbnail")
							.getUrl();
					callvide();
				}
				else
				{
				// On query failure the message is shown as a toast and the progress layout is
				// hidden; no video is played.
				Toast.makeText(getApplicationContext(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	/**
	 * Same player setup as the Video branch of calledafterview(), but it reads mypath and uses no
	 * buffering dialog, so only the progress layout signals loading.
	 */
	public void callvide()
	{
		try
		{

			MediaController mediacontroller = new MediaController(this);

			mediacontroller.setAnchorView(videoView1);
			Uri video = Uri.parse(mypath);

			videoView1.setMediaController(mediacontroller);
			videoView1.setVideoURI(video);

		

		} catch (Exception e) {
			progress.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "" + e.getMessage(),
					Toast.LENGTH_SHORT).show();

		}

		videoView1.requestFocus();
		videoView1.setOnPreparedListener(new OnPreparedListener() {

			// Close the progress bar and play the video
			@Override
			public void onPrepared(MediaPlayer mp) {
				imageView1.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				videoView1.start();
			}
		});

	}
}
