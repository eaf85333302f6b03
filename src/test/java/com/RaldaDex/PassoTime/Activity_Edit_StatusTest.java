/*
 * Follows the status path from chat: menu, then settings, then the status screen, where a canned
 * status is chosen and a typed one is sent through the edit screen. Each choice must reach the
 * UserStatus row for the current chat user and must show on the status screen, the typed one after
 * a pause and resume.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Activity_Edit_StatusTest {

	/**
	 * Reads the first UserStatus row for ApplicationHelper.USERID. Any query failure, such as no
	 * row yet, returns null, so callers compare against null instead of catching.
	 */
	static String status() {
		try {
			ParseObject row = ParseQuery.getQuery("UserStatus").whereEqualTo("UserId", ApplicationHelper.USERID).getFirst();
			return row.getString("Status");
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void pickedAndTypedStatusIsSavedAndShown() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		StartApp.tap(main.findViewById(R.id.chat_layout));
		StartApp.tap(main.findViewById(R.id.menu));
		Activity menu = StartApp.next(main);
		ListView list = (ListView) menu.findViewById(R.id.listofmenu);
		// Row 2 of the menu leads to settings.
		StartApp.tap(StartApp.row(list, 2).findViewById(R.id.mainmenu));
		Activity settings = StartApp.next(menu);
		StartApp.tap(settings.findViewById(R.id.setmystatus));
		// The status screen is built from the started intent and set up, so its views exist.
		ActivityController<Activity_Edit_Status_> statuses = Robolectric.buildActivity(Activity_Edit_Status_.class,
				shadowOf(settings).getNextStartedActivity()).setup();
		TextView shown = (TextView) statuses.get().findViewById(R.id.txtstatus);
		// The status text fills in asynchronously, so the test first waits for any text at all.
		assertTrue(StartApp.until(() -> shown.getText().length() > 0));
		// a new user's chat id is new: no earlier user's status is found for it
		assertEquals("Hey there i am using Passotime", shown.getText().toString());
		ListView canned = (ListView) statuses.get().findViewById(R.id.listView1);
		// Canned row 1 is Busy, as the next check shows, and tapping it saves at once.
		StartApp.tapItem(canned, 1);
		assertTrue(StartApp.until(() -> shown.getText().toString().equals("Busy")));
		assertEquals("Busy", status());

		// The unique tag keeps the typed status apart from any left by earlier runs.
		String typed = "Out fishing " + Activity_SearchTest.tag();
		StartApp.tap(statuses.get().findViewById(R.id.rlstatus));
		Activity edit = StartApp.next(statuses.get());
		((TextView) edit.findViewById(R.id.edtcomment)).setText(typed);
		StartApp.tap(edit.findViewById(R.id.send_comment));
		assertTrue(StartApp.until(edit::isFinishing));
		assertEquals(typed, status());
		// Pausing and resuming makes the status screen read the stored status again.
		statuses.pause().resume();
		assertEquals(typed, shown.getText().toString());
	}
}
