/*
 * Shows who liked a post. It reads the "Likes" username list of the FMessageData objects whose
 * StatusId matches the intent extra, and removes null or empty entries first. It then queries
 * Parse users with those usernames, 1000 per page. Each liker's name and profile picture are
 * filled into arrays indexed like Likearray, and the arrays are handed to Like_Adapter. Results
 * live in static fields, and deletelik removes one like by its index.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.ListsAdapters.Like_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_likes)
public class Activity_View_Likes extends Activity {
	
	@ViewById
	LinearLayout progress_layout;
	
	@ViewById
	ListView listoflikers;
	
	public static String statusid = "";
	/**
	 * Static, so it is shared across instances; each page in getAllObjects is appended to it.
	 */
	private static List<ParseObject> allObjects = new ArrayList<>(); 
	ParseQuery<ParseUser> query;
	SharedPreferences preferences;
	
	public static String Passo_Userid;
	public static String Passo_Name;

	public static String[] Likearray,profilepics,Names;
	
	ArrayList<String> arryArrayList;
	/**
	 * lol holds the like count after cleanup and sizes the result arrays; l holds the index used
	 * by deletelik's callback.
	 */
	int lol = 0,l=0;
	
	public static Like_Adapter adapter;
	
	public static Activity mani;
	
	@Click(R.id.Button03)
	public void canclebtn(){
		finish();
	}
	
	@AfterViews
	public void calledafterview(){
		mani = this;
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
		
		Bundle b = getIntent().getExtras();
		if(b != null){
			statusid = b.getString("StatusId");
			Log.e("Status of like", statusid);
			getliker();
		}
	}
	
	/**
	 * Removes the entry at index lo from the Likes list of each FMessageData object with the given
	 * StatusId and saves it in the background.
	 */
	public void deletelik(String dstatusid,int lo) {
		// Stored in a field because the callback runs later and reads l then, so it uses the most
		// recent value.
		l = lo;
		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("FMessageData");
		query.whereEqualTo("StatusId", dstatusid);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects,
					ParseException e) {
				if (e == null) {
					for (final ParseObject prs : objects) {

						if (prs
								.getList("Likes") != null) {

							prs
									.getList(
											"Likes")
									.remove(l);
							prs.saveInBackground();
						}

					}

				}
			}

		});
	}
	
	/**
	 * Tobe called to get number who had liked post
	 */
	public void getliker(){
		progress_layout.setVisibility(View.VISIBLE);
		ParseQuery<ParseObject> query = ParseQuery.getQuery("FMessageData");
		query.whereEqualTo("StatusId", statusid);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					// Each matching object that has a Likes list starts its own user lookup; an
					// object without Likes only hides the progress layout.
					for (ParseObject prs : objects) {
						if(prs.getList("Likes") != null){
							lol = prs.getList("Likes").size();
							//Deleting likes if deleteted somehow
							if (prs.getList("Likes").toString().contains("null") || prs.getList("Likes").contains("")) {
								prs.removeAll("Likes", Arrays.asList(null, ""));
								prs.saveInBackground();
								lol = prs.getList("Likes").size();
							}
							Likearray = prs.getList("Likes").toArray(new String[prs.getList("Likes").size()]);
							getalluserinfo();
						}else{
							progress_layout.setVisibility(View.GONE);
						}
					}
				}else{
					// On a query error the screen closes, with a toast asking to try later.
					finish();
					showtoast("try after sometime");
					progress_layout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void getalluserinfo(){
		// Names and profilepics are sized to lol so index i in each matches Likearray[i].
		arryArrayList = new ArrayList<String>(Arrays.asList(Likearray));
		profilepics = new String[lol];
		Names = new String[lol];
		query = ParseUser.getQuery();
		query.whereContainedIn("username", arryArrayList);
		query.setLimit(1000);
		getAllObjects();
	}
	
	public void getAllObjects(){
		query.findInBackground(new FindCallback<ParseUser>() {
			
			@Override
			public void done(List<ParseUser> objects, ParseException e) {
				if(e == null){
					allObjects.addAll(objects);
					int skip = 0;
					int limit = 1000;
					// A full page of 1000 means more may follow, so skip advances and the query
					// reruns. For 2300 likers, pages of 1000, 1000 and 300 are fetched at skip 0,
					// 1000 and 2000; the short page ends paging.
					if (objects.size() == limit) {
						skip = query.getSkip() + limit;
						query.setSkip(skip);
						query.setLimit(limit);
						getAllObjects();
					} else {
						// Each fetched user is matched against every liker index, ignoring case; a
						// username listed twice fills both slots, and a liker with no match keeps
						// a null name.
						for (ParseObject cuser : allObjects) { //Getting INfo of each liker
							for(int i=0; i < lol; i++){
								if(Likearray[i].equalsIgnoreCase(cuser.getString("username"))){
									//Setting the names and profilepicture
									Names[i] = cuser.getString("Name");
									// The picture slot stays null when the user has no
									// ProfilePicture file.
									if (cuser.getParseFile("ProfilePicture") != null) {
										profilepics[i] = cuser.getParseFile("ProfilePicture").getUrl();
									}
								}
							}
						}
						settingcommentadapter();
					}
				}else{
					showtoast("Oops Network error!");
					progress_layout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void showtoast(String text){
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Called only after the last page, once every slot that can be matched is filled; it then
	 * hides the progress layout.
	 */
	public void settingcommentadapter(){
		adapter = new Like_Adapter(Activity_View_Likes.this, Names,profilepics);
		listoflikers.setAdapter(adapter);
		progress_layout.setVisibility(View.GONE);
	}

}
