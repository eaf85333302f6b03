/*
 * Lets the user choose whose posts to show: friends, friends in a location, friends with a
 * profession, or both. The choice is stored in the default shared preferences under the keys Post,
 * Profession and Location. On start it restores the saved choice into the radio buttons and asks
 * the Parse user table for the current user's FollowerList; the options are revealed only once
 * that list arrives. The location and profession radio buttons open picker dialogs that write into
 * the static fields check_location and check_profession_user, which the done button later reads.
 * The combined option links a summary dialog with both pickers through the static select_more
 * flag, so each picker reopens the summary after a choice.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.ListsAdapters.Autocomplete_adapter;
import com.RaldaDex.PassoTime.Passotime_Database.DataBaseHelper;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_display_post)
public class Activity_Display_Post extends Activity
{
	/**
	 * Static so the inner dialogs and other classes can reach this activity; it holds the most
	 * recently created instance.
	 */
	public static Activity activity_context;
	/**
	 * True while the combined option is being edited, so pickers know to reopen the summary dialog
	 * when they close. Either button of Custom_Alert_for_both clears it.
	 */
	public static boolean select_more = false;
	/**
	 * Selection state shared with the inner dialogs, where an empty string means nothing is
	 * chosen. Location takes the form city,state,country, as built by the OK button of
	 * Location_Dialog. Being static, both values survive between visits to this screen.
	 */
	public static String check_location = "", check_profession_user = "";
	Dialog listDialog;
	AutoCompleteTextView at;
	ListView list1;
	ArrayList<String> occupation_list;
	String[] temp_profession;
	Language_List_Dialog lstlanguage_adapter;
	Database_Adapter db;	
	/**
	 * Profession choices for show_dialog_pro. A clicked list position is used directly as an index
	 * into this array, so the list order must match it.
	 */
	String[] professins = { "Accounting","Admin & Clerical","Automotive","Banking",
            "Beautician","Biotech","Broadcast",
            "Business Development","Construction","Consultant","Customer Service",
            "Design","Distribution","Education","Engineering","Entry Level",
            "Executive","Facilities","Finance","Food Service","Franchise",
            "General Business","General Labor","Government","Grocery","Health Care",
            "Hospitality","Hotel","Human Resources","Information Technology",
            "Installation","Insurance","Inventory","Journalism","Journalism","Legal",
            "Legal Admin","Maintenance","Management","Manufacturing","Marketing",
            "Media","New Graduate","Newspaper","Nonprofit","Nurse","Pharmaceutical",
            "Planning","Procurement","Professional Services","Purchasing",
            "Quality Analysis","Quality Control","Real Estate","Repair","Research",
            "Restaurant","Retail","Sales","Science","Shipping","Skilled Labor",
            "Social Services","Strategy","Supply Chain","Teaching","Telecommunications",
            "Trades","Training","Transportation","Warehouse"};
	
	@ViewById LinearLayout donelayout;
	@ViewById ProgressBar progressBar;
	@ViewById RadioButton radio0,radio1,radio2,radio3; 
	@ViewById RadioGroup radioGroup1;
	@ViewById TextView textpre;
	
	/**
	 * Posts to the UI thread because Parse background callbacks call it as well as UI handlers.
	 */
	public void showtoast(final String text)
	{
		Activity_Display_Post.this.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Activity_Display_Post.this.getApplicationContext(), text, 1000).show();
			}
		});
	}
	
	/**
	 * Saving is blocked when no friends are known: either the cursor is null or closed, or the
	 * friends table is empty and Activity_Main.friend_list is empty too. A non-empty table or a
	 * non-empty in-memory list is enough to proceed.
	 */
	@Click(R.id.donelayout) public void submit_details()
	{   
		db = new Database_Adapter(this);
		db.open();
		Cursor crforfrineds = db.getAlldatafromfriends();
        if (crforfrineds == null || crforfrineds.isClosed())
        {
        	showtoast("You don't have friends!");
        }
        else
        {
        	if (crforfrineds.getCount() == 0)
        	{
        		if (Activity_Main.friend_list == null || Activity_Main.friend_list.size() == 0)
        		{
        			showtoast("You don't have friends!");
        		}
        		else
        		{
        			proceed();
        		}
        	}
        	else
        	{
        		proceed();
        	}
        }
	}
	
	/**
	 * Maps the checked radio button to a saved post type and closes the activity on every path.
	 * When an option needs a value that is still empty, it shows a toast and saves "Friend" with
	 * empty profession and location instead, so some preference write always happens.
	 */
	public void proceed()
	{
		if (radio1.isChecked())
    	{	
    		save_post_decision("Friend", "", "");
    		finish();
    	}
    	else if (radio0.isChecked())
    	{
    		if (!check_location.equalsIgnoreCase(""))
    		{	
    			save_post_decision("Location", "", check_location);
    			finish();
    		}
    		else
    		{
    			Toast.makeText(getApplicationContext(), "Select location first.", Toast.LENGTH_SHORT).show();
    			save_post_decision("Friend", "", "");
    			finish();
    		}
    	}
    	else if (radio2.isChecked())
    	{
    		if (!check_profession_user.equalsIgnoreCase(""))
    		{    			
    			save_post_decision("Profession", check_profession_user, "");
    			finish();
    		}
    		else
    		{
    			Toast.makeText(getApplicationContext(), "Select profession first", Toast.LENGTH_SHORT).show();
    			save_post_decision("Friend", "", "");
    			finish();
    		}
    	}
    	else if (radio3.isChecked())
    	{
    		// Both values must be set; if either one is empty, the choice falls back to "Friend".
    		if (check_profession_user.equalsIgnoreCase("")|| check_location.equalsIgnoreCase(""))
    		{
    			Toast.makeText(getApplicationContext(), "Select profession first", Toast.LENGTH_SHORT).show();
    			save_post_decision("Friend", "", "");
    			finish();
    		}
    		else
    		{
    			save_post_decision("Profession & Location", check_profession_user, check_location);
    			finish();
    		}
    	}
    	else
    	{   		
    		save_post_decision("Friend", "", "");
    		finish();
    	}
	}
	
	/**
	 * Writes all three keys together, storing empty strings for unused fields so values from an
	 * earlier choice do not linger. commit writes synchronously, before the caller's finish runs.
	 */
	public void save_post_decision(String Post_type,String Porfession, String Location)
	{
		SharedPreferences.Editor ed1 = post_to_show.edit();
		ed1.putString("Post", Post_type);
		ed1.putString("Profession", Porfession);
		ed1.putString("Location", Location);
		ed1.commit();
	}
	
	SharedPreferences preferences;
	String Passo_Name = "",Passo_Userid = "";
	SharedPreferences post_to_show;
	String which_post;
	/**
	 * Runs after view injection, so the radio buttons exist here. The stored UserId is later used
	 * as the Parse username to look up followers.
	 */
	@AfterViews public void onCreate()
	{
		activity_context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
	    Passo_Userid = preferences.getString("UserId","");
	    post_to_show = PreferenceManager.getDefaultSharedPreferences(this);		
		// Defaults to "Friends" when nothing is saved. proceed stores "Friend", which matches none
		// of the named branches but reaches the final else, and that also checks radio1.
		which_post = post_to_show.getString("Post", "Friends");
		
		if (which_post.equalsIgnoreCase("Friends"))
		{
			radio0.setChecked(false);
			radio2.setChecked(false);
			radio1.setChecked(true);
			radio3.setChecked(false);
		}
		else if (which_post.equalsIgnoreCase("Location"))
		{
			radio0.setChecked(true);
			radio2.setChecked(false);
			radio1.setChecked(false);
			radio3.setChecked(false);
		}
		else if (which_post.equalsIgnoreCase("Profession"))
		{
			radio0.setChecked(false);
			radio2.setChecked(true);
			radio1.setChecked(false);
			radio3.setChecked(false);
		}
		else if (which_post.equalsIgnoreCase("Profession & Location"))
		{
			radio0.setChecked(false);
			radio2.setChecked(false);
			radio1.setChecked(false);
			radio3.setChecked(true);
		}
		else
		{
			radio0.setChecked(false);
			radio2.setChecked(false);
			radio1.setChecked(true);
			radio3.setChecked(false);
		}
		// Starts the follower lookup; my_prefered_friends stays empty until its callback fills it.
		check_friends_with_prefered();
	}
	
	/**
	 * The click handler runs after the radio state changes, so isChecked is true when this button
	 * was picked. Clicking an already checked button reopens the picker.
	 */
	@Click(R.id.radio2) public void checked_profession()
	{
		if (radio2.isChecked())
		{
			show_dialog_pro();
		}
	}
	
	@Click(R.id.radio3) public void check_both()
	{
		if (radio3.isChecked())
		{
			// Set before the summary dialog opens, so pickers launched from it return to it.
			select_more = true;
			Custom_Alert_for_both cdd=new Custom_Alert_for_both(Activity_Display_Post.this,"","");
			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cdd.show();
		}
	}
	
	@Click(R.id.radio0) public void checked_location()
	{
		if (radio0.isChecked())
		{
			Location_Dialog cdd=new Location_Dialog(Activity_Display_Post.this);
			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cdd.show();
		}
	}
	
	/**
	 * Builds a new dialog on each call. The count text and the autocomplete field are hidden, so
	 * only the list of professions, shown through Language_List_Dialog, is visible.
	 */
	public void show_dialog_pro()
	{
		listDialog = new Dialog(this);
		listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.list, null, false);
		listDialog.setContentView(v);
		listDialog.setCancelable(true);	
		
		at = (AutoCompleteTextView) listDialog.findViewById(R.id.autoCompleteTextView1);
		occupation_list = new ArrayList<String>(Arrays.asList(professins));
		TextView txt_count = (TextView)listDialog.findViewById(R.id.textView1);
		list1 = (ListView)listDialog.findViewById(R.id.listview);
		txt_count.setVisibility(View.GONE);
		// Copied element by element so the list adapter gets its own array with the same order as
		// professins.
		temp_profession = new String[professins.length];
		for (int i=0;i<professins.length;i++)
		{
			temp_profession[i]=professins[i];
		}
		lstlanguage_adapter = new Language_List_Dialog(getApplicationContext(),temp_profession);
		at.setVisibility(View.GONE);
		list1.setAdapter(lstlanguage_adapter);
		listDialog.show();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(Activity_Display_Post.this,android.R.layout.select_dialog_item, professins);
		at.setAdapter(adapter);
				
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
            	// Reads from professins rather than the adapter; the two hold the same order, so
            	// the clicked position maps to the same name.
            	check_profession_user = professins[position];
            	// In combined mode, a new summary dialog is built with the current location and
            	// the newly chosen profession, replacing the one dismissed when this picker was
            	// opened.
            	if (select_more)
            	{
            		Custom_Alert_for_both cdd=new Custom_Alert_for_both(Activity_Display_Post.this,check_location,check_profession_user);
        			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        			cdd.show();
        			listDialog.dismiss();
            	} 
            	else listDialog.dismiss();
            }
        });
	}
	
	ArrayList<String> my_prefered_friends;
	ParseQuery<ParseUser> newquery;
	/**
	 * Queries Parse for the user whose username equals the stored UserId and copies its
	 * FollowerList entries as strings into my_prefered_friends. Only a non-empty list reveals the
	 * radio group and hides the progress bar. An error, no matching user, or an empty list each
	 * leave the progress bar showing and show a toast.
	 */
	public void check_friends_with_prefered()
	{
		my_prefered_friends = new ArrayList<String>();
		newquery = ParseUser.getQuery();
		newquery.whereEqualTo("username", Passo_Userid);
		newquery.findInBackground(new FindCallback<ParseUser>() {
			  public void done(List<ParseUser> user, ParseException e) {
				if (e == null) {
					if (user == null || user.size() == 0)
					{
		        		showtoast("You don't have any friends!");
		        	}
		        	else
		        	{
		        		for (ParseUser me : user)
			        	{
			        		String username = me.getString("username");
			        		// The query already filters by username, but the loop checks again
			        		// case-insensitively and skips any other row.
			        		if (username.equalsIgnoreCase(Passo_Userid))
			        		{
			        			if (me.getList("FollowerList") == null || me.getList("FollowerList").size() <= 0)
			            		{
			            			showtoast("You don't have any friends!");
			            		}
			        			else
			        			{
			        				int size = me.getList("FollowerList").size();
		            				for (int i=0;i<size;i++)
		            				{
		            					// toString turns each stored entry into a username string
		            					// for the later whereContainedIn filter.
		            					my_prefered_friends.add(me.getList("FollowerList").get(i).toString());
		            				}
		            				radioGroup1.setVisibility(View.VISIBLE);
		            				textpre.setVisibility(View.VISIBLE);
		            				progressBar.setVisibility(View.GONE);
			        			}
			        		} else continue;
			        	}
		        	}	    			
				} else {
					showtoast("You don't have any friends!");
				}
			  }
			});
	}
	
	/**
	 * Narrows the follower list by the chosen option and passes the query to doit, hiding the
	 * options while it runs. If the option is not one of the three names, or a value it needs is
	 * empty, no query runs and the progress bar stays visible with the radio group hidden.
	 */
	public void check_them(final String value_location, final String value_profession, final String option)
	{
		radioGroup1.setVisibility(View.GONE);
		textpre.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		newquery = ParseUser.getQuery();
		// Matches are limited to the usernames collected by check_friends_with_prefered, so that
		// lookup must have finished first.
		newquery.whereContainedIn("username", my_prefered_friends);
		
		if (option.equalsIgnoreCase("Location") && !value_location.equalsIgnoreCase(""))
		{
			newquery.whereEqualTo("Location", value_location);
			doit(newquery);
		}
		else if (option.equalsIgnoreCase("Profession") && !value_profession.equalsIgnoreCase(""))
		{
			newquery.whereEqualTo("Job", value_profession);		
			doit(newquery);
		}
		else if (option.equalsIgnoreCase("Profession & Location") && !value_profession.equalsIgnoreCase("") && !value_location.equalsIgnoreCase(""))
		{
			newquery.whereEqualTo("Job", value_profession);
			newquery.whereEqualTo("Location", value_location);
			doit(newquery);
		}
	}
	/**
	 * Closes the activity when at least one follower matches. On no match or an error it restores
	 * the radio group and shows a toast. Nothing is saved to preferences here.
	 */
	public void doit(ParseQuery<ParseUser> newquery)
	{
		newquery.findInBackground(new FindCallback<ParseUser>() {
			  public void done(List<ParseUser> usersList, ParseException e) {
				if (e == null) {
					if (usersList == null || usersList.size() <= 0)
					{
						radioGroup1.setVisibility(View.VISIBLE);
						textpre.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						showtoast("You don't have any friends with prefered option!");
					}
					else
					{
						finish();
					}
				} else {
					radioGroup1.setVisibility(View.VISIBLE);
					textpre.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					showtoast("You don't have any friends with prefered option!");
				}}});
	}
	
  /**
   * Three cascading spinners fed from a local database: choosing a country reloads the states, and
   * choosing a state reloads the cities. The choices stay in the new_txt_* fields until OK joins
   * them into check_location.
   */
  public class Location_Dialog extends Dialog
  {
	  Autocomplete_adapter autoadapter;
	  DataBaseHelper my_db;
	  Spinner spn_country, spn_state ,spn_city;
	  String txt_Country ="",txt_State="",txt_City="";
	  String new_txt_Country = "" , new_txt_State = "" , new_txt_City = "";
	  ArrayList<String> countries = new ArrayList<String>();
	  ArrayList<String> states = new ArrayList<String>();
	  ArrayList<String> cities = new ArrayList<String>();
	  Activity context;
	  Button btn_ok,btn_cancle;
	  public Location_Dialog(Activity context)
	  {
		  super(context);
		  this.context=context;
	  }
	  /**
	   * An IOException from createDataBase is only printed, and openDataBase still runs.
	   * populateCountries needs spn_country, so initDB must run after the views are found in
	   * onCreate.
	   */
	  private void initDB()
	  {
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
		  Cursor c = my_db.readAllCountries();

		  // Collects the first column of each row and closes the cursor before building the
		  // adapter, so the adapter works from the copied list.
		  while(c.moveToNext())
		  {
			  countries.add(c.getString(0));
		  }
		  c.close();

		  addItemsOnSpinner_country(spn_country, countries);
	  }
	  public void populateStates(String country)
	  {
		  states.clear();

		  Cursor c = my_db.readStates(country);

		  while(c.moveToNext())
		  {
			  states.add(c.getString(0));
		  }
		  c.close();

		  addItemsOnSpinner_country(spn_state, states);

	  }
	  public void populateCities(String state)
	  {
		  cities.clear();

		  Cursor c = my_db.readCities(state);


		  while(c.moveToNext())
		  {
			  cities.add(c.getString(0));
		  }
		  c.close();
		  addItemsOnSpinner_country(spn_city, cities);
	  }
	  @Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
		  setContentView(R.layout.location_dialogs);
		  super.onCreate(savedInstanceState);

		  spn_country = (Spinner)findViewById(R.id.spinner_country);
		  spn_state = (Spinner)findViewById(R.id.spinner_state);
		  spn_city = (Spinner)findViewById(R.id.spinner_city);      
		  btn_ok = (Button)findViewById(R.id.button1);
		  btn_cancle = (Button)findViewById(R.id.button2);
		  
		  // The new_txt_* values start empty, so pressing OK before any spinner fires gives
		  // check_location the value ",,".
		  new_txt_Country = txt_Country;
		  new_txt_State = txt_State;
		  new_txt_City = txt_City;
		  
		  initDB();

		  btn_cancle.setOnClickListener(new View.OnClickListener() 
		  {
			  @Override
			  public void onClick(View v)
			  {
				  if (select_more)
	            	{
	            		Custom_Alert_for_both cdd=new Custom_Alert_for_both(Activity_Display_Post.this , check_location ,check_profession_user);
	        			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        			cdd.show();
	        			dismiss();
	            	} 
	            	else dismiss();
			  }
		  });

		  btn_ok.setOnClickListener(new View.OnClickListener() 
		  {
			  @Override
			  public void onClick(View v)
			  {
				  // For example, city A, state B and country C give "A,B,C". This string is
				  // non-empty, so it passes the empty check in proceed.
				  check_location = new_txt_City + "," + new_txt_State + "," + new_txt_Country;
				  if (select_more)
	            	{
	            		Custom_Alert_for_both cdd=new Custom_Alert_for_both(Activity_Display_Post.this , check_location ,check_profession_user);
	        			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        			cdd.show();
	        			dismiss();
	            	} 
	            	else dismiss();
			  }
		  });    

		  spn_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		  {
			  @Override
			  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			  { 
				  // Concatenating with "" turns a null selection into the text "null" rather than
				  // throwing.
				  new_txt_Country = ""+ spn_country.getSelectedItem();
				  populateStates(new_txt_Country);
			  }
			  @Override
			  public void onNothingSelected(AdapterView<?> parent) {  }
		  });

		  spn_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		  {
			  @Override
			  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			  {
				  new_txt_City = ""+ spn_city.getSelectedItem();
			  }
			  @Override
			  public void onNothingSelected(AdapterView<?> parent) {   }
		  });

		  spn_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		  {
			  @Override
			  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			  {
				  new_txt_State = ""+ spn_state.getSelectedItem(); 
				  populateCities(new_txt_State);
			  }
			  @Override
			  public void onNothingSelected(AdapterView<?> parent) {  }
		  });   
	  } 

	  /**
	   * Used for all three spinners despite its name; each call builds a new adapter over the
	   * given list.
	   */
	  public void addItemsOnSpinner_country(Spinner spinner, ArrayList<String> list) 
	  {
		  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
		  dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		  spinner.setAdapter(dataAdapter); 
	  }    
  }
  
  /**
   * Summary dialog for the combined option, showing the current location and profession in two
   * fields. Tapping a field opens its picker and closes this dialog; while select_more is true,
   * the picker then opens a new summary with the updated values.
   */
  public class Custom_Alert_for_both extends Dialog implements android.view.View.OnClickListener {
	  	Activity act_context;
		public Button yes, no;
		TextView txtmsg;
		EditText edtlocation,edtprofession;
		String location = "", profession = "";
		public Custom_Alert_for_both(Activity activity_Display_Post , String loc , String prof) {
	        super(activity_Display_Post);
	        act_context = activity_Display_Post;
	        location = loc;
	        profession = prof;
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature must be called before setContentView, or Android throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);	        
	        setContentView(R.layout.passotime_alert);
	        edtlocation = (EditText) findViewById(R.id.editText1);
	        edtprofession = (EditText) findViewById(R.id.editText2);
	        edtlocation.setVisibility(View.VISIBLE);
	        edtprofession.setVisibility(View.VISIBLE);
	        txtmsg = (TextView)findViewById(R.id.textView1);
	        txtmsg.setVisibility(View.GONE);
	        yes = (Button) findViewById(R.id.button1);
	        no = (Button) findViewById(R.id.button2);
	        yes.setOnClickListener(this);
	        no.setOnClickListener(this);
	        edtlocation.setOnClickListener(this);
	        edtprofession.setOnClickListener(this);
	        edtlocation.setText(location);
	        edtprofession.setText(profession);
	      }

	    @Override
	    public void onClick(View v) {
	      switch (v.getId()) {
	      case R.id.editText1:
	    	  Location_Dialog cdd=new Location_Dialog(act_context);
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				cdd.show();
	        break;
	      case R.id.editText2:
	    	  show_dialog_pro();
	        break;
	      // Yes only clears select_more and keeps both values in the static fields for proceed.
	      // The dismiss after the switch closes the dialog for every case.
	      case R.id.button1:
	    	  select_more = false;
	        break;
	      // No clears both selections, so if radio3 stays checked, proceed then falls back to
	      // "Friend".
	      case R.id.button2:
	    	  select_more = false;
	    	  check_location = "";
	    	  check_profession_user = "";
	    	  dismiss();
	        break;
	      default:
	        }
	      	dismiss();
	    }
  }
}
