/*
 * Turns a stored video path into an uploaded Parse "FMessageData" record, and shows progress in
 * one notification. Large sources are first re-encoded with the ffmpeg loader. onCreate loads the
 * default SharedPreferences and marks the status "In progress". onStart builds the notification
 * and calls getcurrentuserdata, which runs the uploader task if the "data" key holds a path.
 * uploader reads metadata, transcodes files of 10000 KB or more, sets Final_File_Path and then
 * starts Uploadme. Uploadme reads that file into memory, attaches a JPEG thumbnail and saves the
 * record. The tasks share rahul, Final_File_Path, mahesh, duration and the progress counter i, and
 * they end the service through stopService.
 */
package com.RaldaDex.PassoTime.Application_Services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_Display_Page_Content;
import com.RaldaDex.PassoTime.Activity_Main_;
import com.RaldaDex.PassoTime.Cancel_Notification_;
import com.RaldaDex.PassoTime.R;
import com.RaldaDex.PassoTime.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi") public class UploadServiceforVideo extends Service{


	/**
	 * Static, so every instance of the service shares it; startService schedules mainTask on it
	 * from time 0 every 150000 ms (150 s), and each run only posts message 0 to toastHandler,
	 * whose handleMessage has an empty body.
	 */
	private static Timer timer = new Timer();
	private Context ctx;
	/**
	 * Written by uploader as "minutes:seconds" from the video metadata and read by Uploadme into
	 * the "Duration" column; stays null if metadata reading throws before it is assigned.
	 */
	String duration;
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	/**
	 * Notification id used by buildingnoti, by onDestroy and by the success callback, so all of
	 * them update or cancel the same notification.
	 */
	int id =1;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * Both this field and upload_status point at the same default preferences; this one is read
	 * for the request keys ("data", "StatusId", "UserId", "Name", "Page_Id", ...), while
	 * upload_status only writes "What".
	 */
	SharedPreferences uploadPreferences ;
	SharedPreferences upload_status ;
	PendingIntent mycontentIntent;
	Intent notificationIntent ;
	Uri uriVideo=null;
	String workFolder = null;
	String vkLogPath = null;
	int counter = 0;
	Bitmap nitma,myBitmap;
	byte[] image;
	ParseFile file,rhfile;
	InputStream stream1;
	ArrayList<String> friendlist;
	SharedPreferences contest_preferences;
	boolean contest_running;
	@Override
	public void onCreate() 
	{
		ctx=this;
		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		upload_status = PreferenceManager.getDefaultSharedPreferences(ctx);
		// The status is set to "In progress" as soon as the service is created; the success path
		// later writes "Complete" and the transcode-failure path writes "Failed".
		uploadsta("In progress");
		Log.d(TAG, "onCreate");
		// The work folder is the app's private files directory; the ffmpeg loader is given it as
		// its working folder, and vk.log in it is read back in onPostExecute.
		workFolder = getApplicationContext().getFilesDir() + "/";
		workFolder = getApplicationContext().getFilesDir() + "/";
		Log.i("ffmpeg4android", "workFolder (license and logs location) path: " + workFolder);
		vkLogPath = workFolder + "vk.log";
		Log.i("ffmpeg4android", "vk log (native log) path: " + vkLogPath);
	}
	private static final String TAG = "MyService";
	private void startService() 
	{
		timer.scheduleAtFixedRate(new mainTask(), 0, 150000);
	}
	private class mainTask extends TimerTask  { public void run() { toastHandler.sendEmptyMessage(0);}}
	private final Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * x is the bar maximum and y the current value. A msg of "rk" or "" keeps the previous text.
	 * While y is below 100, tapping opens Cancel_Notification_; at 100 it opens Activity_Main_ and
	 * the notification auto-cancels. mBuilder and mNotifyManager are only created in onStart, so
	 * this must not run before onStart.
	 */
	public void buildingnoti(int x,int y,String msg)
	{
		if(!msg.equalsIgnoreCase("rk") && !msg.equalsIgnoreCase(""))
		{
			mBuilder.setContentText(msg);
		}
		mBuilder.setProgress(x, y, false);
		if(y<100)
		{
			notificationIntent = new Intent(ctx, Cancel_Notification_.class);
		}
		else
		{
			notificationIntent = new Intent(ctx, Activity_Main_.class);
			mBuilder.setAutoCancel(true);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mycontentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
		mBuilder.setContentIntent(mycontentIntent);
		mNotifyManager.notify(id, mBuilder.build());
	}

	/**
	 * The order matters: the manager and builder must exist before getcurrentuserdata, because
	 * that method calls buildingnoti directly on the cancel path and through uploader.onPreExecute
	 * otherwise.
	 */
	public void onStart(Intent intent, int startId) 
	{
		startService();
		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(ctx);
		mBuilder.setContentTitle("PassoTime").setContentText("Processing Video...").setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true);
		getcurrentuserdata();
		Log.d(TAG, "onStart");
	}

	/**
	 * Cancelling by id removes whatever the last buildingnoti call showed, including a "Failed" or
	 * "too large" message, once the service is destroyed.
	 */
	public void onDestroy() 
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
		Log.e(TAG, "onDestroy");
	}

	/**
	 * Scales to exactly newWidth by newHeight without keeping the aspect ratio; note the height
	 * parameter comes first. Example: 1280x720 with newHeight 350 and newWidth 700 gives scales
	 * 0.547 and 0.486.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(
				bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}
	/**
	 * Creates a "Contest" record only when the boolean preference "Check" is true. The ACL gives
	 * the current user access, with public read on and public write off. Height and Width are
	 * stored as two thirds using integer maths (720 gives "480"); Uploadme passes 0 and 0, so both
	 * become "0". The save result is ignored.
	 */
	public void save_to_context(String StatusId,String UserId,String IMEI,String type,String size,int h,int w,String path)
	{
		contest_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		contest_running = contest_preferences.getBoolean("Check", false);
		if(contest_running)
		{

			ParseACL pacl =new ParseACL(ParseUser.getCurrentUser());
			pacl.setPublicReadAccess(true);
			pacl.setPublicWriteAccess(false);	
			ParseObject userdataObject= new ParseObject("Contest");
			userdataObject.put("Status_Id",StatusId);
			userdataObject.put("UserId",UserId);
			userdataObject.put("IMEI", IMEI);
			userdataObject.put("Height",""+h*2/3);
			userdataObject.put("Width",""+w*2/3);
			userdataObject.put("Media_Type",type);
			userdataObject.put("Path", path);
			userdataObject.put("Size",size);
			userdataObject.put("Pixels","");
			userdataObject.setACL(pacl);
			userdataObject.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException arg0) {
				}});
		}

	}
	/**
	 * Removing "data" also makes later checks of that key in getcurrentuserdata and
	 * uploader.onPostExecute take their cancel branches.
	 */
	public void cleardata()
	{
		SharedPreferences.Editor editor = uploadPreferences.edit();
		editor.remove("data");
		editor.commit();
	}
	public void uploadsta(String text)
	{
		SharedPreferences.Editor editor = upload_status.edit();
		editor.putString("What",text);
		editor.commit();
	}
	/**
	 * Runs after uploader. doInBackground starts a background save and then always runs a progress
	 * loop from 0 to 100 in steps of 5 with one-second sleeps (21 updates). The save callback runs
	 * separately and sets the shared counter i to 99, so the loop ends within one more step.
	 */
	public class Uploadme extends AsyncTask<Void,Integer, Integer>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar starts at 10 of 100 with new text; later updates pass "" so the text stays.
			buildingnoti(100,10,"Uploading Video...");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			buildingnoti(100, values[0],"");
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			// With an empty path nothing is uploaded and this branch never stops the service; only
			// the progress loop below runs.
			if(!Final_File_Path.equalsIgnoreCase(""))
			{
				try{
					byte[] bFile = null;
					File videoFile =  new File( Final_File_Path );
					try
					{
						// Size in KB by integer division; only files under 10000 KB (about 9.8 MB)
						// are read, in one read into an array sized to the file length. Larger
						// files show the "too large" message instead.
						long check_size = videoFile.length()/1024;
						if(check_size<10000)
						{
							bFile = new byte[(int) videoFile.length()];
							//convert file into byte array
							try {

								FileInputStream fileInputStream;


								fileInputStream = new FileInputStream(videoFile);
								fileInputStream.read(bFile);
								fileInputStream.close();
							}
							catch (Exception e) 
							{

								e.printStackTrace();

							}
							// The device id from TelephonyManager is used when that service is
							// available; otherwise the secure ANDROID_ID setting is used.
							TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							String IMEI ;
							if(tm != null)
								IMEI = tm.getDeviceId();
							else
								IMEI = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); 						

							File fil = new File(rahul);
							// The thumbnail comes from the source path rahul, not the transcoded
							// file. Kind 2 is the full-screen thumbnail kind, cropped and scaled
							// to 700x350. If no frame can be made, the result is null and the app
							// logo is used.
							Bitmap bitmapmnk = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(rahul,2), 700, 350);
							if(bitmapmnk==null)
							{
								bitmapmnk = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.logo);	
							}
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							bitmapmnk.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							image = stream.toByteArray();
							// The JPEG thumbnail is stored in the "Photo" column and the video
							// bytes in the "Thumbnail" column (see the puts below).
							rhfile= new ParseFile("Thumb",image);
							ParseFile parseFile = new ParseFile("Video.mp4", bFile);

							// This ACL allows public read and public write, unlike the contest
							// record, which blocks public writes.
							ParseACL pacl =new ParseACL();
							pacl.setPublicReadAccess(true);
							pacl.setPublicWriteAccess(true);
							ParseObject userdataObject= new ParseObject("FMessageData");
							userdataObject.put("StatusId",uploadPreferences.getString("StatusId", ""));
							userdataObject.put("UserId",uploadPreferences.getString("UserId", ""));
							userdataObject.put("Name", uploadPreferences.getString("Name", ""));
							userdataObject.put("Date",uploadPreferences.getString("Date", ""));
							userdataObject.put("Time", uploadPreferences.getString("Time", ""));
							userdataObject.put("Message", uploadPreferences.getString("Message", ""));

							// Page_Id is only written when the preference holds a non-empty value.
							if(!uploadPreferences.getString("Page_Id", "").equalsIgnoreCase(""))
							{
								userdataObject.put("Page_Id",uploadPreferences.getString("Page_Id", ""));	
							}
							// KB is converted to MB and cut to two decimals. Example: 5120 KB
							// gives 5.0, stored as "5.0MB". 800 KB gives 0.78, which is below 1,
							// so the whole KB value 800.0 is used and ".0" is removed, giving
							// "800KB".
							double check=Long.parseLong(String.valueOf(check_size))/(double)1024;
							check=truncateTo(check, 2);

							String lt;
							if(check<1)
							{
								check=(double)check_size; 
								lt=check+"KB";
								if(lt.contains(".0"))
								{
									lt=lt.replace(".0", "");
								}
							}
							else
							{
								lt=check+"MB";
							}
							System.out.println("Size in MB:"+check);

							userdataObject.put("size",lt);

							userdataObject.put("Duration",duration);
							userdataObject.put("IMEI",IMEI);
							userdataObject.put("Photo",rhfile);
							userdataObject.put("Thumbnail",parseFile);
							userdataObject.setACL(pacl);
							// The contest copy is written before the main save, with zero
							// dimensions and the original source path.
							save_to_context(uploadPreferences.getString("StatusId", ""),uploadPreferences.getString("UserId", ""),IMEI,"Video", lt, 0, 0,rahul);
							userdataObject.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException arg0) {

									// On success: a local "Post" broadcast is sent, then a system
									// broadcast with the StatusId to the Multimedia receiver. The
									// request key is cleared, the bar is shown full, the status
									// becomes "Complete", the service is stopped and the
									// notification is cancelled. The intent set on the builder
									// after that is only used if the notification is built again.
									if(arg0==null)
									{
										Intent intent = new Intent("Post");
										LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);	
										Intent i1 = new Intent(ctx,Activity_Display_Page_Content.Multimedia.class);
										i1.putExtra("StatusId", uploadPreferences.getString("StatusId", ""));
										i1.setAction("com.RaldaDex.PassoTime.Page_RECEIVE_LIST");
										sendBroadcast(i1);
										i=99;
										cleardata();
										buildingnoti(100, 100, "Upload complete");
										uploadsta("Complete");
										stopService(new Intent(ctx,UploadServiceforVideo.class));
										NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
										notificationManager.cancel(id);
										Intent notificationIntent = new Intent(ctx, Activity_Main_.class);
										notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
										PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
										mBuilder.setContentIntent(contentIntent);
									}
									else
									{
										i=99;
										buildingnoti(100, 100, "Failed To Upload!");
										stopService(new Intent(ctx,UploadServiceforVideo.class));
									}
								}
							});


						}
						else
						{
							// Reached when the file read for upload is 10000 KB or more.
							i=99;
							buildingnoti(100, 100, "File is to large!");
							stopService(new Intent(ctx,UploadServiceforVideo.class));

						}

					}
					catch(Exception e)
					{
						i=99;
						buildingnoti(100, 100, "Failed To Upload!");	
						stopService(new Intent(ctx,UploadServiceforVideo.class));
					}	
				}
				catch(Exception a)
				{
					i=99;
					buildingnoti(100, 100, "Failed To Upload!");	
					stopService(new Intent(ctx,UploadServiceforVideo.class));
				}

			}
			// The progress shown is timed, not tied to upload bytes; i is a field, so the save
			// callback can end this loop early.
			i = 0;
			while (i <= 100)
			{
				// below calls onProgressUpdate in UI thread.
				publishProgress(Math.min(i, 100));
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.d("TAG", "sleep failure");
				}
				i+=5;
			}
			return null;
		}


		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}

	}
	/**
	 * Progress counter shared by both tasks' loops and the save callback.
	 */
	int i;
	/**
	 * Source video path, copied from the "data" preference at the start of
	 * uploader.doInBackground.
	 */
	String rahul="";
	/**
	 * File that Uploadme sends: either the source path or the transcoded copy, set in
	 * uploader.onPostExecute.
	 */
	String Final_File_Path="";
	/**
	 * Reads the resolution, bitrate and duration, then transcodes files of 10000 KB or more. Its
	 * onPostExecute picks the file to send and starts Uploadme.
	 */
	private class uploader extends AsyncTask<Void, Integer, Integer> 
	{
		String bitRate;
		String hjk="";
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			buildingnoti(100,10,"Processing Video...");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			buildingnoti(100, values[0],"");
			super.onProgressUpdate(values);
		}

		@SuppressLint("NewApi") @Override
		protected Integer doInBackground(Void... params) 
		{

			rahul=uploadPreferences.getString("data", "");

			Log.i("ffmpeg4android", "doInBackground started...");

			// The old native log is deleted so the status read in onPostExecute comes from this
			// run.
			GeneralUtils.deleteFileUtil(workFolder + "/" + "vk.log");
			PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

			// A partial wake lock keeps the CPU running during transcoding; the small-file branch
			// and the finally block release it.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
			wl.acquire();

			// The transcoded file goes to a Passotime folder on external storage; mkdir creates
			// only that last level.
			File myDir = new File(Environment.getExternalStorageDirectory()+"/Passotime");

			String outputPath1=myDir.getAbsolutePath();
			if(!myDir.exists())
			{
			myDir.mkdir();
			}

			/*
			 * Get bitrate, resolution and duration of the video
			 */

			String resolution="640x420";
			File fil = new File(rahul);

			MediaMetadataRetriever metaRetriver = null;

			metaRetriver = new MediaMetadataRetriever();

			try {

				metaRetriver.setDataSource(fil.getAbsolutePath());



				// The frame's size gives the resolution. If no frame is returned, the exception is
				// caught, and bitRate and duration may stay null.
				Bitmap bmp=metaRetriver.getFrameAtTime();

				int videoHeight = bmp.getHeight();
				int videoWidth = bmp.getWidth();

				System.out.println("videoHeight ="+videoHeight);
				System.out.println("videoWidth  ="+videoWidth);

				resolution=String.valueOf(videoWidth)+"x"+String.valueOf(videoHeight);
				bitRate =metaRetriver.extractMetadata (MediaMetadataRetriever.METADATA_KEY_BITRATE);
				duration=metaRetriver.extractMetadata (MediaMetadataRetriever.METADATA_KEY_DURATION);

				// Milliseconds become "minutes:seconds" without zero padding. Example: 125000 ms
				// gives 2 minutes and 125 - 120 = 5 seconds, so "2:5".
				duration=(   
						String.format("%d:%d",  
								TimeUnit.MILLISECONDS.toMinutes( Long.parseLong(duration) ),  
								TimeUnit.MILLISECONDS.toSeconds( Long.parseLong(duration) ) -   
								TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes( Long.parseLong(duration))))  
					); 


				System.out.println("BitRate "+bitRate);
				System.out.println("Resolution "+resolution);
				bmp.getByteCount();
			} 
			catch (Exception e)
			{
				System.out.println("Exception");

			}
			vkLogPath = workFolder + "vk.log";
			Log.i("ffmpeg4android", "vk log (native log) path: " + vkLogPath);
			// The output is named after StatusId; onPostExecute rebuilds this same path.
			outputPath1=outputPath1+"/"+uploadPreferences.getString("StatusId", "")+".mp4";
			try {
				// mahesh records the choice: 2 sends the source unchanged, 1 means the file was
				// transcoded.
				long z=fil.length()/1024;
				if(z<10000)
				{										
					mahesh=2;
					if (wl.isHeld()) wl.release();
				}
				else

				{
					mahesh=1;
					LoadJNI vk = new LoadJNI();
					try {
						if(bitRate!=null)
						{
							// Above 26000 KB the service is told to stop, but execution continues
							// past this chain to the ffmpeg run.
							if(z>26000)
							{
								i=99;
								buildingnoti(100, 100, "File is to large! please select file less than 25MB!");
								stopService(new Intent(ctx,UploadServiceforVideo.class));
								Toast.makeText(getApplicationContext(), "please select file less than 25MB!", Toast.LENGTH_SHORT).show();
							}
							else if (z>25000 && z <26000)
							{
								// Larger files keep a smaller share of their bitrate. Example:
								// 2000000 at z = 15000 keeps 57%, 1140000, which gives "1113k"
								// after dividing by 1024. Values exactly on a boundary, such as
								// 20000, match no range and fall to the final 75% branch.
								bitRate=""+Long.parseLong(bitRate)*34/100;
							}
							else if (z>24000 && z <25000)
							{
								bitRate=""+Long.parseLong(bitRate)*36/100;
							}
							else if (z>23000 && z <24000)
							{
								bitRate=""+Long.parseLong(bitRate)*38/100;
							}
							else if (z>22000 && z <23000)
							{
								bitRate=""+Long.parseLong(bitRate)*40/100;
							}
							else if (z>20000 && z <22000)
							{
								bitRate=""+Long.parseLong(bitRate)*42/100;
							}
							else if (z<20000 && z>18000)
							{
								bitRate=""+Long.parseLong(bitRate)*45/100;
							}
							else if (z>16000 && z <18000)
							{
								bitRate=""+Long.parseLong(bitRate)*51/100;
							}
							else if (z>14000 && z <16000)
							{
								bitRate=""+Long.parseLong(bitRate)*57/100;
							}
							else if (z>12000 && z <14000)
							{
								bitRate=""+Long.parseLong(bitRate)*65/100;
							}
							else if (z>9000 && z <12000)
							{
								bitRate=""+Long.parseLong(bitRate)*75/100;
							}
							else
							{
								bitRate=""+Long.parseLong(bitRate)*75/100;
							}
							hjk=Long.parseLong(bitRate)/1024+"k";	
						}
						else
						{
							// If no bitrate was read, a fixed 150k video bitrate is used.
							hjk="150k";	
						}
						// The command overwrites the output, resizes it to the read resolution at
						// 25 fps, encodes mpeg4 video at hjk, and uses 48000 bps stereo audio at
						// 22050 Hz.
						String[] complexCommand2={"ffmpeg","-y","-i",rahul,"-strict","experimental","-s",resolution,"-r","25","-vcodec","mpeg4","-b",hjk,"-ab","48000","-ac","2","-ar","22050",outputPath1};

						vk.run(complexCommand2, workFolder, ctx.getApplicationContext());
						GeneralUtils.copyFileToFolder(vkLogPath, outputPath1);

					} catch (Throwable e) {
						Log.e("ffmpeg4android", "vk run exeption.", e);

					} finally {
						if (wl.isHeld()) wl.release();
						else 
							Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
					}// finally

					Log.i("ffmpeg4android", "doInBackground finished");
				}
			} catch (Exception e1) {
				System.out.println("Exception is ="+e1.getLocalizedMessage());
			}			
			// Timed progress loop from 0 to 100 in steps of 10 (11 updates, about 11 s); it runs
			// after transcoding has already finished or been skipped.
			i = 0;
			while (i <= 100)
			{
				// below calls onProgressUpdate in UI thread.
				publishProgress(Math.min(i, 100));
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.d("TAG", "sleep failure");
				}
				i+=10;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			String status = GeneralUtils.getReturnCodeFromLog(workFolder + "/" + "vk.log");
			
			super.onPostExecute(result);
			// Small files skip the log check and are uploaded from their original path.
			if(mahesh==2)
			{
				Final_File_Path=rahul;
			}
			else
			{
			// Only the exact status text "Transcoding Status: Failed" counts as failure; any other
			// text, including a missing result, goes on to the transcoded path.
			if (status.equals("Transcoding Status: Failed"))
			{
				i=99;
				buildingnoti(100, 100, "Failed To Upload!");
				uploadsta("Failed");
				stopService(new Intent(ctx,UploadServiceforVideo.class));
				return;
			}
			if (!status.equals("Transcoding Status: Failed")) 
			{
				String destFolder = "";
				File myDir = new File(Environment.getExternalStorageDirectory()+"/Passotime");
				Final_File_Path=myDir+"/"+uploadPreferences.getString("StatusId", "")+".mp4";
				File myDir1 = new File(Final_File_Path);
				Final_File_Path=myDir+"/"+uploadPreferences.getString("StatusId", "")+".mp4";
				GeneralUtils.copyFileToFolder(vkLogPath, destFolder + "/"); 
				
			}
			
			}

			// The "data" key is checked again, so Uploadme starts only if it still holds a path.
			if(uploadPreferences.getString("data", "") != null && !uploadPreferences.getString("data", "").equalsIgnoreCase(""))
			{
				new Uploadme().execute();
			}
			else
			{
				buildingnoti(100,100,"Upload Canceled!");
				stopService(new Intent(ctx,UploadServiceforVideo.class));
			}

		}

	}
	/**
	 * Truncates toward zero rather than rounding. Example: 4.8876 with 2 places gives 488 after
	 * the int cast, then 4.88.
	 */
	static double truncateTo( double unroundedNumber, int decimalPlaces ){
	    int truncatedNumberInt = (int)( unroundedNumber * Math.pow( 10, decimalPlaces ) );
	    double truncatedNumber = (double)( truncatedNumberInt / Math.pow( 10, decimalPlaces ) );
	    return truncatedNumber;    	
	}
	/**
	 * The follower query runs in the background and fills friendlist later. The upload decision
	 * below does not wait for it.
	 */
	private void getcurrentuserdata() 
	{
		friendlist = new ArrayList<String>();
		ParseQuery<ParseUser> query = ParseUser.getQuery(); 	
		query.whereEqualTo("username", uploadPreferences.getString("UserId", "")); 	
		query.findInBackground(new FindCallback<ParseUser>() {public void done(List<ParseUser> currentdatalist,ParseException e) 
		{
			if(e==null && currentdatalist!=null && currentdatalist.size()!=0)
			{
				for (ParseObject cuser : currentdatalist)
				{
					if((List) cuser.getList("FollowerList")!=null)
					{
						for(int i=0;i<cuser.getList("FollowerList").size();i++)
						{
							friendlist.add(cuser.getList("FollowerList").get(i).toString());
						}
					}
				}
			}
		}});	
		// An empty "data" key ends the service with "Canceled" before any task runs.
		if(uploadPreferences.getString("data", "")!=null && !uploadPreferences.getString("data", "").equalsIgnoreCase(""))
		{
			new uploader().execute();
		}
		else
		{
			buildingnoti(100,100,"Canceled");
			stopService(new Intent(ctx,UploadServiceforVideo.class));
		}
	}
	/**
	 * 0 until uploader decides; then 2 for sources under 10000 KB and 1 for transcoded ones.
	 */
	int mahesh=0;
	boolean ntr=false;
	
}
