/*
 * Checks, against the running backend, that another user's following list, opened from their
 * profile, offers Follow to someone who follows the signed-in user but is not followed back.
 * Tapping Follow must add that person to the signed-in user's own FollowerList on the server.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_Display_Your_FriendsTest {

	@Test
	public void theirFollowingListOffersFollowToMyFollowersIFollowNot() throws Exception {
		ParseUser me = Backend.newUser("Looker");
		ParseUser fan = Backend.newUser("Fanny");
		// A user's FollowerList holds whom they follow, so the fan now follows the signed-in user,
		// who does not follow back.
		fan.add("FollowerList", me.getUsername());
		fan.save();
		// The profile owner follows only the fan, so the fan is the single row of the owner's
		// following list.
		ParseUser other = Backend.newUser("Hub");
		other.add("FollowerList", fan.getUsername());
		other.save();
		Activity profile = Activity_View_ProfileTest.openProfileOfOther(other);
		StartApp.tap(profile.findViewById(R.id.txtfrnd_count));
		Activity theirs = StartApp.next(profile);
		assertEquals(Activity_Display_Your_Friends_.class, theirs.getClass());
		ListView list = (ListView) theirs.findViewById(R.id.listView1);
		assertTrue(StartApp.until(() -> list.getAdapter() != null));
		assertEquals("Fanny", Activity_FollowerListTest.name(list, 0));
		// friendddd is the Follow icon, and unfriend marks someone already followed, as
		// Activity_FollowerListTest also shows.
		assertEquals(R.drawable.friendddd, Activity_FollowerListTest.icon(list, 0));

		StartApp.tap(StartApp.row(list, 0).findViewById(R.id.addlayout));
		// Polls the server copy of the signed-in user until the fan appears, and counts a failed
		// fetch as not yet.
		assertTrue(StartApp.until(() -> {
			try {
				return Activity_ProfileTest.mine().getList("FollowerList").contains(fan.getUsername());
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
