package com.RaldaDex.PassoTime.ShareIntent_Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application_Services.UploadService;
import com.RaldaDex.PassoTime.R;
import com.edmodo.cropper.CropImageView;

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
public class ShareActivity extends Activity {

	SharedPreferences preferences;
	public String Passo_Userid;
	public String Passo_Name;

	Bitmap bitmap2;
	InputStream stream1;

	String dte;
	String hr;
	long time;

	SharedPreferences uploadPreferences;

	Animation slideUp;
	Animation slideDown;
	/**
	 * bitmap is the image currently shown in imgphoto and the one that gets saved.
	 */
	Bitmap bitmap, cropedimage;
	/**
	 * Holds the absolute path of the saved JPEG. It stays empty until savetosdcard succeeds, and
	 * uploadimage treats empty as failure.
	 */
	String dt = "";

	@ViewById
	EditText editText1;
	@ViewById
	TextView textView1;
	@ViewById
	FrameLayout content;
	@ViewById
	CropImageView cropImageView;
	@ViewById
	ImageView smileyico;
	@ViewById
	LinearLayout smileylayout;
	@ViewById
	ImageView imgphoto;
	@ViewById
	ImageView imgcancel;
	@ViewById
	TextView txtinternet;

	Boolean isInternetPresent = false;
	@ViewById
	ImageView imageView2;
	ConnectionDetector cd;

	@Click(R.id.imageView1)
	public void closeme() {
		finish();
	}

	/**
	 * The chain runs savetosdcard, then uploadimage, which starts the service and finishes.
	 */
	@Click(R.id.imageView2)
	public void upload() {
		savetosdcard();
	}

	@Click(R.id.imageView3)
	public void rotateme() {
		// Each tap rotates 90 degrees and swaps width and height, so 800x600 becomes 600x800. A
		// null bitmap throws here and ends in the toast.
		try {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);

			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			imgphoto.setImageBitmap(bitmap);
		} catch (Exception e) {
			showtoast("Sorry! Can not perform operation");
		}
	}

	public void uploadimage() {

		Random generator = new Random();
		// The random offset, 65 to 80064, is added to the current millis so that close posts get
		// distinct StatusIds.
		int r = generator.nextInt(80000) + 65;
		time = System.currentTimeMillis() + r;

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");

		Calendar now = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");

		hr = format.format(now.getTime());

		int date = now.get(Calendar.DATE);
		int month = now.get(Calendar.MONTH) + 1;
		int year = now.get(Calendar.YEAR);

		dte = date + "/" + month + "/" + year;

		// This relies on calledafterview having already assigned uploadPreferences.
		if (Passo_Userid.equalsIgnoreCase("")) {
			showtoast("Oops! something went wrong.");
		} else {
			SharedPreferences.Editor editor = uploadPreferences.edit();
			editor.putString("data", "" + dt);
			// The StatusId is the user id, an underscore, and the randomized time, for example
			// "u1_1000".
			editor.putString("StatusId", Passo_Userid + "_" + time);
			editor.putString("UserId", Passo_Userid);
			editor.putString("Name", Passo_Name);
			editor.putString("Date", dte);
			editor.putString("Time", hr);
			editor.putString("Feed", "Public");
			editor.putString("Message", editText1.getText().toString());
			editor.putString("Page_Id", "");

			try {
				editor.putString("Friends", "");
			} catch (Exception ex) {

			}
			// commit writes synchronously, so the values are stored before the service starts
			// below.
			editor.commit();
		}

		// "data" is empty when savetosdcard failed. When the user id was empty the editor block is
		// skipped, so this check sees whatever "data" value is already stored.
		if (uploadPreferences.getString("data", "").equalsIgnoreCase("")) {
			Toast.makeText(this, "try after some time", Toast.LENGTH_SHORT)
					.show();
		} else {

			Log.e("startService", "Started");
			showtoast("Check Notification for status...");
			startService(new Intent(getApplicationContext(),
					UploadService.class));
		}
		// Finishes in every branch, whether or not the service was started.
		finish();
	}

	public void settingsmiley() {

		final View rootView = findViewById(R.id.root_view);
		final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);

		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);

		// Will automatically set size according to the soft keyboard size
		popup.setSizeForSoftKeyboard();

		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				editText1.append(emojicon.getEmoji());
			}
		});

		// On backspace clicked
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,
						0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});

		// Set Emojicon icon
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
				if (popup.isShowing())
					popup.dismiss();
			}
		});

		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				editText1.append(emojicon.getEmoji());
			}
		});

		// On backspace clicked
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// Remove it from text view
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0,
						0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				editText1.dispatchKeyEvent(event);
			}
		});

		smileylayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!popup.isShowing()) {
					// If keyboard is visiable, simply show the emoji popup
					if (popup.isKeyBoardOpen()) {
						popup.showAtBottom();
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
					}

					// else, open the text keyboard first and immediately after
					// that show the emoji popup
					else {
						editText1.setFocusableInTouchMode(true);
						editText1.requestFocus();
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(editText1,
								InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico,
								R.drawable.ic_action_keyboard);
					}
				}

				// If popup is showing, simply dismiss it to show the undelying
				// text keyboard
				else {
					popup.dismiss();
				}
			}
		});
	}

	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,
			int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);
	}

	@AfterViews
	public void calledafterview() {

		// settingsmiley needs the bound views, so it runs here rather than at construction.
		settingsmiley();

		uploadPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		Typeface.createFromAsset(getAssets(),
				"fonts/mistral.ttf");
		final String mystring = "Passotime";
		textView1.setText(Html.fromHtml(mystring), TextView.BufferType.SPANNABLE);

		cd = new ConnectionDetector(getApplicationContext());

		isInternetPresent = cd.isConnectingToInternet();

		try {
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			Passo_Userid = preferences.getString("UserId", "");

			if (Passo_Userid.equalsIgnoreCase("")) {
				showtoast("Please login first");
				finish();
			} else {

				Intent intent = getIntent();
				String action = intent.getAction();
				String type = intent.getType();

				if (Intent.ACTION_SEND.equals(action) && type != null) {
					// Any image subtype is accepted; other types only show a toast.
					if (type.startsWith("image/")) {
						handleSendImage(intent); // Handle single image being
													// sent
					} else {
						showtoast("Oops! Please try after sometime..");
					}
				} else {
					// Handle other intents, such as being started from the home
					// screen
					showtoast("Oops! Please try after sometime..");
				}
			}
		} catch (Exception e) {
			finish();
			showtoast("Please login first");
		}

	}

	/**
	 * A null EXTRA_STREAM does nothing, leaving the preview empty.
	 */
	void handleSendImage(Intent intent) {
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
		try {
			if (imageUri != null) {

				// Any previous bitmap is recycled before decoding the new one, to free its pixel
				// memory.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}

				try {

					bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), imageUri);

					int height = bitmap.getHeight();
					int width = bitmap.getWidth();

					// Images under 200 px on either side close the screen. Up to 3999 per side
					// they are shown as is; larger ones are scaled to 45%, so 5000x4000 becomes
					// 2250x1800 by integer math.
					if (height >= 200 && width >= 200) {

						if (height <= 3999 && width <= 3999) {
							imgphoto.setImageBitmap(bitmap);
						} else {

							height = height * 45 / 100;
							width = width * 45 / 100;

							// The arguments are passed as height then width, matching
							// getResizedBitmap's parameter order.
							bitmap = getResizedBitmap(bitmap, height, width);
							imgphoto.setImageBitmap(bitmap);
						}
					} else {
						showtoast("Image is too small please select image of width 192 pixel!");
						finish();
					}

				} catch (OutOfMemoryError e) {
					// A full-size decode that runs out of memory is retried at reduced resolution.
					otheroptionforme(imageUri);
					if (stream1 != null) {
						stream1.close();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showtoast("File not Found");
		} catch (IOException e) {
			e.printStackTrace();
			showtoast("Input OutPut Problem");
		}
	}

	public void otheroptionforme(Uri imageUri) {
		try {
			InputStream stream2 = getContentResolver().openInputStream(imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each side, so 4000x3000 decodes to 2000x1500. This path
			// skips the size limits above.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeStream(stream2, null, options);

			stream2.close();

			imgphoto.setImageBitmap(bitmap);
		} catch (Exception e) {
			showtoast("Exception");
		} catch (OutOfMemoryError e) {
			showtoast("Image is to Large");
		}
	}

	/**
	 * Scales by the ratio of the new size to the old on each axis; 2250 from 5000 gives 0.45. The
	 * result is built without filtering.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();

		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);

		return resizedBitmap;
	}

	/**
	 * Compresses at JPEG quality 30 on the 0 to 100 scale to a fixed tests.jpg, so each share
	 * overwrites the last. Any exception, including a null bitmap, leaves dt empty and shows a
	 * toast.
	 */
	private void savetosdcard() {
		try {

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bytes);
			Log.e("Bitmap", "" + bitmap);
			File f = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "tests.jpg");
			// createNewFile returns false if the file exists, but FileOutputStream truncates it
			// anyway.
			f.createNewFile();

			FileOutputStream fo = new FileOutputStream(f);

			fo.write(bytes.toByteArray());
			fo.close();

			dt = f.getAbsolutePath();
			Log.e("File", f.getAbsolutePath());

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Oops! Something went wrong... 1" + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(),
					"Oops! Something went wrong...2" + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		// Runs even after a failed save; the empty dt then blocks the service start.
		uploadimage();
	}

	public void showtoast(String mssg) {
		Toast.makeText(getApplicationContext(), mssg, Toast.LENGTH_SHORT).show();
	}
}
