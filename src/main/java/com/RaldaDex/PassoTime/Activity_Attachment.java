/*
 * Takes a camera photo, lets the user rotate it and add a caption, then saves it as a JPEG and
 * queues it for UploadService. At start the user's name and id and any "PageID" extra are read,
 * and the camera opens at once. On newer platforms the CAMERA permission is asked for first, and
 * the capture is retried after it is granted. The camera writes into a new MediaStore row, and the
 * picture is read back from that row into bitmap, which rotateme and upload then use. Whenever a
 * step fails or is cancelled and no photo has been taken yet, the screen closes.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application_Services.UploadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Takes a photo with the camera, shows it with a caption field, and queues it for UploadService
 * (extra Which="Camera"; PageID when posting on a page).
 */
@EActivity(R.layout.activity_attachment)
public class Activity_Attachment extends Activity {

	@ViewById ImageView imgphoto;
	@ViewById EditText editText1;

	/**
	 * One code serves both the permission request and the capture result.
	 */
	private static int REQUEST_CODE_Camera = 2;
	SharedPreferences preferences, uploadPreferences;
	String Passo_Userid = "", Passo_Name = "", Page_ID = "", dt = "";
	Uri photoUri;
	/**
	 * Stays null until a photo loads; the cancel and failure paths use that to decide whether to
	 * close the screen.
	 */
	Bitmap bitmap;

	@AfterViews
	public void calledafter() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
		Bundle b = getIntent().getExtras();
		if (b != null && b.getString("PageID") != null) {
			Page_ID = b.getString("PageID");
		}
		// The camera starts as soon as the views exist; a tap on the photo starts it again.
		opencamera();
	}

	/* The camera writes the full picture to a MediaStore entry made for it */
	@Click(R.id.imgphoto)
	public void opencamera() {
		// The manifest declares CAMERA, so the capture intent needs it granted
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// The answer arrives in onRequestPermissionsResult, which calls opencamera again when
			// the permission is granted.
			requestPermissions(new String[] { android.Manifest.permission.CAMERA }, REQUEST_CODE_Camera);
			return;
		}
		try {
			// Makes an empty image row whose Uri the camera fills; photoUri is kept so
			// onActivityResult can read or delete it.
			photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, REQUEST_CODE_Camera);
		} catch (Exception e) {
			showtoast("Camera not available");
			if (bitmap == null) finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denial closes the screen only when no photo was taken earlier.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			opencamera();
		} else if (bitmap == null) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_Camera) {
			if (resultCode == RESULT_OK) {
				try {
					// Reads the full-size picture that the camera wrote to photoUri, not the small
					// preview in data.
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
					int h = bitmap.getHeight();
					int w = bitmap.getWidth();
					// Only a side above 3999 pixels triggers scaling; both sides are cut to 45%,
					// so 4032x3024 becomes 1814x1360.
					if (h > 3999 || w > 3999) {
						bitmap = Bitmap.createScaledBitmap(bitmap, w * 45 / 100, h * 45 / 100, false);
					}
					imgphoto.setImageBitmap(bitmap);
				} catch (Exception e) {
					showtoast("Oops! Something went wrong...");
				} catch (OutOfMemoryError e) {
					showtoast("Image is to Large");
				}
			} else {
				// A cancelled capture leaves the empty MediaStore row behind, so it is deleted
				// here.
				if (photoUri != null) getContentResolver().delete(photoUri, null, null);
				if (bitmap == null) finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Click(R.id.btnrotate)
	public void rotateme() {
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// Each tap turns the picture 90 degrees and swaps its width and height; with no photo
			// yet, the NullPointerException is caught and a toast is shown.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			imgphoto.setImageBitmap(bitmap);
		} catch (Exception e) {
			showtoast("Sorry! Can not perform operation");
		}
	}

	@Click(R.id.btnclose)
	public void closeme() {
		finish();
	}

	@Click(R.id.btnupload)
	public void upload() {
		if (bitmap == null) {
			showtoast("Please take a photo first.");
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The photo is saved as a quality-90 JPEG; UploadService compresses it again before
			// sending.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
			File dir = getExternalFilesDir(null);
			// A fixed name, so each upload overwrites the last file; dt carries its path to
			// uploadimage as the "data" pref.
			File f = new File(dir != null ? dir : getFilesDir(), "tests.jpg");
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
			dt = f.getAbsolutePath();
		} catch (Exception e) {
			showtoast("Oops! Something went wrong... " + e.getMessage());
			// On a write failure nothing is queued and the screen stays open.
			return;
		}
		uploadimage();
	}

	/* Same upload prefs as the other posting screens */
	public void uploadimage() {
		// The StatusId suffix is the current millis plus a random 65 to 80064.
		long time = System.currentTimeMillis() + new Random().nextInt(80000) + 65;
		Calendar c = Calendar.getInstance();
		String hr = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a").format(c.getTime());
		// Calendar months count from 0, hence the +1.
		String dte = "" + c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
		// Without a stored user id, no upload starts, but the screen still closes.
		if (Passo_Userid.equalsIgnoreCase("")) {
			showtoast("Oops! something went wrong.");
		} else {
			SharedPreferences.Editor editor = uploadPreferences.edit();
			editor.putString("data", dt);
			editor.putString("StatusId", Passo_Userid + "_" + time);
			editor.putString("UserId", Passo_Userid);
			editor.putString("Name", Passo_Name);
			editor.putString("Date", dte);
			editor.putString("Time", hr);
			editor.putString("Feed", "Public");
			editor.putString("Message", editText1.getText().toString());
			editor.putString("Friends", "");
			// Unlike the video screen, no "Which_File" key is written here.
			editor.putString("Page_Id", Page_ID);
			// commit is synchronous, so UploadService reads these values when it starts.
			editor.commit();
			showtoast("Check Notification for status...");
			startService(new Intent(getApplicationContext(), UploadService.class));
		}
		finish();
	}

	public void showtoast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
