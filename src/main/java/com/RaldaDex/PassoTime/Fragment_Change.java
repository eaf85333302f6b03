/*
 * Implemented by host activities so that a fragment can ask to be replaced.
 */
package com.RaldaDex.PassoTime;

import android.support.v4.app.Fragment;

public interface Fragment_Change {
	
	public void replaceFragment(Fragment fragment);
}
