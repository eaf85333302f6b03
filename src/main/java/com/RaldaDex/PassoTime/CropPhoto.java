/*
 * Lets the user pick a gallery image, preview and rotate it, then save it as a JPEG named
 * profile.jpg in external storage for ProfilePicUploadService to upload. Opening the screen
 * launches the picker at once, and onActivityResult decodes the chosen image into the static
 * bitmap. Images under 192 pixels on either side are rejected, and an OutOfMemoryError leads to a
 * quarter-scale decode instead. Saving writes the file, stores its path in dt and, with the user
 * id, in default preferences under "data" and "UserId". It then starts the service, broadcasts to
 * Activity_Profile's receiver and finishes.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application_Services.ProfilePicUploadService;
import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.cropimage)
public class CropPhoto extends Activity {

	/**
	 * Ties the picker launch in afterviewcalled to the result check in onActivityResult.
	 */
	private static int REQUEST_CODE_Gallery = 1;
	public static String dt = "";
	@ViewById
	CropImageView cropImageView;
	@ViewById
	ImageView preimageView;
	/**
	 * The bitmap field holds the image currently previewed and saved; every rotation and every
	 * decode replaces it.
	 */
	public static Bitmap bitmap, bitmap2;
	InputStream stream1;
	Uri pickedUri;
	public static Bitmap probitmap;
	SharedPreferences uploadPreferences_propic;
	AlertDialog alertDialog;
	@ViewById
	TextView textView1;

	@Click(R.id.cancel)
	public void rotateimage() {
		Matrix matrix = new Matrix();
		try {
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			preimageView.setImageBitmap(bitmap);

		} catch (Exception e) {
			showtoast("Sorry,Can not perform Operation!");
		} catch (OutOfMemoryError e) {
			showtoast("Cannot rotate image!");
		}

	}

	@Click(R.id.save1)
	public void callhome() {
		finish();
	}

	@Click(R.id.save)
	public void cropimage() {
		// Sets Activity_Profile's static change_pic flag before the save and upload start.
		Activity_Profile.change_pic = true;
		savetosdcard();

	}

	@AfterViews
	public void afterviewcalled() {
		alertDialog = new AlertDialog.Builder(this).create();
		// Call font
		String fontPath = "fonts/NewsCycle-Regular.ttf";
		// Initialize Typeface
		Typeface.createFromAsset(getAssets(), fontPath);
		String text = "Passotime";
		textView1.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
		uploadPreferences_propic = PreferenceManager
				.getDefaultSharedPreferences(this);
		cropImageView.setFixedAspectRatio(true);
		// pick the source image from the gallery
		Intent mIntent = new Intent();
		mIntent.setType("image/*");
		mIntent.setAction(Intent.ACTION_GET_CONTENT);
		mIntent.addCategory(Intent.CATEGORY_OPENABLE);
		// Any result other than RESULT_OK for this request code finishes the activity, so
		// cancelling the picker closes the screen.
		startActivityForResult(mIntent, REQUEST_CODE_Gallery);
	}

	public void askforimage() {
		alertDialog
				.setMessage("Do you want to this remove Photo!");
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});

		alertDialog.setIcon(R.drawable.ic_launcher);

		alertDialog.show();

	}

	private void savetosdcard() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole image is compressed in memory first at JPEG quality 90. If that runs out
			// of memory, upotheroptionforme decodes pickedUri again at a quarter of its size and
			// saves that instead.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "profile" + ".jpg");
			f.createNewFile(); // CREATE FILE ON SDCARD
			FileOutputStream fo = new FileOutputStream(f); // WRITING COMPRESSED
															// IMAGE AT OUR
															// MEDIA FOLDER ON
															// SDCARD
			fo.write(bytes.toByteArray());
			fo.close();
			// dt has to be set before uploadprofile runs, because uploadprofile stores it as the
			// "data" preference.
			dt = f.getAbsolutePath();
			// To profile update
			uploadprofile();

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Image is to large...",
					Toast.LENGTH_SHORT).show();

		} catch (OutOfMemoryError e) {
			upotheroptionforme(pickedUri);
		}
	}

	private void uploadprofile() {
		/* To profile update */
		if (Activity_Main.Passo_Userid.equalsIgnoreCase("")) {
			showtoast("Oops Network error!");
		} else {
			SharedPreferences.Editor editor = uploadPreferences_propic.edit();
			editor.putString("UserId", "" + Activity_Main.Passo_Userid);
			editor.putString("data", "" + dt);
			editor.commit();
		}
		if (uploadPreferences_propic.getString("data", "").equalsIgnoreCase("")) {
			Toast.makeText(this, "try after some time", Toast.LENGTH_SHORT)
					.show();
		} else {
			Log.e("startService", "Started");

			showtoast("Check Notification for status...");
			startService(new Intent(getApplicationContext(),
					ProfilePicUploadService.class));
		}
		// ProfileBroadcast
		Intent broadcastIntent1 = new Intent(getApplicationContext(),
				Activity_Profile.chnagereceive.class);
		// This action string must match the one Activity_Profile.chnagereceive expects.
		broadcastIntent1.setAction("com.RaldaDex.PassoTime.Recieve");
		sendBroadcast(broadcastIntent1);
		// ProfileBroadcast
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_Gallery && resultCode == RESULT_OK) {

			try {
				// The previous image is recycled before decoding, so two full-size bitmaps are
				// never held at once.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				pickedUri = data.getData();
				stream1 = getContentResolver().openInputStream(
						data.getData());
				try {
					bitmap = BitmapFactory.decodeStream(stream1);
					if (bitmap == null) {
						showtoast("Cannot load image!");
						finish();
						return;
					}
					int h = bitmap.getHeight();
					int w = bitmap.getWidth();
					// Both sides must be at least 192 pixels. For example, a 200x150 image is
					// rejected because its height is below 192.
					if (h >= 192 && w >= 192) {
						preimageView.setImageBitmap(bitmap);
					} else {
						showtoast("Image is too small please select image of width 192 pixel!");
						finish();
					}
				} catch (OutOfMemoryError e) {
					// retry with a downsampled decode
					otheroptionforme(data.getData());
					stream1.close();
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}

		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void otheroptionforme(Uri uri) {
		try {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			InputStream strm = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 shrinks each side to a quarter, so a 4000x3000 image decodes as
			// 1000x750, about a sixteenth of the pixels.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeStream(strm, null, options);
			strm.close();
			preimageView.setImageBitmap(bitmap);
		} catch (Exception ex) {
			showtoast("Exception");
		} catch (OutOfMemoryError e) {
			showtoast("Image is to Large");
		}
	}

	public void upotheroptionforme(Uri uri) {
		try {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			InputStream strm = getContentResolver().openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			// Unlike the first save, this path rebuilds the image from the picked URI, so the file
			// holds the image as stored at that URI rather than the bitmap on screen.
			bitmap = BitmapFactory.decodeStream(strm, null, options);
			strm.close();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "profile" + ".jpg");
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
			dt = f.getAbsolutePath();
			uploadprofile();
		} catch (Exception ex) {
			showtoast("Exception");
		} catch (OutOfMemoryError e) {
			showtoast("Image is to Large");
		}
	}

	public void showtoast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

}
