/*
 * Lets a signed-in user post a video shared from another app, with a caption typed in an
 * emoji-capable text box. calledafterview checks the stored user id and that the incoming intent
 * is an ACTION_SEND of a video/ type, then handleSendImage resolves the file path and shows a
 * 640×400 thumbnail, which rotateme can turn in 90° steps. Tapping imageView2 runs savetosdcard,
 * which writes the current thumbnail as a JPEG and then always calls uploadimage. uploadimage
 * stores the upload details in the default shared preferences, starts an upload service with a
 * bare intent, and closes the activity.
 */
package com.RaldaDex.PassoTime.ShareIntent_Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application_Services.UploadServiceforAudio;
import com.RaldaDex.PassoTime.Application_Services.UploadServiceforVideo;
import com.RaldaDex.PassoTime.R;
import com.edmodo.cropper.CropImageView;
import com.ipaulpro.afilechooser.utils.FileUtils;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.shareactivity)
public class ShareActivity_Video extends Activity{
	@ViewById
	LinearLayout plbt,rotatelay;
	@ViewById
	TextView txtinternet,textView1;
	@ViewById
	EditText editText1;
	@ViewById
	CropImageView cropImageView;
	@ViewById
	ImageView imgphoto,imgcancel,imageView2,smileyico;
	@ViewById 
	LinearLayout smileylayout;
	/**
	 * bitmap holds the thumbnail shown in imgphoto; rotateme replaces it and savetosdcard
	 * compresses whatever it holds at click time.
	 */
	Bitmap bitmap,bitmap2;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	SharedPreferences preferences,uploadPreferences;
	Animation slideDown,slideUp;
	Bitmap cropedimage;
	InputStream stream1;
	/**
	 * Which_File stays empty until handleSendImage receives a stream Uri; uploadimage picks the
	 * video service only when it equals "Video".
	 */
	public String Passo_Name,Passo_Userid,Which_File="";
	/**
	 * path is the resolved file path of the shared video and becomes the "data" preference; dte
	 * and hr are the date and time strings stored with it.
	 */
	String dte,hr,dt="",path;
	long time;
	@Click(R.id.imgcancel)
	public void closeme()
	{
		finish();
	}
	@Click(R.id.imageView2)
	public void upload()
	{
		savetosdcard();
	}

	@Click(R.id.imgrotatephoto)
	public void rotateme()
	{
		try
		{
		Matrix matrix=new Matrix();
		matrix.postRotate(90);
		// Each press builds a new rotated copy with width and height swapped, so a 640×400
		// thumbnail becomes 400×640 and four presses restore it; because the copy replaces bitmap,
		// the rotation is also what savetosdcard saves.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    imgphoto.setImageBitmap(bitmap);
		 }
		catch(Exception e)
		{
			// Reached for example when no thumbnail was loaded and bitmap is null.
			showtoast("Sorry! Can not perform operation");
		}
	}
	/**
	 * Needs uploadPreferences from calledafterview, and finishes the activity on every path,
	 * whether or not a service was started.
	 */
	public void uploadimage()
	{
		Random r=new Random();
		// nextInt(80000) gives 0 to 79999, so 65 to 80064 ms is added to the clock; with the clock
		// at 1000000 and a draw of 100, time is 1000165 and StatusId becomes the user id followed
		// by "_1000165".
		time=r.nextInt(80000)+65+System.currentTimeMillis();

		preferences = PreferenceManager.getDefaultSharedPreferences(ShareActivity_Video.this);
		Passo_Name= preferences.getString("Name","");
		Passo_Userid=preferences.getString("UserId","");

		Calendar c = Calendar.getInstance();
		// HH is the 24-hour field, so an afternoon time reads like 14:30:00 followed by the AM/PM
		// marker.
		SimpleDateFormat df = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
		hr = df.format(c.getTime());
		// Calendar.MONTH is zero-based, so one is added: a share on 5 March 2024 is stored as "5/3/2024".
		dte=c.get(Calendar.DAY_OF_MONTH)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR);

		// When no user id is stored nothing is written, so the emptiness check below reads
		// whatever "data" value an earlier share left behind.
		if(Passo_Userid.equalsIgnoreCase(""))
		{
			showtoast("Oops! something went wrong.");
		}
		else
		{
			SharedPreferences.Editor editor = uploadPreferences.edit();
			// A null path is stored as empty, which the check below turns into the "try after some
			// time" toast instead of a service start.
			editor.putString("data", path==null ? "" : path);
			editor.putString("StatusId", Passo_Userid+"_"+time);
			editor.putString("UserId",Passo_Userid);
			editor.putString("Name", Passo_Name);
			editor.putString("Date",dte);
			editor.putString("Time", hr);
			editor.putString("Feed", "Public");
			editor.putString("Message", ""+editText1.getText().toString());
			editor.putString("Page_Id", "");
			try {
				editor.putString("Friends", "");
			} catch (Exception e) {
			}
			// commit writes synchronously, so the values are stored before startService is called.
			editor.commit();
		}
		if(uploadPreferences.getString("data", "").equalsIgnoreCase("")){
			Toast.makeText(ShareActivity_Video.this, "try after some time", Toast.LENGTH_SHORT).show();
		}else
		{
			// Which_File is set to "Video" only together with path in handleSendImage; any other
			// value sends the upload to the audio service.
			if(Which_File.equalsIgnoreCase("Video"))
			{
				Log.e("startService","Started");
				showtoast("Check Notification for status...");
				// The intent carries no extras; the preferences written above are the only details
				// stored for the upload.
				startService(new Intent(getApplicationContext(), UploadServiceforVideo.class));
			}else{

				Log.e("startService","Started");
				showtoast("Check Notification for status...");
				startService(new Intent(getApplicationContext(), UploadServiceforAudio.class));
			}
		}
		finish();
	}
	/**
	 * Runs once the injected views are bound, before any click handler can fire, which gives
	 * uploadPreferences a value before uploadimage uses it.
	 */
	@AfterViews
	public void calledafterview()
	{
		rotatelay.setVisibility(View.GONE);
		plbt.setVisibility(View.VISIBLE);
		settingsmiley();
		uploadPreferences=PreferenceManager.getDefaultSharedPreferences(ShareActivity_Video.this);
		Typeface.createFromAsset(getAssets(),"fonts/mistral.ttf");
		String text="Passotime";
		textView1.setText( Html.fromHtml(text), TextView.BufferType.SPANNABLE );
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		try{
			preferences = PreferenceManager.getDefaultSharedPreferences(ShareActivity_Video.this);
			Passo_Userid=preferences.getString("UserId","");
			// An empty stored user id counts as not signed in, so the screen closes at once.
			if(Passo_Userid.equalsIgnoreCase(""))
			{
				showtoast("Please login first");
				finish();
			}else
			{
				Intent intent = getIntent();
				String action = intent.getAction();
				String type = intent.getType();
				// Only ACTION_SEND with a video MIME type is handled; anything else leaves the
				// screen open with just a toast.
				if (Intent.ACTION_SEND.equals(action) && type != null)
				{
					if (type.startsWith("video/")) {
						handleSendImage(intent); // Handle a single shared video
					}else{
						showtoast("Oops! Please try after sometime..");
					}
				}else
				{
					showtoast("Oops! Please try after sometime..");
				}
			}
		}
		catch(Exception e)
		{
			// Any failure during setup closes the screen.
			finish();
			showtoast("Please login first");
		}
	}
	void handleSendImage(Intent intent)
	{
		// The shared video arrives as the EXTRA_STREAM Uri; a null Uri leaves Which_File, path and
		// the thumbnail unset.
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null)
		{
			Which_File="Video";
			try
			{
				// The previous thumbnail is recycled to free its pixels before a new one is made.
				if(bitmap!=null)
				{
					bitmap.recycle();
					bitmap=null;
				}
				try
				{

					// FileUtils turns the content Uri into a file path, which createVideoThumbnail
					// needs because it takes a path, not a Uri.
					path= FileUtils.getPath(ShareActivity_Video.this, imageUri);
					bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
					// extractThumbnail scales and centre-crops to exactly 640×400 and yields null
					// when no frame could be taken, in which case the app logo is shown instead.
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 640, 400);
					if(bitmap==null)
					{
						bitmap=BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.logo);
					}
					imgphoto.setImageBitmap(bitmap);
				}
				catch(OutOfMemoryError e)
				{
					stream1.close();
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				showtoast("File not Found");
			}
			catch (IOException e) {
				e.printStackTrace();
				showtoast("Input OutPut Problem");
			}
		}
	}
	private void savetosdcard()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The thumbnail, not the video, is compressed at JPEG quality 30 and written to
			// tests.jpg in the external storage root, replacing any earlier file of that name; dt
			// keeps its absolute path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bytes);
			Log.e("Bitmap",""+bitmap);
			// create the file "tests.jpg" in the external storage root
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "tests.jpg");
			f.createNewFile();
			// write the bytes in file
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
			dt=f.getAbsolutePath();
			Log.e("File", f.getAbsolutePath());
		}
		catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Oops! Something went wrong... 1"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}  catch (OutOfMemoryError e) {

			Toast.makeText(getApplicationContext(), "Oops! Something went wrong...2"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// Called after the try blocks, so the upload starts even when the thumbnail could not be
		// saved.
		uploadimage();
	}
	public void showtoast(String text)
	{
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Wires the emoji popup to editText1 and to the smiley button, which toggles between the emoji
	 * panel and the soft keyboard.
	 */
	public void settingsmiley()
	{
		// Give the topmost view of your activity layout hierarchy. This will be used to measure soft keyboard height
	    final View rootView =  findViewById(R.id.root_view);
	    final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);

		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);

		popup.setSizeForSoftKeyboard();

		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				editText1.append(emojicon.getEmoji());
			}
		});

		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// A KEYCODE_DEL event sent to editText1 deletes one character before the cursor,
				// as the keyboard's delete key would.
				KeyEvent event = new KeyEvent(
						0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});

		// To listen to emoji popup dismiss event
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restoring the smiley icon on dismiss keeps the button showing which keyboard a
				// tap will open.
				changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
			}
		});

		// To listen to popup showing and hide event
		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {

			}

			@Override
			public void onKeyboardClose() {
				// Closing the text keyboard also closes the emoji panel that sits in its place.
				if(popup.isShowing())
					popup.dismiss();
			}
		});

		// To listen on emoji click event
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				editText1.append(emojicon.getEmoji());
			}
		});

		// To listen on backspace click event
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				KeyEvent event = new KeyEvent(
						0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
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
						changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
					}

					//else, open the text keyboard first and immediately after that show the emoji popup
					else{
						editText1.setFocusableInTouchMode(true);
						editText1.requestFocus();
						// Queues the popup to be shown once the soft keyboard requested below
						// opens.
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(
								Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(editText1, InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
					}
				}

				//If popup is showing => emoji keyboard is showing, we need to hide it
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
