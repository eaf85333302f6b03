/*
 * Covers the following list reached from the profile menu. It loads the users the signed-in user
 * follows, filters them by typed text, opens a user's posts on tap, and unfollows after a
 * confirming dialog. The unfollow must shrink FollowerList on the server, the title count and the
 * static Activity_Main.friend_list, and a fresh visit must list only the remaining user.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Activity_FriendsTest {

	@Test
	public void followingListFiltersOpensPostsAndUnfollows() throws Exception {
		String tag = Activity_SearchTest.tag();
		ParseUser ann = Backend.newUser("Ann" + tag);
		ParseUser bob = Backend.newUser("Bob" + tag);
		ParseUser me = Backend.newUser("Follows Two");
		// FollowerList holds the users this one follows.
		me.add("FollowerList", ann.getUsername());
		me.add("FollowerList", bob.getUsername());
		me.save();
		Backend.signIn(me);
		// Menu entry 1 opens the following screen.
		Activity friends = Activity_ProfileTest.fromMenu(1);
		assertEquals(Activity_Friends_.class, friends.getClass());
		TextView title = (TextView) friends.findViewById(R.id.textView1);
		ListView list = (ListView) friends.findViewById(android.R.id.list);
		assertTrue(StartApp.until(() -> list.getAdapter().getCount() == 2));
		assertEquals("Following - 2", title.getText().toString());

		// The search icon is the view labelled Search, and tapping it shows the filter box.
		assertEquals("Search\n", StartApp.wordOver(friends.findViewById(R.id.imgclosefrd)));
		StartApp.tap(friends.findViewById(R.id.imgclosefrd));
		((TextView) friends.findViewById(R.id.autoCompleteTextView1)).setText("bob");
		// Lower-case bob matches the capitalised name, leaving one row.
		assertEquals(1, list.getAdapter().getCount());
		StartApp.tapItem(list, 0);
		Intent posts = shadowOf(friends).getNextStartedActivity();
		assertEquals(Activity_MyPost_.class.getName(), posts.getComponent().getClassName());
		// MAA carries the user name whose posts Activity_MyPost shows.
		assertEquals(bob.getUsername(), posts.getStringExtra("MAA"));

		assertEquals("Unfollow\n", StartApp.shown(StartApp.row(list, 0).findViewById(R.id.addlayout)));
		StartApp.tap(StartApp.row(list, 0).findViewById(R.id.addlayout));
		// button1 of the confirm dialog goes ahead with the unfollow.
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertTrue(StartApp.until(() -> {
			try {
				// The server list must be exactly the remaining user.
				return Arrays.asList(ann.getUsername()).equals(Activity_ProfileTest.mine().getList("FollowerList"));
			} catch (Exception e) {
				return false;
			}
		}));
		assertTrue(StartApp.until(() -> title.getText().toString().equals("Following - 1")));
		// friend_list is a static shared with Activity_Main, and unfollowing also removes the user
		// from it.
		assertTrue(!Activity_Main.friend_list.contains(bob.getUsername()));

		// A new visit reloads from the server, so it must show only the remaining user.
		Activity again = Activity_ProfileTest.fromMenu(1);
		ListView rows = (ListView) again.findViewById(android.R.id.list);
		assertTrue(StartApp.until(() -> rows.getAdapter().getCount() == 1));
		StartApp.tapItem(rows, 0);
		assertEquals(ann.getUsername(), shadowOf(again).getNextStartedActivity().getStringExtra("MAA"));
	}
}
