/*
 * Drives the search screen in its people, location-and-profession and page modes against users and
 * pages saved just before. openSearch signs in a new user, opens search from the main screen and
 * picks a mode in the dialog that appears. search types into edtsearch and taps imgsearch, and
 * results and row read searchlist. Names carry a tag suffix so that each test's query matches only
 * what that test created. Results arrive after the query, so tests wait for the adapter before
 * counting.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Activity_SearchTest {

	/** Signs a new user in, opens search from the main screen's search button and picks a mode. */
	static Activity openSearch(int mode) throws Exception {
		Backend.signIn(Backend.newUser("Seeker"));
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.chat_search));
		Activity search = StartApp.next(main);
		// The mode dialog opens along with the search screen; mode is a radio id and button1
		// confirms it.
		Dialog options = ShadowDialog.getLatestDialog();
		StartApp.tap(options.findViewById(mode));
		StartApp.tap(options.findViewById(R.id.button1));
		return search;
	}

	static ListAdapter results(Activity search) {
		// The adapter may be null until the first query finishes.
		return ((ListView) search.findViewById(R.id.searchlist)).getAdapter();
	}

	static View row(Activity search, int i) {
		ListView list = (ListView) search.findViewById(R.id.searchlist);
		return StartApp.row(list, i);
	}

	static Activity typeAndSearch(int mode, String text) throws Exception {
		Activity search = openSearch(mode);
		search(search, text);
		return search;
	}

	static void search(Activity search, String text) {
		((TextView) search.findViewById(R.id.edtsearch)).setText(text);
		StartApp.tap(search.findViewById(R.id.imgsearch));
	}

	static String tag() {
		// Drops the first four characters of a fresh Backend.newNumber and uses the rest as a name
		// suffix.
		return Backend.newNumber().substring(4);
	}

	@Test
	public void peopleByNameListedAndTapOpensTheirPosts() throws Exception {
		String name = "Quorra" + tag();
		ParseUser other = Backend.newUser(name + " Lane");
		Activity search = typeAndSearch(R.id.radio1, name);
		assertTrue(StartApp.until(() -> results(search) != null));
		// Exactly one result, because the prefix plus the tag matches only this user.
		assertEquals(1, results(search).getCount());
		assertEquals(name + " Lane", ((TextView) row(search, 0).findViewById(R.id.txtusername)).getText().toString());

		// Tapping the row body opens that user's posts with the username in MAA and finishes the
		// search screen.
		StartApp.tap(row(search, 0).findViewById(R.id.linearLayout1));
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(Activity_MyPost_.class.getName(), next.getComponent().getClassName());
		assertEquals(other.getUsername(), next.getStringExtra("MAA"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void followFromResultSavesNotifiesAndBackRefreshesWall() throws Exception {
		String name = "Bramble" + tag();
		ParseUser other = Backend.newUser(name);
		Activity search = typeAndSearch(R.id.radio1, name);
		assertTrue(StartApp.until(() -> results(search) != null));

		// addlayout follows the user in the row.
		StartApp.tap(row(search, 0).findViewById(R.id.addlayout));
		// The follow writes a NotifyUser record for the followed user with Regarding set to
		// Following, and the wait requires exactly one such record.
		ParseQuery<ParseObject> note = ParseQuery.getQuery("NotifyUser").whereEqualTo("CUserId", other.getUsername())
				.whereEqualTo("Regarding", "Following");
		assertTrue(StartApp.until(() -> {
			try {
				return note.count() == 1;
			} catch (Exception e) {
				return false;
			}
		}));
		ParseUser me = ParseUser.getQuery().whereEqualTo("username", Activity_Main.Passo_Userid).getFirst();
		assertEquals(Arrays.asList(other.getUsername()), me.getList("FollowerList"));
		// the wall's list of followed users, which its pull-down refresh loads posts for
		assertTrue(Activity_Main.friend_list.contains(other.getUsername()));

		// The back press broadcasts the friend-list action with Change set to Yes.
		search.onBackPressed();
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.RaldaDex.PassoTime.RECEIVE_LIST_Friend".equals(i.getAction())).findFirst().get();
		assertEquals("Yes", refresh.getStringExtra("Change"));
	}

	@Test
	public void peopleByLocationAndProfessionFromThePickers() throws Exception {
		ParseUser other = Backend.newUser("Pickme" + tag());
		other.put("Location", "Pune,Maharashtra,India");
		other.put("Job", "Nurse");
		other.save();
		Activity search = openSearch(R.id.radio3);

		// radio3 opens a combined dialog; editText1 and editText2 each open their own picker on
		// top of it.
		Dialog both = ShadowDialog.getLatestDialog();
		StartApp.tap(both.findViewById(R.id.editText1));
		Dialog location = ShadowDialog.getLatestDialog();
		pick(location, R.id.spinner_country, "India");
		pick(location, R.id.spinner_state, "Maharashtra");
		pick(location, R.id.spinner_city, "Pune");
		StartApp.tap(location.findViewById(R.id.button1));
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.editText2));
		Dialog professions = ShadowDialog.getLatestDialog();
		ListView list = (ListView) professions.findViewById(R.id.listview);
		int nurse = 0;
		// Walks the profession list to Nurse; if the entry were absent, the loop would run past
		// the end and throw.
		while (!"Nurse".equals(list.getAdapter().getItem(nurse))) {
			nurse++;
		}
		StartApp.tapItem(list, nurse);
		// After the pick, the combined dialog is the latest one again and shows the chosen place.
		both = ShadowDialog.getLatestDialog();
		assertEquals("Pune,Maharashtra,India", ((TextView) both.findViewById(R.id.editText1)).getText().toString());
		StartApp.tap(both.findViewById(R.id.button1));

		assertTrue(StartApp.until(() -> results(search) != null));
		boolean found = false;
		// Every row must show Nurse, while found uses |= so the new user may sit at any row.
		for (int i = 0; i < results(search).getCount(); i++) {
			found |= ((TextView) row(search, i).findViewById(R.id.txtusername)).getText().toString()
					.equals(other.getString("Name"));
			assertEquals("Nurse", ((TextView) row(search, i).findViewById(R.id.txtprofession)).getText().toString());
		}
		assertTrue(found);
	}

	/**
	 * Waits for the spinner's items, selects every position equal to value (the last match wins on
	 * duplicates), then waits for the selection. Both waits ignore until's result, so a value that
	 * never appears makes a later assertion fail, not this one.
	 */
	static void pick(Dialog dialog, int spinnerId, String value) throws Exception {
		Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
		StartApp.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (value.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
			}
		}
		StartApp.until(() -> value.equals(spinner.getSelectedItem()));
	}

	@Test
	public void pageByNameListedAndTapOpensThePage() throws Exception {
		String name = "Gardeners" + tag();
		ParseFile logo = new ParseFile("logo.png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		logo.save();
		// The page is saved with no ACL and no followers, only the fields that a page search
		// lists.
		ParseObject page = new ParseObject("Passotime_Pages");
		page.put("Name", name);
		page.put("ID", "page" + name);
		page.put("Description", "Plants");
		page.put("Relatedto", "Hobby");
		page.put("Logo", logo);
		page.save();
		Activity search = typeAndSearch(R.id.radio5, name);
		assertTrue(StartApp.until(() -> results(search) != null));
		// Only one page has this tagged name.
		assertEquals(1, results(search).getCount());
		// a name that no page has, though pages start like it, lists none of them
		search(search, "G~" + tag());
		// The progress bar going away marks the end of the search, since the list may stay null
		// when nothing matches.
		assertTrue(StartApp.until(() -> search.findViewById(R.id.progressBar1).getVisibility() == View.GONE));
		assertTrue(results(search) == null || results(search).getCount() == 0);
		// Searching the same name again must bring the page back.
		search(search, name);
		assertTrue(StartApp.until(() -> results(search) != null && results(search).getCount() == 1));

		StartApp.tap(row(search, 0).findViewById(R.id.linearLayout1));
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(Activity_Display_Page_Content_.class.getName(), next.getComponent().getClassName());
		// The result passes the page's ID string, not its object id.
		assertEquals("page" + name, next.getStringExtra("ID"));
	}

	@Test
	public void noMatchSaysSoAndEmptyTextIsNotSearched() throws Exception {
		String name = "Quill" + tag();
		Backend.newUser(name);
		Activity search = typeAndSearch(R.id.radio1, name);
		// One matching user is found first, so that there is a list for the next search to clear.
		assertTrue(StartApp.until(() -> results(search) != null && results(search).getCount() == 1));
		search(search, "Nobodyxq" + tag());
		TextView none = (TextView) search.findViewById(R.id.txtnouser);
		assertTrue(StartApp.until(() -> none.getVisibility() == View.VISIBLE));
		assertEquals("No such user", none.getText().toString());
		// No match shows No such user and leaves the list empty or unset.
		assertTrue(results(search) == null || results(search).getCount() == 0);

		// Text of only spaces shows neither the progress bar nor the message, so no query ran.
		search(search, "  ");
		assertNotEquals(View.VISIBLE, search.findViewById(R.id.progressBar1).getVisibility());
		assertNotEquals(View.VISIBLE, none.getVisibility());
	}
}
