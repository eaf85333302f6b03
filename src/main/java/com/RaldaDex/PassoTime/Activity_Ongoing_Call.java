/*
 * Activity whose generated subclass only inflates the audio call layout.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_audio_call)
public class Activity_Ongoing_Call extends Activity {
}
