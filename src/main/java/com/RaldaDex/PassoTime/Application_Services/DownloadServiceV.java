/*
 * Runs as an Android service that, once started, finds the FMessageData record whose StatusId
 * matches the one saved in default shared preferences and downloads that record's Thumbnail file
 * through Parse. It writes the bytes into a Passotime folder on external storage. onStart builds
 * one notification, then starts the uploader task, whose nested Parse callbacks update that
 * notification with progress and the final status. The service stops itself after the write, after
 * a skipped write, or after any failure. onStart must set mBuilder and mNotifyManager before the
 * task runs, because every callback uses them.
 */
package com.RaldaDex.PassoTime.Application_Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.RaldaDex.PassoTime.R;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ProgressCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadServiceV extends Service
{
	private Context ctx;


	private static final String TAG = "MyService";
	/**
	 * Static, so every instance of the service shares this one Timer; startService schedules a
	 * task on it with no initial delay and a 150000 ms (2.5 minute) period.
	 */
	private static Timer timer = new Timer();
	ParseFile file;
	Bitmap bitmap;
	SharedPreferences downloadPreferences;
	Bitmap bmImg;
	/**
	 * Every notify call below passes this id, so each update replaces the same notification
	 * instead of adding a new one.
	 */
	int id = 123;

	String rahulpath = "";
	int counter = 0;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	String hr,dte;
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		ctx = this;
		downloadPreferences=PreferenceManager.getDefaultSharedPreferences(ctx);
		Log.d(TAG, "onCreate");
	}

	private void startService()
	{
		timer.scheduleAtFixedRate(new mainTask(), 0, 150000);
	}

	private class mainTask extends TimerTask
	{
		public void run()
		{
			toastHandler.sendEmptyMessage(0);
		}
	}

	private final Handler toastHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
		}
	};
	/**
	 * Set to 99 on each path that ends a download, whether it succeeded or failed.
	 */
	int i;
	ParseFile videofile;

	String rahul = "";
	boolean ntr = false;
	long time;
	@Override
	public void onStart(Intent intent, int startId)
	{
		startService();
		mNotifyManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(ctx);
		mBuilder.setContentTitle("PassoTime")
				.setContentText("Downloading ...")
				.setVibrate(null)
				.setSound(null)
				.setSmallIcon(R.drawable.ic_launcher);
		// The PendingIntent wraps an empty Intent with request code 0 and no flags; together with
		// setAutoCancel, tapping the notification dismisses it.
		Intent intentn = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intentn, 0);
		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);

		// Each start command launches a new uploader, and all of them share the outer fields
		// videofile, time, hr, dte and fos.
		new uploader().execute();
		Log.d(TAG, "onStart");
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");
	}

	private class uploader extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			// Shows a bar at 5 of 100 before the background work begins, so the notification
			// appears right away.
			mBuilder
					.setProgress(100, 5,false);
			// Displays the progress bar for the first time.
			mNotifyManager.notify(id, mBuilder.build());

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		
			// values[0] comes from the ProgressCallback, which caps it at 50. The bar therefore
			// stops at halfway until a terminal branch sets it to 100.
			mBuilder
					.setProgress(100, values[0], false);
			mNotifyManager.notify(id, mBuilder.build());
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The "data" preference is only read here for logging; the query uses StatusId
			// instead.
			rahul = downloadPreferences.getString("data", "");
			Log.e("Path", rahul);

			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
					"FMessageData");
			query.whereEqualTo("StatusId",downloadPreferences.getString("StatusId", ""));
			// findInBackground returns at once, so doInBackground returns null and onPostExecute
			// runs before the download ends. All completion handling lives in these callbacks.
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> postList, ParseException e) {
					// Only the first matching record is used. A query error or an empty list goes
					// to the else branch, which shows "Error" followed by the message, or nothing
					// if there was no exception.
					if (e == null && !postList.isEmpty()) {

						videofile = postList.get(0)
								.getParseFile("Thumbnail");

						 String folder_main = "/Passotime";

						    folder = new File(Environment.getExternalStorageDirectory() + folder_main);
						  // The return value of mkdirs is ignored. If the folder cannot be
						  // created, the problem surfaces later as a FileNotFoundException from
						  // FileOutputStream.
						  wallpaperDirectory = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passotime");
						  wallpaperDirectory.mkdirs();
						
						Calendar c  = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
						hr = sdf.format(c.getTime());
						dte = c.get(Calendar.DATE)+"/"+c.get(Calendar.MONTH)
								+"/"+c.get(Calendar.YEAR);
						int min=65;
						int max=80000;

						Random r = new Random();
						// The offset is in [65, 80064], so two audio downloads started in the same
						// millisecond are likely to get different file names. For example, now =
						// 1000000 and i1 = 500 give "AUD _1000500".
						int i1 = r.nextInt(max) + min;
						time = System.currentTimeMillis()+i1;

						// The extension depends on whether the Photo URL contains "Thumb" (.mp4,
						// otherwise .mp3), while the bytes written always come from the Thumbnail
						// file. A video is kept as <StatusId>.mp4, where the app looks for it.
						if (postList.get(0).getParseFile("Photo").getUrl().contains("Thumb")) {
							String dtf= downloadPreferences.getString("StatusId", "");
							file1 = new File(wallpaperDirectory + "/" + dtf + ".mp4");
							}else{
							String dtf= "AUD _"+time;
							file1 = new File(wallpaperDirectory + "/" + dtf + ".mp3");
							
						}

						// getDataInBackground delivers the whole file as one byte array, so the
						// file is held fully in memory before it is written.
						videofile.getDataInBackground(new GetDataCallback() {
							public void done(byte[] data, ParseException e) {
								if (e != null || data == null) {
									i = 99;
									mBuilder.setContentText("Error" + (e != null ? e.getMessage() : ""));
									mBuilder.setProgress(100, 100, false);
									mNotifyManager.notify(id, mBuilder.build());
									stopService(new Intent(ctx, DownloadServiceV.class));
									return;
								}
								// An existing file is never overwritten. The video name
								// StatusId.mp4 is fixed, so downloading the same status again
								// takes the else branch and reports completion for the file
								// already there.
								if (!file1.exists()) {

									try {

										fos = new FileOutputStream(file1);
										fos.write(data);
										Uri contentUri = Uri.fromFile(file1);
										// The scanner broadcast lets media apps list the new file
										// without waiting for a full rescan.
										Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,contentUri);
										sendBroadcast(mediaScanIntent);

										i = 99;
										mBuilder.setContentText("Download Complete");
										mBuilder.setProgress(100, 100, false);
										mNotifyManager.notify(id, mBuilder.build());


										stopService(new Intent(ctx, DownloadServiceV.class));
									} catch (FileNotFoundException el) {
										i = 99;
										mBuilder.setContentText("Error" + el.getMessage());
										mBuilder.setProgress(100, 100, false);
										mNotifyManager.notify(id, mBuilder.build());


										stopService(new Intent(ctx, DownloadServiceV.class));
									} catch (java.io.IOException el) {
										i = 99;
										mBuilder.setContentText("IO Eception");
										mBuilder.setProgress(100, 100, false);
										mNotifyManager.notify(id, mBuilder.build());


										stopService(new Intent(ctx, DownloadServiceV.class));
									} finally {
										// fos is a service-level field shared by all downloads.
										// Closing it in finally releases the stream on every write
										// path; if close itself throws, the error notification and
										// stopService run again.
										if (fos != null) {
											try {
												fos.close();
											} catch (IOException el) {
												i = 99;
												mBuilder.setContentText("IO Eception");
												mBuilder.setProgress(100, 100, false);
												mNotifyManager.notify(id, mBuilder.build());


												stopService(new Intent(ctx, DownloadServiceV.class));
												el.printStackTrace();
											}
										}
									}

								} else {
									// Here the existing file is rescanned and reported as complete
									// without any bytes being written.
									i = 99;
									mBuilder.setContentText("Download complete");
									mBuilder.setProgress(100, 100, false);
									mNotifyManager.notify(id, mBuilder.build());

									Uri contentUri = Uri.fromFile(file1);
									Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,contentUri);
									sendBroadcast(mediaScanIntent);

									stopService(new Intent(ctx, DownloadServiceV.class));

								}
							}
						}, new ProgressCallback() {
							public void done(Integer percentDone) {
								// Caps the reported percent at 50, so a fetch reporting 80 moves
								// the bar only to 50.
								publishProgress(Math.min(percentDone,50));
							}

						});

					} else {
						i = 99;
						mBuilder.setContentText("Error" + (e != null ? e.getMessage() : ""));
						mBuilder.setProgress(100, 100, false);
						mNotifyManager.notify(id, mBuilder.build());


						stopService(new Intent(ctx, DownloadServiceV.class));

					}
				}

			});
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
		}

		/**
		 * These belong to each uploader instance and are set inside the query callback before the
		 * data callback reads file1.
		 */
		File wallpaperDirectory;
		File folder;
		File file1;
	}

	InputStream stream1;
	  byte[] image;
	FileOutputStream fos = null;
	
	
	
}
