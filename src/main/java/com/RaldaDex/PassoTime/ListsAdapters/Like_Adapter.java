/*
 * Shows the users who liked a post, one row per entry of the display-name array. Each row takes
 * its user id from Activity_View_Likes.Likearray at the same index and its picture from the photo
 * array. The follow control is hidden for the current user; otherwise it shows one of two icons,
 * depending on whether checkinfriendlist finds the id in the local database. Tapping the name
 * opens Activity_MyPost_ for that user. Tapping the control for a user not yet followed shows a
 * progress dialog and calls makefriend_like, which updates the current user's FollowerList on
 * Parse, the local database and Activity_Main.friend_list, then dismisses the dialog.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Activity_MyPost_;
import com.RaldaDex.PassoTime.Activity_View_Likes;
import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Custom_Progress_Dialog;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class Like_Adapter extends ArrayAdapter<String> {

	String TAG = "CommentListAdapter";
	/**
	 * Assigned only in checkinfriendlist; makefriend_like reuses the instance created by the last
	 * call.
	 */
	Database_Adapter db;
	/**
	 * Holds the last position bound; the listeners use their own captured position instead.
	 */
	int pos=0;
	Context mContext;
	private LayoutInflater mLayoutInfalter;
	ViewHolder holder = null;
	ViewHolder holder123 = null;
	String[] userIdArray,profilepics;
	/**
	 * Created on each follow tap and dismissed from makefriend_like's callback.
	 */
	Custom_Progress_Dialog cpd;
	ArrayList<String> unfolowlist;
	AlertDialog alertDialog;
	String chs = "";

	/**
	 * The arrays are parallel and indexed by list position; Likearray must be at least as long as
	 * userIdArray, because rows index it with the same position.
	 */
	public Like_Adapter(Context c, String[] userIdArray,String[] profilepics) {
		super(c, R.layout.likeitems, userIdArray);
		mContext = c;
		mLayoutInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		alertDialog = new AlertDialog.Builder(Activity_View_Likes.mani).create();
		this.userIdArray = userIdArray;
		this.profilepics = profilepics;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		pos = position;
		holder = new ViewHolder();


		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.likeitems,null);
			holder._txtuserName = (EmojiconTextView) convertView.findViewById(R.id.textView1);
			holder._imgpro = (CircleImageView) convertView.findViewById(R.id.imageView1);
			holder._addlayout =(LinearLayout) convertView.findViewById(R.id.addlayout);
			holder._ic_add=(ImageView) convertView.findViewById(R.id.imgadd);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// userIdArray holds the text shown as the name; the id used for comparisons and lookups
		// comes from Likearray.
		holder._txtuserName.setText(userIdArray[position].trim());
		
		// The comparison ignores case, so an id that differs from Passo_Userid only in letter case
		// still counts as the current user and gets no follow control.
		if(Activity_View_Likes.Likearray[position].equalsIgnoreCase(Activity_View_Likes.Passo_Userid))
		{
			holder._addlayout.setVisibility(View.GONE);
		}
		else
		{
			// Both branches set visibility explicitly, since a recycled row may arrive with the
			// control hidden. Each bind queries the local database once through checkinfriendlist.
			if(checkinfriendlist(Activity_View_Likes.Likearray[position]))
			{
				holder._ic_add.setImageResource(R.drawable.unfriend);
				holder._addlayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder._ic_add.setImageResource(R.drawable.friendddd);
				holder._addlayout.setVisibility(View.VISIBLE);
			}
		}
		holder._txtuserName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The profile screen receives the liked user's id under key MAA.
				// FLAG_ACTIVITY_NEW_TASK lets the start work when mContext is not an activity.
				Bundle b = new Bundle();
	    		
	    		b.putString("MAA",Activity_View_Likes.Likearray[position]);
	    		Intent i = new Intent(mContext,Activity_MyPost_.class);
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            i.putExtras(b);
	            mContext.startActivity(i);
				
			}
		});


		holder._ic_add.setTag(holder);
		holder._addlayout.setTag(holder);
		holder._addlayout.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View arg0) {
				
				// Checked again at tap time instead of relying on the icon, so the local database
				// decides; an already followed user only gets a toast.
				if(checkinfriendlist(Activity_View_Likes.Likearray[position]))
				{
					Toast.makeText(mContext,"User can be removed only from following list", Toast.LENGTH_SHORT).show();
				}
				else
				{
					cpd = new Custom_Progress_Dialog(Activity_View_Likes.mani,"Adding in following list...");
					cpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					cpd.show();
					// Empty location and profession are passed, so the local row for this user is
					// stored with those fields blank.
					makefriend_like("", "", Activity_View_Likes.Likearray[position] , userIdArray[position], profilepics[position]);
				
					
				}

				
			}
		});
		
		   Picasso.with(mContext)
			.load(profilepics[position])
			.placeholder(R.drawable.userfoto)
			.into(holder._imgpro, new Callback() 
			{

				@Override
				public void onSuccess() 
				{

				}

				@Override
				public void onError() 
				{

				}
			});

		return convertView;
	}
	
	static class ViewHolder {
		EmojiconTextView _txtuserName;
		CircleImageView _imgpro;
		LinearLayout _addlayout;
		ImageView _ic_add;
	}
	
	/**
	 * Looks up the current user by username and appends userid to that user's FollowerList only
	 * when the list is absent or lacks it. On an append it saves in the background, sends a
	 * "started following you" push, inserts the user into the local friend table, adds the id to
	 * Activity_Main.friend_list (creating the list if null), and refreshes the rows so the icon
	 * changes. cpd must already exist, since the callback dismisses it.
	 */
	public void makefriend_like(String location, String profession, String userid, String name, String photo)
	{


		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.setLimit(1000);
		query.whereEqualTo("username", Activity_View_Likes.Passo_Userid);
		
		query.findInBackground(new FindCallback<ParseUser>() {
			
			@Override
			public void done(List<ParseUser> usersList, ParseException e) 
			{
				

				if(e==null)
				{


					// The query already filters on username; the loop re-checks with
					// equalsIgnoreCase and dismisses the dialog for any entry that does not match.
					for(ParseObject pobj:usersList)
					{
						if(pobj.getString("username").equalsIgnoreCase(Activity_View_Likes.Passo_Userid))
						{
							
							
							if(pobj.getList("FollowerList")==null)
							{
								pobj.add("FollowerList", userid);
								pobj.saveInBackground();
								new PushNotification().sendnotification(userid, userid, "Following", " started following you", "", Activity_View_Likes.Passo_Userid, Activity_View_Likes.Passo_Name);
								
								// db is the instance left by checkinfriendlist, which the tap
								// handler calls just before; that call closed it, so it is
								// reopened here.
								db.open();
								db.insertValuestofriendlist(name, userid, photo,"123123","Yes", "", location, profession);
								
								if(Activity_Main.friend_list==null)
								{
									Activity_Main.friend_list= new ArrayList<String>();
								}
								
								Activity_Main.friend_list.add(userid);
								
								Toast.makeText(mContext,"You started following "+name, Toast.LENGTH_SHORT).show();
								
								
								notifyDataSetChanged();
								cpd.dismiss();
								
							}
							else if(!pobj.getList("FollowerList").contains(userid))
							{
								pobj.add("FollowerList", userid);
								pobj.saveInBackground();
								new PushNotification().sendnotification(userid, userid, "Following", " started following you", "", Activity_View_Likes.Passo_Userid, Activity_View_Likes.Passo_Name);
								
								db.open();
								db.insertValuestofriendlist(name, userid, photo ,"123123","Yes", "", location, profession);
								if(Activity_Main.friend_list==null) Activity_Main.friend_list= new ArrayList<String>();
								
								Activity_Main.friend_list.add(userid);
								
								Toast.makeText(mContext,"You started following "+name, Toast.LENGTH_SHORT).show();
								
								
								notifyDataSetChanged();
								cpd.dismiss();
							}
							else
							{
								cpd.dismiss();
							}
						}
						else
						{
							cpd.dismiss();
						}
					}

				}
				else
				{
					// A failed query leaves every list unchanged.
					Toast.makeText(mContext,"Something went wrong!", Toast.LENGTH_SHORT).show();
					cpd.dismiss();
				}
			}
		});
	}

	/**
	 * Returns true when the local database has at least one row for userid: a cursor with count 2
	 * gives true, count 0 gives false. A null or already closed cursor also gives false, and then
	 * neither the cursor nor the database is closed here. Each call replaces the db field with a
	 * new Database_Adapter.
	 */
	public boolean checkinfriendlist(String userid) {
		db=new Database_Adapter(mContext);
		db.open();
		Cursor c = db.getUserdata(userid);
		if (c != null && !c.isClosed()) 
		{
			int count=c.getCount();
			c.close();
			db.close();
			if(count==0)
			{
				return false;
			}
			else
				return true;
		}
		return false;
	}
	
	/**
	 * Adds the liked user at position to the current user's Parse FollowerList when it is not
	 * already there and is not the current user, showing a toast naming the user from userIdArray
	 * for each append. If Activity_Main.friend_list exists, the id is added to it before the query
	 * runs.
	 */
	public void addasfriends(int position)
	{
		final int rk = position;

		unfolowlist = new ArrayList<String>();

		if(Activity_Main.friend_list!=null)
		{
			Activity_Main.friend_list.add(Activity_View_Likes.Likearray[rk]);
		}

		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username",Activity_View_Likes.Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> userlist, ParseException e)
			{


				if(e==null)
				{


					for(ParseObject userobject:userlist)
					{

						if(userobject.getList("FollowerList")==null&&!Activity_View_Likes.Likearray[rk].equalsIgnoreCase(Activity_View_Likes.Passo_Userid))
						{
							if(Activity_Main.friend_list==null) Activity_Main.friend_list= new ArrayList<String>();

							Activity_Main.friend_list.add(Activity_View_Likes.Likearray[rk]);


							userobject.add("FollowerList", Activity_View_Likes.Likearray[rk]);
							userobject.saveInBackground();

							Toast.makeText(mContext,userIdArray[rk]+" is added in following.", Toast.LENGTH_SHORT).show();
						}
						else if(userobject.getList("FollowerList")!=null && !userobject.getList("FollowerList").contains(Activity_View_Likes.Likearray[rk]) && !Activity_View_Likes.Likearray[rk].equalsIgnoreCase(Activity_View_Likes.Passo_Userid))
						{



							Activity_Main.friend_list.add(Activity_View_Likes.Likearray[rk]);

							userobject.add("FollowerList", Activity_View_Likes.Likearray[rk]);
							userobject.saveInBackground();

							Toast.makeText(mContext,userIdArray[rk]+" is added in following.", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else{
					// On a failed query, only this toast is shown.
					Toast.makeText(mContext,"Try after sometime!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
