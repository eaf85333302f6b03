/*
 * Checks the row menu on a page's post list: an admin deleting a post and a follower ignoring one.
 * pick() opens the menu for a row and taps the item with the given label. assertRowsAligned()
 * checks that all of Activity_Display_Page_Content's static per-row lists have the same expected
 * length after a row is removed. Each test then polls the FMessageData table until the backend
 * shows the change.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Menu_Dialog_PageTest {

	/** Opens the row menu of the post at position and picks the item with the given label. */
	static void pick(ListView posts, int position, String item) {
		StartApp.tap(StartApp.row(posts, position).findViewById(R.id.rough_actionslayout));
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(R.id.listView1);
		// Items are compared to the label with equals; if none matches, an AssertionError carrying
		// the label is thrown.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).equals(item)) {
				StartApp.tapItem(items, i);
				return;
			}
		}
		throw new AssertionError(item);
	}

	static void assertRowsAligned(int rows) {
		for (List<String> l : Arrays.asList(Activity_Display_Page_Content.arr_imageurl, Activity_Display_Page_Content.arr_names,
				Activity_Display_Page_Content.arr_statusid, Activity_Display_Page_Content.arr_likes, Activity_Display_Page_Content.arr_message,
				Activity_Display_Page_Content.arr_maingroupid, Activity_Display_Page_Content.arr_photocount,
				Activity_Display_Page_Content.arr_location, Activity_Display_Page_Content.arr_profetion)) {
			// Every list must have exactly the given size, so a list that missed the removal fails
			// here.
			assertEquals(rows, l.size());
		}
	}

	@Test
	public void adminDeletesAPost() throws Exception {
		// Granted before the page is opened, since reading network state needs this permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		ParseUser admin = Backend.newUser("Club Admin");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner");
		List<ParseObject> saved = Activity_PageTest.posts(admin, page, 2);
		Backend.signIn(admin);
		ListView posts = Activity_Display_Page_ContentTest.rows(Activity_Display_Page_ContentTest.open(page));
		assertTrue(StartApp.until(() -> posts.getAdapter().getCount() == 2));
		// The StatusId is read before the delete, because row 0 leaves the list afterwards.
		String gone = Activity_Display_Page_Content.arr_statusid.get(0);
		pick(posts, 0, "Delete");
		assertRowsAligned(1);
		ParseQuery<ParseObject> q = ParseQuery.getQuery("FMessageData").whereEqualTo("StatusId", gone);
		// count() can throw; a failure counts as not yet, so polling goes on until no row with
		// that StatusId is left.
		assertTrue(StartApp.until(() -> { try { return q.count() == 0; } catch (Exception e) { return false; } }));
	}

	@Test
	public void followerIgnoresAPost() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseUser me = Backend.newUser("Member");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner", me);
		Activity_PageTest.posts(admin, page, 2);
		Backend.signIn(me);
		ListView posts = Activity_Display_Page_ContentTest.rows(Activity_Display_Page_ContentTest.open(page));
		assertTrue(StartApp.until(() -> posts.getAdapter().getCount() == 2));
		String ignored = Activity_Display_Page_Content.arr_statusid.get(1);
		pick(posts, 1, "Ignore");
		assertRowsAligned(1);
		ParseQuery<ParseObject> q = ParseQuery.getQuery("FMessageData").whereEqualTo("StatusId", ignored);
		// An ignore keeps the post and adds the member's username to its BlockUserId list; a
		// failed query counts as not yet.
		assertTrue(StartApp.until(() -> { try { return q.getFirst().getList("BlockUserId").contains(me.getUsername()); } catch (Exception e) { return false; } }));

		Activity again = Activity_Display_Page_ContentTest.open(page);
		ListView reloaded = Activity_Display_Page_ContentTest.rows(again);
		// A fresh open of the page must leave out the ignored post, so only one row remains.
		assertEquals(1, reloaded.getAdapter().getCount());
		assertTrue(!Activity_Display_Page_Content.arr_statusid.contains(ignored));
	}
}
