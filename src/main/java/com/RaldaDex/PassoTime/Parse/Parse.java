/*
 * Records a like on a status, notifies the status owner, and either plays a status video already
 * saved on the device or starts a background download of it. hitlike finds FMessageData rows with
 * the matching StatusId and adds the current user id to Likes once. It saves the row, then calls
 * push, which skips self-likes and sends both a PushNotification and a Parse push to the owner's
 * installations. getvideo passes the status id to DownloadServiceV under the key StatusId in
 * default SharedPreferences before starting the service. An existing file goes straight to
 * playvideo.
 */
package com.RaldaDex.PassoTime.Parse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.Application_Services.DownloadServiceV;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Parse {
	ParseFile videofile;
	SharedPreferences downloadPreferences;
	/**
	 * Runs asynchronously and returns before the query completes; the callback ignores the
	 * exception and does nothing when the list is null.
	 */
	public void hitlike(final String status_id, final String message, final String imageurl) {
		ParseQuery<ParseObject> query1 = ParseQuery.getQuery("FMessageData");
		query1.whereEqualTo("StatusId", status_id);
		query1.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> hitlist, ParseException e) {
				if (hitlist != null) {
					for (ParseObject obj : hitlist) {
						// Repeats the query filter case-insensitively and skips all liking while
						// Activity_Main.Passo_Userid is null.
						if (obj.getString("StatusId").equalsIgnoreCase(
								status_id)
								&& Activity_Main.Passo_Userid != null) {

							// add creates a missing Likes list; an existing list gets the user
							// only if absent, so a repeated like neither saves nor notifies again.
							if (obj.getList("Likes") != null) {
								if (!obj.getList("Likes").contains(
										Activity_Main.Passo_Userid)) {
									obj.add("Likes",
											Activity_Main.Passo_Userid);
									obj.saveInBackground();
									push(obj.get("UserId").toString(), status_id, "liked", message, imageurl);
								}
							} else {
								obj.add("Likes", Activity_Main.Passo_Userid);
								obj.saveInBackground();
								push(obj.get("UserId").toString(), status_id, "liked", message, imageurl);
							}
						}
					}
				}
			}
		});
	}
	public void push(String userid, String Statusid, String Regarding, String message, String imageurl) {

		// Case-insensitive comparison, so liking your own post sends nothing.
		if (!userid.equalsIgnoreCase(Activity_Main.Passo_Userid)) {
			PushNotification pn = new PushNotification();
			pn.sendnotification(userid, Statusid, Regarding, message, imageurl, Activity_Main.Passo_Userid, Activity_Main.Passo_Name);
			// This text always says liked, whatever Regarding holds.
			pushnotiMessage(userid, Activity_Main.Passo_Name + " liked your post", Statusid);
		}
	}

	public void pushnotiMessage(String NotiUserid, String NotiMessage,
			String statusidsss) {
		ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		// Targets installations whose custom Device_Id field equals the owner's user id.
		query.whereEqualTo("Device_Id", NotiUserid);

		// Send push notification to query
		ParsePush push = new ParsePush();
		String yourMessage = NotiMessage;
		push.setQuery(query); // Set our Installation query
		JSONObject json = new JSONObject();
		try {
			json.put("action",
					"com.RaldaDex.PassoTime.Reciever.RECEIVE_PUSH");
			json.put("alert", yourMessage);
			json.put("NewsId", statusidsss);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		push.setData(json);
		push.sendInBackground();
	}
	public void getvideo(Context mContext, String statusid) {
		downloadPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

		Random rand = new Random();
		// Obtain a number between [65 - 80064].
		int n = rand.nextInt(80000);
		n += 65;
		int randomId = n;
		String newFolder = "/Passotime";
		File myNewFolder = new File(Environment.getExternalStorageDirectory()
				+ newFolder);
		// The expected path is <external storage>/Passotime/<statusid>.mp4; status abc gives
		// Passotime/abc.mp4 under that root.
		File file1 = new File(myNewFolder + "/" + statusid + ".mp4");
		if (!file1.exists()) { // downloading our file
			SharedPreferences.Editor editor = downloadPreferences.edit();
			editor.putString("StatusId", statusid);
			// commit writes synchronously, so the id is stored before the service is started.
			editor.commit();
			Intent service = new Intent(mContext, DownloadServiceV.class);
			mContext.startService(service);
			Toast.makeText(mContext, "Check Notification", Toast.LENGTH_SHORT)
					.show();
		} else { // playing our videofile
			playvideo(mContext, file1);
		}
	}

	public void playvideo(Context mContext, File file) {
		Uri fure = FileUtils.getUri(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(fure, "video/*");
		// NEW_TASK is needed to start an activity from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}
}
