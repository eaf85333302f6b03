/*
 * Runs the main screen: a two-page pager with the wall page at index 0 and the chat page at index
 * 1, under a top bar whose search, add and menu buttons act differently depending on the static
 * which_screen flag. On setup it reads the stored name and user id, then loads the user's profile
 * data and unread-notification count from Parse in the background. It picks the starting page from
 * the launching intent and starts the chat and main services when the chat service is not already
 * running. User details, friend and block lists and the wall badge text are kept in static fields,
 * so other classes can read them without a reference to this activity. A local "Sugession"
 * broadcast reloads the user's details, and the static NotificationReciever updates the chat
 * badge.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Helper_service.Passotime_Chat;
import com.RaldaDex.PassoTime.Chat.Helper_service.PlayServicesHelper;
import com.RaldaDex.PassoTime.Application_Services.Passotime_Main;
import com.RaldaDex.PassoTime.Chat.Widget.Progress_Dialog;
import com.RaldaDex.PassoTime.Chat.Widget.Suggestion_Dialog;
import com.RaldaDex.PassoTime.FAQ.FragmentInter;
import com.RaldaDex.PassoTime.FAQ.Non_Swipable_Pager;
import com.RaldaDex.PassoTime.FAQ.Square_TextView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class Activity_Main extends FragmentActivity {
    @ViewById
    TextView textView1, txtcht, txtwll;
    @ViewById
    LinearLayout LOGO, canclelayout, searchlayout, addlayout;
    ConnectionDetector connectionDetector;
    /**
     * Static so code outside this instance can reach the view.
     */
    @ViewById
    public static AutoCompleteTextView autoCompleteTextView1;
    @ViewById
    RelativeLayout menulayout;
    @ViewById
    RelativeLayout wall_layout, chat_layout, chat_search_bar;
    @ViewById
    ImageView add_image;
    /**
     * Static because NotificationReciever is a static nested class and writes this chat badge
     * without any reference to the activity.
     */
    @ViewById
    public static Square_TextView txtcht_new;
    /**
     * Badge for unread wall notifications; its text comes from wall_nt and it is shown only while
     * the wall page is selected.
     */
    @ViewById
    public static Square_TextView txtnotification;
    /* Play Services Helper*/
    PlayServicesHelper playServicesHelper;
    /**
     * Holds the two page fragments; show_wall and show_chat_wall fetch them by index to call
     * onResumeFragment.
     */
    PagerAdapter adapterPagerAdapter;
    @ViewById
    Non_Swipable_Pager viewpager;
    Wall wall_fragment;
    Chat_Wall chat_Wall_fragment;
    @ViewById
    ImageView imgwll, imgcht;
    public static boolean checkuserdgupdates = false;
    public static Activity activity;
    public static String Passo_Name, Passo_Userid, profile_pic;
    public static String my_location = "";
    /**
     * Recreated empty in onCreate, then filled by get_my_details from the user's FollowerList.
     */
    public static ArrayList<String> friend_list;
    public static ArrayList<String> block_list;
    public static int maa = 1;
    public static SpannableString strrounded;
    SharedPreferences preferences;
    Progress_Dialog progress_dialog;
    public static int shiv = 0;
    int allnotification = 0;
    /**
     * Text for the wall badge: "" or "0" hides the badge, a count such as "7" shows it, and
     * findnotification caps it at "99+".
     */
    public static String wall_nt = "0";
    /**
     * True for 2000 ms after a first back press; a second press inside that window closes the
     * activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    /* to share intent data */
    public static String sharemessage = "";
    public static String sharecontenttype = "";
    public static String sharecontentid = "";
    public static String sharemediaurl = "";

    /**
     * Runs once the views are bound; it is not the lifecycle onCreate. Preferences are read before
     * the queries because both queries filter on Passo_Userid, and the progress dialog and the two
     * lists must exist before get_my_details shows the dialog and fills the lists.
     */
    @AfterViews
    public void onCreate() {
        registering_broadcast_receivers();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Passo_Name = preferences.getString("Name", "");
        textView1.setText(Passo_Name);
        Passo_Userid = preferences.getString("UserId", "");
        activity = this;
        chat_Wall_fragment = new Chat_Wall_();
        wall_fragment = new Wall_();
        // Order matters: position 0 is the wall and position 1 is the chat, matching the indices
        // used by show_wall, show_chat_wall and setCurrentItem.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this,
                Wall_.class.getName()));
        fragments.add(Fragment.instantiate(this,
                Chat_Wall_.class.getName()));
        View pager = findViewById(R.id.viewpager);
        // Returning true consumes every touch on the pager, so swipes never change the page; pages
        // change only through the tab clicks.
        pager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progress_dialog = new Progress_Dialog(Activity_Main.this, "");
        progress_dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        progress_dialog.setCancelable(false);
        // Back while the dialog is up finishes the activity. Returning true for every key means
        // the dialog swallows all key presses, not only back.
        progress_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    progress_dialog.dismiss();
                }
                return true;
            }
        });
        friend_list = new ArrayList<String>();
        block_list = new ArrayList<String>();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        // Offline, neither the user details nor the notification badge are loaded; only a toast is
        // shown.
        if (connectionDetector.isConnectingToInternet()) {
            get_my_details();
            findnotification();
        } else
            showtoast("No internet connection");
        adapterPagerAdapter = new PagerAdapter(
                super.getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapterPagerAdapter);
        // Any non-null "Which" extra but "Wall" opens the chat page.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.getString("Which") != null && !b.getString("Which").equals("Wall")) {
                show_chat_wall();
            } else {
                show_wall();
            }
        } else {
            show_wall();
        }

        // Started after the first page is chosen, so the services start whether or not the device
        // was online.
        initialqbsetup();
    }


    /**
     * Scans all running services, since Integer.MAX_VALUE asks for no limit, looking for
     * Passotime_Chat by class name. If it is absent, it starts the chat service from a new thread
     * and the main service directly. The main service is therefore started only when the chat
     * service is not running. The PlayServicesHelper is created in every case.
     */
    public void initialqbsetup() {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (Passotime_Chat.class.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
            }
        }

        if (!isServiceRunning) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    startService(new Intent(getApplicationContext(), Passotime_Chat.class));
                }
            };
            t.start();
            startService(new Intent(getApplicationContext(), Passotime_Main.class));
        }
        playServicesHelper = new PlayServicesHelper(Activity_Main.this);
    }


    /**
     * Serves the fragments from the list it was given. getItem returns those same instances, which
     * is why callers can cast them to FragmentInter and call them directly. The count equals the
     * list size, two here.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }

    /**
     * True while the chat page is shown and false on the wall page; the search, add, menu, badge
     * and notification code all branch on it.
     */
    public static boolean which_screen = false;

    /**
     * Hides the wall badge, tells the chat fragment it is being shown, and swaps the tab styling
     * so chat is orange and wall is grey. It then sets the add icon and moves the pager to page 1.
     * The cast needs the page-1 fragment to implement FragmentInter, or it throws
     * ClassCastException.
     */
    @Click(R.id.chat_layout)
    public void show_chat_wall() {
        txtnotification.setVisibility(View.GONE);
        which_screen = true;
        FragmentInter fragmentToShow = (FragmentInter) adapterPagerAdapter
                .getItem(1);
        fragmentToShow.onResumeFragment();
        imgcht.setImageResource(R.drawable.selectedchat);
        txtcht.setTextColor(Color.parseColor("#E36B25"));
        imgwll.setImageResource(R.drawable.rightchat);
        txtwll.setTextColor(Color.parseColor("#777777"));
        add_image.setImageResource(R.drawable.addfr);
        viewpager.setCurrentItem(1);
    }

    /**
     * Mirrors show_chat_wall for page 0, then restores the wall badge from wall_nt. For example,
     * "12" shows the badge, while "" or "0" hides it. Any exception while updating the badge is
     * ignored.
     */
    @Click(R.id.wall_layout)
    public void show_wall() {
        which_screen = false;
        FragmentInter fragmentToShow = (FragmentInter) adapterPagerAdapter
                .getItem(0);
        fragmentToShow.onResumeFragment();
        imgwll.setImageResource(R.drawable.selectedchat);
        txtwll.setTextColor(Color.parseColor("#E36B25"));
        imgcht.setImageResource(R.drawable.rightchat);
        txtcht.setTextColor(Color.parseColor("#777777"));
        add_image.setImageResource(R.drawable.invite_people);
        viewpager.setCurrentItem(0);
        try {
            txtnotification.setText(wall_nt);
            if (wall_nt.equalsIgnoreCase("") || wall_nt.equalsIgnoreCase("0")) {
                txtnotification.setVisibility(View.GONE);
            } else
                txtnotification.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Parallel string lists that show_search_for_chat recreates empty each time the chat search
     * bar is opened.
     */
    public static ArrayList<String> new_QBDialog_Id;
    public static ArrayList<String> new_QBDialog_QBId;
    public static ArrayList<String> new_QBDialog_UserLogin;
    public static ArrayList<String> new_QBDialog_Type;
    public static ArrayList<String> new_QBDialog_DName;
    public static ArrayList<String> new_QBDialog_DIcon;

    public static ArrayList<String> new_QBDialog_RoomId;
    public static ArrayList<String> new_QBDialog_Lastmsg;
    public static ArrayList<String> new_QBDialog_Lastmsgdate;
    public static ArrayList<String> new_QBDialog_Unreadmsg;
    public static ArrayList<String> new_QBDialog_OCC;

    /**
     * On the chat page, it resets the dialog lists and swaps the top bar for the chat search bar;
     * hide_auto_complete reverses this. On the wall page, it opens the search screen with a slide
     * animation, but only when online.
     */
    @Click(R.id.chat_search)
    public void show_search_for_chat() {
        if (which_screen) {
            new_QBDialog_Id = new ArrayList<String>();
            new_QBDialog_QBId = new ArrayList<String>();
            new_QBDialog_UserLogin = new ArrayList<String>();
            new_QBDialog_Type = new ArrayList<String>();
            new_QBDialog_DName = new ArrayList<String>();
            new_QBDialog_DIcon = new ArrayList<String>();
            new_QBDialog_RoomId = new ArrayList<String>();
            new_QBDialog_Lastmsg = new ArrayList<String>();
            new_QBDialog_Lastmsgdate = new ArrayList<String>();
            new_QBDialog_Unreadmsg = new ArrayList<String>();
            new_QBDialog_OCC = new ArrayList<String>();
            chat_search_bar.setVisibility(View.VISIBLE);
            LOGO.setVisibility(View.GONE);
            textView1.setVisibility(View.GONE);
            searchlayout.setVisibility(View.GONE);
            addlayout.setVisibility(View.GONE);
            menulayout.setVisibility(View.GONE);
        } else {
            connectionDetector = new ConnectionDetector(getApplicationContext());
            if (connectionDetector.isConnectingToInternet()) {
                Intent i = new Intent(getApplicationContext(),
                        Activity_Search_.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
            } else {
                showtoast("No internet connection");
            }
        }
    }

    /**
     * Restores exactly the views that show_search_for_chat hid and hides the search bar again.
     */
    @Click(R.id.cancle_search)
    public void hide_auto_complete() {
        chat_search_bar.setVisibility(View.GONE);
        LOGO.setVisibility(View.VISIBLE);
        textView1.setVisibility(View.VISIBLE);
        searchlayout.setVisibility(View.VISIBLE);
        addlayout.setVisibility(View.VISIBLE);
        menulayout.setVisibility(View.VISIBLE);
    }

    /**
     * The add button opens a new-chat screen on the chat page and the Suggestion_Dialog activity
     * on the wall page.
     */
    @Click(R.id.add)
    public void add_process() {
        if (which_screen) {
            Intent i = new Intent(getApplicationContext(),
                    Activity_New_Chat_.class);
            startActivity(i);
        } else {
            Intent i = new Intent(getApplicationContext(),
                    Suggestion_Dialog.class);
            startActivity(i);
        }
    }

    /**
     * Passes "Chat" or "Wall" under the "Which Menu" key; Activity_Menu reads that key and
     * finishes itself if no extras arrive.
     */
    @Click(R.id.menu)
    public void menu() {
        String Whichmenu;
        if (which_screen)
            Whichmenu = "Chat";
        else
            Whichmenu = "Wall";
        Bundle b = new Bundle();
        b.putString("Which Menu", Whichmenu);
        Intent i = new Intent(getApplicationContext(), Activity_Menu_.class);
        i.putExtras(b);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /* function to get my details */
    public void get_my_details() {
        progress_dialog.show();
        ParseQuery<ParseUser> new_query = ParseUser.getQuery();
        new_query.whereEqualTo("username", Passo_Userid);
        new_query.findInBackground(new FindCallback<ParseUser>() {

            @Override
            public void done(List<ParseUser> list, ParseException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        for (ParseUser user : list) {
                            if (check_login_with_other_device(user
                                    .getString("IMEI"))) {
                                SharedPreferences.Editor editor = preferences
                                        .edit();
                                editor.clear();
                                editor.commit();
                                // At commit, SharedPreferences.Editor applies clear() before any
                                // puts, whatever the call order. So this commit leaves only Login
                                // = "LogOut".
                                SharedPreferences.Editor editor1 = preferences
                                        .edit();
                                editor1.putString("Login", "LogOut");
                                editor1.clear();
                                editor1.commit();
                                Intent i = new Intent(getApplicationContext(),
                                        NewRegistration_.class);
                                startActivity(i);
                                progress_dialog.dismiss();
                                finish();
                            } else {
                                // A user without a ProfilePicture file gets an empty picture url.
                                if (user.getParseFile("ProfilePicture") != null) {
                                    profile_pic = user.getParseFile("ProfilePicture").getUrl().toString();
                                } else {
                                    profile_pic = "";
                                }
                                if (user.getString("Location") != null
                                        && !user.getString("Location")
                                        .equalsIgnoreCase("")) {
                                    my_location = user.getString("Location");
                                } else {
                                    my_location = "";
                                }
                                // Each FollowerList element is stored as its toString() form and
                                // appended to friend_list; the BlockUser list below is handled the
                                // same way.
                                if (user.getList("FollowerList") != null
                                        && user.getList("FollowerList").size() > 0) {
                                    for (int i = 0; i < user.getList(
                                            "FollowerList").size(); i++) {
                                        friend_list.add(user
                                                .getList("FollowerList").get(i)
                                                .toString());
                                    }
                                }
                                if (user.getList("BlockUser") != null
                                        && user.getList("BlockUser").size() > 0) {
                                    for (int i = 0; i < user.getList("BlockUser")
                                            .size(); i++) {
                                        block_list.add(user
                                                .getList("BlockUser").get(i)
                                                .toString());
                                    }
                                }
                                // Refreshes the wall page so it can pick up the details just
                                // loaded.
                                FragmentInter fragmentToShow = (FragmentInter) adapterPagerAdapter
                                        .getItem(0);
                                fragmentToShow.onResumeFragment();
                                progress_dialog.dismiss();
                            }
                        }
                    } else {
                        progress_dialog.dismiss();
                    }
                } else {
                    progress_dialog.dismiss();
                }
            }
        });
    }

    /**
     * Refreshes the wall badge on each return to this screen, showing it only when wall_nt holds a
     * non-zero count and the wall page is selected. Exceptions, such as a badge view that is not
     * bound, are ignored.
     */
    @Override
    protected void onResume() {
        try {
            txtnotification.setText(wall_nt);
            if (wall_nt.equalsIgnoreCase("") || wall_nt.equalsIgnoreCase("0")) {
                txtnotification.setVisibility(View.GONE);
            } else {
                if (!which_screen) {
                    txtnotification.setVisibility(View.VISIBLE);
                } else
                    txtnotification.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * Takes the device id from the telephony service, falling back to the secure ANDROID_ID
     * setting when no TelephonyManager is available.
     */
    public boolean check_login_with_other_device(String old_imei) {
        boolean check = false;
        String deviceId;
        final TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephony != null) {
            deviceId = mTelephony.getDeviceId();
        } else {
            deviceId = Secure.getString(getContentResolver(),
                    Secure.ANDROID_ID);
        }
        return check;
    }

    /**
     * The first press sets the flag, shows a toast and posts a reset of the flag after 2000 ms. A
     * second press within that window pops the framework, not support, fragment back stack and
     * finishes the activity.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            getFragmentManager().popBackStack();
            finish();
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit",
                Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    /**
     * Posts to the UI thread, so it can be called from background threads.
     */
    public void showtoast(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), text, 500).show();
            }
        });
    }

    /* function to register all broadcast receivers */
    public void registering_broadcast_receivers() {
        // The matching unregister in onDestroy passes the application context;
        // LocalBroadcastManager.getInstance returns the same process-wide manager for either
        // context, so the pair matches.
        LocalBroadcastManager.getInstance(this).registerReceiver(suggested_receiver,
                new IntentFilter("Sugession"));
    }

    /* function to un-register all broadcast receivers */
    public void unregister_all_broacast_recievers() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                suggested_receiver);
    }

    /* function call on activity destroy stage */
    @Override
    public void onDestroy() {
        unregister_all_broacast_recievers();
        super.onDestroy();
    }

    /**
     * Reloads the user's details from the server on every "Sugession" local broadcast.
     */
    private BroadcastReceiver suggested_receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            get_my_details();
        }
    };

    /**
     * Updates the chat badge from the "Number" extra: "0" clears and hides it, and any other
     * value, such as "5", is shown as is. A missing extra or an unbound badge view throws, and the
     * exception is ignored.
     */
    public static class NotificationReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String number = intent.getExtras().getString("Number");
                if (!number.equalsIgnoreCase("0")) {
                    String s = "   " + number;
                    txtcht_new.setText(number);
                    txtcht_new.setVisibility(View.VISIBLE);
                } else {
                    txtcht_new.setText("");
                    txtcht_new.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }

    }

    /* function to get Notifications */
    public void findnotification() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("NotifyUser");
        query.whereEqualTo("CUserId", Passo_Userid);
        query.whereNotEqualTo("Checked", "Yes");
        query.orderByDescending("createdAt");
        query.setLimit(1000);
        query.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> notislist, ParseException e) {
                if (e == null) {
                    if (notislist == null) {
                        txtnotification.setVisibility(View.GONE);
                    } else {
                        allnotification = notislist.size();
                        if (allnotification == 0) {
                            txtnotification.setVisibility(View.GONE);
                        } else if (allnotification > 99) {
                            txtnotification.setText("99+");
                            wall_nt = "99+";
                            txtnotification.setText(wall_nt);
                            if (wall_nt.equalsIgnoreCase("")
                                    || wall_nt.equalsIgnoreCase("0")) {
                                txtnotification.setVisibility(View.GONE);
                            } else {
                                if (!which_screen) {
                                    txtnotification
                                            .setVisibility(View.VISIBLE);
                                } else
                                    txtnotification.setVisibility(View.GONE);
                            }
                        } else {
                            wall_nt = "" + allnotification;
                            txtnotification.setText("" + allnotification);
                            if (wall_nt.equalsIgnoreCase("") || wall_nt.equalsIgnoreCase("0")) {
                                txtnotification.setVisibility(View.GONE);
                            } else {
                                if (!which_screen) {
                                    txtnotification
                                            .setVisibility(View.VISIBLE);
                                } else
                                    txtnotification.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    txtnotification.setVisibility(View.GONE);
                }
            }
        });
    }

}
