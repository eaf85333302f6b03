/*
 * Compresses a chat video with ffmpeg when it is large, uploads the result to QuickBlox content
 * storage, and reports the outcome to the chat screen through broadcasts. compress_video stores
 * the ids and the work folder in fields and starts the uploader task. Its doInBackground reads the
 * first frame and metadata, then either keeps the original file (under 16000 KB) or transcodes it
 * into the Sent folder as id.mp4 at a bitrate scaled by size. onPostExecute picks the final path
 * and calls uploadfiletoqb unless the message was cancelled. The upload callback broadcasts either
 * the attachment details or a delete, then copies the uploaded file into the Sent folder under the
 * server file id. Every step reads and writes the same instance fields, so the steps must run in
 * this order.
 */
package com.RaldaDex.PassoTime.Chat.Attachment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.RaldaDex.PassoTime.Passotime_Database.File_Util;
import com.RaldaDex.PassoTime.Passotime_Database.MySharedPrefrences;
import com.RaldaDex.PassoTime.QuickBlox_ChatActivity;
import com.RaldaDex.PassoTime.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.QBRequestCanceler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Video_Compression {
	String filetouploadpath =	"";
	/**
	 * Stays 0 until the background task decides: 2 means the original file is uploaded untouched,
	 * 1 means an ffmpeg transcode into the Sent folder was attempted.
	 */
	int whichfiletoupload=0;
	Context mContext ;
	boolean ntr = false;
	Uri uriVideo=null;
	/**
	 * Holds the handle of the latest QuickBlox upload; it is static so it can be reached without
	 * this instance, and each upload replaces it.
	 */
	public static QBRequestCanceler qbRequest;
	
	/**
	 * workFolder is the app files directory that holds the ffmpeg log. Final_File_Path stays null
	 * when transcoding reports failure, and onPostExecute then broadcasts a delete instead of
	 * uploading.
	 */
	String workFolder = null, Final_File_Path;
	String vkLogPath = null;
    
    String contentidpffile;
	String id;
	String msgid;
	String thumnailUrl,thumnailId;
Bitmap nitma;

/**
 * Holds minutes and seconds as "m:s" without zero padding; it is filled by the background task and
 * sent with the upload, and stays null if the metadata could not be read.
 */
String duration;

String TAG = "Video compression file : ";

/**
 * Set to 99 only when a source larger than 26000 KB goes through the compression path.
 */
int sizeStatus;

	MySharedPrefrences myPref;
	@SuppressWarnings("deprecation")
	public void compress_video(Context contexts,String b,String id,String thumbnailurl,String thumbnailid,String msgidd)
    {
		// Marks this id as in progress; uploadfiletoqb skips the upload if this entry has since
		// become "Cancle".
		QuickBlox_ChatActivity.videoUploadStatus.put(id,"true");
		myPref=new MySharedPrefrences(contexts);
		  mContext = contexts;
		  filetouploadpath = b;
		  this.id = id;
		  this.thumnailUrl=thumbnailurl;
		  this.thumnailId=thumbnailid;
		  this.msgid=msgidd;
		  
		  contentidpffile=id;
		  
		  workFolder = mContext.getApplicationContext().getFilesDir() + "/";
			workFolder = mContext.getApplicationContext().getFilesDir() + "/";
			Log.e("ffmpeg4android","workFolder (license and logs location) path: " + workFolder);
			
			vkLogPath = workFolder + "vk.log";
			Log.e("ffmpeg4android","vk log (native log) path: " + vkLogPath);
			

       	// execute returns at once; compression runs on a background thread and the upload starts
       	// from onPostExecute on the main thread.
       	new uploader().execute();
    }
    /**
     * Casting to int drops the fraction toward zero, e.g. 3.2958 with 2 places becomes 329.58,
     * then 329, then 3.29.
     */
    static double truncateTo(double unroundedNumber, int decimalPlaces) {
		int truncatedNumberInt = (int) (unroundedNumber * Math.pow(10, decimalPlaces));
	      double truncatedNumber = (double) (truncatedNumberInt / Math.pow(10, decimalPlaces));
	      return truncatedNumber;
	}

	/**
	 * Holds the human-readable size label that the upload callback sends as "Size".
	 */
	String lt = "";
	public void uploadfiletoqb(String ffilepath)
    {
		// The upload is skipped when this id's status equals "Cancle", ignoring case.
		if(QuickBlox_ChatActivity.videoUploadStatus.get(id).equalsIgnoreCase("Cancle")){
            
        }
        else{
		  	filetouploadpath = ffilepath ;
		
		String filetouploadpath2=filetouploadpath ;
		
		File file = new File(filetouploadpath2);
		
		
		// t is whole KB and submitt is MB truncated to two places, e.g. 3,456,789 bytes gives t =
		// 3375 and 3.29, so the label is "3.29MB"; 512,000 bytes gives t = 500 and "500KB".
		long t = file.length()/1024 ;

        double submitt =  Long.parseLong(String.valueOf(t)) /1024.0;

        submitt	= truncateTo(submitt,2);
        
      
        if(submitt < 1){
      	  lt = String.valueOf(t)+"KB";
      	  if(lt.contains(".0")){
      	
      		 lt = lt.replace(".0", "");
      	
      	  }
        }else{
      	  lt = String.valueOf(submitt)+"MB";
        }

		
		// The returned canceler is kept in qbRequest; the callback runs when the upload finishes
		// or fails.
		qbRequest = QBContent.uploadFileTask(file, true, QuickBlox_ChatActivity.dummyId, new  QBEntityCallbackImpl<QBFile>() {
		    @Override
		    public void onSuccess(QBFile qbFile, Bundle params) {
		   // Broadcasts the server URL, the QuickBlox file id, the size label, the duration and
		   // the thumbnail ids to the attachment receiver under msgid.
		   String uploadFileUrl = qbFile.getPublicUrl();
		   
		   Bundle bundal  = new Bundle();
		   
		   bundal.putString("path", uploadFileUrl);
		   bundal.putString("Type", "video");
		   bundal.putString("Id", msgid);
		   bundal.putString("msgid", msgid);
		   bundal.putString("From", "Video");
		   bundal.putString("thumnailUrl",thumnailUrl);
		   bundal.putString("thumnailId",thumnailId);
		   bundal.putString("CID", qbFile.getId().toString());
		   bundal.putString("Size", lt);
		   bundal.putString("Duration", duration);
		   
		   Intent intent = new Intent(mContext, QuickBlox_ChatActivity.attachment.class);
		   intent.putExtras(bundal);
		   intent.setAction("com.RaldaDex.PassoTime.Chat_Attachement");
			mContext.sendBroadcast(intent);
			// Records the dummy id and its "video" category in shared preferences after a
			// successful upload.
			myPref.saveDummy(QuickBlox_ChatActivity.dummyId, true);
			myPref.saveDummyCategory(QuickBlox_ChatActivity.dummyId+"video", "video");
			try {
				new File_Util();
				// Copies the uploaded file into the Sent folder as the server file id plus ".mp4";
				// for a transcoded video this is a second copy next to id.mp4.
				moveFile(file, String.valueOf(qbFile.getId()), "video",".mp4");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		   
		    }
		    @Override
		    public void onError(List<String> errors) {
		    	Log.e(TAG,"Upload "+errors);
		    	Bundle b = new Bundle();
		    	b.putString("Id", msgid);
		    	Intent i = new Intent(mContext,QuickBlox_ChatActivity.deletemessage.class);
		    	i.putExtras(b);
		    	i.setAction("com.RaldaDex.PassoTime.Chat_Attachement_Delete");
		    	mContext.sendBroadcast(i);
		    }
		});

	}}

	OutputStream outputStreamimage = null;
	
	String folderpath = "";
	/**
	 * Copies newfile to the Sent folder as id + e, creating the folder and target file if they are
	 * missing. mkdirs also creates any missing parent folders.
	 */
	public void moveFile(File newfile, String id, String s,String e)
			throws FileNotFoundException {

		InputStream inStream = null;

		inStream = new FileInputStream(newfile);

		File file = null;

		// Both API-level branches resolve the same Sent folder under the external storage root.
		if (Build.VERSION.SDK_INT < 19) {
			String path = Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/Sent/";

			File sdCardDirectory = new File(path);

			folderpath = sdCardDirectory.getAbsolutePath();

			if (!sdCardDirectory.exists())

			{

				sdCardDirectory.mkdirs();

			}

			folderpath = folderpath + "/" + id+e;

			file = new File(folderpath);

			try {

				if (!file.exists())

					file.createNewFile();

			} catch (IOException e1) {

				e1.printStackTrace();

			}
		} else {
			String path = Environment.getExternalStorageDirectory()
					+ "/Passotime/Passotime_Chat/Passotime Video/Sent/";

			File sdCardDirectory = new File(path);

			folderpath = sdCardDirectory.getAbsolutePath();

			if (!sdCardDirectory.exists())

			{

				sdCardDirectory.mkdirs();

			}

			folderpath = folderpath + "/" + id+e;

			file = new File(folderpath);

			try {

				if (!file.exists())

					file.createNewFile();

			} catch (IOException e1) {

				e1.printStackTrace();

			}
		}

		// copy the uploaded video into the sent folder
		try {
			// FileOutputStream truncates the target, so an earlier copy with the same id is
			// overwritten; the loop copies 1 KB chunks until read returns -1.
			outputStreamimage = new FileOutputStream(file);

			int length;
			byte[] buffer = new byte[1024];
			while ((length = inStream.read(buffer)) != -1) {
				outputStreamimage.write(buffer, 0, length);
			}
			System.out.println("Existing file moved....");
		
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing the output stream still
			// lets the input stream close.
			try {
				if (outputStreamimage != null)
					outputStreamimage.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				inStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
	}
	
	
	
	/**
	 * Does the probing and transcoding off the main thread, then decides on and starts the upload
	 * in onPostExecute; doInBackground always returns null.
	 */
	private class uploader extends AsyncTask<Void, Integer, Integer> {
		String bitRate;
		String hjk="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@SuppressLint("NewApi")
		@Override
		protected Integer doInBackground(Void... params) {
		
				Log.e("ffmpeg4android","doInBackground started...");
				// Deleting the old log makes the return code read in onPostExecute come from this
				// run.
				GeneralUtils.deleteFileUtil(workFolder+"/vk.log");
				
				PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
				// A partial wake lock keeps the CPU running while the screen is off during a long
				// transcode.
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
				wl.acquire();
		
				String path,folderpath;
				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
				path = extStorageDirectory+"/Passotime/Passotime_Chat/Passotime Video/Sent";
				
				  File sdCardDirectory = new File(path); 
				  folderpath=sdCardDirectory.getAbsolutePath();
				  
				  if(!sdCardDirectory.exists())
				  
				  {
				  
				  sdCardDirectory.mkdirs();
				  
				  }

				File file = null;
				
				// Used unchanged when the first frame can't be read.
				String resolution = "640x420";
				
				try {
				file = new File(filetouploadpath);
				
				 // If no frame comes back, bmp is null and the exception is caught below, leaving
				 // the default resolution and a null bitRate, which later selects the "150k"
				 // fallback.
				 MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				 mmr.setDataSource(file.getAbsolutePath());
				 Bitmap bmp = mmr.getFrameAtTime(); 
				 int h = bmp.getHeight();
				 int w = bmp.getWidth();
				 
				 resolution = String.valueOf(w) + "x" + String.valueOf(h);  // to pass in vk
				 
				  bitRate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
				  duration =  mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				  
				  // Converts milliseconds to minutes and leftover seconds, e.g. 125000 ms gives 2
				  // minutes and 125 - 120 = 5 seconds, so "2:5".
				  duration = String.format("%d:%d", 
					        TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)),
					        TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(duration)) - 
					        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(duration)))
					    );

				 System.out.println("BitRate "+bitRate);
				 System.out.println("Resolution "+resolution);
				
				 bmp.getByteCount(); 
				
				}catch(Exception e){
					Log.e(TAG,e+"");
					
				}
			
				vkLogPath = workFolder + "vk.log";
				Log.e("ffmpeg4android","vk log (native log) path: " + vkLogPath);
				
				// From here folderpath is the ffmpeg output file Sent/id.mp4, the same path
				// onPostExecute rebuilds.
				folderpath = folderpath+"/"+id+".mp4";
				
				
							try {
				
								// If file was never created, this line throws and the outer catch
								// broadcasts a delete for msgid.
								long temp = file.length()/1024;
								// small files are uploaded without compression
								if(temp < 16000){
									
									// Releasing here matters because no transcode follows on this
									// path.
									whichfiletoupload = 2;
									if (wl.isHeld())
										wl.release();
									
									}
									else{
									whichfiletoupload = 1;
								LoadJNI vk = new LoadJNI();
							
								try {
									
									// Larger files get a lower share of the source bitrate, e.g.
									// 20500 KB at 2000000 bps gives 2000000 * 42 / 100 = 840000,
									// then 840000 / 1024 = 820, so "-b 820k".
									if (bitRate != null) {
										
										// Above 26000 KB the bitrate is left as read and only
										// sizeStatus is flagged.
										if(temp > 26000){
											sizeStatus = 99;
											Log.e(TAG,"File is to large");
										}else if(temp > 25000 && temp <26000){
											bitRate = ""+Integer.parseInt(bitRate) * 34/100;
										}
										else if(temp > 24000 && temp <25000){
											bitRate = ""+Integer.parseInt(bitRate) * 36/100;
										}else if(temp > 23000 && temp <24000){
											bitRate = ""+Integer.parseInt(bitRate) * 38/100;
										}else if(temp > 22000 && temp <23000){
											bitRate = ""+Integer.parseInt(bitRate) * 40/100;
										}else if(temp > 20000 && temp <22000){
											bitRate = ""+Integer.parseInt(bitRate) * 42/100;
										}else if(temp < 20000 && temp >18000){
											bitRate = ""+Integer.parseInt(bitRate) * 45/100;
										}else if(temp > 16000 && temp <18000){
											bitRate = ""+Integer.parseInt(bitRate) * 51/100;
										}else if(temp > 14000 && temp <16000){
											bitRate = ""+Integer.parseInt(bitRate) * 57/100;
										}else if(temp > 12000 && temp <14000){
											bitRate = ""+Integer.parseInt(bitRate) * 65/100;
										}else if(temp > 9000 && temp <12000){
											bitRate = ""+Integer.parseInt(bitRate) * 75/100;
										}else{
											// Sizes that sit exactly on a band edge, such as 25000
											// or 20000, match none of the strict ranges and land
											// here at 75%.
											bitRate = ""+Integer.parseInt(bitRate) * 75/100;
										}
										
										
										int d  = (Integer.parseInt(bitRate) /1024);
										hjk =  d + "k";
										
									}
									else {
										hjk = "150k";
									}
								
									// The command overwrites the output (-y), keeps the probed
									// frame size, and encodes mpeg4 video at 25 fps with the
									// chosen bitrate. Audio goes out at bitrate 48000, two
									// channels and 22050 Hz, written to Sent/id.mp4.
									String vkCommand[] = { "ffmpeg", "-y", "-i", filetouploadpath,"-strict", "experimental","-s",resolution,"-r", "25","-vcodec", "mpeg4","-b",hjk,"-ab","48000","-ac","2","-ar","22050",folderpath};
									
									vk.run(vkCommand, workFolder, mContext);
									GeneralUtils.copyFileToFolder(vkLogPath, folderpath);
								} catch (Throwable e) {
									Log.e(TAG, "vk run exeption.", e);
								} finally {
									// The lock is released on every exit of the transcode, even if
									// vk.run throws.
									if (wl.isHeld())
										wl.release();
									else
										Log.e(TAG,"Wake lock is already released, doing nothing");
								}			
								Log.e(TAG, "doInBackground finished");
							
				}}catch(Exception e){
					// Any failure in the size check or transcode asks the chat to drop the pending
					// message for msgid.
					Log.e(TAG,"Exception is ="+e.getLocalizedMessage());
					
					Bundle b = new Bundle();
					   b.putString("Id", msgid);
					   
					   Intent i = new Intent(mContext,QuickBlox_ChatActivity.deletemessage.class);
					   i.putExtras(b);
					   i.setAction("com.RaldaDex.PassoTime.Chat_Attachement_Delete");
						mContext.sendBroadcast(i);
				}
		
			
	        return null;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// Reads the ffmpeg return code that the native run wrote to vk.log.
			String status = GeneralUtils.getReturnCodeFromLog(workFolder+"/vk.log");
			
			if (whichfiletoupload == 2) {
				Final_File_Path = filetouploadpath;
				
				}
			else{
				 
			 	String txtMessage = status;
	        	// Only a status other than "Transcoding Status: Failed" sets the transcoded
	        	// Sent/id.mp4 as the file to upload.
	        	if (!txtMessage.equals("Transcoding Status: Failed" )) {
	        		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
					 File videos = new File(extStorageDirectory,"/Passotime/Passotime_Chat/Passotime Video/Sent" );
					 String folderpath = "";
					 Final_File_Path = videos+"/"+id+".mp4";
					 
					 File f=new File(videos+"/"+id+".mp4");
					 Final_File_Path = videos+"/"+id+".mp4";
					
					 GeneralUtils.copyFileToFolder(vkLogPath,folderpath+"/");
	        	}
			}
	        
	// With no file to send, the pending message is deleted and nothing is uploaded.
	if (Final_File_Path == null) {
		Bundle b = new Bundle();
		b.putString("Id", msgid);
		Intent i = new Intent(mContext,QuickBlox_ChatActivity.deletemessage.class);
		i.putExtras(b);
		i.setAction("com.RaldaDex.PassoTime.Chat_Attachement_Delete");
		mContext.sendBroadcast(i);
		return;
	}
	String status1="",status2="";
	        
			// Only a cancel-map entry for msgid equal to "Cancle", ignoring case, sets status1 to
			// "f" and skips the upload. In every other case status1 is "t" or "", and the upload
			// runs. status1 only ever holds literals, so the reference comparison with "f" matches
			// exactly when the cancel branch ran.
			if (QuickBlox_ChatActivity.statusofcacle != null
					&& QuickBlox_ChatActivity.statusofcacle.containsKey(msgid)) {

				if(QuickBlox_ChatActivity.statusofcacle.get(msgid).equalsIgnoreCase("Cancle"))
				 {status1="f";}
				 else
				 {status1="t";}
	
				
				if(status1!= null && status1!="f"){
					uploadfiletoqb(Final_File_Path);
				}
				else
				{
				}
				
				} else if (QuickBlox_ChatActivity.statusofcacle != null
					&& !QuickBlox_ChatActivity.statusofcacle.containsKey(msgid)) {
	
					if(status1!= null && status1!="f"){
						uploadfiletoqb(Final_File_Path);
					}
					else
					{
					}
	
				}
	else{
	
	if(status1!= null && status1!="f"){
		uploadfiletoqb(Final_File_Path);
	}
	else
	{
	}
	
	}
		}
		
	}
}
