/*
 * Shows one string in a title-less dialog built from display_long_message. The constructor only
 * stores the text; onCreate, which runs when the dialog is first shown, binds the views and fills
 * them in.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Dialog (not an activity) showing the full text of a post too long for the wall, scrollable,
 * with a close button.
 */
public class Activity_Display_LongMessage extends Dialog {

	String message;
	TextView txtmessage;
	Button btnclose;

	public Activity_Display_LongMessage(Activity context, String message) {
		super(context);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_long_message);
		txtmessage = (TextView) findViewById(R.id.txtlongmessage);
		btnclose = (Button) findViewById(R.id.btnclose);
		txtmessage.setText(message);
		btnclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
