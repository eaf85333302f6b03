/*
 * Records a voice clip from the microphone into one fixed 3GP file on external storage, plays it
 * back, and then either returns its path to the calling screen or queues it for upload.
 * calledafter builds the MediaRecorder and the emoji popup. button1 starts recording and a
 * ten-minute CountDownTimer, button2 stops both, and button3 plays the file. upload stops any
 * recording. If a recording was started, it checks the "From" extra: when that extra is present,
 * the path goes back with RESULT_OK; otherwise the clip's details go into default
 * SharedPreferences and UploadServiceforAudio is started. The recorder, player and timer are
 * fields shared by these handlers and are released on back and on destroy.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application_Services.UploadServiceforAudio;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

// Class to handle audio recording in the application
@EActivity(R.layout.activity_attachaudio)
public class Activity_AttachAudio extends Activity {
	// UI components present in the layout
	@ViewById
	Button button1, button2, button3;
	@ViewById
	TextView textView1, txttime, txtinternet;
	@ViewById
	EditText editText1;
	@ViewById
	ImageView smileyico;
	@ViewById
	LinearLayout smileylayout;
	@ViewById
	RelativeLayout action;
	
	/**
	 * A new timer is made by countdow on each recording start and cancelled by stop, back and
	 * destroy.
	 */
	CountDownTimer countDownTimer;
	
	// Variables to hold details of the user
	String Passo_Userid, Passo_Name;
	String path;

	// SharedPreferences for saving details
	SharedPreferences preferences;
	
	Bitmap bitmap;

	// Checks for InternetConnection
	ConnectionDetector cd;
		
	/**
	 * dte holds the day/month/year and hr the formatted timestamp; both are filled in by
	 * uploadimage.
	 */
	String dte, hr;
	long time;
	
	Boolean isInternetPresent = false;
	
	// File paths for storing audio
	private String outputFile = null;
	private MediaRecorder myRecorder;
	private MediaPlayer myPlayer;
	
	// Target page and caller details passed in with the intent
	String Page_ID = "";
	/**
	 * stoprecording sets this to "manual". onFinish compares it ignoring case, so only a manual
	 * stop zeroes the counters, and a natural ten-minute end shows the too-long message instead.
	 */
	String how = "";
	String Which_File = "";
	String From = "";
	
	// Checks for recording audio is done or not
	boolean recorded = false;
		
	/**
	 * temps counts seconds and temp2 counts minutes of the current recording; onTick advances
	 * them.
	 */
	long temp=0,temp2=0,temps=0;
	String temstring = "";
	
	/**
	 * Counts seconds in step with temps but is not zeroed when temps and temp2 are.
	 */
	long rtime=0;
	
	/**
	 * calledafter assigns this in both branches, and uploadimage depends on it already being set.
	 */
	SharedPreferences uploadPreferences;
	
	// Retrieves StoredInformation from SharedPreferences
	public void my_dtails() {

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");

	}
	
	// Queues the audio for upload and starts the upload service
	public void uploadimage() {
		// The random part is 65 to 80064, so two uploads in the same millisecond rarely share an
		// id: for example, millis 1000 plus 65 gives time 1065 and StatusId "u1_1065".
		int random = new Random().nextInt(80000) + 65;
		time = System.currentTimeMillis() + random;

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		Calendar c = Calendar.getInstance();
		// HH gives a 24-hour clock, while "a" still appends the AM/PM marker.
		SimpleDateFormat df = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
		String formattedDate = df.format(c.getTime());
		hr = formattedDate;
		// Calendar.MONTH is zero-based, so March 5 2024 gives "5/3/2024" with the one added.
		dte = "" + c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
				+ c.get(Calendar.YEAR);
		my_dtails();
		// Without a user id nothing is written here, and only the toast appears.
		if (Passo_Userid.equalsIgnoreCase("")) {
			showtoast("Oops Network error!");
		} else {
			SharedPreferences.Editor editor = uploadPreferences.edit();
			editor.putString("data", "" + path);
			editor.putString("StatusId", "" + Passo_Userid + "_" + time);
			editor.putString("UserId", Passo_Userid);
			editor.putString("Name", Passo_Name);
			editor.putString("Date", dte);
			editor.putString("Time", hr);
			editor.putString("Feed", "Public");
			editor.putString("Message", editText1.getText().toString());
			editor.putString("Friends", "");
			editor.putString("Which_File", Which_File);
			editor.putString("Page_Id", Page_ID);
			// commit writes synchronously, so the values are stored before the service starts
			// below.
			editor.commit();
		}
		// "data" may still hold a value from an earlier call, so the service can start even when
		// this call wrote nothing.
		if (uploadPreferences.getString("data", "")
				.equalsIgnoreCase("")) {
			Toast.makeText(this, "try after some time", Toast.LENGTH_SHORT)
					.show();
		} else {
			Log.e("startService", "Started");
			showtoast("Check Notification for status...");
			startService(new Intent(getApplicationContext(),
					UploadServiceforAudio.class));
		}

		// The activity closes in every branch, including after the error toasts.
		finish();
	
	}
	// Function to start recording user's voice
	@Click(R.id.button1)
	public void startrecording(){
		// This is set before the try, so upload treats any press of this button as having produced
		// a recording.
		recorded = true;
		try {
			// Creates MediaRecorder object
			if(myRecorder==null){
				// After a stop the field is null, so a fresh recorder is built with the same
				// settings that calledafter uses.
				myRecorder = new MediaRecorder();
			    myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			    myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		    	myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		    	myRecorder.setOutputFile(outputFile);
			}
			
			// Starts recording
		    myRecorder.prepare();
		    myRecorder.start();
		    // Starts countdown
		    countdow();
		    
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// These button states are applied even if prepare or start threw, leaving only stop
		// enabled.
		button2.setEnabled(true);
		button3.setEnabled(false);
		button1.setEnabled(false);
	}
	
	// Stops recording user's voice
	@Click(R.id.button2)
	public void stoprecording(){
		try {
			if (myPlayer != null) {
				myPlayer.stop();
			}
			// Formats the time
			temstring = ""+temp2+":"+temps;
			if(countDownTimer!=null){
				how = "manual";
				countDownTimer.cancel();
				// Calling onFinish directly after cancel runs the reset path at once, because how
				// is now "manual".
				countDownTimer.onFinish();
			}
			// Stops and releases MediaRecorder
		    myRecorder.stop();
		    myRecorder.release();
		    // A released recorder cannot be reused, so nulling it makes startrecording build a new
		    // one.
		    myRecorder  = null;
		    button3.setEnabled(true);
			button1.setEnabled(true);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException stopException) {
			stopException.printStackTrace();
			if (myRecorder != null) {
				myRecorder.release();
				myRecorder = null;
			}
			button1.setEnabled(true);
		}
	}
	// Function to play recorded audio
	@Click(R.id.button3)
	public void playrecording(){
		// For the media player
		try {
			// Releasing the previous player keeps repeated taps from holding several players; any
			// failure, such as a missing file, is only logged.
			if (myPlayer != null) {
				myPlayer.release();
			}
			myPlayer = new MediaPlayer();
			myPlayer.setDataSource(outputFile);
			myPlayer.prepare();
			myPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Function to exit the activity
	@Click(R.id.closme)
	public void closme(){
		finish();
	}
	
	// Function to upload the file to our server
	@Click(R.id.upload)
	public void upload(){
		// When nothing is recording, the exception from stoprecording is absorbed inside it, and
		// the upload continues.
		stoprecording();
		// Executes only if recording is done
		if(recorded){
			recorded = false;
			// Stops and releases media player
			if (myPlayer != null) {
				try {
					myPlayer.stop();
					myPlayer.release();
					myPlayer = null;
				} catch (Exception e) {
					myPlayer = new MediaPlayer();
				}
			}
			try {
				// This is the same path calledafter recorded to; path is the value that is either
				// stored for upload or returned to the caller.
				path = outputFile = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/"
						+ "audiofileRecord.3gpp";
				bitmap = BitmapFactory.decodeResource(
						getApplicationContext().getResources(),
						R.drawable.logo);
				ByteArrayOutputStream bytes2 = new ByteArrayOutputStream();
				// Compresses the app logo to JPEG at quality 30 and writes it to tests.jpg in the
				// external storage root.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bytes2);
				
				// Creates a jpg file 
				File f = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "tests.jpg");
				f.createNewFile();
				
				// Writes bytearray to the file
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes2.toByteArray());
				fo.close();
				// A non-empty "From" means another screen wants the clip, so the path goes back as
				// the "result" extra instead of being uploaded.
				if(!From.equalsIgnoreCase("")){
					Intent returnIntent = new Intent();
					returnIntent.putExtra("result",path);
					setResult(RESULT_OK,returnIntent);
					finish();
				}else{
					// Calls the uploadimage function
					uploadimage();
				}
			} catch (final Exception e) {
				Toast.makeText(getApplicationContext(),
						"Oops! Something went wrong... " + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			} catch (final OutOfMemoryError e) {
				Toast.makeText(getApplicationContext(),
						"Image too large...",
						Toast.LENGTH_SHORT).show();
			}
		}else{
			// Displays a no file error if there no file to upload
			Toast.makeText(getApplicationContext(),
					"Please add some audio first.",
					Toast.LENGTH_SHORT).show();
		}
	}
	public void showtoast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}
	
	@AfterViews
	public void calledafter(){
		// Getting the User details from the Previous Activity
		Bundle b = getIntent().getExtras();
		// A "From" extra hides the action layout and reads user details. Both branches otherwise
		// set up the same recorder, emoji popup and preferences.
		if(b!=null && b.getString("From")!=null){
			From = b.getString("From");
			action.setVisibility(View.INVISIBLE);
			try{
				Page_ID = b.getString("PageID");
			}catch(Exception e){
			}
			my_dtails();
			outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "audiofileRecord.3gpp";
	        // Creates a MediaRecorder object
			myRecorder = new MediaRecorder();
			myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	        myRecorder.setOutputFile(outputFile);
	        // Displays some emoji's to the user
	        settingsmiley();
	        uploadPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		}else{
			outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "audiofileRecord.3gpp";
			try{
				// b may be null in this branch; the catch absorbs the resulting exception, and
				// Page_ID stays empty.
				Page_ID = b.getString("PageID");
			}catch(Exception e){
			}
			// Creates a MediaRecorder object
			myRecorder = new MediaRecorder();
			myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	        myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	        myRecorder.setOutputFile(outputFile);
	        // Displays some emoji's to the user
	        settingsmiley();
	        uploadPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		}
	}
	
	public void settingsmiley() {
		final View rootView = findViewById(R.id.root_view);
		final EmojiconsPopup popup = new EmojiconsPopup(rootView,
				Activity_AttachAudio.this);
		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);

		// Size the popup to match the soft keyboard
		popup.setSizeForSoftKeyboard();

		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				// Inserts the emoji at the cursor and moves the cursor past it. With "hi", the
				// cursor at 1 and an emoji of length 2, the text becomes "h"+emoji+"i" with the
				// cursor at 3; the length counts UTF-16 units.
				int t = editText1.getSelectionStart();
				int nt = emojicon.getEmoji().length();
				String s = editText1.getText().toString();
				String n = s.substring(0, editText1.getSelectionStart())
						+ emojicon.getEmoji()
						+ s.substring(editText1.getSelectionStart());
				editText1.setText(n);
				editText1.setSelection(t + nt);
			}
		});

		// On backspace delete emoji
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// A synthetic DEL key event makes the EditText delete one character, just as a
				// hardware backspace would.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,
						0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});

		// If the emoji popup is dismissed, change emojiButton to smiley icon
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
			}
		});

		// To toggle between text keyboard
		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {

			}

			@Override
			public void onKeyboardClose() {
				// The popup is sized to the soft keyboard, so it is dismissed when the keyboard
				// closes.
				if (popup.isShowing())
					popup.dismiss();
			}
		});

		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				int t = editText1.getSelectionStart();
				int nt = emojicon.getEmoji().length();
				String s = editText1.getText().toString();
				String n = s.substring(0, editText1.getSelectionStart())
						+ emojicon.getEmoji()
						+ s.substring(editText1.getSelectionStart());
				editText1.setText(n);
				editText1.setSelection(t + nt);
			}
		});

		// On backspace delete emoji
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,
						0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});

		// When smiley button is clicked, display emoji popup
		smileylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The smiley button toggles the popup, and the icon switches to a keyboard while
				// the popup is shown.
				if (!popup.isShowing()) {
					// If the soft keyboard is already open, show the popup over it
					if (popup.isKeyBoardOpen()) {
						popup.showAtBottom();
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
					} else {
						// Enable on-screen text input and position the EmojiPopup appropriately
						editText1.setFocusableInTouchMode(true);
						editText1.requestFocus();
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(editText1,
								InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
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
	public void onBackPressed() {
		// Back stops the timer and player here; the recorder is released later in onDestroy.
		if(countDownTimer!=null)
			countDownTimer.cancel();
		if (myPlayer != null) {
			try {
				// Stops the media player 
				myPlayer.stop();
				myPlayer.release();
				myPlayer = null;
			} catch (Exception e) {
				// When stopping fails, an unprepared player replaces the field instead of leaving
				// it null.
				myPlayer = new MediaPlayer();
			}
		}

		finish();

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null)
			countDownTimer.cancel();
		if (myRecorder != null) {
			myRecorder.release();
			myRecorder = null;
		}
		if (myPlayer != null) {
			myPlayer.release();
			myPlayer = null;
		}
		super.onDestroy();
	}
	
	public void countdow(){
				

		 
	    // 600000 ms with 1000 ms ticks is ten minutes, matching the "10:00" label shown beside the
	    // elapsed time.
	    countDownTimer = new CountDownTimer(600000, 1000) {
	        
	         public void onTick(long millisUntilFinished) {
	        	 temps += 1;
	   		 	 rtime+=1;
	   		 	 // Seconds roll over into minutes: after 65 ticks temp2 is 1 and temps is 5, shown
	   		 	 // as "1:5 | 10:00".
	   		 	 if(temps==60){
	   		 		 temp2+=1;
	   		 		 temps=0;
	   		 	 }
	   		 	 temp = millisUntilFinished/10000;
                 txttime.setText(""+temp2+":"+temps+" | 10:00");
	         }

	         public void onFinish() {
	            if(how.equalsIgnoreCase("Manual")){
	            	 temps=0;
	            	 temp2=0;
	            	 button1.setText("Reset");
	            }else{
	            	// Reached when the full ten minutes pass without a manual stop.
	            	txttime.setText("You need to try one more file for long recording");
	            }
	         }
	      }.start();

				
	}
	
}
