/*
 * Shows a small list menu whose entries depend on a mode string, then carries out the chosen
 * action on a chat dialog or a single chat message. The constructor loads the dialog's stored row
 * from the local database into the QBDialog_* fields. onCreate fills the menu for one of the modes
 * Wall, Chat_Options, Chat_Menu, Photo or Group, and the click listener dispatches by comparing
 * the tapped label text. Message actions read the static arrays of QuickBlox_ChatActivity at its
 * menuposition index. Actions work through the local database, QuickBlox (dialog update, message
 * deletion, push events), Parse (Chat_Blocked rows) and broadcast intents that make the chat wall
 * and the chat screen refresh.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.Sending_GCM_Manual;
import com.RaldaDex.PassoTime.Application_Services.DownloadService;
import com.RaldaDex.PassoTime.Chat.Attachment.Files;
import com.RaldaDex.PassoTime.FAQ.Folder_Setup;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.messages.model.QBPushType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuDialog extends Dialog {

	/**
	 * Host activity, used as the Context for the database adapter, broadcasts, toasts, services
	 * and share choosers.
	 */
	public Activity c;
	public static AlertDialog alertDialog;
	ListView lst;
	Menu_Listadapter adListadapter;
	/**
	 * Default shared preferences; the "Save Photo" entry stores Dialog_Id here under the key
	 * "data" before it starts DownloadService.
	 */
	SharedPreferences downloadPreferences;
	/**
	 * Adapter shared by most methods; getgroupmember, makeadmin, sendleftnt and deletemessage
	 * reopen this instance instead of creating one, which works because the constructor assigns it
	 * through finddialogdetails.
	 */
	Database_Adapter db;
	ArrayList<String> chatmsgid;
	/**
	 * Labels shown in the list; onItemClick reads the label at the tapped position, so every label
	 * here must match a dispatch string (case-insensitively) to have any effect.
	 */
	ArrayList<String> wallmenu = new ArrayList<String>();
	ArrayList<String> photomenu = new ArrayList<String>();
	/**
	 * Columns of the stored chat dialog row whose column 6 equals Dialog_Id, copied by
	 * finddialogdetails; they stay null when no row matches.
	 */
	String QBDialog_DName, QBDialog_DIcon, QBDialog_QBId, QBDialog_Lastmsg,
			QBDialog_Lastmsgdate, QBDialog_Id, QBDialog_Type, QBDialog_RoomId,
			QBDialog_UserLogin, QBDialog_Unreadmsg, QBDialog_OCC;
	ConnectionDetector cd;
	boolean isInternetPresent;
	/**
	 * Static, so it is shared by every MenuDialog; getAllObjects appends each page of Chat_Blocked
	 * results to it.
	 */
	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();
	ParseQuery<ParseObject> query;
	/**
	 * Member ids of the group being left, with any ADMIN_ marker removed; the success callback of
	 * leftagroupchat picks the next admin from it.
	 */
	ArrayList<String> groupuser;
	/**
	 * Admin id read from the local database for the group being left; compared with the current
	 * user to decide whether admin rights must be handed over.
	 */
	String Adminid = "";
	/**
	 * Push text built by makeadmin or sendleftnt; a later call overwrites the value of an earlier
	 * one.
	 */
	String qb_mes = "";
	/**
	 * Which_Menu selects the menu mode; Dialog_Id is the chat dialog id, except in Photo mode
	 * where it is the value handed to DownloadService.
	 */
	String Which_Menu, Dialog_Id;
	/**
	 * Block direction, true to block and false to unblock; set by block_the_user and read later in
	 * the asynchronous Parse callback.
	 */
	boolean whattodo = false;
	/**
	 * Copy of QuickBlox_ChatActivity.menuposition taken in checkchatmessage; the share methods use
	 * it for sender and content-id lookups while reading the content type at their position
	 * argument.
	 */
	int finalposition;
	Files Passotime_f;
	/**
	 * Page size and offset for the Chat_Blocked query; skipitem keeps its default 0, so the query
	 * reads the first page of up to 1000 rows.
	 */
	int limititem = 1000;
	int skipitem;

	/**
	 * Builds the Chat_Options list for the message at menuposition. An empty content type (plain
	 * text) gets "Copy"; photo, video and audio get both share entries only when their file exists
	 * on the device; "Delete" is appended in every case. Example: an audio message whose .mp3 is
	 * missing ends up with the single entry "Delete", and an unknown content type gets the same.
	 */
	public void checkchatmessage() {
		finalposition = QuickBlox_ChatActivity.menuposition;
		wallmenu = new ArrayList<String>();
		// An empty content type marks a text-only message.
		if (QuickBlox_ChatActivity.Arr_contenttype.get(
				QuickBlox_ChatActivity.menuposition).equalsIgnoreCase("")) {

			wallmenu.add("Copy");

		} else if (QuickBlox_ChatActivity.Arr_contenttype.get(finalposition)
				.equalsIgnoreCase("photo")) {
			File fch;
			// File lookup rule: a message sent by the current user is looked up as <contentid>.png
			// in the Sent subfolder, one from another sender in the photo folder itself, and a
			// sender recorded as the text "null" falls back to the Sent subfolder.
			if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
					.equalsIgnoreCase(ApplicationHelper.USERID)) {
				fch = new Folder_Setup().fileCheck(
						QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
								+ ".png", "Passotime Photo/Sent");

			} else {
				if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase("null")
						&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".png",
							"Passotime Photo");
				} else {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".png",
							"Passotime Photo/Sent");
				}
			}

			// fileCheck yields null when the file is not found, so sharing is offered only for
			// media already stored locally.
			if (fch != null) {
				wallmenu.add("Share to others");
				wallmenu.add("Share to passotime");
			}

		} else if (QuickBlox_ChatActivity.Arr_contenttype.get(
				QuickBlox_ChatActivity.menuposition).equalsIgnoreCase("video")) {
			File fch;
			// Same folder rule as for photos, with <contentid>.mp4 in the video folders.
			if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
					.equalsIgnoreCase(ApplicationHelper.USERID)) {
				fch = new Folder_Setup().fileCheck(
						QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
								+ ".mp4", "Passotime Video/Sent");
			} else {
				if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase("null")
						&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".mp4",
							"Passotime Video");
				} else {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".mp4",
							"Passotime Video/Sent");
				}
			}

			if (fch != null) {
				wallmenu.add("Share to others");
				wallmenu.add("Share to passotime");
			}

		} else if (QuickBlox_ChatActivity.Arr_contenttype.get(
				QuickBlox_ChatActivity.menuposition).equalsIgnoreCase("audio")) {
			File fch;
			// Same folder rule again, with <contentid>.mp3 in the audio folders.
			if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
					.equalsIgnoreCase(ApplicationHelper.USERID)) {
				fch = new Folder_Setup().fileCheck(
						QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
								+ ".mp3", "Passotime Audio/Sent");
			} else {
				if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase("null")
						&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".mp3",
							"Passotime Audio");
				} else {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".mp3",
							"Passotime Audio/Sent");
				}
			}

			if (fch != null) {
				wallmenu.add("Share to others");
				wallmenu.add("Share to passotime");
			}

		}
		// Delete is offered for every message type, including media whose file is not present.
		wallmenu.add("Delete");
	}

	/**
	 * Stores the mode and dialog id, then loads the dialog's stored details at once so that block
	 * and unblock already have QBDialog_UserLogin and the other fields when a tap arrives.
	 */
	public MenuDialog(Activity a, String Which, String dgId) {
		super(a);
		c = a;
		Dialog_Id = dgId;
		Which_Menu = Which;
		downloadPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		finddialogdetails();

	}

	/**
	 * Resets Chat_Wall.click whenever the dialog stops, whichever action closed it.
	 */
	protected void onStop() {
		Chat_Wall.click = false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_list);
		lst = (ListView) findViewById(R.id.listView1);

		if (Which_Menu.equalsIgnoreCase("Wall")) {

			// Wall mode: delete, clear, and then Block or Unblock depending on whether the local
			// block list already holds this dialog.
			wallmenu = new ArrayList<String>();
			wallmenu.add("Delete Chat");
			wallmenu.add("Clear Conversation");
			if (checkblocklist(Dialog_Id)) {
				wallmenu.add("Unblock Chat");
			} else {
				wallmenu.add("Block Chat");
			}
		} else if (Which_Menu.equalsIgnoreCase("Chat_Options")) {
			// Chat_Options builds its entries from the long-pressed message.
			checkchatmessage();
		} else if (Which_Menu.equalsIgnoreCase("Chat_Menu")) {
			// Chat_Menu offers the same entries as Wall without "Delete Chat".
			wallmenu = new ArrayList<String>();
			wallmenu.add("Clear Conversation");
			if (checkblocklist(Dialog_Id)) {
				wallmenu.add("Unblock Chat");
			} else {
				wallmenu.add("Block Chat");
			}
		} else if (Which_Menu.equalsIgnoreCase("Photo")) {
			wallmenu.add("Save Photo");
		} else if (Which_Menu.equalsIgnoreCase("Group")) {
			// Only the group admin (Chat_Information.Adminid equal to the current user) can remove
			// members or change the admin; every member gets "Send message".
			if (Chat_Information.Adminid
					.equalsIgnoreCase(ApplicationHelper.USERID)) {
				wallmenu.add("Remove user");
				wallmenu.add("Change admin");
				wallmenu.add("Send message");
			} else {
				wallmenu.add("Send message");
			}
		}

		adListadapter = new Menu_Listadapter(c, wallmenu);
		lst.setAdapter(adListadapter);

		// Each branch checks Which_Menu again and then matches the tapped label; a label without a
		// branch does nothing and leaves the dialog open.
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (Which_Menu.equalsIgnoreCase("Wall")) {

					if (wallmenu.get(pos).equalsIgnoreCase("Delete Chat")) {
						// The deletion is confirmed in a separate alert on Activity_Main.activity
						// that receives the mode, dialog id and chosen label; this menu closes as
						// soon as the alert is shown.
						Passotime_Alert cdd = new Passotime_Alert(
								Activity_Main.activity, Which_Menu,
								Dialog_Id, wallmenu.get(pos),
								"Delete Chat?");
						// A transparent window background leaves only the alert's own layout
						// visible.
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(
										android.graphics.Color.TRANSPARENT));

						cdd.show();
						dismiss();

					} else if (wallmenu.get(pos).equalsIgnoreCase(
							"Clear Conversation")) {
						Passotime_Alert cdd = new Passotime_Alert(
								Activity_Main.activity, Which_Menu, Dialog_Id, wallmenu.get(pos),
								"Clear conversation?");
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(
										android.graphics.Color.TRANSPARENT));

						cdd.show();
						dismiss();
					} else if (wallmenu.get(pos).equalsIgnoreCase(
							"Unblock Chat")) {
						// Unblocking runs straight away without a confirmation alert.
						unblockchat(Dialog_Id);

					} else if (wallmenu.get(pos).equalsIgnoreCase("Block Chat")) {
						Passotime_Alert cdd = new Passotime_Alert(
								Activity_Main.activity, Which_Menu, Dialog_Id, wallmenu.get(pos),
								"You will no longer receive message from this chat.");
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(
										android.graphics.Color.TRANSPARENT));

						cdd.show();
						dismiss();
					}
				} else if (Which_Menu.equalsIgnoreCase("Chat_Options")) {
					if (wallmenu.get(pos).equalsIgnoreCase("Copy")) {

						// Puts the text of the message at menuposition on the system clipboard.
						ClipboardManager cm = (ClipboardManager) c
								.getApplicationContext().getSystemService(
										Context.CLIPBOARD_SERVICE);
						cm.setText(QuickBlox_ChatActivity.Arr_Message
								.get(QuickBlox_ChatActivity.menuposition));
						Toast.makeText(c.getApplicationContext(),
								"Copied to clipboard", Toast.LENGTH_SHORT)
								.show();
						dismiss();
					} else if (wallmenu.get(pos).equalsIgnoreCase("Delete")) {

						// The local row is deleted only when a row with this message id exists;
						// the RECEIVE_menu broadcast with Action "Clear" then makes the chat
						// screen reload.
						db = new Database_Adapter(c.getApplicationContext());
						db.open();

						Cursor cr = db
								.getonlymsgid(QuickBlox_ChatActivity.Arr_messageid
										.get(QuickBlox_ChatActivity.menuposition));
						if (cr.getCount() != 0) {
							db.deleteMessagebymessageid(QuickBlox_ChatActivity.Arr_messageid
									.get(QuickBlox_ChatActivity.menuposition));
						}
						db.close();

						Bundle b = new Bundle();

						b.putString("Action", "Clear");

						// The intent names the receiver class and also carries the action string
						// the receiver filters on.
						Intent intent2 = new Intent(c.getApplicationContext(),
								QuickBlox_ChatActivity.menureciever.class);
						intent2.putExtras(b);
						intent2.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
						c.sendBroadcast(intent2);
						dismiss();

					} else if (wallmenu.get(pos).equalsIgnoreCase(
							"Share to others")) {
						shareintentforshare(QuickBlox_ChatActivity.menuposition);
					} else if (wallmenu.get(pos).equalsIgnoreCase(
							"Share to passotime")) {
						sharetopassotime(QuickBlox_ChatActivity.menuposition);
					}

				} else if (Which_Menu.equalsIgnoreCase("Chat_Menu")) {
					if (wallmenu.get(pos).equalsIgnoreCase(
							"Clear Conversation")) {
						// In Chat_Menu mode the alerts are built on
						// QuickBlox_ChatActivity.chatcontext instead of Activity_Main.activity.
						Passotime_Alert cdd = new Passotime_Alert(
								QuickBlox_ChatActivity.chatcontext,
								Which_Menu, Dialog_Id, wallmenu.get(pos),
								"Clear conversation?");
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(
										android.graphics.Color.TRANSPARENT));

						cdd.show();
						dismiss();

					} else if (wallmenu.get(pos).equalsIgnoreCase(
							"Unblock Chat")) {
						unblockchat(Dialog_Id);

					}

					else if (wallmenu.get(pos).equalsIgnoreCase("Block Chat")) {
						Passotime_Alert cdd = new Passotime_Alert(
								QuickBlox_ChatActivity.chatcontext,
								Which_Menu, Dialog_Id, wallmenu.get(pos),
								"You will no longer receive message from this chat.");
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(
										android.graphics.Color.TRANSPARENT));

						cdd.show();
						dismiss();

					}

				} else if (Which_Menu.equalsIgnoreCase("Photo")) {
					if (wallmenu.get(pos).equalsIgnoreCase("Save Photo")) {
						// Saving is handed to DownloadService: the id goes into preferences under
						// "data" and the service is started; commit() writes synchronously, so the
						// value is stored before startService is called.
						Toast.makeText(c, "Check Notification",
								Toast.LENGTH_SHORT).show();
						SharedPreferences.Editor editor = downloadPreferences
								.edit();
						editor.putString("data",
								Dialog_Id);
						editor.commit();
						c.startService(new Intent(c, DownloadService.class));
						dismiss();

					}

				} else if (Which_Menu.equalsIgnoreCase("Group")) {

					if (wallmenu.get(pos).equalsIgnoreCase("Remove user")) {
						// The confirmation text names the member at
						// Chat_Information.menuonposition.
						Passotime_Alert cdd = new Passotime_Alert(c, Which_Menu, Dialog_Id,
								wallmenu.get(pos), "Do you want to remove "
										+ Chat_Information.usersname
												.get(Chat_Information.menuonposition)
										+ "?");
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(
										android.graphics.Color.TRANSPARENT));

						cdd.show();
						dismiss();

					} else if (wallmenu.get(pos).equalsIgnoreCase(
							"Change admin")) {
						Passotime_Alert cdd = new Passotime_Alert(c, Which_Menu, Dialog_Id,
								wallmenu.get(pos),
								"You will no longer be an admin. Proceed ?");
						cdd.getWindow().setBackgroundDrawable(
								new ColorDrawable(
										android.graphics.Color.TRANSPARENT));

						cdd.show();
						dismiss();

					} else if (wallmenu.get(pos).equalsIgnoreCase("Send message")){
						// "Send message" is only forwarded to Chat_Information's receiver as
						// Whattodo "Send message"; this dialog does not send anything itself.
						Bundle b = new Bundle();
						
						b.putString("Whattodo", "Send message");
						

						Intent intent = new Intent(c.getApplicationContext(),Chat_Information.menuReciever.class);
						intent.putExtras(b);
						intent.setAction("com.RaldaDex.PassoTime.Chat_Info_Delete");
						c.sendBroadcast(intent);
						dismiss();

					}

				}
			}
		});
	}

	/**
	 * Returns true when the local block-list query for dialogId yields at least one row; onCreate
	 * uses the result to choose between Block Chat and Unblock Chat.
	 */
	public boolean checkblocklist(String dialogId) {
		db = new Database_Adapter(c.getApplicationContext());
		db.open();
		Cursor cr = db.checklist(dialogId);
		boolean i = false;
		if (cr.getCount() != 0) {
			i = true;
		} else {
			db.close();
		}
		return i;
	};

	/**
	 * Leaves a group chat and removes its local traces. For each stored row of Dialog_Id whose
	 * type column 5 is "Group", leftagroupchat is called with column 6 as the room id. The
	 * dialog's last-message fields are then blanked and its title row deleted. Only when that
	 * deletion succeeds are the messages deleted on the server and locally and the chat wall
	 * notified. Any exception is caught and ignored.
	 */
	public void leftagroup() {
		try {
			db = new Database_Adapter(c.getApplicationContext());
			db.open();
			Cursor cf = db.getchatdialogsbyid(Dialog_Id);
			if (cf.getCount() != 0) {
				while (cf.moveToNext()) {
					if (cf.getString(5).equalsIgnoreCase("Group")) {
						leftagroupchat(cf.getString(6), Dialog_Id);
					}

				}

			}

			db.updatechatdialogsforlastmsg(Dialog_Id, "", "");

			// The boolean result of deletedialogTitle decides whether the message cleanup and the
			// wall refresh run.
			if (db.deletedialogTitle(Dialog_Id)) {
				// Server deletions are requested before the local rows are removed, because
				// deletemessage reads the message ids from those rows.
				deletemessage(Dialog_Id);
				db.deleteMessage(Dialog_Id);
				db.close();

				Intent intent1 = new Intent(c.getApplicationContext(),
						Chat_Wall.Applynotifications.class);
				intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
				c.sendBroadcast(intent1);

			} else {

				Toast.makeText(c.getApplicationContext(),
						"Can not left a group", 1000).show();
			}

			db.close();
			dismiss();

		} catch (Exception e) {

		}

	}

	/**
	 * Opens the shared adapter and fills groupuser from column 3 of the dialog's user rows with
	 * the ADMIN_ marker removed. Example: rows "ADMIN_12" and "34" give ["12", "34"]. A null,
	 * closed or empty cursor leaves an empty list.
	 */
	public void getgroupmember(String id) {
		db.open();
		groupuser = new ArrayList<String>();
		Cursor cr = db.getallUserdata(id);
		if (cr == null || cr.isClosed() || cr.getCount() == 0) {
		} else {
			while (cr.moveToNext()) {

				if (cr.getString(3).contains("ADMIN_")) {
					groupuser.add(cr.getString(3).replace("ADMIN_", ""));
				} else {
					groupuser.add(cr.getString(3));

				}

			}
		}

	}

	/**
	 * Removes the current user from the QuickBlox dialog by pulling their numeric id from
	 * occupants_ids. The members and the admin id are read locally before the request, because the
	 * success callback needs them. On success, if the current user was admin and at least two
	 * members are known, the first of the first two ids that is not the current user becomes admin
	 * (["7","9"] with user "7" gives makeadmin("9")), and the other members are then told about
	 * the departure.
	 */
	public void leftagroupchat(final String Opo_roomid,
			final String Opo_dialogid) {
		getgroupmember(Opo_dialogid);
		// This local cursor named c hides the activity field c inside this method.
		Cursor c = db.getAdminofDialog(Opo_dialogid);
		if (c.getCount() != 0) {
			while (c.moveToNext()) {
				// When several admin rows exist, the id from the last row is kept.
				Adminid = c.getString(0);
			}
		}
		QBDialog grdialog = new QBDialog();
		grdialog.setRoomJid(Opo_roomid);
		grdialog.setDialogId(Opo_dialogid);
		QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
		// ApplicationHelper.USERID must hold a decimal integer, or Integer.parseInt throws
		// NumberFormatException before the request is sent.
		requestBuilder.pullAll("occupants_ids",
				Integer.parseInt(ApplicationHelper.USERID));

		QBGroupChatManager groupChatManager = QBChatService.getInstance()
				.getGroupChatManager();
		groupChatManager.updateDialog(grdialog, requestBuilder,
				new QBEntityCallback<QBDialog>() {

					@Override
					public void onSuccess(QBDialog qbDialog, Bundle bundle) {
						if (Adminid.equalsIgnoreCase(ApplicationHelper.USERID)
								&& groupuser != null && groupuser.size() > 1) {

							if (!groupuser.get(0).equalsIgnoreCase(
									ApplicationHelper.USERID)) {

								makeadmin(groupuser.get(0));
							} else {

								makeadmin(groupuser.get(1));
							}
						}
						// The departure notice is sent whether or not the admin changed.
						sendleftnt(Opo_dialogid);

					}

					@Override
					public void onSuccess() {
						Log.e("Success to left a group : ", "Done");

					}

					@Override
					public void onError(List<String> errors) {
						Log.e("Left group Error", "Remove error :" + errors);

					}

				});
	}

	/**
	 * Announces a new admin to every member of Dialog_Id apart from the current user. Recipient
	 * ids come from column 3 of the local user rows with ADMIN_ removed and trimmed. The payload
	 * is "Admin" followed by a JSON object holding UserId and DialogId. It goes out both as a
	 * QuickBlox GCM push event and through Sending_GCM_Manual with the same ids and text.
	 */
	public void makeadmin(String id) {
		QBEvent qbEvent = new QBEvent();
		qbEvent.setNotificationType(QBNotificationType.PUSH);
		qbEvent.setEnvironment(QBEnvironment.PRODUCTION);

		final StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
		db.open();

		Cursor cr = db.getallUserdata(Dialog_Id);
		if (cr == null || cr.isClosed() || cr.getCount() == 0) {
		} else {
			while (cr.moveToNext()) {

				if (cr.getString(3).contains("ADMIN_")) {
					userIds.add(Integer.parseInt(cr.getString(3)
							.replace("ADMIN_", "").trim()));
				} else {
					userIds.add(Integer.parseInt(cr.getString(3)));

				}

			}
		}

		// indexOf turns the id into a position so that remove(int) deletes that element, rather
		// than treating the id itself as an index.
		if (userIds.contains(Integer.parseInt(ApplicationHelper.USERID))) {
			userIds.remove(userIds.indexOf(Integer
					.parseInt(ApplicationHelper.USERID)));
		}

		// A second check removes one more copy of the current user's id, in case it was listed
		// twice.
		if (userIds.contains(Integer.parseInt(ApplicationHelper.USERID))) {
			userIds.remove(userIds.indexOf(Integer
					.parseInt(ApplicationHelper.USERID)));
		}

		qbEvent.setUserIds(userIds);

		qbEvent.setPushType(QBPushType.GCM);

		JSONObject json = new JSONObject();
		try {

			json.put("UserId", id);

			json.put("DialogId", Dialog_Id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The text prefix precedes the JSON, the same pattern sendleftnt uses with "Left".
		qbEvent.setMessage("Admin" + json.toString());
		qb_mes = "Admin" + json.toString();

		QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {
			@Override
			public void onSuccess(QBEvent qbEvent, Bundle bundle) {
				Log.e("Push :", "Push Sent");

			}

			@Override
			public void onError(List<String> strings) {
				Log.e("Push Notification :", "Error " + strings);

			}
		});
		// The manual send runs right away and does not depend on the result of createEvent.
		new Sending_GCM_Manual(userIds, qb_mes).execute();
	}

	/**
	 * Tells the other members of Opo_dialogid that the current user left. Recipients come from the
	 * local user rows with one occurrence of the current user removed, and the payload is "Left"
	 * followed by JSON with What, UserId and DialogId. The local member rows are deleted only
	 * after QuickBlox confirms the push event, while the manual GCM send runs regardless.
	 */
	public void sendleftnt(final String Opo_dialogid) {
		QBEvent qbEvent = new QBEvent();
		qbEvent.setNotificationType(QBNotificationType.PUSH);
		qbEvent.setEnvironment(QBEnvironment.PRODUCTION);

		final StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
		db.open();

		Cursor cr = db.getallUserdata(Opo_dialogid);
		if (cr == null || cr.isClosed() || cr.getCount() == 0) {
		} else {
			while (cr.moveToNext()) {

				if (cr.getString(3).contains("ADMIN_")) {
					userIds.add(Integer.parseInt(cr.getString(3)
							.replace("ADMIN_", "").trim()));
				} else {
					userIds.add(Integer.parseInt(cr.getString(3)));

				}

			}
		}

		if (userIds.contains(Integer.parseInt(ApplicationHelper.USERID))) {
			userIds.remove(userIds.indexOf(Integer
					.parseInt(ApplicationHelper.USERID)));
		}

		qbEvent.setUserIds(userIds);

		qbEvent.setPushType(QBPushType.GCM);

		JSONObject json = new JSONObject();
		try {
			json.put("What", "Left");
			json.put("UserId", ApplicationHelper.USERID);

			json.put("DialogId", Opo_dialogid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		qbEvent.setMessage("Left" + json.toString());
		qb_mes = "Left" + json.toString();

		QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {
			@Override
			public void onSuccess(QBEvent qbEvent, Bundle bundle) {
				Log.e("Push :", "Push Sent");
				// Reopens the adapter first, since the callback runs later and leftagroup may
				// already have closed the shared instance.
				db.open();
				db.deleteallchatmember(Opo_dialogid);

			}

			@Override
			public void onError(List<String> strings) {
				Log.e("Push Notification :", "Error " + strings);

			}
		});
		new Sending_GCM_Manual(userIds, qb_mes).execute();

	}

	/**
	 * For each local message row of dgid, asks QuickBlox to delete the server message whose id is
	 * in column 8; the outcome is only logged, and the local rows are left unchanged. A null,
	 * closed or empty cursor sends no requests.
	 */
	public void deletemessage(String dgid) {

		db.open();
		Cursor crchat = db.getAlldatafromchatforprivate(dgid);

		if (crchat == null || crchat.isClosed() || crchat.getCount() == 0) {
		} else {

			while (crchat.moveToNext()) {

				QBChatService.deleteMessage(crchat.getString(8),
						new QBEntityCallback<Void>() {

							@Override
							public void onError(List<String> errors) {

							}

							@Override
							public void onSuccess(Void result, Bundle params) {

							}

							@Override
							public void onSuccess() {
								Log.e("Message ", "Delete");

							}
						});

			}
		}
	}

	/**
	 * Clears a conversation while keeping the dialog itself. Only the last-message fields are
	 * blanked, then the messages are deleted on the server and locally. The chat wall is told to
	 * refresh and the chat screen receives Action "Clear". chatmsgid collects the non-empty server
	 * ids along the way.
	 */
	public void clearchat(String Opo_dialogid) {
		chatmsgid = new ArrayList<String>();
		db.open();

		db.updatechatdialogsforonlylastmsg(Opo_dialogid, "", "");

		Cursor crchat = db.getAlldatafromchatforprivate(Opo_dialogid);
		if (crchat.getCount() != 0) {

			while (crchat.moveToNext()) {

				if (crchat.getString(8) != null
						&& !crchat.getString(8).equalsIgnoreCase("")) {
					chatmsgid.add(crchat.getString(8));
				}

			}

		}

		// Server deletion comes before the local delete, because deletemessage reads the ids from
		// the local rows.
		deletemessage(Opo_dialogid);
		db.deleteMessage(Opo_dialogid);
		db.close();

		Intent intent1 = new Intent(c.getApplicationContext(),
				Chat_Wall.Applynotifications.class);
		intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
		c.sendBroadcast(intent1);

		Bundle b = new Bundle();

		b.putString("Action", "Clear");
		Intent intent2 = new Intent(c.getApplicationContext(),
				QuickBlox_ChatActivity.menureciever.class);
		intent2.putExtras(b);
		intent2.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
		c.sendBroadcast(intent2);
		dismiss();

	}

	/**
	 * Blocks the chat only when a connection is present; offline it shows a toast and changes
	 * nothing. Online it starts the Parse update in the background, adds a local block-list row
	 * from the details loaded by finddialogdetails, and broadcasts a wall refresh plus Action
	 * "block" to the chat screen. The dialog is dismissed in both cases.
	 */
	public void blockchat(String dialogId) {

		cd = new ConnectionDetector(c.getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			// The Parse update is asynchronous; the local block list is written at once without
			// waiting for it.
			block_the_user(true);
			db = new Database_Adapter(c);
			db.open();
			db.insertValuestoblocklistchat(dialogId, QBDialog_DName,
					QBDialog_UserLogin, QBDialog_DIcon, QBDialog_QBId);
			db.close();

			Intent intent1 = new Intent(c.getApplicationContext(),
					Chat_Wall.Applynotifications.class);
			intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
			c.sendBroadcast(intent1);

			Bundle b = new Bundle();

			b.putString("Action", "block");
			Intent intent2 = new Intent(c.getApplicationContext(),
					QuickBlox_ChatActivity.menureciever.class);
			intent2.putExtras(b);
			intent2.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
			c.sendBroadcast(intent2);

		} else {
			Toast.makeText(c.getApplicationContext(), "No internet connection",
					1000).show();
		}

		dismiss();

	}

	/**
	 * Mirror of blockchat: when online it sets the Parse status to unblocked, deletes the local
	 * block-list row and broadcasts Action "Unblock"; when offline it shows a toast only.
	 */
	public void unblockchat(String dialogId) {
		cd = new ConnectionDetector(c.getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			block_the_user(false);

			db = new Database_Adapter(c);
			db.open();
			db.unblockchat(dialogId);
			db.close();
			Intent intent1 = new Intent(c.getApplicationContext(),
					Chat_Wall.Applynotifications.class);
			intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_Online");
			c.sendBroadcast(intent1);

			Bundle b = new Bundle();

			b.putString("Action", "Unblock");
			Intent intent2 = new Intent(c.getApplicationContext(),
					QuickBlox_ChatActivity.menureciever.class);
			intent2.putExtras(b);
			intent2.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
			c.sendBroadcast(intent2);
			dismiss();
		} else {
			Toast.makeText(c.getApplicationContext(), "No internet connection",
					1000).show();
		}
		dismiss();

	}

	/**
	 * Scans every stored dialog row and copies the columns of the row whose column 6 equals
	 * Dialog_Id; if several rows match, the last one wins, and if none match the fields stay null.
	 */
	public void finddialogdetails() {

		db = new Database_Adapter(c);
		db.open();
		Cursor crchatdialogs = db.getAlldatafromchatdialogs();
		if (crchatdialogs.getCount() != 0) {
			while (crchatdialogs.moveToNext()) {
				if (crchatdialogs.getString(6).equalsIgnoreCase(Dialog_Id)) {

					QBDialog_DName = crchatdialogs.getString(0);
					QBDialog_DIcon = crchatdialogs.getString(2);
					QBDialog_QBId = crchatdialogs.getString(3);
					QBDialog_Lastmsg = crchatdialogs.getString(4);
					QBDialog_Lastmsgdate = crchatdialogs.getString(5);
					QBDialog_Id = crchatdialogs.getString(6);
					QBDialog_Type = crchatdialogs.getString(7);
					QBDialog_RoomId = crchatdialogs.getString(8);
					QBDialog_Unreadmsg = crchatdialogs.getString(10);
					QBDialog_UserLogin = crchatdialogs.getString(1);
					QBDialog_OCC = crchatdialogs.getString(9);

				}
			}
		}

		db.close();
	}

	/**
	 * Records the block direction and queries Chat_Blocked for rows where UserId is the other
	 * user's login and My_Id is the current user, then hands the query to getAllObjects.
	 */
	public void block_the_user(boolean what) {
		whattodo = what;
		query = ParseQuery.getQuery("Chat_Blocked");

		query.whereEqualTo("UserId", QBDialog_UserLogin);
		query.whereEqualTo("My_Id", Activity_Main.Passo_Userid);
		query.setLimit(limititem);
		query.setSkip(skipitem);
		getAllObjects();
	}

	/**
	 * Runs the Chat_Blocked query in the background. For each returned row owned by the current
	 * user with the matching login, status is written only when it differs from the requested
	 * direction; for example, a row with status true during an unblock is set to false and saved.
	 * When no row is found and the request is a block, a new row with status true is created. A
	 * query error is only logged.
	 */
	public void getAllObjects() {
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException findError) {
				if (findError == null) {
					if (objects.size() != 0) {
						allObjects.addAll(objects);
						for (ParseObject obj : objects) {

							if (obj.getString("My_Id").equalsIgnoreCase(
									Activity_Main.Passo_Userid)) {

								if (obj.getString("UserId").equalsIgnoreCase(
										QBDialog_UserLogin)
										&& obj.getBoolean("status") == true) {

									if (!whattodo) {
										obj.put("status", false);
										obj.saveInBackground();
									}
								} else if (obj.getString("UserId")
										.equalsIgnoreCase(QBDialog_UserLogin)
										&& obj.getBoolean("status") == false) {
									if (whattodo) {
										obj.put("status", true);
										obj.saveInBackground();
									}
								}

							} else {
								if (whattodo) {
									// The ACL belongs to the current Parse user, with public read
									// allowed and public write denied.
									final ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
									pacl.setPublicReadAccess(true);
									pacl.setPublicWriteAccess(false);

									final ParseObject userdataObject = new ParseObject(
											"Chat_Blocked");

									userdataObject.put("UserId",
											QBDialog_UserLogin);
									userdataObject.put("My_Id",
											Activity_Main.Passo_Userid);
									userdataObject.put("status", whattodo);
									userdataObject.setACL(pacl);

									userdataObject
											.saveInBackground(new SaveCallback() {
												public void done(
														ParseException e) {
												}

											});
								}
							}

						}

					} else {
						// A new row is created only when blocking; unblocking a user with no
						// stored row does nothing.
						if (whattodo) {
							final ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
							pacl.setPublicReadAccess(true);
							pacl.setPublicWriteAccess(false);

							final ParseObject userdataObject = new ParseObject(
									"Chat_Blocked");

							userdataObject.put("UserId", QBDialog_UserLogin);
							userdataObject.put("My_Id",
									Activity_Main.Passo_Userid);
							userdataObject.put("status", whattodo);
							userdataObject.setACL(pacl);

							userdataObject.saveInBackground(new SaveCallback() {
								public void done(ParseException e) {
								}

							});
						}

					}

				} else {
					Log.e("Block getting error", "" + findError);

				}
			}

		});
	}

	/**
	 * Opens the system share chooser for the message. An empty Arr_Content entry shares the
	 * message text as text/plain. Otherwise the content type at position selects the MIME type and
	 * folder, the file is found with the same folder rule as checkchatmessage, and nothing is
	 * shared when it is missing. The dialog is dismissed in every case.
	 */
	public void shareintentforshare(int position) {
		Passotime_f = new Files();

		if (QuickBlox_ChatActivity.Arr_Content.get(position).equalsIgnoreCase(
				"")) {

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");

			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					QuickBlox_ChatActivity.Arr_Message.get(position));
			c.startActivity(Intent.createChooser(sharingIntent, ""));

		} else {
			if (QuickBlox_ChatActivity.Arr_contenttype.get(position)
					.equalsIgnoreCase("photo")) {
				File fch;
				if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase(ApplicationHelper.USERID)) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
									+ ".png", "Passotime Photo/Sent");

				} else {
					if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
							.equalsIgnoreCase("null")
							&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
						fch = new Folder_Setup().fileCheck(
								QuickBlox_ChatActivity.Arr_contentid
										.get(finalposition) + ".png",
								"Passotime Photo");
					} else {
						fch = new Folder_Setup().fileCheck(
								QuickBlox_ChatActivity.Arr_contentid
										.get(finalposition) + ".png",
								"Passotime Photo/Sent");
					}
				}

				if (fch != null) {
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					// FileUtils.getUri turns the local File into the Uri passed as EXTRA_STREAM.
					final Uri uri = FileUtils.getUri(fch);
					shareIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

					c.startActivity(Intent.createChooser(shareIntent, ""));
				}
			} else if (QuickBlox_ChatActivity.Arr_contenttype.get(position)
					.equalsIgnoreCase("video")) {
				File fch;
				if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase(ApplicationHelper.USERID)) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
									+ ".mp4", "Passotime Video/Sent");
				} else {
					if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
							.equalsIgnoreCase("null")
							&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
						fch = new Folder_Setup().fileCheck(
								QuickBlox_ChatActivity.Arr_contentid
										.get(finalposition) + ".mp4",
								"Passotime Video");
					} else {
						fch = new Folder_Setup().fileCheck(
								QuickBlox_ChatActivity.Arr_contentid
										.get(finalposition) + ".mp4",
								"Passotime Video/Sent");
					}
				}

				if (fch != null) {
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("video/*");
					final Uri uri = FileUtils.getUri(fch);
					shareIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

					c.startActivity(Intent.createChooser(shareIntent, ""));
				}
			} else if (QuickBlox_ChatActivity.Arr_contenttype.get(position)
					.equalsIgnoreCase("audio")) {
				File fch;
				if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase(ApplicationHelper.USERID)) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
									+ ".mp3", "Passotime Audio/Sent");
				} else {
					if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
							.equalsIgnoreCase("null")
							&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
						fch = new Folder_Setup().fileCheck(
								QuickBlox_ChatActivity.Arr_contentid
										.get(finalposition) + ".mp3",
								"Passotime Audio");
					} else {
						fch = new Folder_Setup().fileCheck(
								QuickBlox_ChatActivity.Arr_contentid
										.get(finalposition) + ".mp3",
								"Passotime Audio/Sent");
					}
				}

				if (fch != null) {
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("audio/*");
					final Uri uri = FileUtils.getUri(fch);
					shareIntent
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

					c.startActivity(Intent.createChooser(shareIntent, ""));
				}
			}

		}
		dismiss();
	}

	/**
	 * Hands the message to Activity_Main for sharing inside the app. Its content id and type, plus
	 * the local file Uri string for media (empty when the file is missing) or the message text
	 * otherwise, are placed in Activity_Main's static share fields. The dialog is then dismissed
	 * and the chat activity finished, and those static fields keep the values after that.
	 */
	public void sharetopassotime(int position) {

		if (QuickBlox_ChatActivity.Arr_contenttype.get(position)
				.equalsIgnoreCase("photo")) {
			File fch;
			if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
					.equalsIgnoreCase(ApplicationHelper.USERID)) {
				fch = new Folder_Setup().fileCheck(
						QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
								+ ".png", "Passotime Photo/Sent");

			} else {
				if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase("null")
						&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".png",
							"Passotime Photo");
				} else {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".png",
							"Passotime Photo/Sent");
				}
			}

			if (fch != null) {
				Activity_Main.sharecontentid = QuickBlox_ChatActivity.Arr_contentid
						.get(position);
				Activity_Main.sharecontenttype = QuickBlox_ChatActivity.Arr_contenttype
						.get(position);
				Activity_Main.sharemediaurl = FileUtils.getUri(fch).toString();

			} else {
				// A missing file still records the id and type, with an empty media URL.
				Activity_Main.sharecontentid = QuickBlox_ChatActivity.Arr_contentid
						.get(position);
				Activity_Main.sharecontenttype = QuickBlox_ChatActivity.Arr_contenttype
						.get(position);
				Activity_Main.sharemediaurl = "";
			}

		} else if (QuickBlox_ChatActivity.Arr_contenttype.get(position)
				.equalsIgnoreCase("video")) {
			File fch;
			if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
					.equalsIgnoreCase(ApplicationHelper.USERID)) {
				fch = new Folder_Setup().fileCheck(
						QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
								+ ".mp4", "Passotime Video/Sent");
			} else {
				if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase("null")
						&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".mp4",
							"Passotime Video");
				} else {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".mp4",
							"Passotime Video/Sent");
				}
			}

			if (fch != null) {
				Activity_Main.sharecontentid = QuickBlox_ChatActivity.Arr_contentid
						.get(position);
				Activity_Main.sharecontenttype = QuickBlox_ChatActivity.Arr_contenttype
						.get(position);
				Activity_Main.sharemediaurl = FileUtils.getUri(fch).toString();

			} else {
				Activity_Main.sharecontentid = QuickBlox_ChatActivity.Arr_contentid
						.get(position);
				Activity_Main.sharecontenttype = QuickBlox_ChatActivity.Arr_contenttype
						.get(position);
				Activity_Main.sharemediaurl = "";
			}

		} else if (QuickBlox_ChatActivity.Arr_contenttype.get(position)
				.equalsIgnoreCase("audio")) {
			File fch;
			if (QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
					.equalsIgnoreCase(ApplicationHelper.USERID)) {
				fch = new Folder_Setup().fileCheck(
						QuickBlox_ChatActivity.Arr_contentid.get(finalposition)
								+ ".mp3", "Passotime Audio/Sent");
			} else {
				if (!QuickBlox_ChatActivity.Arr_Sender.get(finalposition)
						.equalsIgnoreCase("null")
						&& QuickBlox_ChatActivity.Arr_Sender.get(finalposition) != null) {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".mp3",
							"Passotime Audio");
				} else {
					fch = new Folder_Setup().fileCheck(
							QuickBlox_ChatActivity.Arr_contentid
									.get(finalposition) + ".mp3",
							"Passotime Audio/Sent");
				}
			}

			if (fch != null) {
				Activity_Main.sharecontentid = QuickBlox_ChatActivity.Arr_contentid
						.get(position);
				Activity_Main.sharecontenttype = QuickBlox_ChatActivity.Arr_contenttype
						.get(position);
				Activity_Main.sharemediaurl = FileUtils.getUri(fch).toString();

			} else {
				Activity_Main.sharecontentid = QuickBlox_ChatActivity.Arr_contentid
						.get(position);
				Activity_Main.sharecontenttype = QuickBlox_ChatActivity.Arr_contenttype
						.get(position);
				Activity_Main.sharemediaurl = "";
			}

		} else {

			// Any other content type stores the message text instead of a media URL.
			Activity_Main.sharecontentid = QuickBlox_ChatActivity.Arr_contentid
					.get(position);
			Activity_Main.sharecontenttype = QuickBlox_ChatActivity.Arr_contenttype
					.get(position);
			Activity_Main.sharemessage = QuickBlox_ChatActivity.Arr_Message
					.get(position);
			;
		}

		dismiss();

		// Finishing the chat activity takes the user away from the chat screen.
		QuickBlox_ChatActivity.chatcontext.finish();
		Activity_Main.sharemessage = "";

	}

}
