/*
 * Tests the page details screen as a new follower, as an existing follower and as the admin:
 * following and leaving, turning notifications off and on, the follower list, and deleting the
 * page. Each test checks the backend row in "Passotime_Pages" and not only the screen. open starts
 * the screen with the page's "ID" field as PageID and waits until it has loaded. field re-reads
 * one list of the page from the server by objectId, so every check sees what the screen saved.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_View_Page_DetailsTest {

	/** The details screen opened as the page screen and the posts open it. */
	static Activity open(ParseObject page) throws Exception {
		// normal permissions of the manifest are granted at install (Parse's deleteEventually checks this one)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		// PageID carries the page's own "ID" field, not its Parse objectId; the delete test looks
		// the page up by that field too.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_View_Page_Details_.class).putExtra("PageID", page.getString("ID"));
		Activity details = Robolectric.buildActivity(Activity_View_Page_Details_.class, i).setup().get();
		Button decision = (Button) details.findViewById(R.id.button1);
		// A non-follower's button stays "Follow" after loading, so for that case a filled-in name
		// is what shows the screen is ready.
		assertTrue(StartApp.until(() -> !decision.getText().toString().equals("Follow") || ((TextView) details.findViewById(R.id.txtname)).length() > 0));
		return details;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<?> field(ParseObject page, String name) throws Exception {
		List<?> l = ParseQuery.getQuery("Passotime_Pages").get(page.getObjectId()).getList(name);
		// A page saved without the list gives null, which is turned into an empty list so that
		// contains and isEmpty still work.
		return l == null ? Collections.emptyList() : l;
	}

	@Test
	public void followOnceThenLeave() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseUser me = Backend.newUser("Member");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner");
		Backend.signIn(me);
		Activity details = open(page);
		assertEquals("Chess Corner", text(details, R.id.txtname));
		assertEquals("Follow", text(details, R.id.button1));
		// A page made with its admin alone already counts one follower, the admin.
		assertEquals("1", text(details, R.id.txtfollowers));

		StartApp.tap(details.findViewById(R.id.button1));
		assertTrue(StartApp.until(() -> text(details, R.id.button1).equals("Leave")));
		assertEquals("2", text(details, R.id.txtfollowers));
		// The new follower is appended after the admin, and the list must keep that order for this
		// equality to hold.
		assertEquals(Arrays.asList(admin.getUsername(), me.getUsername()), field(page, "Follower_List"));

		StartApp.tap(details.findViewById(R.id.button1));
		// Following takes one tap, while leaving asks first, so the latest dialog is the leave
		// confirmation.
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to leave this page?", ((TextView) sure.findViewById(R.id.textView1)).getText().toString());
		StartApp.tap(sure.findViewById(R.id.button1));
		assertTrue(StartApp.until(details::isFinishing));
		assertEquals(Arrays.asList(admin.getUsername()), field(page, "Follower_List"));
		// Leaving also removes the user from the page's Notification list.
		assertFalse(field(page, "Notification").contains(me.getUsername()));
	}

	@Test
	public void followerTurnsNotificationsOffAndOn() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseUser me = Backend.newUser("Member");
		// The extra argument makes the signed-in user a follower up front, so notifications start
		// on and the admin-only donelay stays hidden.
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner", me);
		Backend.signIn(me);
		Activity details = open(page);
		assertEquals(View.VISIBLE, details.findViewById(R.id.txton).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.donelay).getVisibility());

		StartApp.tap(details.findViewById(R.id.notificationON));
		assertEquals(View.VISIBLE, details.findViewById(R.id.txtoff).getVisibility());
		// field throws a checked Exception that the lambda can't pass on, so a failure counts as
		// false and the wait goes on.
		assertTrue(StartApp.until(() -> { try { return field(page, "Notification").isEmpty(); } catch (Exception e) { return false; } }));
		StartApp.tap(details.findViewById(R.id.notificationOFF));
		assertTrue(StartApp.until(() -> { try { return field(page, "Notification").contains(me.getUsername()); } catch (Exception e) { return false; } }));
	}

	@Test
	public void followersListShowsThePagesFollowers() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseUser me = Backend.newUser("Member");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner", me);
		Backend.signIn(me);
		Activity details = open(page);
		StartApp.tap(details.findViewById(R.id.imageView1));
		Activity followers = StartApp.next(details);
		assertEquals(Activity_Page_Follower_.class, followers.getClass());
		ListView list = (ListView) followers.findViewById(R.id.listView1);
		// Two rows: the admin and the member added when the page was made.
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("Follower - 2", text(followers, R.id.textView1));
		// The admin comes first in the follower list.
		assertEquals("Club Admin", ((TextView) StartApp.row(list, 0).findViewById(R.id.txtusername)).getText().toString());
	}

	@Test
	public void adminDeletesThePage() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner");
		Backend.signIn(admin);
		Activity details = open(page);
		// The admin gets Delete on the button instead of Follow, and sees the admin-only donelay.
		assertEquals("Delete", text(details, R.id.button1));
		assertEquals(View.VISIBLE, details.findViewById(R.id.donelay).getVisibility());
		StartApp.tap(details.findViewById(R.id.button1));
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to delete this page?", ((TextView) sure.findViewById(R.id.textView1)).getText().toString());
		StartApp.tap(sure.findViewById(R.id.button1));
		ParseQuery<ParseObject> q = ParseQuery.getQuery("Passotime_Pages").whereEqualTo("ID", page.getString("ID"));
		// The page is counted by its ID field, and the count is polled because the delete can
		// reach the server later (open grants the permission deleteEventually checks).
		assertTrue(StartApp.until(() -> { try { return q.count() == 0; } catch (Exception e) { return false; } }));
		assertTrue(details.isFinishing());
	}
}
