/*
 * Shows and edits the signed-in user's profile. Once the views are injected, it loads the Parse
 * user whose username matches the stored UserId, fills the form, and on save writes the edited
 * fields back to that same user. The date, gender, interest, profession and location fields open
 * pickers instead of taking typed text, and each picker writes its choice straight into its form
 * field. Location choices cascade from country to state to city out of a local database. When a
 * static flag is set, both onResume and a static broadcast receiver refresh the profile image from
 * a file path kept in default preferences, which is why several views and flags are static and
 * shared.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Passotime_Database.DataBaseHelper;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;


@EActivity(R.layout.activity_profile)
public class Activity_Profile extends Activity {

	/**
	 * Read by onResume and chnagereceive; when true, the image at the path stored under the "data"
	 * preference replaces the profile picture.
	 */
	public static boolean change_pic = false;

	/**
	 * Compared case-insensitively with "Default" in onResume and chnagereceive. A match sets the
	 * built-in user icon after any file image has been applied, so it wins when both apply.
	 */
	public static String which_photo = "";

	/**
	 * Default shared preferences, reassigned on each check in onResume and chnagereceive, from
	 * which the "data" image path is read.
	 */
	public static SharedPreferences uploadPreferences_propic;
	

	/**
	 * Static so the static receiver can set the picture; being static, it holds the view of
	 * whichever instance was injected most recently.
	 */
	@ViewById
	public static ImageView imgprofile;
	@ViewById
	public static ImageView imgdone;
	@ViewById
	EditText edtname,edtgender,edtintrest;
	/**
	 * edtlocation is also written by Location_Dialog's OK button, always as "city,state,country".
	 */
	@ViewById
	public static EditText edtmob,edtlocation;
	@ViewById
	public static EditText edtmail;
	@ViewById
	LinearLayout ltpersonel;
	@ViewById
	LinearLayout donelay;
	@ViewById
	LinearLayout ltnew1;
	@ViewById
	LinearLayout ltnew2;
	@ViewById
	LinearLayout ltbday;
	@ViewById
	LinearLayout ltgender;
	@ViewById
	LinearLayout ltintrest;
	@ViewById
	EditText edtbday;
	@ViewById
	EditText edtworkat;
	@ViewById
	EditText edtjob;
	@ViewById
	EditText edteducation;
	@ViewById
	EditText edthobies;
	@ViewById
	EditText edtaboutme;
	@ViewById
	TextView txteducation;
	@ViewById
	TextView txtworkat;
	@ViewById
	TextView txtinternet;
	/**
	 * Shows how many of 50 characters remain in the name; it updates on each edit of the name
	 * field.
	 */
	@ViewById
	TextView txtnamehint;
	@ViewById
	TextView txthobies;
	@ViewById
	TextView txtaboutme;
	@ViewById
	TextView txtwork;
	@ViewById
	LinearLayout frnd_count;
	@ViewById
	LinearLayout mainmenu;
	@ViewById
	TextView textView1;
	@ViewById
	LinearLayout smileylayout;
	/**
	 * Shown while uploaddata runs and hidden when the load, save or default-photo requests finish
	 * or fail.
	 */
	@ViewById
	LinearLayout progress_layout;
	@ViewById
	ImageView smileyico;
	
	/**
	 * Hidden once the profile picture has loaded, failed to load, or turned out to be absent.
	 */
	@ViewById
	ProgressBar progressBar2;

	
	/**
	 * Profession picker built by show_dialog_pro; kept as a field so the list click handler can
	 * dismiss it.
	 */
	Dialog listDialog;
	ListView list1;
	
	
	/**
	 * Adapter over temp_profession that fills the profession list.
	 */
	Language_List_Dialog lstlanguage_adapter;
	AutoCompleteTextView at;

	/**
	 * The only id onCreateDialog handles; showDialog with this id opens the birthday picker.
	 */
	static final int DATE_PICKER_ID = 1111;

	/**
	 * Choices in the profession dialog. A list click copies professins[position] into edtjob, so
	 * this order must match the array given to the list adapter.
	 */
	String[] professins={
"Accounting",
"Admin & Clerical",
"Automotive",
"Banking",
"Beautician",
"Biotech",
"Broadcast",
"Business Development",
"Construction",
"Consultant",
"Customer Service",
"Design",
"Distribution",
"Education",
"Engineering",
"Entry Level",
"Executive",
"Facilities",
"Finance",
"Food Service",
"Franchise",
"General Business",
"General Labor",
"Government",
"Grocery",
"Health Care",
"Hospitality",
"Hotel",
"Human Resources",
"Information Technology",
"Installation",
"Insurance",
"Inventory",
"Journalism",
"Journalism",
"Legal",
"Legal Admin",
"Maintenance",
"Management",
"Manufacturing",
"Marketing",
"Media",
"New Graduate",
"Newspaper",
"Nonprofit",
"Nurse",
"Pharmaceutical",
"Planning",
"Procurement",
"Professional Services",
"Purchasing",
"Quality Analysis",
"Quality Control",
"Real Estate",
"Repair",
"Research",
"Restaurant",
"Retail",
"Sales",
"Science",
"Shipping",
"Skilled Labor",
"Social Services",
"Strategy",
"Supply Chain",
"Teaching",
"Telecommunications",
"Trades",
"Training",
"Transportation",
"Warehouse",};


	ArrayList<String>occupation_list;
	/**
	 * Stores the picked date so the picker later reopens on it, and writes the date as
	 * day-month-year. DatePicker months are zero-based, so picking 5 March 1990 gives
	 * selectedMonth 2 and the text "5-3-1990 ", whose trailing space uploaddata trims.
	 */
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// called when the user sets a date in the dialog
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			edtbday.setText(day+"-"+(month+1)+"-"+year+" ");
		}
	};

	String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
	boolean check = false;
	boolean imgcheck = false;

	/**
	 * Bound to buttonlayout1; closes this screen without saving anything.
	 */
	@Click(R.id.buttonlayout1)
	public void callhome(){
		finish();
	}
	/**
	 * rk_name is copied from the name field by changepassword before uploaddata runs; both the
	 * upload and inserttosharepref read it.
	 */
	String rk_name,rk_mobile,rk_country,rk_city,rk_nickname;


	/**
	 * The PNG uploaded by nophot, kept in a field so the nested callbacks can attach it to the
	 * user.
	 */
	ParseFile file;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Filled from default preferences in calledafterview; it is the username that each Parse query
	 * here matches against.
	 */
	String Passo_Userid="";
	String Passo_Name="";
	SharedPreferences preferences;
	/**
	 * Resets the remote picture to the bundled pro_logo image. It encodes the drawable as PNG,
	 * saves it as a ParseFile named nopic.png, then finds the user by username and stores the file
	 * under ProfilePicture. The file name matters because getprofilepic shows the local ic_user
	 * icon instead of downloading whenever the picture URL contains "nopic.png". Each step starts
	 * only after the previous save or query succeeds, and a failure hides progress_layout.
	 */
	public void nophot(){
		// CONVERT IMAGE
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.pro_logo);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

		byte[] image = stream.toByteArray();
		// Create the ParseFile

		file = new ParseFile("nopic.png", image);
		file.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException arg0) {

				if (arg0 == null) {
					final ParseQuery<ParseUser> query2=ParseUser.getQuery();
					query2.whereEqualTo("username",Passo_Userid);

					query2.findInBackground(new FindCallback<ParseUser>() {
						@Override
						public void done(
								List<ParseUser> nopro,
								ParseException e) {
							if (e == null) {
								  // Each matching user receives the same saved file.
								  for (ParseObject object: nopro) {

										 object.put("ProfilePicture", file);
										 object.saveInBackground(new SaveCallback() {
											
											@Override
											public void done(ParseException arg0) {
												if (arg0 == null) {
													// On success the local icon is shown directly, so
													// the new file never needs to be downloaded.
													imgprofile.setImageResource(R.drawable.ic_user);
													progress_layout.setVisibility(View.GONE);
												} else {
													showtoast("failed in");
													progress_layout.setVisibility(View.GONE);
												}


											}
										});

								  }	
									
								} else {

									showtoast("failed" + e.getMessage());
									progress_layout.setVisibility(View.GONE);
								}
						}
					});
				} else {
					progress_layout.setVisibility(View.GONE);
				}
			}
		}); 
	}

	/**
	 * The deprecated showDialog calls this the first time an id is shown, and the Activity then
	 * keeps and reuses the returned dialog. The picker therefore starts on the year, month and day
	 * held at that first moment. Unknown ids return null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DATE_PICKER_ID:

			// open datepicker dialog
			// add pickerListener listener to date picker
			return new DatePickerDialog(this, pickerListener, year, month, day);
		}

		return null;
	}

	/**
	 * Date the picker opens on. It is today after calledafterview, replaced by a stored BirthDate
	 * in getprofilepic and by each pick; month is zero-based, as in Calendar.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Runs once AndroidAnnotations has injected the views. The order matters: settingintial and
	 * the listeners need the views, and Passo_Userid must be read from preferences before
	 * getprofilepic queries with it.
	 */
	@AfterViews
	public void calledafterview(){
		frnd_count.setVisibility(View.GONE);
		// Seeds the picker with today's date in case no birthday is loaded.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		settingintial();

		// The picker opens on focus as well as on click because a first tap that only gives focus
		// to an EditText does not also deliver a click.
		edtbday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) 
				{
					showDialog(DATE_PICKER_ID);
				}
			}
		});

		edtjob.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the error changepassword sets when no profession was chosen.
				edtjob.setError(null);
				show_dialog_pro();
			}
		});
		// Not focusable, so taps go straight to the click listener and no keyboard opens;
		// edtlocation is set up the same way below.
		edtjob.setFocusable(false);
		edtjob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				show_dialog_pro();		
			}
		});
		edtbday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID);
				
			}
		});
		
		edtlocation.setFocusable(false); 
		edtlocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			
			// Passes the current text so the dialog can preselect city, state and country.
			Location_Dialog cdd=new Location_Dialog(Activity_Profile.this,edtlocation.getText().toString()); 
			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cdd.show();
			
			}
				
		});
		edtlocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Location_Dialog cdd=new Location_Dialog(Activity_Profile.this,edtlocation.getText().toString()); 
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				cdd.show();
				
			}
		});
		edtgender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The "Gender" tag puts the dialog in single-choice mode; any other tag, such
					// as "Intrest", uses checkboxes instead.
					Gender_Dialog cdd=new Gender_Dialog(Activity_Profile.this,"Gender"); 
					cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					cdd.show();
				}
			}
		});
		edtgender.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Gender_Dialog cdd=new Gender_Dialog(Activity_Profile.this,"Gender"); 
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				cdd.show();
				
			}
		});
		edtintrest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Gender_Dialog cdd=new Gender_Dialog(Activity_Profile.this,"Intrest"); 
					cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					cdd.show();
				}
			}
		});
		edtintrest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Gender_Dialog cdd=new Gender_Dialog(Activity_Profile.this,"Intrest"); 
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				cdd.show();
				
			}
		});
		edtname.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining characters out of 50; for the name "Ann" this shows 47.
				txtnamehint.setText(""+(50-edtname.getText().toString().length()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		
		
	
});

		 // The name from preferences is shown at once and is overwritten by the server value when
		 // the profile loads.
		 preferences = PreferenceManager.getDefaultSharedPreferences(this);
		 Passo_Name = preferences.getString("Name", "");
		 Passo_Userid = preferences.getString("UserId", "");
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/NewsCycle-Regular.ttf");
		
		
		textView1.setText("Profile");
		// Connectivity is checked only here. When offline the profile is not loaded, no field is
		// filled from the server, and the warning text is shown.
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			txtinternet.setVisibility(View.GONE);
			getprofilepic();
		} else {
			// internet connection is not present
			// Ask user to connect to Internet
			txtinternet.setVisibility(View.VISIBLE);
		}
		
		edtname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtname.requestFocus();
				
			}
		});
		// Keeps the keyboard closed when the screen opens, even though a field may take focus.
		this.getWindow().setSoftInputMode(
	                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
	        				);
	}

	/**
	 * Loads the user whose username is Passo_Userid and copies its fields into the form. Missing
	 * fields become empty text. From Works onward, blank or whitespace-only values also become
	 * empty, and stored values are trimmed.
	 */
	public void getprofilepic() {
		ParseQuery<ParseUser> query=ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {
			
			@Override
			public void done(final List<ParseUser> userdatalist, ParseException e) {
				if (e == null) {
					// The name from preferences is shown first; if this step throws, the name
					// field is hidden.
					try{
						edtname.setVisibility(View.VISIBLE);
					edtname.setText(Passo_Name.trim());
				}catch(Exception w){
					edtname.setVisibility(View.GONE);
				}
				
					for (final ParseObject userobject : userdatalist) {

						// A null server Name throws on trim and the exception is ignored, so the
						// name from preferences stays.
						try{						 
						edtname.setText(userobject.getString("Name").trim());

					}catch(Exception w){
						
					}
						
						if (userobject.getString("Mobno_2") != null) {
							edtmob.setText(userobject.getString("Mobno_2"));
						} else {
							edtmob.setText("");
						}
						
						if (userobject.getString("Email_2") != null) {
							edtmail.setText(userobject.getString("Email_2"));
						} else {
							edtmail.setText("");
						}
						if (userobject.getString("Location") != null) {
							edtlocation.setText(userobject.getString("Location"));
						} else {
							edtlocation.setText("");
						}
						if (userobject.getString("BirthDate") != null) {
							edtbday.setText(userobject.getString("BirthDate"));
							
							// Stored as day-month-year, so "5-3-1990" gives day 5, month index 2
							// and year 1990. A value that does not split into three numbers throws
							// and is caught, leaving the picker date as it was.
							String tmp[]=userobject.getString("BirthDate").split("-");
							try{
							year=Integer.parseInt(tmp[2]);
							month=Integer.parseInt(tmp[1])-1;
							day=Integer.parseInt(tmp[0]);
							}catch(Exception q){
								
							}
							
						} else {
							edtbday.setText("");
						}
						
						if(userobject.getString("Works")!=null && !userobject.getString("Works").trim().equalsIgnoreCase("")){
							edtworkat.setText(userobject.getString("Works").trim());
						}else{
							edtworkat.setText("");
						}
						if(userobject.getString("Gender")!=null && !userobject.getString("Gender").trim().equalsIgnoreCase("")){
							edtgender.setText(userobject.getString("Gender").trim());
						}else{
							edtgender.setText("");
						}
						if(userobject.getString("Intrested")!=null && !userobject.getString("Intrested").trim().equalsIgnoreCase("")){
							edtintrest.setText(userobject.getString("Intrested").trim());
						}else{
							edtintrest.setText("");
						}
						if(userobject.getString("Hobies")!=null && !userobject.getString("Hobies").trim().equalsIgnoreCase("")){
							edthobies.setText(userobject.getString("Hobies").trim());
						}else{
							edthobies.setText("");
						}
						if(userobject.getString("AboutMe")!=null && !userobject.getString("AboutMe").trim().equalsIgnoreCase("")){
							edtaboutme.setText(userobject.getString("AboutMe").trim());
						}else{
							edtaboutme.setText("");
						}
						if(userobject.getString("Education")!=null && !userobject.getString("Education").trim().equalsIgnoreCase("")){
							edteducation.setText(userobject.getString("Education").trim());
						}else{
							edteducation.setText("");	
						}
						
						if(userobject.getString("Job")!=null && !userobject.getString("Job").trim().equalsIgnoreCase("")){
							edtjob.setText(userobject.getString("Job").trim());
						}else{
							edtjob.setText("");
						}
						// Handles three picture cases: no file, the nopic.png placeholder shown
						// from the local icon, or any other URL loaded with Picasso. Each case
						// hides progressBar2 and shows the menu; in the Picasso case this happens
						// only after the download finishes or fails.
						if(userobject.getParseFile("ProfilePicture")!=null)
						{
							final String pphoto=userobject.getParseFile("ProfilePicture").getUrl();
							
							if(!pphoto.contains("nopic.png")){
								
								Picasso.with(getApplicationContext()).load(pphoto).placeholder(R.drawable.ic_user).error(R.drawable.error_to_load).into(imgprofile,new Callback() {
									
								
									@Override
									public void onSuccess() {
										progressBar2.setVisibility(View.GONE);
										mainmenu.setVisibility(View.VISIBLE);
										
									}
									
									@Override
									public void onError() {
										progressBar2.setVisibility(View.GONE);
										mainmenu.setVisibility(View.VISIBLE);
										showtoast("Error to load photo");									
										
										
									}
									
								});
							}else{
								imgprofile.setImageResource(R.drawable.ic_user);
								progressBar2.setVisibility(View.GONE);
								mainmenu.setVisibility(View.VISIBLE);
																
							}
						}else{
							progressBar2.setVisibility(View.GONE);
							mainmenu.setVisibility(View.VISIBLE);
						}
				}			
				// Runs after the loop, so it also runs when no user matched.
				progress_layout.setVisibility(View.GONE);	
				mainmenu.setVisibility(View.VISIBLE);
			}
			else{
				// On query failure no field is filled from the server.
				showtoast("Please try after sometime.");
				progress_layout.setVisibility(View.GONE);			
			}
			}
		});
	}

	


	/**
	 * Picker shared by the gender and interest fields. In "Gender" mode the checkboxes and buttons
	 * are hidden, and tapping a row writes that label to edtgender and closes the dialog. In the
	 * other mode, rows toggle their checkboxes and OK joins the checked labels into edtintrest.
	 */
	public class Gender_Dialog extends Dialog{

		Activity context;
TextView txtheader;
RelativeLayout male,female,gay,lesbain;
CheckBox male_chk,female_chk,gay_chk,lesbian_chk;
Button btn_ok,btn_cancle;
LinearLayout btnlat;
/**
 * True in single-choice gender mode; it decides what each row tap does.
 */
boolean gender=false;

String which;
		
		public Gender_Dialog(Activity a,String which) {
			super(a);			
			this.which=which;
		}

		

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.personel_dialog);

			txtheader=(TextView)findViewById(R.id.textView1);
			btnlat=(LinearLayout)findViewById(R.id.buttonlayout);
			btn_cancle=(Button)findViewById(R.id.button2);
			btn_ok=(Button)findViewById(R.id.button1);
			male=(RelativeLayout)findViewById(R.id.rltmale);
			female=(RelativeLayout)findViewById(R.id.rltfemale);
			gay=(RelativeLayout)findViewById(R.id.rltgay);
			lesbain=(RelativeLayout)findViewById(R.id.rltlesbain);
			male_chk=(CheckBox)findViewById(R.id.checkBox1);
			female_chk=(CheckBox)findViewById(R.id.checkBox2);
			gay_chk=(CheckBox)findViewById(R.id.checkBox3);
			lesbian_chk=(CheckBox)findViewById(R.id.checkBox4);
			// The comparison ignores case, so "gender" also selects single-choice mode.
			if(which.equalsIgnoreCase("Gender")){
				btnlat.setVisibility(View.GONE);
				gender=true;
				txtheader.setText("Gender");
				male_chk.setVisibility(View.GONE);
				female_chk.setVisibility(View.GONE);
				gay_chk.setVisibility(View.GONE);
				lesbian_chk.setVisibility(View.GONE);
			}else{
				gender=false;
				btnlat.setVisibility(View.VISIBLE);
				txtheader.setText("Intrested in");
				male_chk.setVisibility(View.VISIBLE);
				female_chk.setVisibility(View.VISIBLE);
			}
			
			male.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						if(gender){
							edtgender.setText("Male");
							dismiss();
						}else{
							if(male_chk.isChecked()){
								male_chk.setChecked(false);
							}else{
								male_chk.setChecked(true);
							}
						
						}
					
				}
			});
			female.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(gender){
						edtgender.setText("Female");
					dismiss();
				}else{
					if(female_chk.isChecked()){
						female_chk.setChecked(false);
					}else{
						female_chk.setChecked(true);
					}
				
				}
				}
			});
			gay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(gender){
						edtgender.setText("Gay");
					dismiss();
				}else{
					if(gay_chk.isChecked()){
						gay_chk.setChecked(false);
					}else{
						gay_chk.setChecked(true);
					}
				
				}
				}
			});
			lesbain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(gender){
						edtgender.setText("Lesbain");
					dismiss();
				}else{
					if(lesbian_chk.isChecked()){
						lesbian_chk.setChecked(false);
					}else{
						lesbian_chk.setChecked(true);
					}
				
				}
				}
			});
			
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the labels in the fixed order Male, Female, Gay, Lesbain, with ", "
					// between them. Checking Male and Gay gives "Male, Gay", and checking nothing
					// leaves the field empty.
					String final_intrest="";
					
					if(male_chk.isChecked()){
						final_intrest+="Male";
					}if(female_chk.isChecked()){
						if(final_intrest.equalsIgnoreCase(""))
						final_intrest+="Female";
						else
							final_intrest+=", Female";
					}
					if(gay_chk.isChecked()){
						if(final_intrest.equalsIgnoreCase(""))
						final_intrest+="Gay";
						else
							final_intrest+=", Gay";
					}
					if(lesbian_chk.isChecked()){
						if(final_intrest.equalsIgnoreCase(""))
						final_intrest+="Lesbain";
						else
							final_intrest+=", Lesbain";
					}
					
					edtintrest.setText(final_intrest);
					dismiss();
				}
			});
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			}
		}
	/**
	 * Bound to btnphoto; opens Profile_Alert_Dialog on a transparent window background, and the
	 * dialog can be cancelled with back.
	 */
	@Click(R.id.btnphoto )
	public void addimage() {
		
		final CharSequence[] optionsphome = { "From Gallery","Default Photo"};
		Profile_Alert_Dialog pad = new Profile_Alert_Dialog(Activity_Profile.this);
		pad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pad.setCancelable(true);
		pad.show();
	}

	

	/**
	 * Bound to changepassword, but it validates and saves the profile. It copies the name into
	 * rk_name, then checks in order: name not empty, name without "passotime" in any letter case,
	 * profession chosen, location chosen. Only the first failing check sets its error. When all
	 * checks pass it starts uploaddata. Any exception shows a toast and restores the menu.
	 */
	@Click(R.id.changepassword)
	public void changepassword(){
		try
		{
		InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE); 

// getCurrentFocus() can be null when nothing has focus; the keyboard is then left as it is and
// saving goes on.
if (getCurrentFocus() != null)
inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		rk_name=edtname.getText().toString();
		
		if(rk_name.equalsIgnoreCase("")){
			edtname.setError("Please Enter Name!");
	    }else if(rk_name.toLowerCase().contains("passotime"))
		{
			edtname.setError("You can not use passotime in your name!");
		}else{
			// Only the profession is trimmed before its emptiness check; name and location are
			// compared as typed.
			if(edtjob.getText().toString().trim().equalsIgnoreCase("")){
				edtjob.setError("Please enter profession");
				showtoast("Please select profession!");
			}else{
		if(edtlocation.getText().toString().equalsIgnoreCase("")){
			edtlocation.setError("Please enter location!");
		}else{
			uploaddata();
		}
			}
		}
		}catch(Exception e)
		{
			showtoast("try after sometime");
			progress_layout.setVisibility(View.GONE);			
			mainmenu.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Sets up the emoji popup for the name field. Emoji clicks insert at the cursor, the popup's
	 * backspace deletes like the keyboard key, the smiley button toggles between popup and
	 * keyboard, and the popup closes when the keyboard closes.
	 */
	public void settingintial() {
		
		    final View rootView = findViewById(R.id.edtname);
		    final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);
		    changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
		    popup.setSizeForSoftKeyboard();
		    
		    popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

				@Override
				public void onEmojiconClicked(Emojicon emojicon) {
					// Inserts the emoji at the cursor and moves the cursor past it. With "Ann",
					// the cursor at 3 and a two-char emoji, the text becomes "Ann" plus the emoji
					// and the cursor moves to 5. Insertion happens only while the text has fewer
					// than 50 chars.
					int t=edtname.getSelectionStart();
					
					int nt=emojicon.getEmoji().length();
					
					String s=edtname.getText().toString();
					
					if(s.length()<50)
					{
						String n=s.substring(0,edtname.getSelectionStart()) +
								emojicon.getEmoji()+ 
								s.substring(edtname.getSelectionStart(),s.length());
						edtname.setText(n);
						
						// If the selection index is invalid, the exception is ignored.
						try{
							edtname.setSelection(t+nt);
						}catch(Exception e){
							
						}
					}
					
				}
			});

			popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
			// A synthetic DEL key event makes the field delete as the backspace key would.
			KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
			edtname.dispatchKeyEvent(event);
			}

			});

			// If the emoji popup is dismissed, change the icon back to the smiley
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
			         if (popup.isShowing())
			         popup.dismiss();
			     }
			});

			//On emoji clicked, add it to edittext
			popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			     @Override
			     public void onEmojiconClicked(Emojicon emojicon) {
			    	
			    	 int t=edtname.getSelectionStart();
						
						int nt=emojicon.getEmoji().length();
						
						String s=edtname.getText().toString();
						
						// Under this listener, text of 40 or more chars receives no emoji.
						if(s.length()<40)
							 {
								String n=s.substring(0,edtname.getSelectionStart()) +
										emojicon.getEmoji()+ 
										s.substring(edtname.getSelectionStart(),s.length());
								edtname.setText(n);
						
					
					try{
					edtname.setSelection(t+nt);
					}catch(Exception e){
						
					}
				}
			     }
			 });

			// On backspace clicked, emulate the KEYCODE_DEL key event
			
			 popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener()
			 	{
			
			     @Override
			     public void onEmojiconBackspaceClicked(View v) {
			         KeyEvent event = new KeyEvent(
			                 0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
			         edtname.dispatchKeyEvent(event);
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
				// Focus moves to the name field first so that showSoftInput has a target.
				edtname.setFocusableInTouchMode(true);
				edtname.requestFocus();
			popup.showAtBottomPending();
			final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(edtname, InputMethodManager.SHOW_IMPLICIT);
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
	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);
	}
	/**
	 * Writes each form field, trimmed, to the user whose username is Passo_Userid, taking the name
	 * from rk_name, so changepassword must set rk_name first. After a successful save it sends a
	 * local "Post" broadcast, stores the name in preferences and restores the menu.
	 * progress_layout covers the screen until the request finishes.
	 */
	private void uploaddata(){
		progress_layout.setVisibility(View.VISIBLE);	
		mainmenu.setVisibility(View.INVISIBLE);
		final ParseQuery<ParseUser> query=ParseUser.getQuery();
		query.whereEqualTo("username", Passo_Userid);
		query.findInBackground(new FindCallback<ParseUser>() {
			
			@Override
			public void done(List<ParseUser> userdatalist, ParseException e) {
				if (e == null) {
					for (ParseObject userdata : userdatalist) {
						userdata.put("Name", rk_name.trim());
						userdata.put("Mobno_2", edtmob.getText().toString().trim());
						userdata.put("Email_2", edtmail.getText().toString().trim());
						userdata.put("Location", edtlocation.getText().toString().trim());
						userdata.put("BirthDate", edtbday.getText().toString().trim());
						userdata.put("Education", edteducation.getText().toString().trim());
						userdata.put("Job", edtjob.getText().toString().trim());
						userdata.put("Works", edtworkat.getText().toString().trim());
						userdata.put("Gender", edtgender.getText().toString().trim());
						userdata.put("Intrested", edtintrest.getText().toString().trim());
						userdata.put("Hobies", edthobies.getText().toString().trim());
						userdata.put("AboutMe", edtaboutme.getText().toString().trim());
						userdata.saveInBackground(new SaveCallback() {
							
							@Override
							public void done(ParseException arg0) {
								if (arg0 == null) {
									
									// A local broadcast reaches only receivers registered inside
									// this app for the "Post" action.
									Intent intent = new Intent("Post");
									LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);	
									showtoast("Profile Updated");
									inserttosharepref();
									progress_layout.setVisibility(View.GONE);			
									mainmenu.setVisibility(View.VISIBLE);
								} else {
									showtoast("Error to update profile!");
									progress_layout.setVisibility(View.GONE);			
									mainmenu.setVisibility(View.VISIBLE);
								}
								
							}
						});
					}
				} else {
					progress_layout.setVisibility(View.GONE);			
					mainmenu.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * Saves rk_name under "Name" in default preferences, the key calledafterview reads, so the
	 * next visit shows the new name before the server answers. commit writes synchronously.
	 */
	public void inserttosharepref(){
		SharedPreferences.Editor edt=preferences.edit();
		edt.putString("Name", rk_name);
		edt.commit();		
	}
	
	public void showtoast(String text){
		Toast.makeText(getApplicationContext(), text,	Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Static receiver that refreshes the picture from shared static state. If change_pic is set
	 * and the "data" preference holds a path, the decoded file is shown; if which_photo is
	 * "Default", the built-in icon is shown instead. It reaches the view only through the static
	 * imgprofile.
	 */
	public static class chnagereceive extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (change_pic) {

				uploadPreferences_propic = PreferenceManager
						.getDefaultSharedPreferences(context);

				 String rahul = uploadPreferences_propic.getString("data", "");

				if (!rahul.equalsIgnoreCase("")) {

					// An empty path is skipped. A path that fails to decode gives a null bitmap,
					// which clears the image.
					File imgFile = new File(rahul);
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
							.getAbsolutePath());
					imgprofile.setImageBitmap(myBitmap);

				}

			}
			
			if (which_photo.equalsIgnoreCase("Default")) {
				
				imgprofile.setImageResource(R.drawable.ic_user);

			}
		}
		
	}
	/**
	 * Performs the same refresh as chnagereceive each time this screen resumes; any exception
	 * shows a toast instead of ending the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try{
		if (change_pic) {

			uploadPreferences_propic = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			String rahul = uploadPreferences_propic.getString("data", "");

			if (!rahul.equalsIgnoreCase("")) {

				File imgFile = new File(rahul);
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				imgprofile.setImageBitmap(myBitmap);

			}

		}
		
		if (which_photo.equalsIgnoreCase("Default")) {
			
			imgprofile.setImageResource(R.drawable.ic_user);

		}
		}catch(Exception e)
		{
			showtoast("Please try after sometime!");
		}
	}
	


	/**
	 * Builds a fresh profession dialog on each call, listing a copy of professins. The
	 * autocomplete box receives an adapter but is hidden, so only the list is used. A tap writes
	 * professins[position], which matches the tapped row because the copy keeps the same order.
	 */
	public void show_dialog_pro() {
		listDialog = new Dialog(Activity_Profile.this);
		listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.list, null, false);
		listDialog.setContentView(v);
		listDialog.setCancelable(true);
		
		

		at=(AutoCompleteTextView)listDialog.findViewById(R.id.autoCompleteTextView1);
		occupation_list = new ArrayList<String>(Arrays.asList(professins));
		list1=(ListView)listDialog.findViewById(R.id.listview);
		TextView txt_count=(TextView)listDialog.findViewById(R.id.textView1);
		txt_count.setVisibility(View.GONE);
		
		temp_profession=new String[professins.length];
		
		for(int i=0;i<professins.length;i++){
			temp_profession[i]=professins[i];
		}
		lstlanguage_adapter = new Language_List_Dialog(getApplicationContext(),temp_profession);
		at.setVisibility(View.GONE);
		list1.setAdapter(lstlanguage_adapter);
		listDialog.show();

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>
		(this, android.R.layout.select_dialog_item, professins);
		at.setAdapter(adapter);
		
		
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				edtjob.setText(professins[position]);
				listDialog.dismiss();
				
			}

		});
	}
	

	/**
	 * Copy of professins handed to the list adapter; refilled on each show_dialog_pro call.
	 */
	String [] temp_profession;
	/**
	 * Picks country, state and city from the local database using three cascading spinners.
	 * Choosing a country reloads the states, and choosing a state reloads the cities. OK writes
	 * "city,state,country" to edtlocation, the same form the constructor splits when the dialog is
	 * reopened.
	 */
	public class Location_Dialog extends Dialog  {
		Spinner spn_country,spn_state,spn_city;
		Button btn_ok,btn_cancle;

		EditText edt_country,edt_city,edt_state;
		Activity context;
		DataBaseHelper my_db;
		/**
		 * Values parsed from the current location, used to preselect the spinners.
		 */
		String txt_Country="";
		String txt_State="";
		String txt_City="";
		/**
		 * Current selections. They start equal to the parsed values, change with each spinner
		 * choice, and are what OK writes.
		 */
		String new_txt_Country="";
		String new_txt_State="";
		String new_txt_City="";
		ArrayList<String> countries=new ArrayList<String>();
		ArrayList<String> states=new ArrayList<String>();
		ArrayList<String> cities=new ArrayList<String>();
		String current_location;
		
		public Location_Dialog(Activity a,String current_location) {
			super(a);			
			
			context=a;
			this.current_location=current_location;

			// location is stored as "city,state,country"
			if(current_location.contains(",")){
				// With "A,B,C", the city is A, the state B and the country C. The country is read
				// first, so a value with fewer than three parts throws before any assignment and
				// all three stay empty.
				String t[]=current_location.split(",");
				try{
				txt_Country=t[2];
				txt_State=t[1];
				txt_City=t[0];
				}catch(Exception e){
					
				}
			}
			
		}
		
		/**
		 * Opens the location database and then fills the country spinner. It runs from onCreate
		 * after the spinners are found, because populateCountries writes into them. A failure in
		 * createDataBase is only printed, and opening goes ahead.
		 */
		private void initDB() {
	        my_db = new DataBaseHelper(context);
	        try {
	            my_db.createDataBase();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        my_db.openDataBase();
	        populateCountries();
	    }
		public void populateCountries()
		{
			countries.clear();
			Cursor cursor = my_db.readAllCountries();
			while(cursor.moveToNext()){
				countries.add(cursor.getString(0));
				
				
			}
			cursor.close();
			addItemsOnSpinner_country(spn_country,countries);
			// indexOf gives -1 for a name not in the list, so Math.max selects the first entry; an
			// empty stored country likewise selects the first.
			spn_country.setSelection(Math.max(0, countries.indexOf(txt_Country)));
		}
		public void populateStates(String country)
		{
			states.clear();
			// Rows for the given country; the first column of each row holds the name.
			Cursor cursor = my_db.readStates(country);
			while(cursor.moveToNext()){
				states.add(cursor.getString(0));
					
			}
			cursor.close();
			addItemsOnSpinner_country(spn_state,states);
			spn_state.setSelection(Math.max(0, states.indexOf(txt_State)));
		}
		/**
		 * Called with the selected state name; lists that state's cities.
		 */
		public void populateCities(String city)
		{
			cities.clear();
			Cursor cursor = my_db.readCities(city);
			while(cursor.moveToNext()){
				cities.add(cursor.getString(0));			
			}
			cursor.close();
			addItemsOnSpinner_country(spn_city,cities);
			spn_city.setSelection(Math.max(0, cities.indexOf(txt_City)));
			
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.location_dialogs);
			super.onCreate(savedInstanceState);
			edt_country=(EditText)findViewById(R.id.editText_country);
			edt_city=(EditText)findViewById(R.id.editText_city);
			edt_state=(EditText)findViewById(R.id.editText_state);

			spn_country=(Spinner)findViewById(R.id.spinner_country);

			spn_state=(Spinner)findViewById(R.id.spinner_state);

			spn_city=(Spinner)findViewById(R.id.spinner_city);

			btn_ok=(Button)findViewById(R.id.button1);
			btn_cancle=(Button)findViewById(R.id.button2);
			new_txt_Country=txt_Country;
			new_txt_State=txt_State;
			new_txt_City=txt_City;
			initDB();
			
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dismiss();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					edtlocation.setText(new_txt_City+","+new_txt_State+","+new_txt_Country);
					dismiss();
				}
			});
			spn_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					 // The state spinner's listener reloads the cities once a state selection is
					 // reported.
					 new_txt_Country=spn_country.getSelectedItem()+"";
					populateStates(new_txt_Country);
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			spn_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					 new_txt_City=spn_city.getSelectedItem()+"";
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			spn_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					 new_txt_State=spn_state.getSelectedItem()+"";
					populateCities(new_txt_State);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
		
		
		/**
		 * Used for all three spinners; each call replaces the spinner's adapter with one over the
		 * given list.
		 */
		public void addItemsOnSpinner_country(Spinner spinner,ArrayList<String> list) {
			ArrayAdapter<String> dataAdapter;
		 
			// Creating adapter for spinner
			dataAdapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, list);
		 
			// Drop down layout style - list view with radio button
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 
			// attaching data adapter to spinner
			spinner.setAdapter(dataAdapter);
		}

}
}
