/*
 * Shows a chat contact's profile from the "Number", "QBID", "Photo" and "Name" intent extras. It
 * checks the device contacts to show the saved name, otherwise "Private Number". It loads the
 * status text from the Parse "UserStatus" class, fetching pages until a short page arrives, and
 * falls back to a default text when offline or when nothing matches. Each resume reloads the photo
 * from the local database. Both the status query and the photo tap use static opponent fields of
 * QuickBlox_ChatActivity rather than the extras.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.individual_profile)
public class Activity_Individual_Profile extends Activity {
	@ViewById EmojiconTextView textView2;
	@ViewById CircleImageView imageView1;
	@ViewById EmojiconTextView txtstatus;
	@ViewById TextView txtnumber;
	@ViewById TextView textView6;
	@ViewById RelativeLayout  contactinfo;
	Database_Adapter db;
	 String oponenetnumber,Oponenetid;
	 String numbername="";
	/**
	 * Static and public, so it is overwritten by each opening of this screen and visible to other
	 * classes.
	 */
	public static String photourl="";
	ConnectionDetector cd;
	Boolean isInternetPresent=false;
	/**
	 * Paging state: the skip starts at 0 and grows by 1000 after each full page.
	 */
	int skipitem=0,limititem=1000;
	ParseQuery<ParseObject> query;
	/**
	 * Static, so it keeps the pages from earlier fetches and from earlier openings of this screen.
	 */
	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();
	@Override
	protected void onResume() {
		db=new Database_Adapter(this);
	   db.open();
		// Column 1 is the number and column 2 the photo URL. If several rows match, the last one
		// loaded wins.
		Cursor cr=db.getphotoandname(oponenetnumber);
	    if (cr != null && !cr.isClosed()) {
		if(cr.getCount()!=0)
		{
	    while(cr.moveToNext()){
	    	if(cr.getString(1).equalsIgnoreCase(oponenetnumber))
	    	{
	    	Picasso.with(getApplicationContext()).load(cr.getString(2)).placeholder(R.drawable.ic_user).into(imageView1);
	    	
	    	}
	    }
	  
		}
	    }
		db.close();
		super.onResume();
	}
/**
 * Sends the static opponent values to the viewer, not this screen's extras. NEW_TASK is set
 * because the intent is started from the application context.
 */
@Click(R.id.imageView1) public void displaypho()
{
	Bundle b = new Bundle();
	b.putString("From", "Chat");
	b.putString("MAA", QuickBlox_ChatActivity.Opo_number);
	b.putString("Name", QuickBlox_ChatActivity.Opo_name);
	b.putString("Profile", QuickBlox_ChatActivity.Opo_photo);
	Intent i = new Intent(getApplicationContext(), Activity_View_Profile_.class);
	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	i.putExtras(b);
	startActivity(i);	
}
	
	
	@AfterViews
	public void oncreate()
	{
		Bundle b=getIntent().getExtras();
		if(b!=null)
		{
	 oponenetnumber=b.getString("Number");
	 Oponenetid=b.getString("QBID");
	 photourl=b.getString("Photo");
	 textView2.setText(b.getString("Name"));
	Picasso.with(getApplicationContext()).load(photourl).placeholder(R.drawable.ic_user).into(imageView1);
	     // contactExists sets numbername as a side effect, so it must run before the text is
	     // built.
	     boolean ex=contactExists(getApplicationContext(), oponenetnumber);
	     if(ex){
	        txtnumber.setText(oponenetnumber+" - "+numbername);
	     }else{
	    	 txtnumber.setText("Private Number"); 
	     }
		}else{
			finish();
		}
		cd=new ConnectionDetector(getApplicationContext());
		 isInternetPresent=cd.isConnectingToInternet();
		if(isInternetPresent)
		{
			getstatusfromparse();	
		}else{
			// Offline, the default status is shown without querying Parse.
			txtstatus.setText("Hey there i am using Passotime");
			Toast.makeText(getApplicationContext(),"No internet connection", 1000).show();
		}
	}
	
	/**
	 * Builds a fresh query with the current skipitem on each call; getallobject calls back here
	 * for the next page.
	 */
	public void getstatusfromparse()
	{
	       query = new ParseQuery<ParseObject>("UserStatus");   
	       query.setLimit(limititem);
	       query.setSkip(skipitem);
	       query.whereEqualTo("UserId", QuickBlox_ChatActivity.Opo_QBId);
	       getallobject();

	}
	
		
	@Click(R.id.textView2) public void closewin()
	{
		finish();
	}
	@Click(R.id.imageView2) public void closWind()
	{
		finish();
	}

	
	
	
	/**
	 * PhoneLookup matches the number against saved contacts. The first matching row supplies the
	 * display name, and the cursor is closed in finally.
	 */
	public boolean contactExists(Context context, String number) {
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID,ContactsContract.PhoneLookup.NUMBER,ContactsContract.PhoneLookup.DISPLAY_NAME };
        Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
            	numbername=cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
	}
	
	
	
	public void getallobject()
	{
      query.findInBackground(new FindCallback<ParseObject>() {
		
		@Override
		public void done(List<ParseObject> objects, ParseException e) {
			
			 if (e == null) {
				 allObjects.addAll(objects);
				 // A full page means there may be more results; fetch the next page
				 if(objects.size()==limititem)
		       	   {
		       		   // Example: a page of 1000 results moves the skip to 1000 and fetches again.
		       		   // A following page of 250 ends paging with 1250 objects collected.
		       		   skipitem+=limititem;
		       		getstatusfromparse();
		       	   }else{
		     	           
		       	           	      if(allObjects.size()!=0)
		       	           	      {	      
		       	           	       for(ParseObject obz:allObjects)
		       	           	        {
		       	           		  // setText overwrites on each match, so the last matching
		       	           		  // object's status is the one shown.
		       	           		  if(obz.getString("UserId").equalsIgnoreCase(QuickBlox_ChatActivity.Opo_QBId)){
		       	           		  	  txtstatus.setText(obz.getString("Status"));
		   		            	  }
		       	           		  
		   		                }
		       	           	       
		       	           	      // If no object set a non-empty status, the default text is
		       	           	      // shown.
		       	           	      if(txtstatus.getText().toString()!=null && txtstatus.getText().toString().equalsIgnoreCase(""))
		       	           	      {
		       	           	    	  txtstatus.setText("Hey there i am using Passotime"); 
		       	           	      }
		       	           	     }else{
		       	           		  txtstatus.setText("Hey there i am using Passotime"); 
		       	           	     }
		       	           	   
		       	   }
			 }else {

		            // On failure only the error message is shown; the pages already collected stay
		            // in allObjects.
		            Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_SHORT).show();
		            
		        }
			
		}
	});
	}
	
	
	

}
