package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.chat.model.QBChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Decryption_MessageTest {

	/** Opens the message at the row behind the password and types the password. */
	static Dialog unlock(Activity chat, int row, String password) {
		ListView list = (ListView) chat.findViewById(R.id.listView1);
		StartApp.tapItem(list, row);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(password);
		StartApp.tap(d.findViewById(R.id.button1));
		return d;
	}

	@Test
	public void encryptedMessagesGoBothWaysLockedAndOpenWithAPassword() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		// The passwords as the setup saves them on the device.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("Password1", "1111")
				.putString("Password2", "2222").putString("Password3", "3333").commit();
		QuickBlox_ChatActivity chat = QuickBlox_ChatActivityTest.openChat(main);
		List<QBChatMessage> received = new ArrayList<QBChatMessage>();
		com.quickblox.chat.QBPrivateChat back = QuickBlox_ChatActivityTest.secondChat(received);
		((EditText) chat.findViewById(R.id.edtmsg)).setText("Top secret");
		StartApp.tap(chat.findViewById(R.id.btnencrypt));
		assertTrue(StartApp.until(() -> received.size() == 1));
		assertTrue(received.get(0).getBody().contains("$%$LUHAR$%$") && !received.get(0).getBody().contains("Top secret"));
		ListView list = (ListView) chat.findViewById(R.id.listView1);
		assertTrue(!rows(list).contains("Top secret"));

		Dialog d = unlock(chat, 0, "0000");
		assertEquals(View.VISIBLE, d.findViewById(R.id.passwordlayout).getVisibility());
		assertEquals("", ((EditText) d.findViewById(R.id.editText1)).getText().toString());
		d = unlock(chat, 0, "2222");
		assertEquals("Top secret", ((TextView) d.findViewById(R.id.textView2)).getText().toString());

		String bob = QuickBlox_ChatActivityTest.other.getUsername();
		QBChatMessage reply = new QBChatMessage();
		reply.setBody(Decryption_Message.encryptmessage("From Bob", bob));
		back.sendMessage(reply);
		assertTrue(StartApp.until(() -> QuickBlox_ChatActivity.Arr_messageid.size() == 2));
		d = unlock(chat, 1, "1111");
		assertEquals("From Bob", ((TextView) d.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void withNoSavedPasswordsItLeadsToTheSetup() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		QuickBlox_ChatActivity chat = QuickBlox_ChatActivityTest.openChat(main);
		((EditText) chat.findViewById(R.id.edtmsg)).setText("Top secret");
		StartApp.tap(chat.findViewById(R.id.btnencrypt));
		StartApp.tapItem((ListView) chat.findViewById(R.id.listView1), 0);
		android.content.Intent[] next = new android.content.Intent[1];
		assertTrue(StartApp.until(() -> (next[0] = shadowOf(chat).getNextStartedActivity()) != null));
		assertEquals(Activity_Sepcify_Password_.class.getName(), next[0].getComponent().getClassName());
		assertEquals("Please set password first", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
