/*
 * Tests another user's profile screen, opened with that user's username as the "MAA" extra. It
 * covers their details and counts, the photo link, and a follow that updates the viewer's
 * FollowerList, broadcasts a friend-list refresh and stores a "Following" notification. It also
 * covers an unfollow that is refused for someone followed only on the server, and a tap on the
 * name that must not edit the viewer's own row. other makes the profiled user, and
 * openProfileOfOther adds a fan and a fresh signed-in viewer before opening.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Activity_View_ProfileTest {

	/** A user followed by another one; the signed-in user opens their profile as a post's name does. */
	static Activity openProfileOfOther(ParseUser other) throws Exception {
		// The fan lists the profiled user in its FollowerList, which the screen counts as one
		// follower of theirs.
		ParseUser fan = Backend.newUser("Fan");
		fan.add("FollowerList", other.getUsername());
		fan.save();
		Backend.signIn(Backend.newUser("Viewer"));
		// The main screen is launched first so the viewer's app state is loaded before the profile
		// opens.
		StartApp.next(StartApp.launch());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_View_Profile_.class)
				.putExtra("MAA", other.getUsername());
		Activity profile = Robolectric.buildActivity(Activity_View_Profile_.class, open).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.txtname);
		// The name and the follower count load separately, so the wait covers both.
		assertTrue(StartApp.until(() -> name.getText().toString().equals(other.getString("Name"))
				&& text(profile, R.id.txtfollower_count).length() > 0));
		return profile;
	}

	static ParseUser other(String name) throws Exception {
		ParseUser other = Backend.newUser(name);
		other.put("Location", "Pune,Maharashtra,India");
		other.put("Job", "Nurse");
		// One followed number in their own list is what the friend count shows as "1".
		other.add("FollowerList", "9000000001");
		other.save();
		return other;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheirDetailsAndCountsOpensPhotoAndFollows() throws Exception {
		ParseUser other = other("Kiran Dev");
		Activity profile = openProfileOfOther(other);
		assertEquals("Pune,Maharashtra,India", text(profile, R.id.txtlocation));
		assertEquals("Nurse", text(profile, R.id.edtjob));
		// Worked numbers: "1" friend from the single number in their FollowerList, and "1"
		// follower from the fan that lists them.
		assertEquals("1", text(profile, R.id.txtfrnd_count));
		assertEquals("1", text(profile, R.id.txtfollower_count));
		assertEquals("Follow", text(profile, R.id.but_follow));

		StartApp.tap(profile.findViewById(R.id.imgprofile));
		Intent photo = shadowOf(profile).getNextStartedActivity();
		assertEquals(Activity_ShowImage_.class.getName(), photo.getComponent().getClassName());
		assertEquals("Kiran Dev", photo.getStringExtra("Name"));

		StartApp.tap(profile.findViewById(R.id.but_follow));
		// A completed follow closes the profile screen.
		assertTrue(StartApp.until(profile::isFinishing));
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.RaldaDex.PassoTime.RECEIVE_LIST_Friend".equals(i.getAction())).findFirst().get();
		assertEquals("Yes", refresh.getStringExtra("Change"));
		assertTrue(StartApp.until(() -> {
			try {
				// The viewer's row must end with exactly the followed user in FollowerList.
				return Arrays.asList(other.getUsername()).equals(Activity_ProfileTest.mine().getList("FollowerList"));
			} catch (Exception e) {
				return false;
			}
		}));
		// The followed user gets one notification row whose Regarding is "Following".
		assertEquals("Following", Page_NotificationsTest.rowsFor(other.getUsername(), 1).get(0).getString("Regarding"));
	}

	@Test
	public void unfollowOnSomeoneIFollowDoesNotFollowAgain() throws Exception {
		ParseUser other = other("Ravi Sen");
		// followed on another phone: the server's list has them, this phone's friend table doesn't
		ParseUser viewer = Backend.newUser("Viewer");
		viewer.add("FollowerList", other.getUsername());
		viewer.save();
		Backend.signIn(viewer);
		StartApp.next(StartApp.launch());
		// The wait is on the main screen's static friend_list, which has to hold the user before
		// the profile decides between Follow and Unfollow.
		assertTrue(StartApp.until(() -> Activity_Main.friend_list.contains(other.getUsername())));
		Activity profile = Robolectric.buildActivity(Activity_View_Profile_.class, new Intent(RuntimeEnvironment.getApplication(),
				Activity_View_Profile_.class).putExtra("MAA", other.getUsername())).setup().get();
		assertEquals("Unfollow", text(profile, R.id.but_follow));

		StartApp.tap(profile.findViewById(R.id.but_follow));
		// The refusal leaves the server list as it was.
		assertEquals("User can be removed only from following list", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(other.getUsername()), Activity_ProfileTest.mine().getList("FollowerList"));
	}

	@Test
	public void tappingTheirNameLeavesMyRowAlone() throws Exception {
		Activity profile = openProfileOfOther(other("Noor Ali"));
		// Focus is put on txtname before txtnm is tapped, to see that the tap doesn't save the
		// viewer's own row.
		shadowOf(profile).setCurrentFocus(profile.findViewById(R.id.txtname));
		StartApp.tap(profile.findViewById(R.id.txtnm));

		// No progress layout means no save was started by the tap.
		assertNotEquals(View.VISIBLE, profile.findViewById(R.id.progress_layout).getVisibility());
		long end = System.currentTimeMillis() + 2000;
		// The condition only turns true after two seconds, so this gives any background save time
		// to land before the row is read; its result is ignored on purpose.
		StartApp.until(() -> System.currentTimeMillis() > end);
		ParseUser me = Activity_ProfileTest.mine();
		assertEquals("Viewer", me.getString("Name"));
		// The viewer's Location is still unset, so the profiled user's details weren't written
		// onto the viewer's row.
		assertEquals(null, me.getString("Location"));

		StartApp.tap(profile.findViewById(R.id.follower_count));
		Intent followers = shadowOf(profile).getNextStartedActivity();
		assertEquals(Activity_FollowerList_.class.getName(), followers.getComponent().getClassName());
		// The follower list is opened for the profiled user, with their username passed on as
		// "ID".
		assertEquals(profile.getIntent().getStringExtra("MAA"), followers.getStringExtra("ID"));
	}
}
