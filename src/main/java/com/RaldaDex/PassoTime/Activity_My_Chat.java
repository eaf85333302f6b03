/*
 * Runs a one-to-one chat screen. Its setup method runs after the annotated views are bound. It
 * empties the static message lists, reads the sound and status preferences, and makes the message
 * list grow from the bottom. It then wires the emoji popup and shows the other party's name and
 * photo from the intent extras. Tapping the menu toggles the attachment panel, and every emoji
 * icon change through changeEmojiKeyboardIcon also hides that panel, so the two controls share the
 * attachment window's visibility.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.QBPrivateChatManager;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconTextView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.jivesoftware.smack.ChatManager;

@EActivity(R.layout.activity_my_chat)
public class Activity_My_Chat extends Activity {
	static String TAG = "My Chat Activity";
	public static String Message;
	public static ArrayList<String> Arr_thumnail_id;
	public static ArrayList<String> Arr_thumnail_url;
	public static ArrayList<String> Arr_Message;
	public static ArrayList<String> Arr_Sender;
	public static ArrayList<String> Arr_Reciever;
	public static ArrayList<String> Arr_Status;
	public static ArrayList<String> Arr_Content;
	public static ArrayList<String> Arr_contenttype;
	public static ArrayList<String> Arr_contentid;
	public static ArrayList<String> Arr_messageid;
	public static ArrayList<String> Arr_Time;
	public static Activity chatcontext;
	public static String sharemessage = "";
	public static String sharecontentid = "";
	public static String sharecontentype = "";
	public static ArrayList<String> chatmsgid;
	static ChatManager chat;
	public static String Opo_number,Opo_name,Opo_photo,Opo_QBId,Opo_type,Opo_dialogid;
	public static String Opo_roomid = "";
	public static HashMap<String, String> statusofcontent;
	public static HashMap<String, String> statusofcacle = new HashMap<String, String>();
	@ViewById
	public static ListView listView1;
	public static ArrayList<String> newsen = new ArrayList<String>();
	@ViewById
	EditText edtmsg;
	@ViewById
	public static TextView txtdisplayblocke;
	Database_Adapter db;
	Bundle b;
	@ViewById
	public static TextView txtlastseen;
	@ViewById
	EmojiconTextView txtname;
	@ViewById
	ImageView imgprofile;
	@ViewById
	ImageView smileyico;
	@ViewById
	LinearLayout menulayout;
	@ViewById
	LinearLayout smileylayout;
	@ViewById
	LinearLayout attachmentwindow;

	SharedPreferences statusprivacy, userpreferences;
	String currentstatus, currentsound;

	ParseQuery<ParseObject> query;
	boolean needtoshare = false;

	Boolean isInternetPresent = false;

	int unreadmessages = 0;
	int limititem = 1000, skipitem = 0;

	int oppId;

	ConnectionDetector cd;
	SharedPreferences chatsound;

	String SESSIONID = "";
	public static String PROPERTY_SAVE_TO_HISTORY = "save_to_history";

	QBUser user;

	String token = "";

	String MyPREFERENCES = "Passotime_Chat";

	QBPrivateChat privateChat;

	QBChatService chatService;

	QBPrivateChatManager privateChatManagerNew;

	@AfterViews
	public void onCreate() {

		getWindow().setBackgroundDrawableResource(R.drawable.devtex);

		// These lists are static, so creating them again here drops whatever a previous chat
		// screen left behind, and each conversation starts with empty lists.
		Arr_thumnail_id = new ArrayList<String>();
		Arr_thumnail_url = new ArrayList<String>();
		Arr_Message = new ArrayList<String>();
		Arr_Time = new ArrayList<String>();
		Arr_Sender = new ArrayList<String>();
		Arr_Reciever = new ArrayList<String>();
		Arr_Status = new ArrayList<String>();
		Arr_Content = new ArrayList<String>();
		Arr_contenttype = new ArrayList<String>();
		Arr_contentid = new ArrayList<String>();
		Arr_messageid = new ArrayList<String>();
		statusofcontent = new HashMap<String, String>();

		chatcontext = this;

		// Mode 0 is MODE_PRIVATE, so this preference file is readable only by this app.
		userpreferences = getApplicationContext().getSharedPreferences(
				MyPREFERENCES, 0);

		db = new Database_Adapter(this);
		statusprivacy = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		chatsound = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// When the keys have never been written, sound falls back to "ON" and status falls back to
		// "VISIBLE".
		currentsound = chatsound.getString("Sound", "ON");
		currentstatus = statusprivacy.getString("Status", "VISIBLE");

		// Keeps the soft keyboard closed when the screen opens, so the keyboard only appears once
		// the user taps the text field or the smiley.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// With normal transcript mode the list scrolls to new rows only when it is already at the
		// bottom. Stacking from the bottom makes a short conversation sit against the input area.
		listView1.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listView1.setStackFromBottom(true);
		// Must run after the views are bound, because it looks up root_view and changes smileyico.
		settingintial();

		// Reads the "Name" and "Photo" extras. Picasso shows ic_user in the image view while the
		// photo loads.
		b = getIntent().getExtras();
		txtname.setText(b.getString("Name"));
		Picasso.with(getApplicationContext()).load(b.getString("Photo"))
				.placeholder(R.drawable.ic_user).into(imgprofile);
	}

	@Click(R.id.menulayout)
	public void callattachment() {
		// Closes the keyboard first so that the attachment panel is not covered by it, and clears
		// any error left on the message field.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtmsg.getWindowToken(), 0);
		edtmsg.setError(null);

		// Updates isInternetPresent with the current connection state each time the menu is
		// tapped.
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// Toggles the panel. A visible panel becomes GONE, and any other state, GONE or INVISIBLE,
		// becomes VISIBLE.
		if (attachmentwindow.getVisibility() == View.VISIBLE) {
			attachmentwindow.setVisibility(View.GONE);

		} else {
			attachmentwindow.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Builds the emoji popup over the root view and connects it to the message field, the smiley
	 * button and the keyboard's open and close events.
	 */
	public void settingintial() {
		final View rootView = findViewById(R.id.root_view);
		// The popup is anchored to the root view, so it can measure the keyboard and match its
		// height through setSizeForSoftKeyboard.
		final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
		popup.setSizeForSoftKeyboard();
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				edtmsg.append(emojicon.getEmoji());
			}
		});

		// Set the emoji popup's backspace button's click listener
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// Action 0 is ACTION_DOWN with KEYCODE_DEL, so the field removes one character
				// before the cursor, as a hardware backspace would.
				KeyEvent event = new KeyEvent(0, 0, 0,
						KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.KEYCODE_ENDCALL);
				edtmsg.dispatchKeyEvent(event);
			}
		});
		// If the emoji popup is dismissed, change emojiButton to smiley icon

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Whatever closes the popup, the button returns to the smiley icon so that the
				// next tap opens emojis again.
				changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
			}
		});

		// If the text keyboard closes, also dismiss the emoji popup

		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {

			}

			@Override
			public void onKeyboardClose() {
				// Closing the keyboard also closes the emoji popup, because the popup takes its
				// place and height from the keyboard.
				if (popup.isShowing())
					popup.dismiss();
			}
		});

		// On emoji clicked, add it to edittext
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				edtmsg.append(emojicon.getEmoji());
			}
		});

		// Set the emoji popup's backspace button's click listener
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// Send an ACTION_DOWN KEYCODE_DEL event to the edit text
				KeyEvent event = new KeyEvent(0, 0, 0,
						KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.KEYCODE_ENDCALL);
				edtmsg.dispatchKeyEvent(event);
			}
		});

		// On smiley/emoticon or keyboard button clicked (change that
		// button icon)
		smileylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are three cases. If the popup is showing, it is dismissed. If the keyboard
				// is open, the popup is shown at once. Otherwise the field is focused, the
				// keyboard is requested, and the popup is queued to appear once the keyboard
				// opens.
				if (!popup.isShowing()) {
					// If keyboard is visible, simply show the emoji popup
					if (popup.isKeyBoardOpen()) {
						popup.showAtBottom();
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
					}

					// Else, open the text keyboard first and show the emoji
					// popup
					else {
						edtmsg
								.setFocusableInTouchMode(true);
						edtmsg.requestFocus();
						// The pending call defers showing until the keyboard is up, so the popup
						// can take the keyboard's measured height.
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(
								edtmsg, InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
					}
				}
				// If popup is showing, simply dismiss it to show the
				// undelying text keyboard
				else {
					popup.dismiss();
				}
			}
		});
	}

	/**
	 * Also hides the attachment panel, so opening or closing the emoji popup through this method
	 * always closes that panel.
	 */
	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,
			int drawableResourceId) {
		attachmentwindow.setVisibility(View.GONE);
		iconToBeChanged.setImageResource(drawableResourceId);
	}

}
