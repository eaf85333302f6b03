/*
 * Drives the wall list on the main screen with real backend posts. The wall's static adapter and
 * its parallel lists (_post_message, _post_sender_name and the rest) are read to check order and
 * content. Tests move the feed by simulated touch and scroll events, by tapping send, and by the
 * broadcasts that other screens send. They rely on the wall's order: followed users' and the
 * user's own posts, newest first, ten to a page.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseACL;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wall page of the main screen: feed, paging, status posts, live updates. */
@RunWith(RobolectricTestRunner.class)
public class WallTest {

	/** The main screen of a signed-in user, once the wall shows the given number of posts. */
	private static Activity wall(int posts) throws Exception {
		// The adapter is static; clearing it keeps the wait below from accepting an earlier test's
		// adapter.
		Wall.wall_post_adapter = null;
		Activity main = StartApp.next(StartApp.launch());
		// Returns only once the first page has exactly the expected number of posts.
		assertTrue(StartApp.until(() -> Wall.wall_post_adapter != null && Wall.wall_post_adapter.getCount() == posts));
		return main;
	}

	/** What row i of the wall shows. */
	private static String row(Activity main, int i) {
		return StartApp.shown(StartApp.row((ListView) main.findViewById(R.id.mainlistview), i));
	}

	private static void pullDown(ListView list) {
		// Reset before each pull, so every pull starts from the top-row state.
		Activity_Main.maa = 0; // as touching the top row sets them
		Activity_Main.shiv = 0;
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener touch = shadowOf(list).getOnTouchListener();
		// The drag runs from y=10 to y=200, 190 px down within 50 ms. No ACTION_UP is sent, so the
		// refresh starts from the move alone.
		touch.onTouch(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.onTouch(list, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
	}

	@Test
	public void feedShowsFollowedAndOwnPostsNewestFirstAndPullDownRefreshes() throws Exception {
		ParseUser bea = Backend.newUser("Bea");
		ParseObject hers = Posts.text(bea, "Hello from Bea");
		// Two comment ids make the row read "2 Comments".
		hers.addAll("New_CommentId", Arrays.asList("c1", "c2"));
		hers.save();
		// Not followed, so not on Al's wall.
		Posts.text(Backend.newUser("Stranger"), "Not followed");
		ParseUser al = Posts.follower("Al", bea);
		Posts.text(al, "Mine");
		Posts.media(bea, "A photo", "Fasbain.png", null, null);
		// Three posts: Bea's two and Al's own, newest first, so the photo, then "Mine", then
		// "Hello from Bea".
		Activity main = wall(3);
		assertTrue(row(main, 0).contains("Bea\n") && row(main, 0).contains("A photo"));
		// The photo row's thumbnail is laid out with a width, so the image is shown.
		assertTrue(StartApp.row((ListView) main.findViewById(R.id.mainlistview), 0).findViewById(R.id.post_image_view_thumbnail).getWidth() > 0);
		assertTrue(row(main, 1).contains("Al\n") && row(main, 1).contains("Mine"));
		assertTrue(row(main, 2).contains("Bea\n") && row(main, 2).contains("Hello from Bea") && row(main, 2).contains("2 Comments"));

		ListView list = main.findViewById(R.id.mainlistview);
		for (String text : new String[] {"Later", "Latest"}) {
			Posts.text(bea, text);
			pullDown(list);
			// Each refresh must put the new post first and hide the top progress bar again.
			assertTrue(StartApp.until(() -> Wall._post_message.size() > 0 && Wall._post_message.get(0).equals(text)
					&& main.findViewById(R.id.top_progressBar1).getVisibility() == View.GONE));
		}
		// Three posts from the first load plus the two pulled in: 5.
		assertEquals(5, Wall.wall_post_adapter.getCount());
	}

	@Test
	public void reachingTheEndLoadsTheNextTenWithTheirCommentCounts() throws Exception {
		ParseUser bea = Backend.newUser("Bea");
		// Saved first, so it is the oldest of the 11 and falls outside the first page of 10.
		ParseObject oldest = Posts.text(bea, "Oldest");
		oldest.add("New_CommentId", "c1");
		oldest.save();
		for (int i = 0; i < 10; i++) {
			Posts.text(bea, "Post " + i);
		}
		Posts.follower("Al", bea);
		Activity main = wall(10);
		ListView list = main.findViewById(R.id.mainlistview);
		// A 100,000 px tall layout puts every loaded row on screen, so the list is scrolled to its
		// end.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 100000);
		// An idle scroll state at the end triggers loading the next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(StartApp.until(() -> Wall.wall_post_adapter.getCount() == 11));
		// The 11th row is "Oldest", with the singular "1 Comment".
		assertTrue(row(main, 10).contains("Oldest") && row(main, 10).contains("1 Comment"));
	}

	@Test
	public void aStatusIsSavedAndShownAtTheTopAndAnEmptyOneIsRefused() throws Exception {
		ParseUser bea = Backend.newUser("Bea");
		Posts.text(bea, "Hello from Bea");
		ParseUser al = Posts.follower("Al", bea);
		// a phone: the post carries its IMEI
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Activity main = wall(1);
		EditText status = main.findViewById(R.id.edtstatus);
		// Whitespace-only text must add no row and save no record.
		status.setText("   ");
		StartApp.tap(main.findViewById(R.id.send));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Wall.wall_post_adapter.getCount());
		assertEquals(0, new ParseQuery<ParseObject>("FMessageData").whereEqualTo("UserId", al.getUsername()).count());

		// the smiley opens the soft keyboard, and with it the emoji popup: an emoji is added, backspace deletes the last
		status.setText("Good morning");
		// 12 is the length of "Good morning", so the emoji go in at the end.
		status.setSelection(12);
		// Two emoji are added, at grid positions 24 and 0, then backspace deletes the last one
		// whole, both chars of the pair.
		StartApp.emoji(main, 24, 0, -1);
		assertEquals("Good morning\uD83D\uDC4D", status.getText().toString());
		StartApp.tap(main.findViewById(R.id.send));
		assertTrue(StartApp.until(() -> Wall.wall_post_adapter.getCount() == 2));
		assertTrue(row(main, 0).contains("Al\n") && row(main, 0).contains("Good morning\uD83D\uDC4D"));
		ParseObject saved = new ParseQuery<ParseObject>("FMessageData").whereEqualTo("UserId", al.getUsername()).getFirst();
		assertEquals("Good morning\uD83D\uDC4D", saved.getString("Message"));
		assertEquals("Al", saved.getString("Name"));
		assertEquals("356938035643809", saved.getString("IMEI"));
		// The StatusId starts with the poster's username and an underscore.
		assertTrue(saved.getString("StatusId").startsWith(al.getUsername() + "_"));
	}

	/** As the share, edit-post and page screens tell the wall of a post. */
	private static void broadcast(Activity main, ParseObject post) {
		// An explicit intent to the wall's receiver, with the same action and StatusId that the
		// other screens send.
		Intent intent = new Intent(main.getApplicationContext(), Wall.UpdateListViewBroadcast.class);
		intent.putExtra("StatusId", post.getString("StatusId"));
		intent.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST");
		main.sendBroadcast(intent);
	}

	@Test
	public void aPostMadeElsewhereArrivesAtTheTopAnEditedOneIsUpdatedInPlaceAPageOneShowsThePage() throws Exception {
		ParseUser bea = Backend.newUser("Bea");
		Posts.text(bea, "Hello from Bea");
		ParseUser al = Posts.follower("Al", bea);
		Activity main = wall(1);
		ParseObject shared = Posts.text(bea, "Shared link");
		broadcast(main, shared);
		// A post made elsewhere is fetched by its StatusId and put at the top.
		assertTrue(StartApp.until(() -> Wall._post_message.get(0).equals("Shared link")));
		assertTrue(row(main, 0).contains("Bea\n"));
		assertEquals(2, Wall.wall_post_adapter.getCount());

		shared.put("Message", "Shared link, edited");
		shared.save();
		broadcast(main, shared);
		assertTrue(StartApp.until(() -> Wall._post_message.get(0).equals("Shared link, edited")));
		// The edited post replaces its own row, so the count stays 2.
		assertEquals(2, Wall.wall_post_adapter.getCount());

		// a page post is shown under the page, with its poster named
		ParseObject page = new ParseObject("Passotime_Pages");
		// The logo is just the first bytes of a PNG file; its content is never read.
		ParseFile logo = new ParseFile("logo.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		logo.save();
		page.put("ID", "page_" + al.getUsername());
		page.put("Name", "Cats");
		page.put("Relatedto", "Pets");
		page.put("Logo", logo);
		page.addAll("Follower_List", Arrays.asList(al.getUsername(), bea.getUsername()));
		ParseACL acl = new ParseACL();
		acl.setPublicReadAccess(true);
		// Public read access lets Al's wall load the page record.
		page.setACL(acl);
		page.save();
		ParseObject onPage = Posts.text(bea, "On the page");
		onPage.put("Page_Id", page.getString("ID"));
		onPage.save();
		broadcast(main, onPage);
		// A page post shows the page's name as its sender, with the poster named in the second
		// line.
		assertTrue(StartApp.until(() -> Wall.wall_post_adapter.getCount() == 3 && "Cats".equals(Wall._post_sender_name.get(0))));
		assertEquals("Posted by : Bea", Wall._post_sender_profession.get(0));
		assertTrue(row(main, 0).contains("On the page"));

		// an upload service tells the wall by the local broadcast "Post": the wall reloads
		Posts.text(bea, "Uploaded");
		// The local "Post" broadcast names no post; the wall reloads and finds "Uploaded" at the
		// top.
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("Post"));
		assertTrue(StartApp.until(() -> Wall._post_message.size() > 0 && Wall._post_message.get(0).equals("Uploaded")));
	}
}
