/*
 * Verifies a mobile number with a five-digit one-time code, then either logs an existing user in
 * through Parse or passes a new user on to Activity_NReg_. On first show it requests a code, then
 * stores the returned keymatch and otp_start in the default shared preferences so that a restarted
 * screen skips the request. It also listens for incoming calls whose number starts with otp_start,
 * so the last five digits can be filled in automatically. MyAsyncTask2 confirms the code, started
 * either by the button or by the call listener. Network work runs on AsyncTask threads, and every
 * UI change is posted back with runOnUiThread.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.otpdialog) 
public class OTPScreen extends Activity {

	@ViewById EditText editText1;
	@ViewById TextView textView2,textView1s; 
	@ViewById LinearLayout progresslayout,otplay,progresss;
	
	/**
	 * otp_start is the prefix from the server and otp_end the five digits typed or read from a
	 * call; confirmation sends them joined together.
	 */
	String number="",otp= "",otp_end="",otp_start="",keymatch="";
	String phNumber;
	JSONObject jsonObject;
	ParseFile file;
	TelephonyManager telephonyManager;
	String isNewUser="",mnumber="",countrycode="",IMEI="",name="";
	SharedPreferences preferences,otppreferences;
	SharedPreferences registerpreferences;
	
	Bundle extras;
	String checkState="";
	
	ArrayList<String> pendingItems,pendingItems2;
	
	@Click(R.id.button1)
	public void checkotp() {
		otp_end=editText1.getText().toString().trim();
		// Only exactly five characters after trimming pass. For example " 12345 " becomes "12345"
		// and starts confirmation, while "1234" only shows the error.
		if(!(otp_end==null)&&otp_end.length()==5){
			progresslayout.setVisibility(LinearLayout.VISIBLE);
          new MyAsyncTask2().execute();
		}else{
			editText1.setError("Please enter valid OTP");
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Saves the code session to the default preferences: done is "Yes" once a code has been
	 * issued, and it is saved with keymatch, otp_start, number, country code and new-user flag;
	 * calledafter reads the flag on the next start.
	 */
	public void inserttoshareprefotp(String done,String keymatch,String otp){
		SharedPreferences.Editor editor=otppreferences.edit();
		editor.putString("OTP",done);
		editor.putString("KeyMatch",keymatch);
		editor.putString("OTPStart",otp);
		editor.putString("CountryCode",countrycode);
		editor.putString("Number", mnumber);
		editor.putString("New", isNewUser);
		editor.commit();
	}
	@AfterViews
	public void calledafter(){
		 // This is the app's default preferences file, the same one inserttosharepref and
		 // inserttosharepreflogin use, so clearotppref's clear() removes every key in it, not only
		 // the code keys.
		 otppreferences=PreferenceManager.getDefaultSharedPreferences(OTPScreen.this);
		pendingItems=new ArrayList<String>();
		pendingItems2=new ArrayList<String>();
		// The launching intent must carry extras; a missing key leaves the matching field null.
		extras = getIntent().getExtras();
		number=extras.getString("Number");
		mnumber=extras.getString("MNumber");
		countrycode=extras.getString("Countrycode");
		isNewUser=extras.getString("New");
		// If a code was already issued, the stored keymatch and otp_start are restored and the
		// input shows at once, with no new request; in this path tmanager is not called, so no
		// call listener is registered.
		if(otppreferences.getString("OTP", "").equalsIgnoreCase("Yes")){
			otplay.setVisibility(LinearLayout.VISIBLE);
		progresss.setVisibility(LinearLayout.GONE);
		keymatch=otppreferences.getString("KeyMatch", "");
		otp_start=otppreferences.getString("OTPStart", "");
		}
		else{
		authenticate();
		}
	}
	
	 private CountDownTimer countDownTimer;
	/**
	 * Starts the code request and a 60-second countdown that shows whole seconds left, e.g. 59999
	 * ms shows "59"; at zero the progress view gives way to the input.
	 */
	public void authenticate(){	 
	       new MyAsyncTask().execute();
		   countDownTimer=new CountDownTimer(60000,1000) {
	           public void onTick(long millisUntilFinished) {
	                textView2.setText(""+millisUntilFinished / 1000);
	           }
	           public void onFinish() {
	        	   otplay.setVisibility(LinearLayout.VISIBLE);
	               progresss.setVisibility(LinearLayout.GONE);
	           }
	        };
	        countDownTimer.start();
			      
	}
	/**
	 * Lets the user skip the countdown and type the code straight away.
	 */
	@Click(R.id.textView1s)
	public void showen(){
		otplay.setVisibility(LinearLayout.VISIBLE);
		progresss.setVisibility(LinearLayout.GONE);
	}
	@Click(R.id.button1s)
	public void resend(){
		// Clearing the stored session makes the next OTPScreen request a fresh code instead of
		// restoring the old one.
		clearotppref();
		Intent i=new Intent(getApplicationContext(),NewRegistration_.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		finish();
	}
	public void clearotppref() {
		SharedPreferences.Editor editor1 = otppreferences.edit();
		editor1.clear();
		editor1.commit();
	}
	
	/**
	 * Requests a code for number; the Double result is always null and unused.
	 */
	private class MyAsyncTask extends AsyncTask<String, Integer, Double>{
	 			@Override
	            protected Double doInBackground(String... params) {
	 				HttpClient httpClient = new DefaultHttpClient();
					HttpGet get = new HttpGet(getString(R.string.services_url)+"api/v1/otp/?app_id=YOUR_APP_ID&access_token=YOUR_ACCESS_TOKEN&mobile="+number);
					
					try {
						HttpResponse responseGet = httpClient.execute(get);
						HttpEntity resEntityGet = responseGet.getEntity();
						if (resEntityGet != null) {
							try {
								jsonObject = new JSONObject(EntityUtils.toString(resEntityGet));
								// The shared jsonObject field is set on the background thread and
								// read later on the UI thread inside this Runnable.
								if(jsonObject.getString("status").equalsIgnoreCase("success")){
									OTPScreen.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											try {
												
												keymatch=jsonObject.getString("keymatch");
												otp_start=jsonObject.getString("otp_start");
												checkState="Check";
												inserttoshareprefotp("Yes",keymatch,otp_start);
												// The call listener is registered only after
												// otp_start is known, since it matches incoming
												// numbers against that prefix.
												tmanager();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}else{
									// Any status other than success closes the screen after the
									// toast.
									OTPScreen.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "Enter Valid Mobile number!",Toast.LENGTH_SHORT).show();
											finish();
										}
									});
								}
								
							} catch (JSONException e) {
								// Parse and network failures are only logged, with no UI change,
								// so the countdown still ends by showing the input with keymatch
								// left unset.
								e.printStackTrace();
							}
						} else {
							Log.e("URI", "Error");
						}
					} catch (ClientProtocolException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
	 			return null;		
	 		}
	 			@Override
	 			protected void onPostExecute(Double result) {
	 				super.onPostExecute(result);
	 				}
	}
	
	/**
	 * Confirms the code by sending keymatch and otp_start+otp_end; e.g. prefix "98" and typed
	 * "12345" send "9812345".
	 */
	private class MyAsyncTask2 extends AsyncTask<String, Integer, Double>{
	 			@Override
	            protected Double doInBackground(String... params) {
	 				HttpClient httpClient = new DefaultHttpClient();
					HttpGet get = new HttpGet(getString(R.string.services_url)+"api/v1/otp/confirm/?app_id=YOUR_APP_ID&access_token=YOUR_ACCESS_TOKEN&keymatch="+keymatch+"&otp="+otp_start+otp_end);
					
					try {
						HttpResponse responseGet = httpClient.execute(get);
						HttpEntity resEntityGet = responseGet.getEntity();
						if (resEntityGet != null) {
								JSONObject jsonObject = new JSONObject(EntityUtils.toString(resEntityGet));
								if(jsonObject.getString("status").equalsIgnoreCase("success")){
									OTPScreen.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// "No" marks an existing user, who is logged in;
											// anyone else takes the registration path, which
											// checkclicked lets run only once even if both the
											// button and the call listener confirm.
											if(isNewUser.equalsIgnoreCase("No")){
												writeLoginData(mnumber, "123123");
											}else{
												if (!checkclicked) {
													Toast.makeText(getApplicationContext(),"Mobile number Verified",Toast.LENGTH_LONG).show();
													Bundle be = new Bundle();
													// The incoming extras are forwarded, so keys such as
													// MNumber and New travel on to Activity_NReg_, with
													// Number replaced by mnumber.
													extras.putString("Number",mnumber);
													extras.putString("Countrycode",countrycode);
													extras.putString("Which", "OTP");
													Intent i = new Intent(getApplicationContext(),
															Activity_NReg_.class);
													i.putExtras(extras);
													startActivity(i);
													overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
													try {
														// If this call throws, the exception is swallowed
														// and this screen's own finish() below is skipped
														// too.
														NewRegistration.newregactivity.finish();
														finish();
													} catch (Exception e) {
														
													}
													progresslayout.setVisibility(LinearLayout.GONE);
													checkclicked=true;
												}
											}
											// Every successful confirmation wipes the stored
											// session, so a later start requests a new code.
											clearotppref();
										}
									});
								}else{
									// On a mismatch keymatch and otp_start are kept, so the user
									// can type again and retry.
									OTPScreen.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											editText1.setError("OTP does not match!");
											progresslayout.setVisibility(LinearLayout.GONE);
										}
									});
								}	
						} else {
							Log.e("URI", "Error");
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (org.apache.http.ParseException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
	 			return null;		
	 		}
	 			@Override
	 			protected void onPostExecute(Double result) {
	 				super.onPostExecute(result);
	 				}
	}
	boolean checkclicked=false;
	/**
	 * Finds Parse users named mnumber and saves the device id on each; every successful save then
	 * tags the installation, writes the login preferences and opens Activity_Main_. With no match
	 * nothing follows and the progress layout stays visible.
	 */
	private void uploaddata() {
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// Devices without telephony fall back to the Android ID below.
			IMEI = telephonyManager.getDeviceId();
		} else {
			IMEI = android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
		}
		ParseQuery<ParseUser> query=ParseUser.getQuery();
		query.whereEqualTo("username", mnumber);
		query.findInBackground(new FindCallback<ParseUser>() {
			@Override
			public void done(List<ParseUser> userdatalist, ParseException e) {
				if(e==null){
					for(ParseObject	userdata:userdatalist){
						// A null device id is replaced by Activity_NReg.getdeviceid before it is
						// saved.
						if (IMEI == null) {
							IMEI = Activity_NReg.getdeviceid(OTPScreen.this);
						}
						userdata.put("IMEI",IMEI);
						userdata.saveInBackground(new SaveCallback() {
							@Override
							public void done(ParseException arg0) {
								if(arg0==null){
									progresslayout.setVisibility(LinearLayout.GONE);
									inserttoparse(mnumber);
									inserttosharepref();
									Intent i=new Intent(getApplicationContext(),Activity_Main_.class);
									startActivity(i);
									overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
									finish();
								}else{
									progresslayout.setVisibility(LinearLayout.GONE);
									Toast.makeText(getApplicationContext(),""+arg0.getMessage(),Toast.LENGTH_SHORT).show();
								}
							}
						});	
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(),""+e.getMessage(),Toast.LENGTH_SHORT).show();
					progresslayout.setVisibility(LinearLayout.GONE);
				}			
			}
		});
	
	}
	/**
	 * Logs in with the number as username; a user without Name still goes to registration with
	 * Which set to "Reg", otherwise the name is kept for the preferences and uploaddata runs.
	 */
	public void writeLoginData(final String username,String password) {
		ParseUser.logInInBackground(username, password, new LogInCallback() {
			public void done(ParseUser user, ParseException e) {
				if (user != null) {
					if(user.getString("Name")==null){
						Bundle be = new Bundle();
						be.putString("Number",username);
						be.putString("Countrycode",countrycode);
						be.putString("Which", "Reg");
						Intent i = new Intent(getApplicationContext(),
								Activity_NReg_.class);
						i.putExtras(be);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
						finish();
					}else{
						name=user.getString("Name");
						uploaddata();
					}
				} else {
					progresslayout.setVisibility(LinearLayout.GONE);
					Toast.makeText(getApplicationContext(),"try after sometime",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Marks the device registered and then chains to the login keys; both land in the same default
	 * file, so UserId is written twice with the same value.
	 */
	public void inserttosharepref(){
		registerpreferences=PreferenceManager.getDefaultSharedPreferences(OTPScreen.this);
		SharedPreferences.Editor editor=registerpreferences.edit();
		editor.putString("Registered", "Yes");
		editor.putString("UserId", mnumber);
		editor.commit();
		inserttosharepreflogin();
	}
	
	public void inserttosharepreflogin(){
		preferences=PreferenceManager.getDefaultSharedPreferences(OTPScreen.this);
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("Login", "Yes");
		editor.putString("UserId", mnumber);
		editor.putString("Name", name);
		editor.commit();		
		// Also sets the process-wide ApplicationHelper fields so the rest of the running app sees
		// the user without reading preferences.
		ApplicationHelper.Passo_Name = name;
		ApplicationHelper.Passo_Userid = mnumber;
	}
	
	/**
	 * Tags the Parse installation with the user id under Device_Id; the save result is ignored.
	 */
	public void inserttoparse(String userid){
		ParseInstallation installation=ParseInstallation.getCurrentInstallation();
		installation.put("Device_Id", userid);
		installation.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException arg0) {
			}
		});
	}
	
	/**
	 * Each call-state change that carries a number starting with otp_start takes its last five
	 * characters as otp_end and starts confirmation; e.g. otp_start "98765" and number
	 * "9876512345" give "12345". Any exception, such as a null number, is swallowed.
	 */
	public void tmanager(){
		 TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		 callStateListener = new PhoneStateListener() {
		   public void onCallStateChanged(int state, String incomingNumber) {
		   try{
			   numberlk=incomingNumber;
               // The verification call's number ends with the remaining five OTP digits
               if(!numberlk.equalsIgnoreCase("")&&numberlk.startsWith(otp_start))
               {
            	    String otp=numberlk.substring(numberlk.length()-5);
            	    editText1.setText(otp);
            	    otp_end=otp;
            	    progresss.setVisibility(LinearLayout.VISIBLE);
            	    new MyAsyncTask2().execute();
               }
		   }catch(Exception e){
			   
		   }
		   }
		 };
		 telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
		}
	String numberlk;
	PhoneStateListener callStateListener;

	@Override
	protected void onDestroy() {
		// The listener exists only after a code request succeeded, and it is detached so no
		// callbacks reach a destroyed activity.
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
}
