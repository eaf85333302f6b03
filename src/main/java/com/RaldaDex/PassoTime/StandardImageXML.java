/*
 * Full-screen viewer that loads an image URL from the BitmapImage extra into a zoomable
 * GestureImageView.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Picasso;

public class StandardImageXML extends Activity 
{
	GestureImageView imageZoom;
	Bundle extras;
	Bitmap bitmap;
	DisplayImageOptions options;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.standard_image);
		extras= getIntent().getExtras();

		String bitmapUrl = getIntent().getStringExtra("BitmapImage");

		imageZoom = (GestureImageView)findViewById(R.id.image);
		imageZoom.setImageBitmap(bitmap);
		
		// Picasso resizes the image to 500 by 300, crops from the centre, skips the fade-in and
		// shows ic_error on failure.
		Picasso.with(this).load(bitmapUrl).error(R.drawable.ic_error).noFade().resize(500, 300).centerCrop().into( imageZoom);

	}
}
