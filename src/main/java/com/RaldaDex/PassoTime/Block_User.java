/*
 * Records whether the current user (Activity_Main.Passo_Userid) blocks another user, as rows of
 * the Parse class Chat_Blocked keyed by UserId (the other user) and My_Id (the owner) with a
 * boolean status. block_the_user stores the target id and the wanted state in fields, builds the
 * query, and hands off to getAllObjects, which runs it in the background. The callback then flips
 * status on matching rows or creates a row when none exists. Because the query field is shared,
 * block_the_user must run before getAllObjects. getblockeduser queries the reverse direction: rows
 * where another user has listed the current user.
 */
package com.RaldaDex.PassoTime;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class Block_User {
	/**
	 * Static, so rows fetched by every instance accumulate here across calls; the shown code only
	 * ever appends to it.
	 */
	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();
	/**
	 * Paging values for the query; skip stays 0, so one call reads at most the first 1000 matching
	 * rows.
	 */
	int skipitem=0,limititem=1000;
	ParseQuery<ParseObject> query;
	/**
	 * Wanted block state for the pending request, read later by the background callback: true
	 * blocks and false unblocks.
	 */
	boolean whattodo=false;
	String bId="";

	public void block_the_user(String userid, boolean what) {
		this.bId = userid;
		this.whattodo = what;
		query = new ParseQuery<ParseObject>("Chat_Blocked");
		query.whereEqualTo("UserId", userid);
		query.whereEqualTo("My_Id",Activity_Main.Passo_Userid);
		query.setLimit(limititem);
		query.setSkip(skipitem);
		  getAllObjects();
		
	}
	/**
	 * Reconciles each matching row with whattodo and saves only when the two differ. For example,
	 * status true with whattodo false is saved as false, while status true with whattodo true is
	 * left alone. When no rows match, a new row is created only for a block; unblocking a user who
	 * has no row does nothing.
	 */
	public void getAllObjects() {
	      query.findInBackground(new FindCallback<ParseObject>() {
		       @Override
		       public void done(final List<ParseObject> results, ParseException e) {
			           if (e == null) {
				              if(results.size()!=0){
				            allObjects.addAll(results);
				              for(ParseObject obj : results){
				            	  
					            	  if(obj.getString("My_Id").equalsIgnoreCase(Activity_Main.Passo_Userid)){
					            		  if(obj.getString("UserId").equalsIgnoreCase(bId)&&obj.getBoolean("status")){
					            			  if(!whattodo){
					            				  obj.put("status", false);
						            				obj.saveInBackground(); 
					            					  
					            				  }
					            		  }else if(obj.getString("UserId").equalsIgnoreCase(bId)&&!obj.getBoolean("status")){
					            			  if(whattodo){
						            				obj.put("status", true);
						            				obj.saveInBackground(); 
						            				  
						            			  }
					            			  
					            		  }
					            		}else{
					            			  if(whattodo){
					        						// New rows are readable by everyone but writable
					        						// only by the current Parse user.
					        						ParseACL pacl = new ParseACL();
					        						pacl.setPublicReadAccess(true);
					        						pacl.setPublicWriteAccess(false);
					        						pacl.setWriteAccess(ParseUser.getCurrentUser(), true);
					                				final ParseObject userdataObject = new ParseObject(
					                						"Chat_Blocked");
					        						userdataObject.put("UserId",bId);
					        						userdataObject.put("My_Id",Activity_Main.Passo_Userid);
					        						userdataObject.put("status",whattodo);
					        						userdataObject.setACL(pacl);
					        						// The save result is ignored, so a failed create
					        						// leaves no row and is not reported.
					        						userdataObject.saveInBackground(new SaveCallback() {
						        						@Override
						        						public void done(ParseException e) {
						        						}
					        						});
					            			  }
					            		  }
					            	  
					            }
				              }else{
				            	  
				            	  if(whattodo){
			        					ParseACL pacl = new ParseACL();
		        						pacl.setPublicReadAccess(true);
		        						pacl.setPublicWriteAccess(false);
		        						pacl.setWriteAccess(ParseUser.getCurrentUser(), true);
		                				final ParseObject userdataObject = new ParseObject(
		                						"Chat_Blocked");
		        						userdataObject.put("UserId",bId);
		        						userdataObject.put("My_Id",Activity_Main.Passo_Userid);
		        						userdataObject.put("status",whattodo);
		        						userdataObject.setACL(pacl);
		        						userdataObject.saveInBackground(new SaveCallback() {
			        						@Override
			        						public void done(ParseException e) {
			        						}
		        						});
				            			  }
				              }
			             } else {
				        	   // On a query error nothing is created or changed; the error is only
				        	   // logged.
				        	   Log.e("Block getting error", e+"");
			           }
		      }
		   });
	   }

		/**
		 * Looks up rows where myid is the owner and the current user is the blocked one, that is,
		 * whether myid has blocked the current user. An empty result and a query error are both
		 * only logged.
		 */
		public void getblockeduser(final String myid) {
			query = new ParseQuery<ParseObject>("Chat_Blocked");
			query.setLimit(limititem);
			query.setSkip(skipitem);
			query.whereEqualTo("My_Id", myid);
			query.whereEqualTo("UserId",Activity_Main.Passo_Userid);
			query.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> results, ParseException e) {
					if (e == null) {
						if (results.size() != 0) {
							for (ParseObject obj : results) {
								if (obj.getString("My_Id").equalsIgnoreCase(
										myid)
										&& obj.getString("UserId")
												.equalsIgnoreCase(Activity_Main.Passo_Userid)) {
									obj.getBoolean("status");
								}
							}
						} else {
							Log.e("Error to fetch blocklist", "Not contains");

						}
					} else {
						Log.e("Error to fetch blocklist", e + "");
					}
				}
			});
		}
}
