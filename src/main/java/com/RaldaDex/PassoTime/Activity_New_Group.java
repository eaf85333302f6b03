/*
 * Collects a new group's icon and name, then hands both to the member-selection screen. The icon
 * path travels through the default SharedPreferences under the key "data". It is removed once
 * after the views are bound, written after a gallery image is decoded and saved as a JPEG on
 * external storage, and read back into GroupIcon on every resume. An emoji popup anchored to the
 * scroll view inserts emoji at the cursor of the name field, whose typed input is capped at 40
 * characters. The next action checks the icon first and then the name before starting the next
 * screen and closing this one.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint({ "InflateParams", "ShowToast" })
@EActivity(R.layout.activity_new_group)
public class Activity_New_Group extends Activity {

	// Group name input; its 40-character length filter is installed in calledafterviews.
	@ViewById EditText editText1;
	String GroupName="";
	// Mirrors the stored "data" path on every resume, so an empty value means no icon has been
	// saved yet.
	String GroupIcon="";
	String GroupAdmin="";
	
	@ViewById LinearLayout smileylayout;
    @ViewById ImageView smileyico;
    @ViewById CircleImageView imageView1;
    
    // Matched in onActivityResult to recognise the result of the gallery picker.
    private static int REQUEST_CODE_Gallery=1;
	
    // Default preferences that carry the saved icon path between onActivityResult and onResume.
    SharedPreferences uploadPreferences_propic;
    
	// Static handle to the most recently bound instance, assigned in calledafterviews.
	public static Activity activity_group;
	// Absolute path of the JPEG most recently written by either decode path.
	String dt="";
	
	// Tapping the icon preview closes the screen; the picker is opened from linear2 instead.
	@Click(R.id.imageView1)
	public void closeme() {
		finish();
	}

	@Click(R.id.textView1)
	public void cl() {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@SuppressWarnings("unused")
	@AfterViews
	public void calledafterviews() {
		activity_group = this;
		uploadPreferences_propic = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		// Runs before the first onResume, so an icon path left from an earlier visit is not picked
		// up as this group's icon.
		clearpre();
		
		
		settingintial();
		// The filter also applies to text set through setText, which the emoji listener relies on.
		editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
		
	}
	
	public void clearpre(){
	
		SharedPreferences.Editor editor = uploadPreferences_propic.edit();
		editor.remove("data");
		// commit writes synchronously, so the removal is on disk before onResume reads the key.
		editor.commit();
		
	}
	
	@Click(R.id.linear2)
	public void browseimage() {

		// Asks for any openable image; the content URI comes back through onActivityResult tagged
		// with REQUEST_CODE_Gallery.
		Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_Gallery);
		
	}

	@Click(R.id.textView2)
	public void nextwindows() {

		// The icon is checked before the name, so when both are missing only the toast appears.
		if(GroupIcon.equalsIgnoreCase("")){
			Toast.makeText(getApplicationContext(), "Select group icon", Toast.LENGTH_SHORT).show();
		}else if(editText1.getText().toString().trim().equalsIgnoreCase("")){
			editText1.setError("Enter name");
		}else{
			GroupName=editText1.getText().toString().trim();
			
			Bundle b=new Bundle();
			b.putString("Icon", GroupIcon);
			b.putString("Name", GroupName);
			
			// The trailing underscore names the generated subclass that AndroidAnnotations builds;
			// the extras carry the keys "Icon" and "Name".
			Intent i=new Intent(getApplicationContext(), Activity_Passotime_Chat_Select_Membe_.class);
			i.putExtras(b);
			startActivity(i);
			finish();
		}
	}
	
	
	// Kept as fields so the previous bitmap can be recycled when the next image is picked.
	InputStream stream1;
	Bitmap bitmap;

	// Builds the emoji popup over the scroll view and wires insert, backspace, dismiss,
	// keyboard-close and toggle handling to the name field and the smiley icon.
	public void settingintial() {
		final View rootView = findViewById(R.id.scroolbar);
		final EmojiconsPopup popup = new EmojiconsPopup(rootView,
				Activity_New_Group.this);
		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
		popup.setSizeForSoftKeyboard();

		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				// The cursor position is captured before setText, because setText moves the
				// selection.
				int t = editText1.getSelectionStart();
				int nt = emojicon.getEmoji().length();
				String s = editText1.getText().toString();
				// Only the current length is checked: at 39 characters a two-unit emoji gives 41,
				// and the 40-character filter trims the text, so setSelection(41) throws and the
				// catch below swallows it.
				if(s.length()<40){
				// Splices the emoji in at the cursor; nt counts UTF-16 units, so the new cursor
				// lands just after the emoji.
				String n = s.substring(0,editText1.getSelectionStart()) + emojicon.getEmoji() + s.substring(editText1.getSelectionStart(), s.length());
				editText1.setText(n);
				try{
					editText1.setSelection(t+nt);
				}catch (Exception e) {
					
				}
				}
			}
		});
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View arg0) {

				// Builds an ACTION_DOWN (0) event for the delete key, so the field removes the
				// character before the cursor as the hardware key would.
				final KeyEvent event = new KeyEvent(0, 0, 0,
						KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the smiley icon whenever the popup closes, whatever closed it.
				changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
			}
		});
		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {

			}

			@Override
			public void onKeyboardClose() {
				// The popup occupies the keyboard's space, so it is hidden once the keyboard goes
				// away.
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		});


		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				int t = editText1.getSelectionStart();
				int nt = emojicon.getEmoji().length();
				String s = editText1.getText().toString();
				if(s.length()<40){
				String n = s.substring(0,editText1.getSelectionStart()) + emojicon.getEmoji() + s.substring(editText1.getSelectionStart(), s.length());
				editText1.setText(n);
				try{
					editText1.setSelection(t+nt);
				}catch (Exception e) {
					
				}
				}
			}
		});

		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View arg0) {

				final KeyEvent event = new KeyEvent(0, 0, 0,
						KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});
	
		
		
		smileylayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A click closes a showing popup; otherwise it opens the popup, switching the icon
				// to the keyboard drawable.
				if (!popup.isShowing()) {

					// With the keyboard already up, the popup is shown immediately; otherwise the
					// field takes focus, the popup is queued with showAtBottomPending, and then
					// the soft keyboard is requested.
					if (popup.isKeyBoardOpen()) {
						popup.showAtBottom();
						changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);

					} else {
						editText1.setFocusableInTouchMode(true);
						editText1.requestFocus();
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(editText1,
								InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);

					}
				} else {
					popup.dismiss();
				}
			
			}
		});
	}
	
	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,
			int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);

	}
	
	@Override
	protected void onResume() {
		
		// An empty value leaves the current preview untouched but still clears GroupIcon.
		String rahul = uploadPreferences_propic.getString("data", "");
		GroupIcon=rahul;
		if (!rahul.equalsIgnoreCase("")) {
			try {
				File imgFile = new File(rahul);
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				imageView1.setImageBitmap(myBitmap);
			} catch (Exception e) {
				showtoast("try after sometime!");
			}
		}
		
		
		// The superclass call comes after the preview is refreshed.
		super.onResume();
	}
	
	public void showtoast(String s) {
		Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancelled pick, closes the screen.
        if (requestCode == REQUEST_CODE_Gallery && resultCode == RESULT_OK) {
                try {
                    // We need to recyle unused bitmaps
                    if (bitmap != null) {
                        // Frees the pixels of the previous pick before decoding a new one.
                        bitmap.recycle();
                        bitmap = null;
                    }
                    // Opens the content URI returned by the picker.
                    stream1 = getContentResolver().openInputStream(data.getData());
                    try{
                        bitmap = BitmapFactory.decodeStream(stream1);
                        int h=bitmap.getHeight();
                        int w=bitmap.getWidth();
                        // Both sides must be at least 192 px, so a 200 by 150 image is rejected on
                        // its height.
                        if(h>=192 && w>=192){
                        	imageView1.setImageBitmap(bitmap);
                        }else{
                        	showtoast("Image is too small please select image of width 192 pixel!");
                        	finish();
                        }
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // The image is compressed as JPEG at quality 90 into memory and then
                        // written to profile.jpg at the external storage root, replacing the file
                        // from any earlier pick.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        
                        File f = new File(Environment.getExternalStorageDirectory()+File.separator + "profile.jpg");
                        f.createNewFile();
                        
                        FileOutputStream fo = new FileOutputStream(f);
                        fo.write(bytes.toByteArray());
                        fo.close();
                         
                        // Storing the path lets the onResume that follows this result load the
                        // saved file into GroupIcon and the preview.
                        dt= f.getAbsolutePath();
                        SharedPreferences.Editor editor = uploadPreferences_propic.edit();
                		editor.putString("data", ""+dt);
                		editor.commit();
                	
                    }catch (OutOfMemoryError e) {
                    	// A full-size decode that runs out of memory falls back to the subsampled
                    	// decode.
                    	otheroptionforme(data.getData());
                    	stream1.close();
					} 

                } catch (Exception e) {
                	
                }
        }else{
        	finish(); 
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	// Same save path as onActivityResult, but the image is decoded at one quarter of each side:
	// 4000 by 3000 becomes 1000 by 750, which is one sixteenth of the pixels. This path has no
	// minimum-size check.
	public void otheroptionforme(Uri uri) {
	
		try {
			
			if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
			
	        InputStream strm = getContentResolver().openInputStream(uri);
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = 4;
	        bitmap = BitmapFactory.decodeStream(strm,null,options);
	        strm.close();
	        imageView1.setImageBitmap(bitmap);
	        
	        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            
            File f = new File(Environment.getExternalStorageDirectory()+File.separator + "profile.jpg");
            f.createNewFile();
            
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
             
            dt= f.getAbsolutePath();
            SharedPreferences.Editor editor = uploadPreferences_propic.edit();
    		editor.putString("data", ""+dt);
    		editor.commit();
	        
		} catch (Exception e) {
			
			// Any I/O or decode failure ends here with a short toast, and the stored path is left
			// unchanged.
			showtoast("Exception");
		}catch (OutOfMemoryError e) {
			showtoast("Image is to Large");
		}
	        
	}


}
