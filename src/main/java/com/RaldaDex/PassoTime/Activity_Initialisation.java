/*
 * Runs once after login or registration. It fills a missing name and number from preferences and
 * creates the storage folders. When online, it starts the chat sign-up and the chat and contacts
 * services; offline, those steps are skipped with no message. It then marks the login "Yes" and
 * either shows the Activity_Recharge dialog or opens the main screen.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Helper_service.FetchAllcontacts;
import com.RaldaDex.PassoTime.Chat.Helper_service.Fetch_All_Groups;
import com.RaldaDex.PassoTime.Chat.Helper_service.Passotime_Chat;
import com.RaldaDex.PassoTime.FAQ.Folder_Setup;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * One-time set-up after registration or a first login on this device: storage folders, chat
 * sign-up and login, contacts and groups fetch. Then the free recharge dialog (Give=true), which
 * ends on the main screen, or the main screen directly (Give=false).
 */
@EActivity(R.layout.activity_initialisation)
public class Activity_Initialisation extends Activity {

	/* Finished by Activity_Recharge once the main screen opens */
	public static Activity initialize_activity;

	SharedPreferences preferences;
	ConnectionDetector cd;
	String name = "", mobile = "", referal = "";
	boolean give = false;

	@AfterViews
	public void calledafter() {
		// A static reference lets Activity_Recharge close this activity later.
		initialize_activity = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// NewRegistration passes only Give; the rest come from what the login stored
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			give = extras.getBoolean("Give", false);
			name = extras.getString("Name");
			mobile = extras.getString("Mobile");
			referal = extras.getString("Referal");
		}
		// The extras may be missing or may hold null or empty values, so the stored login values
		// fill the gaps.
		if (name == null || name.equalsIgnoreCase("")) name = preferences.getString("Name", "");
		if (mobile == null || mobile.equalsIgnoreCase("")) mobile = preferences.getString("UserId", "");
		if (referal == null) referal = "";

		new Folder_Setup().createfolders();

		cd = new ConnectionDetector(getApplicationContext());
		if (cd.isConnectingToInternet()) {
			// The sign-up is asynchronous, and the two services start without waiting for it.
			registertoquickblox();
			startService(new Intent(getApplicationContext(), Passotime_Chat.class));
			startService(new Intent(getApplicationContext(), FetchAllcontacts.class));
		}

		SharedPreferences.Editor editor = preferences.edit();
		// Set whether or not the device is online, and it replaces the "Initialise" value that
		// Activity_NReg writes.
		editor.putString("Login", "Yes");
		editor.commit();

		if (give) {
			Activity_Recharge recharge = new Activity_Recharge(this, mobile, referal, Activity_NReg.getdeviceid(this));
			recharge.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// A non-cancelable dialog keeps the user in the recharge step, which leads on to the
			// main screen itself.
			recharge.setCancelable(false);
			recharge.show();
		} else {
			Intent i = new Intent(getApplicationContext(), Activity_Main_.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			// Only this branch finishes the activity; in the Give branch it stays open behind the
			// dialog.
			finish();
		}
	}

	/* Chat account: signs the number up (or in, when it exists) as NewRegistration does, then fetches the groups */
	public void registertoquickblox() {
		QBAuth.createSession(new QBEntityCallbackImpl<QBSession>() {
			@Override
			public void onSuccess(QBSession session, Bundle params) {
				QBUser qbUser = new QBUser();
				qbUser.setFullName(name);
				qbUser.setLogin(mobile);
				qbUser.setPassword("123123123");
				// signUpSignInTask signs the login up, or signs it in when it already exists.
				// Groups are fetched only on success, and errors are only logged.
				QBUsers.signUpSignInTask(qbUser, new QBEntityCallbackImpl<QBUser>() {
					@Override
					public void onSuccess(QBUser user, Bundle args) {
						startService(new Intent(getApplicationContext(), Fetch_All_Groups.class));
					}

					@Override
					public void onError(List<String> errors) {
						Log.e("Register to quick blox error : ", "" + errors);
					}
				});
			}

			@Override
			public void onError(List<String> errors) {
				Log.e("Error to create application session : ", "" + errors);
			}
		});
	}
}
