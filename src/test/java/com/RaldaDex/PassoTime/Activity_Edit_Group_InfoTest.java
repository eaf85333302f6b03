/*
 * Checks edits to a group chat from its info screen, first a new picture and then a new name. A
 * main screen with friends, one group chat and its info screen are built through other tests'
 * helpers. The results are read on the info screen, in Chat_Information.newurl and Chat_Wall's
 * static dialog lists, and in the dialog list on the main screen. A second group's info is checked
 * last, so the rename reached only the edited group.
 */
package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Activity_Edit_Group_InfoTest {

	@Test
	public void renamesAndRepicturesThisGroupOnly() throws Exception {
		Activity main = Activity_New_GroupTest.mainWithFriends();
		Activity chat = Activity_New_GroupTest.team(main);
		Activity info = Chat_InformationTest.info(chat);
		// The old photo URL is kept so the new one can be shown to differ.
		String photo = QuickBlox_ChatActivity.Opo_photo;

		StartApp.tap(info.findViewById(R.id.imageView1));
		Activity pic = StartApp.next(info);
		assertEquals("Change\n", StartApp.wordOver(pic.findViewById(R.id.imgclosesetting)));
		StartApp.tap(pic.findViewById(R.id.imgclosesetting));
		// Feeds the pick result from Activity_Create_pageTest.picked back to the picture screen,
		// as if the user had chosen an image.
		shadowOf(pic).receiveResult(shadowOf(pic).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				Activity_Create_pageTest.picked(200));
		// Counts the dialogs shown before the save tap, so the loop checks only the dialogs the
		// update opened, each of which must already be closed.
		int shown = ShadowDialog.getShownDialogs().size();
		StartApp.tap(pic.findViewById(R.id.imgclosesetting));
		for (android.app.Dialog updating : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
			assertFalse(updating.isShowing());
		}
		assertTrue(StartApp.until(() -> pic.isFinishing()));
		assertTrue(!Chat_Information.newurl.equals(photo) && Chat_Information.newurl.startsWith("http"));
		// Reloads the dialogs, so the chat list's first icon is read after the upload.
		Chat_Wall.chat_wall.loaddialogs();
		assertEquals(Chat_Information.newurl, Chat_Wall.QBDialog_DIcon.get(0));


		StartApp.tap(info.findViewById(R.id.editgroupname));
		Activity edit = StartApp.next(info);
		((EditText) edit.findViewById(R.id.edtname)).setText("Crew");
		StartApp.tap(edit.findViewById(R.id.imgclosesetting));
		assertTrue(StartApp.until(() -> edit.isFinishing()));
		// Calls onResume by reflection, since the info screen is not resumed by itself after the
		// name screen finishes.
		ReflectionHelpers.callInstanceMethod(info, "onResume");
		assertTrue(StartApp.shown(info.getWindow().getDecorView()).contains("Crew"));
		ListView dialogs = (ListView) main.findViewById(R.id.viewpager).findViewById(R.id.listView1);
		Chat_Wall.chat_wall.loaddialogs();
		// The list text is the failure message, so a failed check shows what the rows held.
		assertTrue(rows(dialogs), rows(dialogs).startsWith("You chnaged group name\nCrew\n"));


		// Another group's info shows its own name.
		Activity other = Activity_New_GroupTest.team(main);
		assertTrue(StartApp.shown(Chat_InformationTest.info(other).getWindow().getDecorView()).contains("Team"));
	}
}
