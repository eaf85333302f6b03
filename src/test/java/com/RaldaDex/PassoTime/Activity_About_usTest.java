/*
 * Robolectric tests that walk the main screen's menus. Each information screen is opened from its
 * row, its activity class is checked, and the test confirms that its close button finishes it. The
 * share row is checked through the chooser it starts, after a fake plain-text share target is
 * registered with the package manager.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.RaldaDex.PassoTime.FAQ.FAQ_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The information screens of the main screen's menus: About us, Terms, Tell a friend, FAQ. */
@RunWith(RobolectricTestRunner.class)
public class Activity_About_usTest {

	@Test
	public void wallMenuOpensAboutUsAndTermsAndSharesTheApp() throws Exception {
		Activity menu = Activity_SettingsTest.menu(false);
		// Rows are picked by position in the menu list, so reordering the menu breaks these
		// indices.
		Activity about = Activity_SettingsTest.row(menu, 9);
		assertEquals(Activity_About_us_.class, about.getClass());
		StartApp.tap(about.findViewById(R.id.closeme));
		assertTrue(about.isFinishing());
		Activity terms = Activity_SettingsTest.row(menu, 10);
		assertEquals(Termsandpolicise_.class, terms.getClass());
		StartApp.tap(terms.findViewById(R.id.button1));
		assertTrue(terms.isFinishing());

		// Without a registered ACTION_SEND handler for text/plain, the package manager resolves
		// nothing and the app has no target to address the share to.
		ResolveInfo messenger = new ResolveInfo();
		messenger.activityInfo = new ActivityInfo();
		messenger.activityInfo.packageName = "org.example.messenger";
		messenger.activityInfo.name = "org.example.messenger.Share";
		shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
		ListView list = menu.findViewById(R.id.listofmenu);
		StartApp.tap(StartApp.row(list, 7).findViewById(R.id.mainmenu));
		// The app wraps its share in a chooser. The inner intent is addressed to the registered
		// package, and its text begins with the download invitation.
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.example.messenger", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Passotime"));
	}

	@Test
	public void chatMenuHelpOpensTheFaq() throws Exception {
		// The chat menu, unlike the wall menu, has the FAQ at position 4.
		Activity faq = Activity_SettingsTest.row(Activity_SettingsTest.menu(true), 4);
		assertEquals(FAQ_.class, faq.getClass());
		StartApp.tap(faq.findViewById(R.id.lyclose));
		assertTrue(faq.isFinishing());
	}
}
