/*
 * Lets the user look up other users or pages on a Parse backend by name, location, profession,
 * location plus profession, or page name. On start a Search_Option dialog sets the static mode
 * string what_to_search, and get_my_friends_name then sets the search field's hint, suggestions
 * and text watcher for that mode. A search calls searchforaperson, which builds a ParseQuery and
 * runs it in the background through find_query_parse or find_pages. The results fill six parallel
 * lists that share one index per row and are copied into arrays. setdata then filters those arrays
 * by the typed text and shows the rows through ListSearch_Adapter. The static fields are read and
 * written by the inner dialogs as well as by the activity, so the order in which dialogs open and
 * close decides the mode and filters used.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.ListsAdapters.Autocomplete_adapter;
import com.RaldaDex.PassoTime.ListsAdapters.ListSearch_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.DataBaseHelper;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search) public class Activity_Search extends Activity {

    /**
     * Connectivity is checked once in calledafterview; the banner in txtinternet does not update
     * later.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    /**
     * These are the same list objects handed to the adapter, so clearing them and calling
     * notifyDataSetChanged empties the shown list without building a new adapter; they stay null
     * until setdata first finds a match.
     */
    public static ArrayList<String> arr_location1, arr_profession1, arr_useridarray1, arr_usernamearray1, arr_userphotoarray1,
            arr_myfriendlist1;
    /**
     * Replaced with a new adapter each time setdata finds at least one matching row.
     */
    public static ListSearch_Adapter adapter;

    @ViewById TextView txtnouser;
    @ViewById ListView searchlist;
    @ViewById LinearLayout searchlayout;
    @ViewById ProgressBar progressBar1;

    /**
     * The unsuffixed arrays hold the full result of the last backend query and the arrays ending
     * in 1 hold the subset that passed setdata's filter; within each group, index i of every array
     * describes the same row.
     */
    String[] useridarray, usernamearray, userphotoarray, myfriendlist, location, profession, useridarray1, usernamearray1,
            userphotoarray1, myfriendlist1, location1, profession1,loc_sear;

    /**
     * Working lists that setdata fills and then turns into the arrays ending in 1.
     */
    ArrayList<String> useridlist1, usernamelist1, userphotolist1, myflist1, locationlist1, professionlist1;

    /**
     * Working lists that the background callbacks fill and then turn into the unsuffixed arrays;
     * searchforaperson replaces them before each query, so results never carry over from an
     * earlier search.
     */
    ArrayList<String> useridlist, usernamelist, userphotolist, myflist, location_of_user, user_profession;

    /**
     * Passo_Userid is compared with each user's "username" field to leave out the current user and
     * to check their FollowerList.
     */
    String Passo_Name, Passo_Userid;

    public static Activity search_activity;

    /**
     * Built by searchforaperson in Page mode and run by find_pages.
     */
    ParseQuery<ParseObject> get_page_query;

    SharedPreferences preferences;

    Cursor crforfrineds;
    Database_Adapter db;

    /**
     * True while the combined location-and-profession flow is open; the location and profession
     * pickers reopen Custom_Alert_for_both only while it is set.
     */
    public static boolean select_more = false;
    /**
     * Holds "", "Name", "Location", "Profession", "both" or "Page"; every comparison ignores case,
     * and "" is handled like "Name" in most branches.
     */
    public static String what_to_search = "";
    /**
     * sea_location is written by Location_Dialog as city, state and country joined by commas;
     * sea_profession is one entry of professins.
     */
    public static String sea_location = "", sea_profession = "";

    /**
     * Sent as the "Change" extra of the broadcast in onBackPressed.
     */
    public static String change = "No";
    /**
     * User query built by searchforaperson and run by find_query_parse.
     */
    ParseQuery<ParseUser> query;

    @ViewById AutoCompleteTextView edtsearch;
    @ViewById TextView txtinternet;
    Autocomplete_adapter autoadapter;
    @ViewById ImageView imgsearch;

    /**
     * Location suggestions read from the local database, each made of three columns joined by
     * commas, for example "a,b,c".
     */
    ArrayList<String> all_sea = new ArrayList<String>();

    /**
     * Set when a Location or Profession suggestion is picked and its adapter removed; the next
     * text change clears it and calls get_my_friends_name so suggestions come back.
     */
    boolean check_new = false;

    String nametosearch = "";

    /**
     * Missing preferences come back as empty strings, so with no stored UserId the self check
     * compares against "".
     */
    public void my_dtails() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");
    }

    /**
     * The order matters: the static mode and filters are reset before the dialog check, so
     * Search_Option always opens on start. get_my_friends_name then runs with mode "", which gives
     * the name hint and adds a text watcher.
     */
    @AfterViews public void calledafterview() {

        search_activity = this;
        my_dtails();
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            txtinternet.setVisibility(View.GONE);
        } else {
            txtinternet.setVisibility(View.VISIBLE);
        }

        // Returning false lets the touch go on to normal focus and click handling after the error
        // mark is cleared.
        edtsearch.setOnTouchListener(new View.OnTouchListener() {

            @Override  public boolean onTouch(View v, MotionEvent event) {
                edtsearch.setError(null);

                return false;
            }
        });

        // In "both" mode a tap on the field reopens the combined dialog with empty fields instead
        // of letting the user type.
        edtsearch.setOnClickListener(new View.OnClickListener() {

            @Override  public void onClick(View v) {
                if (what_to_search.equalsIgnoreCase("both")) {
                    select_more = true;
                    Custom_Alert_for_both cdd = new Custom_Alert_for_both(Activity_Search.this, "", "");
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.show();

                }
            }
        });

        // Picking a suggestion acts by mode. Name and the default filter the already fetched rows.
        // Location and Profession send the picked text to the backend and remove the adapter so
        // the dropdown does not reopen over the results. Page also queries the backend, and "both"
        // only closes the dropdown.
        edtsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (what_to_search.equalsIgnoreCase("Name")) {
                    txtnouser.setVisibility(View.GONE);
                    settingsearchadapter();
                } else if (what_to_search.equalsIgnoreCase("Location")) {
                    check_new = true;
                    edtsearch.setAdapter(null);

                    searchforaperson(edtsearch.getText().toString());
                } else if (what_to_search.equalsIgnoreCase("Profession")) {
                    check_new = true;
                    edtsearch.setAdapter(null);

                    searchforaperson(edtsearch.getText().toString());
                } else if (what_to_search.equalsIgnoreCase("both")) {
                    edtsearch.dismissDropDown();

                } else if (what_to_search.equalsIgnoreCase("Page")) {

                    edtsearch.dismissDropDown();

                    searchforaperson(edtsearch.getText().toString());

                } else {
                    edtsearch.dismissDropDown();

                    txtnouser.setVisibility(View.GONE);
                    settingsearchadapter();
                }

            }
        });

        // The static fields outlive this activity instance, so they are cleared here to keep a
        // previous visit's mode and filters from leaking in.
        what_to_search = "";

        sea_location = "";
        sea_profession = "";

        edtsearch.setTextColor(Color.parseColor("#000000"));

        if (what_to_search.equalsIgnoreCase("")) {
            Search_Option cdd = new Search_Option(this);
            cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cdd.show();
        }

        get_my_friends_name();
    }

    /**
     * Prepares the local database and fills the location suggestions. If createDataBase throws
     * IOException the trace is printed and openDataBase still runs.
     */
    private void initDB() {
        my_db = new DataBaseHelper(this);
        try {
            my_db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        my_db.openDataBase();
        populateCountries();
    }

    DataBaseHelper my_db;

    /**
     * Rebuilds all_sea from readAllsearch and attaches it as the field's suggestion source; a
     * threshold of 1 shows suggestions after the first typed character.
     */
    public void populateCountries() {
        all_sea.clear();
        Cursor cursor = my_db.readAllsearch();
        while (cursor.moveToNext()) {
            all_sea.add(cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2));
        }

        cursor.close();
        autoadapter = new Autocomplete_adapter(Activity_Search.this, R.layout.autocomplete_items, R.id.textView1, all_sea);
        edtsearch.setThreshold(1);
        edtsearch.setAdapter(autoadapter);
        txtnouser.setVisibility(View.GONE);
    }

    /**
     * Mode picker: each radio button maps to one value of what_to_search.
     */
    public class Search_Option extends Dialog implements android.view.View.OnClickListener {
        Button btnok, btncancle;
        RadioButton txtname, txtlocation, txtprofession, txtboth, txtpage;

        public Search_Option(Activity context) {
            super(context);
        }

        @Override  protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.search_option_dialog);
            // The radio ids do not follow the on-screen order: radio1 is Name, radio0 Location,
            // radio2 Profession, radio3 both and radio5 Page.
            txtname = (RadioButton) findViewById(R.id.radio1);
            txtlocation = (RadioButton) findViewById(R.id.radio0);
            txtprofession = (RadioButton) findViewById(R.id.radio2);
            txtboth = (RadioButton) findViewById(R.id.radio3);
            txtpage = (RadioButton) findViewById(R.id.radio5);
            txtpage.setVisibility(View.VISIBLE);
            btnok = (Button) findViewById(R.id.button1);
            btncancle = (Button) findViewById(R.id.button2);
            btnok.setOnClickListener(this);
            btncancle.setOnClickListener(this);
        }

        /**
         * OK with "both" checked accepts that mode only if sea_location and sea_profession are
         * both non-empty. Otherwise it opens Custom_Alert_for_both with select_more set. OK with
         * nothing checked falls back to "Name". Cancel leaves the mode as it was.
         */
        @Override  public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button1:
                if (txtname.isChecked()) {
                    what_to_search = "Name";
                    dismiss();
                } else if (txtlocation.isChecked()) {
                    what_to_search = "Location";
                    dismiss();
                } else if (txtprofession.isChecked()) {
                    what_to_search = "Profession";
                    dismiss();
                } else if (txtboth.isChecked()) {
                    // On the first open both statics are "", so this branch goes to the combined
                    // dialog.
                    if (!sea_location.equalsIgnoreCase("") && !sea_profession.equalsIgnoreCase("")) {
                        what_to_search = "both";
                        dismiss();
                    } else {
                        select_more = true;
                        Custom_Alert_for_both cdd = new Custom_Alert_for_both(Activity_Search.this, "", "");
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdd.show();
                    }
                } else if (txtpage.isChecked()) {
                    what_to_search = "Page";
                    dismiss();
                } else {
                    what_to_search = "Name";
                }

                break;

            case R.id.button2:
                dismiss();
                break;

            default:
                break;
            }

            // Runs after every button, cancel included, so the search field is always set up again
            // for whatever mode is now active.
            get_my_friends_name();
            dismiss();
        }
    }

    /**
     * Blank or all-space input sends no query; otherwise the untrimmed text is passed on.
     */
    @Click(R.id.imgsearch) public void searchfor() {
        txtnouser.setVisibility(View.GONE);

        if (!edtsearch.getText().toString().trim().equalsIgnoreCase("")) {
            searchforaperson(edtsearch.getText().toString());
        }

    }

    /**
     * Runs after a backend query returns rows. It makes a suggestion adapter over the fetched
     * names, fills the result list through settingsearchadapter, hides the spinner, then filters
     * by the current text and opens the dropdown.
     */
    public void settingsearchadapterpre() {
        autoadapter = new Autocomplete_adapter(Activity_Search.this, R.layout.autocomplete_items, R.id.textView1,
                new ArrayList<String>(Arrays.asList(usernamearray)));
        edtsearch.setThreshold(1);
        txtnouser.setVisibility(View.GONE);

        settingsearchadapter();
        edtsearch.setTextColor(Color.parseColor("#000000"));

        progressBar1.setVisibility(View.GONE);

        // Any exception while filtering or opening the dropdown is swallowed, so the result list
        // built above is kept.
        try {
            autoadapter.getFilter().filter(edtsearch.getText().toString());
            autoadapter.notifyDataSetChanged();
            edtsearch.showDropDown();
        } catch (Exception e) {
        }

    }

    /**
     * The first character of searname is read, so the argument must be non-empty; searchfor passes
     * only non-blank text and a picked suggestion is never empty. Page mode asks the
     * "Passotime_Pages" class for names containing just that first character, so "Tech" becomes
     * "T". User modes use the whole text: Name uses contains, Location and Job use starts-with,
     * and "both" uses the two static filters.
     */
    public void searchforaperson(String searname) {

        useridlist = new ArrayList<String>();
        usernamelist = new ArrayList<String>();
        userphotolist = new ArrayList<String>();
        myflist = new ArrayList<String>();

        location_of_user = new ArrayList<String>();
        user_profession = new ArrayList<String>();

        if (what_to_search.equalsIgnoreCase("Page")) {
            progressBar1.setVisibility(View.VISIBLE);
            String searnamea = "" + searname.charAt(0);
            get_page_query = ParseQuery.getQuery(("Passotime_Pages"));
            get_page_query.whereContains("Name", searnamea);
            find_pages(searnamea);
        } else {

            progressBar1.setVisibility(View.VISIBLE);

            String searnamea = "" + searname.charAt(0);

            query = ParseUser.getQuery();

            if (what_to_search.equalsIgnoreCase("Name")) {

                query.whereContains("Name", searname);
            } else if (what_to_search.equalsIgnoreCase("Location")) {
                query.whereStartsWith("Location", searname);
            } else if (what_to_search.equalsIgnoreCase("Profession")) {
                query.whereStartsWith("Job", searname);
            } else if (what_to_search.equalsIgnoreCase("both")) {
                query.whereStartsWith("Job", sea_profession);
                query.whereStartsWith("Location", sea_location);

            } else {
                query.whereContains("Name", searname);
            }
            find_query_parse(searnamea);

            first_time_check = true;
        }
    }

    /**
     * Runs the page query in the background. Each page is mapped into the shared row layout:
     * Description goes to the location slot, Relatedto to the profession slot and the marker
     * "Page" to the friend slot, so the same list adapter can show pages and users.
     */
    public void find_pages(String ttext) {

        get_page_query.findInBackground(new FindCallback<ParseObject>() {

            @Override public void done(final List<ParseObject> pages_list, ParseException e) {
                if (e == null) {
                    if (pages_list != null && pages_list.size() > 0) {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                txtnouser.setVisibility(View.GONE);
                            }
                        });

                        // Rows are appended in server order, so index i of all six lists refers to
                        // the same page.
                        for (ParseObject page_object : pages_list) {

                            location_of_user.add(page_object.getString("Description"));
                            user_profession.add(page_object.getString("Relatedto"));
                            usernamelist.add(page_object.getString("Name"));
                            useridlist.add(page_object.getString("ID"));
                            // A page without a Logo file gets an empty photo entry.
                            if (page_object.getParseFile("Logo") != null) {
                                userphotolist.add(page_object.getParseFile("Logo").getUrl().toString());
                            } else {
                                userphotolist.add("");
                            }
                            myflist.add("Page");
                        }

                        // Converts the lists to arrays of equal length for setdata, which indexes
                        // them in parallel.
                        if (useridlist != null) {
                            location = location_of_user.toArray(new String[location_of_user.size()]);
                            profession = user_profession.toArray(new String[user_profession.size()]);
                            usernamearray = usernamelist.toArray(new String[usernamelist.size()]);
                            useridarray = useridlist.toArray(new String[useridlist.size()]);
                            userphotoarray = userphotolist.toArray(new String[userphotolist.size()]);
                            myfriendlist = myflist.toArray(new String[myflist.size()]);
                            settingsearchadapterpre();
                        } else {
                            txtnouser.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.GONE);
                        }
                    } else {
                        // No pages matched: the old rows are removed and "No such page" is shown.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                searchlist.setAdapter(null);
                                txtnouser.setVisibility(View.VISIBLE);
                                txtnouser.setText("No such page");
                                progressBar1.setVisibility(View.GONE);
                            }
                        });
                    }

                } else {
                    // A query error shows a toast and closes the whole activity.
                    showtoast("try after sometime!");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            finish();
                        }
                    });
                }

            }

        });

    }

    /**
     * The callback skips the current user and any username already added. Each kept row gets "Yes"
     * in myflist only when the user's FollowerList holds Passo_Userid; a missing list gives "No".
     * For example, FollowerList ["u1","u7"] with Passo_Userid "u7" gives "Yes". Missing photo,
     * Location or Job becomes "", so every list grows by one per row and the indexes stay aligned.
     */
    public void find_query_parse(String searname) {
        query.findInBackground(new FindCallback<ParseUser>() {

            @Override public void done(List<ParseUser> currentdatalist, ParseException e) {
                if (e == null) {
                    if (currentdatalist != null && currentdatalist.size() > 0) {
                        for (ParseObject cuser : currentdatalist) {

                            // Rows whose "username" equals the stored UserId, ignoring case, are
                            // left out.
                            if (!cuser.getString("username").equalsIgnoreCase(Passo_Userid)) {

                                // A user with no FollowerList cannot have the current user as a
                                // follower, so the row is marked "No" here.
                                if (cuser.getList("FollowerList") == null) {
                                    if (!useridlist.contains(cuser.getString("username"))) {
                                        myflist.add("No");
                                        useridlist.add(cuser.getString("username"));
                                        usernamelist.add(cuser.getString("Name"));
                                        if (cuser.getParseFile("ProfilePicture") != null) {
                                            userphotolist.add(cuser.getParseFile("ProfilePicture").getUrl());
                                        } else {
                                            userphotolist.add("");
                                        }

                                        if (cuser.getString("Location") != null) {
                                            location_of_user.add(cuser.getString("Location"));
                                        } else {
                                            location_of_user.add("");
                                        }

                                        if (cuser.getString("Job") != null) {
                                            user_profession.add(cuser.getString("Job"));
                                        } else {
                                            user_profession.add("");
                                        }
                                    }
                                } else {
                                    // Follower match: the row is marked "Yes".
                                    if (cuser.getList("FollowerList").contains(Passo_Userid)) {

                                        if (!useridlist.contains(cuser.getString("username"))) {
                                            myflist.add("Yes");
                                            useridlist.add(cuser.getString("username"));
                                            usernamelist.add(cuser.getString("Name"));
                                            if (cuser.getParseFile("ProfilePicture") != null) {
                                                userphotolist.add(cuser.getParseFile("ProfilePicture").getUrl());
                                            } else {
                                                userphotolist.add("");
                                            }
                                            if (cuser.getString("Location") != null) {
                                                location_of_user.add(cuser.getString("Location"));
                                            } else {
                                                location_of_user.add("");
                                            }

                                            if (cuser.getString("Job") != null) {
                                                user_profession.add(cuser.getString("Job"));
                                            } else {
                                                user_profession.add("");
                                            }

                                        }
                                    } else {
                                        // A FollowerList without the current user: the row is
                                        // marked "No".
                                        if (!useridlist.contains(cuser.getString("username"))) {
                                            myflist.add("No");
                                            useridlist.add(cuser.getString("username"));
                                            usernamelist.add(cuser.getString("Name"));
                                            if (cuser.getParseFile("ProfilePicture") != null) {
                                                userphotolist.add(cuser.getParseFile("ProfilePicture").getUrl());
                                            } else {
                                                userphotolist.add("");
                                            }
                                            if (cuser.getString("Location") != null) {
                                                location_of_user.add(cuser.getString("Location"));
                                            } else {
                                                location_of_user.add("");
                                            }
                                            if (cuser.getString("Job") != null) {
                                                user_profession.add(cuser.getString("Job"));
                                            } else {
                                                user_profession.add("");
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        // Same conversion as for pages, after which the local filter and list are
                        // rebuilt.
                        if (useridlist != null) {
                            location = location_of_user.toArray(new String[location_of_user.size()]);
                            profession = user_profession.toArray(new String[user_profession.size()]);
                            usernamearray = usernamelist.toArray(new String[usernamelist.size()]);
                            useridarray = useridlist.toArray(new String[useridlist.size()]);
                            userphotoarray = userphotolist.toArray(new String[userphotolist.size()]);
                            myfriendlist = myflist.toArray(new String[myflist.size()]);
                            settingsearchadapterpre();
                        } else {
                            txtnouser.setVisibility(View.VISIBLE);
                            progressBar1.setVisibility(View.GONE);
                        }
                    } else {
                        // Empty result: the list is cleared and the no-result text is shown with
                        // whatever text it last had.
                        searchlist.setAdapter(null);
                        txtnouser.setVisibility(View.VISIBLE);
                        progressBar1.setVisibility(View.GONE);
                    }

                } else {
                    // Errors are logged, the progress bar is hidden and a toast is shown.
                    Log.e("Search error ", e.getMessage());
                    progressBar1.setVisibility(View.GONE);
                    showtoast("try after sometime!");
                }
            }
        });
    }

    /**
     * Profession names for the Profession-mode suggestions and for the picker in show_dialog_pro;
     * the picker reads this array by clicked position, so its order must match the list shown
     * there.
     */
    String[] professins = { "Accounting", "Admin & Clerical", "Automotive", "Banking", "Beautician", "Biotech", "Broadcast",
            "Business Development", "Construction", "Consultant", "Customer Service", "Design", "Distribution", "Education",
            "Engineering", "Entry Level", "Executive", "Facilities", "Finance", "Food Service", "Franchise", "General Business",
            "General Labor", "Government", "Grocery", "Health Care", "Hospitality", "Hotel", "Human Resources",
            "Information Technology", "Installation", "Insurance", "Inventory", "Journalism", "Journalism", "Legal",
            "Legal Admin", "Maintenance", "Management", "Manufacturing", "Marketing", "Media", "New Graduate", "Newspaper",
            "Nonprofit", "Nurse", "Pharmaceutical", "Planning", "Procurement", "Professional Services", "Purchasing",
            "Quality Analysis", "Quality Control", "Real Estate", "Repair", "Research", "Restaurant", "Retail", "Sales",
            "Science", "Shipping", "Skilled Labor", "Social Services", "Strategy", "Supply Chain", "Teaching",
            "Telecommunications", "Trades", "Training", "Transportation", "Warehouse" };

    /**
     * New filtered lists are made on every call. setdata runs only for non-blank text, or in
     * "both" mode, where rows are not matched against the text.
     */
    public void settingsearchadapter() {

        useridlist1 = new ArrayList<String>();
        usernamelist1 = new ArrayList<String>();
        userphotolist1 = new ArrayList<String>();
        myflist1 = new ArrayList<String>();

        locationlist1 = new ArrayList<String>();
        professionlist1 = new ArrayList<String>();

        if (!edtsearch.getText().toString().trim().equalsIgnoreCase("")) {
            setdata();
        } else {
            if (what_to_search.equalsIgnoreCase("both")) {
                setdata();

            }
        }

    }

    /**
     * Case-insensitive local filter over the fetched rows. A name matches when it starts with the
     * trimmed text or contains it right after a space, dot or comma, that is at the start of any
     * word: "john.smith" matches "smi" through ".smi", while "osmith" does not.
     */
    public void setdata() {

        // Name, Page and the default mode match on the name alone.
        if (what_to_search.equalsIgnoreCase("") || what_to_search.equalsIgnoreCase("Name") || what_to_search.equalsIgnoreCase("Page")) {

            if (usernamearray != null) {
                for (int i = 0; i < usernamearray.length; i++) {
                    if ((usernamearray[i].trim().toLowerCase().startsWith(edtsearch.getText().toString().trim().toLowerCase()))
                            || (usernamearray[i].toLowerCase().contains(" " + edtsearch.getText().toString().trim().toLowerCase()))
                            || (usernamearray[i].toLowerCase().contains("." + edtsearch.getText().toString().trim().toLowerCase()))
                            || (usernamearray[i].toLowerCase().contains("," + edtsearch.getText().toString().trim().toLowerCase()))) {
                        if (!useridlist1.contains(usernamearray[i])) {

                            useridlist1.add(useridarray[i]);
                            usernamelist1.add(usernamearray[i]);
                            userphotolist1.add(userphotoarray[i]);
                            myflist1.add(myfriendlist[i]);

                            locationlist1.add(location[i]);

                            professionlist1.add(profession[i]);

                        }
                    }
                }
            }

        } else if (what_to_search.equalsIgnoreCase("both")) {

            // "both" keeps every fetched row, since the backend query already applied both
            // filters.
            if (usernamearray != null) {
                for (int i = 0; i < usernamearray.length; i++) {
                    if (!useridlist1.contains(usernamearray[i])) {

                        useridlist1.add(useridarray[i]);
                        usernamelist1.add(usernamearray[i]);
                        userphotolist1.add(userphotoarray[i]);
                        myflist1.add(myfriendlist[i]);

                        locationlist1.add(location[i]);

                        professionlist1.add(profession[i]);
                    }
                }
            }
        } else {
            // Location and Profession modes try the name first and then the location with the same
            // word-start rule. Because "" is taken by the first branch, the final check always
            // passes here, so every fetched row ends up in the list and the rules only decide
            // which branch adds it.
            if (usernamearray != null) {
                for (int i = 0; i < usernamearray.length; i++) {
                    if ((usernamearray[i].trim().toLowerCase().startsWith(edtsearch.getText().toString().trim().toLowerCase()))
                            || (usernamearray[i].toLowerCase().contains(" " + edtsearch.getText().toString().trim().toLowerCase()))
                            || (usernamearray[i].toLowerCase().contains("." + edtsearch.getText().toString().trim().toLowerCase()))
                            || (usernamearray[i].toLowerCase().contains("," + edtsearch.getText().toString().trim().toLowerCase()))) {
                        if (!useridlist1.contains(usernamearray[i])) {

                            useridlist1.add(useridarray[i]);
                            usernamelist1.add(usernamearray[i]);
                            userphotolist1.add(userphotoarray[i]);
                            myflist1.add(myfriendlist[i]);

                            locationlist1.add(location[i]);

                            professionlist1.add(profession[i]);

                        }
                    } else if ((location[i].trim().toLowerCase()
                            .startsWith(edtsearch.getText().toString().trim().toLowerCase()))
                            || (location[i].toLowerCase().contains(" " + edtsearch.getText().toString().trim().toLowerCase()))
                            || (location[i].toLowerCase().contains("." + edtsearch.getText().toString().trim().toLowerCase()))
                            || (location[i].toLowerCase().contains("," + edtsearch.getText().toString().trim().toLowerCase()))) {

                        if (!useridlist1.contains(usernamearray[i])) {

                            useridlist1.add(useridarray[i]);
                            usernamelist1.add(usernamearray[i]);
                            userphotolist1.add(userphotoarray[i]);
                            myflist1.add(myfriendlist[i]);

                            locationlist1.add(location[i]);

                            professionlist1.add(profession[i]);

                        }
                    } else {

                        if (!what_to_search.equalsIgnoreCase("")) {
                            if (!useridlist1.contains(usernamearray[i])) {

                                useridlist1.add(useridarray[i]);
                                usernamelist1.add(usernamearray[i]);
                                userphotolist1.add(userphotoarray[i]);
                                myflist1.add(myfriendlist[i]);

                                locationlist1.add(location[i]);

                                professionlist1.add(profession[i]);
                            }
                        }
                    }

                }
            }

        }

        // If nothing matched, the earlier rows are taken off the list and the spinner is hidden.
        if (useridlist1.size() != 0) {

            // Arrays.asList gives a fixed-size list, so each array is copied into an ArrayList
            // that the text watcher can later clear.
            usernamearray1 = usernamelist1.toArray(new String[usernamelist1.size()]);
            location1 = locationlist1.toArray(new String[locationlist1.size()]);
            useridarray1 = useridlist1.toArray(new String[useridlist1.size()]);
            myfriendlist1 = myflist1.toArray(new String[myflist1.size()]);
            userphotoarray1 = userphotolist1.toArray(new String[userphotolist1.size()]);
            profession1 = professionlist1.toArray(new String[professionlist1.size()]);

            searchlist.setVisibility(View.VISIBLE);

            arr_useridarray1 = new ArrayList<String>(Arrays.asList(useridarray1));
            arr_usernamearray1 = new ArrayList<String>(Arrays.asList(usernamearray1));
            arr_userphotoarray1 = new ArrayList<String>(Arrays.asList(userphotoarray1));
            arr_myfriendlist1 = new ArrayList<String>(Arrays.asList(myfriendlist1));
            arr_profession1 = new ArrayList<String>(Arrays.asList(profession1));
            arr_location1 = new ArrayList<String>(Arrays.asList(location1));

            // The adapter gets the application context and the six static lists, which share row
            // indexes.
            adapter = new ListSearch_Adapter(getApplicationContext(), arr_useridarray1, arr_usernamearray1, arr_userphotoarray1,
                    arr_myfriendlist1, arr_location1, arr_profession1);
            searchlist.setAdapter(adapter);
            progressBar1.setVisibility(View.GONE);

        } else {
            searchlist.setAdapter(null);
            progressBar1.setVisibility(View.GONE);
        }

    }

    /**
     * Sends a broadcast addressed to Wall.UpdateListView with the "Change" extra before the
     * activity finishes.
     */
    @Override  public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), Wall.UpdateListView.class);
        i.putExtra("Change", change);
        i.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
        sendBroadcast(i);
        finish();
        super.onBackPressed();

    }

    public void showtoast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    Dialog listDialog;
    Language_List_Dialog lstlanguage_adapter;
    String[] temp_profession;

    ListView list1;

    AutoCompleteTextView at;

    ArrayList<String> occupation_list;

    /**
     * Builds a profession picker from R.layout.list with the count label and the typing field
     * hidden. Tapping a row stores that profession in sea_profession and, during the combined
     * flow, reopens Custom_Alert_for_both with the new value before closing the picker.
     */
    public void show_dialog_pro() {

        listDialog = new Dialog(this);
        listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list, null, false);

        listDialog.setContentView(v);

        listDialog.setCancelable(true);
        at = (AutoCompleteTextView) listDialog.findViewById(R.id.autoCompleteTextView1);
        occupation_list = new ArrayList<String>(Arrays.asList(professins));

        TextView txt_count = (TextView) listDialog.findViewById(R.id.textView1);
        list1 = (ListView) listDialog.findViewById(R.id.listview);

        txt_count.setVisibility(View.GONE);
        // A copy of professins with the same order, so a clicked position in list1 indexes
        // professins directly.
        temp_profession = new String[professins.length];

        for (int i = 0; i < professins.length; i++) {
            temp_profession[i] = professins[i];
        }

        lstlanguage_adapter = new Language_List_Dialog(getApplicationContext(), temp_profession);

        at.setVisibility(View.GONE);
        list1.setAdapter(lstlanguage_adapter);

        listDialog.show();
        // This local adapter hides the static adapter field; it feeds only the hidden field at.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, professins);
        at.setAdapter(adapter);

        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sea_profession = professins[position];
                if (select_more) {
                    Custom_Alert_for_both cdd = new Custom_Alert_for_both(Activity_Search.this, sea_location, sea_profession);
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.show();
                    listDialog.dismiss();
                } else {
                    listDialog.dismiss();
                }
            }
        });

    }

    /**
     * Combined location-and-profession dialog. The location and profession it shows and checks are
     * copies taken at construction, while sea_location and sea_profession hold the live values.
     * Each picker closes this dialog and builds a new one with the updated statics.
     */
    public class Custom_Alert_for_both extends Dialog implements android.view.View.OnClickListener {

        String location = "", profession = "";
        Activity act_context;
        public Button yes, no;
        TextView txtmsg;

        EditText edtlocation, edtprofession;

        public Custom_Alert_for_both(Activity context, String location, String profession) {
            super(context);
            act_context = context;
            this.location = location;
            this.profession = profession;

        }

        @Override  protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or Android rejects the
            // window feature.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.passotime_alert);

            edtlocation = (EditText) findViewById(R.id.editText1);
            edtprofession = (EditText) findViewById(R.id.editText2);
            edtlocation.setVisibility(View.VISIBLE);
            edtprofession.setVisibility(View.VISIBLE);
            txtmsg = (TextView) findViewById(R.id.textView1);
            txtmsg.setVisibility(View.GONE);
            yes = (Button) findViewById(R.id.button1);
            no = (Button) findViewById(R.id.button2);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
            edtlocation.setOnClickListener(this);
            edtprofession.setOnClickListener(this);

            edtlocation.setText(location);
            edtprofession.setText(profession);

        }

        /**
         * OK requires both values given at construction to be non-empty, then switches to "both",
         * sets up the field and runs the query; otherwise it reopens with the current statics.
         * Cancel clears both filters and returns to the mode picker. Tapping either field opens
         * its picker. Every path closes this instance.
         */
        @Override  public void onClick(View v) {
            switch (v.getId()) {
            case R.id.button1:
                // Cleared so the pickers do not reopen this dialog after the flow has ended.
                select_more = false;
                if (!location.equalsIgnoreCase("") && !profession.equalsIgnoreCase("")) {
                    what_to_search = "both";
                    get_my_friends_name();
                    // in "both" mode the query uses sea_location and sea_profession, the argument is only a placeholder
                    searchforaperson("Tester");
                } else {
                    Custom_Alert_for_both cdd = new Custom_Alert_for_both(Activity_Search.this, sea_location, sea_profession);
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    cdd.show();
                }

                dismiss();
                break;

            case R.id.button2:
                select_more = false;

                sea_location = "";
                sea_profession = "";

                Search_Option cdda = new Search_Option(Activity_Search.this);
                cdda.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdda.show();

                dismiss();
                break;

            case R.id.editText1:

                Location_Dialog cdde = new Location_Dialog(act_context);
                cdde.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdde.show();

                dismiss();
                break;

            case R.id.editText2:

                show_dialog_pro();

                dismiss();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Location picker with three linked spinners fed from the local database: a country choice
     * fills the states, a state choice fills the cities. OK stores city, state and country joined
     * by commas in sea_location, so city X, state Y and country Z give "X,Y,Z".
     */
    public class Location_Dialog extends Dialog {

        String txt_Country = "", txt_State = "", txt_City = "";

        String new_txt_Country = "", new_txt_State = "", new_txt_City = "";

        EditText edt_country, edt_state, edt_city;
        Spinner spn_country, spn_state, spn_city;
        Button btn_ok, btn_cancle;
        Activity context;
        /**
         * The dialog has its own database helper, separate from the activity's my_db.
         */
        DataBaseHelper my_db;
        ArrayList<String> countries = new ArrayList<String>();

        ArrayList<String> states = new ArrayList<String>();
        ArrayList<String> cities = new ArrayList<String>();

        public Location_Dialog(Activity context) {
            super(context);
            this.context = context;

        }

        private void initDB() {
            my_db = new DataBaseHelper(context);
            try {
                my_db.createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            my_db.openDataBase();
            populateCountries();

        }

        /**
         * Loads all countries into the country spinner; states and cities are filled later by the
         * selection listeners.
         */
        public void populateCountries() {
            countries.clear();
            Cursor cursor = my_db.readAllCountries();
            while (cursor.moveToNext()) {
                countries.add(cursor.getString(0));
            }

            cursor.close();
            addItemsOnSpinner_country(spn_country, countries);
        }

        /**
         * Replaces the state list with the states for the given country and gives the state
         * spinner a new adapter.
         */
        public void populateStates(String country) {
            states.clear();

            Cursor cursor = my_db.readStates(country);
            while (cursor.moveToNext()) {
                states.add(cursor.getString(0));
            }

            cursor.close();

            addItemsOnSpinner_country(spn_state, states);
        }

        /**
         * Called with the selected state name from the state spinner, whose cities replace the
         * city list.
         */
        public void populateCities(String city) {
            cities.clear();

            Cursor cursor = my_db.readCities(city);
            while (cursor.moveToNext()) {
                cities.add(cursor.getString(0));
            }

            cursor.close();

            addItemsOnSpinner_country(spn_city, cities);
        }

        @Override  protected void onCreate(Bundle savedInstanceState) {

            setContentView(R.layout.location_dialogs);
            super.onCreate(savedInstanceState);

            edt_country = (EditText) findViewById(R.id.editText_country);
            edt_city = (EditText) findViewById(R.id.editText_city);
            edt_state = (EditText) findViewById(R.id.editText_state);
            spn_country = (Spinner) findViewById(R.id.spinner_country);
            spn_state = (Spinner) findViewById(R.id.spinner_state);
            spn_city = (Spinner) findViewById(R.id.spinner_city);
            btn_ok = (Button) findViewById(R.id.button1);
            btn_cancle = (Button) findViewById(R.id.button2);

            // txt_Country, txt_State and txt_City are never assigned in this class, so the chosen
            // values start as "" until a spinner reports a selection.
            new_txt_Country = txt_Country;
            new_txt_State = txt_State;
            new_txt_City = txt_City;

            initDB();

            btn_cancle.setOnClickListener(new View.OnClickListener() {

                @Override  public void onClick(View v) {

                    if (select_more) {
                        Custom_Alert_for_both cdd = new Custom_Alert_for_both(Activity_Search.this, sea_location, sea_profession);
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdd.show();
                        dismiss();
                    } else {
                        dismiss();
                    }

                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override  public void onClick(View v) {

                    // The three parts are joined even when some are empty; with no selections the
                    // result is ",,".
                    sea_location = new_txt_City + "," + new_txt_State + "," + new_txt_Country;

                    if (select_more) {
                        Custom_Alert_for_both cdd = new Custom_Alert_for_both(Activity_Search.this, sea_location, sea_profession);
                        cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdd.show();
                        dismiss();
                    } else {
                        dismiss();
                    }

                }
            });

            // Each country choice reloads the state spinner, which can then report a new state and
            // reload the cities.
            spn_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    new_txt_Country = "" + spn_country.getSelectedItem();
                    populateStates(new_txt_Country);
                }

                @Override  public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The city choice is only recorded; nothing depends on it.
            spn_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    new_txt_City = "" + spn_city.getSelectedItem();

                }

                @Override  public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spn_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    new_txt_State = "" + spn_state.getSelectedItem();
                    populateCities(new_txt_State);

                }

                @Override  public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }

        /**
         * Shared by all three spinners; it wraps the given list in a new ArrayAdapter each time
         * the list is refilled.
         */
        public void addItemsOnSpinner_country(Spinner spinner, ArrayList<String> list) {

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

        }

    }

    /**
     * Sets up the search field for the current mode: hint, enabled state and suggestion source.
     * Profession suggests from professins and Location from the database through initDB. A text
     * watcher is added for every mode except "both".
     */
    public void get_my_friends_name() {

        if (what_to_search.equalsIgnoreCase("both")) {
            edtsearch.setEnabled(true);
            edtsearch.setHint("Location and Profession");

        } else if (what_to_search.equalsIgnoreCase("Location")) {
            edtsearch.setEnabled(true);
            edtsearch.setHint("Search by Location");
        } else if (what_to_search.equalsIgnoreCase("Profession")) {
            edtsearch.setEnabled(true);
            edtsearch.setHint("Search by Profession");
        } else if (what_to_search.equalsIgnoreCase("Page")) {
            edtsearch.setEnabled(true);
            edtsearch.setHint("Search Pages");
            add_text_watcher();
        } else {
            edtsearch.setEnabled(true);
            edtsearch.setHint("Search by Name");
            add_text_watcher();
        }

        // The Profession adapter is set again after each suggestion pick, because the item click
        // removed it.
        if (what_to_search.equalsIgnoreCase("Profession")) {
            autoadapter = new Autocomplete_adapter(Activity_Search.this, R.layout.autocomplete_items, R.id.textView1, new ArrayList<String>(
                    Arrays.asList(professins)));
            edtsearch.setThreshold(1);
            edtsearch.setAdapter(autoadapter);
            txtnouser.setVisibility(View.GONE);
            add_text_watcher();
        } else if (what_to_search.equalsIgnoreCase("Location")) {
            initDB();
            add_text_watcher();
        }

    }

    /**
     * Each call registers a new TextWatcher on the field. On every change in Name or Page mode the
     * fetched rows are filtered again locally, with no network call.
     */
    public void add_text_watcher() {
        edtsearch.addTextChangedListener(new TextWatcher() {

            @Override  public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (what_to_search.equalsIgnoreCase("Name") || what_to_search.equalsIgnoreCase("Page")) {
                    edtsearch.dismissDropDown();

                    settingsearchadapter();

                }

                // Restores suggestions after a Location or Profession pick; check_new makes this
                // happen once per pick.
                if (what_to_search.equalsIgnoreCase("Profession")) {
                    if (check_new) {
                        check_new = false;
                        get_my_friends_name();
                    }
                } else if (what_to_search.equalsIgnoreCase("Location")) {
                    if (check_new) {
                        check_new = false;
                        get_my_friends_name();
                    }
                }

                // A blank field empties the shown list. The static lists are null until setdata
                // first finds a match, and the try block swallows the NullPointerException that
                // clear then throws.
                if (edtsearch.getText().toString().trim().equalsIgnoreCase("")) {

                    try {

                        arr_useridarray1.clear();
                        arr_usernamearray1.clear();
                        arr_userphotoarray1.clear();
                        arr_myfriendlist1.clear();

                        arr_location1.clear();
                        arr_profession1.clear();

                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }

                }

            }

            // Before and after each change the dropdown is closed in Name and "both" modes, so
            // only the result list stays visible.
            @Override  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (what_to_search.equalsIgnoreCase("Name") || what_to_search.equalsIgnoreCase("both")) {
                    edtsearch.dismissDropDown();

                }
            }

            @Override  public void afterTextChanged(Editable s) {
                if (what_to_search.equalsIgnoreCase("Name") || what_to_search.equalsIgnoreCase("both")) {
                    edtsearch.dismissDropDown();

                }
            }
        });
    }

    boolean first_time_check = false;
}
