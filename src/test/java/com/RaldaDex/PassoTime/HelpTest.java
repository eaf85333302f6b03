/*
 * Follows logout from Help, reached as menu row 8. Tapping its logout image starts Activity_Login
 * and finishes the menu and main screens. It also blanks the installation's Device_Id and leaves
 * only Login=LogOut in default preferences, so the next launch stays on the splash screen.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help from the wall menu, and logging out there. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void logoutClearsTheLoginAndTheDeviceAndTheNextStartShowsTheSplash() throws Exception {
		Activity menu = Activity_SettingsTest.menu(false);
		// Device_Id is set to the saved UserId first, so finding it blank afterwards shows the
		// logout cleared it.
		ParseInstallation.getCurrentInstallation().put("Device_Id", OTPScreenTest.prefs().getString("UserId", ""));
		Activity help = Activity_SettingsTest.row(menu, 8);
		assertEquals(Help_.class, help.getClass());

		StartApp.tap(help.findViewById(R.id.imageView2));
		assertEquals(Activity_Login_.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
		assertTrue(Activity_Main.activity.isFinishing());
		assertEquals("", ParseInstallation.getCurrentInstallation().getString("Device_Id"));
		// The whole preferences map is compared, so any other key left behind fails the test.
		assertEquals("{Login=LogOut}", OTPScreenTest.prefs().getAll().toString());
		Activity splash = StartApp.launch();
		// Null means the splash started nothing, so no login was kept.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(Activity_Splash_.class, splash.getClass());
	}
}
