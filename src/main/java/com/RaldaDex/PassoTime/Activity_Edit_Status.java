/*
 * Shows the user's current status and lets them pick a new one from a fixed list, storing it in
 * UserStatus records keyed by ApplicationHelper.USERID. On start it fills the list and, if online,
 * pages through this user's UserStatus records in chunks of limititem, then shows the stored
 * status or a default greeting. Tapping an item saves it: existing records for the user are
 * updated, and if none exist a new record is created with public read access and write access for
 * the current user. onResume runs after oncreate and puts the static mystatus on the label, so the
 * asynchronous fetch result later replaces it.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.RaldaDex.PassoTime.Application.ApplicationHelper;
import com.RaldaDex.PassoTime.Application.ConnectionDetector;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint({ "NewApi", "ServiceCast" })
@EActivity(R.layout.edit_status)
public class Activity_Edit_Status extends Activity {
	@ViewById
	ListView listView1;
	@ViewById
	EmojiconTextView txtstatus;
	// Static, so it is shared by every instance. Its value is copied onto the label on each
	// resume.
	public static String mystatus = "";
	
	ProgressDialog pDialog;
	
	// The adapter is built from this list in the same order, so a clicked position indexes it
	// directly.
	ArrayList<String> statuslist = new ArrayList<String>();

	String statusofuser = "";
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	
	ParseQuery<ParseObject> query;

	// Starts at 0 and grows by limititem for each full page fetched.
	int skipitem;
	int limititem = 1000;
	// Static, so every page fetched by any instance of this activity is added to the same list.
	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();

	@Click(R.id.txtcancelstatus)
	public void closewin() {
		finish();
	}

	@Click(R.id.closestatus)
	public void closeWIND() {
		finish();
	}

	@Click(R.id.rlstatus)
	public void editmystatus() {
		Intent i = new Intent(getApplicationContext(), Edit_Status_.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {

		txtstatus.setText(mystatus);

		super.onResume();
	}

	@AfterViews
	public void oncreate() {
		statuslist.add("Available");
		statuslist.add("Busy");
		statuslist.add("At school");
		statuslist.add("In the movie");
		statuslist.add("In the office");
		statuslist.add("Battery about to die");
		statuslist.add("In a meeting");
		statuslist.add("At the gym");
		statuslist.add("Sleeping");
		
		// A single dialog is created here and reused for every save.
		pDialog = new ProgressDialog(this, R.style.Theme_MyDialog);

		 ArrayAdapter<String> adapter = new ArrayAdapter<String>
		  (this,R.layout.listtext, R.id.textView1, statuslist.toArray(new String[statuslist.size()]));
		// Assign adapter to ListView
		listView1.setAdapter(adapter);
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		// get record in background from parse
		
			if (isInternetPresent) {

				getstatusfromparse();

			} else {

				Toast.makeText(getApplicationContext(),
						"No internet connection", 1000).show();

			}

		

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Maps the tapped row to its status text before saving.
				statusofuser = statuslist.get(position);

				savestatus();
			}
		});
	}

	public void savestatus() {

		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		
		// When offline, only a toast is shown and nothing is saved.
		if (isInternetPresent) {

			pDialog.setMessage("Saving status");
			pDialog.show();

			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("UserStatus");
			query.whereEqualTo("UserId", ApplicationHelper.USERID);
			query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> objects, ParseException e) {
					if (e == null) {

						// Existing records for this user are updated in place. Each successful
						// save updates the label and dismisses the dialog.
						if (objects.size() != 0) {

							for (final ParseObject statusObject : objects) {

								statusObject.put("Status", statusofuser);

								statusObject.saveInBackground(new SaveCallback() {
									public void done(ParseException e) {
										if (e == null) {

											txtstatus.setText(statusofuser);
											pDialog.dismiss();

											
										} else {
											

											Toast.makeText(
													getApplicationContext(), "Error to upload status " + e, Toast.LENGTH_SHORT)
													.show();
											pDialog.dismiss();
										}
									}
								});
							}

						} else {
						
							// The user has no status record yet, so a new one is created. It is
							// readable by everyone and writable by the current user.
							final ParseACL pacl = new ParseACL();
							// Give all users, including anonymous users, public
							// read access
							pacl.setPublicReadAccess(true);
							// Users Acl writing access
							pacl.setWriteAccess(ParseUser.getCurrentUser(), true);

							ParseObject userdataObject = new ParseObject("UserStatus");

							userdataObject.put("UserId", ApplicationHelper.USERID);
							userdataObject.put("Number", ApplicationHelper.USERNAME);
							userdataObject.put("Status", statusofuser);
							userdataObject.setACL(pacl);

							userdataObject.saveInBackground(new SaveCallback() {
								public void done(ParseException e) {
									if (e == null) {

										txtstatus.setText(statusofuser);
										pDialog.dismiss();

										
									} else {
										

										Toast.makeText(getApplicationContext(),
												"Error to upload status " + e, Toast.LENGTH_SHORT).show();
										pDialog.dismiss();
									}
								}
							});
						}
						

					} else {
						// A failed query is not reported here. Instead, a new status record is
						// created just as in the no-record case.
						final ParseACL pacl = new ParseACL();
						// Give all users, including anonymous users, public
						// read access
						pacl.setPublicReadAccess(true);
						// Users Acl writing access
						pacl.setWriteAccess(ParseUser.getCurrentUser(), true);

						ParseObject userdataObject = new ParseObject("UserStatus");

						userdataObject.put("UserId", ApplicationHelper.USERID);
						userdataObject.put("Number", ApplicationHelper.USERNAME);
						userdataObject.put("Status", statusofuser);
						userdataObject.setACL(pacl);

						userdataObject.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								if (e == null) {

									txtstatus.setText(statusofuser);
									pDialog.dismiss();

								} else {

									Toast.makeText(getApplicationContext(),
											"Error to upload status " + e,

											Toast.LENGTH_SHORT).show();
									pDialog.dismiss();
								}
							}
						});
					}
				}
			});

		

		

		} else {

			Toast.makeText(getApplicationContext(),
					"No internet connection", 1000).show();

		}

	}

	public void getstatusfromparse() {

		query = new ParseQuery<ParseObject>("UserStatus");
		query.setLimit(limititem);
		query.setSkip(skipitem);
		query.whereEqualTo("UserId", ApplicationHelper.USERID);

		getallobject();
	}

	public void getallobject() {
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					allObjects.addAll(objects);

					// A full page means more records may remain. For example, 1000 results with
					// limititem 1000 set skipitem to 1000 and query again, while 999 results stop
					// paging and display.
					if (objects.size() == limititem) {

						skipitem = skipitem + limititem;
						getstatusfromparse();
					} else {

						if (allObjects.size() != 0) {

							for (final ParseObject statusObject : allObjects) {

								// Every accumulated record is compared to USERID, so the status of
								// the last match is the one left on the label.
								if (statusObject.getString("UserId").equalsIgnoreCase(
										ApplicationHelper.USERID)) {
									txtstatus.setText(statusObject.getString("Status"));

								}
							}

							// If no match left any text, the default greeting is shown instead of
							// an empty label.
							if (txtstatus.getText().toString() != null) {
								
								if(txtstatus.getText().toString().equalsIgnoreCase(""))
									txtstatus.setText("Hey there i am using Passotime");
							}

						} else {
							txtstatus.setText("Hey there i am using Passotime");
						}

					}

				} else {


					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}
}
