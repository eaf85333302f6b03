/*
 * Small activity opened over an upload that lets the user either stop every upload or leave it
 * running. Cancel clears the stored upload data, stops the four upload services, removes all of
 * the app's notifications and closes; continue only closes. On start it reads the "What"
 * preference and closes at once when it equals Complete.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application_Services.UploadMultiple_service;
import com.RaldaDex.PassoTime.Application_Services.UploadService;
import com.RaldaDex.PassoTime.Application_Services.UploadServiceforAudio;
import com.RaldaDex.PassoTime.Application_Services.UploadServiceforVideo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.cancel_notification)
public class Cancel_Notification extends Activity {

	@ViewById
	TextView textView2,textView3;
	
	/**
	 * Both fields refer to the default shared preferences; uploadPreferences is set only in
	 * cancelupload, so cleardata must not run before that.
	 */
	SharedPreferences uploadPreferences,upload_status;
	String Which="";
	
	/**
	 * Data is cleared before the services are stopped. Any exception from stopping services or
	 * cancelling notifications is shown as a toast, and finish runs either way.
	 */
	@Click(R.id.textView2)
	public void cancelupload(){
		
		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		cleardata();
		try {
			stopService(new Intent(getApplicationContext(),
					UploadServiceforAudio.class));
			stopService(new Intent(getApplicationContext(),
					UploadServiceforVideo.class));
			stopService(new Intent(getApplicationContext(),
					UploadMultiple_service.class));
			stopService(new Intent(getApplicationContext(),
					UploadService.class));
			NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nManager.cancelAll();
		
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage() + "",Toast.LENGTH_LONG).show();
		}
		finish();
	}
	@AfterViews
	public void calledafter(){
		upload_status = PreferenceManager.getDefaultSharedPreferences(this);
		// "What" defaults to empty, so a missing value keeps the window open.
		String s = upload_status.getString("What", "");
		if (s.equalsIgnoreCase("Complete")) {
			finish();
			textView3.setText("Passotime upload completed");
			textView2.setText("Close window");
		}
	}
	
	@Click(R.id.textView3)
	public void continueupload(){
		finish();
	}
	
	@Override
	public void onBackPressed(){
		finish();
		super.onBackPressed();
	}
	
	public void cleardata(){
		SharedPreferences.Editor uploadEditor = uploadPreferences.edit();
		// Replaces the value under key data with an empty string; commit writes it synchronously
		// before the notifications are cancelled.
		uploadEditor.putString("data", "");
	    uploadEditor.commit();
	    NotificationManager nManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
	    nManager.cancelAll();
	}
}
