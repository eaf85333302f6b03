/*
 * Shows a title-less dialog whose only content is the text given to its constructor, placed into
 * textView1 once onCreate loads activity_running_info.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class Activity_Running_Info extends Dialog {
Activity act;
TextView txt;
String text;
	public Activity_Running_Info(Activity context, String text) {
		super(context);
		act=context;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.activity_running_info);
		txt=(TextView) findViewById(R.id.textView1);
		txt.setText(text);
	}
	
	
}
