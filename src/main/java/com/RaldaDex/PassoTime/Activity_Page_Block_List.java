/*
 * Loads the users named in the launching intent's "Followers" extra from Parse and lets the viewer
 * block or unblock each of them for the page given by the "ID" extra. When online, onCreate hands
 * off to find_all_users_data. That method starts a username query, get_data_in_bg pages through
 * it, and the results fill six parallel lists for Block_Page_Adapter. Each keystroke in the search
 * box filters those lists into new copies. Row taps update block_users, the static page_blocklist
 * and txtblocklist of Activity_View_Page_Details, and the Block_List array of every matching
 * Passotime_Pages object.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_page_block_list)
public class Activity_Page_Block_List extends Activity {

    SharedPreferences preferences;
    /**
     * ID comes from the "ID" intent extra and selects the Passotime_Pages objects that
     * add_to_block_list and remove_from_blocklist edit.
     */
    String Passo_Name, ID;
    /**
     * Id of the signed-in user, read from default preferences; the adapter hides both action
     * buttons on that user's own row.
     */
    String Passo_Userid;
    ConnectionDetector cd;


    @ViewById
    LinearLayout progress_layout;
    @ViewById
    TextView txtinternet;
    @ViewById
    ListView listView1;
    @ViewById
    EditText editText1;
    /**
     * Six parallel lists kept in the same index order and replaced by find_all_users_data;
     * block_users starts as the "BlockList" extra and is edited in place by row taps.
     */
    ArrayList<String> friend_user_id = new ArrayList<>(), friend_name = new ArrayList<>(), friend_location = new ArrayList<>(), friend_profession = new ArrayList<>(), friend_photo = new ArrayList<>(), friend_friends = new ArrayList<>(), block_users;
    /**
     * Filtered copies of the friend_ lists, rebuilt for each non-empty search text in the same
     * index order.
     */
    ArrayList<String> search_friend_user_id, search_friend_name, search_friend_location, search_friend_profession, search_friend_photo, search_friend_friends;
    boolean isInternetPresent = false;
    ArrayList<String> following_users;
    /**
     * Page size and offset for the follower query: with 2500 existing usernames, pages start at
     * skip 0, 1000 and 2000, and the third page of 500 ends paging.
     */
    int limit = 1000;
    int skip = 0;
    /**
     * Collects the users from every page; the rows are built from it only after the last page has
     * arrived.
     */
    List<ParseUser> all_user_of_list = new ArrayList<ParseUser>();
    ParseQuery<ParseUser> friends_query;
    Block_Page_Adapter adapter;
    /**
     * Static, so the value outlives this activity instance; true while search results are shown
     * and false once the text is cleared.
     */
    public static boolean search = false;
    @AfterViews
    public void onCreate() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");
        Bundle info = getIntent().getExtras();
        // Attached before the extras are checked, so the search box filters whatever the lists
        // hold at the time of typing.
        text_watcher();

        if (info != null) {

            ID = info.getString("ID");
            // Both lists hold usernames: rows are keyed by each user's "username", and that key is
            // what block_users is checked against.
            following_users = info.getStringArrayList("Followers");
            block_users = info.getStringArrayList("BlockList");
            cd = new ConnectionDetector(getApplicationContext());
            // Connectivity is checked once; nothing here retries if the connection comes back
            // later.
            isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {

                progress_layout.setVisibility(View.VISIBLE);
                txtinternet.setVisibility(View.GONE);
                find_all_users_data();
            } else {
                txtinternet.setVisibility(View.VISIBLE);
                progress_layout.setVisibility(View.GONE);
            }

        } else {
            finish();
        }
    }
    /**
     * All filtering happens in onTextChanged, which reads editText1 directly instead of the
     * CharSequence argument; the other two callbacks are empty.
     */
    public void text_watcher(){

        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search_text= editText1.getText().toString();
                // An empty box restores the full list; any other text builds a filtered set.
                if(!(search_text.equalsIgnoreCase(""))){

                    // Fresh lists on every keystroke, so results never carry over between edits.
                    search_friend_user_id=new ArrayList<>();
                    search_friend_name=new ArrayList<>();
                    search_friend_friends=new ArrayList<>();
                    search_friend_photo=new ArrayList<>();
                    search_friend_location=new ArrayList<>();
                    search_friend_profession=new ArrayList<>();
                    search=true;
                    // This reads friend_name, which stays empty until find_all_users_data has
                    // listed the followers (no network, or typing before they arrive).
                    for (int i=0; i<friend_name.size(); i++) {

                        // A name matches when the query, ignoring case, starts the name or follows
                        // a space, dot or comma: for "Anna Smith", "sm" matches through " sm" but
                        // "mit" does not.
                        if (friend_name.get(i).toLowerCase().startsWith(search_text.toLowerCase()) || friend_name.get(i).toLowerCase().contains(" "+search_text.toLowerCase()) || friend_name.get(i).toLowerCase().contains("."+search_text.toLowerCase()) || friend_name.get(i).toLowerCase().contains(","+search_text.toLowerCase()))  {
                            search_friend_user_id.add(friend_user_id.get(i));
                            search_friend_name.add(friend_name.get(i));
                            search_friend_friends.add(friend_friends.get(i));
                            search_friend_photo.add(friend_photo.get(i));
                            search_friend_location.add(friend_location.get(i));
                            search_friend_profession.add(friend_profession.get(i));
                        }
                    }

                    // A new adapter is built over the filtered lists; txtinternet is hidden and
                    // its text reset to the offline message.
                    if(search_friend_user_id.size()>0){
                        adapter = new Block_Page_Adapter(getApplicationContext(), search_friend_user_id, search_friend_name, search_friend_location, search_friend_profession, search_friend_photo);
                        listView1.setAdapter(adapter);
                        listView1.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                        txtinternet.setVisibility(View.GONE);
                        txtinternet.setText("No internet connection!");
                    }
                    else{
                        // With no match, the adapter is removed to empty the list, and txtinternet
                        // is reused to show the message.
                        txtinternet.setVisibility(View.VISIBLE);
                        txtinternet.setText("No match found!");
                        listView1.setAdapter(null);

                    }

                }
                else{
                    // Returns to the full lists; if they are still empty, the list simply shows no
                    // rows.
                    search=false;
                    adapter= new Block_Page_Adapter(getApplicationContext(), friend_user_id,friend_name, friend_location, friend_profession, friend_photo);
                    listView1.setAdapter(adapter);
                    listView1.setVisibility(View.VISIBLE);
                    progress_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Replaces the six lists with empty ones and, when there are usernames to look up, configures
     * the first page of the query and starts it.
     */
    public void find_all_users_data() {

        friend_user_id=new ArrayList<>();
        friend_name=new ArrayList<>();
        friend_friends=new ArrayList<>();
        friend_photo=new ArrayList<>();
        friend_location=new ArrayList<>();
        friend_profession=new ArrayList<>();

        if(following_users.size()>0){

            friends_query = ParseUser.getQuery();
            // Matches users whose username is any entry of following_users; a repeated username
            // matches one user only, so the count check in get_data_in_bg can stay unmet until a
            // short page ends paging.
            friends_query.whereContainedIn("username", following_users);
            friends_query.setLimit(limit);
            friends_query.setSkip(skip);
            get_data_in_bg();
        }

    }
    /**
     * Runs friends_query with its current limit and skip, and calls itself again from the callback
     * for each further page, so pages are fetched strictly one after another. View work is posted
     * through runOnUiThread, which runs it at once when already on that thread.
     */
    public void get_data_in_bg(){

        friends_query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> users, ParseException e) {
                if(e==null){
                    if (users != null && users.size()>0) {
                        all_user_of_list.addAll(users);
                        // Pagination ends once the accumulated count equals the number of
                        // requested usernames, or once a page comes back shorter than the limit
                        // because some usernames match no user.
                        if (all_user_of_list.size() == following_users.size() || users.size() < limit) {
                            // The rows are built only once, when the last page has arrived.
                            // Each of the six parallel lists gets exactly one entry per user, so
                            // index i refers to the same person in all of them.
                            for(ParseUser user_of: all_user_of_list){
                                // Rows are keyed by username, the same value searched in
                                // following_users and compared with block_users and Passo_Userid.
                                friend_user_id.add(user_of.getString("username"));
                                friend_name.add(user_of.getString("Name"));
                                // A user without a ProfilePicture file gets a null entry, which
                                // Picasso shows as the placeholder.
                                friend_photo.add(user_of.getParseFile("ProfilePicture") != null ? user_of.getParseFile("ProfilePicture").getUrl() : null);
                                // friend_friends gets a fixed "No" per user, keeping it the same
                                // length as the other lists that the search copies by index.
                                friend_friends.add("No");
                                // A missing or blank Location or Job becomes an empty string, so
                                // the adapter always has a string to set as text.
                                if(user_of.getString("Location")!=null && !(user_of.getString("Location").equalsIgnoreCase(""))){
                                    friend_location.add(user_of.getString("Location"));
                                }
                                else{
                                    friend_location.add("");
                                }
                                if(user_of.getString("Job")!=null && !(user_of.getString("Job").equalsIgnoreCase(""))){
                                    friend_profession.add(user_of.getString("Job"));
                                }
                                else{
                                    friend_profession.add("");
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setting_expandable_adapter();
                                }
                            });
                            return;
                        } else {
                            // The next page starts after the rows already fetched.
                            skip = skip+limit;
                            friends_query.setLimit(limit);
                            friends_query.setSkip(skip);
                            // Each further page is requested from inside the previous page's
                            // callback.
                            get_data_in_bg();
                        }

                    }
                    else{
                        // Reached with e null, so the log reads "null"; no rows are built and the
                        // progress layout stays visible.
                        Log.e("error 3", ""+e);
                        showtoast("try after sometimes!");
                    }
                }
                else{
                    // A failed request shows a toast and leaves the progress layout up; loading is
                    // not retried.
                    Log.e("error 2", ""+e);
                    showtoast("try after sometimes!");

                }
            }
        });

    }
    /**
     * Shows the full lists once loading ends; search adapters use separate lists, so these stay
     * complete.
     */
    public void setting_expandable_adapter() {
        adapter = new Block_Page_Adapter(getApplicationContext(), friend_user_id, friend_name, friend_location, friend_profession, friend_photo);
        listView1.setAdapter(adapter);
        listView1.setVisibility(View.VISIBLE);
        progress_layout.setVisibility(View.GONE);
    }
    /**
     * Posts the toast to the UI thread so it can be called from Parse callbacks and background
     * work alike.
     */
    public void showtoast(final String text) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Called after the row has already been updated locally, so the screen does not wait for the
     * server. The AsyncTask's background step only starts the asynchronous Parse query and returns
     * null; the page objects are edited in its callback.
     */
    public void add_to_block_list(final String userid){

        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                // This finds every page object whose ID equals this screen's ID and appends the
                // user to Block_List on each one; a blocked user gets no page notifications.
                ParseQuery<ParseObject> page_query=ParseQuery.getQuery("Passotime_Pages");
                page_query.whereEqualTo("ID", ID);
                page_query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> list, ParseException e) {
                        if(e==null){
                            if(list!=null) {
                                for (ParseObject obg : list) {
                                    // The id is appended only when the existing Block_List lacks
                                    // it, and the user is then also removed from Notification
                                    // before a background save.
                                    if(obg.getList("Block_List")!=null && !obg.getList("Block_List").contains(userid)) {
                                        obg.add("Block_List", userid);
                                        obg.removeAll("Notification", Arrays.asList(userid));
                                        obg.saveInBackground();
                                    }
                                    else if(obg.getList("Block_List")==null){
                                        obg.add("Block_List", userid);
                                        obg.removeAll("Notification", Arrays.asList(userid));
                                        obg.saveInBackground();
                                    }
                                }
                            }
                            else{
                                // A null list shows a retry toast; an empty list changes nothing
                                // and shows nothing.
                                showtoast("try after sometime!");
                            }
                        }
                        else{
                            showtoast("try after sometime!");
                        }
                    }
                });
                return null;
            }
        }.execute();
    }
    /**
     * Counterpart of add_to_block_list: on every page with this ID it removes the id from both
     * Block_List and Notification without checking first, then saves in the background.
     */
    public void remove_from_blocklist(final String userid){

        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                ParseQuery<ParseObject> page_query=ParseQuery.getQuery("Passotime_Pages");
                page_query.whereEqualTo("ID", ID);
                page_query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> list, ParseException e) {
                        if(e==null){
                            if(list!=null) {
                                for (ParseObject obg : list) {
                                    // Wrapped in a one-element list, since removeAll takes a
                                    // collection of values.
                                    ArrayList<String> remove_user=new ArrayList<String>();
                                    remove_user.add(userid);
                                    obg.removeAll("Block_List", remove_user);
                                    obg.removeAll("Notification", remove_user);
                                    obg.saveInBackground();
                                }

                            }
                            else{
                                showtoast("try after sometime!");
                            }
                        }
                        else{
                            showtoast("try after sometime!");

                        }
                    }
                });
                return null;
            }
        }.execute();
    }
    /**
     * Binds one row per index of the lists it is given; ArrayAdapter's count comes from the name
     * list passed to super, so the other four lists must be at least as long.
     */
    public class Block_Page_Adapter extends ArrayAdapter<String> {

        Context context;
        ArrayList<String> name, location, profession, photo, id;

        LayoutInflater mLayoutInfalter;

        public Block_Page_Adapter(Context context, ArrayList<String> id, ArrayList<String> name, ArrayList<String> location, ArrayList<String> profession, ArrayList<String> photo) {
            super(context, R.layout.blocklist_child, name);
            this.context = context;
            this.name = name;
            this.location = location;
            this.profession = profession;
            this.photo = photo;
            this.id = id;
            // Rows are inflated from the given context's inflater, without a parent.
            mLayoutInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }



        /* view holder class */
        public class ViewHolder {

            /**
             * _follow adds the row's user to the block list and _skip removes them, as the click
             * handlers in getView show.
             */
            LinearLayout _follow;
            LinearLayout _skip;

            CircleImageView _photo;
            TextView _name;
            TextView _location;
            TextView _profession;

        }

        /**
         * One holder field shared by all rows and reassigned at the start of each getView call.
         */
        ViewHolder holder;


        @Override

        public View getView(final int position, View convertView, ViewGroup parent) {


            holder=new ViewHolder();
            // A new row inflates the layout and caches its views in the tag; a recycled row reuses
            // the cached holder, so every view below is set again for each position.
            if(convertView ==null)
            {
                convertView = mLayoutInfalter.inflate(R.layout.blocklist_child, null);
                holder._name = (TextView) convertView.findViewById(R.id.textView1);
                holder._profession = (TextView) convertView.findViewById(R.id.textView2);
                holder._location = (TextView) convertView.findViewById(R.id.textView3);
                holder._photo= (CircleImageView) convertView.findViewById(R.id.imgprofilepic);
                holder._follow = (LinearLayout) convertView.findViewById(R.id.follow);
                holder._skip = (LinearLayout) convertView.findViewById(R.id.skip);

                convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }
            // The name is trimmed before display; location and profession are already non-null
            // strings.
            holder._name.setText(name.get(position).trim());
            holder._location.setText(location.get(position));
            holder._profession.setText(profession.get(position));
            // Picasso loads against the application context and replaces any earlier request on a
            // recycled image view.
            Picasso.with(getApplicationContext()).load(photo.get(position)).placeholder(R.drawable.ic_user).into(holder._photo);

            // The signed-in user's own row shows neither button; any other row shows exactly one:
            // unblock when its id is in block_users, block when it is not.
            if(id.get(position).equalsIgnoreCase(Passo_Userid)){
                holder._skip.setVisibility(View.GONE);
                holder._follow.setVisibility(View.GONE);
            }
            else{
                if(block_users.contains(id.get(position))){
                    holder._skip.setVisibility(View.VISIBLE);
                    holder._follow.setVisibility(View.GONE);
                }
                else{
                    holder._skip.setVisibility(View.GONE);
                    holder._follow.setVisibility(View.VISIBLE);
                }
            }
            // The listeners are set on every bind so they capture this position; the contains
            // check turns a repeat tap after the state has changed into a no-op.
            holder._skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(block_users.contains(id.get(position))) {
                        try{
                            // The id is also removed from the detail screen's static list, and its
                            // counter is updated. Any exception there is swallowed, such as an id
                            // missing from that list, where indexOf gives -1 and remove throws.
                            Activity_View_Page_Details.page_blocklist.remove(Activity_View_Page_Details.page_blocklist.indexOf(id.get(position)));
                            Activity_View_Page_Details.txtblocklist.setText(""+Activity_View_Page_Details.page_blocklist.size());

                        }
                        catch (Exception e){

                        }
                        // Local state changes first, so the row redraws with the block button
                        // before the server call starts.
                        block_users.remove(block_users.indexOf(id.get(position)));
                        notifyDataSetChanged();
                        remove_from_blocklist(id.get(position));
                    }
                }
            });
            holder._follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!block_users.contains(id.get(position))){
                        block_users.add(id.get(position));

                        // add on view page activity
                        try{
                            // Mirrors the unblock handler: adds the id to the detail screen's
                            // static list and shows its new size, ignoring any exception.
                            Activity_View_Page_Details.page_blocklist.add(id.get(position));
                            Activity_View_Page_Details.txtblocklist.setText(""+Activity_View_Page_Details.page_blocklist.size());
                        }
                        catch (Exception e){

                        }

                        notifyDataSetChanged();
                        add_to_block_list(id.get(position));
                    }
                }
            });

            return convertView;

        }



    }

}
