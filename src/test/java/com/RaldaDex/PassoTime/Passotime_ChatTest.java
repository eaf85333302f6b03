/*
 * Checks that the chat service's periodic login restores a chat session that was dropped, under
 * the same chat user id, and stores that id as a string in ApplicationHelper.USERID.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Chat.Helper_service.Passotime_Chat;
import com.quickblox.chat.ChatUsers;
import com.quickblox.chat.QBChatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Passotime_ChatTest {

	@Test
	public void loginThatDroppedIsMadeAgainAsTheSameUser() throws Exception {
		QuickBlox_ChatActivityTest.mainWithTwoUsers();
		Integer me = QBChatService.getInstance().getUser().getId();
		// Removes the login that mainWithTwoUsers completed, so the next call must log in again.
		ChatUsers.dropDeviceLogin();
		Passotime_Chat service = Robolectric.buildService(Passotime_Chat.class).get();
		// Started with a null intent and start id 1, then the timed login is called directly
		// rather than waiting for the timer.
		service.onStartCommand(null, 0, 1);
		// What the service's timer does every five minutes.
		service.logintoquickblox();
		assertTrue(StartApp.until(() -> QBChatService.getInstance().isLoggedIn()));
		assertEquals(me, QBChatService.getInstance().getUser().getId());
		// USERID holds the chat id as a string, which other helpers parse back to an int.
		assertEquals("" + me, ApplicationHelper.USERID);
	}
}
