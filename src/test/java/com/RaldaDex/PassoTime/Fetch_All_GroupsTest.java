/*
 * Checks that a user signing in on a new device gets her existing chat groups from the chat server
 * into the local dialog table, and that such a group then works as one she belongs to. Another
 * user creates a group whose occupants list holds only her chat account. Fetch_All_Groups is then
 * run by hand and polled until one dialog row exists. Only then is the app launched, the group
 * opened, a message sent and the group info opened.
 */
package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Chat.Helper_service.Fetch_All_Groups;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.ParseUser;
import com.quickblox.chat.ChatUsers;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.messages.model.QBEvent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Fetch_All_GroupsTest {

	@Test
	public void theGroupsOfAUserWhoSignsInShowInTheChatList() throws Exception {
		ParseUser bob = Backend.newUser("Bob Other");
		ParseUser ann = Backend.newUser("Ann Device");
		Backend.signIn(ann);
		ChatUsers.dropDeviceLogin();
		QBChatService bobs = ChatUsers.signUp(bob.getUsername());
		// Ann's chat account, made when she registered on her earlier phone.
		int annId = ChatUsers.signUp(ann.getUsername()).getUser().getId();
		QBDialog group = new QBDialog();
		group.setName("Old friends");
		group.setType(QBDialogType.GROUP);
		group.setPhoto("http://127.0.0.1:8089/qb-content/old-friends.png");
		ArrayList<Integer> occupants = new ArrayList<Integer>();
		occupants.add(annId);
		// Her chat id is the only occupant set on the group here.
		group.setOccupantsIds(occupants);
		// The callback does nothing, so the creation result is not checked here; the later poll
		// for the dialog row is what shows the group reached her.
		bobs.getGroupChatManager().createDialog(group, new QBEntityCallbackImpl<QBDialog>());

		// Started as the sign-in (Activity_Initialisation) starts it.
		Robolectric.buildService(Fetch_All_Groups.class).create().startCommand(0, 1);
		Database_Adapter db = new Database_Adapter(RuntimeEnvironment.getApplication());
		// Polls until exactly one dialog row exists; the adapter is opened and closed inside each
		// poll so no connection stays open between tries.
		assertTrue(StartApp.until(() -> {
			db.open();
			boolean in = db.getAlldatafromchatdialogs().getCount() == 1;
			db.close();
			return in;
		}));
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.chat_layout));
		// The dialog list sits inside the view pager and is looked up only after the chat tab is
		// tapped.
		ListView dialogs = (ListView) main.findViewById(R.id.viewpager).findViewById(R.id.listView1);
		// The row text is also the failure message, so a miss prints the list.
		assertTrue(rows(dialogs), rows(dialogs).contains("Old friends"));

		// No member rows are kept for it here: she is a member by the dialog's occupants.
		StartApp.tapItem(dialogs, 0);
		Activity chat = StartApp.next(main);
		// The send bar being shown and the absence of the not-a-member notice both show membership
		// is taken from the occupants.
		assertTrue(chat.findViewById(R.id.sendlayout).isShown());
		assertFalse(StartApp.shown(chat.getWindow().getDecorView()).contains("You are no longer a member of this group."));
		// and what she sends is pushed to the other members
		QuickBlox_ChatActivityTest.type(chat, "Hello again");
		java.util.List<QBEvent> events = Chat_InformationTest.pushes();
		// The latest push must target the other member's id alone; both sides are compared as
		// strings.
		assertEquals("" + bobs.getUser().getId(), "" + events.get(events.size() - 1).getUserIds());
		StartApp.tap(chat.findViewById(R.id.headerlayout));
		Activity info = StartApp.next(chat);
		assertTrue(info.findViewById(R.id.button1).isShown());
	}
}
