/*
 * Tests the follower notifications a page event sends. A Page_Notifications is built with the
 * message, the page id and the "Regarding" string, and get_follower_list() is called. The tests
 * then check the NotifyUser row each follower gets and the push logged for it, or the toast shown
 * when nobody follows.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.RaldaDex.PassoTime.Application.Page_Notifications;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Page_NotificationsTest {

	/** The NotifyUser rows of a recipient, once the app's background saves have arrived. */
	static List<ParseObject> rowsFor(String user, int count) throws Exception {
		// CUserId is the recipient; the query is reused for both the count and the find.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("NotifyUser").whereEqualTo("CUserId", user);
		// The app saves in the background, so the count is polled, and a failed count counts as
		// not yet. The result is ignored, so after a timeout find() returns whatever exists and
		// the size assertion reports the shortfall.
		StartApp.until(() -> {
			try {
				return query.count() >= count;
			} catch (Exception e) {
				return false;
			}
		});
		return query.find();
	}

	@Test
	public void pageEventNotifiesMyFollowersAndPushesThem() throws Exception {
		ParseUser bob = Backend.newUser("Bob");
		ParseUser ann = Backend.newUser("Ann");
		// FollowerList holds the users a user follows, so the recipient here follows the signed-in
		// user who sends the event.
		ann.add("FollowerList", bob.getUsername());
		ann.save();
		Backend.signIn(bob);
		Activity main = StartApp.next(StartApp.launch());

		// as Activity_Create_page.send_notification does
		new Page_Notifications(main.getApplicationContext(), "Created page Cars", "P1", "Created page#P1#Cars").get_follower_list();

		List<ParseObject> rows = rowsFor(ann.getUsername(), 1);
		assertEquals(1, rows.size());
		assertEquals("Created page#P1#Cars", rows.get(0).getString("Regarding"));
		assertEquals("Created page Cars", rows.get(0).getString("Message"));
		// UserId is the sender, in contrast to CUserId, the recipient.
		assertEquals(bob.getUsername(), rows.get(0).getString("UserId"));
		// The push for the recipient is logged with the Passotime_Wall tag.
		assertTrue(StartApp.until(() -> Sending_GCM_ManualTest.serverLogged("push taken for id=" + ann.getUsername() + ": Passotime_Wall")));
	}

	@Test
	public void withoutFollowersItAsksToTryLater() throws Exception {
		Backend.signIn(Backend.newUser("Bob"));
		Activity main = StartApp.next(StartApp.launch());

		new Page_Notifications(main.getApplicationContext(), "Posted on page Cars", "P1", "Page#P1#Cars").get_follower_list();
		// No user follows the sender, so no row is written and only the toast shows.
		assertTrue(StartApp.until(() -> "try after sometimes!".equals(ShadowToast.getTextOfLatestToast())));
	}
}
