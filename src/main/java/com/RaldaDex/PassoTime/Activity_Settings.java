/*
 * Settings screen backed by the default SharedPreferences. It shows the Notification on/off toggle
 * and the current "Display" choice. The Display choice goes through two dialogs:
 * Display_Custom_dialog picks Wall, Chat or Both, then Custom_Alert asks for confirmation. Only a
 * "yes" there stores the value and updates txtpublic. The other clicks close the screen or open
 * the About and block-list activities.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_psetting)
public class Activity_Settings extends Activity {
 /**
  * The handles assigned in calledafter all point at the same default preferences file.
  */
 SharedPreferences  managefeedpreference,Notificationparse,passotime_display_setting;
 @ViewById
 TextView txton,txtoff,textView1,txtpublic;
 String feed="Friends",my_current_display;
 @ViewById LinearLayout post_type;
 /**
  * Parallel arrays: entry i of images belongs with entry i of settingarray, e.g. index 1 pairs the
  * notification drawable with "Notification".
  */
 int[] images={R.drawable.remove_block,R.drawable.notification,R.drawable.about_uss};
 String[] settingarray={"Block List","Notification","About us"};
 SharedPreferences  post_to_show;
 String  who="",What="ON",which_post="Public";
 
	
	 @AfterViews
	    public void calledafter() {
		
		 
		 post_to_show=PreferenceManager
		  		.getDefaultSharedPreferences(Activity_Settings.this);
		 
		 Notificationparse=PreferenceManager
				  		.getDefaultSharedPreferences(Activity_Settings.this);
		 
		 
		 // The default "ON" makes a first run show notifications as enabled. checknotification
		 // needs What to be read first.
		 What= Notificationparse.getString("Notification", "ON");
		 checknotification();
		 
		 which_post=post_to_show.getString("Post", "Public");
		 
		 
		 passotime_display_setting=PreferenceManager
			  		.getDefaultSharedPreferences(Activity_Settings.this);
		 
		  // Defaults to "Both". This value becomes both the label and the dialog's preselected
		  // option.
		  my_current_display= passotime_display_setting.getString("Display", "Both");
		 
		  
		  txtpublic.setText(my_current_display);
		 
	 }
	 
	 
	 
	 
	 @Click(R.id.custom_dis)
	 public void custom_display(){
		
		 // Passes the current choice so the dialog can check the matching radio button.
		 Display_Custom_dialog cpd=new Display_Custom_dialog(Activity_Settings.this,my_current_display);
		 cpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		 cpd.show();
		 
		 
	 }
	 /**
	  * Inner (non-static) class, so it can reach the outer activity's types and fields.
	  */
	 public class Display_Custom_dialog extends Dialog {
	    	RadioGroup rg;
	    	RadioButton chat_button,wall_button,both_button;
	    	Context context;
	    	String current_status;
	    	public Display_Custom_dialog(Context context,String current_status) {
	    		super(context);
	    		this.context=context;
	    		this.current_status=current_status;
	    	}

	    	@Override
	    	protected void onCreate(Bundle savedInstanceState) {
	    		super.onCreate(savedInstanceState);
	    		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		setContentView(R.layout.custom_display_dialog);
	    		wall_button=(RadioButton)findViewById(R.id.radio0);
	    		chat_button=(RadioButton)findViewById(R.id.radio1);
	    		both_button=(RadioButton)findViewById(R.id.radio2);
	    		// Any value other than Both, Wall or Chat (case-insensitive) leaves no button
	    		// checked.
	    		if(current_status.equalsIgnoreCase("Both")){
	    			both_button.setChecked(true);
	    		}else if(current_status.equalsIgnoreCase("Wall")){
	    			wall_button.setChecked(true);
	    		}else if(current_status.equalsIgnoreCase("Chat")){
	    			chat_button.setChecked(true);
	    		}
	    		// The listener is attached after the preselection, so setChecked above does not
	    		// open the confirmation.
	    		rg=(RadioGroup)findViewById(R.id.radioGroup1);
	    		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// radio0 maps to Wall, radio1 to Chat and radio2 to Both. An unknown id
						// keeps the previous status.
						switch(checkedId){
						
						case R.id.radio0:
							 current_status="Wall";
			
							break;
							
						case R.id.radio1:
							 current_status="Chat";
							
							break;
							
						case R.id.radio2:
							 current_status="Both";
							
							break;
						  }
						
						// Every change opens the confirmation and closes the picker. Nothing is
						// saved until the user confirms.
						Custom_Alert cpd=new Custom_Alert(context,current_status);
						cpd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			  			cpd.show();
			  			
			  			Display_Custom_dialog.this.dismiss();
			  			
					}
				});
	    	}
	    	
	 }
	 
	  public class Custom_Alert extends Dialog implements
		android.view.View.OnClickListener {
		
	/* implements onclick listener */
		       public Button yes, no;
		       TextView txtmsg;
		       String which ;
		       Context context;
		       /**
		        * which is the Wall/Chat/Both value waiting to be confirmed. It is shown in the
		        * question text and saved on yes.
		        */
		       public Custom_Alert(Context context,String which) {
			super(context);
			this.which=which;
			this.context=context;
		}

		        @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.passotime_alert);
			txtmsg=(TextView)findViewById(R.id.textView1);
			txtmsg.setText("Do you really want to see "+which+" ?");
			yes = (Button) findViewById(R.id.button1);
			no = (Button) findViewById(R.id.button2);
			yes.setOnClickListener(this);
			no.setOnClickListener(this);

		}

		 /**
		  * button1 saves the pending choice. Both buttons, and any other click, end with the
		  * dialog closed.
		  */
		 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				
				save_display_decision(which);
				break;
			case R.id.button2:
				dismiss();
				break;
			}
			dismiss();
			
		}
		 
		  
			/**
			 * Updates the outer field and label first, then stores the text under "Display" with a
			 * synchronous commit. The default preferences come from the dialog's context, which is
			 * the same file the activity reads.
			 */
			public void save_display_decision(String text){
				
				 my_current_display= text;
				 txtpublic.setText(my_current_display);
			    
				 passotime_display_setting=PreferenceManager
					  		.getDefaultSharedPreferences(context);
			     SharedPreferences.Editor editor = passotime_display_setting.edit();
				 editor.putString("Display", text);
				 editor.commit();
				 
			}

   }
	 
	 
	 @Click(R.id.closeme)
	 public void closeme(){
		 finish();
	 }
	 
	 
	 @Click(R.id.callhome)
	 public void callhome(){
		 finish();
	 }
	 
	 	 /**
	 	  * txton being visible means notifications are on. Tapping it swaps the labels and stores
	 	  * "OFF"; txtoff does the reverse with "ON".
	 	  */
	 	 @Click(R.id.txton)
	 public void pushservice(){
		 txton.setVisibility(View.GONE);
		 txtoff.setVisibility(View.VISIBLE);
		 inserttoparse("OFF");
			
	 }
	 
	 /**
	  * Posts the toast through runOnUiThread, so the method can be called from a background
	  * thread.
	  */
	 public void showtoast(final String text){
		 runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), text, 1000).show();
					
				}
			});
	 }
	 
	 @Click(R.id.txtoff)
	 public void pushserviceoff(){
		 txton.setVisibility(View.VISIBLE);
		 txtoff.setVisibility(View.GONE);
		 inserttoparse("ON");
			
	 }
	 
	 public void checknotification(){
		 
		  
		 // Anything except "OFF" counts as on, ignoring case. For example "on", or the "ON"
		 // default for a missing key, shows txton.
		 if(!What.equalsIgnoreCase("OFF")){
			 txton.setVisibility(View.VISIBLE);
			 txtoff.setVisibility(View.GONE);
		 }else{
			 txton.setVisibility(View.GONE);
			 txtoff.setVisibility(View.VISIBLE);
		 }
		 
	 }
	 
	 /**
	  * Only writes the value to the local "Notification" preference with a synchronous commit. No
	  * network call happens here.
	  */
	 public void inserttoparse(String user){
		 SharedPreferences.Editor editor = Notificationparse.edit();
		 editor.putString("Notification", user);
		 editor.commit();
	 }
	 
	 public void insertmanagefeeds(){
		 SharedPreferences.Editor editor = managefeedpreference.edit();
		 editor.putString("Manage", ""+feed);
		 editor.commit();
	 }
	 
	 
	 
	 @Click(R.id.abou)
	 public void abou(){
		 Intent i = new Intent(getApplicationContext(),
                 Activity_About_us_.class);
		 startActivity(i);
		
	 }
	 
	 @Click(R.id.blac)
	 public void blac(){
		 Intent i = new Intent(getApplicationContext(),
				 Activity_BockList_.class);
        startActivity(i);
		 
	 }
	 
	


}
