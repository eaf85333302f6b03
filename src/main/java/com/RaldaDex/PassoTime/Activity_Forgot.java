/*
 * Runs a password-recovery screen for the user whose Parse "username" equals the "MNumber" intent
 * extra. Once the views are bound, that user's security question is fetched and shown. The typed
 * answer goes to the "checkAnswer" cloud function, and if it passes, the question panel gives way
 * to the new-password panel. The new password is then sent with the answer to the "changePassword"
 * cloud function. Another button looks up the user's stored email and asks Parse to mail a reset
 * link. Success on either path, and the back key, lead to the login screen.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.forgotpas)
public class Activity_Forgot extends Activity {

	@ViewById LinearLayout progress_layout;
	@ViewById EditText edtanswer,edtnewpassword,edtnewrepassword;
	@ViewById TextView TextView01,textView1s;
	@ViewById Button btnok,btnchange;
	
	/**
	 * questio holds the question and answer, and forgot holds the new-password fields; checkques
	 * swaps them once the answer is accepted.
	 */
	@ViewById LinearLayout forgot,questio;
	
	/**
	 * usermal stays empty until checkforuser finds the user's email, and while it is empty
	 * sendmail only hides the progress bar.
	 */
	String Quest="",Ans="",usermal="";
	Bundle extras;
	/**
	 * Holds the "MNumber" extra, which every query and cloud call uses as the username.
	 */
	String number;
	
	
	
	/**
	 * Must run after usermal is set. The reset request is asynchronous, so the keyboard is hidden
	 * at once, before any result arrives; on failure the screen stays open with the exception
	 * message.
	 */
	public void sendmail()
	{
		if(!usermal.equalsIgnoreCase(""))
		{
			ParseUser.requestPasswordResetInBackground(usermal, new RequestPasswordResetCallback() {
			  public void done(ParseException e) {
			    if (e == null) {
			      // An email was successfully sent with reset instructions.
			    	Toast.makeText(getApplicationContext(), "Change password link has been sent to your registered mail id", Toast.LENGTH_LONG).show();
			    	Intent i=new Intent(getApplicationContext(), Activity_Login_.class);
					startActivity(i);
			    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			    	finish();
			    } else {
			      // Something went wrong. Look at the ParseException to see what's up.
			    	Toast.makeText(getApplicationContext(), ""+e.getMessage(), Toast.LENGTH_LONG).show();
			    	progress_layout.setVisibility(View.GONE);
			    }
			  }
			});
		}
		else
		{
			progress_layout.setVisibility(View.GONE);
		}
		
		try
		{
		       InputMethodManager inputManager = (InputMethodManager) 
		          getSystemService(Context.INPUT_METHOD_SERVICE);
		
		       // getCurrentFocus() returns null when no view has focus; the catch absorbs that and
		       // any other error so hiding the keyboard never breaks the flow.
		       inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(Exception e)
		{
			
		}
			
	}

	
	
	
	
	@AfterViews
	public void calledafterview()
	{
		
		 Typeface.createFromAsset(getAssets(),
		                "fonts/NewsCycle-Regular.ttf");

		 
		 String text="Forgot Password";
		 
		 textView1s.setText(Html.fromHtml(text),TextView.BufferType.SPANNABLE);
		 
		// The activity must be started with an extras bundle; without one getExtras() returns null
		// and the next line throws.
		extras = getIntent().getExtras();
         number=extras.getString("MNumber");
		
		// Stays visible until the query callback hides it or finishes the activity.
		progress_layout.setVisibility(View.VISIBLE);
		
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.setLimit(1000);
       query.whereEqualTo("username", number);
		query.findInBackground(new FindCallback<ParseUser>() {
		 public void done(List<ParseUser> currentdatalist, ParseException e) {

		       if(e==null)
			 	{
			 		// No matching user means there is no question to ask, so the screen closes.
			 		if(currentdatalist.size()==0 || currentdatalist==null)
		        	{
		            	Toast.makeText(getApplicationContext(), "Try aftre sometime...", Toast.LENGTH_SHORT).show();
		                progress_layout.setVisibility(View.GONE);
		                finish();
		        	}
		        	else
			 		{
		        		// Only the first match is used.
		        		Quest=currentdatalist.get(0).getString("Question");
		        		
		        		TextView01.setText(Quest);
		        		progress_layout.setVisibility(View.GONE);
		        		
			 		}
		        		
			 	}
		        else
		        {
		        	Toast.makeText(getApplicationContext(), "Try aftre sometime...", Toast.LENGTH_SHORT).show();
		        	finish();
		        }

		  
		 }
		});
		
	}
	
	@Click(R.id.btnok)
	public void checkques()
	{
		// An empty answer never reaches the backend.
		if(!edtanswer.getText().toString().equalsIgnoreCase(""))
		{
			// The backend checks the answer: it keeps the answer from clients (backend/config.json).
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", number);
			params.put("answer", edtanswer.getText().toString());
			// The result object is ignored; only whether an exception came back decides, so a
			// network error also shows as a wrong answer.
			ParseCloud.callFunctionInBackground("checkAnswer", params, new FunctionCallback<Object>() {

				@Override
				public void done(Object result, ParseException e) {
					if(e==null)
					{
						forgot.setVisibility(View.VISIBLE);
						questio.setVisibility(View.GONE);
					}
					else
					{
						edtanswer.setError("Answer does not match");
					}
				}
			});
		}
		else
		{
			edtanswer.setError("Please specify answer");
		}
	}
	
	
	/**
	 * Fetches the user again to read the "email" column, then hands off to sendmail, which hides
	 * the progress bar on its failure paths.
	 */
	@Click(R.id.btnsend)
	public void checkforuser()
	{
		
		progress_layout.setVisibility(View.VISIBLE);
		
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.setLimit(1000);
       query.whereEqualTo("username", number);
		query.findInBackground(new FindCallback<ParseUser>() {
		 public void done(List<ParseUser> currentdatalist, ParseException e) {

		       if(e==null && currentdatalist!=null && currentdatalist.size()!=0)
			 	{
		        		usermal=currentdatalist.get(0).getString("email");
		        		sendmail();
			 	}
		       else
		       {
		        	progress_layout.setVisibility(View.GONE);
		        	Toast.makeText(getApplicationContext(), "Try after sometime", Toast.LENGTH_SHORT).show();
		       }

		  
		 }
		});
		
		
	}
	
	
	
	/**
	 * Exact, case-sensitive comparison of the two fields. The empty-field messages below appear
	 * only when the fields differ: new "" and re-entry "abc" gives "Please enter new password".
	 */
	@Click(R.id.btnconfirm)
	public void changepass()
	{
		try
		{
		       InputMethodManager inputManager = (InputMethodManager) 
		          getSystemService(Context.INPUT_METHOD_SERVICE);
		
		       inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch(Exception e)
		{
			
		}
		
		if(edtnewpassword.getText().toString().equals(edtnewrepassword.getText().toString()))
		{
			
			
			ParseQuery<ParseUser> query = ParseUser.getQuery();
			query.setLimit(1000);
		   query.whereEqualTo("username", number);
			query.findInBackground(new FindCallback<ParseUser>() {
			 public void done(List<ParseUser> currentdatalist, ParseException e) {

			       if(e==null)
				 	{
				 		if(currentdatalist.size()==0 || currentdatalist==null)
			        	{
			            	Toast.makeText(getApplicationContext(), "Try after sometime", Toast.LENGTH_SHORT).show();
			        	}
			        	else
				 		{
			        		// Sends one changePassword call for each matching user, passing the
			        		// answer still held in edtanswer from the question step; the first
			        		// success moves to the login screen.
			        		for(ParseUser update:currentdatalist)
			        		{
			        			// A user who isn't logged in can't be saved: the backend sets the password after checking the answer.
			        			HashMap<String, String> params = new HashMap<String, String>();
			        			params.put("username", update.getUsername());
			        			params.put("answer", edtanswer.getText().toString());
			        			params.put("password", edtnewpassword.getText().toString());
			        			ParseCloud.callFunctionInBackground("changePassword", params, new FunctionCallback<Object>() {
									
									@Override
									public void done(Object result, ParseException arg0) {
										if(arg0==null)
										{
											Toast.makeText(getApplicationContext(), "Pasword updated", Toast.LENGTH_SHORT).show();
											
											Intent i=new Intent(getApplicationContext(), Activity_Login_.class);
											startActivity(i);
											overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
											finish();
										}
										else
										{
											Toast.makeText(getApplicationContext(), "Password not updated", Toast.LENGTH_SHORT).show();
										}
									}
								});
			        			
			        		}
			        		
			        			        		
				 		}
			        		
			 	}
			        else
			        {
			        	Toast.makeText(getApplicationContext(), "Try after sometime", Toast.LENGTH_SHORT).show();
			        }

			  
			 }
			});
			
			
		}
		else
		{
			if(edtnewpassword.getText().toString().equalsIgnoreCase(""))
			{
				edtnewpassword.setError("Please enter new password");
			}
			else if(edtnewrepassword.getText().toString().equalsIgnoreCase(""))
			{
				edtnewrepassword.setError("Please re-enter password");
			}
			else
			{
				edtnewrepassword.setError("password does not match");
			}
		}
	}
	
	/**
	 * Back always leads to the login screen, whatever activity started this one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent i=new Intent(getApplicationContext(), Activity_Login_.class);
		startActivity(i);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
		finish();
	}
	
}
