/*
 * Drives an audio download from a wall post's option menu through to a file on external storage.
 * The test reuses Wall_Post_AdapterTest's fixtures to show the wall, opens the row's menu and taps
 * its first item. It then runs the service that the tap started by hand, because Robolectric only
 * records started services. It passes once the saved file's name and bytes match the post's audio.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Application_Services.DownloadServiceV;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Downloading a post's audio from its options on the wall (Menu_User_Action, DownloadServiceV) into the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceVTest {

	@Test
	public void audioIsSavedInThePassotimeFolder() throws Exception {
		Wall_Post_AdapterTest data = new Wall_Post_AdapterTest();
		data.bea = Backend.newUser("Bea");
		// Three known bytes let the check compare the whole saved file.
		ParseObject post = Posts.media(data.bea, "Listen", "Audio.png", "Audio.mp3", new byte[] {1, 2, 3});
		Activity main = data.wall("Hello from Bea");
		StartApp.tap(Wall_Post_AdapterTest.row(main, post).findViewById(R.id.post_image_view_option_button));
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// The labels are joined with newlines, so Download is item 0, the one tapped next.
		assertEquals("Download\nIgnore\nBlock user\n", Wall_Post_AdapterTest.items(items));
		StartApp.tapItem(items, 0);
		java.util.List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		// Takes the last started service, which is the one the tap just started.
		Intent service = started.get(started.size() - 1);
		assertEquals(DownloadServiceV.class.getName(), service.getComponent().getClassName());

		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(DownloadServiceV.class, service).create().startCommand(0, 1);
		File folder = new File(Environment.getExternalStorageDirectory(), "Passotime");
		// Polls until the folder holds exactly one file of 3 bytes, so the test never reads a file
		// that is still being written.
		assertTrue(StartApp.until(() -> folder.list() != null && folder.list().length == 1 && new File(folder, folder.list()[0]).length() == 3));
		// The name is "AUD _", then digits, then ".mp3".
		assertTrue(folder.list()[0].matches("AUD _\\d+\\.mp3"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(folder, folder.list()[0]).toPath()));
	}
}
