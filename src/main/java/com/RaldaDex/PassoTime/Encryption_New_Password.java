/*
 * Lets the user enter three passwords, checks each one, and stores them for the next step. Each
 * password has two fields, and only one of each pair is shown at a time; the Show/Hide labels swap
 * the pair and copy the typed text across. saveandcontinue reads whichever field of each pair is
 * showing, trims it, and checks the three passwords in order. Each value that passes goes into the
 * static new_password fields of Activity_Sepcify_Password. When all three pass, the host activity
 * replaces this fragment with the security-question fragment.
 */
package com.RaldaDex.PassoTime;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.encryption_set_password)
public class Encryption_New_Password extends Fragment {

	/**
	 * Fields with the same digit form a pair that holds one password, for example editText1 and
	 * editText11; the show methods keep exactly one of each pair visible.
	 */
	@ViewById
	EditText editText1, editText2, editText3,editText11, editText22, editText33;

	@ViewById
	TextView textView4, textView5, textView6;
	
	/**
	 * A flag is true while the doubled-digit field of its pair is showing; saveandcontinue reads
	 * from that field when the flag is set.
	 */
	boolean first = false, second = false, third = false;
	
	String password1,password2,password3;

	@Click(R.id.textView4)
	public void showfirst() {
		// The visibility of editText1 decides which way to toggle. The text is copied into the
		// field that becomes visible, so the typed characters survive the swap. The label reads
		// "Hide" while editText11 is showing.
		if (editText1.getVisibility() == View.VISIBLE) {
			textView4.setText("Hide");
			editText1.setVisibility(View.GONE);
			editText11.setVisibility(View.VISIBLE);
			editText11.setText(editText1.getText().toString());
			first = true;
		} else {
			textView4.setText("Show");
			editText1.setVisibility(View.VISIBLE);
			editText11.setVisibility(View.GONE);
			editText1.setText(editText11.getText().toString());
			first = false;
		}
	}

	@Click(R.id.textView5)
	public void showsecond() {
		// Same toggle as showfirst, applied to the second pair and the second flag.
		if (editText2.getVisibility() == View.VISIBLE) {
			textView5.setText("Hide");
			editText2.setVisibility(View.GONE);
			editText22.setVisibility(View.VISIBLE);
			editText22.setText(editText2.getText().toString());
			second = true;
		} else {
			textView5.setText("Show");
			editText2.setVisibility(View.VISIBLE);
			editText22.setVisibility(View.GONE);
			editText2.setText(editText22.getText().toString());
			second = false;
		}
	}

	@Click(R.id.textView6)
	public void showthird() {
		// Same toggle as showfirst, applied to the third pair and the third flag.
		if (editText3.getVisibility() == View.VISIBLE) {
			textView6.setText("Hide");
			editText3.setVisibility(View.GONE);
			editText33.setVisibility(View.VISIBLE);
			editText33.setText(editText3.getText().toString());
			third = true;
		} else {
			textView6.setText("Show");
			editText3.setVisibility(View.VISIBLE);
			editText33.setVisibility(View.GONE);
			editText3.setText(editText33.getText().toString());
			third = false;
		}
	}
	
	@Click(R.id.linearLayout6)
	public void saveandcontinue() {
		
		// Reads from the field that is currently visible and trims it, so " 1234 " becomes "1234".
		if(first)
		{
		password1 = editText11.getText().toString().trim();
		}
		else
		{
		password1 = editText1.getText().toString().trim();	
		}
		
		if(second)
		{
		password2 = editText22.getText().toString().trim();
		}
		else
		{
		password2 = editText2.getText().toString().trim();	
		}
		
		if(third)
		{
		password3 = editText33.getText().toString().trim();
		}
		else
		{
		password3 = editText3.getText().toString().trim();	
		}
		
		// validations here
		
		if(password1.equalsIgnoreCase(""))
		{
			// The error goes on whichever field of the pair is visible, so the user can see it.
			if(first)
			{
			editText11.setError("enter password minmum of 4 digits");
			}
			else
			{
			editText1.setError("enter password minmum of 4 digits");	
			}
		}
		else if(password1.length()<4)
		{
			// Example: "  ab " trims to "ab", whose length of 2 is below 4, so this error is
			// shown.
			if(first)
			{
			editText11.setError("enter password minmum of 4 digits");
			}
			else
			{
			editText1.setError("enter password minmum of 4 digits");	
			}
		}
		else
		{
			// Each password is published as soon as it passes. Checking stops at the first one
			// that fails, so earlier passwords may already be stored when a later one is rejected.
			Activity_Sepcify_Password.new_password1 = password1;
			
			if(password2.equalsIgnoreCase(""))
			{
				if(second)
				{
				editText22.setError("enter password minmum of 4 digits");
				}
				else
				{
				editText2.setError("enter password minmum of 4 digits");	
				}
			}
			else if(password2.length()<4)
			{
				if(second)
				{
				editText22.setError("enter password minmum of 4 digits");
				}
				else
				{
				editText2.setError("enter password minmum of 4 digits");	
				}
			}
			
			else
			{
				Activity_Sepcify_Password.new_password2 = password2;
				
				if(password3.equalsIgnoreCase(""))
				{
					if(third)
					{
					editText33.setError("enter password minmum of 4 digits");
					}
					else
					{
					editText3.setError("enter password minmum of 4 digits");	
					}
				}
				else if(password3.length()<4)
				{
					if(third)
					{
					editText33.setError("enter password minmum of 4 digits");
					}
					else
					{
					editText3.setError("enter password minmum of 4 digits");	
					}
				}
				else
				{
					// All three passwords passed, so the flow only moves forward from here.
					Activity_Sepcify_Password.new_password3 = password3;
					
					showOtherFragment();
				}
			}
		}
		
	}

public void showOtherFragment() {
		
		// Encryption_Set_Quetions_ is the subclass that AndroidAnnotations generates from
		// @EFragment; the plain class has no view injection.
		Fragment fr = new Encryption_Set_Quetions_();
		// The host activity must implement Fragment_Change, otherwise this cast throws
		// ClassCastException.
		Fragment_Change fc = (Fragment_Change) getActivity();
		fc.replaceFragment(fr);

    }
	
}
