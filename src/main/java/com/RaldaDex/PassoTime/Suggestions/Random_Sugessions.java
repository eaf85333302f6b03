/*
 * Builds a list of suggested users from the authors of recently updated FMessageData rows and
 * broadcasts it locally. The constructor resets the static result lists and stores the ids to
 * leave out. fetch_parse_posting_user_id then starts an asynchronous query, and its callback in
 * find_data collects new author ids, widening the row limit and querying again while none are
 * found. check_user_data loads those users' profiles into six parallel lists, and onfinish sends
 * them in a "Suggested" intent; every path ends there, including errors and empty results.
 */
package com.RaldaDex.PassoTime.Suggestions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class Random_Sugessions {

    Context _context;
    /**
     * Static, so every instance shares them and each constructor call replaces them; entry i of
     * each of the six lists describes the same user.
     */
    public static ArrayList<String> arr_fetch_userid;
    public static ArrayList<String> arr_fetch_username;
    public static ArrayList<String> arr_fetch_userpohoto;
    public static ArrayList<String> arr_fetch_progress;
    public static ArrayList<String> arr_fetch_userlocation;
    public static ArrayList<String> arr_fetch_userprofession;
    /**
     * Holds the caller's list itself rather than a copy, so later changes by the caller show in
     * both the query filter and the contains check.
     */
    public static ArrayList<String> previous_list;
    public static ArrayList<String> temp_user_suggestion_list_following;

    /**
     * Row cap for the message query; it grows by 100 on each round that finds no new ids, and
     * starts again at 100 only for a new instance.
     */
    int limit = 100;

    public static String Passo_Name;
    public static String Passo_Userid;

    SharedPreferences preferences;

    public Random_Sugessions(Context context, ArrayList<String> restricted_ids) {

        _context = context;
        previous_list = restricted_ids;

        arr_fetch_userid = new ArrayList<String>();
        arr_fetch_username = new ArrayList<String>();
        arr_fetch_userlocation = new ArrayList<String>();
        arr_fetch_userpohoto = new ArrayList<String>();
        arr_fetch_userprofession = new ArrayList<String>();
        arr_fetch_progress = new ArrayList<String>();
        temp_user_suggestion_list_following = new ArrayList<String>();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);//Get detail about user
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");

    }

    ParseQuery<ParseObject> query;
    /**
     * Call after the constructor; results are not returned but arrive later through the broadcast
     * sent by onfinish.
     */
    public void fetch_parse_posting_user_id() {

        query = new ParseQuery<ParseObject>("FMessageData");
        query.orderByDescending("updatedAt");
        query.whereNotContainedIn("UserId", previous_list);
        query.setLimit(limit);
        find_data();

    }

    public void find_data() {

        // Runs asynchronously; each branch ends in check_user_data, another find_data round, or
        // onfinish.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> posting_users, ParseException e) {

                if (e == null) {
                    if (posting_users != null && posting_users.size() > 0) {

                        for (ParseObject po : posting_users) {
                            // Skips ids that are already restricted; an author with several rows
                            // is added once per row.
                            if (!previous_list
                                    .contains(po.getString("UserId"))) {
                                temp_user_suggestion_list_following.add(po
                                        .getString("UserId"));

                            }
                        }

                        if (temp_user_suggestion_list_following.size() != 0) {
                            check_user_data();

                        }
                        else {
                            // Nothing new found, retry with a larger limit
                            query = new ParseQuery<ParseObject>("FMessageData");
                            query.orderByDescending("updatedAt");
                            query.whereNotContainedIn("UserId", previous_list);
                            // Each round widens the cap by 100, so the second query asks for 200
                            // rows and the third for 300, until a round finds new ids, returns
                            // nothing or fails.
                            limit = limit + 100;
                            query.setLimit(limit);
                            find_data();
                        }

                    } else {
                        // No rows left: broadcast the lists as they are, which are still empty at
                        // this point.
                        onfinish();

                    }

                } // Either Not in network or parse problem
                else {
                    // A failed query still broadcasts, so the receiver gets empty lists rather
                    // than no answer.
                    onfinish();

                }// end of else

            }// end of done method

        });
    }

    /**
     * Sends the six lists in a local "Suggested" intent; a receiver must register for that action
     * with LocalBroadcastManager to get them.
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




    /**
     * Looks up users whose username matches a gathered author id, appends their fields to the
     * result lists, then broadcasts.
     */
    public void check_user_data() {//Fetch info about each suggested user
        ParseQuery<ParseUser> query1 = ParseUser.getQuery();

        query1.whereContainedIn("username",
                temp_user_suggestion_list_following);

        query1.findInBackground(new FindCallback<ParseUser>() {

            @Override
            public void done(List<ParseUser> user_list, ParseException e) {
                if (e == null) {
                    if (user_list != null && user_list.size() > 0) {
                        // Every user adds exactly one entry to each of the six lists, with
                        // fallbacks for missing values, so the indexes stay aligned.
                        for (ParseUser pu_suggest : user_list) {
                            arr_fetch_username.add(pu_suggest
                                    .getString("Name"));

                            arr_fetch_userid.add(pu_suggest
                                    .getString("username"));

                            // A user without a ProfilePicture gets "nopic.png" (shown as the default icon) so the lists stay aligned.
                            if (pu_suggest.getParseFile("ProfilePicture") != null)
                                arr_fetch_userpohoto
                                        .add(pu_suggest.getParseFile(
                                                "ProfilePicture").getUrl()
                                                .toString());
                            else
                                arr_fetch_userpohoto.add("nopic.png");

                            // A missing Job or Location is stored as an empty string rather than
                            // null.
                            if (pu_suggest.getString("Job") != null)
                                arr_fetch_userprofession.add(pu_suggest
                                        .getString("Job"));
                            else
                                arr_fetch_userprofession.add("");

                            if (pu_suggest.getString("Location") != null)
                                arr_fetch_userlocation.add(pu_suggest
                                        .getString("Location"));
                            else
                                arr_fetch_userlocation.add("");

                            // Progress has no source here; one empty string per user keeps its
                            // list the same length as the others.
                            arr_fetch_progress.add("");


                        }

                        onfinish();

                    } else {
                        onfinish();
                    }

                } else {

                    onfinish();

                }//End of else

            }
        });

    }

}
