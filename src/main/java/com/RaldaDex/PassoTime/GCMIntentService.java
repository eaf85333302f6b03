/*
 * Receives push messages through GCM and turns them into local chat database changes, system chat
 * lines, broadcasts and status-bar notifications. onRegistered stores the registration id in the
 * default preferences. onMessage passes the "message" extra to processNotification, which picks a
 * branch by marker text (RJSON, GJSON, DJSON, Left, Admin, Gruoup Changes) or by prefix
 * (#Team_Passotime#, #Team_Contest#, #Team_Photo#, wall texts); with no message it uses the
 * "price" extra. Chat branches write through the shared Database_Adapter field db, then call
 * getunreadmessagesfromdb, which recounts unread rows per dialog and builds one summary
 * notification through show_message_full, show_notification and shwo. Every notify call uses id 1,
 * so each new notification replaces the one shown.
 */
package com.RaldaDex.PassoTime;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Chat.Helper_service.Chat_Download;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.google.android.gcm.GCMBaseIntentService;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
    @SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;
    /**
     * Passed to the GCMBaseIntentService constructor as the sender id that registration and
     * incoming messages are tied to.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Set by process_passotime to the sender of the last newly stored message.
     */
    public String id="";
    /**
     * Shared adapter for all database work; processNotification, inserttolocaldbchat,
     * checkblocklist and show_message_full each replace it with a new instance, and
     * checkopenent_ingroup, insertornot, checkuserexistornot and getunreadmessagesfromdb use
     * whatever instance is there, so one of the first group must run before them.
     */
    Database_Adapter db;
    /**
     * Result holder for insertornot; it is reset at the start of each call.
     */
    boolean rk=false;
    String jointmsg="";
    int numberofuser=0;
    ArrayList<String> tmpids=new ArrayList<String>();
    /**
     * Number of distinct dialogs with at least one unread row, as recomputed by
     * getunreadmessagesfromdb or check_againunreadmessages.
     */
    int dialogunreadmessageuser=0;
    /**
     * Total unread rows summed over those dialogs.
     */
    int unmessage=0;
    /**
     * Dialog ids already counted in the current recount, so duplicate dialog rows add nothing.
     */
    ArrayList<String> prev=new ArrayList<String>();
    SharedPreferences notification;
    public static int newsIdCount = 1;
    public static int numMessagesOne = 0;
    public static ArrayList<String> latestNewsId = new ArrayList<String>();
    public static ArrayList<String> Arr_name=null;
    public static ArrayList<String> Arr_Reciever=null;
    public static ArrayList<String> Arr_Sender=null;
    public static ArrayList<String> Arr_contenttype=null;
    public static ArrayList<String> Arr_messageid=null;
    public static ArrayList<String> Arr_contentid=null;
    public static ArrayList<String> Arr_Message=null;
    public static ArrayList<String> Arr_Time=null;
    public static ArrayList<String> Arr_Content=null;
    public static ArrayList<String> Arr_Status=null;
    public static ArrayList<String> Arr_photo=null;
    /**
     * Parallel lists rebuilt by show_message_full, one entry per private dialog with unread text;
     * index i in each list describes the same dialog, and show_notification and shwo read them by
     * index.
     */
    public static ArrayList<String> QBDialog_Id=null;
	public static ArrayList<String> QBDialog_QBId=null;
	public static ArrayList<String> QBDialog_UserLogin=null;
	public static ArrayList<String> QBDialog_Type=null;
	public static ArrayList<String> QBDialog_DName=null;
	public static ArrayList<String> QBDialog_DIcon=null;
	public static ArrayList<String> QBDialog_RoomId=null;
	public static ArrayList<String> QBDialog_Lastmsg=null;
	public static ArrayList<String> QBDialog_Lastmsgdate=null;
	public static ArrayList<String> QBDialog_Unreadmsg=null;
	public static ArrayList<String> QBDialog_OCC=null;
    
    /**
     * Preference key under which storeRegistrationId saves the app's version code next to the
     * registration id.
     */
    private static final String APP_VERSION = "appVersion";
    /**
     * The sender id must reach the base class at construction, before any registration or message
     * callback runs.
     */
    public GCMIntentService() {
        super(SENDER_ID);
    }
    String regId;
    Context ct;
    String Passo_Name,Passo_Userid;
    SharedPreferences preferences,registartion_to_push;
    boolean does_register_gcm;

    /**
     * Fills regId and ct before calling storeRegistrationId, which reads both fields, so this
     * order is required.
     */
    @Override
    protected void onRegistered(Context context, String regId) {
       this.regId=regId;
       this.ct=context;
       preferences= PreferenceManager.getDefaultSharedPreferences(ct);
       Passo_Name=preferences.getString("Name", "");
       Passo_Userid=preferences.getString("UserId", "");
       registartion_to_push=PreferenceManager.getDefaultSharedPreferences(ct);
       does_register_gcm=registartion_to_push.getBoolean("Register", false);
       // Passes true, so a completed registration always leaves "Register" set to true in the
       // default preferences.
       storeRegistrationId(true);
    }

    /**
     * Writes the registration flag, the current version code and regId in one editor; commit
     * writes synchronously, so the values are stored when this returns. It needs ct and regId to
     * be set first.
     */
    public void storeRegistrationId(boolean what) {
		 registartion_to_push = PreferenceManager.getDefaultSharedPreferences(ct);
		 final int appVersion = getAppVersion(ct);
		 SharedPreferences.Editor editor = registartion_to_push.edit();
		 editor.putBoolean("Register",what);
		 editor.putInt(APP_VERSION, appVersion);
		 editor.putString("registration_id", regId);
		 editor.commit();
		}

	/**
	 * Reads versionCode for this app's own package from the PackageManager.
	 */
	private static int getAppVersion(Context context) {
		try {
		 PackageInfo packageInfo = context.getPackageManager()
		 .getPackageInfo(context.getPackageName(), 0);
		 return packageInfo.versionCode;
		 } catch (PackageManager.NameNotFoundException e) {
		 // Rethrown unchecked, so the caller, storeRegistrationId, gets no partial save if the
		 // lookup fails.
		 throw new RuntimeException(e);
		 }
		}
    
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	Log.e(TAG, "Received message");
        Bundle extras = intent.getExtras();
        // The incoming extras go to processNotification unchanged; all parsing happens there.
        processNotification("Send error: ", extras);
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    public void onError(Context context, String errorId) {
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Returns true when any member row of the dialog has column 3 equal, ignoring case, to id or
     * to "ADMIN_" plus id, so a user stored with the admin prefix still matches. The result is
     * also left in the static check_u.
     */
    public boolean checkopenent_ingroup(String dgid, String id) {
		check_u=false;
		db.open();
		Cursor cr=db.getallUserdata(dgid);
		if(cr.isClosed()||cr==null||cr.isClosed()||cr.getCount()==0){
			
		}else{
			while (cr.moveToNext()) {
				// Example: id "42" matches a row whose column 3 is "admin_42" or "42"; the loop
				// stops at the first match.
				if(cr.getString(3).equalsIgnoreCase("ADMIN_"+id)){
					check_u=true;
					break;
				}else if(cr.getString(3).equalsIgnoreCase(id)){
					check_u=true;
					break;
				}
			}
		}
		cr.close();
		return check_u;
	}
    /**
     * Static, so the last result of checkopenent_ingroup is shared by every instance of this
     * class.
     */
    public static boolean check_u=false;
	/**
	 * Returns true when any stored group row has a column 3 value, read as epoch milliseconds,
	 * earlier than the current time. If a row fails to parse, the exception is swallowed and rk
	 * keeps whatever earlier rows set.
	 */
	public boolean insertornot(String dgid) {
		rk=false;
		try{
	    	db.open();
			Cursor cr=db.checkdateofgroup(dgid);
			if(cr!=null&&!cr.isClosed()&&cr.getCount()!=0){
			while (cr.moveToNext()) {
				long l=System.currentTimeMillis();
				String old=cr.getString(3);
				// Example: a stored "1000" against a current time of 2000 sets rk to true; a value
				// in the future leaves it unchanged.
				long o=Long.parseLong(old);
				if(l>o){
					rk=true;
				}
			}
			}
			cr.close();
	    }catch(Exception e){
	    	
	    }
		return rk;
	}
    /**
     * Runs once per push. A new adapter is created here, so every method that reuses the field
     * later in the same message works on this instance.
     */
    private void processNotification(String action, Bundle extras) {
    	db=new Database_Adapter(getApplicationContext());
        String messageValue=extras.getString("message");
        Log.e("GCM Reciver ", "called"+messageValue);
        // A push with no "message" extra falls to the final else and is shown as a plain text
        // notification built from the "price" extra.
        if(messageValue!=null){
			// The branches are tested in order with contains, so the first marker found anywhere
			// in the text decides. For example, a "#Team_Passotime#" text that also contains
			// "Left" is handled by the Left branch.
			if(messageValue.contains("RJSON")){
				try {
			    	// replace removes every occurrence of the marker, not only the leading one,
			    	// before the rest is parsed as JSON.
			    	JSONObject jObject=new JSONObject(messageValue.replace("RJSON", "").trim());
			    	// A dialog listed by checkblocklist is skipped entirely, and a missing
			    	// Dialog_Id throws JSONException, which drops the message.
			    	if(!checkblocklist(jObject.getString("Dialog_Id"))){
				    	if(jObject.getString("DialogType")!=null){
				    		String dgtype=jObject.getString("DialogType");
				    		String dgroomid=jObject.getString("RoomId");
				    		// these fields must be present, otherwise the message is dropped
				    		jObject.getString("DialogName");
				    		jObject.getString("DialogIcon");
				    		process_passotime(jObject,dgtype,dgroomid);
				    	}else{
				    		String dgtype="Private";
				    		String dgroomid="";
				    		process_passotime(jObject,dgtype,dgroomid);
				    	}
			    	}
			    } catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(messageValue.contains("GJSON")){
				try {
			    	JSONObject jObject=new JSONObject(messageValue.replace("GJSON", "").trim());
			    	if(!checkblocklist(jObject.getString("Dialog_Id"))){
			    	if(jObject.getString("DialogType")!=null){
			    		String dgtype=jObject.getString("DialogType");
						String dgroomid=jObject.getString("RoomId");
						// these fields must be present, otherwise the message is dropped
						jObject.getString("DialogName");
						jObject.getString("DialogIcon");
						// The sender is looked up through checkuserexistornot in the dialog given
						// by Dialog_Id; a sender who is not a member is dropped silently.
						if(checkuserexistornot(jObject.getString("Dialog_Id"),""+jObject.getString("Message_Sender"))){
							if(insertornot(jObject.getString("Dialog_Id"))){
								process_passotime(jObject,dgtype,dgroomid);
							}
						}
						
			    	}else{
			    		String dgtype="Private";
			    		String dgroomid="";
			    		process_passotime(jObject,dgtype,dgroomid);
			    	}
			    	}
			    } catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(messageValue.contains("DJSON")){
				// Group creation or new-member notice; it creates the dialog locally the first
				// time, or adds one member to an existing dialog.
				try {
			    	JSONObject jObject=new JSONObject(messageValue.replace("DJSON", "").trim());
			    	db.open();
		    		Cursor c=db.getchatdialogsbyid(jObject.getString("Chat_DIALOGID1"));
		    		if(c!=null&&!c.isClosed()){
		    		// No local row for this dialog id, so it is a new group for this user: create
		    		// the dialog, its basic group row and the member rows.
		    		if(c.getCount()==0){
		    			db.insertValuestochatdialoglisr(jObject.getString("Chat_DIALOGID1"),jObject.getString("Chat_DIALOGNAME1"), jObject.getString("Chat_DIALOGNUMBER1"), jObject.getString("Chat_DIALOGPHOTO1"), jObject.getString("Chat_DIALOGQBID1"), jObject.getString("Chat_DIALOGLASTMSG1"), jObject.getString("Chat_DIALOGLASTSEEN1"), jObject.getString("Chat_DIALOGTYPE1"), jObject.getString("Chat_DIALOGTYPE_ICON1"), jObject.getString("Chat_DIALOGTYPE_Name1"),jObject.getString("Chat_DIALOGTYPE_Admin1"),jObject.getString("Chat_DIALOG_RoomId1"), jObject.getString("Chat_Group_OCC1"), "0");
		    			// Stores the current time as the group's date, the value insertornot later
		    			// compares against.
		    			db.insertValuestobasicgroup(jObject.getString("Chat_DIALOGTYPE_Admin1"), jObject.getString("Chat_DIALOGID1"), jObject.getString("Chat_DIALOG_RoomId1"), "", ""+System.currentTimeMillis());
		    			Intent intent1=new Intent(getApplicationContext(),Chat_Wall.Applynotifications.class);
	       				intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
	       				sendBroadcast(intent1);
	       				// The four arrays are read by the same index, so each must have at least
	       				// as many entries as newSlectedusersid; a shorter one throws
	       				// JSONException, which the catch below swallows.
	       				NUsernumber=jObject.getJSONArray("newSlectedusersid");
		    	    	NUsername=jObject.getJSONArray("newSlectedusersname");
		    	    	NUserphoto=jObject.getJSONArray("newSlectedusersphoto");
		    	    	NUserqbid=jObject.getJSONArray("newSlectedusersQBID");
		    	    	String adminname="";
		    			for(int i=0;i<NUsernumber.length();i++){
		    				// The admin's display name is taken from the member whose QBID equals
		    				// Chat_DIALOGTYPE_Admin1; if none matches it stays empty.
		    				if(NUserqbid.getString(i).equalsIgnoreCase(jObject.getString("Chat_DIALOGTYPE_Admin1"))){
		    					adminname=NUsername.getString(i);
		    				}
		    				// Each member is inserted only when no row exists yet for that QBID in
		    				// this dialog, so a repeated push does not duplicate members.
		    				Cursor cr=db.getuserinfoforinsert(NUserqbid.getString(i), jObject.getString("Chat_DIALOGID1"));
		    				if(!cr.isClosed()){
		    				if(cr.getCount()==0){
		    					db.insertValuestodialoginfo(jObject.getString("Chat_DIALOGID1"), NUsername.getString(i), NUsernumber.getString(i), NUserphoto.getString(i), NUserqbid.getString(i), "");
		    				}
		    				}
		    				cr.close();
		    			}
		    			if(!adminname.equalsIgnoreCase(ApplicationHelper.Passo_Name)){
		    				(adminname+" added you").toString();
		    			}
		    			db.updatechatdialogsforlastmsg(""+jObject.getString("Chat_DIALOGID1"), adminname+" added you", ""+System.currentTimeMillis());
		    			// Two system lines are added: the creation line marked "Sent" and the
		    			// "added you" line marked "Unread", so only the second counts toward the
		    			// unread total.
		    			db.insertValuestochat(""+jObject.getString("Chat_DIALOGID1"), "", "5550100199", "5550100199", adminname+" created group "+jObject.getString("Chat_DIALOGNAME1"), "", "Sent", ""+System.currentTimeMillis(), "", "", ""+System.currentTimeMillis(), "", "");
		    			db.insertValuestochat(""+jObject.getString("Chat_DIALOGID1"), "", "5550100199", "5550100199", adminname+" added you", "", "Unread", ""+System.currentTimeMillis(), "", "", ""+System.currentTimeMillis(), "", "");
		    			getunreadmessagesfromdb();
		    		}else{
		    			// Existing dialog: its stored occupants are replaced with Chat_Group_OCC1
		    			// before the single new member is added.
		    			db.UpdateDialog(jObject.getString("Chat_DIALOGID1"),jObject.getString("Chat_Group_OCC1"));
		    			Intent intent1=new Intent(getApplicationContext(),Chat_Wall.Applynotifications.class);
	       				intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
	       				sendBroadcast(intent1);
		    			Cursor cr=db.getuserinfoforinsert(jObject.getString("UserQBID"), jObject.getString("Chat_DIALOGID1"));
		    			if(!cr.isClosed()){
		    			if(cr.getCount()==0){
		    				db.insertValuestodialoginfo(jObject.getString("Chat_DIALOGID1"), jObject.getString("Username"), jObject.getString("Usernumbers"), jObject.getString("UserPhoto"), jObject.getString("UserQBID"), "");
		    				
		    			}
		    			}
		    			cr.close();
		    			String who=jObject.getString("Username");
		    			// When the added user is this device's user the line reads "You are added"
		    			// and the dialog date is refreshed; otherwise it reads "<Username> added".
		    			if(jObject.getString("UserQBID").equalsIgnoreCase(ApplicationHelper.USERID)){
		    				who="You are";
		    				db.updatedialogfordate(""+System.currentTimeMillis(),jObject.getString("Chat_DIALOGID1"));
		    			}
		    			db.updatechatdialogsforlastmsg(""+jObject.getString("Chat_DIALOGID1"), who+" added", ""+System.currentTimeMillis());
		    			db.insertValuestochat(""+jObject.getString("Chat_DIALOGID1"), "", "5550100199", "5550100199", who+" added", "", "Unread", ""+System.currentTimeMillis(), "", "", ""+System.currentTimeMillis(), "", "");
		    			getunreadmessagesfromdb();
		    		}
		    		}
		    		c.close();
			    } catch(Exception e){
					e.printStackTrace();
				}
			}else if(messageValue.contains("Left")){
				try {
			    	JSONObject jObject=new JSONObject(messageValue.replace("Left", "").trim());
			    	String leavingdgid=jObject.getString("DialogId");
			    	String leavingId=jObject.getString("UserId");
			    	if(checkuserexistornot(leavingdgid,leavingId)){
			    		String what=jObject.getString("What");
			    		String groupmsg="";
			    		db.open();
			    		// The wording depends on who left: this user gets "You are removed" or
			    		// "You left a group"; other members get their stored name plus " removed"
			    		// or " left".
			    		if(leavingId.equalsIgnoreCase(ApplicationHelper.USERID)){
			    			db.open();
			    			if(what.equalsIgnoreCase("Removed")){
			    				groupmsg="You are removed";
			    			}else{
			    				groupmsg="You left a group";
			    			}
			    			db.insertValuestochat(""+jObject.getString("DialogId"), "", "5550100199", "5550100199", groupmsg, "", "Unread", ""+System.currentTimeMillis(), "", "", ""+System.currentTimeMillis(), "", "");
				   			db.updatechatdialogsforlastmsg(""+jObject.getString("DialogId"), groupmsg, ""+System.currentTimeMillis());
				   			db.deletemember(leavingId, ""+jObject.getString("DialogId"));
				   			getunreadmessagesfromdb();
			    		}else{
			    			db.open();
			    			String name="Unknown";
			    			// The name comes from column 0 of the member row whose column 3 is the
			    			// user id or the id with the "ADMIN_" prefix; the last match wins and
			    			// "Unknown" remains when none matches.
			    			Cursor cr=db.getallUserdata(leavingdgid);
							if(cr!=null&&!cr.isClosed()&&cr.getCount()!=0){
								while (cr.moveToNext()) {
									if(cr.getString(3).equalsIgnoreCase("ADMIN_"+leavingId)){
										name=cr.getString(0);
									}else if(cr.getString(3).equalsIgnoreCase(leavingId)){
										name=cr.getString(0);
									}
								}
							}
							if(what.equalsIgnoreCase("Removed")){
								groupmsg=" removed";
			    			}else{
			    				groupmsg=" left";
			    			}
			    			db.insertValuestochat(""+jObject.getString("DialogId"), "", "5550100199", "5550100199", name+groupmsg, "", "Unread", ""+System.currentTimeMillis(), "", "", ""+System.currentTimeMillis(), "", "");
				   			db.updatechatdialogsforlastmsg(""+jObject.getString("DialogId"), name+groupmsg, ""+System.currentTimeMillis());
				   			db.deletemember(leavingId, ""+jObject.getString("DialogId"));
				   			getunreadmessagesfromdb();
			    		}
			    		
			    	}
			    } catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
				}
			}else if(messageValue.contains("Admin")){
				try {
			    	JSONObject jObject=new JSONObject(messageValue.replace("Admin", "").trim());
			    	String leavingdgid=jObject.getString("DialogId");
			    	String leavingId=jObject.getString("UserId");
			    	db.open();
			     	db.newadmin(leavingdgid,leavingId);
			    	db.open();
	    			String name="Unknown";
	    			Cursor cr=db.getallUserdata(leavingdgid);
					if(cr!=null&&!cr.isClosed()&&cr.getCount()!=0){
						while (cr.moveToNext()) {
							if(cr.getString(3).equalsIgnoreCase("ADMIN_"+leavingId)){
								name=cr.getString(0);
							}else if(cr.getString(3).equalsIgnoreCase(leavingId)){
								name=cr.getString(0);
							}
						}
					}
					String newmsg="";
					// Compared by display name, not by id, so a member whose name equals this
					// user's name also produces "You are now admin".
					if(name.equalsIgnoreCase(ApplicationHelper.Passo_Name)){
						newmsg="You are now admin";
					}else{
						 newmsg=name+" is new admin";
					}
	    			db.insertValuestochat(""+jObject.getString("DialogId"), "", "5550100199", "5550100199", newmsg, "", "Unread", ""+System.currentTimeMillis(), "", "", ""+System.currentTimeMillis(), "", "");
		   			db.updatechatdialogsforlastmsg(""+jObject.getString("DialogId"), newmsg, ""+System.currentTimeMillis());
		   			getunreadmessagesfromdb();
			    } catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
				}
			}else if(messageValue.contains("Gruoup Changes")){
			    try {
			    	JSONObject jObject=new JSONObject(messageValue.replace("Gruoup Changes", "").trim());
			    	String leavingdgid=jObject.getString("DialogId");
			    	String leavingId=jObject.getString("UserId");
			    	db.open();
			     	db.UpdateDialoginfo(leavingdgid,jObject.getString("Photo"),jObject.getString("Name"));
			     	String ms="";
			     	// "You" is used when UserId is this user's id; otherwise the sender-supplied
			     	// Who text is shown.
			     	if(leavingId.equalsIgnoreCase(ApplicationHelper.USERID)){
			     		ms="You";
			     	}else{
			     		ms=jObject.getString("Who");
			     	}
			     	db.updatechatdialogsforlastmsg(""+jObject.getString("DialogId"), ms+" changed group "+jObject.getString("What"), ""+System.currentTimeMillis());
			     	db.insertValuestochat(""+jObject.getString("DialogId"), "", "5550100199", "5550100199", ms+" changed group "+jObject.getString("What"), "", "Unread", ""+System.currentTimeMillis(), "", "", ""+System.currentTimeMillis(), "", "");
		 			Intent intent1=new Intent(getApplicationContext(),Chat_Wall.Applynotifications.class);
		 			intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
		 			sendBroadcast(intent1);
		 			// The unread recount and its notification are skipped when the change came
		 			// from this user's own name.
		 			if(!ApplicationHelper.Passo_Name.equalsIgnoreCase(jObject.getString("Who"))){
		 				getunreadmessagesfromdb();
		 			}
			    } catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
				}
			}else if (messageValue.startsWith("#Team_Passotime#")) {
				String message_value_rk=messageValue.replace("#Team_Passotime#", "");
				String head_line;
				String messageValue1;
				try {
					// Example: "#Team_Passotime#Hello#Team#New update" gives title "Hello" and
					// body "New update"; without "#Team#" the split has one element, t[1] throws,
					// and the catch uses "Passotime" as title and the whole rest as body.
					String[] t=message_value_rk.split("#Team#");
					head_line=t[0];
					messageValue1=t[1];
				} catch (Exception e) {
					head_line="Passotime";
					messageValue1=message_value_rk;
				}
				managerOfSound();
				notificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
					// Tapping opens the app's store page through an ACTION_VIEW intent rather than
					// an app screen.
					Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime"));
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
							intent2, 0);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
							this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(head_line)
							.setStyle(
									new NotificationCompat.BigTextStyle()
											.bigText(messageValue1))
							.setContentText(messageValue1);
					mBuilder.setContentIntent(contentIntent);
					mBuilder.setAutoCancel(true);
					notificationManager.notify(1, mBuilder.build());
			}else if(messageValue.startsWith("#Team_Contest#")){
				String check_contest=messageValue.replace("#Team_Contest#", "");
				// contest_preferences_new must be set here before save_contest, which reads it
				// without setting it.
				contest_preferences_new=PreferenceManager.getDefaultSharedPreferences(this);
				boolean contest_state;
				// Only "true", ignoring case, turns the contest on; any other text turns it off
				// and also overwrites the stored "Name" preference with "Passotime".
				if(check_contest.equalsIgnoreCase("true")){
					contest_state=true;
				}else{
					contest_state=false;
					SharedPreferences.Editor editor=contest_preferences_new.edit();
					editor.putString("Name", "Passotime");
					editor.commit();
				}
				
				save_contest(contest_state);
			}else if (messageValue.startsWith("#Team_Photo#")) {
				String messageValue12=messageValue.replace("#Team_Photo#", "");
				String head_line;
				String messageValue1;
				try {
					String[] t=messageValue12.split("#Team#");
					head_line=t[0];
					messageValue1=t[1];
				} catch (Exception e) {
					head_line="Passotime";
					messageValue1=messageValue12;
				}
				String string=extras.getString("rich.content");
				try 
		        {
		            // The extra must hold an integer file id. The public URL of that file is
		            // downloaded and decoded on the calling thread before the notification is
		            // posted.
		            QBFile file = QBContent.getFile(Integer.parseInt(string));
		            Bitmap img= BitmapFactory.decodeStream(new URL(file.getPublicUrl()).openConnection().getInputStream());
		            setBigPictureNotification(messageValue1, img, head_line);
		        } 

		        catch (QBResponseException e1) 
		        {
		            e1.printStackTrace();
		        }

		        catch (MalformedURLException e) 
		        {
		            e.printStackTrace();
		        }

		        catch (IOException e) 
		        {
		            e.printStackTrace();
		        }
					
			} else if((messageValue.startsWith("Created page")||messageValue.startsWith("Page")||messageValue.equals("Passotime_Wall"))
					&&!PreferenceManager.getDefaultSharedPreferences(this).getString("Notification", "ON").equalsIgnoreCase("OFF")){
				Bundle b=new Bundle();
				b.putString("Which", "Wall");
				Intent intent1=new Intent(this,Activity_Main_.class);
				intent1.putExtras(b);
				// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
				// code, so the tap always carries the current "Which" = "Wall" extras.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,intent1, PendingIntent.FLAG_CANCEL_CURRENT);
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						this)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("Passotime Wall")
						.setStyle(
								new NotificationCompat.BigTextStyle()
										.bigText("new notification from wall"))
						.setContentText("new notification from wall");
				mBuilder.setContentIntent(contentIntent);
				mBuilder.setAutoCancel(true);
				notificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(1, mBuilder.build());
				managerOfSound();
			}
        }else{
        	// Plain push without a "message" extra; the "price" text becomes the notification
        	// body.
        	String ms = extras.getString("price");
        	managerOfSound();
        	notificationManager = (NotificationManager) this
            		.getSystemService(Context.NOTIFICATION_SERVICE);

    			Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime"));
    			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                        intent2, 0);
    			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Passotime")
                        .setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(ms))
                        .setContentText(ms);
    			mBuilder.setContentIntent(contentIntent);
    			mBuilder.setAutoCancel(true);
    			notificationManager.notify(1, mBuilder.build());
        }
        // Runs after whichever branch finishes, so the chat wall gets a RECEIVE_Online broadcast
        // for every message that ends without an uncaught exception.
        Intent intent1=new Intent(getApplicationContext(),Chat_Wall.Applynotifications.class);
	   	intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
	   	sendBroadcast(intent1);
	}
    /**
     * Posts a big-picture notification with the given title, image and summary text; nothing is
     * shown when messageValue is null. Tapping opens Activity_Main_ with the text in the "message"
     * extra.
     */
    public void setBigPictureNotification(String messageValue, Bitmap image,
			String head) {

		if (messageValue != null) {
			notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent2 = new Intent(this, Activity_Main_.class);
			intent2.putExtra("message", messageValue);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent2, 0);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(R.drawable.logo).setContentTitle(head)
					.setStyle(new NotificationCompat.BigPictureStyle()
							.setBigContentTitle(head).bigPicture(image)
							.setSummaryText(messageValue));

			mBuilder.setContentIntent(pendingIntent);
			notificationManager.notify(1, mBuilder.build());
		}
	}

	SharedPreferences contest_preferences_new;

	/**
	 * Stores the contest flag under "Check"; contest_preferences_new must already be set, as
	 * processNotification does just before calling this.
	 */
	public void save_contest(boolean what) {
		SharedPreferences.Editor editor1 = contest_preferences_new.edit();
		editor1.putBoolean("Check",what);
		editor1.commit();
	}

	/**
	 * Parses "Team_Passotime" followed by comma-separated "Dialog=", "Name=", "Id=", "QBId=" and
	 * "Message=" fields, in that fixed order, then stores the message and recounts unread rows.
	 */
	public void custom_team(String messageValue) {
		// Example: "Team_PassotimeDialog=d1,Name=Team,Id=7,QBId=9,Message=hi" gives d1, Team, 7, 9
		// and hi. Fewer than five parts throws, and a comma inside the message cuts it at the
		// first comma.
		String tempt[] = messageValue.replace("Team_Passotime", "").split(",");
		String dialogid = tempt[0].replace("Dialog=", "");
		String name = tempt[1].replace("Name=", "");
		String opoid = tempt[2].replace("Id=", "");
		String qbid = tempt[3].replace("QBId=", "");
		String message = tempt[4].replace("Message=", "");
		system_group(dialogid, name, opoid, qbid, message);
		getunreadmessagesfromdb();
	}

	/**
	 * Creates the dialog as type "Group" if it is not stored yet, then sets its last message and
	 * stores the text as an Unread chat row sent by QBID.
	 */
	public void system_group(String Opo_dialogid, String Opo_name,
			String Opo_number, String QBID, String message) {
		db.open();
		Cursor cr = db.getchatdialogsbydialogid(Opo_dialogid);
		if (cr.getCount() == 0) {
			db.insertValuestochatdialoglisr(Opo_dialogid, Opo_name,
					Opo_number, "", "", "", "", "Group", "", "", "", "", "", "");
		}
		db.updatechatdialogsforlastmsg(Opo_dialogid, message,
				"" + System.currentTimeMillis());
		db.insertValuestochat(Opo_dialogid, "", QBID, "", message, "",
				"Unread", "" + System.currentTimeMillis(), "", "",
				"" + System.currentTimeMillis(), "", "");
	}

    /**
     * Member arrays from the latest DJSON new-group message, read by the same index.
     */
    JSONArray NUsername;
	JSONArray NUsernumber;
	JSONArray NUserphoto;
	JSONArray NUserqbid;

    /**
     * Hands attachment downloading to the Chat_Download service, keyed by message id, content id
     * and content type.
     */
    public void Downloadprocesss(String messageid,String contentid,String contenttype){
		Bundle b=new Bundle();
		b.putString("MessageId", messageid);
		b.putString("ContentId", contentid);
		b.putString("ContentType", contenttype);
    	Intent i=new Intent(getApplicationContext(),Chat_Download.class);
		i.putExtras(b);
		startService(i);
    }
    
    /**
     * Stores one chat message from an RJSON or GJSON payload; any exception, including a missing
     * key, is swallowed and the message is dropped.
     */
    public void process_passotime(JSONObject jObject,String dgtype,String dgroomid){
    	try{
    		db.open();
			// Checks whether this Message_Id is already stored, so a repeated push adds no second
			// chat row or notification.
			Cursor crforcheck=db.getonlymsgid(""+jObject.getString("Message_Id"));
			if(crforcheck!=null&&!crforcheck.isClosed()){
				crforcheck.getCount();
				db.close();
				// With an empty content type the message body is used as the dialog preview;
				// otherwise the content type text is used.
				if(jObject.getString("Message_Content_Type").toString().equalsIgnoreCase("")){
					inserttolocaldb(jObject.getString("Dialog_Id"),jObject.getString("ID"), jObject.getString("ID"), ""+jObject.getString("Message_Body"), ""+jObject.getString("Message_Time"), jObject.getString("Name"),jObject.getString("Login"),jObject.getString("Photo"),""+jObject.getString("Message_Body"),""+jObject.getString("Message_Time"),""+jObject.getString("OCC"),dgtype,dgroomid);
				}else{
					inserttolocaldb(jObject.getString("Dialog_Id"),jObject.getString("ID"), jObject.getString("ID"),""+ jObject.getString("Message_Content_Type"), ""+jObject.getString("Message_Time"), jObject.getString("Name"),jObject.getString("Login"),jObject.getString("Photo"),""+ jObject.getString("Message_Content_Type"),""+jObject.getString("Message_Time"),""+jObject.getString("OCC"),dgtype,dgroomid);
				}
				// Only a message id not seen before is stored as Unread and triggers the unread
				// recount and notification.
				if(crforcheck.getCount()==0){
					inserttolocaldbchat(""+jObject.getString("Dialog_Id"),"",""+jObject.getString("Message_Sender"),""+jObject.getString("Message_Reciever"),""+jObject.getString("Message_Body"),""+jObject.getString("Message_Content_Url"),"Unread",""+jObject.getString("Message_Time"),""+jObject.getString("Message_Content_ID"),""+jObject.getString("Message_Content_Type"),""+jObject.getString("Message_Id"),""+jObject.getString("Message_Thumbnail_ID"),""+jObject.getString("Message_Thumbnail_Url"));
					id=""+jObject.getString("Message_Sender");
					getunreadmessagesfromdb();
				}
			}
		}catch(Exception e){
    		
    	}
    }
    
    /**
     * Sets the dialog's last message, then inserts the chat row only if its message id is not
     * stored yet. It skips everything when the text is empty or the literal "null", ignoring case.
     */
    public void inserttolocaldbchat(String Dialogid,String Chat_OCCUPANTS1,String Chat_SENDER1,String Chat_RECIEVER1,String Chat_MESSAGE1,String Chat_CONTENT1,String Chat_STATUS1,String Chat_TIME1,String contentid,String contenttype,String Chat_MESSAGEID1,String tid,String turl){
    	db=new Database_Adapter(getApplicationContext());
    	if(!Chat_MESSAGE1.equalsIgnoreCase("")&&!Chat_MESSAGE1.equalsIgnoreCase("null")&&Chat_MESSAGE1!=null){
    		try{
    		    	db.open();
    		    		db.updatechatdialogsforlastmsg(Dialogid,Chat_MESSAGE1,Chat_TIME1);
    		    		Cursor crforcheck=db.getonlymsgid(Chat_MESSAGEID1);
			    		if(crforcheck!=null&&!crforcheck.isClosed()){
			    			if(crforcheck.getCount()==0){
				    			db.insertValuestochat(Dialogid,Chat_OCCUPANTS1,Chat_SENDER1,Chat_RECIEVER1,Chat_MESSAGE1, Chat_CONTENT1,Chat_STATUS1,Chat_TIME1,contentid,contenttype,Chat_MESSAGEID1,tid,turl);
				    			// A non-empty content id means the message has an attachment, so
				    			// its download is started right after the row is stored.
				    			if(!contentid.equalsIgnoreCase("")){
									Downloadprocesss(Chat_MESSAGEID1,contentid,contenttype);
				    			}
			    			}
			    		}
			   			db.close();
			    	}catch(Exception e){
			    	}
    	}
    }
    
    /**
     * Ensures a dialog row exists for a private chat, then tells the chat wall to refresh. Group
     * dialogs are never created here; they come from the DJSON branch.
     */
    public void inserttolocaldb(String Dialogid,String Chat_OCCUPANTS1,String Chat_SENDER1,String Chat_MESSAGE1,String Chat_TIME1,String nam,String login,String icon,String mesg,String tnm,String oc,String DialogType,String Chat_DIALOG_RoomId1){
    	    db.open();
    		Cursor cr=db.getchatdialogsbydialogid(Dialogid);
    		if(cr.getCount()==0){
    			if(DialogType.equalsIgnoreCase("Private")){
    				db.insertValuestochatdialoglisr(Dialogid,nam,login,icon,Chat_SENDER1,mesg,tnm,DialogType,"","","",Chat_DIALOG_RoomId1,oc,"0");
    			}
    		}
    		Intent intent=new Intent(getApplicationContext(),Chat_Wall.Applynotifications.class);
			intent.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
			sendBroadcast(intent);
    		db.close();
    }
    
	
	/**
	 * Returns true when the block list has any row for this dialog id; any exception gives false.
	 */
	public boolean checkblocklist(String dialogId) {
		boolean rk=false;
		db=new Database_Adapter(getApplicationContext());
		try{
			db.open();
			Cursor cr=db.checklist(dialogId);
			if(cr!=null&&!cr.isClosed()){
				if(cr.getCount()!=0){
					return true;
				}
			}
			db.close();
		}catch(Exception e){
			
		}
		return rk;
	}
    protected void managerOfSound(){
    	// The chat settings' sound switch ("Sound" OFF) silences it.
    	if(PreferenceManager.getDefaultSharedPreferences(this).getString("Sound", "ON").equalsIgnoreCase("OFF")){
    		return;
    	}
    	// When sound is enabled, the bundled raw sound is played through MediaPlayer.create; the
    	// three runtime exceptions caught below are only logged.
    	Uri alert= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    	 MediaPlayer mp = new MediaPlayer();
		try {
			mp = new MediaPlayer();
			if (mp != null) {
				mp.reset();
				mp.release();
			}
			mp = MediaPlayer.create(this, R.raw.salamisound);
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }
    /**
     * Recounts unread rows per distinct dialog id (column 6 of the dialog list), posts a summary
     * notification when allowed, and broadcasts the dialog count to the main and chat screens.
     */
    public void getunreadmessagesfromdb(){
    	notificationManager = (NotificationManager) this
        		.getSystemService(Context.NOTIFICATION_SERVICE);
    	db.open();
    	Cursor cra=db.getAlldatafromchatdialogs();
    	dialogunreadmessageuser=0;
    	unmessage=0;
    	prev.clear();
    	if(cra.getCount()!=0){
    		while (cra.moveToNext()) {
    			// prev is emptied on each call, so a dialog is counted at most once per call
    			// and adds nothing more to either count.
    			if(!prev.contains(cra.getString(6))){
    			prev.add(cra.getString(6));
    			Cursor crmessage=db.getunreadfromchatforprivate(cra.getString(6));
    			if(crmessage.getCount()!=0){
    				dialogunreadmessageuser++;
    				unmessage=unmessage+crmessage.getCount();
    			}
    			}
			}
    	}
    	db.close();
    	notification = PreferenceManager
				.getDefaultSharedPreferences(this);
    	String currentnt=notification.getString("Status","");
    	// Nothing is posted or broadcast when no dialog has unread rows.
    	if(dialogunreadmessageuser!=0){
    		try{
    			// The notification is shown only while the "Status" preference is empty or "ON"
    			// and Activity_Main.which_screen is false.
    			if(currentnt.equalsIgnoreCase("")||currentnt.equalsIgnoreCase("ON")){
        			if(!Activity_Main.which_screen){
        			String msg="";
        			// The singular or plural words follow each count. Example: 3 unread rows in 2
        			// dialogs give "3 knocks from 2 windows"; 1 in 1 gives "1 knock from 1
        			// window".
        			if(unmessage<2){
        				if(dialogunreadmessageuser<2){
        			     	msg=""+unmessage+" knock from "+dialogunreadmessageuser+" window";
        				}else{
        			     	msg=""+unmessage+" knock from "+dialogunreadmessageuser+" windows";
        				}
        			}else{
        				if(dialogunreadmessageuser<2){
        			     	msg=""+unmessage+" knocks from "+dialogunreadmessageuser+" window";
        				}else{
        			     	msg=""+unmessage+" knocks from "+dialogunreadmessageuser+" windows";
        				}
        			}
        			show_message_full(msg);
        			}
        		}
    		}catch(Exception e){
    			Log.e("Error in notification", e+"");
    		}
    		// Sent whenever at least one dialog has unread rows, even when the notification above
    		// was suppressed; "Number" carries the dialog count as text.
    		Intent intent1=new Intent(getApplicationContext(),Activity_Main.NotificationReciever.class);
		  	intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_nt");
		  	intent1.putExtra("Number", ""+dialogunreadmessageuser);
		  	sendBroadcast(intent1);
		  	// Empty "Action" extra for the chat screen's menu receiver.
		  	Bundle b=new Bundle();
	  	    b.putString("Action", "");
	  	  	Intent intent=new Intent(getApplicationContext(),QuickBlox_ChatActivity.menureciever.class);
	  	  	intent.putExtras(b);
	  	  	intent.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
	  	  	sendBroadcast(intent);
    	}
    	
    }
    
    /**
     * Same count as getunreadmessagesfromdb, leaving the results in the two count fields without
     * notifying or broadcasting.
     */
    public void check_againunreadmessages(){
    	try{
    	db.open();
    	Cursor cra=db.getAlldatafromchatdialogs();
    	dialogunreadmessageuser=0;
    	unmessage=0;
    	prev.clear();
    	if(cra.getCount()!=0){
    		while (cra.moveToNext()) {
    			if(!prev.contains(cra.getString(6))){
    			prev.add(cra.getString(6));
    			Cursor crmessage=db.getunreadfromchatforprivate(cra.getString(6));
    			if(crmessage.getCount()!=0){
    				dialogunreadmessageuser++;
    				unmessage=unmessage+crmessage.getCount();
    			}
    			}
			}
    	}
    	db.close();
    	}catch(Exception e){
	    }    	
    }
    
    /**
     * True when the dialog has a member row for userid; used to accept group messages and leave
     * notices only from known members.
     */
    public boolean checkuserexistornot(String DialogId,String userid) {
		db.open();
		Cursor cr=db.getallUserdataparticular(userid,DialogId);
		if(cr!=null&&!cr.isClosed()&&cr.getCount()!=0){
		return true;
		}else{
		return false;	
		}
	}
  	
  	  	/**
  	  	 * Rebuilds the static QBDialog lists from private dialogs that have unread text, then
  	  	 * posts the notification with the count summary as its subtext.
  	  	 */
  	  	public void show_message_full(String main_substring) {
  		QBDialog_Id=new ArrayList<String>();QBDialog_QBId=new ArrayList<String>();QBDialog_UserLogin=new ArrayList<String>();QBDialog_Type=new ArrayList<String>();QBDialog_DName=new ArrayList<String>();QBDialog_DIcon=new ArrayList<String>();QBDialog_RoomId=new ArrayList<String>();QBDialog_Lastmsg=new ArrayList<String>();QBDialog_Lastmsgdate=new ArrayList<String>();QBDialog_Unreadmsg=new ArrayList<String>();QBDialog_OCC=new ArrayList<String>();
  		db=new Database_Adapter(getApplicationContext());
  		db.open();
  		Cursor crchatdialogs=db.getAlldatafromchatdialogs();
  		if(!crchatdialogs.isClosed()&&crchatdialogs.getCount()!=0){
 			while (crchatdialogs.moveToNext()) {
 				// Only dialogs whose type (column 7) is "private", ignoring case, are listed;
 				// group dialogs count toward the totals but add no text here.
 				if(crchatdialogs.getString(7).toLowerCase().equalsIgnoreCase("private")){
 					// Column 6 is the dialog id and column 0 its name; an empty result means no
 					// unread rows, so the dialog is left out.
 					String check=get_unread_message_of_dialog(crchatdialogs.getString(6), crchatdialogs.getString(0));
 					if(!check.equalsIgnoreCase("")){
 					QBDialog_DName.add(crchatdialogs.getString(0));
 					QBDialog_DIcon.add(crchatdialogs.getString(2));
 					QBDialog_Id.add(crchatdialogs.getString(6));
 					QBDialog_Type.add(crchatdialogs.getString(7));
 					QBDialog_UserLogin.add(crchatdialogs.getString(1));
 				    QBDialog_Unreadmsg.add(check);
 					}
 				}
 	    	}
 			// The lists are filled together, so a non-empty icon list means at least one dialog to
 			// show.
 			if(QBDialog_DIcon.size()>0){
 				show_notification(main_substring);
 			}else{
 				Log.e("Not ", "found");
 			}
  		}
  		crchatdialogs.close();
  		db.close();
  	}
  	
  	/**
  	 * Downloads and decodes an image on the calling thread; any IOException, including a malformed
  	 * URL, is logged and gives null.
  	 */
  	public Bitmap getBitmapFromURL(String strURL) {
	    try {
	        URL url = new URL(strURL);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
  	
  	/**
  	 * Called only with a non-empty list, so the first case handles two or more dialogs.
  	 */
  	public void show_notification(String main_substring){
  		// Several dialogs: their unread lines are joined with newlines and shown with the launcher
  		// image, and the sound plays. A single dialog uses its own icon as the large image.
  		if(QBDialog_Id.size()!=1){
  			String msg="";
  			for (int i = 0; i < QBDialog_Id.size(); i++) {
  				if(msg.equalsIgnoreCase("")){
  					msg=QBDialog_Unreadmsg.get(i);
  				}else{
  					msg=msg+"\n"+QBDialog_Unreadmsg.get(i);
  				}
			}
  			shwo("Passotime Chat" , msg, false,main_substring);
  			managerOfSound();
  		}else{
  			getBitmapFromURL(QBDialog_DIcon.get(0));
  			shwo("Passotime Chat" , QBDialog_Unreadmsg.get(0), true,main_substring);
  		}
  	}
  	/**
  	 * Builds and posts the chat notification under id 1, replacing any earlier one. When check is
  	 * true the large icon is downloaded from the first dialog's icon URL and may be null if that
  	 * fails.
  	 */
  	public void shwo(String title, String message,boolean check,String main_substring) {
  		int mNotificationId = 1;
  		Bundle b=new Bundle();
	  	b.putString("Which", "Chat");
	  	Intent intent=new Intent(getApplicationContext(),Activity_Main_.class);
	  	intent.putExtras(b);
	  	// FLAG_CANCEL_CURRENT makes the tap open Activity_Main_ with the current "Which" = "Chat"
	  	// extras.
	  	PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	  	Bitmap bitmap=null;
	  	if(check){
	  		bitmap=getBitmapFromURL(QBDialog_DIcon.get(0));
	  	}else{
	  		bitmap=BitmapFactory .decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher);
	  	}
	 
	 	  NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
	 	  Notification notification = mBuilder.setSmallIcon(R.drawable.ic_launcher).setTicker(message).setWhen(0)
		      .setAutoCancel(true)
		      .setContentTitle(title)
		      .setSubText(main_substring)
		      .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		      .setContentIntent(contentIntent)
		      .setLargeIcon(bitmap)
		      .setContentText(message).build(); 
		  NotificationManager notit = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		  notit.notify(mNotificationId, notification);
    }
  
    /**
     * Uses the db field already opened by show_message_full and joins each unread row's text
     * (column 2) as "name : text" lines.
     */
    public String get_unread_message_of_dialog(String dialog_id,String name){
		String output="";
		Cursor cursor=db.getunreadfromchatforprivate(dialog_id);
		if(!cursor.isClosed()){
			while (cursor.moveToNext()) {
				if(output.equalsIgnoreCase("")){
					// Example: name "Bob" with unread rows "hi" and "yo" gives "Bob : hi" and "Bob
					// : yo" on two lines; no rows gives "".
					output=name+" : "+cursor.getString(2);
				}else{
					output=output+"\n"+name+" : "+cursor.getString(2);
				}
			}
		}
		cursor.close();
		return output;
	}
}
