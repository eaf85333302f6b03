/*
 * Lets the user pick friends and builds a QuickBlox group chat from them. On start the friend list
 * is read from the local database, or, when that table is empty, pulled from Parse in two chained
 * queries (getmyfriendlist, then getmyfriendsinfo) and saved back through insertintolocal. Each
 * tap flips a "0"/"1" flag in frndchecked, which runs parallel by index to frndname, frndids,
 * frndprofile and frnds_QBID. Pressing createGroup gathers the checked ids and reads their
 * QuickBlox ids from the database. It then uploads the icon, creates the dialog, pushes a notice
 * to the other occupants, stores the dialog locally and opens the chat screen. The four public
 * static newSlectedusers lists carry the selection through these steps and are reset each time the
 * views are bound.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.activity_select_members)
public class Activity_Group_SelectMembers extends Activity{
    @ViewById
    ListView listView1;
    @ViewById
    LinearLayout progresslayout;
    SharedPreferences loginpreferences;
    SharedPreferences preferences;
    Group_Adapter adapter_parse;
    /**
     * frndname, frnds_QBID, frndchecked, frndids and frndprofile are parallel lists: index i in
     * each describes the same friend, so every add must go to all five in the same order.
     */
    ArrayList<String> frndname;
    ArrayList<String> frnds_QBID;
    ArrayList<String> frndchecked;
    ArrayList<String> frndids;
    ArrayList<String> frndprofile;
    /**
     * Usernames taken from the current user's FollowerList on Parse; getmyfriendsinfo keeps only
     * the Parse users whose username is in here.
     */
    ArrayList<String> userids;
    String Username;
    String Passo_Name;
    String Passo_Userid;
    /**
     * Static, so the lists live beyond this instance; selectedusersforgroup fills them and
     * createdialognoti appends the creator to all four.
     */
    public static ArrayList<String> newSlectedusersid;
    public static ArrayList<String> newSlectedusersname;
    public static ArrayList<String> newSlectedusersphoto;
    public static ArrayList<String> newSlectedusersQBID;
    String Group_Name="";
    String Group_Icon="";
    String SELECTED_USERNAME,SELECTED_USERID,SELECTED_PHOTO,SELECTED_USERQB;
    Cursor crforfrineds;
    Database_Adapter db;
    /**
     * Guards creatgroup against repeated taps; it is set true on the first tap and only set false
     * again when the views are bound.
     */
    boolean click_done=false;
    /**
     * trial lets selectedusersforgroup call itself once more when no QuickBlox id was found;
     * creationtime counts rounds that ended without any.
     */
    int creationtime=0;
    int trial =0;
    String filpath="";
    /**
     * Static, so the last id read in checkuseronQB's callback is shared by every instance.
     */
    static String qbid ="";
    ArrayList<String> GroupMembers;
    Bundle b;
    SharedPreferences Quickbloxdata,lastInstanceforimage;
    /**
     * Runs after the views are injected, so listView1 and progresslayout are non-null from here
     * on.
     */
    @AfterViews
    public void calledafterviews(){
        // Starting this as false lets the first tap on createGroup build the group.
        click_done=false;
        frndname=new ArrayList<>();
        frnds_QBID=new ArrayList<>();
        frndchecked=new ArrayList<>();
        loginpreferences= PreferenceManager.getDefaultSharedPreferences(this);
        frndids=new ArrayList<>();
        userids=new ArrayList<>();
        frndprofile=new ArrayList<>();
        newSlectedusersid=new ArrayList<>();
        newSlectedusersname=new ArrayList<>();
        newSlectedusersphoto=new ArrayList<>();
        newSlectedusersQBID=new ArrayList<>();
        b=getIntent().getExtras();
        // Without extras the screen has no group name or icon to work with, so it shows a toast
        // and closes.
        if(b==null){
            showtoast("try after sometime");
            finish();
        }else{
            GroupMembers=new ArrayList<>();
            Group_Name=b.getString("Name");
            Group_Icon=b.getString("Icon");
            // The lists are still empty here; fetchdatalocally or the Parse path fills them and
            // then calls notifyDataSetChanged.
            adapter_parse=new Group_Adapter(getApplicationContext(),frndids,frndname,frndprofile,frndchecked);
            listView1.setAdapter(adapter_parse);
            // Username is the Parse username that getmyfriendlist queries for.
            Username=loginpreferences.getString("UserId","");
            fetchdatalocally();
        }

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                // toggle the selection state of the tapped friend
                if(frndchecked.get(pos).equalsIgnoreCase("0")){
                    // pos indexes the parallel lists directly; tapping row 2 turns frndchecked[2]
                    // from "0" into "1", and a second tap turns it back.
                    frndchecked.set(pos,"1");
                }else{
                    frndchecked.set(pos,"0");

                }
                // Redraws the rows so the new checked state shows.
                adapter_parse.notifyDataSetChanged();
            }
        });

        }
    @Click(R.id.createGroup)
    public void creatgroup(){
        // Only the first tap proceeds; later taps just log.
        if(click_done==false){
            click_done=true;
            progresslayout.setVisibility(View.VISIBLE);
            // For each checked row, the friend id goes into newSlectedusersid and a QuickBlox
            // lookup by that login starts; the lookup's callback writes the found id into the
            // database later and asynchronously.
            for(int i=0;i<frndids.size();i++){
                if(frndchecked.get(i).equalsIgnoreCase("1")){
                    if(frnds_QBID.get(i).equalsIgnoreCase("123123")&&frnds_QBID.get(i).equalsIgnoreCase("")){
                        showtoast(frndname.get(i)+" Not using New Passotime");
                    }else{
                        newSlectedusersid.add(frndids.get(i));
                        checkuseronQB(frndids.get(i),i);
                    }

                }

            }
            // Runs straight after the loop without waiting for those lookups, so it reads the
            // QuickBlox ids that the database holds at this point.
            selectedusersforgroup(newSlectedusersid);
            Log.e(Group_Name,""+newSlectedusersid);
        }else{
            Log.e("Done click","called");
        }

    }

    /**
     * select still points to the list built by creatgroup, because the field is reassigned only
     * after the argument is bound; the loop reads the old ids while the field collects the
     * filtered ones.
     */
    public void selectedusersforgroup(ArrayList<String> select) {
        newSlectedusersid=new ArrayList<>();
        for(int j=0;j<select.size();j++) {
            // The database is opened and closed again for each id.
            db.open();
            Cursor crforselected= db.getUserdata(select.get(j));
            if (crforselected.getCount() != 0) {
                while (crforselected.moveToNext()) {
                    // Cursor columns are 0 name, 1 id, 2 photo, 3 QuickBlox id; rows whose id
                    // column still holds "123123", the value that insertintolocal and
                    // getmyfriendsinfo write, are left out.
                    if(!crforselected.getString(3).equalsIgnoreCase("123123")) {
                        newSlectedusersid.add(crforselected.getString(1));
                        newSlectedusersname.add(crforselected.getString(0));
                        newSlectedusersphoto.add(crforselected.getString(2));
                        newSlectedusersQBID.add(crforselected.getString(3));
                    }
                }
            }
            db.close();
        }
        // If any QuickBlox id was collected, creation continues; otherwise the method calls itself
        // once more, counted by trial, and on the second miss it shows a toast and hides the
        // progress.
        if(newSlectedusersQBID.size()>0){
            createnewchatdialog(newSlectedusersQBID);
        }else{
            if(trial ==0){
                trial++;
                selectedusersforgroup(newSlectedusersid);
            }else{
                showtoast("No Users on new passotime");
                creationtime++;
                if(creationtime <1){
                    creatgroup();
                }
                progresslayout.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Turns the QuickBlox ids into ints, uploads the icon and, only after the upload succeeds,
     * creates the group dialog with the file's public URL as its photo.
     */
    public void createnewchatdialog(ArrayList<String> occ){
         ArrayList<Integer> Occupantslist=new ArrayList<>();
        for(int i=0;i<occ.size();i++){
            // Integer.parseInt throws NumberFormatException on any non-numeric entry; "45" becomes
            // 45, but "abc" stops the whole method.
            Occupantslist.add(Integer.parseInt(occ.get(i)));
        }

        File pho=new File(Group_Icon);
        // If the upload fails, no dialog is created and only the progress view is hidden.
        QBContent.uploadFileTask(pho, true, null, new QBEntityCallbackImpl<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle params) {
                filpath = qbFile.getPublicUrl();
                final QBDialog dialogToCreate = new QBDialog();
                dialogToCreate.setName(Group_Name);
                dialogToCreate.setType(QBDialogType.GROUP);
                dialogToCreate.setPhoto(filpath);
                // The creator is the logged-in QuickBlox user in ApplicationHelper.USERID, which
                // must parse as an int.
                dialogToCreate.setUserId(Integer.parseInt(ApplicationHelper.USERID));
                dialogToCreate.setOccupantsIds(Occupantslist);
                long time=System.currentTimeMillis();
                // java.sql.Date extends java.util.Date, so it can be passed to setCreatedAt
                // holding the current millisecond time.
                Date t=new Date(time);
                dialogToCreate.setCreatedAt(t);
                QBChatService.getInstance().getGroupChatManager().createDialog(dialogToCreate, new QBEntityCallbackImpl<QBDialog>() {
                    @Override
                    public void onSuccess(final QBDialog dialog, Bundle args) {
                        // On success, saving the dialog locally, the push and the jump to the chat
                        // all follow from createchatdialoglocally.
                        createchatdialoglocally(dialog);
                    }

                    @Override
                    public void onError(List<String> errors) {
                        // The progress view and the toast are touched through runOnUiThread,
                        // because the callback can arrive off the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showtoast("dialog creation errors: " + String.valueOf(errors));
                                progresslayout.setVisibility(View.GONE);
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(List<String> errors) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresslayout.setVisibility(View.GONE);
                    }
                });
            }
        });

    }
    public void createchatdialoglocally(QBDialog dialog){
        // createdialognoti runs first and appends the creator to the four selection lists, so the
        // loop below also writes an info row for the creator; two picked friends give three rows.
        createdialognoti(dialog, dialog.getDialogId(), dialog.getName(), "", dialog.getPhoto(), "", "" + ApplicationHelper.Passo_Name+ " added you to " + dialog.getName(), "", "Group", "", "", ApplicationHelper.USERID, dialog.getRoomJid().toString(), "" + dialog.getOccupants(),"0");
        db=new Database_Adapter(this);
        db.open();
        // The local list entry reads "You created ..." while the pushed text reads "<name> added
        // you to ..."; the time is stored as a millisecond string.
        db.insertValuestochatdialoglisr(dialog.getDialogId(), dialog.getName(), "", dialog.getPhoto(), "", "You created " + dialog.getName(), "" + System.currentTimeMillis(), "Group", "", "", ApplicationHelper.USERID, dialog.getRoomJid().toString(), "" + dialog.getOccupants(),"0");
        // Index i reads the four selection lists together, so they must all be the same length.
        for (int i = 0; i < newSlectedusersQBID.size(); i++) {
            db.insertValuestodialoginfo("" + dialog.getDialogId(), newSlectedusersname.get(i), newSlectedusersid.get(i), newSlectedusersphoto.get(i), newSlectedusersQBID.get(i),"");
        }
        preferences=PreferenceManager.getDefaultSharedPreferences(this);
        Passo_Name=preferences.getString("Name", "");
        Passo_Userid=preferences.getString("UserId","");
        db.close();
        // A fresh Bundle hides the field b; it hands the new group's name, photo, room JID, dialog
        // id and type to the chat screen.
        Bundle b=new Bundle();
        b.putString("Name",dialog.getName());
        b.putString("Number",ApplicationHelper.USERNAME);
        b.putString("Photo",dialog.getPhoto());
        b.putString("QBid",ApplicationHelper.USERID);
        b.putString("Type","Group");
        b.putString("RoomId",dialog.getRoomJid());
        b.putString("DialogId","" + dialog.getDialogId());
        Intent i = new Intent(getApplicationContext(), QuickBlox_ChatActivity_.class);
        i.putExtras(b);
        startActivity(i);
        // Closes this screen and the group setup screen too, so Activity_New_Group.activity_group
        // must be set by then.
        finish();
        Activity_New_Group.activity_group.finish();
    }

    /**
     * Sends the new dialog's details as a push to every occupant except the creator, once as a
     * QuickBlox event and once through Sending_GCM_Manual with the same text.
     */
    public void createdialognoti(QBDialog dialog,String Chat_DIALOGID1,String Chat_DIALOGNAME1,String Chat_DIALOGNUMBER1,String Chat_DIALOGPHOTO1,String Chat_DIALOGQBID1,String Chat_DIALOGLASTMSG1,String Chat_DIALOGLASTSEEN1,String Chat_DIALOGTYPE1,String Chat_DIALOGTYPE_ICON1,String Chat_DIALOGTYPE_Name1,String Chat_DIALOGTYPE_Admin1,String Chat_DIALOG_RoomId1,String Chat_Group_OCC1,String unreadmsg) {
        StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
        for(int i=0;i<dialog.getOccupants().size();i++){
            // Occupant ids are compared as strings with ApplicationHelper.USERID; occupants [12,
            // 34, 56] with USERID "12" give recipients [34, 56].
            if(!dialog.getOccupants().get(i).toString().equalsIgnoreCase(ApplicationHelper.USERID)){
                userIds.add(dialog.getOccupants().get(i));
            }
        }
            QBEvent qbEvent = new QBEvent();
            qbEvent.setNotificationType(QBNotificationType.PUSH);
            qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
            qbEvent.setUserIds(userIds);

            JSONObject json = new JSONObject();
        try {
           json.put("Chat_DIALOGID1",Chat_DIALOGID1);
           json.put("Chat_DIALOGNAME1",Chat_DIALOGNAME1);
           json.put("Chat_DIALOGNUMBER1",Chat_DIALOGNUMBER1);
           json.put("Chat_DIALOGPHOTO1",Chat_DIALOGPHOTO1);
           json.put("Chat_DIALOGQBID1",Chat_DIALOGQBID1);
           json.put("Chat_DIALOGLASTMSG1",Chat_DIALOGLASTMSG1);
           json.put("Chat_DIALOGLASTSEEN1",Chat_DIALOGLASTSEEN1);
           json.put("Chat_DIALOGTYPE1",Chat_DIALOGTYPE1);
           json.put("Chat_DIALOGTYPE_ICON1",Chat_DIALOGTYPE_ICON1);
           json.put("Chat_DIALOGTYPE_Name1",Chat_DIALOGTYPE_Name1);
           json.put("Chat_DIALOGTYPE_Admin1",Chat_DIALOGTYPE_Admin1);
           json.put("Chat_DIALOG_RoomId1",Chat_DIALOG_RoomId1);
           // The admin id goes out under two keys: Chat_DIALOGTYPE_Admin1 from the caller and
           // Chat_Group_Admin from ApplicationHelper.
           json.put("Chat_Group_Admin",ApplicationHelper.USERID);
           json.put("Chat_Group_OCC1",Chat_Group_OCC1);
           json.put("unreadmsg",unreadmsg);
            // The creator is appended to all four lists here, so receivers get the full member
            // set, and the caller's later loop sees the added entry too.
            preferences=PreferenceManager.getDefaultSharedPreferences(this);
            Passo_Name=preferences.getString("Name", "");
            Passo_Userid=preferences.getString("UserId","");
            newSlectedusersid.add(Passo_Userid);
            newSlectedusersname.add(Passo_Name);
            newSlectedusersphoto.add("");
            newSlectedusersQBID.add(ApplicationHelper.USERID);
            // Each list becomes a JSON array in the same order, keeping index i aligned across the
            // four arrays.
            JSONArray nusid=new JSONArray(newSlectedusersid);
            JSONArray nusnm=new JSONArray(newSlectedusersname);
            JSONArray nusph=new JSONArray(newSlectedusersphoto);
            JSONArray nusqb=new JSONArray(newSlectedusersQBID);
            json.put("newSlectedusersid",nusid);
            json.put("newSlectedusersname",nusnm);
            json.put("newSlectedusersphoto",nusph);
            json.put("newSlectedusersQBID",nusqb);
        Log.e("Push Notification : ","Sent");
        } catch (Exception e) {
            e.printStackTrace();
        }
            // The same "DJSON"-prefixed text is used for the event message and for the manual
            // send.
            qbEvent.setMessage("DJSON"+json.toString());
        String qb_mes="DJSON"+json.toString();
            QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {

                @Override
                public void onSuccess(QBEvent qbEvent, Bundle bundle) {
                    Log.e("Push :","Push Sent");
                }

                @Override
                public void onError(List<String> strings) {
                    Log.e("Error :", "" + strings);
                }
            });
        Sending_GCM_Manual send=new Sending_GCM_Manual(userIds,qb_mes);
        send.execute();
    }
    /**
     * currentpage stays 0 in this class, so every login lookup asks for the first page.
     */
    int currentpage =0;
    int checkingst=0;
    private static final int PAGE_SIZE = 100;
    /**
     * Builds a paging request for the given page with up to PAGE_SIZE, 100, users per page.
     */
    public static QBPagedRequestBuilder getQBPagedRequestBuilder(int page){
        QBPagedRequestBuilder pagedRequestBuilder=new QBPagedRequestBuilder();
        pagedRequestBuilder.setPage(page);
        pagedRequestBuilder.setPerPage(PAGE_SIZE);

        return pagedRequestBuilder;
    }
    /**
     * Looks up one friend on QuickBlox with the friend id as the login, and stores the matching
     * QuickBlox id on that friend's local row.
     */
    public void checkuseronQB(final String usernumb,final int position){
        QBPagedRequestBuilder pagedRequestBuilder = new QBPagedRequestBuilder();
        pagedRequestBuilder.setPage(currentpage);
        pagedRequestBuilder.setPerPage(PAGE_SIZE);
        final ArrayList<String> preusernumber=new ArrayList<>();
        preusernumber.add(usernumb);
        QBUsers.getUsersByLogins(preusernumber, getQBPagedRequestBuilder(currentpage), new QBEntityCallbackImpl<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                super.onSuccess(users, params);
                try{
                    for(int i=0;i<users.size();i++){
                        // Only a login equal to usernumb, ignoring case, counts; login "AB12"
                        // matches usernumb "ab12".
                        if(users.get(i).getLogin().equalsIgnoreCase(usernumb)){
                            qbid =""+users.get(i).getId();
                            if(!qbid.equalsIgnoreCase("")){
                                Log.e("SELECTED USER QB", users.get(i).getId() + "\n" + users.get(i).getLogin());
                                // frndids.get(position) is usernumb itself, since creatgroup
                                // passes an id together with its own index.
                                inserttolocalqbid(frndids.get(position), qbid);
                            }
                        }else{
                                Log.e("" + usernumb, " User is using older version");

                        }
                    }
                }catch (Exception e){
                    Log.e("Exception",""+e.getMessage());
                }
            }

            @Override
            public void onError(List<String> errors) {
                super.onError(errors);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showtoast("Not Connected! \n Try after sometime.");
                    }
                });
            }
        });
    }
    /**
     * Stores id against the friend identified by number through updatefriendlistonlyid, opening
     * and closing its own adapter.
     */
    public void inserttolocalqbid(String number,String id){
        db=new Database_Adapter(this);
        db.open();
        db.updatefriendlistonlyid(number,id);
        db.close();
    }
    /**
     * Fills the five parallel lists from the friends table, with every row unchecked; an empty
     * table falls back to the Parse path, which leaves the progress view showing until it
     * finishes.
     */
    public void fetchdatalocally(){
        db=new Database_Adapter(this);
        db.open();
        crforfrineds=db.getAlldatafromfriends();
        if(crforfrineds.getCount()!=0){
            while(crforfrineds.moveToNext()){
                // Columns are 0 name, 1 id, 2 photo, 3 QuickBlox id, matching what
                // selectedusersforgroup reads.
                frndname.add(crforfrineds.getString(0));
                frndids.add(crforfrineds.getString(1));
                frndprofile.add(crforfrineds.getString(2));
                frndchecked.add("0");
                frnds_QBID.add(crforfrineds.getString(3));
            }
            adapter_parse.notifyDataSetChanged();
            crforfrineds.close();
            db.close();
            progresslayout.setVisibility(View.GONE);
            if(checkingst ==0){
                checkingst++;
                }
        }else{
            showtoast("Fetching from parse");
            getmyfriendlist();
        }
    }
    /**
     * Posts through runOnUiThread so Parse and QuickBlox callbacks can call it from any thread.
     */
    public void showtoast(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, 1000).show();
            }
        });
    }
    /**
     * Reads the current user's Parse row, copies each non-null FollowerList entry as a string into
     * userids, then chains to getmyfriendsinfo.
     */
    public void getmyfriendlist(){
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username",Username);
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> currentdatalist, ParseException e) {
                if(e==null){
                    for(ParseObject cuser:currentdatalist){
                        if(cuser.getList("FollowerList")!=null){
                            for(int i=0;i<cuser.getList("FollowerList").size();i++){
                                if(cuser.getList("FollowerList").get(i)!=null){
                                    userids.add(cuser.getList("FollowerList").get(i).toString());
                                }
                            }
                        }else{
                            // A missing FollowerList only shows a toast; control still falls
                            // through to the check below.
                            showtoast("You don't have any friends");
                            progresslayout.setVisibility(View.GONE);
                        }
                    }
                    // userids is created in calledafterviews and never set to null, so
                    // getmyfriendsinfo runs after every successful query, even with an empty list.
                    if(userids!=null){
                        getmyfriendsinfo();
                    }else{
                        showtoast("Null for userids");
                        progresslayout.setVisibility(View.GONE);
                    }

                }else {
                    showtoast("Exception while while getting friend list"+e.getMessage());
                    progresslayout.setVisibility(View.GONE);
                }
            }
        });

        }
    /**
     * Fetches up to 1000 Parse users other than the current one and adds to the parallel lists
     * those whose username is in userids.
     */
    public void getmyfriendsinfo(){
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereNotEqualTo("username",Username);
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> userdatalist, ParseException e) {
                if(e==null){
                    for (int i=0;i<userids.size();i++){
                        for(ParseObject frinduser:userdatalist){
                            // The contains check on frndids adds each friend only once, even
                            // though the outer loop repeats the whole scan userids.size() times.
                            if(userids.contains(frinduser.getString("username"))) {
                                if(!frndids.contains(frinduser.getString("username"))) {
                                    frndids.add(frinduser.getString("username"));
                                    frndname.add(frinduser.getString("Name"));
                                    // A user without a ProfilePicture gets an empty photo string,
                                    // so frndprofile stays aligned with frndids.
                                    if(frinduser.getParseFile("ProfilePicture")!=null){
                                        frndprofile.add(frinduser.getParseFile("ProfilePicture").getUrl().toString());
                                    }else{
                                        frndprofile.add("");
                                    }

                                    // New rows get "123123" as their QuickBlox id, the value
                                    // selectedusersforgroup leaves out, and start unchecked.
                                    frnds_QBID.add("123123");
                                    frndchecked.add("0");
                                }
                            }
                        }
                    }

                    // frndids is never null here, so insertintolocal always runs after a
                    // successful query.
                    if(frndids!=null){
                        insertintolocal();
                    }else{
                        showtoast("Null in friends info");
                        progresslayout.setVisibility(View.GONE);
                    }
                }else {
                    showtoast("Exception while Friendsinfo "+e.getMessage());
                    progresslayout.setVisibility(View.GONE);

                }
            }
        });
    }
    /**
     * Saves every friend into the local table, updating a row that already exists and inserting
     * one that does not, with "123123" as the QuickBlox id in both cases.
     */
    public void insertintolocal(){
        db=new Database_Adapter(this);
        db.open();
        for(int i=0;i<frndids.size();i++){
            Cursor crcheck=db.getUserdata(frndids.get(i).toString());
            if(crcheck.getCount()!=0){
                db.updatefriendlist(frndname.get(i).toString(),frndids.get(i).toString(),frndprofile.get(i).toString(),"123123","","","");
            }else{
                db.insertValuestofriendlist(frndname.get(i).toString(),frndids.get(i).toString(),frndprofile.get(i).toString(),"123123","","","","");
            }
        }
        db.close();
        if(progresslayout.getVisibility()==View.VISIBLE) {
            progresslayout.setVisibility(View.GONE);
        }
        // Redraws the list once the rows from Parse are in the lists.
        adapter_parse.notifyDataSetChanged();
    }
   }
