/*
 * Builds a group chat the way a user does it. Two friends go into the friends table, then the chat
 * page's new-group button is tapped, a name is typed and an icon picked, both members are chosen
 * in the picker, and Create is tapped. mainWithFriends, named and team build on one another, and
 * team returns the chat screen that opens once the picker finishes. The static carl and third keep
 * the third user and its chat session, so later steps can address events to its id. The tests
 * cover the group opening and being listed, the GJSON event sent for a typed message, an incoming
 * GJSON push handled by GCMIntentService, and a refused blank name.
 */
package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.ParseUser;
import com.quickblox.chat.ChatUsers;
import com.quickblox.chat.QBChatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_New_GroupTest {
	/** The third user (Carl), a friend of the device user like Bob. */
	static ParseUser carl;
	/**
	 * The chat session from ChatUsers.signUp, whose user id serves as the third member's chat id.
	 */
	static QBChatService third;

	/** The main screen with Bob and Carl as friends (the rows a follow writes), on the chat page. */
	static Activity mainWithFriends() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		carl = Backend.newUser("Carl Third");
		third = ChatUsers.signUp(carl.getUsername());
		Database_Adapter db = new Database_Adapter(main);
		db.open();
		// Both rows share the same other columns, so the two friends differ only in name and
		// username.
		db.insertValuestofriendlist("Bob Other", QuickBlox_ChatActivityTest.other.getUsername(), "", "123123", "Yes", "", "", "");
		db.insertValuestofriendlist("Carl Third", carl.getUsername(), "", "123123", "Yes", "", "", "");
		db.close();
		StartApp.tap(main.findViewById(R.id.chat_layout));
		return main;
	}

	/** The new-group screen, opened from the chat page, with the name typed and an icon picked. */
	static Activity named(Activity main, String name) throws Exception {
		// The new-group button lives inside the pager's chat page, so it is looked up through the
		// viewpager.
		StartApp.tap(main.findViewById(R.id.viewpager).findViewById(R.id.newgroup));
		Activity group = StartApp.next(main);
		StartApp.tap(group.findViewById(R.id.linear2));
		// The image pick is answered by hand: the request the screen started is fed back with
		// RESULT_OK and the result that Activity_Create_pageTest.picked builds.
		shadowOf(group).receiveResult(shadowOf(group).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				Activity_Create_pageTest.picked(200));
		// onResume is invoked by reflection, as a return from the picker would run it; it is not
		// public.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(group, "onResume");
		((EditText) group.findViewById(R.id.editText1)).setText(name);
		return group;
	}

	/** Creates the group "Team" of the device user with Bob and Carl, as the two screens do; returns its chat. */
	static Activity team(Activity main) throws Exception {
		Activity group = named(main, "Team");
		StartApp.tap(group.findViewById(R.id.textView2));
		Activity pick = StartApp.next(group);
		ListView list = (ListView) pick.findViewById(R.id.listView1);
		// Rows 0 and 1 are the two friends written in mainWithFriends, so tapping both selects
		// both as members.
		StartApp.tapItem(list, 0);
		StartApp.tapItem(list, 1);
		StartApp.tap(pick.findViewById(R.id.creategroup));
		// Create finishes the picker only after the backend answers, so this is polled. The chat
		// is then the next activity the picker started.
		assertTrue(StartApp.until(() -> pick.isFinishing()));
		return StartApp.next(pick);
	}

	@Test
	public void createsTheGroupWhichOpensAndShowsInTheChatList() throws Exception {
		Activity main = mainWithFriends();
		Activity chat = team(main);
		assertEquals("Group", QuickBlox_ChatActivity.Opo_type);
		assertTrue(StartApp.shown(chat.getWindow().getDecorView()).contains("Team"));
		ListView dialogs = (ListView) main.findViewById(R.id.viewpager).findViewById(R.id.listView1);
		// The dialog list loaded before the group existed, so loaddialogs is run to reload it.
		Chat_Wall.chat_wall.loaddialogs();
		assertTrue(rows(dialogs), rows(dialogs).contains("Team"));
	}

	@Test
	public void sendsToTheMembersAndShowsWhatAMemberSends() throws Exception {
		Activity chat = team(mainWithFriends());
		// The GJSON event count is taken first, so exactly one new event can be asserted whatever
		// earlier tests sent.
		int before = Chat_InformationTest.events("GJSON").size();
		QuickBlox_ChatActivityTest.type(chat, "Hi team");
		String bob = "" + QuickBlox_ChatActivityTest.second.getUser().getId(), carl = "" + third.getUser().getId();
		java.util.List<String> sent = Chat_InformationTest.events("GJSON");
		assertEquals(before + 1, sent.size());
		assertTrue(sent.get(before).contains("Hi team"));

		// substring(5) drops the five-character "GJSON" prefix to parse the JSON the app sent. The
		// sender fields are then replaced so the incoming message reads as the second user's.
		org.json.JSONObject json = new org.json.JSONObject(sent.get(before).substring(5)).put("ID", bob).put("Name", "Bob Other")
				.put("Login", QuickBlox_ChatActivityTest.other.getUsername()).put("Message_Id", "g1").put("Message_Sender", bob)
				.put("Message_Body", "Hello all").put("Message_Time", "" + System.currentTimeMillis());
		com.quickblox.messages.model.QBEvent event = new com.quickblox.messages.model.QBEvent();
		com.quickblox.core.helper.StringifyArrayList<Integer> to = new com.quickblox.core.helper.StringifyArrayList<Integer>();
		// The recipients are the device user (ApplicationHelper.USERID) and the third member,
		// everyone except the sender.
		to.add(Integer.parseInt(com.RaldaDex.PassoTime.Application.ApplicationHelper.USERID));
		to.add(Integer.parseInt(carl));
		event.setUserIds(to);
		event.setMessage("GJSON" + json);
		Chat_InformationTest.drain();
		com.quickblox.messages.QBMessages.createEvent(event, new com.quickblox.core.QBEntityCallbackImpl<com.quickblox.messages.model.QBEvent>());
		// The push service is run by hand, and it stopping itself marks the event as handled.
		GCMIntentService push = Uploads.run(GCMIntentService.class);
		assertTrue(StartApp.until(() -> shadowOf(push).isStoppedBySelf()));
		ListView messages = (ListView) chat.findViewById(R.id.listView1);
		assertTrue(StartApp.until(() -> rows(messages).contains("Hello all")));
		// the received bubble shows the sender's name above the text
		View row = StartApp.row(messages, QuickBlox_ChatActivity.Arr_Message.indexOf("Hello all"));
		View name = row.findViewById(R.id.txtname), text = row.findViewById(R.id.txtMessage);
		int[] at = new int[2], textAt = new int[2];
		name.getLocationInWindow(at);
		text.getLocationInWindow(textAt);
		// The name must be visible, with its bottom edge at or above the text's top edge.
		assertTrue(name.isShown() && at[1] + name.getHeight() <= textAt[1]);
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		Activity main = mainWithFriends();
		// A name of only spaces counts as empty. It gets the "Enter name" error and the screen
		// stays open.
		Activity group = named(main, "  ");
		StartApp.tap(group.findViewById(R.id.textView2));
		assertEquals("Enter name", ((EditText) group.findViewById(R.id.editText1)).getError().toString());
		assertTrue(!group.isFinishing());
	}
}
