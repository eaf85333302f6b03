/*
 * Asks the user to answer two stored security questions before allowing a new password. Questions,
 * answers and hints are static fields of Activity_Sepcify_Password. Only when both answers match
 * does the host activity swap in the new-password fragment.
 */
package com.RaldaDex.PassoTime;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.encryption_change_password)
public class Encryption_Change_Password extends Fragment{
	@ViewById
	TextView txt_change_question1,txt_change_question2,txt_change_hint1,txt_change_hint2;
	@ViewById
	EditText edt_change_answer1,edt_change_answer2;
	/**
	 * Answers are compared ignoring case but not whitespace, so a stored "Blue" accepts "blue" but
	 * not "blue ". The second answer is checked only after the first passes, so only one error
	 * shows at a time.
	 */
	@Click(R.id.btn_change_password)
	public void checkanswers()
	{

		if(Activity_Sepcify_Password.answer1.equalsIgnoreCase(edt_change_answer1.getText().toString()))
		{
			if(Activity_Sepcify_Password.answer2.equalsIgnoreCase(edt_change_answer2.getText().toString()))
			{
				showOtherFragment();
			}
			else
			{
				edt_change_answer2.setError("Answer does not match");
			}
		}
		else
		{
			edt_change_answer1.setError("Answer does not match");
		}

	}
	/**
	 * Shows the stored hint for the first question as a long toast.
	 */
	@Click(R.id.txt_change_hint_one)
	public void showhint1()
	{
		Toast.makeText(getActivity(), Activity_Sepcify_Password.hint1, Toast.LENGTH_LONG).show();
	}
	@Click(R.id.txt_change_hint_two)
	public void showhint2()
	{
		Toast.makeText(getActivity(), Activity_Sepcify_Password.hint2, Toast.LENGTH_LONG).show();
	}
	@AfterViews
	public void onCreate()
	{
		txt_change_question1.setText(Activity_Sepcify_Password.question1);
		txt_change_question2.setText(Activity_Sepcify_Password.question2);
		
	}
	 /**
	  * The host activity must be a Fragment_Change; with any other host the cast throws
	  * ClassCastException.
	  */
	 public void showOtherFragment() {
         Fragment fr  = new Encryption_New_Password_();
         Fragment_Change fc = (Fragment_Change) getActivity();
         fc.replaceFragment(fr);
	 }
}
