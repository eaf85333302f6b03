/*
 * Takes media posts from the wall into their players and checks playback. open builds a media post
 * through Posts.media on the Wall_Post_AdapterTest fixture, shows Bea's wall, taps the post's
 * thumbnail and returns the intent the wall started. Each test then builds its player from that
 * intent. The audio tests register or leave out decoder info for the Url extra in
 * ShadowMediaPlayer, and that decides whether playback starts or the player closes.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** A post's audio (Activity_Player) and video (Activity_VideoPlayer), opened from its picture on the wall. */
@RunWith(RobolectricTestRunner.class)
public class Activity_PlayerTest {

	/**
	 * There is one fixture per test instance; open sets its bea before the wall is built.
	 */
	final Wall_Post_AdapterTest data = new Wall_Post_AdapterTest();

	/** Saves the post as the audio and video uploads do, and taps its picture on the wall. */
	Intent open(String preview, String media) throws Exception {
		data.bea = Backend.newUser("Bea");
		ParseObject post = Posts.media(data.bea, "Listen", preview, media, new byte[] {1, 2, 3});
		Activity main = data.wall("Hello from Bea");
		StartApp.tap(Wall_Post_AdapterTest.row(main, post).findViewById(R.id.post_image_view_thumbnail));
		Intent intent = Wall_Post_AdapterTest.started();
		// The Url extra is the URL of the post's Thumbnail file, for audio and for video alike.
		assertEquals(post.getParseFile("Thumbnail").getUrl(), intent.getStringExtra("Url"));
		return intent;
	}

	@Test
	public void audioPlaysPausesAndSeeks() throws Exception {
		Intent intent = open("Audio.png", "Audio.mp3");
		// With these file names, the wall starts the audio player.
		assertEquals(Activity_Player_.class.getName(), intent.getComponent().getClassName());
		// the device's decoder: a 3-second track, ready at once
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("Url")), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Activity_Player_ player = Robolectric.buildActivity(Activity_Player_.class, intent).setup().get();
		// Playback starts without any tap once the track is prepared.
		assertTrue(StartApp.until(() -> player.mediaPlayer.isPlaying()));
		SeekBar seek = player.findViewById(R.id.seekbar1);
		// The seek bar's maximum equals the registered duration of 3000 ms.
		assertEquals(3000, seek.getMax());

		// imageplay toggles: the first tap pauses and the second resumes.
		StartApp.tap(player.findViewById(R.id.imageplay));
		assertFalse(player.mediaPlayer.isPlaying());
		StartApp.tap(player.findViewById(R.id.imageplay));
		assertTrue(player.mediaPlayer.isPlaying());
		// a drag by the user; the player's own progress updates do not seek
		((ShadowSeekBar) Shadow.extract(seek)).getOnSeekBarChangeListener().onProgressChanged(seek, 1500, true);
		// 1500 is the dragged progress and half the 3000 ms track.
		assertTrue(StartApp.until(() -> player.mediaPlayer.getCurrentPosition() == 1500));
	}

	@Test
	public void audioThePlayerCannotTakeClosesWithAMessage() throws Exception {
		// no decoder is told of this file, so the player refuses it as its source
		Activity_Player_ player = Robolectric.buildActivity(Activity_Player_.class, open("Audio.png", "Audio.mp3")).setup().get();
		// Finishing is asserted straight after setup, with no wait.
		assertTrue(player.isFinishing());
		assertEquals("Unable to play this file", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPlaysFromItsUrl() throws Exception {
		Intent intent = open("Thumb.jpg", "Video.mp4");
		// With a .jpg preview and .mp4 media, the wall starts the video player instead.
		assertEquals(Activity_VideoPlayer_.class.getName(), intent.getComponent().getClassName());
		Activity player = Robolectric.buildActivity(Activity_VideoPlayer_.class, intent).setup().get();
		ShadowVideoView video = Shadow.extract((VideoView) player.findViewById(R.id.videoView1));
		assertEquals(intent.getStringExtra("Url"), video.getVideoURIString());
		// START means the view was told to play by the end of setup.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
