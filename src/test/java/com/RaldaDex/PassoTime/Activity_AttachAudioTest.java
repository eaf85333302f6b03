/*
 * Robolectric test of the voice-clip path. The test records from the wall's attach menu and writes
 * a one-second ffmpeg sine clip where the recorder keeps its file, between the start and stop
 * taps. It then uploads, runs the audio upload service and checks the stored post.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.RaldaDex.PassoTime.Application_Services.UploadServiceforAudio;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_AttachAudioTest {

	@Test
	public void recordedVoiceClipIsPosted() throws Exception {
		ParseUser gil = Uploads.user("Gil");
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.attach));
		StartApp.tap(main.findViewById(R.id.callrec));
		Activity recorder = StartApp.next(main);
		StartApp.tap(recorder.findViewById(R.id.button1));
		// what the microphone records into the recorder's file
		File recording = new File(Environment.getExternalStorageDirectory(), "audiofileRecord.3gpp");
		// Files.copy without REPLACE_EXISTING throws if the recording already exists, so the file
		// must not be there before the stop tap.
		Files.copy(Uploads.ffmpeg(".3gp", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", "-f", "3gp").toPath(), recording.toPath());
		StartApp.tap(recorder.findViewById(R.id.button2));
		StartApp.tap(recorder.findViewById(R.id.upload));
		assertTrue(recorder.isFinishing());
		Uploads.media(Uploads.pref("data"), 1000, 1, 1);
		// The upload service is run directly, so the post exists by the time the next line queries
		// it.
		Uploads.run(UploadServiceforAudio.class);

		ParseObject post = Uploads.post(gil.getUsername());
		assertTrue(post.getParseFile("Thumbnail").getName().endsWith("Audio.mp3"));
		// The name ends in Audio.mp3, yet the stored bytes are the 3gp recording unchanged, so no
		// conversion takes place on this path.
		assertArrayEquals(Files.readAllBytes(recording.toPath()), post.getParseFile("Thumbnail").getData());
	}
}
