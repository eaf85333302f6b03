/*
 * Shows one status post opened from a like or comment notification. The intent extras supply the
 * status id, the notifying user's name, picture and comment text, and two background Parse queries
 * fill in the rest. calledafterview reads the stored user id and name, starts getcurrentuserdata
 * for the viewer's own picture and getdataofuser for the FMessageData row, then wires the tap
 * handlers. getdataofuser sets the state those handlers read: likeState and nulike for the like
 * button, medipath and whichmedia for playback, and msg for sharing. The other taps open the
 * comments, likes, user posts or share screens, passing the status id or content in a Bundle.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.detail_status)
public class Detail_Status extends Activity{
	
	@ViewById
	TextView txtinternet, txtlk, textView1, txtcm, txtmsg,
			txttime, txtmessage, txttime1;
	@ViewById
	EmojiconTextView txtusername, txtusername1;
	@ViewById
	CircleImageView imgprofilepic, imgprofilepic1;
	@ViewById
	LinearLayout progress_layout,btnlikeads, plbt;
	@ViewById
	RelativeLayout comlayout;
	@ViewById
	ImageView imgmessage, imageView1;
	ConnectionDetector connectionDetector;
	SharedPreferences preferences;
	/**
	 * Read from the default SharedPreferences keys UserId and Name; UserId is matched against
	 * Likes entries and the username column.
	 */
	String  Passo_Userid, Passo_Name;
	Boolean isInternetPresent = false;
	Bundle bundle;
	/**
	 * Static, so one value is shared by every instance of this screen; getdataofuser overwrites it
	 * on each load.
	 */
	static int likeCount = 0;
	static int commentCount = 0;
	// likeState is non-empty once the current user has liked the post
	String statusid = "", commentmessage = "", Regarding = "", PhotoUrl = "",imgurl="",msg="",likeState = "", medipath = "",
			whichmedia = "", useraccid,pro;int nulike = 0;
	
	/**
	 * Stays empty unless getcurrentuserdata finds a profile picture URL, and empty selects the
	 * logo image.
	 */
	String prouri = "";
	
	/**
	 * The home icon only closes this screen, returning to whatever launched it.
	 */
	@Click(R.id.img_callhome)
	public void callhome() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	@Click(R.id.cmd)
	public void cmd() {

		// Opens the comments for this status and keeps this screen on the back stack, adding
		// From=Notification, unlike clicktoview.
		Bundle bundle = new Bundle();
		bundle.putString("StatusId", statusid);
		bundle.putString("From", "Notification");

		Intent i = new Intent(getApplicationContext(),
				Activity_Comments_.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	@AfterViews
	public void calledafterview() {
		
		String PlayfairDisplayRegular = "fonts/NewsCycle-Regular.ttf";
		Typeface.createFromAsset(getAssets(),
				PlayfairDisplayRegular);

		String appname = "Passotime";
		textView1.setText(Html.fromHtml(appname), TextView.BufferType.SPANNABLE);
		
		// Preferences must be read before the queries start, since both use Passo_Userid.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");

		connectionDetector = new ConnectionDetector(getApplicationContext());
		isInternetPresent = connectionDetector.isConnectingToInternet();
		// When offline, only the notice is shown: no query runs and the fields keep their initial
		// values, though the like button below is still wired.
		if (isInternetPresent) {
			getcurrentuserdata(Passo_Userid);
			txtinternet.setVisibility(View.GONE);
			progress_layout.setVisibility(View.VISIBLE);
			
			bundle = getIntent().getExtras();
			
			if (bundle != null) {
					
				pro = bundle.getString("Pro");
				statusid = bundle.getString("StatusId");
				commentmessage = bundle.getString("CommentMessage");
				// The query runs in the background, so its callback fills the post fields after
				// the rest of this method has run.
				getdataofuser(bundle.getString("StatusId"));

				PhotoUrl = bundle.getString("PhotoMessage");
				useraccid = bundle.getString("userid");

				// Any non-empty PhotoMessage extra shows imgmessage, which getdataofuser later
				// fills from the stored Photo file.
				if (!PhotoUrl.equalsIgnoreCase("")) {
					imgmessage.setVisibility(View.VISIBLE);
				} else {
					imgmessage.setVisibility(View.GONE);
				}

				Regarding = bundle.getString("regarding");
				// Any regarding value other than Liked (case ignored) is treated as a comment: a
				// Name extra of N gives "N commented on this", with the comment text shown
				// beneath.
				if (Regarding.equalsIgnoreCase("Liked")) {
					txtusername1.setText(bundle.getString("Name") + " like this");
				} else {

					txttime1.setText(commentmessage);
					txtusername1.setText(bundle.getString("Name")
							+ " commented on this");
				}
				// A missing Profilepic extra closes the screen, but finish only schedules that, so
				// the lines after this branch still run.
				if (bundle.getString("Profilepic") == null) {
					finish();
					showtoast("try after sometime");
				}else if (!bundle.getString("Profilepic").equalsIgnoreCase("")) {
					// A non-empty Profilepic only gates the load; the image URL itself comes from
					// the Pro extra.
					Picasso.with(getApplicationContext())
					.load(pro).placeholder(android.R.drawable.ic_menu_gallery)
					.into(imgprofilepic1);
				} else {
					imgprofilepic1.setImageResource(R.drawable.userfoto);
				}

				txtusername.setText(Passo_Name);
				
			} else {
				showtoast("Oops Network error!");
			}

			// A tap on the header (who liked or commented) opens that user's posts; the media plays from plbt.
			comlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Bundle extras = new Bundle();
					// MAA carries the userid extra from the notification, and is null if that
					// extra was absent.
					extras.putString("MAA", useraccid);
					
					Intent iact = new Intent(getApplicationContext(), Activity_MyPost_.class);
					iact.putExtras(extras);
					startActivity(iact);
				}
			});

		} else {
			txtinternet.setVisibility(View.VISIBLE);
		}

		btnlikeads.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Updates the count at once from nulike (nulike 2 shows "3 like") before the
				// server save finishes. likeState is not changed here, so a repeat tap reaches
				// hitlike again and is stopped by its Likes check.
				if(likeState.equalsIgnoreCase("")){
					
					txtlk.setText((nulike + 1) + " like");
					imageView1.setImageResource(R.drawable.likeicon);
					hitlike();
					
				}else{
					showtoast("You already like this");
				}
				
			}
		});

	}
	public void hitlike(){
		
		// Fetches every FMessageData row with this status id; an empty result does nothing, while
		// the screen already shows the added like.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("FMessageData");
		query.whereEqualTo("StatusId", statusid);
		query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> hitlist, ParseException e) {
				
				if (e == null) {
					
					for(ParseObject hit : hitlist){
						
						if(hit.getList("Likes") != null && hit.getList("Likes").contains(Passo_Userid)){
							
							Toast.makeText(getApplicationContext(), "You already like this...", Toast.LENGTH_SHORT).show();
							imageView1.setImageResource(R.drawable.likeicon);
						}else{
							if (Passo_Userid != null) {
								// add appends the user id to the Likes array field locally until
								// saveInBackground stores it; only a failed save is reported.
								hit.add("Likes", Passo_Userid);
								hit.saveInBackground(new SaveCallback() {
									
									@Override
									public void done(ParseException e) {
										if (e != null) {
											Toast.makeText(getApplicationContext(),
													"Failed ", Toast.LENGTH_SHORT).show();
										}
									}
								});
							}
						}
						
					}
					
				}else{
					Toast.makeText(getApplicationContext(), "Try after sometime...", Toast.LENGTH_SHORT).show();
					
				}
				
			}
		});
		
		
	}
	@Click(R.id.plbt)
	public void playmed() {
		
		if(whichmedia.equalsIgnoreCase("Audio")){
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(medipath), "video/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(intent);
			
			
		}else{
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(medipath), "video/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(intent);
		}
		
	}

	public void getdataofuser(String notificationid) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
		query.whereEqualTo("StatusId", notificationid);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> data, ParseException e) {

				if (e == null) {
					
					// No matching row means the post is gone: a toast is shown, then the screen
					// closes.
					if(data == null || data.size()==0){
						
						showtoast("This post is deleted...");
						 finish();
						
					}else{
					
					for (ParseObject sobObject : data) {
						
						// The media kind is read from the Photo file URL text: containing Thumb
						// means video, Audio means audio, anything else a plain picture. For the
						// first two, Photo is the preview and Thumbnail holds the file to play.
						if (sobObject.getParseFile("Photo") != null) {
							if (sobObject.getParseFile("Photo").getUrl()
									.contains("Thumb")) {
								plbt.setVisibility(View.VISIBLE);
								Picasso.with(getApplicationContext()).load(sobObject.getParseFile("Photo").getUrl())
										.placeholder(R.drawable.userfoto).into(imgmessage);

								medipath = sobObject.getParseFile("Thumbnail").getUrl();
								whichmedia = "Video";

							} else if (sobObject.getParseFile("Photo").getUrl()
									.contains("Audio")) {
								plbt.setVisibility(View.VISIBLE);
								Picasso.with(getApplicationContext()).load(sobObject.getParseFile("Photo").getUrl())
										.placeholder(R.drawable.userfoto).into(imgmessage);

								medipath = sobObject.getParseFile("Thumbnail").getUrl();
								whichmedia = "Audio";
							} else {
								Picasso.with(getApplicationContext())
										.load(sobObject.getParseFile("Photo")
												.getUrl())
										.placeholder(R.drawable.userfoto)
										.into(imgmessage);
							}

						} else {
							// Without a Photo file the play button is hidden; for a plain picture
							// its visibility is left as it was.
							plbt.setVisibility(View.GONE);

						}

						if (sobObject.getString("Message") != null
								&& !sobObject.getString("Message").equalsIgnoreCase("")) {
							txtmessage.setText(sobObject.getString("Message"));
							msg = sobObject.getString("Message");
							txtmessage.setVisibility(View.VISIBLE);
						} else {
							txtmessage.setVisibility(View.GONE);
						}
						

						// A Likes list containing the viewer's id sets likeState, which blocks the
						// like button's tap handler.
						if (sobObject.getList("Likes") != null) {
							if (sobObject.getList("Likes").contains(Passo_Userid)) {
								imageView1.setImageResource(R.drawable.likeicon);
								likeState = "Love";
							} 
							// Zero or one like takes the singular, so 1 gives "1 like" and 3 gives
							// "3 likes". nulike keeps the count for the tap handler's immediate
							// update.
							if(sobObject.getList("Likes").size() != 0 &&
								     sobObject.getList("Likes").size() != 1)
								{
								likeCount = sobObject.getList("Likes").size();
								txtlk.setText(sobObject.getList("Likes").size()
										+ " likes");
								nulike = sobObject.getList("Likes").size();
								}else {
									
									likeCount = sobObject.getList("Likes").size();
									txtlk.setText(sobObject.getList("Likes").size()
											+ " like");
									nulike = sobObject.getList("Likes").size();
							}
								
						} else {
							likeCount = 0;
							txtlk.setText("0 like");
							nulike = 0;
						}

						// The comment count is the number of ids in New_CommentId; a missing list
						// shows 0.
						if (sobObject.getList("New_CommentId") != null) {

							commentCount = sobObject.getList("New_CommentId")
									.size();
							txtcm.setText(sobObject.getList("New_CommentId")
									.size() + " comments");
						} else {
							commentCount = 0;
							txtcm.setText("0 comment");
						}

						txttime.setText(sobObject.getString("Time"));
					
					}
				}
					// Reached after the loop and also after the deleted-post branch, so the
					// spinner is hidden on every successful callback.
					progress_layout.setVisibility(View.GONE);
				} else {
					showtoast("Oops Network error!");
					progress_layout.setVisibility(View.GONE);
				}
			}
		});

	}

	@Click(R.id.txtcm)
	public void clicktoview() {
		// Unlike cmd, this closes the screen after opening the comments and sends no From extra.
		Bundle bundle = new Bundle();
		bundle.putString("StatusId", statusid);

		Intent i = new Intent(getApplicationContext(),
				Activity_Comments_.class);
		i.putExtras(bundle);
		startActivity(i);

		finish();
	}

	@Click(R.id.txtlk)
	public void lipage() {
		// Opens the list of users who liked this status.
		Bundle bundle = new Bundle();
		bundle.putString("StatusId", statusid);
		Intent i = new Intent(getApplicationContext(),
				Activity_View_Likes_.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	public void showtoast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT)
				.show();
	}
	@Click(R.id.btnshare)
	public void share(){
		// PhotoUrl comes from the intent and msg from the loaded post; msg is empty if tapped
		// before getdataofuser finishes or when the post has no message.
		Bundle bundle = new Bundle();
		bundle.putString("Photo", PhotoUrl);
		bundle.putString("Message", msg);

		Intent i = new Intent(getApplicationContext(),
				Share_Int_.class);
		i.putExtras(bundle);
		startActivity(i);
	}
	
	public void getcurrentuserdata(String userrk) {

		// Looks up users whose username equals the stored UserId; if several match, the last one
		// with a profile picture URL sets prouri.
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", userrk);
		query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> currentdatalist, ParseException ex) {

				if (ex == null) {
					for (ParseObject cuser : currentdatalist) {
						
						cuser.getString("Name");
						
						if( cuser.getParseFile("ProfilePicture") != null
								&& cuser.getParseFile("ProfilePicture").getUrl() != null){
							
							prouri = cuser.getParseFile(
									"ProfilePicture").getUrl();
						}
						
					}
					
					// The spinner is hidden here only when no picture was found; otherwise
					// getdataofuser's callback hides it.
					if (!prouri.equalsIgnoreCase("")) {
						Picasso.with(getApplicationContext())
								.load(prouri)
								.placeholder(android.R.drawable.ic_menu_gallery).into(imgprofilepic);
						// statusid is set again here from the intent extras; it was first set
						// when the screen read its extras.
						statusid = bundle.getString("StatusId");
						
					} else {
						imgprofilepic.setImageResource(R.drawable.logo);
						progress_layout.setVisibility(View.GONE);
					}

				}
			}

		});

	}
	
}
