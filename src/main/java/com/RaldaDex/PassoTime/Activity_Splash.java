/*
 * Decides the first screen at launch from values in the default shared preferences. A "Login"
 * value of "Yes" opens the main screen, and "Initialise" opens the initialisation screen.
 * Otherwise an "OTP" flag of "Yes" opens the OTP screen with the stored country code and number.
 * With none of these the splash stays up, and its two click handlers lead to registration or to
 * the terms screen. The routing runs once, after the views are injected, and every matched branch
 * finishes the splash.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_splash)
public class Activity_Splash extends Activity {
	private static int SPLASH_TIME_OUT = 2000;
	SharedPreferences registerpreferences,otppreferences;
	SharedPreferences preferences;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Public and static, so the running splash can be reached without an instance; it is set in
	 * calledaftervi.
	 */
	public static Activity activity;
	
	@ViewById
	ImageView smilanimation;
	@ViewById
	TextView textView6;
	
	/**
	 * Shown through Html.fromHtml so the label on textView6 appears underlined like a link.
	 */
	String htmlString = "<u>Terms & Policies</u>";
	
	@Click(R.id.textView6)
	public void calltnp(){
		Intent i = new Intent(getApplicationContext(),
				Termsandpolicise_.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}
	

	@AfterViews
	public void calledaftervi() {
		activity = this;  
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		
		// All three fields point at the same default preference store, so "OTP" and the login keys
		// are read from one file.
		registerpreferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		otppreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String otpexist = otppreferences.getString("OTP", "");
		
		textView6.setText(Html.fromHtml(htmlString));

					// Order sets priority: Login is checked before OTP, so Login "Initialise" with
					// OTP "Yes" opens initialisation. A missing key reads as "" and matches no
					// branch, which leaves the splash on screen.
					String Checkres = preferences.getString("Login", "");
					// The referral code is always empty here; only name and number come from
					// preferences.
					final String mnumber,referal_code = "",name;
					mnumber = preferences.getString("UserId", ""); //Fetching phone number from shared preferences and storing to mnumber
					name = preferences.getString("Name", ""); //Fetching user name from shared preferences and storing to name
					if (Checkres.equalsIgnoreCase("Yes")) {
						Intent i = new Intent(getApplicationContext(),
								Activity_Main_.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						// Finishing removes the splash from the back stack, so Back from the next
						// screen does not return here.
						finish();
					} else if (Checkres.equalsIgnoreCase("Initialise")) {
						Bundle b = new Bundle();
						b.putString("Name", name);
						b.putString("Mobile", mnumber);
						b.putString("Referal", referal_code);
						// Passes Give as true together with the stored name and mobile number.
						b.putBoolean("Give", true);
						Intent i = new Intent(getApplicationContext(),
								Activity_Initialisation_.class);
						i.putExtras(b);
						startActivity(i);
						finish();
					} else if (otpexist.equalsIgnoreCase("Yes")) {

						Bundle mBundle = new Bundle();
						// Number is CountryCode and Number joined with no separator, e.g. "+1" and
						// "5551234" give "+15551234"; the parts are also sent on their own.
						mBundle.putString(
								"Number",
								preferences.getString("CountryCode", "")
										+ preferences.getString("Number", ""));
						mBundle.putString("MNumber",
								preferences.getString("Number", ""));
						mBundle.putString("Countrycode",
								preferences.getString("CountryCode", ""));
						mBundle.putString("New",
								preferences.getString("New", ""));

						Intent i = new Intent(getApplicationContext(),
								OTPScreen_.class);
						i.putExtras(mBundle);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						finish();
					} 

	}
	
	/**
	 * Registration entry for users whose preferences matched no branch; the splash is not
	 * finished, so Back returns to it.
	 */
	@Click(R.id.button1)
	public void goahead(){
		Intent i = new Intent(getApplicationContext(),
				NewRegistration_.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
           
}
