/*
 * Builds follower-based suggestions and announces them with the same "Suggested" broadcast and
 * static arr_fetch_* lists as the contact suggestions. After a connectivity check,
 * check_me_in_following queries Parse for users whose FollowerList contains the stored UserId and
 * whose username is not in previous_list, and find_query pages through them a thousand at a time.
 * Their usernames go to find_all_users_data, whose query in get_data_in_bg loads the profiles
 * sorted by Name and fills the result lists before onfinish. Paging fields carry state across
 * these asynchronous callbacks.
 */
package com.RaldaDex.PassoTime.Suggestions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_FollowerList;
import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class Follower_Sugessions {

    Context context;
    Activity_FollowerList.DisplayList_Adapter adapter;
    SharedPreferences preferences;
    /**
     * Read in the constructor from the default SharedPreferences keys "Name" and "UserId", "" when
     * missing; static, so the latest instance's values are shared.
     */
    public static String Passo_Userid, Passo_Name;

    ParseQuery<ParseUser> friends_query, query;
    /**
     * Replaced with new empty lists by each constructor call; the six grow together, one entry per
     * follower found.
     */
    public static ArrayList<String> arr_fetch_userid, arr_fetch_username, arr_fetch_userlocation;
    public static ArrayList<String> arr_fetch_userpohoto, arr_fetch_userprofession, arr_fetch_progress, previous_list;
    /**
     * Usernames collected by the first query and handed to the profile query.
     */
    ArrayList<String> all__followers_ids;

    /**
     * Paging state for find_query; it is set only at construction, so a second fetch on the same
     * instance starts from the old skip and keeps earlier results.
     */
    int limit_to_check = 1000;
    int skip_to_check = 0;
    List<ParseUser> all_users_list = new ArrayList<>();


    /**
     * Paging state for get_data_in_bg, likewise never reset; all_user_of_list gathers every page
     * of profiles.
     */
    int limit = 1000;
    int skip = 0;
    List<ParseUser> all_user_of_list = new ArrayList<>();

    public Follower_Sugessions(Context context, ArrayList<String> list) {
        this.context = context;
        previous_list = list;

        arr_fetch_userid = new ArrayList<String>();
        arr_fetch_username = new ArrayList<String>();
        arr_fetch_userlocation = new ArrayList<String>();
        arr_fetch_userpohoto = new ArrayList<String>();
        arr_fetch_userprofession = new ArrayList<String>();
        arr_fetch_progress = new ArrayList<String>();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");
    }

    /**
     * Without a connection only a toast is shown and no "Suggested" broadcast is sent.
     */
    public void fecth_follower() {
        ConnectionDetector cd = new ConnectionDetector(context);
        if (cd.isConnectingToInternet()) {
            check_me_in_following();
        } else {
            Toast.makeText(context, "No internet connection", 1000).show();
        }
    }

    public void check_me_in_following() {

        all__followers_ids = new ArrayList<String>();

        query = ParseUser.getQuery();
        ArrayList<String> str = new ArrayList<String>();
        str.add(Passo_Userid);
        // Matches users whose FollowerList array holds the current UserId, excluding usernames
        // already shown.
        query.whereContainedIn("FollowerList", str);
        query.orderByDescending("updatedAt");
        query.whereNotContainedIn("username", previous_list);
        query.setLimit(limit_to_check);
        query.setSkip(skip_to_check);
        find_query();
    }

    public void find_query() {
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> parseUsers, ParseException e) {
                if (e == null) {

                    all_users_list.addAll(parseUsers);

                    // A full page may have more behind it: with 2500 matches, pages of 1000, 1000
                    // and 500 come from skips 0, 1000 and 2000, and the short page stops the loop.
                    // A total that is an exact multiple of 1000 costs one extra, empty request.
                    if (parseUsers.size() == limit_to_check) {
                        skip_to_check = skip_to_check + limit_to_check;
                        query.setLimit(limit_to_check);
                        query.setSkip(skip_to_check);
                        find_query();
                    } else {
                        if (all_users_list != null && all_users_list.size() > 0) {

                            // Only usernames are kept; the full profiles are fetched again by the
                            // second query.
                            for (ParseUser object : all_users_list) {

                                all__followers_ids.add(object.getString("username"));
                            }

                            find_all_users_data(all__followers_ids);

                        } else {
                            onfinish();
                            Log.e("total size ", " null or 0");
                        }
                    }
                } else {
                    Log.e("error ", "" + e);
                    onfinish();
                }
            }
        });
    }

    public void find_all_users_data(ArrayList<String> list_of_follower) {

        // An empty username list broadcasts at once without querying.
        if (list_of_follower.size() > 0) {
            friends_query = ParseUser.getQuery();
            friends_query.whereContainedIn("username", list_of_follower);
            friends_query.setLimit(limit);
            friends_query.setSkip(skip);
            friends_query.orderByAscending("Name");
            get_data_in_bg(list_of_follower);
        } else
            onfinish();
    }

    public void get_data_in_bg(final ArrayList<String> list_of_follower) {
        friends_query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> parseObjects, ParseException e) {
                if (e == null) {
                    if (parseObjects != null && parseObjects.size() > 0) {

                        all_user_of_list.addAll(parseObjects);

                        // Pages are gathered until as many profiles as usernames have arrived, and
                        // only then are the result lists filled.
                        if (all_user_of_list.size() == list_of_follower.size()) {
                            for (ParseUser object : all_user_of_list) {

                                arr_fetch_userid.add(object.getString("username"));
                                arr_fetch_username.add(object.getString("Name"));
                                // A follower without a ProfilePicture gets "nopic.png" (shown as the default icon).
                                arr_fetch_userpohoto.add(object.getParseFile("ProfilePicture") != null ? object.getParseFile("ProfilePicture").getUrl() : "nopic.png");
                                arr_fetch_progress.add("");

                                // Null or empty Location and Job become "" so the lists stay
                                // aligned.
                                if (object.getString("Location") != null && !object.getString("Location").equalsIgnoreCase(""))
                                    arr_fetch_userlocation.add(object.getString("Location"));
                                else
                                    arr_fetch_userlocation.add("");

                                if (object.getString("Job") != null && !object.getString("Job").equalsIgnoreCase(""))
                                    arr_fetch_userprofession.add(object.getString("Job"));
                                else
                                    arr_fetch_userprofession.add("");
                            }

                            onfinish();
                        } else {
                            // The next window starts where the last ended and grows by 1000: with
                            // 1500 usernames, skip 0 and limit 1000 return 1000, then skip 1000
                            // and limit 2000 return the other 500 and the totals match.
                            skip = limit;
                            limit = limit + 1000;
                            friends_query.setLimit(limit);
                            friends_query.setSkip(skip);
                            get_data_in_bg(list_of_follower);
                        }
                    } else {
                        // An empty page ends the paging; since lists are filled only when totals
                        // match, the broadcast then carries nothing from this query.
                        Log.e("error 3", "" + e);
                        onfinish();
                    }
                } else {
                    Log.e("error 2", "" + e);
                    onfinish();
                }
            }
        });
    }


    /**
     * True when userid is a friend: Activity_Main.friend_list is used when it has entries,
     * otherwise any row from getUserdata counts as a match. Any exception gives false.
     */
    public boolean checkinfriendlist(String userid) {
        boolean check_f = false;
        try {
            if (Activity_Main.friend_list != null && Activity_Main.friend_list.size() > 0) {
                if (Activity_Main.friend_list.contains(userid))
                    check_f = true;
                else
                    check_f = false;
            } else {
                Database_Adapter db = new Database_Adapter(context);
                db.open();
                Cursor c = db.getUserdata(userid);
                if (c != null && !c.isClosed()) {
                    try {
                        if (c.getCount() != 0) {
                            c.close();
                            db.close();
                            check_f = true;
                        } else {
                            c.close();
                            db.close();
                            check_f = false;
                        }
                    } catch (Exception e) {
                        c.close();
                        db.close();
                        check_f = false;
                    }
                } else {
                    c.close();
                    db.close();
                    check_f = false;
                }
            }
        } catch (Exception e) {

        }
        return check_f;
    }

    /**
     * Same broadcast as the contact suggestions: action "Suggested" with the six lists under their
     * own names.
     */
    public void onfinish() {
        Intent intent = new Intent("Suggested");
        intent.putStringArrayListExtra("arr_fetch_userid", arr_fetch_userid);
        intent.putStringArrayListExtra("arr_fetch_username", arr_fetch_username);
        intent.putStringArrayListExtra("arr_fetch_userlocation", arr_fetch_userlocation);
        intent.putStringArrayListExtra("arr_fetch_userpohoto", arr_fetch_userpohoto);
        intent.putStringArrayListExtra("arr_fetch_userprofession", arr_fetch_userprofession);
        intent.putStringArrayListExtra("arr_fetch_progress", arr_fetch_progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
