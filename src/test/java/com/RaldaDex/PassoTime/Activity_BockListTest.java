/*
 * Checks blocking a user and undoing it. The profile's block button and its confirm dialog write
 * the other user into the current user's BlockUser list. Settings then lists that user, and
 * tapping the row removes the user from the list, from the local block table and from Parse, after
 * which the blocked user's post shows on the wall again. The second test shows that an entry with
 * no matching account still gets a row to unblock.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Activity_BockListTest {

	/**
	 * Reads BlockUser from the current user's Parse record, giving an empty list when the key is
	 * absent. Any failure returns null, which never equals an expected list, so the callers' until
	 * loops keep polling.
	 */
	static List<?> blocked() {
		try {
			List<?> list = Activity_ProfileTest.mine().getList("BlockUser");
			return list == null ? Arrays.asList() : list;
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void blockFromProfileIsListedInSettingsAndTapUnblocks() throws Exception {
		ParseUser other = Activity_View_ProfileTest.other("Rude" + Activity_SearchTest.tag());
		ParseObject post = Posts.text(other, "Rude words");
		Activity profile = Activity_View_ProfileTest.openProfileOfOther(other);
		// The other user is put in the current user's FollowerList before the block, so the block
		// runs with that follow present.
		ParseUser.getCurrentUser().add("FollowerList", other.getUsername());
		ParseUser.getCurrentUser().save();
		StartApp.tap(profile.findViewById(R.id.but_block));
		// button1 is the confirm button of the dialog that the block tap opens.
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertTrue(StartApp.until(() -> Arrays.asList(other.getUsername()).equals(blocked())));
		assertTrue(StartApp.until(profile::isFinishing));

		// Side menu item 6 opens the settings screen.
		Activity settings = Activity_ProfileTest.fromMenu(6);
		StartApp.tap(settings.findViewById(R.id.blac));
		Activity blocks = StartApp.next(settings);
		ListView list = (ListView) blocks.findViewById(R.id.blacklist);
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertEquals(other.getString("Name"), Activity_FollowerListTest.name(list, 0));

		StartApp.tapItem(list, 0);
		// The row disappears from the adapter at once, before the server has caught up.
		assertEquals(0, list.getAdapter().getCount());
		Database_Adapter db = new Database_Adapter(blocks);
		db.open();
		// The unblock also deletes the local SQLite row kept for this user.
		assertEquals(0, db.getAlldatafromblockforuser(other.getUsername()).getCount());
		assertTrue(StartApp.until(() -> Arrays.asList().equals(blocked())));

		StartApp.next(StartApp.launch());
		// Relaunching shows the other user's post on the wall again once they are unblocked.
		assertTrue(StartApp.until(() -> Wall._post_status_id.contains(post.getString("StatusId"))));
	}

	@Test
	public void blockedAccountThatIsGoneStillListsARowToUnblock() throws Exception {
		Backend.signIn(Backend.newUser("Kim"));
		// Backend.newNumber gives an id that no account has, yet the list must still show it.
		ParseUser.getCurrentUser().add("BlockUser", Backend.newNumber());
		ParseUser.getCurrentUser().save();
		Activity settings = Activity_ProfileTest.fromMenu(6);
		StartApp.tap(settings.findViewById(R.id.blac));
		ListView list = (ListView) StartApp.next(settings).findViewById(R.id.blacklist);
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
	}
}
