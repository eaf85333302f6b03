/*
 * Exercises the member picker used to create a chat group, fed from a local friend list and from
 * the server. One test fills the local Database_Adapter friend table and starts the picker
 * directly. The others go from the main screen through a new group to the picker, so the group
 * name and icon extras come from that flow. They cover refusal of an empty selection, the cap on
 * members, a contact stored without a chat id and friends kept only in the user's FollowerList.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.ParseUser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_Passotime_Chat_Select_MembeTest {

	@Test
	public void noMemberIsRefusedAndAtMost29ArePicked() throws Exception {
		Backend.signIn(Backend.newUser("Ann Device"));
		Database_Adapter db = new Database_Adapter(RuntimeEnvironment.getApplication());
		// The adapter is opened before the inserts and closed after them; the picker reads the 30
		// rows on its own.
		db.open();
		// Thirty friends, one more than the picker accepts.
		for (int i = 0; i < 30; i++) {
			db.insertValuestofriendlist("Friend " + i, "55512" + i, "", "123123", "Yes", "", "", "");
		}
		db.close();
		// The picker is given Name and Icon extras; the icon is the path of an image file made by
		// Activity_Create_pageTest.picked.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_Passotime_Chat_Select_Membe_.class)
				.putExtra("Name", "Big").putExtra("Icon", Activity_Create_pageTest.picked(200).getData().getPath());
		Activity pick = Robolectric.buildActivity(Activity_Passotime_Chat_Select_Membe_.class, open).setup().get();
		// Creating with nothing selected only shows a toast.
		StartApp.tap(pick.findViewById(R.id.creategroup));
		assertEquals("Select atleast one member", ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) pick.findViewById(R.id.listView1);
		// Taps 0 to 28 are accepted, which makes 29; tap 29 is refused with the toast, so the
		// counter stops at 29/29 and frndchecked.get(29) stays "0".
		for (int i = 0; i < 30; i++) {
			StartApp.tapItem(list, i);
		}
		assertEquals("Sorry! \nMax limit is 30", ShadowToast.getTextOfLatestToast());
		assertEquals("29/29", ((TextView) pick.findViewById(R.id.txtcount)).getText().toString());
		assertEquals("0", ((Activity_Passotime_Chat_Select_Membe) pick).frndchecked.get(29));
	}

	@Test
	public void aContactWithoutAStoredChatIdIsLookedUpAndMadeAMember() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		// A contact as the contact suggestions store it: a photo, no chat id yet.
		Database_Adapter db = new Database_Adapter(main);
		db.open();
		db.insertValuestocontactlist("Bob Other", QuickBlox_ChatActivityTest.other.getUsername(), "http://127.0.0.1/bob.png", "", "Bob Other");
		db.close();
		StartApp.tap(main.findViewById(R.id.chat_layout));
		Activity group = Activity_New_GroupTest.named(main, "Pals");
		StartApp.tap(group.findViewById(R.id.textView2));
		Activity pick = StartApp.next(group);
		// Row 0 is the only contact, Bob Other.
		StartApp.tapItem((ListView) pick.findViewById(R.id.listView1), 0);
		StartApp.tap(pick.findViewById(R.id.creategroup));
		// The picker finishes and starts a Group chat whose dialog members include the second chat
		// user's id, which shows the contact was looked up.
		assertTrue(StartApp.until(() -> pick.isFinishing()));
		Intent chat = org.robolectric.Shadows.shadowOf(pick).getNextStartedActivity();
		assertEquals("Group", chat.getStringExtra("Type"));
		assertTrue(Chat_InformationTest.members(chat.getStringExtra("DialogId")).contains("" + QuickBlox_ChatActivityTest.second.getUser().getId()));
	}

	@Test
	public void friendsKeptOnlyOnTheServerAreListedAtTheFirstOpening() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		// FollowerList is saved on the server user only, with no local friend row, so Bob Other
		// can reach the list only from the server.
		ParseUser.getCurrentUser().put("FollowerList", Arrays.asList(QuickBlox_ChatActivityTest.other.getUsername()));
		ParseUser.getCurrentUser().save();
		StartApp.tap(main.findViewById(R.id.chat_layout));
		Activity group = Activity_New_GroupTest.named(main, "Trail Crew");
		StartApp.tap(group.findViewById(R.id.textView2));
		Activity pick = StartApp.next(group);
		ListView list = (ListView) pick.findViewById(R.id.listView1);
		assertTrue(StartApp.until(() -> QuickBlox_ChatActivityTest.rows(list).contains("Bob Other")));
	}
}
