package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.mainWithTwoUsers;
import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.openChat;
import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.second;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.listeners.QBMessageListenerImpl;
import com.quickblox.chat.model.QBChatMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Chat_AttachmentTest {

	static List<QBChatMessage> received = new ArrayList<QBChatMessage>();

	static QuickBlox_ChatActivity chatWithListener() throws Exception {
		QuickBlox_ChatActivity chat = openChat(mainWithTwoUsers());
		received.clear();
		second.getPrivateChatManager().createChat(Integer.parseInt(ApplicationHelper.USERID),
				new QBMessageListenerImpl<QBPrivateChat>() {
					@Override
					public void processMessage(QBPrivateChat c, QBChatMessage message) {
						received.add(message);
					}
				});
		return chat;
	}

	static File photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment_dir(), name);
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffe36b25);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static File RuntimeEnvironment_dir() {
		return org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
	}

	@Test
	public void photosAreUploadedSentShownAndOpened() throws Exception {
		QuickBlox_ChatActivity chat = chatWithListener();
		chat.findViewById(R.id.attachphoto).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Compression_Image_.class.getName(), pick.getComponent().getClassName());
		String[] picked = {photo("one.png").getPath(), Uri.fromFile(photo("two.png")).toString()};
		shadowOf(chat).receiveResult(pick, 5, new Intent().putExtra("ArrImagePath", picked));

		assertTrue(StartApp.until(() -> received.size() == 2));
		for (QBChatMessage m : received) {
			assertEquals("photo", m.getProperty("Message_Content_Type"));
			assertTrue(m.getProperty("Message_Content_Url").startsWith("http"));
		}
		assertEquals("Sent", QuickBlox_ChatActivity.Arr_Status.get(1));
		ListView list = QuickBlox_ChatActivity.listView1;
		list.getAdapter().getView(0, null, list).findViewById(R.id.imageView1).performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(Activity_Chat_Images_.class.getName(), open.getComponent().getClassName());
		Activity images = org.robolectric.Robolectric.buildActivity(Activity_Chat_Images_.class, open).setup().get();
		assertTrue(StartApp.shown(images.getWindow().getDecorView()).contains("1/2"));
	}
}
