/*
 * Opens friend suggestions from the main screen's Add button and walks through their sources. A
 * contacts row leads to Cy, who is followed. The dialog then moves on to later sources, which must
 * offer Bea and neither the user nor Cy. Bea is dismissed by a swipe followed by an item click.
 * The fake phone book and the static Suggestion_Dialog fields carry state between the app and the
 * test.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Chat.Widget.Suggestion_Dialog;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Friend suggestions from the main screen's Add button: a contact followed, then the next sources, one skipped. */
@RunWith(RobolectricTestRunner.class)
public class Suggestion_DialogTest {

	/**
	 * A new user with a saved Location, which the city and state sources read.
	 */
	private static ParseUser user(String name, String location) throws Exception {
		ParseUser user = Backend.newUser(name);
		user.put("Location", location);
		user.save();
		return user;
	}

	/** The phone book of the device. */
	public static class PhoneBook extends QueryProvider {
		/**
		 * Set by the test before the provider is queried. query reads it on every call.
		 */
		static String number;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor phones = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
			phones.addRow(new Object[] {"Cy", "+91" + number});
			return phones;
		}
	}

	@Test
	public void followAContactThenTheRandomPostersSkipBySwipe() throws Exception {
		ParseUser cy = Backend.newUser("Cy");
		Posts.text(cy, "Cy posts");
		// The contact's number is "+91" followed by Cy's username; the test expects the contacts
		// source to match that number to Cy.
		PhoneBook.number = cy.getUsername();
		// Registering the provider under the contacts authority makes the app's phone-book query
		// reach PhoneBook.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		// a town and state of no one else, so that the city and state sources find nobody
		String town = "Town" + Backend.newNumber();
		ParseUser al = user("Al", town + ", State" + town + ", Land");
		Posts.text(al, "Al posts");
		ParseUser bea = Backend.newUser("Bea");
		Posts.text(bea, "Bea posts");
		Backend.signIn(al);
		// The static source counter would otherwise carry over from an earlier test.
		Suggestion_Dialog.current = 1; // the first source, as in a fresh process
		Activity main = StartApp.next(StartApp.launch());
		// The suggestions read the user's location, so the test waits until the main screen has
		// loaded Al's town.
		assertTrue(StartApp.until(() -> Activity_Main.my_location.startsWith(town)));
		StartApp.tap(main.findViewById(R.id.add));
		Activity dialog = StartApp.next(main);

		assertTrue(StartApp.until(() -> Suggestion_Dialog.arr_fetch_userid.contains(cy.getUsername())));
		ListView list = dialog.findViewById(R.id.listView1);
		// Rows follow arr_fetch_userid, so Cy's index there is his row in the list.
		int row = Suggestion_Dialog.arr_fetch_userid.indexOf(cy.getUsername());
		StartApp.tap(StartApp.row(list, row).findViewById(R.id.follow));
		assertTrue(StartApp.until(() -> "You started following Cy(Cy)".equals(ShadowToast.getTextOfLatestToast())));
		al.fetch();
		assertTrue(al.getList("FollowerList").contains(cy.getUsername()));
		// Following also saves a NotifyUser record, with Cy as CUserId and Al as UserId.
		ParseObject note = new ParseQuery<ParseObject>("NotifyUser").whereEqualTo("CUserId", cy.getUsername())
				.whereEqualTo("UserId", al.getUsername()).getFirst();
		assertEquals("Following", note.getString("Regarding"));

		// Cy slides out; the next sources are asked in turn, up to the users who posted lately
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(StartApp.until(() -> Suggestion_Dialog.arr_fetch_userid.contains(bea.getUsername())));
		// The user is never suggested to themselves.
		assertFalse(Suggestion_Dialog.arr_fetch_userid.contains(al.getUsername()));
		// An already followed user is not offered again.
		assertFalse(Suggestion_Dialog.arr_fetch_userid.contains(cy.getUsername()));

		int shown = Suggestion_Dialog.arr_fetch_userid.size();
		row = Suggestion_Dialog.arr_fetch_userid.indexOf(bea.getUsername());
		// Both events take their times from the current uptime clock, so the swipe lasts 50 ms.
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener swipe = shadowOf(list).getOnTouchListener();
		// A drag from x=400 to x=50 is a 350 px swipe to the left. It sets up the item click that
		// follows, which skips the row instead of following the user.
		swipe.onTouch(list, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
		swipe.onTouch(list, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 10, 0));
		StartApp.tapItem(list, row);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Exactly one row, Bea's, is gone after the slide-out time.
		assertEquals(shown - 1, Suggestion_Dialog.arr_fetch_userid.size());
		assertFalse(Suggestion_Dialog.arr_fetch_userid.contains(bea.getUsername()));
		al.fetch();
		// Skipping removes Bea without following her.
		assertFalse(al.getList("FollowerList").contains(bea.getUsername()));
	}
}
