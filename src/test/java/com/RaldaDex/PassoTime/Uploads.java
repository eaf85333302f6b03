package com.RaldaDex.PassoTime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Files for the upload tests, made as a camera, gallery or recorder makes them, and the upload services run as Android runs them. */
final class Uploads {

	private Uploads() {
	}

	/** A new user signed in on a phone that has an IMEI, as the upload services read it. */
	static ParseUser user(String name) throws Exception {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ParseUser user = Backend.newUser(name);
		Backend.signIn(user);
		return user;
	}

	/** A picture of w x h written with Bitmap.compress (PNG) in the temp folder. */
	static File picture(int w, int h) throws Exception {
		File f = File.createTempFile("pic", ".png");
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** A file made by ffmpeg from a lavfi source, e.g. ffmpeg(".mp3", "-f", "lavfi", "-i", "sine=d=1"). */
	static File ffmpeg(String suffix, String... args) throws Exception {
		File f = File.createTempFile("media", suffix);
		List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
		command.addAll(Arrays.asList(args));
		command.add(f.getPath());
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("ffmpeg failed: " + command);
		}
		return f;
	}

	/** What the device's media framework reads from the file at path: its duration, bit rate and first frame. */
	static void media(String path, long millis, int w, int h) {
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "" + new File(path).length() * 8000 / millis);
		ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/** The upload prefs that the posting screens leave for the services. */
	static String pref(String key) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
	}

	/** Runs the service of this type that the app started last, as Android does. */
	static <T extends Service> T run(Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(type.getName())
				|| "com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())); // a push, not the device's registration
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	/** Taps the thumbnail of the post's row on the wall, once the wall shows it (20 s at most). */
	static void tapOnWall(Activity main, ParseObject post) throws Exception {
		ListView list = main.findViewById(R.id.mainlistview);
		View[] row = new View[1];
		StartApp.until(() -> {
			try {
				int at = 0; // the post's row in what the list shows, not in the lists that a reload may be filling
				while (!post.getString("StatusId").equals(list.getItemAtPosition(at))) {
					at++;
				}
				row[0] = StartApp.row(list, at);
				return true;
			} catch (RuntimeException | AssertionError loading) {
				return false;
			}
		});
		StartApp.tap(row[0].findViewById(R.id.post_image_view_thumbnail));
	}

	/** The next activity that the app started with this action or of this class (20 s at most). */
	static Intent started(String action) throws Exception {
		Intent[] found = new Intent[1];
		StartApp.until(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				found[0] = action.equals(i.getAction()) || i.getComponent() != null && action.equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Today as a post's Date holds it: day/month/year, the month counted from 1. */
	static String today() {
		return new java.text.SimpleDateFormat("d/M/yyyy").format(new java.util.Date());
	}

	/** The one post of the user, once the service has saved it and told the wall (20 s at most), dated today. */
	static ParseObject post(String userId) throws Exception {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData").whereEqualTo("UserId", userId);
		StartApp.until(() -> {
			try {
				return query.count() == 1 && pref("What").equals("Complete");
			} catch (Exception e) {
				return false;
			}
		});
		ParseObject post = query.getFirst();
		org.junit.Assert.assertEquals(today(), post.getString("Date"));
		return post;
	}
}
