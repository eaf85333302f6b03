/*
 * Confirmation dialog that, when the user taps yes, carries out the chat action picked by the menu
 * and action strings given to its constructor. The actions are leaving a group, clearing a
 * conversation, blocking a chat's user, forwarding a remove-user or change-admin request, and
 * adding the selected friend to a group. The constructor first copies this dialog's row from the
 * local chat-dialog table into fields that the later actions read. Actions update the local
 * database, call QuickBlox to change occupants or delete messages, and send pushes through
 * QuickBlox and Sending_GCM_Manual. Blocks are recorded in a Parse class, and other screens are
 * told to refresh by broadcasts.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.Sending_GCM_Manual;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.messages.model.QBPushType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Passotime_Alert extends Dialog implements
        android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	public Button yes, no;
	Database_Adapter db ; 
	SharedPreferences downloadPreferences; 
	/**
	 * This class never assigns skipitem, so unless it is set from outside it stays zero and the
	 * Parse block query starts at its first row.
	 */
	int skipitem ; String what , Which_message,Which_Menu ,Dialog_Id ;
	public static AlertDialog alertDialog;
	ParseQuery<ParseObject> query ;
	ArrayList<String>  chatmsgid ;
	/**
	 * Copies of one chat-dialog row, filled by finddialogdetails; they stay null when no row
	 * matches Dialog_Id.
	 */
	String QBDialog_DName,QBDialog_DIcon,QBDialog_QBId, QBDialog_Lastmsg, QBDialog_Lastmsgdate, QBDialog_Id, 
		QBDialog_Type, QBDialog_RoomId, QBDialog_Unreadmsg, QBDialog_UserLogin ,QBDialog_OCC  ;
	TextView txtmsg;
	/**
	 * Adminid holds the last admin id read by leftagroupchat; qb_mes holds the latest push text,
	 * set just before it is handed to Sending_GCM_Manual.
	 */
	String Adminid = "" ; String qb_mes =""; 
	/**
	 * groupuser holds the member ids of the group being left, with any ADMIN_ prefix stripped;
	 * whattodo is the block flag that the Parse callback reads after block_the_user sets it.
	 */
	ArrayList<String> groupuser;boolean whattodo = false; 
	/**
	 * limititem caps the Parse block query at 1000 rows.
	 */
	int limititem = 1000; int finalposition; 
	/**
	 * Static, index-aligned member lists, rebuilt by getcurrentocupants and then extended with the
	 * newly selected friend in createdialognoti.
	 */
	public static ArrayList<String> newSlectedusersid, newSlectedusersname,newSlectedusersphoto,newSlectedusersQBID ;
	boolean isInternetPresent = false;;
	ConnectionDetector cd;
	/**
	 * Static, and each successful block lookup appends its results, so the list grows across calls
	 * and dialog instances.
	 */
	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();
	/**
	 * Which picks the menu, whattodo the action and text_message the prompt; the dialog's row is
	 * loaded at once, so its fields are ready before any click.
	 */
	public Passotime_Alert(android.app.Activity context, String Which , String dgId , String whattodo , String text_message) {
		super(context);
		Dialog_Id = dgId ;
		Which_Menu = Which ;
		what = whattodo;
		Which_message = text_message ;
		this.c = context;
         downloadPreferences  = PreferenceManager.getDefaultSharedPreferences(c) ; 
    finddialogdetails();
	}
	
	public void finddialogdetails() {

		db = new Database_Adapter(c);
		db.open();
		// Reads every chat-dialog row instead of querying by id; when several rows match, the last
		// match's values win.
		Cursor crchatdialogs = db.getAlldatafromchatdialogs();
		if (crchatdialogs.getCount() != 0) {
			while (crchatdialogs.moveToNext()) {
				// Column 6 holds the dialog id, compared ignoring case; the other columns map to
				// name, login, icon, QuickBlox id, last message and so on.
				if (crchatdialogs.getString(6).equalsIgnoreCase(Dialog_Id)) {
					QBDialog_DName = crchatdialogs.getString(0);
					QBDialog_DIcon = crchatdialogs.getString(2);
					QBDialog_QBId = crchatdialogs.getString(3);
					QBDialog_Lastmsg = crchatdialogs.getString(4);
					QBDialog_Lastmsgdate = crchatdialogs.getString(5);
					QBDialog_Id = crchatdialogs.getString(6);
					QBDialog_Type = crchatdialogs.getString(7);
					QBDialog_RoomId = crchatdialogs.getString(8);
					QBDialog_Unreadmsg = crchatdialogs.getString(10);
					QBDialog_UserLogin = crchatdialogs.getString(1);
                    QBDialog_OCC=crchatdialogs.getString(9);
				}
			}
		}
		db.close();

}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passotime_alert);
		txtmsg = (TextView) findViewById(R.id.textView1);
		yes = (Button) findViewById(R.id.button1);
		no = (Button) findViewById(R.id.button2);
		txtmsg.setText(Which_message);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// button1 is yes and button2 is no; under yes, the menu string and then the action string
		// pick the work, both compared ignoring case, and any unknown pair only dismisses.
		switch (v.getId()) {
		case R.id.button1:
			if (Which_Menu.equalsIgnoreCase("Wall")) {

				if (what.equalsIgnoreCase("Delete Chat")) {

					// On the Wall menu, Delete Chat leaves the group and removes the chat locally.
					leftagroup() ; 
				} else if (what.equalsIgnoreCase("Clear Conversation")) {
					
					 clearchat(Dialog_Id) ;
					

				} else if (what.equalsIgnoreCase("Block Chat")) {
					
					 blockchat(Dialog_Id) ;

				} else {

					dismiss();
				}
			} else if (Which_Menu.equalsIgnoreCase("Chat_Menu")) {

				if (what.equalsIgnoreCase("Clear Conversation")) {
					clearchat(Dialog_Id) ;

				} else if (what.equalsIgnoreCase("Block Chat")) {
					blockchat(Dialog_Id) ;

					

				} else {
					dismiss();
				}

			} else if (Which_Menu.equalsIgnoreCase("Group")) {
// Group actions change nothing here; they broadcast the chosen action to Chat_Information's
// receiver, which does the work.
if(what.equalsIgnoreCase("Remove user"))
{
	Bundle b = new Bundle() ;
	b.putString("Whattodo", "Remove user");
	Intent intent = new Intent(c.getApplicationContext(), Chat_Information.menuReciever.class);
	intent.putExtras(b);
	intent.setAction("com.RaldaDex.PassoTime.Chat_Info_Delete");
	c.sendBroadcast(intent);

	dismiss();

}
else if(what.equalsIgnoreCase("Change admin"))
{
	Bundle b = new Bundle() ;
	b.putString("Whattodo", "Change admin");
	Intent intent = new Intent(c.getApplicationContext(), Chat_Information.menuReciever.class);
	intent.putExtras(b);
	intent.setAction("com.RaldaDex.PassoTime.Chat_Info_Delete");
	c.sendBroadcast(intent);

	dismiss();

}
else
{
				dismiss();
}
			} else if (Which_Menu.equalsIgnoreCase("Add_Group")) {

				if (what.equalsIgnoreCase("Add")) {
					 // Uses the friend stored in PassotimeFriends' static fields; the server
					 // update is asynchronous, so the new-chat activity finishes before the answer
					 // arrives.
					 addtogroup(PassotimeFriends.SELECTED_USERQB,PassotimeFriends.SELECTED_USERID, PassotimeFriends.SELECTED_PHOTO, PassotimeFriends.SELECTED_USERNAME) ;
					 Activity_New_Chat.chatfrnd.finish() ;
					 dismiss();

				} else {
					dismiss();
				}
			} else {
				dismiss();
			}

			break;
		case R.id.button2:
			dismiss();
			break;
		default:
			break;
		}
		// Runs after every click, so the dialog always closes even when a branch already dismissed
		// it; a second dismiss of a closed dialog does nothing.
		dismiss();
	}
	
	public void leftagroup()
	{
		// Reassigns the shared db; the helpers called below reopen this same adapter.
		db = new Database_Adapter(c
				.getApplicationContext());
		db.open();
		  Cursor cf = db.getchatdialogsbyid(Dialog_Id);

if(cf.getCount()!=0)
{
while(cf.moveToNext())
{
// Column 5 marks group dialogs and only those leave the QuickBlox group, with column 6 passed as
// the room JID; any exception is swallowed so the local cleanup below still runs.
if(cf.getString(5).equalsIgnoreCase("Group"))
{
	try
	{
	
		leftagroupchat(cf.getString(6),Dialog_Id);
	}
	catch(Exception e)
	{}
	

}

}

}
 db.updatechatdialogsforlastmsg( Dialog_Id,"","");
// The server messages and local messages are removed, and the wall told to refresh, only when
// deleting the dialog's title row succeeds; otherwise a toast reports the failure.
if(db.deletedialogTitle(Dialog_Id))
{
	 // deletemessage reads the local message rows to get their server ids, so it must run before
	 // db.deleteMessage removes those rows.
	 deletemessage(Dialog_Id) ;
	 db.deleteMessage(Dialog_Id) ;
		db.close() ;
		
		
		Intent intent1 = new Intent(c
				.getApplicationContext(),
				Chat_Wall.Applynotifications.class);
		intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
		c.sendBroadcast(intent1);
	
	}
	else
	{
		Toast.makeText(c.getApplicationContext(), "Can not left a group", 1000).show() ;
	}
	db.close() ;
	dismiss();

	}
	
	
	public void leftagroupchat(String Opo_roomid, final String Opo_dialogid) {
		 // The member list is taken before the server update because the success callback needs it
		 // to pick a new admin.
		 getgroupmember(Opo_dialogid) ;
		 // If several admin rows come back, the last one read becomes Adminid.
		 Cursor c = db.getAdminofDialog(Opo_dialogid) ;

			if (c.getCount() != 0) {
		    while (c.moveToNext()) {
		    	 Adminid = c.getString(0) ;
		    
		  	}
		  }
			final QBDialog grdialog = new QBDialog();
		grdialog.setRoomJid(Opo_roomid);
		grdialog.setDialogId(Opo_dialogid);

		QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
		// pullAll removes the current user's id from occupants_ids; USERID must parse as an int,
		// or NumberFormatException reaches leftagroup's catch and nothing is sent.
		requestBuilder.pullAll("occupants_ids", Integer
				.parseInt(ApplicationHelper.USERID));
		QBGroupChatManager groupChatManager = QBChatService.getInstance()
				.getGroupChatManager();
		groupChatManager.updateDialog(grdialog, requestBuilder,
				new QBEntityCallback<QBDialog>() {

					@Override
					public void onSuccess(QBDialog dialog, Bundle args) {
						
						// Example: the current user 12 is admin and groupuser is [12, 34, 56]; the
						// first entry is the user, so 34 becomes admin. With [34, 12], 34 is
						// chosen. A one-member group gets no new admin.
						if (Adminid.equalsIgnoreCase(ApplicationHelper.USERID)) {
							if (groupuser != null && groupuser.size() > 1) {
								if (!groupuser.get(0)
										.equalsIgnoreCase(
												ApplicationHelper.USERID)) {
	                            makeadmin(groupuser.get(0), Opo_dialogid);
								} else {
									 makeadmin(groupuser.get(1), Opo_dialogid);
								}
							}

						}
						
						// The left notice is sent whether or not an admin change was made.
						sendleftnt(Opo_dialogid) ;
					}
					
					@Override
					public void onSuccess() {
						Log.e("Success to left a group : ", "Done");
					}

					@Override
					public void onError(List<String> arg0) {
						Log.e("Left group Error", "Remove error :" + arg0);
					}

				});

	}

	
	/**
	 * Replaces groupuser on each call and leaves db open.
	 */
	public void getgroupmember(String id) {
		db.open() ;
		groupuser = new ArrayList<String>();

		Cursor cr = db.getallUserdata(id);
		if (cr != null && !cr.isClosed()) {

			if (cr.getCount() != 0) {

				while (cr.moveToNext()) {
					// Column 3 holds the member's QuickBlox id, possibly prefixed, so "ADMIN_34"
					// is stored as "34".
					if (cr.getString(3).contains("ADMIN_")) {

						groupuser.add(cr.getString(3).replace("ADMIN_", ""));
					} else {
                      groupuser.add(cr.getString(3));
					}

				}

			}
		}

	}
	public void makeadmin(final String id, final String Opo_dialogid) {
		try {
			QBEvent qbEvent = new QBEvent();
			qbEvent.setNotificationType(QBNotificationType.PUSH);
			qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
			// Recipients are every member of the dialog in the local table, parsed to integers.
			final StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();

			db.open() ; 
			Cursor cr = db
					.getallUserdata(Opo_dialogid);
			if (cr != null && !cr.isClosed()) {

				if (cr.getCount() != 0) {

					while (cr.moveToNext()) {
						if (cr.getString(3).contains("ADMIN_")) {

							// Admin ids are trimmed after the prefix is removed; any id that fails
							// to parse throws into the outer catch, which ends the method silently
							// with no push.
							userIds.add(Integer.parseInt(cr.getString(3)
									.replace("ADMIN_", "").trim()));
						} else {
								userIds.add(Integer.parseInt(cr
										.getString(3)));

						}

					}

				}
			}
		
			// indexOf returns an int, so remove(int) deletes by position rather than by value; the
			// check is done twice, dropping up to two copies, so [12, 34, 12] with own id 12
			// becomes [34].
			if (userIds.contains(Integer.parseInt(ApplicationHelper.USERID))) {
				userIds.remove(userIds.indexOf(Integer
						.parseInt(ApplicationHelper.USERID)));
			}
			if (userIds.contains(Integer.parseInt(ApplicationHelper.USERID))) {
				userIds.remove(userIds.indexOf(Integer
						.parseInt(ApplicationHelper.USERID)));
			}
			qbEvent.setUserIds(userIds);
			qbEvent.setPushType(QBPushType.GCM);
			JSONObject json = new JSONObject();
			try {
				// The payload {"UserId": new admin, "DialogId": dialog} is sent behind a plain
				// "Admin" prefix, so receivers must strip the prefix before parsing the JSON.
				json.put("UserId", id);
				json.put("DialogId", Opo_dialogid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The local system message is written before the push goes out.
			updateme( Opo_dialogid,  "You changed admin");
			qbEvent.setMessage("Admin" + json.toString());
			qb_mes = "Admin" + json.toString();
			QBMessages.createEvent(qbEvent,
					new QBEntityCallbackImpl<QBEvent>() {
						@Override
						public void onSuccess(QBEvent qbEvent, Bundle args) {
							Log.e("Push :", "Push Sent");

						}

						@Override
						public void onError(List<String> errors) {
							Log.e("Push Notification :", "Error " + errors);

						}
					});
			// The same text goes to the same recipients a second time through Sending_GCM_Manual.
			new Sending_GCM_Manual(userIds, qb_mes).execute();
		} catch (Exception e) {

		}

	}

	/**
	 * Sets msg as the dialog's last message with the current millisecond time and inserts it as a
	 * Sent chat row. It then broadcasts RECEIVE_menu with an empty Action so an open chat screen
	 * reloads, and clears Activity_New_Chat.Which; any exception is swallowed.
	 */
	public void updateme(final String dgid, final String msg) {

		try { 
			db.open();
			db.updatechatdialogsforlastmsg(dgid, msg,
					"" + System.currentTimeMillis());
			db.insertValuestochat(dgid, "", "5550100199",
					"5550100199", msg, "", "Sent",
					"" + System.currentTimeMillis(), "", "",
					"" + System.currentTimeMillis(), "", "");


				Bundle b = new Bundle();
				b.putString("Action", "");
				Intent intent2 = new Intent(c
						.getApplicationContext(),
						QuickBlox_ChatActivity.menureciever.class);
				intent2.putExtras(b);
				intent2.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
				c.sendBroadcast(intent2);

			Activity_New_Chat.Which = "";
		} catch (Exception e) {

		}

	}

	public void sendleftnt(final String Opo_dialogid) {
		QBEvent qbEvent = new QBEvent();
		qbEvent.setNotificationType(QBNotificationType.PUSH);
		qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
		// Recipients are built the same way as in makeadmin, but the current user's id is removed
		// only once.
		final StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();

		db.open();
		Cursor cr = db.getallUserdata(Opo_dialogid);
		if (cr != null && !cr.isClosed()) {
			if (cr.getCount() != 0) {
				while (cr.moveToNext()) {
					if (cr.getString(3).contains("ADMIN_")) {
						userIds.add(Integer.parseInt(cr.getString(3).replace(
								"ADMIN_", "").trim()));
					} else {
						userIds.add(Integer.parseInt(cr.getString(3)));

					}

				}

			}
		}
		if (userIds.contains(Integer.parseInt(ApplicationHelper.USERID))) {
			userIds.remove(userIds.indexOf(Integer
					.parseInt(ApplicationHelper.USERID)));
		}

		qbEvent.setUserIds(userIds);
		qbEvent.setPushType(QBPushType.GCM);
		JSONObject json = new JSONObject();
		try {
			// Example payload: {"What":"Left","UserId":"12","DialogId":"d1"}, sent behind a "Left"
			// prefix.
			json.put("What", "Left");
			json.put("UserId", ApplicationHelper.USERID);
			json.put("DialogId", Opo_dialogid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		qbEvent.setMessage("Left" + json.toString());
		qb_mes = "Left" + json.toString();
		QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {
			@Override
			public void onSuccess(QBEvent qbEvent, Bundle args) {
				Log.e("Push :", "Push Sent");
				// Local member rows are deleted only after the QuickBlox event succeeds; if the
				// push fails, they remain.
				db.open();
				db.deleteallchatmember(Opo_dialogid);
			}

			@Override
			public void onError(List<String> errors) {
				Log.e("Push Notification :", "Error " + errors);

			}
		});
		new Sending_GCM_Manual(userIds, qb_mes).execute();

	}

	/**
	 * Leaves db open; column 8 of each local message row is its server message id, and each id
	 * gets its own asynchronous delete, with results only logged.
	 */
	public void deletemessage(String dgid) {
		db.open();
		  Cursor crchat = db.getAlldatafromchatforprivate(dgid);
		  if (crchat != null && !crchat.isClosed()) {

				if (crchat.getCount() != 0) {

					while (crchat.moveToNext()) {
   
					 		QBChatService.deleteMessage(crchat.getString(8),
											new QBEntityCallback<Void>() {

												@Override
												public void onSuccess(
														Void result,
														Bundle params) {

												}

												@Override
												public void onSuccess() {
													Log.e("Message ","Delete") ;
												}

												@Override
												public void onError(
														List<String> errors) {

												}
											});
  							}
				} 
		  }

	


	}

	public void clearchat(final String Opo_dialogid) {

		chatmsgid = new ArrayList<String>() ; 
		 db.open();
		// Unlike leftagroup, only the last message is blanked and the dialog row itself is kept.
		db.updatechatdialogsforonlylastmsg( Opo_dialogid,"","");
		Cursor crchat = db.getAlldatafromchatforprivate(Opo_dialogid);
		// Only non-null, non-empty server ids are gathered into chatmsgid.
		if (crchat.getCount() != 0) {
			while (crchat.moveToNext()) {
				if (crchat.getString(8) != null
						&& !crchat.getString(8)
								.equalsIgnoreCase("")) {
					chatmsgid
							.add(crchat.getString(8));
				}
			}
		
		}

		// Same order as in leftagroup: server deletes read the local rows before they are removed.
		deletemessage(Opo_dialogid);
		db.deleteMessage(Opo_dialogid);
		db.close();
			Intent intent1 = new Intent(c
					.getApplicationContext(),
					Chat_Wall.Applynotifications.class);
			
			// Two broadcasts: the wall refreshes its list, and the chat screen gets Action
			// "Clear".
			intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
			c.sendBroadcast(intent1);
				Bundle b = new Bundle();
				b.putString("Action", "Clear");
				Intent intent2 = new Intent(c
						.getApplicationContext(),
						QuickBlox_ChatActivity.menureciever.class);
				intent2.putExtras(b);
				intent2.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
				c.sendBroadcast(intent2);

		
		dismiss();
	}

	public void blockchat(String dialogId)
	{
		 cd = new ConnectionDetector(c
				.getApplicationContext());

		 // Blocking needs a connection; offline, only a toast is shown and nothing is stored.
		 isInternetPresent = cd.isConnectingToInternet();
		 if(isInternetPresent)
		 {
		      // The Parse update runs in the background, and the local block-list row is written
		      // at once from the constructor-loaded fields without waiting for its result.
		      block_the_user(true)	;
		      db = new Database_Adapter(c);
		      db.open();
		       db.insertValuestoblocklistchat(dialogId, QBDialog_DName, QBDialog_UserLogin, QBDialog_DIcon, QBDialog_QBId);
		       db.close();

		 	
			Intent intent1 = new Intent(c
					.getApplicationContext(),
					Chat_Wall.Applynotifications.class);
			intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
			c.sendBroadcast(intent1);
			
				Bundle b = new Bundle();
				// The chat screen gets Action "block" so it can react to the new state.
				b.putString("Action", "block");
				Intent intent2 = new Intent(c
						.getApplicationContext(),
						QuickBlox_ChatActivity.menureciever.class);
				intent2.putExtras(b);
				intent2.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
				c.sendBroadcast(intent2);

		}
		 else
		 {
			 Toast.makeText(c
						.getApplicationContext(), "No internet connection", 1000).show() ;

		 }
		 dismiss() ;


	}
/**
 * true blocks and false unblocks; the value is kept in a field because the anonymous callback
 * reads it later, so a second call made before the callback runs would change it.
 */
public void block_the_user( boolean what)
{
	whattodo=what;
	  this.query = new ParseQuery<ParseObject>("Chat_Blocked");
        // Matches Chat_Blocked rows for this chat's login owned by the current user.
        query.whereEqualTo("UserId", QBDialog_UserLogin);
        query.whereEqualTo("My_Id", Activity_Main.Passo_Userid);

        query.setLimit(limititem);
        this.query.setSkip(skipitem);

        getAllObjects();
}

public void getAllObjects() {
    this.query.findInBackground(new FindCallback<ParseObject>() {
@Override
public void done(List<ParseObject> objects, ParseException e) {
    // For an owned row with status true, only an unblock sets it false; for status false, only a
    // block sets it true; a saved row is never duplicated. Query errors are only logged.
    if (e == null) {

        if (objects.size() != 0) {

            allObjects.addAll(objects);
            for (ParseObject obj : objects) {
               
                // A row whose My_Id differs from the current user leads, when blocking, to a fresh
                // row being created.
                if (obj
              		  .getString("My_Id")
                          .equalsIgnoreCase(
                        		  Activity_Main.Passo_Userid)) {
                    if (obj.getString(
                            "UserId")
                            .equalsIgnoreCase(
                            		QBDialog_UserLogin)
                            && obj
                            .getBoolean("status")) {

                        if(!whattodo)
                        {
                            obj	.put("status", false);
                            
                            obj.saveInBackground();

                        }
                    
                        
                       
                    } else if (obj.getString(
                    		"UserId")
                            .equalsIgnoreCase(
                            		QBDialog_UserLogin)
                            && !obj.getBoolean(
                            "status")) {

                        if(whattodo)
                        {
                        	 obj	.put("status", true);
                             obj.saveInBackground();

                        }
                     

                    }
                } else
                {	
                	if(whattodo)
                	{
          

                    // The ACL gives the current Parse user access, lets everyone read and denies
                    // public write, so only the owner can flip status later.
                    ParseACL groupACL1 = new ParseACL(ParseUser.getCurrentUser());
                    groupACL1.setPublicReadAccess(true);
                    groupACL1.setPublicWriteAccess(false);
                    ParseObject userdataObject1 = new ParseObject(
                    		"Chat_Blocked");
                    userdataObject1.put("UserId",
                    		QBDialog_UserLogin);
                    userdataObject1.put("My_Id",
                    		Activity_Main.Passo_Userid);
                    userdataObject1.put("status", whattodo);
                    userdataObject1.setACL(groupACL1);
                    userdataObject1
                            .saveInBackground(new SaveCallback() {

                                @Override
                                public void done(ParseException e) {

                                }
                            });
                	}
                
                }

            }
        } else {
        	
           // No rows and a block request create the first Chat_Blocked row; no rows and an unblock
           // do nothing.
           if(whattodo)
           {
        	   ParseACL groupACL1 = new ParseACL(ParseUser.getCurrentUser());
               groupACL1
                       .setPublicReadAccess(true);
               groupACL1
                       .setPublicWriteAccess(false);
               ParseObject userdataObject1 = new ParseObject(
            		   "Chat_Blocked");
               userdataObject1
                       .put("UserId",
                    		   QBDialog_UserLogin);
               userdataObject1
                       .put("My_Id",
                    		   Activity_Main.Passo_Userid);
               userdataObject1.put(
                       "status", whattodo);
               userdataObject1.setACL(groupACL1);
               userdataObject1
                       .saveInBackground(new SaveCallback() {

                           @Override
                           public void done(
                                   ParseException e) {

                           }
                       });

           }

        }
    } else {
        Log.e("Block getting error",
                "" + e);
    }
}
});
}
	
	public void addtogroup(String userqbid , final String usernumber, final String  userphoto, final String username)
	{
		QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
		// push adds the friend's QuickBlox id to occupants_ids of the group named by
		// Activity_New_Chat.GroupId.
		requestBuilder.push("occupants_ids",  userqbid);

		QBDialog dialog = new QBDialog(Activity_New_Chat.GroupId);

		QBGroupChatManager groupChatManager = QBChatService.getInstance()
				.getGroupChatManager();
		groupChatManager.updateDialog(dialog, requestBuilder,new QBEntityCallbackImpl<QBDialog>() {

			@Override
			public void onSuccess(QBDialog dialog, Bundle params) {
				super.onSuccess(dialog, params);
				
				// On success, the members are told through a DJSON event with the last message
				// "<name> added you." and the current user as admin.
				createdialognoti(dialog, Activity_New_Chat.GroupId,dialog.getName(),"",dialog.getPhoto(),"","" + ApplicationHelper.Passo_Name+" added you.","","Group","","",ApplicationHelper.USERID,Activity_New_Chat.RoomId,""+dialog.getOccupants(),"0");
				 db.open() ;
						
						// The member row is inserted only if no row exists for this QuickBlox id
						// and dialog, so repeated adds make no duplicate.
						Cursor cr = db.getuserinfoforinsert(PassotimeFriends.SELECTED_USERQB,dialog.getDialogId());
							if(cr.getCount()==0)
							{
								db.insertValuestodialoginfo(
										dialog.getDialogId(),
										PassotimeFriends.SELECTED_USERNAME,
										PassotimeFriends.SELECTED_USERID,
										PassotimeFriends.SELECTED_PHOTO,
										PassotimeFriends.SELECTED_USERQB,
										"");
							}
						

			}


			@Override
			public void onError(List<String> errors) {
				Log.e("Error to update list ", ""+errors);
 super.onError(errors);
			}
		});

		
	}
	
	

	public void getcurrentocupants()
	{
		 // Columns map as 0 name, 1 id, 2 photo, 3 QuickBlox id; the four lists stay
		 // index-aligned.
		 newSlectedusersid = new ArrayList<String>() ; 
		 newSlectedusersname = new ArrayList<String>()  ;
		 newSlectedusersphoto = new ArrayList<String>() ;
		 newSlectedusersQBID = new ArrayList<String>()  ;
		 
		 db.open() ;
		 Cursor c = db.getallUserdata(Activity_New_Chat.GroupId) ;

		 
			if (c != null && !c.isClosed()) {

				if (c.getCount() != 0) {
			  while (c.moveToNext()) {
				  newSlectedusersid.add(c.getString(1));
				  newSlectedusersname.add( c.getString(0));
				  
				  newSlectedusersphoto.add( c.getString(2));
				;
				  newSlectedusersQBID.add( c.getString(3));
				  
			  }
				}
			}
		 
		 
		
		
	}
	public void createdialognoti(QBDialog dialog, String Chat_DIALOGID1,
			String Chat_DIALOGNAME1, String Chat_DIALOGNUMBER1,
			String Chat_DIALOGPHOTO1, String Chat_DIALOGQBID1,
			String Chat_DIALOGLASTMSG1, String Chat_DIALOGLASTSEEN1,
			String Chat_DIALOGTYPE1, String Chat_DIALOGTYPE_ICON1,
			String Chat_DIALOGTYPE_Name1, String Chat_DIALOGTYPE_Admin1,
			String Chat_DIALOG_RoomId1, String Chat_Group_OCC1,
			String unreadmsg) {
		
		
		
		// The roster is rebuilt from local rows; the new friend is not yet stored there when
		// addtogroup calls this, so the friend is appended below.
		getcurrentocupants() ;
		  JSONArray nusid = null; JSONArray nusnm = null ;JSONArray nusph = null ; JSONArray nusqb= null;  
		final StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();

		// Recipients are all server occupants except the current user, compared as strings;
		// occupants [12, 34, 56] with own id 12 give [34, 56], which includes the newly added
		// friend.
		for (int i = 0; i < dialog.getOccupants().size(); i++) {
			if (!dialog.getOccupants().get(i).toString()
					.equalsIgnoreCase(ApplicationHelper.USERID)) {

				userIds.add(dialog.getOccupants().get(i));

			}
		}

		final QBEvent qbEvent = new QBEvent();
		;
		qbEvent.setNotificationType(QBNotificationType.PUSH);
		qbEvent.setEnvironment(QBEnvironment.PRODUCTION);

		qbEvent.setUserIds(userIds);

		JSONObject json = new JSONObject();

		try {
			json.put("Chat_DIALOGID1", Chat_DIALOGID1);
			json.put("Chat_DIALOGNAME1", Chat_DIALOGNAME1);
			json.put("Chat_DIALOGNUMBER1", Chat_DIALOGNUMBER1);
			json.put("Chat_DIALOGPHOTO1", Chat_DIALOGPHOTO1);
			json.put("Chat_DIALOGQBID1", Chat_DIALOGQBID1);
			json.put("Chat_DIALOGLASTMSG1", Chat_DIALOGLASTMSG1);
			json.put("Chat_DIALOGLASTSEEN1", Chat_DIALOGLASTSEEN1);
			json.put("Chat_DIALOGTYPE1", Chat_DIALOGTYPE1);
			json.put("Chat_DIALOGTYPE_ICON1", Chat_DIALOGTYPE_ICON1);
			json.put("Chat_DIALOGTYPE_Name1", Chat_DIALOGTYPE_Name1);
			json.put("Chat_DIALOGTYPE_Admin1", Chat_DIALOGTYPE_Admin1);
			
			json.put("Chat_DIALOG_RoomId1", Chat_DIALOG_RoomId1);
			json.put("Chat_Group_Admin", ApplicationHelper.USERID);
			json.put("Chat_Group_OCC1", Chat_Group_OCC1);
			json.put("unreadmsg", unreadmsg);

            // Appending here gives a full roster, for example two local members plus the friend
            // yields three-entry arrays.
            newSlectedusersid.add(PassotimeFriends.SELECTED_USERID);
            newSlectedusersname.add(PassotimeFriends.SELECTED_USERNAME);
            newSlectedusersphoto.add(PassotimeFriends.SELECTED_PHOTO);
            newSlectedusersQBID.add(PassotimeFriends.SELECTED_USERQB);
			nusid = new JSONArray(newSlectedusersid);
			nusnm = new JSONArray(newSlectedusersname);
			nusph = new JSONArray(newSlectedusersphoto);
			nusqb = new JSONArray(newSlectedusersQBID);
			json.put("newSlectedusersid", nusid);
			json.put("newSlectedusersname", nusnm);
			json.put("newSlectedusersphoto", nusph);
			json.put("newSlectedusersQBID", nusqb);


			json.put("Usernumbers", PassotimeFriends.SELECTED_USERID);
			json.put("Username", PassotimeFriends.SELECTED_USERNAME);
			json.put("UserPhoto", PassotimeFriends.SELECTED_PHOTO);
			json.put("UserQBID", PassotimeFriends.SELECTED_USERQB);
			// updateme sits inside the try, so an earlier failure skips the local message, yet the
			// event below is still sent with whatever keys were put.
			updateme(Chat_DIALOGID1, "You added "+PassotimeFriends.SELECTED_USERNAME);


		} catch (Exception e) {
			e.printStackTrace();
		}
		// The "DJSON" prefix precedes the JSON text, and the same text is also handed to
		// Sending_GCM_Manual.
		qbEvent.setMessage("DJSON" + json.toString());
		qb_mes = "DJSON" + json.toString();
		QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {
			@Override
			public void onSuccess(QBEvent qbEvent, Bundle args) {

				Log.e("Push :", "Push Sent");
			}

			@Override
			public void onError(List<String> errors) {
				Log.e("Error :", "" + errors);
			}
		});
		new Sending_GCM_Manual(userIds, qb_mes).execute();

	}
	}
