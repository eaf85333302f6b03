/*
 * Declares two no-argument callbacks, onPauseFragment and onResumeFragment, for implementing
 * classes to supply.
 */
package com.RaldaDex.PassoTime.FAQ;

public interface FragmentInter {

	void onPauseFragment();
	
	public void onResumeFragment();
}
