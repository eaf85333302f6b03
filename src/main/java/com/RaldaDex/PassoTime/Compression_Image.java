/*
 * Lets the user pick photos, shows them in a list, and on the attach button recompresses each one
 * to a smaller JPEG before returning the file paths. On start it launches
 * MultiPhotoSelectActivity, whose result fills the static photourl and message lists, which stay
 * aligned by index. The attach click runs compress_async, which writes compressed files to
 * external storage and collects their paths. When a photo cannot be processed, its original URL is
 * collected instead. The paths go back to the caller under ArrImagePath with result code 5.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Chat.Attachment.MultiPhotoSelectActivity;
import com.RaldaDex.PassoTime.ListsAdapters.Chat_Comprestion_Adapter;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.compress_imagess)
public class Compression_Image extends Activity {

	Bitmap bitmap = null,	nitma;

	Custom_Progress_Dialog cpd;
	InputStream stream1;
	/**
	 * Static fields reachable from other classes; onCreate sets act and resets albumnm and both
	 * lists each time the activity starts.
	 */
	public static String albumnm = "";
	public static Activity act;
	@ViewById
	ListView photoslist;
	@ViewById
	EditText edtalbum;
	@ViewById
	LinearLayout estalbum;
	
	/**
	 * One file URI string per selected photo; message holds one empty entry per photo.
	 */
	public static ArrayList<String> photourl;
	public static ArrayList<String> message;
	Chat_Comprestion_Adapter adapter;
	/**
	 * Output paths in the same order as photourl.
	 */
	ArrayList<String> allfiles = new ArrayList<String>();
	
	@Click(R.id.imgattachfilechat)
	public void closeme(){
		
		cpd=new Custom_Progress_Dialog(Compression_Image.this, "Attaching files...");
		cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		cpd.setCancelable(false);
		cpd.show();
		
		// Compression runs only when there is at least one photo and message has the same size as
		// photourl. Otherwise the dialog closes and the activity finishes without setting a
		// result.
		if(photourl!=null && message != null){
			if(photourl.size()!=0 ){
				if(photourl.size()==message.size())
					new compress_async().execute();
				else{
					cpd.dismiss();finish();
				}
			}
			else{
				cpd.dismiss();finish();
			}
			
		}else{
			cpd.dismiss();finish();
		}
	}
	
	
	@Override
	public void onBackPressed(){
		finish();
		super.onBackPressed();
	}
	
	
	@AfterViews
	public void onCreate(){
		
		act=this;
		photourl = new ArrayList<String>();
		message = new ArrayList<String>();
		
		
		// onActivityResult checks for request code 1.
		Intent intent = new Intent(getApplicationContext(),MultiPhotoSelectActivity.class );
		intent.putExtra("Number", 10);
		startActivityForResult(intent, 1);
		albumnm = "";
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any other request code, or a null result, finishes the activity; a result without
	    // ArrImagePath leaves the list empty.
	    if (requestCode == 1) {

	        if(data != null){
                String[] myStrings = data.getStringArrayExtra("ArrImagePath");
                if (myStrings != null) {
                    File[] arrFile = new File[myStrings.length];
                    for( int i = 0; i < arrFile.length; i++){

                        File file = new File(myStrings[i]);
                        arrFile[i] = file;
                        photourl.add(FileUtils.getUri(file).toString());
                        message.add("");

                    }
                    adapter = new Chat_Comprestion_Adapter(getApplicationContext(), photourl);
                    photoslist.setAdapter(adapter);
                    // The album-name field is shown only when exactly one photo is selected.
                    if(photourl.size()==1){
                        estalbum.setVisibility(View.VISIBLE);
                    }else
                        estalbum.setVisibility(View.GONE);

                }
            }else{
                Log.e("on Activity result : ", "Problem");
                finish();
            }
	    }else{
            Log.e("on Activity result : ", "Problem");
            finish();
        }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Scales the height and width by separate factors to the exact size given. Aspect ratio holds
	 * only when both targets use the same percentage: height 4000 by width 3000 at 30% gives 1200
	 * by 900.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();int height = bm.getHeight();
		
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}
	
	public class compress_async extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			
			// Each photo is handled on its own; I/O, missing-file and null failures add the
			// original URL instead of a compressed path.
			for(int j=0;j<photourl.size();j++){
				
				bitmap = BitmapFactory.decodeFile(photourl.get(j));
				if(bitmap!=null){
					bitmap.recycle();bitmap = null;	
				}
				
				try
				{
					stream1 = getContentResolver().openInputStream(Uri.parse(photourl.get(j)));
					try{	
						
						bitmap = BitmapFactory.decodeStream(stream1);
						int h =bitmap.getHeight();
						int w =bitmap.getWidth();
						
						// Scale chosen from height by width. If either side is strictly between
						// 2500 and 3999, both shrink to 45% (3000x2000 becomes 1350x900). If both
						// sides are 1000 or less, the size is kept. Other sizes up to 3999 shrink
						// to 85% (1200x800 becomes 1020x680). A side above 3999, with neither side
						// in the 45% range, gives 30% (5000x2000 becomes 1500x600). A side of
						// exactly 2500 or 3999 falls to the 85% case.
						if(( h >2500 && h<3999) || ( w >2500 && w<3999) ){
							nitma = getResizedBitmap(bitmap,(h*45)/100, (w*45)/100);
						}else if(h<=3999 && w<=3999 ){
							if(h<=1000 && w<=1000){
								nitma = getResizedBitmap(bitmap,h,w);
							}else
								nitma = getResizedBitmap(bitmap,(h*85)/100, (w*85)/100);
						}else{
							nitma = getResizedBitmap(bitmap,(h*30)/100, (w*30)/100);
							if(( h >2500 && h<3999) || ( w >2500 && w<3999) )
								nitma = getResizedBitmap(bitmap,(h*30)/100, (w*30)/100);
							
						}
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// Every output uses JPEG quality 37 and is named by the current time in
						// milliseconds. If the Compress folder is missing, createNewFile throws
						// and the IOException branch adds the original URL.
						nitma.compress(Bitmap.CompressFormat.JPEG, 37 , bytes);
						File f = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Photo/Sent/Compress/"+System.currentTimeMillis()+".jpg");
		    		    	f.createNewFile();
		    		    	FileOutputStream fo = new FileOutputStream(f);
		    		    	fo.write(bytes.toByteArray());
		    		    	fo.close();
		    		    	allfiles.add(f.getAbsolutePath());
		    		    	
					}catch(OutOfMemoryError e){
						// retry with a heavily downsampled decode
						try {
							if(bitmap!=null){
								bitmap.recycle();
								bitmap = null;	
							}
							InputStream strm = getContentResolver().openInputStream(Uri.parse(photourl.get(j)));
							BitmapFactory.Options options = new BitmapFactory.Options();
							// Decodes at one sixteenth of each side, so 4000x3000 becomes about
							// 250x188; this bitmap is compressed without further resizing.
							options.inSampleSize = 16;
							bitmap = BitmapFactory.decodeStream(strm, null, options);
							strm.close();
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 37 , bytes);
							File f = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Photo/Sent/Compress/"+System.currentTimeMillis()+".jpg");
			    		    	f.createNewFile();
			    		    	FileOutputStream fo = new FileOutputStream(f);
			    		    	fo.write(bytes.toByteArray());
			    		    	fo.close();
			    		    	allfiles.add(f.getAbsolutePath());
			    		    	stream1.close();
						}
						catch (Exception e1) {
							// If the fallback also fails, the original URL is used; a second
							// out-of-memory error adds nothing for this photo.
							allfiles.add(photourl.get(j));
						}catch (OutOfMemoryError e1) {} 
						    				
						}
					
					}catch(FileNotFoundException e){
		    			allfiles.add(photourl.get(j));
		    		}
					catch (IOException e) {
						allfiles.add(photourl.get(j));
					}catch(NullPointerException e){
						allfiles.add(photourl.get(j));
					}
				
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(final String result) {
			// With at least one path, the caller gets them as ArrImagePath with result code 5;
			// otherwise the activity finishes without setting a result.
			if (allfiles != null && allfiles.size() != 0) {
				Intent intent = new Intent();
		    	String	arr[] = allfiles.toArray(new String[allfiles.size()]);
				intent.putExtra("ArrImagePath", arr);
		    	setResult(5, intent);
		    	cpd.dismiss();
				finish();
			}else{
				cpd.dismiss();
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
