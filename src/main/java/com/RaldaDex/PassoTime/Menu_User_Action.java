/*
 * Builds and handles a popup menu of actions on one wall post, chosen by who wrote the post and
 * whether it can be downloaded. The constructor fills two index-aligned lists, menu labels and
 * icon resources, which the inner ListAdapter renders row by row. onCreate wires item clicks that
 * open a Simple_Alert_Dialog confirmation, start the edit screen or start a download, and then
 * dismiss this dialog. ignorepost and deletepost update the local database, the FMessageData
 * records on Parse and the static parallel lists held by Wall, then refresh Wall's adapter. Post
 * and sender details are read from those Wall lists by the index of the status id or sender id.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application_Services.DownloadService;
import com.RaldaDex.PassoTime.Parse.Parse;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class Menu_User_Action extends Dialog {

	/**
	 * Row labels; clicks are dispatched by comparing these strings, so a label added here must
	 * match the text tested in onItemClick.
	 */
	ArrayList<String> menu;
	/**
	 * Drawable ids, one per label at the same index; ListAdapter reads both lists with the same
	 * position.
	 */
	ArrayList<Integer> icons;
	public Activity c;
	String userid;
	Database_Adapter db;
	ListView lst;
	/**
	 * Both fields hold the default shared preferences, so they are the same store.
	 */
	SharedPreferences preferences,downloadPreferences;
	String Passo_Userid, Passo_Name;
	ListAdapter adapter;
	boolean download=false;
	String statusid, from;

	/**
	 * The menu is an optional Download row, then Delete and Edit when userid matches the stored
	 * UserId ignoring case, otherwise Ignore plus Block user unless the author is already blocked.
	 * For example, download=true on another user's unblocked post gives [Download, Ignore, Block
	 * user] with icons in the same order.
	 */
	public Menu_User_Action(Activity a,boolean download,String userid, String statusid, String from) {
		super(a);
		this.download=download;
		this.statusid = statusid;
		this.userid = userid;
		this.from = from;
		this.c = a;
		db=new Database_Adapter(c);
		downloadPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		preferences = PreferenceManager.getDefaultSharedPreferences(c);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
		icons = new ArrayList<Integer>();
		menu = new ArrayList<String>();
		if(download)
		{
			icons.add(R.drawable.downloaddd);
			menu.add("Download");
		}
			// In case of user itself is logged in
		if (userid.equalsIgnoreCase(Passo_Userid)) {
			icons.add(R.drawable.delete_post_o);
			menu.add("Delete");
			menu.add("Edit");
			icons.add(R.drawable.edit_post_o);
		} else {
			icons.add(R.drawable.ignore);
			menu.add("Ignore");
			db.open();
			// A row in the local block table for this user leaves out the Block user item and only
			// shows a toast.
			Cursor cr=db.getAlldatafromblockforuser(userid);
			if (cr.getCount() != 0) {
				// This is a block user
				Toast.makeText(c, "You have blocked this user", Toast.LENGTH_SHORT).show();
			} else
			{
				// With no local block row, the static block_list from Activity_Main decides; a
				// null or empty list means the user can be offered for blocking.
				if(Activity_Main.block_list==null||Activity_Main.block_list.size()==0)
				{
					icons.add(R.drawable.block__user);
					menu.add("Block user");
				}
				else if (Activity_Main.block_list != null && Activity_Main.block_list.size() != 0) {
					if (Activity_Main.block_list.contains(userid)) {
						// This user is already blocked
						Toast.makeText(c, "You have blocked this user!", Toast.LENGTH_SHORT).show();
					} else
					{
						icons.add(R.drawable.block__user);
						menu.add("Block user");
					}
				}
			}
			db.close();
			
		}
	}
	/**
	 * Reports whether the local database holds a user row for userid; a null or closed cursor
	 * counts as not found.
	 */
	public boolean checkinfriendlist() {
		
		db.open();
		Cursor c = db.getUserdata(userid);
		if (c != null && !c.isClosed()) {
			if (c.getCount() != 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_action_dialog);
		lst = (ListView) findViewById(R.id.listView1);
		adapter = new ListAdapter(c, menu, icons);
		lst.setAdapter(adapter);
		// Each branch matches the tapped label case-insensitively, and every branch ends by
		// dismissing this dialog.
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (menu.get(position).equalsIgnoreCase("Download")) {
					// Calling download method
					downloadpost();

				} else if (menu.get(position).equalsIgnoreCase("Ignore")) {
					// The "Wall_Ignore" tag, the author id and the status id go to
					// Simple_Alert_Dialog, which shows the confirmation.
					Simple_Alert_Dialog cdd = new Simple_Alert_Dialog(c,
							"Wall_Ignore", userid,"Do you want to ignore this post?",statusid,"","");
					// ColorDrawable(0) is fully transparent, so only the dialog's own layout is
					// visible.
					cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					cdd.show();
					dismiss();
					 
				} else if (menu.get(position)
						.equalsIgnoreCase("Add to friend list")) {
					try {
						Simple_Alert_Dialog cdd = new Simple_Alert_Dialog(c,
							"Wall_Friend", userid,"Do you want to add "+Wall._post_sender_name.get(Wall._post_sender_id.indexOf(userid))+" in your friend list?",statusid,Wall._post_sender_location.get(Wall._post_sender_id.indexOf(userid)),Wall._post_sender_profession.get(Wall._post_sender_id.indexOf(userid)));
					cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					cdd.show();
					dismiss();
						
					}catch(Exception e)
					{
						dismiss();
					}
				}

				else if (menu.get(position).equalsIgnoreCase("Friends")) {
					Toast.makeText(c, "User can be removed only from friend list",
							Toast.LENGTH_SHORT).show();
					dismiss();
				} else if (menu.get(position).equalsIgnoreCase("Block user")) {
					// Sender name, location and profession come from the first wall row whose
					// sender id equals userid.
					Simple_Alert_Dialog cdd =new Simple_Alert_Dialog(c,
							"Wall_Block", userid,"Do you want to block "+Wall._post_sender_name.get(Wall._post_sender_id.indexOf(userid))+"?",statusid,Wall._post_sender_location.get(Wall._post_sender_id.indexOf(userid)),Wall._post_sender_profession.get(Wall._post_sender_id.indexOf(userid)));
					cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					cdd.show();
					
					 dismiss(); 
				} else if (menu.get(position).equalsIgnoreCase("Delete")) {
					Simple_Alert_Dialog cdd = new Simple_Alert_Dialog(
							c, "Wall_Delete", userid,
							"Do you want to delete this post?", statusid,"","");
					cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					cdd.show();
					dismiss();
				}
				else if (menu.get(position).equalsIgnoreCase("Edit")) {
					// The edit screen receives the status id plus the post's current message and
					// thumbnail URL, found by the status id's index.
					Bundle b=new Bundle();
					b.putString("Statusid",statusid);
					b.putString("Message",Wall._post_message.get(Wall._post_status_id.indexOf(statusid)));
					b.putString("Photo",Wall._post_thumbnail_url.get(Wall._post_status_id.indexOf(statusid)));
					Intent i=new Intent(c,Activity_Edit_Post_.class);
						i.putExtras(b);
					c.startActivity(i);
					dismiss();
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * Hides the post: deletes it locally, appends the current user id to the BlockUserId array of
	 * every matching FMessageData object on Parse, then drops it from Wall's lists.
	 */
	public void ignorepost() {
		
		try
		{
			// Local delete failures are swallowed so the Parse update and list removal still run.
			db = new Database_Adapter(c);
			db.open();
			db.deletepost(statusid);
		}
		catch(Exception e)
		{
			
		}
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("FMessageData");
		query.whereEqualTo("StatusId", statusid);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> userlist, ParseException e) {
				if (e == null) {

					for (ParseObject comment : userlist) {
						// Parse add appends to an array field; each object is then saved
						// separately in the background.
						comment.add("BlockUserId",
								Activity_Main.Passo_Userid);
						comment.saveInBackground();
					}

				}
			}

		});
		
		
	
		try
		{
			// Wall's lists are parallel by index, so the same index must be removed from every one
			// or rows would show another post's data. If statusid is absent, indexOf gives -1,
			// remove throws and the catch skips the adapter refresh.
			int index = Wall._post_status_id.indexOf(statusid);
			Wall._post_status_id.remove(index);
			Wall._post_date.remove(index);
			Wall._post_message.remove(index);
			Wall._post_media_count.remove(index);
			Wall._post_like_count.remove(index);
			Wall._post_comment_count.remove(index);
			Wall._post_media_size.remove(index);
			Wall._post_thumbnail_url.remove(index);
			Wall._post_media_url.remove(index);
			Wall._post_media_group_id.remove(index);

			Wall._post_sender_name.remove(index);
			Wall._post_sender_location.remove(index);
			Wall._post_sender_profession.remove(index);
			Wall._post_sender_photo.remove(index);
			Wall._post_sender_id.remove(index);
			Wall._post_page_id.remove(index);
			Wall.wall_post_adapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			
		}
		Toast.makeText(c, "Post ignored", Toast.LENGTH_SHORT).show();
		dismiss();
	}

	/**
	 * Chooses a download path from the post's thumbnail URL, then closes the dialog.
	 */
	public void downloadpost() {
		
		// A URL containing "Thumb" or "Audio" marks a video or audio post, which goes to
		// Parse.getvideo with the post's status id.
		if (Wall._post_thumbnail_url.get(Wall._post_status_id
				.indexOf(statusid)).contains("Thumb")|| Wall._post_thumbnail_url.get(Wall._post_status_id.indexOf(statusid)).contains("Audio")) {
			// Video or audio download
			Parse prsf = new Parse();
			prsf.getvideo(c,
					Wall._post_status_id.get(Wall._post_status_id
							.indexOf(statusid)));
		} else {
			if (Wall._post_thumbnail_url.get(Wall._post_status_id
					.indexOf(statusid)) != null) {
				if (!Wall._post_thumbnail_url.get(Wall._post_status_id
						.indexOf(statusid)).equalsIgnoreCase("")) {
					
					
					// Any other non-empty URL is written under the "data" key, then
					// DownloadService is started; an empty URL does nothing.
					Toast.makeText(c, "Check Notification",
							Toast.LENGTH_SHORT).show();
					// Storing data in shared prefernces
					SharedPreferences.Editor editor = downloadPreferences
							.edit();
					editor.putString("data",
							Wall._post_thumbnail_url.get(Wall._post_status_id
									.indexOf(statusid)));
					// commit writes synchronously, so the value is stored before the service is
					// started.
					editor.commit();
					
			c.startService(new Intent(c,DownloadService.class));
				}
			}

		}

		dismiss();
		
	}

	/**
	 * Removes the post from the local database, from Parse and from Wall's lists; unlike
	 * ignorepost it shows no toast.
	 */
	public void deletepost() {
		try
		{
			db = new Database_Adapter(c);
			db.open();
			db.deletepost(statusid);
		}
		catch(Exception e)
		{
			
		}
		
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("FMessageData");
		query.whereEqualTo("StatusId", statusid);
		// Matching records are deleted in the background, off the main thread, then also queued
		// with deleteEventually so a failed delete can still be retried later.
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> userlist, ParseException e) {
				if (e == null) {
						ParseObject.deleteAllInBackground(userlist);
						for (ParseObject message : userlist) {
							message.deleteEventually();
						}
				} else {
					Log.e("Good", "Error");
				}
			}

		});
		try
		{
			// Same index-aligned removal as in ignorepost; an unknown status id is skipped by the
			// catch.
			int index = Wall._post_status_id.indexOf(statusid);
			Wall._post_status_id.remove(index);
			Wall._post_date.remove(index);
			Wall._post_message.remove(index);
			Wall._post_media_count.remove(index);
			Wall._post_like_count.remove(index);
			Wall._post_comment_count.remove(index);
			Wall._post_media_size.remove(index);
			Wall._post_thumbnail_url.remove(index);
			Wall._post_media_url.remove(index);
			Wall._post_media_group_id.remove(index);

			Wall._post_sender_name.remove(index);
			Wall._post_sender_location.remove(index);
			Wall._post_sender_profession.remove(index);
			Wall._post_sender_photo.remove(index);
			Wall._post_sender_id.remove(index);
			Wall._post_page_id.remove(index);
			Wall.wall_post_adapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			
		}

		dismiss();

	}

	/**
	 * Shows each menu label with the icon at the same position, using the menu_user_items row
	 * layout.
	 */
	public class ListAdapter extends ArrayAdapter<String> {
		ViewHolder holder;
		ArrayList<String> menus;
		ArrayList<Integer> icons;
		LayoutInflater mLayoutInfalter;
		Context c;

		public ListAdapter(Context context, ArrayList<String> menu,
				ArrayList<Integer> icon) {
			super(context, R.layout.menu_user_items, menu);
			c = context;
			menus = menu;
			icons = icon;
			mLayoutInfalter = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when convertView is null; a recycled row reuses the
			// holder stored in its tag, so findViewById runs once per inflated row.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = mLayoutInfalter.inflate(R.layout.menu_user_items,
						null);
				holder.txtmenu = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.imgicon = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtmenu.setText(menus.get(position));
			// icons must be at least as long as menus, or this get throws for the last rows.
			holder.imgicon.setImageResource(icons.get(position));
			return convertView;

		}

		public class ViewHolder {
			TextView txtmenu;
			ImageView imgicon;

		}
	}
}
