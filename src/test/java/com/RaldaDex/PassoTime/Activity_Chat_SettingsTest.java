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
		main.findViewById(R.id.chat_layout).performClick();
		main.findViewById(R.id.menu).performClick();
		Activity menu = StartApp.next(main);
		ListView list = (ListView) menu.findViewById(R.id.listofmenu);
		list.getAdapter().getView(2, null, list).findViewById(R.id.mainmenu).performClick();
		return StartApp.next(menu);
	}

	static ParseObject one(String type, String key, String value) throws Exception {
		ParseObject[] found = new ParseObject[1];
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
		settings.findViewById(R.id.TextView02).performClick();
		settings.findViewById(R.id.soundon).performClick();
		settings.findViewById(R.id.privacysettingv).performClick();
		assertEquals("OFF", prefs.getString("Status", ""));
		assertEquals("OFF", prefs.getString("Sound", ""));
		assertEquals("INVISIBLE", prefs.getString("statusprivacy", ""));
		String me = prefs.getString("UserId", "");
		assertEquals(false, one("Privacy_Status", "UserId", me).getBoolean("status"));
		// as the other user's app saves it: with their visibility off, my chat with them shows no last seen
		ParseObject hidden = new ParseObject("Privacy_Status");
		hidden.put("UserId", QuickBlox_ChatActivityTest.other.getUsername());
		hidden.put("status", false);
		hidden.save();
		QuickBlox_ChatActivity chat = QuickBlox_ChatActivityTest.openChat(main);
		int[] waited = new int[1];
		StartApp.until(() -> ++waited[0] > 60);
		assertEquals(View.GONE, chat.findViewById(R.id.txtlastseen).getVisibility());
		hidden.put("status", true);
		hidden.save();
		QuickBlox_ChatActivity shown = QuickBlox_ChatActivityTest.openChat(main);
		assertTrue(StartApp.until(() -> shown.findViewById(R.id.txtlastseen).isShown()));

		settings.findViewById(R.id.setmystatus).performClick();
		Activity status = StartApp.next(settings);
		((ListView) status.findViewById(R.id.listView1)).performItemClick(null, 1, 0);
		// Shown once Parse has saved it.
		assertTrue(StartApp.until(() -> StartApp.shown(status.getWindow().getDecorView()).contains("Busy")));

		Activity again = settings(main);
		assertEquals(View.VISIBLE, again.findViewById(R.id.TextView03).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.txtoff).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.txtinvisible).getVisibility());

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Activity_Main.which_screen = false;
		QuickBlox_ChatActivityTest.pushFromOther("s1", "Quiet please");
		assertEquals(0, shadowOf(nm).size());
		again.findViewById(R.id.TextView03).performClick();
		Activity_Main.which_screen = false;
		QuickBlox_ChatActivityTest.pushFromOther("s2", "Loud now");
		assertEquals(1, shadowOf(nm).size());
	}
}
