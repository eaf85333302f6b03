/*
 * A help screen: its two buttons swap visibility to step between views, the first image closes the
 * screen and the second image logs the user out. Logout wipes the default preferences, opens the
 * login screen, finishes the main and menu screens through their static fields and blanks the push
 * installation's Device_Id.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.parse.ParseInstallation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.help)
public class Help extends Activity {

	String check="";
	SharedPreferences preferences;
	String Passo_Userid="";

	@ViewById
	ImageView imageView1,imageView2;


	@ViewById
	Button button1, button2;


	@AfterViews
	public void calledafterview()
	{
		// Set once the views are bound; calllogout depends on it.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	@Click(R.id.imageView1)
	public void canclewi() {

		finish();

	}

	/**
	 * next and previous each leave exactly one of the two buttons visible.
	 */
	@Click(R.id.button1)
	public void next(){
		
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.VISIBLE);
		
	}

	@Click(R.id.button2)
	public void previous(){
		
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.GONE);
	
	}
	

	

	@Click(R.id.imageView2)
	public void calllogout() {

		SharedPreferences.Editor ed = preferences.edit();
		ed.clear();
		ed.commit();

		// An Editor's clear is applied before its puts at commit, so this commit leaves Login set
		// to LogOut as the only stored entry.
		SharedPreferences.Editor editor2 = preferences.edit();
		editor2.putString("Login", "LogOut");
		editor2.clear();
		editor2.commit();

		Intent i = new Intent(getApplicationContext(), Activity_Login_.class);
		startActivity(i);

		Activity_Main.activity.finish();
		Activity_Menu.menuactivity.finish();

		// An empty user id is written to the push installation so this device stops being tied to
		// the logged-out user (the key the login writes and the pushes query).
		inserttoparse("");

	}
	public void inserttoparse(String userid){
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.put("Device_Id", userid);
		// Returns at once; the installation is saved asynchronously.
		installation.saveInBackground();


	}

}
