/*
 * Finds users whose Location matches the current user's city or region and broadcasts their
 * profiles locally. The constructor resets the static result lists and records the ids to exclude.
 * fetch_user_by_city builds a user query from Activity_Main.my_location and passes it to
 * fetch_list, whose asynchronous callback fills six parallel lists. That callback always ends in
 * onfinish, which sends the lists in a "Suggested" intent.
 */
package com.RaldaDex.PassoTime.Suggestions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.RaldaDex.PassoTime.Activity_Main;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class State_Sugessions {

    Context _context;
    /**
     * Static, shared by every instance and replaced by each constructor call; entry i in each of
     * the six lists describes one user.
     */
    public static ArrayList<String> arr_fetch_userid;
    public static ArrayList<String> arr_fetch_username;
    public static ArrayList<String> arr_fetch_userpohoto;
    public static ArrayList<String> arr_fetch_progress;
    public static ArrayList<String> arr_fetch_userlocation;
    public static ArrayList<String> arr_fetch_userprofession;
    public static ArrayList<String> previous_list;

    /**
     * Static paging values: the query skips skipitem rows and returns at most limititem, so a
     * change made anywhere affects the next query.
     */
    public static int skipitem = 0;// Decide how much Data to fetch
    public static int limititem = 1000;// Decide how much Data to fetch


    public static ParseQuery<ParseUser> query_user;

    public static String Passo_Name;
    public static String Passo_Userid;

    SharedPreferences preferences;


    public State_Sugessions(Context context, ArrayList<String> restricted_ids) {

        _context = context;
        // Keeps the caller's list itself, not a copy.
        previous_list = restricted_ids;

        arr_fetch_userid = new ArrayList<String>();
        arr_fetch_username = new ArrayList<String>();
        arr_fetch_userlocation = new ArrayList<String>();
        arr_fetch_userpohoto = new ArrayList<String>();
        arr_fetch_userprofession = new ArrayList<String>();
        arr_fetch_progress = new ArrayList<String>();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);//Get detail about user
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");

    }

    /**
     * Activity_Main.my_location must be non-null, since contains is called on it directly.
     */
    public void fetch_user_by_city() {
        query_user = ParseUser.getQuery();


        // With a comma, only the second part is matched, so "A,B" filters on Location containing
        // "B".
        if (Activity_Main.my_location.contains(",")) {

            try {
                String[] Location_Details = Activity_Main.my_location
                        .split(",");

                // For "A," the split drops the trailing empty part and leaves one element, so
                // index 1 throws; the catch then leaves the query without a location filter.
                query_user.whereContains("Location", Location_Details[1]);

            }
            catch (Exception e) {

            }

        }
        else if (!Activity_Main.my_location.equalsIgnoreCase("")) {

            // Without a comma the whole string is matched; an empty location adds no filter, so
            // users from any location may be returned.
            query_user.whereContains("Location", Activity_Main.my_location);

        }

        // Leaves out the current user and the restricted ids.
        query_user.whereNotEqualTo("username", Passo_Userid);
        query_user.whereNotContainedIn("username", previous_list);
        query_user.orderByDescending("updatedAt");
        query_user.setLimit(limititem);
        query_user.setSkip(skipitem);
        fetch_list(query_user);

    }


    /**
     * Tests the lowest bit, which also works for negatives: -3 & 1 is 1.
     */
    public boolean isOdd(int n) {
        return (n & 1) != 0;
    }

    /**
     * Results arrive through the broadcast in onfinish rather than as a return value.
     */
    public void fetch_list(final ParseQuery<ParseUser> query) {

        query.findInBackground(new FindCallback<ParseUser>() {

            @Override
            public void done(final List<ParseUser> list_user, ParseException e) {
                if (e == null) {
                    if (list_user != null && list_user.size() > 0) {

                        for (ParseUser pu : list_user) {
                            // Users without a Name are skipped entirely and add to none of the
                            // lists, so the lists stay aligned.
                            if (pu.getString("Name") != null) {
                                arr_fetch_username.add(pu.getString("Name"));

                                arr_fetch_userid.add(pu
                                        .getString("username"));

                                // A user who has a Name but no ProfilePicture gets "nopic.png",
                                // which the list shows as the default icon.
                                if (pu.getParseFile("ProfilePicture") != null)
                                    arr_fetch_userpohoto
                                            .add(pu.getParseFile(
                                                    "ProfilePicture")
                                                    .getUrl());
                                else
                                    arr_fetch_userpohoto.add("nopic.png");

                                // Progress has no source here; an empty string keeps that list
                                // aligned with the others.
                                arr_fetch_progress.add("");

                                // A missing Job or Location becomes an empty string.
                                if (pu.getString("Job") != null)
                                    arr_fetch_userprofession.add(pu
                                            .getString("Job"));
                                else
                                    arr_fetch_userprofession.add("");

                                if (pu.getString("Location") != null)
                                    arr_fetch_userlocation.add(pu
                                            .getString("Location"));
                                else
                                    arr_fetch_userlocation.add("");

                            }

                        }//End of for loop

                        onfinish();


                    }

                    else {
                        onfinish();
                    }

                } else {
                    // A failed query still broadcasts, so the receiver gets whatever the lists
                    // currently hold.
                    onfinish();
                }

            }// End of Done
        });

    }


    /**
     * Uses the same "Suggested" action and extra keys as the random suggestions, so one receiver
     * can handle either source.
     */
    public void onfinish() {
        Intent messageintent = new Intent("Suggested");
        messageintent.putStringArrayListExtra("arr_fetch_userid", arr_fetch_userid);
        messageintent.putStringArrayListExtra("arr_fetch_username", arr_fetch_username);

        messageintent.putStringArrayListExtra("arr_fetch_userlocation", arr_fetch_userlocation);

        messageintent.putStringArrayListExtra("arr_fetch_userpohoto", arr_fetch_userpohoto);

        messageintent.putStringArrayListExtra("arr_fetch_userprofession", arr_fetch_userprofession);

        messageintent.putStringArrayListExtra("arr_fetch_progress", arr_fetch_progress);

        LocalBroadcastManager.getInstance(_context).sendBroadcast(messageintent);
    }


}
