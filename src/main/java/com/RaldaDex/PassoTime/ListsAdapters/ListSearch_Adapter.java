/*
 * Shows search results for users or pages from parallel lists, with the base adapter sized by the
 * user id list. Each row shows a name, an optional location and profession, and an avatar. For any
 * user other than the signed-in one, the row also has an add button whose icon depends on whether
 * the id is in the local friend table. Tapping the row checks the local block table, then opens
 * either page content or the user's posts and finishes the search activity. Tapping add, when the
 * user is not yet followed and the device is online, calls makeafriends. It appends the id to the
 * signed-in Parse user's FollowerList, and only after the save succeeds does it record the follow
 * locally, send notifications and refresh the list.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Activity_Display_Page_Content_;
import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Activity_MyPost_;
import com.RaldaDex.PassoTime.Activity_Search;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.RaldaDex.PassoTime.Application.PushNotification;
import com.RaldaDex.PassoTime.Chat.Widget.CircleImageView;
import com.RaldaDex.PassoTime.Custom_Progress_Dialog;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;
import com.RaldaDex.PassoTime.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListSearch_Adapter extends ArrayAdapter<String>
{
	private Context mContext;
	private LayoutInflater mLayoutInfalter;
	
	String TAG="ListSearch_Adapter";
	
	ViewHolder holder = null;
	
	/**
	 * These lists are parallel and indexed by row. myfriendlist holds a per-row kind, and a "Page"
	 * entry hides the add button. userphotoarray comes from the useradarray argument.
	 */
	ArrayList<String> myfriendlist,useridarray,usernamearray,userphotoarray,location,profession;
	
	int pos=0;
	
	Boolean isInternetPresent = false;
	// Connection detector
	ConnectionDetector cd;
	/**
	 * One database adapter is shared by checkinfriendlist, the row click and the follow save; each
	 * of them calls open before using it.
	 */
	Database_Adapter db;
	Custom_Progress_Dialog cpd;
	static class ViewHolder
	{
		TextView _txtuserName,_txt_profession,_txt_location;
		CircleImageView _imgpro;
		ImageView _ic_add;
		LinearLayout _addlayout,lt;

	}

	public ListSearch_Adapter(Context c,ArrayList<String> useridarray,ArrayList<String> usernamearray,ArrayList<String> useradarray,ArrayList<String> islistarray,ArrayList<String> locationarray,ArrayList<String> professionarray)
	{
		super(c, R.layout.search_items,useridarray);
		mContext=c;
		mLayoutInfalter=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myfriendlist=islistarray;
		this.useridarray=useridarray;
		this.usernamearray=usernamearray;
		this.userphotoarray=useradarray;
		this.location=locationarray;
		this.profession=professionarray;
		db=new Database_Adapter(mContext);
		
	}


	/**
	 * Returns true when the local database has any row for this id; a null or closed cursor counts
	 * as not in the list. The cursor is closed before returning.
	 */
	public boolean checkinfriendlist(String id_)
	{
		// This runs once for each bound row of another user and again on each add tap, so the
		// database is opened on every bind.
		db.open();
		Cursor c=db.getUserdata(id_);
		
		if (c!= null && !c.isClosed())
		{
			int count=c.getCount();
			c.close();
			db.close();
			if(count==0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return false;
		}
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		pos=position;
		holder = new ViewHolder();
	
		if (convertView == null)
		{

			convertView = mLayoutInfalter.inflate(R.layout.search_items, null);

			holder._txtuserName=(TextView)convertView.findViewById(R.id.txtusername);
			holder._txt_profession=(TextView)convertView.findViewById(R.id.txtprofession);
			holder._imgpro=(CircleImageView)convertView.findViewById(R.id.imgprofile);
			holder._addlayout=(LinearLayout)convertView.findViewById(R.id.addlayout);
			holder._ic_add=(ImageView)convertView.findViewById(R.id.imgadd);
			holder._txt_location=(TextView)convertView.findViewById(R.id.txtlocation);
			holder.lt=(LinearLayout)convertView.findViewById(R.id.linearLayout1);

			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
			
			
		}

		
		// The add/remove button is only set up for users other than the signed-in one; it is
		// hidden on the signed-in user's own row.
		if(!Activity_Main.Passo_Userid.equalsIgnoreCase(useridarray.get(position)))
		{
			// Both branches make the add layout visible and differ only in the icon, so a recycled
			// row always gets the icon for its current id.
			if(checkinfriendlist(useridarray.get(position)))
			{
				holder._ic_add.setImageResource(R.drawable.unfriend);
				holder._addlayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder._ic_add.setImageResource(R.drawable.friendddd);
				holder._addlayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			holder._addlayout.setVisibility(View.GONE);
		}

		// A null or blank location (after trim) hides the view; both branches set visibility
		// because the row view may be recycled.
		if(location.get(position)!=null&&!location.get(position).trim().equalsIgnoreCase(""))
		{
		holder._txt_location.setText(location.get(position));
		holder._txt_location.setVisibility(View.VISIBLE);
		}
		else
		{
			holder._txt_location.setVisibility(View.GONE);
		}
		
		
		if(profession.get(position)!=null&&!profession.get(position).trim().equalsIgnoreCase(""))
		{
		holder._txt_profession.setText(profession.get(position));
		holder._txt_profession.setVisibility(View.VISIBLE);
		}
		else
		{
			holder._txt_profession.setVisibility(View.GONE);
		}
		
		
		
		// This runs after the user-id check, so a "Page" row stays without an add button even if
		// that check made the button visible.
		if(myfriendlist.get(position).equalsIgnoreCase("Page"))
		{
			holder._addlayout.setVisibility(View.GONE);
		}
		holder._txtuserName.setText(usernamearray.get(position));

		
		
		// The listener is attached again on each bind and captures the final position, so a
		// recycled view opens the row it currently shows.
		holder.lt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				db.open();
				Cursor cr=db.getAlldatafromblockforuser(useridarray.get(position));
				// A non-empty block-table cursor for this id stops navigation and shows only a
				// toast.
				if(cr.getCount()!=0)
				{
					Toast.makeText(mContext, "You have blocked this user", Toast.LENGTH_SHORT).show();
					
				}
				else
				{
				// The static search mode chooses the target: page mode passes ID, name and which=1
				// to page content, and any other mode passes the id under "MAA" to the posts
				// screen.
				if(Activity_Search.what_to_search.equalsIgnoreCase("Page"))
				{
					Bundle b=new Bundle();
					b.putString("ID", useridarray.get(position));
					b.putString("name", usernamearray.get(position));
					b.putInt("which",1);
					Intent i=new Intent(mContext,Activity_Display_Page_Content_.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
					// Activity context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					mContext.startActivity(i);
					
					Activity_Search.search_activity.finish();
				}
				else
				{
					Bundle b=new Bundle();
					b.putString("MAA", useridarray.get(position));
					Intent i=new Intent(mContext,Activity_MyPost_.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtras(b);
					mContext.startActivity(i);
					
					Activity_Search.search_activity.finish();	
				}
				}
				db.close();
			}
		});
		
			
		
		// An empty photo string shows the default avatar resource; any other value is loaded by
		// Picasso, with the same drawable as placeholder.
		if(userphotoarray.get(position).equalsIgnoreCase(""))
		{
			
			
			holder._imgpro.setImageResource(R.drawable.userfoto);
			
		}
		else
		{
			Picasso.with(mContext).load(userphotoarray.get(position)).placeholder(R.drawable.userfoto).into(holder._imgpro,new com.squareup.picasso.Callback()
			{
				@Override
				public void onSuccess() {

				}


				@Override
				public void onError() {

				}
			});
				
			
			
			
		}
		
		holder._ic_add.setTag(holder);
		holder._addlayout.setTag(holder);
		
		// An id already in the local friend table only shows a toast and makes no network call;
		// otherwise connectivity is checked before makeafriends runs.
		holder._addlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				holder123 =(ViewHolder)v.getTag();
				
				if(checkinfriendlist(useridarray.get(position)))
				{
					Toast.makeText(mContext, "User can be removed only from following list", Toast.LENGTH_SHORT).show();
				}
				else
				{
				cd=new ConnectionDetector(mContext);
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent)
					{
						//for add in friendlist
						makeafriends(position);
						
					}
					else
					{
						Toast.makeText(mContext, "Check Internet Connection", Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}
		});
	
		return convertView;
	}
	/**
	 * Set from the tapped view's tag in the add listener.
	 */
	ViewHolder holder123 = null;
	/**
	 * Shows a progress dialog on the search activity, then queries Parse users whose "username"
	 * equals Activity_Main.Passo_Userid. Each path through the callback dismisses the dialog: a
	 * query error, an id already present, or the save result.
	 */
	public void makeafriends (final int position)
	{
		cpd=new Custom_Progress_Dialog(Activity_Search.search_activity,"Adding in following list...");
		// A ColorDrawable of 0 is fully transparent, so only the dialog's own layout is visible.
		cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		cpd.show();
		
		
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username",Activity_Main.Passo_Userid );
		
		query.findInBackground(new FindCallback<ParseUser>() {
			  public void done(List<ParseUser> userlist, ParseException e)
			  {
			    if (e == null)
			    {
			      
			    	for(int i=0;i<userlist.size();i++)
			    	{
			    	// Parse's getList returns null when the field has never been set, which leads
			    	// to the first-follow branch.
			    	List followers=userlist.get(i).getList("FollowerList");
			    	if(followers==null)
			    	{
			    		// i.e she has no followers make now.
			    		   
			    		  
			    		   for (ParseUser comment : userlist)
						      {
						        // This does not require a network access.
						        comment.add("FollowerList",useridarray.get(position));
						        
						        comment.saveInBackground(new SaveCallback()
						        {
									
									@Override
									public void done(ParseException saveError)
									{
										
										// Only after a successful save is the follow recorded in
										// the local friend table, Activity_Main.friend_list and
										// the Activity_Search.change flag, followed by a toast and
										// two notifications.
										if(saveError==null)
										{
											db.open();
											
											// The fixed "123123", "Yes" and "" arguments are
											// passed to the local insert as they are.
											db.insertValuestofriendlist(usernamearray.get(position),useridarray.get(position),userphotoarray.get(position),"123123", "Yes","",location.get(position),profession.get(position));
											Activity_Main.friend_list.add(useridarray.get(position));
											Activity_Search.change = "Yes";
											Toast.makeText(mContext,"You started following "+usernamearray.get(position), Toast.LENGTH_SHORT).show();
											PushNotification pn=new PushNotification();
											pn.sendnotification(useridarray.get(position), useridarray.get(position), "Following", " started following you", "", Activity_Main.Passo_Userid, Activity_Main.Passo_Name);
											
											// The push goes to installations whose Device_Id
											// equals the followed user's id, and that same id is
											// sent as NewsId.
											pushnotiMessage(useridarray.get(position),Activity_Main.Passo_Name+" started following you",useridarray.get(position));
											// Rebinding reruns checkinfriendlist, so after the
											// local insert this row's add icon switches to the
											// unfriend drawable.
											notifyDataSetChanged();
											cpd.dismiss();
										}
										else
										{
											Toast.makeText(mContext,"Error"+saveError.getMessage(), Toast.LENGTH_SHORT).show();
											
											cpd.dismiss();
										}
										
									}
								});
						      }
			    		   
			    		   
			    		   
			    		   
			    	}
			    	else
			    	{
			    		// i.e is contain some values now just add new values
			    		List cu=userlist.get(i).getList("FollowerList");
			    		// Skips ids already in the list so none are added twice. If the id is
			    		// already present the dialog is just dismissed.
			    		if(cu.contains(useridarray.get(position)))
			    		{
			    			cpd.dismiss();
			    		}
			    		if(!cu.contains(useridarray.get(position)))
			    		{
			    		
			    			for (ParseUser comment : userlist)
						      {
						        // This does not require a network access.
						        comment.add("FollowerList",useridarray.get(position));
						        
						        // The local insert and the notifications run only after the save
						        // succeeds.
						        comment.saveInBackground(new SaveCallback()
						        {
									@Override
									public void done(ParseException saveError)
									{
										if(saveError==null)
										{
						        
						        db.open();
								db.insertValuestofriendlist(usernamearray.get(position),useridarray.get(position),userphotoarray.get(position),"123123", "Yes","",location.get(position),profession.get(position));
								Activity_Main.friend_list.add(useridarray.get(position));
								Activity_Search.change = "Yes";
								
						    	Toast.makeText(mContext,"You started following "+usernamearray.get(position), Toast.LENGTH_SHORT).show();
						    	
						    	PushNotification pn=new PushNotification();
								pn.sendnotification(useridarray.get(position), useridarray.get(position), "Following", " started following you", "", Activity_Main.Passo_Userid, Activity_Main.Passo_Name);
							
								pushnotiMessage(useridarray.get(position),Activity_Main.Passo_Name+"  started following you",useridarray.get(position));
								notifyDataSetChanged();
								cpd.dismiss();
										}
										else
										{
											Toast.makeText(mContext,"Error"+saveError.getMessage(), Toast.LENGTH_SHORT).show();
											
											cpd.dismiss();
										}
									}
								});
						      }	
			    			
			    			
			    		}	
			    	}
			    
			    	}
			    }
			    else
			    {
			    	// A failed user query only dismisses the dialog and shows no message.
			    	cpd.dismiss();
			    	
			    }
			  }
			});
		
		
		
	}
	/**
	 * Builds a ParsePush aimed at installations whose Device_Id equals NotiUserid. Its JSON
	 * payload carries the receiver action, the alert text and statusidsss under NewsId. A
	 * JSONException is only printed, and the push is still sent with whatever keys were already
	 * put. No callback is attached, so the caller gets no result.
	 */
	public void pushnotiMessage(String NotiUserid,String NotiMessage,String statusidsss)
	{
		
		ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
		
		
			
			query.whereEqualTo("Device_Id",NotiUserid);
			
		
		
		// Send push notification to query
		ParsePush push = new ParsePush();
		
		String yourMessage=NotiMessage;
		
		push.setQuery(query); // Set our Installation query
		
		JSONObject json= new JSONObject();
		try
		{
			json.put("action", "com.RaldaDex.PassoTime.Reciever.RECEIVE_PUSH");
			json.put("alert", yourMessage);
			json.put("NewsId",statusidsss);
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		push.setData(json);
		push.sendInBackground();
		
		
	}


}
