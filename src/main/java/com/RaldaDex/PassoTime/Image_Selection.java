/*
 * Lets the user pick an image, crop it square, rotate it if wanted and save it as the profile
 * photo. onCreate opens the crop library's picker, the picked URI goes into a square crop written
 * to the cache, and the crop result is shown with its path kept in dt. submit writes the current
 * image as a quality-90 JPEG to profile.jpg on external storage, stores that path under the
 * preference key data and closes.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Image_Selection extends Activity {

	   String Where="";
	   public static  Bitmap bitmap,bitmap2, probitmap;
	    ImageView ImagePreview;

		String dt="";
		Bitmap bitmap1;

		Bundle bl;
		InputStream stream1;


		SharedPreferences uploadPreferences_propic;
		
		/** Called when the activity is first created. */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.image_selection);
			bl=getIntent().getExtras();

			if(bl==null)
			{
				// Where becomes Edit only when the activity is started without extras.
				Where="Edit";
			}
			uploadPreferences_propic = PreferenceManager.getDefaultSharedPreferences(Image_Selection.this);

			ImagePreview = (ImageView)findViewById(R.id.cropImageView);
			ImagePreview.setImageDrawable(null);
			// The picker reports back through onActivityResult with Crop.REQUEST_PICK.
			Crop.pickImage(this);
			
		}


	

	    private void beginCrop(Uri source) {
	        // Every crop writes the same cache file, replacing the previous one.
	        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
	        new Crop(source).output(outputUri).asSquare().start(this);
	    }

	    private void handleCrop(int resultCode, Intent result) {
	        // On success dt gets the cropped file's path, which rotateimage and submit decode; a
	        // plain cancel only leaves the preview empty.
	        if (resultCode == RESULT_OK) {
	            ImagePreview.setImageURI(Crop.getOutput(result));
	             dt=Crop.getOutput(result).getPath();

	        } else if (resultCode == Crop.RESULT_ERROR) {
	            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
	        }
	    }



		public void rotateimage(View v){
			Matrix matrix = new Matrix();

			try{
				// The file is decoded only while bitmap1 is unset; afterwards bitmap1
				// keeps its earlier value, so repeated taps add another 90 degrees each time.
				if(bitmap1==null)
				{
					File imgFile = new  File(dt);
					bitmap1	= BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				}
				matrix.postRotate(90);


				// Rotating swaps the sides, so a 400x300 bitmap becomes 300x400.
				bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0,bitmap1.getWidth(),bitmap1.getHeight(), matrix, true);
				ImagePreview.setImageBitmap(bitmap1);
			}
			catch(Exception e){
				showtoast("Sorry,Can not perform Operation!");	
				finish();

			}
			catch(OutOfMemoryError ok) {
				showtoast("Cannot rotate image!");
			}




		}


	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
	        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK && result != null) {
	            beginCrop(result.getData());
	          
	        } else if (requestCode == Crop.REQUEST_CROP) {
	            handleCrop(resultCode, result);
	            
	        }
	        else{
	        	
	        	finish();
	        	
	        	
	        }
	    }
	
		  
	  
		

	
	public void submit(View v){

		try {
			
				File imgFile = new  File(dt);			
				// Submit saves the rotated bitmap1 when there is one, otherwise it reads dt again.
				bitmap	= bitmap1!=null ? bitmap1 : BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				   bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

			

			File f = new File(Environment.getExternalStorageDirectory()+ File.separator + "profile.jpg");
			// createNewFile leaves an existing profile.jpg alone, and the FileOutputStream then
			// truncates it before writing.
			f.createNewFile();

	

			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());

			// remember close de FileOutput
			fo.close();	
			
			
			// dt now names the saved JPEG rather than the cache file, and uploadprofile stores
			// that path.
			dt=f.getAbsolutePath();

			
			uploadprofile();
		} catch ( Exception e) {

			Toast.makeText(getApplicationContext(), "Image is to large...", Toast.LENGTH_SHORT).show();
			finish();
		}catch(OutOfMemoryError e){
			
			 // When memory runs out, the image is decoded again at a quarter of its width and
			 // height, for example 4000x3000 becomes 1000x750, and that smaller copy is saved.
			 otheroptionforme(Uri.fromFile(new File(dt)));
			 try {
				File f = new File(Environment.getExternalStorageDirectory()+ File.separator + "profile.jpg");
				FileOutputStream fo = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
				fo.close();
				dt=f.getAbsolutePath();
				uploadprofile();
			 } catch (Exception ex) {
				showtoast("Image is to Large");
				finish();
			 }
		}
	

	}


	private void uploadprofile(){

		
		SharedPreferences.Editor ed = uploadPreferences_propic.edit();
		ed.putString("data",""+dt);
		// commit writes synchronously, so the path is stored before finish.
		ed.commit();

		finish();
		
	} 
	
	public void otheroptionforme(final Uri uri) {
		try {
			// The earlier static bitmap is recycled first to free memory for the new decode.
			if (this.bitmap != null) {
				bitmap.recycle();
				bitmap= null;
			}
			InputStream strm = getContentResolver().openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 4;
			this.bitmap = BitmapFactory.decodeStream(strm, null, o);
			strm.close();

			this.ImagePreview.setImageBitmap(this.bitmap);

		}
		 catch (Exception e) {

			// On failure bitmap is left null, so the compress in submit throws and ends in its
			// Image is to Large toast.
			showtoast("Exception");
			
		} 
		catch (OutOfMemoryError ao) {
			showtoast("Image is to Large");

		}

	}


		public void showtoast(String a) {

			Toast.makeText(getApplicationContext(), a, Toast.LENGTH_SHORT).show();

		}

}
