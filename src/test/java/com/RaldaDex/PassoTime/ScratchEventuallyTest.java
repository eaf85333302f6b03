package com.RaldaDex.PassoTime;

import static org.robolectric.Shadows.shadowOf;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchEventuallyTest {
	@Test
	public void probe() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		StartApp.launch();
		ParseObject o = Posts.text(Backend.newUser("Zed"), "x");
		o.put("Message", "y");
		final boolean[] done = {false};
		o.saveEventually(e -> { System.out.println("CALLBACK " + e); done[0] = true; });
		StartApp.until(() -> done[0]);
		System.out.println("RESULT " + done[0] + ParseQuery.getQuery("FMessageData").get(o.getObjectId()).getString("Message"));
	}
}
