/*
 * Shows another user's profile, identified by the "MAA" intent extra, and lets the viewer follow
 * or block that user. After the views are injected, calledafterview reads the viewer's own name
 * and id from default shared preferences and shows any name and photo passed in the extras. When
 * online, it calls getprofilepic, which queries Parse for that user's record, fills the contact,
 * work, personal and about sections, and hides empty fields. check_me_in_following then pages
 * through users whose FollowerList holds this profile's id to count followers. The static p-fields
 * carry the shown profile into the follow, block and image actions.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.Chat.Widget.Suggestion_Dialog;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_view_profile)
public class Activity_View_Profile extends Activity{

	Bundle b;
	@ViewById LinearLayout action_jacson;
	@ViewById Button but_follow;
	@ViewById Button but_block;
	@ViewById ImageView imgprofile;
	@ViewById ProgressBar progressBar2;
	@ViewById TextView txtname;
	@ViewById TextView txtmobile,txtemail,txtlocation;
	@ViewById LinearLayout mobilelt,emaillt,loclt;
	@ViewById LinearLayout donelay;
	@ViewById ImageView imgdone,imageView1;
	@ViewById ImageView ImageView01;
	@ViewById LinearLayout ltnew1,ltnew2,ltpersonel;
	/**
	 * Incremented by the Education, Job and Works checks in getprofilepic; ltnew1 is hidden while
	 * it is 0. Unlike ltpersonel_count and ltnew2_count, it is a field, so it is not reset at the
	 * start of each record.
	 */
	int ltnew1_count=0;
	@ViewById TextView edteducation,edtjob;
	@ViewById TextView edtbday,edtgender,edtintrest;
	@ViewById TextView edthobies,edtaboutme;
	@ViewById TextView txtaboutme,txthobies,txteducation,txtwork;
	@ViewById TextView txtml,txtlo,txtmn;
	@ViewById TextView txtinternet;
	SharedPreferences preferences;
	SharedPreferences uploadPreferences_propic;
	@ViewById TextView txtfrnd_count1;
	@ViewById TextView txtfrnd_count;
	String mainid;
	@ViewById LinearLayout follower_count;
	@ViewById TextView txtfollower_count;
	
	@ViewById LinearLayout progress_layout;
	@ViewById LinearLayout ltbday,ltgender,ltintrest;
	
	@ViewById TextView txtnm;
	@ViewById TextView txt_workat;
	@ViewById LinearLayout job,worksat;
	ParseFile file;
	/**
	 * Static, so these values stay set after this screen closes and are shared by every instance;
	 * getprofilepic overwrites pname and pphoto, but plocation and pprofession change only when
	 * the fetched record has a non-blank Location or Job.
	 */
	public static String pname="";
	public static String pphoto="";
	public static String plocation="";
	public static String pprofession="";
	
	@ViewById TextView textView1;

	
	@ViewById LinearLayout mainmenu;
	/**
	 * Filled by getprofilepic with the viewed user's FollowerList ids; created as an ArrayList,
	 * which is why display_my_friends can cast it.
	 */
	List particular_friend_ids;
	/**
	 * Set to the running instance in calledafterview.
	 */
	public static Activity profile_activity=null;

	ConnectionDetector cd;
	Boolean isInternetPresent=false;
	/**
	 * The viewer's own id and name, read from preferences by my_dtails; they remain "" if no value
	 * is stored.
	 */
	String Passo_Userid="",Passo_Name="";
	
	/**
	 * Shared between check_me_in_following and find_query, which change its limit and skip on
	 * every page.
	 */
	ParseQuery<ParseUser> query;
	/**
	 * Paging state for the follower count: each request asks for 1000 rows starting at
	 * skip_to_check, and all_users_list collects every page.
	 */
	int limit_to_check=1000;
    int skip_to_check=0; 
    List<ParseUser> all_users_list=new ArrayList<ParseUser>();
    Database_Adapter db;
	@Click(R.id.imageView1)
	public void callhome() {
		finish();
	}
	/**
	 * Passes this profile's id as "ID" and finishes this screen, so Back does not return here.
	 */
	@Click(R.id.follower_count)
	public void show_follower_list(){
		 Bundle b=new Bundle();
		 b.putString("ID", mainid);
		 Intent i=new Intent(getApplicationContext(), Activity_FollowerList_.class);
		 i.putExtras(b);
		 startActivity(i);
		 finish();
		
	}
	
	/**
	 * Opens the block confirmation only when the local block table has no row for mainid; if a row
	 * already exists, the tap does nothing.
	 */
	@Click(R.id.but_block)
	public void blockuser(){
		db=new Database_Adapter(this);
		db.open();
		Cursor cr = db.getAlldatafromblockforuser(mainid);
		if(cr.getCount() == 0){
			
		// The dialog receives the "Profile_Block" tag, the id, and the static profile values taken
		// from the last load.
		Simple_Alert_Dialog cdd=new Simple_Alert_Dialog(Activity_View_Profile.this,
			"Profile_Block", mainid, "Do you want to block "+pname+"?", pname, plocation, pprofession);
		cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cdd.show();
		}
		db.close();
	}
	
	/**
	 * Uploads the bundled logo as a PNG named nopic.png, then stores it as ProfilePicture on each
	 * record whose username equals the viewer's own id. The nopic.png name is what the
	 * contains("nopic.png") checks look for when they show the local ic_user image instead of
	 * loading the URL.
	 */
	public void nophot() {
		progress_layout.setVisibility(View.VISIBLE);
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] image = stream.toByteArray();
		file = new ParseFile("nopic.png", image);
		file.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					ParseQuery<ParseUser> query = ParseUser.getQuery();
					query.setLimit(1000);
					 query.whereEqualTo("username", Passo_Userid); 
					query.findInBackground(new FindCallback<ParseUser>() {
						public void done(List<ParseUser> nopro, ParseException e) {
							if (e == null) {
								for (ParseObject user : nopro) {
									user.put("ProfilePicture", file);
									user.saveInBackground(new SaveCallback() {
										@Override
										public void done(ParseException e) {
											if (e == null) {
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

	Custom_Progress_Dialog cpd;
	/**
	 * Returns true only when the cursor is non-null, still open and has at least one row. A null,
	 * closed or empty cursor counts as "not followed".
	 */
	public boolean checkinfriendlist(String userid) {
		db=new Database_Adapter(getApplicationContext());
		db.open();
		Cursor c=db.getUserdata(userid);
		    if(c==null){
		    	return false;
		    }else if(c.isClosed()){
		    	return false;
		    }else if(c.getCount()==0){
		    	return false;
		    }else{
		    	return true;
		    }
		
		
	}
	
	@Click(R.id.but_follow)
	public void addasfriend(){
	
		
		// Already-followed users (in the local table or, as the button's label, in the in-memory
		// list) cannot be followed again from here; removal is done from the following list screen.
		if(checkinfriendlist(mainid) || Activity_Main.friend_list.contains(mainid)){
			showtoast("User can be removed only from following list");
		}else{
			cpd=new Custom_Progress_Dialog(Activity_View_Profile.this, "Adding in following list...");
			cpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cpd.show();
			generalmakefriend(mainid,pname,pphoto,plocation,pprofession);
		}
		
		
		
	}
	/**
	 * The parameters shadow the fields of the same names. The viewer's record is fetched by
	 * username, and the case-insensitive compare keeps the update to that record only. Success
	 * appends the id to the viewer's FollowerList, notifies the followed user, records the follow
	 * locally and in memory, tells the Wall list to refresh, and closes the screen.
	 */
	public void generalmakefriend(final String mainid,final String pname,final String pphoto,final String plocation,final String pprofession){
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.setLimit(1000);
		 query.whereEqualTo("username", Passo_Userid); 
		query.findInBackground(new FindCallback<ParseUser>() { 
		    public void done(List<ParseUser> results, com.parse.ParseException e) 
		    { if (e == null) { 
		        for (ParseObject pobj : results) 
		        {
		        	if(pobj.getString("username").equalsIgnoreCase(Passo_Userid)){
		        		
		    			// Parse add appends without checking for duplicates; the guard in
		    			// addasfriend is what keeps the same id from being added twice.
		    			pobj.add("FollowerList", mainid);
		    			pobj.saveInBackground();
		    			new PushNotification().sendnotification(mainid, mainid, "Following", " started following you", "", Passo_Userid, Passo_Name);
		    			// Reuses the adapter created in calledafterview or checkinfriendlist.
		    			db.open();
						db.insertValuestofriendlist(pname, mainid, pphoto, "123123", "Yes", "", plocation, pprofession);
						if(Activity_Main.friend_list==null){
							Activity_Main.friend_list=new ArrayList<String>();
						}
						// Created above if it was still null, so the contains checks in
						// addasfriend and calledafterview see this follow at once.
						Activity_Main.friend_list.add(mainid);
						Toast.makeText(getApplicationContext(), "You started following "+pname, Toast.LENGTH_SHORT).show();
						
						// The action string is what the Wall receiver matches; "Change"="Yes" asks
						// it to reload the following list.
						Intent intent=new Intent(getApplicationContext(),Wall.UpdateListView.class);
						intent.putExtra("Change", "Yes");
						intent.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST_Friend");
						sendBroadcast(intent);
						cpd.dismiss();
						finish();
						
						// Any exception while removing the user from the suggestions is ignored,
						// so the follow still completes.
						try{
							Suggestion_Dialog.remove_follower(mainid);
						}catch(Exception k){}
		        	}
		        	
		        } 
		    } else {  
		    	 Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
		    	  // Only the query failure dismisses the dialog here; success dismisses it inside
		    	  // the loop.
		    	  cpd.dismiss();
		    } 
		    }
		});
		
		}
	
	/**
	 * Opens the full-size image only when both the static name and the photo URL are non-empty;
	 * otherwise the tap is ignored.
	 */
	@Click(R.id.imgprofile)
	public void shpwimg(){
		if(pname.equalsIgnoreCase("") || pphoto.equalsIgnoreCase("")){
			
		}else{
			Bundle bn =new Bundle();
			bn.putString("Name", pname);
			bn.putString("Profile", pphoto);
			Intent i=new Intent(getApplicationContext(), Activity_ShowImage_.class);
			i.putExtras(bn);
			startActivity(i);
		}
	}
	/**
	 * Must run before inserttosharepref, which writes through the preferences object set here.
	 */
	public void my_dtails() {
		preferences = PreferenceManager
				.getDefaultSharedPreferences(Activity_View_Profile.this);
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");

	}
	
	/**
	 * Expects the launching intent to carry extras with "MAA"; a missing bundle throws at
	 * b.getString.
	 */
	@AfterViews 
	public void calledafterview() {
		my_dtails();
		imageView1.setVisibility(View.GONE);
		donelay.setVisibility(View.GONE);
		profile_activity=this;
		b=getIntent().getExtras();
		mainid=b.getString("MAA");
		
		/***********DB*********/
		db=new Database_Adapter(this);
		
		// A "From" extra hides the follow and block bar. Otherwise the block button is hidden only
		// when Activity_Main.block_list exists and already contains this id.
		if(b.getString("From")!=null){
			action_jacson.setVisibility(View.GONE);
		}else{
			action_jacson.setVisibility(View.VISIBLE);
			if(Activity_Main.block_list!=null){
				if(Activity_Main.block_list.contains(mainid)){
					but_block.setVisibility(View.GONE);
				}else{
					but_block.setVisibility(View.VISIBLE);
				}
			}else{
				but_block.setVisibility(View.VISIBLE);
			}
			
		}
		
		
		// Name and photo passed by the caller are shown at once, before the network load, which
		// later replaces them.
		if(b.getString("Name")!=null && b.getString("Profile")!=null){
			progress_layout.setVisibility(View.VISIBLE);
			txtname.setText(b.getString("Name"));
			pname=b.getString("Name");
			pphoto=b.getString("Profile");
			
		// A URL containing nopic.png means the default upload from nophot, so the local ic_user
		// image is used and no download is made.
		if(!pphoto.contains("nopic.png")){
		Picasso.with(getApplicationContext()).load(pphoto).placeholder(R.drawable.ic_user).error(R.drawable.error_to_load)
		.into(imgprofile, new Callback() {
			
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
			progress_layout.setVisibility(View.VISIBLE);
				
			}
			
			// The button label reflects the in-memory list; addasfriend() checks it and the local
			// database.
			if(Activity_Main.friend_list.contains(mainid)){
				but_follow.setText("Unfollow");
			}else{
				but_follow.setText("Follow");
			}
			Typeface.createFromAsset(getAssets(), "fonts/NewsCycle-Regular.ttf");
			textView1.setText("Profile");
			
			
			/***************Internet Check******************/
			cd=new ConnectionDetector(getApplicationContext());
			// Offline, the notice is shown and the progress layout hidden; no profile query is
			// made, so only the extras' name and photo appear.
			isInternetPresent=cd.isConnectingToInternet();
			if(isInternetPresent){
				txtinternet.setVisibility(View.GONE);
				getprofilepic();
			}else{
				txtinternet.setVisibility(View.VISIBLE);
				progress_layout.setVisibility(View.GONE);
			}
			
			
	}
	/**
	 * Opens the list only after getprofilepic has found at least one id in the viewed user's
	 * FollowerList.
	 */
	@Click(R.id.txtfrnd_count)
	public void display_my_friends(){
		if(particular_friend_ids!=null){
			if(particular_friend_ids.size()>0){
				Bundle b=new Bundle();
				b.putStringArrayList("List", (ArrayList<String>) particular_friend_ids);
				Intent i=new Intent(getApplicationContext(), Activity_Display_Your_Friends_.class);
				i.putExtras(b);
				startActivity(i);
			}
		}
	}
	
	/**
	 * Resets the following ids and hides the menu until the photo finishes loading or the query
	 * ends. The query matches username against mainid, so normally at most one record returns.
	 */
	@SuppressWarnings({ "static-access", "unchecked" })
	public void getprofilepic(){
		particular_friend_ids=new ArrayList<String>();
		mainmenu.setVisibility(View.INVISIBLE);
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.setLimit(1000);
		 query.whereEqualTo("username", mainid); 
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> userdatalist, ParseException e) {
			
				if(e==null){
					
					// Puts the viewer's own name in the header first; the loop replaces it with
					// the fetched record's Name for each matched record.
					try{
						txtname.setVisibility(View.VISIBLE);
						txtname.setText(Passo_Name.trim());
					}catch(Exception c){
						txtname.setVisibility(View.GONE);
					}
					
		        for (ParseObject userobject : userdatalist) 
		        {
		        	
		        	pname=userobject.getString("Name").trim();
		        	txtname.setText(userobject.getString("Name").trim());
		        	
		        	
		        	// A missing or empty FollowerList shows 0. Otherwise its ids go to
		        	// particular_friend_ids and its size is shown, e.g. 3 ids show "3".
		        	if(userobject.getList("FollowerList")!=null){
		        		if(userobject.getList("FollowerList").size()!=0){
							
							particular_friend_ids.addAll(userobject.getList("FollowerList"));
							
							if(userobject.getList("FollowerList").size()!=1){
							txtfrnd_count1.setText("Following     :");
							txtfrnd_count.setText(userobject.getList("FollowerList").size() + "");
							}else{
								txtfrnd_count1.setText("Following      :");
								txtfrnd_count.setText("1");
							}
						}else{
							txtfrnd_count1.setText("Following      :");
							txtfrnd_count.setText("0");
						}
		        	}else{
		        		txtfrnd_count1.setText("Following      :");
        				txtfrnd_count.setText("0");
		        	}
		        	// Mobile, email and location follow one rule: a value that is non-blank after
		        	// trimming is shown as stored; otherwise the text is cleared and its row
		        	// hidden.
		        	if(userobject.getString("Mobno_2")!=null){
		        		if(!userobject.getString("Mobno_2").trim().equalsIgnoreCase("")){
		        			
		        			txtmobile.setText(userobject.getString("Mobno_2"));
		        			
		        		}else{
		        			txtmobile.setText("");
		        			txtmobile.setVisibility(View.GONE);
		        			mobilelt.setVisibility(View.GONE);
		    			}
		        	}else{
		        		txtmobile.setText("");
		    			txtmobile.setVisibility(View.GONE);
		    			mobilelt.setVisibility(View.GONE);
		        	}
		        	
		        	if(userobject.getString("Email_2")!=null){
		        		if(!userobject.getString("Email_2").trim().equalsIgnoreCase("")){
		        			txtemail.setText(userobject.getString("Email_2"));
		        		}else{
		        			txtemail.setText("");
		        			txtemail.setVisibility(View.GONE);
		        			 emaillt.setVisibility(View.GONE);
		    			}
		        	}else{
		        		txtemail.setText("");
	        			txtemail.setVisibility(View.GONE);
	        			 emaillt.setVisibility(View.GONE);
		        	}
		        	
		        	if(userobject.getString("Location")!=null){
		        		if(!userobject.getString("Location").trim().equalsIgnoreCase("")){
		        			txtlocation.setText(userobject.getString("Location"));
		        			plocation=userobject.getString("Location");
		        		}else{
		        			txtlocation.setText("");
	        				txtlocation.setVisibility(View.GONE);
	        				 loclt.setVisibility(View.GONE);
		        		}
		        	}else{
	        				txtlocation.setText("");
	        				txtlocation.setVisibility(View.GONE);
	        				 loclt.setVisibility(View.GONE);
	        		}
		        	
		        	if(userobject.getString("Education")!=null){
		        		if(!userobject.getString("Education").trim().equalsIgnoreCase("")){
		        		edteducation.setText(userobject.getString("Education").trim());
		        		ltnew1_count++;   
		        		}else{
		        			txteducation.setVisibility(View.GONE);
		        			edteducation.setText("");
		        			edteducation.setVisibility(View.GONE);
		        		}
		        	}else{
		        		txteducation.setVisibility(View.GONE);
	        			edteducation.setText("");
	        			edteducation.setVisibility(View.GONE);
		        	}
		        	
		        	if(userobject.getString("Job")!=null){
		        		if(!userobject.getString("Job").trim().equalsIgnoreCase("")){
		        			edtjob.setText(userobject.getString("Job").trim());
		        			ltnew1_count++;
		        			pprofession=userobject.getString("Job").trim();
		        			}else{
		        				txtwork.setVisibility(View.GONE);
		        				 edtjob.setText("");
				        		 edtjob.setVisibility(View.GONE);
		        			}
		        	}else{
		        		txtwork.setVisibility(View.GONE);
        				 edtjob.setText("");
		        		 edtjob.setVisibility(View.GONE);
		        	}
		        		
		   	       if(userobject.getString("Works")!=null){
		        		// Works is compared without trimming, so a value made only of spaces still
		        		// counts as present and shows its row.
		        		if(!userobject.getString("Works").equalsIgnoreCase("")){
		        			txt_workat.setText(userobject.getString("Works").trim());
		        			ltnew1_count++;
		        		}else{
		        			worksat.setVisibility(View.GONE);
			        	}
		        	}else{
		        			worksat.setVisibility(View.GONE);
		        	}
		        	
		        	 // Each section counts its present fields and is hidden at 0. Example:
		        	 // BirthDate set, Gender and Intrested blank gives ltpersonel_count 1, so
		        	 // ltpersonel shows with only the birthday row.
		        	 int ltpersonel_count=0;
		   	      if(userobject.getString("BirthDate")!=null){
		        		if(!userobject.getString("BirthDate").trim().equalsIgnoreCase("")){
		        			edtbday.setText(userobject.getString("BirthDate"));	 
		        			ltpersonel_count++;
		        		}else{
		        			edtbday.setText("");
		        			ltbday.setVisibility(View.GONE);
			        	}
		        	}else{
		        		edtbday.setText("");
	        			ltbday.setVisibility(View.GONE);
		        	}
		        	
		        	if(userobject.getString("Gender")!=null){
		        		if(!userobject.getString("Gender").trim().equalsIgnoreCase("")){
		        			edtgender.setText(userobject.getString("Gender").trim());
		        			ltpersonel_count++;
			        		}else{
			        			edtgender.setText("");
			        			ltgender.setVisibility(View.GONE);
				        	}
		        	}else{
		        		edtgender.setText("");
	        			ltgender.setVisibility(View.GONE);
		        	}
		        	
		        	if(userobject.getString("Intrested")!=null){
		        		if(!userobject.getString("Intrested").trim().equalsIgnoreCase("")){
			        		edtintrest.setText(userobject.getString("Intrested").trim());
			        		ltpersonel_count++;
			        	}else{
			        		edtintrest.setText("");
			        		ltintrest.setVisibility(View.GONE);
				        }
		        	}else{
		        		edtintrest.setText("");
	        			ltintrest.setVisibility(View.GONE);
		        	}
		        	
		        	int ltnew2_count=0;
		        	if(userobject.getString("Hobies")!=null){
		        		if(!userobject.getString("Hobies").trim().equalsIgnoreCase("")){
		        			edthobies.setText(userobject.getString("Hobies").trim());
		        			ltnew2_count++;
		        		}else{
		        			edthobies.setText("");
	        				txthobies.setVisibility(View.GONE);
	        				edthobies.setVisibility(View.GONE);
		        		}
		        	}else{
		        		edthobies.setText("");
        				txthobies.setVisibility(View.GONE);
        				edthobies.setVisibility(View.GONE);
		        	}
		        	if(userobject.getString("AboutMe")!=null){
		        		if(!userobject.getString("AboutMe").trim().equalsIgnoreCase("")){
		        			edtaboutme.setText(userobject.getString("AboutMe").trim());
		        			ltnew2_count++;
		        		}else{
		        			edtaboutme.setText("");
		        			txtaboutme.setVisibility(View.GONE);
		        			edtaboutme.setVisibility(View.GONE);
		        		}
		        	}else{
	        			edtaboutme.setText("");
	        			txtaboutme.setVisibility(View.GONE);
	        			edtaboutme.setVisibility(View.GONE);
		        	}
		        	if(ltnew2_count==0){
		        		ltnew2.setVisibility(View.GONE);
		        	}else{
		        		ltnew2.setVisibility(View.VISIBLE);	
		        	}
		        	
		        	/***************Personal Details*******************/
		        	if(ltpersonel_count==0){
		        		ltpersonel.setVisibility(View.GONE);
		        	}else{
		        		ltpersonel.setVisibility(View.VISIBLE);	
		        	}
		        	if(ltnew1_count==0){
		        		ltnew1.setVisibility(View.GONE);
		        	}else{
		        		ltnew1.setVisibility(View.VISIBLE);	
		        	}
		        	
		        	
		        	
		        	
		        	// With a picture, its URL becomes pphoto and is written to the local user and
		        	// dialog tables. Then a "photo" broadcast goes to the chat menu receiver, and
		        	// every Wall post whose sender matches mainid, ignoring case, gets the new
		        	// URL. Any exception inside this block is swallowed, so the image below still
		        	// loads.
		        	if(userobject.getParseFile("ProfilePicture")!=null){
		        		pphoto=userobject.getParseFile("ProfilePicture").getUrl();
						try{
							db.open();
					    	db.updateuserphoto(mainid, userobject.getParseFile("ProfilePicture").getUrl());
					    	
					    	try{
					    		db.updatedialoglistonlynumber(userobject.getString("Name").trim(), mainid, userobject.getParseFile("ProfilePicture").getUrl());
					    	}catch (Exception e2) {}
					    	db.close();
					    	Bundle b = new Bundle();
							b.putString("Action", "photo");
							
							Intent intent1 = new Intent(getApplicationContext(), QuickBlox_ChatActivity.menureciever.class);
							intent1.putExtras(b);
							intent1.setAction("com.RaldaDex.PassoTime.RECEIVE_menu");
							sendBroadcast(intent1);
							if(Wall._post_sender_id.contains(mainid)){
								for(int i=0;i<Wall._post_sender_id.size();i++){
									if(Wall._post_sender_id.get(i).equalsIgnoreCase(mainid)){
										Wall._post_sender_photo.set(i, userobject.getParseFile("ProfilePicture").getUrl());
										Wall.wall_post_adapter.notifyDataSetChanged();
									}
								}
							}
					    	
					    	
					    }catch(Exception r){
					    	
					    }
		        		pphoto=userobject.getParseFile("ProfilePicture").getUrl();
		        		
		        		if(!pphoto.contains("nopic.png")){
		        	
		        	Picasso.with(getApplicationContext()).load(pphoto).placeholder(R.drawable.ic_user).error(R.drawable.error_to_load)
		        	.into(imgprofile, new Callback() {
		        		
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
		        	// Runs once per matched record, each time starting from the current paging
		        	// fields.
		        	check_me_in_following();
		        	
		        	
		        	
		        }
		        // Runs even when no record matched, so an empty result still ends the loading
		        // state.
		        progress_layout.setVisibility(View.GONE);
		        mainmenu.setVisibility(View.VISIBLE);
				}else{
					
					showtoast("Please try after sometime.");	
					progress_layout.setVisibility(View.GONE);
					
				}
				
			}
		});
	}
	
	/**
	 * Finds the users whose FollowerList contains this profile's id, which is the list
	 * generalmakefriend appends to when someone follows, so the result is this profile's
	 * followers.
	 */
	public void check_me_in_following(){
		query = ParseUser.getQuery();
		 ArrayList<String> ids= new ArrayList<String>();
		 ids.add(mainid);
		 query.whereContainedIn("FollowerList", ids);  
		 query.setLimit(limit_to_check);
		
		 query.setSkip(skip_to_check); 
		find_query(); 
	}
	
	/**
	 * Calls itself while a page comes back full. Example: 2300 followers gives pages of 1000, 1000
	 * and 300; skip goes 0, 1000, 2000, and the short page stops the loop with a count of 2300.
	 * Exactly 1000 needs a fourth, empty request before it stops.
	 */
	public void find_query(){
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> list, ParseException e) {
					if (e == null) {
				        all_users_list.addAll(list);  
				    	if (list.size() == limit_to_check) { 
				    		skip_to_check = skip_to_check + limit_to_check; 
				    		query.setLimit(limit_to_check); 
				    		query.setSkip(skip_to_check); 
				    	
				    		find_query(); 
				    	} else { 
				    		// A total of 0 hides the follower row, and so does a query error, so
				    		// it never shows a zero count.
				    		if (all_users_list != null && (all_users_list.size() > 0)) 
							{ 
								runOnUiThread(new Runnable() 
								{ 
									public void run() 
									{ 
										follower_count.setVisibility(View.VISIBLE);
										txtfollower_count.setText(all_users_list.size()+"");
									} 
								});
							}else
							{ 	
								runOnUiThread(new Runnable() {  
									public void run() 
									{
										follower_count.setVisibility(View.GONE);
									} });
							} 
						}
				    	 
				    } else { 
						runOnUiThread(new Runnable() {  
							public void run() 
							{
								follower_count.setVisibility(View.GONE);
							} });
				    }
			     
			}
		});
		
	}
	
	/**
	 * Hides the keyboard, then requires a non-empty name in txtname before writing the profile
	 * through uploaddata.
	 */
	public void changepassword(){
		InputMethodManager inputManager = 
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// getCurrentFocus() returns null when no view has focus; the keyboard is then left as it is.
		if (getCurrentFocus() != null)
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		rk_name = txtname.getText().toString();
	if (rk_name.equalsIgnoreCase("")) {
		txtname.setError("Please Enter Name");
	}else{
		uploaddata();
	}
	}
	/**
	 * Writes the current name, mobile, email and location text to the viewer's own record, matched
	 * by Passo_Userid; the name is saved to preferences only after the save succeeds.
	 */
	private void uploaddata() {
		progress_layout.setVisibility(View.VISIBLE);
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.setLimit(1000);
		 query.whereEqualTo("username", Passo_Userid); 
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> userdatalist, ParseException e) {
				if (e == null) {
					for (ParseObject userdata : userdatalist) {
						userdata.put("Name", rk_name.trim());
						userdata.put("Mobno_2", txtmobile.getText().toString().trim());
						userdata.put("Email_2", txtemail.getText().toString().trim());
						userdata.put("Location", txtlocation.getText().toString().trim());
						userdata.saveInBackground(new SaveCallback() {
							@Override
							public void done(ParseException e) {
								if (e == null) {
									showtoast("Profile Updated");
									inserttosharepref();
									progress_layout.setVisibility(View.GONE);
								} else {
									showtoast("Error to update profile!"
											+ e.getMessage());
									progress_layout.setVisibility(View.GONE);
								}
							}
						});
					}
				} else {
					progress_layout.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Set by changepassword before uploaddata runs, and read later by the save callback and
	 * inserttosharepref.
	 */
	String rk_name;
	String rk_mobile;
	String rk_nickname;
	String rk_city;
	String rk_country;
	/**
	 * commit writes the new name synchronously, so later reads of "Name" by my_dtails see it.
	 */
	public void inserttosharepref() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Name",rk_name);
		editor.commit();
	}
	public void showtoast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
	ArrayList<String> rmfrnd;
	boolean check=false;
	boolean imgcheck=false;
	
}
