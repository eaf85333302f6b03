/*
 * Auto-downloads one chat attachment when the service is started with a content id, content type
 * and message id, if the saved preferences for the current connection type allow it.
 * onStartCommand stores the extras in fields, may start Passotime_Chat from a new thread when the
 * chat session is not logged in, and calls isNetworkAvailable. That method sets the image, audio
 * and video flags from preferences for the first connected network and calls downloadauto.
 * downloadauto picks an auto_* method by content type, and that method starts an asynchronous
 * QuickBlox download. The download callback copies the stream into a folder on external storage,
 * and for images and videos it also asks the media scanner to index the file.
 */
package com.RaldaDex.PassoTime.Chat.Helper_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.Passotime_Database.File_Util;
import com.RaldaDex.PassoTime.Passotime_Database.MySharedPrefrences;
import com.quickblox.chat.QBChatService;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Chat_Download extends Service {
    /**
     * Filled in parallel by calllocaldatabase, so one index across all five lists describes one
     * unread message row. Each call replaces the lists, so readers see only the most recent
     * dialog's results.
     */
    public static ArrayList<String> Arr_Status;
    public static ArrayList<String> Arr_Content ;
    public static ArrayList<String> Arr_contentid;
    public static ArrayList<String> Arr_contenttype;
    public static ArrayList<String> Arr_messageid;

    FileOutputStream outputStream;
    InputStream inputStream;
    File_Util utilts;

    /**
     * Set to false only when isNetworkAvailable finds no connected network.
     */
    private boolean isConnected = false;

    Database_Adapter db;
    MySharedPrefrences myPref;
    /**
     * Set from the intent extras in onStartCommand, and read by downloadauto and the auto_*
     * methods, so they must be set before isNetworkAvailable runs.
     */
    String Service_Content_Id, Service_Content_Type, Service_Message_Id;
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a preference that is
     * missing (null) or holds any other text leaves the flag false.
     */
    public boolean downloadAudio, downloadVideo, downloadImage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a bundle with no extras stops the service. Because of START_STICKY the
        // system may restart the service with a null intent, and that also ends at stopSelf.
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                try {
                    // Any exception from the login check is swallowed, so the extras are still
                    // read and the download path still runs.
                    QBChatService service = QBChatService.getInstance();
                    if (!service.isLoggedIn()) {
                        Thread t = new Thread() {
                            public void run() {
                                startService(new Intent(getApplicationContext(), Passotime_Chat.class));
                            }
                        };

                        t.start();
                    }
                } catch (Exception ES) {
                }
                // A missing key gives null. ContentId later goes through Integer.parseInt, which
                // throws NumberFormatException unless it is a decimal integer string.
                Service_Content_Id = b.getString("ContentId");
                Service_Content_Type = b.getString("ContentType");
                Service_Message_Id = b.getString("MessageId");
                // The boolean result is ignored. The call matters because it sets the flags and
                // triggers downloadauto. mContext is already set, since onCreate runs before
                // onStartCommand.
                isNetworkAvailable(mContext);
            } else {
                this.stopSelf();
            }
        } else {
            this.stopSelf();
        }
        return START_STICKY;
    }

    Context mContext;

    @Override
    public void onCreate() {
        mContext = this;
        db = new Database_Adapter(mContext);
        myPref = new MySharedPrefrences(mContext);
        super.onCreate();
    }

    /**
     * For each chat dialog row, reads column 6 as the dialog id and passes it to
     * calllocaldatabase. Because each call resets the static lists, only the last dialog's unread
     * messages remain after the loop. Each call also runs downloadauto with whatever
     * Service_Content_* values are current.
     */
    public void getAllchatdialogs() {
        db = new Database_Adapter(getApplicationContext());
        db.open();

        Cursor alldialogs = db.getAlldatafromchatdialogs();
        if (alldialogs.getCount() != 0) {
            while (alldialogs.moveToNext()) {
                calllocaldatabase(alldialogs.getString(6));
            }
        }
    }

    /**
     * Only the first network in CONNECTED state decides the outcome. Wi-Fi uses the wifi*
     * preferences, otherwise a roaming network uses roaming*, and any other network uses mobile*.
     * For example, on Wi-Fi with wifiImages "true" and content type "photo", downloadauto calls
     * auto_image and the method returns true. With a null ConnectivityManager or no connected
     * network, nothing is downloaded and it returns false.
     */
    boolean isNetworkAvailable(Context context) {
        boolean isAvailable = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null)for (int n = 0; n < info.length; n++)
                if (info[n].getState() == NetworkInfo.State.CONNECTED) {
                    // Auto-download preferences depend on the connection type
                    if (info[n].getType() == ConnectivityManager.TYPE_WIFI) {
                        downloadImage = Boolean.parseBoolean(myPref.getSavedState("wifiImages"));
                        downloadAudio = Boolean.parseBoolean(myPref.getSavedState("wifiAudio"));
                        downloadVideo = Boolean.parseBoolean(myPref.getSavedState("wifiVideo"));
                    } else if (info[n].isRoaming()) {
                        downloadImage = Boolean.parseBoolean(myPref.getSavedState("roamingImages"));
                        downloadAudio = Boolean.parseBoolean(myPref.getSavedState("roamingAudio"));
                        downloadVideo = Boolean.parseBoolean(myPref.getSavedState("roamingVideo"));
                    } else {
                        downloadImage = Boolean.parseBoolean(myPref.getSavedState("mobileImages"));
                        downloadAudio = Boolean.parseBoolean(myPref.getSavedState("mobileAudio"));
                        downloadVideo = Boolean.parseBoolean(myPref.getSavedState("mobileVideo"));
                    }
                    downloadauto();
                    return isAvailable;
                }
        }
        isConnected = false;
        return false;
    }

    /**
     * Reads columns 3 (content), 4 (status), 6 (content id), 7 (content type) and 8 (message id).
     * A row is collected only when its status equals "Unread" in any letter case and its message
     * id is not already in Arr_messageid, so for a repeated id only the first row is kept. Any
     * exception is logged and not rethrown.
     */
    public void calllocaldatabase(String Opo_dialogid) {
        try {

            Arr_Status = new ArrayList<>();
            Arr_Content = new ArrayList<>();
            Arr_contentid = new ArrayList<>();
            Arr_contenttype = new ArrayList<>();
            Arr_messageid = new ArrayList<>();

            db.open();

            Cursor crchat = db.getAlldatafromchatforprivate(Opo_dialogid);
            if (crchat != null && (!crchat.isClosed())) {
                if (crchat.getCount() != 0) {
                    while (crchat.moveToNext()) {
                        if ((!Arr_messageid.contains(crchat.getString(8))) && crchat.getString(4).equalsIgnoreCase("Unread")) {
                            Arr_Status.add(crchat.getString(4));
                            Arr_Content.add(crchat.getString(3));
                            Arr_contentid.add(crchat.getString(6));
                            Arr_contenttype.add(crchat.getString(7));
                            Arr_messageid.add(crchat.getString(8));
                        }
                    }
                }
                Log.e("Problem in ", "initial chat class");
            }
            downloadauto();
        } catch (Exception ex) {
            Log.e("Call local data base ", "" + ex);
        }
    }

    // PRIVATE CHAT DOWNLOAD (Image,Audio,Video)
    public void DownloadImage(Context mContext,final int fileIds, String MessageId) {
        // Starts an asynchronous QuickBlox download of file id fileIds. The file is written in the
        // callback into a file that File_Util creates under "Passotime Photo". If
        // createfileinfolder returns null, only an error is logged.
        Log.e("Image","Download called");
        final Context mContext1 =mContext;
        Log.e("DownloadImage", "Daownload image called");
        utilts = new File_Util();
        // Loading image
        QBFile fileID = new QBFile(fileIds);
        QBContent.downloadFileTask(fileIds, new QBEntityCallback<InputStream>() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onSuccess(InputStream inputStream, Bundle params) {
                File fNew = utilts.createfileinfolder(fileIds, "Passotime Photo");
                if (fNew != null) {
                    try {
                        // The stream is opened on a second createfileinfolder result for the same
                        // id and folder. fNew, the first result, is used for the null check and
                        // the media-scan URI.
                        outputStream = new FileOutputStream(utilts.createfileinfolder(fileIds, "Passotime Photo"));
                        byte[] bytes = new byte[1024];
                        int read;
                        // Copies in 1024-byte chunks until read returns -1. A 2500-byte image
                        // takes three writes of 1024, 1024 and 452 bytes.
                        while ((read = inputStream.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, read);
                        }
                        outputStream.close();
                        Uri contentUri = Uri.fromFile(fNew);
                        // The ACTION_MEDIA_SCANNER_SCAN_FILE broadcast asks the media scanner to
                        // index the new file, so media apps can list it.
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                        mContext1.sendBroadcast(mediaScanIntent);
                        Log.e("DownloadImage", "File Downloaaded");
                    } catch (Exception e) {
                        Log.e("DownloadImage", "File Output stream " + e.getMessage());
                    }
                } else {
                    Log.e("DownloadImage", "File creation error from file utils");
                }
            }

            @Override
            public void onError(List<String> errors) {
                Log.e("DownloadImage", "Download Error : " + errors);
            }
        });
    }
    /**
     * Shared by the audio and video callbacks. Each callback first sets it to its folder and then
     * appends "/" + fileId + format.
     */
    String folderpath ="";

    OutputStream outputStreamAudio = null;
    /**
     * The target path is <external storage>/Passotime/Passotime_Chat/Passotime
     * Audio/<fileId><format>. For example, id 4521 with ".mp3" gives ".../Passotime
     * Audio/4521.mp3".
     */
    public void downloadAudio(Context mContext,final int fileId, final String type, final String format, String MessageId) {
        final Context mContext1 =mContext;
        QBContent.downloadFileTask(fileId, new QBEntityCallbackImpl<InputStream>() {
            @Override
            public void onSuccess(InputStream inputStream, Bundle params) {
                File fNew = null;
                // Both branches of the SDK 19 check build the same folder and file. mkdirs creates
                // any missing parent folders, and createNewFile runs only when the file is absent.
                // Its IOException is printed, and the copy below still runs.
                if (Build.VERSION.SDK_INT < 19) {
                    File myDirsec = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Audio/");
                    folderpath = myDirsec.getAbsolutePath();
                    if (!myDirsec.exists()) {
                        // mkdirs also creates "Passotime_Chat" and any other missing parent
                        // folders.
                        myDirsec.mkdirs();
                    }
                    folderpath = folderpath + "/" + fileId + format;
                    fNew = new File(folderpath);
                    try {
                        if (!fNew.exists()) {
                            fNew.createNewFile();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    File myDirsec = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Audio/");
                    folderpath = myDirsec.getAbsolutePath();
                    if (!myDirsec.exists()) {
                        myDirsec.mkdirs();
                    }
                    folderpath = folderpath + "/" + fileId + format;
                    fNew = new File(folderpath);
                    try {
                        if(!fNew.exists())
                        {
                            fNew.createNewFile();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // FileOutputStream without append truncates an existing file, so downloading
                    // the same id again replaces the earlier contents.
                    outputStreamAudio = new FileOutputStream(fNew);
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStreamAudio.write(bytes, 0, read);
                    }
                    outputStreamAudio.close();
                    Log.e("Audio downloaded","Called");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(java.util.List<java.lang.String> errors) {

                Log.e("downloadAudio", "" + errors);
            }
        });
    }

    OutputStream outputStreamVideo = null;

    /**
     * Follows the same steps as downloadAudio but writes under "Passotime Video" and then
     * broadcasts a media scan for the file.
     */
    public void downloadVideo(Context mContext, final int fileId, final String type, final String format, String MessageId) {
        final Context mContext1 =mContext;
        QBContent.downloadFileTask(fileId, new QBEntityCallbackImpl<InputStream>() {
            @Override
            public void onSuccess(InputStream inputStream, Bundle params) {
                File fNew = null;
                if (Build.VERSION.SDK_INT < 19) {
                    File myDirsec = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Video/");
                    folderpath = myDirsec.getAbsolutePath();
                    if (!myDirsec.exists()) {
                        myDirsec.mkdirs();
                    }
                    folderpath = folderpath + "/" + fileId + format;
                    fNew = new File(folderpath);
                    try {
                        if (!fNew.exists()) {
                            fNew.createNewFile();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    File myDirsec = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Video/");
                    folderpath = myDirsec.getAbsolutePath();
                    if (!myDirsec.exists()) {
                        myDirsec.mkdirs();
                    }
                    folderpath = folderpath + "/" + fileId + format;
                    fNew = new File(folderpath);
                    try {
                        if(!fNew.exists())
                        {
                            fNew.createNewFile();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    outputStreamVideo = new FileOutputStream(fNew);
                    int read = 0;
                    byte[] bytes = new byte[1024];
                    while ((read = inputStream.read(bytes)) != -1) {
                        outputStreamVideo.write(bytes, 0, read);
                    }
                    outputStreamVideo.close();
                    Uri contentUri = Uri.fromFile(fNew);
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                    mContext1.sendBroadcast(mediaScanIntent);
                    Log.e("Video downloaded","Called");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(java.util.List<java.lang.String> errors) {
                Log.e("Video Download error :", ""+errors);
            }
        });
    }
    /**
     * Integer.parseInt throws NumberFormatException for a null or non-numeric Service_Content_Id.
     * The image path passes mContext, while audio and video pass the application context with
     * fixed ".mp3" and ".mp4" extensions.
     */
    public void auto_image() {
        DownloadImage(mContext,Integer.parseInt(Service_Content_Id), Service_Message_Id);
    }
    public void auto_audio() {
        downloadAudio(getApplicationContext(), Integer.parseInt(Service_Content_Id),Service_Content_Type,".mp3", Service_Message_Id);
    }
    public void auto_video() {
        downloadVideo(getApplicationContext(), Integer.parseInt(Service_Content_Id),Service_Content_Type, ".mp4", Service_Message_Id);
    }
    /**
     * Compares the content type without regard to letter case and dispatches only if the matching
     * flag is set. For example, "VIDEO" with downloadVideo true calls auto_video. Any other type,
     * or a disabled flag, does nothing. Service_Content_Type is dereferenced, so it must be
     * non-null.
     */
    public void downloadauto() {
        Log.e("Auto download","Called");
        if (Service_Content_Type.equalsIgnoreCase("photo") && downloadImage) {
            auto_image();
        } else if (Service_Content_Type.equalsIgnoreCase("video") && downloadVideo) {
            auto_video();
        } else if (Service_Content_Type.equalsIgnoreCase("audio") && downloadAudio) {
            auto_audio();
        }
    }
}
