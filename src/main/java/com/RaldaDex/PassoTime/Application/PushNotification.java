/*
 * Saves one NotifyUser record in Parse that tells recipient CUserId about StatusId, with read and
 * write access for everyone. It skips the record when the recipient is the sender, compared
 * case-insensitively. The save runs in the background, and rk is set to 1 or 0 only inside the
 * save callback.
 */
package com.RaldaDex.PassoTime.Application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

public class PushNotification{
	
	SharedPreferences notificationPreferences;

	Context context;
	int rk =0;

	public int sendnotification(String CUserId, String StatusId, String Regarding,String message, String photo, String Useri, String Usern) {		
		if (!CUserId.equalsIgnoreCase(Useri)) {
			ParseACL pacl = new ParseACL();
			pacl.setPublicReadAccess(true);
			pacl.setPublicWriteAccess(true);

			final ParseObject userdataObject1 = new ParseObject("NotifyUser");

			try {
				userdataObject1.put("StatusId", StatusId);
				userdataObject1.put("UserId", Useri);
				userdataObject1.put("UserName", Usern);
				userdataObject1.put("CUserId", CUserId);
				userdataObject1.put("Regarding", Regarding);
				// Every new record starts out as not yet seen.
				userdataObject1.put("Noticed", "No");
				userdataObject1.put("Message", message);
				userdataObject1.put("Photo", photo);
				userdataObject1.setACL(pacl);
			} catch (Exception e) {

			}

			userdataObject1.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException arg0) {
					if (arg0 == null) {
						rk = 1;
					} else {
						rk = 0;

					}
				}

			});
		}
		return rk;
	}
	
	/**
	 * Stores the given text under the Start key in default shared preferences; commit writes
	 * synchronously before returning.
	 */
	public void inserttosharepref(Context c, String Yes)
	{
		notificationPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = notificationPreferences.edit();
	    editor.putString("Start", Yes);
	    editor.commit();
	}
	

}
