/*
 * Tests the page block list, reached from the page details screen. An admin blocks a follower, the
 * change shows on the details screen and in the page's "Block_List" on the server, and the blocked
 * follower is turned away when opening the page. Unblocking then lets the follower in. A second
 * test searches the list with no network. row finds a follower's row by the name it shows.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_Page_Block_ListTest {

	/** The row of the follower with the given name. */
	static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = StartApp.row(list, i);
			if (((TextView) row.findViewById(R.id.textView1)).getText().toString().equals(name)) {
				return row;
			}
		}
		// A missing name fails the test with that name as the message.
		throw new AssertionError(name);
	}

	@Test
	public void blockedFollowerHasNoAccessUntilUnblocked() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseUser fan = Backend.newUser("Rowdy Fan");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner", fan);
		Activity_PageTest.posts(admin, page, 1);
		Backend.signIn(admin);
		Activity details = Activity_View_Page_DetailsTest.open(page);
		// The block section shows for the page's admin.
		assertEquals(View.VISIBLE, details.findViewById(R.id.lt_block).getVisibility());
		StartApp.tap(details.findViewById(R.id.imageView3));
		// the extras cross a process boundary on a device: the screens get copies of the lists
		Parcel parcel = Parcel.obtain();
		shadowOf(details).getNextStartedActivity().writeToParcel(parcel, 0);
		// Rewinds the parcel, so createFromParcel reads the intent from its start.
		parcel.setDataPosition(0);
		Activity blocking = Robolectric.buildActivity(Activity_Page_Block_List_.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		ListView list = (ListView) blocking.findViewById(R.id.listView1);
		// Two rows: the admin and the follower.
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		// The admin's own row has no block button.
		assertEquals(View.GONE, row(list, "Club Admin").findViewById(R.id.follow).getVisibility());

		StartApp.tap(row(list, "Rowdy Fan").findViewById(R.id.follow));
		// After blocking, the row shows skip, which later unblocks.
		assertEquals(View.VISIBLE, row(list, "Rowdy Fan").findViewById(R.id.skip).getVisibility());
		// The details screen's counter is already "1" without a wait, before the server field is
		// checked.
		assertEquals("1", Activity_View_Page_DetailsTest.text(details, R.id.txtblocklist));
		// The server update is done in the background, so this polls the page's field and treats a
		// failed read as not yet.
		assertTrue(StartApp.until(() -> { try { return !Activity_View_Page_DetailsTest.field(page, "Block_List").isEmpty(); } catch (Exception e) { return false; } }));
		assertEquals(Arrays.asList(fan.getUsername()), Activity_View_Page_DetailsTest.field(page, "Block_List"));
		// The blocked follower is also gone from the page's "Notification" list.
		assertFalse(Activity_View_Page_DetailsTest.field(page, "Notification").contains(fan.getUsername()));

		Backend.signIn(fan);
		Activity blocked = Activity_Display_Page_ContentTest.open(page);
		// The page screen closes itself for the blocked follower.
		assertTrue(StartApp.until(blocked::isFinishing));
		assertEquals("You do not have access to this page!", ShadowToast.getTextOfLatestToast());

		Backend.signIn(admin);
		// The unblock tap is made with the admin signed in again.
		StartApp.tap(row(list, "Rowdy Fan").findViewById(R.id.skip));
		assertTrue(StartApp.until(() -> { try { return Activity_View_Page_DetailsTest.field(page, "Block_List").isEmpty(); } catch (Exception e) { return false; } }));
		Backend.signIn(fan);
		Activity again = Activity_Display_Page_ContentTest.open(page);
		assertTrue(StartApp.until(() -> ((ListView) again.findViewById(R.id.listView1)).getAdapter() != null));
		// The screen sets its adapter and stays open once the block is lifted.
		assertFalse(again.isFinishing());
	}

	@Test
	public void searchingWhileOfflineFindsNoMatchInsteadOfCrashing() throws Exception {
		ParseUser admin = Backend.newUser("Club Admin");
		ParseObject page = Activity_PageTest.newPage(admin, "Chess Corner", Backend.newUser("Rowdy Fan"));
		Backend.signIn(admin);
		Activity details = Activity_View_Page_DetailsTest.open(page);
		StartApp.tap(details.findViewById(R.id.imageView3));
		// The network is dropped after the details screen has started the intent and before the
		// block list screen is built, so that screen starts with no network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity blocking = Robolectric.buildActivity(Activity_Page_Block_List_.class, shadowOf(details).getNextStartedActivity()).setup().get();
		EditText search = blocking.findViewById(R.id.editText1);
		search.setText("Ro");
		// With no network, typing "Ro" shows the no-match text.
		assertEquals("No match found!", ((TextView) blocking.findViewById(R.id.txtinternet)).getText().toString());
		search.setText("");
		// Clearing the search leaves the list with no rows.
		assertEquals(0, ((ListView) blocking.findViewById(R.id.listView1)).getAdapter().getCount());
	}
}
