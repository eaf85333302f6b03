/*
 * Screen whose layout holds a ViewPager, follower and following radio buttons, and an autocomplete
 * box, all injected by AndroidAnnotations. The after-views hook is empty, so no pages or listeners
 * are set up here.
 */
package com.RaldaDex.PassoTime;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_display_connected_peoples)
public class Activity_Display_Connected_Peoples extends FragmentActivity
{

    @ViewById
    ViewPager viewpager;

    @ViewById
    RadioButton radio_follower,radio_following ;

    @ViewById
    AutoCompleteTextView autoCompleteTextView1;

    @AfterViews
    public void onCreate()
    {

    }

}
