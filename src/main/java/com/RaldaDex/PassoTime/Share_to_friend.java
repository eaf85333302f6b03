/*
 * Shares a post through the system chooser, picking the form from the extras. With no thumbnail it
 * sends the message as text. With a thumbnail but no media URL it shows a progress line, downloads
 * the thumbnail in a background task, saves it as JPEG on external storage and shares that file
 * with the message. With both, it appends the media URL to the message and sends text. Each share
 * path finishes the activity after starting the chooser, and so do the download error paths.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Share_to_friend extends Activity{
	
	
	TextView text_view;
	String status_id,media_url,thumbnail_url;
	Bundle bundle;
	Bitmap bmImg;
	File imageFile;
	String message;
	/**
	 * Default line used as the subject and chooser title, and as the image share text when the
	 * message is empty.
	 */
	String title="Shared from Passotime https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime \n\n";
	 String image_path="";
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		
		
		bundle=getIntent().getExtras();	
		text_view=(TextView)findViewById(R.id.textView3);
		
		
		
		status_id=bundle.getString("Status Id");
		media_url=bundle.getString("Media");
		thumbnail_url=bundle.getString("Thumbnail");
		message=bundle.getString("Message");
		
		
		// Thumbnail and Media must both be present, since equalsIgnoreCase is called on them.
		if(thumbnail_url.equalsIgnoreCase(""))
		{
			share_simple_message();
		}
		else
		{
			
			if(media_url.equalsIgnoreCase(""))
		     {
			text_view.setText("Preparing image to share...");
				text_view.setTextColor(Color.parseColor("#ffffff"));
			    new download_image_to_share().execute("");
		      }
			else
			{
				// For example, message M with media URL U becomes M, a blank line, U, a blank
				// line, then the tag.
				message=message+"\n\n"+media_url+"\n\n"+"Shared from Passotime";
				share_simple_message();
			}
		}
		
					
	}
	
	
	
	
	public void share_simple_message()
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);   
		sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(sharingIntent, title));
		finish();
	}
	
	public void share_image()
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		
		shareIntent.setType("image/jpeg");  		

		// Fixed sdcard path with the same file name the download task writes.
		Uri uri = Uri.parse("file:///sdcard/system.png");
	    if(message.equalsIgnoreCase(""))
	    {
	    	shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			shareIntent.putExtra(Intent.EXTRA_TEXT, title);
	    }
	    else
	    {
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, message+"\n"+"Shared from Passotime");
			shareIntent.putExtra(Intent.EXTRA_TEXT, message+"\n"+"Shared from Passotime");
	    }
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(shareIntent, "Shared from passotime"));
		finish();
	}
	
 
	/**
	 * Non-static inner task so it can read thumbnail_url and call the activity's share and finish
	 * methods.
	 */
	public class download_image_to_share extends AsyncTask<String, String, String>
    {
  	  @Override
          protected String doInBackground(String... str) {
               
              try
              {
            	  
              URL url_value = new URL(thumbnail_url);
              HttpURLConnection conn = (HttpURLConnection)url_value.openConnection();
              conn.setDoInput(true);
              conn.connect();
              InputStream is = conn.getInputStream(); //getting input stream from the connection

              Log.i("im connected", "Download");
              bmImg = BitmapFactory.decodeStream(is); //decoding the bitmap from the input stream
              // A null bitmap is turned into an IOException so it reaches the same
              // toast-and-finish path as network errors.
              if(bmImg == null)
              {
            	  throw new IOException("Unable to decode the image");
              }
              ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      		  // decodeStream returns null when the response cannot be decoded; that case is handled above.
      		  bmImg.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                       
                    			
      		  File imagePath = new File(Environment.getExternalStorageDirectory() + "/system.png");
      		  imagePath.createNewFile(); 
      		  FileOutputStream fo = new FileOutputStream(imagePath);
      		 
      		    fo.write(bytes.toByteArray());
      		    fo.close();

      		    image_path=imagePath.getAbsolutePath();
      		   
      		   
      		   // share_image runs on this worker thread and starts the chooser from there.
      		   share_image();
              
              
              
              }catch(MalformedURLException ex)
              {
        	  ex.printStackTrace();
        	  Log.i("Share", ex.getMessage());

        	     final MalformedURLException e1=ex;
				// The toast goes through runOnUiThread, and finish is called right after without
				// waiting for it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								e1.getMessage(),Toast. LENGTH_SHORT).show();
					}
				});
        	         finish();
              }catch(IOException ex)
              {
        	  ex.printStackTrace();
        	  Log.i("Share", ex.getMessage());

        	     final IOException e1=ex;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								e1.getMessage(),Toast. LENGTH_SHORT).show();
					}
				});
        	         finish();
              }
               
              return null;
          }
       
  }
	 
}
