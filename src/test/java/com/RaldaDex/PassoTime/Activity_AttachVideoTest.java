/*
 * Robolectric tests for attaching a picked video or audio file from the wall. A file generated by
 * ffmpeg is fed through the system picker, the matching upload service is run, and the stored
 * post's files and duration are checked. For the plain clip and the song, the test also taps the
 * post on the wall and checks that the right player starts.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.RaldaDex.PassoTime.Application_Services.UploadServiceforAudio;
import com.RaldaDex.PassoTime.Application_Services.UploadServiceforVideo;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Activity_AttachVideoTest {

	/** Taps the wall's button, picks the file in the system picker and uploads it with a caption. */
	static void attach(Activity main, int button, File file, String type) throws Exception {
		StartApp.tap(main.findViewById(R.id.attach));
		StartApp.tap(main.findViewById(button));
		Activity screen = StartApp.next(main);
		// The attach screen starts the picker for a result on its own; the requested MIME type
		// shows which picker was asked for.
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(type, picker.intent.getType());
		// Returning RESULT_OK with the file's URI plays the part of the user choosing that file.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		((EditText) screen.findViewById(R.id.editText1)).setText("Listen");
		StartApp.tap(screen.findViewById(R.id.btnupload));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void videoIsPostedAndPlaysFromTheWall() throws Exception {
		ParseUser eve = Uploads.user("Eve");
		// A 1 s, 160 by 120 clip at 10 frames per second, small enough to be posted without
		// compression.
		File clip = Uploads.ffmpeg(".mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10", "-t", "1", "-c:v", "mpeg4");
		Activity main = StartApp.next(StartApp.launch());
		attach(main, R.id.video, clip, "video/*");
		Uploads.media(Uploads.pref("data"), 1000, 160, 120);
		Uploads.run(UploadServiceforVideo.class);

		ParseObject post = Uploads.post(eve.getUsername());
		assertTrue(post.getParseFile("Photo").getName().contains("Thumb"));
		assertTrue(post.getParseFile("Thumbnail").getName().endsWith("Video.mp4"));
		// Equal lengths show that the small clip is uploaded as is.
		assertEquals(clip.length(), post.getParseFile("Thumbnail").getData().length);
		// A 1 s clip gives "0:1" and the 2 s song gives "0:2", so seconds are not zero-padded.
		assertEquals("0:1", post.getString("Duration"));
		Uploads.tapOnWall(main, post);
		Intent player = Uploads.started(Activity_VideoPlayer_.class.getName());
		// The player receives the ParseFile's URL in the "Url" extra rather than a local path.
		assertEquals(post.getParseFile("Thumbnail").getUrl(), player.getStringExtra("Url"));
	}

	@Test
	public void phoneQualityVideoIsCompressedAndPosted() throws Exception {
		ParseUser gil = Uploads.user("Gil");
		// 2 s at 50 Mbit/s, as a phone records in high quality: over 10 MB, so it is compressed before the upload
		File clip = Uploads.ffmpeg(".mp4", "-f", "lavfi", "-i", "nullsrc=s=640x480:r=25,geq=random(1)*255:128:128", "-t", "2",
				"-c:v", "mpeg4", "-b:v", "50M", "-minrate", "50M", "-maxrate", "50M", "-bufsize", "10M");
		Activity main = StartApp.next(StartApp.launch());
		attach(main, R.id.video, clip, "video/*");
		Uploads.media(Uploads.pref("data"), 2000, 640, 480);
		Uploads.run(UploadServiceforVideo.class);

		ParseObject post = Uploads.post(gil.getUsername());
		assertTrue(post.getParseFile("Thumbnail").getName().endsWith("Video.mp4"));
		// 50 Mbit/s for 2 s is about 100 Mbit, or 12.5 MB. The test only asks that the posted file
		// be smaller, not for any target size or bitrate.
		assertTrue(post.getParseFile("Thumbnail").getData().length < clip.length());
	}

	@Test
	public void audioFileIsPostedAndPlaysFromTheWall() throws Exception {
		ParseUser fay = Uploads.user("Fay");
		// A 2 s MP3, picked through the audio picker.
		File song = Uploads.ffmpeg(".mp3", "-f", "lavfi", "-i", "sine=d=2", "-c:a", "libmp3lame");
		Activity main = StartApp.next(StartApp.launch());
		attach(main, R.id.au, song, "audio/*");
		Uploads.media(Uploads.pref("data"), 2000, 1, 1);
		Uploads.run(UploadServiceforAudio.class);

		ParseObject post = Uploads.post(fay.getUsername());
		assertTrue(post.getParseFile("Photo").getName().contains("Audio"));
		// The song is uploaded byte for byte, while the post's "Photo" file carries the Audio
		// name.
		assertEquals(song.length(), post.getParseFile("Thumbnail").getData().length);
		assertEquals("0:2", post.getString("Duration"));
		Uploads.tapOnWall(main, post);
		Intent player = Uploads.started(Activity_Player_.class.getName());
		assertEquals(post.getParseFile("Thumbnail").getUrl(), player.getStringExtra("Url"));
	}
}
