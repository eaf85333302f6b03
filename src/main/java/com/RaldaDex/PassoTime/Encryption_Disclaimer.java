/*
 * Shows a disclaimer that the user must acknowledge with a checkbox before moving on to set a new
 * password through the host activity's fragment swap.
 */
package com.RaldaDex.PassoTime;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.Toast;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.encryption_disclimer)
public class Encryption_Disclaimer extends Fragment{
	@ViewById
	CheckBox checkBox1;
	/**
	 * The next screen opens only when the box is ticked; otherwise a toast asks the user to tick
	 * it.
	 */
	@Click(R.id.btnmoveon)
	public void movetoset()
	{
		if(checkBox1.isChecked())
		{
			showOtherFragment();
		}
		else
		{
			Toast.makeText(getActivity(), "Check the box", Toast.LENGTH_LONG).show();
		}
	}
	 /**
	  * The host activity must be a Fragment_Change, or the cast throws ClassCastException.
	  */
	 public void showOtherFragment() {
         Fragment fr  = new Encryption_New_Password_();
         Fragment_Change fc = (Fragment_Change) getActivity();
         fc.replaceFragment(fr);
	 }
}
