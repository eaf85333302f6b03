/*
 * Chat settings screen that keeps three on/off choices (chat sound, status visibility and
 * notification status) in the default SharedPreferences. After the views are bound it reads each
 * key and shows the one label of each pair that matches the stored value. Clicking a label writes
 * the opposite value and swaps which label of the pair is shown. Visibility changes are also
 * written as a boolean to Parse "Privacy_Status" rows keyed by the stored user id. All four
 * preference fields hold the default preferences file, so only the key strings keep the settings
 * apart.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chat_settings)
public class Activity_Chat_Settings extends Activity
{
    /**
     * TextView02 is shown while notifications count as on, TextView03 while they are off; code
     * keeps exactly one of the pair visible.
     */
    @ViewById
    TextView TextView02,TextView03 ;

    @ViewById
    TextView txtoff,txton ;

    @ViewById
    TextView txtVisible,txtinvisible ;

    /**
     * Each field is assigned from getDefaultSharedPreferences, so an edit through one is seen
     * through the others.
     */
    SharedPreferences preferences,chatsound,statusprivacy,notification ;
    /**
     * The current* values are read once at startup; later clicks write preferences directly rather
     * than relying on these copies.
     */
    String Passo_Name, Passo_Userid,currentsound,currentstatus,currentnt ;

    @AfterViews
    public void oncreateview()
    {
        // Runs first so that Passo_Userid is set before any privacy click sends it to Parse.
        my_dtails();

        statusprivacy=PreferenceManager.getDefaultSharedPreferences(Activity_Chat_Settings.this);
        chatsound=PreferenceManager.getDefaultSharedPreferences(this);
        notification =PreferenceManager.getDefaultSharedPreferences(this);
        // A missing Sound key means ON and a missing statusprivacy key means VISIBLE, so a fresh
        // install shows txton and txtVisible.
        currentsound=chatsound.getString("Sound", "ON");
        currentstatus=statusprivacy.getString("statusprivacy", "VISIBLE");
        currentnt=notification.getString("Status", "");

        if(currentsound.equalsIgnoreCase("ON"))
        {
            txton.setVisibility(View.VISIBLE);
            txtoff.setVisibility(View.GONE);
        }
        else
        {
            txtoff.setVisibility(View.VISIBLE);
            txton.setVisibility(View.GONE);
        }

        if(currentstatus.equalsIgnoreCase("VISIBLE"))
        {
            txtVisible.setVisibility(View.VISIBLE);
            txtinvisible.setVisibility(View.GONE);
        }
        else
        {
            txtVisible.setVisibility(View.GONE);
            txtinvisible.setVisibility(View.VISIBLE);
        }

        // An empty value means the key was never written and counts as on; for example, a fresh
        // install shows TextView02.
        if(currentnt.equalsIgnoreCase("") || currentnt.equalsIgnoreCase("ON"))
        {
            TextView03.setVisibility(View.GONE);
            TextView02.setVisibility(View.VISIBLE);

        }
        else
        {
            TextView02.setVisibility(View.GONE);
            TextView03.setVisibility(View.VISIBLE);
        }

    }

    @Click(R.id.TextView02)
    public void pushservice()
    {
        // TextView02 is the "on" label, so clicking it turns notifications off and stores "OFF",
        // making the next startup show TextView03.
        TextView02.setVisibility(View.GONE);
        TextView03.setVisibility(View.VISIBLE);

        SharedPreferences.Editor editor = notification.edit();
        editor.putString("Status", "OFF");
        // commit writes synchronously, so the new value is stored before the handler returns.
        editor.commit();
        currentnt="ON";
    }

    @Click(R.id.changepassword)
    public void changepassword()
    {
        Intent i= new Intent(getApplicationContext(), Activity_Sepcify_Password_.class);
        startActivity(i);
        // Closing this screen means backing out of the password screen does not return here.
        finish();
    }

    @Click(R.id.TextView03)
    public void pushserviceoff()
    {
        TextView03.setVisibility(View.GONE);
        TextView02.setVisibility(View.VISIBLE);

        SharedPreferences.Editor editor = notification.edit();
        editor.putString("Status", "ON");
        editor.commit();
        currentnt="OFF";
    }

    @Click(R.id.setmystatus)
    public void setmystatus()
    {
        Intent i= new Intent(getApplicationContext(), Activity_Edit_Status_.class);
        startActivity(i);
    }

    @Click(R.id.soundon)
    public void soundon()
    {
        // The soundon view is clicked while sound is on, so it stores OFF and shows txtoff;
        // soundoff does the reverse.
        SharedPreferences.Editor editor = chatsound.edit();
        editor.putString("Sound", "OFF");
        editor.commit();
        txtoff.setVisibility(View.VISIBLE);
        txton.setVisibility(View.GONE);
    }

    @Click(R.id.closeme)
    public void closeme()
    {
       finish();
    }

    @Click(R.id.callblocklist)
    public void callblocklist()
    {
        // The block list screen receives the extra "From" with value "Chat".
        Bundle b = new Bundle();
        b.putString("From", "Chat");
        Intent i= new Intent(getApplicationContext(), Activity_Chat_BlockList_.class);
        i.putExtras(b);
        startActivity(i);
    }

    @Click(R.id.soundoff)
    public void soundoff()
    {
        SharedPreferences.Editor editor = chatsound.edit();
        editor.putString("Sound", "ON");
        editor.commit();
        txton.setVisibility(View.VISIBLE);
        txtoff.setVisibility(View.GONE);
    }


    @Click(R.id.privacysettingv)
    public void privacysettingv()
    {
        // Clicked while visible: stores INVISIBLE locally, then sends false to Parse;
        // privacysettingi below stores VISIBLE and sends true.
        SharedPreferences.Editor editor = statusprivacy.edit();
        editor.putString("statusprivacy", "INVISIBLE");
        editor.commit();

        txtVisible.setVisibility(View.GONE);
        txtinvisible.setVisibility(View.VISIBLE);

        inserttoparseprivacy(false);
    }

    @Click(R.id.privacysettingi)
    public void privacysettingi()
    {
        SharedPreferences.Editor editor = statusprivacy.edit();
        editor.putString("statusprivacy", "VISIBLE");
        editor.commit();

        txtVisible.setVisibility(View.VISIBLE);
        txtinvisible.setVisibility(View.GONE);

        inserttoparseprivacy(true);
    }



    public void my_dtails()
    {
        // Missing Name or UserId keys yield empty strings.
        preferences = PreferenceManager.getDefaultSharedPreferences(Activity_Chat_Settings.this);
        Passo_Name = preferences.getString("Name", "");
        Passo_Userid = preferences.getString("UserId", "");
    }

    /**
     * What becomes the "status" field, true for visible and false for invisible; the query matches
     * rows whose UserId equals Passo_Userid and runs in the background.
     */
    public void inserttoparseprivacy(final boolean What)
    {
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Privacy_Status");
        query.whereEqualTo("UserId", Passo_Userid);
        query.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(final List<ParseObject> passoObjects, ParseException e)
            {
                if (e == null)
                {
                    // Every matching row gets the same value, each saved with its own request, so
                    // duplicate rows for one user stay in step.
                    if(passoObjects.size()!=0)
                    {
                        for (ParseObject obj : passoObjects)
                        {
                            obj.put("status", What);

                            obj.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        Log.e("Saving ", "Done");

                                    } else {
                                        Log.e("Saving ", "Error :" + e);
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                        // A row is created only when none matched; its ACL lets the current user
                        // write and everyone read, with no public write.
                        ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
                        pacl.setPublicReadAccess(true);
                        pacl.setPublicWriteAccess(false);

                        final ParseObject userdataObject1 = new ParseObject("Privacy_Status");
                        userdataObject1.put("UserId",Passo_Userid);
                        userdataObject1.put("status",What);
                        userdataObject1.setACL(pacl);

                        userdataObject1.saveInBackground(new SaveCallback()
                        {
                            @Override
                            public void done(ParseException e)
                            {
                                if (e == null){
                                    Log.e("Saving ", "Done");
                                } else {
                                    Log.e("Saving ", "Error :" + e);
                                }
                            }
                        });
                    }
                } else {
                    // Query failures are only logged; the local preference was already committed,
                    // so the stored setting and the Parse row can disagree.
                    Log.e("Activity_Chat_Settings", "" + e);
                }
            }
        });
    }

    @Click(R.id.media_auto)
    public void media_auto()
    {
        // Opens the Settings activity without finishing this one, so back returns here.
        Intent i= new Intent(getApplicationContext(), Settings.class);
        startActivity(i);
    }
}
