/*
 * A title-less dialog that shows given text in a Gujarati font loaded from the app's assets, with
 * msg shown as a label above it. The constructor only stores the context and both strings, and
 * onCreate builds all the views. Copy places the text on the clipboard, shows a toast and
 * dismisses; Cancel only dismisses. If either string is null or blank the dialog closes at once.
 * Otherwise the scroll area's height depends on the text length.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class Translate_Dialog extends Dialog {

	String text;
	Context c;
	Typeface face1;
	LinearLayout mainlayout;
	TextView txtmsg;
	String msg;
	ScrollView scr;
	TextView txtlg;
	Button btncopy, btncancle;

	public Translate_Dialog(Context ctx, String txt, String msg) {
		super(ctx);
		this.text = txt;
		this.c = ctx;
		this.msg = msg;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.translate_dialog);
		// The font file is read from assets on each onCreate and applied only to the main text
		// view.
		face1 = Typeface.createFromAsset(c.getAssets(),
				"fonts/NotoSansGujarati-Regular.ttf");
		scr = (ScrollView) findViewById(R.id.scrollView1);
		mainlayout = (LinearLayout) findViewById(R.id.rootview);
		btncopy = (Button) findViewById(R.id.button1);
		btncancle = (Button) findViewById(R.id.button2);
		txtlg = (TextView) findViewById(R.id.textView2);
		txtmsg = (TextView) findViewById(R.id.textView1);
		txtmsg.setText(text);
		txtmsg.setTypeface(face1);

		btncancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btncopy.setOnClickListener(new View.OnClickListener() {
			// The NewApi suppression covers android.content.ClipboardManager, which older platform
			// levels lack.
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ClipboardManager cm = (ClipboardManager) c
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(text);
				Toast.makeText(c.getApplicationContext(), "Copied!",
						Toast.LENGTH_SHORT).show();

				Toast.makeText(c.getApplicationContext().getApplicationContext(), "Copied!",
						Toast.LENGTH_SHORT).show();

				dismiss();
			}
		});

		// A string of only spaces counts as blank, because trim leaves it empty before the
		// comparison.
		if (text == null || text.trim().equalsIgnoreCase("") || msg == null
				|| msg.trim().equalsIgnoreCase("")) {
			dismiss();
		} else {
			txtlg.setText(msg);
			// For example, 120 characters lets the scroll view wrap its content, while 800
			// characters caps it at 300 pixels so long text scrolls inside the dialog.
			if (text.length() < 500) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				scr.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 300);
				scr.setLayoutParams(lp);

			}
		}

	}

}
