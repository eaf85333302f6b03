/*
 * Settings screen whose layout AndroidAnnotations inflates and injects; the only behaviour is
 * closing on the closeme click. The after-views hook is empty, so listView1 is not given an
 * adapter here.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_setting)
public class Activity_Common_Setting extends Activity
{

    @ViewById
    ListView listView1;

    Boolean isInternetPresent = false;
    ConnectionDetector connectionDetector;


    @AfterViews
    public void oncreate()
    {

    }

    @Click(R.id.closeme)
    public void closeme()
    {
        finish();
    }

}
