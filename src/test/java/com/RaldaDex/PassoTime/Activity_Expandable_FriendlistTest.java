/*
 * Stores one friend in the local database, opens the expandable friend list screen twice and
 * checks its groups. All Friends comes first, then the four default categories in any order, then
 * Create New Category, with the stored friend under All Friends.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;

import org.junit.Test;

import java.util.Arrays;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_Expandable_FriendlistTest {

	/**
	 * Builds a fresh screen on each call and returns its list's adapter, so each call reflects
	 * that visit.
	 */
	static ExpandableListAdapter groups() {
		// nothing in the app starts this screen; it is opened as its manifest entry allows
		Activity screen = Robolectric.buildActivity(Activity_Expandable_Friendlist.class).setup().get();
		return ((ExpandableListView) screen.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
	}

	@Test
	public void friendsGroupedUnderAllFriendsAndDefaultCategoriesOnEveryVisit() throws Exception {
		Database_Adapter db = new Database_Adapter(RuntimeEnvironment.getApplication());
		db.open();
		// Only the name is asserted, and the other values just fill the remaining columns.
		db.insertValuestofriendlist("Gita", "9100000001", "", "123123", "Yes", "", "", "");
		// The first visit is discarded, and the second one checks that the defaults are not added
		// again.
		groups();
		ExpandableListAdapter groups = groups();

		assertEquals(6, groups.getGroupCount());
		assertEquals("All Friends", groups.getGroup(0));
		for (int i = 1; i < 5; i++) {
			assertTrue(Arrays.asList("Family", "College Friend", "Home Town", "Close Friend").contains(groups.getGroup(i)));
		}
		assertEquals("Create New Category", groups.getGroup(5));
		// The stored friend is the first of the two children of All Friends.
		assertEquals(2, groups.getChildrenCount(0));
		TextView friend = (TextView) groups.getChildView(0, 0, false, null, null).findViewById(R.id.txtchild);
		assertEquals("Gita", friend.getText().toString());
		// The first default category offers Add friend as its first child.
		assertEquals("Add friend", groups.getChild(1, 0));
	}
}
