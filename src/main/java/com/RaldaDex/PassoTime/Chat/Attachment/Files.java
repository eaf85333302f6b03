/*
 * Finds and writes chat attachment files under "Passotime/Passotime_Chat/<subfolder>" in external
 * storage, and makes small PNG thumbnails of image files. To build a thumbnail, the image is
 * decoded and shrunk; if decoding runs out of memory, the media store's micro thumbnail is used
 * instead. The result is then saved as a PNG in the "ThumbNail" subfolder. The bitmap field
 * carries the thumbnail from the decode step to the save step, and the lookups create their
 * subfolder before listing it.
 */
package com.RaldaDex.PassoTime.Chat.Attachment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.RaldaDex.PassoTime.Activity_Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Files {

    /**
     * Holds the last thumbnail produced; if both the decode and the fallback fail, it keeps
     * whatever an earlier call left, or null.
     */
    Bitmap bmThumbnail;

    /**
     * Checking if the file already exists, this method returns
     * file object from android storage. return null if file
     * is not found.
     *
     * @param dir type of file, used as the chat subfolder name
     */
    public File fileCheck(String Name, String dir) {
        File fNew = null;
        // Both SDK branches run the same steps.
        if (Build.VERSION.SDK_INT < 19) {
            File dirc = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/" + dir);
            if (!dirc.exists()){
                dirc.mkdirs();
            }
            // listFiles gives null when the path is not a readable directory, for example if
            // mkdirs failed.
            File[] files = dirc.listFiles();
            if (files == null) {
                return fNew;
            }
            for (File f : files) {
                if (f.isFile()) {
                    String name = f.getName();
                    // The match is exact and case-sensitive, extension included, so "pic.jpg" does
                    // not match "pic.JPG".
                    if (name.equals(Name)) {
                        fNew = f;
                    }
                }
            }
            return fNew;
        } else {
            File dirc = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/" + dir);

            if (!dirc.exists()){
                dirc.mkdirs();
            }
            File[] files = dirc.listFiles();
            if (files == null) {
                return fNew;
            }
            for (File f : files) {
                if (f.isFile()) {
                    String name = f.getName();
                    if (name.equals(Name)) {
                        fNew = f;
                    }
                }
            }
            return fNew;
        }
    }

    public File createThumbNail(File yourFile) {

        try {

            // Decodes the full image, then center-crops and scales it to 15 by 15 pixels; a
            // full-size decode is what can run out of memory.
            bmThumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(yourFile.getAbsolutePath()), 15, 15);

        } catch (OutOfMemoryError w) {

            try {
                // The fallback asks the media store for an existing thumbnail instead of decoding
                // the image again.
                bmThumbnail = getThumbnail(yourFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The regex strips only the last extension: "photo.jpg" becomes "photo" and is saved as
        // "ThumbNail/photo.png", while "a.tar.gz" becomes "a.tar". Files differing only by
        // extension share one thumbnail.
        return savebitmap(yourFile.getName().replaceFirst("[.][^.]+$", ""), bmThumbnail, "ThumbNail");
    }

    public static Bitmap getThumbnail(String filePath) throws Exception {
        Bitmap bitmap = null;
        Cursor ca = null;
        ContentResolver cr = Activity_Main.activity.getContentResolver();

        // Matches rows whose stored file path equals filePath exactly, so only images the media
        // store has indexed are found.
        ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{filePath}, null);

        if (ca != null && ca.moveToFirst()) {
            int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            ca.close();
            // The cursor is closed before this call because only the id is needed; MICRO_KIND asks
            // for the smallest stored thumbnail.
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,MediaStore.Images.Thumbnails.MICRO_KIND, null);
        } else if (ca != null) {
            ca.close();
        }
        // Null when no indexed row matched.
        return bitmap;
    }

    public File savebitmap(String name, Bitmap bmp, String dir) {
        String folderpath;
        File fNew = null;
        if (Build.VERSION.SDK_INT < 19) {

            File dirc = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/" + dir);
            folderpath = dirc.getAbsolutePath();
            if (!dirc.exists()) {
                // mkdirs also creates "Passotime/Passotime_Chat" if it is missing.
                dirc.mkdirs();
            }
            // For name "photo" and dir "ThumbNail", this gives
            // ".../Passotime/Passotime_Chat/ThumbNail/photo.png".
            folderpath = folderpath+ "/" + name + ".png";

            fNew = new File(folderpath);
            try {
                // An existing file is kept here, but the FileOutputStream below truncates it, so
                // old contents are replaced.
                if (!fNew.exists()) {
                    fNew.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            File dirc = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/" + dir);

            folderpath = dirc.getAbsolutePath();

            if (!dirc.exists()) {
                dirc.mkdirs();
            }

            folderpath = folderpath + "/" + name + ".png";

            fNew = new File(folderpath);
            try {
                if (!fNew.exists()) {
                    fNew.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // If bmp is null, compress throws; the catch below handles it and leaves an empty
            // file.
            OutputStream fOut = new FileOutputStream(fNew);
            // Write the bitmap as a png image at quality 100
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file is returned even when writing failed, so callers cannot tell success from
        // failure by this value.
        return fNew;

    }

    /*-- Looks up a file by name in the chat folder of the given type; returns null if it does not exist --*/
    public File fileCheckforshare(String Name, String type) {
        // Runs the same steps as fileCheck, with type as the subfolder name.
        File fNew = null;
        if (Build.VERSION.SDK_INT < 19) {

            File dirc = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/" + type);
            if (!dirc.exists()){
                dirc.mkdirs();
            }
            File[] files = dirc.listFiles();
            if (files == null) {
                return fNew;
            }
            for (File f : files) {
                if (f.isFile()) {
                    String name = f.getName();
                    if (name.equals(Name)) {
                        fNew = f;
                    }
                }
            }
            return fNew;
        } else {
            File dirc = new File(Environment.getExternalStorageDirectory() + "/Passotime/Passotime_Chat/" + type);
            if (!dirc.exists()){
                dirc.mkdirs();
            }
            File[] files = dirc.listFiles();
            if (files == null) {
                return fNew;
            }
            for (File f : files) {
                if (f.isFile()) {
                    String name = f.getName();
                    if (name.equals(Name)) {
                        fNew = f;
                    }
                }
            }
            return fNew;
        }
    }


}
