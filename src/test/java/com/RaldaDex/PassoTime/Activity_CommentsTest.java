/*
 * Checks comments on a wall post. comments() taps the comment button on Bea's post, checks that
 * the started intent says it came from Home, and builds Activity_Comments_ from it. The tests
 * check that an empty comment is refused, and that sending updates the wall's comment count and
 * the three parallel arrays on the post: New_Comment, New_CommentId and New_Commenttime. Editing
 * and deleting must keep those arrays aligned.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Comments on a wall post (Activity_Comments, EditComment), opened from the post's comment button. */
@RunWith(RobolectricTestRunner.class)
public class Activity_CommentsTest {

	/**
	 * The fixture supplies Bea's post (hers), the commenting user al, and wall(), which shows the
	 * main screen with that post.
	 */
	final Wall_Post_AdapterTest data = new Wall_Post_AdapterTest();

	Activity_Comments_ comments(Activity main) throws Exception {
		StartApp.tap(Wall_Post_AdapterTest.row(main, data.hers).findViewById(R.id.post_image_view_comment_button));
		Intent intent = Wall_Post_AdapterTest.started();
		assertEquals("Home", intent.getStringExtra("From"));
		return Robolectric.buildActivity(Activity_Comments_.class, intent).setup().get();
	}

	/** The post's comment count on the wall; "" while the wall is still filling its lists. */
	String wallCount() {
		int row = Wall._post_status_id.indexOf(data.hers.getString("StatusId"));
		// The count list can still be shorter than the status list while the wall fills. For
		// example, a row index of 3 with two counts gives "", and so does a post not yet listed
		// (index -1).
		return row >= 0 && row < Wall._post_comment_count.size() ? Wall._post_comment_count.get(row) : "";
	}

	@Test
	public void emptyCommentIsRefusedAndACommentCountsOnTheWall() throws Exception {
		Activity main = data.wall("Hello from Bea");
		Activity_Comments_ screen = comments(main);
		EditText field = screen.findViewById(R.id.edtcomment);
		// The field has focus before the send tap, as it would for a user who has just typed.
		shadowOf(screen).setCurrentFocus(field);
		StartApp.tap(screen.findViewById(R.id.imgsend));
		assertEquals("Please Add comment first!", field.getError().toString());
		// The refused comment leaves the wall count at "0".
		assertEquals("0", wallCount());

		field.setText("Nice");
		StartApp.tap(screen.findViewById(R.id.imgsend));
		// The wall count updates at once to "1", while the NotifyUser row reaches Parse later and
		// is polled for.
		assertEquals("1", wallCount());
		assertTrue(StartApp.until(() -> {
			try {
				return ParseQuery.getQuery("NotifyUser").whereEqualTo("StatusId", data.hers.getString("StatusId"))
						.whereEqualTo("Regarding", "commented").count() == 1;
			} catch (Exception e) {
				return false;
			}
		}));
		ParseObject post = Wall_Post_AdapterTest.fetch(data.hers);
		assertEquals(Arrays.asList("Nice"), post.getList("New_Comment"));
		// A comment id begins with the commenter's username and "_".
		assertTrue(((String) post.getList("New_CommentId").get(0)).startsWith(data.al.getUsername() + "_"));
		assertEquals(1, post.getList("New_Commenttime").size());

		// two more in the same minute: each of the three arrays keeps one entry a comment, in order
		for (String text : Arrays.asList("Fine", "Great")) {
			field.setText(text);
			StartApp.tap(screen.findViewById(R.id.imgsend));
			// The test waits for the progress indicator to hide before the next send, so that
			// saves never overlap.
			assertTrue(StartApp.until(() -> screen.findViewById(R.id.progress_status).getVisibility() == View.GONE));
		}
		post = Wall_Post_AdapterTest.fetch(data.hers);
		assertEquals(Arrays.asList("Nice", "Fine", "Great"), post.getList("New_Comment"));
		assertEquals(3, post.getList("New_CommentId").size());
		assertEquals(3, post.getList("New_Commenttime").size());
	}

	@Test
	public void ownCommentIsEditedAndDeletedOnTheServerAndFromTheCount() throws Exception {
		data.wall("Hello from Bea");
		ParseObject hers = Wall_Post_AdapterTest.fetch(data.hers);
		// two comments made in the same minute, as the code times them
		hers.addAll("New_Comment", Arrays.asList("Nice", "Fine"));
		// The ids end in _1 and _2, which lets the test see which entry a delete removes.
		hers.addAll("New_CommentId", Arrays.asList(data.al.getUsername() + "_1", data.al.getUsername() + "_2"));
		hers.addAll("New_Commenttime", Arrays.asList("14:December:2026 04:00 AM", "14:December:2026 04:00 AM"));
		hers.save();
		Activity main = StartApp.next(StartApp.launch());
		// The wall must show count "2" before the comments screen opens, so the screen starts from
		// the seeded arrays.
		assertTrue(StartApp.until(() -> Wall._post_status_id.contains(data.hers.getString("StatusId")) && "2".equals(wallCount())));
		Activity_Comments_ screen = comments(main);
		ListView list = screen.findViewById(R.id.commentlist);
		assertTrue(StartApp.until(() -> list.getAdapter() != null && Wall_Post_AdapterTest.items(list).contains("Fine")));

		// Long-pressing position 1 picks "Fine", the second comment.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// items() joins the rows with newlines, so the dialog offers Delete then Edit.
		assertEquals("Delete\nEdit\n", Wall_Post_AdapterTest.items(options));
		// Option 1 is Edit, which starts EditComment with the comment's text.
		StartApp.tapItem(options, 1);
		EditComment edit = Robolectric.buildActivity(EditComment.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("Fine", ((EditText) edit.findViewById(R.id.edtcomment)).getText().toString());
		((EditText) edit.findViewById(R.id.edtcomment)).setText("Finer");
		StartApp.tap(edit.findViewById(R.id.sndbtn));
		assertTrue(StartApp.until(edit::isFinishing));
		assertEquals(Arrays.asList("Nice", "Finer"), onServer("New_Comment"));
		String shown = Wall_Post_AdapterTest.items(list);
		assertTrue(shown, shown.contains("Nice") && shown.contains("Finer"));

		// Position 0 is "Nice". Option 0 is Delete, and button1 confirms it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		StartApp.tapItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1), 0);
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertEquals("1", wallCount());
		// Removing index 0 from each array leaves the _2 id, "Finer" and a single time. This shows
		// the three arrays stay aligned.
		assertTrue(StartApp.until(() -> Arrays.asList(data.al.getUsername() + "_2").equals(onServer("New_CommentId"))));
		assertEquals(Arrays.asList("Finer"), onServer("New_Comment"));
		assertEquals(Arrays.asList("14:December:2026 04:00 AM"), onServer("New_Commenttime"));
	}

	/**
	 * Returns null on any failure, so the until polls keep waiting. A direct assertEquals against
	 * it then fails.
	 */
	List<?> onServer(String key) {
		try {
			return Wall_Post_AdapterTest.fetch(data.hers).getList(key);
		} catch (Exception e) {
			return null;
		}
	}
}
