/*
 * Closes itself as soon as its views are bound, then ends the whole process with System.exit(0).
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_incomincall)
public class Activity_Exister extends Activity {
	@AfterViews
	public void onCreate() {
		finish();
		System.exit(0);
	}

}
