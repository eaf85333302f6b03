/*
 * Shows the side menu for either the wall or the chat page, chosen by the "Which Menu" extra that
 * Activity_Main.menu sets. It pairs a label array with an icon array of the same order and hands
 * both to ListMenu_Adapter, or shows a no-internet notice instead of the list when offline. The
 * choice is kept in Which_Menu so that onResume can rebuild the same list. Back and home both just
 * finish the activity.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.ListsAdapters.ListMenu_Adapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_menu)
public class Activity_Menu extends Activity {

    /**
     * Static reference to the running menu, set in calledafterview.
     */
    public static Activity menuactivity;
    @ViewById
    ListView listofmenu;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    ListMenu_Adapter adapter;
    /**
     * Index-matched to the 12 wall labels built in calledafterview and onResume; adding or
     * reordering an entry needs the same change in both label arrays.
     */
    int images[] = {R.drawable.profile, R.drawable.friend_list,
            R.drawable.friend_list, R.drawable.my_post, R.drawable.create_page,
            R.drawable.notification, R.drawable.setting, R.drawable.tellafriend,
            R.drawable.hepic, R.drawable.about_uss, R.drawable.tc,
            R.drawable.hepic
    };
    /**
     * Index-matched to the 8 chat labels in menulistchat.
     */
    int imageschat[] = {R.drawable.profile, R.drawable.friend_list,
            R.drawable.setting, R.drawable.tellafriend,
            R.drawable.hepic, R.drawable.about_uss, R.drawable.tc,
            R.drawable.hepic
    };
    SharedPreferences preferences;
    /**
     * Becomes "Wall" only when the extra says so; otherwise it stays "", and onResume then builds
     * the chat menu.
     */
    String Which_Menu = "";
    @ViewById
    TextView textView1;
    @ViewById
    TextView txtinternet;

    @Click(R.id.back)
    public void closeme() {
        finish();
    }

    @Click(R.id.home)
    public void callhome() {
        finish();
    }

    /**
     * Builds the menu for the requested page, or finishes the activity when there are no extras.
     * Connectivity is checked only here, and onResume reuses the stored isInternetPresent. If
     * extras exist but lack "Which Menu", getString returns null and the comparison throws.
     */
    @AfterViews
    public void calledafterview() {
        String menulist[] = {getResources().getString(R.string.profile),
                "Following", getResources().getString(R.string.follower_list),
                getResources().getString(R.string.my_post),
                getResources().getString(R.string.create_page),
                getResources().getString(R.string.notification),
                getResources().getString(R.string.setting),
                getResources().getString(R.string.tell_a_friend),
                getResources().getString(R.string.help),
                getResources().getString(R.string.about_us_heading),
                getResources().getString(R.string.terms_and_conditions),
                "Alex"};
        String menulistchat[] = {getResources().getString(R.string.profile),
                getResources().getString(R.string.contacts),
                getResources().getString(R.string.setting),
                getResources().getString(R.string.tell_a_friend),
                getResources().getString(R.string.help),
                getResources().getString(R.string.about_us_heading),
                getResources().getString(R.string.terms_and_conditions),
                "Alex"};
        menuactivity = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The match ignores case, so "wall" also selects the wall menu; any other value
            // selects the chat menu.
            if (b.getString("Which Menu").equalsIgnoreCase("Wall")) {
                Which_Menu = "Wall";
                textView1.setText("Menu");
                if (isInternetPresent) {
                    txtinternet.setVisibility(View.GONE);
                    adapter = new ListMenu_Adapter(Activity_Menu.this,
                            menulist, images);
                    listofmenu.setAdapter(adapter);
                } else {
                    txtinternet.setVisibility(View.VISIBLE);
                }
            } else {
                textView1.setText("Chat menu");
                if (isInternetPresent) {
                    txtinternet.setVisibility(View.GONE);
                    adapter = new ListMenu_Adapter(Activity_Menu.this,
                            menulistchat, imageschat);
                    listofmenu.setAdapter(adapter);
                } else {
                    txtinternet.setVisibility(View.VISIBLE);

                }

            }
        } else {
            finish();
        }

    }

    public void showtoast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs after calledafterview, so on first start the adapter is built twice. It later rebuilds
     * the same menu from Which_Menu and the stored connectivity flag, and it ignores any
     * exception.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        String menulist[] = {getResources().getString(R.string.profile),
                "Following", getResources().getString(R.string.follower_list),
                getResources().getString(R.string.my_post),
                getResources().getString(R.string.create_page),
                getResources().getString(R.string.notification),
                getResources().getString(R.string.setting),
                getResources().getString(R.string.tell_a_friend),
                getResources().getString(R.string.help),
                getResources().getString(R.string.about_us_heading),
                getResources().getString(R.string.terms_and_conditions),
                "Alex"};
        String menulistchat[] = {getResources().getString(R.string.profile),
                getResources().getString(R.string.contacts),
                getResources().getString(R.string.setting),
                getResources().getString(R.string.tell_a_friend),
                getResources().getString(R.string.help),
                getResources().getString(R.string.about_us_heading),
                getResources().getString(R.string.terms_and_conditions),
                "Alex"};
        try {
            if (Which_Menu.equalsIgnoreCase("Wall")) {
                textView1.setText("Menu");
                if (isInternetPresent) {
                    txtinternet.setVisibility(View.GONE);
                    adapter = new ListMenu_Adapter(Activity_Menu.this,
                            menulist, images);
                    listofmenu.setAdapter(adapter);
                } else {
                    txtinternet.setVisibility(View.VISIBLE);
                }
            } else {
                textView1.setText("Chat menu");
                if (isInternetPresent) {
                    txtinternet.setVisibility(View.GONE);
                    adapter = new ListMenu_Adapter(Activity_Menu.this,
                            menulistchat, imageschat);
                    listofmenu.setAdapter(adapter);
                } else {
                    txtinternet.setVisibility(View.VISIBLE);
                }
            }
        }

        catch (Exception e) {
        }
        super.onResume();
    }

}
