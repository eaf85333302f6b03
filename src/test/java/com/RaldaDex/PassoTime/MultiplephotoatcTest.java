/*
 * Runs the album upload end to end. open fills a fake MediaStore with generated PNGs, walks from
 * the main screen to the album screen, and builds the multi photo picker from the intent the album
 * screen started for a result. Tests tap grid cells in the picker and hand its result back to the
 * album screen by hand. They then run the upload service the app started and read the saved rows
 * from the backend. The picker's limit of ten photos is checked in a separate test.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application_Services.UploadMultiple_service;
import com.RaldaDex.PassoTime.Chat.Attachment.MultiPhotoSelectActivity;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MultiplephotoatcTest {

	/** The device's gallery: the MediaStore images, by file path. */
	public static class Gallery extends QueryProvider {
		/**
		 * Static, so the paths outlive each provider instance; open clears the list first so
		 * earlier tests leave no pictures behind.
		 */
		static List<String> paths = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID});
			for (String path : paths) {
				// The row's _ID is the count before the row is added, so three paths get ids 0, 1
				// and 2.
				cursor.addRow(new Object[] {path, cursor.getCount()});
			}
			return cursor;
		}
	}

	/** The album screen opened from the wall, and the gallery picker it opened, with the given pictures in the gallery. */
	static Activity[] open(int pictures) throws Exception {
		Gallery.paths.clear();
		for (int i = 0; i < pictures; i++) {
			Gallery.paths.add(Uploads.picture(300, 200).getPath());
		}
		// Registered under MediaStore.AUTHORITY, so the picker's image queries reach Gallery.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.attach));
		StartApp.tap(main.findViewById(R.id.gallery));
		Activity album = StartApp.next(main);
		// The intent is only peeked, so it is still queued when a test later collects it with
		// getNextStartedActivityForResult.
		Intent pick = shadowOf(album).peekNextStartedActivityForResult().intent;
		return new Activity[] {main, album, Robolectric.buildActivity(MultiPhotoSelectActivity.class, pick).setup().get()};
	}

	static void tap(Activity picker, int cell) {
		GridView grid = picker.findViewById(R.id.gridview);
		// The tap goes to the cell's mainlayout view rather than to the grid cell itself.
		StartApp.tap(StartApp.row(grid, cell).findViewById(R.id.mainlayout));
	}

	@Test
	public void albumWithCaptionsIsPostedAndOpensFromTheWall() throws Exception {
		ParseUser hal = Uploads.user("Hal");
		Activity[] screens = open(2);
		tap(screens[2], 0);
		tap(screens[2], 1);
		StartApp.tap(((ViewGroup) screens[2].findViewById(R.id.uploadlay)).getChildAt(0)); // "Choose photos"
		ShadowActivity.IntentForResult pick = shadowOf(screens[1]).getNextStartedActivityForResult();
		// The picker and album screens were built separately, so the picker's result code and
		// intent are handed to the album screen here.
		shadowOf(screens[1]).receiveResult(pick.intent, shadowOf(screens[2]).getResultCode(), shadowOf(screens[2]).getResultIntent());
		ListView rows = screens[1].findViewById(R.id.photoslist);
		// Both selected pictures become rows in the album's list.
		assertEquals(2, rows.getAdapter().getCount());
		((EditText) StartApp.row(rows, 0).findViewById(R.id.edtalbum)).setText("Holiday");
		((EditText) StartApp.row(rows, 0).findViewById(R.id.editText1)).setText("Beach");
		((EditText) StartApp.row(rows, 1).findViewById(R.id.editText1)).setText("Hills");
		// Posting starts UploadMultiple_service, which Uploads.run then creates and starts with
		// the app's intent.
		StartApp.tap(screens[1].findViewById(R.id.wallphoto_b));
		UploadMultiple_service service = Uploads.run(UploadMultiple_service.class);

		// The service stops itself when it is done, so the backend is queried only after that.
		assertTrue(StartApp.until(() -> shadowOf(service).isStoppedBySelf()));
		ParseObject post = ParseQuery.getQuery("FMessageData").whereEqualTo("UserId", hal.getUsername()).getFirst();
		assertEquals("Holiday", post.getString("Message"));
		assertEquals(Uploads.today(), post.getString("Date"));
		// Count holds the number of photos as a string.
		assertEquals("2", post.getString("Count"));
		// Sorted by caption so the asserts do not depend on save order: "Beach" comes before
		// "Hills".
		List<ParseObject> media = ParseQuery.getQuery("Media").whereEqualTo("GroupId", post.getString("StatusId")).orderByAscending("Message").find();
		assertEquals("Beach", media.get(0).getString("Message"));
		assertEquals("Hills", media.get(1).getString("Message"));
		// The media rows are saved with an ACL that denies public writes.
		assertFalse(media.get(0).getACL().getPublicWriteAccess());
		Uploads.tapOnWall(screens[0], post);
		Activity view = Robolectric.buildActivity(Activity_View_Album_.class, Uploads.started(Activity_View_Album_.class.getName())).setup().get();
		ListView photos = view.findViewById(R.id.listView1);
		// The album view fills its list later, so the test polls until both photos are listed.
		assertTrue(StartApp.until(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2));
	}

	@Test
	public void galleryPickerTakesTenPhotosAtMost() throws Exception {
		Uploads.user("Ivy");
		// Eleven pictures, one more than the limit, so the eleventh tap is refused.
		Activity picker = open(11)[2];
		for (int cell = 0; cell < 11; cell++) {
			tap(picker, cell);
		}
		assertEquals("You can select only 10 photos", ShadowToast.getTextOfLatestToast());
		// The counter stops at 10/10, and the picker's result carries exactly ten paths.
		assertEquals("10/10", ((TextView) picker.findViewById(R.id.textView2)).getText().toString());
		StartApp.tap(((ViewGroup) picker.findViewById(R.id.uploadlay)).getChildAt(0));
		assertEquals(10, shadowOf(picker).getResultIntent().getStringArrayExtra("ArrImagePath").length);
	}
}
