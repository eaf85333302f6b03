/*
 * Shows the posts of one page stored on a Parse backend, and lets the page's admins post text or
 * open attachment screens. After the views are bound, onCreate reads the user from default
 * preferences and the page ID from the launching intent. get_page_info then loads the page record
 * and picks which controls show, and fetch_page_posts_initial loads the newest posts into parallel
 * String arrays. getuserdatilsinfo looks up each poster and hands the arrays to one of two adapter
 * setters, chosen by whattoset; scrolling to the end runs fetch_page_posts_more, and a downward
 * swipe re-runs the initial load. The static lists, adapter and page fields are shared with the
 * static receivers and helpers, which patch single rows in place, so the lists must stay equal in
 * length and aligned by index.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.Page_Notifications;
import com.RaldaDex.PassoTime.Application_Services.Application_Notification;
import com.RaldaDex.PassoTime.ListsAdapters.Page_Post_Adapter;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_display_page)
public class Activity_Display_Page_Content extends Activity{
	
	/**
	 * Static so the static receivers and get_new_data can call notifyDataSetChanged on it; each
	 * adapter setter replaces it with a new instance built over fresh lists.
	 */
	public static Page_Post_Adapter adapter;
	/**
	 * Parallel lists: index i in every one of them describes the same post. Receivers remove and
	 * insert at the same index in each list, so any new list added here must be handled in every
	 * one of those places.
	 */
	public static ArrayList<String> arr_imageurl,arr_names,arr_statusid,arr_likes,arr_commentid,arr_puserids,arr_times,arr_profilepics,
	arr_message,arr_mahesh2,arr_mytime1,arr_mysize1,arr_maingroupid,arr_photocount,arr_profetion,arr_location;
	/**
	 * Gets one empty string for each poster matched to a post in getAllObjects, and is passed to
	 * the adapter together with the arr_ lists.
	 */
	public static ArrayList<String> Quickbloxid;
	/**
	 * Collects the users returned by every page of the paged user query; the matching loop walks
	 * everything in it.
	 */
	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();// this is for fetching all the data at once;

	/**
	 * Filled from the page record in fetch_from_server; page_admin decides whether the send and
	 * action bars show, and page_notification is forwarded to the notification service.
	 */
	public static ArrayList<String> page_admin,page_blocklist,page_follower,page_notification;
	public static String page_name,page_description,page_photo,page_relatedto;
	/**
	 * ID is the page's ID from the launching intent and scopes every page and post query;
	 * broad_statusid holds the StatusId last received by the Multimedia receiver.
	 */
	public static String ID,Passo_Name,Passo_Userid,broad_statusid="";
	int limit = 1000;
	/**
	 * Offset for the paged user query; getuserdatilsinfo resets it to 0 and each full page of 1000
	 * users moves it forward by 1000.
	 */
	int skip = 0;
	/**
	 * Number of newest posts requested. The first load asks for 10, and every load-more adds 20
	 * before querying, so successive loads ask for 10, 30, 50 and so on; a later swipe refresh
	 * uses whatever value the field has reached.
	 */
	int limit_post = 10;
	int skip_post = 0;
	boolean isInternetPresent = false;
	/**
	 * 0 after an initial load and 1 after a load-more; getAllObjects reads it to choose between
	 * setting_initial_adapter and setting_more_adapter.
	 */
	int whattoset = 0;
	/**
	 * Skip and limit applied to each Media query for a photo group.
	 */
	int group_skipcount = 0;
	int group_limitcount = 1000;
	/**
	 * Number of rows shown before a load-more, compared with the new result to decide whether the
	 * list needs rebuilding.
	 */
	int old_size = 0;
	/**
	 * Index at which getdataforstatus and getuserbroad insert a post's fields: 0 puts a new post
	 * at the top, and for an edited post it is the index of the row that was just removed.
	 */
	public static int arrin = 0;
	/**
	 * Maps a group post's StatusId to at most two of its photo URLs; each call to getgroupphotos
	 * replaces it with an empty map.
	 */
	public static HashMap<String, ArrayList<String>> group_hash;
	
	
	/**
	 * Lets static code show toasts, post to the UI thread and start the notification service
	 * through this activity.
	 */
	public static Activity activity_context;
	/**
	 * Spinner dialog shown by the receivers while a single post or the page details are
	 * re-fetched, and dismissed when the data arrives.
	 */
	public static Progress_dialog progress_bar;

	@ViewById
	LinearLayout progress_post;
	@ViewById
	TextView txtinternet;
	@ViewById
	LinearLayout upperlayout,attachmentwindow,gallerywindow,camerawindow,sendlayout;
	@ViewById
	EditText edtstatus;
	@ViewById
	ImageView smileyico;
	@ViewById
	LinearLayout smileylayout;
	@ViewById
	ListView listView1;
	@ViewById
	RelativeLayout action;
	@ViewById
	TextView textView1;
	@ViewById
	ProgressBar top_progressBar1, bottom_progressBar1;

	SharedPreferences preferences;
	Animation slidedownlist,slAnimation,slideDown,slideUp,layoutslideUp,layoutslideDown,slAnimation2;
	private Animation mSlideTopUpAnimation,mSlideTopDownAnimation,mSlideBottomUpAnimation,mSlideBottomDownAnimation,mSlideattachmentup,mSlideattachmentDown;
	ParseQuery<ParseObject> get_page_query,group_query;
	ParseQuery<ParseUser> newquery;
	/**
	 * Pattern for post times: short month name, day, four-digit year, then 12-hour time with an
	 * AM/PM marker. It is static because getdataforstatus formats inserted rows with it.
	 */
	public static SimpleDateFormat sdf;
	/**
	 * Raw result of the latest post query, kept until the next load replaces it.
	 */
	List<ParseObject> object_of_post;
	String status_text,IMEI;
	String dte,hr;
	/**
	 * Per-load lists filled from the post query, then turned into the arrays below; each load
	 * recreates them so no entries from the previous load remain.
	 */
	public static ArrayList<String> blocklist,friendlist,profilepic_list,time_list,imageurl_list,message_list,count,myfriends,
	likes_list,comments_list,puserid_list,statusid_list,maingroupid,mainphotocount,mytime,mysize,name_list;
	/**
	 * Snapshot of the latest load, indexed alike: position i is the i-th kept post. names,
	 * profilepics, mahesh2, locations and profetions are sized to puserids and filled from the
	 * user lookup.
	 */
	String[] likes,imageurl,times,message,mytime1,mysize1,photocount,mahesh2,puserids,commentid,names,
	statusid,myfriend,profilepics,groupid,profetions,locations;
	ArrayList<String> toBeScanned;
	/**
	 * Touch coordinates used to detect a downward swipe on the list.
	 */
	float x1 = 0,x2,y1 = 0,y2;
	/**
	 * True while the hide animation runs, so hideControlOverlays does not restart it; the hide
	 * animation's end listener sets it back to false.
	 */
	boolean mControlsOverlayVisible = false;
	ArrayList<String> g_photo;
	ConnectionDetector cd;
	
	/**
	 * A swipe triggers a refresh only while maa is 0 and shiv is 0; the swipe handler sets them to
	 * 110 and 1.
	 */
	public static int maa=1;
	public static int shiv=0,dele=0;
	/**
	 * Set to true when the bottom bars slide in and to false when they slide out.
	 */
	public static boolean upperview = false;
	/**
	 * First visible row from the previous scroll callback; comparing it with the current one gives
	 * the scroll direction.
	 */
	private int mLastFirstVisibleItem;
	/**
	 * Set by the swipe so the next initial load shows the small top spinner instead of the
	 * full-screen one; onPreExecute clears it.
	 */
	public static boolean upper_refresh = false;
	static String changedornot = "";	
    public static int REQUEST_CODE_FILE_QB = 777;

	@SuppressWarnings("deprecation")
	@AfterViews
	public void onCreate() {

		// One dialog for the whole activity, with a transparent window so only its spinner shows.
		progress_bar = new Progress_dialog(Activity_Display_Page_Content.this);
		progress_bar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		slidedownlist = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_open);
		slAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottop);
		activity_context = this;
		preferences =  PreferenceManager.getDefaultSharedPreferences(this);
		// Both values default to an empty string when the preference is missing; Passo_Userid is
		// compared against admin, follower, like and block lists throughout.
		Passo_Name=preferences.getString("Name", "");
		Passo_Userid=preferences.getString("UserId", "");
		sdf = new SimpleDateFormat("MMM d, yyyy hh:mm a");
		list_refresh();
		settingsmiley();
		animationlistener();
		ID = getIntent().getExtras().getString("ID");
		textView1.setText("");
		
		// Any touch on the upper layout closes the attachment menu; returning false leaves the
		// touch to the normal handling.
		upperlayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(attachmentwindow.getVisibility()==View.VISIBLE){
					attachmentwindow.setVisibility(View.GONE);
						
				}
				return false;
			}
		});

		// The full-screen spinner stays up until the first post load finishes or fails.
		progress_post.setVisibility(View.VISIBLE);
		get_page_info();
		// Touching the text box also closes the attachment menu, without consuming the touch, so
		// focus and the keyboard still work.
		edtstatus.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(attachmentwindow.getVisibility()==View.VISIBLE){
					attachmentwindow.setVisibility(View.GONE);

				}
				return false;
			}
		});
	}
	
	/**
	 * Opens the page details screen for this page and closes this one. NEW_TASK is set because the
	 * intent is started with the application context.
	 */
	@Click(R.id.textView1)
	public void show_profile(){
		Bundle b  =new Bundle();
		b.putString("PageID", Activity_Display_Page_Content.ID);
		Intent i = new Intent(getApplicationContext(),Activity_View_Page_Details_.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtras(b);
		startActivity(i);
		this.finish();
	}
	
	
	
	/**
	 * Clears the page lists, then queries the page record with this ID. The Block_List condition
	 * drops the page when the current user is listed there, so a blocked user gets an empty result
	 * and the "no access" path.
	 */
	public void get_page_info(){
		page_admin = new ArrayList<String>();
		page_blocklist = new ArrayList<String>();
		page_follower = new ArrayList<String>();
		page_notification = new ArrayList<String>();

		get_page_query = ParseQuery.getQuery("Passotime_Pages");
		get_page_query.whereEqualTo("ID", ID);
        ArrayList<String> te = new ArrayList<String>();
        te.add(Passo_Userid);
		get_page_query.whereNotContainedIn("Block_List", te);
		fetch_from_server();
	}
	
	/**
	 * Runs the page query in the background. On success it copies the page fields, sets the
	 * controls and title for the user's role, and only then starts the post load.
	 */
	public void fetch_from_server(){
		get_page_query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				if(e==null){
					if(list!=null&&list.size()>0){
						// If several records matched, the scalar fields end up with the last
						// record's values, while the admin, notification and follower lists gather
						// entries from all of them.
						for(ParseObject obj:list){
							page_name = obj.getString("Name");
							page_description = obj.getString("Description");
							page_relatedto = obj.getString("Relatedto");
							if(obj.getList("Admin")!=null&&obj.getList("Admin").size()>0){
								for(int i=0;i<obj.getList("Admin").size();i++){
									page_admin.add(obj.getList("Admin").get(i).toString());
								}
							}
							// An empty string when the page has no logo; this URL is used as the
							// picture on every post row.
							if(obj.getParseFile("Logo")!=null){
								page_photo = obj.getParseFile("Logo").getUrl().toString();
							}else
								page_photo = "";
							if(obj.getList("Notification")!=null&&obj.getList("Notification").size()>0){
								for(int i=0;i<obj.getList("Notification").size();i++){
									page_notification.add(obj.getList("Notification").get(i).toString());
								}
							}
							if(obj.getList("Follower_List")!=null&&obj.getList("Follower_List").size()>0){
								for(int i=0;i<obj.getList("Follower_List").size();i++){
									page_follower.add(obj.getList("Follower_List").get(i).toString());
								}
							}
							// Admins get the action bar, the send box and the title "My page".
							// Followers get "Page following", and anyone else gets the page name,
							// both with the posting controls hidden.
							if(obj.getList("Admin")!=null&&obj.getList("Admin").contains(Passo_Userid)){
								action.setVisibility(View.VISIBLE);
								sendlayout.setVisibility(View.VISIBLE);
								
								textView1.setText("My page");//Administrator page
							}
							else if(page_follower.contains(Passo_Userid)){
								action.setVisibility(View.GONE);
								sendlayout.setVisibility(View.GONE);
								textView1.setText("Page following");//follower page
							}
							else{
								action.setVisibility(View.GONE);
								sendlayout.setVisibility(View.GONE);
								textView1.setText(page_name);//Not Follower page
							}
						}
						// Posts load only after this point, because the post query uses
						// page_admin.get(0) and page_name to skip the page-creation message.
						new fetch_page_posts_initial().execute();
					}else{
						// An empty result means there is no page with this ID or the current user
						// is on its Block_List; the toast is shown and the screen closes.
						showtoast("You do not have access to this page!");
						finish();
						Log.e("list null ", "or size is 0");
					}
					

				}else{
					// On a query error the user is told to retry later and the screen closes.
					showtoast("try after sometime!");
					finish();
					Log.e("Fetching error ", ""+e); 
				}
			}
		});

	}
	
	/**
	 * Starts a Media query for one photo group, using the shared skip and limit. It replaces
	 * group_hash and g_photo with fresh objects, and each callback writes into whichever map the
	 * field holds when it completes.
	 */
	public void getgroupphotos(String StatusId){
		group_query = ParseQuery.getQuery("Media");
		group_query.setSkip(group_skipcount);
		group_query.setLimit(group_limitcount);
		group_query.whereEqualTo("GroupId", StatusId);
		group_hash = new HashMap<String, ArrayList<String>>();
		g_photo = new ArrayList<String>();
		getdatafromparse(StatusId);
	}
	

	/**
	 * The callback keeps only the first two photo URLs of the group. An empty or null result
	 * stores an empty list for the StatusId, and an error is only logged, so no entry is stored.
	 */
	public void getdatafromparse(final String StatusId) {
		group_query.findInBackground(new FindCallback<ParseObject>() {			
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if(e==null){
					if(objects==null || objects.size()==0){
						group_hash.put(StatusId, new ArrayList<String>());
					}	
					else{
						g_photo = new ArrayList<String>();
						for(ParseObject obj:objects){
							
							// Caps the list at two: with five Media rows, only the first two URLs
							// are kept.
							if(g_photo.size()<2){
								g_photo.add(obj.getParseFile("Photo").getUrl().toString());
							}
						}
						group_hash.put(StatusId, g_photo);
					}						
				}else{
					Log.e("Error to fetch data : ", ""+e);
				}

			}
		});

	}
	
	/**
	 * Sizes the per-poster arrays to puserids, so slot i belongs to post i, then queries users
	 * whose username is one of the posters' IDs and starts paging at skip 0. If puserids is still
	 * null, the NullPointerException is swallowed and no adapter update follows.
	 */
	public void getuserdatilsinfo(){
		try {
			names = new String[puserids.length];
			profilepics = new String[puserids.length];
			mahesh2 = new String[puserids.length];
			locations = new String[puserids.length];
			profetions  = new String[puserids.length];
			
		

			// A poster with several posts appears several times here; the query still returns that
			// user once, and the matching loop copies the user's data to every post of theirs.
			ArrayList<String> checku = new ArrayList<String>();
			checku = new ArrayList<String>(Arrays.asList(puserids));			
			newquery = ParseUser.getQuery();
            newquery.setLimit(1000);
			newquery.whereContainedIn("username", checku);
			skip = 0;
			getAllObjects();

		}catch (NullPointerException e) {
		}
	}
	
	/**
	 * Fetches the users one page at a time. A full page of 1000 moves skip up by 1000 and runs the
	 * same query again; a shorter page ends paging and fills the arrays. For 2300 matches, pages
	 * start at skip 0, 1000 and 2000, and the last holds 300.
	 */
	public void getAllObjects() {
		  newquery.findInBackground(new FindCallback<ParseUser>() {      
		      public void done(List<ParseUser> objects, ParseException e) {
		          if (e == null) {
		              allObjects.addAll(objects);
		              if (objects.size() == 1000) {
		            	 
		            	  ArrayList<String> checku = new ArrayList<String>();
		      				checku = new ArrayList<String>(Arrays.asList(puserids));
		      				int limit1=1000;
		            	  skip+=limit1;
		            	  int skip1=skip;

		      				newquery.whereContainedIn("username", checku);		
		                  newquery.setSkip(skip1);
		                  newquery.setLimit(limit1);
		                  getAllObjects();
		              } else {
                          try{

                              // For every gathered user and every post index, a post whose UserId
                              // equals the username (ignoring case) gets that user's data; a user
                              // with no Name leaves those slots null.
                              for(ParseObject cuser:allObjects) {
                                  for(int i=0;i<puserids.length;i++)
                                  {
                                      if(puserids[i].equalsIgnoreCase(cuser.getString("username")))
                                      {
                                          if(cuser.getString("Name")!=null){
                                              Quickbloxid.add("");
                                              // Rows show the page's name, picture and Relatedto
                                              // value; the poster's own name goes only into the
                                              // "Posted by : " line.
                                              names[i]= page_name;
                                              locations[i] = page_relatedto;
                                              profetions[i] = "Posted by : "+cuser.getString("Name");
                                              profilepics[i] = page_photo;
                                              // "Yes" when the poster's FollowerList holds the
                                              // current user, otherwise "No", including when the
                                              // list is missing.
                                              if(cuser.getList("FollowerList")!=null){
                                                  if(cuser.getList("FollowerList").contains(Passo_Userid))
                                                      mahesh2[i] = "Yes";
                                                  else
                                                      mahesh2[i] = "No";
                                              }
                                              else{
                                                  mahesh2[i] = "No";
                                              }
                                          }
                                      }
                                  }

                              }
                              // whattoset was set by the task that started this lookup, so the
                              // initial load replaces the list and a load-more rebuilds it while
                              // keeping the scroll position.
                              if(whattoset==0){
                                  setting_initial_adapter();
                              }
                              else{
                                  setting_more_adapter();
                              }

                          }catch(ArrayIndexOutOfBoundsException e1){
                          }

		              }
		          }
		          else
		          {
		        	  // On a user-query error the post arrays are never shown; the spinners are
		        	  // hidden and the banner appears on the UI thread.
		        	  showtoast("Try after sometime...");
		        	  runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txtinternet.setVisibility(View.VISIBLE);
							 progress_post.setVisibility(View.GONE);
							 top_progressBar1.setVisibility(View.GONE);
						
							
						}
					});
			       
		          }
		      }

		  });
	}
	
	/**
	 * Runs on the UI thread because it is reached from a query callback or a background task. It
	 * wraps each array in a new list and sets a fresh adapter. An empty result shows a hint to
	 * admins, and sends anyone else to the page details screen while closing this one.
	 */
	public void setting_initial_adapter(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				arr_imageurl = new ArrayList<String>(Arrays.asList(imageurl));
				arr_names = new ArrayList<String>(Arrays.asList(names));
				arr_statusid = new ArrayList<String>(Arrays.asList(statusid));
				arr_likes = new ArrayList<String>(Arrays.asList(likes));
				arr_commentid = new ArrayList<String>(Arrays.asList(commentid));
				arr_puserids = new ArrayList<String>(Arrays.asList(puserids));
				arr_times = new ArrayList<String>(Arrays.asList(times));
				arr_profilepics = new ArrayList<String>(Arrays.asList(profilepics));
				arr_message = new ArrayList<String>(Arrays.asList(message));
				arr_mahesh2 = new ArrayList<String>(Arrays.asList(mahesh2));
				arr_mytime1 = new ArrayList<String>(Arrays.asList(mytime1));//for audio and video time
				arr_mysize1 = new ArrayList<String>(Arrays.asList(mysize1));//for audio and video size
				arr_maingroupid = new ArrayList<String>(Arrays.asList(groupid));
				arr_photocount = new ArrayList<String>(Arrays.asList(photocount));
				arr_location = new ArrayList<String>(Arrays.asList(locations));
				arr_profetion = new ArrayList<String>(Arrays.asList(profetions));
				// The adapter holds these lists themselves, so the receivers' later set, add and
				// remove calls show up after notifyDataSetChanged without rebuilding it.
				adapter = new Page_Post_Adapter(getApplicationContext(), arr_imageurl, arr_names, arr_statusid, arr_likes, arr_commentid, arr_puserids, arr_times,arr_profilepics,arr_message,arr_mahesh2,arr_mytime1,arr_mysize1,Quickbloxid,arr_photocount,arr_maingroupid,arr_profetion,arr_location);
				listView1.setAdapter(adapter);
				listView1.setVisibility(View.VISIBLE);
				progress_post.setVisibility(View.GONE);
				top_progressBar1.setVisibility(View.GONE);

				// The size of arr_imageurl equals the post count, because each kept post adds
				// exactly one entry to imageurl_list, an empty string when it has no file.
				if(arr_imageurl.size()== 0){
					showtoast("No post");
					txtinternet.setVisibility(View.VISIBLE);
					
					// The page's admin sees a grey, transparent-background hint instead of being
					// redirected away.
					if(page_admin.contains(Passo_Userid)){//created page
						txtinternet.setText("You haven't posted anything!");
						txtinternet.setBackgroundColor(Color.TRANSPARENT);
						txtinternet.setTextColor(Color.parseColor("#777777"));
					}else{//following page
						txtinternet.setText("No Post");
						txtinternet.setBackgroundColor(Color.RED);
						txtinternet.setTextColor(Color.parseColor("#ffffff"));
						Bundle b  =new Bundle();
						b.putString("PageID", ID);
						Intent i = new Intent(getApplicationContext(),Activity_View_Page_Details_.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtras(b);
						startActivity(i);
						finish();
						//not creator
					}					
					
				}else{
					// Resets the banner to its offline text and hides it, so the offline paths
					// that later show it display the right message.
					txtinternet.setText("No internet");
					txtinternet.setVisibility(View.GONE);
					
				}
			}
		});

	}
	
	/**
	 * Rebuilds the list only when the new load returned a different number of posts. With 10 rows
	 * shown, a load that returns 30 rebuilds the list; one that returns 10 again only hides the
	 * bottom spinner.
	 */
	public void setting_more_adapter(){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				bottom_progressBar1.setVisibility(View.GONE);
				old_size = arr_imageurl.size();
				if(old_size!=imageurl.length){
					
					// setAdapter puts the list back at the top, so the first visible row is
					// remembered and restored afterwards.
					int position = listView1.getFirstVisiblePosition();
					arr_imageurl = new ArrayList<String>(Arrays.asList(imageurl));
					arr_names = new ArrayList<String>(Arrays.asList(names));
					arr_statusid = new ArrayList<String>(Arrays.asList(statusid));
					arr_likes = new ArrayList<String>(Arrays.asList(likes));
					arr_commentid = new ArrayList<String>(Arrays.asList(commentid));
					arr_puserids = new ArrayList<String>(Arrays.asList(puserids));
					arr_times = new ArrayList<String>(Arrays.asList(times));
					arr_profilepics = new ArrayList<String>(Arrays.asList(profilepics));
					arr_message = new ArrayList<String>(Arrays.asList(message));
					arr_mahesh2 = new ArrayList<String>(Arrays.asList(mahesh2));
					arr_mytime1 = new ArrayList<String>(Arrays.asList(mytime1));//for audio and video time
					arr_mysize1 = new ArrayList<String>(Arrays.asList(mysize1));//for audio and video size
					arr_maingroupid = new ArrayList<String>(Arrays.asList(groupid));
					arr_photocount = new ArrayList<String>(Arrays.asList(photocount));
					arr_location = new ArrayList<String>(Arrays.asList(locations));
					arr_profetion = new ArrayList<String>(Arrays.asList(profetions));
					adapter = new Page_Post_Adapter(getApplicationContext(), arr_imageurl, arr_names, arr_statusid, arr_likes, arr_commentid, arr_puserids, arr_times,arr_profilepics,arr_message,arr_mahesh2,arr_mytime1,arr_mysize1,Quickbloxid,arr_photocount,arr_maingroupid,arr_profetion,arr_location);
					listView1.setAdapter(adapter);
					listView1.setVisibility(View.VISIBLE);
					progress_post.setVisibility(View.GONE);
					
					// The position is restored unless it is the last row of the new list.
					if(arr_imageurl.size()!=position+1){
						listView1.setSelectionFromTop(position, 0);
					}					
					bottom_progressBar1.setVisibility(View.GONE);
					if(arr_imageurl.size()== 0){
						showtoast("No post");
						txtinternet.setText("No Post");
						txtinternet.setVisibility(View.VISIBLE);
						
						// An admin stays on the empty page; anyone else is sent to the page
						// details screen.
						if(page_admin.contains(Passo_Userid)){//created page	
							
						}else{							
							Bundle b  =new Bundle();
							b.putString("PageID", ID);
							Intent i = new Intent(getApplicationContext(),Activity_View_Page_Details_.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtras(b);
							startActivity(i);
							finish();
						}
					
					}else{
						txtinternet.setText("No internet");
						txtinternet.setVisibility(View.GONE);
					}
				}
				
			}
		});

	}

	/**
	 * Posts the toast to the UI thread, so background threads and query callbacks can call it; it
	 * uses the static activity_context.
	 */
	public void showtoast(final String text){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(Activity_Display_Page_Content.activity_context,text,500 ).show();



			}
		});

	}
	
	/**
	 * Initial or refresh load of the page's posts. onPreExecute picks the spinner on the UI
	 * thread; doInBackground runs the blocking post query on a worker thread, then starts the
	 * asynchronous user lookup, which finishes in setting_initial_adapter.
	 */
	public class fetch_page_posts_initial extends AsyncTask<String,String,String>{// AsyncTask<params,progress,results>
		
		@Override
		protected void onPreExecute() {
			Log.e("Fetch ", "initial");
			// A swipe refresh shows only the top spinner so the current list stays visible; a
			// normal load covers the screen.
			if(upper_refresh){
				upper_refresh = false;
				top_progressBar1.setVisibility(View.VISIBLE);
				progress_post.setVisibility(View.GONE);
			}else{
				progress_post.setVisibility(View.VISIBLE);
				top_progressBar1.setVisibility(View.GONE);
			}
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Set before the user lookup starts, so getAllObjects later calls the initial setter.
			whattoset = 0;
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();		
			// When offline, nothing is queried; the spinners are hidden and the banner shown, and
			// the old arrays stay as they were.
			if(isInternetPresent){//called page post
			
				imageurl_list = new ArrayList<String>();
				message_list = new ArrayList<String>();
				name_list = new ArrayList<String>();
				time_list = new ArrayList<String>();
				profilepic_list = new ArrayList<String>();
				statusid_list = new ArrayList<String>();
				puserid_list = new ArrayList<String>();
				likes_list = new ArrayList<String>();
				comments_list= new ArrayList<String>();
				myfriends = new ArrayList<String>();
				mainphotocount = new ArrayList<String>();
				maingroupid = new ArrayList<String>();
				mytime = new ArrayList<String>();
				mysize = new ArrayList<String>();
				count= new ArrayList<String>();
				// Asks for this page's posts, newest first, leaving out posts whose BlockUserId
				// contains the current user, limited to limit_post rows.
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("FMessageData");
				query.orderByDescending("createdAt");
		        ArrayList<String> te = new ArrayList<String>();
		        te.add(Passo_Userid);
				query.whereNotContainedIn("BlockUserId", te);
				query.setLimit(limit_post);
				
				try{
					// Excludes the exact message "<first admin id> created a page <page name>";
					// with admin "u1" and page "Cats" that is "u1 created a page Cats". If
					// page_admin is empty, get(0) throws and the query runs without this
					// condition.
					query.whereNotEqualTo("Message", page_admin.get(0)+" created a page "+page_name);//skip the status posted when the page was created
				}catch (Exception e) {
					Log.e("error to set condition", ""+e);
				}
				query.whereEqualTo("Page_Id", ID);
				try {
					// A blocking find is possible here because doInBackground runs off the UI
					// thread.
					object_of_post = query.find();
					for(ParseObject msg : object_of_post)
					{
						
						// Posts with a null or empty UserId are skipped whole, so no list gets an
						// entry for them and all lists stay the same length.
						if(msg.getString("UserId")!=null&&!msg.getString("UserId").equalsIgnoreCase("")){
							statusid_list.add(msg.getString("StatusId"));
							puserid_list.add(msg.getString("UserId"));
							// Both branches format the creation time the same way.
							if(msg.getString("UserId").equalsIgnoreCase(Passo_Userid))
							{
								time_list.add(get_Difference_time(msg.getCreatedAt()));
							}else
							{
								time_list.add(get_Difference_time(msg.getCreatedAt()));
							}
							if(msg.getString("Message")!=null)
							{
								message_list.add(msg.getString("Message"));
							}else
							{
								message_list.add("");
							}
							
							// A Count marks a photo-group post and stores its count and GroupId. A
							// count above 1 starts a group-photo fetch, so a Count of "1" does
							// not; a count that is not a number is only logged.
							if(msg.getString("Count")!=null)
							{
								mainphotocount.add(msg.getString("Count"));
								maingroupid.add(msg.getString("GroupId"));

								try {
									int photoCount = Integer.parseInt(msg.getString("Count"));
									if(photoCount>1){
										getgroupphotos(msg.getString("StatusId"));
									}
								} catch (Exception e) {
									Log.e("Local database", ""+e);
								}

							}else
							{
								// Posts without a group get "0" and an empty group ID so the lists
								// stay aligned.
								mainphotocount.add("0");
								maingroupid.add("");
							}

							if(msg.getList("Likes")!=null)
							{
								// Stores "Likes N" when the current user is among the likers and
								// just "N" otherwise: three likes including the user become "Likes
								// 3".
								if(msg.getList("Likes").contains(Passo_Userid))
								{
									likes_list.add("Likes "+msg.getList("Likes").size());
								}else
								{
									likes_list.add(""+msg.getList("Likes").size());
								}
							}else
							{
								likes_list.add("0");
							}
							// The comment count is the size of the New_CommentId list, or "0" when
							// it is missing.
							if(msg.getList("New_CommentId")!=null)
							{
								comments_list.add(""+msg.getList("New_CommentId").size());
							}else
							{
								comments_list.add("0");
							}
							
							// Every branch adds exactly one entry to imageurl_list, mytime and
							// mysize. Duration and size are read only when the file URL contains
							// "Thumb" or "Audio"; other files and posts with no file get empty
							// strings.
							if(msg.getParseFile("Photo")!=null){
								imageurl_list.add(msg.getParseFile("Photo").getUrl());
								if(msg.getParseFile("Photo").getUrl().contains("Thumb")||msg.getParseFile("Photo").getUrl().contains("Audio")){
									if(msg.getString("Duration") == null){
										mytime.add("");
									}else{
										mytime.add(msg.getString("Duration"));
									}
									if(msg.getString("size") == null){
										mysize.add("");
									}else{
										mysize.add(msg.getString("size"));
									}
								}else{
									mysize.add("");
									mytime.add("");
								}
								
							}else{
								imageurl_list.add("");
								mysize.add("");
								mytime.add("");
							}
						
						}
						
						
						
					}

					// Turns the lists into the arrays that getuserdatilsinfo and the adapter
					// setters read.
					myfriend = myfriends.toArray(new String[myfriends.size()]);
					imageurl = imageurl_list.toArray(new String[imageurl_list.size()]);
					statusid = statusid_list.toArray(new String[statusid_list.size()]);
					likes = likes_list.toArray(new String[likes_list.size()]);
					commentid = comments_list.toArray(new String[comments_list.size()]);
					puserids = puserid_list.toArray(new String[puserid_list.size()]);
					times = time_list.toArray(new String[time_list.size()]);
					message = message_list.toArray(new String[message_list.size()]);
					groupid = maingroupid.toArray(new String[maingroupid.size()]);
					photocount = mainphotocount.toArray(new String[mainphotocount.size()]);
					mysize1 = mysize.toArray(new String[mysize.size()]);
					mytime1 = mytime.toArray(new String[mytime.size()]);

				
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Main post query error ", ""+e);
					showtoast("Try after sometime...");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progress_post.setVisibility(View.GONE);
							top_progressBar1.setVisibility(View.GONE);
							txtinternet.setVisibility(View.VISIBLE);
						}
					});
					return null;
				}
				
				// A fresh list for the lookup to fill; the rest of the load continues in the query
				// callbacks after doInBackground has returned.
				Quickbloxid = new ArrayList<String>();
				getuserdatilsinfo();
				
			}else{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progress_post.setVisibility(View.GONE);
						top_progressBar1.setVisibility(View.GONE);
						txtinternet.setVisibility(View.VISIBLE);
						
					}
				});
			}
			
			return null;
		}
	}
	
	/**
	 * Loads more posts by re-running the whole query from the top with a larger limit, not by
	 * skipping the rows already shown. It has no connection check of its own; the scroll listener
	 * checks first.
	 */
	public class fetch_page_posts_more extends AsyncTask<String,String,String>{// AsyncTask<params,progress,results>

		@Override
		protected void onPreExecute() {
			Log.e("Fetch ", "more");
			// The bottom spinner stays up until setting_more_adapter hides it.
			bottom_progressBar1.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(String... params) {
			// Makes getAllObjects call setting_more_adapter at the end of this load.
			whattoset = 1;
			imageurl_list = new ArrayList<String>();
			message_list = new ArrayList<String>();
			name_list = new ArrayList<String>();
			time_list = new ArrayList<String>();
			profilepic_list = new ArrayList<String>();
			statusid_list = new ArrayList<String>();
			puserid_list = new ArrayList<String>();
			likes_list = new ArrayList<String>();
			comments_list= new ArrayList<String>();
			myfriends = new ArrayList<String>();
			mainphotocount = new ArrayList<String>();
			maingroupid = new ArrayList<String>();
			mytime = new ArrayList<String>();
			mysize = new ArrayList<String>();
			count= new ArrayList<String>();
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("FMessageData");
			ArrayList<String> te = new ArrayList<String>();
			te.add(Passo_Userid);
			try{
				query.whereNotEqualTo("Message", page_admin.get(0)+" created a page "+page_name);//skip the status posted when the page was created
			}catch (Exception e) {
				Log.e("error to set condition", ""+e);
			}
			query.whereNotContainedIn("BlockUserId", te);
			query.orderByDescending("createdAt");
			// The limit grows by 20 before the query runs: from 10 to 30 on the first scroll, then
			// to 50.
			query.setLimit(limit_post+=20);
			
			query.whereEqualTo("Page_Id", ID);
			try {
				object_of_post = query.find();
				for(ParseObject msg : object_of_post)
				{
					
					if(msg.getString("UserId")!=null&&!msg.getString("UserId").equalsIgnoreCase("")){
						statusid_list.add(msg.getString("StatusId"));
						puserid_list.add(msg.getString("UserId"));
						if(msg.getString("UserId").equalsIgnoreCase(Passo_Userid))
						{
							time_list.add(get_Difference_time(msg.getCreatedAt()));
						}else
						{
							time_list.add(get_Difference_time(msg.getCreatedAt()));
						}
						
						if(msg.getString("Message")!=null)
						{
							message_list.add(msg.getString("Message"));
						}else
						{
							message_list.add("");
						}

						if(msg.getString("Count")!=null)
						{
							mainphotocount.add(msg.getString("Count"));
							maingroupid.add(msg.getString("GroupId"));	
							try {
								int photoCount = Integer.parseInt(msg.getString("Count"));
								if(photoCount>1){
									getgroupphotos(msg.getString("StatusId"));									
								}
							} catch (Exception e) {
								Log.e("Local database", ""+e);
							}
						}else
						{
							mainphotocount.add("0");
							maingroupid.add("");
						}

						if(msg.getList("Likes")!=null)
						{
							if(msg.getList("Likes").contains(Passo_Userid))
							{
								likes_list.add("Likes "+msg.getList("Likes").size());
							}else
							{
								likes_list.add(""+msg.getList("Likes").size());
							}
						}else
						{
							likes_list.add("0");
						}
						if(msg.getList("New_CommentId")!=null)
						{
							comments_list.add(""+msg.getList("New_CommentId").size());
						}else
						{
							comments_list.add("0");
						}
						
						if(msg.getParseFile("Photo")!=null){
							imageurl_list.add(msg.getParseFile("Photo").getUrl());
							if(msg.getParseFile("Photo").getUrl().contains("Thumb")||msg.getParseFile("Photo").getUrl().contains("Audio")){
								if(msg.getString("Duration") == null){
									mytime.add("");
								}else{
									mytime.add(msg.getString("Duration"));
								}
								if(msg.getString("size") == null){
									mysize.add("");
								}else{
									mysize.add(msg.getString("size"));
								}
							}else{
								mysize.add("");
								mytime.add("");
							}
						}else{
							imageurl_list.add("");
							mysize.add("");
							mytime.add("");
						}
					
					}
					
				}
				myfriend = myfriends.toArray(new String[myfriends.size()]);
				imageurl = imageurl_list.toArray(new String[imageurl_list.size()]);
				statusid = statusid_list.toArray(new String[statusid_list.size()]);
				likes = likes_list.toArray(new String[likes_list.size()]);
				commentid = comments_list.toArray(new String[comments_list.size()]);
				puserids = puserid_list.toArray(new String[puserid_list.size()]);
				times = time_list.toArray(new String[time_list.size()]);
				message = message_list.toArray(new String[message_list.size()]);
				groupid = maingroupid.toArray(new String[maingroupid.size()]);
				photocount = mainphotocount.toArray(new String[mainphotocount.size()]);
				mysize1 = mysize.toArray(new String[mysize.size()]);
				mytime1 = mytime.toArray(new String[mytime.size()]);

			} catch (Exception e) {
				Log.e("fetch_page_posts_more", "Load error "+e);
				e.printStackTrace();
			}

			Quickbloxid = new ArrayList<String>();
			getuserdatilsinfo();
			return null;
		}
	}
	
	/**
	 * Returns the date formatted with the shared sdf pattern.
	 */
	public String get_Difference_time(Date date){

		return sdf.format(date);

	}
	
	/**
	 * Sets up the emoji popup, anchored to the action bar's root view, with listeners for emoji
	 * insertion, backspace, dismissal and the soft keyboard closing, and makes the smiley button
	 * open or close it.
	 */
	public void settingsmiley(){
		final View rootView = findViewById(R.id.action);
		final EmojiconsPopup popup = new EmojiconsPopup(rootView, this);

		changeEmojiKeyboardIcon(smileyico,R.drawable.smiley);

		//Will automatically set size according to the soft keyboard size
		popup.setSizeForSoftKeyboard();

		//Popup window Emoji click listener
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				// Inserts the emoji at the cursor and moves the cursor past it. With text "hi",
				// the cursor at 1 and an emoji of length 2, the text becomes "h", the emoji, then
				// "i", and the cursor moves to 3.
				int t = edtstatus.getSelectionStart();
				int nt = emojicon.getEmoji().length();
				String s = edtstatus.getText().toString();
				String n = s.substring(0, edtstatus.getSelectionStart()) + emojicon.getEmoji() + s.substring(edtstatus.getSelectionStart(),s.length());
				edtstatus.setText(n);
				edtstatus.setSelection(t + nt);
			}
		});

		//Popup window backspace click listener
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// Sends a synthetic DEL key press to the text box, which deletes the character
				// before the cursor just as the keyboard's backspace would.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				edtstatus.dispatchKeyEvent(event);
			}
		});

		//If on-screen emoji keyboard is dismissed, change button icon to smiley icon
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				changeEmojiKeyboardIcon(smileyico, R.drawable.smiley);
			}
		});

		//If the text keyboard closes, also dismiss the emoji popup
		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {

			}

			@Override
			public void onKeyboardClose() {
				// When the soft keyboard closes, the emoji popup closes with it.
				if (popup.isShowing())
					popup.dismiss();
			}
		});

		//User clicked on a smiley shown on emoji window
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				// Same insert-at-cursor logic as above: text is split at the selection start, the
				// emoji is placed between, and the cursor moves forward by the emoji's length in
				// UTF-16 units.
				int t = edtstatus.getSelectionStart();
				int nt = emojicon.getEmoji().length();
				String s = edtstatus.getText().toString();
				String n = s.substring(0, edtstatus.getSelectionStart()) + emojicon.getEmoji()
						+ s.substring(edtstatus.getSelectionStart(),s.length());
				edtstatus.setText(n);

				edtstatus.setSelection(t + nt);
			}
		});
		//User clicked on backspace on emoji window
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
			@Override
			public void onEmojiconBackspaceClicked(View v) {
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,KeyEvent.KEYCODE_ENDCALL);
				edtstatus.dispatchKeyEvent(event);
			}
		});

		// Toggles the popup and closes the attachment menu. If the keyboard is open, the popup
		// shows at once; otherwise the text box takes focus, the keyboard is requested, and
		// showAtBottomPending shows the popup once the keyboard appears. The icon switches to a
		// keyboard while the popup is up.
		smileylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(attachmentwindow.getVisibility()==View.VISIBLE)
					attachmentwindow.setVisibility(View.GONE);

				if(!popup.isShowing()){
					if(popup.isKeyBoardOpen()){
						popup.showAtBottom();
						changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
					}else{
						edtstatus.setFocusableInTouchMode(true);
						edtstatus.requestFocus();
						popup.showAtBottomPending();
						final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(edtstatus, InputMethodManager.SHOW_IMPLICIT);
						changeEmojiKeyboardIcon(smileyico, R.drawable.ic_action_keyboard);
					}
				}
				else{
					popup.dismiss();
				}
			}
		});
	}
	
	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
		iconToBeChanged.setImageResource(drawableResourceId);
	}
	
	/**
	 * Fetches one post by StatusId and updates the shared lists. A post already listed only gets
	 * its message replaced. Otherwise its post fields are inserted at arrin, and getuserbroad
	 * inserts the poster fields at the same index afterwards, so the lists differ in length until
	 * that lookup returns. The arr_ lists must already exist.
	 */
	public static void getdataforstatus(final String bd_statusid){
		
		final ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("FMessageData");
		query.whereEqualTo("StatusId", bd_statusid);
		query.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> messdata, ParseException broaderr) {
				if(broaderr==null){
					if(messdata!=null){
						for(ParseObject obf : messdata){
							// An edited message is written at the row's current index, and the
							// adapter and dialog are refreshed at once.
							if(arr_statusid.contains(obf.getString("StatusId"))){
								if(obf.getString("Message")!=null){
									arr_message.set(arr_statusid.indexOf(obf.getString("StatusId")),obf.getString("Message"));

								}else{
									arr_message.set(arr_statusid.indexOf(obf.getString("StatusId")),"");
								}
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
								progress_bar.dismiss();
							}else{

								// add at arrin shifts later rows down, so with arrin 0 the new
								// post appears at the top of the list.
								arr_statusid.add(arrin,obf.getString("StatusId"));
								arr_times.add(arrin, ""+sdf.format(obf.getCreatedAt()));
								arr_puserids.add(arrin, obf.getString("UserId"));
								if(obf.getString("Message")!=null){
									arr_message.add(arrin, obf.getString("Message"));

								}else{
									arr_message.add(arrin,"");
								}
								// Stores the plain like count, with no "Likes " prefix.
								if(obf.getList("Likes")==null){

									arr_likes.add(arrin, "0");
								}else{

									arr_likes.add(arrin, ""+obf.getList("Likes").size());
								}
								if(obf.getList("New_CommentId")==null){

									arr_commentid.add(arrin, "0");
								}else{

									arr_commentid.add(arrin, ""+obf.getList("New_CommentId").size());
								}

								if(obf.getString("Count")!=null)
								{
									arr_photocount.add(arrin, obf.getString("Count"));
									arr_maingroupid.add(arrin, obf.getString("GroupId"));
								}else
								{
									arr_photocount.add(arrin, "0");
									arr_maingroupid.add(arrin, "");
								}
								if(obf.getParseFile("Photo")!=null){
									if(obf.getParseFile("Photo").getUrl().contains("Thumb")||obf.getParseFile("Photo").getUrl().contains("Audio")){
										arr_imageurl.add(arrin, obf.getParseFile("Photo").getUrl());
										if(obf.getString("Duration") == null){
											arr_mytime1.add(arrin,"");
										}else{
											arr_mytime1.add(arrin,obf.getString("Duration"));
										}
										if(obf.getString("size") == null){
											arr_mysize1.add(arrin,"");
										}else{
											arr_mysize1.add(arrin,obf.getString("size"));
										}
										
										
									}else{
										arr_imageurl.add(arrin, obf.getParseFile("Photo").getUrl());
										arr_mysize1.add(arrin,"");
										arr_mytime1.add(arrin,"");
										
									}
								}else{
									arr_imageurl.add(arrin, "");
									arr_mysize1.add(arrin,"");
									arr_mytime1.add(arrin,"");
								}

								// The poster's name, picture, follow flag, location and "Posted
								// by" line are inserted by a separate user query.
								getuserbroad(obf.getString("UserId"));
							}
						}
					}else{
						Log.e("Broadcast", "No such post");
					}
				}else{
					Log.e("Broadcast", "Problem to load data"+broaderr.getMessage());
				}

			}

		});

	}
	
	/**
	 * Looks up the poster by username and, for each user returned, inserts the page identity,
	 * follow flag and "Posted by : <name>" line at arrin. It then refreshes the adapter and
	 * dismisses the dialog.
	 */
	public static void getuserbroad(final String broaduser)
	{
		
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username",broaduser);
		query.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> users, ParseException exception) {
				if(exception==null)
				{
					if(users!=null)
					{
						for(ParseObject obg : users)
						{
							
							
							arr_names.add(arrin,page_name);
							arr_profilepics.add(arrin,page_photo);
							if(obg.getList("FollowerList")!=null)
							{
								if(obg.getList("FollowerList").contains(Passo_Userid))
								{
									arr_mahesh2.add(arrin,"Yes");
								}else
								{
									arr_mahesh2.add(arrin,"No");
								}
								
								
							}else
							{
								arr_mahesh2.add(arrin,"No");
							}
							
							arr_location.add(arrin,page_relatedto);
							arr_profetion.add(arrin,"Posted by : "+obg.getString("Name"));
							if(adapter!=null)
							{
								adapter.notifyDataSetChanged();
							}
							progress_bar.dismiss();
						}				

					}
					else{
						Log.e("Broadcast", "User Null");
					}
				}else{
					Log.e("Broadcast", exception.getMessage());
				}

			}
		});
	}
	
	/**
	 * Acts only on text that is not blank. It hides the keyboard and clears the box, keeps the
	 * text in status_text for the save callback, and saves only when a connection is present;
	 * otherwise the offline banner is shown.
	 */
	@Click(R.id.btnsend)
	public void showsend()
	{
		if(!edtstatus.getText().toString().trim().equalsIgnoreCase(""))
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtstatus.getWindowToken(), 0);
			status_text = edtstatus.getText().toString();
			edtstatus.setText(null);
			cd = new ConnectionDetector(getApplicationContext());
			isInternetPresent = cd.isConnectingToInternet();
			if(isInternetPresent){
				txtinternet.setVisibility(View.INVISIBLE);
				txtinternet.setVisibility(View.INVISIBLE);
				if(status_text.equalsIgnoreCase("")){
					edtstatus.setError("Please write text first!");
				}else{
					// The device ID comes from the telephony service; if that service is
					// unavailable, the ANDROID_ID secure setting is used instead.
					final TelephonyManager telephonyManager = (TelephonyManager)  this.getSystemService(Context.TELEPHONY_SERVICE);

					if(null != telephonyManager){
						IMEI = telephonyManager.getDeviceId();
					}else{
						IMEI= android.provider.Settings.Secure.getString(getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
					}
					edtstatus.setError(null);
					savestatus();
				}
			}else{
				txtinternet.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * Saves a new public post for this page. Its StatusId is "<userId>_<time>", where time is the
	 * current milliseconds plus a random 65 to 80064, since nextInt(80000) yields 0 to 79999. A
	 * post by "u1" at 1000 ms with an offset of 100 gets "u1_1100".
	 */
	private void savestatus() {
		showtoast("Wait for a moment..");

		final Random r = new Random();
		// A local format that hides the static sdf; it gives the "Time" field with the full month
		// name and a 24-hour clock followed by an AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("dd:MMMM:yyyy HH:mm:ss a");
		Calendar c = Calendar.getInstance();
		hr = sdf.format(c.getTime());
		// Calendar months count from 0, so 1 is added: day 5 of month index 2 becomes "5/3/"
		// followed by the year.
		dte = c.get(Calendar.DAY_OF_MONTH)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR);
		final int i1 = r.nextInt(80000) + 65;
		final long time = System.currentTimeMillis() + i1;

		// Anyone may read and write the saved post.
		final ParseACL pacl = new ParseACL();//Creating parse acl for each field to give full acess
		pacl.setPublicReadAccess(true);
		pacl.setPublicWriteAccess(true);
		final ParseObject userdataObject1 = new ParseObject("FMessageData");
		userdataObject1.put("StatusId",""+Passo_Userid+"_"+time);
		userdataObject1.put("UserId",Passo_Userid);
		userdataObject1.put("Date",dte);
		userdataObject1.put("Time",hr);
		userdataObject1.put("Message",status_text);
		userdataObject1.put("Name",Passo_Name);
		userdataObject1.put("IMEI",IMEI);
		userdataObject1.put("Feed","Public");
		userdataObject1.put("Page_Id",ID);
		userdataObject1.setACL(pacl);
		userdataObject1.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				// On success: the notification service is started, the wall receiver is told the
				// new StatusId, followers are notified, and the page's posts reload from the top
				// so the new post appears.
				if(e==null)
				{

					edtstatus.setText(null);
					send_notification(Passo_Userid+"_"+time, status_text, "");
					Intent intent = new Intent(getApplicationContext(), Wall.UpdateListViewBroadcast.class);
					intent.putExtra("StatusId",""+Passo_Userid+"_"+time);
					intent.setAction("com.RaldaDex.PassoTime.RECEIVE_LIST");
					sendBroadcast(intent);
					send_notification(ID, page_name);					
					new fetch_page_posts_initial().execute();
				}
				else{
					showtoast("Error to post status!");
				}


			}
		});
	}
	
	/**
	 * Notifies the page's followers through Page_Notifications, with a payload of
	 * "Page#<id>#<name>": page "p7" named "Cats" gives "Page#p7#Cats".
	 */
	public void send_notification(String _page_id, final String page_name){
		Page_Notifications page_Notifications = new Page_Notifications(getApplicationContext(), "Posted on page "+page_name, _page_id, "Page#"+_page_id+"#"+page_name);
		page_Notifications.get_follower_list();
	}
	
	/**
	 * Starts the notification service with the post's StatusId, message and photo, plus the page's
	 * notification list; callers pass an empty string for the photo.
	 */
	public void send_notification(String Statusid, String message, String imageurl){
		Bundle b = new Bundle();
		b.putString("PageID", ID);
		b.putString("Regarding", "Admin posted new post on "+page_name);
		b.putString("message", message);
		b.putString("Statusid", Statusid);
		b.putString("photo", imageurl);
		b.putStringArrayList("page_notification", page_notification);
		Intent i = new Intent(this,Application_Notification.class);
		i.putExtras(b);
		startService(i);
		
	}
	
	/**
	 * Attaches the list's scroll and touch handlers. Reaching the end loads more posts, scrolling
	 * shows or hides the bottom bars, and a downward swipe refreshes the list from the top.
	 */
	public void list_refresh(){
		layoutslideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.layouttop);
		layoutslideDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.layoutbottom);
		
		listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With threshold 1, a load starts once scrolling stops and the last visible
				// position is at least count - 1: with 10 rows, showing row 9 triggers it.
				int threshold = 1;
				int count = listView1.getCount();

				if (scrollState == SCROLL_STATE_IDLE) {
					if (listView1.getLastVisiblePosition() >= count
							- threshold) {
						cd = new ConnectionDetector(getApplicationContext());
						isInternetPresent = cd.isConnectingToInternet();
						if(isInternetPresent){
							txtinternet.setVisibility(View.INVISIBLE);
							// Records the current row count before the load-more starts.
							old_size = arr_imageurl.size();
							new fetch_page_posts_more().execute();
						}else{
							txtinternet.setVisibility(View.VISIBLE);
							showtoast("No internet connection");
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

				// Returns early when the list rests exactly at the top, so the bars are not
				// toggled.
				if (firstVisibleItem == 0){
					View v = listView1.getChildAt(0);
					int offset = (v == null) ? 0 : v.getTop();
					if (offset == 0){
						return;

					}
				}
				else if ((totalItemCount - visibleItemCount) == firstVisibleItem) {
					View v = listView1.getChildAt(totalItemCount - 1);
					int offset = (v == null) ? 0 : v.getTop();
					if (offset == 0){
						return;
					}
				}

				
				// Moving the first visible row down the list, as when scrolling toward older
				// posts, hides the bars; moving it back up shows them.
				if (view.getId() == listView1.getId()) {
					final int currentFirstVisibleItem = listView1
							.getFirstVisiblePosition();

					if (currentFirstVisibleItem > mLastFirstVisibleItem) {
						hideControlOverlays();
					} else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
						showControlOverlays();
					}

					mLastFirstVisibleItem = currentFirstVisibleItem;
				}

			}
		});
		
		// Records where a touch starts. A drag more than 100 px downward starts a refresh when maa
		// and shiv are both 0. Every touch phase closes the attachment menu, and returning false
		// leaves scrolling to the list.
		listView1.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				final int evenaction = event.getAction();
				
				switch(evenaction){
				case MotionEvent.ACTION_DOWN:
					
					x1 = event.getX();
					y1 = event.getY();
					if(attachmentwindow.getVisibility()==View.VISIBLE){
						attachmentwindow.setVisibility(View.GONE);
							
					}
					break;
				case MotionEvent.ACTION_MOVE:

					x2 = event.getX();
					y2 = event.getY();
					// A drag from y 200 to y 350 moves 150 px downward, which is more than 100 and
					// counts as a swipe.
					if ((y1 < y2) && (y2 - y1 > 100) && maa==0) {
						/*
						 * Swipe from Top to Bottom
						 */
						if(maa==0 && shiv==0){
							shiv = 1;
							maa = 110;
							upper_refresh = true;
							// The refresh runs as an initial load, with upper_refresh making it
							// show the top spinner.
							new fetch_page_posts_initial().execute();
							listView1.startAnimation(slidedownlist);
							listView1.startAnimation(slAnimation);


						}else{
							maa = 110;
						}					
					}
					
					if(attachmentwindow.getVisibility()==View.VISIBLE){
						attachmentwindow.setVisibility(View.GONE);
							
					}				
					
					
					break;
				case MotionEvent.ACTION_UP:
					x1 = event.getX();
					y1 = event.getY();
					if(attachmentwindow.getVisibility()==View.VISIBLE){
						attachmentwindow.setVisibility(View.GONE);
							
					}					
			
					} 

				return false;
			}
		});
	}
	
	/**
	 * Refreshes the list when the broadcast carries "Change" set to "Yes"; if the adapter cannot
	 * be notified, for example because it is still null, the exception is swallowed.
	 */
	public static class UpdateListView_Page extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			changedornot = intent.getStringExtra("Change");
			if(changedornot.equalsIgnoreCase("Yes")){
				
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					
				}
				
				Log.e("FRiend Broad cast", "Called");
			}
		}
	}
	
	/**
	 * A plain dialog showing custom_progress_dialog with a transparent background and its message
	 * hidden, so only the spinner is visible.
	 */
	public class Progress_dialog extends Dialog
	{
		Activity context;
		TextView txt_message;
		LinearLayout lt;

		
		public Progress_dialog(Activity context){
			super(context);
			this.context = context;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.custom_progress_dialog);			
			txt_message = (TextView) findViewById(R.id.textView1);
			lt= (LinearLayout) findViewById(R.id.linear1);
			lt.setBackgroundColor(Color.TRANSPARENT);
			txt_message.setVisibility(View.GONE);

		}


	}
	
	//Refreshes the page details and gets new data if updated
	public static void get_new_data(){
		// Re-reads the page's name, description, Relatedto value and logo, then overwrites the
		// name, picture and location of every row, because each row shows the page's identity.
		// Failures only dismiss the dialog.
		final ParseQuery<ParseObject> page_query = ParseQuery.getQuery("Passotime_Pages");
		page_query.whereEqualTo("ID", ID);
		page_query.findInBackground(new FindCallback<ParseObject>() {			
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				if(e==null){
					if(list!=null){
						for(ParseObject obj:list){
							page_name = obj.getString("Name");
							page_description = obj.getString("Description");
							page_relatedto = obj.getString("Relatedto");
							if(obj.getParseFile("Logo")!=null){
								page_photo = obj.getParseFile("Logo").getUrl().toString();
							}else{
								page_photo = "";
							}
						}
						try {
							for(int i=0;i<arr_names.size();i++){
								arr_names.set(i, page_name);
								arr_profilepics.set(i, page_photo);
								arr_location.set(i, page_relatedto);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e1) {
						}
						
						try {
							progress_bar.dismiss();
						} catch (Exception e1) {
						}						
					}

				}else{
					try {
						progress_bar.dismiss();
					} catch (Exception e1) {
					}
				}
			}
		});

	
	}
	
	/**
	 * Shows the spinner dialog and refreshes the page details; any exception, such as one from a
	 * dialog that was never created, is swallowed.
	 */
	public static class Detail_Reciever extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				progress_bar.show();
				get_new_data();
			} catch (Exception e) {
			}
		}
	}
	
	public static class Multimedia extends BroadcastReceiver {

		// The upload services tell this receiver of every post they save, the wall's too: only a
		// post whose Page_Id is the page shown here is taken.
		@Override
		public void onReceive(Context context, final Intent intent) {
			// Fetches the post named in the broadcast first, so its Page_Id can be checked before
			// any list is touched.
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("FMessageData");
			query.whereEqualTo("StatusId", intent.getStringExtra("StatusId"));
			query.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> posts, ParseException e) {
					// Acts only when the query succeeded, returned at least one post, this screen
					// has a page ID, and that first post belongs to this page.
					if (e == null && posts.size() > 0 && ID != null && ID.equals(posts.get(0).getString("Page_Id"))) {
						onPagePost(intent);
					}
				}
			});
		}

		/**
		 * With a "From" extra the post is treated as an edit: its row is removed from every list
		 * and reinserted at the same index by getdataforstatus, which finds the StatusId gone and
		 * takes its insert path. Without "From", a new post is inserted at the top and the
		 * notification service is started.
		 */
		public void onPagePost(Intent intent) {


			broad_statusid = intent.getStringExtra("StatusId");
			Log.e("Multimedia Broad cast ", "1");
			if(intent.getStringExtra("From")!=null){
				Log.e("Broad cast ", "2");
				arrin = arr_statusid.indexOf(broad_statusid);
				// A post not present in the current list is ignored.
				if(arrin<0){
					return;
				}
				arr_imageurl.remove(arrin);
				arr_names.remove(arrin);
				arr_statusid.remove(arrin);
				arr_likes.remove(arrin);
				arr_commentid.remove(arrin);
				arr_puserids.remove(arrin);
				arr_times.remove(arrin);
				arr_profilepics.remove(arrin);
				arr_message.remove(arrin);
				arr_mahesh2.remove(arrin);
				arr_mytime1.remove(arrin);
				arr_mysize1.remove(arrin);
				arr_maingroupid.remove(arrin);
				arr_photocount.remove(arrin);
				arr_location.remove(arrin);
				arr_profetion.remove(arrin);
				getdataforstatus(broad_statusid);
			}else{
				
				try {
					// The dialog is shown through the activity's UI thread; if that fails, for
					// example with no activity yet, the exception is swallowed.
					activity_context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							progress_bar.show();
							
							
						}
					});
				} catch (Exception e) {
				}
				arrin=0;
				// A new post is inserted only after a list has been built by a load.
				if(arr_imageurl!=null){
					getdataforstatus(broad_statusid);
				}
				try {
					Bundle b  = new Bundle();
					b.putString("PageID", ID);
					b.putString("Regarding", "Admin posted new post on "+page_name);
					b.putString("message", "");
					b.putString("Statusid", broad_statusid);
					b.putString("photo", "");
					b.putStringArrayList("page_notification", page_notification);
					Intent i = new Intent(activity_context,Application_Notification.class);
					i.putExtras(b);
					activity_context.startService(i);
				} catch (Exception e2) {
				}
				
							
				
			}			
		}


	}
	
	/**
	 * Builds the slide animations for the bottom bars. The hide animation's end listener hides
	 * both bars and clears mControlsOverlayVisible; the show animation's start listener makes the
	 * bars visible only for admins, so other users never get the posting controls back.
	 */
	public void animationlistener() {
		// Animation Listener

		Animation.AnimationListener makeBottomGone = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				sendlayout.setVisibility(View.GONE);
				action.setVisibility(View.GONE);
				mControlsOverlayVisible = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// Do nothing
			}
		};

		Animation.AnimationListener makeBottomVisible = new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Do nothing

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Do nothing
			}

			@Override
			public void onAnimationStart(Animation animation) {
				if(page_admin.contains(Passo_Userid)){//created page	
					action.setVisibility(View.VISIBLE);
					sendlayout.setVisibility(View.VISIBLE);
				}else{
					
					action.setVisibility(View.GONE);
					sendlayout.setVisibility(View.GONE);
					
				}
			}
		};
		
		// Animations for Top
		mSlideTopUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_top_up);

		// Animations for Bottom
		mSlideBottomDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_down);
		mSlideBottomDownAnimation.setAnimationListener(makeBottomGone);

		mSlideTopDownAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_top_down);

		// Animations for Bottom
		mSlideBottomUpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.slide_bottom_up);
		mSlideBottomUpAnimation.setAnimationListener(makeBottomVisible);

	}
	
	

/**
 * Slides the bars out only while they are visible and no hide is already in progress.
 */
private void hideControlOverlays() {
	if (sendlayout.getVisibility() == View.VISIBLE && !mControlsOverlayVisible) {
		upperview = false;
		sendlayout.startAnimation(mSlideBottomDownAnimation);
		action.startAnimation(mSlideBottomDownAnimation);
		mControlsOverlayVisible = true;
	}
}

/**
 * Slides the bars back in only when they are hidden; the show animation's start listener decides
 * by role whether they actually appear.
 */
private void showControlOverlays() {
	if (sendlayout.getVisibility() != View.VISIBLE) {
		upperview = true;
		sendlayout.startAnimation(mSlideBottomUpAnimation);
		action.startAnimation(mSlideBottomUpAnimation);
		
	}
}

/**
 * Each attachment launcher keeps the keyboard hidden, closes the menu and checks the connection,
 * then opens its upload screen with a "Which" mode and this page's ID. This one opens the video
 * screen in "Audio File" mode.
 */
@Click(R.id.gallerywindow)
public void au(){
	getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	attachmentwindow.setVisibility(View.GONE);
	cd = new ConnectionDetector(getApplicationContext());
	isInternetPresent = cd.isConnectingToInternet();
	if(isInternetPresent){
		txtinternet.setVisibility(View.INVISIBLE);

		Bundle b = new Bundle();
		b.putString("Which", "Audio File");
		b.putString("PageID", ID);
		Intent i = new Intent(getApplicationContext(),Activity_AttachVideo_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		txtinternet.setVisibility(View.INVISIBLE);
	}else{
		txtinternet.setVisibility(View.VISIBLE);
	}
}
/**
 * Opens the audio screen in "Audio File Record" mode for this page, or shows the offline banner.
 */
@Click(R.id.callrec)
public void callrec(){
	getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	attachmentwindow.setVisibility(View.GONE);
	cd = new ConnectionDetector(getApplicationContext());
	isInternetPresent = cd.isConnectingToInternet();
	if(isInternetPresent){
		txtinternet.setVisibility(View.INVISIBLE);


		Bundle b = new Bundle();
		b.putString("Which", "Audio File Record");
		b.putString("PageID", ID);
		Intent i = new Intent(getApplicationContext(),Activity_AttachAudio_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		txtinternet.setVisibility(View.INVISIBLE);

	}else{
		txtinternet.setVisibility(View.VISIBLE);
	}

}

/**
 * Opens the video screen in "Video" mode for this page, or shows the offline banner.
 */
@Click(R.id.gallerywindow2)
public void videoaa(){
	getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	attachmentwindow.setVisibility(View.GONE);
	cd = new ConnectionDetector(getApplicationContext());
	isInternetPresent = cd.isConnectingToInternet();
	if(isInternetPresent){
		txtinternet.setVisibility(View.INVISIBLE);


		Bundle b = new Bundle();
		b.putString("Which", "Video");
		b.putString("PageID", ID);
		Intent i = new Intent(getApplicationContext(),Activity_AttachVideo_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		txtinternet.setVisibility(View.INVISIBLE);
	}else{
		txtinternet.setVisibility(View.VISIBLE);
	}

}

/**
 * Opens the video screen in "Audio" mode for this page, or shows the offline banner.
 */
@Click(R.id.gallery_call)
public void callre(){
	getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	attachmentwindow.setVisibility(View.GONE);
	cd = new ConnectionDetector(getApplicationContext());
	isInternetPresent = cd.isConnectingToInternet();
	if(isInternetPresent){
		txtinternet.setVisibility(View.INVISIBLE);


		Bundle b = new Bundle();
		b.putString("Which", "Audio");
		b.putString("PageID", ID);
		Intent i = new Intent(getApplicationContext(),Activity_AttachVideo_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		txtinternet.setVisibility(View.INVISIBLE);
	}else{
		txtinternet.setVisibility(View.VISIBLE);
	}

}

/**
 * Opens the attachment screen in "Camera" mode for this page, or shows the offline banner.
 */
@Click(R.id.camerawindow)
public void camerawindow(){
	getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	attachmentwindow.setVisibility(View.GONE);
	cd = new ConnectionDetector(getApplicationContext());
	isInternetPresent = cd.isConnectingToInternet();
	if(isInternetPresent){
		txtinternet.setVisibility(View.INVISIBLE);

		Bundle b = new Bundle();
		b.putString("Which", "Camera");
		b.putString("PageID", ID);
		Intent i = new Intent(getApplicationContext(),Activity_Attachment_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		txtinternet.setVisibility(View.INVISIBLE);
	}else{
		txtinternet.setVisibility(View.VISIBLE);
	}

}

/**
 * Opens the multiple-photo screen in "Gallery" mode for this page, or shows the offline banner.
 */
@Click(R.id.galleryWindow)
public void gallery(){
	getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	attachmentwindow.setVisibility(View.GONE);
	cd = new ConnectionDetector(getApplicationContext());
	isInternetPresent = cd.isConnectingToInternet();
	if(isInternetPresent){
		txtinternet.setVisibility(View.INVISIBLE);

		Bundle b = new Bundle();
		b.putString("Which", "Gallery");
		b.putString("PageID", ID);
		Intent i = new Intent(getApplicationContext(),Multiplephotoatc_.class);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		txtinternet.setVisibility(View.INVISIBLE);
	}else{
		txtinternet.setVisibility(View.VISIBLE);
	}
}
/**
 * Hides the keyboard, clears any error on the text box, refreshes the connection flag and toggles
 * the attachment menu.
 */
@Click(R.id.attachment)
public void showattachment() {

	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(edtstatus.getWindowToken(), 0);

	edtstatus.setError(null);
	cd = new ConnectionDetector(getApplicationContext());
	isInternetPresent = cd.isConnectingToInternet();
	if (attachmentwindow.getVisibility() == View.VISIBLE) {
		attachmentwindow.setVisibility(View.GONE);
	} else {
		attachmentwindow.setVisibility(View.VISIBLE);
	}
	try {
		adapter.notifyDataSetChanged();
	} catch (Exception e) {

	}
}
/**
 * Uses the connection flag as last set, for example when showattachment opened the menu, and
 * passes the page under the key "PageId", unlike the other launchers, which use "PageID".
 */
@Click(R.id.documents_attach)
public void attache_document_files(){
	getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	attachmentwindow.setVisibility(View.GONE);
	if(isInternetPresent){
		Bundle b = new Bundle();
		b.putString("PageId", ID);
		Intent i = new Intent(getApplicationContext(), Activity_Document_Upload_.class);
		i.putExtras(b);
		startActivity(i);
	}else{
		Toast.makeText(getApplicationContext(), "No internet connection!", 1000).show();
		txtinternet.setVisibility(View.VISIBLE);
	}
}

}
