/*
 * Drives the full screen viewers from the wall fixture of Wall_Post_AdapterTest. A test taps a row
 * on the wall or a profile, takes the intent the app started, and builds the target activity from
 * that intent to check what it shows. The video case builds FullScreen_View_ directly with a video
 * post's extras. It then fires the player's prepared callback by hand.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A single photo full screen (FullScreen_View) from the wall, and a profile picture (Activity_ShowImage) from a profile. */
@RunWith(RobolectricTestRunner.class)
public class FullScreen_ViewTest {

	/**
	 * One fixture instance is shared by the tests; its users, its post and wall() come from
	 * Wall_Post_AdapterTest, so tests set or read data.bea and data.hers through it.
	 */
	final Wall_Post_AdapterTest data = new Wall_Post_AdapterTest();

	@Test
	public void photoOpensFullScreenWithItsMenu() throws Exception {
		// Bea and her photo post are created before wall(), so the photo already exists when the
		// wall loads.
		data.bea = Backend.newUser("Bea");
		ParseObject photo = Posts.media(data.bea, "Look", "Fasbain.jpg", null, null);
		Activity main = data.wall("Hello from Bea");
		StartApp.tap(Wall_Post_AdapterTest.row(main, photo).findViewById(R.id.post_image_view_thumbnail));
		Intent intent = Wall_Post_AdapterTest.started();
		assertEquals(FullScreen_View_.class.getName(), intent.getComponent().getClassName());
		// The thumbnail of a single photo opens the viewer in its "Photo" mode.
		assertEquals("Photo", intent.getStringExtra("Which"));
		Activity screen = Robolectric.buildActivity(FullScreen_View_.class, intent).setup().get();
		StartApp.tap(screen.findViewById(R.id.imageView2));
		// Tapping the image opens a MenuDialog whose Dialog_Id holds the URL of the post's Photo
		// file.
		assertEquals(photo.getParseFile("Photo").getUrl(), ((MenuDialog) ShadowDialog.getLatestDialog()).Dialog_Id);
	}

	@Test
	public void profilePictureOpensFromTheProfile() throws Exception {
		Activity main = data.wall("Hello from Bea");
		StartApp.tap(Wall_Post_AdapterTest.row(main, data.hers).findViewById(R.id.wall_list_user_imageview));
		Intent intent = Wall_Post_AdapterTest.started();
		assertEquals(Activity_View_Profile_.class.getName(), intent.getComponent().getClassName());
		Activity profile = Robolectric.buildActivity(Activity_View_Profile_.class, intent).setup().get();
		// The profile fills the static pphoto after loading; with no picture uploaded it holds the
		// default nopic.png.
		assertTrue(StartApp.until(() -> Activity_View_Profile.pphoto.contains("nopic.png")));
		StartApp.tap(profile.findViewById(R.id.imgprofile));
		// The picture screen is built from the intent the profile started, and it titles the
		// picture with the owner's name.
		Activity picture = Robolectric.buildActivity(Activity_ShowImage_.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("Bea", ((TextView) picture.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void videoThatStartsPlayingLeavesTheMainScreenToGoBackTo() throws Exception {
		Activity main = data.wall("Hello from Bea");
		ParseObject clip = Posts.media(data.bea, "Clip", "Thumb.jpg", "Video.mp4", new byte[] {1, 2, 3});
		// the extras Imagefor_MyPost.callfu gives the full screen video
		Intent intent = new Intent(main, FullScreen_View_.class).putExtra("Which", "Video").putExtra("From", "From")
				.putExtra("ImageUrl", clip.getParseFile("Thumbnail").getUrl()).putExtra("ImageUrl2", clip.getParseFile("Photo").getUrl());
		Activity screen = Robolectric.buildActivity(FullScreen_View_.class, intent).setup().get();
		// The test calls the VideoView's prepared listener itself, with no MediaPlayer, to stand
		// for playback starting.
		shadowOf((VideoView) screen.findViewById(R.id.videoView1)).getOnPreparedListener().onPrepared(null);
		// Starting playback must not finish the main screen underneath.
		assertFalse(main.isFinishing());
	}
}
