/*
 * Tests the settings screen reached from row 6 of the main screen's menu: the push toggle saved as
 * the "Notification" preference, the display choice confirmed through two dialogs and saved as
 * "Display", and the links to the about and block-list screens. menu signs in a fresh user,
 * launches, switches to the wall or chat page and opens the menu, and row then taps one of the
 * menu's rows.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class Activity_SettingsTest {

	/** A signed-in user's start → main screen → its wall or chat page → the menu. */
	static Activity menu(boolean chat) throws Exception {
		Backend.signIn(Backend.newUser("Kim"));
		Activity main = StartApp.next(StartApp.launch());
		// The chat flag picks which page is active before the menu opens; both tests shown use the
		// wall.
		StartApp.tap(main.findViewById(chat ? R.id.chat_layout : R.id.wall_layout));
		StartApp.tap(main.findViewById(R.id.menu));
		return StartApp.next(main);
	}

	/** Taps the menu row and starts the screen it opens. */
	static Activity row(Activity menu, int position) throws Exception {
		ListView list = menu.findViewById(R.id.listofmenu);
		// The tap goes to the row's inner mainmenu view rather than the row itself, because that
		// view is the one the test expects to respond.
		StartApp.tap(StartApp.row(list, position).findViewById(R.id.mainmenu));
		return StartApp.next(menu);
	}

	@Test
	public void pushSwitchTurnsOffAndOnAgain() throws Exception {
		// Row 6 is expected to open settings, and the class check on the next line fails at once
		// if the menu order changes.
		Activity settings = row(menu(false), 6);
		assertEquals(Activity_Settings_.class, settings.getClass());
		View on = settings.findViewById(R.id.txton);
		View off = settings.findViewById(R.id.txtoff);
		assertEquals(View.VISIBLE, on.getVisibility());
		StartApp.tap(on);
		assertEquals(View.GONE, on.getVisibility());
		assertEquals(View.VISIBLE, off.getVisibility());
		// The toggle writes the preference straight away, read back here through OTPScreenTest's
		// prefs helper.
		assertEquals("OFF", OTPScreenTest.prefs().getString("Notification", ""));
		StartApp.tap(off);
		assertEquals(View.VISIBLE, on.getVisibility());
		assertEquals("ON", OTPScreenTest.prefs().getString("Notification", ""));
	}

	@Test
	public void customDisplayIsConfirmedAndLinksOpenAboutAndBlockList() throws Exception {
		Activity settings = row(menu(false), 6);
		StartApp.tap(settings.findViewById(R.id.custom_dis));
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).setChecked(true);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Do you really want to see Chat ?", ((TextView) confirm.findViewById(R.id.textView1)).getText().toString());
		StartApp.tap(confirm.findViewById(R.id.button1));
		assertEquals("Chat", OTPScreenTest.prefs().getString("Display", ""));
		// After confirming, the choice is both stored and shown on the settings screen.
		assertEquals("Chat", ((TextView) settings.findViewById(R.id.txtpublic)).getText().toString());

		StartApp.tap(settings.findViewById(R.id.abou));
		// getNextStartedActivity removes the intent it returns, so each link is checked against
		// only the activity its own tap started.
		assertEquals(Activity_About_us_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		StartApp.tap(settings.findViewById(R.id.blac));
		assertEquals(Activity_BockList_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
