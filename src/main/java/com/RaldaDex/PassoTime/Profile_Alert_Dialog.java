/*
 * A dialog offering two ways to set the profile picture: one opens CropPhoto_, and the other
 * uploads the bundled pro_logo image for the user in Activity_Main.Passo_Userid. The default path
 * saves a ParseFile, finds users with that username and attaches the file as ProfilePicture. When
 * the save succeeds, it sets Activity_Profile.which_photo to "Default" and broadcasts to
 * Activity_Profile.chnagereceive. The progress dialog shown on click is dismissed at every end of
 * that chain except when the query finds no users.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Profile_Alert_Dialog extends Dialog{
	
	Activity act;
	TextView txtgallery, txtdefault;
	ParseFile file;
	
	/**
	 * Created in the click handler before nophot runs, because nophot's callbacks dismiss it.
	 */
	Custom_Progress_Dialog progressDialog;
	
	public Profile_Alert_Dialog(Activity context) {
		super(context);
		act = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_alert_dialog);
		
		txtdefault = (TextView) findViewById(R.id.textView3);
		txtgallery = (TextView) findViewById(R.id.textView2);
		
		txtgallery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(act, CropPhoto_.class);
				act.startActivity(i);
				act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				dismiss();
			}
		});
		
		
		txtdefault.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog=new Custom_Progress_Dialog(act, "loading...");
				progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				progressDialog.setCancelable(true);
				progressDialog.show();
				
				nophot();
				// The dialog closes at once while the upload continues; the callbacks use only act
				// and progressDialog, which outlive it.
				dismiss();
				}
		});
		
	}
	public void showtoast(String text){
		Toast.makeText(act,text,Toast.LENGTH_SHORT).show();
	}
	
	public void nophot(){
		Bitmap icon = BitmapFactory.decodeResource(act.getResources(), R.drawable.pro_logo);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the output.
		icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] image = stream.toByteArray();
		try {
			// The file name depends on the user id matching this literal; any exception here, such
			// as a null Passo_Userid, falls back to "nopic.png".
			if(Activity_Main.Passo_Userid.equalsIgnoreCase("5550100100")){
				 file = new ParseFile("team.png",image);
			}else{
				 file = new ParseFile("nopic.png",image);
			}
		} catch (Exception e1) {
			file = new ParseFile("nopic.png",image);
		}
				file.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException arg0) {
						if(arg0==null){
							ParseQuery<ParseUser> query=ParseUser.getQuery();
							query.whereEqualTo("username", Activity_Main.Passo_Userid);
							query.findInBackground(new FindCallback<ParseUser>() {
								@Override
								public void done(List<ParseUser> nopro, ParseException e) {
								  if(e==null){
									  for(ParseObject	userdata:nopro){
										  userdata.put("ProfilePicture",file);
										  userdata.saveInBackground(new SaveCallback() {
											@Override
											public void done(ParseException arg0) {
												if(arg0==null){
													Activity_Profile.which_photo = "Default";
								 					Intent intent1 = new Intent(act,Activity_Profile.chnagereceive.class);
								 					intent1.setAction("com.RaldaDex.PassoTime.Recieve");
								 					act.sendBroadcast(intent1);
								 							
								 					progressDialog.dismiss();
												}else{
													showtoast("failed in");
													progressDialog.dismiss();
												}
											}
										});	 	
								}
							}else{
								showtoast("failed"+e.getMessage());
								progressDialog.dismiss();
							}
						}
					});
						}else{
							// An upload failure only dismisses the progress dialog; no message is
							// shown.
							progressDialog.dismiss();
						}
					}
				});
	}
}
