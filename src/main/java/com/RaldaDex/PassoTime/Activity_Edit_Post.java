/*
 * Lets the user edit the text of an existing post passed in through intent extras, preview any
 * attached media and insert emoji from a popup panel. onCreate reads the Statusid, Message and
 * Photo extras, fills the editor and uses substrings of the photo URL to decide whether the image
 * and the play button are shown. playfile looks up the FMessageData record with the same StatusId
 * and hands the URL of its Thumbnail file to the video or audio player. Saving copies the editor
 * text into Message. changemessage then builds the query, and getallobjects writes the new text to
 * every matching record, broadcasts the change to two list receivers and closes the screen.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("NewApi")
@EActivity(R.layout.activity_edit_post)
public class Activity_Edit_Post extends Activity {

	@ViewById TextView textView1;
	@ViewById EditText editText1;
	@ViewById ImageView imgphoto,smileyico;
	/**
	 * Container for the play button; it is shown only when the photo URL contains "Audio" or
	 * "Thumb".
	 */
	@ViewById LinearLayout plbt;
	@ViewById TextView txtinternet;
	@ViewById LinearLayout smileylayout;
	
	//current date and timme
    long time;
	String dte;
	String hr;
	
	/**
	 * Filled from the intent extras in onCreate. Message is overwritten with the edited text just
	 * before saving.
	 */
	String	StatusId, Message, PhotoUrl;
	Bundle extras;

	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Set from the Thumbnail field of the record found in playfile; its URL is passed to the
	 * player activity.
	 */
	ParseFile dfile = null;
	
	String prev_answer, prev_hint, prev_password1, prev_password2, prev_password3,prev_quet;
	
	  /**
	   * Paging values for the update query. getallobjects makes a single request, so with skip 0
	   * and limit 1000 only the first 1000 matching records are fetched and updated.
	   */
	  int limit=1000;
	  int skip=0;
	  /**
	   * Shown while the update runs and dismissed on every outcome of the query and save
	   * callbacks.
	   */
	  Custom_Progress_Dialog cpd;
		
	/**
	 * Built by changemessage and run by getallobjects, so changemessage must run before
	 * getallobjects.
	 */
	ParseQuery<ParseObject> query;


	@Click(R.id.imgclose)
	 public void close()
	 {
		finish();
	 }

	/**
	 * Runs after the annotated views are bound, so editText1, imgphoto and the other view fields
	 * are usable here.
	 */
	@AfterViews
	public void onCreate() {
		extras = getIntent().getExtras();

		// Without extras there is no post to edit, so the screen closes at once.
		if (extras != null) {

			StatusId = extras.getString("Statusid");
			Message = extras.getString("Message");
			PhotoUrl = extras.getString("Photo");

		    cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();

		    settingsmiley();

			
			editText1.setText(Message);
			

			// An empty URL means the post has no media, so both the image and the play button are
			// hidden.
			if (PhotoUrl.equalsIgnoreCase("")) {
				imgphoto.setVisibility(View.GONE);
				plbt.setVisibility(View.GONE);
				
			} else {
				// Audio and Thumb URLs show the image with the play button. For example, a URL
				// containing "Thumb" shows both, while any other non-empty URL shows only the
				// image.
				if (PhotoUrl.contains("Audio")) {

					Picasso.with(getApplicationContext()).load(PhotoUrl)
							.into(imgphoto);
					imgphoto.setVisibility(View.VISIBLE);
					plbt.setVisibility(View.VISIBLE);

				} else if(PhotoUrl.contains("Thumb")){

					Picasso.with(getApplicationContext()).load(PhotoUrl)
							.into(imgphoto);
					imgphoto.setVisibility(View.VISIBLE);
					plbt.setVisibility(View.VISIBLE);
				} else {
					Picasso.with(getApplicationContext()).load(PhotoUrl)
							.into(imgphoto);
					imgphoto.setVisibility(View.VISIBLE);
					plbt.setVisibility(View.GONE);
				}
			}

			
		} else {

			finish();
		}

	}
	@Click(R.id.playbt)
	public void playfile()
	{

		// Thumb URLs are played as video and Audio URLs as audio. Other URLs do nothing here
		// because their play button stays hidden.
		if (PhotoUrl.contains("Thumb")) {

			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
					"FMessageData");
			query.whereEqualTo("StatusId", StatusId);
			query.findInBackground(new FindCallback<ParseObject>() {

				@Override
				public void done(List<ParseObject> parselist, ParseException e) {
					if (e == null) {

						// An empty result means the record was removed after this screen opened.
						if (parselist.isEmpty()) {
							Toast.makeText(getApplicationContext(),
									"This post is no longer available", Toast.LENGTH_SHORT).show();
							return;
						}

						// Only the first matching record is used, even if several share the
						// StatusId.
						dfile = (ParseFile) parselist.get(0).getParseFile(
								"Thumbnail");

						// send to a new page
						Bundle bundle = new Bundle();
						bundle.putString("Photo", PhotoUrl);
						bundle.putString("Url", dfile.getUrl().toString());

						Intent i = new Intent(getApplicationContext(),
								Activity_VideoPlayer_.class);
						i.putExtras(bundle);
						// Required because the activity is started from the application context
						// rather than from an activity.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

					} else {

						Toast.makeText(getApplicationContext(),
								"Error" + e.getMessage(), 2000).show();

					}
				}
			});

		} else if (PhotoUrl.contains("Audio")) {
			// audio
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
					"FMessageData");
			query.whereEqualTo("StatusId", StatusId);
			query.findInBackground(new FindCallback<ParseObject>() {

				@Override
				public void done(List<ParseObject> parselist, ParseException e) {
					if (e == null) {

						if (parselist.isEmpty()) {
							Toast.makeText(getApplicationContext(),
									"This post is no longer available", Toast.LENGTH_SHORT).show();
							return;
						}

						dfile = (ParseFile) parselist.get(0).getParseFile(
								"Thumbnail");

						// Connectivity is checked again at the moment of playback; only the audio
						// path makes this check.
						cd = new ConnectionDetector(getApplicationContext());
						isInternetPresent = cd.isConnectingToInternet();

						if (isInternetPresent) {
							Bundle bundle = new Bundle();
							bundle.putString("Url", dfile.getUrl().toString());

							Intent i = new Intent(getApplicationContext(),
									Activity_Player_.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtras(bundle);
							startActivity(i);

						} else {

							Toast.makeText(getApplicationContext(),
									"No internet connection!", 1000).show();

						}
					} else {

						Toast.makeText(getApplicationContext(),
								"Error" + e.getMessage(), 2000).show();

					}
				}
			});

		}// audio
		
		
	}
	public void settingsmiley()
	{
		
		
	    final View rootView =findViewById(R.id.root_view);
	    // Give the topmost view of your activity layout hierarchy. This will be
	    // used to measure soft keyboard height
	    final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);

	    changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);

	    // Will automatically set size according to the soft keyboard size
	    popup.setSizeForSoftKeyboard();

	    //On emoji clicked, add it to edittext
	    popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

	        @Override
	        public void onEmojiconClicked(Emojicon emojicon) {
                // Inserts the emoji at the cursor and moves the cursor past it. For example, with
                // text "hello", the cursor at 2 and an emoji of length 2, the text becomes "he" +
                // emoji + "llo" and the cursor moves to 4. The length counts UTF-16 units, so a
                // surrogate-pair emoji advances the cursor by 2.
                int cursorpos = editText1.getSelectionStart();
                int l1=emojicon.getEmoji().length();
                String s=editText1.getText().toString();
                String s1=s.substring(0, editText1.getSelectionStart());
                editText1.setText(s1 + emojicon.getEmoji()+ s.substring(editText1.getSelectionStart(), s.length()));
                editText1.setSelection(cursorpos+l1);
	        }
	    });

	    //On backspace clicked, emulate the KEYCODE_DEL key event
	    popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

	        @Override
	        public void onEmojiconBackspaceClicked(View v) {
	            // A synthetic delete key sent to the editor removes the character before the
	            // cursor, as the soft keyboard's delete key would.
	            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
	            editText1.dispatchKeyEvent(event);
	        }
	    });
	    
	    //If the emoji popup is dismissed, change emojiButton to smiley icon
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
	            // Guarded so that dismiss runs only on a visible popup.
	            if(popup.isShowing())
	                popup.dismiss();
	        }
	    });

	    //On emoji clicked, add it to edittext
	    popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

	        @Override
	        public void onEmojiconClicked(Emojicon emojicon) {
                int cursorpos = editText1.getSelectionStart();
                int l1=emojicon.getEmoji().length();
                String s=editText1.getText().toString();
                String s1=s.substring(0, editText1.getSelectionStart());
                editText1.setText(s1 + emojicon.getEmoji()+ s.substring(editText1.getSelectionStart(), s.length()));
                editText1.setSelection(cursorpos+l1);
            
	        }
	    });
	    

	    //On backspace clicked, emulate the KEYCODE_DEL key event
	    popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

	        @Override
	        public void onEmojiconBackspaceClicked(View v) {
	            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
	            editText1.dispatchKeyEvent(event);
	        }
	    });
	    
	    smileylayout.setOnClickListener(new View.OnClickListener() {
	    	
	         @Override
	           public void onClick(View v) {
	        	 
	             // There are three cases. If the popup is hidden and the keyboard is open, the
	             // popup is shown over the keyboard. If the popup is hidden and the keyboard is
	             // closed, the editor is focused, the popup is queued and the keyboard is
	             // requested. If the popup is showing, it is dismissed, and the dismiss listener
	             // restores the smiley icon.
	             if(!popup.isShowing()){
	            	if(popup.isKeyBoardOpen()){
		                 popup.showAtBottom();
		                 changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
	            	}
	                 else
	                 {
	                     editText1.setFocusableInTouchMode(true); 
	                     editText1.requestFocus();
	                     // Queued before the keyboard is requested, because the popup's size comes
	                     // from the soft keyboard's height.
	                     popup.showAtBottomPending();
	                     final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity_Edit_Post.this.INPUT_METHOD_SERVICE);
	                     inputMethodManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
	                     changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
	                       

	                 }
	             }
	             else{
	             	
	                 popup.dismiss();
	             }
	                          }
	      });


	    
		
	}
	
	
	/**
	 * Changes Emoji keyboard icon
	 * @param iconToBeChanged
	 * @param drawableResourceId
	 */
	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){

	    iconToBeChanged.setImageResource(drawableResourceId);

	}
	@Click(R.id.imgsaves)
	public void saveupdates()
	{
		// Message must hold the edited text before the query runs, because the save callbacks
		// write this field.
		Message=editText1.getText().toString();
		
		changemessage();
	}
	public void changemessage()
	{
		
		cpd = new Custom_Progress_Dialog(this,"updating...");
	  	cpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	  	// Not cancelable, so the user cannot interact with the screen until a callback dismisses
	  	// the dialog and closes it.
	  	cpd.setCancelable(false);
	  	cpd.show();
	  	
	  	  query = new ParseQuery<ParseObject>("FMessageData");
	  	    query.whereEqualTo("StatusId", StatusId);
	  	    query.setLimit(limit); 
	  	    query.setSkip(skip);
	  	    
	  	   getallobjects(); 
	}
  public void getallobjects()
  {
	 
	  query.findInBackground(new FindCallback<ParseObject>() {
		
	    public void done(List<ParseObject> result, ParseException e) {
	    
	        if (e == null) {
	       	  
	       	  // No records match, so nothing is saved and the screen closes.
	       	  if(result.size()==0){
	       		  
	       		   Toast.makeText(getApplicationContext(), "This post is no longer available", Toast.LENGTH_SHORT).show();
	       		   cpd.dismiss();
	       		   finish();
	       	  }
	       	  else
	       	  {
	       		  
	       	   
	         // Every record with this StatusId receives the new Message. Each successful save
	         // dismisses the dialog, sends both broadcasts and finishes the activity.
	         for (final ParseObject obj : result) {
	        
	        	 obj.put("Message", Message);
	    		
	        	 obj.saveInBackground(new SaveCallback() {
	        	     public void done(ParseException e) {
	        	        if (e == null) {
	        	        	cpd.dismiss();
	        	                
	        	        	// Tells the wall list and the my-post list which StatusId changed. The
	        	        	// second broadcast also carries Change set to "No".
	        	        	Intent  intent = new Intent(getApplicationContext(), Wall.UpdateListViewBroadcast.class);
							intent.putExtra("StatusId", StatusId);
	    					intent.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST");
	    					sendBroadcast(intent);

	    					Intent i = new Intent(getApplicationContext(), Activity_MyPost.UpdateListView2.class);
							i.putExtra("StatusId", StatusId);
							i.putExtra("Change", "No");
							i.setAction("com.RaldaDex.PassoTime.Activity_MyPost.RECEIVE_LIST_Friend");
							sendBroadcast(i);
	    					
	        				
	        	          finish();  
	        	        } else {
	        	           
	        			   Toast.makeText(getApplicationContext(), "Try after sometime"+ e, Toast.LENGTH_SHORT).show();
	        			   cpd.dismiss();
	        			   finish();
	        	        }
	        	      }
	        	    });
	        	 
	          }
	       	  
	       	  
	       	  }
	       		  
	        } else {
	           
	        	  // The query itself failed, so the error is shown and the screen closes without
	        	  // saving.
	        	  Toast.makeText(getApplicationContext(), "Try after sometime"+ e, Toast.LENGTH_SHORT).show();
       		   cpd.dismiss();
       		   finish();
	        }
	      }
	    });
	  
  }
  
}
