/*
 * Shows the terms screen and closes it when the button is tapped or Back is pressed.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.termsandpolicies)
public class Termsandpolicise extends Activity {

	@Click(R.id.button1)
	public void closeme() {
		finish();
	}

	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}

}
