/*
 * Full-screen view of one person's name and photo, passed in the "Name" and "Profile" extras. A
 * Profile containing "nopic.png" shows the local user icon. Any other value is loaded by Picasso
 * with a placeholder, and the screen closes if the load fails or there are no extras.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_showimage)
public class Activity_ShowImage extends Activity {
 @ViewById ImageView imageView1;
 @ViewById TextView textView1;
 
 
 
 @Click(R.id.closeme)
 public void closeme(){
	 finish();
 }
 
 /**
  * Calls finish before the default back handling.
  */
 @Override
public void onBackPressed() {
	finish();
    super.onBackPressed();
}
 
 
 @Click(R.id.clos)
 public void clos(){
	finish(); 
 }
	 @AfterViews
	    public void calledafterviews() {
		 
		 Bundle b=getIntent().getExtras();
		 
		 if(b != null){
			 
			 Log.e("Name",  b.getString("Name"));
			 Log.e("Photo",  b.getString("Profile"));
			 
			 textView1.setText( b.getString("Name"));
			 
			 // The marker is matched by substring, so any path or URL that contains "nopic.png"
			 // uses the bundled icon instead of a download.
			 if(b.getString("Profile").contains("nopic.png")){
		         
		         imageView1.setImageResource(R.drawable.ic_user);
		         
		         }else{
		       
			 
			 Picasso.with(getApplicationContext())
             .load(b.getString("Profile"))
              .placeholder(R.drawable.userfoto)
              .into(imageView1, new Callback() {
                  @Override
                  public void onSuccess() {
                	  
                  }

                  // A failed download closes the screen instead of leaving the placeholder
                  // showing.
                  @Override
                  public void onError() {
                  finish();
                  }
              });
		         }
			
		 }else{
			// With no extras there is nothing to show, so the activity closes.
			finish(); 
		 }
		  
	 }

}
