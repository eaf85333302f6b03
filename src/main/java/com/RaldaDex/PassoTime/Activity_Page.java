/*
 * Lists the user's pages in an expandable list with three headers: pages the user created, other
 * followed pages, and a create entry. On every resume it reads the user id from the default
 * SharedPreferences and rebuilds the static page lists. It then shows a transparent progress
 * dialog and queries the Parse class Passotime_Pages for rows whose Follower_List contains that
 * id. The background callback fills the lists, and prepareListData splits the rows by Created_By
 * into the first two groups. Clicking a child opens the page content screen, and clicking the
 * third header opens page creation.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.ListsAdapters.Page_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_page)
public class Activity_Page extends Activity {
	
	@ViewById ExpandableListView expandableListView1;
	@ViewById TextView textView2;
	
	Progress_dialog progress_bar;
	
	ParseQuery<ParseObject> get_page_query;
	/**
	 * Parallel lists indexed by query row; each row adds one entry to name, id, created_by, photo
	 * and cover, so an index means the same page in each.
	 */
	public static ArrayList<String> page_name;
	public static ArrayList<String> page_id;
	
	
	public static ArrayList<String> page_created_by;
	public static ArrayList<String> page_created_by_name;
	public static ArrayList<String> page_photo;
	public static ArrayList<String> page_cover;
	
	/**
	 * Maps header text to child strings shaped as name#ID#id, which onChildClick splits back
	 * apart.
	 */
	HashMap<String, List<String>> listDataChild;
	List<String> listDataHeader;
	Page_Adapter adapter;
	
	SharedPreferences preferences;
	Boolean isInternetPresent=false;
	ConnectionDetector cd;
	
	String Passo_Userid="";
	String Passo_Name="";
	
	@AfterViews
	public void onCreate() {

		
		
	}
	
	@Override
	protected void onResume() {
		
		preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Read on every resume, so a changed login is reflected the next time the screen is shown.
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
		
		
		getmy_pages();
		// Re-registering replaces the earlier listeners, because each setter holds only one
		// listener.
		expand_clicks();
		
		super.onResume();
		
	}
	
	
	public void expand_clicks() {

		expandableListView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Index 2 is the "Create Page" header, by the order in prepareListData; returning
				// false keeps the normal expand and collapse.
				if(groupPosition==2){
					
					Intent i=new Intent(getApplicationContext(), Activity_Create_page_.class);
					startActivity(i);
					
					
				}
				
				return false;
			}
		});
		
		expandableListView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// For example "Chess#ID#p42" splits into "Chess" and "p42", sent as name and ID;
				// "which" tells the next screen whether the page is the user's own (0) or a
				// followed one (1).
				String[] temp=listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).split("#ID#");
				
				Bundle b=new Bundle();
				b.putString("ID", temp[1]);
				b.putString("name", temp[0]);
				b.putInt("which", groupPosition);
				
				Intent i=new Intent(getApplicationContext(), Activity_Display_Page_Content_.class);
				i.putExtras(b);
				startActivity(i);
				
				return false;
			}
		});
		

	}
	
	private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
 
        // Adding header data
        listDataHeader.add("My Pages");
        listDataHeader.add("Pages following");
        listDataHeader.add("Create Page");
 
        // Adding child data
        List<String> mypages = new ArrayList<String>();
        List<String> page_following = new ArrayList<String>();
        List<String> create_page = new ArrayList<String>();
        
        // A page is the user's own when Created_By matches the user id, ignoring case; every other
        // matched page counts as followed.
        for(int i=0;i<page_created_by.size();i++){
        	if(page_created_by.get(i).equalsIgnoreCase(Passo_Userid)){
        		mypages.add(page_name.get(i)+"#ID#"+page_id.get(i));
        	}else{
        		page_following.add(page_name.get(i)+"#ID#"+page_id.get(i));
        	}
        }
 
              
        
        listDataChild.put(listDataHeader.get(0), mypages); // Header, Child data
        listDataChild.put(listDataHeader.get(1), page_following);
        // The create group gets an empty child list, so its header expands to nothing and acts
        // only as a button.
        listDataChild.put(listDataHeader.get(2), create_page); // Header, Child data
 
        adapter = new Page_Adapter(this, listDataHeader, listDataChild);
        expandableListView1.setAdapter(adapter);
        
    }
	
	public void getmy_pages() {
		
		// Fresh lists replace those from the previous resume, so repeated resumes do not duplicate
		// rows.
		page_name = new ArrayList<String>();
		page_id = new ArrayList<String>();
		page_photo=new ArrayList<String>();
		page_cover=new ArrayList<String>();
		
		page_created_by = new ArrayList<String>();
		page_created_by_name=new ArrayList<String>();
		
		page_name.clear();
		page_id.clear();
		page_photo.clear();
		page_cover.clear();
		page_created_by.clear();
		page_created_by_name.clear();
		
		progress_bar = new Progress_dialog(Activity_Page.this);
		progress_bar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    progress_bar.show();

	    // With a single-element list, whereContainedIn matches rows whose Follower_List array
	    // holds the user id.
	    ArrayList<String> checklist=new ArrayList<String>();
		checklist.add(Passo_Userid);
		
		get_page_query = ParseQuery.getQuery("Passotime_Pages");
		get_page_query.whereContainedIn("Follower_List", checklist);
		find_all_pages();
		
	}

	public void find_all_pages() {

		get_page_query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> object_list, ParseException e) {

				// All three outcomes dismiss the progress dialog and build the adapter; the
				// empty-result and error cases show empty groups and leave textView2 visible.
				if (e == null) {
					
					if (object_list.size() > 0) {
						
						for (ParseObject objects : object_list) {	

							page_name.add(objects.getString("Name"));
							page_id.add(objects.getString("ID"));
							page_created_by.add(objects.getString("Created_By"));
							
							// A missing file is stored as "" so the photo and cover lists stay
							// aligned with the others.
							if(objects.getParseFile("Logo")!=null){
								page_photo.add(objects.getParseFile("Logo").getUrl().toString());
							}else{
								page_photo.add("");
							}
							
							if(objects.getParseFile("Cover_Photo")!=null){
								page_cover.add(objects.getParseFile("Cover_Photo").getUrl().toString());
							}else{
								page_cover.add("");
							}

						}
						setting_expandable_adapter(page_name,
								page_id, page_photo, page_cover,
								page_created_by);
						textView2.setVisibility(View.GONE);
						progress_bar.dismiss();
					}else{
													
						prepareListData();
						progress_bar.dismiss();
						
					}
				} else {
					
					Log.e("Error to fetch pages", e+"");
					prepareListData();
					progress_bar.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * Only delegates to prepareListData, which reads the static lists directly.
	 */
	public void setting_expandable_adapter(ArrayList<String> page_name,
			ArrayList<String> page_id, ArrayList<String> page_photo,
			ArrayList<String> page_cover, ArrayList<String> page_created_by) {
		
		
		prepareListData();
		
	}

	/**
	 * Tapping linear2 simply closes this screen.
	 */
	@Click(R.id.linear2)
	public void create_new_page() {
		
		finish();
		
	}
	
	@Click(R.id.imageView1)
	public void create_page_new() {
		
		Intent i=new Intent(getApplicationContext(), Activity_Create_page_.class);
		startActivity(i);
		
	}
	
	/**
	 * Progress dialog built from the custom layout, with its message hidden and its background
	 * cleared.
	 */
	public class Progress_dialog extends Dialog {

		Activity context;
		TextView txt_message;
		LinearLayout lt;

		public Progress_dialog(Activity context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.custom_progress_dialog);
			txt_message = (TextView) findViewById(R.id.textView1);
			lt=(LinearLayout)findViewById(R.id.linear1);
			// 0 is fully transparent ARGB, so only the spinner remains visible over the
			// transparent window set in getmy_pages.
			lt.setBackgroundColor(0);
			txt_message.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Posts to the UI thread, so it can be called from background callbacks.
	 */
	public void showtoast(final String s) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	

}
