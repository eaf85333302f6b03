/*
 * Shows three rows, one per network condition, each summarising which media kinds (images, audio,
 * video) are enabled for it, and lets the user change them through a checkbox dialog. Choices are
 * stored in shared preferences under keys made of a condition prefix plus a media name, such as
 * "wifiVideo", and read back as the string "true" when enabled. onCreate wires the rows, then
 * initSubtitles builds the preference helper and fills the summaries. The dialogs reuse that
 * helper and call initSubtitles again after saving, so initSubtitles must run before any dialog
 * opens.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Passotime_Database.MySharedPrefrences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Settings extends Activity implements View.OnClickListener {
	LinearLayout linear1, linear2, linear3;
	TextView subTitle1, subTitle2, subTitle3;
	/**
	 * Created in initSubtitles, not at construction; showPopUp and Alert_Media read it, so they
	 * depend on initSubtitles having run first.
	 */
	MySharedPrefrences myPref;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_setting);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear1.setOnClickListener(this);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear2.setOnClickListener(this);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear3.setOnClickListener(this);

		// Subtitles line up with the rows: subTitle1 with the mobile row, subTitle2 with Wi-Fi,
		// subTitle3 with roaming, matching the prefixes passed in onClick.
		subTitle1 = (TextView) findViewById(R.id.textView2);
		subTitle2 = (TextView) findViewById(R.id.textView4);
		subTitle3 = (TextView) findViewById(R.id.textView6);
		initSubtitles();
	}

	/**
	 * Ends the activity; the View argument is ignored.
	 */
	public void clos(View v) {
		finish();
	}
	/**
	 * Rebuilds all three summaries from stored preferences. For each prefix it collects into a set
	 * the media names whose key reads "true". Three entries show "All media" and none shows "No
	 * media". Otherwise the set's toString has its brackets stripped, so Images and Video enabled
	 * give text such as "Images, Video", in HashSet iteration order rather than the order of
	 * items.
	 */
	public void initSubtitles() {
		final CharSequence[] items = { "Images", "Audio", "Video" };
		final String[] flag = { "mobile", "wifi", "roaming" };
		// A new helper is made on each call and replaces the one the dialogs use.
		myPref = new MySharedPrefrences(this);
		Set<String> mobile = new HashSet<String>();
		Set<String> Wifi = new HashSet<String>();
		Set<String> Roaming = new HashSet<String>();

		for (CharSequence item : items) {
			String aa = "mobile" + item.toString();	
			
			// Any stored value other than "true" counts as disabled; equals is called on the
			// result, so it must not be null.
			if (myPref.getSavedState(aa).equals("true")){			
				mobile.add(item.toString());
			}
			
				
		}
		if (mobile.size() == 3)
		{
			subTitle1.setText("All media");
		}
		else if (mobile.size() != 0)
		{
			String mobileString = mobile.toString().replace("[", "")
					.replace("]", "");
			subTitle1.setText(mobileString);
		} else {
			subTitle1.setText("No media");
		}
		
		
		// Same pass as the mobile one, for the Wi-Fi prefix.
		for (CharSequence item : items) {
			String aa = "wifi" + item.toString();
			
			if (myPref.getSavedState(aa).equals("true"))
				
			{			
				Wifi.add(item.toString());
			}
			
		}
		if (Wifi.size() == 3) 
		{
			subTitle2.setText("All media");
		}
		
		else if (Wifi.size() != 0)
		{
			String mobileString = Wifi.toString().replace("[", "")
					.replace("]", "");
			subTitle2.setText(mobileString);
		} else {
			subTitle2.setText("No media");
		}

		for (CharSequence item : items) {
			String aa = "roaming" + item.toString();
			
			if (myPref.getSavedState(aa).equals("true"))
				
			{			
				Roaming.add(item.toString());
			}
		}
		if (Roaming.size() == 3) {
			subTitle3.setText("All media");
		} else if (Roaming.size() != 0) {
			String mobileString = Roaming.toString().replace("[", "")
					.replace("]", "");
			subTitle3.setText(mobileString);
		} else {
			subTitle3.setText("No media");
		}
	}
	/**
	 * Holds the last dialog built by showPopUp; Alert_Media dialogs are not kept here.
	 */
	AlertDialog dialog;

	@Override
	public void onClick(View v) {
		// Each row maps to a dialog title and the key prefix that dialog reads and writes.
		switch (v.getId()) {
		case R.id.linear1:
			showcustom_dialog("When using mobile data", "mobile");
			break;
		case R.id.linear2:
			showcustom_dialog("When connected to Wi-Fi", "wifi");
			break;
		case R.id.linear3:
			showcustom_dialog("When roaming", "roaming");
			break;
		default:
			break;
		}
	}

	/**
	 * A ColorDrawable of 0 is fully transparent, so around the content only the layout's own
	 * background shows.
	 */
	public void showcustom_dialog(String mes, String type) {
		Alert_Media cdd = new  Alert_Media(Settings.this,
				mes, type);
		cdd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		cdd.show();

	}

	/**
	 * Alternative picker using the stock multi-choice AlertDialog. Initial checks come from the
	 * stored keys, and seletedItems and itemAdded follow each toggle. Only OK writes all three
	 * keys from itemAdded and refreshes the summaries; Cancel writes nothing.
	 */
	public void showPopUp(final String title, final String type) {
		final CharSequence[] items = { "Images", "Audio", "Video" };

		final ArrayList seletedItems = new ArrayList();
		final ArrayList<String> itemAdded = new ArrayList<String>();

		boolean[] checkedItems = new boolean[3];
		for (int i = 0; i < 3; i++) {

			if (myPref.getSavedState(type + items[i].toString()).equals("true")) {
				seletedItems.add(i);
				itemAdded.add(items[i].toString());
				checkedItems[i] = true;
			} else {
				checkedItems[i] = false;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
		builder.setTitle(title)

		.setMultiChoiceItems(items, checkedItems,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int indexSelected, boolean isChecked) {
						if (isChecked) {
							seletedItems.add(indexSelected);

							itemAdded.add(items[indexSelected].toString());

						} else if (seletedItems.contains(indexSelected)) {
							// Integer.valueOf forces removal by value; remove(int) would remove by
							// position instead.
							seletedItems.remove(Integer.valueOf(indexSelected));
							itemAdded.remove(items[indexSelected].toString());
						}
					}
				})

				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						for (CharSequence item : items) {
							String aa = type + item.toString();
							// Every media key for the prefix is written, true or false, so
							// unchecked items are cleared as well.
							myPref.saveState(aa,
									itemAdded.contains(item.toString()));
						}
						initSubtitles();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Custom dialog with one row and one checkbox per media kind. It is a non-static inner class
	 * so it can use the activity's myPref and initSubtitles.
	 */
	public class Alert_Media extends Dialog implements View.OnClickListener {
		
		TextView txt_main;
		RelativeLayout rlt_images, rlt_audio, rlt_video;
		CheckBox chk_images, chk_audio, chk_video;
		final CharSequence[] items = {"Images", "Audio", "Video"};

		Button btn_ok, btn_cancle;
		ArrayList<String> itemAdded = new ArrayList<String>();

		ArrayList<Integer> Selected_chk = new ArrayList<Integer>();

		String message;
		String type;
		Activity act;

		public Alert_Media(Activity context, String msg, String type) {
			super(context);
			act = context;
			message = msg;
			this.type = type;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			this.setContentView(R.layout.media_alert);
			txt_main = (TextView) findViewById(R.id.textView1);
			txt_main.setText(message);

			rlt_images = (RelativeLayout) findViewById(R.id.images);
			rlt_audio = (RelativeLayout) findViewById(R.id.audio);
			rlt_video = (RelativeLayout) findViewById(R.id.video);

			chk_images = (CheckBox) findViewById(R.id.checkBox1);
			chk_audio = (CheckBox) findViewById(R.id.checkBox2);
			chk_video = (CheckBox) findViewById(R.id.checkBox3);

			btn_ok = (Button) findViewById(R.id.button1);
			btn_cancle = (Button) findViewById(R.id.button2);

			rlt_images.setOnClickListener(this);
			rlt_audio.setOnClickListener(this);
			rlt_video.setOnClickListener(this);
			btn_cancle.setOnClickListener(this);
			btn_ok.setOnClickListener(this);
			
			// Checkboxes start from the stored state for this dialog's prefix.
			boolean[] checkedItems = new boolean[3];
			for (int i = 0; i < 3; i++) {

				if (myPref.getSavedState(type + items[i].toString()).equals("true")) {
					itemAdded.add(items[i].toString());
					checkedItems[i] = true;
				} else {
					checkedItems[i] = false;
				}

			}
			chk_images.setChecked(checkedItems[0]);
			chk_audio.setChecked(checkedItems[1]);
			chk_video.setChecked(checkedItems[2]);

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Cancel closes without saving.
			case R.id.button2:
				dismiss();

				break;

			case R.id.images:
			// Tapping anywhere on a row flips its checkbox.
			if (chk_images.isChecked()) {
					chk_images.setChecked(false);
				} else {
					chk_images.setChecked(true);
				
				}
				break;
			case R.id.audio:
				if (chk_audio.isChecked()) {
						chk_audio.setChecked(false);
					
					} else {
						chk_audio.setChecked(true);
					}
				break;
			case R.id.video:
				if (chk_video.isChecked()) {
						chk_video.setChecked(false);
					} else {
						chk_video.setChecked(true);
					}
				break;
			case R.id.button1:

				// OK rebuilds the selection from the checkbox states alone, ignoring what onCreate
				// loaded. Selected_chk records 1 at each checked position, so images and video
				// checked gives 1, 0, 1.
				Selected_chk = new ArrayList();
				itemAdded = new ArrayList();
				Selected_chk.add(0);
				Selected_chk.add(0);
				Selected_chk.add(0);
				if (chk_images.isChecked()) {
					Selected_chk.set(0, 1);
					itemAdded.add(items[0].toString());
				}
				if (chk_audio.isChecked()) {
					Selected_chk.set(1, 1);
					itemAdded.add(items[1].toString());
				}
				if (chk_video.isChecked()) {
					Selected_chk.set(2, 1);
					itemAdded.add(items[2].toString());
				}
				for (CharSequence item : items) {
					String aa = type + item.toString();
					myPref.saveState(aa, itemAdded.contains(item.toString()));
				}
				// Summaries are refreshed before the dialog closes so the row text shows the new
				// choice.
				initSubtitles();
				dismiss();

				break;

			}

		}
	}
}
