/*
 * Registers or signs in a user by phone number. After the views are injected, a country-code
 * spinner is filled and each selection is copied into editText1 as "+code". Tapping button1 strips
 * the typed number to digits and looks it up as a Parse username. An unknown number goes to the
 * OTP screen as a new user. A known number whose stored IMEI matches this device logs straight
 * into Parse; any other known number also goes to OTP. After login, the user is sent to profile
 * entry when no Name is stored; otherwise a QuickBlox session is opened, the Parse installation is
 * tagged and the initialisation screen opens.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Helper_service.FetchAllcontacts;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.newreg)
public class NewRegistration extends Activity {
	
	/* Element declaration */
	
	@ViewById EditText editText1 ;
	@ViewById TextView textView1s;
	@ViewById EditText edtok;
	@ViewById EditText editText2;
	@ViewById Spinner spinner1;
	/**
	 * Shown when a lookup starts and hidden again on each outcome that leaves this screen open.
	 */
	@ViewById ProgressBar progressBar2;
	
	/* Shared preferences */
	
	SharedPreferences preferences;
	/**
	 * Holds this instance in a static field, set in calledafter, so it can be reached from outside
	 * the class.
	 */
	public static Activity newregactivity;
	SharedPreferences registerpreferences;
	/**
	 * cd and isInternetPresent are overwritten on every QuickBlox call; they keep no state between
	 * calls.
	 */
	ConnectionDetector cd ;
	Boolean isInternetPresent;
	
	/* Variable declaration */
	
	String number="";
	String countrycode="",IMEI="";
	String cona="No";
	/**
	 * Each entry must keep the "Name (code)" form, because the spinner listener takes the text
	 * after "(" as the dialing code. "Other()" yields an empty code, so editText1 becomes just
	 * "+".
	 */
	String [] countryarr = {"India (91)" , "Australia (61)",
			"Austria (43)" , "Argentina (54)",
			"Antartica (672)","Algeria (213)",
			"Bangladesh (880)","Belgium (32)",
			"Bhutan (975)","Bermuda (1441)",
			"Brazil (55)","Chaina (86)",
			"Colombia (57)","Denmark (45)",
			"Egypt (20)","Ethiopia (251)",
			"France (33)","Germany (49)",
			"Greece (30)","GreenLand (299)",
			"Hong Kong (852)","Hungry (36)",
			"IceLand (354)","India (91)",
			"Indonesia (62)","Iran (98)",
			"Iraq (964)","Ireland (353)",
			"Italy (39)","Japan (81)",
			"Kenya (254)","Kuwait (965)",
			"Liberia (231)","Libiya (218)",
			"Mexico (52)","Malatsia (60)",
			"Namibia (264)","Nepal (977)",
			"NetherLand (31)","New Zeland (64)",
			"Nigeria (234)","North Korea (850)",
			"Norway (47)","Oman (968)",
			"Pakistan (92)","Philippines (63)",
			"Portugal (351)","Rusia (7)",
			"Suadi Arbia (966)","Singapore (65)",
			"South Africa (27)","South Korea (82)",
			"Spain (34)","Srilanka (94)",
			"SwitzeLand (41)","Thailand (66)",
			 "Turkay (90)","Uganda (256)",
			"Ukraine (380)","United Arab Emirates (971)",
			"United Kingdom (44)","United States (1)",
			"Zamibia (260)","Zimbabwe (263)","Other()"};
	
	
	/**
	 * Runs once the views are injected, so it is the first point where spinner1, editText1 and
	 * editText2 can be used.
	 */
	@AfterViews
	public void calledafter(){
		
		// Thread is created but never started
		new Thread(){

			@Override
			public void run() {
				
				startService(new Intent(getApplicationContext(), FetchAllcontacts.class));	
				
			}
			
		};
		 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	     imm.showSoftInput(editText2, InputMethodManager.SHOW_IMPLICIT);
		
		Typeface.createFromAsset(getAssets(),"fonts/mistral.ttf"); 
		// The adapter must be set before the next steps read spinner1.getSelectedItem(). With no
		// adapter, the selected item is null and editText1 would show "null".
		addItemsOnSpinner();
		
		newregactivity = this;
		registerpreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
	// Set Country code for text
		
		
		editText1.setText("" + spinner1.getSelectedItem());
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
				// For "India (91)", splitting on "(" gives ["India ", "91)"]. Removing ")" from
				// the second part then leaves "91", which becomes "+91".
				String[] tmp = ("" + spinner1.getSelectedItem()).split("\\(");
				
				editText1.setText("+" + tmp[1].replace(")", ""));	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
						
		});
		
		
	}
	
	
	/* Signin with OTP */
	
	@Click(R.id.button1)
	public void authentication() {
		// Hidden again in every branch of the lookup callback that stays on this screen, and in
		// the failed-login branch of writeLoginData.
		progressBar2.setVisibility(View.VISIBLE);
		
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        
        if (getCurrentFocus() != null)
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        
        number = editText2.getText().toString().trim();
        // Keeps only digits, so "98 765-43210" becomes "9876543210". This digit string, without
        // any country code, is the Parse username that is searched and logged in with.
        number = number.replaceAll("[^0-9]", "");
        countrycode = editText1.getText().toString().trim();
       
        // Assigned before the query starts because the callback writes UserId and Name through
        // this object when it logs the user in directly.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
		
        ParseQuery<ParseUser> query = ParseUser.getQuery();
		 
		query.setLimit(1000);
		query.whereEqualTo("username", number);
		query.findInBackground(new FindCallback<ParseUser>() {
		// Runs on the main thread after the background query, so the views and extras can be
		// touched here directly.
		public void done(List<ParseUser> currentdatalist,ParseException e) {	
		if (e == null) {				
			// No matching username means a new user. The OTP screen gets the full "+code" number,
			// the digits alone and the country code, with New set to "Yes".
			if(currentdatalist.size()==0||currentdatalist==null){
				if(!number.equalsIgnoreCase("")&&!countrycode.equalsIgnoreCase("")){
			    		 
			    	
			    // This local hides the field: here number is the full number, e.g.
			    // "+919876543210", while NewRegistration.this.number stays "9876543210".
			    String number = countrycode+NewRegistration.this.number;
				Bundle b = new Bundle();
				b.putString("Number", number);
				b.putString("MNumber", NewRegistration.this.number);
				b.putString("Countrycode", countrycode);
				b.putString("New", "Yes");
				Intent i = new Intent(getApplicationContext(),OTPScreen_.class);
				i.putExtras(b);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
				progressBar2.setVisibility(View.GONE);
				try{
                    
					// If the splash activity cannot be finished and throws, the catch still
					// finishes this screen.
					Activity_Splash.activity.finish();
					finish();
				
				}catch(Exception e2){
					finish();
				}
			 }else if(number.equalsIgnoreCase("")){
			    	
					editText2.setError("Please enter mobile number");
					progressBar2.setVisibility(View.GONE);
				}else{
					progressBar2.setVisibility(View.GONE);
					editText1.setError("Please select country code");
				}				
			     }else{
			    	 
			    	// Existing user: log in directly when registered from this device
			    	TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			    	// Uses the telephony device ID when that service exists and falls back to
			    	// ANDROID_ID otherwise. Only the first matching user's stored IMEI is
			    	// compared.
			    	if(telephonyManager!=null){
			    		IMEI = telephonyManager.getDeviceId();
			    	}else{
			    		IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			    	}
			    	
			    	// String.valueOf turns a missing stored IMEI into the text "null", so the
			    	// comparison does not throw and simply fails to match.
			    	if(String.valueOf(currentdatalist.get(0).getString("IMEI")).equalsIgnoreCase(IMEI)){
			    		
			    		SharedPreferences.Editor editor = preferences.edit();
			    		editor.putString("UserId", number);
			    		editor.putString("Name", currentdatalist.get(0).getString("Name"));
			    		editor.commit();
			    		ApplicationHelper.Passo_Name = currentdatalist.get(0).getString("Name");
			    		ApplicationHelper.Passo_Userid = number;
			    		// Logs in with the digit-only username and a fixed password literal. The
			    		// stored UserId is also the digit-only number.
			    		writeLoginData(number, "123123");
			    		
			    	}else if(!number.equalsIgnoreCase("")&&!countrycode.equalsIgnoreCase("")){
			    		 
			    		 String number1 = countrycode+NewRegistration.this.number;
							Bundle b = new Bundle();
							b.putString("Number", number1);
							b.putString("MNumber", NewRegistration.this.number);
							b.putString("Countrycode", countrycode);
							// A known number on a different device still goes through OTP, with
							// New set to "No". Unlike the new-user path, this screen is not
							// finished here.
							b.putString("New", "No");
							Intent i = new Intent(getApplicationContext(),OTPScreen_.class);
							i.putExtras(b);
							startActivity(i);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
								progressBar2.setVisibility(View.GONE);	
							
					}else if(number.equalsIgnoreCase("")){
								
								editText2.setError("Please enter mobile number");
								progressBar2.setVisibility(View.GONE);
							}else{
								progressBar2.setVisibility(View.GONE);
								editText1.setError("Please select country code");
							}
					}		
			}
		}});		
		
	}
	
	
	/**
	 * The result decides the next screen. A user with no stored Name goes to Activity_NReg_ to
	 * complete registration; otherwise the chat session and installation are set up and
	 * Activity_Initialisation_ opens.
	 */
	public void writeLoginData(final String username,String password){
		
		ParseUser.logInInBackground(username,password, new LogInCallback(){
			public void done(ParseUser user, ParseException e) {
				  if (user != null) {
				  
					  if(user.getString("Name")==null){
						  			Bundle be = new Bundle();
									be.putString("Number",username);
									be.putString("Countrycode",countrycode);
									be.putString("Which","Reg");
									Intent i = new Intent(getApplicationContext(),Activity_NReg_.class);
									i.putExtras(be);
									startActivity(i);
									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	
									Activity_Splash.activity.finish();
									finish();
					  }else{
						  
					  // The QuickBlox and installation calls run asynchronously.
					  // Activity_Initialisation_ is started without waiting for their results.
					  createapplicationsession(user.getString("Name"), username);
						  
					  inserttoparse(username);
					  Bundle b = new Bundle();
					  b.putBoolean("Give", false);
					  Intent i = new Intent(getApplicationContext(),Activity_Initialisation_.class);
					  i.putExtras(b);
						startActivity(i);
					
							Activity_Splash.activity.finish();
							finish();	
										
							progressBar2.setVisibility(View.GONE);
					  }
				  }
				  else{
					  
					  		progressBar2.setVisibility(View.GONE);
							// Any failed Parse login, whatever its ParseException, shows the same
							// retry toast and leaves the user on this screen.
							Toast.makeText(getApplicationContext(), "try after sometime",Toast.LENGTH_SHORT).show();
				  }
				}
		});
	}
	
	/* QuickBlox functions */
	
	
	public void createapplicationsession(final String name,final String mnumber){
		
		// Nothing is attempted, and nothing is logged, when no connection is detected.
		// Registration only happens from the session-success callback, because QuickBlox needs a
		// session first.
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent){
			
			QBAuth.createSession(new QBEntityCallbackImpl<QBSession>() {

	            @Override
	            public void onSuccess(QBSession session,Bundle params) {

	            	registertoquickblox(name,mnumber);
	            	
		      }

	            @Override
	            public void onError(List<String> errors) {
	            	
	            	Log.e("Error to create application session : ", "" + errors);         	
	            }

	        });
			
		}
	 }
	
	
	
	/* Method to Register to QuickBlox */
		
		
		public void registertoquickblox(String Name,String mnumber){
				
			// Checks connectivity again because this method can also be called on its own. It
			// signs up, then signs in, with the phone number as the login and a fixed password
			// literal.
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent){
			
			QBUser qbUser = new QBUser();
			qbUser.setFullName(Name);
			qbUser.setLogin(mnumber);
			qbUser.setPassword("123123123");

			QBUsers.signUpSignInTask(qbUser, new QBEntityCallbackImpl<QBUser>() {
			            @Override
			            public void onSuccess(QBUser user, Bundle args) {
	            	
			            }
			            @Override
			            public void onError(List<String> errors) {
			            	
			            	Log.e("Register to quick blox error : ",""+errors);
			            	
			            }
			        });
			}
		}
	
	
	/* insert to parse */
	
	public void inserttoparse(String userid){
		// Stores the user id as Device_Id on this device's Parse installation. The save result is
		// ignored, so a failed save is not reported.
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		
		installation.put("Device_Id",userid);
		
		installation.saveInBackground(new SaveCallback() {
			public void done(ParseException arg0) {}
		});
		
	}
	
	
	/* method for spinner */
		
	public void addItemsOnSpinner() {

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				Arrays.asList(countryarr));
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);
		
	}
	
	
	/* Show Login screen */
	
	@Click(R.id.texta)
	public void showlogin(){
	
		// Leaves registration for the login screen and finishes both this screen and the splash
		// activity.
		Intent i = new Intent(getApplicationContext(),Activity_Login_.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	
		Activity_Splash.activity.finish();
		finish();	
	
	}
	
	
	public void checkusername() {
		
	}
}
