/*
 * A background service takes a list of image URIs, with one caption per image and an optional
 * album text, and uploads them to Parse. onStartCommand stores the intent extras in fields and
 * starts the uploadimages task. That task loads and shrinks each bitmap, compresses it to JPEG and
 * saves one Media object per image under a shared status id. For the first image it also saves an
 * FMessageData group record and, if enabled, a Contest record. Progress goes to a single
 * notification through buildingnoti; the end of the upload is announced with a local "Post"
 * broadcast and a list broadcast.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Created on each start request; the upload runs on an AsyncTask, not on the main thread.
 */
public class UploadMultiple_service extends Service {
	
	
	
	String Page_Id;
	
	public IBinder onBind(Intent p1) {
		return null;
	}
	boolean called=false;
	/**
	 * Writes the status under the key "What" in the default preferences; commit writes it
	 * synchronously.
	 */
	public void uploadsta(String upload){
		SharedPreferences.Editor upload_editor=upload_status.edit();
		upload_editor.putString("What", upload);
		upload_editor.commit();
	}
	
	InputStream stream1;
	private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Every notify and cancel uses this id, so each progress update replaces the same
     * notification.
     */
    int id=34;

	
     
    
    Context mContext;
	@Override
	public	void onCreate() {
		Page_Id="";
		mContext=this;
		preferences=PreferenceManager.getDefaultSharedPreferences(UploadMultiple_service.this);
		// Both preference fields point at the same default preferences file.
		upload_status=PreferenceManager.getDefaultSharedPreferences(UploadMultiple_service.this);
		uploadsta("In progress");
		Passo_Name=preferences.getString("Name","");
		Passo_Userid=preferences.getString("UserId","");
		// hr holds the full formatted time; dte holds day/month/year. MONTH is zero-based, hence
		// the +1, so the fifth day of the third month gives "5/3/" followed by the year.
		Calendar c=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
		String strDate =sdf.format(c.getTime());
		hr=strDate;
		int y = c.get(Calendar.DAY_OF_MONTH);
		int m=c.get(Calendar.MONTH)+1;
		int z=c.get(Calendar.YEAR);
		dte=""+y+"/"+m+"/"+z;
		super.onCreate();
	}
	SharedPreferences preferences;
	SharedPreferences upload_status;

	
	String Passo_Name;
	String Passo_Userid;
	PendingIntent mycontentIntent;
	Intent notificationIntent;
	String[] photourls;
	String Album,grid;
	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId){
		
		 mNotifyManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         mBuilder = new NotificationCompat.Builder(mContext);
         mBuilder.setContentTitle("PassoTime")
         .setContentText("Uploading image...")
         .setSmallIcon(R.drawable.ic_launcher);
         
        // A failure here is swallowed, so Page_Id keeps the empty value set in onCreate.
        try{ Page_Id=intent.getStringExtra("Page_Id");
        }catch(Exception e){
        } 
	 try{
		 parseFiles.clear();
		  // The Url and Message arrays are read by index in the task, so messages needs at least
		  // one entry per URL.
		  photourls= intent.getStringArrayExtra("Url");
	      messages=	intent.getStringArrayExtra("Message");
	   Album=intent.getStringExtra("Album");
	 
		   // Builds a 7-character random string; it is not read elsewhere in this class.
		   grid=getRandomString(7);
		  
		 new uploadimages().execute();
	 }catch(Exception e){
		 stopSelf();
	 }
	
	 
		 // START_STICKY asks the system to restart the service if it is killed.
		 return START_STICKY;
	 }
	 private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";

	/**
	 * Each character is drawn uniformly from the 36 digits and lowercase letters in
	 * ALLOWED_CHARACTERS.
	 */
	private static String getRandomString(int sizeOfRandomString)
	  {
	      Random random=new Random();
	      StringBuilder sb=new StringBuilder(sizeOfRandomString);
	      for(int i=0;i<sizeOfRandomString;++i)
	          sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
	      return sb.toString();
	  }
	 byte[] image;
	 Bitmap myBitmap,nitma;
	 String IMEI="";
	 long time;
	 int count=0;
	 String statusid="";
	 int filenumber=0;
	 
	 /**
	  * These fields take the outer arrays when the task is created, and its own statusid, called
	  * and filenumber hide the outer fields of the same name.
	  */
	 @SuppressWarnings("deprecation")
	public class uploadimages extends AsyncTask<Void, Integer, Integer>{
		 String[] photourls=UploadMultiple_service.this.photourls;
		 String[] messages=UploadMultiple_service.this.messages;
		 String statusid="";
		 boolean called=false;
		 int filenumber=0;
		 /**
		  * Index of the image that was already decoded with subsampling after running out of
		  * memory; -1 means none.
		  */
		 int sampledIndex=-1;
		 @Override
		protected void onPreExecute() {
			super.onPreExecute();
			 Random source=new Random();
			  // The delay ranges from 65 to 80064 ms. It makes the timestamp in statusid, and so
			  // in "userId_time", harder to collide between uploads.
			  int randomDelay=65+source.nextInt(80000);
			time=System.currentTimeMillis()+randomDelay;
			
			statusid=""+Passo_Userid+"_"+time;
			buildingnoti(100, 10, "Uploading...");
			
	   }
		@Override
		protected void onProgressUpdate(Integer... progress) {
			buildingnoti(100, progress[0], "Uploading...");
			super.onProgressUpdate(progress);
			
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// With no URLs the service stops and no Parse object is created.
			if(photourls==null||photourls.length==0){
				stopSelf();
			}
			else {
				for(filenumber=0;filenumber<photourls.length;filenumber++) {
					buildingnoti(100, 50, "Uploading "+(filenumber+1)+"/"+photourls.length+"...");

				try {
					
					// The previous bitmap is freed before the next load, except when the
					// subsampled retry of this same index must keep it.
					if(myBitmap!=null&&sampledIndex!=filenumber){myBitmap.recycle();myBitmap=null;System.gc();}

				try {
						
					// On a retry the subsampled bitmap from the OutOfMemoryError handler is reused
					// instead of being loaded at full size.
					if(sampledIndex!=filenumber)myBitmap=MediaStore.Images.Media.getBitmap(mContext.getContentResolver(),Uri.parse(photourls[filenumber]));
				// A side strictly between 2500 and 3999 scales both sides to 45%, and a side above
				// 3999 scales them to 30%. Otherwise the size is kept, and a side of exactly 2500
				// or 3999 also falls through to that case. For example, 3000 by 2000 becomes 1350
				// by 900, from integer math 45*3000/100.
				int h=	myBitmap.getHeight();
				int w=	myBitmap.getWidth();
				
				// Large images are scaled down before compressing
				if(h>2500&&h<3999||w>2500&&w<3999)nitma=getResizedBitmap(myBitmap,45*h/100,45*w/100);
				else if(h>3999||w>3999){
				nitma=getResizedBitmap(myBitmap,1*h*30/100,1*w*30/100);
					if(h>2500&&h<3999||w>2500&&w<3999)nitma=getResizedBitmap(myBitmap,1*h*30/100,1*w*30/100);
				}
				else nitma=getResizedBitmap(myBitmap,h,w);
				 ByteArrayOutputStream stream = new ByteArrayOutputStream();
				    
				    // JPEG quality 37 of 100 trades quality for upload size.
				    nitma.compress(Bitmap.CompressFormat.JPEG, 37, stream);
				    image = stream.toByteArray();
					
					// If the telephony service is unavailable, the secure Android id is used
					// instead of the device id.
					TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					if(telephonyManager!=null){
					IMEI= telephonyManager.getDeviceId();
					}
					else {
						IMEI=Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
					}
					file=new ParseFile("Fasbain",image);
					// Only the first image creates the FMessageData group record. Its Count is the
					// total number of images, and its Photo is the first file.
					if(filenumber==0){
					ParseACL pacl = new ParseACL();
					pacl.setPublicReadAccess(true);
					pacl.setPublicWriteAccess(true);
					ParseObject userdataObject = new ParseObject("FMessageData");
					userdataObject.put("StatusId", statusid);
					userdataObject.put("UserId",Passo_Userid);
					userdataObject.put("Name",Passo_Name);
					userdataObject.put("Date",dte);
					userdataObject.put("Time",hr);
					if(Page_Id!=null&&!Page_Id.equalsIgnoreCase("")){
						userdataObject.put("Page_Id",Page_Id);
					}
					userdataObject.put("GroupId",statusid);
					userdataObject.put("Count",""+photourls.length);
					if(Album==null){
						userdataObject.put("Message","");
					}
					else {
						userdataObject.put("Message",Album);
						Log.e("Message : ",Album);
					}
					userdataObject.put("IMEI", IMEI);
					// The stored dimensions are two thirds of the original bitmap, not of the
					// compressed one: 3000 gives 2000.
					userdataObject.put("Length",2*h/3);
					userdataObject.put("Width",2*w/3);
					userdataObject.put("Photo",file);
					
					save_to_context(statusid,Passo_Userid,IMEI,"Photo","Album",h,w,photourls[filenumber]);

					
					userdataObject.setACL(pacl);
						
					userdataObject.saveInBackground();
							
						
						
					// With a single image, completion is announced as soon as the group record is
					// saved in the background.
					if(photourls.length==1){
				    	 Intent intent=new Intent("Post");
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
						Intent listIntent=new Intent(mContext,Activity_Display_Page_Content.Multimedia.class);
		         		listIntent.putExtra("StatusId", statusid);
		            	listIntent.setAction("com.RaldaDex.PassoTime.Page_RECEIVE_LIST");
		         	sendBroadcast(listIntent);
				    	 buildingnoti(100, 100, "Upload complete "+photourls.length+"/"+photourls.length);
				    	 
				    }
					}
				
					
					// Media records are owned by the current user and can be read by anyone.
					ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
					pacl.setPublicReadAccess(true);
					pacl.setPublicWriteAccess(false);
		  ParseObject obj=new ParseObject("Media");
		  
		  obj.put("Message",messages[filenumber]);
		  obj.put("GroupId",statusid);
		  obj.put("Length",2*h/3);
		  obj.put("Width",2*w/3);
		  obj.put("Photo",file);
		  obj.put("StatusId",statusid);
		  obj.setACL(pacl);
		  obj.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if(e==null){
			 // The callback runs after the loop may have finished. Completion fires only when
			 // filenumber already equals the array length, and only once because of the called
			 // flag. It then stops the service and removes the progress notification.
			 if(filenumber==photourls.length){
				 if(called==false){
					Log.e("Broad cast ", "Requested");
					 called=true;
					 Intent intent=new Intent("Post");
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);  
						
             Intent listIntent=new Intent(mContext,Activity_Display_Page_Content.Multimedia.class);
	         		listIntent.putExtra("StatusId", statusid);
	            	listIntent.setAction("com.RaldaDex.PassoTime.Page_RECEIVE_LIST");
	         	sendBroadcast(listIntent);
			    	 buildingnoti(100, 100, "Upload complete "+photourls.length+"/"+photourls.length);
					stopSelf();
					NotificationManager mNotificationManager =
					        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(id);
					
				}
				 else Log.e("Broad cast ", "not requested");
			  }
			}
				else{ buildingnoti(100, 100, "Failed To Upload!");
					Log.e("Broad cast ", "Failed to upload!"+e);
				}
			}
			  
		  });
		  
		  
				
	
				}catch(FileNotFoundException e){
					// These failures stop the service and show the failure text, but the loop
					// still goes on to the next index.
					Log.e("File ","Not found");
					e.printStackTrace();
					stopSelf();
					buildingnoti(100, 100, "Failed To Upload!");
				}
				catch(IOException e){
					Log.e("File ","IO Excep");
					e.printStackTrace();
					stopSelf();
					buildingnoti(100, 100, "Failed To Upload!");
				} catch(NullPointerException o){ stopSelf();
					buildingnoti(100, 100, "Failed To Upload!");}
				} catch(OutOfMemoryError e){
					// The full-size decode ran out of memory, so the image is decoded again from
					// its stream.
					try{
					if(myBitmap!=null){ myBitmap.recycle();myBitmap=null;}
					stream1=getContentResolver().openInputStream(Uri.parse(photourls[filenumber]));
					BitmapFactory.Options options=new BitmapFactory.Options();
					 // A sample size of 16 keeps every sixteenth pixel per side, so 4000 by 3200
					 // decodes to 250 by 200.
					 options.inSampleSize = 16;
					myBitmap = BitmapFactory.decodeStream(stream1,null,options);
					myBitmap.getHeight();
					myBitmap.getWidth();
					
					stream1.close();
					// The first time, this index is marked and filenumber is stepped back, so the
					// loop's increment retries the same image with the small bitmap. A second
					// failure on the same index reports the failure instead.
					if(sampledIndex!=filenumber){sampledIndex=filenumber;filenumber--;}
					else buildingnoti(100, 100, "Failed To Upload! due to large image");
					}catch(Exception k){} catch(OutOfMemoryError k){buildingnoti(100, 100, "Failed To Upload! due to large image");
					Log.e("Broad cast ", "Failed to upload!");}
			}
			}
				
				
			}return null;
		}
	 }
public void uploadmain(){
// Treats each URL as a file path, reads its bytes into a ParseFile, adds it to parseFiles and
// increments count.
for(String str:photourls){
 File file=new File(str);
 
 ParseFile images=null;
		images=new ParseFile("Image-Gallary.png",getBytes(file));
		parseFiles.add(images);
		Log.d("Service ","Parse Files Added !");count++;
	}
}
public byte[] getBytes(File file){
	 
	// The array is sized from the file length and also kept in the bytes field. Each byte is
	// printed as a char to standard output, and on an exception the array is still returned.
	byte[] bFile = new byte[(int) file.length()];  
	bytes=bFile;
	try {
	    //convert file into array of bytes
	    FileInputStream fileInputStream = new FileInputStream(file);
	    fileInputStream.read(bFile);
	    fileInputStream.close();
	    for (int i = 0; i < bFile.length; i++) {
	      System.out.print((char)bFile[i]);  
	    }   
	    System.out.println("Done");
	}catch(Exception e){
	    e.printStackTrace();
	}
	return bFile;
}
 byte[] bytes;
 ParseFile file;
 String dte="",hr="";
 boolean ntr=false;
 
public void buildingnoti(int x,int y,String msg) {
	
    // A message of "rk" or an empty one keeps the current text and only updates the progress bar.
    if(msg.equalsIgnoreCase("rk")||msg.equalsIgnoreCase("")){}
    else mBuilder.setContentText(msg);
   
    mBuilder.setProgress(x,y, false);
    // Below 100, a tap opens Cancel_Notification_; at 100 or more it opens Activity_Main_ and the
    // notification closes itself on tap.
    if(y<100){
     notificationIntent = new Intent(mContext, Cancel_Notification_.class);} else{
 	notificationIntent = new Intent(mContext, Activity_Main_.class);
 	mBuilder.setAutoCancel(true);
 }
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP); 
    mycontentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,0);
    mBuilder.setContentIntent(mycontentIntent);
    mNotifyManager.notify(id, mBuilder.build());
   }
String[] messages;
ArrayList<ParseFile> parseFiles=new ArrayList<ParseFile>();

public File getthumbnail(String arrr){
	return null;
    
}
boolean contest_running;
SharedPreferences contest_preferences;
public void save_to_context(String StatusId,String UserId,String IMEI,String type,String size,int h,int w,String path){
	
	 contest_preferences=PreferenceManager.getDefaultSharedPreferences(UploadMultiple_service.this);
	 
	 // The Contest record is saved only when the "Check" preference is true. The save result is
	 // ignored by the empty callback.
	 contest_running=contest_preferences.getBoolean("Check", false);
	
	if(contest_running){
	ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
	pacl.setPublicReadAccess(true);
	pacl.setPublicWriteAccess(false);	                                                     
   ParseObject userdataObject = new ParseObject("Contest");
   userdataObject.put("Status_Id", StatusId);	       
   userdataObject.put("UserId",UserId);		
   userdataObject.put("IMEI", IMEI);
	userdataObject.put("Height", ""+2*h/3);
	userdataObject.put("Width", ""+2*w/3);
	userdataObject.put("Media_Type", type);
	userdataObject.put("Path", path);
	userdataObject.put("Size", size);
	userdataObject.put("Pixels","");
	userdataObject.setACL(pacl);
   	    userdataObject.saveInBackground(new SaveCallback() {
			@Override
    		public void done(ParseException e) {
			
    		}});
	}
}
public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

    int width = bm.getWidth();

    int height = bm.getHeight();

    // The X and Y factors are computed separately, so the aspect ratio changes if the two targets
    // differ in proportion. The bitmap is created without filtering.
    float scaleWidth = ((float) newWidth) / width;

    float scaleHeight = ((float) newHeight) / height;

    // CREATE A MATRIX FOR THE MANIPULATION

    Matrix matrix = new Matrix();

    // RESIZE THE BIT MAP

    matrix.postScale(scaleWidth, scaleHeight);

    // "RECREATE" THE NEW BITMAP

    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);

    return resizedBitmap;

}

}
