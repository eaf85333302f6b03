/*
 * Builds a wall for a follower of one sender with two posts, then confirms the app's simple alert
 * dialog in its "Wall_Ignore" and "Wall_Block" modes. The dialog is created the way the post menu
 * creates it, then confirmed through button1. The checks read the wall's static parallel lists and
 * the user record saved on the backend.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Simple_Alert_DialogTest {

	/**
	 * Saves one FMessageData post whose Message is "post " plus the status id, attributed to the
	 * sender by username and name.
	 */
	static void post(ParseUser sender, String statusId) throws Exception {
		ParseObject post = new ParseObject("FMessageData");
		post.put("StatusId", statusId);
		post.put("UserId", sender.getUsername());
		post.put("Message", "post " + statusId);
		post.put("Name", sender.getString("Name"));
		post.save();
	}

	/** The sender's two posts, and a follower of theirs on the main screen, once the wall is drawn, as it is when its post menu opens. */
	static void wallOfAFollower(ParseUser sender, String first, String second) throws Exception {
		post(sender, first);
		post(sender, second);
		ParseUser me = Backend.newUser("Reader");
		// FollowerList holds the usernames that this user follows, so the sender's posts belong on
		// the reader's wall.
		me.add("FollowerList", sender.getUsername());
		me.save();
		Backend.signIn(me);
		StartApp.next(StartApp.launch());
		// The adapter and the lists must both exist, and both status ids must be loaded, before
		// the dialog can act on them.
		assertTrue(StartApp.until(() -> Wall._post_status_id != null && Wall.wall_post_adapter != null
				&& Wall._post_status_id.containsAll(Arrays.asList(first, second))));
	}

	@Test
	public void ignoringAPostRemovesThatPostNotTheSendersFirst() throws Exception {
		ParseUser sender = Backend.newUser("Poster");
		// Status ids are built from the sender's username, so they are unique to each sender.
		String first = sender.getUsername() + "_1", second = sender.getUsername() + "_2";
		wallOfAFollower(sender, first, second);

		// as the post menu's "Ignore" row opens it for the tapped post
		Simple_Alert_Dialog ignore = new Simple_Alert_Dialog(Activity_Main.activity, "Wall_Ignore", sender.getUsername(),
				"Do you want to ignore this post?", first, "", "");
		ignore.show();
		// button1 confirms the dialog.
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));

		assertTrue(Wall._post_status_id.contains(second));
		assertTrue(!Wall._post_status_id.contains(first));
		// The wall keeps parallel lists; removing one post must shorten them together.
		assertEquals(Wall._post_status_id.size(), Wall._post_sender_id.size());
	}

	@Test
	public void blockingFromAPostsMenuTakesAllTheirPostsOffMyWall() throws Exception {
		ParseUser sender = Backend.newUser("Spammer");
		String first = sender.getUsername() + "_1", second = sender.getUsername() + "_2";
		wallOfAFollower(sender, first, second);

		// as the post menu's "Block" row opens it for the tapped post
		Simple_Alert_Dialog block = new Simple_Alert_Dialog(Activity_Main.activity, "Wall_Block", sender.getUsername(),
				"Do you want to block this user?", second, "", "");
		block.show();
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		// The block is recorded in Activity_Main.block_list once the backend save returns.
		assertTrue(StartApp.until(() -> Activity_Main.block_list.contains(sender.getUsername())));
		// The wall drops the sender's posts later than the block list changes, so the test waits a
		// fixed 3 s. until() is used only to keep the looper running, and its false result is
		// ignored.
		long end = System.currentTimeMillis() + 3000;
		StartApp.until(() -> System.currentTimeMillis() > end);

		assertTrue(!Wall._post_sender_id.contains(sender.getUsername()));
		// The signed-in user's record, as Activity_ProfileTest.mine fetches it, must list exactly
		// the blocked sender.
		assertEquals(Arrays.asList(sender.getUsername()), Activity_ProfileTest.mine().getList("BlockUser"));
	}
}
