/*
 * Signs a fresh backend user in and launches the app, so the splash hands over to the main screen.
 * The tests then drive its ViewPager tabs, the notification badge, the double-Back exit, the side
 * menu, and the Search and Add buttons. main() covers that common setup, and started() reads the
 * class of the next activity the screen launched. rows() opens the side menu, taps every visible
 * row and collects what each one started, so the wall page and the chat page can be compared. The
 * picture-less poster test reuses Wall_Post_AdapterTest fixtures and its wall() helper for the
 * checks themselves.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Chat.Widget.Suggestion_Dialog;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen: pages, badges, Back, the side menu and the Search and Add buttons. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {

	private static Activity main() throws Exception {
		Backend.signIn(Backend.newUser("Al"));
		return StartApp.next(StartApp.launch());
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call reads the next launch. If nothing
	 * was started it returns null and the next line throws.
	 */
	private static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void opensOnTheWallWithTheBadgeTabsSwitchAndBackTwiceExits() throws Exception {
		ParseUser al = Backend.newUser("Al");
		// Two NotifyUser rows are written, one unchecked and one checked, so a badge of "1" shows
		// that only unchecked rows are counted.
		for (String checked : new String[] {"No", "Yes"}) {
			ParseObject note = new ParseObject("NotifyUser"); // as PushNotification writes it
			note.put("CUserId", al.getUsername());
			note.put("UserId", "someone");
			note.put("Regarding", "Following");
			note.put("Noticed", "No");
			note.put("Checked", checked);
			// The ACL is opened to everyone, so the row can be read and changed under whatever
			// session the app queries with.
			ParseACL acl = new ParseACL();
			acl.setPublicReadAccess(true);
			acl.setPublicWriteAccess(true);
			note.setACL(acl);
			note.save();
		}
		Backend.signIn(al);
		Activity main = StartApp.next(StartApp.launch());
		ViewPager pager = main.findViewById(R.id.viewpager);
		TextView badge = main.findViewById(R.id.txtnotification);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(StartApp.until(() -> badge.getVisibility() == View.VISIBLE));
		assertEquals("1", badge.getText().toString());
		// The visible text is checked in layout order: user name, the three buttons, then the Wall
		// tab with its badge count, then the Chat tab.
		assertTrue(StartApp.shown(main.getWindow().getDecorView()).contains("Al\nButton: Search\nButton: Add\nButton: Menu\nWall\n1\nChat\n"));

		// Switching to the chat page hides the wall badge, and switching back shows it again.
		StartApp.tap(main.findViewById(R.id.chat_layout));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.GONE, badge.getVisibility());
		StartApp.tap(main.findViewById(R.id.wall_layout));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.VISIBLE, badge.getVisibility());

		// The first Back only warns. After idling 2100 ms the warning window has passed, so the
		// second press counts as a first press again and does not finish. The third press comes at
		// once and does finish.
		main.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void postOfSomeoneWithoutAPictureShowsOnTheWall() throws Exception {
		Wall_Post_AdapterTest data = new Wall_Post_AdapterTest();
		// This poster has ProfilePicture removed and saved, so the wall must render a row without
		// a picture.
		data.bea = Backend.newUser("Bea");
		data.bea.remove("ProfilePicture");
		data.bea.save();
		// the wall waits for its posters' names
		data.wall("Hello from Bea");
	}

	/** Clicks each row of the side menu and gives the screens they open. */
	private static String rows(Activity main) throws Exception {
		StartApp.tap(main.findViewById(R.id.menu));
		Activity menu = StartApp.next(main);
		ListView list = menu.findViewById(R.id.listofmenu);
		StringBuilder opened = new StringBuilder();
		// Rows whose textView1 is hidden are skipped, so only the visible entries of the current
		// page's menu are tapped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = StartApp.row(list, i);
			if (row.findViewById(R.id.textView1).getVisibility() == View.VISIBLE) {
				StartApp.tap(row.findViewById(R.id.mainmenu));
				Intent next = shadowOf(menu).getNextStartedActivity();
				// A share row starts a chooser, so the package of its inner intent is recorded.
				// Any other row gives its class name with everything up to the last dot stripped,
				// e.g. ".Activity_Profile_" becomes "Activity_Profile_".
				opened.append(Intent.ACTION_CHOOSER.equals(next.getAction())
						? "Share:" + next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage()
						: next.getComponent().getShortClassName().replaceAll(".*\\.", "")).append(' ');
			}
		}
		return opened.toString().trim();
	}

	@Test
	public void eachMenuRowOpensItsScreenOnTheWallAndTheChatPage() throws Exception {
		// an app that shares text, for Tell a friend
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Send");
		// An activity with a text/plain SEND filter is registered so the Tell a friend row has a
		// target. The expected "Share:org.example.mail" shows the inner intent is aimed at that
		// package.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, send);

		Activity main = main();
		assertEquals("Activity_Profile_ Activity_Friends_ Activity_FollowerList_ Activity_MyPost_ Activity_Page_"
				+ " Activity_Notifications_ Activity_Settings_ Share:org.example.mail Help_ Activity_About_us_ Termsandpolicise_",
				rows(main));
		// The chat page has its own shorter menu, so the same rows() walk is run again after
		// switching.
		StartApp.tap(main.findViewById(R.id.chat_layout));
		assertEquals("Activity_Profile_ Activity_New_Chat_ Activity_Chat_Settings_ Share:org.example.mail FAQ_"
				+ " Activity_About_us_ Termsandpolicise_", rows(main));
	}

	@Test
	public void searchAndAddOpenSearchAndSuggestionsOnTheWallAndTheInlineSearchAndANewChatOnTheChatPage() throws Exception {
		Activity main = main();
		// On the wall page, Search and Add each start a screen.
		StartApp.tap(main.findViewById(R.id.chat_search));
		assertEquals(Activity_Search_.class.getName(), started(main));
		StartApp.tap(main.findViewById(R.id.add));
		assertEquals(Suggestion_Dialog.class.getName(), started(main));

		// On the chat page, Search instead opens an inline bar that hides the menu layout, Cancel
		// closes the bar, and Add starts a new chat.
		StartApp.tap(main.findViewById(R.id.chat_layout));
		StartApp.tap(main.findViewById(R.id.chat_search));
		assertEquals(View.VISIBLE, main.findViewById(R.id.chat_search_bar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.menulayout).getVisibility());
		StartApp.tap(main.findViewById(R.id.cancle_search));
		assertEquals(View.GONE, main.findViewById(R.id.chat_search_bar).getVisibility());
		StartApp.tap(main.findViewById(R.id.add));
		assertEquals(Activity_New_Chat_.class.getName(), started(main));
	}
}
