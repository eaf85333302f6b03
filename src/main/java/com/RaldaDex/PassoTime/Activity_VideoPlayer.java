/*
 * Plays the video whose address comes in the "Url" extra, using a VideoView with a
 * MediaController. The optional "Photo" extra is loaded into img with Picasso. The pglayout
 * overlay stays visible until the player is prepared. Window fullscreen flags follow orientation
 * changes, and the screen finishes at once when the intent carries no extras.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_videoplayer)
public class Activity_VideoPlayer extends Activity {

	String url, photo;

	@ViewById
	VideoView videoView1;
	@ViewById
	ImageView img;
	@ViewById
	RelativeLayout pglayout;

	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}

	@Click(R.id.imageView3)
	public void closeact() {
		finish();
	}

	/**
	 * Landscape sets FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN, and portrait does the
	 * reverse, so only one of the two flags is set after a switch.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	}

	/**
	 * Despite its name this is the AfterViews callback, so videoView1, img and pglayout are
	 * already bound when it runs.
	 */
	@AfterViews
	public void onCreate() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			MediaController vidControl = new MediaController(this);
			url = b.getString("Url");
			Log.e("Url", url);
			// A failure loading the photo is swallowed, so playback still starts without it.
			try {
				photo = b.getString("Photo");
				Picasso.with(getApplicationContext()).load(photo).into(img);
			} catch (Exception e) {
			}
			Uri vidUri = Uri.parse(url);

			videoView1.setVideoURI(vidUri);
			vidControl.setAnchorView(videoView1);
			videoView1.setMediaController(vidControl);
			// Start is requested before preparation; VideoView begins playing once the source is
			// prepared.
			videoView1.start();
			videoView1.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e("Error to play ", "video");
					// Returning false marks the error unhandled, so the MediaPlayer goes on to
					// call its completion listener.
					return false;
				}

			});

			videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Loading overlay hides only on a successful prepare; after an error it stays
					// visible.
					pglayout.setVisibility(View.GONE);
				}

			});

		} else {
			finish();
		}

	}

}
