/*
 * Checks the post detail screen when it is opened as a notification opens it. Each test saves a
 * post for Bea through the backend helpers, signs her in and launches the app to its main screen.
 * It then builds Detail_Status_ from an intent that carries the notification's extras. The screen
 * loads the post by its StatusId, so assertions wait with StartApp.until before reading views.
 * Taps are checked through the intents the screen starts rather than by opening the next screens.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post opened from a notification about it (Detail_Status), with the extras Activity_Notifications passes. */
@RunWith(RobolectricTestRunner.class)
public class Detail_StatusTest {

	@Test
	public void likedPostShowsItsCountsAndOpensItsComments() throws Exception {
		ParseUser al = Backend.newUser("Al");
		ParseUser bea = Backend.newUser("Bea");
		ParseObject hers = Posts.text(bea, "Hello from Bea");
		// One like by Al and one comment entry are stored on the post, so each counter below has a
		// single item: "1 like" and "1 comments".
		hers.add("Likes", al.getUsername());
		hers.add("New_Comment", "Nice");
		hers.add("New_CommentId", al.getUsername() + "_1");
		hers.add("New_Commenttime", "14:December:2026 04:00 AM");
		hers.save();
		Backend.signIn(bea);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		// Launches the app and moves on to the activity it starts next, so Bea is past the launch
		// screen before the detail screen opens.
		StartApp.next(StartApp.launch());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail_Status_.class)
				.putExtra("StatusId", hers.getString("StatusId")).putExtra("Profilepic", "").putExtra("Name", "Al")
				.putExtra("Pro", "").putExtra("userid", al.getUsername()).putExtra("regarding", "liked")
				.putExtra("CommentMessage", "Hello from Bea").putExtra("PhotoMessage", "");
		Detail_Status_ screen = Robolectric.buildActivity(Detail_Status_.class, intent).setup().get();
		TextView message = screen.findViewById(R.id.txtmessage);
		// The message text and statusid are filled in only after the post loads, so the test polls
		// until both are set; the counts below are read only after that.
		assertTrue(StartApp.until(() -> "Hello from Bea".equals(message.getText().toString()) && !screen.statusid.isEmpty()));
		assertEquals("1 like", ((TextView) screen.findViewById(R.id.txtlk)).getText().toString());
		assertEquals("1 comments", ((TextView) screen.findViewById(R.id.txtcm)).getText().toString());

		// Tapping the comment button must start Activity_Comments_ with From set to "Notification"
		// and with the post's StatusId, which the next asserts read from the started intent.
		StartApp.tap(screen.findViewById(R.id.cmd));
		Intent comments = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_Comments_.class.getName(), comments.getComponent().getClassName());
		assertEquals("Notification", comments.getStringExtra("From"));
		assertEquals(hers.getString("StatusId"), comments.getStringExtra("StatusId"));
	}

	@Test
	public void videoPostPlaysFromItsPlayButtonAndTheHeaderOpensTheLikersPosts() throws Exception {
		ParseUser al = Backend.newUser("Al");
		ParseUser bea = Backend.newUser("Bea");
		// A media post with a thumbnail name, a video name and three bytes of content; the play
		// button plays the post's Thumbnail file, as the URL asserted below shows.
		ParseObject clip = Posts.media(bea, "Clip", "Thumb.jpg", "Video.mp4", new byte[] {1, 2, 3});
		Backend.signIn(bea);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		StartApp.next(StartApp.launch());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detail_Status_.class)
				.putExtra("StatusId", clip.getString("StatusId")).putExtra("Profilepic", "").putExtra("Name", "Al")
				.putExtra("Pro", "").putExtra("userid", al.getUsername()).putExtra("regarding", "liked")
				.putExtra("CommentMessage", "Clip").putExtra("PhotoMessage", "photo");
		Detail_Status_ screen = Robolectric.buildActivity(Detail_Status_.class, intent).setup().get();
		// The play button becomes visible only once the post has loaded, so the tap waits for it.
		assertTrue(StartApp.until(() -> screen.findViewById(R.id.plbt).getVisibility() == android.view.View.VISIBLE));
		StartApp.tap(screen.findViewById(R.id.plbt));
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The viewer intent uses ACTION_VIEW and gets the URL of the post's Thumbnail file as its
		// data.
		assertEquals(clip.getParseFile("Thumbnail").getUrl(), play.getDataString());

		// The header layout opens Activity_MyPost_ for the user named in the userid extra (Al, the
		// liker), not for the post's author Bea.
		StartApp.tap(screen.findViewById(R.id.comlayout));
		Intent posts = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_MyPost_.class.getName(), posts.getComponent().getClassName());
		assertEquals(al.getUsername(), posts.getStringExtra("MAA"));
	}
}
