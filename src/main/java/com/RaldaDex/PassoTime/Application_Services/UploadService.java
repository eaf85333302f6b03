/*
 * Uploads one photo post to Parse in the background and shows its progress in a notification.
 * onCreate sets the "What" pref to "In progress", and each start command builds the notification
 * and runs an uploadimage task. The task reads the path and the post fields from the default
 * prefs, scales and recompresses the picture, and builds an "FMessageData" object; while a contest
 * runs it also writes a "Contest" row. A successful save broadcasts the new post, removes "data",
 * sets "What" to "Complete" and stops the service; a failure leaves "data" in place and shows an
 * error. buildingnoti decides what a tap on the notification opens, depending on the progress.
 */
package com.RaldaDex.PassoTime.Application_Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.RaldaDex.PassoTime.Activity_Display_Page_Content;
import com.RaldaDex.PassoTime.Activity_Main_;
import com.RaldaDex.PassoTime.Cancel_Notification_;
import com.RaldaDex.PassoTime.R;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;

/**
 * Uploads one photo post. The poster (Activity_Attachment, ShareActivity) writes the JPEG path to
 * prefs "data" and the post fields to the same prefs, as for the audio and video services. The
 * photo file is named "Fasbain", which marks a photo post on the wall.
 */
public class UploadService extends Service {

	/**
	 * Every notify and the final cancel use this one id, so there is only ever one notification
	 * for the upload.
	 */
	int id = 35;
	Context mContext;
	SharedPreferences uploadPreferences;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotifyManager;
	PendingIntent mycontentIntent;
	Intent notificationIntent;
	/**
	 * Kept in a field so the save callback, which runs later, can put it into the list broadcast.
	 */
	String statusid = "";

	public IBinder onBind(Intent p1) {
		return null;
	}

	/**
	 * Writes "What": "In progress" on create and "Complete" on success; a failure leaves it at "In
	 * progress".
	 */
	public void uploadsta(String upload) {
		SharedPreferences.Editor upload_editor = uploadPreferences.edit();
		upload_editor.putString("What", upload);
		upload_editor.commit();
	}

	/**
	 * With "data" gone, a later start of the service finds no path and ends as canceled rather
	 * than posting again.
	 */
	public void cleardata() {
		SharedPreferences.Editor es = uploadPreferences.edit();
		es.remove("data");
		es.commit();
	}

	@Override
	public void onCreate() {
		mContext = this;
		// These are the same default prefs that the posting screens wrote the post fields into.
		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(UploadService.this);
		uploadsta("In progress");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(mContext);
		mBuilder.setContentTitle("PassoTime")
				.setContentText("Uploading image...")
				.setSmallIcon(R.drawable.ic_launcher);
		new uploadimage().execute();
		// The service is not restarted if the system kills it; an unfinished upload is then simply
		// dropped.
		return START_NOT_STICKY;
	}

	public class uploadimage extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar starts at 10 of 100, so a tap on the notification opens the cancel
			// screen.
			buildingnoti(100, 10, "Uploading...");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String path = uploadPreferences.getString("data", "");
			if (path == null || path.equalsIgnoreCase("")) {
				// Canceled from Cancel_Notification
				buildingnoti(100, 100, "Upload canceled");
				stopSelf();
				return null;
			}
			try {
				// decodeFile returns null for a missing or unreadable file; the
				// NullPointerException that follows lands in the catch below as "Failed To
				// Upload!".
				Bitmap myBitmap = BitmapFactory.decodeFile(path);
				int h = myBitmap.getHeight();
				int w = myBitmap.getWidth();
				// Large images are scaled down before compressing, as for albums
				Bitmap nitma;
				// getResizedBitmap takes height before width. A 4000x3000 picture (w x h) is cut
				// to 30%, giving 1200x900; a 3000x2000 picture falls in the 2500 band and is cut
				// to 45%, giving 1350x900.
				if (h > 3999 || w > 3999) nitma = getResizedBitmap(myBitmap, h * 30 / 100, w * 30 / 100);
				else if (h > 2500 || w > 2500) nitma = getResizedBitmap(myBitmap, 45 * h / 100, 45 * w / 100);
				else nitma = myBitmap;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 37 keeps the upload small; the size shown in the Contest row is this
				// compressed size.
				nitma.compress(Bitmap.CompressFormat.JPEG, 37, stream);
				byte[] image = stream.toByteArray();

				String IMEI = null;
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				try {
					if (telephonyManager != null) {
						// getDeviceId throws SecurityException without phone permission; that is
						// swallowed, and ANDROID_ID is used below instead.
						IMEI = telephonyManager.getDeviceId();
					}
				} catch (SecurityException e) {
				}
				if (IMEI == null) {
					IMEI = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				}

				statusid = uploadPreferences.getString("StatusId", "");
				ParseFile file = new ParseFile("Fasbain", image);
				ParseACL pacl = new ParseACL();
				// The post is publicly readable and writable, unlike the Contest row, which only
				// its owner can write.
				pacl.setPublicReadAccess(true);
				pacl.setPublicWriteAccess(true);
				ParseObject userdataObject = new ParseObject("FMessageData");
				userdataObject.put("StatusId", statusid);
				userdataObject.put("UserId", uploadPreferences.getString("UserId", ""));
				userdataObject.put("Name", uploadPreferences.getString("Name", ""));
				userdataObject.put("Date", uploadPreferences.getString("Date", ""));
				userdataObject.put("Time", uploadPreferences.getString("Time", ""));
				userdataObject.put("Message", uploadPreferences.getString("Message", ""));
				// Page_Id is set only for page posts, so a wall post has no such field at all.
				if (!uploadPreferences.getString("Page_Id", "").equalsIgnoreCase(""))
					userdataObject.put("Page_Id", uploadPreferences.getString("Page_Id", ""));
				userdataObject.put("IMEI", IMEI == null ? "" : IMEI);
				// Length and Width are two thirds of the original size before scaling, using
				// integer division: h=3000 gives 2000 and h=1001 gives 667.
				userdataObject.put("Length", 2 * h / 3);
				userdataObject.put("Width", 2 * w / 3);
				userdataObject.put("Photo", file);
				userdataObject.setACL(pacl);
				// The Contest row is saved on its own before the post, so it is written even if
				// the post save later fails.
				save_to_context(statusid, uploadPreferences.getString("UserId", ""), IMEI, "Photo", "" + (image.length / 1024) + "KB", h, w, path);
				buildingnoti(100, 50, "Uploading...");
				// The task returns at once; stopping the service and clearing "data" happen only
				// in this callback.
				userdataObject.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null) {
							// A local "Post" broadcast goes to in-app listeners, and a system
							// broadcast goes to the Multimedia receiver carrying the new StatusId.
							Intent intent = new Intent("Post");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							Intent listIntent = new Intent(mContext, Activity_Display_Page_Content.Multimedia.class);
							listIntent.putExtra("StatusId", statusid);
							listIntent.setAction("com.RaldaDex.PassoTime.Page_RECEIVE_LIST");
							sendBroadcast(listIntent);
							cleardata();
							uploadsta("Complete");
							buildingnoti(100, 100, "Upload complete");
							// The notification is removed right after it shows "Upload complete".
							mNotifyManager.cancel(id);
						} else {
							Log.e("Upload photo ", "" + e);
							// On failure, "data" and "What" are left as they were.
							buildingnoti(100, 100, "Failed To Upload!");
						}
						stopSelf();
					}
				});
			} catch (Exception e) {
				Log.e("Upload photo ", "" + e);
				buildingnoti(100, 100, "Failed To Upload!");
				stopSelf();
			} catch (OutOfMemoryError e) {
				buildingnoti(100, 100, "Failed To Upload! due to large image");
				stopSelf();
			}
			return null;
		}
	}

	/**
	 * x is the maximum and y the progress. Below 100 a tap opens Cancel_Notification_; at 100 it
	 * opens the main screen and auto-cancel is set on the builder, which stays set for later
	 * calls.
	 */
	public void buildingnoti(int x, int y, String msg) {
		mBuilder.setContentText(msg);
		mBuilder.setProgress(x, y, false);
		if (y < 100) {
			notificationIntent = new Intent(mContext, Cancel_Notification_.class);
		} else {
			notificationIntent = new Intent(mContext, Activity_Main_.class);
			mBuilder.setAutoCancel(true);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mycontentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		mBuilder.setContentIntent(mycontentIntent);
		mNotifyManager.notify(id, mBuilder.build());
	}

	/* Contest row while a contest runs (prefs "Check"), as the other upload services write it */
	public void save_to_context(String StatusId, String UserId, String IMEI, String type, String size, int h, int w, String path) {
		// "Check" decides whether a contest runs; when it is false, nothing is written.
		if (uploadPreferences.getBoolean("Check", false)) {
			// The current Parse user owns the row: anyone can read it, but only the owner can
			// write it.
			ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
			pacl.setPublicReadAccess(true);
			pacl.setPublicWriteAccess(false);
			ParseObject userdataObject = new ParseObject("Contest");
			userdataObject.put("Status_Id", StatusId);
			userdataObject.put("UserId", UserId);
			userdataObject.put("IMEI", IMEI == null ? "" : IMEI);
			// Same two-thirds sizes as the post, but stored as strings.
			userdataObject.put("Height", "" + 2 * h / 3);
			userdataObject.put("Width", "" + 2 * w / 3);
			userdataObject.put("Media_Type", type);
			userdataObject.put("Path", path);
			userdataObject.put("Size", size);
			userdataObject.put("Pixels", "");
			userdataObject.setACL(pacl);
			userdataObject.saveInBackground();
		}
	}

	/**
	 * Scales each axis to exactly the requested size, so the aspect ratio is kept only if the
	 * caller keeps it; filtering is off.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}
}
