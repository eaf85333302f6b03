/*
 * Robolectric test of the chat settings screen, with helpers that other tests reuse. settings
 * navigates from the main screen to the settings screen, labelled finds the single visible view
 * holding a text, and one polls Parse until a query finds a row. The test switches notifications,
 * sound and visibility, and checks both the prefs and the Privacy_Status row. It then checks that
 * last seen is hidden or shown according to the other user's row, sets the status to Busy, checks
 * that the settings screen keeps the chosen states, and checks that a push raises a notification
 * only once notifications are on.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_Chat_SettingsTest {

	/** The chat settings, opened from the main screen's chat menu. */
	static Activity settings(Activity main) throws Exception {
		StartApp.tap(main.findViewById(R.id.chat_layout));
		StartApp.tap(main.findViewById(R.id.menu));
		Activity menu = StartApp.next(main);
		ListView list = (ListView) menu.findViewById(R.id.listofmenu);
		// The third row of the chat menu (index 2) opens settings.
		StartApp.tap(StartApp.row(list, 2).findViewById(R.id.mainmenu));
		return StartApp.next(menu);
	}

	/** The shown view whose text holds the label, as a person reads it. */
	static View labelled(Activity screen, String label) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// The label doubles as the failure message, and exactly one view may match it.
		assertEquals(label, 1, found.size());
		return found.get(0);
	}

	static ParseObject one(String type, String key, String value) throws Exception {
		ParseObject[] found = new ParseObject[1];
		// The result of until is ignored, so found[0] stays null if the query never succeeds.
		StartApp.until(() -> {
			try {
				found[0] = ParseQuery.getQuery(type).whereEqualTo(key, value).getFirst();
				return true;
			} catch (com.parse.ParseException e) {
				return false;
			}
		});
		return found[0];
	}

	@Test
	public void savesStatusVisibilitySoundAndNotificationsWhichThePushesHonour() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		Activity settings = settings(main);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		// each control is found by what it says it does
		StartApp.tap(labelled(settings, "Notifications: ON"));
		StartApp.tap(labelled(settings, "Sound off"));
		StartApp.tap(labelled(settings, "Go invisible"));
		assertEquals("OFF", prefs.getString("Status", ""));
		assertEquals("OFF", prefs.getString("Sound", ""));
		assertEquals("INVISIBLE", prefs.getString("statusprivacy", ""));
		String me = prefs.getString("UserId", "");
		assertEquals(false, one("Privacy_Status", "UserId", me).getBoolean("status"));
		assertEquals(false, one("Privacy_Status", "UserId", me).getACL().getPublicWriteAccess());
		// as the other user's app saves it: with their visibility off, my chat with them shows no last seen
		ParseObject hidden = new ParseObject("Privacy_Status");
		hidden.put("UserId", QuickBlox_ChatActivityTest.other.getUsername());
		hidden.put("status", false);
		hidden.save();
		QuickBlox_ChatActivity chat = QuickBlox_ChatActivityTest.openChat(main);
		int[] waited = new int[1];
		// An absence cannot be polled for, so the test spends 61 polling rounds before checking
		// that last seen stays hidden.
		StartApp.until(() -> ++waited[0] > 60);
		assertEquals(View.GONE, chat.findViewById(R.id.txtlastseen).getVisibility());
		hidden.put("status", true);
		hidden.save();
		QuickBlox_ChatActivity shown = QuickBlox_ChatActivityTest.openChat(main);
		// Once the other user's status is true, a newly opened chat shows last seen.
		assertTrue(StartApp.until(() -> shown.findViewById(R.id.txtlastseen).isShown()));

		StartApp.tap(settings.findViewById(R.id.setmystatus));
		Activity status = StartApp.next(settings);
		StartApp.tapItem((ListView) status.findViewById(R.id.listView1), 1);
		// Shown once Parse has saved it.
		assertTrue(StartApp.until(() -> StartApp.shown(status.getWindow().getDecorView()).contains("Busy")));

		Activity again = settings(main);
		// Reopening settings shows the stored choices in the chat settings views.
		assertEquals(View.VISIBLE, again.findViewById(R.id.TextView03).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.txtoff).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.txtinvisible).getVisibility());

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Activity_Main.which_screen = false;
		QuickBlox_ChatActivityTest.pushFromOther("s1", "Quiet please");
		// With notifications off, the push leaves no notification; after they are switched on, the
		// next push leaves exactly one.
		assertEquals(0, shadowOf(nm).size());
		StartApp.tap(labelled(again, "Notifications: OFF"));
		Activity_Main.which_screen = false;
		QuickBlox_ChatActivityTest.pushFromOther("s2", "Loud now");
		assertEquals(1, shadowOf(nm).size());
	}
}
