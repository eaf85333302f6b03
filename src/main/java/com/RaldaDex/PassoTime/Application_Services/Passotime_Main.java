/*
 * Polls Parse once a second for NotifyUser rows addressed to the user id read from preferences at
 * creation. For each row whose Noticed value is "No", it posts a system notification unless
 * notifications are switched off. After posting one, it marks all of that user's rows as Noticed
 * "Yes" so later polls skip them. The Timer is static, and onDestroy replaces it because a
 * cancelled Timer cannot schedule again.
 */
package com.RaldaDex.PassoTime.Application_Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.RaldaDex.PassoTime.Activity_Main_;
import com.RaldaDex.PassoTime.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Passotime_Main extends Service {
	private Context ctx;
	private static final String TAG = "MyService";
	private static Timer timer = new Timer();
	SharedPreferences preferences;
	String fusername ="";
	String fuserid ="";
	int counter=10000;
	String checknotify="";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ctx = this;
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// Name and UserId are read once here; changes made after creation are not seen until the
		// service is created again.
		fusername =preferences.getString("Name", "");
		fuserid =preferences.getString("UserId", "");
		Log.d(TAG, "onCreate");
	}

	private void startService() {
		// Runs immediately and then every 1000 ms; each onStart adds another task to the shared
		// timer.
		timer.scheduleAtFixedRate(new mainTask(), 0, 1000);
		
	}

	private class mainTask extends TimerTask {
		public void run() {
			toastHandler.sendEmptyMessage(0);
		}
	}

	// polls for unnoticed notifications of the user and shows them
	private final Handler toastHandler = new Handler() {
		// Each timer tick arrives here as an empty message and issues a fresh query for the
		// current user's NotifyUser rows.
		public void handleMessage(Message msg) {
			
			ParseQuery<ParseObject> query = ParseQuery.getQuery("NotifyUser");
			query.whereEqualTo("CUserId", fuserid);
			query.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> postdataList, ParseException e) {
					if (e == null) {
						for(int i =0;i<postdataList.size();i++){
							checknotify  = postdataList.get(i).getString("Checked");
						String notnoticed  = postdataList.get(i).getString("Noticed");
							// Only rows whose Noticed value is "No" (in any letter case) produce a
							// notification, and none while the Settings switch ("Notification") is OFF.
							if(notnoticed.equalsIgnoreCase("No")&&!preferences.getString("Notification", "ON").equalsIgnoreCase("OFF")){
								
						NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						int icon = R.drawable.logom;        // icon from resources
						CharSequence tickerText = "Passotime";              // ticker-text
						long when = System.currentTimeMillis();         // notification time
						Notification notification = new Notification(icon, tickerText, when);
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						 CharSequence contentTitle = "Passotime";  // message title

						 // A Regarding value of "Liked" (any case) gives "<UserName> Liked your
						 // post"; any other value, such as "Commented", gives "<UserName>
						 // Commented on your post".
						 CharSequence contentText = postdataList.get(i).getString("Regarding").equalsIgnoreCase("Liked")?postdataList.get(i).getString("UserName")+" "+postdataList.get(i).getString("Regarding")+" your post":postdataList.get(i).getString("UserName")+" "+postdataList.get(i).getString("Regarding")+" on your post"; // message text
						Intent notificationIntent = new Intent(ctx, Activity_Main_.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| 
						        Intent.FLAG_ACTIVITY_SINGLE_TOP);

						PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent,0);
						notification.setLatestEventInfo(ctx, contentTitle, contentText, contentIntent);
						// The id is always 0, so each new notification replaces the one shown
						// before it.
						mNotificationManager.notify(0, notification);
						// This runs once per posted notification, and each call marks every row of
						// the user, not only the one just shown.
						inserttonotify();
							}
								else {
									Log.d("service", "Network scores = Same as Previous");
								}
				}
					}
					else{
						Log.d("service ", "failed");
					}
				}
			});
									}
	};
	@Override	
	public void onStart(Intent intent, int startId)
	{
		startService();
		Log.d(TAG, "onStart");
	}
	
	@Override	
	public void onDestroy()
	{
		try{
			// A cancelled Timer rejects new tasks, so a fresh Timer is stored in both branches to
			// let a later onStart schedule again.
			timer.cancel();
			timer = new Timer();
			}catch(Exception aa){
				timer = new Timer();
			}

		Log.d(TAG, "onDestroy");
	}
	/**
	 * Queries every NotifyUser row for fuserid and sets Noticed to "Yes" with a background save.
	 * The outer loop repeats the inner pass once per row, so with 3 rows each row is put and saved
	 * 3 times.
	 */
	public void  inserttonotify()
	{
		ParseQuery<ParseObject> query = ParseQuery.getQuery("NotifyUser");
		query.whereEqualTo("CUserId", fuserid);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> postdataList, ParseException e) {
				if (e == null) {
					for(int i =0;i<postdataList.size();i++){
					for(ParseObject user:postdataList){
						
							user.put("Noticed", "Yes");						
							user.saveInBackground();
	            
	        }
				} }
			}
		});

	}
}
