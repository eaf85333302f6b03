/*
 * Gathers people to suggest from the phone's contacts and announces them with a local "Suggested"
 * broadcast. fetch_contacts first reads cached rows from getAlldatafrompassotimecontact. Only when
 * that is empty does control pass along a chain: get_from_my_phone, then get_contacts, which reads
 * the device address book on an AsyncTask, then check_contact_list_on_passotime, which matches the
 * numbers against Parse usernames, then insert_to_db and take_a_list, which reread the cache. The
 * static arr_fetch_* lists are filled along the way and onfinish sends them, leaving out ids found
 * in previous_list.
 */
package com.RaldaDex.PassoTime.Suggestions;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class Contact_Sugessions {

    Context context;
    Database_Adapter db;
    /**
     * Spaces-stripped numbers already taken from the address book; add_number is the only writer
     * and adds to it and contact_number_list together, so the two hold the same values.
     */
    ArrayList<String> temp_contact_number_list;
    /**
     * The contact_* lists are parallel to contact_number_list: index i in each describes the same
     * contact, which check_contact_list_on_passotime and insert_to_db rely on.
     */
    ArrayList<String> contact_name_list;
    ArrayList<String> contact_number_list;
    ArrayList<String> contact_location_list;
    ArrayList<String> contact_photo_list;
    ArrayList<String> contact_profession_list;
    ArrayList<String> contact_qb_list;

    /**
     * Static, so results are shared by every instance; each constructor call replaces them with
     * new empty lists, dropping what an earlier instance gathered. The six arr_fetch_* lists grow
     * together, one entry per suggested user.
     */
    public static ArrayList<String> arr_fetch_userid, arr_fetch_username, arr_fetch_userlocation;
    /**
     * previous_list holds user ids that must not be suggested again; the caller's list is stored
     * by reference, not copied.
     */
    public static ArrayList<String> arr_fetch_userpohoto, arr_fetch_userprofession, arr_fetch_progress, previous_list;

    /**
     * Only resets state; nothing is read until fetch_contacts is called.
     */
    public Contact_Sugessions(Context context, ArrayList<String> list) {
        this.context = context;
        previous_list = list;

        arr_fetch_userid = new ArrayList<String>();
        arr_fetch_username = new ArrayList<String>();
        arr_fetch_userlocation = new ArrayList<String>();
        arr_fetch_userpohoto = new ArrayList<String>();
        arr_fetch_userprofession = new ArrayList<String>();
        arr_fetch_progress = new ArrayList<String>();

        temp_contact_number_list = new ArrayList<String>();
        contact_name_list = new ArrayList<String>();
        contact_number_list = new ArrayList<String>();
        contact_location_list = new ArrayList<String>();
        contact_photo_list = new ArrayList<String>();
        contact_profession_list = new ArrayList<String>();
        contact_qb_list = new ArrayList<String>();
    }

    /**
     * Reads cached rows where column 1 is the id, column 0 the name and column 2 the photo, and
     * adds each id not in previous_list; location, profession and progress get empty strings so
     * the six lists stay the same length.
     */
    public void fetch_contacts() {

        // The adapter is kept in the field; get_from_my_phone replaces it, and insert_to_db later
        // uses whatever adapter the field then holds.
        db = new Database_Adapter(context);

        try {
            db.open();
            Cursor c = db.getAlldatafrompassotimecontact("");
            if (c != null && !c.isClosed()) {
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {

                        if (!previous_list.contains(c.getString(1))) {
                            arr_fetch_userid.add(c.getString(1));
                            arr_fetch_username.add(c.getString(0));
                            arr_fetch_userlocation.add("");
                            arr_fetch_userpohoto.add(c.getString(2));
                            arr_fetch_userprofession.add("");
                            arr_fetch_progress.add("");
                        }
                    }
                    // The broadcast is sent even when every row was excluded, so the receiver may
                    // get empty lists.
                    onfinish();
                } else {
                    // An empty cache starts the chain that reads the phone contacts.
                    get_from_my_phone();
                }
            } else
                onfinish();

            db.close();
        } catch (Exception e) {
            onfinish();
        }
    }

    /**
     * If the general contact table already has rows, no import is run and onfinish sends the lists
     * as they are; an empty table, a null or closed cursor, or an exception leads to get_contacts.
     */
    public void get_from_my_phone() {

        db = new Database_Adapter(context);
        try {
            db.open();
            Cursor c = db.getAlldatafromcontact();
            if (c != null && !c.isClosed()) {
                if (c.getCount() > 0)
                    onfinish();
                else
                    get_contacts();
            } else
                get_contacts();

            db.close();
        } catch (Exception e) {
            get_contacts();
        }
    }

    public void get_contacts() {

        // The provider query and the number loop run in doInBackground; no onPostExecute is
        // defined, so check_contact_list_on_passotime or onfinish is called from the background
        // thread.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                // Phone.CONTENT_URI gives one row per phone number, sorted by display name
                // ascending, so a contact with several numbers yields several rows.
                Cursor phones = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

                while (phones.moveToNext()) {

                    String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // Both branches normalize the same way; the else branch first skips a raw
                    // trimmed number already in the list, and add_number then drops duplicates
                    // after removing spaces.
                    if (temp_contact_number_list.size() == 0) {

                        // The first three characters and all spaces are removed: "+91 12345 67890"
                        // becomes "1234567890". The cut is at the start even when "+91" appears
                        // later in the string.
                        if (phoneNumber.contains("+91")) {
                            String temp_number = phoneNumber.substring(3, phoneNumber.length());
                            temp_number = temp_number.replaceAll(" ", "");

                            add_number(temp_number, name);
                        } else {

                            // Longer than ten characters and starting with '0' loses that
                            // character: "012345 67890" (12 characters) becomes "1234567890".
                            // Other numbers go on unchanged and add_number strips their spaces.
                            if (phoneNumber.length() > 10) {
                                int a = phoneNumber.charAt(0);

                                if (a == '0') {
                                    String temp_number = phoneNumber.substring(1, phoneNumber.length());
                                    temp_number = temp_number.replaceAll(" ", "");

                                    add_number(temp_number, name);
                                } else
                                    add_number(phoneNumber, name);
                            } else
                                add_number(phoneNumber, name);
                        }
                    } else {

                        if (!temp_contact_number_list.contains(phoneNumber.trim())) {

                            if (phoneNumber.contains("+91")) {
                                String temp_number = phoneNumber.substring(3, phoneNumber.length());
                                temp_number = temp_number.replaceAll(" ", "");

                                add_number(temp_number, name);
                            } else {

                                if (phoneNumber.length() > 10) {
                                    int a = phoneNumber.charAt(0);
                                    if (a == '0') {
                                        String temp_number = phoneNumber.substring(1, phoneNumber.length());
                                        temp_number = temp_number.replaceAll(" ", "");

                                        add_number(temp_number, name);
                                    } else
                                        add_number(phoneNumber, name);
                                } else
                                    add_number(phoneNumber, name);
                            }
                        }
                    }
                }
                phones.close();

                // The server is queried only when at least one number was collected.
                if (temp_contact_number_list.size() > 0)
                    check_contact_list_on_passotime();
                else
                    onfinish();

                return null;
            }
        }.execute();
    }

    /**
     * Asks Parse for users whose username is one of the collected numbers, newest update first, so
     * a match requires the username to be stored in the same normalized form.
     */
    public void check_contact_list_on_passotime() {

        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereContainedIn("username", contact_number_list);
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> parseUsers, ParseException e) {
                if (e == null) {
                    if (parseUsers != null && parseUsers.size() > 0) {
                        for (ParseUser parseObject : parseUsers) {

                            // Each returned user is matched back to its index by username; the
                            // contact name gets the Parse Name appended in parentheses, e.g. "Ann"
                            // becomes "Ann(Ann K)", and missing Quick_Id, Job or Location become
                            // empty strings.
                            if (contact_number_list.contains(parseObject.getString("username"))) {

                                int index = contact_number_list.indexOf(parseObject.getString("username"));
                                contact_name_list.set(index, contact_name_list.get(index) + "(" + parseObject.getString("Name") + ")");

                                // A user with no ProfilePicture file gets "nopic.png": a non-empty photo marks a Passotime user.
                                contact_photo_list.set(index, parseObject.getParseFile("ProfilePicture") != null ? parseObject.getParseFile("ProfilePicture").getUrl().toString() : "nopic.png");

                                if (parseObject.getString("Quick_Id") != null)
                                    contact_qb_list.set(index, parseObject.getString("Quick_Id"));
                                else
                                    contact_qb_list.set(index, "");

                                if (parseObject.getString("Job") != null)
                                    contact_profession_list.set(index, parseObject.getString("Job"));
                                else
                                    contact_profession_list.set(index, "");

                                if (parseObject.getString("Location") != null)
                                    contact_location_list.set(index, parseObject.getString("Location"));
                                else
                                    contact_location_list.set(index, "");

                            }
                        }
                        // Contacts are saved whether or not they matched; unmatched ones keep
                        // empty photo, id, job and location.
                        insert_to_db();
                    } else {
                        Log.e("No one is", " using passotime.");
                        insert_to_db();
                    }
                } else {
                    // A Parse error skips saving and broadcasts what the lists already hold.
                    Log.e("Error from parse ", "" + e);
                    onfinish();
                }
            }
        });
    }

    /**
     * Appends one contact to all seven lists at once, keeping indices aligned; a number already
     * present after space removal is ignored, so the first name seen for it, alphabetically, wins.
     */
    public void add_number(String phoneNumber, String name) {
        if (!temp_contact_number_list.contains(phoneNumber.replaceAll(" ", ""))) {
            temp_contact_number_list.add(phoneNumber.replaceAll(" ", ""));
            contact_name_list.add(name);
            contact_location_list.add("");
            contact_photo_list.add("");
            contact_profession_list.add("");
            contact_qb_list.add("");
            contact_number_list.add(phoneNumber.replaceAll(" ", ""));
        }
    }

    /**
     * Writes each collected contact to the local contact table: a lookup by number picks insert or
     * update, and the name is passed in two argument positions. The adapter is opened and closed
     * once per contact.
     */
    public void insert_to_db() {
        try {
            for (int i = 0; i < contact_number_list.size(); i++) {

                db.open();
                Cursor cursor_check = db.getUserdatafromcontact(contact_number_list.get(i));
                // A null or closed cursor skips that contact without writing.
                if (cursor_check != null && !cursor_check.isClosed()) {
                    if (cursor_check.getCount() == 0)
                        db.insertValuestocontactlist(contact_name_list.get(i), contact_number_list.get(i), contact_photo_list.get(i), contact_qb_list.get(i), contact_name_list.get(i));
                    else
                        db.updatecontactlist(contact_name_list.get(i), contact_number_list.get(i), contact_photo_list.get(i), contact_qb_list.get(i), contact_name_list.get(i));
                }
                db.close();
            }
            // After every row is written, the cache is reread to fill the results; an exception
            // stops the loop and broadcasts without rereading.
            take_a_list();
        } catch (Exception e) {
            onfinish();
        }
    }

    /**
     * Same read as fetch_contacts but an empty cache ends in onfinish instead of restarting the
     * phone import, so the chain cannot loop.
     */
    public void take_a_list() {
        db = new Database_Adapter(context);
        try {
            db.open();
            Cursor c = db.getAlldatafrompassotimecontact("");
            if (c != null && !c.isClosed()) {
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {

                        if (!previous_list.contains(c.getString(1))) {
                            arr_fetch_userid.add(c.getString(1));
                            arr_fetch_username.add(c.getString(0));
                            arr_fetch_userlocation.add("");
                            arr_fetch_userpohoto.add(c.getString(2));
                            arr_fetch_userprofession.add("");
                            arr_fetch_progress.add("");
                        }
                    }
                    onfinish();
                } else {
                    onfinish();
                }
            } else
                onfinish();

            db.close();

        } catch (Exception e) {
            onfinish();
        }
    }


    /**
     * Sends the six arr_fetch_* lists under keys of the same names with action "Suggested";
     * LocalBroadcastManager delivers only within this app and dispatches on the main thread, so
     * calls from the background task or Parse callbacks are allowed.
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
