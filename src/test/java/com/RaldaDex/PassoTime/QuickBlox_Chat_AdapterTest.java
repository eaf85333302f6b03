/*
 * Checks how chat rows draw two kinds of entry: a pushed body holding "$%$LUHAR$%$" shows only the
 * text after that marker, and a line written straight into the local chat table draws on the
 * banner background. It runs in its own class because the chat activity keeps static state.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the chat's rows draw an encrypted text and a system line (a class of its own: a JVM of its own). */
@RunWith(RobolectricTestRunner.class)
public class QuickBlox_Chat_AdapterTest {

	@Test
	public void encryptedTextShowsItsCipherAndSystemLinesTheBanner() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		QuickBlox_ChatActivity chat = QuickBlox_ChatActivityTest.openChat(main);
		// The body has the marker between two parts; only the part after it may appear in the row.
		QuickBlox_ChatActivityTest.pushFromOther("e1", "a2V5$%$LUHAR$%$Y2lwaGVy");
		// The wait result is ignored, so the next assertion fails with the stored messages and the
		// drawn rows in its message.
		StartApp.until(() -> QuickBlox_ChatActivityTest.rows(QuickBlox_ChatActivity.listView1).contains("Y2lwaGVy"));
		assertTrue(QuickBlox_ChatActivity.Arr_Message + " / " + QuickBlox_ChatActivityTest.rows(QuickBlox_ChatActivity.listView1),
				QuickBlox_ChatActivityTest.rows(QuickBlox_ChatActivity.listView1).contains("Y2lwaGVy"));
		assertTrue(!QuickBlox_ChatActivityTest.rows(QuickBlox_ChatActivity.listView1).contains("LUHAR"));

		com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter db = new com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter(chat);
		db.open();
		// Writes a second row for the open dialog straight into the local database, with sender
		// and receiver both set to the same number and "Sent" status.
		db.insertValuestochat(QuickBlox_ChatActivity.Opo_dialogid, "", "5550100199", "5550100199", "You added Cy", "",
				"Sent", "" + System.currentTimeMillis(), "", "", "" + System.currentTimeMillis(), "", "");
		db.close();
		// A broadcast with an empty "Action" makes the open chat reload its rows, bringing the
		// inserted line in as row 1.
		chat.sendBroadcast(new Intent(chat, QuickBlox_ChatActivity.menureciever.class).putExtra("Action", ""));
		assertTrue(StartApp.until(() -> QuickBlox_ChatActivity.Arr_messageid.size() == 2));
		ListView list = QuickBlox_ChatActivity.listView1;
		View line = list.getAdapter().getView(1, null, list).findViewById(R.id.content);
		// The inserted line draws on banner_bg, while the pushed text in row 0 does not.
		assertEquals(R.drawable.banner_bg, shadowOf(line.getBackground()).getCreatedFromResId());
		View text = list.getAdapter().getView(0, null, list).findViewById(R.id.content);
		assertTrue(R.drawable.banner_bg != shadowOf(text.getBackground()).getCreatedFromResId());
	}
}
