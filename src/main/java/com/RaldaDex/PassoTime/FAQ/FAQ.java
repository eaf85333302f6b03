/*
 * Shows the FAQ layout through AndroidAnnotations, which generates the real activity subclass;
 * tapping the close element finishes it.
 */
package com.RaldaDex.PassoTime.FAQ;

import android.app.Activity;

import com.RaldaDex.PassoTime.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_faq)
public class FAQ extends Activity {

    @Click(R.id.lyclose)
    public void closeme() {
        finish();
    }
}
