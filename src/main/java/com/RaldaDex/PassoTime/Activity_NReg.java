/*
 * Validates the profile form, uploads a default picture, then either signs up a new Parse user or
 * completes the profile of an existing one. On success it stores the user in preferences and
 * ApplicationHelper and opens Activity_Initialisation with Give=true. Every failure goes through
 * failed, which hides the spinner and leaves the form open for another try. getdeviceid is static
 * and is also used by the login and initialisation screens.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.io.ByteArrayOutputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Profile form shown once the number is verified. Which="OTP" signs the number up as a new Parse
 * user; Which="Reg" completes the profile of a user who is already logged in but has no Name.
 */
@EActivity(R.layout.activity_nreg)
public class Activity_NReg extends Activity {

	@ViewById EditText edtname, edtemail, edtquestion, edtanswer, edtreferal;
	@ViewById ProgressBar progressBar1;

	/* Finished by Activity_Recharge once the main screen opens */
	public static Activity new_regactivity;

	SharedPreferences preferences;
	/**
	 * number becomes the Parse username, and which selects between sign-up and completing a
	 * profile.
	 */
	String number = "", countrycode = "", which = "", IMEI = "";
	/**
	 * The uploaded default picture; it must finish saving before putprofile attaches it to the
	 * user.
	 */
	ParseFile file;

	@AfterViews
	public void calledafter() {
		new_regactivity = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			number = extras.getString("Number", "");
			countrycode = extras.getString("Countrycode", "");
			which = extras.getString("Which", "");
		}
		progressBar1.setVisibility(View.GONE);
	}

	@Click(R.id.btnregister)
	public void register() {
		final String name = edtname.getText().toString().trim();
		final String email = edtemail.getText().toString().trim();
		final String question = edtquestion.getText().toString().trim();
		final String answer = edtanswer.getText().toString().trim();
		if (name.equalsIgnoreCase("")) {
			edtname.setError("Please enter your name");
		} else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			edtemail.setError("Please enter valid email id");
		} else if (question.equalsIgnoreCase("")) {
			edtquestion.setError("Please enter security question");
		} else if (answer.equalsIgnoreCase("")) {
			edtanswer.setError("Please enter answer");
		} else {
			progressBar1.setVisibility(View.VISIBLE);
			IMEI = getdeviceid(this);
			// Default picture: its URL contains "nopic.png", which the screens read as "no photo"
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pro_logo);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
			file = new ParseFile("nopic.png", stream.toByteArray());
			// The user is saved only after this file upload succeeds, so the user row always
			// points to a stored file.
			file.saveInBackground(new SaveCallback() {
				public void done(ParseException e) {
					if (e == null) {
						// Any Which other than "OTP", including an empty one, takes the
						// complete-profile path.
						if (which.equalsIgnoreCase("OTP")) {
							signup(name, email, question, answer);
						} else {
							completeprofile(name, email, question, answer);
						}
					} else {
						failed(e);
					}
				}
			});
		}
	}

	/* Device id the way NewRegistration reads it; the Android id where the phone's is not given */
	public static String getdeviceid(Context context) {
		String id = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			if (telephonyManager != null) {
				// getDeviceId can throw SecurityException without the phone permission, or return
				// null; both fall back to the Android id.
				id = telephonyManager.getDeviceId();
			}
		} catch (SecurityException e) {
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// The result is never null: it is "" when neither id is available.
		return id == null ? "" : id;
	}

	public void putprofile(ParseUser user, String name, String email, String question, String answer) {
		user.put("Name", name);
		user.setEmail(email);
		user.put("IMEI", IMEI);
		user.put("Question", question);
		user.put("Answer", answer);
		user.put("ProfilePicture", file);
	}

	/* New number: create the Parse user with the password the OTP flows log in with */
	public void signup(final String name, String email, String question, String answer) {
		ParseUser user = new ParseUser();
		user.setUsername(number);
		// completeprofile logs in with this same value, so the two must change together.
		user.setPassword("123123");
		putprofile(user, name, email, question, answer);
		user.signUpInBackground(new SignUpCallback() {
			public void done(ParseException e) {
				if (e == null) {
					registered(name);
				} else {
					failed(e);
				}
			}
		});
	}

	/* Existing user without a Name: fill in the profile of the logged-in user */
	public void completeprofile(final String name, final String email, final String question, final String answer) {
		ParseUser current = ParseUser.getCurrentUser();
		// The existing session is reused only when its username equals this number; otherwise the
		// number is logged in first.
		if (current != null && number.equalsIgnoreCase(current.getUsername())) {
			savecurrent(current, name, email, question, answer);
		} else {
			ParseUser.logInInBackground(number, "123123", new LogInCallback() {
				public void done(ParseUser user, ParseException e) {
					if (user != null) {
						savecurrent(user, name, email, question, answer);
					} else {
						failed(e);
					}
				}
			});
		}
	}

	public void savecurrent(ParseUser user, final String name, String email, String question, String answer) {
		putprofile(user, name, email, question, answer);
		user.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					registered(name);
				} else {
					failed(e);
				}
			}
		});
	}

	public void registered(String name) {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		// Links the push installation to the new user's number; the callback ignores the result.
		installation.put("Device_Id", number);
		installation.saveInBackground(new SaveCallback() {
			public void done(ParseException arg0) {}
		});

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("UserId", number);
		editor.putString("Name", name);
		// "Initialise" rather than "Yes"; Activity_Initialisation replaces it with "Yes" once
		// set-up runs.
		editor.putString("Login", "Initialise");
		editor.commit();
		ApplicationHelper.Passo_Name = name;
		ApplicationHelper.Passo_Userid = number;

		progressBar1.setVisibility(View.GONE);
		// The referral is the referrer's mobile number
		String referal = edtreferal.getText().toString().replaceAll("[^0-9]", "");
		Bundle b = new Bundle();
		b.putString("Name", name);
		b.putString("Mobile", number);
		b.putString("Referal", referal);
		b.putBoolean("Give", true);
		Intent i = new Intent(getApplicationContext(), Activity_Initialisation_.class);
		i.putExtras(b);
		startActivity(i);
		// This screen is not finished here; the static new_regactivity reference lets it be closed
		// later.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void failed(ParseException e) {
		progressBar1.setVisibility(View.GONE);
		// e can be null, for example from a failed login callback, so the message is appended only
		// when one exists.
		Toast.makeText(getApplicationContext(), "try after sometime" + (e != null ? ": " + e.getMessage() : ""), Toast.LENGTH_SHORT).show();
	}
}
