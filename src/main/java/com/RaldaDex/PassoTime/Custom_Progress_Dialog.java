/*
 * Dialog whose text is stored at construction and applied in onCreate; a null or empty text hides
 * the label.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Borderless progress dialog: a spinner with the given message under it, if there is one.
 */
public class Custom_Progress_Dialog extends Dialog {

	String text;

	public Custom_Progress_Dialog(Activity context, String text) {
		super(context);
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asked for before setContentView, because Android allows window features only before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_dialog);
		LinearLayout pro = (LinearLayout) findViewById(R.id.linear1);
		// The layout's root background is cleared so only the spinner and label show over the
		// screen.
		pro.setBackgroundColor(Color.TRANSPARENT);
		TextView txt = (TextView) findViewById(R.id.textView1);
		// Both null and "" hide the label rather than showing an empty line.
		if (text == null || text.equals("")) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setText(text);
		}
	}
}
