/*
 * Inflates fragment_follower and binds listView1 through AndroidAnnotations; the after-views hook
 * has an empty body, so nothing fills the list here.
 */
package com.RaldaDex.PassoTime;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_follower)
public class Follower_Fragment extends Fragment {

	@ViewById
	ListView listView1;
	
	@AfterViews
	public void onCreate() {
		
	}


	
	
}
