/*
 * Drives the login screen as a user reaches it: splash, then the register form, then its login
 * link. The test fills in the number and password fields and checks what a tap on the login button
 * does. Each test makes a fresh backend user and logs out, so no session is carried into the flow.
 * The success case waits for the next started activity and then reads the preferences that
 * OTPScreenTest.prefs exposes. The refusal case checks the field error first and then the toast.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login by number and password, against the backend that backend/run.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class Activity_LoginTest {

	/** Splash → Register → the login link; the login screen. */
	static Activity login() throws Exception {
		// Each StartApp.next returns the activity started by the one before it, so these calls
		// must keep this order.
		Activity splash = StartApp.launch();
		StartApp.tap(splash.findViewById(R.id.button1));
		Activity form = StartApp.next(splash);
		StartApp.tap(form.findViewById(R.id.texta));
		Activity login = StartApp.next(form);
		// This guards against the link leading somewhere other than the login screen.
		assertEquals(Activity_Login_.class, login.getClass());
		return login;
	}

	static void type(Activity login, String number, String password) {
		((EditText) login.findViewById(R.id.edtnumber)).setText(number);
		((EditText) login.findViewById(R.id.edtpassword)).setText(password);
	}

	@Test
	public void numberAndPasswordOpenTheMainScreen() throws Exception {
		ParseUser user = Backend.newUser("Pia");
		ParseUser.logOut();
		Activity login = login();
		type(login, user.getUsername(), "123123");
		StartApp.tap(login.findViewById(R.id.btnlogin));
		// The login answer comes from the backend asynchronously, so the started activity is
		// polled for rather than read at once.
		assertTrue(StartApp.until(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals(Activity_Main_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A successful login leaves Login set to "Yes" and UserId set to the entered number in the
		// preferences.
		assertEquals("Yes", OTPScreenTest.prefs().getString("Login", ""));
		assertEquals(user.getUsername(), OTPScreenTest.prefs().getString("UserId", ""));
	}

	@Test
	public void emptyNumberOrWrongPasswordIsRefused() throws Exception {
		ParseUser user = Backend.newUser("Pia");
		ParseUser.logOut();
		Activity login = login();
		// An empty number is refused on the field itself, with no backend round trip needed.
		type(login, "", "123123");
		StartApp.tap(login.findViewById(R.id.btnlogin));
		assertEquals("Please enter mobile number", String.valueOf(((EditText) login.findViewById(R.id.edtnumber)).getError()));

		// The same screen instance is reused for a real number with the wrong password.
		type(login, user.getUsername(), "999999");
		StartApp.tap(login.findViewById(R.id.btnlogin));
		// The refusal arrives as a toast after the backend replies, so it is polled. Then nothing
		// must have started, and Login must still read as the "" default.
		assertTrue(StartApp.until(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", OTPScreenTest.prefs().getString("Login", ""));
	}
}
