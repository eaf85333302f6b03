/*
 * newUser signs a user up under a generated number, and signIn logs one in and writes the Login,
 * UserId and Name preferences that the app reads when it starts. Because newUser leaves the newest
 * sign-up logged in, tests call signIn last, for the user whose app is then launched.
 */
package com.RaldaDex.PassoTime;

import android.content.Context;
import android.preference.PreferenceManager;

import com.parse.ParseFile;
import com.parse.ParseUser;

import org.robolectric.RuntimeEnvironment;

/**
 * Test data on the backend that backend/run.sh starts: users made as Activity_NReg makes them, and the
 * saved login that the splash routes on.
 */
final class Backend {

	private Backend() {
	}

	/** A unique mobile number, the Parse username of a user. */
	static String newNumber() {
		// The remainder lies between -899999999 and 899999999 and abs makes it non-negative, so
		// adding 100000000 gives nine digits. For example a remainder of 123456789 gives
		// "9223456789", a ten-digit number starting with 9.
		return "9" + (100000000L + Math.abs(System.nanoTime() % 900000000L));
	}

	/** Signs a new user up (number as username, the app's password "123123") and leaves it logged in. */
	static ParseUser newUser(String name) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ParseFile nopic = new ParseFile("nopic.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		// The picture is saved first so the user row can point to a stored file.
		nopic.save();
		ParseUser user = new ParseUser();
		user.setUsername(newNumber());
		user.setPassword("123123");
		user.put("Name", name);
		// The device id comes from the app's own method, so it matches what the app computes on
		// this device.
		user.put("IMEI", Activity_NReg.getdeviceid(app));
		user.put("email", user.getUsername() + "@example.com");
		user.put("ProfilePicture", nopic);
		user.signUp();
		return user;
	}

	/** Logs the user in and saves the login as the registration does, so the app starts on the main screen. */
	static void signIn(ParseUser user) throws Exception {
		ParseUser.logIn(user.getUsername(), "123123");
		// commit writes at once, so the preferences are in place before the test launches the app.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("Login", "Yes").putString("UserId", user.getUsername())
				.putString("Name", user.getString("Name")).commit();
	}
}
