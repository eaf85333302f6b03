/*
 * Exercises the push service. push() builds a receive intent with the text in the message extra,
 * deliver() runs the service on it, notifications() reads what it posted, and handled() reports
 * when it finished by the broadcast it sends. Each test signs in a new user and launches the main
 * screen first. The tests check that a wall push posts a notification that opens the wall tab,
 * that a registration intent saves its id in default preferences, and that with notifications off
 * a push posts nothing.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.gcm.GCMBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/** Hands the service an intent as the GCM stand-in does (the service's worker thread runs it). */
	static void deliver(Intent intent) {
		// The work runs on the service's worker thread, so callers poll for its effects rather
		// than checking right after this returns.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/** A push as the push server sends it: its text in the "message" extra. */
	static void push(String message) {
		Application app = RuntimeEnvironment.getApplication();
		// setClassName aims the intent at GCMIntentService explicitly.
		deliver(new Intent(GCMBaseIntentService.INTENT_RECEIVE).setClassName(app, GCMIntentService.class.getName())
				.putExtra("message", message));
	}

	static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The service tells the chat list after every push it has handled. */
	static boolean handled() {
		// Scans every broadcast sent so far, so any earlier matching broadcast also counts as
		// handled.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.RaldaDex.PassoTime.RECEIVE_Online".equals(i.getAction()));
	}

	static Activity mainScreen() throws Exception {
		// Every test starts from a newly made user, signed in before launch.
		Backend.signIn(Backend.newUser("Ann"));
		return StartApp.next(StartApp.launch());
	}

	@Test
	public void wallPushShowsNotificationThatOpensTheWall() throws Exception {
		mainScreen();

		push("Passotime_Wall"); // what Page_Notifications hands the push server
		// Exactly one notification must appear for the one push.
		assertTrue(StartApp.until(() -> notifications().size() == 1));
		Notification shown = notifications().getAllNotifications().get(0);
		assertEquals("Passotime Wall", shown.extras.getString(Notification.EXTRA_TITLE));

		// Builds the main screen from the notification's saved intent, as tapping the notification
		// would.
		Activity_Main_ opened = Robolectric.buildActivity(Activity_Main_.class,
				shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
		assertFalse(Activity_Main.which_screen);
		// The wall is tab 0.
		assertEquals(0, opened.viewpager.getCurrentItem());
	}

	@Test
	public void registrationStoresTheId() throws Exception {
		mainScreen();

		Intent registration;
		// App launch starts other services too, so this skips them until the registration intent.
		do {
			registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!GCMBaseIntentService.INTENT_REGISTRATION.equals(registration.getAction()));
		// The id is taken from the intent itself, so the check compares against what the service
		// should save.
		String id = registration.getStringExtra("registration_id");
		deliver(registration);
		assertTrue(StartApp.until(() -> id.equals(PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("registration_id", ""))));
	}

	@Test
	public void notificationsOffInSettingsShowNoPush() throws Exception {
		Activity main = mainScreen();
		StartApp.tap(main.findViewById(R.id.menu));
		Activity menu = StartApp.next(main);
		ListView rows = menu.findViewById(R.id.listofmenu);
		// Menu row 6 opens the settings screen.
		StartApp.tap(StartApp.row(rows, 6).findViewById(R.id.mainmenu));
		Activity settings = StartApp.next(menu);
		// what the switch stores for "off" (its click handlers are swapped: the Settings issue mends them)
		((Activity_Settings) settings).inserttoparse("OFF");

		push("Passotime_Wall");
		// Waits on the broadcast rather than the notification count, because a count of zero would
		// already hold before the push was handled.
		assertTrue(StartApp.until(GCMIntentServiceTest::handled));
		assertEquals(0, notifications().size());
	}
}
