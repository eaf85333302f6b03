/*
 * Lets the user rename a group chat and change its photo. The photo path depends on the "data" key
 * in default shared preferences: when onResume finds a file path there, it shows that image and
 * uploads it with QBContent. After the upload, it updates the QuickBlox dialog with the typed name
 * and the uploaded file's public URL, writes both to the local database, clears the key, and
 * closes both the chat screen and this one. The save button does a name-only update that keeps the
 * photo from QuickBlox_ChatActivity.Opo_photo. Both update paths use the room JID and dialog id
 * held in static fields of QuickBlox_ChatActivity, so those must already describe the group being
 * edited. An emoji popup tied to the soft keyboard inserts emoji into the name field.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBEntityCallbackImpl;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.setting_group)
public class Activity_Group_Settings extends Activity {
@ViewById CircleImageView imageView1;
@ViewById ImageView smileyico;
@ViewById LinearLayout smileylayout;
@ViewById EmojiconEditText edtcomment;
/**
 * Default shared preferences, assigned in onCreate. Its "data" entry holds a local image path, and
 * an empty or absent value means no photo change is pending.
 */
SharedPreferences uploadPreferences_propic;
String photou="";
String TAG="Edit dialog";
/**
 * Created in onCreate. It is dismissed only on the error paths, because the success paths finish
 * the activity.
 */
ProgressDialog pg;
String name,photo;
Bundle bl;
@Click(R.id.textView2) public void closeme()
{
	finish();
}



@Override
protected void onResume() {
	String rahul=	uploadPreferences_propic.getString("data", "");
	if(!rahul.equalsIgnoreCase("")){
		File imgFile = new File(rahul);
		// decodeFile returns null when the file cannot be decoded, and the image view is then
		// cleared rather than keeping the old photo.
		Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		imageView1.setImageBitmap(myBitmap);
		File pho=new File(rahul);
		
		 // The server dialog is only updated after the upload succeeds, because the new photo URL
		 // comes from the uploaded file.
		 QBContent.uploadFileTask(pho, true, null, new QBEntityCallbackImpl<QBFile>() {

	            @Override
	            public void onSuccess(QBFile qbFile, Bundle params) {
          pg.show();
					QBDialog grdialog = new QBDialog();
					grdialog.setRoomJid(QuickBlox_ChatActivity.Opo_roomid);
					grdialog.setDialogId(QuickBlox_ChatActivity.Opo_dialogid);
					// The name is sent in two ways: on the dialog object, and as a pushed "Name"
					// field in the update request.
					grdialog.setName(edtcomment.getText().toString());
					grdialog.setPhoto(qbFile.getPublicUrl().toString());
					QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
					requestBuilder.push("Name", edtcomment.getText().toString());
					QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
					groupChatManager.updateDialog(grdialog, requestBuilder, new QBEntityCallback<QBDialog>() {
						    @Override
						    public void onSuccess(QBDialog dialog, Bundle bundle) {
						       Database_Adapter db=new Database_Adapter(Activity_Group_Settings.this);
						       db.open();
						       // Stores the photo URL returned by the server in the local cache
						       // next to the new name.
						       db.updatechatdialogsforname(QuickBlox_ChatActivity.Opo_dialogid, edtcomment.getText().toString(),dialog.getPhoto());
						        db.close();
						        // Runs only after the update succeeds, so "data" stays set if the
						        // server update fails.
						        uploadprofile();
						        // Closes the open chat screen as well as this one, so the user
						        // leaves both after a successful change.
						        QuickBlox_ChatActivity.chatcontext.finish();
								finish();
						  
						    }
						    @Override
						    public void onSuccess() {
						        //Room Name updated
						    	Log.e(TAG, "Update");
						    }

						    @Override
						    public void onError(List<String> errors) {
						    	Log.e(TAG, "Update error :"+errors);
						    	// Dismisses the progress dialog and shows the errors. Because
						    	// "data" is left in place, the next resume uploads the same image
						    	// again.
						    	showupdateerror(errors);
						        //Problem while update room name
						    }
						});

	             super.onSuccess();
	            }

	            @Override
	            public void onError(final List<String> errors) {
	            	// Upload callbacks may not run on the main thread, so the toast is posted to
	            	// it.
	            	runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showtoast("Error to change photo :"+String.valueOf(errors));
							
						}
					});
	            	super.onError(errors);
	            }

	           
	        });
	}
	
	super.onResume();
}
/**
 * commit writes synchronously, so the path is gone before the activity finishes and will not be
 * uploaded again on a later resume.
 */
private void uploadprofile() {
	  SharedPreferences.Editor editor = uploadPreferences_propic.edit();
	    editor.remove("data");
	    editor.commit();
		finish();	
}

@Override
public void onBackPressed() {
	finish();
		super.onBackPressed();
}
/**
 * The picker is started without a result request. This screen only learns of a new image through
 * the "data" preference read in onResume.
 */
@Click(R.id.imageView1) public void changephoto()
{
	Bundle b=new Bundle();
	  b.putString("From", "Edit");
	  Intent	i=new Intent(getApplicationContext(),Image_Selection.class);
	  i.putExtras(b);
	  startActivity(i);
}
	/**
	 * Views are injected before this runs, so edtcomment and imageView1 can be filled here.
	 * Without "Name" and "Photo" extras, the field stays empty and the image keeps its layout
	 * default.
	 */
	@AfterViews
	public void onCreate()
	{
		pg=new ProgressDialog(Activity_Group_Settings.this, R.style.Theme_MyDialog);
		uploadPreferences_propic=PreferenceManager.getDefaultSharedPreferences(this);
		// Keeps the keyboard closed when the screen opens, even though the name field holds text.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	bl=getIntent().getExtras();
	if(bl!=null){
	name=bl.getString("Name");
	photo=bl.getString("Photo");
	 edtcomment.setText(name);
	 Picasso.with(getApplicationContext()).load(photo).placeholder(R.drawable.groupicon).into(imageView1);
	}
	settingsmiley();
	}
	/**
	 * Renames the group without touching its photo.
	 */
	@Click(R.id.savegroup) public void savegroupname()
	{
		pg.show();
		QBDialog grdialog = new QBDialog();
		grdialog.setRoomJid(QuickBlox_ChatActivity.Opo_roomid);
		grdialog.setDialogId(QuickBlox_ChatActivity.Opo_dialogid);
		grdialog.setName(edtcomment.getText().toString());
		QBRequestUpdateBuilder requestBuilder = new QBRequestUpdateBuilder();
		requestBuilder.push("Name", edtcomment.getText().toString());
		QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
		groupChatManager.updateDialog(grdialog, requestBuilder, new QBEntityCallback<QBDialog>() {
			    @Override
			    public void onSuccess(QBDialog dialog, Bundle bundle) {
			       Database_Adapter db=new Database_Adapter(Activity_Group_Settings.this);
			       db.open();
			      
			       // The cached photo is taken from QuickBlox_ChatActivity.Opo_photo, not from the
			       // "Photo" extra, so the two must match for the cache to stay correct.
			       db.updatechatdialogsforname(QuickBlox_ChatActivity.Opo_dialogid, edtcomment.getText().toString(),QuickBlox_ChatActivity.Opo_photo);
			        db.close();
			        QuickBlox_ChatActivity.chatcontext.finish();
					finish();
			  
			    }
			    @Override
			    public void onSuccess() {
			        //Room Name updated
			    	Log.e(TAG, "Update");
			    }

			    // On error the progress dialog closes and a toast shows; the screen stays, so the
			    // user can try again.
			    @Override
			    public void onError(List<String> errors) {
			    	Log.e(TAG, "Update error :"+errors);
			    	showupdateerror(errors);
			        //Problem while update room name
			    }
			});
	}
	/**
	 * The callback may arrive off the main thread, so dismissal and the toast both run on it.
	 */
	private void showupdateerror(final List<String> errors)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pg.dismiss();
				showtoast("Error to update group :"+String.valueOf(errors));
			}
		});
	}
	/**
	 * Safe to call from any thread because the toast is always posted to the UI thread.
	 */
	public void showtoast(final String s)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),s,1000).show();
				
			}
		});
		
	}
/**
 * The popup is attached to the root view so it can measure the soft keyboard height and size
 * itself to match.
 */
public void settingsmiley()
{
	final View rootView = (View) findViewById(R.id.root_view);

    // Give the topmost view of your activity layout hierarchy. This will be used to measure soft keyboard height
    final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);

    changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
    //Will automatically set size according to the soft keyboard size
    popup.setSizeForSoftKeyboard();

    popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

        @Override
        public void onEmojiconClicked(Emojicon emojicon) {
            // Splices the emoji in at the cursor and moves the cursor past it. Example: with "hi
            // there", the cursor at 2 and an emoji of UTF-16 length 2, the text becomes "hi" +
            // emoji + " there" and the cursor moves to 4.
            int t = edtcomment.getSelectionStart();
	   	      int nt = emojicon.getEmoji().length();
	   	      String s = edtcomment.getText().toString();
	   	      String n=s.substring(0, edtcomment.getSelectionStart())+emojicon.getEmoji()+s.substring(edtcomment.getSelectionStart(),s.length());
	   	    		  edtcomment.setText(n);
	   	    	      edtcomment.setSelection(t+nt);
	   		    
        }
    });
    popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

        @Override
        public void onEmojiconBackspaceClicked(View v) {
            // Action 0 is ACTION_DOWN, so the field treats this as a delete key press and removes
            // the character before the cursor.
            KeyEvent event = new KeyEvent(
        		    0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        edtcomment.dispatchKeyEvent(event);
        }
    });

    //If the emoji popup is dismissed, change smileyico to emoji icon
    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
           changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
        	
        }
    });
    
    // If the text keyboard closes, also dismiss the emoji popup
    popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

        @Override
        public void onKeyboardOpen(int keyBoardHeight) {

        }

        @Override
        public void onKeyboardClose() {
            // The popup takes the keyboard's place, so it is hidden whenever the keyboard closes.
            if(popup.isShowing())
                popup.dismiss();
        }
    });

    // On emoji clicked, add it to edittext
    popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

        @Override
        public void onEmojiconClicked(Emojicon emojicon) {
            int t = edtcomment.getSelectionStart();
   	      int nt = emojicon.getEmoji().length();
   	      String s = edtcomment.getText().toString();
   	      String n=s.substring(0, edtcomment.getSelectionStart())+emojicon.getEmoji()+s.substring(edtcomment.getSelectionStart(),s.length());
   	    		  edtcomment.setText(n);
   	    	      edtcomment.setSelection(t+nt);
        }
    });

    // On backspace clicked, emulate the KEYCODE_DEL key event
    popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

        @Override
        public void onEmojiconBackspaceClicked(View v) {
            KeyEvent event = new KeyEvent(
        		    0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
        edtcomment.dispatchKeyEvent(event);
        }
    });
    // To toggle between text keyboard and emoji keyboard keyboard(Popup)
    smileylayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //If popup is not showing => emoji keyboard is not visible, we need to show it
            if(!popup.isShowing()){

                //If keyboard is visible, simply show the emoji popup
                if(popup.isKeyBoardOpen()){
                    popup.showAtBottom();
                    // While the popup is open the icon offers the keyboard; onDismiss switches it
                    // back to the smiley.
                    changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
                }

                //else, open the text keyboard first and immediately after that show the emoji popup
                else{
                    // The field must be focused before showSoftInput, which needs a focused
                    // target. showAtBottomPending then waits for the keyboard to open before
                    // placing the popup.
                    edtcomment.setFocusableInTouchMode(true);
                    edtcomment.requestFocus();
                    popup.showAtBottomPending();
                    final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(edtcomment, InputMethodManager.SHOW_IMPLICIT);
                    changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
                }
            }

            //If popup is showing, simply dismiss it to show the undelying text keyboard
            else{
                popup.dismiss();
            }
        }
    });
    
}
private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
    iconToBeChanged.setImageResource(drawableResourceId);
}
}
