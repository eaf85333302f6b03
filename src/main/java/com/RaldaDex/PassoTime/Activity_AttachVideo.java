/*
 * Lets the user pick a video or an audio file, copies it into the app's files folder, and hands it
 * to an upload service along with a caption. At start the user's name and id are read from the
 * default prefs, the "Which" and "PageID" extras are read, and the picker opens straight away. A
 * successful pick sets path, and upload refuses to run until path is set. upload writes the post
 * fields into the same default prefs, commits them, starts the video or audio service and closes
 * the screen.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application_Services.UploadServiceforAudio;
import com.RaldaDex.PassoTime.Application_Services.UploadServiceforVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Picks a video (Which="Video") or an audio file (Which="Audio File" or "Audio") from the device,
 * shows it with a caption field and queues it for UploadServiceforVideo / UploadServiceforAudio.
 * PageID is passed when posting on a page.
 */
@EActivity(R.layout.activity_attachvideo)
public class Activity_AttachVideo extends Activity {

	@ViewById ImageView imgphoto;
	@ViewById TextView txtfile;
	@ViewById EditText editText1;

	/**
	 * Request code for the picker; onActivityResult handles only results that carry this code.
	 */
	private static int REQUEST_CODE_Pick = 3;
	SharedPreferences preferences, uploadPreferences;
	String Passo_Userid = "", Passo_Name = "", Page_ID = "", Which_File = "", path = "";

	@AfterViews
	public void calledafter() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both fields point to the same default prefs, so the post fields that upload writes sit
		// beside the user's own "Name" and "UserId".
		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			Which_File = b.getString("Which", "");
			// When no PageID extra is given, Page_ID stays "" and upload writes an empty
			// "Page_Id".
			if (b.getString("PageID") != null) Page_ID = b.getString("PageID");
		}
		// The picker opens as soon as the views exist, so the screen first appears behind it.
		pickfile();
	}

	public boolean isvideo() {
		return Which_File.equalsIgnoreCase("Video");
	}

	@Click(R.id.btnpick)
	public void pickfile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Only "Video", in any case, selects video; every other Which value, including an empty
		// one, selects audio.
		intent.setType(isvideo() ? "video/*" : "audio/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			// If no app can handle the pick intent, the exception is caught and the screen stays
			// open with a toast.
			startActivityForResult(intent, REQUEST_CODE_Pick);
		} catch (Exception e) {
			showtoast("No file manager found");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_Pick) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				copyfile(data.getData());
			} else if (path.equalsIgnoreCase("")) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* The upload services read a file path, so the picked content is copied into the app's folder */
	public void copyfile(Uri uri) {
		try {
			File dir = getExternalFilesDir(null);
			// The name is fixed, so each pick overwrites the last copy; the extension follows
			// isvideo(), not the picked file's real type.
			File f = new File(dir != null ? dir : getFilesDir(), isvideo() ? "attach_video.mp4" : "attach_audio.mp3");
			InputStream in = getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(f);
			byte[] buffer = new byte[8192];
			int n;
			// Copying stops when read returns 0 or -1 (end of stream).
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			path = f.getAbsolutePath();
			// The size label uses whole KB from integer division, so 1,536,000 bytes shows as
			// 1500KB.
			txtfile.setText(uri.getLastPathSegment() + " (" + (f.length() / 1024) + "KB)");
			if (isvideo()) {
				// If no thumbnail can be made, the image view keeps whatever it showed before.
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				if (bitmap != null) imgphoto.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			// Any failure clears path, so upload will refuse rather than post a stale or partial
			// file.
			path = "";
			showtoast("File not Found");
		}
	}

	@Click(R.id.btnclose)
	public void closeme() {
		finish();
	}

	/* Same upload prefs as Activity_AttachAudio and ShareActivity_Video */
	@Click(R.id.btnupload)
	public void upload() {
		if (path.equalsIgnoreCase("")) {
			showtoast(isvideo() ? "Please select a video first." : "Please select an audio file first.");
			return;
		}
		// The StatusId suffix is the current millis plus a random 65 to 80064 (nextInt gives 0 to
		// 79999).
		long time = System.currentTimeMillis() + new Random().nextInt(80000) + 65;
		Calendar c = Calendar.getInstance();
		// The "Time" string holds the day, the full month name, the year, a 24-hour time and an
		// AM/PM marker, and uses the device's default locale.
		String hr = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a").format(c.getTime());
		// Calendar months count from 0, hence the +1; no part is zero-padded.
		String dte = "" + c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
		// Without a stored user id, no upload starts, but the screen still closes at the end.
		if (Passo_Userid.equalsIgnoreCase("")) {
			showtoast("Oops! something went wrong.");
		} else {
			SharedPreferences.Editor editor = uploadPreferences.edit();
			editor.putString("data", path);
			editor.putString("StatusId", Passo_Userid + "_" + time);
			editor.putString("UserId", Passo_Userid);
			editor.putString("Name", Passo_Name);
			editor.putString("Date", dte);
			editor.putString("Time", hr);
			editor.putString("Feed", "Public");
			editor.putString("Message", editText1.getText().toString());
			editor.putString("Friends", "");
			editor.putString("Which_File", Which_File);
			editor.putString("Page_Id", Page_ID);
			// commit writes synchronously, so the service started next reads the new values.
			editor.commit();
			showtoast("Check Notification for status...");
			startService(new Intent(getApplicationContext(),
					isvideo() ? UploadServiceforVideo.class : UploadServiceforAudio.class));
		}
		// Reached on both branches, so the screen always closes after an upload attempt that gets
		// past the path check.
		finish();
	}

	public void showtoast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
