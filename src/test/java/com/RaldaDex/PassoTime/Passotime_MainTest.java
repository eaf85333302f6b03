/*
 * Checks the main screen's notification poll. A NotifyUser row is created for the recipient, the
 * app is launched signed in as them, and the Passotime_Main start that the main screen queued is
 * found and run. The test then expects exactly one system notification and the row marked
 * "Noticed"="Yes".
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.Application_Services.Passotime_Main;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class Passotime_MainTest {

	@Test
	public void mainScreenStartsThePollThatShowsMyUnnoticedNotifications() throws Exception {
		ParseUser ann = Backend.newUser("Ann");
		ParseUser bob = Backend.newUser("Bob");
		// Creates the recipient's unnoticed "liked" row for post S1, with the sender's username
		// and display name.
		new PushNotification().sendnotification(ann.getUsername(), "S1", "liked", "", "", bob.getUsername(), "Bob");
		Backend.signIn(ann);
		StartApp.next(StartApp.launch());

		// Discards other queued service starts until the Passotime_Main one; if that start was
		// never queued, the queue returns null and the loop throws.
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!Passotime_Main.class.getName().equals(started.getComponent().getClassName()));
		// Built from the same intent the app queued, then created and started with start id 1.
		ServiceController<Passotime_Main> poll = Robolectric.buildService(Passotime_Main.class, started).create().startCommand(0, 1);
		try {
			// Exactly one notification is expected, so a row shown twice fails here.
			assertTrue(StartApp.until(() -> GCMIntentServiceTest.notifications().size() == 1));
			Notification shown = GCMIntentServiceTest.notifications().getAllNotifications().get(0);
			assertEquals("Bob liked your post", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			ParseQuery<ParseObject> mine = ParseQuery.getQuery("NotifyUser").whereEqualTo("CUserId", ann.getUsername());
			// The row is marked noticed asynchronously, after it is shown, so the flag is polled.
			assertTrue(StartApp.until(() -> {
				try {
					return "Yes".equals(mine.getFirst().getString("Noticed"));
				} catch (Exception e) {
					return false;
				}
			}));
		} finally {
			// Destroyed even when an assertion fails, so the service does not outlive the test.
			poll.destroy();
		}
		// the main screen starts it again in the same process
		Robolectric.buildService(Passotime_Main.class, started).create().startCommand(0, 2).destroy();
	}
}
