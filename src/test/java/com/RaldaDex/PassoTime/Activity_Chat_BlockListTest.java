/*
 * Robolectric test that blocks a chat from its menu and then unblocks it from the block list. It
 * waits until exactly one Parse "Chat_Blocked" row for the other user has status true and checks
 * that the row is not publicly writable. Then it opens the block list from chat settings, taps the
 * first entry, and expects the empty-list text to show and the row count to drop to zero.
 */
package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.choose;
import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_Chat_BlockListTest {

	@Test
	public void listsTheBlockedChatAndUnblocksItHereAndOnParse() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		QuickBlox_ChatActivity chat = QuickBlox_ChatActivityTest.openChat(main);
		QuickBlox_ChatActivityTest.type(chat, "Hello");
		StartApp.tap(chat.findViewById(R.id.txtmenu));
		choose("Block Chat", true);
		String bob = QuickBlox_ChatActivityTest.other.getUsername();
		// The same query object is counted again after the unblock.
		ParseQuery<com.parse.ParseObject> blocked = ParseQuery.getQuery("Chat_Blocked").whereEqualTo("UserId", bob).whereEqualTo("status", true);
		// A ParseException counts as not yet, so StartApp.until keeps polling instead of failing.
		assertTrue(StartApp.until(() -> {
			try {
				return blocked.count() == 1;
			} catch (com.parse.ParseException e) {
				return false;
			}
		}));

		assertFalse(blocked.getFirst().getACL().getPublicWriteAccess());
		Activity settings = Activity_Chat_SettingsTest.settings(main);
		StartApp.tap(settings.findViewById(R.id.callblocklist));
		Activity list = StartApp.next(settings);
		ListView rows = (ListView) list.findViewById(R.id.blacklist);
		assertTrue(rows(rows).contains("Bob Other"));
		StartApp.tapItem(rows, 0);
		// Unblocking the only entry empties the list, which shows the no-user text.
		assertEquals(View.VISIBLE, list.findViewById(R.id.txtnouser).getVisibility());
		assertTrue(StartApp.until(() -> {
			try {
				return blocked.count() == 0;
			} catch (com.parse.ParseException e) {
				return false;
			}
		}));
	}
}
