/*
 * A dialog that, once created, queries Parse "FMessageData" records whose StatusId matches the
 * given id and opens the attached "Thumbnail" file from Passotime/Documents on external storage.
 * The local file name is the status id followed by the Parse file's name. If that file already
 * exists it is opened at once; otherwise its bytes are fetched, written there and then opened.
 * Opening goes by extension: text-like names to a text/html viewer and .pdf to a PDF viewer; any
 * other extension only gets a toast. The extension field is shared state: get_file overwrites it,
 * and check_file_exists and createFile build paths from it.
 */
package com.RaldaDex.PassoTime.Chat.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.R;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.parse.FindCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class File_Down_Load_Dialog extends Dialog {

    /**
     * The Activity is used for toasts and to start the viewer activity.
     */
    Activity context;
    TextView txt_message;
    LinearLayout lt;
    /**
     * Both fields are overwritten on every call to check_file_exists.
     */
    File check_file;
    boolean check = false;
    /**
     * The constructor's extension is replaced by the Parse file name in get_file before any path
     * is built there.
     */
    String extension, _status_id;

    public File_Down_Load_Dialog(Activity context, String extension, String _status_id) {
        super(context);
        this.context = context;
        this.extension = extension;
        this._status_id = _status_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);

        txt_message = (TextView) findViewById(R.id.textView1);
        lt = (LinearLayout) findViewById(R.id.linear1);
        lt.setBackgroundColor(Color.TRANSPARENT);
        txt_message.setVisibility(View.GONE);
        // The lookup starts as soon as the dialog is created, and the dialog stays up until one of
        // the callbacks dismisses it.
        get_file(_status_id);
    }

    public void get_file(final String _status_id) {
        // Records are matched on StatusId only. The query runs in the background, and done()
        // receives either the list or an exception.
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("FMessageData");
        query.whereEqualTo("StatusId", _status_id);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> list_object, ParseException e) {
                // A non-null exception means the query itself failed, so the user is asked to
                // retry later rather than told the file is missing.
                if (e == null) {

                    if (list_object != null && list_object.size() > 0) {
                        // Each matching record is handled in turn. Each one reassigns extension
                        // and may dismiss the dialog and open a file.
                        for (ParseObject obj : list_object) {

                            if (obj.getParseFile("Thumbnail") != null) {

                                // For example, status id "42" and Parse name "abc.pdf" give the
                                // local name "42abc.pdf".
                                extension = obj.getParseFile("Thumbnail").getName();

                                // The canonical-path check rejects a name that leads outside
                                // Documents, for example one containing "../". Such a record is
                                // reported as not found and nothing is written.
                                if (!isInsideDocuments(_status_id + extension)) {
                                    showtoast("File not found!");
                                    dismiss();

                                } else if (check_file_exists()) {

                                    dismiss();
                                    File new_file = createFile(_status_id);
                                    openfile(new_file);

                                } else {

                                    // The download is asynchronous. The nested done() runs later
                                    // and does the write, open and dismiss itself.
                                    obj.getParseFile("Thumbnail").getDataInBackground(new GetDataCallback() {
                                        public void done(byte[] data, ParseException e) {
                                            if (e == null) {
                                                // createFile makes an empty file first; if the write
                                                // below throws, that file is deleted and nothing is
                                                // opened.
                                                File new_file = createFile(_status_id);

                                                try {
                                                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new_file));

                                                    bos.write(data);
                                                    bos.flush();
                                                    bos.close();
                                                } catch (IOException e1) {
                                                    e1.printStackTrace();
                                                    // Deleting the partly written file keeps a later
                                                    // check_file_exists from treating it as downloaded.
                                                    new_file.delete();
                                                    showtoast("Unable to download file!");
                                                    dismiss();
                                                    return;
                                                }
                                                // The file is opened before the toast and dismiss,
                                                // while the dialog's Activity context is still in
                                                // use.
                                                openfile(new_file);
                                                showtoast("File Downloaded");
                                                dismiss();
                                            } else {
                                                Log.e("get data error ", "" + e);
                                                showtoast("Unable to download file!");
                                                dismiss();
                                            }
                                        }
                                    });

                                }

                            } else {
                                showtoast("File not found!");
                                dismiss();

                            }
                        }

                    } else {
                        showtoast("File not found!");
                        dismiss();
                    }

                } else {
                    Log.e("get in bg error ", "" + e);
                    showtoast("try after sometime!");
                    dismiss();
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links before the compare. The appended separator stops a
     * sibling folder such as "Documents2" from passing the prefix test. An IOException counts as
     * outside.
     */
    private boolean isInsideDocuments(String fileName) {
        File base = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passotime/Documents/");
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, fileName).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both branches build the same path from _status_id plus extension, so the result depends only
     * on whether that file exists.
     */
    public boolean check_file_exists() {

        if (android.os.Build.VERSION.SDK_INT < 19) {
            check_file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passotime/Documents/" + _status_id + extension);

            if (!check_file.exists()) {
                check = false;
            } else {
                check = true;
            }
        } else {
            check_file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passotime/Documents/" + _status_id + extension);

            if (!check_file.exists()) {
                check = false;
            } else {
                check = true;
            }

        }
        return check;
    }

    public void openfile(File file) {
        String hue = com.ipaulpro.afilechooser.utils.FileUtils.getExtension(file.getAbsolutePath());

        // .txt, .text, .doc and .docs are all handed to a viewer as text/html.
        if (hue.equalsIgnoreCase(".txt") || hue.equalsIgnoreCase(".text") || hue.equalsIgnoreCase(".docs") || hue.equalsIgnoreCase(".doc") || hue.equalsIgnoreCase(".txt")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "text/html");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } else if (hue.equalsIgnoreCase(".pdf")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } else {
            // Other extensions are not opened; the file stays in the folder and the user is
            // pointed there.
            showtoast("Open file from passotime folder!");
        }
    }

    /**
     * Creates the file only if missing, making Passotime/Documents first when it does not exist.
     */
    File createFile(String fineName) {
        File file;
        new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passotime/Documents/").mkdirs();
        // Both branches build the same path. A failed createNewFile is only printed, and the File
        // object is returned either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passotime/Documents/" + fineName + extension);

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Passotime/Documents/" + fineName + extension);

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return file;
    }

    /**
     * Short toasts on the dialog's Activity report every outcome of get_file.
     */
    public void showtoast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
