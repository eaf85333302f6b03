/*
 * Tests the signed-in user's follower list, opened from the profile menu, and supplies row helpers
 * that other tests share. Two users follow the signed-in user, who follows only one of them back.
 * Rows must show the unfollow icon for the one already followed and Follow for the other. Tapping
 * Follow must add that user to FollowerList, flip the icon and create a Following notification.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_FollowerListTest {

	/**
	 * Returns the resource id the row's add icon was created from, so tests can tell unfriend from
	 * friendddd without comparing bitmaps.
	 */
	static int icon(ListView list, int row) {
		ImageView add = (ImageView) StartApp.row(list, row).findViewById(R.id.imgadd);
		return shadowOf(add.getDrawable()).getCreatedFromResId();
	}

	static String name(ListView list, int row) {
		return ((TextView) StartApp.row(list, row).findViewById(R.id.txtusername)).getText().toString();
	}

	@Test
	public void followersListedWithFollowForThoseNotFollowedYet() throws Exception {
		ParseUser me = Backend.newUser("Popular");
		// The tag makes names unique per run, so the list only meets this test's users.
		String tag = Activity_SearchTest.tag();
		ParseUser amy = Backend.newUser("Amy" + tag);
		amy.add("FollowerList", me.getUsername());
		amy.save();
		ParseUser zed = Backend.newUser("Zed" + tag);
		zed.add("FollowerList", me.getUsername());
		zed.save();
		me.add("FollowerList", amy.getUsername());
		Backend.signIn(me);
		me.save();
		Activity followers = Activity_ProfileTest.fromMenu(2);
		TextView title = (TextView) followers.findViewById(R.id.textView1);
		// The title counts the followers, here both users.
		assertTrue(StartApp.until(() -> title.getText().toString().equals("Follower - 2")));
		ListView list = (ListView) followers.findViewById(R.id.listView1);
		assertEquals("Amy" + tag, name(list, 0));
		// The first row, already followed, shows unfriend, while the second still shows the Follow
		// icon.
		assertEquals(R.drawable.unfriend, icon(list, 0));
		assertEquals(R.drawable.friendddd, icon(list, 1));

		assertEquals("Follow\n", StartApp.shown(StartApp.row(list, 1).findViewById(R.id.addlayout)));
		StartApp.tap(StartApp.row(list, 1).findViewById(R.id.addlayout));
		assertTrue(StartApp.until(() -> {
			try {
				return Activity_ProfileTest.mine().getList("FollowerList").contains(zed.getUsername());
			} catch (Exception e) {
				return false;
			}
		}));
		// The icon flips in place once the follow is saved.
		assertTrue(StartApp.until(() -> icon(list, 1) == R.drawable.unfriend));
		// The newly followed user gets one notification whose Regarding field is Following.
		assertEquals("Following", Page_NotificationsTest.rowsFor(zed.getUsername(), 1).get(0).getString("Regarding"));
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void noFollowersSaysSo() throws Exception {
		// A new user whom nobody follows.
		Backend.signIn(Backend.newUser("Lonely"));
		Activity followers = Activity_ProfileTest.fromMenu(2);
		TextView none = (TextView) followers.findViewById(R.id.txtnofrnds);
		assertTrue(StartApp.until(() -> none.getVisibility() == View.VISIBLE));
		assertEquals("No followers yet", none.getText().toString());
	}
}
