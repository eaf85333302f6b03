/*
 * Robolectric tests that drive the main screen's wall through its rows. Each test calls wall() to
 * save Bea's post and Al's post, with Al following Bea, launch the app and wait for both posts to
 * be listed. It then finds a row from the post's position in the static Wall._post_status_id list,
 * taps a control on it, and checks both the screen and what reached the backend, reading the post
 * back with fetch() or querying the user. Backend writes finish later, so those checks poll
 * through StartApp.until. Activities the app starts are only recorded, so started() takes the
 * intent and the test builds that activity itself.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

/** The wall's rows (Wall_Post_Adapter) and the options on them (Menu_User_Action), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class Wall_Post_AdapterTest {

	/**
	 * Each test gets a new instance, so these start null; wall() sets them and the tests read them
	 * afterwards.
	 */
	ParseUser bea, al;
	ParseObject hers, mine;

	/** Bea posts, Al follows her, posts too and starts the app on the main screen; the wall lists both. */
	Activity wall(String hersText) throws Exception {
		// Bea is created only once per instance, so a second wall() call in the same test would
		// reuse her and add a new post and follower.
		if (bea == null) {
			bea = Backend.newUser("Bea");
		}
		hers = Posts.text(bea, hersText);
		al = Posts.follower("Al", bea);
		mine = Posts.text(al, "Mine");
		// granted at install, as Android grants a manifest's normal permissions
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		// The adapter field is static and would still hold the last test's adapter, so it is
		// cleared first; the wait below then only passes once the screen launched here has built a
		// new one.
		Wall.wall_post_adapter = null;
		Activity main = StartApp.next(StartApp.launch());
		// Waits until both posts' StatusIds are in the static list and no sender name is still the
		// empty string; row() depends on that list, so looking up a row earlier could fail to find
		// it.
		assertTrue(StartApp.until(() -> Wall.wall_post_adapter != null && Wall._post_status_id.contains(hers.getString("StatusId"))
				&& Wall._post_status_id.contains(mine.getString("StatusId")) && !Wall._post_sender_name.contains("")));
		return main;
	}

	/** The wall's row of a post, as the list shows it. */
	static View row(Activity main, ParseObject post) {
		ListView list = main.findViewById(R.id.mainlistview);
		// The row position is the post's index in the static StatusId list, so this assumes the
		// ListView uses the same order; a post missing from the list gives index -1.
		return StartApp.row(list, Wall._post_status_id.indexOf(post.getString("StatusId")));
	}

	/** The texts of a list's rows, as its adapter makes them. */
	static String items(ListView list) {
		StringBuilder out = new StringBuilder();
		// Asks the adapter for a new view at each position instead of reading the ListView's
		// children, so rows that have not been laid out are included too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(StartApp.shown(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	static Intent started() {
		// Takes the next recorded activity start off Robolectric's queue; each call uses up one,
		// so it must follow the tap that started the activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static ParseObject fetch(ParseObject post) throws Exception {
		// Reads the saved FMessageData row back by StatusId, so assertions see the backend's copy
		// rather than the local hers or mine objects.
		return ParseQuery.getQuery("FMessageData").whereEqualTo("StatusId", post.getString("StatusId")).getFirst();
	}

	@Test
	public void likeCountsTellsTheAuthorAndListsTheLiker() throws Exception {
		Activity main = wall("Hello from Bea");
		View row = row(main, hers);
		StartApp.tap(row.findViewById(R.id.post_view_like_button));
		TextView count = row(main, hers).findViewById(R.id.post_text_view_display_like_count);
		// The count must change at once, before any backend write is awaited.
		assertEquals("1 Like", count.getText().toString());
		// Polls until the like is saved on the post and exactly one "liked" notification row
		// exists for Bea on this post; a query that throws counts as not done yet.
		assertTrue(StartApp.until(() -> {
			try {
				return fetch(hers).getList("Likes") != null && ParseQuery.getQuery("NotifyUser")
						.whereEqualTo("StatusId", hers.getString("StatusId")).whereEqualTo("CUserId", bea.getUsername())
						.whereEqualTo("Regarding", "liked").count() == 1;
			} catch (Exception e) {
				return false;
			}
		}));
		// Al's username is the only entry in Likes.
		assertEquals(java.util.Arrays.asList(al.getUsername()), fetch(hers).getList("Likes"));

		// Cy, whom Al doesn't follow, likes it too: the list shows both, and Al follows Cy from it
		ParseUser cy = Backend.newUser("Cy");
		// Cy's like goes straight into the backend row, so the likes page has to read it from
		// there.
		ParseObject liked = fetch(hers);
		liked.add("Likes", cy.getUsername());
		liked.save();
		// The likes page below is then opened as Al.
		Backend.signIn(al);
		StartApp.tap(row(main, hers).findViewById(R.id.post_text_view_display_like_count));
		Intent likes = started();
		assertEquals(Activity_View_Likes_.class.getName(), likes.getComponent().getClassName());
		// The recorded intent, extras included, is used to build the likes activity by hand.
		Activity likers = Robolectric.buildActivity(Activity_View_Likes_.class, likes).setup().get();
		ListView list = likers.findViewById(R.id.listoflikers);
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// Al's row shows only his name, while Cy's row, since Al doesn't follow Cy, adds Follow.
		assertEquals("Al\nCy\nFollow\n", items(list));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.addlayout).getVisibility());
		StartApp.tap(StartApp.row(list, 1).findViewById(R.id.addlayout));
		// Following from the likers list makes exactly one notification row for Cy, with Regarding
		// set to "Following".
		assertEquals("Following", Page_NotificationsTest.rowsFor(cy.getUsername(), 1).get(0).getString("Regarding"));
		assertTrue(StartApp.until(() -> {
			try {
				// Cy is expected in Al's FollowerList once the follow is saved.
				return ParseUser.getQuery().whereEqualTo("username", al.getUsername()).getFirst().getList("FollowerList").contains(cy.getUsername());
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	public void longPostOpensInFullAndSharesOut() throws Exception {
		// 450 NUL characters turned into 'x' plus " the end" gives a 458-character text, long
		// enough for the row to cut it off with "Read more...".
		String text = new String(new char[450]).replace('\0', 'x') + " the end";
		Activity main = wall(text);
		TextView message = row(main, hers).findViewById(R.id.post_text_view_message);
		assertTrue(message.getText().toString().endsWith("Read more..."));
		StartApp.tap(message);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Tapping the shortened text opens an Activity_Display_LongMessage dialog, and the full
		// text must be shown inside it.
		assertTrue(dialog instanceof Activity_Display_LongMessage && dialog.isShowing());
		assertTrue(StartApp.shown(dialog.getWindow().getDecorView()).contains(text));

		StartApp.tap(row(main, hers).findViewById(R.id.post_image_view_share_button));
		Intent share = started();
		assertEquals(Share_to_friend.class.getName(), share.getComponent().getClassName());
		Activity sharing = Robolectric.buildActivity(Share_to_friend.class, share).setup().get();
		// Share_to_friend is expected to start a chooser as soon as it is set up; the text is in
		// the chooser's wrapped EXTRA_INTENT.
		Intent chooser = shadowOf(sharing).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text));
	}

	@Test
	public void ignoredPostIsHiddenForMe() throws Exception {
		Activity main = wall("Hello from Bea");
		StartApp.tap(row(main, hers).findViewById(R.id.post_image_view_option_button));
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = menu.findViewById(R.id.listView1);
		// The option menu on another user's post has Ignore at position 0 and Block user at 1.
		assertEquals("Ignore\nBlock user\n", items(items));
		StartApp.tapItem(items, 0);
		// button1 of the dialog that opens next confirms the choice.
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		// Ignoring takes effect locally at once: only Al's own post remains, and the page-id list
		// shrinks to one entry with it.
		assertEquals(java.util.Arrays.asList(mine.getString("StatusId")), Wall._post_status_id);
		assertEquals(1, Wall._post_page_id.size());
		// The backend row of Bea's post gets Al in BlockUserId, which hides it for Al only.
		assertTrue(StartApp.until(() -> {
			try {
				return fetch(hers).getList("BlockUserId").contains(al.getUsername());
			} catch (Exception e) {
				return false;
			}
		}));
	}

	@Test
	public void blockedAuthorLeavesTheWallAndIsSaved() throws Exception {
		Activity main = wall("Hello from Bea");
		StartApp.tap(row(main, hers).findViewById(R.id.post_image_view_option_button));
		StartApp.tapItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1), 1);
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		// Bea's posts leave the sender list only after a while, so this polls instead of asserting
		// at once.
		assertTrue(StartApp.until(() -> !Wall._post_sender_id.contains(bea.getUsername())));
		assertEquals(java.util.Arrays.asList(mine.getString("StatusId")), Wall._post_status_id);
		// Activity_Main.block_list is static and holds Bea right after the wall has changed.
		assertTrue(Activity_Main.block_list.contains(bea.getUsername()));
		assertTrue(StartApp.until(() -> {
			try {
				// The block is also saved on Al's user record, under BlockUser.
				return ParseUser.getQuery().whereEqualTo("username", al.getUsername()).getFirst().getList("BlockUser")
						.contains(bea.getUsername());
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
