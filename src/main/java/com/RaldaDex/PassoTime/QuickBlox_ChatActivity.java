/*
 * Shows and sends one conversation. onCreate reads the opponent or group from the intent extras
 * and resolves a missing QuickBlox id by login; opendialog then finds or creates the dialog row,
 * loads its history into the Arr_* lists and attaches QuickBlox_Chat_Adapter. Sending always goes
 * through newmessage, which adds the row and history entry as UnSent, and then deliver, which uses
 * the chat for private dialogs and a push to the recipients; marksent turns the row to Sent.
 * Picked files become UnSent rows, and the static receivers below update rows as uploads,
 * downloads or deletions finish, while menureciever reloads everything. The static fields are
 * shared by every screen instance, so the most recently created screen (chatcontext) owns them.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.Sending_GCM_Manual;
import com.RaldaDex.PassoTime.Chat.Helper_service.Passotime_Chat;
import com.RaldaDex.PassoTime.ChatManagers.ChatManager;
import com.RaldaDex.PassoTime.FAQ.Chat_Database_Methods;
import com.RaldaDex.PassoTime.FAQ.Folder_Setup;
import com.RaldaDex.PassoTime.ListsAdapters.QuickBlox_Chat_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.MySharedPrefrences;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.messages.model.QBPushType;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconTextView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One conversation, private or group. The history is the local CHAT_HISTORY table, held while the
 * screen is open in the parallel static Arr_* lists (one index per message) that the adapter, the
 * attachment classes and MenuDialog read. Private messages go over the chat connection; every
 * message also goes out as an RJSON (private) or GJSON (group) push, which GCMIntentService
 * stores on the other side when that chat is not open.
 */
@EActivity(R.layout.activity_quickblox_chat)
public class QuickBlox_ChatActivity extends Activity {
	static String TAG = "QuickBlox Chat Activity";
	/**
	 * Request codes for the pickers; onActivityResult branches on them, and forward reuses them to
	 * send a shared file.
	 */
	static final int PICK_PHOTO = 1, PICK_VIDEO = 2, PICK_AUDIO = 3, PICK_DOCUMENT = 4;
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
	public static QuickBlox_Chat_Adapter chat_Adapter;
	static ChatManager chat;
	/**
	 * Replaced by each onCreate; static code such as deliver, occupants and members reads these,
	 * so they always describe the most recently opened chat.
	 */
	public static String Opo_number = "", Opo_name = "", Opo_photo = "", Opo_QBId = "", Opo_type = "Private", Opo_dialogid = "";
	public static String Opo_roomid = "";
	public static String Passo_Userid = "";
	public static String dummyId = "";
	/**
	 * The row last long-pressed; MenuDialog acts on it and Menu_Reciever_Rebind scrolls to it.
	 */
	public static int menuposition;
	/**
	 * Auto-download flags for the current network type, set by autodownload.
	 */
	public static boolean downloadImage, downloadAudio, downloadVideo;
	/**
	 * False while the user is not a member of the open group; set by blockstate.
	 */
	public static boolean Iamin = true;
	public static Typeface face1 = Typeface.DEFAULT;
	/**
	 * Message id to the media state of its row; see QuickBlox_Chat_Adapter.
	 */
	public static HashMap<String, String> statusofcontent;
	public static HashMap<String, String> statusofcacle = new HashMap<String, String>();
	/**
	 * Content id to "false" (upload still to start), "true" (started) or "Cancle"; they outlive
	 * the screen so a running upload is not started again when the chat is reopened.
	 */
	public static HashMap<String, String> imageUploadStatus = new HashMap<String, String>();
	public static HashMap<String, String> audioUploadStatus = new HashMap<String, String>();
	public static HashMap<String, String> videoUploadStatus = new HashMap<String, String>();
	/**
	 * Content id to the local file path of a picked video, filled in onActivityResult.
	 */
	public static HashMap<String, String> videoUrlLocal = new HashMap<String, String>();
	public static ArrayList<String> newsen = new ArrayList<String>();
	public static String PROPERTY_SAVE_TO_HISTORY = "save_to_history";
	/**
	 * The last value handed out by newid; only read and written under newid's lock.
	 */
	static long lastid = 0;

	@ViewById
	public static ListView listView1;
	@ViewById
	EditText edtmsg;
	@ViewById
	public static TextView txtdisplayblocke;
	@ViewById
	public static TextView txtlastseen;
	String lastseen = "";
	@ViewById
	EmojiconTextView txtname;
	@ViewById
	ImageView imgprofile;
	@ViewById
	ImageView smileyico;
	@ViewById
	LinearLayout smileylayout;
	@ViewById
	LinearLayout attachmentwindow;
	@ViewById
	LinearLayout sendlayout;

	Database_Adapter db;

	@AfterViews
	public void onCreate() {
		getWindow().setBackgroundDrawableResource(R.drawable.devtex);
		chatcontext = this;
		db = new Database_Adapter(this);
		// The user's own login from preferences, used as the encryption IV in private chats and as
		// the fallback login in payload.
		Passo_Userid = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("UserId", "");

		Bundle b = getIntent().getExtras();
		// Opened without extras, every field falls back to its default so the screen still builds.
		if (b == null) {
			b = new Bundle();
		}
		Opo_name = b.getString("Name", "");
		Opo_number = b.getString("Number", "");
		Opo_photo = b.getString("Photo", "");
		Opo_QBId = b.getString("QBid", "");
		Opo_type = b.getString("Type", "Private");
		Opo_roomid = b.getString("RoomId", "");
		Opo_dialogid = b.getString("DialogId", "");
		// Rows are drawn only once the dialog is known; until then the lists stay null.
		Arr_messageid = null;
		chat_Adapter = null;

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		listView1.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		// New rows appear at the bottom, and a short history sits against the send bar.
		listView1.setStackFromBottom(true);
		listView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved before the dialog opens so MenuDialog and Menu_Reciever_Rebind know which
				// row was pressed.
				menuposition = position;
				new MenuDialog(QuickBlox_ChatActivity.this, "Chat_Options", Opo_dialogid).show();
				return true;
			}
		});
		settingintial();
		edtmsg.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every change: a typing notice goes out for each edit while the field is
				// non-empty, and a stop notice when it is cleared.
				typing(s.length() > 0);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		setheader();
		autodownload();

		// A private chat whose opponent id is empty or equals 123123 needs a lookup first;
		// opendialog then runs from its callback instead.
		if (Opo_type.equalsIgnoreCase("Private") && (Opo_QBId.equals("") || Opo_QBId.equals("123123"))) {
			findopponent();
		} else {
			opendialog();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the screen that still owns the shared chat releases it, so an older screen
		// destroyed after a newer one opened leaves the newer chat alone.
		if (chatcontext == this && chat != null) {
			try {
				chat.release();
			} catch (Exception e) {
				Log.e(TAG, "" + e);
			}
			chat = null;
		}
		super.onDestroy();
	}

	/**
	 * Looks up the opponent's QuickBlox id by login when the caller did not know it.
	 */
	void findopponent() {
		ArrayList<String> logins = new ArrayList<String>();
		logins.add(Opo_number);
		// Only the first user matching the login is used.
		QBUsers.getUsersByLogins(logins, ContactList.getQBPagedRequestBuilder(0), new QBEntityCallbackImpl<ArrayList<QBUser>>() {
			@Override
			public void onSuccess(ArrayList<QBUser> users, Bundle params) {
				if (users == null || users.size() == 0) {
					Toast.makeText(getApplicationContext(), R.string.chat_old_passotime, Toast.LENGTH_SHORT).show();
					// Without an opponent id nothing can be sent, so the screen closes.
					finish();
				} else {
					Opo_QBId = "" + users.get(0).getId();
					opendialog();
				}
			}

			@Override
			public void onError(List<String> errors) {
				Toast.makeText(getApplicationContext(), "Try after sometime", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * A private dialog opened without its id is the one stored for the opponent's id, else a new
	 * one whose id both sides derive from their two ids; then the history is shown and the chat
	 * connection opened.
	 */
	void opendialog() {
		if (Opo_type.equalsIgnoreCase("Private")) {
			db.open();
			Cursor cr = db.getchatdialogsbyQBId(Opo_QBId);
			// A dialog id passed in the intent skips the scan; otherwise the scan stops at the
			// first private dialog stored for this opponent id.
			while (Opo_dialogid.equals("") && cr != null && cr.moveToNext()) {
				if ("Private".equalsIgnoreCase(cr.getString(6))) {
					Opo_dialogid = nn(cr.getString(5));
				}
			}
			if (Opo_dialogid.equals("")) {
				// Both users order the same pair of ids, so they compute the same dialog id
				// without asking the server.
				Opo_dialogid = privatedialogid(ApplicationHelper.USERID, Opo_QBId);
				// The new dialog is stored at once, so the next opening finds it through the scan
				// above.
				db.insertValuestochatdialoglisr(Opo_dialogid, Opo_name, Opo_number, Opo_photo, Opo_QBId, "",
						"" + System.currentTimeMillis(), "Private", "", "", "", "", occupants(), "0");
			}
			db.close();
			// Group dialogs never start the chat; their messages go out only as pushes.
			startchat();
		}
		loadmessages();
		chat_Adapter = new QuickBlox_Chat_Adapter(this, Arr_Message, Arr_Time, Arr_Sender, Arr_Reciever, Arr_Status,
				Arr_Content, Arr_contentid, Arr_contenttype, Arr_messageid, statusofcontent, Arr_thumnail_id,
				Arr_thumnail_url);
		listView1.setAdapter(chat_Adapter);
		listView1.setSelection(listView1.getCount() - 1);
		blockstate();
		if (sendlayout.getVisibility() == View.VISIBLE) {
			// Uploads that finished while this chat was not open are sent now.
			for (int i = 0; i < Arr_messageid.size(); i++) {
				if (Arr_Status.get(i).equalsIgnoreCase("UnSent") && Arr_Content.get(i).contains("http")) {
					deliver(getApplicationContext(), i);
				}
			}
			// forward runs after the resend, so a shared file becomes the newest row.
			forward();
		}
	}

	/**
	 * A photo, video or audio clip forwarded from another chat (MenuDialog "Share to passotime")
	 * is sent here as if just picked.
	 */
	void forward() {
		String type = Activity_Main.sharecontenttype;
		// Cleared before use, so the shared item is sent only once even if opendialog runs again.
		Activity_Main.sharecontenttype = "";
		if (type.equals("photo") && !Activity_Main.sharemediaurl.equals("")) {
			// Result code 5 with an ArrImagePath array is what onActivityResult accepts for
			// photos, so the shared photo takes the same path as a picked one.
			onActivityResult(PICK_PHOTO, 5, new Intent().putExtra("ArrImagePath", new String[] { Activity_Main.sharemediaurl }));
		} else if (type.equals("audio") || type.equals("video")) {
			String name = Activity_Main.sharecontentid + (type.equals("audio") ? ".mp3" : ".mp4");
			String folder = type.equals("audio") ? "Passotime Audio" : "Passotime Video";
			// The file is looked for first in the folder's Sent subfolder and then in the folder
			// itself; if neither has it, nothing is sent.
			File f = new Folder_Setup().fileCheck(name, folder + "/Sent");
			if (f == null) {
				f = new Folder_Setup().fileCheck(name, folder);
			}
			if (f != null) {
				onActivityResult(type.equals("audio") ? PICK_AUDIO : PICK_VIDEO, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			}
		}
	}

	/**
	 * Orders the two ids numerically when both parse as longs, otherwise as strings, so both sides
	 * build the same id: me 2051 and other 311 give Private_311_2051, where string order would
	 * have put 2051 first.
	 */
	static String privatedialogid(String me, String other) {
		boolean meFirst;
		try {
			meFirst = Long.parseLong(me) < Long.parseLong(other);
		} catch (NumberFormatException e) {
			meFirst = me.compareTo(other) < 0;
		}
		return "Private_" + (meFirst ? me + "_" + other : other + "_" + me);
	}

	void startchat() {
		try {
			// The background chat service is started only when not logged in, but the private chat
			// is built either way; any failure leaves chat null, and deliver then sends by push
			// alone.
			if (!QBChatService.getInstance().isLoggedIn()) {
				startService(new Intent(getApplicationContext(), Passotime_Chat.class));
			}
			// A non-numeric opponent id throws here and is caught below.
			chat = new Quick_Blox_PrivateChat(this, Integer.parseInt(Opo_QBId));
			showlastseen();
		} catch (Exception e) {
			Log.e(TAG, "Private chat not ready: " + e);
			chat = null;
		}
	}

	/**
	 * The opponent's last seen (their last chat log-in), unless their online visibility
	 * (Activity_Chat_Settings' Privacy_Status) is off.
	 */
	void showlastseen() {
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Privacy_Status");
		query.whereEqualTo("UserId", Opo_number);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> privacy, ParseException e) {
				// No privacy row counts as visible; only a first row with status false hides last
				// seen, and a query error shows nothing.
				if (e != null || (privacy.size() != 0 && !privacy.get(0).getBoolean("status"))) {
					return;
				}
				QBUsers.getUsersByIDs(Collections.singletonList(Integer.parseInt(Opo_QBId)), new QBPagedRequestBuilder(),
						new QBEntityCallbackImpl<ArrayList<QBUser>>() {
							@Override
							public void onSuccess(ArrayList<QBUser> users, Bundle params) {
								if (users.size() != 0 && users.get(0).getLastRequestAt() != null) {
									// Kept in lastseen so showTyping can put it back after a
									// typing notice.
									lastseen = getString(R.string.chat_last_seen, new SimpleDateFormat("dd/MM/yyyy HH:mm").format(users.get(0).getLastRequestAt()));
									txtlastseen.setText(lastseen);
									txtlastseen.setVisibility(View.VISIBLE);
								}
							}
						});
			}
		});
	}

	/**
	 * Fills the lists from the dialog's history and marks the messages as read.
	 */
	void loadmessages() {
		// The lists are replaced rather than cleared, so an adapter built over the old lists keeps
		// showing them until a new adapter is set.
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
		db.open();
		Cursor cr = db.getAlldatafromchatforprivate(Opo_dialogid);
		while (cr != null && cr.moveToNext()) {
			String msgid = nn(cr.getString(8));
			// A message id that appears twice in the history is shown once, keeping the first row.
			if (Arr_messageid.contains(msgid)) {
				continue;
			}
			String status = nn(cr.getString(4));
			// Opening the chat turns Unread messages into Sent, both in the list and in the table.
			if (status.equalsIgnoreCase("Unread")) {
				db.updatemesagestatus(msgid, "Sent");
				status = "Sent";
			}
			String content = nn(cr.getString(3)), cid = nn(cr.getString(6)), ctype = nn(cr.getString(7));
			addrow(nn(cr.getString(0)), nn(cr.getString(1)), nn(cr.getString(2)), content, status, nn(cr.getString(5)),
					cid, ctype, msgid, nn(cr.getString(9)), nn(cr.getString(10)));
			// A photo, audio clip or document not yet uploaded starts again; a video needs the
			// path it was picked from, which is only known while the app runs.
			// A received or sent file that is not on this device shows its download button; the
			// adapter finds the file when it is there.
			if (content.contains("http")) {
				statusofcontent.put(msgid, "Download_Button");
			} else if (status.equalsIgnoreCase("UnSent") && !cid.equals("")) {
				// Documents share audioUploadStatus with audio; videos have no map here.
				HashMap<String, String> uploads = ctype.equals("photo") ? imageUploadStatus
						: ctype.equals("video") ? null : audioUploadStatus;
				// Only absent content ids are added, as "false"; an entry already made in this
				// process keeps its value.
				if (uploads != null && !uploads.containsKey(cid)) {
					uploads.put(cid, "false");
				}
				// A video gets the progress state only while its picked path is still in
				// videoUrlLocal; otherwise its row gets no media state.
				if (uploads != null || videoUrlLocal.containsKey(cid)) {
					statusofcontent.put(msgid, "Upload_Progress");
				}
			}
		}
		// Resets the dialog's unread count to 0.
		db.updatechatdialogsforunreadmsg(Opo_dialogid, "0");
		db.close();
	}

	/**
	 * Appends one message to all eleven lists at once; every list must get exactly one entry per
	 * message, or the indexes drift apart.
	 */
	static void addrow(String sender, String reciever, String message, String content, String status, String time,
			String contentid, String contenttype, String messageid, String thumbid, String thumburl) {
		Arr_Sender.add(sender);
		Arr_Reciever.add(reciever);
		Arr_Message.add(message);
		Arr_Content.add(content);
		Arr_Status.add(status);
		Arr_Time.add(time);
		Arr_contentid.add(contentid);
		Arr_contenttype.add(contenttype);
		Arr_messageid.add(messageid);
		Arr_thumnail_id.add(thumbid);
		Arr_thumnail_url.add(thumburl);
	}

	static void removerow(int i) {
		// The media state is keyed by message id, so it is removed before the id leaves the list.
		statusofcontent.remove(Arr_messageid.get(i));
		Arr_Sender.remove(i);
		Arr_Reciever.remove(i);
		Arr_Message.remove(i);
		Arr_Content.remove(i);
		Arr_Status.remove(i);
		Arr_Time.remove(i);
		Arr_contentid.remove(i);
		Arr_contenttype.remove(i);
		Arr_messageid.remove(i);
		Arr_thumnail_id.remove(i);
		Arr_thumnail_url.remove(i);
	}

	static String nn(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Hides the send bar while the dialog is blocked or, in a group, when the user has left it.
	 */
	void blockstate() {
		if (Opo_type.equalsIgnoreCase("Group")) {
			Iamin = false;
			// Iamin ends true if any member id, compared as a string, equals the user's id.
			for (Integer id : members(this, false)) {
				Iamin |= ("" + id).equals(ApplicationHelper.USERID);
			}
		} else {
			Iamin = true;
		}
		boolean blocked = new Chat_Database_Methods(this).checkblocklist(Opo_dialogid);
		if (blocked || !Iamin) {
			// When both apply, the blocked text takes precedence over the not-member text.
			txtdisplayblocke.setText(blocked ? R.string.chat_blocked : R.string.chat_not_member);
			txtdisplayblocke.setVisibility(View.VISIBLE);
			sendlayout.setVisibility(View.GONE);
			// The attachment panel is only hidden here; a later unblock shows the send bar again
			// but leaves the panel closed.
			attachmentwindow.setVisibility(View.GONE);
		} else {
			txtdisplayblocke.setVisibility(View.GONE);
			sendlayout.setVisibility(View.VISIBLE);
		}
	}

	void setheader() {
		txtname.setText(Opo_name);
		if (Opo_photo != null && !Opo_photo.equals("")) {
			Picasso.with(getApplicationContext()).load(Opo_photo).placeholder(R.drawable.ic_user).into(imgprofile);
		} else {
			imgprofile.setImageResource(R.drawable.ic_user);
		}
	}

	/**
	 * Auto-download flags of the current network, as Chat_Download reads them.
	 */
	void autodownload() {
		MySharedPrefrences myPref = new MySharedPrefrences(this);
		String net = "mobile";
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Wi-Fi is checked first, then roaming, else mobile; the name prefixes the preference
		// keys, giving keys such as wifiImages or roamingVideo.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			net = "wifi";
		} else if (info != null && info.isRoaming()) {
			net = "roaming";
		}
		// A missing saved value, or anything but "true", parses to false.
		downloadImage = Boolean.parseBoolean(myPref.getSavedState(net + "Images"));
		downloadAudio = Boolean.parseBoolean(myPref.getSavedState(net + "Audio"));
		downloadVideo = Boolean.parseBoolean(myPref.getSavedState(net + "Video"));
	}

	@Click(R.id.headerlayout)
	public void openinfo() {
		Bundle b = new Bundle();
		Intent i;
		if (Opo_type.equalsIgnoreCase("Group")) {
			b.putString("GroupId", Opo_dialogid);
			b.putString("RoomId", Opo_roomid);
			b.putString("Name", Opo_name);
			b.putString("Photo", Opo_photo);
			i = new Intent(getApplicationContext(), Chat_Information_.class);
		} else {
			b.putString("Number", Opo_number);
			b.putString("QBID", Opo_QBId);
			b.putString("Photo", Opo_photo);
			b.putString("Name", Opo_name);
			i = new Intent(getApplicationContext(), Activity_Individual_Profile_.class);
		}
		i.putExtras(b);
		startActivity(i);
	}

	@Click(R.id.txtmenu)
	public void chatmenu() {
		// Arr_messageid stays null until opendialog has run, so the menu, sending and picks are
		// ignored before then.
		if (Arr_messageid != null) {
			new MenuDialog(this, "Chat_Menu", Opo_dialogid).show();
		}
	}

	@Click(R.id.btnsend)
	public void sendtext() {
		String text = edtmsg.getText().toString().trim();
		if (Arr_messageid == null || text.length() == 0) {
			return;
		}
		edtmsg.setText("");
		// The row is added first and then found by its id, because deliver works on list indexes.
		String msgid = newmessageid();
		newmessage(text, "", "", "", msgid);
		deliver(getApplicationContext(), Arr_messageid.indexOf(msgid));
		chat_Adapter.notifyDataSetChanged();
		listView1.setSelection(listView1.getCount() - 1);
	}

	/**
	 * Sends the typed text encrypted, as Decryption_Message reads it: the IV is the sender's login
	 * in a private chat and the sender's QuickBlox id in a group.
	 */
	@Click(R.id.btnencrypt)
	public void sendencrypted() {
		String text = edtmsg.getText().toString().trim();
		if (text.length() > 0) {
			try {
				// The encrypted text replaces the field contents and sendtext sends it like typed
				// text; an encryption error leaves the plain text in the field, unsent.
				edtmsg.setText(Decryption_Message.encryptmessage(text,
						Opo_type.equalsIgnoreCase("Group") ? ApplicationHelper.USERID : Passo_Userid));
				sendtext();
			} catch (Exception e) {
				Log.e(TAG, "Encryption: " + e);
			}
		}
	}

	/**
	 * An encrypted message opens behind the chat password.
	 */
	@ItemClick(R.id.listView1)
	public void openmessage(int position) {
		// Only messages containing the marker open the dialog; the last two arguments tell
		// Decryption_Message whether the message is incoming and who sent it.
		if (Arr_Message.get(position).contains("$%$LUHAR$%$")) {
			new Decryption_Message(this, Arr_Message.get(position),
					!Arr_Sender.get(position).equals(ApplicationHelper.USERID), Arr_Sender.get(position)).show();
		}
	}

	/**
	 * Returns the current time in ms, raised to one past the last value when called again within
	 * the same ms, so ids only grow within the process: two calls at 1000 give 1000 and 1001.
	 */
	static synchronized String newid() {
		long t = System.currentTimeMillis();
		if (t <= lastid) {
			t = lastid + 1;
		}
		lastid = t;
		return "" + t;
	}

	/**
	 * The user's id as a prefix keeps ids from different users apart, giving an id such as
	 * 2051-1001.
	 */
	static String newmessageid() {
		return ApplicationHelper.USERID + "-" + newid();
	}

	/**
	 * Adds an own message to the list and the history, not yet sent.
	 */
	void newmessage(String message, String content, String contentid, String contenttype, String msgid) {
		String time = "" + System.currentTimeMillis();
		// In a group the receiver is the dialog id; in a private chat it is the opponent's
		// QuickBlox id.
		String reciever = Opo_type.equalsIgnoreCase("Group") ? Opo_dialogid : Opo_QBId;
		addrow(ApplicationHelper.USERID, reciever, message, content, "UnSent", time, contentid, contenttype, msgid, "", "");
		new Chat_Database_Methods(this).inserttolocaldb(Opo_dialogid, occupants(), ApplicationHelper.USERID, reciever,
				message, content, "UnSent", time, contentid, contenttype, msgid, "", "");
	}

	static String occupants() {
		if (!Opo_type.equalsIgnoreCase("Group")) {
			// A private chat between user 2051 and opponent 311 gives "[2051, 311]"; a group gives
			// members() as a string.
			return "[" + ApplicationHelper.USERID + ", " + Opo_QBId + "]";
		}
		return "" + members(chatcontext, false);
	}

	/**
	 * QuickBlox ids of the group's members, with or without the user.
	 * Without member rows kept here (a group fetched from the server), the dialog's occupants tell.
	 */
	static StringifyArrayList<Integer> members(Context ctx, boolean withoutMe) {
		StringifyArrayList<Integer> ids = new StringifyArrayList<Integer>();
		List<String> rows = new ArrayList<String>();
		Database_Adapter d = new Database_Adapter(ctx);
		d.open();
		Cursor cr = d.getallUserdata(Opo_dialogid);
		while (cr != null && cr.moveToNext()) {
			// Column 3 holds the member id, possibly prefixed "ADMIN_", which is removed.
			rows.add(nn(cr.getString(3)).replace("ADMIN_", "").trim());
		}
		if (rows.isEmpty()) {
			Cursor dialogs = d.getAlldatafromchatdialogs();
			while (dialogs.moveToNext()) {
				if (Opo_dialogid.equals(dialogs.getString(6))) {
					// The occupants column "[2051, 311]" has its brackets and spaces removed and
					// is split on commas into "2051" and "311".
					rows.addAll(Arrays.asList(nn(dialogs.getString(9)).replaceAll("[\\[\\] ]", "").split(",")));
				}
			}
		}
		for (String id : rows) {
			try {
				// Drops repeats, and drops the user when withoutMe is set: rows 2051, 311 and 311
				// for user 2051 with withoutMe give [311].
				if (!(withoutMe && id.equals(ApplicationHelper.USERID)) && !ids.contains(Integer.parseInt(id))) {
					ids.add(Integer.parseInt(id));
				}
			} catch (NumberFormatException e) {
				Log.e(TAG, "Member without id: " + id);
			}
		}
		d.close();
		return ids;
	}

	/**
	 * The message at row i as the receiving side reads it (GCMIntentService.process_passotime).
	 */
	static JSONObject payload(Context ctx, int i) throws JSONException {
		boolean group = Opo_type.equalsIgnoreCase("Group");
		String myname = PreferenceManager.getDefaultSharedPreferences(ctx).getString("Name", ApplicationHelper.Passo_Name);
		// The login from preferences is used when the helper's username is empty.
		String mylogin = ApplicationHelper.USERNAME.equals("") ? Passo_Userid : ApplicationHelper.USERNAME;
		JSONObject json = new JSONObject();
		json.put("Dialog_Id", Opo_dialogid);
		json.put("DialogType", group ? "Group" : "Private");
		json.put("RoomId", group ? Opo_roomid : "");
		// In a private payload, DialogName carries the sender's own name and DialogIcon is empty;
		// in a group, both describe the group.
		json.put("DialogName", group ? Opo_name : myname);
		json.put("DialogIcon", group ? Opo_photo : "");
		json.put("ID", ApplicationHelper.USERID);
		json.put("Name", myname);
		json.put("Login", mylogin);
		json.put("Photo", nn(Activity_Main.profile_pic));
		json.put("OCC", occupants());
		json.put("Message_Id", Arr_messageid.get(i));
		json.put("Message_Sender", Arr_Sender.get(i));
		json.put("Message_Reciever", Arr_Reciever.get(i));
		json.put("Message_Body", Arr_Message.get(i));
		json.put("Message_Content_Url", Arr_Content.get(i));
		json.put("Message_Time", Arr_Time.get(i));
		json.put("Message_Content_ID", Arr_contentid.get(i));
		json.put("Message_Content_Type", Arr_contenttype.get(i));
		json.put("Message_Thumbnail_ID", Arr_thumnail_id.get(i));
		json.put("Message_Thumbnail_Url", Arr_thumnail_url.get(i));
		return json;
	}

	/**
	 * Sends row i: over the private chat when it is open, and always as a push. The row turns
	 * "Sent" once either has gone out.
	 */
	static void deliver(final Context ctx, int i) {
		// Callers pass indexOf results, so -1 (row not found) sends nothing.
		if (i < 0) {
			return;
		}
		final String msgid = Arr_messageid.get(i);
		JSONObject json;
		try {
			json = payload(ctx, i);
		} catch (JSONException e) {
			Log.e(TAG, "" + e);
			return;
		}
		boolean group = Opo_type.equalsIgnoreCase("Group");
		boolean sent = false;
		if (!group) {
			// Tries once to open the chat if it is missing; a failed start leaves chat null, and
			// only the push is sent.
			if (chat == null && chatcontext instanceof QuickBlox_ChatActivity) {
				((QuickBlox_ChatActivity) chatcontext).startchat();
			}
			if (chat != null) {
				try {
					// The chat message carries the row's id, so receipts name the row.
					QBChatMessage message = new QBChatMessage();
					message.setId(msgid);
					message.setBody(Arr_Message.get(i));
					// Every payload field also travels as a message property, which is where
					// addincoming reads Message_Id and the content fields.
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						message.setProperty(key, json.optString(key));
					}
					// Asks the chat server to keep the message in the dialog's history.
					message.setProperty(PROPERTY_SAVE_TO_HISTORY, "1");
					chat.sendMessage(message);
					sent = true;
				} catch (Exception e) {
					Log.e(TAG, "Chat send failed: " + e);
				}
			}
		}
		if (sent) {
			marksent(ctx, msgid);
		}

		// When the chat send worked, the row is already Sent and the push callback must not mark
		// it again.
		final boolean markOnPush = !sent;
		StringifyArrayList<Integer> userIds;
		if (group) {
			// Every group member except the user gets the push.
			userIds = members(ctx, true);
		} else {
			userIds = new StringifyArrayList<Integer>();
			try {
				// A non-numeric opponent id leaves the recipient list empty.
				userIds.add(Integer.parseInt(Opo_QBId));
			} catch (NumberFormatException e) {
				Log.e(TAG, "No opponent id: " + Opo_QBId);
			}
		}
		// The prefix tells the receiving side a group message from a private one, so a private row
		// goes out as RJSON followed by the JSON text.
		String text = (group ? "GJSON" : "RJSON") + json.toString();
		QBEvent qbEvent = new QBEvent();
		qbEvent.setNotificationType(QBNotificationType.PUSH);
		qbEvent.setEnvironment(QBEnvironment.PRODUCTION);
		qbEvent.setUserIds(userIds);
		qbEvent.setPushType(QBPushType.GCM);
		qbEvent.setMessage(text);
		QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {
			@Override
			public void onSuccess(QBEvent qbEvent, Bundle bundle) {
				if (markOnPush) {
					marksent(ctx, msgid);
				}
			}

			@Override
			public void onError(List<String> errors) {
				Log.e(TAG, "Push: " + errors);
			}
		});
		// The same text also goes to the same ids through Sending_GCM_Manual, whatever the
		// QuickBlox event's result.
		new Sending_GCM_Manual(userIds, text).execute();
	}

	static void marksent(Context ctx, String msgid) {
		if (Arr_messageid != null) {
			int i = Arr_messageid.indexOf(msgid);
			// A row already past UnSent, such as Sent or Seen, is left alone, so a late push
			// success cannot overwrite a read receipt.
			if (i >= 0 && !Arr_Status.get(i).equalsIgnoreCase("UnSent")) {
				return;
			}
			if (i >= 0) {
				Arr_Status.set(i, "Sent");
			}
		}
		// Also reached when the row is not listed, because the lists are not loaded or another
		// chat is open, so the table is still updated.
		Database_Adapter d = new Database_Adapter(ctx);
		d.open();
		d.updatemesagestatus(msgid, "Sent");
		d.close();
		refreshrows();
	}

	static void refreshrows() {
		// Callbacks arrive on other threads, so the adapter is notified on the UI thread.
		if (chatcontext != null && chat_Adapter != null) {
			chatcontext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					chat_Adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Called by Quick_Blox_PrivateChat for a message from the opponent.
	 */
	public void showMessage(final QBChatMessage message) {
		// Called off the UI thread; the lists are only touched inside the posted task.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				addincoming(message);
			}
		});
	}

	void addincoming(QBChatMessage m) {
		if (Arr_messageid == null) {
			return;
		}
		// The sender's row id from the payload keeps both sides' ids equal; failing that the chat
		// message id is used, and as a last resort a fresh local id.
		String msgid = nn(m.getProperty("Message_Id"));
		if (msgid.equals("")) {
			msgid = m.getId() != null ? m.getId() : newid();
		}
		// An id already listed is dropped, so a message arriving twice shows once.
		if (Arr_messageid.contains(msgid)) {
			return;
		}
		String time = nn(m.getProperty("Message_Time"));
		if (time.equals("")) {
			time = "" + System.currentTimeMillis();
		}
		String body = nn(m.getBody()), sender = "" + m.getSenderId(), reciever = "" + m.getRecipientId();
		String content = nn(m.getProperty("Message_Content_Url")), cid = nn(m.getProperty("Message_Content_ID")),
				ctype = nn(m.getProperty("Message_Content_Type")), tid = nn(m.getProperty("Message_Thumbnail_ID")),
				turl = nn(m.getProperty("Message_Thumbnail_Url"));
		// Incoming rows are stored as Sent; receipts change only the sender's own rows.
		addrow(sender, reciever, body, content, "Sent", time, cid, ctype, msgid, tid, turl);
		if (content.contains("http")) {
			statusofcontent.put(msgid, "Download_Button");
		}
		new Chat_Database_Methods(this).inserttolocaldb(Opo_dialogid, occupants(), sender, reciever, body, content, "Sent",
				time, cid, ctype, msgid, tid, turl);
		// Shown is read: the sender's row turns "Seen" (Quick_Blox_PrivateChat.processMessageRead).
		if (chat instanceof Quick_Blox_PrivateChat && ((Quick_Blox_PrivateChat) chat).privateChat != null) {
			try {
				((Quick_Blox_PrivateChat) chat).privateChat.readMessage(m);
			} catch (Exception e) {
				Log.e(TAG, "Read receipt: " + e);
			}
		}
		chat_Adapter.notifyDataSetChanged();
		listView1.setSelection(listView1.getCount() - 1);
	}

	/**
	 * Tells the opponent that the user is typing or has stopped (the other side's showTyping).
	 */
	void typing(boolean typing) {
		// Only private chats with an open chat send typing notices; in groups, or without a chat,
		// nothing is sent.
		if (chat instanceof Quick_Blox_PrivateChat && ((Quick_Blox_PrivateChat) chat).privateChat != null) {
			try {
				if (typing) {
					((Quick_Blox_PrivateChat) chat).privateChat.sendIsTypingNotification();
				} else {
					((Quick_Blox_PrivateChat) chat).privateChat.sendStopTypingNotification();
				}
			} catch (Exception e) {
				Log.e(TAG, "Typing: " + e);
			}
		}
	}

	/**
	 * Called by Quick_Blox_PrivateChat with a read receipt.
	 */
	public void notifyMessageStatus(final String messageId, final String status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listed row is updated if present and the table in every case, so receipts
				// for rows not on screen are still saved.
				if (Arr_messageid != null && Arr_messageid.indexOf(messageId) >= 0) {
					Arr_Status.set(Arr_messageid.indexOf(messageId), status);
					chat_Adapter.notifyDataSetChanged();
				}
				db.open();
				db.updatemesagestatus(messageId, status);
				db.close();
			}
		});
	}

	/**
	 * Called by Quick_Blox_PrivateChat when the opponent starts or stops typing.
	 */
	public void showTyping(final boolean typing) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// While the opponent types, the header shows the typing text; afterwards it
				// returns to last seen, and is hidden when no last seen is known.
				txtlastseen.setText(typing ? getString(R.string.chat_typing) : lastseen);
				txtlastseen.setVisibility(typing || !lastseen.equals("") ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Click(R.id.menulayout)
	public void callattachment() {
		// The keyboard is hidden first so it does not cover the panel.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtmsg.getWindowToken(), 0);
		attachmentwindow.setVisibility(attachmentwindow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	@Click(R.id.attachphoto)
	public void attachphoto() {
		startActivityForResult(new Intent(getApplicationContext(), Compression_Image_.class), PICK_PHOTO);
	}

	@Click(R.id.attachvideo)
	public void attachvideo() {
		pick("video/*", PICK_VIDEO);
	}

	@Click(R.id.attachaudio)
	public void attachaudio() {
		pick("audio/*", PICK_AUDIO);
	}

	@Click(R.id.attachdocument)
	public void attachdocument() {
		pick("*/*", PICK_DOCUMENT);
	}

	void pick(String type, int requestCode) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType(type);
		// CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
		i.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(i, requestCode);
	}

	/**
	 * Each picked file becomes an own row waiting for upload; the adapter starts the upload when
	 * it draws the row, and the attachment receiver sends the message when it is done.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The panel closes whatever the result, even after a cancelled pick.
		attachmentwindow.setVisibility(View.GONE);
		// A pick that arrives before the dialog is loaded is dropped.
		if (data == null || Arr_messageid == null) {
			return;
		}
		// Photos are accepted only with result code 5 and the ArrImagePath array, and each path
		// becomes its own row.
		if (requestCode == PICK_PHOTO && resultCode == 5) {
			String[] paths = data.getStringArrayExtra("ArrImagePath");
			// Compressed photos come back as file paths, the others as the picked URI.
			for (int k = 0; paths != null && k < paths.length; k++) {
				String uri = paths[k].contains("://") ? paths[k] : FileUtils.getUri(new File(paths[k])).toString();
				// newid is called twice for one photo, once for the content id and once inside
				// newmessageid, giving different values such as 1000 and 2051-1001.
				String cid = newid(), msgid = newmessageid();
				imageUploadStatus.put(cid, "false");
				statusofcontent.put(msgid, "Upload_Progress");
				newmessage("photo", uri, cid, "photo", msgid);
			}
		} else if (resultCode == RESULT_OK && data.getData() != null) {
			Uri uri = data.getData();
			String cid = newid(), msgid = newmessageid();
			if (requestCode == PICK_VIDEO) {
				// A video needs a real file path for its thumbnail and upload; a URI with no path
				// adds nothing.
				String path = FileUtils.getPath(this, uri);
				if (path == null) {
					return;
				}
				File thumb = new Chat_Database_Methods(this).createThumbNail(new File(path));
				videoUrlLocal.put(cid, path);
				// dummyId holds the content id of the latest picked video.
				dummyId = cid;
				statusofcontent.put(msgid, "Upload_Progress");
				// Until its upload finishes, a video row's content is the thumbnail's URI.
				newmessage("video", FileUtils.getUri(thumb).toString(), cid, "video", msgid);
			} else if (requestCode == PICK_AUDIO) {
				audioUploadStatus.put(cid, "false");
				statusofcontent.put(msgid, "Upload_Progress");
				newmessage("audio", uri.toString(), cid, "audio", msgid);
			} else if (requestCode == PICK_DOCUMENT) {
				String path = FileUtils.getPath(this, uri);
				String ext = path == null ? "" : FileUtils.getExtension(path);
				// A document without a file extension is refused, because the extension becomes
				// the row's content type.
				if (ext == null || ext.equals("")) {
					Toast.makeText(getApplicationContext(), R.string.chat_no_extension, Toast.LENGTH_SHORT).show();
					return;
				}
				// Documents are tracked in the audio upload map, as loadmessages also does.
				audioUploadStatus.put(cid, "false");
				statusofcontent.put(msgid, "Upload_Progress");
				newmessage(new File(path).getName(), uri.toString(), cid, ext, msgid);
			}
		}
		chat_Adapter.notifyDataSetChanged();
		listView1.setSelection(listView1.getCount() - 1);
	}

	/**
	 * Emoji popup over the keyboard, toggled by the smiley.
	 */
	public void settingintial() {
		final View rootView = findViewById(R.id.root_view);
		final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
		// Sizes the popup to the soft keyboard so it can take the keyboard's place.
		popup.setSizeForSoftKeyboard();
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				edtmsg.append(emojicon.getEmoji());
			}
		});
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// A synthetic delete key press makes the field remove one character at the cursor,
				// as the keyboard's own delete would.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				edtmsg.dispatchKeyEvent(event);
			}
		});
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
				// Closing the keyboard also closes the popup that sat on it.
				if (popup.isShowing())
					popup.dismiss();
			}
		});
		smileylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popup.isShowing()) {
					popup.dismiss();
				} else if (popup.isKeyBoardOpen()) {
					popup.showAtBottom();
					changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
				} else {
					// The popup shows once the keyboard it sits on has opened.
					edtmsg.setFocusableInTouchMode(true);
					edtmsg.requestFocus();
					popup.showAtBottomPending();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(edtmsg, InputMethodManager.SHOW_IMPLICIT);
					changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
				}
			}
		});
	}

	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
		attachmentwindow.setVisibility(View.GONE);
		iconToBeChanged.setImageResource(drawableResourceId);
	}

	/**
	 * An upload finished (Image, Audio, Video_Compression, Document_File): the row gets the
	 * server's file and is sent.
	 */
	public static class attachment extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle b = intent.getExtras();
			if (b == null) {
				return;
			}
			String msgid = nn(b.getString("msgid"));
			String type = nn(b.getString("Type"));
			String path = nn(b.getString("path"));
			String cid = nn(b.getString("CID"));
			String thumbid = nn(b.getString("thumnailId"));
			String thumburl = nn(b.getString("thumnailUrl"));
			// Only audio and video carry a duration, and only they end on the play button.
			boolean media = type.equals("audio") || type.equals("video");
			JSONObject info = new JSONObject();
			try {
				info.put("Size", nn(b.getString("Size")));
				if (media) {
					info.put("Duration", nn(b.getString("Duration")));
				}
			} catch (JSONException e) {
				Log.e(TAG, "" + e);
			}
			// A video's content joins the uploaded video path and its thumbnail URL with a
			// separator string.
			String content = type.equals("video") ? path + "%emitossapthumb%" + thumburl : path;
			// Anything that is not a photo, audio or video is labelled Document; the body becomes
			// that label, a fixed separator and the size/duration JSON.
			String kind = type.equals("photo") || media ? type : "Document";
			String message = kind + "%$%Passotime_Chat%$%" + info.toString();

			Database_Adapter db = new Database_Adapter(context);
			db.open();
			// The table is updated first, so the upload is recorded even when no chat screen is
			// open.
			db.updatemediaurl(message, msgid, content, type, cid, thumbid, thumburl);
			db.close();

			// With no screen or no lists loaded, nothing is delivered here; if the row is still
			// UnSent with an http URL, opendialog sends it the next time the chat opens.
			if (chatcontext == null || Arr_messageid == null) {
				return;
			}
			int i = Arr_messageid.indexOf(msgid);
			// A row missing from the list, for example because another chat is open, is only
			// handed to Attachment_Unlisted_Rebind on the UI thread.
			if (i < 0) {
				chatcontext.runOnUiThread(new Attachment_Unlisted_Rebind(this));
				return;
			}
			Arr_Message.set(i, message);
			Arr_Content.set(i, content);
			Arr_contentid.set(i, cid);
			Arr_contenttype.set(i, type);
			Arr_thumnail_id.set(i, thumbid);
			Arr_thumnail_url.set(i, thumburl);
			statusofcontent.put(msgid, media ? "Play_Button" : "Download_Button");
			// The row is updated in place first, because deliver reads the new content from the
			// lists.
			deliver(context, i);
			if (type.equals("audio")) {
				chatcontext.runOnUiThread(new Attachment_Audio_Rebind(this));
			} else if (type.equals("video")) {
				chatcontext.runOnUiThread(new Attachment_Video_Rebind(this));
			} else if (type.equals("photo")) {
				chatcontext.runOnUiThread(new Attachment_Photo_Rebind(this));
			} else {
				chatcontext.runOnUiThread(new Attachment_Document_Rebind(this));
			}
		}
	}

	/**
	 * A download finished (CID is the message id); the row shows play or the downloaded file, or
	 * the download button again after an error.
	 */
	public static class attachmentdownload extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (chatcontext == null || statusofcontent == null || chat_Adapter == null) {
				return;
			}
			String msgid = nn(intent.getStringExtra("CID"));
			// An error puts the download button back, and a finished video gets the play button.
			if ("Error".equals(intent.getStringExtra("Download"))) {
				statusofcontent.put(msgid, "Download_Button");
			} else if ("Video".equals(intent.getStringExtra("From"))) {
				statusofcontent.put(msgid, "Play_Button");
			} else {
				// The adapter hides the button once it finds the downloaded file.
				statusofcontent.put(msgid, "Download_Button");
			}
			chatcontext.runOnUiThread(new Attachment_Download_Refresh(this));
		}
	}

	/**
	 * A video could not be prepared for sending: its row goes away.
	 */
	public static class deletemessage extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = nn(intent.getStringExtra("Id"));
			Database_Adapter db = new Database_Adapter(context);
			db.open();
			db.deleteMessagebymessageid(msgid);
			db.close();
			// The table row is deleted even when no chat screen is open.
			if (chatcontext == null || Arr_messageid == null || chat_Adapter == null) {
				return;
			}
			if (Arr_messageid.indexOf(msgid) >= 0) {
				removerow(Arr_messageid.indexOf(msgid));
			}
			chatcontext.runOnUiThread(new Delete_Message_Refresh(this));
		}
	}

	/**
	 * The history, the block state or the opponent's photo changed elsewhere (Action "", "Clear",
	 * "block", "Unblock", "photo"): the screen reloads them. A screen that has been left is not
	 * reloaded, so what arrives after stays unread.
	 */
	public static class menureciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a live chat screen with loaded lists reloads, so a finished or destroyed
			// screen's statics are not refilled.
			if (!(chatcontext instanceof QuickBlox_ChatActivity) || Arr_messageid == null || chatcontext.isFinishing()
					|| chatcontext.isDestroyed()) {
				return;
			}
			QuickBlox_ChatActivity screen = (QuickBlox_ChatActivity) chatcontext;
			// loadmessages also marks everything read, so each broadcast clears the unread count
			// of the open chat.
			screen.loadmessages();
			if ("photo".equals(intent.getStringExtra("Action"))) {
				screen.db.open();
				Cursor cr = screen.db.getchatdialogsbydialogid(Opo_dialogid);
				if (cr != null && cr.moveToFirst()) {
					// Column 1 of the dialog row is taken as the new photo.
					Opo_photo = nn(cr.getString(1));
				}
				screen.db.close();
				screen.setheader();
			}
			screen.blockstate();
			// The new lists need a new adapter, which Menu_Reciever_Rebind builds on the UI
			// thread.
			chatcontext.runOnUiThread(new Menu_Reciever_Rebind(this));
		}
	}
}
