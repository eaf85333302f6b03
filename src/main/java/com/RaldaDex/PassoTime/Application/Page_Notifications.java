/*
 * Notifies everyone who follows the current user. The constructor reads the user's name and id
 * from default shared preferences, and get_follower_list then builds a ParseUser query for users
 * whose FollowerList holds that id. find_query pages through the results 1000 at a time and
 * collects them in all_users_list. On the first short page, the collected usernames go to send_nt.
 * For each recipient other than the sender, send_nt saves a NotifyUser record through
 * PushNotification and sends a GET to the wall-notification script.
 */
package com.RaldaDex.PassoTime.Application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Page_Notifications {

	Context context;	
	String message;	
	String Passo_Name = "";
	String Passo_Userid = "";
	SharedPreferences preferences;
	String id = "";
	String regarding ="";
	
	boolean blog;
	
	
	
	
	
	
	/**
	 * Shared by get_follower_list and find_query; the paging changes its skip and limit in place.
	 */
	ParseQuery<ParseUser> query;
	
	
	ArrayList<String> follower_list;
	  
	ArrayList<String> all__followers_ids;
	
	
	int i = 0;
	/**
	 * Page size and offset for the follower query; the offset grows by the page size after each
	 * full page: 0, 1000, 2000 and so on.
	 */
	int limit_to_check = 1000; 
	int skip_to_check = 0;
	/**
	 * Gathers every page across the recursive find_query calls and is never cleared, so calling
	 * get_follower_list again on this instance keeps the earlier users.
	 */
	List<ParseUser> all_users_list = new ArrayList<ParseUser>();
	
	
	public Page_Notifications(Context c, String msg, String st_id, String st_regarding ) {
		
		this.context = c;		
		this.message = msg;
		this.id = st_id;
		this.regarding = st_regarding;
		
		
		// Loads the sender's name and id now so they are set before any query or notification
		// reads them.
		my_details();
		
		
	}
	
	public void my_details()
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");
		
	}
	
	
	public void get_follower_list()
	{
		
		
		follower_list = new ArrayList<String>();
		all__followers_ids = new ArrayList<String >();
		
					
			
			
			query = ParseUser.getQuery();		
			ArrayList<String> te = new ArrayList<String>();						
			// A one-element list with whereContainedIn matches users whose FollowerList array
			// includes the current user's id.
			te.add(Passo_Userid);
				
				
		    query.whereContainedIn("FollowerList", te);
		    query.setLimit(limit_to_check);
		    query.setSkip(skip_to_check);
		    find_query();
	   
	}
	

	public void find_query() {
		
		query.findInBackground(new FindCallback<ParseUser>() {			
			@Override
			public void done(List<ParseUser> list, ParseException arg1) {
				
				if (arg1 == null) {
					
					all_users_list.addAll(list);
					
					// a full page means there may be more results, fetch the next page
					if (list.size() == limit_to_check) {
						
						skip_to_check = skip_to_check + limit_to_check;
						
						query.setLimit(limit_to_check);
						query.setSkip(skip_to_check);
						
						find_query();
						
					} else {
						
						
						
						// Reached on the first page shorter than the limit, including an empty
						// one; 2500 followers give pages of 1000, 1000 and 500, and the code stops
						// here with 2500 users.
						if (all_users_list != null
								&& all_users_list.size() > 0) {
							
							for (ParseUser user : all_users_list) {								
								// Usernames, not object ids, become the targets, and
								// insert_to_notify_table compares them with the stored UserId.
								all__followers_ids.add(user.getString("username"));
							}
							
							
							send_nt(all__followers_ids);

							

						} else {
							
							// An empty follower set and a failed query both end in the same toast.
							showtoast("try after sometimes!");							
							Log.e("total size ", " null or 0");
						}

					}

				} else {
										
					Log.e("error ", ""+arg1);
					showtoast("try after sometimes!");

				}
			}
		});
		
		
		
	  
	}
	
	
	public void showtoast(String text)
	{
		// Any exception thrown while creating or showing the toast is swallowed.
		try{
			
			Toast.makeText(context, text, 500).show();
			
		}
		catch (Exception c){
			
		}
		   
		   
	}
	
	public void send_nt(ArrayList<String> _all_users)
	{
		for(int i =0;i<_all_users.size();i++)
		{
			insert_to_notify_table(_all_users.get(i));
		}

	}
	
	public void insert_to_notify_table(String user_id)
	{
		// A case-insensitive match skips the sender, so nobody is notified about their own post.
		if (!user_id.equalsIgnoreCase(Passo_Userid)) {
			PushNotification pn = new PushNotification();
		
			
			// Photo is passed empty, and the sender's id and name become UserId and UserName on
			// the record.
			pn.sendnotification(user_id, id, regarding, message, "" , Passo_Userid, Passo_Name);
			
			send_offline_notification(user_id);
		}

	}
	
	public void send_offline_notification(final String _id)
	{
		// Sends the request off the main thread, with one task per recipient; its result is
		// discarded.
		AsyncTask<String, String, String> remove = new AsyncTask<String, String, String>()
		{
			 protected String doInBackground(String... params) {
			        
				 StringBuilder result = new StringBuilder();  


				    try {   
				    		// The recipient id is URL-encoded, and the base address comes from the
				    		// services_url string resource.
				    		String url =  context.getString(com.RaldaDex.PassoTime.R.string.services_url)+"GCM/send_wall_notification.php?id="+URLEncoder.encode(_id, "UTF-8")+"&message=Passotime_Wall"; 
				        
				            URL parseUrl = new URL(url);
				            HttpURLConnection conn = (HttpURLConnection) parseUrl.openConnection();
				            
				            BufferedReader reader;

				            // A non-200 response reads the error stream instead, so the body is
				            // still logged.
				            if ( conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				                reader = new BufferedReader( new InputStreamReader( conn.getInputStream() ));
				            } else {
				                reader = new BufferedReader( new InputStreamReader( conn.getErrorStream() ));
				            }
				            String line = "";
				            while ((line = reader.readLine()) != null) {
				            result.append(line);
				            }
				            Log.e("Result",""+result.toString());
				    } catch (Exception e) {
				        // Network and read failures are only logged, and the NotifyUser record
				        // saved just before is unaffected.
				        Log.e("error to save", "server"+e);
				    }
				    
					return null;
				 
				 
			 }
			
			
			 
			 
		};
		
		remove.execute("");
	  

}

	}
