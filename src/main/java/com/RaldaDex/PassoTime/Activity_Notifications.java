/*
 * Shows the signed-in user's NotifyUser records from Parse as a list, first from a local database
 * copy and then refreshed from the server. The flow is getnotificationslocally, then
 * findnotification, then fetchusers and getuserinfo, then setnoticadapter. The parallel string
 * arrays carry each step's data, and index i in every array describes the same notification.
 * setnoticadapter copies those arrays into static lists for the adapter, binds the list and
 * rewrites the local table. Dialogs can mark every notification read (checkingallnoti, then
 * fetchnt) or delete them all (clscall), and tapping a row opens a screen chosen by its Regarding
 * text.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.ListsAdapters.ListNotification_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_notifications)
public class Activity_Notifications extends Activity {

	SharedPreferences preferences;
	String Passo_Userid = "";
	Database_Adapter db;
	ArrayList<String> photolist, messagelist, regarding_list ,userid_list,statusid_list,noticetime_list,check_list,notificationid_list;
	/**
	 * Static list copies of the arrays, built fresh in setnoticadapter; the adapter is given
	 * arr_check, so setting an entry and calling notifyDataSetChanged changes that row's displayed
	 * read state.
	 */
	static ArrayList<String> arr_regarding,arr_noticetime,arr_photo,arr_message,arr_check,arr_username,arr_profilepics,arr_userid;
	/**
	 * Parallel arrays: each index is one notification, and setnoticadapter, the click handler and
	 * addnotificationslocally all read the same index across them, so they must stay equal in
	 * length.
	 */
	String[] regarding,noticetime,photo,message,username,check,profilepics,statusid,userid,notificationid;
	ListNotification_Adapter adapter;
	@ViewById ListView notificationlist;
	@ViewById ProgressBar progressBar1;
	@ViewById LinearLayout prog,clearall,checkalllnt;
	AlertDialog alertDialog;
	List<ParseObject> ob;
	@ViewById TextView txtno;
	@ViewById TextView textView1;
	@ViewById ImageView imgclosenoti;
	@ViewById RelativeLayout up_b;
	@ViewById TextView txtinternet;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * limitvalues and skipvalues hold fetchnt's paging state; they persist between calls and
	 * nothing shown here resets them.
	 */
	int limit = 5,limitvalues = 1000,skipvalues = 0;
	/**
	 * Collects every NotifyUser object fetched by fetchnt across its pages; it is not cleared
	 * between runs.
	 */
	ArrayList<ParseObject> ALLobj =new ArrayList<ParseObject>();
	public static Activity noti_activity;
	@ViewById Button button1;
	int t = 0,lastposition = 0;
	ParseQuery<ParseUser> query;
	/**
	 * howmuch is the row limit for findnotification, 15 at first and grown by 10 on each
	 * load-more; a non-zero how2 replaces it. limit1 and skiplimit page the ParseUser query in
	 * getuserinfo.
	 */
	int howmuch = 15,how2=0,limit1=1000,skiplimit=0;
	ArrayList <ParseUser> ALLLUSERS = new ArrayList<ParseUser>();
	ArrayList <String> auserids;
	/**
	 * Set by Alert_box's yes button before checkingallnoti runs; fetchnt dismisses it on each of
	 * its ending paths.
	 */
	Progress_Dialog cpd;
	@Click(R.id.imgclosenoti)
	public void closeme(){
        // When Activity_Main.activity is null, the main screen is started first so that closing
        // this one does not leave the app with no screen; any exception from the check is ignored
        // and the activity still finishes.
        try {
            if (Activity_Main.activity==null){
                Intent i = new Intent(getApplicationContext(), Activity_Main_.class);
                startActivity(i);
            }
        }catch (Exception e){}
        finish();
	}
    @Override
    public void onBackPressed() {
        // Same main-screen relaunch as closeme, done before finishing.
        try {
            if (Activity_Main.activity==null){
                Intent i = new Intent(getApplicationContext(), Activity_Main_.class);
                startActivity(i);
            }
        }catch (Exception e){}
        finish();
        super.onBackPressed();
    }

	@Click(R.id.checkalllnt)
	public void chk(){
		// The confirmation is offered only when at least one notification is loaded; its yes
		// button leads to checkingallnoti.
		if(regarding!=null&&regarding.length>0) {
			Alert_box cpd = new Alert_box(Activity_Notifications.this, "Mark all as read?");
			cpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			cpd.show();
		}
	}
	public void checkingallnoti(){
		// Marks every row read on screen first, so the list updates at once while the server
		// update runs in the background.
		try{
			for(int i=0;i<arr_check.size();i++){
				arr_check.set(i,"Yes");
				adapter.notifyDataSetChanged();
			}
		}catch (Exception e){
			Log.e("Local error ",""+e);
		}

		// Stored in a field so fetchnt can change its limit and skip and run it again for the next
		// page.
		querynt = ParseQuery.getQuery("NotifyUser");
		querynt.whereEqualTo("CUserId", Passo_Userid);
		querynt.setLimit(limitvalues);
		querynt.setSkip(skipvalues);
		fetchnt();
	}
	ParseQuery<ParseObject> querynt;
	/**
	 * Pages recursively. When a page returns exactly limitvalues rows, skip becomes the old limit,
	 * the limit grows by 1000, and the query runs again. For example, limit 1000 and skip 0
	 * returning 1000 rows leads to limit 2000 and skip 1000. A shorter page ends the paging, and
	 * every collected object whose CUserId matches, ignoring case, is then saved with Checked set
	 * to "Yes".
	 */
	public void fetchnt(){
		querynt.findInBackground(new FindCallback<ParseObject>() {
			public void done(final List<ParseObject> status, ParseException e) {
				if (e == null) {
					if (status!=null) {
						for (ParseObject p:status){
							ALLobj.add(p);
						}
						if (status.size()==limitvalues){
							skipvalues = limitvalues;
							limitvalues +=1000;
							querynt.setLimit(limitvalues);
							querynt.setSkip(skipvalues);
							fetchnt();
						} else {
							for (ParseObject obs : ALLobj){
								if(obs.getString("CUserId").equalsIgnoreCase(Passo_Userid)){
									obs.put("Checked","Yes");
									obs.saveEventually();
								}
							}
							// Every ending path dismisses cpd, so cpd must already be shown before
							// fetchnt is called.
							cpd.dismiss();
						}
					}
					else {
						Log.e("Update error ","null values in list ");
						cpd.dismiss();
					}
				}
				else {
					Log.e("Update error ", "" + e);
					cpd.dismiss();
				}
			}
		});
	}
@Click(R.id.loadmo)
	public void loadmo(){
	// Grows the server limit by 10 (15 becomes 25) and remembers the last shown index, so the
	// refreshed list can scroll back to where the user was; the exception is swallowed when
	// nothing is shown yet.
	t=statusid.length;
	howmuch+=10;
	try{
		lastposition = arr_regarding.size()-1;
	}catch (Exception e){}
	findnotification();
}
    @Click(R.id.up_b)
    public void callhome(){
        // Returns to the main screen with a slide animation if it is not running; otherwise just
        // closes this screen.
        if (Activity_Main.activity==null){
            Intent i = new Intent(getApplicationContext(), Activity_Main_.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }else {
            finish();
        }

    }
	@AfterViews
	public void calledafterview(){
		// Runs after the annotated views are injected, so every @ViewById field is usable here;
		// noti_activity gives other classes a static handle to this screen.
		noti_activity=this;
		db = new Database_Adapter(Activity_Notifications.this);
		alertDialog = new AlertDialog.Builder(Activity_Notifications.this).create();
		preferences = PreferenceManager.getDefaultSharedPreferences(Activity_Notifications.this);
		Passo_Userid = preferences.getString("UserId", "");
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		prog.setVisibility(View.VISIBLE);
		messagelist =new ArrayList<String>();
		photolist = new ArrayList<String>();
        try {
            // Resets the main screen's unread counter and hides its badge; failures are ignored,
            // for example when that screen's static view is null.
            Activity_Main.wall_nt="0";
            Activity_Main.txtnotification.setVisibility(View.GONE);
        }catch (Exception e){}
		// Notifications load only when online; offline, only the no-internet text appears and the
		// prog layout stays visible.
		if (isInternetPresent) {
			txtinternet.setVisibility(View.GONE);
			getnotificationslocally();
		}
		else{

			txtinternet.setVisibility(View.VISIBLE);
		}


	}
	@Click(R.id.clearall)
	public void clearall() {
		// The clear-all prompt appears only when there is at least one notification.
		if(regarding!=null&&regarding.length>0) {
			Simple_Alert_Dialog cpd = new Simple_Alert_Dialog(Activity_Notifications.this, "Notification", "", "Do you want to clear all the notifications?", "", "", "");
			cpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			cpd.show();
		}

	}
	public void clscall(){
		prog.setVisibility(View.VISIBLE);
		clearlist = new ArrayList<String>();
		clearlist.add(Passo_Userid);
		// Fetches up to 1000 of the user's notifications, deletes them in one batch call and also
		// queues each for deletion, then empties the list and hides the load-more button.
		ParseQuery<ParseObject> query =ParseQuery.getQuery("NotifyUser");
		query.whereEqualTo("CUserId", Passo_Userid);
		query.setLimit(1000);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> countries, ParseException e) {
				if (e == null) {
					try {
						ParseObject.deleteAll(countries);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					for(ParseObject p:countries){
						p.deleteEventually();
					}
					button1.setVisibility(View.GONE);
					showtoast("Notification cleared.");
					notificationlist.setAdapter(null);
					prog.setVisibility(View.GONE);
				}else{
					prog.setVisibility(View.GONE);
				}
			}
		});
	}
ArrayList<String> clearlist;
public void findnotification()
{
	// All lists are recreated on every call, so each server result fully replaces the previous one
	// rather than being appended to it.
	messagelist =new ArrayList<String>();
	photolist = new ArrayList<String>();
	notificationid_list = new ArrayList<String>();
	userid_list = new ArrayList<String>();
	regarding_list = new ArrayList<String>();
	statusid_list = new ArrayList<String>();
	noticetime_list = new ArrayList<String>();
	check_list = new ArrayList<String>();
		// query the current user's notifications, newest first, skipping duplicate object ids
	   ParseQuery<ParseObject> query = ParseQuery.getQuery("NotifyUser");
	query.whereEqualTo("CUserId", Passo_Userid);
	if(how2==0){
		query.setLimit(howmuch);

	}else {
		// A non-zero how2 also overwrites howmuch, so later load-more steps grow from that value.
		query.setLimit(howmuch=how2);
	}

	query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
		     @Override
		     public void done(List<ParseObject> notislist, ParseException e) {
		       if (e == null) {
		    	   if(notislist!=null){
				    	txtno.setVisibility(View.GONE);
		   	   		 for (ParseObject nobObject : notislist)
		    		 {
		   	   			// The first object always takes the else branch because the id list is
		   	   			// still empty; later ones are added only if their objectId is not already
		   	   			// present. Both branches store the same fields, with a missing Checked,
		   	   			// Photo or Message stored as "".
		   	   			if(notificationid_list!=null&&notificationid_list.size()!=0) {
							if (!notificationid_list.contains(nobObject.getObjectId())) {
								notificationid_list.add(nobObject.getObjectId());
								userid_list.add(nobObject.getString("UserId"));
								statusid_list.add(nobObject.getString("StatusId"));
								regarding_list.add(nobObject.getString("Regarding"));
								// The creation Date is kept as its toString text, which is what
								// the list and the local table store.
								noticetime_list.add("" + nobObject.getCreatedAt());
								if (nobObject.getString("Checked") == null) {
									check_list.add("");
								} else {
									check_list.add(nobObject.getString("Checked"));
								}
								if (nobObject.getString("Photo") != null) {
									photolist.add("" + nobObject.getString("Photo"));
								} else {
									photolist.add("");
								}
								if (nobObject.getString("Message") != null) {
									messagelist.add(nobObject.getString("Message"));
								} else {
									messagelist.add("");
								}

							}
						}else {
								notificationid_list.add(nobObject.getObjectId());
								userid_list.add(nobObject.getString("UserId"));
								statusid_list.add(nobObject.getString("StatusId"));
								regarding_list.add(nobObject.getString("Regarding"));
								noticetime_list.add("" + nobObject.getCreatedAt());
								if (nobObject.getString("Checked") == null) {
									check_list.add("");
								} else {
									check_list.add(nobObject.getString("Checked"));
								}
								if (nobObject.getString("Photo") != null) {
									photolist.add("" + nobObject.getString("Photo"));
								} else {
									photolist.add("");
								}
								if (nobObject.getString("Message") != null) {
									messagelist.add(nobObject.getString("Message"));
								} else {
									messagelist.add("");
								}

							}
		   	   		 }
						// Overwrites the arrays loaded from the local table, so the cached display
						// is replaced by server data once the user lookup finishes.
						notificationid = notificationid_list.toArray(new String[notificationid_list.size()]);
						userid = userid_list.toArray(new String[userid_list.size()]);
						regarding = regarding_list.toArray(new String[regarding_list.size()]);
						statusid = statusid_list.toArray(new String[statusid_list.size()]);
						noticetime = noticetime_list.toArray(new String[noticetime_list.size()]);
						check = check_list.toArray(new String[check_list.size()]);
						photo = photolist.toArray(new String[photolist.size()]);
						message = messagelist.toArray(new String[messagelist.size()]);
					// Called only after userid is set, because fetchusers sizes its arrays from
					// it.
					fetchusers();
				}
		    	else{
		    		// A null result list or a query error shows the no-notifications text and
		    		// stops the spinner; the arrays keep whatever was loaded before.
		    		txtno.setVisibility(View.VISIBLE);
		    		progressBar1.setVisibility(View.GONE);
		    	}

		       } else {
		           // Something went wrong.
		    	   	txtno.setVisibility(View.VISIBLE);
		    	   	progressBar1.setVisibility(View.GONE);

		       }
		     }
	});
}

	public void fetchusers(){
		// Connectivity is checked again because this runs after an asynchronous query that can
		// finish after the network is lost.
		isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent){
			txtinternet.setVisibility(View.GONE);
           // Sized to match userid; entries stay null for any id with no matching user.
           username = new String[userid.length];
          profilepics= new String[userid.length];
			auserids= new ArrayList<String>();
			// Removes repeated sender ids for the query: userid {a, b, a} gives auserids {a, b}.
			for (int i=0;i<userid.length;i++){
				if(!auserids.contains(userid[i])) {
					auserids.add(userid[i]);
				}
			}
            query = ParseUser.getQuery();
			query.setLimit(limit1);
			query.setSkip(skiplimit);
			query.whereContainedIn("username",auserids);
			getuserinfo();
		}
		else {
			txtinternet.setVisibility(View.VISIBLE);
			progressBar1.setVisibility(View.GONE);
		}
	}
	/**
	 * Runs again until ALLLUSERS holds at least as many users as there are distinct ids in
	 * auserids, or until a page comes back shorter than limit1. ALLLUSERS is never cleared here, so it accumulates across pages and across calls.
	 * Each match fills username and profilepics at every index i where userid[i] equals the
	 * username, ignoring case. A missing ProfilePicture becomes "".
	 */
	public void getuserinfo(){
		query.findInBackground(new FindCallback<ParseUser>() {
			@Override
			public void done(List<ParseUser> currentdatalist, ParseException ex) {
				if(ex==null){
					ALLLUSERS.addAll(currentdatalist);
					if (ALLLUSERS.size()>=auserids.size() || currentdatalist.size()<limit1){
						for(ParseObject cuser:ALLLUSERS){
							for(int i=0;i<userid.length;i++){
								if(userid[i].equalsIgnoreCase(cuser.getString("username"))){
									username[i]=cuser.getString("Name");
									if(cuser.getParseFile("ProfilePicture")!=null){
										profilepics[i]= cuser.getParseFile("ProfilePicture").getUrl();
									}
									else{
										profilepics[i]= "";
									}
								}
							}
						}
						setnoticadapter();
					}
					else{
						// Next page: with limit1 at 1000 and skip 0, the query becomes limit 2000
						// and skip 1000.
						skiplimit=limit1;
						limit1+=1000;
						query = ParseUser.getQuery();
						query.setLimit(limit1);
						query.whereContainedIn("username",auserids);
						query.setSkip(skiplimit);
						getuserinfo();
					}
				}
				else {
					// A failed page shows a toast and stops the spinner; the list is not rebuilt.
					showtoast("Oops Network error!"+ex);
					progressBar1.setVisibility(View.GONE);

				}
			}
		});
	}
	/**
	 * Called twice per load, once with cached rows and once with server rows. It copies the arrays
	 * into new static lists, so changing arr_check later does not change check. It then binds the
	 * adapter, restores the scroll position and saves the arrays to the local table.
	 */
	public void setnoticadapter() {
		try {
			prog.setVisibility(View.GONE);
			arr_regarding = new ArrayList<String>(Arrays.asList(regarding));
			arr_noticetime = new ArrayList<String>(Arrays.asList(noticetime));
			arr_check = new ArrayList<String>(Arrays.asList(check));
			arr_username = new ArrayList<String>(Arrays.asList(username));
			arr_profilepics = new ArrayList<String>(Arrays.asList(profilepics));
			arr_photo = new ArrayList<String>(Arrays.asList(photo));
			arr_message= new ArrayList<String>(Arrays.asList(message));
			arr_userid = new ArrayList<String>(Arrays.asList(userid));
			progressBar1.setVisibility(View.GONE);
			adapter = new ListNotification_Adapter(
					getApplicationContext(), arr_regarding, arr_noticetime,
					arr_check,arr_username,arr_profilepics, arr_photo,arr_message);
			notificationlist.setAdapter(adapter);
			notificationlist.setVisibility(View.VISIBLE);
			try {
				// Posted so that setSelection runs after the list has laid out its new adapter;
				// called directly, it may act before the rows exist.
				notificationlist.post(new Runnable() {
					@Override
					public void run() {
						notificationlist.setSelection(lastposition);
					}
				});
				Log.e("Last position",""+lastposition);
			} catch (Exception e) {
			}
			addnotificationslocally(regarding, noticetime, check, username, profilepics, photo, message, userid, statusid, notificationid);
			// The load-more, mark-all and clear-all controls are shown only when there is at least
			// one status id.
			if (statusid!= null && statusid.length != 0) {
				button1.setVisibility(View.VISIBLE);
				checkalllnt.setVisibility(View.VISIBLE);
				clearall.setVisibility(View.VISIBLE);
			} else {
				showtoast("No notification");
				button1.setVisibility(View.GONE);
				checkalllnt.setVisibility(View.GONE);
				clearall.setVisibility(View.GONE);
			}
			notificationlist
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							try {
								// The match on Regarding picks the target screen. "Following"
								// opens the sender's posts with the sender id under MAA and closes
								// this screen.
								if(regarding[position].equalsIgnoreCase("Following")){
									 Bundle b = new Bundle();
									b.putString("MAA", userid[position]);
									Intent i = new Intent(getApplicationContext(), Activity_MyPost_.class);
                                    i.putExtras(b);
									startActivity(i);
									inserttonotify(position);
                                    finish();
								}
								else if(regarding[position].contains("Admin posted")||regarding[position].contains("following your page")){
								 Intent i = new Intent(getApplicationContext(), Activity_Page_.class);
									startActivity(i);
									finish();
									arr_check.set(position, "Yes");
									inserttonotify(position);
									adapter.notifyDataSetChanged();
								}
								else if(regarding[position].startsWith("Created page")||regarding[position].startsWith("Page")) {
									// regarding holds "...#<page id>#<page name>"
									try{
										// For example, "Page#42#Books" splits into temp[1] "42"
										// and temp[2] "Books"; text with fewer than three parts
										// throws, and the empty catch leaves the tap doing
										// nothing.
										String[] temp = regarding[position].split("#");
										Bundle b = new Bundle();
										b.putString("ID", temp[1]);
										b.putString("name", temp[2]);
										b.putInt("which", 1);
										Intent i = new Intent(getApplicationContext(), Activity_Display_Page_Content_.class);
										i.putExtras(b);
										startActivity(i);
										arr_check.set(position, "Yes");
										inserttonotify(position);
										adapter.notifyDataSetChanged();
									}catch (Exception e){}

								}else{
									// Any other text opens the status detail. It passes the status
									// id, sender details and the comment and photo text at this
									// index, and marks the row read locally and on the server.
									Bundle b = new Bundle();
									b.putString("StatusId", statusid[position]);
									b.putString("Profilepic", arr_profilepics.get(position));
									b.putString("Name", arr_username.get(position));
									b.putString("Pro", arr_profilepics.get(position));
									b.putString("userid",arr_userid.get(position));
									b.putString("regarding",regarding[position]);
									b.putString("CommentMessage", message[position]);
									b.putString("PhotoMessage", photo[position]);
									Intent i = new Intent(getApplicationContext(), Detail_Status_.class);
									i.putExtras(b);
									startActivity(i);
									arr_check.set(position, "Yes");
									inserttonotify(position);
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}

						}
					});
		} catch (Exception e) {
			showtoast("Try "+e);
		}
	}

	/**
	 * Finds the NotifyUser object with this position's objectId and saves Checked as "Yes". The
	 * nested loops save once per pair of list entries, so a single match yields one save.
	 */
	public void inserttonotify(int pos){
		ParseQuery<ParseObject> query =ParseQuery.getQuery("NotifyUser");
		query.whereEqualTo("objectId", notificationid[pos]);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> postdataList, ParseException e) {
				if (e == null) {
					{

						for(int i=0;i<postdataList.size();i++)
						{
							for(ParseObject noti : postdataList){
								noti.put("Checked", "Yes");
								noti.saveInBackground();
							}
						}

					}
				}
			}
		});

	}
	public void showtoast(String text){
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	public void addnotificationslocally(String[] arr_regarding, String[] arr_noticetime, String[] arr_check, String[] arr_username, String[] arr_profilepics, String[] arr_photo, String[] arr_message, String[] useid, String[] statusid, String[] notificationid) {
		// Replaces the cached rows: deleteolder runs only when the table already has rows, and
		// then one row is inserted per notification id. Every array must be at least as long as
		// notificationid.
		db.open();
		Cursor cr = db.getAllnotifications();
		if(cr.getCount()!=0){
			db.deleteolder();
		}

		for(int i=0;i<notificationid.length;i++)
		{
		// The insert argument order sets the column layout that getnotificationslocally reads back
		// by index.
		db.insertvaluestonotifications(statusid[i],useid[i],arr_username[i],arr_profilepics[i],arr_message[i],arr_photo[i],arr_noticetime[i],arr_check[i],arr_regarding[i],notificationid[i]);
		}
		db.close();
	}
	public void getnotificationslocally(){
		db.open();
try {
	// Column indices follow the insert order: 0 status id, 1 user id, 2 name, 3 picture, 4
	// message, 5 photo, 6 time, 7 checked, 8 regarding, 9 notification id.
	Cursor crnotify = db.getAllnotifications();
	if (crnotify.getCount() != 0) {
		notificationid = new String[crnotify.getCount()];
		userid = new String[crnotify.getCount()];
		regarding = new String[crnotify.getCount()];
		statusid = new String[crnotify.getCount()];
		noticetime = new String[crnotify.getCount()];
		check = new String[crnotify.getCount()];
		username = new String[crnotify.getCount()];
		profilepics= new String[crnotify.getCount()];
		message =new String[crnotify.getCount()];
		photo =new String[crnotify.getCount()];
		int k = 0;
		while (crnotify.moveToNext()) {
			notificationid[k]=crnotify.getString(9);
			userid[k] = crnotify.getString(1);
			regarding[k] = crnotify.getString(8);
			statusid[k] = crnotify.getString(0);
			noticetime[k] = crnotify.getString(6);
			check[k] = crnotify.getString(7);
			username[k] = crnotify.getString(2);
			profilepics[k] = crnotify.getString(3);
			message[k] = crnotify.getString(4);
			photo[k] = crnotify.getString(5);
			k++;
		}
		// Cached rows are shown first, and then the server query always runs, whether or not the
		// cache was empty.
		setnoticadapter();
		findnotification();
	}
	else{
		findnotification();
	}
}catch (Exception e){
	Log.e("SQL ",""+e);
}
	}
    /**
     * Confirmation dialog for marking all read. Yes shows a Progress_Dialog in the activity's cpd
     * field, which is separate from the local cpd in chk, and then starts checkingallnoti. Either
     * button closes the dialog.
     */
    public class Alert_box extends Dialog implements
            android.view.View.OnClickListener {
        public Button yes, no;
        TextView txtmsg;
        String statement = "";

        public Alert_box(Activity context, String text) {
            super(context);
            statement = text;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.passotime_alert);
            txtmsg = (TextView) findViewById(R.id.textView1);
            txtmsg.setText(statement);
            yes = (Button) findViewById(R.id.button1);
            no = (Button) findViewById(R.id.button2);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.button1:
				{
					cpd = new Progress_Dialog(Activity_Notifications.this,"");
					cpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					cpd.show();
					checkingallnoti();
				}
                    break;
                case R.id.button2:
                    dismiss();
                    break;

            }
            dismiss();
        }
    }
	/**
	 * Untitled, transparent loading dialog whose text label is hidden, so only the layout's
	 * progress indicator shows; fetchnt dismisses it.
	 */
	public class Progress_Dialog extends Dialog  {


		public Progress_Dialog(Activity context, String text) {
			super(context);


		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.custom_progress_dialog);
			LinearLayout pro = (LinearLayout) findViewById(R.id.linear1);
			pro.setBackgroundColor(Color.TRANSPARENT);
			TextView txt=(TextView)findViewById(R.id.textView1);
			txt.setVisibility(View.GONE);
		}
	}
}
