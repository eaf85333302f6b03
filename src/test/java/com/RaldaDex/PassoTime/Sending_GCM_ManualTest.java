/*
 * Checks that Sending_GCM_Manual sends one push for a list of ids to the push server, by finding
 * the matching line in the server's services log.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertTrue;

import com.RaldaDex.PassoTime.Application.Sending_GCM_Manual;
import com.quickblox.core.helper.StringifyArrayList;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Sending_GCM_ManualTest {

	/** Whether the push stand-in has logged the line. */
	static boolean serverLogged(String line) {
		try {
			// Matches line endings only, so a prefix such as a time stamp does not matter; a
			// missing or unreadable log gives false.
			return Files.readAllLines(Paths.get("/tmp/passotime-backend/services.log")).stream().anyMatch(l -> l.endsWith(line));
		} catch (java.io.IOException e) {
			return false;
		}
	}

	@Test
	public void sendsThePushToThePushServerForEachId() throws Exception {
		Backend.signIn(Backend.newUser("Ann"));
		StartApp.next(StartApp.launch());
		StringifyArrayList<Integer> ids = new StringifyArrayList<Integer>();
		ids.add(11);
		ids.add(12);
		// nanoTime makes the message unique, so a line left by an earlier run cannot match.
		String message = "RJSON{\"Message_Id\":\"" + System.nanoTime() + "\"}";

		new Sending_GCM_Manual(ids, message).execute();
		// The ids are logged comma-joined in list order: 11 and 12 give "ids=11,12".
		assertTrue(StartApp.until(() -> serverLogged("push taken for ids=11,12: " + message)));
	}
}
