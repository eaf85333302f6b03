/*
 * Covers editing a page's information. The admin goes from the pages list to the page content,
 * then to the details screen and the edit screen, changes the name, description, category and
 * logo, and saves. The test checks that the change shows in the shared static arrays of
 * Activity_Display_Page_Content, on the reopened details screen, in the page-creation wall post
 * and in the pages list, while the page feed still hides that creation post. A second test checks
 * that a blank name is refused without saving.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_Edit_Page_InfoTest {

	@Test
	public void editedInfoShowsOnThePageDetailsAndList() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner");
		// Two posts are made, and the second is reworded into the creation notice, so one ordinary
		// post is left for the feed.
		Activity_PageTest.posts(admin, page, 1);
		// the post that Activity_Create_page put on the wall, which the page's feed leaves out
		ParseObject created = Activity_PageTest.posts(admin, page, 1).get(0);
		created.put("Message", admin.getUsername() + " created a page Chess Corner");
		created.save();
		// Signing in comes after the setup writes, so the screens run as the page admin.
		Backend.signIn(admin);
		Activity list = Activity_Create_pageTest.pages();
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.expandableListView1);
		assertTrue(StartApp.until(() -> groups.getExpandableListAdapter() != null));
		groups.expandGroup(0);
		// Waits for the expanded rows, but the result is not asserted, so a slow list reaches the
		// tap below anyway.
		StartApp.until(() -> groups.getCount() == 4);
		// Flat position 1 is the first child of the expanded first group, which is the page just
		// made.
		StartApp.tapItem(groups, 1);
		Activity screen = StartApp.next(list);
		ListView posts = Activity_Display_Page_ContentTest.rows(screen);
		// Tapping the page name on the first post row opens the page details.
		StartApp.tap(StartApp.row(posts, 0).findViewById(R.id.txtusername));
		Activity details = StartApp.next(screen);
		// The button reading Delete marks the details as loaded.
		assertTrue(StartApp.until(() -> Activity_View_Page_DetailsTest.text(details, R.id.button1).equals("Delete")));
		StartApp.tap(details.findViewById(R.id.butedt_page_info));
		Activity edit = StartApp.next(details);
		assertEquals("Chess Corner", ((EditText) edit.findViewById(R.id.editText1)).getText().toString());

		((EditText) edit.findViewById(R.id.editText1)).setText("Chess Club");
		((EditText) edit.findViewById(R.id.editText2)).setText("Games every Friday");
		StartApp.tap(edit.findViewById(R.id.txtrelated));
		// The category picker is an AlertDialog, and item 0 gives Actor/Director, which is checked
		// after saving.
		AlertDialog categories = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(categories).clickOnItem(0);
		StartApp.tap(edit.findViewById(R.id.imageView2));
		// The logo tap starts a picker for a result, and answering it gives the edit screen a new
		// image to upload.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, Activity_Create_pageTest.picked(200));
		// Read before saving, so a changed logo URL can be detected.
		String oldLogo = page.getParseFile("Logo").getUrl();
		StartApp.tap(edit.findViewById(R.id.btnsave));

		// The content screen's static arrays change after the save, so the row that is already
		// open shows the new name without reopening the screen.
		assertTrue(StartApp.until(() -> "Chess Club".equals(Activity_Display_Page_Content.arr_names.get(0))));
		assertEquals("Chess Club", Activity_Display_Page_ContentTest.text(StartApp.row(posts, 0), R.id.txtusername));
		assertEquals("Actor/Director", Activity_Display_Page_Content.arr_location.get(0));
		assertNotEquals(oldLogo, Activity_Display_Page_Content.arr_profilepics.get(0));
		// Saving starts the details screen again instead of returning to the old one.
		Activity reopened = StartApp.next(edit);
		assertEquals(Activity_View_Page_Details_.class, reopened.getClass());
		assertTrue(StartApp.until(() -> Activity_View_Page_DetailsTest.text(reopened, R.id.txtname).equals("Chess Club")));
		assertEquals("Games every Friday", Activity_View_Page_DetailsTest.text(reopened, R.id.txtdescription));
		// The creation post's message must be rewritten on the server to the new page name, and
		// fetch failures count as not yet.
		assertTrue(StartApp.until(() -> {
			try {
				return (admin.getUsername() + " created a page Chess Club").equals(created.fetch().getString("Message"));
			} catch (Exception e) {
				return false;
			}
		}));
		// A fresh feed shows only the ordinary post, and the creation notice stays out even after
		// the rename.
		ListView feed = Activity_Display_Page_ContentTest.rows(Activity_Display_Page_ContentTest.open(page));
		assertEquals(1, feed.getAdapter().getCount());
		assertEquals("Post 0", Activity_Display_Page_ContentTest.text(feed.getAdapter().getView(0, null, feed), R.id.txtmessage));

		Activity listAgain = Activity_Create_pageTest.pages();
		ExpandableListView again = (ExpandableListView) listAgain.findViewById(R.id.expandableListView1);
		assertTrue(StartApp.until(() -> again.getExpandableListAdapter() != null));
		again.expandGroup(0);
		// The expanded list begins with the My Pages header followed by the renamed page.
		assertTrue(StartApp.until(() -> StartApp.shown(again).startsWith("My Pages\nChess Club\n")));
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner");
		Backend.signIn(admin);
		// Starts the edit screen directly with the extras it reads, without the navigation used by
		// the first test.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Edit_Page_Info_.class).putExtra("ID", page.getString("ID"))
				.putExtra("NAME", "Chess Corner").putExtra("PHOTO", "").putExtra("RELATED", "Sports").putExtra("DESCRIPTION", "About");
		Activity edit = Robolectric.buildActivity(Activity_Edit_Page_Info_.class, i).setup().get();
		((EditText) edit.findViewById(R.id.editText1)).setText("  ");
		StartApp.tap(edit.findViewById(R.id.btnsave));
		assertEquals("Enter page name", ((EditText) edit.findViewById(R.id.editText1)).getError().toString());
		// The progress bar stays hidden because no save began, and the server still holds the old
		// name.
		assertEquals(View.GONE, edit.findViewById(R.id.progressBar1).getVisibility());
		assertEquals("Chess Corner", ParseQuery.getQuery("Passotime_Pages").get(page.getObjectId()).getString("Name"));
	}
}
