/*
 * Reads the whole picture into memory, then runs three chained background calls: save the file,
 * find the user by username, then attach the file and save the user. Each callback starts the next
 * step only on success, and every failure path goes through failed(), which ends the service. The
 * notification fields are created in onStartCommand, so buildingnoti must not run before it.
 */
package com.RaldaDex.PassoTime.Application_Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.RaldaDex.PassoTime.Activity_Profile;
import com.RaldaDex.PassoTime.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * Uploads the cropped picture (prefs "data", a local file path) as the "ProfilePicture" of the
 * _User whose username is prefs "UserId", shows the progress as a notification and tells
 * Activity_Profile when it is done.
 */
public class ProfilePicUploadService extends Service {
	/**
	 * One notification id for all updates, so each progress step replaces the previous
	 * notification.
	 */
	int id = 2;
	private static final String TAG = "ProfilePicUploadService";
	SharedPreferences uploadPreferences;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	ParseFile file;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void buildingnoti(int progress, String text) {
		mBuilder.setContentText(text);
		mBuilder.setProgress(100, progress, false);
		mNotifyManager.notify(id, mBuilder.build());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("PassoTime").setSmallIcon(R.drawable.ic_launcher);

		final String userid = uploadPreferences.getString("UserId", "");
		File photo = new File(uploadPreferences.getString("data", ""));
		// Sized from the file length before the file is opened; a missing file has length zero,
		// and the open below then throws into the catch.
		byte[] image = new byte[(int) photo.length()];
		try {
			FileInputStream fileInputStream = new FileInputStream(photo);
			try {
				int read = 0;
				// read may return fewer bytes than asked, so this loops until the array is full or
				// the stream ends.
				while (read < image.length) {
					int n = fileInputStream.read(image, read, image.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
			} finally {
				fileInputStream.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e);
			buildingnoti(100, "File not found!");
			stopSelf();
			return START_NOT_STICKY;
		}
		buildingnoti(40, "Uploading profile picture...");
		file = new ParseFile("profile.jpg", image);
		file.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					failed(e);
					return;
				}
				buildingnoti(70, "Uploading profile picture...");
				ParseQuery<ParseUser> query = ParseUser.getQuery();
				query.whereEqualTo("username", userid);
				query.findInBackground(new FindCallback<ParseUser>() {
					@Override
					public void done(List<ParseUser> users, ParseException e) {
						// When there is no error but no matching user, failed receives null and
						// logs "null".
						if (e != null || users == null || users.size() == 0) {
							failed(e);
							return;
						}
						// Every user with that username gets the same file, and each successful
						// save repeats the notification, the broadcast and stopSelf.
						for (ParseObject userdata : users) {
							userdata.put("ProfilePicture", file);
							userdata.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException e) {
									if (e != null) {
										failed(e);
										return;
									}
									buildingnoti(100, "Profile picture updated");
									Intent intent1 = new Intent(ProfilePicUploadService.this,
											Activity_Profile.chnagereceive.class);
									intent1.setAction("com.RaldaDex.PassoTime.Recieve");
									sendBroadcast(intent1);
									stopSelf();
								}
							});
						}
					}
				});
			}
		});
		// Returns before any upload finishes; the callbacks carry the work on until one of them
		// calls stopSelf, and START_NOT_STICKY keeps the system from restarting the service if the
		// process dies.
		return START_NOT_STICKY;
	}

	private void failed(ParseException e) {
		Log.e(TAG, "" + e);
		buildingnoti(100, "Failed To Upload!");
		stopSelf();
	}
}
