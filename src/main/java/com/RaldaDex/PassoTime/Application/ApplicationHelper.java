/*
 * Runs once per process before any activity or service. It loads the saved name, user id and
 * services host into static fields, then configures Parse, the Universal Image Loader and
 * QuickBlox from string resources. The static fields are process-wide state that other classes
 * read and write directly, so they are empty again on every cold start until this method fills
 * them.
 */
package com.RaldaDex.PassoTime.Application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import com.RaldaDex.PassoTime.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.quickblox.core.QBSettings;
import com.quickblox.users.model.QBUser;

public class ApplicationHelper extends Application {

	/**
	 * Process-wide login and chat state, shared through the class rather than through the
	 * Application instance; each starts empty, false or zero when the process starts.
	 */
	public static String USERID = "";
	public static String USERNAME = "";
	public static String Passo_Name = "";
	public static String Passo_Userid = "";
	public static String main_qb_id = "";
	public static boolean QBLOGIN = false;
	public static boolean Chat_Login_Status = false;
	public static int kalamkar = 0;
	// host of the outside web services, for code that holds no Context (Sending_GCM_Manual)
	public static String services_url = "";

	// Parse 1.13.1 throws when it is initialised twice in one process (a test run makes a new Application per test)
	private static boolean parseInitialized = false;

	private QBUser currentUser;
	private ArrayList<QBUser> dialogsUsers = new ArrayList<QBUser>();

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Same default preferences and keys the upload services read for "Name" and "UserId"; a
		// missing key gives an empty string.
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
		services_url = getString(R.string.services_url);

		if (!parseInitialized) {
			Parse.initialize(new Parse.Configuration.Builder(this)
					.applicationId(getString(R.string.parse_application_id))
					.clientKey(getString(R.string.parse_client_key))
					.server(getString(R.string.parse_server_url))
					.build());
			// Set only after initialize returns, so an initialize that throws leaves the flag
			// false.
			parseInitialized = true;
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		QBSettings.getInstance().fastConfigInit(getString(R.string.qb_app_id), getString(R.string.qb_auth_key), getString(R.string.qb_auth_secret));
	}

	public void setCurrentUser(QBUser currentUser) {
		this.currentUser = currentUser;
	}

	public void setDialogsUsers(ArrayList<QBUser> dialogsUsers) {
		this.dialogsUsers = dialogsUsers;
	}
}
