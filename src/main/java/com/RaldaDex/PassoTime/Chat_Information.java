/*
 * Shows a group chat's details (name, photo, and a member list counted against 30) and lets the
 * user open a private chat with a member or leave the group, and lets the admin add members,
 * remove them or hand over the admin role. Members come from local Database_Adapter rows; when
 * there are none, the occupant ids stored with the dialog are resolved through QBUsers and then
 * Parse, and the result is written back as local rows. Most state is static so the static helpers
 * and the two BroadcastReceiver classes can act on the list the activity loaded, which means
 * oncreate must have run and set info_activity, db and groupid before any of them fire. Removals,
 * departures and admin changes are announced twice, as a QuickBlox push event and through
 * Sending_GCM_Manual, and are also recorded as a local chat line by updateme.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.Sending_GCM_Manual;
import com.RaldaDex.PassoTime.ChatList_Adapters.AdminList_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.messages.model.QBPushType;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.chat_info)
public class Chat_Information extends Activity{

	/**
	 * Rebuilt by oncreate and by every menuReciever broadcast, bound to info_activity.
	 */
	public static AlertDialog alertDialog;
	/**
	 * The live instance, set in oncreate; static helpers and the receivers use it as their Context
	 * and to reach the UI thread.
	 */
	public static Activity info_activity;
	public static ConnectionDetector cd;
	public static boolean isInternetPresent = false;
	/**
	 * groupid, roomid, dialogname and dialogphoto come from the launching intent's extras;
	 * dialogocc holds the raw occupant string read from the stored dialog row.
	 */
	public static String groupid,roomid,dialogname,dialogocc,dialogphoto;
	public static AdminList_Adapter adapter;
	/**
	 * Four parallel lists: index i in usersname, userlogin, userqbid and usersphotos describes the
	 * same member, so every add or remove must touch all four at the same position. Ids in
	 * userqbid carry no "ADMIN_" prefix.
	 */
	public static ArrayList<String> usersname;
	public static ArrayList<String> userlogin;
	public static ArrayList<String> userqbid;
	public static ArrayList<String> usersphotos;
	
	public static Database_Adapter db ;
	/**
	 * Pieces of dialogocc split on commas; getdialoginformation checks it for null before parsing.
	 */
	public static String[] temp;
	public static Custom_Progress_Dialog cusetom_progress;
	
	/**
	 * When changedphoto is true, onResume shows newname and newurl once and then clears the flag.
	 */
	public static boolean changedphoto = false;
	public static String newurl =  "";
	public static String newname = "";
	@ViewById
	public static LinearLayout adduser;
	@ViewById
	public static ImageView imageView1;
	@ViewById
	public static TextView txtcount;
	@ViewById
	public static TextView txtinternet;
	@ViewById
	EmojiconTextView textView2;
	
	@ViewById
	public static ListView listView1;
    /**
     * Row of the last long-pressed member; menuReciever reads it to pick the member a menu action
     * applies to.
     */
    public static int menuonposition = 0;
    
    public static String TAG ="Dialogadmin";
    /**
     * True when Adminid matches ApplicationHelper.USERID; decides whether the add-member row may
     * show when the list is drawn.
     */
    public static boolean isadmin = false;
    
    ParseQuery<ParseUser> query;
    
    /**
     * Last push text built by makeadmin or notifyremoved, handed on to Sending_GCM_Manual.
     */
    static String qb_mes = "";

    /**
     * Extras of the latest UpdateListViewdialog broadcast.
     */
    static String changedornot,changename,changenumber,changephoto,changeid;
	
	/**
	 * QuickBlox id of the group's admin, read by getadmininfo; it is static, so getadmininfo
	 * resets it before each lookup.
	 */
	public static String Adminid = "";
	
	@ViewById
	Button button1;
	
	/**
	 * Opens Activity_Edit_Group_Info_ in "Photo" mode for the dialog held in
	 * QuickBlox_ChatActivity's static fields, not for the ids in this screen's own intent.
	 */
	@Click(R.id.imageView1)
	public void photoview()
	{

		Bundle b = new Bundle();
		b.putString("GroupId", QuickBlox_ChatActivity.Opo_dialogid);
		b.putString("RoomId", QuickBlox_ChatActivity.Opo_roomid);
		b.putString("Photo", QuickBlox_ChatActivity.Opo_photo);
		b.putString("Name", QuickBlox_ChatActivity.Opo_name);
		b.putString("What", "Photo");
		Intent i = new Intent(getApplicationContext(),Activity_Edit_Group_Info_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	/**
	 * A pending change is applied only once, because the flag is cleared after the name and photo
	 * are set.
	 */
	@Override
	protected void onResume() {
		if(changedphoto)
		{
			textView2.setText(newname);
			Picasso.with(getApplicationContext()).load(newurl).into(imageView1);
			changedphoto = false;
		}
		super.onResume();
	}
	/**
	 * Opens the same edit screen in "Name" mode.
	 */
	@Click(R.id.edtna)
	public void edtna()
	{

		Bundle b = new Bundle();
		b.putString("GroupId", QuickBlox_ChatActivity.Opo_dialogid);
		b.putString("RoomId", QuickBlox_ChatActivity.Opo_roomid);
		b.putString("Photo", QuickBlox_ChatActivity.Opo_photo);
		b.putString("Name", QuickBlox_ChatActivity.Opo_name);
		b.putString("What", "Name");
		Intent i = new Intent(getApplicationContext(),Activity_Edit_Group_Info_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	
	}
	/**
	 * Identical to edtna, so both views open the name editor with the same extras.
	 */
	@Click(R.id.editgroupname)
	public void editgroupname()
	{

		Bundle b = new Bundle();
		b.putString("GroupId", QuickBlox_ChatActivity.Opo_dialogid);
		b.putString("RoomId", QuickBlox_ChatActivity.Opo_roomid);
		b.putString("Photo", QuickBlox_ChatActivity.Opo_photo);
		b.putString("Name", QuickBlox_ChatActivity.Opo_name);
		b.putString("What", "Name");
		Intent i = new Intent(getApplicationContext(),Activity_Edit_Group_Info_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	
	}
	/**
	 * Runs once the views are bound. The order matters: db and groupid must be set before
	 * getadmininfo and getgroupdetailsfromdb read them, and Adminid is compared only after
	 * getadmininfo has refreshed it.
	 */
	@AfterViews
	public void oncreate()
	{
		alertDialog = new AlertDialog.Builder(Chat_Information.this).create();
		info_activity = Chat_Information.this;
		
		
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		
	
		db = new Database_Adapter(Chat_Information.this);
		
		// "GroupId" keys both the admin lookup and the local member rows.
		Bundle b = getIntent().getExtras();
		groupid = b.getString("GroupId");
		roomid = b.getString("RoomId");
		dialogname = b.getString("Name");
		dialogphoto = b.getString("Photo");
		
		textView2.setText(dialogname);
		
		getadmininfo();
	
		Picasso.with(getApplicationContext()).load(dialogphoto).into(imageView1);
		
		getgroupdetailsfromdb(groupid);
	
	

		// Only the admin sees the add-member row.
		if(Adminid.equalsIgnoreCase(ApplicationHelper.USERID))
		{
			adduser.setVisibility(View.VISIBLE);
			isadmin = true;
		}
		else
		{
			adduser.setVisibility(View.GONE);
			isadmin = false;
		}
		
		listView1.setLongClickable(true);
		// On a long press the position is saved first; the menu then opens only for the admin, and
		// a long press on the user's own row does nothing. Returning true consumes the press, so
		// the click listener below does not fire as well.
		listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			menuonposition =position; 
			if(userqbid.get(position).equalsIgnoreCase(ApplicationHelper.USERID))
			{
				
			}
			else if(Adminid.equalsIgnoreCase(ApplicationHelper.USERID))
			{
 					MenuDialog cdd = new MenuDialog(Chat_Information.this,"Group",groupid);
	    			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    			cdd.show();
	    			
			}
			
			
			
			return true;
		}
		});
		
		// Tapping another member opens a private chat with them through createnewdialog; then both
		// the group chat screen and this one are closed. Tapping one's own row does nothing.
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				
				if(userqbid.get(position).equalsIgnoreCase(ApplicationHelper.USERID))
				{
					
				}
				else
				{
					createnewdialog(userqbid.get(position));
					QuickBlox_ChatActivity.chatcontext.finish();
					finish();
					
				}
				
				
			}
		} 
				);
		


// The leave button shows only when QuickBlox_ChatActivity.Iamin is true.
if(QuickBlox_ChatActivity.Iamin)
{
	button1.setVisibility(View.VISIBLE);
}
else
{
	button1.setVisibility(View.GONE);
}
			
	}
	
	Custom_Progress_Dialog cpd;
	
	/**
	 * Leaves the group. The server update is only sent when the local dialog row exists; that row
	 * is deleted once the update succeeds.
	 */
	@Click(R.id.button1)
	public void leftagroup()
	{
			try
			{
			cpd = new Custom_Progress_Dialog(Chat_Information.this, "Leaving group...");
			cpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			cpd.show();
		
			// getgroupdetailsfromdb closes the adapter it used, so a fresh one is opened here.
			db = new Database_Adapter(Chat_Information.this);
	      	db.open();
	      
	        // With no local dialog row nothing is sent to the server, and only the failure toast
	        // appears.
	        if(db.getchatdialogsbyid(QuickBlox_ChatActivity.Opo_dialogid).getCount() != 0)
			{
			QBDialog grdialog = new QBDialog();
	        grdialog.setRoomJid(QuickBlox_ChatActivity.Opo_roomid);
	        grdialog.setDialogId(QuickBlox_ChatActivity.Opo_dialogid);
	        
	        
	        QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
	       
	        // pullAll removes the current user's numeric id from the dialog's occupants_ids; a
	        // non-numeric USERID throws NumberFormatException, which the outer catch turns into
	        // the failure toast.
	        requestBuilder.pullAll("occupants_ids", Integer.parseInt(ApplicationHelper.USERID));
	        
	        QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
	        // The update is asynchronous: its callback runs after db.close below, which is why
	        // onSuccess opens the database again before deleting.
	        groupChatManager.updateDialog(grdialog, requestBuilder, new QBEntityCallback<QBDialog>() {
	                    @Override
	                    public void onSuccess(QBDialog dialog, Bundle args) {
	                    	cpd.dismiss();
	                    	db.open();
	                    	// The dialog row is deleted first, on both the admin and the member
	                    	// path.
	                    	db.deletedialogTitle(QuickBlox_ChatActivity.Opo_dialogid);
	                    	// An admin who leaves hands the role on. The loop notifies once, on
	                    	// the first other member it finds, and finishes.
	                    	if(Adminid.equalsIgnoreCase(ApplicationHelper.USERID))
	                    	{
	                    		if(userqbid.size() > 1)
    							{
	                    		for (int i = 0; i < userqbid.size(); i++) {
                      
				               		if( ! userqbid.get(i).equalsIgnoreCase(ApplicationHelper.USERID))
				               		{
	                    				//notify all
		            	               		 notifyremoved(ApplicationHelper.USERID, "Left");
		            		                // finish() only schedules the close, so makeadmin and
		            		                // the member-row delete below still run in this
		            		                // callback.
		            		                QuickBlox_ChatActivity.chatcontext.finish();
		            		                finish();
		            		                break;
				               		}
	                    		}
	                    		
	                    		// The new admin is picked by list order. getgroupdetailsfromdb
	                    		// moves the current user to the end, so index 0 is normally
	                    		// another member, and index 1 is taken if index 0 is the user.
	                    		// Example: ["12","34","7"] with USERID "7" gives makeadmin("12").
	                    		if(userqbid.size() > 1)
                      	    {
	                    		if( ! userqbid.get(0).equalsIgnoreCase(ApplicationHelper.USERID))
			               		{
	                    		makeadmin(userqbid.get(0));
                      	    }
			               		else
                      	    {
                      	    	makeadmin(userqbid.get(1));
                         }
                      	    }
                      	    else
                      	    {
                      	    	makeadmin(userqbid.get(0));
                         }
	                    		// The new admin is told first; then this group's member rows go.
	                    		db.open();
	                    		db.deleteallchatmember(groupid);
                    	}
	                    		else
	                    		{
	                    			 // An admin who is the only listed member has nobody to hand
	                    			 // the role to, so only the leave notice and the local cleanup
	                    			 // run.
	                    			 QuickBlox_ChatActivity.chatcontext.finish();
	         	                	 notifyremoved(ApplicationHelper.USERID, "Left");
		            	               		
		            	               		
		            	               		db.open();
		            	                    db.deleteallchatmember(groupid);
		            		                finish();
	                    		}
                     
	             
		                }
	                    else
	                    {
	                    	 // Non-admin path: close the chat screen, notify the group, delete
	                    	 // this group's member rows and close this screen.
	                    	 QuickBlox_ChatActivity.chatcontext.finish();
    	                	 notifyremoved(ApplicationHelper.USERID, "Left");
            	               		
            	               		
            	               		db.open();
            	                    db.deleteallchatmember(groupid);
            		                finish();
	                    	        		                    	
	                    }
	                    }

	                    @Override
	                    public void onSuccess() {
	                    	
	                    }
	                    
	                    @Override
	                    public void onError(List<String> errors) {
	                        // On failure the local rows stay, and the user sees only the toast.
	                        Log.e(TAG, "Remove error :"+errors);
	                        cpd.dismiss();
	                        Toast.makeText(getApplicationContext(), "Can not left a group", 1000).show();
	                       
	                    }
	     });
			}
			else
			{
				cpd.dismiss();
				Toast.makeText(getApplicationContext(), "Can not left a group", 1000).show();
			}
		// Runs as soon as the request is queued, before its callback.
		db.close();
			}
			catch(Exception e)
			{
				// Any exception thrown while building or sending the request ends here; cpd may
				// still be null if the progress dialog itself could not be built.
				if(cpd != null)
				{
					cpd.dismiss();
				}
				Toast.makeText(getApplicationContext(), "Can not left a group", 1000).show();
			}
	}
	/**
	 * Announces that id is now admin. Recipients come from the local member rows of
	 * QuickBlox_ChatActivity.Opo_dialogid, with "ADMIN_" stripped from the stored id and non-admin
	 * rows equal to the current user skipped. The push text is "Admin" followed by JSON with
	 * UserId and DialogId keys, sent both by QBMessages.createEvent and by Sending_GCM_Manual, and
	 * updateme records "You are no longer admin." as a local chat line.
	 */
	public static void makeadmin(String id) {

		Log.e("Make admin", "Called");
		QBEvent qbEvent = new QBEvent();
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
        
        StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
    

	        db.open();
			// Column 3 holds the member's QuickBlox id, with an "ADMIN_" prefix on the admin's
			// row.
			Cursor  cr = db.getallUserdata(QuickBlox_ChatActivity.Opo_dialogid);
			if(cr != null && !cr.isClosed() && cr.getCount() != 0 )
			{
				while(cr.moveToNext()) 
				{

					// The admin row is added even when it belongs to the current user; that case
					// is removed after the loop.
					if(cr.getString(3).contains("ADMIN_"))
					{

						userIds.add(Integer.parseInt(cr.getString(3).replace("ADMIN_", "").trim()));			
						
					}
					else
					{
						if(!cr.getString(3).equalsIgnoreCase(ApplicationHelper.USERID))
						{
							userIds.add(Integer.parseInt(cr.getString(3)));			
						}
						
					}

					
			}
	}
	        updateme(QuickBlox_ChatActivity.Opo_dialogid,"You are no longer admin.");
    // Worked case: rows "ADMIN_7" and "12" with USERID "7" give [7, 12]. indexOf returns 0, so
    // remove(int) drops position 0 and [12] remains. Only the first match is removed.
    if(userIds.contains(Integer.parseInt(ApplicationHelper.USERID)))
	{
       userIds.remove(userIds.indexOf(Integer.parseInt(ApplicationHelper.USERID)));
	}
		    
	        qbEvent.setUserIds(userIds);
	        qbEvent.setPushType(QBPushType.GCM);
	        
	        JSONObject json = new JSONObject();
	        try {
				json.put("UserId", id);
				json.put("DialogId", QuickBlox_ChatActivity.Opo_dialogid);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
	        
	        // The text reads like Admin{"UserId":"12",...}, with the kind of event placed ahead of
	        // the JSON.
	        qbEvent.setMessage("Admin"+json.toString());
	        qb_mes = "Admin"+json.toString();
	        // The result is only logged; the Sending_GCM_Manual copy below is sent whether or not
	        // this event succeeds.
	        QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {
	            @Override
	            public void onSuccess(QBEvent qbEvent, Bundle args) {
	                Log.e("Push :", "Push Sent");
	            }

	            @Override
	            public void onError(List<String> errors) {
	                Log.e("Push Notification :", "Error " + errors);
	            }
	        });

	        
	        
	        Sending_GCM_Manual abc = new Sending_GCM_Manual(userIds,qb_mes);
	        abc.execute();
	        
	}

	/**
	 * Looks up name, number and photo by the index of id in userqbid, which works only while the
	 * four lists stay aligned. The new chat opens in "Private" mode with "From" set to "New".
	 */
	public void createnewdialog(String id)
	{
		QuickBlox_ChatActivity.chatcontext.finish();
		//create single chat activity

		Bundle b = new Bundle();
		b.putString("Name", usersname.get(userqbid.indexOf(id)));
		b.putString("Number", userlogin.get(userqbid.indexOf(id)));
		b.putString("Photo", usersphotos.get(userqbid.indexOf(id)));
		b.putString("QBid", id);
		b.putString("Type", "Private");
		b.putString("From", "New");
		Intent i = new Intent(getApplicationContext(),QuickBlox_ChatActivity_.class);
		i.putExtras(b);
		startActivity(i);
		finish();
		
	}
	/**
	 * Records msg as a local outgoing chat line. The dialog's last message and time are updated, a
	 * chat row with status "Sent" and the current time in milliseconds is inserted, and a
	 * RECEIVE_menu broadcast with an empty "Action" goes to QuickBlox_ChatActivity.menureciever.
	 * It needs info_activity from oncreate. Any exception is swallowed, so a failing step silently
	 * skips the rest.
	 */
	public static void updateme(String dgid,String msg)
	{
		try
		{
				db.open();
			db.updatechatdialogsforlastmsg(dgid,msg,"" + System.currentTimeMillis());
			
			
	db.insertValuestochat(dgid,"","5550000000","5550000000",msg,"","Sent","" + System.currentTimeMillis(),"","","" + System.currentTimeMillis(),"","");
	Bundle b = new Bundle();   
	b.putString("Action", "");   
	Intent intent2 = new Intent(info_activity, QuickBlox_ChatActivity.menureciever.class);
	intent2.putExtras(b);
	intent2.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
	info_activity.sendBroadcast(intent2);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Removes member id as admin by pulling it from occupants_ids on the server. Then
	 * notifyremoved tells the group, the local member row is deleted and, if the id was listed,
	 * the list is rebuilt from the database. onError repeats the same local steps and also logs
	 * the errors; both paths dismiss cusetom_progress, which menuReciever shows before calling
	 * this.
	 */
	public static void removeuser(final String id)
	{
	    QBDialog grdialog = new QBDialog();
        grdialog.setRoomJid(QuickBlox_ChatActivity.Opo_roomid);
        grdialog.setDialogId(QuickBlox_ChatActivity.Opo_dialogid);
        
        
        QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
       
        requestBuilder.pullAll("occupants_ids", Integer.parseInt(id));
        
        QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
        groupChatManager.updateDialog(grdialog, requestBuilder, new QBEntityCallback<QBDialog>() {
                    @Override
                    public void onSuccess(QBDialog dialog, Bundle args) {
                    	
        	     // Notify before deleting the row: notifyremoved reads the member's name from that
        	     // row for its "You removed" line.
        	     notifyremoved(id, "Removed");	
        		

        		// A new adapter bound to info_activity, since this static callback has no instance
        		// to use as Context.
        		db = new Database_Adapter(info_activity);
        		db.open();
        		if(db.deletemember(id, QuickBlox_ChatActivity.Opo_dialogid))
        		{
        			//remove this user
        			if(userqbid != null && userqbid.contains(id))
        			{
        	        	// getgroupdetailsfromdbbroad is the static reload that can be called from
        	        	// here.
        	        	getgroupdetailsfromdbbroad(groupid);	
        			}
        			                    			                    			                    			
		        }
        		else
        		{
        			Toast.makeText(info_activity.getApplicationContext(), "Can not removr user", 1000).show();
        		}
    			db.close();
        				cusetom_progress.dismiss();
	                }

	                    @Override
	                    public void onSuccess() {
	                    	
	                    }
	                    
	                    @Override
	                    public void onError(List<String> errors) {
	                    	 notifyremoved(id, "Removed");	
	                    	 db = new Database_Adapter(info_activity);
	     	        		 db.open();
	     	        		if(db.deletemember(id, QuickBlox_ChatActivity.Opo_dialogid))
	     	        		{
	     	        			//remove this user
	     	        		  if(userqbid != null && userqbid.contains(id))
	     	        			{
	     	        	        	getgroupdetailsfromdbbroad(groupid);	
	     	        			}    			                    			                    			                    			
	      		        }
	     	        		else
	     	        		{
	     	        			Toast.makeText(info_activity.getApplicationContext(), "Can not removr user", 1000).show();
	     	        		}
	     			        db.close();
	                        Log.e(TAG, "Remove error :"+errors);
	                        cusetom_progress.dismiss();
	                    }
	     });
	}
	
	/**
	 * Tells every listed member, the removed or leaving user and the current user included, that
	 * userid has gone. Callers pass what as "Left" or "Removed". The push text is "Left" followed
	 * by JSON with What, UserId and DialogId keys, e.g. Left{"What":"Removed","UserId":"12",...}.
	 * The display name comes from column 0 of the matching member row, falls back to "Unknown",
	 * and is recorded locally as "You removed <name>".
	 */
	public static void notifyremoved(String userid,String what)
	{
		// notify the group members about the removed user
		
		
		QBEvent qbEvent = new QBEvent();
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
        
        StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
        
        // Local, so the static newname used by onResume is left as it is.
        String newname = "Unknown";
    
        
        	        db.open();
			Cursor  cr = db.getallUserdata(QuickBlox_ChatActivity.Opo_dialogid);
			if(cr != null && !cr.isClosed() && cr.getCount() != 0 )
			{
				while(cr.moveToNext()) 
				{

					if(cr.getString(3).contains("ADMIN_"))
					{

						userIds.add(Integer.parseInt(cr.getString(3).replace("ADMIN_", "").trim()));			
						// For the admin row the id is compared without its prefix, so the admin
						// can be named too.
						if(cr.getString(3).replace("ADMIN_", "").trim().equalsIgnoreCase(userid))
						{
							newname = cr.getString(0);
						}
					}
					else
					{
						if(cr.getString(3).equalsIgnoreCase(userid))
						{
							newname = cr.getString(0);
						}
						userIds.add(Integer.parseInt(cr.getString(3)));			
					}

					
			}
	}
    
        
	        qbEvent.setUserIds(userIds);
	        qbEvent.setPushType(QBPushType.GCM);
	        
	        JSONObject json = new JSONObject();
	        try {

	        	json.put("What", what);
				json.put("UserId", userid);
				json.put("DialogId", QuickBlox_ChatActivity.Opo_dialogid);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
	        
	        updateme(QuickBlox_ChatActivity.Opo_dialogid,"You removed "+newname);
	        
	        qbEvent.setMessage("Left"+json.toString());
	        qb_mes = "Left"+json.toString();
	        QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {
	            @Override
	            public void onSuccess(QBEvent qbEvent, Bundle args) {
	                Log.e("Push :", "Push Sent");
	            }

	            @Override
	            public void onError(List<String> errors) {
	                Log.e("Push Notification :", "Error " + errors);
	            }
	        });

	        
	        
	        Sending_GCM_Manual abc = new Sending_GCM_Manual(userIds,qb_mes);
	        abc.execute();
	        
	        
	}
	
	/**
	 * Opens Activity_New_Chat_ in "Group" mode, passing the current member ids and numbers under
	 * Groupmember and Groupmembernumber, and closes this screen.
	 */
	@Click(R.id.adduser)
	public void adduserme()
	{
		Bundle b = new Bundle();
		b.putString("Type", "Group");
		
		b.putString("GroupId", QuickBlox_ChatActivity.Opo_dialogid);
		b.putString("RoomId", QuickBlox_ChatActivity.Opo_roomid);
		b.putStringArrayList("Groupmember", userqbid);
		b.putStringArrayList("Groupmembernumber", userlogin);
		Intent i = new Intent(getApplicationContext(),Activity_New_Chat_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}
	
	
	/**
	 * Reads the admin id from the local dialog record. When several rows come back the last one
	 * wins, and with none Adminid stays "". The database is left open.
	 */
	public void getadmininfo()
	{
		
		// Cleared first because the static value may still hold another group's admin.
		Adminid = "";
		db.open();
		Cursor c = db.getAdminofDialog(groupid);

		if(c.getCount() != 0)
		{
			while(c.moveToNext()) 
			{
				Adminid = c.getString(0);

			}
		}
		
		
		Log.e("Admin id ", Adminid);

	}

	
	/**
	 * Scans custom objects of class "PassotimeGroup" in the background and takes AdminId from any
	 * object that has dialogid among its field values. The value is written to the static Adminid
	 * from the worker thread, and a QBResponseException is only printed.
	 */
	public void getadmin(final String dialogid) {
		
		
        new AsyncTask<String, String, String>() {
          
			@Override
			protected String doInBackground(String... params) {
				
				try {
					ArrayList<QBCustomObject> objects = QBCustomObjects.getObjects("PassotimeGroup");
					
					
					
					for (QBCustomObject qbCustomObject : objects) {
			               HashMap<String, Object> fieldsMap = qbCustomObject.getFields();
			              
			               
			               if(fieldsMap.containsValue(dialogid))
	 					   {
			            	   Adminid =  (String) fieldsMap.get("AdminId");
	 					   }
			        }
				} catch (QBResponseException e) {
					e.printStackTrace();
				}
				return null;
			}
			
            
            
        }.execute();
	}
	
	@Click(R.id.button2)
	public void callfinish()
	{
		finish();
	}
	
	/**
	 * Loads the member list from the local rows for group id: column 0 is the name, 1 the login, 2
	 * the photo and 3 the QuickBlox id, with the admin's "ADMIN_" prefix stripped. With rows, the
	 * list and the count are shown; with none, it fetches from the server when online and shows
	 * txtinternet otherwise.
	 */
	public void getgroupdetailsfromdb(String id)
	{

		 userqbid = new ArrayList<String>();
  		 usersname = new ArrayList<String>();
  		usersphotos = new ArrayList<String>();
  		 userlogin = new ArrayList<String>();
    	
	
        db = new Database_Adapter(Chat_Information.this);
        
        db.open();
        
        Cursor cr = db.getallUserdata(id);
        
       
        
        if(cr.getCount() != 0)
        {
        
        	while(cr.moveToNext()) 
        	{
        		
        		if(cr.getString(3).contains("ADMIN_"))
        		{
        			userqbid.add(cr.getString(3).replace("ADMIN_", ""));
        		}
        		else
        		{
        			userqbid.add(cr.getString(3));
        		}
        		
        		userlogin.add(cr.getString(1));
        		usersname.add(cr.getString(0));
        		usersphotos.add(cr.getString(2));
        		
        	}
        	// move the current user to the end of the list
        	if(userqbid.contains(ApplicationHelper.USERID))
    		{
        		String sname = usersname.get(userqbid.indexOf(ApplicationHelper.USERID));
                String sphoto = usersphotos.get(userqbid.indexOf(ApplicationHelper.USERID));
                String sqbid = userqbid.get(userqbid.indexOf(ApplicationHelper.USERID));
                String snumber = userlogin.get(userqbid.indexOf(ApplicationHelper.USERID));
                
                // Each remove recomputes indexOf on userqbid, so userqbid must be trimmed last;
                // trimming it first would make the other indexOf calls return -1. Example:
                // ["7","12","34"] with USERID "7" becomes ["12","34","7"].
                userlogin.remove(userqbid.indexOf(ApplicationHelper.USERID));
                usersname.remove(userqbid.indexOf(ApplicationHelper.USERID));
                usersphotos.remove(userqbid.indexOf(ApplicationHelper.USERID));
                userqbid.remove(userqbid.indexOf(ApplicationHelper.USERID));
                
                
                
                userlogin.add(snumber);
                userqbid.add(sqbid);
                usersname.add(sname);
                usersphotos.add(sphoto);
    		}
        	
        	
        		// The adapter gets ids, names and photos; userlogin is not passed to it.
        		adapter = new AdminList_Adapter(getApplicationContext(), userqbid, usersname, usersphotos);
			    listView1.setAdapter(adapter);
															        // Example: 12 members show "12 / 30". At 30 the add
															        // row hides even for the admin.
															        txtcount.setText(userqbid.size()+" / 30");
															 		if(isadmin)
															        {
																		if(userqbid.size() < 30)
																		{
																			adduser.setVisibility(View.VISIBLE);
																		}
																		else
																		{
																								adduser.setVisibility(View.GONE);
													        }
															        }
        }
        
        else
        {
        	
        			cd = new ConnectionDetector(getApplicationContext());
				        isInternetPresent = cd.isConnectingToInternet();
						
        	   if (isInternetPresent) {
        		   
        		                     
                               
        		                     // Server path; getuserinfofromparse later stores the fetched
        		                     // members as local rows, so the next load takes the branch
        		                     // above.
        		                     getdialoginformation();
				                         
				                         txtinternet.setVisibility(View.GONE);
				
				                      
        		}
        else
        {
        				txtinternet.setVisibility(View.VISIBLE);
        }
        }
        
        db.close();
        
	}
	
	
	ArrayList<Integer> finalocc;
	ArrayList<String> templogins;
/**
 * Reads the occupant ids stored with the dialog, such as "[12, 34]", and strips the brackets. Only
 * the first element can hold "[" and only the last "]"; a one-element list "[12]" holds both.
 */
public void getdialoginformation()
{
	   finalocc = new ArrayList<Integer>();
		
		userqbid = new ArrayList<String>();
		 userlogin = new ArrayList<String>();
		 usersname = new ArrayList<String>();
		usersphotos = new ArrayList<String>();
	
	db.open();
	// Column 7 of the dialog row holds the occupant list; if several rows match, temp keeps the
	// pieces of the last one.
	Cursor crdat = db.getchatdialogsbyid(groupid);
	if(crdat.getCount() != 0)
	{
	while(crdat.moveToNext()) 
	{
		dialogocc = crdat.getString(7);
		
		Log.e(TAG, dialogocc);
		temp = dialogocc.split(",");
	
		for (int i = 0; i < temp.length; i++) {
			
			
			if(temp[i].contains("["))
			{
			temp[i] = temp[i].replace("[", "");
			}
			if(temp[i].contains("]"))
			{
				temp[i] = temp[i].replace("]", "");
			}
			
		}
	}
	
	// With no occupant pieces the screen is closed.
	if(temp == null)
	{
		finish();
	}
	else
	{
	
	for (int i = 0; i < temp.length; i++) {
		// trim drops the space left after each comma, so " 34" parses as 34.
		finalocc.add(Integer.parseInt(temp[i].trim()));
	}
	
	if(finalocc == null || finalocc.size() == 0)
	{

	}
	else
	{
		// Non-empty ids go on to the server lookup.
		getallusersdatafromQB(finalocc);

	}
	}
	}
	db.close();
}

/**
 * Fetches the QuickBlox users for finalocc in a single page sized to the id count. Each user adds
 * an id and a login together with empty name and photo placeholders, which keeps the four lists
 * aligned for the set calls in getuserinfofromparse. The logins gathered in templogins key the
 * Parse lookup, and errors are only logged.
 */
public void getallusersdatafromQB(List<Integer> UID) {
	
	 templogins = new ArrayList<String>();
	QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
	QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
	requestBuilder.setPage(1);
	requestBuilder.setPerPage(finalocc.size());
	QBUsers.getUsersByIDs(finalocc, requestBuilder, new QBEntityCallbackImpl<ArrayList<QBUser>>() {
	    @Override
	    public void onSuccess(ArrayList<QBUser> users, Bundle params) {
	       
	    	ApplicationHelper apr = new ApplicationHelper();
		       apr.setDialogsUsers(users);
		       
	
	        for(QBUser use : users)
	        {
	        	
	        	   userqbid.add(use.getId().toString());
	        	   userlogin.add(use.getLogin());
	        	   usersname.add("");
	        	   usersphotos.add("");
	        	   templogins.add(use.getLogin());
	        }
	        
	        getuserinfofromparse(templogins);
	        
	      
	    }

	    @Override
	    public void onError(List<String> errors) {
	    	Log.e(TAG, "get occupants errors: " + errors);
	    }
	});
}

/**
 * Matches logins against the Parse "username" field, up to 1000 per query. Each result's "Name"
 * and photo URL are set at the index of its username in userlogin. Then the list is shown, the add
 * row is gated, and every member is saved as a local dialog row, the admin stored as "ADMIN_"+id.
 * Query errors are only logged.
 */
public void getuserinfofromparse(ArrayList<String> finaldialogsid) {
	
	 query = ParseUser.getQuery();
	query.setLimit(1000);
	query.whereContainedIn("username", finaldialogsid);
		  query.findInBackground(new FindCallback<ParseUser>() {

		            @Override
		            public void done(List<ParseUser> objects, ParseException e) {
		                if (e == null) {
		                
		                	// allObjects is static: it is emptied first, so users of earlier groups
		                	// (whose login is not in userlogin) are not looked up here.
		                	allObjects.clear();
		                	allObjects.addAll(objects);
		                	int skip = 0;
		                	 int limit = 1000;
										                   // A result count below limit marks the last page;
										                   // only then are the results applied and the method
										                   // returns.
										                   if (objects.size() != limit) {
										                       for (ParseObject parseUser : allObjects) {
			                               						 usersname.set(userlogin.indexOf(parseUser.getString("username")), parseUser.getString("Name"));
			                               						 // A user with no ProfilePicture keeps an empty photo.
			                               						 usersphotos.set(userlogin.indexOf(parseUser.getString("username")), parseUser.getParseFile("ProfilePicture") != null ? parseUser.getParseFile("ProfilePicture").getUrl() : "");
		                       }
											                       
		                  
					                      adapter = new AdminList_Adapter(getApplicationContext(), userqbid, usersname, usersphotos);
									        listView1.setAdapter(adapter);
															       
													 		if(isadmin)
													        {
																if(userqbid.size() < 30)
																{
																	adduser.setVisibility(View.VISIBLE);
																}
																else
																{
																	adduser.setVisibility(View.GONE);
												        }
											        }
													 		
													 		// The database is opened and closed around each
													 		// insert.
													 		for (int i = 0; i < userqbid.size(); i++) {
								db.open();
								if(Adminid.equalsIgnoreCase(userqbid.get(i)))
					    				{
					    					// The prefix marks the admin's row;
					    					// getgroupdetailsfromdb, makeadmin and notifyremoved
					    					// strip it when reading.
					    					db.insertValuestodialoginfo(groupid, usersname.get(i),userlogin.get(i) , usersphotos.get(i), "ADMIN_"+userqbid.get(i), "");
					    				}
					    				else
					    				{
					    					db.insertValuestodialoginfo(groupid, usersname.get(i),userlogin.get(i) , usersphotos.get(i), userqbid.get(i), "");
					    				}
								db.close();
					    			}
													 		
		                       return;
		                   }
										                   skip += limit;
										                   ParseQuery<ParseUser> query = ParseUser.getQuery();
										                   query.setSkip(skip);
										                   query.setLimit(limit);
										                   getuserinfofromparse(templogins);
		                   
		                } else {
		                    Log.e(TAG, e.getMessage());
		                }
		            }
		        });
	
}

/**
 * Shared across instances; getuserinfofromparse clears it before filling it, while getAllObjects
 * only appends.
 */
private static List<ParseObject> allObjects = new ArrayList<ParseObject>();

/**
 * Reuses the query field, so getuserinfofromparse must have built it first. A page of exactly 1000
 * results leads to another call, and a shorter page prints every collected username.
 */
public void getAllObjects() {
    query.findInBackground(new FindCallback<ParseUser>() {

        @Override
        public void done(List<ParseUser> objects, ParseException e) {
            if (e == null) {
                allObjects.addAll(objects);
                int skip = 0;
                int limit = 1000;
                if (objects.size() == limit)
                {
                    skip += limit;
                    ParseQuery<ParseUser> query = ParseUser.getQuery();
                    query.setSkip(skip);
                    query.setLimit(limit);
                    getAllObjects();
                } 
                else {
                    int count = 0;
                    for (ParseObject parseUser : allObjects) {
                       System.out.println("----" + count + "--" + parseUser.getString("username"));
                    }
                }
            }
        }
    });
}
/**
 * Occupant ids the server reports for this dialog, set by check before it calls getcheckedwithold.
 */
ArrayList<Integer> newOc;

/**
 * Compares the shown list with newOc. Entries of userqbid not found in newOc are removed from all
 * four lists at the same index. If the sizes still differ, ids from newOc not found in userqbid
 * are appended to userqbid as strings.
 */
public void getcheckedwithold()
{

	
	for (int i = 0; i < userqbid.size(); i++) {
		
		if(newOc.contains(userqbid.get(i)))
		{}
		else
		{
			userqbid.remove(i);
			userlogin.remove(i);
			usersname.remove(i);
			usersphotos.remove(i);
			  // Posted because Android views may only be changed on the UI thread.
			  runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
			    					adapter.notifyDataSetChanged();
			        }
			    });
		
		}
		
	}
	
	
	if(newOc.size() != userqbid.size())
	{
		for (int i = 0; i < newOc.size(); i++) {
		
			if(userqbid.contains(newOc.get(i)))
			{}
			else
			{
				userqbid.add(newOc.get(i).toString());
				Log.e(TAG, ""+userqbid);
			}
			
		}	
	
		
	}
	
	
}

/**
 * Static twin of getgroupdetailsfromdb for callers with no instance, such as removeuser's
 * callbacks, using info_activity as Context. Unlike the instance method, an empty result only
 * updates txtinternet and fetches nothing.
 */
public static void getgroupdetailsfromdbbroad(String id)
{

	 userqbid = new ArrayList<String>();
		 usersname = new ArrayList<String>();
		usersphotos = new ArrayList<String>();
		 userlogin = new ArrayList<String>();
  	


  db = new Database_Adapter(info_activity);
  
  db.open();
  
  Cursor cr = db.getallUserdata(id);
  
 
  
  if(cr.getCount() != 0)
  {
  
  	while(cr.moveToNext()) 
  	{
  		
  		if(cr.getString(3).contains("ADMIN_"))
  		{
  			userqbid.add(cr.getString(3).replace("ADMIN_", ""));
  		}
  		else
  		{
  			userqbid.add(cr.getString(3));
  		}
  		
  		userlogin.add(cr.getString(1));
  		usersname.add(cr.getString(0));
  		usersphotos.add(cr.getString(2));
  		
  	}
  	
  	if(userqbid.contains(ApplicationHelper.USERID))
		{
  		String sname = usersname.get(userqbid.indexOf(ApplicationHelper.USERID));
        String sphoto = usersphotos.get(userqbid.indexOf(ApplicationHelper.USERID));
        String sqbid = userqbid.get(userqbid.indexOf(ApplicationHelper.USERID));
        String snumber = userlogin.get(userqbid.indexOf(ApplicationHelper.USERID));
        
        // Same order rule as in getgroupdetailsfromdb: userqbid is trimmed last.
        userlogin.remove(userqbid.indexOf(ApplicationHelper.USERID));
        usersname.remove(userqbid.indexOf(ApplicationHelper.USERID));
        usersphotos.remove(userqbid.indexOf(ApplicationHelper.USERID));
        userqbid.remove(userqbid.indexOf(ApplicationHelper.USERID));
        
        
        
        userlogin.add(snumber);
        userqbid.add(sqbid);
        usersname.add(sname);
        usersphotos.add(sphoto);
		}
  		adapter = new AdminList_Adapter(info_activity, userqbid, usersname, usersphotos);
	    listView1.setAdapter(adapter);
													        txtcount.setText(userqbid.size()+" / 30");
													 			if(isadmin)
													        {
																if(userqbid.size() < 30)
																{
																	adduser.setVisibility(View.VISIBLE);
																}
																else
																{
																	adduser.setVisibility(View.GONE);
												        }
											        }
  }
  
  else
  {
  	
  			cd = new ConnectionDetector(info_activity.getApplicationContext());
			        isInternetPresent = cd.isConnectingToInternet();
					
  	   if (isInternetPresent) {
  		   
  		                     
          
  		                     
		                    	 txtinternet.setVisibility(View.GONE);
		
		                      
  		}
  else
  {
  				txtinternet.setVisibility(View.VISIBLE);
  }
  }
  
  db.close();
  
}

	/**
	 * Paging state for check: the page limit and the number of dialogs to skip.
	 */
	int limitofmsg = 100;
	int skipmsg = 0;

	/**
	 * Looks for QuickBlox_ChatActivity.Opo_dialogid among the user's chat dialogs; when it is
	 * found, its occupants are copied into newOc and getcheckedwithold runs. getChatDialogs
	 * answers through its callback, so doInBackground returns null straight away.
	 */
	public class check extends AsyncTask<String, String, String>
	{
		
		@Override
		protected String doInBackground(String... params) {
			QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
			customObjectRequestBuilder.setPagesLimit(limitofmsg);
			customObjectRequestBuilder.setPagesSkip(skipmsg);
			
			QBDialog dialog = new QBDialog();
			dialog.setDialogId(QuickBlox_ChatActivity.Opo_dialogid);
			dialog.setRoomJid(QuickBlox_ChatActivity.Opo_roomid);
		
			QBChatService.getChatDialogs(null, customObjectRequestBuilder,new QBEntityCallbackImpl<ArrayList<QBDialog>>() {
				@Override
				public void onSuccess(ArrayList<QBDialog> result, Bundle params) {
				
					// A page under 100 dialogs is treated as the last. Otherwise another check
					// runs with skipmsg set to the old limit and the limit raised by 100, so skip
					// 0 with limit 100 becomes skip 100 with limit 200.
					if(result.size() < 100)
					{
							for (QBDialog dg : result) {
								if(dg.getDialogId().equalsIgnoreCase(QuickBlox_ChatActivity.Opo_dialogid))
								{
									
									newOc = new ArrayList<Integer>();
									for (int i = 0; i < dg.getOccupants().size(); i++) {
										newOc.add(dg.getOccupants().get(i));
									}
									getcheckedwithold();
									
								}
								else
								{
									// Logged once for every other dialog on the page.
									Log.e(TAG, "dialog not available");
								}
							}
					}
					else
					{
								// fetch the next page of dialogs
								skipmsg = limitofmsg;
								limitofmsg = limitofmsg+100;
								
								check abc = new check();
								abc.execute();
								
								
							}
					super.onSuccess(result, params);
				}
				@Override
				public void onError(List<String> errors) {
				
					Log.e(TAG, ""+errors);
					super.onError(errors);
				}
			});
			return null;
		}
		
	}
	
	/**
	 * Carries out the member-menu choice in "Whattodo" on info_activity's UI thread, for the
	 * member at menuonposition. "Remove user" shows a cancelable progress dialog and calls
	 * removeuser, whose callbacks dismiss it. "Change admin" announces and stores the new admin,
	 * then closes this screen. "Send message" opens a private chat with that member and closes
	 * both chat screens; other values or a missing extra do nothing.
	 */
	public static class menuReciever extends BroadcastReceiver 
	{ 
	@Override 
	public void onReceive(Context context, Intent intent) 
	{ 
		alertDialog = new AlertDialog.Builder(info_activity).create();
		
		if(intent.getStringExtra("Whattodo") != null)
		{
			String what = intent.getStringExtra("Whattodo");
		
			if(what.equalsIgnoreCase("Remove user"))
			{
				info_activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						cusetom_progress = new Custom_Progress_Dialog(info_activity,"removing user...");
      					cusetom_progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      					cusetom_progress.setCancelable(true);
      					cusetom_progress.show();
      					
      					removeuser(userqbid.get(menuonposition));
					
					}
				});
				
			}

			else
				if(what.equalsIgnoreCase("Change admin"))
				{
					
					info_activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
						           	//Change Admin
							
							makeadmin(userqbid.get(menuonposition));
						
							db.open();
							// Stored locally after makeadmin has sent its notices.
							db.newadmin(groupid, userqbid.get(menuonposition));
						
							 info_activity.finish();
							             	
						}
					});
					
				}
				else
					if(what.equalsIgnoreCase("Send message"))
					{
						
						info_activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
						
									 QuickBlox_ChatActivity.chatcontext.finish();
											//create single chat activity
											Bundle b = new Bundle();
											b.putString("Name", usersname.get(menuonposition));
											b.putString("Number", userlogin.get(menuonposition));
											b.putString("Photo", usersphotos.get(menuonposition));
											b.putString("QBid", userqbid.get(menuonposition));
											b.putString("Type", "Private");
											b.putString("From", "New");
											Intent i = new Intent(info_activity.getApplicationContext(),QuickBlox_ChatActivity_.class);
											i.putExtras(b);
											info_activity.startActivity(i);
											info_activity.finish();
								
		
										}
									});	        		
										
							
					}
		}

	}
	}
	 /**
	  * Applies a membership change named by the "Change" extra, matched without regard to case.
	  * "remove" drops the member with id "Id" from all four lists. "Add" appends the given name,
	  * photo, number and id and saves a local dialog row for QuickBlox_ChatActivity.Opo_dialogid
	  * with "No" as the last value. Both refresh the adapter.
	  */
	 public static class UpdateListViewdialog extends BroadcastReceiver { 

		    	@Override 
		       public void onReceive(Context context, Intent intent)
		        {

		    		
		    		changedornot = intent.getStringExtra("Change");
		    		changename = intent.getStringExtra("Name");
		    		changenumber = intent.getStringExtra("Number");
		    		changeid = intent.getStringExtra("Id");
		    		changephoto = intent.getStringExtra("Photo");
		    	
		    		 Log.e("FRiend Broad cast", "Called");
		    		if(changedornot.equalsIgnoreCase("remove"))
		    		{
		    		
		    			
		    			
		    			// userqbid is trimmed last because every indexOf here looks the id up in
		    			// it.
		    			usersname.remove(userqbid.indexOf(changeid));
		    			usersphotos.remove(userqbid.indexOf(changeid));
		    			userlogin.remove(userqbid.indexOf(changeid));
		    			userqbid.remove(userqbid.indexOf(changeid));
		    		
		    			
		    			
		    			 adapter.notifyDataSetChanged();
		    			
		    			
		    		
		    		}
		    		else if(changedornot.equalsIgnoreCase("Add"))
		    		{
		    			usersname.add(changename);
		      			usersphotos.add(changephoto);
		      			userlogin.add(changenumber);
		      			userqbid.add(changeid);
		      		
		      			
		      			 adapter.notifyDataSetChanged();
		      			 
		      			
		      			 
		      				// A local adapter built on the receiver's context, separate from the
		      				// static db.
		      				Database_Adapter db = new Database_Adapter(context);
		      				db.open();
		      				db.insertValuestodialoginfo(QuickBlox_ChatActivity.Opo_dialogid,changename, changenumber,changephoto, changeid, "No");
		      				db.close();
		    		}
				
		    		
		    	}
		    	}



}
