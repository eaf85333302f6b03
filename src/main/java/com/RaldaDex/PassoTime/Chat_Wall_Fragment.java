/*
 * Empty fragment with no views or behaviour of its own.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Fragment;

@SuppressLint("NewApi")
public class Chat_Wall_Fragment extends Fragment {
	
}
