/*
 * Runs a one-shot document upload when started. onStart prepares a progress notification and
 * launches Upload_document. Its background step reads the selected file path and the upload fields
 * from the default shared preferences, picks an icon image by file extension, and saves an
 * FMessageData Parse object. That object holds the icon, the raw file bytes, the device identifier
 * and the page fields. The save callback then broadcasts refresh intents, clears the stored path
 * through cleardata, records the status through uploadsta and stops the service, while the failure
 * branch only reports and clears.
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
import android.net.Uri;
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
import com.RaldaDex.PassoTime.R;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

public class Document_Service extends Service
{
	private static final String TAG = "MyService";
	private static Timer timer = new Timer();
	private Context ctx;
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	SharedPreferences uploadPreferences,upload_status;
	/**
	 * Notification id shared by every start, cancel and completion update, so each notify call
	 * replaces the previous notification instead of adding a new one.
	 */
	int id=34;
	/**
	 * Holds the selected file path read from the "data" preference; both the extension lookup and
	 * getCompressedFile parse this same string.
	 */
	String rahul="";
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	int i;
	@Override
	public void onStart(Intent intent, int startId)
	{
		ctx = this;
		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Both preference fields point at the same default preferences, so the "What" status
		// written by uploadsta and the "data" key removed by cleardata live in one store.
		upload_status = PreferenceManager.getDefaultSharedPreferences(ctx);
		//Notification code
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(ctx);
		mBuilder.setContentTitle("PassoTime")
				.setContentText("Uploading image...")
				.setSmallIcon(R.drawable.ic_launcher);
		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
		mBuilder.setContentIntent(contentIntent);
		// Starts the upload on a background thread; onStart returns at once and the task drives
		// the notification from here on.
		new Upload_document().execute();
		Log.d(TAG, "onStart");
	}

	/**
	 * Stores the upload outcome under the "What" key; commit writes synchronously, so a reader
	 * right after sees the value. Only the success path calls it, with "Complete".
	 */
	public void uploadsta(String statu){
	SharedPreferences.Editor editor = upload_status.edit();
	editor.putString("What", statu);
	editor.commit();
}







	public class Upload_document extends AsyncTask<Void,Integer,Integer>
	{


		@Override
		protected void onPreExecute()
		{
			// Shows a bar at 10 of 100 straight away, so the notification signals that the upload
			// began before any file work happens.
			mBuilder.setProgress(100, 10, false);
			mNotifyManager.notify(id, mBuilder.build());
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// Treats values[0] as a percentage out of 100 and reposts under the same id.
			mBuilder.setProgress(100, values[0], false);
			mNotifyManager.notify(id, mBuilder.build());
			super.onProgressUpdate(values);
		}
		@Override
		protected Integer doInBackground(Void... params)
		{


			// The default "" makes a missing key read as empty, which the check below treats as no
			// file selected and reports as canceled.
			rahul=uploadPreferences.getString("data", "");
			//If no file is selected
			if(uploadPreferences.getString("data", "")==null || uploadPreferences.getString("data", "").equalsIgnoreCase(""))
			{
				i = 99;
				mBuilder.setContentText("Upload canceled");
				mBuilder.setProgress(100, 100, false);
				mNotifyManager.notify(id, mBuilder.build());
				//Stop the service when it reaches to 100%
				stopSelf();
			}
			else
			{
				String IMEI;
					TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					// Falls back to the secure Android ID only when no telephony service is
					// returned.
					if (mTelephonyMgr != null) {
						IMEI = mTelephonyMgr.getDeviceId();
					} else {
						IMEI = Settings.Secure.getString(ctx.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}




					// The ACL grants public read and write, so any client can read or change the
					// saved row.
					ParseACL pacl = new ParseACL();
					pacl.setPublicReadAccess(true);
					pacl.setPublicWriteAccess(true);
					Uri uri=Uri.parse(rahul);
					//File extension
					String s = FileUtils.getExtension(uri.toString());
					Bitmap bitmapmnk =null;
//if the file selected during document upload is word document or text document then their logo or default relative image is added
					if(s.equalsIgnoreCase(".txt") ||  s.equalsIgnoreCase(".text") || s.equalsIgnoreCase(".docx") || s.equalsIgnoreCase(".doc") || s.equalsIgnoreCase(".txt") ){
						bitmapmnk = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.word_icon);
					}else if(s.equalsIgnoreCase(".xls")){
						bitmapmnk = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.excel_icon);
					}else if(s.equalsIgnoreCase(".pdf")){
						bitmapmnk = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.pdf_icon);
					}else if(s.equalsIgnoreCase(".pptx")){
						bitmapmnk = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ppt_icon);
					}else{
						// Any extension not listed above, such as ".xlsx" or ".ppt", gets the word
						// icon.
						bitmapmnk = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.word_icon);
					}


					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The icon is always encoded as full-quality JPEG, yet the ParseFile below is
					// named with the document's extension, for example "File.pdf".
					bitmapmnk.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					byte [] image = stream.toByteArray();
					ParseFile rhfile = new ParseFile("File" + s, image);
					ParseObject userdataObject1 = new ParseObject("FMessageData");
					//To get status id of the page in which we have uploaded the document
					userdataObject1.put("StatusId", uploadPreferences.getString("StatusId", ""));
					userdataObject1.put("UserId", uploadPreferences.getString("UserId",""));
					userdataObject1.put("Name", uploadPreferences.getString("Name", ""));
					userdataObject1.put("Date", uploadPreferences.getString("Date", ""));
					userdataObject1.put("Time", uploadPreferences.getString("Time", ""));
					//Multimedia comment's page id added
					if(!uploadPreferences.getString("Page_Id", "").equalsIgnoreCase("")){
						userdataObject1.put("Page_Id", uploadPreferences.getString("Page_Id", ""));
					}

					//if the message is null then it is stored as empty
					if (uploadPreferences.getString("Message", "") == null)
					{
						userdataObject1.put("Message", "");
					}
					else
					{
						userdataObject1.put("Message", uploadPreferences.getString("Message", ""));
					}

					userdataObject1.put("IMEI", IMEI);
					//Document type icon is added as the photo, the file itself as the thumbnail
					userdataObject1.put("Photo", rhfile);
					// getCompressedFile reads the whole file into memory and also updates the
					// static imageSizes as a side effect.
					userdataObject1.put("Thumbnail", getCompressedFile(rahul));

					userdataObject1.setACL(pacl);
					// Checks the "data" key again right before saving; if it is empty by now, the
					// upload is reported as canceled and nothing is saved.
					if(uploadPreferences.getString("data", "")==null || uploadPreferences.getString("data", "").equalsIgnoreCase(""))
					{
						i = 99;
						mBuilder.setContentText("Upload canceled");
						mBuilder.setProgress(100, 100, false);
						mNotifyManager.notify(id, mBuilder.build());
						//Stop the service when it reaches to 100%
						stopSelf();
					}
					else
					{
						// The save runs asynchronously, so doInBackground returns right after this
						// call without waiting; the final notification text is set only inside the
						// callback.
						userdataObject1.saveInBackground(new SaveCallback()
						{
							public void done(ParseException ex)
							{
								if (ex == null)
								{
									//Sending the refresh broadcast to reflect the list
									Intent intent1 = new Intent("Post");
									// Local broadcast with action "Post" so in-app listeners
									// refresh their lists.
									LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent1);
									//When the data is added to the database then broadcast is send to display it instantly
									Intent intent = new Intent(ctx, Activity_Display_Page_Content.Multimedia.class);
									intent.putExtra("StatusId", uploadPreferences.getString("StatusId", ""));
									// This intent names Activity_Display_Page_Content.Multimedia
									// as its target and carries the StatusId, so that receiver can
									// reload the list for that page.
									intent.setAction("com.RaldaDex.PassoTime.Page_RECEIVE_LIST");
									sendBroadcast(intent);
									i = 99;
									// Removing "data" makes a later start of this service see no
									// file and report "Upload canceled" instead of uploading the
									// same file again.
									cleardata();
									mBuilder.setContentText("Upload complete");
									uploadsta("Complete");
									mBuilder.setProgress(100, 100, false);
									mNotifyManager.notify(id, mBuilder.build());
									mBuilder.setContentText("Upload completed");
									stopService(new Intent(ctx,Document_Service.class));
									NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
									// Removes the notification just posted under the same id, so a
									// completed upload leaves no notification behind.
									mNotificationManager.cancel(id);
									//if the notification is clicked
									Intent notificationIntent = new Intent(ctx, Activity_Main_.class);
									notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
											Intent.FLAG_ACTIVITY_SINGLE_TOP);
									PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
									mBuilder.setContentIntent(contentIntent);
								}
								else
								{
									//When the upload fails
									Log.e("Document upload ", "" + ex);
									i = 99;
									mBuilder.setContentText("Failed To Upload!");
									mBuilder.setProgress(100, 100, false);
									mNotifyManager.notify(id, mBuilder.build());
									// The stored path is cleared on failure too, so a retry needs
									// a fresh file selection; the failure notification stays
									// visible.
									cleardata();
									//Stop the service when it reaches to 100%
									stopService(new Intent(ctx,Document_Service.class));

								}
							}
						});

					}





			}
			return null;

		}
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
		}
	}
	/**
	 * Removes only the "data" path; StatusId, Message and the other upload fields stay in
	 * preferences for the next upload.
	 */
	public void cleardata()
	{
		SharedPreferences.Editor editor = uploadPreferences.edit();
		editor.remove("data");
		editor.commit();
	}
	//document upload
	ParseFile getCompressedFile(String file)
	{
		// Reads the file at the given path into memory through an 8 KB buffer and wraps the bytes
		// unchanged in a ParseFile named "File" plus the extension; if reading throws, iconData
		// stays null.
		byte[] iconData = null;
		Uri uri = Uri.parse(file);
		File fileN = new File(file);
		// Size in megabytes, e.g. 1,572,864 bytes / 1,048,576 = 1.5; a missing file has length 0,
		// giving 0.0. The field is static, so it holds the size of the last file read by any
		// instance.
		imageSizes = fileN.length() / ((double) 1024 * 1024);
		imageSizes = round(imageSizes, 2);
		try
		{
			InputStream iStream = new FileInputStream(fileN);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int bytesRead;
			while ((bytesRead = (iStream.read(buf))) != -1)
			{
				bos.write(buf, 0, bytesRead);
			}
			iconData = bos.toByteArray();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		String s = FileUtils.getExtension(uri.toString());
		ParseFile file1 = new ParseFile("File" + s, iconData);

		return file1;
	}
	public static double imageSizes = 0;
	/**
	 * Checks membership with exact, case-sensitive equality: ".pdf" passes, while ".PDF" and
	 * ".pptx" do not. The list is rebuilt on every call.
	 */
	boolean validateExtension(String ext)
	{
		ArrayList<String> filelist = new ArrayList<String>();
		filelist.add(".txt");
		filelist.add(".text");
		filelist.add(".docx");
		filelist.add(".doc");
		filelist.add(".pdf");
		filelist.add(".jpeg");
		filelist.add(".png");
		filelist.add(".jpg");
		filelist.add(".xls");
		boolean val=false;
		if (filelist.contains(ext))
		{
			val = true;
		}
		return val;
	}

	/**
	 * Rounds by scaling. For example, round(1.23456, 2) uses factor 100, so 123.456 rounds to 123
	 * and the result is 1.23. Negative places throw IllegalArgumentException, and since Math.round
	 * saturates at Long.MAX_VALUE, very large scaled values are clamped.
	 */
	public static double round(double value, int places)
	{
		if (places < 0) throw new IllegalArgumentException();

		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}
}
