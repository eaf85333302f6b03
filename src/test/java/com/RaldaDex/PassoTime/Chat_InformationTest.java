package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.choose;
import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Chat_InformationTest {

	/** The info screen of the group "Team", opened from its chat's header. */
	static Activity info(Activity chat) throws Exception {
		StartApp.tap(chat.findViewById(R.id.headerlayout));
		Activity info = StartApp.next(chat);
		ListView members = (ListView) info.findViewById(R.id.listView1);
		assertTrue(StartApp.until(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3));
		return info;
	}

	static List<String> members(String dialogid) {
		List<String> ids = new ArrayList<String>();
		Database_Adapter db = new Database_Adapter(org.robolectric.RuntimeEnvironment.getApplication());
		db.open();
		Cursor cr = db.getallUserdata(dialogid);
		while (cr.moveToNext()) {
			ids.add(cr.getString(3));
		}
		db.close();
		return ids;
	}

	/** Drops the services started so far (pushes that came back to this device are not part of the test). */
	static void drain() {
		while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
	}

	/** The pushes sent so far, as the QuickBlox stand-in keeps them. */
	static List<QBEvent> pushes() {
		List<QBEvent> all = ReflectionHelpers.getStaticField(QBMessages.class, "EVENTS");
		synchronized (all) {
			return new ArrayList<QBEvent>(all);
		}
	}

	static List<String> events(String prefix) {
		List<String> out = new ArrayList<String>();
		for (QBEvent e : pushes()) {
			if (e.getMessage().startsWith(prefix)) {
				out.add(e.getMessage());
			}
		}
		return out;
	}

	@Test
	public void showsNameAndMembersWithTheAdminAndOpensAPrivateChatWithOne() throws Exception {
		Activity info = info(Activity_New_GroupTest.team(Activity_New_GroupTest.mainWithFriends()));
		String shown = StartApp.shown(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Team") && shown.contains("3 / 30") && shown.contains("Tap the photo to change it"));
		ListView members = (ListView) info.findViewById(R.id.listView1);
		String rows = rows(members);
		assertTrue(rows, rows.contains("Bob Other") && rows.contains("Carl Third") && rows.endsWith("Admin\nYou\n"));

		StartApp.tapItem(members, 0);
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals("Private", open.getStringExtra("Type"));
		assertEquals("Bob Other", open.getStringExtra("Name"));
	}

	@Test
	public void theAdminRemovesAndAddsAMemberAndHandsOnTheAdminFetchedFromQuickBlox() throws Exception {
		Activity main = Activity_New_GroupTest.mainWithFriends();
		Activity chat = Activity_New_GroupTest.team(main);
		String group = QuickBlox_ChatActivity.Opo_dialogid;
		String carl = "" + Activity_New_GroupTest.third.getUser().getId();
		int before = events("Admin").size();
		Activity info = info(chat);
		ListView members = (ListView) info.findViewById(R.id.listView1);
		int row = Chat_Information.userqbid.indexOf(carl);
		members.getOnItemLongClickListener().onItemLongClick(members, null, row, 0);
		choose("Remove user", true);
		assertTrue(StartApp.until(() -> !members(group).contains(carl)));
		assertEquals(2, members.getAdapter().getCount());

		StartApp.tap(info.findViewById(R.id.adduser));
		Activity add = StartApp.next(info);
		ListView friends = (ListView) add.findViewById(R.id.viewpager).findViewById(android.R.id.list);
		assertTrue(StartApp.until(() -> rows(friends).contains("Carl Third")));
		StartApp.tapItem(friends, rows(friends).startsWith("Carl") ? 0 : 1);
		StartApp.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertTrue(StartApp.until(() -> members(group).contains(carl)));

		// Carl is made admin; member rows fetched from QuickBlox then (none kept here) mark him ADMIN_<id>.
		info = info(chat);
		ListView now = (ListView) info.findViewById(R.id.listView1);
		now.getOnItemLongClickListener().onItemLongClick(now, null, Chat_Information.userqbid.indexOf(carl), 0);
		choose("Change admin", true);
		assertTrue(info.isFinishing());
		assertTrue(events("Admin").get(before).contains(carl));
		Database_Adapter db = new Database_Adapter(main);
		db.open();
		db.deleteallchatmember(group);
		db.close();
		Chat_InformationTest.info(chat);
		assertTrue(members(group).contains("ADMIN_" + carl));

		// Carl hands it back (his "Admin" push); then I hand it on to Bob.
		drain();
		QBEvent back = new QBEvent();
		com.quickblox.core.helper.StringifyArrayList<Integer> to = new com.quickblox.core.helper.StringifyArrayList<Integer>();
		to.add(Integer.parseInt(ApplicationHelper.USERID));
		back.setUserIds(to);
		back.setMessage("Admin" + new org.json.JSONObject().put("UserId", ApplicationHelper.USERID).put("DialogId", group));
		QBMessages.createEvent(back, new com.quickblox.core.QBEntityCallbackImpl<QBEvent>());
		GCMIntentService push = Uploads.run(GCMIntentService.class);
		StartApp.until(() -> shadowOf(push).isStoppedBySelf());
		info = info(chat);
		ListView again = (ListView) info.findViewById(R.id.listView1);
		String bob = "" + QuickBlox_ChatActivityTest.second.getUser().getId();
		again.getOnItemLongClickListener().onItemLongClick(again, null, Chat_Information.userqbid.indexOf(bob), 0);
		choose("Change admin", true);
		assertTrue(info.isFinishing());
		assertTrue(events("Admin").get(before + 2).contains(bob));
	}

	@Test
	public void leavingDeletesOnlyThisGroupsMembersWithOneLeftNotice() throws Exception {
		Activity main = Activity_New_GroupTest.mainWithFriends();
		Activity chat = Activity_New_GroupTest.team(main);
		String group = QuickBlox_ChatActivity.Opo_dialogid;
		int left = events("Left").size(), admin = events("Admin").size();
		Activity_New_Chat.GroupId = "other-group";
		Database_Adapter db = new Database_Adapter(main);
		db.open();
		db.insertValuestodialoginfo("other-group", "Dan", "5551", "", "77", "");
		db.close();
		Activity info = info(chat);
		StartApp.tap(info.findViewById(R.id.button1));
		assertTrue(StartApp.until(() -> info.isFinishing()));
		assertEquals(new ArrayList<String>(), members(group));
		assertEquals(1, members("other-group").size());
		assertEquals(left + 1, events("Left").size());
		assertEquals(admin + 1, events("Admin").size());
	}
}
