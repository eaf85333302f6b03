/*
 * Imports the phone's contacts into the local contact table and then, when online, refreshes each
 * chat dialog's display name and photo URL from Parse user records. onStart reads the contacts
 * sorted by display name and builds parallel name and normalised-number lists. It then runs
 * inserttodb, which requests stopSelf, followed by getAllchatdialogs. getAllchatdialogs collects
 * dialog user logins, broadcasts RECEIVE_Online, and starts a paged Parse user query. getallobject
 * re-issues the query from its own callback until it gets a short page, then updates dialogs whose
 * login matches a Parse username. onDestroy broadcasts RECEIVE_contacts.
 */
package com.RaldaDex.PassoTime.Chat.Helper_service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat_Wall;
import com.RaldaDex.PassoTime.ContactList;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class FetchAllcontacts extends Service {
    Database_Adapter db;
    /**
     * Usertempnumber and Usernamelist record every raw number and name already seen, for the
     * duplicate test. nam and num are parallel lists of names and normalised numbers to insert.
     */
    ArrayList<String> Usertempnumber = new ArrayList<String>();
    ArrayList<String> nam = new ArrayList<String>();
    ArrayList<String> num = new ArrayList<String>();
    ArrayList<String> Usernamelist = new ArrayList<String>();
    /**
     * Holds the column 1 values of the chat dialog rows, matched later against Parse usernames.
     */
    ArrayList<String> QBDialog_UserLogin;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Context mContext;
    @Override
    public void onCreate() {
        mContext = this;
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        db = new Database_Adapter(mContext);
        ContentResolver cr = getContentResolver();
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
        while (phones.moveToNext()) {
            String strusernameOriginal = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String strusernumberOriginal = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // The two branches do the same work, except that the duplicate test runs only once
            // something has been recorded. A row is skipped only when its number and its name each
            // appear somewhere in the lists, not necessarily on the same contact. For example, a
            // second contact with a known number but a new name is kept.
            if (Usertempnumber.size() != 0) {
                // Skip contacts whose number and name were both seen already
                if (Usertempnumber.contains(strusernumberOriginal) && Usernamelist.contains(strusernameOriginal)) {
                    continue;
                }
                Usertempnumber.add(strusernumberOriginal);
                Usernamelist.add(strusernameOriginal);
                // For a number containing "+91", the first three characters and all spaces are
                // dropped, so "+91 98765 43210" becomes "9876543210". For a number over 10
                // characters that starts with '0', the zero and spaces are dropped, so "09876
                // 543210" becomes "9876543210". Any other number is stored unchanged, spaces
                // included.
                if (strusernumberOriginal.contains("+91")) {
                    nam.add(strusernameOriginal);
                    strusernumberOriginal = strusernumberOriginal.substring(3, strusernumberOriginal.length());
                    strusernumberOriginal = strusernumberOriginal.replaceAll(" ", "");
                    num.add(strusernumberOriginal);
                } else {
                    if (strusernumberOriginal.length() > 10) {
                        if (strusernumberOriginal.charAt(0) == '0') {
                            nam.add(strusernameOriginal);
                            strusernumberOriginal = strusernumberOriginal.substring(1, strusernumberOriginal.length());
                            strusernumberOriginal = strusernumberOriginal.replaceAll(" ", "");
                            num.add(strusernumberOriginal);
                        } else {
                            nam.add(strusernameOriginal);
                            num.add(strusernumberOriginal);
                        }
                    } else {
                        nam.add(strusernameOriginal);
                        num.add(strusernumberOriginal);
                    }
                }
            } else {
                Usertempnumber.add(strusernumberOriginal);
                Usernamelist.add(strusernameOriginal);
                if (strusernumberOriginal.contains("+91")) {
                    nam.add(strusernameOriginal);
                    strusernumberOriginal = strusernumberOriginal.substring(3, strusernumberOriginal.length());
                    strusernumberOriginal = strusernumberOriginal.replaceAll(" ", "");
                    num.add(strusernumberOriginal);
                } else {
                    if (strusernumberOriginal.length() > 10) {
                        if (strusernumberOriginal.charAt(0) == '0') {
                            nam.add(strusernameOriginal);
                            strusernumberOriginal = strusernumberOriginal.substring(1, strusernumberOriginal.length());
                            strusernumberOriginal = strusernumberOriginal.replaceAll(" ", "");
                            num.add(strusernumberOriginal);
                        } else {
                            nam.add(strusernameOriginal);
                            num.add(strusernumberOriginal);
                        }
                    } else {
                        nam.add(strusernameOriginal);
                        num.add(strusernumberOriginal);
                    }
                }
            }
        }
        phones.close();
        inserttodb();
        getAllchatdialogs();
    }

    /**
     * For each collected contact, looks up the normalised number and inserts the name and number
     * with three empty fields only when no row exists. The database is opened and closed for each
     * entry. stopSelf is requested on success or on any exception, before the Parse lookup begins.
     */
    public void inserttodb() {
        try {
            for (int n = 0; n < nam.size(); n++) {
                db.open();
                Cursor cr = db.getUserdatafromcontact(num.get(n));
                if (cr != null && (!cr.isClosed())) {
                    if (cr.getCount() == 0) {
                        db.insertValuestocontactlist(nam.get(n), num.get(n), "", "", "");
                    }
                }
                db.close();
            }
            stopSelf();
        } catch (Exception ex) {
            stopSelf();
        }
    }


    ParseQuery<ParseUser> query;
    /**
     * Static; cleared at the start of each lookup, so a later run in the same process starts
     * afresh.
     */
    private static List<ParseObject> allObjects = new ArrayList<>();
    /**
     * The page size starts at 1000 and skipitem starts at 0. getallobject changes both as paging
     * advances.
     */
    int limititem = 1000, skipitem;
    ConnectionDetector cd;
    boolean isInternetPresent;

    /**
     * Runs only when ConnectionDetector reports a connection. The Parse lookup starts only if at
     * least one dialog row exists. RECEIVE_Online is broadcast either way once online, even after
     * an exception has requested stopSelf.
     */
    public void getAllchatdialogs() {
        Log.e("Checking ","Parse updates");
        QBDialog_UserLogin = new ArrayList<>();
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            db = new Database_Adapter(getApplicationContext());
            db.open();
            try {
                Cursor alldialogs = db.getAlldatafromchatdialogs();
                if (alldialogs != null && (!alldialogs.isClosed()) && alldialogs.getCount() != 0) {
                    while (alldialogs.moveToNext()) {
                        QBDialog_UserLogin.add(alldialogs.getString(1));
                    }
                    findnewphotandname();
                }
            } catch (Exception ex) {
                stopSelf();
            }
            Intent intent = new Intent(getApplicationContext(), Chat_Wall.Applynotifications.class);
            intent.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
            sendBroadcast(intent);
        }
    }

    /**
     * Clears the shared result list and builds a fresh user query from the current limititem and
     * skipitem values. It does nothing when no dialog logins were collected.
     */
    public void findnewphotandname() {
        if (QBDialog_UserLogin != null && QBDialog_UserLogin.size() != 0) {
            allObjects.clear();
            query = ParseUser.getQuery();
            query.setLimit(limititem);
            query.setSkip(skipitem);
            getallobject();
        }
    }

    /**
     * Each callback appends its page and then requests the next page or finishes. With 2300 users,
     * pages of 1000 (skip 0), 1000 (skip 1000) and 300 (skip 2000) arrive, and the short last page
     * triggers matching over all 2300 users.
     */
    public void getallobject() {
        db = new Database_Adapter(getApplicationContext());
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                if (e == null) {
                    allObjects.addAll(objects);
                    // Once 10000 users are loaded, each further full page continues by createdAt.
                    if (objects.size() == limititem && allObjects.size() >= 10000) {
                        // Reuses the same query object, so the createdAt filter stays while skip
                        // returns to 0. Each later page starts after the last loaded user's
                        // createdAt.
                        query.whereGreaterThan("createdAt", allObjects.get(allObjects.size() - 1).getCreatedAt());
                        skipitem = 0;
                        limititem = 1000;
                        query.setSkip(skipitem);
                        query.setLimit(limititem);
                        getallobject();
                    } else {
                        // A full page means more users may follow, so the next request skips ahead
                        // by the page size and asks for the next 1000, e.g. skip 0 and limit 1000,
                        // then skip 1000 and limit 1000.
                        if (objects.size() == limititem) {
                            skipitem = skipitem + limititem;
                            limititem = 1000;
                            // A new query is built here, so this path carries no createdAt filter.
                            query = ParseUser.getQuery();
                            query.setLimit(limititem);
                            query.setSkip(skipitem);
                            getallobject();
                        } else if (allObjects.size() != 0) {
                            // Each loaded user whose username is one of the dialog logins updates
                            // the dialog rows matched by that username with the user's photo URL
                            // and "Name" value.
                            for (ParseObject obz : allObjects) {
                                if (QBDialog_UserLogin.contains(obz.getString("username"))) {

                                    db.open();
                                    // A matched user with no ProfilePicture gets an empty photo URL.
                                    ParseFile pic = obz.getParseFile("ProfilePicture");
                                    db.updatechatdialogfornamebyid(obz.getString("username"), pic != null ? pic.getUrl() : "", obz.getString("Name"));
                                    db.close();
                                }
                            }
                        } else {
                            Log.e("New data", "Null Objects");
                        }
                    }
                } else {
                    Log.e("New data", "Errors : " + e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Tells ContactList.RecieveContacts that the contact import has finished before the
        // service is torn down.
        Intent i = new Intent(getApplicationContext(), ContactList.RecieveContacts.class);
        i.setAction("com.RaldaDex.PassoTime.RECEIVE_contacts");
        sendBroadcast(i);
        super.onDestroy();
    }
}
