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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.listeners.QBMessageListenerImpl;
import com.quickblox.chat.model.QBChatMessage;

import android.app.Application;
import android.os.Bundle;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.RaldaDex.PassoTime.Chat.Helper_service.Chat_Download;
import com.RaldaDex.PassoTime.Passotime_Database.MySharedPrefrences;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBSettings;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.QBCustomObjectsFiles;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.customobjects.model.QBCustomObjectFileField;

import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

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
		File f = new File(dir(), name);
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xffe36b25);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Where the tests make their files. */
	static File dir() {
		return org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
	}

	@Test
	public void photosAreUploadedSentShownOpenedAndForwarded() throws Exception {
		QuickBlox_ChatActivity chat = chatWithListener();
		StartApp.tap(chat.findViewById(R.id.menulayout));
		StartApp.tap(chat.findViewById(R.id.attachphoto));
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Compression_Image_.class.getName(), pick.getComponent().getClassName());
		String[] picked = {photo("one.png").getPath(), photo("two.png").getPath()};
		Activity photos = org.robolectric.Robolectric.buildActivity(Compression_Image_.class, pick).setup().get();
		Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
		shadowOf(photos).receiveResult(gallery, 10, new Intent().putExtra("ArrImagePath", picked));
		assertEquals("Button: Send\n", StartApp.shown(photos.findViewById(R.id.imgattachfilechat)));
		StartApp.tap(photos.findViewById(R.id.imgattachfilechat));
		assertTrue(StartApp.until(photos::isFinishing));
		shadowOf(chat).receiveResult(pick, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

		assertTrue(StartApp.until(() -> received.size() == 2));
		for (QBChatMessage m : received) {
			assertEquals("photo", m.getProperty("Message_Content_Type"));
			assertTrue(m.getProperty("Message_Content_Url").startsWith("http"));
		}
		assertEquals("Sent", QuickBlox_ChatActivity.Arr_Status.get(1));
		ListView list = QuickBlox_ChatActivity.listView1;
		// the photo takes its size once it has loaded, as a person sees it appear
		assertTrue(StartApp.until(() -> StartApp.row(list, 0).findViewById(R.id.imageView1).getWidth() > 0));
		StartApp.tap(StartApp.row(list, 0).findViewById(R.id.imageView1));
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(Activity_Chat_Images_.class.getName(), open.getComponent().getClassName());
		Activity images = org.robolectric.Robolectric.buildActivity(Activity_Chat_Images_.class, open).setup().get();
		assertTrue(StartApp.shown(images.getWindow().getDecorView()).contains("1/2"));

		// Forwarded ("Share to passotime"): the chat closes and the next chat opened sends it again.
		QuickBlox_ChatActivityTest.longPress(chat, 1);
		QuickBlox_ChatActivityTest.choose("Share to passotime", false);
		assertTrue(chat.isFinishing());
		openChat(chat);
		assertTrue(StartApp.until(() -> received.size() == 3));
		assertEquals("photo", received.get(2).getProperty("Message_Content_Type"));
		assertTrue(!received.get(2).getProperty("Message_Content_ID").equals(received.get(1).getProperty("Message_Content_ID")));
	}

	/** Picks an audio clip, then a text document, from the chat's attach menu. */
	static void attachClipAndDocument(QuickBlox_ChatActivity chat) throws Exception {
		File clip = new File(dir(), "clip.mp3");
		Files.write(clip.toPath(), new byte[2048]);
		File doc = new File(dir(), "notes.txt");
		Files.write(doc.toPath(), "minutes".getBytes());

		// The host decodes no audio: the clip's length is what the device's decoder would read.
		ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		StartApp.tap(chat.findViewById(R.id.menulayout));
		StartApp.tap(chat.findViewById(R.id.attachaudio));
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		StartApp.tap(chat.findViewById(R.id.menulayout));
		StartApp.tap(chat.findViewById(R.id.attachdocument));
		pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
	}

	@Test
	public void audioAndDocumentAreUploadedSentAndOpened() throws Exception {
		QuickBlox_ChatActivity chat = chatWithListener();
		attachClipAndDocument(chat);

		assertTrue(StartApp.until(() -> received.size() == 2));
		assertEquals("audio", received.get(0).getProperty("Message_Content_Type"));
		assertTrue(received.get(0).getBody().startsWith("audio%$%Passotime_Chat%$%"));
		assertEquals(".txt", received.get(1).getProperty("Message_Content_Type"));
		assertEquals("Sent", QuickBlox_ChatActivity.Arr_Status.get(1));
		ListView list = QuickBlox_ChatActivity.listView1;
		StartApp.tap(StartApp.row(list, 1).findViewById(R.id.imageView1));
		Intent view = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().endsWith("Passotime Files/Sent/" + QuickBlox_ChatActivity.Arr_contentid.get(1) + ".txt"));
	}

	@Test
	public void attachmentsWhoseUploadFailedAreUploadedWhenTheChatIsOpenedAgain() throws Exception {
		QuickBlox_ChatActivity chat = chatWithListener();
		// The file store can't be reached for now: every upload fails.
		File store = new File(QBSettings.getInstance().getContext().getCacheDir(), "qb-content");
		File away = new File(store.getPath() + ".away");
		assertTrue(!store.exists() || store.renameTo(away));
		assertTrue(store.createNewFile());
		StartApp.tap(chat.findViewById(R.id.menulayout));
		StartApp.tap(chat.findViewById(R.id.attachphoto));
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 5,
				new Intent().putExtra("ArrImagePath", new String[] {photo("one.png").getPath()}));
		attachClipAndDocument(chat);
		StartApp.until(() -> !QuickBlox_ChatActivity.imageUploadStatus.containsValue("true") && !QuickBlox_ChatActivity.audioUploadStatus.containsValue("true"));
		assertTrue(received.isEmpty());

		assertTrue(store.delete() && (!away.exists() || away.renameTo(store)));
		chat.finish();
		openChat(chat);
		assertTrue(StartApp.until(() -> received.size() == 3));
	}

	/** A photo from the other user (the sender's thumbnail is the photo itself here). */
	static void receivePhoto(String msgid, QBFile file) throws Exception {
		QuickBlox_ChatActivityTest.pushFromOther(msgid, "photo%$%Passotime_Chat%$%{}", file.getPublicUrl(), "" + file.getId(), "photo");
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (Chat_Download.class.getName().equals(i.getComponent().getClassName())) {
				Robolectric.buildService(Chat_Download.class, i).create().startCommand(0, 1);
			}
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void receivedPhotoIsDownloadedOnlyWhereTheSettingsSay() throws Exception {
		Activity main = mainWithTwoUsers();
		MySharedPrefrences prefs = new MySharedPrefrences(RuntimeEnvironment.getApplication());
		prefs.saveState("wifiImages", true);
		prefs.saveState("mobileImages", false);
		QBFile sent = upload(photo("sent.png"));
		File saved = new File(Environment.getExternalStorageDirectory(), "Passotime/Passotime_Chat/Passotime Photo/" + sent.getId() + ".png");
		// The host's network is mobile: no download with the mobile setting off, and the row shows the thumbnail by its URL
		receivePhoto("p1", sent);
		assertTrue(!saved.exists());
		openChat(main);
		ListView list = QuickBlox_ChatActivity.listView1;
		ImageView thumbnail = StartApp.row(list, 0).findViewById(R.id.imageView1);
		assertTrue(StartApp.until(() -> thumbnail.getDrawable() instanceof BitmapDrawable));
		assertEquals(0xffe36b25, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
		// with the mobile setting on, it is downloaded
		prefs.saveState("mobileImages", true);
		receivePhoto("p2", sent);
		assertTrue(StartApp.until(() -> saved.exists()));
	}

	/** Over the 16000 KB under which a video goes as it is (8 s of noise, made here), picked in the chat. */
	static File pickLargeVideo(QuickBlox_ChatActivity chat) throws Exception {
		File clip = new File(dir(), "clip.mp4");
		Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"nullsrc=s=320x240:r=25,geq=random(1)*255:128:128", "-t", "8", "-c:v", "mpeg4", "-q:v", "1",
				clip.getPath()).inheritIO().start();
		assertEquals(0, ffmpeg.waitFor());
		assertTrue(clip.length() > 16000 * 1024);
		// The host decodes no video: the first frame and length are what the device's decoder would read.
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), -1, frame);
		ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 0, frame);
		ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

		StartApp.tap(chat.findViewById(R.id.menulayout));
		StartApp.tap(chat.findViewById(R.id.attachvideo));
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		return clip;
	}

	@Test
	public void largeVideoIsCompressedAndSentAndOneCancelledInCompressionIsNot() throws Exception {
		QuickBlox_ChatActivity chat = chatWithListener();
		File clip = pickLargeVideo(chat);
		String cid = QuickBlox_ChatActivity.Arr_contentid.get(0);
		ListView list = QuickBlox_ChatActivity.listView1;
		for (int k = 0; k < 3; k++) {
			list.getAdapter().getView(0, null, list);
		}
		assertTrue(StartApp.until(() -> received.size() == 1));
		QBChatMessage m = received.get(0);
		assertEquals("video", m.getProperty("Message_Content_Type"));
		// The upload is the compressed copy (Sent/<content id>.mp4), not the picked file.
		assertTrue(m.getProperty("Message_Content_Url").matches("http.*-" + cid + "\\.mp4%emitossapthumb%http.*"));
		assertEquals("Play_Button", QuickBlox_ChatActivity.statusofcontent.get(QuickBlox_ChatActivity.Arr_messageid.get(0)));
		StartApp.tap(StartApp.row(list, 0).findViewById(R.id.imageplay));
		Intent play = shadowOf(chat).getNextStartedActivity();
		assertEquals(Activity_VideoPlayer_.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("Url").endsWith("Passotime%20Video/Sent/" + QuickBlox_ChatActivity.Arr_contentid.get(0) + ".mp4"));
		// The row was drawn again while uploading; its thumbnail went up once.
		assertEquals(1, new File(QBSettings.getInstance().getContext().getCacheDir(), "qb-content").list((d, n) -> n.endsWith("-clip.png")).length);

		// A second one, cancelled while in compression, is neither uploaded nor sent.
		pickLargeVideo(chat);
		String msgid = QuickBlox_ChatActivity.Arr_messageid.get(1);
		String cid2 = QuickBlox_ChatActivity.Arr_contentid.get(1);
		assertTrue(StartApp.until(() -> QuickBlox_ChatActivity.newsen.contains(msgid)));
		StartApp.tap(StartApp.row(list, 1).findViewById(R.id.imageccanlce));
		assertEquals(1, QuickBlox_ChatActivity.Arr_messageid.size());
		// ffmpeg's log (LoadJNI's vk.log) ends with its exit value once the compression is done.
		File log = new File(chat.getFilesDir(), "vk.log");
		assertTrue(StartApp.until(() -> {
			try {
				return new String(Files.readAllBytes(log.toPath())).contains("exit value");
			} catch (java.io.IOException e) {
				return false;
			}
		}));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
		String[] stored = new File(QBSettings.getInstance().getContext().getCacheDir(), "qb-content").list();
		assertTrue(!String.join(",", stored).contains("-" + cid2 + ".mp4"));
		clip.delete();
	}

	/** The file, uploaded by the other user's app. */
	static QBFile upload(File file) throws Exception {
		QBFile[] stored = new QBFile[1];
		QBContent.uploadFileTask(file, true, null, new QBEntityCallbackImpl<QBFile>() {
			@Override
			public void onSuccess(QBFile f, Bundle b) {
				stored[0] = f;
			}
		});
		assertTrue(StartApp.until(() -> stored[0] != null));
		return stored[0];
	}

	@Test
	public void receivedAudioAndDocumentAreDownloadedByTapThenPlayAndOpen() throws Exception {
		Activity main = mainWithTwoUsers();
		File clip = new File(dir(), "song.mp3");
		Files.write(clip.toPath(), new byte[1024]);
		QBFile audio = upload(clip);
		File doc = new File(dir(), "minutes.txt");
		Files.write(doc.toPath(), "minutes".getBytes());
		// a document goes as the sender's app sends it: a FileUpload custom object holding the file
		QBCustomObject[] text = new QBCustomObject[1];
		QBCustomObjects.createObject(new QBCustomObject("FileUpload"), new QBEntityCallbackImpl<QBCustomObject>() {
			@Override
			public void onSuccess(QBCustomObject made, Bundle b) {
				QBCustomObjectsFiles.uploadFile(doc, made, "newfile", new QBEntityCallbackImpl<QBCustomObjectFileField>() {
					@Override
					public void onSuccess(QBCustomObjectFileField file, Bundle b) {
						text[0] = made;
					}
				});
			}
		});
		assertTrue(StartApp.until(() -> text[0] != null));
		QuickBlox_ChatActivityTest.pushFromOther("a1", "audio%$%Passotime_Chat%$%{\"Size\":\"1KB\",\"Duration\":\"0:3\"}",
				audio.getPublicUrl(), "" + audio.getId(), "audio");
		QuickBlox_ChatActivityTest.pushFromOther("d1", "minutes.txt", "http", text[0].getCustomObjectId(), ".txt");
		QuickBlox_ChatActivity chat = openChat(main);
		ListView list = QuickBlox_ChatActivity.listView1;
		assertEquals("Download_Button", QuickBlox_ChatActivity.statusofcontent.get("a1"));
		assertEquals("Download_Button", QuickBlox_ChatActivity.statusofcontent.get("d1"));

		StartApp.tap(StartApp.row(list, 0).findViewById(R.id.imagedownload));
		assertTrue(StartApp.until(() -> "Play_Button".equals(QuickBlox_ChatActivity.statusofcontent.get("a1"))));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Passotime/Passotime_Chat/Passotime Audio/" + audio.getId() + ".mp3").exists());
		StartApp.tap(StartApp.row(list, 0).findViewById(R.id.imageplay));
		Intent play = shadowOf(chat).getNextStartedActivity();
		assertEquals(Activity_Player_.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("Url").endsWith(audio.getId() + ".mp3"));

		StartApp.tap(StartApp.row(list, 1).findViewById(R.id.imagedownload));
		File saved = new File(Environment.getExternalStorageDirectory(), "Passotime/Passotime_Chat/Passotime Files/" + text[0].getCustomObjectId() + ".txt");
		assertTrue(StartApp.until(saved::exists));
		assertEquals("minutes", new String(Files.readAllBytes(saved.toPath())));
		StartApp.tap(StartApp.row(list, 1).findViewById(R.id.imageView1));
		Intent view = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.getPath(), view.getData().getPath());
	}
}
