/*
 * Drives the page-content screen under Robolectric against the backend. Each test builds users, a
 * page and its posts with the Backend and Activity_PageTest helpers, signs one user in, opens the
 * screen and checks the rows of its post list. The open helper builds the screen from an intent,
 * rows waits until the list has rows, and text reads one TextView inside a row. The tests cover a
 * follower liking and commenting, an admin posting, loading in batches on scroll, and refreshes
 * driven by upload broadcasts. Some checks read the screen's static lists and progress dialog
 * directly, so they rely on the state left by the screen the same test just opened.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_Display_Page_ContentTest {

	/** The page screen opened as Activity_Page opens it. */
	static Activity open(ParseObject page) throws Exception {
		// Sets the device id the shadow TelephonyManager reports before setup() runs the
		// activity's creation code, so every run sees the same fixed value.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Display_Page_Content_.class)
				.putExtra("ID", page.getString("ID")).putExtra("name", page.getString("Name")).putExtra("which", 1);
		// setup() takes the activity through create, start and resume, so the returned screen has
		// already begun loading its posts.
		return Robolectric.buildActivity(Activity_Display_Page_Content_.class, i).setup().get();
	}

	static ListView rows(Activity page) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.listView1);
		// The adapter is set and filled in the background, so this waits and fails the test unless
		// at least one row appears; a page with no posts cannot use this helper.
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		return list;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void followerSeesPostsAsThePageLikesAndOpensComments() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseUser me = Backend.newUser("Member");
		// The member is passed as the third argument when the page is made, and the screen later
		// labels itself "Page following" for that member.
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner", me);
		ParseObject post = Activity_PageTest.posts(admin, page, 1).get(0);
		Backend.signIn(me);

		Activity list = Activity_Create_pageTest.pages();
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.expandableListView1);
		assertTrue(StartApp.until(() -> groups.getExpandableListAdapter() != null));
		// With group 0 left collapsed, flat positions 0 and 1 are the two group headers, so
		// position 2 is the first child of group 1.
		groups.expandGroup(1);
		// The result is not asserted, so this only waits for the expanded rows before the tap.
		StartApp.until(() -> groups.getCount() == 4);
		StartApp.tapItem(groups, 2);
		Activity screen = StartApp.next(list);
		ListView posts = rows(screen);
		assertEquals("Page following", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		// The status box is hidden for a follower; the admin test below sees the send layout
		// instead.
		assertFalse(screen.findViewById(R.id.edtstatus).isShown());
		View row = StartApp.row(posts, 0);
		assertEquals("Chess Corner", text(row, R.id.txtusername));
		assertEquals("Posted by : Club Admin", text(row, R.id.txtprofession));
		assertEquals("Post 0", text(row, R.id.txtmessage));

		StartApp.tap(row.findViewById(R.id.btnlikeads));
		// getView with a null convertView builds a fresh row from the adapter's current data, so
		// this checks the stored like count and not only the view that was tapped.
		assertEquals("1 LIKE", text(posts.getAdapter().getView(0, null, posts), R.id.txtlk));
		// The like is saved in the background, so this refetches the post until "Likes" is set and
		// treats a failed fetch as not yet saved.
		assertTrue(StartApp.until(() -> { try { return post.fetch().getList("Likes") != null; } catch (Exception e) { return false; } }));
		assertEquals(java.util.Arrays.asList(me.getUsername()), post.getList("Likes"));

		StartApp.tap(StartApp.row(posts, 0).findViewById(R.id.btncomment));
		// getNextStartedActivity removes the intent from the application's queue of started
		// activities, which Robolectric records but does not launch.
		Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity_Comments_.class.getName(), comments.getComponent().getClassName());
		assertEquals(post.getString("StatusId"), comments.getStringExtra("StatusId"));
		assertEquals("Page", comments.getStringExtra("From"));
		// The comments screen is built by hand from the captured intent, with the same extras the
		// page screen sent.
		Activity commenting = Robolectric.buildActivity(Activity_Comments_.class, comments).setup().get();
		((EditText) commenting.findViewById(R.id.edtcomment)).setText("Well played");
		// Gives the activity a focused view, as a user typing would have, before the send tap.
		shadowOf(commenting).setCurrentFocus(commenting.findViewById(R.id.edtcomment));
		StartApp.tap(commenting.findViewById(R.id.imgsend));
		// After a comment is sent from Activity_Comments, the page screen's own adapter reports
		// one comment for the post.
		assertEquals("1 COMMENT", text(posts.getAdapter().getView(0, null, posts), R.id.txtcm));
	}

	@Test
	public void adminPostsTextOnThePage() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner");
		Activity_PageTest.posts(admin, page, 1);
		Backend.signIn(admin);
		Activity screen = open(page);
		ListView posts = rows(screen);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sendlayout).getVisibility());
		// The nanoTime suffix makes the message unique, so the query by "Message" below finds this
		// post and none left by earlier runs against the same backend.
		String text = "Match on Sunday " + System.nanoTime();
		((EditText) screen.findViewById(R.id.edtstatus)).setText(text);
		StartApp.tap(screen.findViewById(R.id.btnsend));
		// The count goes from the one seeded post to 2, and the next line shows the new post sits
		// at position 0, on top.
		assertTrue(StartApp.until(() -> posts.getAdapter().getCount() == 2));
		assertEquals(text, text(posts.getAdapter().getView(0, null, posts), R.id.txtmessage));
		ParseObject saved = ParseQuery.getQuery("FMessageData").whereEqualTo("Message", text).getFirst();
		assertEquals(page.getString("ID"), saved.getString("Page_Id"));
		assertEquals(Uploads.today(), saved.getString("Date"));

		// an upload on the wall, which the upload services tell the page screen of too, is not the page's and tells no follower
		ParseObject wall = Posts.text(admin, "On my wall");
		// Empties the queue of started services, so the check at the end sees only services
		// started after the broadcast.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		// Sends the action the upload services use, aimed at the Multimedia receiver, but with the
		// StatusId of a wall post that has no page.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), Activity_Display_Page_Content.Multimedia.class)
				.putExtra("StatusId", wall.getString("StatusId")).setAction("com.RaldaDex.PassoTime.Page_RECEIVE_LIST"));
		// Nothing is expected to change, so the test waits a fixed two seconds of wall time; the
		// result of until is not asserted.
		long end = System.currentTimeMillis() + 2000;
		StartApp.until(() -> System.currentTimeMillis() > end);
		// The list still has 2 rows and no service was started, so the wall post reached neither
		// the page nor its followers.
		assertEquals(2, posts.getAdapter().getCount());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void loadMoreLoadsEachNextBatch() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseUser me = Backend.newUser("Member");
		ParseObject page = Activity_PageTest.newPage(admin, "Busy Page", me);
		// 45 posts give the batch numbers checked below.
		Activity_PageTest.posts(admin, page, 45);
		Backend.signIn(me);
		Activity screen = open(page);
		ListView posts = rows(screen);
		// The first load shows 10 of the 45 posts.
		assertEquals(10, posts.getAdapter().getCount());
		// The screen's scroll listener is read from AbsListView's private field, so the test can
		// tell it that scrolling stopped without a real fling.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(posts);
		View more = screen.findViewById(R.id.bottom_progressBar1);
		// Counts after each round: 10 becomes 30 (20 more), then 45 (only 15 remain), then stays
		// 45 once nothing is left.
		for (int expected : new int[] {30, 45, 45}) {
			// Selecting the last row and waiting until it is the last visible row puts the list at
			// its end before the idle call.
			posts.setSelection(posts.getCount() - 1);
			StartApp.until(() -> posts.getLastVisiblePosition() == posts.getCount() - 1);
			scroll.onScrollStateChanged(posts, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// The bottom spinner shows as soon as the listener runs, even on the third round, when
			// there is nothing left to fetch.
			assertEquals(View.VISIBLE, more.getVisibility());
			// The spinner going back to GONE marks the end of the batch, and only then is the
			// count checked.
			assertTrue(StartApp.until(() -> more.getVisibility() == View.GONE));
			assertEquals(expected, posts.getAdapter().getCount());
		}
	}

	@Test
	public void uploadedPhotoPostComesOnTopAndItsRepeatReplacesIt() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner");
		Activity_PageTest.posts(admin, page, 2);
		Backend.signIn(admin);
		ListView posts = rows(open(page));
		// The two seeded posts are listed before the upload is faked.
		assertTrue(StartApp.until(() -> posts.getAdapter().getCount() == 2));
		// a photo post saved by an upload service, which then tells the page screen (UploadMultiple_service does so twice)
		ParseObject photo = Activity_PageTest.posts(admin, page, 1).get(0);
		ParseFile file = new ParseFile("Fasbain", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
		// The file is saved before it is put on the post.
		file.save();
		photo.put("Photo", file);
		photo.put("Count", "1");
		photo.put("Message", "Our team");
		photo.save();
		// Kept in done so that the exact same broadcast can be sent a second time below.
		Intent done = new Intent(RuntimeEnvironment.getApplication(), Activity_Display_Page_Content.Multimedia.class)
				.putExtra("StatusId", photo.getString("StatusId")).setAction("com.RaldaDex.PassoTime.Page_RECEIVE_LIST");
		RuntimeEnvironment.getApplication().sendBroadcast(done);
		// Waits for both the adapter and the static arr_names to reach 3 entries, so the row reads
		// below see the full data.
		assertTrue(StartApp.until(() -> posts.getAdapter().getCount() == 3 && Activity_Display_Page_Content.arr_names.size() == 3));
		View top = StartApp.row(posts, 0);
		assertEquals("Chess Corner", text(top, R.id.txtusername));
		assertEquals("Our team", text(top, R.id.txtmessage));
		// A laid-out width above zero shows that this row displays its photo view.
		assertTrue(top.findViewById(R.id.imgmessagephot).getWidth() > 0);
		// The static progress dialog closes once the refresh is done.
		assertTrue(StartApp.until(() -> !Activity_Display_Page_Content.progress_bar.isShowing()));

		photo.put("Message", "Our team, champions");
		photo.save();
		// Sending the same broadcast again, after the message changed, stands in for an upload
		// service that reports twice.
		RuntimeEnvironment.getApplication().sendBroadcast(done);
		assertTrue(StartApp.until(() -> Activity_Display_Page_Content.arr_message.contains("Our team, champions")));
		// Still 3 entries: the repeat replaced the photo post's data instead of adding a fourth
		// row.
		assertEquals(3, Activity_Display_Page_Content.arr_message.size());
		assertEquals("Our team, champions", text(posts.getAdapter().getView(0, null, posts), R.id.txtmessage));
		// The older posts keep their places below the photo post.
		assertEquals("Post 1", text(posts.getAdapter().getView(1, null, posts), R.id.txtmessage));
		assertTrue(StartApp.until(() -> !Activity_Display_Page_Content.progress_bar.isShowing()));
	}
}
