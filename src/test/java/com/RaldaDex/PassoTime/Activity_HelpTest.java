/*
 * Builds the help screen and the contest terms screen directly through Robolectric, because no app
 * flow opens them, and gives the terms screen the Description extra it reads. Each test checks the
 * text a screen shows and then taps the view that should close it. Each close button gets its own
 * fresh instance, because after the first tap that screen is already finishing, so testing a
 * second button on it would prove nothing.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing in the app starts, opened with the intent their names and extras imply. */
@RunWith(RobolectricTestRunner.class)
public class Activity_HelpTest {

	@Test
	public void buttonsBoundByNumericIdsCloseTheScreen() throws Exception {
		Activity help = Robolectric.buildActivity(Activity_Help_.class).setup().get();
		assertEquals("Passotime", ((TextView) help.findViewById(R.id.textView1)).getText().toString());
		StartApp.tap(help.findViewById(R.id.closeme));
		assertTrue(help.isFinishing());
		// A new instance, so the callhome tap is judged on a screen that was not already
		// finishing.
		Activity again = Robolectric.buildActivity(Activity_Help_.class).setup().get();
		StartApp.tap(again.findViewById(R.id.callhome));
		assertTrue(again.isFinishing());
	}

	@Test
	public void contestTermsShowTheirDescription() throws Exception {
		// The Description extra is what the terms screen puts into textView1; without it there is
		// nothing to compare.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Contest_TC_.class).putExtra("Description", "Best photo wins.");
		Activity terms = Robolectric.buildActivity(Contest_TC_.class, i).setup().get();
		assertEquals("Best photo wins.", ((TextView) terms.findViewById(R.id.textView1)).getText().toString());
		StartApp.tap(terms.findViewById(R.id.textView2));
		assertTrue(terms.isFinishing());
	}
}
