/*
 * Shares a message, with an optional image given by URL, through the system share chooser. After
 * views are injected, the extras supply the image URL and the message. A non-empty URL is
 * previewed with Picasso, and a background task downloads the image, re-encodes it as JPEG into a
 * file on external storage, then calls shareoption. shareoption sends either plain text or the
 * image file with the message, and finishes the activity. newshare builds a chooser that leaves
 * this app's own package out.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.share_int) 
public class Share_Int extends Activity {
	@ViewById
	ImageView imageView1;
	/**
	 * img starts as the remote URL and is replaced with the local file path after download;
	 * shareoption only tests whether it is empty.
	 */
	String message="", img = "", mkr = "";
	Bitmap bmImg;
	File imageFile;

	@AfterViews
	public void calledafterview() {
		Bundle bundle = getIntent().getExtras();
		// Both extras are later used with equalsIgnoreCase, so callers must pass them; an empty
		// Photo means text-only sharing.
		img = bundle.getString("Photo");
		message = bundle.getString("Message");
		if (!img.equalsIgnoreCase("")) {
			// The preview load is separate from the download below, and its callbacks do nothing.
			Picasso.with(getApplicationContext()).load(img)
					.placeholder(R.drawable.userfoto).into(imageView1, new Callback() {		
						@Override
						public void onSuccess() {
							
						}
						
						@Override
						public void onError() {
							
						} 
					}); 

		}
		// Declared locally so it can read and write the activity's img and bmImg.
		class ShareImageTask extends AsyncTask<String, String, String> {

		    @Override
		    protected String doInBackground(String... str) {

		        // With no image, the text share starts straight from the worker thread.
		        if (img.equalsIgnoreCase("")) {
					shareoption();
				}

				else {

					try {
						URL url_value = new URL(img);
						HttpURLConnection conn = (HttpURLConnection) url_value
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream(); // getting input
																// stream from
																// the
																// connection
						Log.i("im connected", "Download");
						bmImg = BitmapFactory.decodeStream(is); // decoding the
																// bitmap from
																// the input
																// stream
						if (bmImg == null) {
							throw new IOException("Image could not be decoded");
						}
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// Quality 60 on the 0 to 100 scale trades file size for detail.
						bmImg.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
						

						File imagePath = new File(
								Environment.getExternalStorageDirectory()
										+ "/Love_Quotes.png");
						imagePath.createNewFile();
						FileOutputStream fo = new FileOutputStream(imagePath);
						fo.write(bytes.toByteArray());
						fo.close();

						// Replacing img with the path keeps it non-empty, so shareoption takes the
						// image branch.
						img = imagePath.getAbsolutePath();
						shareoption();
						Log.i("Share", img);
						Log.i("Hard", imagePath.getAbsolutePath());

					} catch (MalformedURLException e) {
						e.printStackTrace();
						Log.i("Share", e.getMessage());

					} catch (IOException e) {
						e.printStackTrace();
						Log.i("Share", e.getMessage());
						final IOException e1 = e;
						// The toast is posted to the UI thread because doInBackground runs on a
						// worker thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										e1.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						});
					}

				}
		        return null;
		    }


		}

		new ShareImageTask().execute();

	}

	public void shareoption() {
		if (img.equalsIgnoreCase("")) {

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent
					.putExtra(Intent.EXTRA_SUBJECT,
							"Shared from Passotime https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime \n\n");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
			startActivity(Intent
					.createChooser(
							sharingIntent,
							"Shared from Passotime https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime \n\n"));
			finish();
		}

		else {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			
			shareIntent.setType("image/jpeg");
			

			// The stream Uri is a fixed sdcard path with the file name the task writes, not built
			// from img.
			Uri uri = Uri.parse("file:///sdcard/Love_Quotes.png");
			// With an empty message, subject and text both get the default line; otherwise the
			// message is followed by a newline and a short tag.
			if (message.equalsIgnoreCase("")) {
				shareIntent
						.putExtra(
								Intent.EXTRA_SUBJECT,
								"Shared from Passotime https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime \n\n");
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"Shared from Passotime https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime \n\n");
			} else {
				
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, message+"\n"+"Shared from Passotime");
				shareIntent.putExtra(Intent.EXTRA_TEXT, message+"\n"+"Shared from Passotime");
			}
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent,
					"Shared from passotime"));
			finish();
		}

	}

	/**
	 * Builds one text intent per other app that handles plain-text sends, each bound to its
	 * package with setPackage. The first becomes the chooser's main target and the rest go in as
	 * initial intents, so each app appears once. remove(0) throws IndexOutOfBoundsException if no
	 * other app qualifies.
	 */
	public void newshare() {

		List<Intent> targets = new ArrayList<Intent>();

		Intent template = new Intent(Intent.ACTION_SEND);
		template.setType("text/plain");

		List<ResolveInfo> candidates = getPackageManager()
				.queryIntentActivities(template, 0);

		for (ResolveInfo candidate : candidates) {

			String packageName = candidate.activityInfo.packageName;
			if (!packageName.equals("com.RaldaDex.PassoTime")) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);

				sharingIntent.setType("text/plain");

				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Shared from Passotime");

				sharingIntent.putExtra(Intent.EXTRA_TEXT,
						message);
				sharingIntent.setPackage(packageName);

				targets.add(sharingIntent);

			}
		}

		Intent chooser = Intent.createChooser(targets.remove(0),
				"Shared from Passotime");

		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targets.toArray(new Parcelable[] {}));
		startActivity(chooser);

	}

}
