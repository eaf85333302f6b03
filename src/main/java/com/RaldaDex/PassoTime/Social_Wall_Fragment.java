/*
 * An empty Fragment subclass with no layout, fields or overridden callbacks.
 */
package com.RaldaDex.PassoTime;

import android.annotation.SuppressLint;
import android.app.Fragment;

@SuppressLint("NewApi")
public class Social_Wall_Fragment extends Fragment {
}
