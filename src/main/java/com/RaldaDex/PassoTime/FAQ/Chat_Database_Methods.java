/*
 * Wraps Database_Adapter for chat bookkeeping in the local store and writes video thumbnails to
 * external storage. Each database method opens the adapter before querying. inserttolocaldb stores
 * a message once per message id, refreshing the dialog's last message and, on a repeat, only the
 * status. createThumbNail builds a micro-size video frame bitmap and hands it to savebitmap, which
 * writes a PNG under a fixed Passotime folder and returns the file.
 */
package com.RaldaDex.PassoTime.FAQ;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class Chat_Database_Methods {
    Activity activity_context;
    Database_Adapter db;

    public Chat_Database_Methods(Activity act) {
        activity_context = act;
        db = new Database_Adapter(activity_context);
    }

    /**
     * Returns true when the adapter's checklist query finds any row for the dialog id; any
     * exception, including a failed open, yields false.
     */
    public boolean checkblocklist(String dialogId) {
        try {
            db.open();
            Cursor cr = db.checklist(dialogId);
            if (cr.getCount() != 0) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Walks the parallel sender and message id lists and sets the stored status to "Sent" for each
     * message whose sender matches the given user id; Arr_Sender must be at least as long as
     * Arr_messageid.
     */
    public void updatereadmessagelists(ArrayList<String> Arr_Sender, ArrayList<String> Arr_messageid, String Opo_QBId) {
        for (int i = 0; i < Arr_messageid.size(); i++) {
            if (Arr_Sender.get(i).equalsIgnoreCase(Opo_QBId)) {
                db.open();
                db.updatemesagestatus(Arr_messageid.get(i), "Sent");
            }
        }
    }

    /**
     * Scans every stored dialog, comparing column 6 to the given dialog id case-insensitively;
     * each matching row calls getunreadfromchatforprivate, then reopens the adapter and sets
     * status "Sent" through updateunreadstatusid for the given user id.
     */
    public void updatereadmessagelist(String Opo_dialogid, String Opo_QBId) {
        db.open();
        Cursor cra = db.getAlldatafromchatdialogs();
        if (cra.getCount() != 0) {
            while (cra.moveToNext()) {
                if (Opo_dialogid.equalsIgnoreCase(cra.getString(6))) {
                    db.getunreadfromchatforprivate(cra.getString(6));
                    db.open();
                    db.updateunreadstatusid(Opo_QBId, "Sent");

                }

            }
        }
    }

    public void inserttolocaldb(String Dialogid, String Chat_OCCUPANTS1, String Chat_SENDER1, String Chat_RECIEVER1, String Chat_MESSAGE1, String Chat_CONTENT1, String Chat_STATUS1, String Chat_TIME1, String contentid, String contenttype, String Chat_MESSAGEID1, String tid, String turl) {
        // Null, empty, or the literal text "null" messages are skipped entirely, so neither the
        // dialog's last message nor the chat table changes.
        if (Chat_MESSAGE1 != null && !Chat_MESSAGE1.equalsIgnoreCase("") && !Chat_MESSAGE1.equalsIgnoreCase("null")) {
            db.open();
            // The dialog's last message and time are updated before the duplicate check, so a
            // repeated message id still refreshes them.
            db.updatechatdialogsforlastmsg(Dialogid, Chat_MESSAGE1, Chat_TIME1);
            // The message id lookup keeps one row per id: a first sighting inserts the full row,
            // and a repeat only overwrites that row's status with Chat_STATUS1.
            Cursor crforcheck = db.getonlymsgid(Chat_MESSAGEID1);
            // If the cursor is null or already closed, nothing is inserted or updated.
            if (crforcheck != null && !crforcheck.isClosed()) {
                if (crforcheck.getCount() == 0) {
                    db.insertValuestochat(Dialogid, Chat_OCCUPANTS1, Chat_SENDER1, Chat_RECIEVER1, Chat_MESSAGE1, Chat_CONTENT1, Chat_STATUS1, Chat_TIME1, contentid, contenttype, Chat_MESSAGEID1, tid, turl);
                } else {
                    db.updatemesagestatus(Chat_MESSAGEID1, Chat_STATUS1);
                }
            }
        }
    }

    public File createThumbNail(File file) {
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
        // The regex removes the last dot and everything after it, so "clip.mp4" becomes "clip" and
        // the thumbnail is saved as clip.png; a name without a dot is kept whole.
        File filereturned = savebitmap(file.getName().replaceFirst("[.][^.]+$", ""), bmThumbnail, "ThumbNail");
        return filereturned;
    }

    public File savebitmap(String filename, Bitmap bmp, String type) {
        String folderpath;
        OutputStream fOut;
        File fNew;
        // Both API-level branches resolve the same Thumbnail folder under external storage and the
        // same file name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            File f = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Video/Sent/Thumbnail/");
            folderpath = f.getAbsolutePath();
            if (!f.exists()) {
                // mkdirs also creates any missing parent folders.
                f.mkdirs();
            }
            folderpath = folderpath + "/" + filename + ".png";
            fNew = new File(folderpath);
            try {
                // An existing file with that name is reused and overwritten by the compress step
                // below.
                if (!fNew.exists()) {
                    fNew.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File f = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/Passotime Video/Sent/Thumbnail/");
            folderpath = f.getAbsolutePath();
            if (!f.exists()) {
                f.mkdirs();
            }
            folderpath = folderpath + "/" + filename + ".png";
            fNew = new File(folderpath);
            try {
                if (!fNew.exists()) {
                    fNew.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Bitmap b = bmp;
        try {
            fOut = new FileOutputStream(fNew);
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fNew;
    }

}
