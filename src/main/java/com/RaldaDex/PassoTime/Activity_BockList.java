package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.ListsAdapters.ListBlock_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The class <code>Activity_BockList</code> Handles the block users operations and actions. This class shows all the block users to the logged in user of
 * application. 
 * The logged in user can also unblock the block user in this session.
 */
@EActivity(R.layout.activity_blocklist)
public class Activity_BockList extends Activity{
	SharedPreferences preferences;
	String Passo_Userid ,Passo_Name;
	@ViewById TextView textView1 ;
	@ViewById LinearLayout progress_layout;
	@ViewById ListView blacklist;
	@ViewById TextView txtnouser ;
	@ViewById TextView txtinternet ;
	@ViewById ProgressBar progressBar1 ;
	Boolean isInternetPresent = false;
	ArrayList<String> updateblock;
	String[] useridarray ;
	String[] usernamearray ;
	String[] userphotoarray ;
	ArrayList<String> useridlist;
	ArrayList<String> useridlist1;
	ArrayList<String> usernamelist;
	ArrayList<String> userphotolist;
	int resp = 0;
	ListBlock_Adapter adapter;
	Database_Adapter db;
	ConnectionDetector cd;
	String removeelement,remname ;
	String fromwhich = "";
	ParseQuery<ParseUser> query ;
	int limit1 = 1000;
	int skiplimit = 0; 
	ArrayList<ParseUser> ALLLUSERS = new ArrayList<>();
	ArrayList<String> allus = new ArrayList<>();
	ArrayList<String> usernamelist1;
	ArrayList<String> userphotolist1;
	@Click({R.id.imageView1c}) 
	/**
	 * Closes the activity.
	 * 
	 */
	public void closeme() {
		finish();
	}
	@Click({R.id.imageView1h}) 
	/**
	 * Closes the activity.
	 * 
	 */
	public void callhome() {
		finish();
	}
	@AfterViews 
	/**
	 * initializes all view elements of the activity and sets onclicklisteners over them.
	 * Also set the listener to get the position of items selected by the user in the list.
	 * 
	 */
	public void calledafterview() {
		// The list fields are created before the local load so getdatalocally can append to them
		// and the click handler always finds lists, even when nothing is loaded.
		db = new Database_Adapter(this);
		useridlist1 = new ArrayList<>();
		usernamelist1 = new ArrayList<>();
		userphotolist1 = new ArrayList<>();
		// Without extras the screen behaves as opened from the main screen; a bundle without a
		// "From" key leaves fromwhich null, and getdatalocally then fails on equalsIgnoreCase.
		Bundle b = getIntent().getExtras();
		if(b != null ){
			fromwhich = b.getString("From");
		}else{
			fromwhich = "Main";
		}
		my_dtails();
		getdatalocally(fromwhich);
		// The three parallel lists share indexes: position must address the same user in ids,
		// names and photos, so any removal has to take the same index from all three.
		blacklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// The local row is deleted before the server call, so a failed server update still
				// leaves the user gone from the phone.
				db.open();
				db.deleteblock(useridlist1.get(position));
				db.close();
				progress_layout.setVisibility(View.VISIBLE);
				// removeelement and remname are copied into fields because removeblock and its
				// callbacks read them later, after the entry has left the lists.
				removeelement = useridlist1.get(position);
				remname = usernamelist1.get(position);
				resp = position;
				if(Activity_Main.block_list != null&&Activity_Main.block_list.size()!=0){
					if(Activity_Main.block_list.contains(removeelement)){
						Activity_Main.block_list.remove(removeelement);
					}
				}
				// Names and photos are removed first because they find their index through
				// useridlist1; removing the id first would shift that lookup. With a repeated id,
				// indexOf returns the first match, not position.
				usernamelist1.remove(useridlist1.indexOf(useridlist1.get(position)));
				userphotolist1.remove(useridlist1.indexOf(useridlist1.get(position)));
				useridlist1.remove(useridlist1.get(position));
				adapter.notifyDataSetChanged();
				removeblock();
			}
		});
	}

	/**
	 * Get the details of the logged in user.
	 * 
	 */
	public void my_dtails() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", ""); 
		Passo_Userid = preferences.getString("UserId", "");
	}
	/**
	 * Removes the block user from the logged in user's block list on the server.
	 * 
	 */
	public void removeblock() {
		// Each call replaces updateblock and removeelement, so a second tap before the save
		// finishes changes what the first callback compares against.
		updateblock  = new ArrayList<>();
		updateblock.add(removeelement);
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(final List<ParseUser> currentdatalist, ParseException e) {
				if (e == null) {
					for(ParseObject cuser :currentdatalist){
						if(cuser.getList("BlockUser") != null){
							// Only users whose record already has a BlockUser list are saved; with
							// no such list no callback runs and the progress layout stays visible.
							cuser.removeAll("BlockUser", updateblock);
							// saveEventually may hold the change until a connection exists, so the
							// success toast can come well after the tap.
							cuser.saveEventually(new SaveCallback() {


								@Override
								public void done(ParseException arg0) {
									if (arg0 == null) {
										progress_layout.setVisibility(View.GONE);
										showtoast("You have unblocked "+remname);
										try{
											// Activity_Main.block_list is shared static state, so
											// its removal is guarded against null and any
											// exception here is dropped.
											if(Activity_Main.block_list != null ){
												if(Activity_Main.block_list.contains(removeelement)){
													Activity_Main.block_list.removeAll(updateblock);
												}
											}
										}catch(Exception e){
											
										}
									} else {
										progress_layout.setVisibility(View.GONE);
										showtoast("Oops Network error!");
									}
								}
							});
						}
					}
				} else {
					showtoast("Oops Network error!");
					progress_layout.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Get the information of all the blocked users of the logged in user from Parse.com
	 * 
	 */
	public void getfriendsinfo() {
		useridlist= new ArrayList<>();
		usernamelist= new ArrayList<>();
		userphotolist= new ArrayList<>();
		progressBar1.setVisibility(View.VISIBLE);	
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username",Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(final List<ParseUser> currentdatalist, ParseException e) {

				if (e == null) {				
					for(ParseObject cuser: currentdatalist){
						if(cuser.getList("BlockUser") != null ){
							// If several records match the username, the last one with a BlockUser
							// list wins.
							useridarray = (cuser.getList("BlockUser").toArray(new String[cuser.getList("BlockUser").size()]));
						}
					}
					// useridarray is a field, so a value from an earlier load still counts here
					// even when the server record has no list now.
					if(useridarray != null){
						getuser();
					}else{
						txtnouser.setVisibility(View.VISIBLE);;
						progressBar1.setVisibility(View.GONE);
					}
				} else {
					showtoast("Oops Network error!");
					progressBar1.setVisibility(View.GONE);
				}
			}
		});
	}
	public void getuser() {
		progressBar1.setVisibility(View.VISIBLE);
		useridlist= new ArrayList<>();
		usernamelist= new ArrayList<>();
		userphotolist= new ArrayList<>();
		// allus keeps each id once, so repeated ids in BlockUser are queried once.
		for(int i =0;i<useridarray.length;i++){
			if(!allus.contains(useridarray[i])){
				allus.add(useridarray[i]);
			}
		}
		query = ParseUser.getQuery();
		query.setLimit(limit1);
		query.setSkip(skiplimit);
		query.whereContainedIn("username", allus);
		finduserinfo(allus);

	}
	/**
	 * Fetches users page by page into ALLLUSERS until at least as many users as requested names
	 * have arrived, then builds names and photos in the order of useridarray.
	 */
	public void finduserinfo(final ArrayList<String> usernames){
		query.findInBackground(new FindCallback<ParseUser>() {
			@Override
			public void done(final List<ParseUser> currentdatalist, ParseException e) {
				if (e == null) {
					ALLLUSERS.addAll(currentdatalist);
					// Paging stops once the count is reached or a page comes back empty, since an id
					// with no matching account keeps the count below usernames.size().
					if(ALLLUSERS.size() >= usernames.size() || currentdatalist.isEmpty()){
						for(int i =0 ; i < useridarray.length;i++){
							boolean found = false;
							for(ParseObject cuser: ALLLUSERS){
								// Names and photos come from the fetched user matching each id; an
								// id with no fetched user gets empty entries below to keep indexes
								// aligned with useridarray.
								if(useridarray[i].equalsIgnoreCase(cuser.getString("username"))){
									found = true;
									usernamelist.add(cuser.getString("Name"));
									if(cuser.getParseFile("ProfilePicture")!=null){
										userphotolist.add((cuser.getParseFile("ProfilePicture").getUrl()));
									}else{
										// An empty string keeps the photo list aligned with the
										// name list when a user has no picture.
										userphotolist.add(("") );
									}
								}
							}
							if(!found){
								usernamelist.add("");
								userphotolist.add("");
							}
						}
						usernamearray = usernamelist.toArray(new String[usernamelist.size()]);
						userphotoarray = userphotolist.toArray(new String[userphotolist.size()]);
						settingsearchadapter();
					}else{
						// Not all users fetched yet, query the next page
						skiplimit = limit1;
						limit1 = limit1 +1000;
						query = ParseUser.getQuery();
						query.setLimit(limit1);
						query.setSkip(skiplimit);
						query.whereContainedIn("username", usernames);
						finduserinfo(usernames);
					}
				}else{
					showtoast("Oops Network error!");
					progressBar1.setVisibility(View.GONE);
				}
			}
		});


	}

	/**
	 * Set the user informations to the adapter and listview.
	 * Also adds the block list to local database.
	 * 
	 */
	public void settingsearchadapter() {
		// An empty array only shows the no-user text; the adapter and local database stay as they
		// were.
		if(useridarray.length< 1){
			txtnouser.setVisibility(View.VISIBLE);
		}else{
			useridlist1 = new ArrayList<String>(Arrays.asList(useridarray));
			usernamelist1 = new ArrayList<String>(Arrays.asList(usernamearray));
			userphotolist1 = new ArrayList<String>(Arrays.asList(userphotoarray));
			blacklist.setVisibility(View.VISIBLE);
	        adapter = new ListBlock_Adapter(getApplicationContext(), useridlist1, usernamelist1, userphotolist1);
			blacklist.setAdapter(adapter);
			addlocalblocklist();
		}
		progressBar1.setVisibility(View.GONE);
	}


	/**
	 * Shows the toast messages just pass the string to be shown.
	 * 
	 * @param text
	 */
	public  void showtoast(String text){
		Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Add all the block users from server to local database or phone.
	 * 
	 */
	public void addlocalblocklist() {
		// Rows added here are marked with "123123", which getdatalocally uses to tell
		// server-loaded entries from others.
		db.open();
		for(int i=0;i<useridarray.length;i++){
			Cursor cr = db.getAlldatafromblockforuser(useridarray[i]);
			// Only ids with no local row are inserted, so reloading does not duplicate entries;
			// insert errors are skipped so one bad row does not stop the rest.
			if(cr.getCount() == 0){
				try{
				db.insertValuestoblocklist(usernamearray[i], useridarray[i], userphotoarray[i], "123123");
				}catch(Exception e ){
				}
			}
		}
		db.close();
	}
	/**
	 * Get the block list from the local database. If called from chat then only the entries not added from the server are shown,
	 * else all local entries are shown.
	 * If there is no data found then get data from server.
	 * @param From
	 */
	public void getdatalocally(String From){
		if(From.equalsIgnoreCase("Chat")){
			db.open();
			Cursor crblocklist = db.getAlldatafromblock();
			if(crblocklist.getCount() != 0){
				while(crblocklist.moveToNext()){
					// Column 3 holds the marker; rows marked "123123" came from the server and are
					// hidden on the chat path.
					if(!crblocklist.getString(3).equalsIgnoreCase("123123")){
						usernamelist1.add(crblocklist.getString(0));
						useridlist1.add(crblocklist.getString(1));
						userphotolist1.add(crblocklist.getString(2));
					}
				}
				if(useridlist1.size() == 0){
					txtnouser.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.GONE);	
				}else{
					txtnouser.setVisibility(View.GONE);
					adapter = new ListBlock_Adapter(getApplicationContext(), useridlist1, usernamelist1, userphotolist1);
					blacklist.setAdapter(adapter);
					blacklist.setVisibility(View.VISIBLE);
					progressBar1.setVisibility(View.GONE);
				}
			}
			db.close();
			Log.e(From, From);
		}else{
			Log.e(From, "Main");
			db.open();
			Cursor crblocklist = db.getAlldatafromblock();
			if(crblocklist.getCount() != 0){
				while(crblocklist.moveToNext()){
					
						usernamelist1.add(crblocklist.getString(0));
						useridlist1.add(crblocklist.getString(1));
						userphotolist1.add(crblocklist.getString(2));
				}
				adapter = new ListBlock_Adapter(getApplicationContext(), useridlist1, usernamelist1, userphotolist1);
				blacklist.setAdapter(adapter);
				blacklist.setVisibility(View.VISIBLE);
				progressBar1.setVisibility(View.GONE);
				if(Activity_Main.block_list != null ){
					// Matching counts are taken to mean the local list is current; otherwise the
					// server copy is fetched. A null block_list skips the server fetch entirely.
					if(Activity_Main.block_list.size() == crblocklist.getCount()){
						
					}else{
						getfriendsinfo();
					}
				}
			}else{
				// The server is asked only when nothing is stored locally and a connection is
				// reported.
				cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();
				if(isInternetPresent){
					txtinternet.setVisibility(View.GONE);
					getfriendsinfo();
				}else{
					txtinternet.setVisibility(View.VISIBLE);
				}
			}
			db.close();
		}
	}
}
