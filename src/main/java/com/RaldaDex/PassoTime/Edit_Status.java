/*
 * Edits the signed-in user's status text, using the same emoji popup input, and saves it to the
 * Parse UserStatus class. After the views are injected, oncreate sets up the popup and preloads
 * the field from the shared static Activity_Edit_Status.mystatus. Tapping send checks
 * connectivity, picks the text to save (or a default when the field is blank), then looks up the
 * user's UserStatus rows by ApplicationHelper.USERID. Existing rows are updated; when none are
 * found, or the lookup itself fails, a new row owned by the current user is created. After a
 * successful save mystatus is set to the new value and the activity finishes, so the caller can
 * read it back.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.editname)
public class Edit_Status extends Activity {
	
		/**
		 * Created in oncreate and shown with "Saving status" once a save starts.
		 */
		ProgressDialog pDialog;
	  
	    Boolean isInternetPresent = false;
		/**
		 * Text chosen on the latest send tap; the save callbacks read it to update mystatus, so it
		 * must not change while a save is pending.
		 */
		String statusofuser="";
	  @ViewById
  EmojiconEditText edtcomment;
	  
	  @ViewById
	  LinearLayout smileylayout;
	  

	  @ViewById
	  ImageView smileyico;
  
	  /**
	   * Built afresh from the application context on each send tap.
	   */
	  ConnectionDetector cd;
	  /**
	   * Runs after view injection, so edtcomment, smileylayout and smileyico are already set when
	   * settingsmiley uses them.
	   */
	  @AfterViews
	  public void oncreate()
	  {   
		
		  pDialog = new ProgressDialog(this);
		  settingsmiley();
		  
		  // Prefills the editor from the shared static status, so the user edits what the caller
		  // last stored.
		  edtcomment.setText(Activity_Edit_Status.mystatus);
	  }
	  @Click(R.id.send_comment)
   public void savestatus()
{
	  
		
	  	// Nothing is sent while offline: the user only gets a toast, and the progress dialog is
	  	// never shown.
	  	cd=new ConnectionDetector(getApplicationContext());
		isInternetPresent=cd.isConnectingToInternet();
		
		if(isInternetPresent)
		{
		
		pDialog.setMessage("Saving status");
		pDialog.show();
	
		// Whitespace-only input falls back to the default text. Any other input is saved
		// untrimmed, so "  busy " keeps its spaces.
		if(edtcomment.getText().toString().trim().equalsIgnoreCase(""))
		{
			statusofuser="Hey there i am using Passotime";
		}
		else
		{
		statusofuser=edtcomment.getText().toString();
		}
		// Finds the status rows owned by the current user id; the callback handles the zero-row
		// and multi-row cases separately.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("UserStatus");
		query.whereEqualTo("UserId", ApplicationHelper.USERID);
		query.findInBackground(new FindCallback<ParseObject>() {

	        @Override
	        public void done(List<ParseObject> list, ParseException e) {
	        	
	            if (e == null) {
	            	
	            	if(list.size() !=0)
	            	{
	            		// Every matching row gets the same status. Each successful save sets
	            		// mystatus and calls finish, so with several rows finish can be called
	            		// more than once.
	            		for (ParseObject obj : list) {
	            			
	          obj.put("Status", statusofuser);
	          obj.saveInBackground(new SaveCallback() {
						
						@Override
						public void done(ParseException e) {
							if(e==null)
							{
								
								Activity_Edit_Status.mystatus=statusofuser;
								
								finish();
								
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Error to upload status "+e, Toast.LENGTH_SHORT).show();
							}
							
						}
					});
            	}
	            	}
	            	else
	            	{
	            		// No row yet, so one is created. ParseACL(currentUser) gives that user
	            		// read and write access; public read is then turned on and public write
	            		// left off. The row also records USERNAME under "Number".
	            		ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
	                    pacl.setPublicReadAccess(true);
	                    pacl.setPublicWriteAccess(false);
	                    
	                    ParseObject userdataObject1 = new ParseObject("UserStatus");
	                	 
		                 userdataObject1.put("UserId", ApplicationHelper.USERID);
		                 userdataObject1.put("Number", ApplicationHelper.USERNAME);
		                 
		                 userdataObject1.put("Status", statusofuser);
		                 userdataObject1.setACL(pacl);
		                 userdataObject1.saveInBackground(new SaveCallback() {
		 					
		 					@Override
		 					public void done(ParseException arg0) {
		 						if(arg0==null)
		 						{
		 							
		 							Activity_Edit_Status.mystatus=statusofuser;
		 							
		 							finish();
		 							
		 						}
		 						else
		 						{
		 							Toast.makeText(getApplicationContext(), "Error to upload status "+arg0, Toast.LENGTH_SHORT).show();
		 						}
		 						
		 					}
		 				});
	            	}
	            }
	            else
	            {
	            	 // A failed lookup takes the same path as an empty result and creates a new
	            	 // row with the same ACL and fields.
	            	 ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
	                 pacl.setPublicReadAccess(true);
	                 pacl.setPublicWriteAccess(false);
	                 
	                 ParseObject userdataObject1 = new ParseObject("UserStatus");
	             	 
	                 userdataObject1.put("UserId", ApplicationHelper.USERID);
	                 userdataObject1.put("Number", ApplicationHelper.USERNAME);
	                 
	                 userdataObject1.put("Status", statusofuser);
	                 userdataObject1.setACL(pacl);
	                 userdataObject1.saveInBackground(new SaveCallback() {
	 					
	 					@Override
	 					public void done(ParseException arg0) {
	 						if(arg0==null)
	 						{
	 							
	 							Activity_Edit_Status.mystatus=statusofuser;
	 							
	 							finish();
	 							
	 						}
	 						else
	 						{
	 							Toast.makeText(getApplicationContext(), "Error to upload status "+arg0, Toast.LENGTH_SHORT).show();
	 						}
	 						
	 					}
	 				});
	            }
	            

	        }

	    
	            });
		
		
		
		}
		
		else
		{
			// Offline path: shows a toast, and the progress dialog is never shown.
			Toast.makeText(getApplicationContext(), "No internet connection", 1000).show();
			
		}
}
	  
	  /**
	   * Same emoji popup wiring as in the comment editor, bound to the injected views. It must run
	   * after injection, because every listener reads edtcomment, smileyico or smileylayout.
	   */
	  public void settingsmiley()
	    {
	    	
	    	 View rootView = findViewById(R.id.root_view);
	         final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
	         
	         changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);

	         //Will automatically set size according to the soft keyboard size
	         popup.setSizeForSoftKeyboard();
	         //On emoji clicked, add it to edittext
	         popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

	             @Override
	             public void onEmojiconClicked(Emojicon emojicon) {
	                 
	     	    	// Example: text "ok" with the cursor at 0 and a one-character emoji E becomes
	     	    	// "Eok", and the cursor is set to 1, just after the emoji.
	     	    	int t=edtcomment.getSelectionStart();
	     	    	int nt=emojicon.getEmoji().length();
	     	    	String s=edtcomment.getText().toString();
	     	    	String n=s.substring(0,edtcomment.getSelectionStart())+emojicon.getEmoji()+s.substring(edtcomment.getSelectionStart(), s.length());
	     	    	
	     	    	edtcomment.setText(n);
	     	    	 edtcomment.setSelection(t+nt);
	             }
	         });

	         //On backspace button click, we need to simulate a delete key press
	         popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

	             @Override
	             public void onEmojiconBackspaceClicked(View v) {
	                 // Sends one DEL key-down, so the field removes the character before the
	                 // cursor through its normal key handling.
	                 KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
	                 edtcomment.dispatchKeyEvent(event);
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
	                 if(popup.isShowing())
	                     popup.dismiss();
	             }
	         });
	         //On emoji clicked, add it to edittext
	         popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

	             @Override
	             public void onEmojiconClicked(Emojicon emojicon) {
	                 
	      	    	int t=edtcomment.getSelectionStart();
	      	    	int nt=emojicon.getEmoji().length();
	      	    	String s=edtcomment.getText().toString();
	      	    	String n=s.substring(0,edtcomment.getSelectionStart())+emojicon.getEmoji()+s.substring(edtcomment.getSelectionStart(), s.length());
	      	    	
	      	    	edtcomment.setText(n);
	      	    	 edtcomment.setSelection(t+nt);
	             }
	         });

	         //On backspace button click, we need to simulate a delete key press
	         popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

	             @Override
	             public void onEmojiconBackspaceClicked(View v) {
	                 KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
	                 edtcomment.dispatchKeyEvent(event);
	             }
	         });
	         
	         
	        
	         // To toggle between text keyboard and emoji keyboard (popup)
	         smileylayout.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View v) {
	                 if(!popup.isShowing()){

	                     //If keyboard is visible, simply show the emoji popup
	                     if(popup.isKeyBoardOpen()){
	                         popup.showAtBottom();
	                         changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
	                     }

	                     //else, open the text keyboard first and immediately after that show the emoji popup
	                     else{
	                   	      // Focus is taken before showSoftInput, because the input method only
	                   	      // opens for the focused view.
	                   	      edtcomment.setFocusableInTouchMode(true);
	                   	      edtcomment.requestFocus(); 

	                         popup.showAtBottomPending();
	                         final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(
	                             Context.INPUT_METHOD_SERVICE);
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
	  
	  /**
	   * Switches the toggle image between the smiley and keyboard drawables to show which input
	   * the next tap will bring up.
	   */
	  private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
	        iconToBeChanged.setImageResource(drawableResourceId);
	        
	    }
	 }
