/*
 * Starts each share screen the way the system does. share resolves the ACTION_SEND intent through
 * the package manager, points it at the first matching activity and builds that class. Text shares
 * post straight to the backend. Image and video shares leave the work to UploadService or
 * UploadServiceforVideo, which the test runs and then waits on through Uploads.post. Two tests
 * first leave a Page_Id from an earlier page upload, to check that a wall share does not reuse it.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.RaldaDex.PassoTime.Application_Services.UploadService;
import com.RaldaDex.PassoTime.Application_Services.UploadServiceforVideo;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Activity_ShareText, ShareActivity and ShareActivity_Video, started as Android starts a share target. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/** The app's activity that the system's share sheet picks for the intent. */
	static Activity share(Intent send) throws Exception {
		// The first activity that resolves is taken; if none resolves, get(0) throws and the test
		// fails.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(send, 0).get(0);
		// The component is set on the intent, so the built activity sees the same target the
		// system would give it.
		send.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
		return Robolectric.buildActivity(type, send).setup().get();
	}

	/** What an earlier post on a page left in the upload prefs. */
	static void afterAPageUpload() {
		// Leaves a Page_Id in the default prefs, which a share to the wall must not carry over.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Page_Id", "page_1").commit();
	}

	@Test
	public void sharedTextIsPosted() throws Exception {
		ParseUser jo = Uploads.user("Jo");
		Activity screen = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this"));
		assertEquals("Look at this", ((EditText) screen.findViewById(R.id.editText1)).getText().toString());
		((EditText) screen.findViewById(R.id.editText1)).append("!");
		StartApp.tap(screen.findViewById(R.id.imageView2));
		// The screen finishes after posting, so the backend is queried only once it is finishing.
		assertTrue(StartApp.until(screen::isFinishing));
		ParseObject post = ParseQuery.getQuery("FMessageData").whereEqualTo("UserId", jo.getUsername()).getFirst();
		assertEquals("Look at this!", post.getString("Message"));
		assertEquals(Uploads.today(), post.getString("Date"));
		// The new post is announced by a RECEIVE_LIST broadcast that carries its StatusId.
		Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.RaldaDex.PassoTime.RECEIVE_LIST".equals(i.getAction())).findFirst().get();
		assertEquals(post.getString("StatusId"), told.getStringExtra("StatusId"));
	}

	@Test
	public void shareWithoutTextIsRefused() throws Exception {
		ParseUser kim = Uploads.user("Kim");
		Activity screen = share(new Intent(Intent.ACTION_SEND).setType("text/plain"));
		// With no EXTRA_TEXT the screen finishes at once and nothing is saved.
		assertTrue(screen.isFinishing());
		assertEquals(0, ParseQuery.getQuery("FMessageData").whereEqualTo("UserId", kim.getUsername()).count());
	}

	@Test
	public void sharedImageIsPostedOnTheWallNotOnAnEarlierPage() throws Exception {
		ParseUser lea = Uploads.user("Lea");
		afterAPageUpload();
		Activity main = StartApp.next(StartApp.launch());
		Activity screen = share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Uploads.picture(400, 300))));
		((EditText) screen.findViewById(R.id.editText1)).setText("Shared picture");
		StartApp.tap(screen.findViewById(R.id.imageView2));
		// The screen finishes right after the tap; the upload itself is left to the service run
		// next.
		assertTrue(screen.isFinishing());
		Uploads.run(UploadService.class);

		ParseObject post = Uploads.post(lea.getUsername());
		assertEquals("Shared picture", post.getString("Message"));
		// The stored photo file name contains "Fasbain".
		assertTrue(post.getParseFile("Photo").getName().contains("Fasbain"));
		assertEquals(null, post.getString("Page_Id"));
		// The post's StatusId reaches the wall's static list of status ids.
		assertTrue(StartApp.until(() -> Wall._post_status_id.contains(post.getString("StatusId"))));
	}

	@Test
	public void sharedLargeVideoIsCompressedAndPostedNotOnAnEarlierPage() throws Exception {
		ParseUser max = Uploads.user("Max");
		afterAPageUpload();
		// over 10000 KB, so the upload service compresses it with ffmpeg first
		File big = Uploads.ffmpeg(".avi", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-t", "3.6", "-c:v", "rawvideo", "-pix_fmt", "yuv420p");
		// Registers a 3600 ms duration, a bit rate and a 320 x 240 frame for the file, so the
		// media reader has values to return.
		Uploads.media(big.getPath(), 3600, 320, 240);
		Activity screen = share(new Intent(Intent.ACTION_SEND).setType("video/avi").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(big)));
		((EditText) screen.findViewById(R.id.editText1)).setText("Shared video");
		StartApp.tap(screen.findViewById(R.id.imageView2));
		Uploads.run(UploadServiceforVideo.class);

		ParseObject post = Uploads.post(max.getUsername());
		File compressed = new File(Environment.getExternalStorageDirectory(), "Passotime/" + post.getString("StatusId") + ".mp4");
		// The post's Thumbnail file holds as many bytes as the compressed .mp4 the service left in
		// the Passotime folder, named by the StatusId.
		assertEquals(compressed.length(), post.getParseFile("Thumbnail").getData().length);
		// Compression must shrink the raw video to under a tenth of its original size.
		assertTrue(compressed.length() < big.length() / 10);
		// The 3600 ms duration is stored as "0:3".
		assertEquals("0:3", post.getString("Duration"));
		assertEquals(null, post.getString("Page_Id"));
	}

	@Test
	public void shareScreensAskToSignInFirst() throws Exception {
		// Text, image and video shares are run without the Uploads.user step the other tests take,
		// and each screen must finish at once with a sign-in toast.
		for (Intent send : new Intent[] {
				new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hi"),
				new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Uploads.picture(400, 300))),
				new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Uploads.picture(400, 300)))}) {
			Activity screen = share(send);
			assertTrue(screen.isFinishing());
			assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
		}
	}
}
