/*
 * Lets the user create a page: they pick a logo image, type a name and description, and choose a
 * category, and the page is then saved to Parse as a "Passotime_Pages" object. The picked image is
 * decoded, checked for a minimum size, re-encoded and written to a file whose path is kept in dt.
 * Submitting validates the fields, re-reads that file in a background task, attaches it as the
 * logo and saves the page. When the save succeeds, the activity posts a wall message and starts
 * follower notifications using the same page ID. The category comes from a list dialog, and
 * choosing "Other" opens a free-text dialog instead.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.Page_Notifications;
import com.RaldaDex.PassoTime.ListsAdapters.Autocomplete_adapter;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_create_page)
public class Activity_Create_page extends Activity{
	
	  /**
	   * Display name and user ID read from the default shared preferences in onCreate; both stay
	   * empty strings if those keys were never stored.
	   */
	  String Passo_Name="";
	  String Passo_Userid="";
	  @ViewById LinearLayout createpage;
	  @ViewById ImageView imageView2;
	  @ViewById EditText editText1;
	  @ViewById EditText editText2;
	  @ViewById AutoCompleteTextView autoCompleteTextView1;
	  @ViewById ImageView smileyico;
	  @ViewById LinearLayout smileylayout;
	  @ViewById TextView txtnamehint;
	  @ViewById TextView txtdescriptionhint;
	  /**
	   * Request code passed to startActivityForResult in browse_image and matched again in
	   * onActivityResult.
	   */
	  private static int REQUEST_CODE_Gallery = 1;
	  InputStream stream1;
	  ParseFile file;
	  Progress_dialog progress_bar;
	  /**
	   * Absolute path of the re-encoded logo JPEG. It stays empty until an image is accepted, and
	   * close_window refuses to submit while it is empty.
	   */
	  String dt="";
	  /**
	   * Currently decoded image; it is recycled before a new one is decoded, so only one full
	   * bitmap is held at a time.
	   */
	  Bitmap bitmap;
	  SharedPreferences preferences;

	  /**
	   * Timestamp-based suffix set in create_new_page and read again inside the save callback, so
	   * the page ID, the wall post and the notification all use the same value.
	   */
	  long time;
	  
	Related_To_Adpater related_adapter;	
	Autocomplete_adapter autoadapter;
	ArrayList<String> all_professions;
	
	/**
	 * Category choices for the "related to" field. Related_To_Dialog maps a clicked row position
	 * straight into this array, so the adapter list must keep this exact order.
	 */
	String[] professins =  {
			"Actor/Director",
			"Aerospace/Defense",
			"Airport",
			"Album",
			"Amateur Sports Team",
			"App Page",
			"Appliance",
			"Artist",
			"Arts/Entertainment/Nightlife",
			"Athlete",
			"Attractions/Things to do",
			"Author",
			"Automobiles and Parts",
			"Automotive",
			"Baby Goods/Kids Goods",
			"Bags/Luggage",
			"Bank/Financial Institution",
			"Bank/Financial Services",
			"Bar",
			"Biotechnology",
			"Blogger",
			"Board Game",
			"Book",
			"Book Series",
			"Book Store",
			"Building Materials",
			"Business Person",
			"Business Services",
			"Camera/Photo",
			"Cars",
			"Cause",
			"Chef",
			"Chemicals",
			"Church/Religious Organization",
			"Clothing",
			"Club",
			"Coach",
			"Comedian",
			"Commercial Equipment",
			"Community Organization",
			"Community/Government",
			"Company",
			"Computers",
			"Computers/Technology",
			"Concert Venue",
			"Consulting/Business Services",
			"Dancer",
			"Designer",
			"Doctor",
			"Drugs",
			"Education",
			"Electronics",
			"Elementary School",
			"Energy/Utility",
			"Engineering/Construction",
			"Entertainer",
			"Entrepreneur",
			"Event Planning/Event Services",
			"Farming/Agriculture",
			"Fictional Character",
			"Food/Beverages",
			"Food/Grocery",
			"Furniture",
			"Games/Toys",
			"Government Official",
			"Government Organization",
			"Heath/Beauty",
			"Heath/Medical/Pharmaceuticals",
			"Heath/Medical/Pharmacy",
			"Home Decor",
			"Home Improvement",
			"Hospital/Clinic",
			"Hotel",
			"Household Supplies",
			"Industrials",
			"Insurance Company",
			"Internet/Software",
			"Jewelry/Watches",
			"Journalist",
			"Kitchen/Cooking",
			"Landmark",
			"Lawyer",
			"Legal/Law",
			"Library",
			"Local Business",
			"Magazine",
			"Media/News/Publishing",
			"Middle School",
			"Mining/Materials",
			"Movie",
			"Movie Character",
			"Movie Theater",
			"Museum/Art Gallery",
			"Music Award",
			"Music chart" ,
			"Music Video",
			"Musician/Band",
			"News Personality",
			"Non-Governmental Organization(NGO) ",
			"Non-Profit Organization ",
			"Office Supplies",
			"Organization",
			"Outdoor Gear/Sporting Goods",
			"Patio/Garden",
			"Performance Art",
			"Pet ",
			"Pet Services",
			"Pet Supplies",
			"Phone/Tablet",
			"Photographer",
			"Political Organization",
			"Political Party",
			"Politician",
			"Preschool",
			"Producer",
			"Product/Service",
			"Professional Services",
			"Public Figure",
			"Public Places",
			"Radio Station",
			"Real Estate",
			"Record Label",
			"Restaurant/caf\u00e9",
			"Retail and Consumer Merchandise",
			"School",
			"School Sports Team",
			"Scientist",
			"Shopping/Retail",
			"Small Business",
			"Software",
			"Song",
			"Space/Beauty/Personal Care",
			"Sports League",
			"Sports Team",
			"Sports Venue",
			"Sports/Recreation/Activities",
			"Studio",
			"Teacher",
			"Telecommunication",
			"Theatrical Play",
			"Tools/Equipment",
			"Tours/Sightseeing",
			"Transport/Freight",
			"Transportation",
			"Travel/Leisure",
			"TV Channel",
			"TV Network",
			"TV Show",
			"TV/Movie Award",
			"University",
			"Video Game",
			"Vitamins/Supplements",
			"Website",
			"Wine/Sprits",
			"Writer",
			"Other" };	
	
	
	
	
	
/*oncreate*/
	@AfterViews
	public void onCreate() {
		// Loads the user's identity before anything else, because every Parse object built later
		// stores Passo_Userid.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name=preferences.getString("Name", "");
		Passo_Userid=preferences.getString("UserId", "");		
		all_professions=new ArrayList<String>(Arrays.asList(professins));
		
		// Hint counters and the category dialog are wired up first, then the emoji popup; the soft
		// keyboard starts hidden so the form shows without it.
		textchange_hint(); 
		settingintial();
         getWindow().setSoftInputMode(
                 WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
		
	/**
	 * Fields are checked in order (name, description, category, then logo path), and only the
	 * first empty one reports an error. Values are trimmed, so a name of only spaces counts as
	 * empty.
	 */
	@Click(R.id.imageView1)
	public void close_window() {
		if(!editText1.getText().toString().trim().equalsIgnoreCase("")){
			if(!editText2.getText().toString().trim().equalsIgnoreCase("")){
				if(!autoCompleteTextView1.getText().toString().trim().equalsIgnoreCase("")){
					if(!dt.equalsIgnoreCase("")){
						// The form is hidden before the upload starts, so it cannot be submitted a
						// second time while the save is running.
						createpage.setVisibility(View.GONE);
						create_new_page(editText1.getText().toString().trim(), editText2.getText().toString().trim(), autoCompleteTextView1.getText().toString().trim());
					}else{
						showtoast("Please select page photo first!");
					}
				}else{
					autoCompleteTextView1.setError("Enter related to");
				}
			}else{
				editText2.setError("Enter description");
			}
		}else{
			editText1.setError("Enter page name");
		}
	}
	/**
	 * Builds and saves the page in an AsyncTask while a progress dialog shows; the activity
	 * finishes whether the save succeeds or fails.
	 */
	public void create_new_page(final String name,final String description,final String relatedto)
	{
		Random r = new Random();
		// nextInt(80000) + 65 gives a value from 65 to 80064, which is added to the current
		// milliseconds. For example, 1000 ms plus 100 gives time 1100, and a user ID "u1" gives
		// the page ID "u11100".
		long some_random_num = r.nextInt(80000) + 65;
		time = System.currentTimeMillis() + some_random_num;
		progress_bar = new Progress_dialog(Activity_Create_page.this);
		progress_bar.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				progress_bar.show();
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(final String... params) {
				ParseACL pacl = new ParseACL();
				pacl.setPublicReadAccess(true);
                pacl.setPublicWriteAccess(true);
				final ParseObject pagedata=new ParseObject("Passotime_Pages");
				// The logo is decoded again from the saved file rather than taken from the bitmap
				// field, and re-compressed at JPEG quality 70. If this fails, the error is logged
				// and the page is still saved without a "Logo".
				if(!dt.equalsIgnoreCase(""))
				{	
					try
					{
					File imgFile = new File(dt);
					final Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG,70, stream);
					byte[] image = stream.toByteArray();
					file = new ParseFile("Fasbain",image);
					pagedata.put("Logo", file);}
					catch(Exception e)
					{
						Log.e("error in parse file ",""+e);
					}
				}
				pagedata.put("Name", name);
				pagedata.put("ID", Passo_Userid+time);
				pagedata.put("Description", description);
				pagedata.put("Relatedto", relatedto);
				// add appends the creator to the "Follower_List" and "Admin" arrays, so the new
				// page starts with its creator as both follower and admin.
				pagedata.add("Follower_List", Passo_Userid);
				pagedata.put("Created_By", Passo_Userid);
				pagedata.add("Admin", Passo_Userid);
				pagedata.setACL(pacl);
				
				// saveInBackground returns at once, so doInBackground ends right away; all
				// follow-up work happens in this callback.
				pagedata.saveInBackground(new SaveCallback() {
					
					public void done(ParseException e) {
						if(e==null)
						{
							// The wall post, the notification and dismissing the dialog are queued
							// on the UI thread. finish() runs right after and does not wait for
							// them.
							runOnUiThread(new Runnable() {
								
								public void run() {
									showtoast("'"+name+"' page created");
									post_on_wall(name, Passo_Userid+time);
									send_notification(Passo_Userid+time,name);
									progress_bar.dismiss();
								}
							});
							finish();
							
						}else{
							Log.e("error ",""+e);
							// showtoast itself posts to the UI thread, so it can be called here
							// directly.
							showtoast("try after sometime!");
							runOnUiThread(new Runnable() {
								
								public void run() {
									progress_bar.dismiss();
								}
							});
							finish();
						}
					}
				});
				return null;
			}
		}.execute("");
	} 
	
	
/* browse image*/
	@Click(R.id.imageView2)
	public void browse_image()
	{
				// Opens any app that can return an openable image; the result comes back in
				// onActivityResult under REQUEST_CODE_Gallery.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, REQUEST_CODE_Gallery);	
	}
	/*---------------settingintial------------------*/

	public void settingintial()
	{
		
		// Sets up the emoji popup attached to the scroll view root, so emoji can be inserted into
		// the page name field editText1.
		final View rootView = findViewById(R.id.scroolbar);
		final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
		changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
		popup.setSizeForSoftKeyboard();
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
			
			public void onEmojiconClicked(Emojicon emojicon) {
                // Inserts the emoji at the cursor position and then moves the cursor past it. Any
                // error from setSelection is ignored.
                int t = editText1.getSelectionStart();
                int nt = emojicon.getEmoji().length();
                String s = editText1.getText().toString();
                if(s.length()<40){
                String n = s.substring(0,editText1.getSelectionStart()) + emojicon.getEmoji() + s.substring(editText1.getSelectionStart(),s.length());
            	editText1.setText(n);
                    try {
                        	editText1.setSelection(t + nt);   
                    } catch (Exception e) {
                    }
                }
			}
		});
		
		// Set on backspace click listener
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			
			 public void onEmojiconBackspaceClicked(View v) {
	                // Builds an ACTION_DOWN event (action 0) for KEYCODE_DEL, so editText1 deletes
	                // as if the hardware backspace key had been pressed.
	                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
	                editText1.dispatchKeyEvent(event);
	            }
		});
		
		
		
		//If the emoji popup is dismissed, change emojiButton to smiley icon
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {			
			public void onDismiss() {
				changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
			}
		});
		
		// If the text keyboard closes, also dismiss the emoji popup
		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
			
			public void onKeyboardOpen(int keyBoardHeight) {
			
				}
			// Closing the text keyboard also closes the emoji popup, so the popup never stays open
			// without a keyboard under it.
			public void onKeyboardClose() {
				 if (popup.isShowing())

	                    popup.dismiss();
			}
		});
		
		// On emoji clicked, add it to edittext
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {			
			
		 public void onEmojiconClicked(Emojicon emojicon) {
	                // Splices the emoji in at the cursor, but only while the name is shorter than
	                // 50 characters, the same limit the name counter counts down from. For
	                // example, with "ab" and the cursor at 1, a two-character emoji gives "a" +
	                // emoji + "b" and the cursor moves to 3.
	                int t = editText1.getSelectionStart();
	                int nt = emojicon.getEmoji().length();
	                String s = editText1.getText().toString();
	                if(s.length()<50){
	                String n = s.substring(0, editText1.getSelectionStart()) + emojicon.getEmoji() + s.substring(editText1.getSelectionStart(),s.length());
	                editText1.setText(n);

	                    try {

	                            editText1.setSelection(t + nt);   

	                    } catch (Exception e) {

	                    }

	            }

	    }

	});
	
	// Set on backspace click listener
	
	popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
		
	 // Same simulated backspace as above, registered again on the same popup.
	 public void onEmojiconBackspaceClicked(View v) {

        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);

        editText1.dispatchKeyEvent(event);

	            }

	    	});
		 // The smiley button toggles between the two keyboards. If the popup is closed and the
		 // keyboard is open, the popup shows at once. Otherwise editText1 is focused, the popup is
		 // set to appear once the keyboard opens, and the keyboard is requested. The icon switches
		 // to a keyboard symbol whenever the popup is being opened.
		 smileylayout.setOnClickListener(new View.OnClickListener() {			
			
			public void onClick(View v) {
				if (!popup.isShowing()) {
					if (popup.isKeyBoardOpen()) {
						popup.showAtBottom();
						changeEmojiKeyboardIcon(smileyico,R.drawable.ic_action_keyboard);
					} else {
						editText1.setFocusableInTouchMode(true);
						editText1.requestFocus();
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager) Activity_Create_page.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(editText1,InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
					}
				}

				// If popup is showing, simply dismiss it to show the undelying
				// text keyboard
				else {
					// Closing the popup shows the text keyboard underneath; the dismiss listener
					// restores the smiley icon.
					popup.dismiss();
				}
			}
		});	
	}

	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,int drawableResourceId) 
	{
		iconToBeChanged.setImageResource(drawableResourceId);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
       if (requestCode == REQUEST_CODE_Gallery && resultCode == RESULT_OK ) 
       {	       
    	    // Any earlier bitmap is recycled first. The new image is accepted only if both sides
    	    // are at least 192 pixels; for example, 200×150 is rejected with a toast, and dt keeps
    	    // its previous value.
    	    try {
    	    	if (bitmap != null) 
				{
					bitmap.recycle();
					bitmap=null;
				}
    	    	stream1 = getContentResolver().openInputStream(data.getData());
    	        try {
    				bitmap = BitmapFactory.decodeStream(stream1);
    				int h=bitmap.getHeight();
    				int w=bitmap.getWidth();
    				if(h>=192 && w>=192)
    				{
    					imageView2.setImageBitmap(bitmap);
    					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
    					// The image is re-encoded at quality 90 into "profile.jpg" at the external
    					// storage root. Any earlier file there is overwritten, and dt points to
    					// it.
    					File f = new File(Environment.getExternalStorageDirectory() + File.separator + "profile.jpg");
    					f.createNewFile();
    					FileOutputStream fo = new FileOutputStream(f);
    					fo.write(bytes.toByteArray());
    					fo.close();
    					dt=f.getAbsolutePath();	
					}else
					{
						showtoast("Image is too small please select image of width 192 pixel!");
					}
    			}
    	        catch(OutOfMemoryError e)
    	        {
    	        	otheroptionforme(data.getData());	        	
    	        	stream1.close();
    	        }
			} catch (Exception e) {		}
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	
	/**
	 * Saves an "FMessageData" status object that announces the new page, linked to it through
	 * "Page_Id". Success or failure is only logged.
	 */
	public void post_on_wall(final String page_name,final String page_id)
	{
		String status_text=Passo_Userid+" created a page "+page_name;		
		String IMEI;
		// Uses the telephony device ID when a TelephonyManager is available, and falls back to the
		// secure ANDROID_ID otherwise.
		TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE));
		if (telephonyManager != null) {
			IMEI = telephonyManager.getDeviceId();
		} else {
			IMEI = android.provider.Settings.Secure.getString(this.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

		}
		Random r = new Random();
		long some_random_num = r.nextInt(80000) + 65;
		// This local time is drawn separately and hides the field of the same name, so "StatusId"
		// (user ID, underscore, time) differs from the page ID passed in.
		long time = System.currentTimeMillis() + some_random_num;
		ParseACL pacl=new ParseACL();
		pacl.setPublicReadAccess(true);
		pacl.setPublicWriteAccess(true);
		final ParseObject userdataObject =new ParseObject("FMessageData");		
		userdataObject.put("StatusId", Passo_Userid+"_"+time);
		userdataObject.put("UserId", Passo_Userid);
		userdataObject.put("Page_Id", page_id);
		userdataObject.put("Message",status_text);
		userdataObject.put("Name", Passo_Name);
		userdataObject.put("IMEI", IMEI);
		userdataObject.setACL(pacl);
		
		userdataObject.saveInBackground(new SaveCallback() {
			
			public void done(ParseException e) {
				if(e==null)
				{
				   Log.e("Posted", "done");
				}else
				{
				   Log.e("Posted", "error"+e);
				}
			}
		});
	}
	
	
	
	
	
	/**
	 * Fallback decode with inSampleSize 4, which divides each side by 4; for example, 4000×3000
	 * decodes to 1000×750. This path skips the 192-pixel check, then saves to "profile.jpg" and
	 * sets dt in the same way as the main path.
	 */
	public void otheroptionforme(Uri uri)
	{
		try {
		  if (bitmap != null) 
	      {
			bitmap.recycle();
			bitmap=null;
		  }
		  InputStream strm=getContentResolver().openInputStream(uri);
		  
		  BitmapFactory.Options options=new BitmapFactory.Options();
		  options.inSampleSize=4;
		  bitmap=BitmapFactory.decodeStream(strm,null,options);
		  strm.close();

          imageView2.setImageBitmap(bitmap);
          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
          bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
          File f = new File(Environment.getExternalStorageDirectory()
                          + File.separator + "profile.jpg");
          f.createNewFile();
          FileOutputStream fo = new FileOutputStream(f);
          fo.write(bytes.toByteArray());
          fo.close();
          dt=f.getAbsolutePath();
		} catch (Exception e) {
			showtoast("Exception");
			} catch (OutOfMemoryError e) {showtoast("Image is to Large");}
		}
	/**
	 * Posts the toast through runOnUiThread, so it can be called from background tasks and Parse
	 * callbacks. The application context is used, so the toast does not depend on this activity
	 * still being shown.
	 */
	public void showtoast(final String text)
	{
		runOnUiThread(new Runnable() {
			
			public void run() {
				Toast.makeText(Activity_Create_page.this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	  public void textchange_hint()
	  {
		  
		  // Touching the category field opens the list dialog on ACTION_DOWN. Returning false lets
		  // the field handle the touch normally as well.
		  autoCompleteTextView1.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getActionMasked();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					Related_To_Dialog cdd=new Related_To_Dialog(Activity_Create_page.this);
					cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					cdd.show();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return false;
			}
		});
		  editText1.addTextChangedListener(new TextWatcher() {
		
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows how many of the 50 name characters remain; for example, "Cafe" shows 46.
				txtnamehint.setText(""+(50-editText1.getText().toString().length()));
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		  /*** about text change ****/

		  editText2.addTextChangedListener(new TextWatcher() {
		
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows how many of the 200 description characters remain, recomputed from the
				// full text on every change.
				txtdescriptionhint.setText(""+(200-editText2.getText().toString().length()));

			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
	  }
	  /**
	   * Progress dialog with a transparent layout and its message text hidden, so only the
	   * layout's progress view shows while the page is saved.
	   */
	  public class Progress_dialog extends Dialog {
	   	 LinearLayout lt;
	   	 TextView txt_message;
	   	 Activity context;
	         public Progress_dialog(Activity context) 
	         {
	        	 super(context);
	        	 this.context=context;
	         }
	   	    @Override
	          protected void onCreate(Bundle savedInstanceState) 
	          {
	    	     super.onCreate(savedInstanceState);
	    	     setContentView(R.layout.custom_progress_dialog);
	    	     txt_message=(TextView)findViewById(R.id.textView1);
	    	     lt=(LinearLayout)findViewById(R.id.linear1);
	    	     lt.setBackgroundColor(Color.TRANSPARENT);
	    	     txt_message.setVisibility(View.GONE);
	        }
	  		
	   }

	  /**
	   * Free-text entry shown when "Other" is chosen. OK writes the trimmed text into the category
	   * field and refuses an empty value; Cancel leaves the field unchanged.
	   */
	  public class Other_Related_Dialog extends Dialog {
			 Activity context;
	         public Other_Related_Dialog(Activity context) 
		     {
	        	 super(context);
	        	 this.context=context;
	         }
	     Button _btn_ok,_btn_cancle;
		 EditText _edt_related_to;
	   @Override
	   protected void onCreate(Bundle savedInstanceState) 
       {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.edit_text_with_buttons);
		 getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);	
		 _btn_ok=(Button)findViewById(R.id.button1);
		 _btn_cancle=(Button)findViewById(R.id.button2);
		 _edt_related_to=(EditText)findViewById(R.id.editText1);
		 _btn_ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(_edt_related_to.getText().toString().trim().equalsIgnoreCase(""))
				{
					_edt_related_to.setError("enter some value");
				}else{
					autoCompleteTextView1.setText(_edt_related_to.getText().toString().trim());
					dismiss();
				}
			}
		});
		 _btn_cancle.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						dismiss();
					}
				});
		}
	  }

	   /**
	    * Passes the page ID and name to Page_Notifications and calls get_follower_list. The third
	    * argument joins the text, page ID and name with "#", for example "Created
	    * page#u11100#Cafe".
	    */
	   public void send_notification(String _page_id,String page_name)
	   {
		   Page_Notifications page_Notifications=new Page_Notifications(getApplicationContext(),"Created page "+page_name,_page_id, "Created page"+"#"+_page_id+"#"+page_name);
		   page_Notifications.get_follower_list();
	   }
	   
	   
	  
	   
	   
	   
	/**
	 * Lists every category. A click writes the chosen text into the category field, except
	 * "Other", which opens Other_Related_Dialog; the list dialog closes in both cases.
	 */
	public class Related_To_Dialog extends Dialog {
			 
			 ListView lst;
			 Activity context;
	         public Related_To_Dialog(Activity context) 
		     {
	        	 super(context);
	        	 this.context=context;
	         }
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		        requestWindowFeature(Window.FEATURE_NO_TITLE);
				 setContentView(R.layout.dialog_list);
				 lst=(ListView)findViewById(R.id.listView1);
				 // The adapter gets a fresh copy of professins in the same order, which is why the
				 // click handler can index professins by position.
				 related_adapter= new Related_To_Adpater(context, new ArrayList<String>(Arrays.asList(professins)));
				 lst.setAdapter(related_adapter);
				 lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						if(professins[position].equalsIgnoreCase("Other"))
						{
							Other_Related_Dialog cdd=new Other_Related_Dialog(Activity_Create_page.this);
							cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							cdd.show();
							dismiss();
						}else{
						autoCompleteTextView1.setText(professins[position]);
						dismiss();
							}
					}
				});
			}
	}

	/**
	 * Shows each category as black text on a clickable background, reusing recycled rows.
	 */
	public class Related_To_Adpater extends ArrayAdapter<String> {
			 
			 LayoutInflater mLayoutInfalter;
			 ArrayList<String> _list;
			 Context mContext;
			 ViewHolder holder;
		
			public Related_To_Adpater(Context context , ArrayList<String> list) {
				super(context,R.layout.listtext, list);
				mContext=context;
				_list=list;
				mLayoutInfalter=(LayoutInflater)context.
				   		   getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new holder is made on every call. When a row is recycled, it is replaced by
				// the holder stored in the row's tag, so only new rows inflate and look up their
				// TextView.
				holder=new ViewHolder();				
				if(convertView==null)
				{
					convertView=mLayoutInfalter.inflate(R.layout.listtext, null);
					holder._txtOption=(TextView)convertView.findViewById(R.id.textView1);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				holder._txtOption.setText(_list.get(position));
				holder._txtOption.setTextColor(Color.parseColor("#000000"));
				holder._txtOption.setBackgroundResource(R.drawable.btnclickeffect);
				return convertView;
			}
		
			public class ViewHolder{
				TextView _txtOption;
				}
			}
}
