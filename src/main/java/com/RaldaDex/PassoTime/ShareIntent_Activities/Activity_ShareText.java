/*
 * Lets a logged-in user post plain text shared from another app as a status record on the Parse
 * backend. calledafterv reads the stored user id and name from default SharedPreferences and
 * closes the screen if there is no id. For an ACTION_SEND text/plain intent it copies EXTRA_TEXT
 * into the emoji-capable editor, starts a background query that collects the user's FollowerList
 * into friendlist, and wires the emoji popup to the same editor. Tapping the send icon builds an
 * FMessageData object keyed by the user id plus a randomized timestamp and saves it in the
 * background. On success it broadcasts the new id to the wall receiver and closes.
 */
package com.RaldaDex.PassoTime.ShareIntent_Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.R;
import com.RaldaDex.PassoTime.Wall;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.shareactivity_text)
public class Activity_ShareText extends Activity {

	SharedPreferences preferences;
	String Passo_Userid;

	@ViewById
	EmojiconEditText editText1;

	/**
	 * hr, dte, IMEI, time and status_text are filled only inside upload, just before the record is
	 * built.
	 */
	String hr;
	String dte;
	String IMEI;
	long time;
	String status_text;
	public String Passo_Name;

	SharedPreferences uploadPreferences;

	/**
	 * Replaced with a new list each time getcurrentuserdata runs, then filled later from the query
	 * callback, so it can still be empty when upload runs.
	 */
	ArrayList<String> friendlist;

	Animation slideUp;
	Animation slideDown;
	@ViewById
	ImageView smileyico;
	@ViewById
	LinearLayout smileylayout;

	Boolean isInternetPresent = false;
	@ViewById
	ImageView imageView2;
	ConnectionDetector cd;

	@Click(R.id.imageView1)
	public void closeme() {
		finish();
	}

	public void showtoast(String mssg) {
		Toast.makeText(getApplicationContext(), mssg, Toast.LENGTH_SHORT).show();
	}

	@AfterViews
	public void calledafterv() {

		uploadPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// uploadPreferences must be assigned first, because the query reads UserId from it.
		getcurrentuserdata();

		settingsmiley();

		cd = new ConnectionDetector(getApplicationContext());

		isInternetPresent = cd.isConnectingToInternet();

		try {
			preferences = PreferenceManager.getDefaultSharedPreferences(this);

			Passo_Userid = preferences.getString("UserId", "");
			Passo_Name = preferences.getString("Name", "");

			// The empty-string default means no UserId was ever stored, which is treated as not
			// logged in.
			if (Passo_Userid.equalsIgnoreCase("")) {
				showtoast("Please login first");
				finish();
			} else {

				Intent intent = getIntent();
				String action = intent.getAction();
				String type = intent.getType();

				// Only ACTION_SEND with a type of exactly text/plain fills the editor; any other
				// launch shows a toast but leaves the screen open with an empty editor.
				if (Intent.ACTION_SEND.equals(action) && type != null) {
					if ("text/plain".equals(type)) {
						handleSendText(intent); // Handle text being sent
					} else {
						showtoast("Oops! Please try after sometime..");
					}
				} else {
					// Handle other intents, such as being started from the home
					// screen
					showtoast("Oops! Please try after sometime..");
				}
			}
		} catch (Exception e) {
			// Any exception in the block above closes the screen and reports it as a login
			// problem.
			finish();
			showtoast("Please login first");
		}

	}

	@Click(R.id.imageView2)
	public void upload() {

		Random generator = new Random();
		// nextInt(80000) gives 0..79999, so r falls between 65 and 80064. Adding it to the current
		// millis keeps two posts in the same millisecond from sharing an id unless both draws
		// match.
		int r = generator.nextInt(80000) + 65;

		time = System.currentTimeMillis() + r;
		Calendar now = Calendar.getInstance();
		// Produces the day, the full month name in the default locale, the year, the 24-hour time
		// and an AM/PM marker, separated as in the pattern.
		SimpleDateFormat format = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
		status_text = editText1.getText().toString();

		hr = format.format(now.getTime());

		int date = now.get(Calendar.DATE);
		// Calendar.MONTH is zero-based, hence the +1; the 7th of the third month gives "7/3/"
		// followed by the year, with no zero padding.
		int month = now.get(Calendar.MONTH) + 1;
		int year = now.get(Calendar.YEAR);

		dte = date + "/" + month + "/" + year;

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Uses the telephony device id when the service exists and falls back to
		// Settings.Secure.ANDROID_ID otherwise.
		if (tm != null) {
			IMEI = tm.getDeviceId();
		} else {
			IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		// A user "u1" with time 1000 gives "u1_1000". It is final because the save callback
		// captures it for the broadcast.
		final String id = Passo_Userid + "_" + time;

		// The record is readable and writable by everyone.
		ParseACL pacl = new ParseACL();
		pacl.setPublicReadAccess(true);
		pacl.setPublicWriteAccess(true);

		ParseObject userdataObject1 = new ParseObject("FMessageData");
		userdataObject1.put("StatusId", id);
		userdataObject1.put("UserId", Passo_Userid);
		userdataObject1.put("Date", dte);
		userdataObject1.put("Time", hr);
		userdataObject1.put("Message", status_text);
		userdataObject1.put("Name", Passo_Name);
		userdataObject1.put("IMEI", IMEI);
		userdataObject1.put("Feed", "");

		userdataObject1.setACL(pacl);

		userdataObject1.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {

					// The broadcast targets Wall.UpdateListViewBroadcast explicitly and carries
					// the new StatusId. The screen closes only on success, so after an error toast
					// the typed text stays for another try.
					Intent i = new Intent(getApplicationContext(),
							Wall.UpdateListViewBroadcast.class);
					i.putExtra("StatusId", id);
					i.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST");
					sendBroadcast(i);

					finish();
				} else {
					showtoast("Error to post status!" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Finds users whose username equals the stored UserId and appends each entry of every match's
	 * FollowerList, as a string, to friendlist.
	 */
	private void getcurrentuserdata() {

		friendlist = new ArrayList<String>();

		ParseQuery<ParseUser> curentuser = ParseUser.getQuery();
		curentuser.whereEqualTo("username",
				uploadPreferences.getString("UserId", ""));
		curentuser.findInBackground(new FindCallback<ParseUser>() {
			@Override
			public void done(List<ParseUser> currentdatalist, ParseException e) {
				if (e == null && currentdatalist != null
						&& currentdatalist.size() != 0) {
					for (ParseObject cuser : currentdatalist) {

						List<String> frndlistvalue = cuser
								.getList("FollowerList");

						if (frndlistvalue != null) {
							// The list is fetched again on each pass, and the whole list is logged
							// after every add.
							for (int i = 0; i < cuser.getList("FollowerList")
									.size(); i++) {
								friendlist.add(cuser.getList("FollowerList")
										.get(i).toString());
								Log.e("Friends", friendlist.toString());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * A send intent without EXTRA_TEXT closes the screen instead of showing an empty editor.
	 */
	void handleSendText(Intent intent) {
		String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (sharedText != null) {
			editText1.setText(sharedText);
		} else {
			finish();
		}
	}

	public void settingsmiley() {

		final View rootView = findViewById(R.id.root_view);
		// The popup is anchored to root_view so it can size itself to the soft keyboard area.
		final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);

		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);

		// Will automatically set size according to the soft keyboard size
		popup.setSizeForSoftKeyboard();

		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				editText1.append(emojicon.getEmoji());
			}
		});

		// On backspace clicked
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// Action 0 is ACTION_DOWN, so this acts as one delete key press and removes the
				// character before the cursor.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,
						0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});

		// Set Emojicon icon
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
			}
		});

		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {

			}

			@Override
			public void onKeyboardClose() {
				// Closing the soft keyboard also closes the emoji popup, which is sized to the
				// keyboard.
				if (popup.isShowing())
					popup.dismiss();
			}
		});

		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				editText1.append(emojicon.getEmoji());
			}
		});

		// On backspace clicked
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// Remove it from text view
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,
						0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});

		smileylayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the popup is hidden and the keyboard is up, the popup opens at once.
				// Otherwise the editor takes focus, the popup is queued with showAtBottomPending
				// and the soft keyboard is requested. Either way the icon switches to a keyboard
				// glyph until the dismiss listener restores the smiley.
				if (!popup.isShowing()) {
					// If keyboard is visiable, simply show the emoji popup
					if (popup.isKeyBoardOpen()) {
						popup.showAtBottom();
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
					}

					// else, open the text keyboard first and immediately after
					// that show the emoji popup
					else {
						editText1.setFocusableInTouchMode(true);
						editText1.requestFocus();
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(editText1,
								InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
					}
				}

				// If popup is showing, simply dismiss it to show the undelying
				// text keyboard
				else {
					popup.dismiss();
				}
			}
		});
	}

	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,
			int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);
	}

}
