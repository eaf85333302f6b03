/*
 * Runs the notification service directly, with the extras that a page's admin post passes in, and
 * checks the notification rows through rowsFor. With a user list, everyone on it except the
 * signed-in user gets a row carrying the post's Regarding, Message and StatusId. With an empty
 * list, the service takes the page's Notification list instead, looked up by PageID.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.RaldaDex.PassoTime.Application_Services.Application_Notification;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Application_NotificationTest {

	/** Starts the service with the extras Activity_Display_Page_Content gives it. */
	static void adminPosted(Activity from, String pageId, String statusId, ArrayList<String> notificationList) {
		Bundle b = new Bundle();
		b.putString("PageID", pageId);
		b.putString("Regarding", "Admin posted new post on Cars");
		b.putString("message", "New wheels");
		b.putString("Statusid", statusId);
		b.putString("photo", "");
		b.putStringArrayList("page_notification", notificationList);
		Intent i = new Intent(from, Application_Notification.class).putExtras(b);
		// Robolectric doesn't run started services by itself, so the service is built from the
		// intent and given one start command.
		Robolectric.buildService(Application_Notification.class, i).create().startCommand(0, 1);
	}

	@Test
	public void adminPostNotifiesThePagesListedUsersButMe() throws Exception {
		ParseUser ann = Backend.newUser("Ann");
		ParseUser bob = Backend.newUser("Bob");
		Backend.signIn(bob);
		Activity main = StartApp.next(StartApp.launch());

		// Both users are on the list, but the second is the one signed in, so only the first
		// should get a row.
		adminPosted(main, "P1", "S1", new ArrayList<String>(Arrays.asList(ann.getUsername(), bob.getUsername())));
		List<ParseObject> rows = Page_NotificationsTest.rowsFor(ann.getUsername(), 1);
		assertEquals(1, rows.size());
		assertEquals("Admin posted new post on Cars", rows.get(0).getString("Regarding"));
		assertEquals("New wheels", rows.get(0).getString("Message"));
		assertEquals("S1", rows.get(0).getString("StatusId"));
		// The signed-in poster gets no row of their own.
		assertEquals(0, Page_NotificationsTest.rowsFor(bob.getUsername(), 0).size());
	}

	@Test
	public void withoutAListItTakesThePagesNotificationList() throws Exception {
		ParseUser ann = Backend.newUser("Ann");
		ParseUser bob = Backend.newUser("Bob");
		// The nanoTime suffix keeps this page's ID apart from pages saved by earlier runs, so the
		// service finds this one.
		String pageId = "P" + System.nanoTime();
		ParseObject page = new ParseObject("Passotime_Pages");
		page.put("ID", pageId);
		page.put("Name", "Cars");
		page.put("Admin", Arrays.asList(bob.getUsername()));
		page.put("Notification", Arrays.asList(ann.getUsername(), bob.getUsername()));
		page.put("Block_List", new ArrayList<String>());
		page.save();
		Backend.signIn(bob);
		Activity main = StartApp.next(StartApp.launch());

		// An empty list rather than null is what makes the service fall back to the page's
		// Notification list.
		adminPosted(main, pageId, "S2", new ArrayList<String>());
		List<ParseObject> rows = Page_NotificationsTest.rowsFor(ann.getUsername(), 1);
		assertEquals(1, rows.size());
		assertEquals("S2", rows.get(0).getString("StatusId"));
	}
}
