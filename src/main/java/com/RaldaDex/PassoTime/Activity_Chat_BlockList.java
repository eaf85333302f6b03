package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.ListsAdapters.ListBlock_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The class <code>Activity_Chat_BlockList</code> Handles the block users operations and actions. This class shows all the block users from local database to the logged in user of
 * application. The logged in user can also unblock the block user by clicking on the list items.
 */
@EActivity(R.layout.activity_blocklist)
public class Activity_Chat_BlockList extends Activity{
	@ViewById TextView textView1 ;
	@ViewById LinearLayout progress_layout;
	@ViewById ListView blacklist;
	@ViewById TextView txtnouser ;
	@ViewById TextView txtinternet ;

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
		// Unblocking here does not wait for Parse, so the progress layout is never shown.
		progress_layout.setVisibility(View.GONE);
		db = new Database_Adapter(this);
		// The lists are rebuilt on every call, including the reload from removeblock, so entries
		// are not appended twice.
		useridlist1 = new ArrayList<>();
		usernamelist1 = new ArrayList<>();
		userphotolist1 = new ArrayList<>();	
		getdatalocally();

		blacklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				// The id at position is read from useridlist1, which must stay in step with the
				// adapter's lists.
				removeblock(useridlist1.get(position));
				
			}
		});
	}

	

	/**
	 * Removes the block user from the local database and from Parse Chat_Blocked (as the chat's
	 * unblock does), tells the chat list, and reloads the list.
	 * 
	 */
	public void removeblock(String id) {
		db.open();
		boolean dl = db.unblockchatbyqb(id);
		Log.e("Delete :", dl+"");
		db.close();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Chat_Blocked");
		query.whereEqualTo("UserId", id);
		query.whereEqualTo("My_Id", Activity_Main.Passo_Userid);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					for (ParseObject obj : objects) {
						obj.put("status", false);
						obj.saveInBackground();
					}
				}
			}
		});
		Intent intent1 = new Intent(getApplicationContext(), Chat_Wall.Applynotifications.class);
		intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
		sendBroadcast(intent1);
		// Reloading the whole screen also sets a new click listener and adapter, replacing the old
		// ones.
		calledafterview();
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
	 * Get the data locally from block database.
	 * 
	 */
	public void getdatalocally(){
		db.open();
		Cursor crblocklist = db.getAlldatafromblockchat();
		// With no rows the list is hidden and the no-user text shown; an earlier adapter is left
		// in place but not visible.
		if(crblocklist.getCount() != 0){
			while(crblocklist.moveToNext()){
			
					usernamelist1.add(crblocklist.getString(0));
					useridlist1.add(crblocklist.getString(1));
					userphotolist1.add(crblocklist.getString(2));
			}
			adapter = new ListBlock_Adapter(getApplicationContext(), useridlist1, usernamelist1, userphotolist1);
			blacklist.setAdapter(adapter);
			blacklist.setVisibility(View.VISIBLE);
		}else{
			blacklist.setVisibility(View.GONE);
			txtnouser.setVisibility(View.VISIBLE);
		}
		db.close();
	}
}
