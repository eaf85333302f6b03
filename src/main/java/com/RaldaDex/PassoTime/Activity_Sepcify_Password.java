/*
 * Decides which password screen to show once the activity's views are ready. If no first password
 * is stored in the default shared preferences, it queries the Parse "Passwords" class for rows
 * whose UserNumber matches the stored UserId. Any rows found are copied into preferences and the
 * change-password fragment is shown, while no rows lead to the disclaimer fragment. A progress
 * dialog stays up from start until a fragment is chosen or the query fails. Credential values live
 * in static fields, so they belong to the class rather than to one activity instance.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.encryption_password)
public class Activity_Sepcify_Password extends FragmentActivity implements
		Fragment_Change {
	
	 /**
	  * Runs after the layout is bound, so the progress dialog and the fragment container exist.
	  * Both preference fields point at the same default preferences, so the password keys and
	  * Name/UserId come from one store.
	  */
	 @AfterViews
	    public void onCreateView() {
		 act=this;
		 change_password=new Encryption_Change_Password_();
		 discliamer=new Encryption_Disclaimer_();;
		 preferences = PreferenceManager.getDefaultSharedPreferences(Activity_Sepcify_Password.this);
	     encryption_prefrences=PreferenceManager.getDefaultSharedPreferences(Activity_Sepcify_Password.this);
	     Passo_Name=preferences.getString("Name", "");
		 Passo_Userid=preferences.getString("UserId", "");
	     password1=encryption_prefrences.getString("Password1", "");
	     password2=encryption_prefrences.getString("Password2", "");
	     password3=encryption_prefrences.getString("Password3", "");
	     hint1=encryption_prefrences.getString("Hint1", "");
	     question1=encryption_prefrences.getString("Question1", "");
	     answer1=encryption_prefrences.getString("Answer1", "");
	     hint2=encryption_prefrences.getString("Hint2", "");
	     question2=encryption_prefrences.getString("Question2", "");
	     answer2=encryption_prefrences.getString("Answer2", "");
	     cpd=new Custom_Progress_Dialog(Activity_Sepcify_Password.this,"Processing...");
		 // A transparent window background leaves only the dialog's own content visible.
		 cpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		 cpd.show();
		 // An empty Password1 (the getString default) means nothing is held locally, so the server
		 // is asked; otherwise the stored values go straight to the change-password screen.
		 if(password1.equalsIgnoreCase("") ){
		     checkprevious_password();
		 }else{
			 display_view(true);
		 }
	 }
	public static String Passo_Name,Passo_Userid;
	public static String password1, password2, password3,hint1,hint2,question1,answer1,
	question2,answer2;
	public static String new_password1,new_password2,new_password3,new_hint1,new_hint2,new_question1,new_answer1,
	new_question2,new_answer2;
	/**
	 * Holds the values read from the most recent server row before they are passed to
	 * savepasswordtolocal.
	 */
	String prev_password1,prev_password2,prev_password3,prev_quet1,prev_answer1,prev_hint1,
	prev_quet2,prev_answer2,prev_hint2;
	 public static Activity act;
	 ParseQuery<ParseObject> query;
	 /**
	  * With skip at 0 the query asks for the first page of up to 1000 rows; nothing here advances
	  * skip.
	  */
	 int limit = 1000;
	    int skip = 0;
	 Custom_Progress_Dialog cpd;
	 SharedPreferences preferences,encryption_prefrences;
	 
	 /**
	  * Builds the query field, which getallobjects then runs, so this must be called first.
	  */
	 public void checkprevious_password(){
		 
		 query = new ParseQuery<ParseObject>(
					"Passwords");
			query.whereEqualTo("UserNumber", Passo_Userid);
			
			query.setLimit(limit);
	           query.setSkip(skip);
	           
	        getallobjects();
	 }
	 
	 public void getallobjects(){
		 
		
		 // The callback runs once the background fetch completes, and the dialog stays shown until
		 // it chooses a path.
		 query.findInBackground(new FindCallback<ParseObject>() {
				
		
				public void done(List<ParseObject> result, ParseException e) {
					if (e == null) {
						if(result.size()==0){
							// No passwords saved yet: the first-time setup.
							display_view(false);
						}else{
							
							// Each row is saved and displayed in turn, so with several rows the
							// last row's values are the ones left in preferences and the static
							// fields.
							for (ParseObject obj : result) {
								 prev_password1=obj.getString("Password1");
							     prev_password2=obj.getString("Password2");
							     prev_password3=obj.getString("Password3");
							     prev_quet1=obj.getString("Question1");
							     prev_answer1=obj.getString("Answer1");
							     prev_hint1=obj.getString("Hint1");
							     prev_quet2=obj.getString("Question2");
							     prev_answer2=obj.getString("Answer2");
							     prev_hint2=obj.getString("Hint2");
							     
							     savepasswordtolocal(prev_password1,prev_password2,prev_password3,prev_quet1,prev_answer1,prev_hint1,prev_quet2,prev_answer2,prev_hint2);
							}
						
							}
						
						
					} else {
						// The saved passwords could not be read: the first-time setup is not shown,
						// so it cannot overwrite them.
						Toast.makeText(Activity_Sepcify_Password.this, "Try after sometime", Toast.LENGTH_SHORT).show();
						cpd.dismiss();
						finish();
					}

				}
			});
		 
		 
	 }
	 
	 /**
	  * commit() writes synchronously, so the reads that follow see the new values; the static
	  * fields are reloaded from preferences so they match what was stored before the screen
	  * switches.
	  */
	 public void savepasswordtolocal(String psw1,String psw2,String psw3,String qst1,String ans1,String hnt1,String qst2,String ans2,String hnt2){
		 
		 SharedPreferences.Editor editor = encryption_prefrences.edit();
		 
		    editor.putString("Password1", psw1);
		    editor.putString("Password2", psw2);
		    editor.putString("Password3", psw3);
		    
		    editor.putString("Hint1", hnt1);
		    editor.putString("Question1", qst1);
		    editor.putString("Answer1", ans1);
		    
		    editor.putString("Hint2", hnt2);
		    editor.putString("Question2", qst2);
		    editor.putString("Answer2", ans2);
		    editor.commit();
		    
		  password1=encryption_prefrences.getString("Password1", "");
	      password2=encryption_prefrences.getString("Password2", "");
	      password3=encryption_prefrences.getString("Password3", "");
	      hint1=encryption_prefrences.getString("Hint1", "");
	      question1=encryption_prefrences.getString("Question1", "");
	      answer1=encryption_prefrences.getString("Answer1", "");
	      hint2=encryption_prefrences.getString("Hint2", "");
	      question2=encryption_prefrences.getString("Question2", "");
	      answer2=encryption_prefrences.getString("Answer2", "");
	      
	      display_view(true);

	 }
	 
	 /**
	  * true selects the change-password fragment and false the disclaimer; either way the progress
	  * dialog shown in onCreateView is dismissed.
	  */
	 public void display_view(boolean check){
		 
		        if(check){
		        	 setfragment(change_password);
				}else{
					   setfragment(discliamer);
				}
		       
		        cpd.dismiss();
		 
	 }

	public Fragment change_password, discliamer, set_password, set_security;

	/**
	 * Shows the given fragment in R.id.container, ignoring any failure.
	 * 
	 * @param fragment
	 *            The fragment that should show up in R.id.container
	 */
	public void setfragment(Fragment fragment) {
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			// The fragment's toString() becomes its tag, so finding it again by tag needs that
			// same string.
			fragmentTransaction.replace(R.id.container,
					fragment, fragment.toString());

			fragmentTransaction.commit();
		} catch (Exception cc) {
		}
	}

	/**
	 * Does the same replace as setfragment, but any exception from the transaction reaches the
	 * caller instead of being swallowed.
	 */
	@Override
	public void replaceFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.container,
				fragment, fragment.toString());

		fragmentTransaction.commit();
	}

}
