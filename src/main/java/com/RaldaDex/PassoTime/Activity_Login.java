/*
 * Logs a user in with a number and password through Parse. A user with no Name is sent to
 * Activity_NReg with Which="Reg". Any other user has the device id saved on the user and the
 * number saved on the push installation. The login is then stored in preferences and in
 * ApplicationHelper, and the main screen opens. The number field is shared by login, uploaddata
 * and forgot, so all of them use the digits-only form.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Number + password login. A user without a Name goes on to the profile form, like the OTP login.
 */
@EActivity(R.layout.activity_login)
public class Activity_Login extends Activity {

	@ViewById EditText edtnumber, edtpassword;
	@ViewById ProgressBar progressBar1;

	SharedPreferences preferences;
	String number = "";

	@AfterViews
	public void calledafter() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		progressBar1.setVisibility(View.GONE);
	}

	@Click(R.id.btnlogin)
	public void login() {
		// Every non-digit is removed, so "+44 20-7" becomes "44207".
		number = edtnumber.getText().toString().replaceAll("[^0-9]", "");
		String password = edtpassword.getText().toString();
		if (number.equalsIgnoreCase("")) {
			edtnumber.setError("Please enter mobile number");
			return;
		}
		// The password is used as typed, without trimming.
		if (password.equalsIgnoreCase("")) {
			edtpassword.setError("Please enter password");
			return;
		}
		progressBar1.setVisibility(View.VISIBLE);
		ParseUser.logInInBackground(number, password, new LogInCallback() {
			public void done(ParseUser user, ParseException e) {
				if (user != null) {
					// A null Name marks an account whose profile form was never completed.
					if (user.getString("Name") == null) {
						progressBar1.setVisibility(View.GONE);
						Bundle be = new Bundle();
						be.putString("Number", number);
						be.putString("Countrycode", "");
						be.putString("Which", "Reg");
						Intent i = new Intent(getApplicationContext(), Activity_NReg_.class);
						i.putExtras(be);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						finish();
					} else {
						uploaddata(user);
					}
				} else {
					progressBar1.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Invalid mobile number or password", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/* As OTPScreen.uploaddata: this device becomes the user's, then the main screen opens */
	public void uploaddata(final ParseUser user) {
		user.put("IMEI", Activity_NReg.getdeviceid(this));
		user.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				// The spinner is hidden before the outcome is known, because every branch below
				// ends the wait.
				progressBar1.setVisibility(View.GONE);
				if (e == null) {
					ParseInstallation installation = ParseInstallation.getCurrentInstallation();
					// Links the push installation to this phone number; the callback ignores the
					// save result.
					installation.put("Device_Id", number);
					installation.saveInBackground(new SaveCallback() {
						public void done(ParseException arg0) {}
					});
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("Login", "Yes");
					editor.putString("UserId", number);
					editor.putString("Name", user.getString("Name"));
					// commit is synchronous, so the main screen can read these values as soon as
					// it starts.
					editor.commit();
					// Static copies for screens that read the user from ApplicationHelper instead
					// of from preferences.
					ApplicationHelper.Passo_Name = user.getString("Name");
					ApplicationHelper.Passo_Userid = number;
					Intent i = new Intent(getApplicationContext(), Activity_Main_.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				} else {
					// On failure the user stays on the login screen.
					Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Click(R.id.txtforgot)
	public void forgot() {
		number = edtnumber.getText().toString().replaceAll("[^0-9]", "");
		if (number.equalsIgnoreCase("")) {
			edtnumber.setError("Please enter mobile number");
		} else {
			Intent i = new Intent(getApplicationContext(), Activity_Forgot_.class);
			// Only the digits-only number is passed on.
			i.putExtra("MNumber", number);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		}
	}

	@Click(R.id.txtregister)
	public void register() {
		Intent i = new Intent(getApplicationContext(), NewRegistration_.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}
}
