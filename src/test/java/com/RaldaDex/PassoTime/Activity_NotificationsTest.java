/*
 * Writes NotifyUser rows through PushNotification.sendnotification, mostly from Bob to Ann.
 * Sometimes it also writes one from Ann to Bob, to show each user sees only their own rows. After
 * the writes, Page_NotificationsTest.rowsFor is called with the expected count before any screen
 * reads them. openFromMenu signs Ann in, opens the notifications screen from the side menu, and
 * waits for the first page and the first row's user name. The tests cover order and text, the wall
 * badge, paging, each kind's target screen with read marking, and mark-all and clear-all. rows()
 * counts a user's server rows, and tap() clicks a list row and returns what it started.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.PushNotification;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_NotificationsTest {

	/**
	 * Set by twoUsers at the start of each test.
	 */
	ParseUser ann, bob;

	/** Ann and Bob; Bob's deeds are written as the app's producers write them (PushNotification). */
	void twoUsers() throws Exception {
		ann = Backend.newUser("Ann");
		bob = Backend.newUser("Bob");
	}

	void fromBob(String statusId, String regarding, String message) throws Exception {
		// Ann is the receiver; Bob's username and the name "Bob" are given as the sender.
		new PushNotification().sendnotification(ann.getUsername(), statusId, regarding, message, "", bob.getUsername(), "Bob");
	}

	/** Ann's main screen, then the side menu's Notifications row, as she opens it; waits for the rows. */
	Activity openFromMenu(int rows) throws Exception {
		Page_NotificationsTest.rowsFor(ann.getUsername(), rows);
		Backend.signIn(ann);
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.menu));
		Activity menu = StartApp.next(main);
		ListView items = menu.findViewById(R.id.listofmenu);
		// Row 5 is Notifications, after Profile, Friends, FollowerList, MyPost and Page in the
		// side menu order.
		StartApp.tap(StartApp.row(items, 5).findViewById(R.id.mainmenu));
		Activity notes = StartApp.next(menu);
		ListView list = notes.findViewById(R.id.notificationlist);
		// The first page holds at most 15 rows, so 100 rows show 15 at first. With 0 rows there is
		// no first name to wait on.
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == Math.min(rows, 15)
				&& (rows == 0 || Activity_Notifications.arr_username.get(0) != null)));
		return notes;
	}

	@Test
	public void menuShowsMyNotificationsNewestFirstAndClearsTheWallBadge() throws Exception {
		twoUsers();
		fromBob("", "Following", " started following you");
		Page_NotificationsTest.rowsFor(ann.getUsername(), 1);
		fromBob("S1", "liked", "");
		// A row addressed to Bob, which must stay out of Ann's list of 2.
		new PushNotification().sendnotification(bob.getUsername(), "S2", "liked", "", "", ann.getUsername(), "Ann");
		Page_NotificationsTest.rowsFor(bob.getUsername(), 1);

		Activity notes = openFromMenu(2);
		ListView list = notes.findViewById(R.id.notificationlist);
		// Newest first: the like, sent after the follow, is row 0, and the follow notice shows
		// without its leading space.
		assertEquals("Bob\nliked your post\n", rowText(StartApp.row(list, 0)));
		assertEquals("Bob\nstarted following you\n", rowText(StartApp.row(list, 1)));
		// Bob has no picture, so the path falls back to nopic.png.
		assertTrue(Activity_Notifications.arr_profilepics.get(0).endsWith("nopic.png"));
		// Opening the list resets wall_nt to "0" and hides the badge.
		assertEquals("0", Activity_Main.wall_nt);
		assertEquals(View.GONE, Activity_Main.txtnotification.getVisibility());
	}

	@Test
	public void withoutNotificationsItSaysSo() throws Exception {
		twoUsers();
		Activity notes = openFromMenu(0);
		assertEquals("No notification", ShadowToast.getTextOfLatestToast());
		// With no rows the mark-all control is hidden.
		assertEquals(View.GONE, notes.findViewById(R.id.checkalllnt).getVisibility());
	}

	static String rowText(View row) {
		return ((TextView) row.findViewById(R.id.txtusername)).getText() + "\n"
				+ ((TextView) row.findViewById(R.id.txtnotice)).getText() + "\n";
	}

	@Test
	public void wallBadgeCountsMyUnseenNotifications() throws Exception {
		twoUsers();
		fromBob("S1", "liked", "");
		fromBob("S2", "commented", "Nice");
		fromBob("S3", "liked", "");
		// Marking one of the three rows as checked leaves 2 unseen, which the badge must show.
		ParseObject seen = Page_NotificationsTest.rowsFor(ann.getUsername(), 3).get(0);
		seen.put("Checked", "Yes");
		seen.save();
		Backend.signIn(ann);

		StartApp.next(StartApp.launch());
		assertTrue(StartApp.until(() -> "2".equals(Activity_Main.txtnotification.getText().toString())));
		assertEquals(View.VISIBLE, Activity_Main.txtnotification.getVisibility());
	}

	@Test
	public void manyCapTheBadgeAt99PlusAndTheListLoadsFifteenThenTenMore() throws Exception {
		twoUsers();
		// 100 unseen rows exceed 99, so the badge reads "99+". The list shows 15, and loadmo adds
		// 10 for 25.
		for (int i = 0; i < 100; i++) {
			fromBob("S" + i, "liked", "");
		}
		Page_NotificationsTest.rowsFor(ann.getUsername(), 100);
		Activity notes = openFromMenu(100);
		assertTrue(StartApp.until(() -> "99+".equals(Activity_Main.txtnotification.getText().toString())));

		StartApp.tap(notes.findViewById(R.id.loadmo));
		ListView list = notes.findViewById(R.id.notificationlist);
		assertTrue(StartApp.until(() -> list.getAdapter().getCount() == 25));
	}

	@Test
	public void eachKindOpensItsTargetAndIsMarkedRead() throws Exception {
		twoUsers();
		fromBob("", "Following", " started following you");
		fromBob("S1", "commented", "Nice one");
		fromBob("P1", "Page#P1#Cars", "Posted on page Cars");
		fromBob("S2", "Admin posted new post on Cars", "New wheels");
		Activity_Notifications notes = (Activity_Notifications) openFromMenu(4);
		// regarding follows the list order, so each kind's row is found by its Regarding value.
		List<String> kinds = Arrays.asList(notes.regarding);

		// Following opens the sender's MyPost with MAA, and commented opens Detail_Status with the
		// status id and comment. Page#P1#Cars opens the page content with id P1 and name Cars, and
		// the admin post opens the pages list.
		Intent follow = tap(notes, kinds.indexOf("Following"));
		assertEquals(Activity_MyPost_.class.getName(), follow.getComponent().getClassName());
		assertEquals(bob.getUsername(), follow.getStringExtra("MAA"));
		Intent comment = tap(notes, kinds.indexOf("commented"));
		assertEquals(Detail_Status_.class.getName(), comment.getComponent().getClassName());
		assertEquals("S1", comment.getStringExtra("StatusId"));
		assertEquals("Nice one", comment.getStringExtra("CommentMessage"));
		Intent page = tap(notes, kinds.indexOf("Page#P1#Cars"));
		assertEquals(Activity_Display_Page_Content_.class.getName(), page.getComponent().getClassName());
		assertEquals("P1", page.getStringExtra("ID"));
		assertEquals("Cars", page.getStringExtra("name"));
		Intent pages = tap(notes, kinds.indexOf("Admin posted new post on Cars"));
		assertEquals(Activity_Page_.class.getName(), pages.getComponent().getClassName());

		// After the four taps none of Ann's rows may stay unchecked; this is polled because
		// marking is asynchronous.
		ParseQuery<ParseObject> unread = ParseQuery.getQuery("NotifyUser").whereEqualTo("CUserId", ann.getUsername())
				.whereNotEqualTo("Checked", "Yes");
		assertTrue(StartApp.until(() -> {
			try {
				return unread.count() == 0;
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	public void markAllAsReadThenClearAllTouchOnlyMyRows() throws Exception {
		twoUsers();
		fromBob("S1", "liked", "");
		fromBob("S2", "commented", "Nice");
		new PushNotification().sendnotification(bob.getUsername(), "S3", "liked", "", "", ann.getUsername(), "Ann");
		Page_NotificationsTest.rowsFor(bob.getUsername(), 1);
		Activity notes = openFromMenu(2);
		ListView list = notes.findViewById(R.id.notificationlist);

		// Mark all is confirmed with button1. Ann's 2 rows turn Yes, Bob's stays unread, and read
		// rows are drawn white.
		StartApp.tap(notes.findViewById(R.id.checkalllnt));
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertTrue(StartApp.until(() -> rows(ann, "Yes") == 2));
		assertEquals(0, rows(bob, "Yes"));
		assertEquals(Color.WHITE, ((ColorDrawable) StartApp.row(list, 1).findViewById(R.id.noticelayout).getBackground()).getColor());

		// Clear all deletes only Ann's rows and finishes the screen, and Bob's 1 remains. The
		// screen it started on leaving shows the empty toast.
		StartApp.tap(notes.findViewById(R.id.clearall));
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertTrue(StartApp.until(() -> notes.isFinishing() && rows(ann, null) == 0));
		assertEquals(1, rows(bob, null));
		StartApp.next(notes);
		assertTrue(StartApp.until(() -> "No notification".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** The user's NotifyUser rows on the server, only those with this Checked unless it is null. */
	static int rows(ParseUser user, String checked) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("NotifyUser").whereEqualTo("CUserId", user.getUsername());
		if (checked != null) {
			query.whereEqualTo("Checked", checked);
		}
		try {
			// -1 on failure never equals an expected count, so polling goes on and assertions fail
			// plainly.
			return query.count();
		} catch (ParseException e) {
			return -1;
		}
	}

	static Intent tap(Activity notes, int position) {
		ListView list = notes.findViewById(R.id.notificationlist);
		// The intent is consumed by this read, and it is null if the tap started nothing.
		StartApp.tapItem(list, position);
		return shadowOf(notes).getNextStartedActivity();
	}
}
