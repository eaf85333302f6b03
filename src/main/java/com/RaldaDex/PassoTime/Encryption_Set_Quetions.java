/*
 * Collects two security questions, each with an answer and a hint, checks that none is blank, and
 * stores them in the static new_* fields of Activity_Sepcify_Password alongside the new passwords
 * held there. If Activity_Sepcify_Password.password1 is empty, a fresh Passwords row is created on
 * Parse. Otherwise the user's existing Passwords rows are fetched and overwritten. On a successful
 * save, either path writes the same values to the default SharedPreferences, shows a toast and
 * finishes Activity_Sepcify_Password.act. The progress dialog opened in save() is dismissed by
 * whichever Parse callback ends the chain.
 */
package com.RaldaDex.PassoTime;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.encryption_set_security)
public class Encryption_Set_Quetions extends Fragment {
	/**
	 * Built by checkprevious_password() and run by getallobjects(), so it must be assigned before
	 * getallobjects() is called.
	 */
	ParseQuery<ParseObject> query;
	/**
	 * Fixed paging values for the query, skip 0 and limit 1000, so at most the first 1000 matching
	 * rows are fetched and updated.
	 */
	int skip = 0;
	int limit = 1000;

	String password1, password2, password3;
	String prev_password1, prev_password2, prev_password3;
	String prev_quet, prev_answer, prev_hint;
	/**
	 * Both are assigned the same default SharedPreferences in onCreate(), so the user's name and
	 * id and the saved secrets share one file.
	 */
	SharedPreferences preferences, encryption_prefrences;
	String question1, question2, answer1, answer2, hint1, hint2;
	/**
	 * Read from preferences after view injection; Passo_Userid becomes the UserNumber column that
	 * links Passwords rows to this user.
	 */
	String Passo_Userid, Passo_Name;
	String question, answer, hint;

	@ViewById
	EditText edtquestion1, edtquestion2, edtanswer1, edtanswer2, edthint1,
			edthint2;
	/**
	 * Created only once all six fields pass validation; each Parse callback path dismisses it.
	 */
	Custom_Progress_Dialog cpd;

	@AfterViews
	public void onCreate() {
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		encryption_prefrences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");

	}

	@Click(R.id.button)
	public void save() {
		question1 = edtquestion1.getText().toString();
		answer1 = edtanswer1.getText().toString();
		hint1 = edthint1.getText().toString();

		question2 = edtquestion2.getText().toString();
		answer2 = edtanswer2.getText().toString();
		hint2 = edthint2.getText().toString();

		if (question1.trim().equalsIgnoreCase("")) {
			edtquestion1.setError("enter question first");
		} else if (answer1.trim().equalsIgnoreCase("")) {
			edtanswer1.setError("enter answer");
		} else if (hint1.trim().equalsIgnoreCase("")) {
			edthint1.setError("enter hint");
		} else {
			// The first set is copied into the statics as soon as it is valid, even if the second
			// set then fails validation.
			Activity_Sepcify_Password.new_question1 = question1;
			Activity_Sepcify_Password.new_answer1 = answer1;
			Activity_Sepcify_Password.new_hint1 = hint1;

			if (question2.trim().equalsIgnoreCase("")) {
				edtquestion2.setError("enter question first");
			}

			else if (answer2.trim().equalsIgnoreCase("")) {
				edtanswer2.setError("enter answer");
			} else if (hint2.trim().equalsIgnoreCase("")) {
				edthint2.setError("enter hint");
			} else {
				cpd = new Custom_Progress_Dialog(getActivity(), "updating...");
				cpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				// Not cancelable, so the user cannot dismiss it while a save is pending.
				cpd.setCancelable(false);
				cpd.show();
				
				Activity_Sepcify_Password.new_question2 = question2;
				Activity_Sepcify_Password.new_answer2 = answer2;
				Activity_Sepcify_Password.new_hint2 = hint2;

				// An empty password1 is taken to mean there is no stored record yet, so a new row
				// is created; otherwise existing rows are looked up by user id. password1 must not
				// be null here.
				if (Activity_Sepcify_Password.password1
						.equalsIgnoreCase("")) {
					savetoserver();
				} else {
					checkprevious_password();
				}

			}

		}

	}

	public void savetoserver() {
		// Grants read and write to the current user only, with public access switched off
		// explicitly; ParseUser.getCurrentUser() must return a logged-in user.
		ParseACL pacl = new ParseACL(ParseUser.getCurrentUser());
		pacl.setPublicReadAccess(false);
		pacl.setPublicWriteAccess(false);

		ParseObject object = new ParseObject("Passwords");
		object.put("UserNumber", Passo_Userid);
		object.put("Password1",
				Activity_Sepcify_Password.new_password1);
		object.put("Password2",
				Activity_Sepcify_Password.new_password2);
		object.put("Password3",
				Activity_Sepcify_Password.new_password3);

		object.put("Question1",
				Activity_Sepcify_Password.new_question1);
		object.put("Answer1",
				Activity_Sepcify_Password.new_answer1);
		object.put("Hint1", Activity_Sepcify_Password.new_hint1);
		object.put("Question2",
				Activity_Sepcify_Password.new_question2);
		object.put("Answer2",
				Activity_Sepcify_Password.new_answer2);
		object.put("Hint2", Activity_Sepcify_Password.new_hint2);
		object.setACL(pacl);

		// Local storage and finishing happen only after the server save succeeds; on failure the
		// dialog closes, a toast asks the user to retry, and nothing is written locally.
		object.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null) {
					savetolocal();
					cpd.dismiss();
				} else {
					Toast.makeText(getActivity(), "Try after sometime", Toast.LENGTH_SHORT).show();
					cpd.dismiss();
				}

			}
		});

	}

	public void savetolocal() {
		// Keys mirror the Parse column names, except UserNumber, which is not stored locally.
		SharedPreferences.Editor editor = encryption_prefrences.edit();
		editor.putString("Password1",
				Activity_Sepcify_Password.new_password1);
		editor.putString("Password2",
				Activity_Sepcify_Password.new_password2);
		editor.putString("Password3",
				Activity_Sepcify_Password.new_password3);
	
		editor.putString("Hint1", Activity_Sepcify_Password.new_hint1);
		editor.putString("Question1",
				Activity_Sepcify_Password.new_question1);
		editor.putString("Answer1",
				Activity_Sepcify_Password.new_answer1);
		
		
		editor.putString("Hint2", Activity_Sepcify_Password.new_hint2);
		editor.putString("Question2",
				Activity_Sepcify_Password.new_question2);
		editor.putString("Answer2",
				Activity_Sepcify_Password.new_answer2);
	
		// commit() writes synchronously, so the values are on disk before the toast and the
		// finish.
		editor.commit();
		
		Toast.makeText(getActivity(), "Password saved", Toast.LENGTH_SHORT)
				.show();
		// Relies on the static act reference of Activity_Sepcify_Password being set.
		Activity_Sepcify_Password.act.finish();
	}

	public void checkprevious_password() {
		// Matches rows by UserNumber; each call replaces any earlier query object.
		query = new ParseQuery<ParseObject>("Passwords");
		query.whereEqualTo("UserNumber", Passo_Userid);

		query.setLimit(limit);
		query.setSkip(skip);
		getallobjects();
	}

	public void getallobjects() {
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> result, ParseException e) {
				if (e == null) {
					if (result.size() == 0) {
						// Saved on this device only: the Parse row is made now.
						savetoserver();
					} else {
						

						// Every returned row gets the same values and its own save. Each
						// successful save runs savetolocal() and dismisses the dialog, so with
						// several rows this happens once per row.
						for (ParseObject obj : result) {
							obj.put("UserNumber", Passo_Userid);
							obj.put("Password1",
									Activity_Sepcify_Password.new_password1);

							obj.put("Password2",
									Activity_Sepcify_Password.new_password2);
							obj.put("Password3",
									Activity_Sepcify_Password.new_password3);

							obj.put("Question1",
									Activity_Sepcify_Password.new_question1);
							obj.put("Answer1",
									Activity_Sepcify_Password.new_answer1);
							obj.put("Hint1",
									Activity_Sepcify_Password.new_hint1);

							obj.put("Question2",
									Activity_Sepcify_Password.new_question2);
							obj.put("Answer2",
									Activity_Sepcify_Password.new_answer2);
							obj.put("Hint2",
									Activity_Sepcify_Password.new_hint2);

							obj.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if (e == null) {
										savetolocal();
										cpd.dismiss();
									} else {
										// Here the exception text is appended to the toast, unlike
										// the failure toast in savetoserver().
										Toast.makeText(getActivity(),
												"Try after sometime" + e,
												Toast.LENGTH_SHORT).show();
										cpd.dismiss();

									}
								}
							});
						}

					}
				} else {
					Toast.makeText(getActivity(),
							"Try after sometime" + e, Toast.LENGTH_SHORT)
							.show();
					cpd.dismiss();
				}

			}
		});

	}

}
