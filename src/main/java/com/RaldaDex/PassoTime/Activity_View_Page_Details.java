/*
 * Shows one record of the Passotime_Pages Parse class and lets the current user follow or leave
 * it, switch its notifications on or off, or, as an admin, delete or edit it. After the views are
 * bound, onCreate reads the page id from the intent and the user's name and id from default shared
 * preferences. get_page_info then builds a query that skips records whose Block_List holds the
 * user, and fetch_from_server fills the static lists page_admin, page_follower and page_blocklist
 * before setdata draws the screen. The click handlers and the confirmation dialog query the same
 * record again by ID, change its list fields, save it, and then update the local lists and views.
 * Server failures are reported through showtoast, which posts to the UI thread.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.PushNotification;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_view_page_details)
public class Activity_View_Page_Details extends Activity {


    @ViewById
    Button button1;
    @ViewById
    ProgressBar progressBar2;
    /**
     * These views are written from async callbacks and from the inner Simple_Alert dialog. Being
     * static, each holds the view from the instance that was bound most recently.
     */
    @ViewById
    public static TextView txtname, txtdescription, txtrelatedto, txtfollowers, txtblocklist, txton, txtoff;
    @ViewById
    LinearLayout ltnotification;
    @ViewById
    LinearLayout lt_block;
    @ViewById
    ImageView imgprofile;
    @ViewById
    LinearLayout btm, donelay;

    /**
     * Filled by fetch_from_server from the fetched record. page_notification is "ON" when the
     * user's id is in the record's Notification list and "OFF" otherwise, and setdata relies on it
     * holding one of those two values.
     */
    String page_photo, page_id, page_name, page_description, page_relatedto, page_notification;
    SharedPreferences preferences;
    /**
     * Passo_Userid is the string stored under "UserId" in default preferences, or an empty string
     * if it is missing. It is the value added to and removed from the page's lists, and the value
     * tested against them.
     */
    String Passo_Name, Passo_Userid;
    Activity activity_context;

    /**
     * Recreated empty on every get_page_info call and filled by fetch_from_server. They are handed
     * to the follower and block-list screens through bundle extras.
     */
    public static ArrayList<String> page_follower;
    public static ArrayList<String> page_blocklist;
    public static ArrayList<String> page_admin;
    int limit = 1000;
    int skip = 0;
    Progress_dialog progress_bar;
    /**
     * follow_page and leave_page run whatever query this field holds, so decision_of_page and
     * removeme assign it immediately before calling them.
     */
    ParseQuery<ParseObject> page_query;
    /**
     * The query used for the initial load. It carries the extra Block_List filter that the action
     * queries do not.
     */
    ParseQuery<ParseObject> get_page_query;


    /**
     * Sends the page id under "ID" and the follower ids under "Followers" to the follower list
     * screen.
     */
    @Click(R.id.imageView1)
    public void show_follower() {
        Bundle b = new Bundle();
        b.putString("ID", page_id);
        b.putStringArrayList("Followers", page_follower);
        Intent i = new Intent(getApplicationContext(), Activity_Page_Follower_.class);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * The block-list screen receives the page id together with both the follower ids and the
     * blocked ids.
     */
    @Click(R.id.imageView3)
    public void show_blockedlist() {
        Bundle b = new Bundle();
        b.putString("ID", page_id);
        b.putStringArrayList("Followers", page_follower);
        b.putStringArrayList("BlockList", page_blocklist);
        Intent i = new Intent(getApplicationContext(), Activity_Page_Block_List_.class);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Tapping the control that shows the current "on" state swaps the two views at once, before
     * the server is asked. The user's id is then removed from Notification on every record that
     * matches the page ID. If the query fails, only a toast appears and the views keep their new
     * state.
     */
    @Click(R.id.notificationON)
    public void make_notification_on() {
        txton.setVisibility(View.GONE);
        txtoff.setVisibility(View.VISIBLE);
        new AsyncTask<String, String, String>() {
            ParseQuery<ParseObject> page_query;

            @Override
            protected String doInBackground(String... params) {
                // findInBackground is already asynchronous, so doInBackground returns almost at
                // once and the real work finishes in the callback.
                page_query = ParseQuery.getQuery("Passotime_Pages");
                page_query.whereEqualTo("ID", page_id);
                page_query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> page_list, ParseException e) {
                        if (e == null) {
                            if (page_list != null) {
                                for (ParseObject obg : page_list) {
                                    // removeAll takes a collection, so the single id is wrapped in
                                    // a one-element list. Every occurrence of that id is removed
                                    // from the array.
                                    ArrayList<String> str = new ArrayList<String>();
                                    str.add(Passo_Userid);
                                    obg.removeAll("Notification", str);
                                    // The outcome of this save is not observed, so a failed save
                                    // shows no message.
                                    obg.saveInBackground();
                                }
                            } else {
                                showtoast("try after sometime!");
                            }
                        } else {
                            showtoast("try after sometime!");
                        }
                    }
                });
                return null;

            }
        }.execute();

    }

    /**
     * This is the reverse of make_notification_on. It swaps the views back and appends the user's
     * id to Notification on each matching record.
     */
    @Click(R.id.notificationOFF)
    public void make_notification_off() {
        txton.setVisibility(View.VISIBLE);
        txtoff.setVisibility(View.GONE);
        new AsyncTask<String, String, String>() {
            ParseQuery<ParseObject> page_query;

            @Override
            protected String doInBackground(String... params) {

                page_query = ParseQuery.getQuery("Passotime_Pages");
                page_query.whereEqualTo("ID", page_id);
                page_query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> page_list, ParseException e) {
                        if (e == null) {
                            if (page_list != null) {
                                for (ParseObject obg : page_list) {
                                    obg.add("Notification", Passo_Userid);
                                    obg.saveInBackground();
                                }
                            } else {
                                showtoast("try after sometime!");
                            }
                        } else {
                            showtoast("try after sometime!");
                        }
                    }
                });
                return null;

            }
        }.execute();
    }

    /**
     * Picks the action from the user's relation to the page. Follower and admin leads to a
     * "Delete" confirmation; follower without admin rights leads to a "Leave" confirmation; anyone
     * else follows at once. For example, a user listed in both page_follower and page_admin sees
     * the delete dialog.
     */
    @Click(R.id.button1)
    public void decision_of_page() {
        if (page_follower.contains(Passo_Userid)) {
            if (page_admin.contains(Passo_Userid)) {
                Simple_Alert cdd = new Simple_Alert(activity_context, "Are you sure you want to delete this page?", "Delete");
                // A transparent window background lets the dialog layout's own shape show without
                // the default frame.
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                cdd.show();
            } else {
                Simple_Alert cdd = new Simple_Alert(activity_context, "Are you sure you want to leave this page?", "Leave");
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                cdd.show();
            }
        } else {
            page_query = ParseQuery.getQuery("Passotime_Pages");
            page_query.whereEqualTo("ID", page_id);
            follow_page();
        }
    }

    /**
     * Shows the progress dialog, looks up the record with page_query, and appends the user's id to
     * both Follower_List and Notification, so a new follower gets notifications by default. Each
     * record is saved separately. Every failure path (query error, empty result, failed save)
     * shows a toast and dismisses the progress dialog.
     */
    public void follow_page() {

        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                progress_bar.show();

            }

            @Override
            protected String doInBackground(String... params) {

                page_query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> page_list, ParseException e) {
                        if (e == null) {
                            if (page_list != null && page_list.size() > 0) {
                                for (ParseObject obj : page_list) {

                                    obj.add("Follower_List", Passo_Userid);
                                    obj.add("Notification", Passo_Userid);

                                    obj.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException eu) {
                                            if (eu == null) {
                                                // View changes are wrapped in runOnUiThread so they
                                                // run on the main thread whichever thread delivers
                                                // the save callback.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        send_notification();
                                                        // Only the local copy is updated. For example, 4
                                                        // followers become 5 and txtfollowers reads "5".
                                                        // setdata is not run again, so the notification and
                                                        // admin layouts stay as they were until the page is
                                                        // reloaded.
                                                        page_follower.add(Passo_Userid);
                                                        txtfollowers.setText("" + page_follower.size());
                                                        button1.setText("Leave");
                                                        progress_bar.dismiss();
                                                    }
                                                });
                                            } else {
                                                showtoast("try after sometime!");
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progress_bar.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    });

                                }
                            } else {
                                showtoast("try after sometime!");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress_bar.dismiss();
                                    }
                                });
                            }
                        } else {
                            showtoast("try after sometime!");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress_bar.dismiss();
                                }
                            });
                        }
                    }
                });
                return null;
            }
        }.execute("");
    }

    /**
     * Sends a push notification to every admin except the user who just followed. The comparison
     * ignores case. Each call to PushNotification.sendnotification returns an int, which is only
     * logged. The loop runs in doInBackground, so these sends stay off the UI thread.
     */
    public void send_notification() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                for (int i = 0; i < page_admin.size(); i++) {
                    if (!page_admin.get(i).equalsIgnoreCase(Passo_Userid)) {
                        PushNotification pn = new PushNotification();
                        // The admin id is passed as both the first and the second argument, and
                        // the current user's id and name identify the sender.
                        int ram = pn.sendnotification(page_admin.get(i), page_admin.get(i), " started following your page " + page_name, "", "", Passo_Userid, Passo_Name);
                        Log.e("Notification ", "" + ram);
                    }
                }
                return null;
            }
        }.execute("");
    }


    /**
     * Passes the page's current fields to the edit screen under "ID", "NAME", "PHOTO", "RELATED"
     * and "DESCRIPTION". This activity finishes first, so going back from the edit screen does not
     * return to this one.
     */
    @Click(R.id.butedt_page_info)
    public void edit_page() {
        Bundle b = new Bundle();
        b.putString("ID", page_id);
        b.putString("NAME", page_name);
        b.putString("PHOTO", page_photo);
        b.putString("RELATED", page_relatedto);
        b.putString("DESCRIPTION", page_description);
        Intent i = new Intent(getApplicationContext(), Activity_Edit_Page_Info_.class);
        i.putExtras(b);
        finish();
        startActivity(i);
    }

    @AfterViews
    public void onCreate() {
        activity_context = this;
        // The shared progress dialog is created once here, and every async action shows and
        // dismisses this same instance.
        progress_bar = new Progress_dialog(this);
        progress_bar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Bundle b = getIntent().getExtras();
        if (b != null) {
            page_id = b.getString("PageID");
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            Passo_Name = preferences.getString("Name", "");
            Passo_Userid = preferences.getString("UserId", "");
            get_page_info();
        } else {
            finish();
        }
    }


    /**
     * The lists are reset before each fetch so they do not pile up from earlier loads.
     * whereNotContainedIn with the user's id drops records whose Block_List contains that id. A
     * blocked user therefore gets an empty result and sees the access-denied toast.
     */
    public void get_page_info() {
        my_dtails();
        page_admin = new ArrayList<String>();
        page_blocklist = new ArrayList<String>();
        page_follower = new ArrayList<String>();
        get_page_query = ParseQuery.getQuery("Passotime_Pages");
        get_page_query.whereEqualTo("ID", page_id);
        ArrayList<String> te = new ArrayList<>();
        te.add(Passo_Userid);
        get_page_query.whereNotContainedIn("Block_List", te);
        fetch_from_server();
    }

    /**
     * Reads the same two preference keys as onCreate, so Passo_Name and Passo_Userid end up with
     * identical values.
     */
    public void my_dtails() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");
    }

    /**
     * Runs get_page_query. If several records match, the scalar fields take the values of the last
     * one, while the list fields collect entries from all of them. setdata runs once, after the
     * loop.
     */
    public void fetch_from_server() {
        get_page_query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        for (ParseObject obj : list) {
                            page_name = obj.getString("Name");
                            page_description = obj.getString("Description");
                            page_relatedto = obj.getString("Relatedto");
                            // Array entries are converted to strings with toString, so non-string
                            // entries are stored in their text form.
                            if (obj.getList("Admin") != null && obj.getList("Admin").size() > 0) {
                                for (int i = 0; i < obj.getList("Admin").size(); i++) {
                                    page_admin.add(obj.getList("Admin").get(i).toString());
                                }
                            }

                            // Holds the URL of the Logo file, or an empty string when the record
                            // has no file. setdata loads it inside a try block.
                            if (obj.getParseFile("Logo") != null) {
                                page_photo = obj.getParseFile("Logo").getUrl().toString();
                            } else {
                                page_photo = "";
                            }

                            // A missing Notification array counts as "OFF".
                            if (obj.getList("Notification") != null && obj.getList("Notification").contains(Passo_Userid)) {
                                page_notification = "ON";
                            } else {
                                page_notification = "OFF";
                            }

                            if (obj.getList("Follower_List") != null && obj.getList("Follower_List").size() > 0) {
                                for (int i = 0; i < obj.getList("Follower_List").size(); i++) {
                                    page_follower.add(obj.getList("Follower_List").get(i).toString());
                                }
                            }
                            if (obj.getList("Block_List") != null && obj.getList("Block_List").size() > 0) {
                                for (int i = 0; i < obj.getList("Block_List").size(); i++) {
                                    page_blocklist.add(obj.getList("Block_List").get(i).toString());
                                }
                            }
                            if (obj.getList("Admin") != null && obj.getList("Admin").contains(Passo_Userid)) {
                                for (int i = 0; i < obj.getList("Admin").size(); i++) {
                                    page_admin.add(obj.getList("Admin").get(i).toString());
                                }
                            }
                        }
                        setdata();
                    } else {
                        // An empty result covers both a page id with no record and a user filtered
                        // out by Block_List. Either way the screen closes.
                        showtoast("You do not have access to this page!");
                        finish();
                        Log.e("list null ", "or size is 0");
                    }
                } else {
                    showtoast("try after sometime!");
                    finish();
                    Log.e("Fetching error ", "" + e);
                }

            }
        });
    }


    /**
     * Fills the text fields and shows controls according to the user's role. For example, a
     * follower who is not an admin and has notifications ON sees txton, the button reads "Leave",
     * the notification layout is visible, and the block and done layouts are hidden. Non-followers
     * see only "Follow".
     */
    public void setdata() {
        txtname.setText(page_name);
        txtrelatedto.setText(page_relatedto);
        txtdescription.setText(page_description);
        txtfollowers.setText("" + page_follower.size());
        txtblocklist.setText("" + page_blocklist.size());

        if (page_follower.contains(Passo_Userid)) {
            // These toggles matter only for followers. For a non-follower their visibility is left
            // as the layout defines it.
            if (page_notification.equalsIgnoreCase("ON")) {
                txton.setVisibility(View.VISIBLE);
                txtoff.setVisibility(View.GONE);
            } else if (page_notification.equalsIgnoreCase("OFF")) {
                txton.setVisibility(View.GONE);
                txtoff.setVisibility(View.VISIBLE);
            }
            // Admins get the block-list and done layouts instead of the notification toggle, and
            // their main button deletes the page.
            if (page_admin.contains(Passo_Userid)) {
                button1.setText("Delete");
                lt_block.setVisibility(View.VISIBLE);
                ltnotification.setVisibility(View.GONE);
                donelay.setVisibility(View.VISIBLE);
            } else {
                button1.setText("Leave");
                lt_block.setVisibility(View.GONE);
                ltnotification.setVisibility(View.VISIBLE);
                donelay.setVisibility(View.GONE);
            }
        } else {
            button1.setText("Follow");
            lt_block.setVisibility(View.GONE);
            ltnotification.setVisibility(View.GONE);
            donelay.setVisibility(View.GONE);
        }
        // Picasso shows R.drawable.ic_user while the image loads. Any exception from load is
        // caught and ignored, so the rest of the screen still appears.
        try {
            Picasso.with(getApplicationContext()).load(page_photo).placeholder(R.drawable.ic_user).into(imgprofile);
        } catch (Exception e) {
        }
    }


    /**
     * A confirmation dialog with Yes and No. The action string given to the constructor, "Delete"
     * or "Leave" (case ignored), decides what Yes does; any other value makes Yes just close the
     * dialog.
     */
    public class Simple_Alert extends Dialog implements
            android.view.View.OnClickListener {
        TextView txtmsg;
        public Activity c;
        public Button yes, no;
        String statement;
        String what_to_do;

        public Simple_Alert(Activity context, String message, String action) {
            super(context);
            this.c = context;
            statement = message;
            what_to_do = action;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.passotime_alert);
            txtmsg = (TextView) findViewById(R.id.textView1);
            txtmsg.setText(statement);
            yes = (Button) findViewById(R.id.button1);
            no = (Button) findViewById(R.id.button2);
            yes.setText("Yes");
            no.setText("No");
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both buttons reach the dismiss call after the switch. Yes first starts the async
            // action, which keeps running after the dialog closes.
            switch (v.getId()) {
                case R.id.button1:
                    if (what_to_do.equalsIgnoreCase("Delete")) {
                        delete_page();
                    } else if (what_to_do.equalsIgnoreCase("Leave")) {
                        removeme();
                    }
                    break;

                case R.id.button2:
                    dismiss();
                    break;
            }

            dismiss();


        }

        /**
         * Finds the record by page ID and deletes all matches with deleteAll. If that throws, the
         * exception is only printed. Each record is then also passed to deleteEventually, which
         * queues the delete until it can reach the server. The activity finishes whenever records
         * were found.
         */
        public void delete_page() {
            progress_bar.show();
            page_query = ParseQuery.getQuery("Passotime_Pages");
            page_query.whereEqualTo("ID", page_id);
            page_query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> list, ParseException e) {
                    if (e == null) {
                        if (list != null && list.size() > 0) {
                            try {
                                ParseObject.deleteAll(list);
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                            for (ParseObject noti : list) {
                                noti.deleteEventually();
                            }
                            // A Dialog has no finish method, so this call closes the enclosing
                            // activity through the inner class's outer instance.
                            finish();
                            progress_bar.dismiss();
                        } else {
                            progress_bar.dismiss();
                        }
                    } else {
                        progress_bar.dismiss();
                    }
                }
            });
        }


        /**
         * Assigns the outer page_query, which leave_page depends on, and then starts the leave.
         */
        public void removeme() {
            page_query = ParseQuery.getQuery("Passotime_Pages");
            page_query.whereEqualTo("ID", page_id);
            leave_page();
        }

        /**
         * Mirrors follow_page, but it removes the user's id from both Follower_List and
         * Notification, then closes the activity c that was passed to the dialog once the save
         * succeeds. Failures show a toast and dismiss the progress dialog, and the screen stays
         * open.
         */
        public void leave_page() {
            new AsyncTask<String, String, String>() {

                @Override
                protected void onPreExecute() {
                    progress_bar.show();

                }

                @Override
                protected String doInBackground(String... params) {
                    page_query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> page_list, ParseException e) {
                            if (e == null) {
                                if (page_list != null && page_list.size() > 0) {
                                    for (ParseObject obj : page_list) {
                                        // removeAll needs a collection, so one single-element list
                                        // serves for both fields.
                                        ArrayList<String> ntr = new ArrayList<String>();
                                        ntr.add(Passo_Userid);
                                        obj.removeAll("Follower_List", ntr);
                                        obj.removeAll("Notification", ntr);
                                        obj.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException eu) {
                                                if (eu == null) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            txtfollowers.setText("Follow");
                                                            progress_bar.dismiss();
                                                            c.finish();
                                                        }
                                                    });
                                                } else {
                                                    showtoast("try after sometime!");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            progress_bar.dismiss();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    showtoast("try after sometime!");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress_bar.dismiss();
                                        }
                                    });
                                }
                            } else {
                                showtoast("try after sometime!");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress_bar.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    return null;
                }
            }.execute("");
        }

    }


    /**
     * A progress dialog on R.layout.custom_progress_dialog with its message text hidden and a
     * transparent container. It is created once in onCreate and reused by every action.
     */
    public class Progress_dialog extends Dialog {

        Activity context;
        TextView txt_message;
        LinearLayout container;

        public Progress_dialog(Activity context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.custom_progress_dialog);
            txt_message = (TextView) findViewById(R.id.textView1);
            container = (LinearLayout) findViewById(R.id.linear1);
            container.setBackgroundColor(Color.TRANSPARENT);
            txt_message.setVisibility(View.GONE);
        }

    }


    /**
     * Wraps the toast in runOnUiThread so it can be called from Parse callbacks and AsyncTask
     * threads alike.
     */
    public void showtoast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, 500).show();
            }
        });
    }
}
