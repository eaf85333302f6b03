/*
 * Shows the "Description" string from the launching intent's extras in textView1, and closes when
 * textView2 is tapped or when the intent carries no extras.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.contest_layout)
public class Contest_TC extends Activity {
	@ViewById
	TextView textView1;

	@Click(R.id.textView2)
	public void close_me() {
		finish();
	}

	@AfterViews
	public void oncreate() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			textView1.setText(b.getString("Description"));
		} else {
			finish();
		}
	}
}
