/*
 * Builds an album post whose three "Media" rows share its StatusId as GroupId, opens it from its
 * wall thumbnail, and follows a photo through the list, the pager, the menu dialog and the
 * download. Tapping the second photo must send position 1 to the pager, whose menu dialog is tied
 * to that photo's URL. "Save Photo" starts DownloadService, which the test runs itself and which
 * must write one file into the Passotime folder on external storage.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Application_Services.DownloadService;

import com.parse.ParseFile;
import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** An album post's photos (Activity_View_Album, then View_Album and its menu's download), opened from its picture on the wall. */
@RunWith(RobolectricTestRunner.class)
public class Activity_View_AlbumTest {

	@Test
	public void albumListsItsPhotosAndThePagerActsOnTheTappedOne() throws Exception {
		// A Wall_Post_AdapterTest instance is used for its wall helper, which needs its bea field
		// set first.
		Wall_Post_AdapterTest data = new Wall_Post_AdapterTest();
		data.bea = Backend.newUser("Bea");
		ParseObject album = Posts.media(data.bea, "Trip", "Fasbain.jpg", null, null);
		// Setting GroupId to the post's own StatusId is what ties the album to its media rows;
		// Count is stored as a string.
		album.put("GroupId", album.getString("StatusId"));
		album.put("Count", "3");
		album.save();
		String[] urls = new String[3];
		for (int i = 0; i < 3; i++) {
			// A small four-byte file is enough here, since the checks later only need a saved file
			// with a URL and a non-empty download.
			ParseFile photo = new ParseFile("Fasbain" + i + ".jpg", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
			photo.save();
			urls[i] = photo.getUrl();
			ParseObject media = new ParseObject("Media");
			media.put("Message", "Photo " + i);
			media.put("GroupId", album.getString("StatusId"));
			media.put("StatusId", album.getString("StatusId"));
			media.put("Photo", photo);
			media.save();
		}
		Activity main = data.wall("Hello from Bea");
		StartApp.tap(Wall_Post_AdapterTest.row(main, album).findViewById(R.id.post_image_view_thumbnail));
		Intent intent = Wall_Post_AdapterTest.started();
		assertEquals(Activity_View_Album_.class.getName(), intent.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(Activity_View_Album_.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.listView1);
		// The list loads in the background, so the test waits for all three rows that the loop
		// saved.
		assertTrue(StartApp.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertTrue(Wall_Post_AdapterTest.items(list).contains("Photo 1"));

		StartApp.tap(StartApp.row(list, 1).findViewById(R.id.customImageVIew1));
		Intent pager = shadowOf(screen).getNextStartedActivity();
		// Row 1 must give position 1; the next check then ties the menu to Urls[1], the same
		// photo.
		assertEquals(1, pager.getIntExtra("position", -1));
		Activity photos = Robolectric.buildActivity(View_Album_.class, pager).setup().get();
		StartApp.tap(photos.findViewById(R.id.imageView1));
		MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
		assertEquals(pager.getStringArrayExtra("Urls")[1], menu.Dialog_Id);

		ListView items = menu.findViewById(R.id.listView1);
		// items joins the rows' texts with a newline after each, so a menu with one row reads
		// "Save Photo\n".
		assertEquals("Save Photo\n", Wall_Post_AdapterTest.items(items));
		StartApp.tapItem(items, 0);
		List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		// The newest started service is the one the menu tap just started.
		Intent service = started.get(started.size() - 1);
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// Robolectric doesn't run started services, so the service is built from the captured
		// intent and given one start command, with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		File folder = new File(Environment.getExternalStorageDirectory(), "Passotime");
		assertTrue(StartApp.until(() -> folder.list() != null && folder.list().length == 1));
		// The saved name is "Passotime" plus digits plus ".jpg", and it must be the only file in
		// the folder.
		assertTrue(folder.list()[0].matches("Passotime\\d+\\.jpg"));
		assertTrue(new File(folder, folder.list()[0]).length() > 0);
	}
}
