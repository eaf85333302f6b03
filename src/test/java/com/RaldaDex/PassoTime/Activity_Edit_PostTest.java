/*
 * Opens the edit screen for the user's own wall post through its options dialog, then checks two
 * outcomes of pressing save. New text is stored and replaces the old message exactly once in the
 * wall's static lists, and a post deleted in the meantime makes both the latest dialog and the
 * screen close.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing one's own post from its options on the wall (Menu_User_Action, then Activity_Edit_Post). */
@RunWith(RobolectricTestRunner.class)
public class Activity_Edit_PostTest {

	/**
	 * Supplies the wall fixture: a feed holding the user's own post, data.mine, whose text is
	 * Mine.
	 */
	final Wall_Post_AdapterTest data = new Wall_Post_AdapterTest();

	/** Opens Edit on Al's own post from the wall. */
	Activity_Edit_Post_ edit() throws Exception {
		Activity main = data.wall("Hello from Bea");
		StartApp.tap(Wall_Post_AdapterTest.row(main, data.mine).findViewById(R.id.post_image_view_option_button));
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// The options for one's own post list Delete then Edit, so index 1 is Edit.
		assertEquals("Delete\nEdit\n", Wall_Post_AdapterTest.items(items));
		StartApp.tapItem(items, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The edit screen is built from the intent the wall started, because Robolectric records
		// that intent without launching it.
		Activity_Edit_Post_ screen = Robolectric.buildActivity(Activity_Edit_Post_.class, intent).setup().get();
		assertEquals("Mine", ((EditText) screen.findViewById(R.id.editText1)).getText().toString());
		return screen;
	}

	@Test
	public void editedTextIsSavedAndShownOnce() throws Exception {
		Activity_Edit_Post_ screen = edit();
		((EditText) screen.findViewById(R.id.editText1)).setText("Mine, edited");
		StartApp.tap(screen.findViewById(R.id.imgsaves));
		// Saving finishes the screen only after the server call returns, so the test waits for it.
		assertTrue(StartApp.until(screen::isFinishing));
		assertEquals("Mine, edited", Wall_Post_AdapterTest.fetch(data.mine).getString("Message"));
		assertTrue(StartApp.until(() -> Wall._post_message.contains("Mine, edited")));
		// Still two statuses and two messages, so the save replaced the row instead of adding one.
		assertEquals(2, Wall._post_status_id.size());
		assertEquals(2, Wall._post_message.size());
		assertFalse(Wall._post_message.contains("Mine"));
	}

	@Test
	public void postDeletedMeanwhileClosesTheDialogAndTheScreen() throws Exception {
		Activity_Edit_Post_ screen = edit();
		// Deleting the post on the server before saving leaves the save nothing to update.
		data.mine.delete();
		StartApp.tap(screen.findViewById(R.id.imgsaves));
		assertTrue(StartApp.until(screen::isFinishing));
		// The dialog the save opened must be dismissed, not left showing over a finished screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
