package com.RaldaDex.PassoTime;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeopleProbeTest {
	@Test
	public void probe() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		StartApp.launch();
		ParseObject o = new ParseObject("ProbeX");
		o.put("a", "b");
		final boolean[] done = {false};
		o.saveEventually(e -> { System.out.println("DONE " + e); done[0] = true; });
		System.out.println("until " + StartApp.until(() -> done[0]));
		System.out.println("count " + ParseQuery.getQuery("ProbeX").count());
	}
}
