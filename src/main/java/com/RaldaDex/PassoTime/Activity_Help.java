/*
 * Help screen that shows the title "Passotime" through Html.fromHtml, and closes itself when
 * either of two clicked views is tapped.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.help)
public class Activity_Help extends Activity {
@ViewById TextView textView1;
Typeface tf;
/**
 * Both click handlers only finish the activity.
 */
@Click(2131427426) public void closeme()
{
	finish();
}
@Click(2131427424) public void callhome()
{
	finish();
}
@AfterViews
public void calledafterview()
{
	
	// Loads the font from app assets; createFromAsset fails if the file is absent.
	tf = Typeface.createFromAsset(getAssets(), "fonts/mistral.ttf");
	String text="Passotime";
	textView1.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
}
}
