/*
 * Lets the user pick someone to chat with from a two-page pager, friends on page 0 and contacts on
 * page 1, with a search toggle and a refresh button. When the intent carries extras, setup enters
 * group mode and stores the group id, room id and member lists in static fields, which the back
 * button clears again. Page changes keep the radio buttons and currentPosition in step and bring
 * back the refresh icon. Refresh either broadcasts to the friends receiver or shows a spinner and
 * starts the contact-fetch service.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Chat.Helper_service.FetchAllcontacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_chat)
public class Activity_New_Chat extends FragmentActivity {

	@ViewById
	TextView textView1, txtinternet;
	@ViewById
	ViewPager viewpager;
	/**
	 * These views are static so that the static refrebutton can switch them without an instance;
	 * they are valid only once this screen has bound them.
	 */
	@ViewById
	public static LinearLayout LOGO, refreshprogress;
	@ViewById
	public static AutoCompleteTextView autoCompleteTextView1;
	@ViewById
	public static ProgressBar progressBar1;
	@ViewById
	public static ImageView ref;
	ProgressDialog pDialog;

	@ViewById
	RadioButton radio_contacts;
	@ViewById
	RadioButton radio_friends;

	private PagerAdapter mPagerAdapter;

	@ViewById
	ImageView imgclosefrd;

	public static ArrayList<String> Cont_Number;
	public static ArrayList<String> Cont_Name;
	public static ArrayList<String> Cont_PassoName;
	public static ArrayList<String> Cont_Photo;
	public static ArrayList<String> Cont_QBID;
	public static ArrayList<String> Cont_Using;

	public static ArrayList<String> PPhoto;
	public static ArrayList<String> PName;
	public static ArrayList<String> PNumber;
	public static ArrayList<String> Plocation;
	public static ArrayList<String> Pprofession;
	public static ArrayList<String> PMyFriend;
	public static ArrayList<String> PQbid;

	/**
	 * Group members start empty and are replaced from the extras in group mode.
	 */
	public static ArrayList<String> groupmembers = new ArrayList<String>();
	public static ArrayList<String> groupmembersnumbers = new ArrayList<String>();
	/**
	 * Holds "Group" in group mode and "" otherwise. It is reset on back and on destroy.
	 */
	public static String Which = "";
	public static String GroupId = "";
	public static String RoomId = "";

	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * When true, the search box is hidden, so the next tap on the icon opens it.
	 */
	boolean WhichtoShow = true;
	public static Activity chatfrnd, activity_context;
	Bundle b;
	int currentPosition = 0;

	/**
	 * Opening search shows the box, hides the title and logo, and replaces the lists for the
	 * current page with empty ones: the P lists on page 0 and the Cont lists on page 1. Closing
	 * search restores the header and clears the text but leaves the lists as they are.
	 */
	@Click(R.id.imgclosefrd)
	public void viewSearch() {

		if (WhichtoShow) {
			WhichtoShow = false;
			autoCompleteTextView1.setVisibility(View.VISIBLE);
			textView1.setVisibility(View.GONE);
			imgclosefrd.setImageResource(R.drawable.cancle);
			LOGO.setVisibility(View.GONE);
			if (currentPosition == 0) {
				PNumber = new ArrayList<String>();
				PName = new ArrayList<String>();
				PPhoto = new ArrayList<String>();
				PMyFriend = new ArrayList<String>();
				PQbid = new ArrayList<String>();
				Pprofession = new ArrayList<String>();
				Plocation = new ArrayList<String>();
			} else {
				Cont_Name = new ArrayList<String>();
				Cont_QBID = new ArrayList<String>();
				Cont_PassoName = new ArrayList<String>();
				Cont_Number = new ArrayList<String>();
				Cont_Using = new ArrayList<String>();
				Cont_Photo = new ArrayList<String>();
			}
		} else {
			WhichtoShow = true;
			autoCompleteTextView1.setVisibility(View.GONE);
			textView1.setVisibility(View.VISIBLE);
			LOGO.setVisibility(View.VISIBLE);
			imgclosefrd.setImageResource(R.drawable.search);
			autoCompleteTextView1.setText(null);
		}
	}

	@Click(R.id.ref)
	public void callfriendrfresh() {
		// On the friends page a refresh is only a broadcast to the friends receiver with a fixed
		// action, and the refresh icon stays as it is.
		if (viewpager.getCurrentItem() == 0) {
			Intent in = new Intent(getApplicationContext(),
					PassotimeFriends.FriendsReciever.class);
			in.setAction("com.RaldaDex.PassoTime.RECEIVE_frend");
			sendBroadcast(in);
		} else {
			// On the contacts page the spinner replaces the icon before the fetch service starts.
			// The icon comes back only through refrebutton(true), which a page change also calls.
			refrebutton(false);
			Thread t = new Thread() {

				public void run() {

					Intent in = new Intent(getApplicationContext(),
							FetchAllcontacts.class);
					startService(in);
				}
			};
			t.start();
		}
	}

	/**
	 * Passing true shows the refresh icon and hides the spinner; passing false does the opposite.
	 */
	public static void refrebutton(boolean visiblity) {
		if (visiblity) {
			progressBar1.setVisibility(View.GONE);
			ref.setVisibility(View.VISIBLE);
		} else {
			progressBar1.setVisibility(View.VISIBLE);
			ref.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Resets the static group state, so the next time this screen opens without extras it
		// starts in normal mode.
		Which = "";
		GroupId = "";
		RoomId = "";
		groupmembers = new ArrayList<String>();
		groupmembersnumbers = new ArrayList<String>();
		finish();
		super.onBackPressed();
	}

	@Click(R.id.friendlist)
	public void callfriendlist() {
		viewpager.setCurrentItem(0);
	}

	@Click(R.id.contactslist)
	public void clickcontact() {
		viewpager.setCurrentItem(1);
	}

	@Override
	protected void onDestroy() {
		// Only Which is reset here. The group id, room id and member lists keep their values after
		// destroy.
		try {
			Which = "";
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@AfterViews
	public void oncreateview() {

		activity_context = this;
		groupmembers = new ArrayList<String>();
		groupmembersnumbers = new ArrayList<String>();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading data...");
		pDialog.show();
		// A threshold of 1 makes suggestions appear from the first typed character.
		autoCompleteTextView1.setThreshold(1);
		autoCompleteTextView1.setTextColor(Color.parseColor("#ffffff"));

		// The order of the fragments fixes the page indices, friends at 0 and contacts at 1. The
		// radio clicks, the refresh branch and onPageSelected all rely on this order.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(Activity_New_Chat.this,
				PassotimeFriends_.class.getName()));
		fragments.add(Fragment.instantiate(Activity_New_Chat.this,
				ContactList_.class.getName()));

		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(),
				fragments);
		viewpager.setAdapter(mPagerAdapter);

		chatfrnd = this;

		b = getIntent().getExtras();
		// Any extras at all switch the screen to group mode. If one of the keys is missing, that
		// field becomes null.
		if (b != null) {
			Which = "Group";
			GroupId = b.getString("GroupId");
			RoomId = b.getString("RoomId");
			groupmembers = b.getStringArrayList("Groupmember");
			groupmembersnumbers = b.getStringArrayList("Groupmembernumber");
		}
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			txtinternet.setVisibility(View.GONE);
		} else {
			txtinternet.setVisibility(View.VISIBLE);
		}
		pDialog.dismiss();

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pagenumber) {

				// Page 0 checks the friends radio and any other page checks the contacts radio.
				// Both branches restore the refresh icon, which also ends a contacts spinner that
				// was left running.
				if (pagenumber == 0) {
					radio_contacts.setChecked(false);
					radio_friends.setChecked(true);
					currentPosition = 0;
					refrebutton(true);
				} else {
					radio_friends.setChecked(false);
					radio_contacts.setChecked(true);
					currentPosition = 1;
					refrebutton(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Serves a fixed list of fragments by position, so the page count equals the size of the list
	 * passed in.
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}
}
