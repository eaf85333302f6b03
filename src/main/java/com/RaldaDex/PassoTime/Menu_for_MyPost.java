/*
 * Shows a pop-up list of actions for one post in the user's post list, and carries out whichever
 * action is tapped. The constructor builds two parallel lists, labels and icons, based on three
 * things: whether the post's author id matches the stored "UserId", whether downloading is
 * allowed, and whether the author is already blocked locally. onCreate binds both lists to the
 * inner adapter and sends each tap by its label text. Most actions run Parse queries in the
 * background and then edit shared static parallel lists in Activity_MyPost and Wall. Rows in those
 * lists are located by the index of the post's status id.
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

import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.Application_Services.DownloadService;
import com.RaldaDex.PassoTime.Parse.Parse;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog tied to a single post (statusid) and its author (userid); the host Activity is kept for
 * toasts, database access and starting activities and services.
 */
public class Menu_for_MyPost extends Dialog {
   public Activity mContext;
    /**
     * Built in onCreate, so it stays null until the dialog is first shown.
     */
    ListAdapter adapter;
    ListView lst;
    SharedPreferences preferences;
    /**
     * Display name and user id of the signed-in user, both read from default shared preferences;
     * each falls back to "" when unset.
     */
    String Passo_Name;
    String Passo_Userid;
    Database_Adapter db;
    /**
     * Parallel to icons: entry n of menu is drawn with entry n of icons, so every label add must
     * be matched by exactly one icon add.
     */
    ArrayList<String> menu;
    ArrayList<Integer> icons;
    /**
     * Whether a "Download" entry is offered at all.
     */
    boolean download = false;
    String statusid,userid,from;

    /**
     * Same default preferences as the preferences field; downloadpost writes the media URL under
     * "data" here for the download service.
     */
    SharedPreferences downloadPreferences;

    /**
     * userid must be non-null because it is compared with equalsIgnoreCase before anything else.
     * The from value is only stored.
     */
    public Menu_for_MyPost(Activity context, boolean download, String userid, String statusid,String from) {
        super(context);
        this.download = download;
        this.statusid = statusid;
        this.userid = userid;
        this.from=from;
        mContext =context;
        db=new Database_Adapter(mContext);
        downloadPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");

        icons = new ArrayList<Integer>();
        menu = new ArrayList<String>();
        // Own post: labels come out as [Download, Delete, Edit] with download true, or [Delete,
        // Edit] without. Icons follow in the same order even though the Edit label is added before
        // its icon.
        if (userid.equalsIgnoreCase(Passo_Userid)) {
            if (download) {
                icons.add(R.drawable.downloaddd);
                menu.add("Download");
            }
            if(userid.equalsIgnoreCase(Passo_Userid)) {
                icons.add(R.drawable.delete_post_o);
                menu.add("Delete");
                menu.add("Edit");
                icons.add(R.drawable.edit_post_o);
            }else{
                icons.add(R.drawable.ignore);
                menu.add("Ignore");
            }
        } else {
            // Another user's post: Download (optional), then Ignore, then "Block user" only when
            // the author is blocked neither in the local table nor in Activity_Main.block_list.
            // For example, with download false and no block, the labels are [Ignore, Block user].
            if (download) {
                icons.add(R.drawable.downloaddd);
                menu.add("Download");
            }
                icons.add(R.drawable.ignore);
                menu.add("Ignore");
                // The database is opened here just for the block-table lookup and closed again at
                // the end of this branch.
                db.open();
                Cursor cr=db.getAlldatafromblockforuser(userid);
                // A non-empty cursor means a local block row already exists, so the user is only
                // told, and no Block entry is added.
                if(cr.getCount()!=0){
                    Toast.makeText(mContext, "You have blocked this user", Toast.LENGTH_SHORT).show();
                }else{
                    // Second check against the in-memory block list, which may be null or empty;
                    // either case falls through to offering "Block user".
                    if(Activity_Main.block_list!=null && Activity_Main.block_list.size()!=0){
                        if(Activity_Main.block_list.contains(userid)){
                            Toast.makeText(mContext, "You have blocked this user!", Toast.LENGTH_SHORT).show();
                        }else {
                            icons.add(R.drawable.block__user);
                            menu.add("Block user");
                        }
                    }else{
                        icons.add(R.drawable.block__user);
                        menu.add("Block user");
                    }
                }
                db.close();
        }
    }

    /**
     * Reports whether the local user table has a row for this post's author. A null, closed or
     * empty cursor counts as no row. The database is opened here and the method itself does not
     * close it.
     */
    public boolean checkinfriendlist() {
        db.open();
        Cursor c= db.getUserdata(userid);
        if (c == null || c.isClosed() == true || c.getCount() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Inflates the dialog layout and binds the label and icon lists built in the constructor. Taps
     * are matched on the label text, case-insensitively, so each branch depends on the exact
     * strings added in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_action_dialog);
        lst = (ListView) findViewById(R.id.listView1);
        adapter = new ListAdapter(mContext, menu, icons);
        lst.setAdapter(adapter);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (menu.get(position).equalsIgnoreCase("Download")) {
                    downloadpost();
                } else if (menu.get(position).equalsIgnoreCase("Ignore")) {
                    // Asks for confirmation through a separate dialog keyed "MyPost_Ignore".
                    // ColorDrawable(0) is fully transparent, so only the dialog's own layout is
                    // visible. This menu is then dismissed, leaving the confirmation on screen.
                    Simple_Alert_Dialog cdd = new Simple_Alert_Dialog(mContext, "MyPost_Ignore", userid, "Do you want to ignore this post?", statusid, "", "");
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    cdd.show();
                    dismiss();
                } else if (menu.get(position).equalsIgnoreCase("Friends")) {
                    Toast.makeText(mContext, "User can be removed only from friend list", Toast.LENGTH_SHORT).show();
                    dismiss();
                } else if (menu.get(position).equalsIgnoreCase("Add to friend list")) {
                    Simple_Alert_Dialog cdd = new Simple_Alert_Dialog(mContext, "MyPost_Friend", userid, "Do you want to add " + Activity_MyPost.arr_names.get(Activity_MyPost.arr_puserids.indexOf(userid)) + " in your friend list?", statusid, Activity_MyPost.arr_location.get(Activity_MyPost.arr_puserids.indexOf(userid)), Activity_MyPost.arr_profetion.get(Activity_MyPost.arr_puserids.indexOf(userid)));
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    cdd.show();
                    dismiss();
                }
                else if (menu.get(position).equalsIgnoreCase("Block user")) {
                    // Author name, location and profession are looked up by the index of userid in
                    // arr_puserids, which is the author's first post in the list. The parallel
                    // lists must still hold that entry.
                    Simple_Alert_Dialog cdd = new Simple_Alert_Dialog(mContext, "MyPost_Block", userid, "Do you want to block " + Activity_MyPost.arr_names.get(Activity_MyPost.arr_puserids.indexOf(userid)) + "?", statusid, Activity_MyPost.arr_location.get(Activity_MyPost.arr_puserids.indexOf(userid)), Activity_MyPost.arr_profetion.get(Activity_MyPost.arr_puserids.indexOf(userid)));
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    cdd.show();
                    dismiss();
                }else if(menu.get(position).equalsIgnoreCase("Delete")){
                        // deletepost dismisses the dialog itself once its Parse query returns, so
                        // it is not dismissed here.
                        deletepost();
                }else if(menu.get(position).equalsIgnoreCase("Edit")){
                    // Message and photo URL for the edit screen come from the row whose
                    // arr_statusid entry matches this post.
                    Bundle b=new Bundle();
                    b.putString("Statusid",statusid);
                    b.putString("Message",Activity_MyPost.arr_message.get(Activity_MyPost.arr_statusid.indexOf(statusid)));
                    b.putString("Photo", Activity_MyPost.arr_imageurl.get(Activity_MyPost.arr_statusid.indexOf(statusid)));
                    Intent i=new Intent(mContext,Activity_Edit_Post_.class);
                    i.putExtras(b);
                    mContext.startActivity(i);
                    dismiss();
                }
                else {
                    // Any other label simply closes the menu.
                    dismiss();
                }
            }
        });
    }
    /**
     * Fetches the signed-in user's record, looked up by username equal to the stored UserId. It
     * adds the author to that record's BlockUser array unless the author is already there. On
     * success it also records the block locally and closes Activity_MyPost.mainrahul. When the
     * author is already listed, nothing changes and the dialog stays open.
     */
    public void blockuser() {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", Passo_Userid);
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> userlist, ParseException e) {
                if (e == null) {
                    // One pass per returned user record. Inside either branch, every record in
                    // userlist is updated, not only record i.
                    for (int i = 0; i < userlist.size(); i++) {
                        List<String> list = userlist.get(i).getList(
                                "BlockUser");
                        // A missing or empty BlockUser array is handled like an array that lacks
                        // userid.
                        if (list == null || list.size() == 0) {
                            for (ParseUser comment : userlist) {
                                // Parse's add appends to the array field; saveInBackground sends
                                // it without waiting, and the toast is shown before the save
                                // finishes.
                                comment.add("BlockUser", userid);
                                comment.saveInBackground();
                                Toast.makeText(mContext, "You blocked this user!", Toast.LENGTH_SHORT).show();
                                db.open();
                                Cursor cr=db.getAlldatafromblockforuser(userid);
                                // A local block row is inserted only if none exists yet, so a
                                // repeat block does not duplicate it. Name and picture are taken
                                // from the author's first post in the Activity_MyPost lists.
                                if(cr.getCount()==0){
                                    db.insertValuestoblocklist(Activity_MyPost.arr_names.get(Activity_MyPost.arr_puserids.indexOf(userid)),userid,Activity_MyPost.arr_profilepics.get(Activity_MyPost.arr_puserids.indexOf(userid)),"123123");
                                }
                                // The in-memory block list is updated so the constructor's check
                                // hides "Block user" when the dialog is next opened.
                                if(Activity_Main.block_list!=null){
                                    Activity_Main.block_list.add(userid);
                                }
                                db.close();
                            }
                            // Closes the post-list activity held in the static field, then this
                            // dialog.
                            Activity_MyPost.mainrahul.finish();
                            dismiss();
                        } else {
                            // Same steps as the empty-list branch, skipped when the author is
                            // already in BlockUser.
                            if (!list.contains(userid)) {
                                for (ParseUser comment : userlist) {
                                    comment.add("BlockUser", userid);
                                    comment.saveInBackground();
                                    Toast.makeText(mContext, "You blocked this user!", Toast.LENGTH_SHORT).show();
                                    db.open();
                                    Cursor cr=db.getAlldatafromblockforuser(userid);
                                    if(cr.getCount()==0){
                                        db.insertValuestoblocklist(Activity_MyPost.arr_names.get(Activity_MyPost.arr_puserids.indexOf(userid)),userid,Activity_MyPost.arr_profilepics.get(Activity_MyPost.arr_puserids.indexOf(userid)),"123123");
                                    }
                                    if(Activity_Main.block_list!=null){
                                        Activity_Main.block_list.add(userid);
                                    }
                                    db.close();
                                }
                                Activity_MyPost.mainrahul.finish();
                                dismiss();
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Looks up the server messages whose StatusId matches this post and queues each for deletion
     * with deleteEventually, which retries when connectivity returns. It then removes the post
     * from the Wall lists and the Activity_MyPost lists in memory and dismisses. On a query error
     * it only dismisses.
     */
    public void deletepost() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
        query.whereEqualTo("StatusId", statusid);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> userlist, ParseException e) {
                if (e == null) {
                    for (ParseObject message : userlist) {
                        message.deleteEventually();
                    }
                    // The index is read once, before any removal, because _post_status_id is
                    // itself removed first. Recomputing it afterwards would give -1. All the Wall
                    // lists are assumed to share one row order.
                    if (Wall._post_status_id != null && Wall._post_status_id.contains(statusid)) {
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
                        // Marks the post list as changed in memory.
                        Activity_MyPost.change = "Yes";
                    }
                    // Each remove re-reads indexOf(statusid), but arr_statusid is removed last, so
                    // every call sees the same index. For example, with the post at index 3, each
                    // list drops element 3. If a removal throws, the catch skips the remaining
                    // removals and the adapter refresh, and the dialog is still dismissed.
                    try {
                        Activity_MyPost.arr_imageurl.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_names.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_likes.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_commentid.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_puserids.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_times.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_profilepics.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_message.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_mytime1.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_mysize1.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_location.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_profetion.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_photocount.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_maingroupid.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.arr_statusid.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                        Activity_MyPost.adapter.notifyDataSetChanged();

                    } catch (Exception e1) {
                    }
                    dismiss();
                } else {
                    dismiss();
                }
            }
        });
    }
    /**
     * Fetches the signed-in user's record and appends the post's author to its FollowerList when
     * the list is null or lacks the author. Each add updates Activity_Main.friend_list, marks
     * Activity_MyPost as changed, saves in the background and sends two notifications.
     */
    public void makeafriends() {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", Passo_Userid);
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> userlist, ParseException e) {
                if (e == null) {
                    for (int i = 0; i < userlist.size(); i++) {
                        List<String> list = userlist.get(i).getList(
                                "FollowerList");
                        // A null FollowerList is a first friend; here the dialog is dismissed
                        // right after the loop.
                        if (list == null) {
                            for (ParseUser comment : userlist) {
                                Activity_Main.friend_list.add(userid);
                                Activity_MyPost.change = "Yes";
                                comment.add("FollowerList", userid);
                                comment.saveInBackground();
                                // The friend's name is taken from the row of this post in the
                                // Activity_MyPost lists, by statusid, not by userid.
                                Toast.makeText(mContext, "You added " + Activity_MyPost.arr_names.get(Activity_MyPost.arr_statusid.indexOf(statusid)) + " as a friend", Toast.LENGTH_SHORT).show();
                                PushNotification pn = new PushNotification();
                                // Two notifications go out: one through PushNotification and one
                                // as a direct Parse push built by pushnotiMessage.
                                pn.sendnotification(userid, statusid, "Following", "added you as a friend", "", Passo_Userid, Passo_Name);
                                pushnotiMessage(userid, Passo_Name + " added you as a friend", statusid);
                            }
                            dismiss();
                        } else {
                            if (!list.contains(userid)) {
                                for (ParseUser comment : userlist) {
                                    Activity_Main.friend_list.add(userid);
                                    Activity_MyPost.change = "Yes";
                                    comment.add("FollowerList", userid);
                                    comment.saveInBackground();
                                    Toast.makeText(mContext, "You added " + Activity_MyPost.arr_names.get(Activity_MyPost.arr_statusid.indexOf(statusid)) + " as a friend", Toast.LENGTH_SHORT).show();
                                    PushNotification pn = new PushNotification();
                                    pn.sendnotification(userid, statusid, "Following", "added you as a friend", "", Passo_Userid, Passo_Name);
                                    pushnotiMessage(userid, Passo_Name + " added you as a friend", statusid);
                                }
                            }
                        }
                        // Runs for every returned record, whether or not anything was added.
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });
    }
    /**
     * Sends a Parse push to installations whose Device_Id equals NotiUserid. The JSON data carries
     * an action string for the app's receiver, the alert text and the post id under "NewsId". The
     * send is asynchronous, and the dialog is dismissed right away.
     */
    public void pushnotiMessage(String NotiUserid, String NotiMessage, String statusidsss) {
        ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
        query.whereEqualTo("Device_Id", NotiUserid);
        ParsePush push = new ParsePush();
        String yourMessage = NotiMessage;
        push.setQuery(query);
        JSONObject json = new JSONObject();

        try {
            // put only throws for invalid values; if it does, the trace is printed and the push
            // goes out with whatever keys were already set.
            json.put("action",
                    "com.RaldaDex.PassoTime.Reciever.RECEIVE_PUSH");
            json.put("alert", yourMessage);
            json.put("NewsId", statusidsss);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        push.setData(json);
        push.sendInBackground();
        dismiss();
    }
    /**
     * Finds this post's media URL through its index in arr_statusid. A URL containing "Thumb" or
     * "Audio" is fetched via Parse.getvideo. Any other non-empty URL is passed to DownloadService.
     * A null or empty URL only closes the dialog.
     */
    public void downloadpost(){
        // Video and audio posts are fetched through Parse; other media goes to the download service
        if(Activity_MyPost.arr_imageurl.get(Activity_MyPost.arr_statusid.indexOf(statusid)) != null && (Activity_MyPost.arr_imageurl.get(Activity_MyPost.arr_statusid.indexOf(statusid)).contains("Thumb") || Activity_MyPost.arr_imageurl.get(Activity_MyPost.arr_statusid.indexOf(statusid)).contains("Audio"))) {
            Parse prsf = new Parse();
            prsf.getvideo(mContext, statusid);
        }else {
            if (Activity_MyPost.arr_imageurl.get(Activity_MyPost.arr_statusid.indexOf(statusid)) != null && !Activity_MyPost.arr_imageurl.get(Activity_MyPost.arr_statusid.indexOf(statusid)).equalsIgnoreCase("")) {
                Toast.makeText(mContext, "Check Notification", Toast.LENGTH_SHORT).show();
                // commit writes synchronously, so the URL is stored under "data" before
                // DownloadService starts and reads it.
                SharedPreferences.Editor editor = downloadPreferences.edit();
                editor.putString("data", Activity_MyPost.arr_imageurl.get(Activity_MyPost.arr_statusid.indexOf(statusid)));
                editor.commit();
                mContext.startService(new Intent(mContext, DownloadService.class));
            }
        }
        dismiss();
    }

    /**
     * Row adapter for the menu: each position shows the label from menus and the drawable from
     * icons at the same position. Both lists are shared with the dialog, not copied.
     */
    public class ListAdapter extends ArrayAdapter<String> {
        Context c;
        LayoutInflater mLayoutInfalter;

        ArrayList<Integer> icons;
        ArrayList<String> menus;

        public ListAdapter(Context context, ArrayList<String> menus1,
                           ArrayList<Integer> icons1) {
            // Passing menus1 to the ArrayAdapter makes getCount follow the label list, so icons
            // must have at least as many entries.
            super(context, R.layout.menu_user_items, menus1);
            c = context;
            this.menus = menus1;
            this.icons = icons1;
            mLayoutInfalter = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            TextView txtmenu;
            ImageView imgicon;
        }

        /**
         * Holder for the row currently being bound; it is reassigned on every getView call.
         */
        ViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is filled only for a newly inflated row. A recycled row replaces it
            // with the holder stored in its tag.
            holder = new ViewHolder();
            if (convertView == null) {
                // Inflated with a null parent, so the row is not attached to the list when it is
                // created.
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
            // The icon is a drawable resource id taken from the same position as the label.
            holder.imgicon.setImageResource(icons.get(position));
            return convertView;
        }
    }
    /**
     * Adds the signed-in user to the BlockUserId array of each server message with this post's
     * StatusId. For each one it then removes the post from the Activity_MyPost lists and
     * dismisses. On a query error it logs and shows a retry message without dismissing.
     */
    public void ignorepost()
    {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
        query.whereEqualTo("StatusId", statusid);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> userlist, ParseException e) {
                if (e == null) {
                        for (ParseObject comment : userlist) {
                            // Parse's add appends even if the id is already in the array; the save
                            // runs in the background without waiting.
                            comment.add("BlockUserId", Passo_Userid);
                            comment.saveInBackground();
                            // Same removal order as deletepost: arr_statusid goes last, so the
                            // index stays fixed across the earlier removals, and any exception
                            // skips the rest, including the toast.
                            try {
                                Activity_MyPost.arr_imageurl.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_names.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_likes.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_commentid.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_puserids.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_times.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_profilepics.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_message.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_mytime1.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_mysize1.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_location.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_profetion.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_photocount.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_maingroupid.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.arr_statusid.remove(Activity_MyPost.arr_statusid.indexOf(statusid));
                                Activity_MyPost.adapter.notifyDataSetChanged();
                                Toast.makeText(mContext, "Post deleted", Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                            }
                            dismiss();
                        }
                } else {
                    Log.e("Good", "Error");
                    Toast.makeText(mContext, "Oops! Please try after sometime...", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
