/*
 * Opens the Temp_Search_ screen directly, types the start of a signed-in user's unique name, and
 * checks that exactly one row, the full name, is listed.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Temp_SearchTest {

	@Test
	public void typedStartOfANameListsMatchingNamesInRows() throws Exception {
		// The name is prefixed with Activity_SearchTest.tag(), so only this user matches the typed
		// text.
		String name = "Tempo" + Activity_SearchTest.tag();
		Backend.signIn(Backend.newUser(name + " Kay"));
		// nothing in the app starts this screen; it is opened as its manifest entry allows
		Activity search = Robolectric.buildActivity(Temp_Search_.class).setup().get();
		((TextView) search.findViewById(R.id.editText1)).setText(name);
		ListView list = (ListView) search.findViewById(R.id.listView1);
		// The adapter may arrive after the query, so the test waits for it to exist with one
		// match.
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		// the list itself was told of the rows
		assertTrue(StartApp.until(() -> list.getCount() == 1));
		// Each row is a bare TextView holding the matched name.
		TextView row = (TextView) StartApp.row(list, 0);
		assertEquals(name + " Kay", row.getText().toString());
	}
}
