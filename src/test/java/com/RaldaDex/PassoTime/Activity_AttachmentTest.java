/*
 * Checks the attachment flow from the camera button to a saved post. takeAndUpload takes a screen
 * that has already asked for the camera screen. It feeds that screen a captured picture through
 * the output Uri it requested, types a caption and taps upload. Each test then runs UploadService
 * and checks the saved FMessageData row, either on the wall or on a page. The last test queues the
 * service's background work, cancels from the upload notification, and only then runs that work.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.RaldaDex.PassoTime.Application_Services.UploadService;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Activity_AttachmentTest {

	/** The camera screen opened from the given screen: the camera writes a picture to the Uri it was given, the user types a caption and taps upload. */
	static void takeAndUpload(Activity from, String caption) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before StartApp.next opens the camera screen, so that screen
		// goes straight to the capture intent that the next line expects.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Activity screen = StartApp.next(from);
		// The camera screen must already have started ACTION_IMAGE_CAPTURE for a result. The Uri
		// it put in EXTRA_OUTPUT is where the picture is read back from.
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Any read of that Uri through the content resolver now yields the 300 by 200 picture from
		// Uploads.picture, which is what a camera writes to the given location.
		shadowOf(app.getContentResolver()).registerInputStream(out, new FileInputStream(Uploads.picture(300, 200)));
		// The result carries no data Intent. The screen can only find the picture through the
		// EXTRA_OUTPUT Uri it supplied.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		((EditText) screen.findViewById(R.id.editText1)).setText(caption);
		StartApp.tap(screen.findViewById(R.id.btnupload));
		// Upload only finishes the screen. Nothing reaches Parse until the caller runs
		// UploadService.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cameraPhotoIsPostedOnTheWall() throws Exception {
		ParseUser ann = Uploads.user("Ann");
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.attach));
		StartApp.tap(main.findViewById(R.id.camera));
		takeAndUpload(main, "At the sea");
		// The upload work happens here, after the screen has closed.
		Uploads.run(UploadService.class);

		ParseObject post = Uploads.post(ann.getUsername());
		assertEquals("At the sea", post.getString("Message"));
		// The name of the stored photo file contains "Fasbain".
		assertTrue(post.getParseFile("Photo").getName().contains("Fasbain"));
		// A null Page_Id marks a wall post rather than a page post.
		assertEquals(null, post.getString("Page_Id"));
		String id = post.getString("StatusId");
		// The wall's static lists fill asynchronously, so the test polls. The lists are parallel:
		// the index found in _post_status_id selects the matching thumbnail URL.
		assertTrue(StartApp.until(() -> Wall._post_status_id.contains(id)));
		assertTrue(Wall._post_thumbnail_url.get(Wall._post_status_id.indexOf(id)).contains("Fasbain"));
	}

	@Test
	public void photoFromAPageLandsOnThatPage() throws Exception {
		ParseUser bob = Uploads.user("Bob");
		// The page is saved directly with Bob as its only admin, so Bob's upload from it is a page
		// post.
		ParseObject page = new ParseObject("Passotime_Pages");
		page.put("ID", "page_" + bob.getUsername());
		page.put("Name", "Bob's page");
		page.put("Admin", Arrays.asList(bob.getUsername()));
		page.save();
		// setup() takes the screen through create, start and resume. The ID extra is what the
		// screen loads the page by.
		ActivityController<Activity_Display_Page_Content_> screen = Robolectric.buildActivity(Activity_Display_Page_Content_.class,
				new Intent().putExtra("ID", page.getString("ID"))).setup();
		Activity display = screen.get();
		StartApp.tap(display.findViewById(R.id.attachment));
		StartApp.tap(display.findViewById(R.id.camerawindow));
		takeAndUpload(display, "On my page");
		Uploads.run(UploadService.class);

		ParseObject post = Uploads.post(bob.getUsername());
		assertEquals(page.getString("ID"), post.getString("Page_Id"));
		// The page screen learns of the finished upload through a Page_RECEIVE_LIST broadcast
		// whose StatusId matches the saved post. The test polls the recorded broadcasts for it.
		assertTrue(StartApp.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.RaldaDex.PassoTime.Page_RECEIVE_LIST".equals(i.getAction())
						&& post.getString("StatusId").equals(i.getStringExtra("StatusId")))));
		// The controller created this screen, so the test ends its lifecycle itself.
		screen.pause().stop().destroy();
	}

	@Test
	public void uploadCancelledFromItsNotification() throws Exception {
		ParseUser cy = Uploads.user("Cy");
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.attach));
		StartApp.tap(main.findViewById(R.id.camera));
		takeAndUpload(main, "Never mind");
		PausedExecutorService background = new PausedExecutorService(); // the upload's work waits while the user taps
		// The override must come before the service runs, so that its AsyncTask work queues on the
		// paused executor instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(background);
		UploadService service = Uploads.run(UploadService.class);

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 35 is the upload's notification. Its content intent is unwrapped to see
		// which screen a tap would open.
		Intent tapped = shadowOf(shadowOf(notifications).getNotification(35).contentIntent).getSavedIntent();
		assertEquals(Cancel_Notification_.class.getName(), tapped.getComponent().getClassName());
		Activity cancel = Robolectric.buildActivity(Cancel_Notification_.class, tapped).setup().get();
		// The cancel tap happens before runAll, so the cancellation is already in place when the
		// queued upload work runs.
		StartApp.tap(cancel.findViewById(R.id.textView2));
		background.runAll();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("Upload canceled", shadowOf(shadowOf(notifications).getNotification(35)).getContentText());
		// A count of zero for Cy shows the cancelled upload left no post behind.
		assertEquals(0, ParseQuery.getQuery("FMessageData").whereEqualTo("UserId", cy.getUsername()).count());
	}
}
