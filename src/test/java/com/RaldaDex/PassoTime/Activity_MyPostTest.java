/*
 * Uses a Wall_Post_AdapterTest instance to build a wall with two users, then opens the My Post
 * screen for one of them. posts taps the poster's name, checks the "MAA" extra, clears the static
 * adapter, builds the screen, and waits until the rows are loaded. row returns a row of the post
 * list, and sizes gathers the sizes of fifteen parallel static lists. Tests check likes, deletes,
 * ignores, sharing, loading on scroll and video playback, often by reading the screen's static
 * lists.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** One user's posts (Activity_MyPost, rows Imagefor_MyPost, options Menu_for_MyPost), opened from a name on the wall. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MyPostTest {

	/**
	 * JUnit 4 makes a new instance of the test class for each test, so each test starts with its
	 * own fixture.
	 */
	final Wall_Post_AdapterTest data = new Wall_Post_AdapterTest();

	/** Taps the poster's name on the wall and opens the screen it starts with its posts listed. */
	Activity_MyPost_ posts(Activity main, ParseObject post, int count) throws Exception {
		StartApp.tap(Wall_Post_AdapterTest.row(main, post).findViewById(R.id.textview_user_name));
		Intent intent = Wall_Post_AdapterTest.started();
		assertEquals(post.getString("UserId"), intent.getStringExtra("MAA"));
		// The adapter is static; clearing it stops the wait below from passing on an adapter that
		// an earlier screen left behind.
		Activity_MyPost.adapter = null;
		Activity_MyPost_ screen = Robolectric.buildActivity(Activity_MyPost_.class, intent).setup().get();
		// The wait also needs no null in arr_names, so rows are not read while a name slot is
		// still unset.
		assertTrue(StartApp.until(() -> Activity_MyPost.adapter != null && Activity_MyPost.adapter.getCount() == count
				&& !Activity_MyPost.arr_names.contains(null)));
		return screen;
	}

	static View row(Activity_MyPost_ screen, int position) {
		return StartApp.row((ListView) screen.findViewById(R.id.mypostlist), position);
	}

	/**
	 * The tests compare this to fifteen 1s, which holds only when every parallel list lost or kept
	 * the same entry.
	 */
	static List<Integer> sizes() {
		return Arrays.asList(Activity_MyPost.arr_imageurl.size(), Activity_MyPost.arr_names.size(), Activity_MyPost.arr_likes.size(),
				Activity_MyPost.arr_commentid.size(), Activity_MyPost.arr_puserids.size(), Activity_MyPost.arr_times.size(),
				Activity_MyPost.arr_profilepics.size(), Activity_MyPost.arr_message.size(), Activity_MyPost.arr_mytime1.size(),
				Activity_MyPost.arr_mysize1.size(), Activity_MyPost.arr_location.size(), Activity_MyPost.arr_profetion.size(),
				Activity_MyPost.arr_photocount.size(), Activity_MyPost.arr_maingroupid.size(), Activity_MyPost.arr_statusid.size());
	}

	@Test
	public void anotherUsersPostsTakeALike() throws Exception {
		Activity main = data.wall("Hello from Bea");
		Activity_MyPost_ screen = posts(main, data.hers, 1);
		assertTrue(StartApp.shown(row(screen, 0)).contains("Hello from Bea"));
		StartApp.tap(row(screen, 0).findViewById(R.id.btnlikeads));
		assertEquals("1 Like", ((TextView) row(screen, 0).findViewById(R.id.txtlk)).getText().toString());
		// Waits until the server has exactly one "liked" NotifyUser row for the post.
		assertTrue(StartApp.until(() -> {
			try {
				return ParseQuery.getQuery("NotifyUser").whereEqualTo("StatusId", data.hers.getString("StatusId"))
						.whereEqualTo("Regarding", "liked").count() == 1;
			} catch (Exception e) {
				return false;
			}
		}));
		assertEquals(Arrays.asList(data.al.getUsername()), Wall_Post_AdapterTest.fetch(data.hers).getList("Likes"));
	}

	@Test
	public void ownPostDeletedIsGoneFromMyPostAndWall() throws Exception {
		Activity main = data.wall("Hello from Bea");
		Posts.text(data.al, "Second of mine");
		Activity_MyPost_ screen = posts(main, data.mine, 2);
		// The row is found by StatusId, since the order of the two posts is not fixed here.
		int index = Activity_MyPost.arr_statusid.indexOf(data.mine.getString("StatusId"));
		StartApp.tap(row(screen, index).findViewById(R.id.rough_actionslayout));
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Options on an own post are "Delete" then "Edit", so item 0 is Delete.
		assertEquals("Delete\nEdit\n", Wall_Post_AdapterTest.items(items));
		StartApp.tapItem(items, 0);
		assertTrue(StartApp.until(() -> !Activity_MyPost.arr_statusid.contains(data.mine.getString("StatusId"))));
		assertEquals(1, Activity_MyPost.adapter.getCount());
		// All fifteen lists go from 2 entries to 1.
		assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), sizes());
		// The post is also gone from the Wall screen's static list and from the server.
		assertFalse(Wall._post_status_id.contains(data.mine.getString("StatusId")));
		assertEquals(0, ParseQuery.getQuery("FMessageData").whereEqualTo("StatusId", data.mine.getString("StatusId")).count());
	}

	@Test
	public void ignoredPostLeavesTheOtherRowsWithTheirOwnAlbums() throws Exception {
		Activity main = data.wall("Hello from Bea");
		ParseObject album = Posts.media(data.bea, "Trip", "Fasbain.jpg", null, null);
		// A GroupId equal to its own StatusId and a Count of "3" are the album fields the last
		// checks expect to survive.
		album.put("GroupId", album.getString("StatusId"));
		album.put("Count", "3");
		album.save();
		Activity_MyPost_ screen = posts(main, data.hers, 2);
		int text = Activity_MyPost.arr_statusid.indexOf(data.hers.getString("StatusId"));
		// With two rows the indexes are 0 and 1, so the album is at 1 - text; for example, text at
		// 0 puts the album at 1.
		assertEquals(1 - text, Activity_MyPost.arr_statusid.indexOf(album.getString("StatusId")));
		assertTrue(row(screen, 1 - text).findViewById(R.id.imgmessagephot).getWidth() > 0);
		// as a person ignores it: the row's Options, then Ignore, then Yes (the row's own lidont panel is never shown)
		StartApp.tap(row(screen, text).findViewById(R.id.rough_actionslayout));
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Ignore is looked up by its label instead of a fixed position in the menu.
		StartApp.tapItem(items, Arrays.asList(Wall_Post_AdapterTest.items(items).split("\n")).indexOf("Ignore"));
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertTrue(StartApp.until(() -> Activity_MyPost.adapter.getCount() == 1));
		assertEquals(Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1), sizes());
		// The one remaining row keeps the album's "3" and group id, so the ignore removed the
		// entry at the same index in each list.
		assertEquals("3", Activity_MyPost.arr_photocount.get(0));
		assertEquals(album.getString("StatusId"), Activity_MyPost.arr_maingroupid.get(0));
	}

	@Test
	public void audioPostSharesItsFileLinkOut() throws Exception {
		// Sets data.bea before data.wall runs, and posts then expects 2 rows: this audio post and
		// the wall's text post.
		data.bea = Backend.newUser("Bea");
		ParseObject audio = Posts.media(data.bea, "Listen", "Audio.png", "Audio.mp3", new byte[] {1, 2, 3});
		Activity main = data.wall("Hello from Bea");
		Activity_MyPost_ screen = posts(main, data.hers, 2);
		StartApp.tap(row(screen, Activity_MyPost.arr_statusid.indexOf(audio.getString("StatusId"))).findViewById(R.id.btnshare));
		assertTrue(StartApp.until(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.peekNextStartedActivity() != null));
		Intent share = Wall_Post_AdapterTest.started();
		assertEquals(Share_Int_.class.getName(), share.getComponent().getClassName());
		Activity sharing = Robolectric.buildActivity(Share_Int_.class, share).setup().get();
		assertTrue(StartApp.until(() -> org.robolectric.Shadows.shadowOf(sharing).peekNextStartedActivity() != null));
		// The shared link is read from the intent that Share_Int_ starts, where it sits as
		// EXTRA_INTENT.
		Intent send = org.robolectric.Shadows.shadowOf(sharing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(audio.getParseFile("Thumbnail").getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void scrollingToTheEndLoadsFiveMore() throws Exception {
		data.bea = Backend.newUser("Bea");
		java.util.List<ParseObject> older = new java.util.ArrayList<ParseObject>();
		// 51 older posts plus the wall's post make 52 in all.
		for (int i = 0; i < 51; i++) {
			older.add(Posts.text(data.bea, "Post " + i));
		}
		Activity main = data.wall("Hello from Bea");
		// The static page size is reset to 50, so the first load shows 50 rows.
		Activity_MyPost.limit = 50; // the page size a fresh start has
		Activity_MyPost_ screen = posts(main, data.hers, 50);
		ListView list = screen.findViewById(R.id.mypostlist);
		// Lays out the list 200000 pixels tall, so all 50 rows fit and the last visible position
		// is 49, the end.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 200000);
		assertEquals(49, list.getLastVisiblePosition());
		// the list comes to rest at its end, as the framework tells the listener after a scroll
		java.lang.reflect.Field listener = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 52 = the first 50 plus the 2 posts left, which is fewer than a batch of five.
		assertTrue(StartApp.until(() -> Activity_MyPost.adapter.getCount() == 52 && !Activity_MyPost.arr_names.contains(null)));
		assertTrue(Activity_MyPost.arr_statusid.contains(older.get(0).getString("StatusId")));
	}

	@Test
	public void ownVideoKeptOnThePhonePlaysFromThereInsteadOfDownloadingAgain() throws Exception {
		Activity main = data.wall("Hello from Bea");
		ParseObject clip = Posts.media(data.al, "Clip", "Thumb.jpg", "Video.mp4", new byte[] {1, 2, 3});
		// The copy is placed at Passotime/<StatusId>.mp4 on external storage before the screen
		// opens.
		File kept = new File(Environment.getExternalStorageDirectory(), "Passotime/" + clip.getString("StatusId") + ".mp4");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), new byte[] {1, 2, 3});
		Activity_MyPost_ screen = posts(main, data.mine, 2);
		StartApp.tap(row(screen, Activity_MyPost.arr_statusid.indexOf(clip.getString("StatusId"))).findViewById(R.id.rough_actionslayout));
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Download is chosen by its label.
		StartApp.tapItem(items, Arrays.asList(Wall_Post_AdapterTest.items(items).split("\n")).indexOf("Download"));
		Intent play = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The view intent points at the file on the phone.
		assertEquals(Uri.fromFile(kept), play.getData());
	}
}
