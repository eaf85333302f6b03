/*
 * Starts from the main screen prepared by QuickBlox_ChatActivityTest.mainWithTwoUsers. It writes
 * the second user into the local friends or contacts table as the app's own flows would, then
 * opens the new-chat picker from the chat page's Add button. The inserted row leaves the chat id
 * empty. Picking it must therefore look that id up, start the chat screen with it as QBid, and,
 * from the friends list, finish the picker. Both lists are read through the static friendlis
 * fields of PassotimeFriends and ContactList, and each is waited on because it fills
 * asynchronously.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_New_ChatTest {

	@Test
	public void pickingAFollowedUserOpensTheChatWithHim() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		// The user follows Bob: the friends table as the following list stores him, chat id not yet known.
		Database_Adapter db = new Database_Adapter(main);
		db.open();
		db.insertValuestofriendlist("Bob Other", QuickBlox_ChatActivityTest.other.getUsername(), "", "", "1", "", "", "");
		db.close();
		StartApp.tap(main.findViewById(R.id.chat_layout));
		StartApp.tap(main.findViewById(R.id.add));
		Activity picker = StartApp.next(main);
		assertEquals(Activity_New_Chat_.class, picker.getClass());
		assertTrue(StartApp.until(() -> PassotimeFriends.friendlis != null && PassotimeFriends.friendlis.getAdapter() != null
				&& PassotimeFriends.friendlis.getAdapter().getCount() == 1));

		// The close icon reads as Search and no progress bar is running, so the single row shown
		// comes from the local table without a refresh.
		assertEquals("Search\n", StartApp.wordOver(picker.findViewById(R.id.imgclosefrd)));
		assertTrue("no refresh runs", !picker.findViewById(R.id.progressBar1).isShown());
		ListView friends = PassotimeFriends.friendlis;
		StartApp.tapItem(friends, 0);
		assertTrue(StartApp.until(() -> shadowOf(picker).peekNextStartedActivity() != null));
		Intent open = shadowOf(picker).getNextStartedActivity();
		// QBid carries the second user's chat id as a decimal string.
		assertEquals("" + QuickBlox_ChatActivityTest.second.getUser().getId(), open.getStringExtra("QBid"));
		assertTrue(picker.isFinishing());
		// Building the chat screen from the launch intent confirms the friend's name reaches it.
		Activity chat = Robolectric.buildActivity(QuickBlox_ChatActivity_.class, open).setup().get();
		assertTrue(StartApp.shown(chat.getWindow().getDecorView()).contains("Bob Other"));
	}

	@Test
	public void tappingAContactOnPassotimeOpensTheChatWithHim() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		// Bob as the contacts import leaves him: a phone contact found on Passotime, chat id not yet known
		Database_Adapter db = new Database_Adapter(main);
		db.open();
		db.insertValuestocontactlist("Bob Phone", QuickBlox_ChatActivityTest.other.getUsername(), "", "", "Bob Other");
		db.close();
		StartApp.tap(main.findViewById(R.id.chat_layout));
		StartApp.tap(main.findViewById(R.id.add));
		Activity picker = StartApp.next(main);
		assertTrue(StartApp.until(() -> ContactList.friendlis != null && ContactList.friendlis.getAdapter() != null
				&& ContactList.friendlis.getAdapter().getCount() == 1));

		StartApp.tapItem(ContactList.friendlis, 0);
		assertTrue(StartApp.until(() -> shadowOf(picker).peekNextStartedActivity() != null));
		Intent open = shadowOf(picker).getNextStartedActivity();
		assertEquals(QuickBlox_ChatActivity_.class.getName(), open.getComponent().getClassName());
		// From the contacts list, Name is the last column of the contact row ("Bob Other"), not
		// the phone name "Bob Phone".
		assertEquals("" + QuickBlox_ChatActivityTest.second.getUser().getId(), open.getStringExtra("QBid"));
		assertEquals("Bob Other", open.getStringExtra("Name"));
	}
}
