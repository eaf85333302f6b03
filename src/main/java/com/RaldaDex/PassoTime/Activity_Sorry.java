/*
 * Greeting screen that shows "Hi, " followed by the "Name" extra under a "Passotime" label. The
 * skip button or back closes it.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sorry)
public class Activity_Sorry extends Activity {
	
	Bundle b;
	@ViewById TextView textView1,textView1s;
	
	 @AfterViews
	    public void calledafterview() {
		 
	Typeface.createFromAsset(getAssets(), "fonts/NewsCycle-Regular.ttf");
   String text = "Passotime";
	 
	      // The label goes through Html.fromHtml and is set as a spannable, so any markup placed
	      // in text would render.
	      textView1s.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
	      b=getIntent().getExtras();
			
			  // The greeting is built from the "Name" string in the launching intent's extras.
			  textView1.setText("Hi, "+b.getString("Name"));
		  
		 }
	 
	 
		@Click(R.id.skip)
		 public void sk(){
			finish();
		}
		
		 /**
		  * Calls finish before the default back handling, just like the skip button.
		  */
		 @Override
			public void onBackPressed() {
				finish();
			    super.onBackPressed();
			}
	

}
