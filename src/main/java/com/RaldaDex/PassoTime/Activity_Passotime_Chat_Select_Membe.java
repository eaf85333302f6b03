/*
 * Lets the user tick friends and contacts for a new group chat, then creates that group on
 * QuickBlox, stores it in the local database and opens the chat screen. Rows come first from the
 * local friends table, then from contacts not already listed; when the friends table is empty,
 * follower usernames are read from Parse, matched to QuickBlox ids by login, saved locally and the
 * rows are reloaded. Five parallel lists (name, id, photo, checked flag, QuickBlox id) share
 * indexes with the list adapter, so every add or clear has to touch all of them together. Creating
 * a group runs creatgroup, then getallusersqbids when some ids are missing, then
 * selectedusersforgroup, then createnewchatdialog (icon upload, then dialog creation), and finally
 * createchatdialoglocally plus the push and chat notices. Much of the state is static so the
 * static Parse and QuickBlox callbacks can reach it through act.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.Sending_GCM_Manual;
import com.RaldaDex.PassoTime.ChatList_Adapters.Group_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.slect_members)
public class Activity_Passotime_Chat_Select_Membe extends Activity {
    String SELECTED_USERID, SELECTED_USERNAME, SELECTED_PHOTO, SELECTED_USERQB;
    /**
     * Filled from the "Name" and "Icon" extras; Group_Icon is used as a local file path whose file
     * is uploaded as the group photo.
     */
    String Group_Name = "", Group_Icon = "";
    /**
     * dn is the number of rows currently ticked and is shown in txtcount as "dn/29".
     */
    int dn = 0, checkingst = 0;
    /**
     * Logins of ticked rows that have no usable QuickBlox id, looked up by login in
     * getallusersqbids before the group is built.
     */
    ArrayList<String> alluserqbtofind = new ArrayList<String>();
    /**
     * Set when creation starts so further taps only log; it goes back to false when nothing is
     * selected or when the id lookup fails.
     */
    boolean check_click=false;
    ArrayList<String> GroupMembers;
    /**
     * Number of rows loaded from the friends table by fetchdatalocally.
     */
    public static int friendscount = 0;
    /**
     * Static so the static Parse and QuickBlox callbacks can update the counter and the progress
     * text.
     */
    @ViewById
    public static TextView txtcount;
    @ViewById
    public static TextView textdsxf;
    /**
     * One entry per row: "1" when ticked, "0" when not.
     */
    ArrayList<String> frndchecked;
    /**
     * Parallel lists for the members of the group being built, paired by index in
     * createchatdialoglocally and sent in the push payload; selectedusersforgroup replaces only
     * the id list at each call and appends to the other three.
     */
    public static ArrayList<String> newSlectedusersphoto;
    public static ArrayList<String> newSlectedusersname;
    public static ArrayList<String> newSlectedusersid;
    public static ArrayList<String> newSlectedusersQBID;
    @ViewById
    public static LinearLayout progresslayout;
    /**
     * Shared adapter; several methods replace it with a new instance before opening it.
     */
    public static Database_Adapter db;
    Cursor crforfrineds;
    /**
     * Last QuickBlox id read in a lookup callback, kept as a string for the local tables.
     */
    static String qbid = "";

    ArrayList<String> frndids;
    ArrayList<String> frnds_QBID;
    ArrayList<String> frndname;
    ArrayList<String> frndprofile;

    ArrayList<String> userids;
    @ViewById
    ListView listView1;
    Group_Adapter adapter_parse;

    String Username;
    public static Activity act;
    public static int creationtime = 0;
    SharedPreferences loginpreferences, preferences, userpreferences, lastInstanceforimage, Quickbloxdata, forHelp;
    public static String TAG = "Friend search";
    /**
     * Users per page for QuickBlox login lookups; only the page numbered currentpage is requested,
     * so one call returns at most this many users.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Never advanced in this class, so every lookup asks for the same page.
     */
    public static int currentpage = 0;
    /**
     * T-prefixed lists hold the followers fetched from Parse; the P-prefixed lists are copies with
     * current group members removed, built in allFriendsdatahere.
     */
    public static ArrayList<String> PName,TPName;
    public static ArrayList<String> PNumber,PPhoto,TPNumber,TPPhoto,PQbid,TPQbid,PMyFriend,TPMyFriend;
    public static String Passo_Name;
    public static String Passo_Userid;
    /**
     * Follower usernames the Parse query asks for, also used to filter allObjects.
     */
    public static ArrayList<String> useridsfromparse;
    /**
     * limititem is the Parse page size; skipitem is the offset, advanced by limititem after each
     * full page.
     */
    public static int limititem = 1000;
    public static int skipitem;public static String Tempuseridarray[];
    /**
     * Parse users gathered across all pages of getallobject before they are filtered and copied
     * into the T lists.
     */
    private static List<ParseObject> allObjects = new ArrayList<ParseObject>();
    /**
     * The Parse query for the current page; getallobject replaces it before asking for the next
     * page.
     */
    public static ParseQuery<ParseUser> query;
    Bundle b;
    QBChatService chatService;
    String filpath = "";
    /**
     * Runs after view binding. The row lists are created before the adapter because the adapter is
     * given these same list objects, so later adds show up on notifyDataSetChanged. Without extras
     * the screen toasts and finishes, though the click listener is still attached.
     */
    @AfterViews
    public void onCreate(){

      // Static handle to this screen, used by the static callbacks for toasts, database access and
      // the row reload in allFriendsdatahere.
      Activity_Passotime_Chat_Select_Membe.act=Activity_Passotime_Chat_Select_Membe.this;
        db = new Database_Adapter(this);

        frndname = new ArrayList<String>();
        frnds_QBID = new ArrayList<String>();
        frndchecked = new ArrayList<String>();
        loginpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        frndids = new ArrayList<String>();
        userids = new ArrayList<String>();
        frndprofile = new ArrayList<String>();

        // These lists are static, so they are reset here to drop any members picked on an earlier
        // opening.
        newSlectedusersid=new ArrayList<String>();
        newSlectedusersname=new ArrayList<String>();
        newSlectedusersphoto=new ArrayList<String>();
        newSlectedusersQBID=new ArrayList<String>();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");

        b = getIntent().getExtras();
        if(b==null){showtoast("try after sometime"); finish();}
        else {

            GroupMembers = new ArrayList<String>();
            Group_Name = b.getString("Name");
            Group_Icon=b.getString("Icon");
            adapter_parse = new Group_Adapter(getApplicationContext(), frndids, frndname, frndprofile, frndchecked);
            listView1.setAdapter(adapter_parse);
            Username = loginpreferences.getString("UserId", "");
            // Friends must load first: getallcontactstolist skips ids already in frndids, which is
            // how a person in both tables appears only once.
            fetchdatalocally();
            getallcontactstolist();
        }

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped row between "1" and "0" and keeps dn equal to the number of
                // ticked rows.
                if (frndchecked.get(position).equalsIgnoreCase("0")) {
                    // A row can be ticked only while fewer than 29 are ticked; with 29 ticked, the
                    // next tap on an unticked row shows the toast and leaves it unticked.
                    if (dn < 29) {
                        frndchecked.set(position, "1");
                        dn++;
                    } else {
                        showtoast("Sorry! \nMax limit is 30");

                    }
                } else {
                    frndchecked.set(position, "0");
                    dn--;
                }
                txtcount.setText(dn + "/29");
                // The adapter reads frndchecked, so this redraw shows the new tick state.
                adapter_parse.notifyDataSetChanged();
            }
        });

    }

    /**
     * Posts the toast to the UI thread so network callbacks can call this from any thread.
     */
    public void showtoast(final String text){
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(Activity_Passotime_Chat_Select_Membe.this.getApplicationContext(), text, 1000).show();

            }
        });
    }

    /**
     * Reads every friends row as name (column 0), id (1), photo (2) and QuickBlox id (3), all
     * unticked. With an empty table it starts the Parse fetch instead, and the progress layout
     * stays visible until that flow hides it.
     */
    public void fetchdatalocally() {
        db.open();
        crforfrineds = db.getAlldatafromfriends();

        if (crforfrineds.getCount() != 0) {

            while (crforfrineds.moveToNext()) {

                frndname.add(crforfrineds.getString(0));
                frndids.add(crforfrineds.getString(1));
                frndprofile.add(crforfrineds.getString(2));
                frndchecked.add("0");
                frnds_QBID.add(crforfrineds.getString(3));

            }
            // friendscount counts only friends rows, because contacts are appended after this.
            friendscount = frnds_QBID.size();
            adapter_parse.notifyDataSetChanged();
             crforfrineds.close();
            db.close();
            // Progress is hidden only on this branch, when local rows exist.
            progresslayout.setVisibility(View.GONE);

            if (checkingst == 0) {
                checkingst++;
            }

        } else {

            fetchalfriends();
            Log.e("No friends locally","131");
        }


    }
    /**
     * Appends contacts whose column 2 is non-empty, whose id (column 1) with spaces removed is not
     * already a row, and which are not the current user. For example a contact "98 76" is stored
     * as "9876" and skipped when "9876" was already loaded from friends.
     */
    public void getallcontactstolist(){
        db.open();
        Cursor crcontacts = db.getAlldatafromcontact();
        if (crcontacts.getCount() != 0) {

            while (crcontacts.moveToNext()) {

                if (!crcontacts.getString(2).equalsIgnoreCase("")) {

                    // Spaces are removed both for the comparison and for the stored id, so lookups
                    // by id later use the compact form.
                    if (!frndids.contains(crcontacts.getString(1).replaceAll(" ", ""))&&!crcontacts.getString(1).replaceAll(" ", "").equalsIgnoreCase(ApplicationHelper.Passo_Userid)) {
                        frndname.add(crcontacts.getString(0));
                        frndids.add(crcontacts.getString(1).replaceAll(" ", ""));
                        frndprofile.add(crcontacts.getString(2));
                        frndchecked.add("0");
                        frnds_QBID.add(crcontacts.getString(3));


                    }
                    adapter_parse.notifyDataSetChanged();

                }
            }
        }
    }

    @Click(R.id.creategroup)
    public  void creatgroup (){
        // Needs at least one ticked row; the flag then blocks a second start while the first is
        // still running.
        if (frndchecked.contains("1")) {
            if(!check_click) {
               check_click=true;

                progresslayout.setVisibility(View.VISIBLE);
                textdsxf.setText("Creating group..");

                // Walks the parallel lists by index. A checked row with a stored QuickBlox id goes
                // into newSlectedusersid as it is. Any other checked row ("123123" or empty) is
                // queued in alluserqbtofind so its QuickBlox id can be looked up by login first.
                for (int i = 0; i < frndids.size(); i++) {

                    if (frndchecked.get(i).equalsIgnoreCase("1")) {
                        if (!frnds_QBID.get(i).equalsIgnoreCase("123123") && !frnds_QBID.get(i).equalsIgnoreCase("")) {
                            if (frnds_QBID.get(i).equalsIgnoreCase("123123") && frnds_QBID.get(i).equalsIgnoreCase("")) {
                                showtoast(frndname.get(i) + " Not using New Passotime");
                            } else {

                                newSlectedusersid.add(frndids.get(i));
                            }
                        } else {
                            alluserqbtofind.add(frndids.get(i));
                        }
                    }
                }
                // When every ticked row already had an id the group is built at once; otherwise
                // the missing ids are fetched from QuickBlox first.
                if(alluserqbtofind.size()==0){
                    selectedusersforgroup(newSlectedusersid);

                }else{
                    getallusersqbids(alluserqbtofind);
                }
            }else {Log.e("Add group member ","done click else");}

        } else {
            showtoast("Select atleast one member");
            check_click = false;

        }

    }
    /**
     * Builds the page request passed to each QuickBlox login lookup, using PAGE_SIZE per page.
     */
    public static QBPagedRequestBuilder getQBPagedRequestBuilder(int page) {

		QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
		pagedRequestBuilder.setPage(page);
		pagedRequestBuilder.setPerPage(PAGE_SIZE);

		return pagedRequestBuilder;
	}
    /**
     * Asks QuickBlox for users by the given logins. Each requested login is compared
     * case-insensitively with each returned login; a match stores the id in both local tables and
     * adds the login to newSlectedusersid, which already holds the rows that had ids. Logins with
     * no QuickBlox user are dropped, e.g. asking for "111" and "222" when only "111" exists adds
     * only "111".
     */
    public void getallusersqbids(final  ArrayList<String> preusernumber) {

		QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
		pagedRequestBuilder.setPage(currentpage);
		pagedRequestBuilder.setPerPage(PAGE_SIZE);
		QBUsers.getUsersByLogins(preusernumber,
				getQBPagedRequestBuilder(currentpage),
				new QBEntityCallbackImpl<ArrayList<QBUser>>() {
					@Override
					public void onSuccess(ArrayList<QBUser> users,
										  Bundle params) {
						super.onSuccess(users, params);
						try {

                            for(int j=0;j<preusernumber.size();j++){
							for (int i = 0; i < users.size(); i++) {
								if (users.get(i).getLogin()
                                        .equalsIgnoreCase(preusernumber.get(j))) {
                                    qbid = "" + users.get(i).getId();
                                    if (!qbid.equalsIgnoreCase("")) {
                                        // Stores the id before selectedusersforgroup runs, because
                                        // that method reads the member's QuickBlox id back from
                                        // the database.
                                        inserttolocalqbid(preusernumber.get(j), qbid);
                                    }
                                    newSlectedusersid.add(preusernumber.get(j));
                                }
							}
                            }
                            // Runs only after every requested login has been checked, so one group
                            // is built from the full member list.
                            selectedusersforgroup(newSlectedusersid);

						} catch (final Exception e) {


                            Log.e("Exception",""+e.getMessage());
                            // Any failure while matching finishes the screen on the UI thread and
                            // lets a later tap try again.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Log.e("Dg", "dialog creation errors: " + String.valueOf(e));
                                    showtoast("Try after sometime");
                                    progresslayout.setVisibility(View.GONE);

                                    finish();
                                }
                            });
                            check_click=false;

						}

					}

					@Override
                    public void onError(List<String> errors) {
                        super.onError(errors);
                        // A failed lookup gives up on creation: the user is told to retry and the
                        // screen closes.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                Log.e("find user",""+String.valueOf(errors));
                                showtoast("Try after sometime!");
                                finish();
                                check_click=false;
                            }
                        });

					}
				});

	}
    /**
     * Looks up one login on QuickBlox and stores the matching id against the row at position;
     * returned users with a different login are only logged.
     */
    public void checkuseronQB(final String usernumb, final int position) {

        QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
        pagedRequestBuilder.setPage(currentpage);
        pagedRequestBuilder.setPerPage(PAGE_SIZE);

        ArrayList<String> preusernumber = new ArrayList<String>();
        preusernumber.add(usernumb);
        QBUsers.getUsersByLogins(preusernumber,
                getQBPagedRequestBuilder(currentpage),
                new QBEntityCallbackImpl<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> users,
                                          Bundle params) {
                        super.onSuccess(users, params);
                        try {

                            for (int i = 0; i < users.size(); i++) {
                                if (users.get(i).getLogin()
                                        .equalsIgnoreCase(usernumb)) {
                                    qbid = "" + users.get(i).getId();
                                    if (!qbid.equalsIgnoreCase("")) {
                                        inserttolocalqbid(frndids.get(position), qbid);
                                    }


                                } else {
                                    Log.e("" + usernumb, " User is using older version");

                                }

                            }
                        } catch (Exception e) {
                            Log.e("Exception",""+e.getMessage());

                        }

                    }

                    @Override
                    public void onError(List<String> errors) {
                        super.onError(errors);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                showtoast("QBID " +
                                        "ERRORS : " + String.valueOf(errors));
                            }
                        });

                    }
                });

    }

    /**
     * Writes the QuickBlox id for a number into both the friends and the contact table, so either
     * lookup in selectedusersforgroup finds it.
     */
    public void inserttolocalqbid(String number, String id) {

        db = new Database_Adapter(this);
        db.open();
        db.updatefriendlistonlyid(number, id);
        db.updatecontactonlyid(number, id);
        db.close();


    }
    /**
     * Counts retries of selectedusersforgroup that found no member; one retry is allowed.
     */
    int trial = 0;
    /**
     * For each login the friends table is read first, skipping rows whose QuickBlox column is
     * "123123"; with no friends row the contact table is used, which keeps the name in column 4.
     * Each match appends to all four member lists, and the dialog is created once any QuickBlox id
     * has been gathered.
     */
    public void selectedusersforgroup(ArrayList<String> select) {

        newSlectedusersid = new ArrayList<String>();

        for (int j = 0; j < select.size(); j++) {
            db.open();
            Cursor crforselected = db.getUserdata(select.get(j));

            if (crforselected.getCount() != 0) {

                while (crforselected.moveToNext()) {
                    if(!crforselected.getString(3).equalsIgnoreCase("123123")) {
                        newSlectedusersid.add(crforselected.getString(1));
                        newSlectedusersname.add(crforselected.getString(0));
                        newSlectedusersphoto.add(crforselected.getString(2));
                        newSlectedusersQBID.add(crforselected.getString(3));
                    }

                }
            } else {
                Cursor c = db.getUserdatafromcontact(select.get(j));
                if (c != null && !c.isClosed() && c.getCount() != 0) {
                    while (c.moveToNext()) {
                        newSlectedusersid.add(c.getString(1));
                        newSlectedusersname.add(c.getString(4));
                        newSlectedusersphoto.add(c.getString(2));
                        newSlectedusersQBID.add(c.getString(3));

                    }

                }
            }
            db.close();
        }

        // Ids and QuickBlox ids are appended together, so an empty QuickBlox list here means the
        // rebuilt id list is empty too; the retry then finds nothing and takes the second branch.
        if(newSlectedusersQBID.size()>0){
            createnewchatdialog(newSlectedusersQBID);
        }else {
            if(trial==0){
                trial++;
                selectedusersforgroup(newSlectedusersid);
            }else {
                showtoast("No Users on new passotime");
                creationtime++;
                if (creationtime < 1) {
                creatgroup();
                }
                progresslayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Turns each QuickBlox id string into an int, uploads the icon file with public access, and
     * only after the upload succeeds creates the group dialog with the file's public URL as its
     * photo. A failed upload or dialog creation finishes the screen without a local record.
     */
    public void createnewchatdialog(ArrayList<String> occ){
        try {

        final ArrayList<Integer> Occupantslist=new ArrayList<Integer>();

        for(int i=0;i<occ.size();i++)
         Occupantslist.add(Integer.parseInt(occ.get(i)));


        // If the "Icon" extra was missing, Group_Icon is null and this constructor throws the
        // NullPointerException caught below.
        File pho = new File(Group_Icon);
        QBContent.uploadFileTask(pho, true, null, new QBEntityCallbackImpl<QBFile>() {
                    @Override
                    public void onSuccess(QBFile qbFile, Bundle bundle) {
                        filpath = qbFile.getPublicUrl();
                        QBDialog dialogToCreate = new QBDialog();
                        dialogToCreate.setName(Group_Name);
                        dialogToCreate.setType(QBDialogType.GROUP);
                        dialogToCreate.setPhoto(filpath);
                        // The creator is the logged-in user, whose QuickBlox id string
                        // ApplicationHelper.USERID must parse as an int.
                        dialogToCreate.setUserId(Integer.parseInt(ApplicationHelper.USERID));
                        dialogToCreate.setOccupantsIds(Occupantslist);
                        long now = System.currentTimeMillis();
                        Date createdAt = new Date(now);
                        dialogToCreate.setCreatedAt(createdAt);
                        QBChatService.getInstance().getGroupChatManager().createDialog(dialogToCreate, new QBEntityCallbackImpl<QBDialog>() {
                            @Override
                            public void onSuccess(QBDialog s, Bundle bundle) {

                                // Local storage and navigation run first; sending_push still runs
                                // afterwards because finishing an activity does not stop this
                                // callback.
                                createchatdialoglocally(s);
                                sending_push(s);

                            }

                            @Override
                            public void onError(List<String> strings) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Log.e("Dg", "dialog creation errors: " + String.valueOf(strings));
                                        showtoast("Try after sometime");
                                        progresslayout.setVisibility(View.GONE);

                                        finish();
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onError(List<String> strings) {

                        runOnUiThread(new Runnable() {
                            public void run() {
                               progresslayout.setVisibility(View.GONE);
                                showtoast("Try after sometime");
                               finish();
                            }
                        });
                    }

                }

        );}catch (NullPointerException e){
            showtoast("Try after sometime");

            finish();
        }


    }
    /**
     * Sends the group-creation notice as a private chat message to each occupant of the new
     * dialog, reusing an open private chat or creating one; a send failure is logged and the loop
     * goes on to the next occupant.
     */
    public void sending_push(QBDialog dialog){

                chatService = QBChatService.getInstance();
                for (Integer userID : dialog.getOccupants()) {
                        QBChatMessage chatMessage = createChatNotificationForGroupChatCreation(dialog);
                        long time = System.currentTimeMillis();



                        // Each message gets its own send time in milliseconds as a string
                        // property.
                        chatMessage.setProperty("date_sent", time + "");
                        QBPrivateChat chat = QBChatService.getInstance()
                                .getPrivateChatManager().getChat(userID);
                        if (chat == null) {
                            chat = chatService.getPrivateChatManager().createChat(userID, null);
                        }
                        try {
                            chat.sendMessage(chatMessage);


                        } catch (Exception e) {

                            Log.e("Sending push error ", "" + e);

                        }
                }



    }
    /**
     * Builds the message receivers use to join and recreate the group; the body is fixed text and
     * the details travel as string properties.
     */
    public static QBChatMessage createChatNotificationForGroupChatCreation(QBDialog dialog) {
        String dialogId=String.valueOf(dialog.getDialogId());
        String roomJid=dialog.getRoomJid();
        // Occupant ids are comma-joined, e.g. occupants 12 and 34 become "12,34".
        String occupantsIds = TextUtils.join(",", dialog.getOccupants());
        String dialogName=dialog.getName();
        // The type is sent as the enum's ordinal, so it depends on the declaration order of
        // QBDialogType and receivers must decode it the same way.
        String dialogTypeCode = String.valueOf(dialog.getType().ordinal());

        QBChatMessage chatMessage = new QBChatMessage();

        chatMessage.setBody("optional text");

        // Mark message as notification
        chatMessage.setProperty("notification_type", "1");

        // Send chat dialog ID so the opponent knows which room to join
        chatMessage.setProperty("_id", dialogId);

        // Send room's JabberID to let occupants join the room
        if (!TextUtils.isEmpty(roomJid)) {
            chatMessage.setProperty("room_jid", roomJid);
        }

        // Send OccupantIds to recreate dialog for opponent's side
        chatMessage.setProperty("occupants_ids", occupantsIds);

        if (!TextUtils.isEmpty(dialogName)) {
            chatMessage.setProperty("name", dialogName);
        }

        // Send chat Type to know what dialog should be created
        chatMessage.setProperty("type", dialogTypeCode);

        return chatMessage;
    }
    /**
     * Sends the push first, then saves the group basics, a first chat line, the dialog list entry
     * and one member row per index, then opens the chat screen and closes this screen and the
     * earlier group screen.
     */
    public void createchatdialoglocally(QBDialog dialog) {

        // Must run before the member rows are written: createdialognoti appends the creator to the
        // four member lists, so the loop below also stores the creator as a member.
        createdialognoti(dialog,dialog.getDialogId(),dialog.getName(),"",dialog.getPhoto(),"",""+ApplicationHelper.Passo_Name+" added you to "+""+dialog.getName(),"","Group","","", ApplicationHelper.USERID,""+dialog.getRoomJid().toString(),""+dialog.getOccupants(),"0");
        db=new Database_Adapter(this);
        db.open();
        // Records the creator, dialog id and room JID together with the creation time in
        // milliseconds.
        long group_basic=db.insertValuestobasicgroup(ApplicationHelper.USERID,dialog.getDialogId(),dialog.getRoomJid().toString(),"",""+System.currentTimeMillis());
        Log.e("Group Basic Created ",""+group_basic);
        db.insertValuestochat(
                dialog.getDialogId(),
                "",
                "5550000000",
                "5550000000",
                "You created group " + dialog.getName(),
                "",
                "Sent",
                "" + System.currentTimeMillis(),
                "",
                "",
                "" + System.currentTimeMillis(),
                "", "");

        // The occupant list is stored in its string form and the unread count starts at "0".
        db.insertValuestochatdialoglisr(dialog.getDialogId(), dialog.getName(), "", dialog.getPhoto(), "", "You created " + dialog.getName(), "" + System.currentTimeMillis(), "Group", "", "", ApplicationHelper.USERID, dialog.getRoomJid().toString(), "" + dialog.getOccupants(), "0");
        // Walks by QuickBlox id count and reads the name, id and photo lists at the same index, so
        // those lists must be at least as long.
        for(int i=0;i<newSlectedusersQBID.size();i++){
            db.insertValuestodialoginfo("" + dialog.getDialogId(),
                    newSlectedusersname.get(i),
                    newSlectedusersid.get(i),
            newSlectedusersphoto.get(i),
            newSlectedusersQBID.get(i),
                    "");
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");

        db.close();
        // The chat screen gets the group name, the creator's username and QuickBlox id, the photo,
        // type "Group", room JID and dialog id.
        Bundle b=new Bundle();
        b.putString("Name",dialog.getName());
        b.putString("Number", ApplicationHelper.USERNAME);

        b.putString("Photo", dialog.getPhoto());
        b.putString("QBid", ApplicationHelper.USERID);
        b.putString("Type","Group");
        b.putString("RoomId",dialog.getRoomJid());
        b.putString("DialogId",""+dialog.getDialogId());
        Intent i=new Intent(getApplicationContext(),QuickBlox_ChatActivity_.class);
        i.putExtras(b);
        startActivity(i);
        finish();
        // Closes the earlier group screen through its static reference, which must be set when
        // this runs.
        Activity_New_Group.activity_group.finish();

    }
    /**
     * Sends a push with the dialog details to every occupant except the creator, both as a
     * QuickBlox event and through Sending_GCM_Manual, using the same "DJSON"-prefixed text. It
     * also appends the creator to the four member lists, and that change stays for the caller.
     */
    public void createdialognoti(QBDialog dialog, String Chat_DIALOGID1,
                                 String Chat_DIALOGNAME1,
                                 String Chat_DIALOGNUMBER1,
                                 String Chat_DIALOGPHOTO1,
                                 String Chat_DIALOGQBID1,
                                 String Chat_DIALOGLASTMSG1,
                                 String Chat_DIALOGLASTSEEN1,
                                 String Chat_DIALOGTYPE1,
                                 String Chat_DIALOGTYPE_ICON1,
                                 String Chat_DIALOGTYPE_Name1,
                                 String Chat_DIALOGTYPE_Admin1,
                                 String Chat_DIALOG_RoomId1, String Chat_Group_OCC1, String unreadmsg){
        StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
        for (int i = 0; i < dialog.getOccupants().size(); i++) {
            // The creator is left out by comparing ids as strings, e.g. occupants 5 and 9 with
            // USERID "5" leave only 9.
            if(!dialog.getOccupants().get(i).toString().equalsIgnoreCase(ApplicationHelper.USERID))
            userIds.add(dialog.getOccupants().get(i));

        }
        QBEvent event = new QBEvent();
        event.setNotificationType(QBNotificationType.PUSH);
        // Events go to the production push environment.
        event.setEnvironment(QBEnvironment.PRODUCTION);
        event.setUserIds(userIds);

        // Push payload with the dialog details and the member lists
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

            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            Passo_Name = preferences.getString("Name", "");
            Passo_Userid = preferences.getString("UserId", "");
            // The creator joins the member arrays with an empty photo, so receivers get the full
            // member list including the sender.
            newSlectedusersid.add(Passo_Userid);
            newSlectedusersname.add(Passo_Name);
            newSlectedusersphoto.add("");
            newSlectedusersQBID.add(ApplicationHelper.USERID);


            JSONArray nusid = new JSONArray(newSlectedusersid);
            JSONArray nusnm = new JSONArray(newSlectedusersname);
            JSONArray nusph = new JSONArray(newSlectedusersphoto);
            JSONArray nusqb = new JSONArray(newSlectedusersQBID);

            json.put("newSlectedusersid", nusid);
            json.put("newSlectedusersname", nusnm);
            json.put("newSlectedusersphoto", nusph);
            json.put("newSlectedusersQBID", nusqb);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The payload is the JSON text behind a "DJSON" prefix, which receivers can use to tell it
        // from other pushes.
        event.setMessage("DJSON" + json.toString());
        String qb_mes = "DJSON" + json.toString();

        QBMessages.createEvent(event, new QBEntityCallbackImpl<QBEvent>() {
            @Override
            public void onSuccess(QBEvent qbEvent, Bundle bundle) {

                Log.e("Push :", "Push Sent" + qbEvent.getUserIds());
            }

            @Override
            public void onError(List<String> strings) {

                Log.e("Error :", "" + strings);
            }
        });

        // Second delivery path with the same recipients and text, run as a background task.
        Sending_GCM_Manual gcm_manual = new Sending_GCM_Manual(userIds,
                qb_mes);
        gcm_manual.execute();

    }

    /**
     * Fetches the current user's Parse record and passes its FollowerList on to
     * fetchUserInformations. An empty list hides progress with a "No friends" toast, a missing
     * list only hides progress, and a query error is only logged, leaving progress visible.
     */
    public static void fetchalfriends() {
        Log.e("Fetching ","From server ");
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", Passo_Userid);
        query.findInBackground(new FindCallback<ParseUser>() {
            public void done(List<ParseUser> currentdatalist, ParseException e) {

                if (e == null) {
                    for (ParseObject cuser : currentdatalist) {
                        if ((List) cuser.getList("FollowerList") != null) {
                            if ((List) cuser.getList("FollowerList") != null&&cuser.getList("FollowerList").size()!=0) {
                                // The list is copied into the static array that
                                // getUserinfofromparse reads, so it must be set before that call.
                                Tempuseridarray = cuser.getList("FollowerList").toArray(
                                        new String[cuser.getList("FollowerList").size()]);

                                fetchUserInformations(Tempuseridarray);
                            } else {
                                progresslayout.setVisibility(View.GONE);
                                Toast.makeText(act.getApplicationContext().getApplicationContext(),
                                        "No friends available!", 1000).show();

                            }
                        } else {
                            progresslayout.setVisibility(View.GONE);

                        }
                    }
                } else {
                    Log.e(TAG, "Errors :" + e);
                }
            }
        });
    }
    /**
     * Only checks the array for null; getUserinfofromparse reads Tempuseridarray rather than this
     * argument.
     */
    public static void fetchUserInformations(String[] useridarray) {
        if (useridarray != null)
           getUserinfofromparse();
    }

    /**
     * Clears the T lists and builds the first Parse page query for users whose username is in the
     * follower list, starting at offset skipitem.
     */
    public static void getUserinfofromparse() {
        TPName = new ArrayList<String>();
        TPNumber = new ArrayList<String>();
        TPPhoto=  new ArrayList<String>();
        TPQbid = new ArrayList<String>();
        TPMyFriend = new ArrayList<String>();
        useridsfromparse = new ArrayList<String>(Arrays.asList(Tempuseridarray));
        query = ParseUser.getQuery();
        query.setLimit(limititem);
        query.setSkip(skipitem);
        query.whereContainedIn("username", useridsfromparse);

       getallobject();



    }
    /**
     * Pages through Parse users. A full page of limititem moves the offset on and asks again; a
     * shorter page ends paging and processes everything gathered. For example 2,500 results come
     * as 1000, 1000 and 500 with offsets 0, 1000 and 2000. If the last page is empty, as after
     * exactly 1000 results, only "Null Objects" is logged.
     */
    public static void getallobject(){
        query.findInBackground(new FindCallback<ParseUser>() {
            public void done(List<ParseUser> userList, ParseException error) {
                if (error == null) {
                    allObjects.addAll(userList);
                    if (userList.size() == limititem) {
                        skipitem=skipitem+limititem;
                        // Later page queries carry no username filter, which is why allObjects is
                        // filtered by useridsfromparse below.
                        query = ParseUser.getQuery();
                        query.setLimit(limititem);
                        query.setSkip(skipitem);
                        getallobject();
                    }else {
                        if (userList.size() != 0) {

                            for (ParseObject obz : allObjects) {
                                if (useridsfromparse.contains(obz.getString("username"))) {

                                    TPName.add(obz.getString("Name"));
                                    // Photo is the profile file URL, or empty when the user has
                                    // none.
                                    TPPhoto.add(obz.getParseFile("ProfilePicture") != null ? obz.getParseFile("ProfilePicture").getUrl().toString() : "");
                                    TPNumber.add(obz.getString("username"));
                                    // Every follower starts with "123123" as QuickBlox id;
                                    // finduseronquickblox replaces it for logins found there.
                                    TPQbid.add("123123");
                                    // TPMyFriend is "Yes" only when that user's own FollowerList
                                    // contains the current user's id.
                                    if ((List) obz.getList("FollowerList") == null) {

                                        TPMyFriend.add("No");
                                    } else {
                                        if (obz.getList("FollowerList").contains(Passo_Userid)) {
                                           TPMyFriend.add("Yes");
                                        } else {
                                           TPMyFriend.add("No");
                                        }
                                    }

                                }
                            }

                            if (TPNumber != null) {
                                finduseronquickblox(TPNumber);
                            } else {
                                Log.e(TAG, "Parse Number Null");
                            }

                        } else {
                            Log.e(TAG, "Null Objects");

                        }

                    }
                }else {
                    Log.e(TAG, "Errors : " + error);

                }

            }
        });

    }
    /**
     * Looks up the follower logins on QuickBlox and writes each found id into TPQbid at the index
     * of its login, so unmatched entries keep "123123". allFriendsdatahere runs after any
     * successful reply, even with no users; an error is only logged.
     */
    public static void finduseronquickblox(ArrayList<String> userno) {
        QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
        pagedRequestBuilder.setPage(currentpage);
        pagedRequestBuilder.setPerPage(PAGE_SIZE);
        QBUsers.getUsersByLogins(userno,
                getQBPagedRequestBuilder(currentpage),
                new QBEntityCallbackImpl<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> users,
                                          Bundle params) {
                        super.onSuccess(users, params);

                        if (users != null) {

                            for (QBUser us : users
                                    ) {
                                if (TPNumber.contains(us.getLogin().toString())) {
                                    TPQbid.set(TPNumber.indexOf(us.getLogin().toString()), us.getId().toString());
                                }
                            }
                        } else {
                            Log.e(TAG, "Passotime Frnd Quick blox : No User on");
                        }
                        allFriendsdatahere();
                    }

                    @Override
                    public void onError(List<String> errors) {
                        super.onError(errors);
                        Log.e(TAG, "Passotime Frnd Quick blox : " + errors);
                    }
                });

    }
    /**
     * Updates the friends row when the number already exists and inserts it otherwise, writing
     * name, number, photo, QuickBlox id and friend flag from the T lists at the same index; any
     * exception is ignored.
     */
    public static void insertintolocalnew() {
        try {

            db = new Database_Adapter(act);
            db.open();
            for (int i = 0; i < TPNumber.size(); i++) {

                Cursor crcheck = db.getUserdata(TPNumber.get(i).toString());
                if (crcheck.getCount() != 0) {

                    db.updatefriendlist(TPName.get(i).toString(), TPNumber.get(i).toString(), TPPhoto.get(i).toString(), TPQbid.get(i).toString(), TPMyFriend.get(i).toString(), "", "");

                } else {
                    db.insertValuestofriendlist(TPName.get(i).toString(), TPNumber.get(i).toString(), TPPhoto.get(i).toString(), TPQbid.get(i).toString(), TPMyFriend.get(i).toString(), "", "", "");

                }

            }
            db.close();
        } catch (Exception e) {
        }
    }
    /**
     * After a Parse fetch, saves the followers and reloads the rows, then rebuilds the P lists
     * from the T lists without anyone whose QuickBlox id is in Activity_New_Chat.groupmembers, and
     * finally hides progress.
     */
    public static void allFriendsdatahere() {

        if(TPNumber!=null&&TPNumber.size()!=0) {
            insertintolocalnew();
            // The screen's rows are refilled from the table, friends first, as a later opening fills them.
            Activity_Passotime_Chat_Select_Membe screen = (Activity_Passotime_Chat_Select_Membe) act;
            screen.frndname.clear();
            screen.frndids.clear();
            screen.frndprofile.clear();
            screen.frndchecked.clear();
            screen.frnds_QBID.clear();
            // Every row comes back unticked, so the tick count and its label are reset to match.
            screen.dn = 0;
            txtcount.setText("");
            // The friends table now has rows, so this reload takes its local branch and does not
            // start another Parse fetch.
            screen.fetchdatalocally();
            screen.getallcontactstolist();
        }

        try {

            if (PNumber != null&&PNumber.size()!=0) {
                // P lists are replaced only when their size differs from the new data; with the
                // same size the earlier copies are kept.
                if (TPNumber.size() != PNumber.size()) {
                    PNumber = new ArrayList<String>();
                    PName = new ArrayList<String>();
                    PPhoto=  new ArrayList<String>();
                    PMyFriend = new ArrayList<String>();
                    PQbid = new ArrayList<String>();



                    PNumber.addAll(TPNumber);
                    PName.addAll(TPName);
                    PPhoto.addAll(TPPhoto);
                    PMyFriend.addAll(TPMyFriend);
                    PQbid.addAll(TPQbid);


                    try {
                        for (int i = 0; i < Activity_New_Chat.groupmembers.size(); i++) {
                            if (PQbid.contains(Activity_New_Chat.groupmembers.get(i))) {
                                // Each remove looks up the index again, and PQbid is removed last
                                // so that index stays the same for all five lists; e.g. with PQbid
                                // ["7","123123"] and member "7", index 0 is removed from each.
                                PNumber.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                                PName.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                                PPhoto.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                                PMyFriend.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                                PQbid.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                            }
                        }
                    }catch (Exception e){}
                }

            } else {
                PNumber = new ArrayList<String>();
                PName = new ArrayList<String>();
                PPhoto=  new ArrayList<String>();
                PMyFriend = new ArrayList<String>();
                PQbid = new ArrayList<String>();



                PNumber.addAll(TPNumber);
                PName.addAll(TPName);
                PPhoto.addAll(TPPhoto);
                PMyFriend.addAll(TPMyFriend);
                PQbid.addAll(TPQbid);


                try {
                    for (int i = 0; i < Activity_New_Chat.groupmembers.size(); i++) {
                        if (PQbid.contains(Activity_New_Chat.groupmembers.get(i))) {
                            PNumber.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                            PName.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                            PPhoto.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                            PMyFriend.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                            PQbid.remove(PQbid.indexOf(Activity_New_Chat.groupmembers.get(i)));
                        }
                    }
                }catch (Exception e){}
            }
        }catch (NullPointerException e){}
        // Runs on every path through this method, so progress is hidden even when no followers
        // were saved.
        progresslayout.setVisibility(View.GONE);

    }
}
