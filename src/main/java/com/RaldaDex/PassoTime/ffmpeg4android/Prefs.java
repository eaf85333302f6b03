package com.RaldaDex.PassoTime.ffmpeg4android;

/** 
 * Preferences class
 * Defines main properties
 */
public class Prefs {
	/**
	 * This is the log tag for the ffmpeg4android package. Log output is filtered by this exact
	 * string.
	 */
	public static final String TAG="ffmpeg4android";

}
