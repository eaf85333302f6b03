/*
 * Lets a member change either the photo or the name of a QuickBlox group chat dialog, chosen by
 * the "What" intent extra. In photo mode the first tap on the action icon opens an image picker.
 * onActivityResult then decodes the image, checks its size, saves it as a JPEG on external storage
 * and keeps that path in the default shared preferences under "data". The next tap uploads the
 * file and updates the dialog. In name mode the action icon submits the edited name directly.
 * After a successful server update both paths write the change to the local database, add a local
 * chat line, send a push to the other members and finish both this screen and the open chat
 * screen.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.Sending_GCM_Manual;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.messages.QBMessages;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.messages.model.QBPushType;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.edit_group_info)
public class Activity_Edit_Group_Info extends Activity {
    /**
     * Each injected field is bound to the view in edit_group_info whose id matches the field name.
     */
    @ViewById
    EditText edtname;
    @ViewById
    ImageView smileyico, imgclosesetting, imageView1;
    @ViewById
    LinearLayout photolayout, smileylayout, namelayout;
    /**
     * What selects the mode, Photo and Name hold the current group photo URL and name, and dt
     * holds the path of the JPEG most recently written by the picker handling.
     */
    String What, GroupID, RoomID, Photo, Name, dt;
    Bundle b;
    Database_Adapter db;
    /**
     * Decides what a tap on the action icon does: false opens the image picker, true submits. Name
     * mode starts as true; photo mode becomes true when the picker is launched.
     */
    boolean updated = false;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static int REQUEST_CODE_Gallery = 1;
    Bitmap bitmap;
    Custom_Progress_Dialog pgs;
    ConnectionDetector cd;
    boolean isInternetPresent = false;
    /**
     * Preferences that carry the saved image path under the key "data" from onActivityResult to
     * updatephototoqb.
     */
    SharedPreferences uploadPreferences_propic;

    /**
     * Runs once the views are injected. The intent must carry extras and a non-null "What", or the
     * calls below throw a NullPointerException.
     */
    @AfterViews
    public void onCreate() {
        b = getIntent().getExtras();
        What = b.getString("What");
        GroupID = b.getString("GroupId");
        RoomID = b.getString("RoomId");
        Name = b.getString("Name");
        Photo = b.getString("Photo");
        uploadPreferences_propic = PreferenceManager.getDefaultSharedPreferences(Activity_Edit_Group_Info.this);
        // The match ignores case, so "photo" or "PHOTO" also selects photo mode; any other value,
        // such as "Name", selects name mode.
        if (What.equalsIgnoreCase("Photo")) {
            imgclosesetting.setImageResource(R.drawable.editor_pencil_pen_edit_write);
            photolayout.setVisibility(View.VISIBLE);
            namelayout.setVisibility(View.GONE);
            // Picasso loads the URL asynchronously and shows ic_user until the image arrives or if
            // it fails.
            Picasso.with(getApplicationContext()).load(Photo).placeholder(R.drawable.ic_user).into(imageView1);
        } else {
            // Name mode has no picking step, so the first tap on the action icon already submits.
            updated = true;
            imgclosesetting.setImageResource(R.drawable.submit);
            photolayout.setVisibility(View.GONE);
            namelayout.setVisibility(View.VISIBLE);
            edtname.setText(Name);
            settingintial();
        }
    }

    /**
     * An empty stored path means no image was picked, and the method does nothing. Otherwise it
     * previews the saved file and uploads it. On upload success it updates the dialog with the
     * file's public URL, keeping the current name. When the dialog update succeeds it updates
     * local storage, notifies members with "icon" and closes both screens.
     */
    public void updatephototoqb() {
        String rahul = uploadPreferences_propic.getString("data", "");
        if (!rahul.equalsIgnoreCase("")) {
            pgs = new Custom_Progress_Dialog(Activity_Edit_Group_Info.this, "Updating...");
            pgs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            pgs.show();
            File imgFile = new File(rahul);
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imageView1.setImageBitmap(myBitmap);
            File pho = new File(rahul);
            // The second argument asks for a public file, so getPublicUrl returns a link that can
            // serve as the dialog photo.
            QBContent.uploadFileTask(pho, true, null, new QBEntityCallbackImpl<QBFile>() {
                @Override
                public void onSuccess(QBFile qbFile, Bundle params) {
                    QBDialog grdialog = new QBDialog();
                    // The dialog is identified by static ids held in QuickBlox_ChatActivity, so
                    // that activity must set them before this screen opens.
                    grdialog.setRoomJid(QuickBlox_ChatActivity.Opo_roomid);
                    grdialog.setDialogId(QuickBlox_ChatActivity.Opo_dialogid);
                    grdialog.setName(Name);
                    grdialog.setPhoto(qbFile.getPublicUrl().toString());
                    QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
                    requestBuilder.push("Name", Name);
                    QBGroupChatManager groupChatManager;
                    groupChatManager = QBChatService.getInstance().getGroupChatManager();
                    groupChatManager.updateDialog(grdialog,requestBuilder, new QBEntityCallback<QBDialog>() {
                        @Override
                        public void onSuccess(final QBDialog arg0, Bundle arg1) {
                            Database_Adapter db = new Database_Adapter(Activity_Edit_Group_Info.this);
                            db.open();
                            // The photo stored locally is the one the server returned in the
                            // updated dialog, not the local file path.
                            db.updatechatdialogsforname(QuickBlox_ChatActivity.Opo_dialogid, Name, arg0.getPhoto());
                            notifyremoved(ApplicationHelper.USERID, Name, arg0.getPhoto(), "icon");
                            db.close();
                            // Chat_Information reads these static fields to show the new photo and
                            // name once it is visible again.
                            Chat_Information.changedphoto = true;
                            Chat_Information.newurl = arg0.getPhoto();
                            Chat_Information.newname = Name;
                            // chatcontext is the chat screen's static reference; finishing both
                            // screens makes the chat reopen with the new details.
                            QuickBlox_ChatActivity.chatcontext.finish();
                            finish();
                        }

                        @Override
                        public void onSuccess() {
                            Log.e("Photo update", "Update");
                        }

                        @Override
                        public void onError(List<String> arg0) {
                            // Failures are only logged, and the screen stays open so the user can
                            // tap again.
                            Log.e("Photo Update", "Update error :" + arg0);
                        }
                    });
                    super.onSuccess();
                }

                @Override
                public void onError(List<String> errors) {
                    // A toast must be shown on the main thread, so it is posted there whichever
                    // thread delivers the callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showtoast("Error to change photo :" + String.valueOf(errors));
                        }
                    });
                    super.onError(errors);
                }
            });
            pgs.dismiss();
        }
    }

    /**
     * If there is no connection, the tap only shows a toast. If updated is false, it switches the
     * icon to submit and opens the picker. If updated is true, photo mode hands off to
     * updatephototoqb and name mode validates and sends the new name.
     */
    @Click(R.id.imgclosesetting)
    public void savingtoserver() {

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            if (updated) {
                pgs = new Custom_Progress_Dialog(Activity_Edit_Group_Info.this, "Updating...");
                pgs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                pgs.show();
                if (What.equalsIgnoreCase("Photo")) {
                    pgs.dismiss();
                    updatephototoqb();
                } else {
                    // Whitespace-only input counts as empty: "   " trims to "". It shows a field
                    // error and sends no request.
                    if (edtname.getText().toString().trim().equalsIgnoreCase("")) {
                        edtname.setError("Please enter name");
                    } else {
                        // These statics are set before the request is made, so they hold the new
                        // name even if the server update later fails.
                        Chat_Information.changedphoto = true;
                        Chat_Information.newurl = Photo;
                        Chat_Information.newname = edtname.getText().toString();
                        QBDialog grdialog = new QBDialog();
                        grdialog.setRoomJid(QuickBlox_ChatActivity.Opo_roomid);
                        grdialog.setDialogId(QuickBlox_ChatActivity.Opo_dialogid);
                        grdialog.setName(edtname.getText().toString());
                        QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
                        requestBuilder.push("Name", edtname.getText().toString());
                        QBGroupChatManager groupChatManager;
                        groupChatManager = QBChatService.getInstance().getGroupChatManager();
                        groupChatManager.updateDialog(grdialog, requestBuilder, new QBEntityCallback<QBDialog>() {
                            @Override
                            public void onSuccess(final QBDialog arg0, Bundle arg1) {
                                Database_Adapter db = new Database_Adapter(Activity_Edit_Group_Info.this);
                                db.open();
                                // The local row keeps the chat screen's static photo and takes the
                                // new name from the field.
                                db.updatechatdialogsforname(QuickBlox_ChatActivity.Opo_dialogid, edtname.getText().toString(), QuickBlox_ChatActivity.Opo_photo);
                                db.close();
                                // Passing "name" makes the local line read "You chnaged group
                                // name" and sets "What" to "name" in the push payload.
                                notifyremoved(ApplicationHelper.USERID, edtname.getText().toString(), Photo, "name");
                                QuickBlox_ChatActivity.chatcontext.finish();
                                finish();
                            }

                            @Override
                            public void onSuccess() {
                                Log.e("Updated photo", "Update");
                            }

                            @Override
                            public void onError(List<String> arg0) {
                                Log.e("Updated photo ", "Update error :" + arg0);
                            }
                        });
                    }
                    pgs.dismiss();
                }
            } else {
                // The flag flips before the picker returns. If the user cancels, onActivityResult
                // finishes this screen.
                updated = true;
                imgclosesetting.setImageResource(R.drawable.submit);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                startActivityForResult(intent, REQUEST_CODE_Gallery);
            }
        } else {
            showtoast("No internet connection");
        }
    }

    /**
     * Uses the db field, so a caller must assign it first, as notifyremoved does. It sets the
     * dialog's last message and time, then inserts a chat row marked "Sent" with the current time
     * in its timestamp columns. Any exception is swallowed, so a local write failure does not stop
     * the push that follows.
     */
    public void updateme(String dgid, String lmsg) {
        try {
            db.open();
            db.updatechatdialogsforlastmsg(dgid, lmsg, "" + System.currentTimeMillis());
            db.insertValuestochat(dgid, "", "5550123456", "5550123456", lmsg, "", "Sent", "" + System.currentTimeMillis(), "", "", "" + System.currentTimeMillis(), "", "");
        } catch (Exception e) {
        }
    }

    /**
     * Records the change locally, then builds the recipient list from the dialog's member rows in
     * the local database. It sends the same message two ways: as a QuickBlox push event and
     * through Sending_GCM_Manual. The message is the literal prefix "Gruoup Changes" followed
     * directly by the JSON payload.
     */
    public void notifyremoved(String UserId, String name, String photo, String what) {
        db = new Database_Adapter(Activity_Edit_Group_Info.this);
        updateme(QuickBlox_ChatActivity.Opo_dialogid, "You chnaged group " + what);

        QBEvent qbEvent = new QBEvent();
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        qbEvent.setEnvironment(QBEnvironment.PRODUCTION);

        StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
        db.open();
        Cursor cr = db.getallUserdata(QuickBlox_ChatActivity.Opo_dialogid);
        if (cr != null && !cr.isClosed() && cr.getCount() != 0) {
            while (cr.moveToNext()) {
                // Column 3 holds the member's user id, with an "ADMIN_" prefix for admins. For
                // example, "ADMIN_ 42" becomes " 42", then "42", then 42, while "17" parses as 17.
                // A value that is not numeric throws NumberFormatException, which nothing here
                // catches.
                if (cr.getString(3).contains("ADMIN_")) {
                    userIds.add(Integer.parseInt(cr.getString(3).replace("ADMIN_", "").trim()));
                } else {
                    userIds.add(Integer.parseInt(cr.getString(3)));
                }

            }
        }
        // The editor's own line is written above, so the push goes to the others only.
        userIds.remove(Integer.valueOf(ApplicationHelper.USERID));
        // remove(Object) on the line above drops only the first entry equal to the user's id; it
        // removes no index.
        qbEvent.setUserIds(userIds);
        qbEvent.setPushType(QBPushType.GCM);
        // Receivers read these keys. A put failure is only printed, and the JSON built so far is
        // still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", UserId);
            json.put("Photo", photo);
            json.put("Name", name);
            json.put("What", what);
            json.put("Who", ApplicationHelper.Passo_Name);
            json.put("DialogId", QuickBlox_ChatActivity.Opo_dialogid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // qb_mes is the same text as the event message, kept so it can be passed to the manual
        // sender below.
        String qb_mes = "Gruoup Changes" + json.toString();
        qbEvent.setMessage("Gruoup Changes" + json.toString());
        // createEvent runs asynchronously; its outcome is only logged and does not affect the
        // screen.
        QBMessages.createEvent(qbEvent, new QBEntityCallbackImpl<QBEvent>() {

            @Override
            public void onSuccess(QBEvent qbEvent, Bundle bundle) {
                Log.e("Push :", "Push Sent");
            }

            @Override
            public void onError(List<String> strings) {
                Log.e("Push Notification :", "Error " + strings);
            }
        });

        // Sends the same recipient ids and message text through the app's own GCM sender,
        // independent of the QuickBlox event above.
        Sending_GCM_Manual sg = new Sending_GCM_Manual(userIds, qb_mes);
        sg.execute();
    }

    /**
     * Uses the application context, so the toast holds no reference to this activity.
     */
    public void showtoast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Kept as a field so the out-of-memory handler below can close the stream that the full-size
     * decode opened.
     */
    InputStream stream1;

    /**
     * On a successful pick it decodes, checks, previews and saves the image. A cancelled pick or
     * any other request code finishes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_Gallery && resultCode == RESULT_OK) {
            try {
                // The previous picked bitmap is recycled first, to free its pixel memory before a
                // new full-size decode.
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                stream1 = getContentResolver().openInputStream(data.getData());
                try {
                    bitmap = BitmapFactory.decodeStream(stream1);
                    int h = bitmap.getHeight();
                    int w = bitmap.getWidth();
                    // Both sides must be at least 192 pixels. For example, 200 by 150 fails
                    // because its width of 150 is below 192, while 192 by 192 passes.
                    if (h >= 192 && w >= 192) {
                        imageView1.setImageBitmap(bitmap);
                    } else {
                        showtoast("Image is too small please select image of width 192 pixel!");
                        finish();
                    }

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Recompresses as JPEG at quality 90 and overwrites the single file
                    // profile.jpg in the external storage root on each pick.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                    File f = new File(Environment.getExternalStorageDirectory() + File.separator + "profile.jpg");
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                    fo.close();
                    dt = f.getAbsolutePath();
                    SharedPreferences.Editor uploadeditor_propic = uploadPreferences_propic.edit();
                    // commit writes synchronously, so the path is already stored when the next tap
                    // calls updatephototoqb.
                    uploadeditor_propic.putString("data", "" + dt);
                    uploadeditor_propic.commit();
                } catch (OutOfMemoryError e) {
                    // Full-size decode failed; retry with a downsampled image
                    otheroptionforme(data.getData());
                    stream1.close();
                }
            } catch (Exception e) {
            }

        } else {
            finish();
        }
        // The superclass call comes after the handling, on every branch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fallback decode with inSampleSize 4, which keeps every fourth pixel in each direction. A
     * 4000 by 3000 image becomes 1000 by 750, using about one sixteenth of the memory. No size
     * check is made here. The save and path storage match the full-size path.
     */
    public void otheroptionforme(Uri selectedImage) {
        try {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            InputStream strm = getContentResolver().openInputStream(selectedImage);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size is fixed at 4, whatever the image's dimensions are.
            options.inSampleSize = 4;
            bitmap = BitmapFactory.decodeStream(strm, null, options);
            strm.close();
            imageView1.setImageBitmap(bitmap);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "profile.jpg");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
            dt = f.getAbsolutePath();
            SharedPreferences.Editor uploadeditor_propic = uploadPreferences_propic.edit();
            uploadeditor_propic.putString("data", "" + dt);
            uploadeditor_propic.commit();

        } catch (Exception exc) {
            // General failures show "Exception"; running out of memory even at quarter size shows
            // the "too large" message.
            showtoast("Exception");
        } catch (OutOfMemoryError e) {
            showtoast("Image is to Large");
        }
    }

    /**
     * Attaches an emoji popup, sized like the soft keyboard and anchored to the name layout. It
     * wires insertion, backspace, dismissal and keyboard-close handling to the name field, and
     * makes the smiley area toggle the popup.
     */
    public void settingintial() {
        final View rootView = findViewById(R.id.namelayout);
        final EmojiconsPopup popup = new EmojiconsPopup(rootView, Activity_Edit_Group_Info.this);
        changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
        popup.setSizeForSoftKeyboard();
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // Inserts the emoji at the cursor only while the text is under 40 chars; the check
                // happens before insertion, so the result can exceed 40. For example, "Team" with
                // the cursor at 2 and a 2-char emoji becomes "Te", the emoji, then "am", with the
                // cursor at 4.
                int t = edtname.getSelectionStart();
                int nt = emojicon.getEmoji().length();
                String s = edtname.getText().toString();
                if (s.length() < 40) {
                    String n = (s.substring(0, edtname.getSelectionStart()) + emojicon.getEmoji() + s.substring(edtname.getSelectionStart(), s.length()));
                    edtname.setText(n);
                    edtname.setSelection(t + nt);
                }
            }
        });
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A synthetic DEL key event makes the field delete the character before the
                // cursor, as a hardware backspace would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                edtname.dispatchKeyEvent(event);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
            }
        });
        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                // With the keyboard gone, the popup sized to it has no space left, so it is closed
                // too.
                if (popup.isShowing()) {
                    popup.dismiss();
                }

            }
        });
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                int t = edtname.getSelectionStart();
                int nt = emojicon.getEmoji().length();
                String s = edtname.getText().toString();
                if (s.length() < 40) {
                    String n = (s.substring(0, edtname.getSelectionStart()) + emojicon.getEmoji() + s.substring(edtname.getSelectionStart(), s.length()));
                    edtname.setText(n);
                    edtname.setSelection(t + nt);
                }

            }
        });
        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                edtname.dispatchKeyEvent(event);
            }
        });
        smileylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the keyboard is already open, the popup shows at once. Otherwise the field
                // takes focus and the soft keyboard is requested, with the popup set to appear
                // when the keyboard opens. Tapping while it is shown dismisses it, and the dismiss
                // listener restores the smiley icon.
                if (!popup.isShowing()) {
                    if (popup.isKeyBoardOpen()) {
                        popup.showAtBottom();
                        changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
                    } else {
                        edtname.setFocusableInTouchMode(true);
                        edtname.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(edtname, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
                    }
                } else {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * Single place that swaps the emoji toggle icon between the smiley and keyboard drawables.
     */
    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
        iconToBeChanged.setImageResource(drawableResourceId);
    }
}
