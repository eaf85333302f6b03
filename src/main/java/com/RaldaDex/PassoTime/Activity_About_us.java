/*
 * Shows a static about page: once the layout's views are bound, the header text is set, and both
 * the home and close buttons just finish the activity, going back to whichever screen opened it.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

// Activity that displays the about us page
@EActivity(R.layout.aboutus)
public class Activity_About_us extends Activity {
	
	@ViewById
	ImageView imageButton1;
	@ViewById
	TextView textView1;
	Typeface tf;
	
	@Click(R.id.home)
	public void callhome(){
		finish();
	}
	@Click(R.id.closeme)
	public void closeme(){
		finish();
	}

	@AfterViews
	public void calledafterview(){

		Typeface.createFromAsset(getAssets(), "fonts/NewsCycle-Regular.ttf");
		// The SPANNABLE buffer type keeps any styling spans that Html.fromHtml produces for the
		// text.
		textView1.setText(Html.fromHtml("About us"), TextView.BufferType.SPANNABLE);
	}
}
