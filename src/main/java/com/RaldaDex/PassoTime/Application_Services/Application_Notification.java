/*
 * A started Service that saves NotifyUser records for the recipients on a page's notification
 * list. onStartCommand reads the sender from shared preferences and the status details from the
 * intent extras. If the intent already carries page_notification, it sends at once. Otherwise
 * get_page_info queries Passotime_Pages for PageID, and fetch_from_server copies the page's name,
 * admins, logo, notification list and followers into fields before sending. send_notification
 * walks the recipients on an AsyncTask and saves one record for each recipient who is not the
 * sender.
 */
package com.RaldaDex.PassoTime.Application_Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.RaldaDex.PassoTime.Activity_Main;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class Application_Notification extends Service {
	
	String TAG ="Notification service";
	
	String Passo_Name;
    String Passo_Userid;
	
	String Statusid;
	
	String message;
	
	String Regarding;
	
	String photo;
	
	int rk = 0;
	
	SharedPreferences preferences;
	
	ParseQuery<ParseObject> get_page_query;
	
	String PageID;
	
	public static String ID;
	
	/**
	 * Static page fields are overwritten by each fetch and shared across service starts and with
	 * other classes.
	 */
	public static String page_relatedto;
	
	public static String page_description;
	
	public static ArrayList<String> page_admin;
	
	public static ArrayList<String> page_blocklist;
	
	public static ArrayList<String> page_follower;
	
	public static String page_photo;
	
	/**
	 * The recipients, taken either from the intent or from the page's Notification column.
	 */
	ArrayList<String> page_notification;
	
	String page_name;
	
	int limit = 1000;
	int skip = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId) {
		// A missing intent or missing extras throw here and are swallowed, so nothing is sent.
		try	{
		page_notification = new ArrayList<String>();
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");				
		
		Bundle b= intent.getExtras();
		PageID = b.getString("PageID");
		Regarding = b.getString("Regarding");
		message = b.getString("message");
	    Statusid = b.getString("Statusid");
	    // Null when the extra is absent, which sends control to the page lookup below.
	    page_notification = b.getStringArrayList("page_notification");
	    photo = b.getString("photo");	    
	    
	    
	    if(page_notification!=null && page_notification.size()!=0)
	    {		    						
			send_notification(Statusid, message, photo);

	    }
	    else
	    {
	    	get_page_info();	    
	    }
	      
		
	
		
		}
		catch (Exception c)
		{
			
		}
		
		
		return super.onStartCommand(intent, flags, startId);
		
		
	}
	
	
	public void get_page_info()
	{
		page_admin = new ArrayList<String>();
		page_blocklist = new ArrayList<String>();
		page_follower = new ArrayList<String>();	
		page_notification = new ArrayList<String>();
		get_page_query = ParseQuery.getQuery("Passotime_Pages");
	 
		get_page_query.whereEqualTo("ID", PageID);
		ArrayList<String> te = new ArrayList<String>();						
		// The block check uses the static Activity_Main.Passo_Userid, not the preference value
		// read in onStartCommand.
		te.add(Activity_Main.Passo_Userid);			
		// Excludes pages whose Block_List holds the current user, so a blocked user gets an empty
		// result and no notifications go out.
		get_page_query.whereNotContainedIn("Block_List", te);
	   
		fetch_from_server();
}
	
	
	public void fetch_from_server()
	{

		
		get_page_query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> list, ParseException arg1) {
				if(arg1 == null)
				{
			
					
					
					if(list!=null && list.size()>0)
					{
					
						
					// If several pages match, their lists are appended together, and page_name and
					// page_photo keep the last page's values.
					for(ParseObject obj:list)
					{
						page_name = obj.getString("Name");
						
						page_description = obj.getString("Description");
						page_relatedto = obj.getString("Relatedto");
						
						
						
				   
						if(obj.getList("Admin")!=null && obj.getList("Admin").size()>0)
						{
					        for(int x=0;x<obj.getList("Admin").size();x++)
					        {
					        	// Entries are stored through toString, so non-string items keep
					        	// their string form.
					        	page_admin.add(obj.getList("Admin").get(x).toString());
					        	
					        }
						}
						
						
						if(obj.getParseFile("Logo")!=null){
								// page_photo is filled here, but send_notification receives the
								// photo from the intent instead.
								page_photo = obj.getParseFile("Logo").getUrl().toString() ;
						}
						else
						{
								page_photo = "";
						}
					 
						if(obj.getList("Notification")!=null && obj.getList("Notification").size()>0)
						{
					        for(int x=0;x<obj.getList("Notification").size();x++)
					        {
					        	page_notification.add(obj.getList("Notification").get(x).toString());
					        	
					        }
						}
						
				
						
				   
						if(obj.getList("Follower_List")!=null && obj.getList("Follower_List").size()>0)
						{
					        for(int x=0;x<obj.getList("Follower_List").size();x++)
					        {
					        	page_follower.add(obj.getList("Follower_List").get(x).toString());
					        	
					        }
						}
					
						
						
					
			      }
					
					
					
					
					
					// Runs once after the loop, from the Parse callback; the recipients are
					// page_notification, not page_follower.
					send_notification(Statusid, message, photo);
					
			
						
					}
					else
 					{
						Log.e("list null ", "or size is 0");
					}
					
						
							
						
					}else
					{
						Log.e("Fetching error ", ""+arg1);
				
						
					}
				
				
				}
				
				
		          
			});
				
		
		
		
	
		
	}
	
	
	
	
	
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}
	
	/**
	 * These parameters shadow the fields of the same names, while Regarding and the sender's id
	 * and name still come from the fields.
	 */
	public void send_notification(final String Statusid,final String message,final String imageurl)
	{
		AsyncTask<String, String, String> send = new AsyncTask<String, String, String>()
		 {


			@Override
			protected String doInBackground(String... params) {
				
				for(int i =0; i<page_notification.size();i++)
				{
					// The sender is skipped here and again inside sendnotification, both times
					// case-insensitively.
					if(!page_notification.get(i).equalsIgnoreCase(Passo_Userid))
					{
					   
						
						
						int ram = sendnotification(page_notification.get(i), Statusid, Regarding, message, imageurl, Passo_Userid, Passo_Name);
						
						// Logs rk as it is when sendnotification returns, which may be before the
						// background save callback has set it.
						Log.e("Notification ", ""+ram);
					}
				}
				
				
				
				return null;
			}
			 
			 
		 };
		 
		 send.execute("");
		
	}
	
	/**
	 * Builds the same record as PushNotification.sendnotification: a NotifyUser that everyone can
	 * read and write, with Noticed set to No.
	 */
	public int sendnotification(String CUserId, String StatusId, String Regarding,String message, String photo, String Useri, String Usern) {		
		if (!CUserId.equalsIgnoreCase(Useri)) {
			ParseACL pacl = new ParseACL();
			pacl.setPublicReadAccess(true);
			pacl.setPublicWriteAccess(true);

			final ParseObject userdataObject1 = new ParseObject("NotifyUser");

			try {
				userdataObject1.put("StatusId", StatusId);
				userdataObject1.put("UserId", Useri);
				userdataObject1.put("UserName", Usern);
				userdataObject1.put("CUserId", CUserId);
				userdataObject1.put("Regarding", Regarding);
				userdataObject1.put("Noticed", "No");
				userdataObject1.put("Message", message);
				userdataObject1.put("Photo", photo);
				userdataObject1.setACL(pacl);
			} catch (Exception e) {

			}

			// The save is queued from the AsyncTask thread, and rk changes only when its callback
			// runs.
			userdataObject1.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException arg0) {
					if (arg0 == null) {
						rk = 1;
					} else {
						rk = 0;

					}
				}

			});
		}
		return rk;
	}

}
