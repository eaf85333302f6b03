/*
 * Uploads one audio file, whose path is stored under the preference key "data", as an
 * "FMessageData" Parse object and reports progress in a notification. onCreate marks the upload
 * "In progress" in the default preferences. onStart prepares the notification builder, then
 * getcurrentuserdata starts a follower-list query and the Uploadme task without waiting for each
 * other. Uploadme reads the file, works out its duration and display size, builds the object, may
 * add a "Contest" row, and saves it. On success it broadcasts, clears "data", sets the status to
 * "Complete" and stops the service; every failure or cancel path updates the notification and
 * calls stopSelf.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

public class UploadServiceforAudio extends Service {
	/**
	 * Notification id used both to post progress in buildingnoti and to cancel the notification
	 * after a successful save.
	 */
	int id = 1;
	Uri uriVideo = null;
	SharedPreferences uploadPreferences;
	Bitmap myBitmap;
	String duration;
	SharedPreferences upload_status;
	InputStream stream1;
	byte[] image;
	ParseFile rhfile, file;
	Bitmap nitma;
	int i;
	ArrayList<String> friendlist;
	PendingIntent mycontentIntent;
	private Context ctx;
	Intent notificationIntent;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	String workFolder = null;
	String vkLogPath = null;
	int counter = 0;
	private static final String TAG = "MyService";
	/**
	 * Because the timer is static, one Timer thread is shared by all instances of this service,
	 * and each startService call adds another repeating task to it.
	 */
	private static Timer timer = new Timer();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * commit blocks until the value is written, so the "What" status is on disk before this
	 * returns.
	 */
	@SuppressLint("CommitPrefEdits")
	public void uploadsta(String value) {
		SharedPreferences.Editor es = upload_status.edit();
		es.putString("What", value);
		es.commit();
	}

	/**
	 * Both preference fields point at the same default preferences file, so "data", the upload
	 * fields and the "What" status all live together. The workFolder and vkLogPath values are only
	 * logged here.
	 */
	public void onCreate() {
		ctx = this;
		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		upload_status = PreferenceManager.getDefaultSharedPreferences(ctx);
		uploadsta("In progress");
		Log.d(TAG, "onCreate");
		workFolder = getApplicationContext().getFilesDir() + "/";
		workFolder = getApplicationContext().getFilesDir() + "/";
		Log.i("ffmpeg4android", "workFolder (license and logs location) path: "
				+ workFolder);

		vkLogPath = workFolder + "vk.log";

		Log.i("ffmpeg4android", "vk log (native log) path: " + vkLogPath);
	}

	/**
	 * Built on the thread that creates the service, so timer messages are delivered there;
	 * handleMessage is empty, so each message arrives and nothing follows.
	 */
	private final Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Runs on the Timer thread and only hands message 0 to toastHandler.
	 */
	private class mainTask extends TimerTask {
		public void run() {
			toastHandler.sendEmptyMessage(0);
		}
	}

	private void startService() {
		// The first run is immediate (delay 0), and later runs come every 150000 ms, which is 2.5
		// minutes.
		timer.scheduleAtFixedRate(new mainTask(), 0, 150000);
	}

	/**
	 * Sets progress to jk out of Max. Text "rk" or "" keeps the previous content text, which is
	 * how onProgressUpdate changes only the bar. Below 100 a tap opens Cancel_Notification_; at
	 * 100 or more it opens Activity_Main_ and the notification cancels itself. mBuilder and
	 * mNotifyManager must already be set by onStart.
	 */
	public void buildingnoti(int Max, int jk, String text) {
		if (!text.equalsIgnoreCase("rk") && !text.equalsIgnoreCase(""))
			mBuilder.setContentText(text);
		mBuilder.setProgress(Max, jk, false);

		if (jk < 100) {
			notificationIntent = new Intent(ctx, Cancel_Notification_.class);

		} else {
			notificationIntent = new Intent(ctx, Activity_Main_.class);
			mBuilder.setAutoCancel(true);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mycontentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent,
				0);
		mBuilder.setContentIntent(mycontentIntent);
		mNotifyManager.notify(id, mBuilder.build());
	}

	int mahesh = 0;
	/**
	 * Holds the file path read from "data"; later used as the file to upload and as the contest
	 * Path.
	 */
	String rahul="";
    String Final_File_Path="";
	boolean ntr = false;

	@Override
	public void onStart(Intent intent, int startId) {
		startService();

		mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(ctx);
		mBuilder.setContentTitle("PassoTime")
				.setContentText("Processing Audio...")
				.setSmallIcon(R.drawable.ic_launcher);

		getcurrentuserdata();
		Log.d(TAG, "onStart");
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	/**
	 * Note that the height comes before the width. The scale factors are target over source: a
	 * 200x100 bitmap with newHeight 50 and newWidth 100 gives 0.5 in both directions.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Removing "data" makes any later check in doInBackground treat the upload as canceled or
	 * finished.
	 */
	public void cleardata() {
		SharedPreferences.Editor es = uploadPreferences.edit();
		es.remove("data");
		es.commit();

	}

	
	SharedPreferences contest_preferences;
	 boolean contest_running;
	/**
	 * Does nothing unless the boolean "Check" in the default preferences is true. Height and width
	 * are stored as two thirds using integer arithmetic: 300 becomes "200", 100 becomes "66", and
	 * the audio caller's 0 becomes "0". The row is readable by anyone but writable only by the
	 * current user. Its save result is ignored.
	 */
	public void save_to_context(String statusid,String userid,String imei,String mediatype,String size,int height,int width,String path)
	{   

		 contest_preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
	     contest_running=contest_preferences.getBoolean("Check",false);
		
		if(contest_running)
		{
			ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
			pacl.setPublicReadAccess(true);
			pacl.setPublicWriteAccess(false);
			ParseObject userdataObject = new ParseObject("Contest");
			userdataObject.put("Status_Id", statusid);
			userdataObject.put("UserId",userid);
			userdataObject.put("IMEI", imei);
			userdataObject.put("Height", height*2/3+"");
			userdataObject.put("Width", width*2/3+"");
			userdataObject.put("Media_Type",mediatype);
			userdataObject.put("Path", path);
			userdataObject.put("Size", size);
			userdataObject.put("Pixels", "");
			userdataObject.setACL(pacl);
			userdataObject.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {

				}
			});
		}
	}
	/**
	 * friendlist is reset, then filled asynchronously with the "FollowerList" entries, as strings,
	 * of users whose username equals the stored "UserId". An error or an empty result leaves the
	 * list empty. Uploadme starts right after the query is sent, so the upload never waits for
	 * this list.
	 */
	private void getcurrentuserdata() {
		friendlist = new ArrayList<String>();
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username",
				uploadPreferences.getString("UserId", ""));
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> currentdatalist, ParseException e) {
				if (e == null) {
					if (currentdatalist != null
							&& currentdatalist.size() != 0) {
						for (ParseObject currentuser : currentdatalist) {
							List ress = currentuser.getList("FollowerList");
							if (ress != null) {
								for (int i1 = 0; i1 < currentuser
										.getList("FollowerList").size(); i1++) {
									String result = currentuser
											.getList("FollowerList").get(i1)
											.toString();
									friendlist.add(result);

								}
							}

						}
					}
				}
			}
		});
		Uploadme uu = new Uploadme();
		uu.execute();
	}

	/**
	 * The int cast drops the fraction toward zero: 1.2378 with 2 places gives 123.78, then 123,
	 * then 1.23. Products beyond int range clamp to Integer.MAX_VALUE.
	 */
	static  double truncateTo( double unroundedNumber, int decimalPlaces ) {
        int truncatedNumberInt = (int)( unroundedNumber *  Math.pow( 10, decimalPlaces ) );
        double truncatedNumber = (double)( truncatedNumberInt /  Math.pow( 10, decimalPlaces ) );
        return truncatedNumber;
    }

	/**
	 * Updates the notification on the UI thread before and during the work. Its result is always
	 * null; outcomes are reported through the notification and the "What" status.
	 */
	public class Uploadme extends AsyncTask<Void, Integer, Integer> {
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// The bar starts at 40 of 100 before any work is done.
			buildingnoti(100, 40, "Uploading Audio...");
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			buildingnoti(100, (progress[0]), "rk");
			super.onProgressUpdate(progress);
		}

		@Override
		protected Integer doInBackground(Void... unsued) {
			// A missing or empty "data" path counts as a cancel, so nothing is read or uploaded.
			if (uploadPreferences.getString("data", "") == null
					|| uploadPreferences.getString("data", "").equalsIgnoreCase(
							"")) {
				// You cancle in process
				i = 99;
				UploadServiceforAudio.this.buildingnoti(100, 100, "Upload camceled");
		        Log.e("Error 1","Cancle ");
				stopSelf();
			} else {
				rahul = uploadPreferences.getString("data", "");
				try {
					 String sourcevideo =rahul;
				      
			        File videoFile = new File(sourcevideo);
					
					try{
				
				     MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        	            retriever.setDataSource(videoFile.getAbsolutePath());
                        // The metadata duration is a millisecond string, formatted as unpadded
                        // minutes:seconds. For example, 125000 ms gives 2 minutes and 125 - 120 =
                        // 5 seconds, so "2:5". If the metadata is missing, Long.parseLong fails
                        // and the inner catch reports "Failed To Upload!".
                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        duration = String.format("%d:%d",
                            TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)),
                            TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)))
                        );
				         if(!duration.equalsIgnoreCase("0")){
				        	 // The size is in whole KB, so the limit of 9000 KB lets files under
				        	 // about 8.8 MB pass. Larger files take the "File is to large!"
				        	 // branch.
				        	 long fssizemb = videoFile.length() / 1024;
				        	 if(fssizemb<9000){
				        	        // The whole file is held in memory. If reading throws, the
				        	        // exception is only printed and the upload goes on with the
				        	        // buffer as it stands.
				        	        byte[] bFile = new byte[(int) videoFile.length()];
					   				  try {
					   			         //convert file into array of bytes
					   				   FileInputStream fileInputStream = null;
					   				   fileInputStream = new FileInputStream(videoFile);
					   				   fileInputStream.read(bFile);
					   				   fileInputStream.close();
					   				   } 
					   				  catch (Exception e) {
					   				   e.printStackTrace();
					   				  }
					   				 
					   				 // Uses TelephonyManager.getDeviceId when the telephony
					   				 // service exists, and otherwise the Settings.Secure
					   				 // ANDROID_ID. The result is stored under "IMEI".
					   				 String deviceIdentifier = null;
					                      TelephonyManager tm = (TelephonyManager) UploadServiceforAudio.this.getSystemService(TELEPHONY_SERVICE);
					                      if (tm != null)
					                          deviceIdentifier = tm.getDeviceId();
					                      else
					                          deviceIdentifier = Settings.Secure.getString(UploadServiceforAudio.this.ctx.getContentResolver(),
					                                  Settings.Secure.ANDROID_ID);
					   				 
					   				 String path=rahul;
							        	 
							         File thumb=new File(path);
							         // The image part is the app's audio_file drawable, compressed
							         // to JPEG at quality 100. It is saved under "Photo", while
							         // the audio bytes, named "Audio.mp3", are saved under
							         // "Thumbnail".
							         Bitmap myBitmap =BitmapFactory.decodeResource(getApplicationContext().getResources(),
			         						 R.drawable.audio_file);
			         				 ByteArrayOutputStream stream = new ByteArrayOutputStream();
									 myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
									 image = stream.toByteArray();
			         				 
			         			    rhfile = new ParseFile("Audio", image);
			         			    ParseFile file=new ParseFile("Audio.mp3", bFile);
			        	                    	// This message's ACL grants public read and public
			        	                    	// write.
			        	                    	ParseACL pacl = new ParseACL();
				                			pacl.setPublicReadAccess(true);
				                			pacl.setPublicWriteAccess(true);
				                			ParseObject userdataObject = new ParseObject("FMessageData");
				                			userdataObject.put("StatusId",uploadPreferences.getString("StatusId", ""));
				                			userdataObject.put("UserId", uploadPreferences.getString("UserId", ""));
				                			userdataObject.put("Name",uploadPreferences.getString("Name", ""));
				                			userdataObject.put("Date",uploadPreferences.getString("Date", ""));
				                			userdataObject.put("Time",uploadPreferences.getString("Time", ""));
				                			userdataObject.put("Message", uploadPreferences.getString("Message", ""));
				                			
				                			// Page_Id is only set when a non-empty value is
				                			// stored.
				                			if(!uploadPreferences.getString("Page_Id", "").equalsIgnoreCase(""))
				                			userdataObject.put("Page_Id", uploadPreferences.getString("Page_Id", ""));
				                			
				                			String size="";
				                			 // fssize is whole KB, and truncated is that value in
				                			 // MB, cut to two decimals. For example, 5,300,000
				                			 // bytes gives 5175 KB, then 5.0537, then "5.05MB".
				                			 // For 800 KB the value is 0.78, below 1.0, so the
				                			 // size becomes "800KB".
				                			 long fssize = thumb.length() / 1024;
                                              double truncated = Double.parseDouble(String.valueOf(fssize));
				                              truncated /= 1024.0;
                                              truncated = truncateTo(truncated, 2);
                                              if(truncated < 1.0){
				                            	   size=String.valueOf(fssize)+"KB";
				                            	  if(size.contains(".0")) size=size.replace(".0", "");
                                              }else{
				                            	   size=String.valueOf(truncated)+"MB";
				                              }
		            		     userdataObject.put("Duration",duration);
				                 userdataObject.put("size",size);
				                 userdataObject.put("IMEI",deviceIdentifier);
				                 
				                 userdataObject.put("Photo",rhfile);
				                 userdataObject.put("Thumbnail",file);
				                 // Records the audio for a contest only when "Check" is set,
				                 // passing 0 for both dimensions and the file path.
				                 save_to_context(uploadPreferences.getString("StatusId", ""),uploadPreferences.getString("UserId", ""),deviceIdentifier,"Audio",size,0,0,rahul);
				                 userdataObject.setACL(pacl);
				                 // "data" is checked again just before saving, so a cancel that
				                 // cleared it while the file was being prepared stops the save.
				                 if(uploadPreferences.getString("data", "") == null
							|| uploadPreferences.getString("data", "").equalsIgnoreCase(
									"")){
				                	 //You cancle in process
										i = 99;
										UploadServiceforAudio.this.buildingnoti(100, 100, "Upload canceled");
								        Log.e("Error ","Cancle ");
										stopSelf();
									
								       
								   
				                 }
				                 else{
				                
				                	 userdataObject.saveInBackground(new SaveCallback() {
				
											@Override
											public void done(ParseException e) {
												 if (e == null) {
													 	// On success, a local "Post" broadcast and an
													 	// app-wide Page_RECEIVE_LIST broadcast carrying the
													 	// StatusId announce the new post. Then "data" is
													 	// cleared, the status becomes "Complete", and the
													 	// notification is cancelled right after showing
													 	// "Upload complete".
													 	Intent returnIntent = new Intent("Post");
													 	LocalBroadcastManager.getInstance(ctx).
														sendBroadcast(returnIntent);
									                	Intent returnIntent55= new Intent(ctx,Activity_Display_Page_Content.Multimedia.class);
				                	      				returnIntent55.putExtra("StatusId", uploadPreferences.getString("StatusId",""));
				                	      				returnIntent55.setAction("com.RaldaDex.PassoTime.Page_RECEIVE_LIST");
				                	      				sendBroadcast(returnIntent55);
														i = 99;
														cleardata();
														 UploadServiceforAudio.this.buildingnoti(100, 100, "Upload complete");
														 uploadsta("Complete");
														 NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
												         notificationManager.cancel(id);
														 stopSelf();
												 }
									             else {
												
													 // A failed save leaves "data" and the "In progress"
													 // status untouched.
													 i = 99;
													 UploadServiceforAudio.this.buildingnoti(100, 100, "Failed To Upload!");
													 stopSelf();
												
												 }
											}
								        });
				                 }
	                           
				         }else{
				        	 i = 99;
				        	 UploadServiceforAudio.this.buildingnoti(100, 100, "File is to large!");
							 Log.e("do in back ground 3"," Ok ");
				        	 stopSelf();
				         }
				            	  
				     
                       }else{
			        	   i = 99;
     					   UploadServiceforAudio.this.buildingnoti(100, 100, "File not found!");
     					   Toast.makeText(ctx, "File not found", 1000).show();
                           stopSelf();
     				   }
					}catch(Exception ex){
						// The inner catch covers metadata, parsing and object-building errors, and
						// the outer catch covers anything else. Both end with the same "Failed To
						// Upload!" notice.
						i = 99;
						UploadServiceforAudio.this.buildingnoti(100, 100, "Failed To Upload!");
						Log.e("do in back ground 2", "Ok "+ex);
						stopSelf();
					}
					} catch (Exception e) {
						i = 99;
						UploadServiceforAudio.this.buildingnoti(100, 100, "Failed To Upload!");
						Log.e("do in back ground 1", "Ok "+e);
						stopSelf();
					}

			}

			// The null result only reaches onPostExecute, which logs.
			return null;
		}

		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			Log.e("On post execute ", "Ok");

		}
	}

}
