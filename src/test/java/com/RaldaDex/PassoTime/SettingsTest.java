/*
 * Opens the media auto-download screen from the chat settings, as a user reaches it, and picks
 * images and video in its Wi-Fi dialog. It then checks the preference strings that the choice
 * saves and the summaries that the screen shows.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Passotime_Database.MySharedPrefrences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Media auto-download settings: chat menu → chat settings → media auto-download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void wifiChoicesAreSavedAsTheChatDownloadsReadThem() throws Exception {
		// Activity_SettingsTest's helpers open the chat menu and take its row 2, which is the chat
		// settings screen.
		Activity chatSettings = Activity_SettingsTest.row(Activity_SettingsTest.menu(true), 2);
		StartApp.tap(chatSettings.findViewById(R.id.media_auto));
		Activity media = StartApp.next(chatSettings);
		assertEquals(Settings.class, media.getClass());
		// Before any choice the Wi-Fi summary reads "No media", so the later text can only come
		// from the dialog.
		assertEquals("No media", ((TextView) media.findViewById(R.id.textView4)).getText().toString());

		StartApp.tap(media.findViewById(R.id.linear2));
		Dialog choice = ShadowDialog.getLatestDialog();
		StartApp.tap(choice.findViewById(R.id.images));
		StartApp.tap(choice.findViewById(R.id.video));
		StartApp.tap(choice.findViewById(R.id.button1));
		MySharedPrefrences saved = new MySharedPrefrences(media);
		// Each choice is saved as the string "true" or "false", not as a boolean; audio was never
		// tapped, so it stays "false".
		assertEquals("true", saved.getSavedState("wifiImages"));
		assertEquals("false", saved.getSavedState("wifiAudio"));
		assertEquals("true", saved.getSavedState("wifiVideo"));
		assertEquals("false", saved.getSavedState("mobileImages"));
		String shown = ((TextView) media.findViewById(R.id.textView4)).getText().toString();
		// The summary may list the two choices in either order, so both orders pass; the message
		// shows the actual text on failure.
		assertTrue(shown, shown.equals("Images, Video") || shown.equals("Video, Images"));
		// The second summary is unchanged, so the Wi-Fi dialog touched only the wifi* keys.
		assertEquals("No media", ((TextView) media.findViewById(R.id.textView2)).getText().toString());
	}
}
