/*
 * Builds and runs a Parse query for users in the same city as the current user, then broadcasts
 * the results locally. The constructor resets the static result lists and replaces previous_list,
 * so it must run before fetch_user_by_city, and each new instance clears what an earlier one
 * collected. fetch_user_by_city filters the query and hands it to fetch_list, whose background
 * callback fills six parallel lists and always ends in onfinish, which sends them in a "Suggested"
 * intent.
 */
package com.RaldaDex.PassoTime.Suggestions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.RaldaDex.PassoTime.Activity_Main;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class City_Sugessions
{
	Context context;
	SharedPreferences preferences;
	public static String Passo_Name,Passo_Userid;
	/**
	 * The six arr_fetch_ lists are parallel: index i of each describes the same user.
	 */
	public static ArrayList<String>previous_list,arr_fetch_userid,arr_fetch_username,arr_fetch_userlocation,arr_fetch_userpohoto,arr_fetch_userprofession, arr_fetch_progress;
	public static ParseQuery<ParseUser> query_user;
	/**
	 * skipitem and limititem page the query; with the defaults it returns at most the first 1000
	 * matches.
	 */
	public static int skipitem = 0,limititem = 1000;
	public City_Sugessions(Context context,ArrayList<String>previous)
	{
		this.context=context;
		City_Sugessions.previous_list=previous;
		arr_fetch_userid=new ArrayList<String>();
		arr_fetch_username=new ArrayList<String>();
		arr_fetch_userlocation=new ArrayList<String>();
		arr_fetch_userpohoto=new ArrayList<String>();
		arr_fetch_userprofession=new ArrayList<String>();
		arr_fetch_progress=new ArrayList<String>();

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Passo_Name= preferences.getString("Name","");
		Passo_Userid=preferences.getString("UserId", "");
	}
	public void fetch_user_by_city()
	{
		query_user=ParseUser.getQuery();
		// Only the part before the first comma is matched, so "Pune, India" filters on "Pune"; a
		// location of just "," splits to an empty array, so st[0] throws and the catch matches the
		// whole string instead.
		if(Activity_Main.my_location.contains(","))
		{
			try
			{
				String st[]=Activity_Main.my_location.split(",");
				String s1=st[0];
				query_user.whereContains("Location", ""+s1);
			}
			catch(Exception e)
			{
				query_user.whereContains("Location", ""+Activity_Main.my_location);
			}
		}
		else
		{
			// An empty location adds no Location filter, so users from any city are returned.
			if(!Activity_Main.my_location.equalsIgnoreCase(""))
			{
				query_user.whereContains("Location", ""+Activity_Main.my_location);
			}
		}
		// Excludes the current user and every user id already in previous_list.
		query_user.whereNotEqualTo("username",""+Passo_Userid);
		query_user.whereNotContainedIn("username", previous_list);
		query_user.orderByDescending("updatedAt");
		query_user.setLimit(limititem);
		query_user.setSkip(skipitem);
		fetch_list(query_user);
	}

	public boolean isOdd(int val) {
		// Tests the lowest bit, so 5 (binary 101) is odd, and so is -3, whose two's-complement low
		// bit is also set.
		return (val & 0x01) != 0;
	}

	public void fetch_list(ParseQuery<ParseUser> query)
	{
		query.findInBackground(new FindCallback<ParseUser>()
		{
			public void done(List<ParseUser> users_list, ParseException e)
			{
				if(e==null)
				{
					if(users_list!=null&&users_list.size()>0)
					{
						for(ParseUser user : users_list)
						{
							// Users without a Name are skipped entirely, which keeps all six lists
							// the same length.
							if(user.getString("Name")!=null)
							{
								arr_fetch_username.add(user.getString("Name"));
								arr_fetch_userid.add(user.getString("username"));
								ParseFile picture=user.getParseFile("ProfilePicture");
								// "nopic.png" (shown as the default icon) keeps the index slot for
								// users with no profile picture.
								arr_fetch_userpohoto.add(picture!=null?picture.getUrl():"nopic.png");
								arr_fetch_progress.add("");
								if(user.getString("Job")!=null)
								{
									arr_fetch_userprofession.add(user.getString("Job"));
								}
								else
								{
									arr_fetch_userprofession.add("");
								}
								if(user.getString("Location")!=null)
								{
									arr_fetch_userlocation.add(user.getString("Location"));
								}else
								{
									arr_fetch_userlocation.add("");
								}
							}

						}
						// onfinish runs on success, on an empty result and on error alike, so
						// listeners always get a broadcast, possibly with empty lists.
						onfinish();
					}else
					{
						onfinish();
					}
				}else
				{
					onfinish();
				}
			}
		});

	}

	public void onfinish()
	{
		Intent intent= new Intent("Suggested");
		intent.putStringArrayListExtra("arr_fetch_userid", arr_fetch_userid);
		intent.putStringArrayListExtra("arr_fetch_username", arr_fetch_username);
		intent.putStringArrayListExtra("arr_fetch_userlocation", arr_fetch_userlocation);
		intent.putStringArrayListExtra("arr_fetch_userpohoto", arr_fetch_userpohoto);
		intent.putStringArrayListExtra("arr_fetch_userprofession", arr_fetch_userprofession);
		intent.putStringArrayListExtra("arr_fetch_progress", arr_fetch_progress);
		// Delivered only within this process, to receivers registered for the "Suggested" action.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
