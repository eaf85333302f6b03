/*
 * Downloads one image when started, taking its URL from the "data" key of the default shared
 * preferences. The uploader task fetches and decodes the image, re-encodes it as JPEG, writes it
 * to a Passotime folder on external storage and asks the media scanner to index it. A notification
 * under a fixed id reports progress, completion or failure, and onPreExecute and onProgressUpdate
 * also rebuild its tap target through setNotification. Every outcome ends with the service
 * stopping itself, while onStart also schedules a repeating no-op task on a timer shared by all
 * instances.
 */
package com.RaldaDex.PassoTime.Application_Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.RaldaDex.PassoTime.Cancel_Notification_;
import com.RaldaDex.PassoTime.R;
import com.parse.ParseFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service {

    private static final String TAG = "MyService";
    /**
     * Static, so one timer thread is shared by every instance, and each onStart adds another
     * repeating task to it.
     */
    private static Timer timer = new Timer();
    private Context ctx;
    /**
     * Fixed notification id, so each notify call replaces the previous download notification.
     */
    int id=1234;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    SharedPreferences downloadPreferences;
    ParseFile file;

    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        ctx = this;
        downloadPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        Log.d(TAG, "onCreate");
    }



    // Periodic timer messages are received here and ignored
    private final Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    private void startService() {
        // Runs mainTask immediately and then every 150000 ms, which is 150 seconds.
        timer.scheduleAtFixedRate(new mainTask(), 0, 150000);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        startService();
        //Notification code
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(ctx);
        mBuilder.setContentTitle("PassoTime")
                .setContentText("Downloading image...")
                .setVibrate(null).setSound(null)
                .setSmallIcon(R.drawable.ic_launcher);
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);
        // The download runs on a background thread, so onStart returns at once.
        new uploader().execute();
        Log.d(TAG, "onStart");
    }
    int i;
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    private class mainTask extends TimerTask {
        public void run() {
            toastHandler.sendEmptyMessage(0);
        }
    }
Bitmap bitmap;
    int counter = 0;
    private void setNotification() {
        // The current time serves as the request code so each PendingIntent gets its own code; the
        // int cast keeps only the low 32 bits of the millisecond value.
        int requestID = (int) System.currentTimeMillis();

        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext() , Cancel_Notification_.class);
        Bundle b = new Bundle();
        // Cancel_Notification_ receives "Which" set to "Video" when the notification is tapped.
        b.putString("Which","Video");
        notificationIntent.putExtras(b);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent instead of
        // keeping the old ones.
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(contentIntent);
        mNotifyManager.notify( id, mBuilder.build());

    }
    InputStream  stream1;
byte[] image;
    Bitmap bmImg;
    String rahulpath="";
    String rahul="";
    boolean ntr=false;
    private class uploader extends AsyncTask<Void,Integer,Integer>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            // setNotification posts again under the same id, now with the tap target attached.
            setNotification();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            mBuilder.setProgress(100, values[0], false);
            mNotifyManager.notify(id, mBuilder.build());
            setNotification();
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The default "" turns a missing key into an empty string, which new URL rejects as
            // having no protocol, ending in fail.
            rahul=downloadPreferences.getString("data", "");
            URL myFileUrl = null;
            try {
                try {
                    myFileUrl = new URL(rahul);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return fail("Failed To download!");
                }
                try {
                    HttpURLConnection conn= (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Log.i("im connected","Download");
                    // decodeStream returns null when the response is not a decodable image; the
                    // check below sends that case down the IOException path to fail.
                    bmImg = BitmapFactory.decodeStream(is);
                    if (bmImg == null) throw new IOException("Image could not be decoded");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Re-encodes at JPEG quality 60, so the saved file is a recompressed copy
                    // rather than the bytes the server sent.
                    bmImg.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                    File wallpaperDirectory = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passotime/");
                    wallpaperDirectory.mkdirs();
                    // Naming the file by the current millisecond keeps successive downloads from
                    // overwriting each other.
                    File f = new File(wallpaperDirectory,"Passotime"+System.currentTimeMillis()+".jpg");
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    rahulpath = f.getAbsolutePath();
                    fo.close();
                    File imgFile = new  File(rahulpath);
                    Uri contentUri = Uri.fromFile(f);
                    // Asks the media scanner to index the new file so gallery apps can list it.
                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", contentUri);
                    sendBroadcast(mediaScanIntent);
                    i = 99;
                    mBuilder.setContentText("Download complete");
                    // A max of 0 removes the progress bar, leaving only the "Download complete"
                    // text.
                    mBuilder.setProgress(0, 0, false);
                    mNotifyManager.notify(id, mBuilder.build());
                    stopService(new Intent(ctx, DownloadService.class));
                } catch (IOException e) {
                    e.printStackTrace();
                    return fail("Failed To download!");
                }
            }  catch (OutOfMemoryError e) {
                i = 99;
                return fail("Failed To download! due to large image");
            }

            if(i<99) {

                for (i = 0; i <= 100; i += 2) {

                    // sleeps the thread, simulating work
                    publishProgress(Math.min(i, 100));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d("TAG", "sleep failure");
                    }
                }
            } else {

                // After a successful download i is 99, so this branch posts a full 100 of 100 bar
                // under the same id and asks the service to stop again.
                mBuilder.setContentText("Download complete");
                mBuilder.setProgress(100, 100, false);
                mNotifyManager.notify(id, mBuilder.build());
                stopService(new Intent(ctx, DownloadService.class));
            }
            return null;
        }
        /**
         * Shows the failure text without a progress bar, stops the service and returns null as the
         * task's result, so every early exit from doInBackground yields null.
         */
        private Integer fail(String text) {
            mBuilder.setContentText(text);
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(id, mBuilder.build());
            stopService(new Intent(ctx, DownloadService.class));
            return null;
        }
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }


    }
}
