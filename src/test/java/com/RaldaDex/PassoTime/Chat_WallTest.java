package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.rows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Chat_WallTest {

	@Test
	public void receivedPushesAreCountedUnreadSearchedAndReadInTheirChat() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		StartApp.tap(main.findViewById(R.id.chat_layout));
		QuickBlox_ChatActivityTest.pushFromOther("m1", "First knock");
		QuickBlox_ChatActivityTest.pushFromOther("m2", "Second knock");
		ListView list = (ListView) main.findViewById(R.id.viewpager).findViewById(R.id.listView1);
		StartApp.until(() -> rows(list).startsWith("Second knock\nBob Other\n2\n"));
		assertTrue(rows(list), rows(list).startsWith("Second knock\nBob Other\n2\n"));

		StartApp.tap(main.findViewById(R.id.chat_search));
		Activity_Main.autoCompleteTextView1.setText("zz");
		assertTrue(StartApp.until(() -> rows(list).equals("")));
		// Cancel hides the search field and brings every chat back
		StartApp.tap(main.findViewById(R.id.cancle_search));
		assertTrue(StartApp.until(() -> rows(list).contains("Bob Other")));
		assertTrue(!Activity_Main.autoCompleteTextView1.isShown());
		StartApp.tap(main.findViewById(R.id.chat_search));
		Activity_Main.autoCompleteTextView1.setText("bob");
		assertTrue(StartApp.until(() -> rows(list).contains("Bob Other")));

		StartApp.tapItem(list, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<QuickBlox_ChatActivity_> opened = Robolectric.buildActivity(QuickBlox_ChatActivity_.class, open).setup();
		Activity chat = opened.get();
		ListView messages = (ListView) chat.findViewById(R.id.listView1);
		assertTrue(StartApp.until(() -> rows(messages).contains("First knock") && rows(messages).contains("Second knock")));
		StartApp.tap(main.findViewById(R.id.cancle_search));
		String read = "Second knock\nBob Other\n\\d\\d:\\d\\d [AP]M\n";
		StartApp.until(() -> {
			Chat_Wall.chat_wall.loaddialogs();
			return rows(list).matches(read);
		});
		assertTrue(rows(list), rows(list).matches(read));

		// Once the chat is left, what Bob sends next is counted unread again.
		chat.onBackPressed();
		opened.pause().stop().destroy();
		QuickBlox_ChatActivityTest.pushFromOther("m3", "Third knock");
		StartApp.until(() -> {
			Chat_Wall.chat_wall.loaddialogs();
			return rows(list).startsWith("Third knock\nBob Other\n1\n");
		});
		assertTrue(rows(list), rows(list).startsWith("Third knock\nBob Other\n1\n"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		QuickBlox_ChatActivityTest.choose("Delete Chat", true);
		assertTrue(StartApp.until(() -> rows(list).equals("")));
	}
}
