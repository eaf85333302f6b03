/*
 * Loads the chat dialogs from the local database into eleven parallel static lists, one entry per
 * cursor row, and shows them through Chat_DialogList_Adapters. calledafter, onResumeFragment,
 * onResume and the Applynotifications receiver all reload through loaddialogs, which then
 * reapplies any search text that is showing. filter decides which list set is live, and openchat
 * and dialogmenu read that same set by position, so the adapter's rows and the lists they index
 * must stay in step. watchsearch ties the main screen's search field to filter once per fragment
 * instance.
 */
package com.RaldaDex.PassoTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.ChatList_Adapters.Chat_DialogList_Adapters;
import com.RaldaDex.PassoTime.FAQ.FragmentInter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ViewById;

/**
 * Chat page of the main screen: the chat dialogs kept in the local CHATDIALOGS table, newest
 * first. Activity_Main's search bar filters them by name into its new_QBDialog lists; while a
 * filter is shown Whichtotake is "Search", otherwise "Main".
 */
@EFragment(R.layout.chat_wall)
public class Chat_Wall extends Fragment implements FragmentInter {

    /**
     * Both views are injected after the layout is inflated and are null before calledafter runs,
     * which is why the resume paths check listView1.
     */
    @ViewById
    ListView listView1;
    @ViewById
    TextView txtnochat;

    /**
     * Set each time calledafter runs: face1 comes from the bundled font asset and type is its bold
     * form.
     */
    public static Typeface face1, type;
    /**
     * Selects which list set openchat and dialogmenu index with a row position; it must match the
     * set the current adapter was built on.
     */
    public static String Whichtotake = "Main";
    /* True while a dialog's long-press menu is open; MenuDialog resets it */
    public static boolean click = false;

    /**
     * Parallel lists: index i of every list describes the dialog read from cursor row i.
     */
    public static ArrayList<String> QBDialog_UserLogin, QBDialog_DName, QBDialog_DIcon;
    static ArrayList<String> QBDialog_Id, QBDialog_QBId, QBDialog_Type, QBDialog_RoomId,
            QBDialog_Lastmsg, QBDialog_Lastmsgdate, QBDialog_Unreadmsg, QBDialog_OCC;

    /* The page on screen, refreshed by Applynotifications */
    static Chat_Wall chat_wall;
    /**
     * A fresh adapter is opened and closed inside each loaddialogs call; none stays open between
     * loads.
     */
    Database_Adapter db;
    /**
     * Keeps watchsearch from adding its listeners more than once for this instance.
     */
    boolean watching = false;

    @AfterViews
    public void calledafter() {
        // Set before loading so Applynotifications can reach this page from now on.
        chat_wall = this;
        face1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NewsCycle-Regular.ttf");
        type = Typeface.create(face1, Typeface.BOLD);
        loaddialogs();
        watchsearch();
    }

    @Override
    public void onPauseFragment() {
    }

    @Override
    public void onResumeFragment() {
        // The pager may ask before the page's views exist; calledafter loads it then.
        if (listView1 != null) {
            loaddialogs();
            // Repeated here because the search field may not have existed when calledafter ran;
            // once watching is true the call does nothing.
            watchsearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView1 != null) {
            // Reloads on return so changes made while the fragment was paused show up.
            loaddialogs();
        }
    }

    public void loaddialogs() {
        // New lists rather than cleared ones, so an adapter built earlier keeps its old lists and
        // the new data appears only through the adapter that filter sets.
        QBDialog_Id = new ArrayList<String>();
        QBDialog_QBId = new ArrayList<String>();
        QBDialog_UserLogin = new ArrayList<String>();
        QBDialog_Type = new ArrayList<String>();
        QBDialog_DName = new ArrayList<String>();
        QBDialog_DIcon = new ArrayList<String>();
        QBDialog_RoomId = new ArrayList<String>();
        QBDialog_Lastmsg = new ArrayList<String>();
        QBDialog_Lastmsgdate = new ArrayList<String>();
        QBDialog_Unreadmsg = new ArrayList<String>();
        QBDialog_OCC = new ArrayList<String>();
        db = new Database_Adapter(getActivity());
        db.open();
        Cursor alldialogs = db.getAlldatafromchatdialogs();
        while (alldialogs.moveToNext()) {
            // Columns 0 to 9 are read by position, so these calls depend on the column order of
            // getAlldatafromchatdialogs' query.
            QBDialog_DName.add(alldialogs.getString(0));
            QBDialog_UserLogin.add(alldialogs.getString(1));
            QBDialog_DIcon.add(alldialogs.getString(2));
            QBDialog_QBId.add(alldialogs.getString(3));
            QBDialog_Lastmsg.add(alldialogs.getString(4));
            QBDialog_Lastmsgdate.add(alldialogs.getString(5));
            QBDialog_Id.add(alldialogs.getString(6));
            QBDialog_Type.add(alldialogs.getString(7));
            QBDialog_RoomId.add(alldialogs.getString(8));
            QBDialog_OCC.add(alldialogs.getString(9));
            // Received messages are kept as "Unread" rows; nothing keeps the dialog's counter column.
            Cursor unread = db.getunreadfromchatforprivate(alldialogs.getString(6));
            // Stored as text, for example three unread rows give "3".
            QBDialog_Unreadmsg.add("" + unread.getCount());
            unread.close();
        }
        // Both cursors are closed before the database, and the unread cursor is closed on every
        // pass.
        alldialogs.close();
        db.close();
        String search = "";
        // Search text is used only while the bar is visible, so leftover text in a hidden bar does
        // not filter the reloaded list.
        if (Activity_Main.autoCompleteTextView1 != null && Activity_Main.autoCompleteTextView1.isShown()) {
            search = Activity_Main.autoCompleteTextView1.getText().toString();
        }
        filter(search);
    }

    /* Empty text shows every dialog; otherwise the dialogs whose name contains it */
    public void filter(String text) {
        // Trimmed first, so text of spaces only counts as empty and shows every dialog.
        if (text.trim().equalsIgnoreCase("")) {
            Whichtotake = "Main";
            listView1.setAdapter(new Chat_DialogList_Adapters(getActivity(), QBDialog_Id, QBDialog_DName,
                    QBDialog_DIcon, QBDialog_Lastmsg, QBDialog_Lastmsgdate, QBDialog_Type, QBDialog_Unreadmsg));
            // Shows the no-chat message only when the database has no dialogs.
            txtnochat.setVisibility(QBDialog_Id.size() == 0 ? View.VISIBLE : View.GONE);
            return;
        }
        Whichtotake = "Search";
        // The result lists are rebuilt on every call, so matches from an earlier search never stay
        // behind.
        Activity_Main.new_QBDialog_Id = new ArrayList<String>();
        Activity_Main.new_QBDialog_QBId = new ArrayList<String>();
        Activity_Main.new_QBDialog_UserLogin = new ArrayList<String>();
        Activity_Main.new_QBDialog_Type = new ArrayList<String>();
        Activity_Main.new_QBDialog_DName = new ArrayList<String>();
        Activity_Main.new_QBDialog_DIcon = new ArrayList<String>();
        Activity_Main.new_QBDialog_RoomId = new ArrayList<String>();
        Activity_Main.new_QBDialog_Lastmsg = new ArrayList<String>();
        Activity_Main.new_QBDialog_Lastmsgdate = new ArrayList<String>();
        Activity_Main.new_QBDialog_Unreadmsg = new ArrayList<String>();
        Activity_Main.new_QBDialog_OCC = new ArrayList<String>();
        for (int i = 0; i < QBDialog_Id.size(); i++) {
            // Case-insensitive substring match on the name only; " an " becomes "an" and matches
            // "Dana" and "JOHAN".
            if (QBDialog_DName.get(i).toLowerCase().contains(text.trim().toLowerCase())) {
                Activity_Main.new_QBDialog_Id.add(QBDialog_Id.get(i));
                Activity_Main.new_QBDialog_QBId.add(QBDialog_QBId.get(i));
                Activity_Main.new_QBDialog_UserLogin.add(QBDialog_UserLogin.get(i));
                Activity_Main.new_QBDialog_Type.add(QBDialog_Type.get(i));
                Activity_Main.new_QBDialog_DName.add(QBDialog_DName.get(i));
                Activity_Main.new_QBDialog_DIcon.add(QBDialog_DIcon.get(i));
                Activity_Main.new_QBDialog_RoomId.add(QBDialog_RoomId.get(i));
                Activity_Main.new_QBDialog_Lastmsg.add(QBDialog_Lastmsg.get(i));
                Activity_Main.new_QBDialog_Lastmsgdate.add(QBDialog_Lastmsgdate.get(i));
                Activity_Main.new_QBDialog_Unreadmsg.add(QBDialog_Unreadmsg.get(i));
                Activity_Main.new_QBDialog_OCC.add(QBDialog_OCC.get(i));
            }
        }
        // Row positions in this adapter index the new_QBDialog lists, which is why Whichtotake was
        // set to "Search" above.
        listView1.setAdapter(new Chat_DialogList_Adapters(getActivity(), Activity_Main.new_QBDialog_Id,
                Activity_Main.new_QBDialog_DName, Activity_Main.new_QBDialog_DIcon, Activity_Main.new_QBDialog_Lastmsg,
                Activity_Main.new_QBDialog_Lastmsgdate, Activity_Main.new_QBDialog_Type, Activity_Main.new_QBDialog_Unreadmsg));
        // Here the message means no name matched, not that there are no chats.
        txtnochat.setVisibility(Activity_Main.new_QBDialog_Id.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /* Follows the main screen's search field; closing its bar shows the whole list again */
    public void watchsearch() {
        // Returns quietly if the search field does not exist yet; a later onResumeFragment call
        // tries again.
        if (watching || Activity_Main.autoCompleteTextView1 == null) {
            return;
        }
        watching = true;
        Activity_Main.autoCompleteTextView1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listView1 != null && QBDialog_Id != null) {
                    // Each keystroke filters the lists already in memory; the database is not read
                    // again.
                    filter(s.toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Global layout fires on many layout passes; the Whichtotake check makes filter("") run
        // once after the bar is hidden, because filter then sets it back to "Main".
        Activity_Main.autoCompleteTextView1.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (!Whichtotake.equalsIgnoreCase("Main") && listView1 != null
                                && !Activity_Main.autoCompleteTextView1.isShown()) {
                            filter("");
                        }
                    }
                });
    }

    @ItemClick(R.id.listView1)
    public void openchat(int position) {
        // The list set is chosen by Whichtotake, so a position from the filtered adapter never
        // indexes the full lists.
        boolean main = Whichtotake.equalsIgnoreCase("Main");
        Bundle b = new Bundle();
        b.putString("Name", main ? QBDialog_DName.get(position) : Activity_Main.new_QBDialog_DName.get(position));
        b.putString("Number", main ? QBDialog_UserLogin.get(position) : Activity_Main.new_QBDialog_UserLogin.get(position));
        b.putString("Photo", main ? QBDialog_DIcon.get(position) : Activity_Main.new_QBDialog_DIcon.get(position));
        b.putString("QBid", main ? QBDialog_QBId.get(position) : Activity_Main.new_QBDialog_QBId.get(position));
        b.putString("Type", main ? QBDialog_Type.get(position) : Activity_Main.new_QBDialog_Type.get(position));
        b.putString("RoomId", main ? QBDialog_RoomId.get(position) : Activity_Main.new_QBDialog_RoomId.get(position));
        b.putString("DialogId", main ? QBDialog_Id.get(position) : Activity_Main.new_QBDialog_Id.get(position));
        // Marks that the chat screen was opened from this list.
        b.putString("From", "Chat");
        Intent i = new Intent(getActivity(), QuickBlox_ChatActivity_.class);
        i.putExtras(b);
        startActivity(i);
        // Called straight after startActivity so the slide animation applies to this transition.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /* A group is named and given an icon first, then its members are picked */
    @Click(R.id.newgroup)
    public void newgroup() {
        startActivity(new Intent(getActivity(), Activity_New_Group_.class));
    }

    /* Delete / clear / block menu of one dialog */
    @ItemLongClick(R.id.listView1)
    public void dialogmenu(int position) {
        // A second long press while the menu is open does nothing.
        if (!click) {
            click = true;
            String dialogid = Whichtotake.equalsIgnoreCase("Main") ? QBDialog_Id.get(position)
                    : Activity_Main.new_QBDialog_Id.get(position);
            MenuDialog cdd = new MenuDialog(getActivity(), "Wall", dialogid);
            // A transparent window background leaves only the dialog layout's own shape visible.
            cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cdd.show();
        }
    }

    /* Sent whenever the dialog table changes (new message, group change, delete, block) */
    public static class Applynotifications extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing when no page has loaded yet or the page has lost its activity or views,
            // so a broadcast at those times cannot touch missing views.
            if (chat_wall != null && chat_wall.getActivity() != null && chat_wall.listView1 != null) {
                chat_wall.loaddialogs();
            }
        }
    }
}
