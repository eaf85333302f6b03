/*
 * Builds the side-menu rows from parallel arrays of labels and icon ids, choosing one of two
 * layouts with Activity_Main.which_screen. When that flag is false, positions 0–10 open screens or
 * start sharing, position 11 is blanked, and position 5 can show a wall-notification count badge.
 * When it is true, positions 0–6 are active and 7–9 are blanked. sharetofriend builds a chooser of
 * text-sharing apps that leaves out this app's own package.
 */
package com.RaldaDex.PassoTime.ListsAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Activity_About_us_;
import com.RaldaDex.PassoTime.Activity_Chat_Settings_;
import com.RaldaDex.PassoTime.Activity_FollowerList_;
import com.RaldaDex.PassoTime.Activity_Friends_;
import com.RaldaDex.PassoTime.Activity_Main;
import com.RaldaDex.PassoTime.Activity_Menu;
import com.RaldaDex.PassoTime.Activity_MyPost_;
import com.RaldaDex.PassoTime.Activity_New_Chat_;
import com.RaldaDex.PassoTime.Activity_Notifications_;
import com.RaldaDex.PassoTime.Activity_Page_;
import com.RaldaDex.PassoTime.Activity_Profile_;
import com.RaldaDex.PassoTime.Activity_Settings_;
import com.RaldaDex.PassoTime.FAQ.FAQ_;
import com.RaldaDex.PassoTime.Help_;
import com.RaldaDex.PassoTime.FAQ.Square_TextView;
import com.RaldaDex.PassoTime.R;
import com.RaldaDex.PassoTime.Termsandpolicise_;
import com.parse.ParseInstallation;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewHolder", "ViewHolder", "ViewHolder" }) 
@SuppressWarnings("deprecation")
public class ListMenu_Adapter extends BaseAdapter {

	String TAG = "ListSearch_Adapter";
	 
	// These two strings are sent by sharetofriend as the share subject and text; dnd also serves
	// as the chooser title.
	String message="Passotime - Social application with a new featured messenger available on :- https://play.google.com/store/apps/details?id=com.RaldaDex.PassoTime \n";
	String dnd="Download Passotime and get instatnt recharge and don't forget to enter my mobile number as a reference.";
	   
	
	
	Context context;
	String[] result;
	public static SpannableString strrounded;
	int[] imageId;
	// The inflater is static, so each new adapter overwrites the one used by earlier instances.
	private static LayoutInflater inflater = null;

	SharedPreferences preferences;
	
	public ListMenu_Adapter(Context mainActivity, String[] prgmNameList,int[] prgmImages) {
		result = prgmNameList;
		context = mainActivity;
		imageId = prgmImages;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences=PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	
	

	@Override
	public int getCount() {
		return result.length;
	}

	@Override
	public Object getItem(int position) {
		
		// The item is the position itself rather than the label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressLint("ViewHolder") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;
		// A fresh row is inflated on every call and convertView is ignored, so each holder lives
		// for one bind only.
		rowView = inflater.inflate(R.layout.menu_items, null);
		holder.tv = (TextView) rowView.findViewById(R.id.textView1);
		holder.img = (ImageView) rowView.findViewById(R.id.imageView1);
		holder.mainla=(LinearLayout)rowView.findViewById(R.id.mainmenu);
		holder.count_noti=(Square_TextView)rowView.findViewById(R.id.textView_count);
		// The badge starts hidden. Only position 5 in the first layout can show it.
		holder.count_noti.setVisibility(View.GONE);
		
      if(!Activity_Main.which_screen){
      	
      	// Row 11 stays in the list but shows no text or icon and gets no click listener.
      	if(position==11)
      	{
      		holder.tv.setVisibility(View.GONE);
  			holder.img.setVisibility(View.GONE);
      	}
      	else
      	{
      	if(position==5)
      	{
      		try {
      			
      			// A count of "0" means no badge. If wall_nt is null, the exception is caught and
      			// the label is shown without a badge.
      			if(Activity_Main.wall_nt.equalsIgnoreCase("0")){
					holder.tv.setText(result[position]);
				
      			}
      			else{
      				holder.tv.setText(result[position]);
      				holder.count_noti.setText(Activity_Main.wall_nt);
					holder.count_noti.setVisibility(View.VISIBLE);
      			}
				} catch (Exception e) {
					holder.tv.setText(result[position]);
				}
      		
      	}
      	else
      	{
      			holder.tv.setText(result[position]);	
      	}
		// imageId must be at least as long as the positions used, since it is indexed the same way
		// as result.
		holder.img.setImageResource(imageId[position]);
      holder.mainla.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position==0)
				{ 
					Intent i = new Intent(context, Activity_Profile_.class);
					context.startActivity(i);
				}
				else if(position==1)
				{
						Intent i = new Intent(context, Activity_Friends_.class);
						context.startActivity(i);
					
				}
				else if(position==2)
				{
						Intent i = new Intent(context, Activity_FollowerList_.class);
						context.startActivity(i);
				
				}
				else if(position==3)
				{ 
					Intent i= new Intent(context,Activity_MyPost_.class);
					context.startActivity(i);
					// Opening My Posts also finishes the menu activity through its static
					// reference.
					Activity_Menu.menuactivity.finish();
				}
				else if(position==4)
				{ 
					Intent i= new Intent(context,Activity_Page_.class);
					 context.startActivity(i);
				}
				else if(position==5)
				{ 
					Intent i= new Intent(context,Activity_Notifications_.class);
					 context.startActivity(i);
				}
				else if(position==6)
				{ 
					Intent i= new Intent(context,Activity_Settings_.class);
					 context.startActivity(i);
				}
				else if(position==7)
				{	
					sharetofriend();
				
				}
				else if(position==8)
				{
					Intent i= new Intent(context,Help_.class);
					  context.startActivity(i);
				}
				else if(position==9)
				{
					Intent i= new Intent(context,Activity_About_us_.class);
					  context.startActivity(i);
				}
				
				else if(position==10)
				{
					Intent i= new Intent(context,Termsandpolicise_.class);
					  context.startActivity(i);
				}
				
				
			}
		});
		
		
      	}
		}
      else
    	  
      {
    	  
    	  // Rows 7 to 9 are blanked. A row at 10 or beyond would get a label, but clicking it does
    	  // nothing, because the listener handles only 0–6.
    	  if(position==9)
    	  {
    		  
    		  holder.tv.setVisibility(View.GONE);
    			holder.img.setVisibility(View.GONE);
    	  }
    	  else if(position==8)
    	  {
    		  holder.tv.setVisibility(View.GONE);
    			holder.img.setVisibility(View.GONE);
    	  }
    	  else if(position==7)
    	  {
    		  holder.tv.setVisibility(View.GONE);
    			holder.img.setVisibility(View.GONE);
    	  }
    	  else
    	  {
    	
    	  
    	  holder.tv.setText(result[position]);
    	  holder.img.setImageResource(imageId[position]);
      holder.mainla.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(position==0)
				{ 
					Intent i = new Intent(context, Activity_Profile_.class);
					context.startActivity(i);
				}
				else if(position==1)
				{ 
					Intent i= new Intent(context,Activity_New_Chat_.class);
					context.startActivity(i);
					// Opening a new chat also closes the menu activity.
					Activity_Menu.menuactivity.finish();
				}
				else if(position==2)
				{ 
					Intent i= new Intent(context,Activity_Chat_Settings_.class);
					 context.startActivity(i);
				}
				else if(position==4)
				{	
					Intent i= new Intent(context,FAQ_.class);
					  context.startActivity(i);
				
				}
				else if(position==3)
				{
					sharetofriend();
				}
				else if(position==5)
				{
					Intent i= new Intent(context,Activity_About_us_.class);
					  context.startActivity(i);
				}
				else if(position==6)
				{
					Intent i= new Intent(context,Termsandpolicise_.class);
					  context.startActivity(i);
				}
			}
		});
    	  }
    	  
    	  
    	  
      }
		
		
		return rowView;
      }
	public class Holder{
		TextView tv;
		ImageView img;
		LinearLayout mainla;
		Square_TextView count_noti;
	}
	
	
	// Stores the given user under the "Userid" key on this device's Parse installation, saved in
	// the background.
	public void inserttoparse(String user) {
		ParseInstallation installation = ParseInstallation
				.getCurrentInstallation();

		installation.put("Userid", user);// userid is the key for the field
		installation.saveInBackground();
	
	}
	
	// share to another person 
	public void sharetofriend() {

			    // One targeted ACTION_SEND intent is built for each app that can take plain text,
			    // so the extras reach the app directly.
			    List<Intent> targets = new ArrayList<Intent>();
			    Intent template = new Intent(Intent.ACTION_SEND);
			    template.setType("text/plain");
			    List<ResolveInfo> candidates = context.getPackageManager().queryIntentActivities(template, 0);

			    for (ResolveInfo candidate : candidates) 
			    {

			        String packageName = candidate.activityInfo.packageName;
			        // This app's own package is skipped so that it is not offered as a share
			        // target.
			        if (!packageName.equals("com.RaldaDex.PassoTime")) 
			        {
			            Intent target = new Intent(android.content.Intent.ACTION_SEND);
			            target.setType("text/plain");
			         
			            target.putExtra(Intent.EXTRA_SUBJECT,message);
			         
			            		target.putExtra(Intent.EXTRA_TEXT,dnd);

			            		target.setPackage(packageName);

			            targets.add(target);  
			        }
			    }
			    // The first target becomes the chooser's main intent and the rest go in
			    // EXTRA_INITIAL_INTENTS. If no other app handles text/plain, targets is empty and
			    // remove(0) throws.
			    Intent chooser = Intent.createChooser(targets.remove(0),dnd);
			    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[targets.size()]));
			    context.startActivity(chooser);
			}

	

}
