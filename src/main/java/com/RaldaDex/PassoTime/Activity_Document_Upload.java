/*
 * Lets the user pick a document or image, previews it, and queues it for upload through
 * Document_Service. Startup opens the system content picker. onActivityResult checks the picked
 * file's extension against a fixed list, stores its absolute path in dt and shows a type icon or a
 * decoded bitmap. The upload click reads dt, builds a status record in the default
 * SharedPreferences, commits it and starts the service, which reads that record. An emoji popup is
 * wired to the message field so emoji can be typed into the post text.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application_Services.Document_Service;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.parse.ParseFile;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_document_upload)
public class Activity_Document_Upload extends Activity {
    /**
     * Static, so the last size computed by getCompressedFile is shared by every instance, in
     * megabytes rounded to two places.
     */
    public static double imageSizes = 0.0;
    String page_id = "";
    String Passo_Name;
    String Passo_Userid;
    SharedPreferences preferences;
    /**
     * Post id suffix built at upload time from the clock plus a random offset; it becomes part of
     * StatusId.
     */
    long time;
    String dte, hr;

    /**
     * Request code passed to the picker; onActivityResult does not check it against the code it
     * receives.
     */
    int RESULT_TEXT_CODE = 1;
    @ViewById
    ImageView imageView1;
    @ViewById
    EditText editText1;
    @ViewById
    LinearLayout smileylayout;
    SharedPreferences uploadPreferences;

    /**
     * Without extras the activity closes. With extras it records PageId and opens a picker for any
     * MIME type, and the chosen file arrives later in onActivityResult. settingsmiley runs in both
     * branches because finish() does not stop the rest of this method.
     */
    @AfterViews
    public void onCreate() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            page_id = extras.getString("PageId");
            Intent chooseFile;
            chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
            chooseFile.setType("*/*");
            startActivityForResult(chooseFile, RESULT_TEXT_CODE);
        } else {
            finish();
        }
        settingsmiley();
    }

    /**
     * Absolute path of the accepted file. It stays empty until a valid pick succeeds, and
     * uploaddocuments treats empty as nothing chosen.
     */
    String dt = "";

    /**
     * The request code is not examined, so any result returned to this activity goes through the
     * same file handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With no result intent, for example when the picker is backed out of, nothing is stored
        // and dt stays empty.
        if (data == null) {

        } else {
            // Accepts RESULT_OK and also a result code of 1 that comes with data.
            if (resultCode == RESULT_OK || (resultCode == 1 && data != null)) {

                // User attached a file
                Uri uri = data.getData();
                File myFile = FileUtils.getFile(Activity_Document_Upload.this, uri);
                // The extension comes from the resolved file path when one exists, otherwise from
                // the raw URI string.
                String extensionn = FileUtils.getExtension(myFile != null ? myFile.getAbsolutePath() : uri.toString());

                // A file that cannot be resolved to a path is rejected even if its extension is
                // allowed, and the activity closes after the toast.
                if (myFile != null && validateExtension(extensionn)) {

                    dt = myFile.getAbsolutePath();

                    // Word-type, PowerPoint, Excel and PDF files get a fixed icon. Only the image
                    // extensions that passed validation reach the final else branch.
                    if (extensionn.equalsIgnoreCase(".txt") || extensionn.equalsIgnoreCase(".text")
                            || extensionn.equalsIgnoreCase(".docx") || extensionn.equalsIgnoreCase(".doc") || extensionn.equalsIgnoreCase(".txt")) {
                        imageView1.setImageResource(R.drawable.word_icon);
                    } else if (extensionn.equalsIgnoreCase(".pptx")) {
                        imageView1.setImageResource(R.drawable.ppt_icon);
                    } else if (extensionn.equalsIgnoreCase(".xls")) {
                        imageView1.setImageResource(R.drawable.excel_icon);
                    } else if (extensionn.equalsIgnoreCase(".pdf")) {
                        imageView1.setImageResource(R.drawable.pdf_icon);
                    } else {
                        // Images are previewed by decoding the full stream from the content URI. A
                        // FileNotFoundException is only logged, which leaves the preview
                        // unchanged.
                        InputStream is;
                        Bitmap bitmap;
                        try {
                            is = getContentResolver().openInputStream(data.getData());
                            bitmap = BitmapFactory.decodeStream(is);
                            imageView1.setImageBitmap(bitmap);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    showtoast("File format not supported!");
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only for an exact, case-sensitive match with the leading dot, so ".pdf" passes
     * but ".PDF" or "pdf" does not.
     */
    boolean validateExtension(String extension) {
        boolean result = false;

        ArrayList<String> extensions = new ArrayList<>();
        extensions.add(".txt");
        extensions.add(".text");
        extensions.add(".docx");
        extensions.add(".doc");
        extensions.add(".pdf");
        extensions.add(".jpeg");
        extensions.add(".png");
        extensions.add(".jpg");
        extensions.add(".xls");
        extensions.add(".pptx");

        if (extensions.contains(extension)) {
            result = true;
        }

        return result;
    }

    /**
     * With a file chosen, this writes the status record and starts the upload service. In every
     * case where dt is set, the activity closes afterward.
     */
    @Click(R.id.btn_upload)
    public void uploaddocuments() {
        if (!dt.equalsIgnoreCase("")) {
            uploadPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Random rand = new Random();
            // nextInt(80000) yields 0 to 79999, so n ranges from 65 to 80064. For example, a clock
            // of 1000 and n of 100 give time 1100 and, for user "u1", StatusId "u1_1100".
            int n = rand.nextInt(80000) + 65;
            time = System.currentTimeMillis() + n;//create an id for each post

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Passo_Name = preferences.getString("Name", "");
            Passo_Userid = preferences.getString("UserId", "");

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
            hr = df.format(c.getTime());
            // Calendar.MONTH is zero-based, so one is added: January is stored as 1 in this
            // day/month/year string.
            dte = c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
            // An empty stored UserId skips writing the record, so the preferences keep whatever an
            // earlier upload left there.
            if (Passo_Userid.equalsIgnoreCase("")) {
                showtoast("Oops Network error!");
            } else {
                SharedPreferences.Editor editor = uploadPreferences.edit();
                editor.putString("data", "" + dt);
                editor.putString("StatusId", "" + Passo_Userid + "_" + time);
                editor.putString("UserId", Passo_Userid);
                editor.putString("Name", Passo_Name);
                editor.putString("Date", dte);
                editor.putString("Time", hr);
                editor.putString("Feed", "Public");
                editor.putString("Message", editText1.getText().toString());
                editor.putString("Friends", "");
                editor.putString("Which", "");
                editor.putString("Page_Id", page_id);

                // commit() writes synchronously, so the record is stored before the service below
                // is started and reads it.
                editor.commit();
            }
            // This reads the stored "data" key rather than dt. When the write above was skipped, a
            // path left by an earlier commit still starts the service.
            if (uploadPreferences.getString("data", "").equalsIgnoreCase("")) {
                Toast.makeText(this, "try after some time", Toast.LENGTH_SHORT).show();
            } else {
                Log.e("startService", "Started");
                showtoast("Check Notification for status...");
                startService(new Intent(getApplicationContext(), Document_Service.class));
            }
            // Runs after either branch above, so the screen closes whether or not the service was
            // started.
            finish();
        } else {
            showtoast("File format not supported");
        }
    }

    public void showtoast(String mess) {
        Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolves dest to a file, records its size in imageSizes and reads the whole file into memory
     * in 8 KB chunks. If reading throws an IOException, data stays null and the ParseFile is built
     * from null.
     */
    ParseFile getCompressedFile(String dest) {
        byte[] data = null;
        ParseFile file = null;
        Uri uri = Uri.parse(dest);
        File fileN = FileUtils.getFile(Activity_Document_Upload.this, uri);

        // size in megabytes, rounded to two places
        imageSizes = ((double) fileN.length() / 1048576);
        // Dividing by 1048576 (2^20) converts bytes to megabytes. For example, 1572864 bytes gives
        // 1.5, and 1000000 bytes gives 0.953... which rounds to 0.95.
        imageSizes = round(imageSizes, 2);

        try {
            FileInputStream in = new FileInputStream(fileN);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] dataN = new byte[8192];
            // read returns -1 at end of file. Only the nRead bytes actually filled are copied, so
            // a short final chunk adds no stale bytes.
            while ((nRead = in.read(dataN)) != -1) {
                buffer.write(dataN, 0, nRead);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }


        file = new ParseFile(data);

        return file;

    }

    /**
     * Scales by 10^places, rounds half up to a long and scales back. For example, 1.23456 with
     * places 2 gives factor 100, Math.round(123.456) = 123, then 1.23. A negative places value
     * throws IllegalArgumentException.
     */
    public static double round(double value, int places) {

        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        long tmp = Math.round(value * factor);
        return (double) tmp / factor;

    }

    @ViewById
    ImageView smileyico;

    /**
     * Builds one emoji popup anchored to the R.id.action view. It registers listeners for insert,
     * backspace, dismiss and keyboard close, then makes smileylayout toggle between the popup and
     * the text keyboard while keeping smileyico in step.
     */
    public void settingsmiley() {
        final View rootView = findViewById(R.id.action);
        final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
        //Start with the smiley icon

        changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
        popup.setSizeForSoftKeyboard();

        //On emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {

                // The emoji is spliced in at the cursor, and the cursor then moves past it by the
                // emoji's UTF-16 length. For example, text "ab" with the cursor at 1 and a
                // two-unit emoji becomes "a", emoji, "b" with the cursor at 3.
                int place = editText1.getSelectionStart();
                int nnn = emojicon.getEmoji().length();

                String str = editText1.getText().toString();

                str = str.substring(0, editText1.getSelectionStart()) // the first part of the current text
                        + emojicon.getEmoji() // the emoji to insert
                        + str.substring(editText1.getSelectionStart(), str.length()); // the latest part of the current text
                editText1.setText(str);
                editText1.setSelection(place + nnn);

            }
        });

        //On backspace clicked, emulate the KEYCODE_DEL key event
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Action 0 is ACTION_DOWN, so a single key-down delete is sent to the field, and
                // the field handles it like a soft-keyboard backspace.
                KeyEvent event = new KeyEvent(
                        0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                editText1.dispatchKeyEvent(event);
            }
        });

        //If the popup is dismissed, switch back to the smiley icon
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
            }
        });

        //If the text keyboard closes, also dismiss the emoji popup
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {

            }

            @Override
            public void onKeyboardClose() {

                if (popup.isShowing())
                    popup.dismiss();
            }
        });

        //On emoji clicked, add it to edittext
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {

                int place = editText1.getSelectionStart();
                int nnn = emojicon.getEmoji().length();

                String str = editText1.getText().toString();

                str = str.substring(0, editText1.getSelectionStart()) // the first part of the current text
                        + emojicon.getEmoji() // the emoji to insert
                        + str.substring(editText1.getSelectionStart(), str.length()); // the latest part of the current text
                editText1.setText(str);
                editText1.setSelection(place + nnn);

            }
        });

        //On backspace clicked, emulate the KEYCODE_DEL key event
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

            @Override
            public void onEmojiconBackspaceClicked(View v) {

                KeyEvent event = new KeyEvent(
                        0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                editText1.dispatchKeyEvent(event);
            }
        });

        // Each tap either shows the popup and switches the icon to a keyboard, or dismisses it,
        // and the dismiss listener then restores the smiley icon.
        smileylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If popup is not showing => emoji keyboard is not visible, we need to show it
                if (!popup.isShowing()) {

                    //If keyboard is visible, simply show the emoji popup
                    if (popup.isKeyBoardOpen()) {

                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
                    }

                    //else, open the text keyboard first and immediately after that show the emoji popup
                    else {

                        // The field must be focusable and focused before showSoftInput, because
                        // the input method shows only for the view that has focus.
                        editText1.setFocusableInTouchMode(true);
                        editText1.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
                    }
                }

                //If popup is showing, simply dismiss it to show the underlying text keyboard
                else {

                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Sets the icon that tells the user what the next tap on smileylayout will show.
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {

        iconToBeChanged.setImageResource(drawableResourceId);
    }

    /**
     * The back button closes the screen without uploading or changing the stored record.
     */
    @Click(R.id.back)
    public void close_me() {
        finish();
    }
}
