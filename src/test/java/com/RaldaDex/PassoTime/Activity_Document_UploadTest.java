/*
 * Drives the document path end to end. The attach menu opens the document screen, which asks the
 * system picker for content, receives a temp text file and posts it with a message through
 * Document_Service. The test then checks the stored post, checks that only that service is stopped
 * when the upload ends, and checks that tapping the post on the wall opens a viewer on a
 * downloaded copy whose bytes match the file.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.RaldaDex.PassoTime.Application_Services.Document_Service;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Activity_Document_UploadTest {

	@Test
	public void documentIsPostedAndDownloadsFromTheWall() throws Exception {
		ParseUser dee = Uploads.user("Dee");
		// A real file gives the upload bytes to send and the download something to compare byte
		// for byte.
		File minutes = File.createTempFile("minutes", ".txt");
		Files.write(minutes.toPath(), "Minutes of the meeting".getBytes());
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.attach));
		StartApp.tap(main.findViewById(R.id.document2));
		Activity screen = StartApp.next(main);
		// The screen must have started a GET_CONTENT picker for a result, and that request is
		// answered with the file's Uri as if the user had chosen it.
		ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(minutes)));
		((EditText) screen.findViewById(R.id.editText1)).setText("Read this");
		StartApp.tap(screen.findViewById(R.id.btn_upload));
		// Runs the queued service here, so the upload has finished before the post is queried.
		Uploads.run(Document_Service.class);

		ParseObject post = Uploads.post(dee.getUsername());
		assertEquals("Read this", post.getString("Message"));
		// Only the suffix is checked, since the rest of the stored file name is not fixed by this
		// test.
		assertTrue(post.getParseFile("Photo").getName().endsWith("File.txt"));
		// the service stops itself when done, not a photo upload that may be running
		List<String> stopped = new ArrayList<>();
		StartApp.until(() -> {
			// Drains every stopped-service record the shadow application holds. The poll ends once
			// at least one is seen, and the list must then name Document_Service alone.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
				stopped.add(i.getComponent().getShortClassName());
			}
			return !stopped.isEmpty();
		});
		assertEquals("[.Application_Services.Document_Service]", stopped.toString());

		// signed in by password, as Backend.signIn does: Activity_Initialisation never made the app's folders
		Uploads.tapOnWall(main, post);
		Intent view = Uploads.started(Intent.ACTION_VIEW);
		// The viewer's Uri points at a local file, and equal bytes show that the upload and
		// download kept the content.
		assertArrayEquals(Files.readAllBytes(minutes.toPath()), Files.readAllBytes(new File(view.getData().getPath()).toPath()));
	}
}
