/*
 * Tests the private chat screen against a real chat backend. mainWithTwoUsers signs in the device
 * user, lets the main screen's Passotime_Chat start log it into chat, and signs up a second user
 * with its own QBChatService. The other helpers use that shared static state to open the chat,
 * talk from the other side, push messages, read rows and work the menus. They must run after
 * mainWithTwoUsers, because they rely on `other`, `second` and ApplicationHelper.USERID. The
 * activity's lists are static, so each check reads them directly.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Chat.Helper_service.Passotime_Chat;
import com.parse.ParseUser;
import com.quickblox.chat.ChatUsers;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.listeners.QBIsTypingListener;
import com.quickblox.chat.listeners.QBMessageListenerImpl;
import com.quickblox.chat.model.QBChatMessage;

import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickBlox_ChatActivityTest {
	/** The second user: Parse user and chat endpoint; the device user is signed in. */
	static ParseUser other;
	/**
	 * Set by mainWithTwoUsers and overwritten by each call; null before the first call.
	 */
	static QBChatService second;

	/**
	 * Two users; the device's is signed in and on the main screen, its chat login done by the service that screen
	 * starts, the other has its own chat endpoint.
	 */
	static Activity mainWithTwoUsers() throws Exception {
		other = Backend.newUser("Bob Other");
		ParseUser me = Backend.newUser("Ann Device");
		Backend.signIn(me);
		// The media folders that the first login (Activity_Initialisation) made.
		new com.RaldaDex.PassoTime.FAQ.Folder_Setup().createfolders();
		// Removes any earlier device chat login, so the service logs in afresh.
		ChatUsers.dropDeviceLogin();
		second = ChatUsers.signUp(other.getUsername());
		Activity main = StartApp.next(StartApp.launch());
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array so the polling lambda can store the intent it finds.
		Intent[] login = new Intent[1];
		assertTrue(StartApp.until(() -> {
			// Each poll drains the queued service starts and keeps the first Passotime_Chat one;
			// the other starts are discarded.
			for (Intent i = shadowOf(app).getNextStartedService(); i != null && login[0] == null; i = shadowOf(app).getNextStartedService()) {
				if (Passotime_Chat.class.getName().equals(i.getComponent().getClassName())) {
					login[0] = i;
				}
			}
			return login[0] != null;
		}));
		// Android queues the start with the creation, so the service's first timed login runs after both.
		Passotime_Chat service = Robolectric.buildService(Passotime_Chat.class, login[0]).get();
		// get() does not run the lifecycle, so onCreate and onStartCommand are called by hand, in
		// that order.
		service.onCreate();
		service.onStartCommand(login[0], 0, 1);
		// Returns only once the device is logged in, so USERID is set for the helpers that parse
		// it.
		assertTrue(StartApp.until(() -> QBChatService.getInstance().isLoggedIn()));
		return main;
	}

	/** The chat with the other user, opened as the new-chat picker opens it. */
	static QuickBlox_ChatActivity openChat(Activity from) throws Exception {
		// "QBid" is the other user's chat id as a string; "Type"="Private" and "From"="New" open
		// it as a fresh private chat.
		Intent i = new Intent(from, QuickBlox_ChatActivity_.class).putExtra("Name", "Bob Other")
				.putExtra("Number", other.getUsername()).putExtra("Photo", "")
				.putExtra("QBid", "" + second.getUser().getId()).putExtra("Type", "Private").putExtra("From", "New");
		QuickBlox_ChatActivity chat = Robolectric.buildActivity(QuickBlox_ChatActivity_.class, i).setup().get();
		// The adapter field is static and set asynchronously; the wait result is ignored, so a
		// timeout surfaces in later assertions.
		StartApp.until(() -> QuickBlox_ChatActivity.chat_Adapter != null);
		return chat;
	}

	/** The second user's chat with the device user, collecting what arrives. */
	static QBPrivateChat secondChat(List<QBChatMessage> received) {
		// The second endpoint opens a chat addressed to the device user's id, parsed from USERID,
		// which must be numeric.
		return second.getPrivateChatManager().createChat(Integer.parseInt(ApplicationHelper.USERID),
				new QBMessageListenerImpl<QBPrivateChat>() {
					@Override
					public void processMessage(QBPrivateChat chat, QBChatMessage message) {
						received.add(message);
					}
				});
	}

	/** A text from the other user as its app pushes it (RJSON), handed to the device's push service. */
	static void pushFromOther(String msgid, String text) throws Exception {
		// A plain text push: no content URL, content id or content type.
		pushFromOther(msgid, text, "", "", "");
	}

	static void pushFromOther(String msgid, String text, String url, String contentid, String type) throws Exception {
		String me = ApplicationHelper.USERID, him = "" + second.getUser().getId();
		// The dialog id comes from QuickBlox_ChatActivity.privatedialogid with the sender first,
		// so it matches the id the open chat uses for this pair.
		JSONObject json = new JSONObject().put("Dialog_Id", QuickBlox_ChatActivity.privatedialogid(him, me))
				.put("DialogType", "Private").put("RoomId", "").put("DialogName", "Bob Other").put("DialogIcon", "")
				.put("ID", him).put("Name", "Bob Other").put("Login", other.getUsername()).put("Photo", "")
				.put("OCC", "[" + him + ", " + me + "]").put("Message_Id", msgid).put("Message_Sender", him)
				.put("Message_Reciever", me).put("Message_Body", text).put("Message_Content_Url", url)
				.put("Message_Time", "" + System.currentTimeMillis()).put("Message_Content_ID", contentid)
				.put("Message_Content_Type", type).put("Message_Thumbnail_ID", contentid).put("Message_Thumbnail_Url", url);
		QBEvent event = new QBEvent();
		StringifyArrayList<Integer> to = new StringifyArrayList<Integer>();
		to.add(Integer.parseInt(me));
		event.setUserIds(to);
		// The payload is "RJSON" followed by the JSON text; readers drop those five characters.
		event.setMessage("RJSON" + json);
		QBMessages.createEvent(event, new QBEntityCallbackImpl<QBEvent>());
		// Runs the push service once and waits for it to stop itself, which means the push has
		// been handled.
		GCMIntentService push = Uploads.run(GCMIntentService.class);
		assertTrue(StartApp.until(() -> shadowOf(push).isStoppedBySelf()));
	}

	/** What the list's rows show, drawn by its adapter (a page of the main screen may not be laid out). */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		// A list without an adapter gives "". Each row is drawn fresh with a null convertView, so
		// rows that are not laid out still render.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.append(StartApp.shown(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	static void longPress(Activity chat, int row) {
		ListView list = (ListView) chat.findViewById(R.id.listView1);
		// Calls the listener directly, with a null view and id 0; only the position matters to
		// these tests.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
	}

	/** Picks the entry of the menu on screen (MenuDialog), then Yes if it asks (Passotime_Alert). */
	static void choose(String entry, boolean confirm) {
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Taps every entry that matches; a missing entry taps nothing, and the later assertions
		// fail instead.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (entry.equals(menu.getAdapter().getItem(i))) {
				StartApp.tapItem(menu, i);
			}
		}
		if (confirm) {
			StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		}
		// Runs the work the menu or alert posted, so its effects are visible on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.edtmsg)).setText(text);
		StartApp.tap(chat.findViewById(R.id.btnsend));
	}

	@Test
	public void sendsTextToTheOtherUserAndShowsTheReply() throws Exception {
		QuickBlox_ChatActivity chat = openChat(mainWithTwoUsers());
		List<QBChatMessage> received = new ArrayList<QBChatMessage>();
		QBPrivateChat back = secondChat(received);

		((EditText) chat.findViewById(R.id.edtmsg)).setText("Hello Bob ");
		// Appends the first emoji from the picker after the typed text; the body the other user
		// receives ends with that emoji's surrogate pair.
		StartApp.emoji(chat, 0);
		StartApp.tap(chat.findViewById(R.id.btnsend));
		assertTrue(StartApp.until(() -> received.size() == 1));
		assertEquals("Hello Bob \uD83D\uDE00", received.get(0).getBody());
		// the push carries the sender's photo, which a chat it starts on Bob's side shows
		List<String> pushed = Chat_InformationTest.events("RJSON");
		assertEquals(ParseUser.getCurrentUser().getParseFile("ProfilePicture").getUrl(),
				new JSONObject(pushed.get(pushed.size() - 1).substring(5)).getString("Photo"));
		// The first row's status becomes "Sent" once the send goes through.
		assertEquals("Sent", QuickBlox_ChatActivity.Arr_Status.get(0));
		assertTrue(StartApp.shown(chat.getWindow().getDecorView()).contains("Hello Bob"));

		QBChatMessage reply = new QBChatMessage();
		reply.setBody("Hi Ann");
		back.sendMessage(reply);
		assertTrue(StartApp.until(() -> StartApp.shown(chat.getWindow().getDecorView()).contains("Hi Ann")));
		// Row 1 is the reply, recorded under the second user's chat id.
		assertEquals("" + second.getUser().getId(), QuickBlox_ChatActivity.Arr_Sender.get(1));
		pushFromOther("m3", "By push");
		// A message that arrives only by push also lands in the open chat's list.
		assertTrue(StartApp.until(() -> rows(QuickBlox_ChatActivity.listView1).contains("By push")));
	}

	@Test
	public void aThirdUsersMessageLeavesTheOpenChatWithItsOpponent() throws Exception {
		QuickBlox_ChatActivity chat = openChat(mainWithTwoUsers());
		List<QBChatMessage> received = new ArrayList<QBChatMessage>();
		secondChat(received);
		QBChatMessage hi = new QBChatMessage();
		hi.setBody("Hi from Cy");
		// A third chat user, with a fresh number and no listener, writes to the device while the
		// chat is open.
		ChatUsers.signUp(Backend.newNumber()).getPrivateChatManager()
				.createChat(Integer.parseInt(ApplicationHelper.USERID), null).sendMessage(hi);
		type(chat, "For Bob");
		assertTrue(StartApp.until(() -> received.size() == 1));
		// The device's next message still reaches the opponent of the open chat.
		assertEquals("For Bob", received.get(0).getBody());
	}

	@Test
	public void typingAndReadMarksPassBothWaysAndAnEmptyMessageIsNotSent() throws Exception {
		QuickBlox_ChatActivity chat = openChat(mainWithTwoUsers());
		List<QBChatMessage> received = new ArrayList<QBChatMessage>();
		List<String> read = new ArrayList<String>();
		boolean[] typing = new boolean[1];
		QBPrivateChat back = second.getPrivateChatManager().createChat(Integer.parseInt(ApplicationHelper.USERID),
				new QBMessageListenerImpl<QBPrivateChat>() {
					@Override
					public void processMessage(QBPrivateChat c, QBChatMessage message) {
						received.add(message);
					}

					@Override
					public void processMessageRead(QBPrivateChat c, String id) {
						read.add(id);
					}
				});
		back.addIsTypingListener(new QBIsTypingListener<QBPrivateChat>() {
			public void processUserIsTyping(QBPrivateChat c) {
				typing[0] = true;
			}

			public void processUserStopTyping(QBPrivateChat c) {
				typing[0] = false;
			}
		});
		// the other user's last chat log-in shows as last seen, "typing…" over it while they type
		TextView status = (TextView) chat.findViewById(R.id.txtlastseen);
		// The status line shows the other user's last request time in this exact format; a
		// differing time zone or format fails the comparison.
		String seen = "last seen " + new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(second.getUser().getLastRequestAt());
		assertTrue(StartApp.until(() -> status.isShown() && status.getText().toString().equals(seen)));
		back.sendIsTypingNotification();
		assertTrue(StartApp.until(() -> status.isShown() && status.getText().toString().equals("typing…")));
		back.sendStopTypingNotification();
		assertTrue(StartApp.until(() -> status.isShown() && status.getText().toString().equals(seen)));

		// A whitespace-only message sends a typing notification but records no message.
		type(chat, "   ");
		assertTrue(StartApp.until(() -> typing[0]));
		assertEquals(0, QuickBlox_ChatActivity.Arr_messageid.size());
		type(chat, "Are you there");
		// Sending the message also ends the typing state on the other side.
		assertTrue(StartApp.until(() -> received.size() == 1 && !typing[0]));
		back.readMessage(received.get(0));
		// The other side's read mark turns the first row's status into "Seen".
		assertTrue(StartApp.until(() -> QuickBlox_ChatActivity.Arr_Status.get(0).equals("Seen")));

		QBChatMessage reply = new QBChatMessage();
		reply.setBody("Yes");
		back.sendMessage(reply);
		// The open chat marks the reply read, so its id reaches the other side's read listener.
		assertTrue(StartApp.until(() -> read.contains(reply.getId())));
	}

	@Test
	public void messageMenuDeletesAndCopies() throws Exception {
		Activity main = mainWithTwoUsers();
		QuickBlox_ChatActivity chat = openChat(main);
		type(chat, "Keep this");
		type(chat, "Drop this");
		// Row 1 is the second message sent.
		longPress(chat, 1);
		choose("Delete", false);
		// Delete removes only that row, without a confirmation.
		assertTrue(StartApp.until(() -> QuickBlox_ChatActivity.Arr_messageid.size() == 1));
		assertTrue(!rows(QuickBlox_ChatActivity.listView1).contains("Drop this"));

		longPress(chat, 0);
		choose("Copy", false);
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Keep this", clip.getText().toString());

	}

	@Test
	public void chatMenuBlocksUnblocksAndClearsTheConversation() throws Exception {
		QuickBlox_ChatActivity chat = openChat(mainWithTwoUsers());
		type(chat, "Hello");
		View bar = chat.findViewById(R.id.sendlayout);
		StartApp.tap(chat.findViewById(R.id.txtmenu));
		// Blocking needs the alert's Yes. It hides the send bar and shows the blocked banner.
		choose("Block Chat", true);
		assertTrue(StartApp.until(() -> !bar.isShown()));
		assertTrue(StartApp.shown(chat.getWindow().getDecorView()).contains("You have blocked this chat."));

		StartApp.tap(chat.findViewById(R.id.txtmenu));
		choose("Unblock Chat", false);
		assertTrue(StartApp.until(() -> bar.isShown()));

		StartApp.tap(chat.findViewById(R.id.txtmenu));
		// Clearing needs confirmation and empties the message list.
		choose("Clear Conversation", true);
		assertTrue(StartApp.until(() -> QuickBlox_ChatActivity.Arr_messageid.isEmpty()));
	}
}
