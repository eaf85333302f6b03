/*
 * Lets the user pick up to 10 photos, lists them, and sends their URIs and captions to
 * UploadMultiple_service. After views are bound, onCreate resets the static photourl and message
 * lists and launches MultiPhotoSelectActivity with request code 1. onActivityResult appends one
 * URI and one empty caption per chosen path and shows the album field only for a single photo. The
 * wallphoto_b click uploads only when both lists exist, are non-empty and have equal sizes;
 * otherwise it just closes the screen.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Application_Services.UploadMultiple_service;
import com.RaldaDex.PassoTime.Chat.Attachment.MultiPhotoSelectActivity;
import com.RaldaDex.PassoTime.ListsAdapters.MutipleAtcAdapter;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.multiplepics)
public class Multiplephotoatc extends Activity {

	/**
	 * Picked photo URIs, index-aligned with message; both are public static and rebuilt in
	 * onCreate.
	 */
	public static ArrayList<String> photourl;

	public static ArrayList<String> message;
	public static String albumnm = "";

	@ViewById
	EditText edtalbum;

	MutipleAtcAdapter adapter;

	@ViewById
	ListView photoslist;
	@ViewById
	LinearLayout  estalbum;


	public static Activity act;
	String Page_ID="";

	@Click(R.id.wallphoto_b)
	public void closeme() {

		// Null lists, no photos or unequal list sizes all close the screen without uploading.
		if (photourl == null || message == null) {

			finish();

		} else {
			if (photourl.size() == 0) {

				finish();

			} else {

				if (photourl.size() == message.size()) {

					uploadready();

				} else {
					finish();
				}

			}
		}

	}

	@Override
	public void onBackPressed() {

		finish();
		super.onBackPressed();
	}

	// Upload method for multiple upload
	public void uploadready() {

		// Sending all captions and urls to service to upload our photos
		Intent msgIntent = new Intent(this, UploadMultiple_service.class);

		msgIntent.putExtra("Url",
				(String[]) photourl.toArray(new String[photourl.size()]));

		// closeme only calls this when the sizes are equal, so an array sized by photourl fits
		// every caption.
		msgIntent.putExtra("Message",
				(String[]) message.toArray(new String[photourl.size()]));

		// One photo uses the album name typed into edtalbum; several use albumnm, which onCreate
		// resets to "".
		if (photourl.size() == 1) {
			msgIntent.putExtra("Album", edtalbum.getText().toString());
		} else {
			msgIntent.putExtra("Album", albumnm);
		}
		// Page_ID stays "" unless the launching intent carried extras, in which case it is the
		// PageID extra.
		msgIntent.putExtra("Page_Id", Page_ID);
		startService(msgIntent);

		finish();
	}

	@AfterViews
	public void onCreate() {
	
		act = Multiplephotoatc.this;
		photourl = new ArrayList<String>();
		message = new ArrayList<String>();
		Bundle bn = getIntent().getExtras();
	    if(bn!=null)
	    {
	    	Page_ID=bn.getString("PageID");
	    }
		
		Bundle b = new Bundle();
		b.putInt("Number", 10); // Number of images

		// Opening intent for multiple photo selection
		Intent intent = new Intent(getApplicationContext(),
				com.RaldaDex.PassoTime.Chat.Attachment.MultiPhotoSelectActivity.class);
		intent.putExtras(b);
		startActivityForResult(intent, 1);
		albumnm = "";
	}
   
	// Activity result method
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with data for request 1 is accepted regardless of resultCode; a result
		// without data closes the screen.
		if (requestCode == 1 && data != null) {
			String[] myStrings = data.getStringArrayExtra("ArrImagePath");

			if (myStrings != null) {
				File[] arrFile = new File[myStrings.length];
				for (int i = 0; i < arrFile.length; i++) {
					File file1 = new File(myStrings[i]);
					arrFile[i] = file1;
					// Each chosen path becomes a URI string, with an empty caption added at the
					// same index to keep both lists aligned.
					photourl.add(FileUtils.getUri(file1).toString());
					message.add("");

				}
				
				adapter = new MutipleAtcAdapter(getApplicationContext(), photourl);
				photoslist.setAdapter(adapter);
             // The album field is shown only when a single photo is picked, matching the Album
             // choice made in uploadready.
             if(photourl.size()==1)
             {
            	estalbum.setVisibility(View.VISIBLE);
             }
             else
             {
            	 estalbum.setVisibility(View.GONE);
             }
				
			}

		} else {
			// Failed
			Log.e("on Activity result : ", "Problem");
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
