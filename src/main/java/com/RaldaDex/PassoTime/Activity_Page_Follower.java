/*
 * Shows the users whose usernames arrive in the "Followers" intent extra. It fetches them from
 * Parse in pages and lists them through an inner ArrayAdapter. onCreate reads the signed-in
 * username and the extras, then find_all_users_data builds the query, and get_data_in_bg pages
 * through results, filling six parallel lists that hold one user per index. Tapping a row's add
 * area opens Custom_Alert, whose making_friends appends that user to the signed-in user's
 * FollowerList, stores a local row and marks the list entry "Yes", so the lists must stay equal in
 * length and order.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_follower_list)
public class Activity_Page_Follower extends Activity {

	@ViewById
	LinearLayout progresslayout;
	
	@ViewById
	ListView listView1;
	@ViewById
	TextView textView1,txtinternet,txtnofrnds;

	/**
	 * These six lists are parallel: index i in each describes the same user, and the adapter reads
	 * them by row position.
	 */
	ArrayList<String> friend_name;
	ArrayList<String> friend_user_id;
	ArrayList<String> friend_photo;
	ArrayList<String> friend_friends;
	ArrayList<String> friend_location;
	ArrayList<String> friend_profession;
	
	/**
	 * Passo_Userid is the signed-in username from shared preferences, or "" when none is stored.
	 */
	String Passo_Userid,ID;
	/**
	 * Page size and offset for the user query; skip grows by limit for each extra page requested.
	 */
	int limit=1000,skip=0;
	Activity mani;

	/**
	 * Static progress dialog created in making_friends and dismissed on each of its result paths.
	 */
	public static Custom_Alert.Progress_Dialog cpds;
	SharedPreferences preferences;
	ConnectionDetector cd;
	boolean isInternetPresent = false;
	
	/**
	 * Runs once the injected views are bound, so progresslayout and the text views are non-null
	 * here; it takes no Bundle and is not the lifecycle onCreate.
	 */
	@AfterViews
	public void onCreate() {
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Userid = preferences.getString("UserId", "");
		mani = this;
		
		Bundle b=getIntent().getExtras();
		
		// Without extras there is nothing to list, so the activity closes at once.
		if(b!=null){
			ID=b.getString("ID");		
		following_users = b.getStringArrayList("Followers");
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// When offline only txtinternet is shown and no query is made.
		if (isInternetPresent) {
			progresslayout.setVisibility(View.VISIBLE);
			txtinternet.setVisibility(View.GONE);
		find_all_users_data();
		}
		else {
			txtinternet.setVisibility(View.VISIBLE);
			progresslayout.setVisibility(View.GONE);
		}
		}else finish();
	}

	ParseQuery<ParseUser> friends_query;
	List<ParseUser> all_user_of_list = new ArrayList<ParseUser>();
	ArrayList<String> following_users;

	/**
	 * Resets the six lists on each call so a reload does not append to old rows.
	 */
	public void find_all_users_data() {

		friend_user_id = new ArrayList<String>();
		friend_name = new ArrayList<String>();	
		friend_friends = new ArrayList<String>();
		friend_photo = new ArrayList<String>();
		friend_location = new ArrayList<String>();
		friend_profession = new ArrayList<String>();
	
		// An empty follower list closes the activity instead of sending a query with no usernames.
		if(following_users.size()>0){
		friends_query = ParseUser.getQuery();
		friends_query.whereContainedIn("username", following_users);
		friends_query.setLimit(limit);
		friends_query.setSkip(skip);
		// A fixed sort order keeps rows from shifting between pages fetched with setSkip.
		friends_query.orderByAscending("Name");
		get_data_in_bg();	
		}else{
			runOnUiThread(new Runnable() {
				
			@Override
			public void run() {
			finish();
			}
				});
		}
	}
	
	/**
	 * Runs the query asynchronously and calls itself again for each further page, collecting rows
	 * in all_user_of_list.
	 */
	public void get_data_in_bg(){
		friends_query.findInBackground(new FindCallback<ParseUser>() {
			
			@Override
			public void done(final List<ParseUser> userList, ParseException e) {
				if (e == null) {
					// A null or empty page logs an error and shows the retry toast, and no list is
					// built.
					if (userList != null && userList.size() > 0) {
						
                       all_user_of_list.addAll(userList);
                       
                       // Build the list once every followed user has been fetched, or the server has no more rows
                       if(all_user_of_list.size()==following_users.size() || userList.size() < limit){
                    	   									
							// Example: with 2500 followed usernames and limit 1000, pages of 1000
							// and 1000 are fetched, then 500 (< limit) triggers this loop over all
							// 2500.
							for (ParseUser user_of : all_user_of_list) {
								
							    	friend_user_id.add(user_of.getString("username"));
								    friend_name.add(user_of.getString("Name"));
									// A user without a ProfilePicture file gets a null entry, which
									// Picasso shows as the placeholder.
									friend_photo.add(user_of.getParseFile("ProfilePicture") != null ? user_of.getParseFile("ProfilePicture").getUrl() : null);
									// Each user costs one local database lookup through
									// checkinfriendlist.
									if (checkinfriendlist(user_of.getString("username"))) {
										friend_friends.add("Yes");
									}else friend_friends.add("No");
									
									// Missing or empty values become "" so every list gets one
									// entry per user.
									if (user_of.getString("Location")!=null && !user_of.getString("Location").equalsIgnoreCase("")) {
								 friend_location.add(user_of.getString("Location"));	
									}else friend_location.add("");
								    
									if (user_of.getString("Job")!=null && !user_of.getString("Job").equalsIgnoreCase("")) {
								 friend_profession.add(user_of.getString("Job"));	
									}else friend_profession.add("");
							}
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									textView1.setText("Follower - "+friend_user_id.size());
									
									// The adapter keeps these same list objects, so later set()
									// calls on friend_friends plus notifyDataSetChanged redraw the
									// rows.
									adapter=new DisplayList_Adapter(getApplicationContext(), friend_name, friend_user_id, friend_friends, friend_photo, friend_location, friend_profession);
						    		listView1.setAdapter(adapter);
									listView1.setVisibility(View.VISIBLE);
									progresslayout.setVisibility(View.GONE);
								}
							});
								                      			                           					
                       }else{
                    	   // Fetch the next page of users, after the rows already fetched. Rows
                    	   // from every page add to all_user_of_list until its size equals
                    	   // following_users.
                    	   skip+=limit;
                    	   friends_query.setLimit(limit);
                   		   friends_query.setSkip(skip);
                   		   get_data_in_bg();
                       }
					} else {
						Log.e("error 3", "" + e);
						showtoast("try after sometimes!");
					}
				} else {
					Log.e("error 2", "" + e);
					showtoast("try after sometimes!");
				}
			}
		});
	
	}
	
	// True if the user is stored in the local friend list
	public boolean checkinfriendlist(String userid) {
		// Any matching row counts as a friend; an exception from getCount is ignored and leaves
		// the answer false.
		boolean ans = false;

		Database_Adapter db = new Database_Adapter(getApplicationContext());
		db.open();
		Cursor cu = db.getUserdata(userid);
		if (cu != null && !cu.isClosed()) {
			try {
				if (cu.getCount() != 0){
					ans = true;
				}
			} catch (Exception e) {
				
			}
			// The cursor is closed before the database so it is not read after its source closes.
			cu.close();
		}
		db.close();
		
		return ans;
	}
	
	/**
	 * Posts the toast to the UI thread so background callbacks can call it.
	 */
	public void showtoast(final String msg){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Toast.makeText(getApplicationContext(), msg, 500).show();
			}
		});
	}
	
	/**
	 * Row adapter over the parallel lists; rows are recycled through ViewHolder tags.
	 */
	@SuppressLint("ViewHolder")
	public class DisplayList_Adapter extends ArrayAdapter<String> {

		Context mContext;
		LayoutInflater mLayoutInfalter;
		ArrayList<String> name;
		ArrayList<String> number;
		ArrayList<String> photo;
		ArrayList<String> friends;
		ArrayList<String> location;
		ArrayList<String> profession;
		ViewHolder holder = null;

		public DisplayList_Adapter(Context c, ArrayList<String> name,
				ArrayList<String> number, ArrayList<String> friends,
				ArrayList<String> photo,ArrayList<String> location,ArrayList<String> profession) {

			// Passing name as the backing list makes the row count follow friend_name's size.
			super(c, R.layout.friends_items, name);

			this.mContext = c;
			this.name = name;
			this.number = number;
			this.photo = photo;
			this.friends = friends;
			this.location = location;
			this.profession = profession;

			mLayoutInfalter = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh holder is made each call but is replaced by the tagged one when convertView
			// is recycled.
			holder = new ViewHolder();

			if (convertView == null) {

				convertView = mLayoutInfalter.inflate(R.layout.friends_items,
						null);
                    
				holder._txtuserName = (github.ankushsachdeva.emojicon.EmojiconTextView) convertView
						.findViewById(R.id.txtusername);
				holder._imgpro = (CircleImageView) convertView
						.findViewById(R.id.imgprofile);
				holder._addlayout = (LinearLayout) convertView
						.findViewById(R.id.addlayout);
				holder._txtlocation = (TextView) convertView
						.findViewById(R.id.textView3);
				holder._txtprofession = (TextView) convertView
						.findViewById(R.id.textView2);
				holder._ic_add = (ImageView) convertView.findViewById(R.id.imgadd);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Picasso.with(mContext).load(photo.get(position)).placeholder(R.drawable.userfoto).into(holder._imgpro);

			holder._txtuserName.setText(name.get(position));
		    holder._txtprofession.setText(profession.get(position));
		    holder._txtprofession.setVisibility(View.VISIBLE);
		    
		    holder._txtlocation.setText(location.get(position));
		    holder._txtlocation.setVisibility(View.VISIBLE);
		    
		    
		    // Three states: an existing friend shows the unfriend icon; the signed-in user's own
		    // row (case-insensitive username match) hides the add area; anyone else shows the add
		    // icon.
		    if (friends.get(position).equalsIgnoreCase("Yes")) {
				holder._addlayout.setVisibility(View.VISIBLE);
				holder._ic_add.setImageResource(R.drawable.unfriend);
			}else {
				if (number.get(position).equalsIgnoreCase(Passo_Userid)) {
					holder._addlayout.setVisibility(View.GONE);
				}else {
					holder._addlayout.setVisibility(View.VISIBLE);
					holder._ic_add.setImageResource(R.drawable.friendddd);
				}
			}
			
			
			holder._ic_add.setTag(holder);
			holder._addlayout.setTag(holder);
			
			// Listeners are recreated on every bind and capture this call's final position, so a
			// recycled view acts on its current row.
			holder._addlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (friends.get(position).equalsIgnoreCase("Yes")) {
					    Toast.makeText(mContext,"User can be removed only from following list", Toast.LENGTH_SHORT).show();
					}else {
						// The dialog receives the row's username, which making_friends later uses
						// with indexOf to find the same row.
						Custom_Alert cal=new Custom_Alert(mani, number.get(position), "Do you want to add "+ name.get(position).trim() +" in your following list?");
						cal.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						cal.show();	
					}
				}
			});
			
		   holder._txtuserName.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Bundle b=new Bundle();
						b.putString("MAA", number.get(position));
						Intent ii=new Intent(mContext,Activity_MyPost_.class);
						// mContext is the application context passed in by get_data_in_bg, and
						// starting an activity from a non-activity context needs
						// FLAG_ACTIVITY_NEW_TASK.
						ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ii.putExtras(b);
						mContext.startActivity(ii);
						mani.finish();
						
					}
				});
			
			return convertView;
		}

		public class ViewHolder {
			EmojiconTextView _txtuserName;
			CircleImageView _imgpro;
			LinearLayout _addlayout;
			ImageView _ic_add;
			TextView  _txtlocation,_txtprofession;
		}

	}

	DisplayList_Adapter adapter;
	
	/**
	 * Yes/No confirmation dialog; Yes starts making_friends for the stored username.
	 */
	public class Custom_Alert extends Dialog implements
	android.view.View.OnClickListener {

Activity context;
public Button yes, no;
TextView txtmsg;
String userid;
Database_Adapter db;
String statement;

public Custom_Alert(Activity a, String userid, String statement) {
super(a);
this.context = a;
this.userid = userid;
this.statement = statement;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

requestWindowFeature(Window.FEATURE_NO_TITLE);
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

// Both buttons reach the dismiss after the switch; Yes first starts the background follow request.
switch (v.getId()) {
case R.id.button1: {
	making_friends(userid);
break;
}
case R.id.button2: {
dismiss();
break;
}
default:
break;
}
dismiss();
}


/**
 * Shows the progress dialog, loads the signed-in user's record by username, checks whether userid
 * is already followed, then saves the updated FollowerList and mirrors it locally.
 */
public void making_friends(final String userid) {
	cpds = new Progress_Dialog(mani);
	cpds.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	cpds.show();
db = new Database_Adapter(context);

ParseQuery<ParseUser> pq = ParseUser.getQuery();
pq.whereEqualTo("username", Passo_Userid);
pq.findInBackground(new FindCallback<ParseUser>() {
@Override
public void done(List<ParseUser> userlist, ParseException e) {
if (e == null) {
if (userlist.size() != 0) {

for (final ParseUser user : userlist) {
	boolean ans= false;
	
 if(user.getString("username").equalsIgnoreCase(Passo_Userid))
 {
	 List<String> follow=user.getList("FollowerList");
	 if(follow!=null)
	 {
		 // The in-memory Activity_Main.friend_list is checked first; when it is null the server's
		 // FollowerList decides.
		 if(Activity_Main.friend_list != null) {
		 if(Activity_Main.friend_list.contains(userid)){
			 ans = false;
			 showtoast("You are already following");
		 }else ans=true;
		
	 }else{
		 if (user.getList("FollowerList").contains(userid)) {
			 ans = false;
			 showtoast("You are already following");
			}else ans=true;
	 }
	 
	 
	 }else ans=true;
	 
	 if(ans)
	 {
	 // add appends userid to the array field in memory; saveInBackground then writes it to Parse.
	 user.add("FollowerList", userid);
	 user.saveInBackground(new SaveCallback() {
		
		@Override
		public void done(ParseException e) {
	        if(e==null)
	        {
	        	db.open();
        		// Row data is looked up by the username's index in friend_user_id; a null photo
        		// URL is stored as "".
        		db.insertValuestofriendlist(friend_name.get(friend_user_id.indexOf(userid)), userid, friend_photo.get(friend_user_id.indexOf(userid)) != null ? friend_photo.get(friend_user_id.indexOf(userid)) : "", "123123", "Yes", "", friend_location.get(friend_user_id.indexOf(userid)), friend_profession.get(friend_user_id.indexOf(userid)));
        		
        		// Created here if absent so later already-following checks can use it.
        		if(Activity_Main.friend_list == null){
        			Activity_Main.friend_list = new ArrayList<String>();
        		}
        		
        		Activity_Main.friend_list.add(userid);
        		
    		Toast.makeText(context, "You started following "+friend_name.get(friend_user_id.indexOf(userid)), Toast.LENGTH_SHORT).show();
    		 mani.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Marking the row "Yes" switches its icon to unfriend on the next redraw.
					friend_friends.set(friend_user_id.indexOf(userid), "Yes");
					adapter.notifyDataSetChanged();
				}
			});
    		cpds.dismiss();
	        }else{
	        	cpds.dismiss();
	        	showtoast("try after sometime!");
	        	 Log.e("Error to follow ", ""+e);
	        }
	        
	        
		}
	});
	 }else {
		 // Already followed: nothing is saved, but the row is still marked as followed.
		 cpds.dismiss();
		 mani.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					friend_friends.set(friend_user_id.indexOf(userid), "Yes");
					adapter.notifyDataSetChanged();
				}
			});
	 }
 }
}
} else {
// No record matched the signed-in username, so the request ends with the retry toast.
cpds.dismiss();
showtoast("try after sometime!");
}
} else {
cpds.dismiss();
showtoast("try after sometime!");
}
}
});
}

/**
 * Untitled dialog showing the activity_recharge layout as a busy indicator.
 */
public class Progress_Dialog extends Dialog {

	public Progress_Dialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
	}
}
}

}
