/*
 * A dialog of actions on one post, identified by statusid. Its rows depend on whether the current
 * user id is in page_admin: admins get only Delete, others get Ignore and Download. The click
 * handler repeats the same admin test to map row 0 to deletepost or ignorepost, while row 1 opens
 * the download dialog. ignorepost adds the user to BlockUserId on the post's FMessageData rows and
 * deletepost deletes those rows; both then drop the post from the parallel static lists of
 * Activity_Display_Page_Content, refresh its adapter and close the dialog.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.RaldaDex.PassoTime.Chat.Widget.File_Down_Load_Dialog;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class Menu_Dialog_Page extends Dialog {
	ListView lst;
	ArrayList<String> menulist,page_admin;
	String str,Passo_Userid,statusid;
	Activity activity_context;
	ArrayList<Integer> icons;

	ListAdapter adapter;

	/**
	 * Only stores its arguments; the menu is built in onCreate, which Dialog runs when the dialog
	 * is first shown.
	 */
	public Menu_Dialog_Page(Activity context,ArrayList<String> page_admin,String Passo_Userid,String statusid) {
		super(context);
		activity_context = (Activity) context;
		this.page_admin=page_admin;
		this.Passo_Userid=Passo_Userid;
		this.statusid=statusid;
		

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_action_dialog);
		// The two lists are filled in step, so each row's text and icon share an index.
		menulist = new ArrayList<String>();
		icons = new ArrayList<Integer>();
		lst=(ListView)findViewById(R.id.listView1);
		
		// Page admins may delete the post; others can only ignore or download it
		if(page_admin.contains(Passo_Userid)) { 	
			menulist.add("Delete");
			icons.add(R.drawable.delete_post_o);
		}
		else {
			menulist.add("Ignore");	
			icons.add(R.drawable.ignore);
			menulist.add("Download");	
			icons.add(R.drawable.downloaddd);
		}


		adapter = new ListAdapter(activity_context, menulist, icons);
		lst.setAdapter(adapter);

		lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Positions follow the order added above: for admins row 0 is Delete and there is
				// no row 1; for others row 0 is Ignore and row 1 is Download.
				if(position==0){
					
					if(page_admin.contains(Passo_Userid)) { 	
						deletepost();
					}
					else {
						ignorepost();
					}
					
				}
				else if(position==1){
					
					File_Down_Load_Dialog fvd=new  File_Down_Load_Dialog(activity_context, "", statusid);
					// Colour 0 is fully transparent, so only the dialog's own layout shows.
					fvd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					fvd.show();
					
					// This menu closes once the download dialog is on screen.
					dismiss();
				}
				
			}
			
		});	
		
	
	
	}
	public void ignorepost(){
		
		// Matches every FMessageData row for this post; the query runs in the background and its
		// callback comes later.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
		query.whereEqualTo("StatusId", statusid);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> userlist, ParseException e) {
				if (e == null) {

					for (int i = 0; i < userlist.size(); i++) {

							for (ParseObject comment : userlist) {

							// add appends the user id to the BlockUserId array field, and each row
							// is saved in the background.
							comment.add("BlockUserId", Passo_Userid);
							comment.saveInBackground();
						}
					}
				}
			}

		});
						
		
		// The local removals start right after the query is sent, without waiting for its
		// callback, so the post leaves the screen even if the server update fails. Each line looks
		// up the post's index in arr_statusid again, and arr_statusid is changed last so every
		// earlier lookup still finds it; with the post at index 3, element 3 goes from all sixteen
		// lists.
		Activity_Display_Page_Content.arr_imageurl.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_names.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_likes.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_commentid.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_times.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_profilepics.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_message.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_mahesh2.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_mytime1.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_mysize1.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_puserids.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_maingroupid.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_photocount.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_location.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_profetion.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_statusid.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		
		
		// The adapter must be told on the UI thread; runOnUiThread runs the task at once when
		// already there, as it is when a row is clicked.
		activity_context.runOnUiThread(new Runnable() {

            @Override
            public void run() {

            	Activity_Display_Page_Content.adapter.notifyDataSetChanged();
	        

            }
        });
		
		// The toast and dismiss also run before the background save finishes.
		Toast.makeText(activity_context, "Post ignored", Toast.LENGTH_SHORT).show();
		dismiss();
		
	}
	
/**
 * Follows ignorepost, but deletes the post's rows instead of blocking the user, and wraps the
 * local removals in a try.
 */
public void deletepost(){
		
	ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
	query.whereEqualTo("StatusId", statusid);
	query.findInBackground(new FindCallback<ParseObject>() {
		public void done(List<ParseObject> userlist, ParseException e) {
			if (e == null) {

				// deleteAllInBackground runs off the main thread; each object is also queued
				// with deleteEventually, so the delete is tried again later if this call
				// fails.
				ParseObject.deleteAllInBackground(userlist, new DeleteCallback() {
					@Override
					public void done(ParseException e1) {
						if (e1 != null) {
							e1.printStackTrace();
						}
					}
				});

				for (final ParseObject message : userlist) {
					message.deleteEventually(new DeleteCallback() {
						@Override
						public void done(ParseException arg0) {
							
							
						}
					});
				}

				
			} else {
				// On a query error only the log line is written; the post is still removed from
				// the local lists below.
				Log.e("Good", "Error");
			}
		}
	});
		// An exception partway through stops the remaining removals and the adapter refresh, and
		// is dropped; the dialog still closes.
		try {
	
		Activity_Display_Page_Content.arr_imageurl.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_names.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_likes.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_commentid.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_times.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_profilepics.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_message.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_mahesh2.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_mytime1.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_mysize1.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_puserids.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_maingroupid.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_photocount.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_location.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_profetion.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		Activity_Display_Page_Content.arr_statusid.remove(Activity_Display_Page_Content.arr_statusid.indexOf(statusid));
		
		
		activity_context.runOnUiThread(new Runnable() {

            @Override
            public void run() {

            	Activity_Display_Page_Content.adapter.notifyDataSetChanged();
	        

            }
        });

		} catch (Exception e) {
			

		}
		dismiss();
		
	}

	/**
	 * Shows each menu entry with the icon at the same index; icons must be at least as long as
	 * menus.
	 */
	public class ListAdapter extends ArrayAdapter<String> {

		Context c;
		LayoutInflater mLayoutInfalter;
		ViewHolder holder;
		ArrayList<String> menus;
		ArrayList<Integer> icons;

		public ListAdapter(Context context, ArrayList<String> menus,
				ArrayList<Integer> icons) {
			// Passing menus to the superclass makes the row count follow that list.
			super(context, R.layout.menu_user_items, menus);

			c = context;
			this.menus = menus;
			this.icons = icons;
			mLayoutInfalter = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public class ViewHolder {
			TextView txtmenu;
			ImageView imgicon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call but is replaced by the stored one when a
			// recycled row comes in.
			holder = new ViewHolder();

			if (convertView == null) {

				// Inflating with a null parent gives the row its layout without attaching it; its
				// views are found once and kept in the holder tag.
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
			holder.imgicon.setImageResource(icons.get(position));

			return convertView;
		}

	}

}
