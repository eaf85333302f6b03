/*
 * Lets the user rewrite one existing comment on a status and saves the change to the Parse
 * backend. onCreate reads the comment's id, time, text, status id and list position from the
 * intent extras, fills the emoji-capable field with the current text and wires up the emoji popup
 * through settingsmiley. Pressing save trims the text, shows a blocking progress dialog and calls
 * updatecomment. updatecomment finds the FMessageData rows for the status, overwrites the matching
 * entry in their parallel comment lists and saves the row. On success a broadcast carries the new
 * text, original time and position back to the caller and the activity closes; every other outcome
 * dismisses the dialog and shows a toast.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditComment extends Activity {
	
	/**
	 * Intent extras; null when the activity was started without any, in which case onCreate
	 * finishes at once.
	 */
	Bundle b;	
	/**
	 * Copied from the extras: actualid1 locates the comment in New_CommentId, commenttime1 is
	 * echoed back in the broadcast, commentsarray1 is the text shown for editing, and statusid
	 * selects the FMessageData rows.
	 */
	String actualid1,commenttime1,commentsarray1,statusid;
	/**
	 * Array snapshot of a row's New_Comment list; ftpc is its resizable copy, in which one slot is
	 * replaced before it is written back.
	 */
	String[] tpc;
	/**
	 * Array snapshot of the row's New_Commenttime list, copied into ftpi.
	 */
	String[] tpi;
	ArrayList<String> ftpc;
	ArrayList<String> ftpi;	
	EmojiconEditText edt_comment;
	LinearLayout smiley_layout;
	ImageView smiley_icon;
	/**
	 * Trimmed editor text captured when save is pressed; it is both written to the backend and
	 * sent in the success broadcast.
	 */
	String newcomment;
	LinearLayout save_comment;
	Activity act;
	/**
	 * Created anew on each save and made non-cancelable so it stays up until updatecomment reaches
	 * an outcome, each of which dismisses it.
	 */
	Custom_Progress_Dialog cpd;
	/**
	 * Rebuilt with one element each on every updatecomment call: the comment id, its time and the
	 * new text.
	 */
	ArrayList<String> updatecms,cmstime,cmsss;
	/**
	 * Position of the comment in the caller's list, read from "pos" and returned in the broadcast
	 * so the receiver knows which row changed.
	 */
	int position=0;
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.edit_comment);
	    act=this;
	    b=getIntent().getExtras();
	    // With no extras there is nothing to edit; the return stops onCreate before any view
	    // lookups or listeners are set up.
	    if(b==null)
	    {
	    	finish();
	    	return;
	    }
	    actualid1=b.getString("actualid");
	    commenttime1=b.getString("commenttime");
	    commentsarray1=b.getString("commentsarray");
	    statusid=b.getString("statusid");
	    position=b.getInt("pos");
	    edt_comment=(EmojiconEditText)findViewById(R.id.edtcomment);
	    smiley_icon=(ImageView)findViewById(R.id.smileyico);
	    smiley_layout=(LinearLayout)findViewById(R.id.smileylayout);
	    save_comment=(LinearLayout)findViewById(R.id.sndbtn);
	    // Must run after the findViewById calls above, because the popup listeners use
	    // edt_comment, smiley_icon and smiley_layout.
	    settingsmiley();
	    edt_comment.setText(commentsarray1);
	    save_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				newcomment=edt_comment.getText().toString().trim();
				// Blank or whitespace-only input is rejected with a toast. For example, "   "
				// trims to "" and never reaches the backend.
				if(!newcomment.equalsIgnoreCase(""))
				{
			    	cpd = new Custom_Progress_Dialog(EditComment.this, "Updating comment...");
	    	    	// ColorDrawable(0) is fully transparent, so only the dialog's own content is
	    	    	// drawn, with no window background behind it.
	    	    	cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    	    	cpd.setCancelable(false);
	    	    	cpd.show();
	    	    	updatecomment();
				}
				else
				{
					showtoast("add some comment first!");
				}

			}
		});
  }

	 /**
	  * Builds the emoji popup anchored at root_view and ties it to the comment field. Emoji taps
	  * insert at the cursor, the popup's backspace deletes, and the smiley button toggles between
	  * the soft keyboard and the popup, swapping its icon to match.
	  */
	 public void settingsmiley()
	 {
	 	
	 	 View rootView = findViewById(R.id.root_view);
	      final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
	      
	      changeEmojiKeyboardIcon(smiley_icon, R.drawable.smiley);

	      //Will automatically set size according to the soft keyboard size
	      popup.setSizeForSoftKeyboard();
	      //On emoji clicked, add it to edittext
	      popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

	          @Override
	          public void onEmojiconClicked(Emojicon emojicon) {
	              
	  	    	// Inserts the emoji by splitting the text at the cursor. Example: "hi you" with
	  	    	// the cursor at 2 and an emoji of length 2 becomes "hi" + emoji + " you", and the
	  	    	// cursor moves to 4, just after the emoji.
	  	    	int t=edt_comment.getSelectionStart();
	  	    	int nt=emojicon.getEmoji().length();
	  	    	String s=edt_comment.getText().toString();
	  	    	String n=s.substring(0,edt_comment.getSelectionStart())+emojicon.getEmoji()+s.substring(edt_comment.getSelectionStart(), s.length());
	  	    	
	  	    	edt_comment.setText(n);
	  	    	 edt_comment.setSelection(t+nt);
	          }
	      });

	      //On backspace button click, we need to simulate a delete key press
	      popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

	          @Override
	          public void onEmojiconBackspaceClicked(View v) {
	              // Sends a single DEL key-down to the field, so deletion goes through the field's
	              // normal key handling instead of editing the string here.
	              KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
	              edt_comment.dispatchKeyEvent(event);
	          }
	      });
	      
	      //If the emoji popup is dismissed, change emojiButton to smiley icon
	      popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

	          @Override
	          public void onDismiss() {
	               changeEmojiKeyboardIcon(smiley_icon, R.drawable.smiley);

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
	              
		    	int t=edt_comment.getSelectionStart();
		    	int nt=emojicon.getEmoji().length();
		    	String s=edt_comment.getText().toString();
		    	String n=s.substring(0,edt_comment.getSelectionStart())+emojicon.getEmoji()+s.substring(edt_comment.getSelectionStart(), s.length());
		    	
		    	edt_comment.setText(n);
		    	 edt_comment.setSelection(t+nt);
	          }
	      });

	      //On backspace button click, we need to simulate a delete key press
	      popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

	          @Override
	          public void onEmojiconBackspaceClicked(View v) {
	              KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
	              edt_comment.dispatchKeyEvent(event);
	          }
	      });
	      
	      
	     
	      // To toggle between text keyboard and emoji keyboard (popup)
	      smiley_layout.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	              if(!popup.isShowing()){

	                  //If keyboard is visible, simply show the emoji popup
	                  if(popup.isKeyBoardOpen()){
	                      popup.showAtBottom();
	                      changeEmojiKeyboardIcon(smiley_icon, R.drawable.ic_action_keyboard);
	                  }

	                  //else, open the text keyboard first and immediately after that show the emoji popup
	                  else{
	                	      // The field must hold focus before showSoftInput is called, because
	                	      // the input method attaches to the focused view.
	                	      edt_comment.setFocusableInTouchMode(true);
	                	      edt_comment.requestFocus(); 

	                      popup.showAtBottomPending();
	                      final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(
	                          Context.INPUT_METHOD_SERVICE);
	                      inputMethodManager.showSoftInput(edt_comment, InputMethodManager.SHOW_IMPLICIT);
	                      changeEmojiKeyboardIcon(smiley_icon, R.drawable.ic_action_keyboard);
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
	  * Relies on act, which is set in onCreate, so it can only be called after that.
	  */
	 public void showtoast(String tst)
	 {
		 Toast.makeText(act.getApplicationContext(), tst, Toast.LENGTH_SHORT).show();
	 }
	 /**
	  * Looks up the status's message rows in the background and edits the comment in place. The
	  * outcome is reported only through the callbacks: toast, dialog dismissal and, on success,
	  * the broadcast and finish.
	  */
	 public void updatecomment()
	 {
		 updatecms=new ArrayList<String>();
		 cmstime=new ArrayList<String>();
		 cmsss=new ArrayList<String>();
	     try {
	    	updatecms.add(actualid1);
		 	cmstime.add(commenttime1);
		 	cmsss.add(newcomment);
	    	 // Matches every FMessageData row whose StatusId equals the edited status; zero, one
	    	 // or several rows may come back.
	    	 ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
	 		 query.whereEqualTo("StatusId", statusid);
	    	    query.findInBackground(new FindCallback<ParseObject>()
	    	    		{
	            @Override
	            public void done(List<ParseObject> cm, ParseException e) {
	                if (e == null) {
	                    // No row exists for this status, so the comment cannot be found.
	                    if(cm.isEmpty())
	                    {
	                    	cpd.dismiss();
	                    	showtoast("No Such comment!");
	                    }
	                    for(final ParseObject cms : cm){	
	                		// A row counts as a match only when it has a New_CommentId list that
	                		// contains actualid1; rows without that list are treated as not
	                		// holding the comment.
	                		if((List)cms.getList("New_CommentId")!=null && cms.getList("New_CommentId").indexOf(actualid1)!=-1)
	                		{

	                    		 tpc=cms.getList("New_Comment").toArray(new String[cms.getList("New_Comment").size()]);
	               		    	 tpi=cms.getList("New_Commenttime").toArray(new String[cms.getList("New_Comment").size()]);
	               				 ftpc = new ArrayList<String>(Arrays.asList(tpc));
	               				 ftpi = new ArrayList<String>(Arrays.asList(tpi));
	                    		// New_CommentId and New_Comment are parallel lists, so the id's
	                    		// index picks the text slot. Example: ids [a, b, c] with actualid1
	                    		// = b give index 1, so only the second text is replaced and the
	                    		// times are left as they were.
	                    		ftpc.set(cms.getList("New_CommentId").indexOf(actualid1),newcomment);

	                    	 	cms.put("New_Comment", ftpc);
	       		              // saveEventually persists the row and, if the device is offline,
	       		              // queues the save to run later; the callback reports the result.
	       		              cms.saveEventually(new SaveCallback() {
									
									@Override
									public void done(ParseException arg0) {
										if(arg0==null)
										{
								            showtoast("Updated...");
								           
								            // The broadcast uses action
								            // com.RaldaDex.PassoTime.Comment and targets
								            // Activity_Comments.RecieveEdited_comment. It carries
								            // the new text, the unchanged original time as
								            // "Newtime" and the list position, and is sent before
								            // the dialog closes and the activity finishes.
								            Intent npr = new Intent(getApplicationContext(), Activity_Comments.RecieveEdited_comment.class);
						            		npr.putExtra("Comment", newcomment);
						            		npr.putExtra("Newtime", commenttime1);
						            		npr.putExtra("Position", position);
						            		npr.setAction("com.RaldaDex.PassoTime.Comment");
						            		sendBroadcast(npr);
						            		cpd.dismiss();
						            		finish();
										}
										else
										{
											cpd.dismiss();
											showtoast("Oops! Please try after sometime.");
										}
									}
								});
	                		}
	                		else
	                		{
	                			cpd.dismiss();
	                			showtoast("No Such comment!");
	                		}
	                		}
	            }
	            else
	            {
	            	cpd.dismiss();
	            	showtoast("Oops! Please try after sometime");
	            }
	            }
	        });
	    		
	     		
	     		
	     } catch (Exception e) {
	     	
	    	// Only exceptions thrown while building or starting the query reach this handler;
	    	// failures reported later to the callback are handled there.
	    	cpd.dismiss();
	    	showtoast("Please try after sometime");
	     }
	 }
	 /**
	  * Switches the toggle button image between the smiley and keyboard drawables, so it shows
	  * which input the next tap will bring up.
	  */
	 private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
	       
	        iconToBeChanged.setImageResource(drawableResourceId);
	        
	    }
}
