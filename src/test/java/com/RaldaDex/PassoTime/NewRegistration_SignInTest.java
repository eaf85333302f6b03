package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in by number from the registration screen, against the backend that backend/run.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class NewRegistration_SignInTest {

	/** Splash → Register → the number typed and looked up; the registration screen. */
	static Activity lookUp(String number) throws Exception {
		Activity splash = StartApp.launch();
		StartApp.tap(splash.findViewById(R.id.button1));
		Activity form = StartApp.next(splash);
		EditText field = form.findViewById(R.id.editText2);
		shadowOf(form).setCurrentFocus(field);
		field.setText(number);
		StartApp.tap(form.findViewById(R.id.button1));
		return form;
	}

	@Test
	public void emptyNumberIsRefused() throws Exception {
		Activity form = lookUp("");
		EditText field = form.findViewById(R.id.editText2);
		assertTrue(StartApp.until(() -> field.getError() != null));
		assertEquals("Please enter mobile number", field.getError().toString());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/** This device gets a phone id (IMEI), as a phone has. */
	static void phone() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
	}

	@Test
	public void returningUserOnTheSameDeviceIsLoggedInWithoutOtp() throws Exception {
		phone();
		ParseUser user = Backend.newUser("Tara");
		ParseUser.logOut();

		Activity form = lookUp(user.getUsername());
		Activity init = OTPScreenTest.nextOf(form);
		assertEquals(Activity_Initialisation_.class, init.getClass());
		assertEquals(Activity_Main_.class, OTPScreenTest.nextOf(init).getClass());
		assertEquals(user.getUsername(), ParseUser.getCurrentUser().getUsername());
		assertEquals("Yes", OTPScreenTest.prefs().getString("Login", ""));
	}

	@Test
	public void userWithoutImeiIsVerifiedAndAFailedLoginIsNotSaved() throws Exception {
		phone();
		ParseUser noImei = Backend.newUser("Ivo");
		noImei.remove("IMEI");
		noImei.save();
		Activity form = lookUp(noImei.getUsername());
		assertTrue(StartApp.until(() -> shadowOf(form).peekNextStartedActivity() != null));
		assertEquals(OTPScreen_.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		ParseUser moved = Backend.newUser("Una");
		moved.setPassword("654321");
		moved.save();
		ParseUser.logOut();
		Activity again = lookUp(moved.getUsername());
		assertTrue(StartApp.until(() -> "try after sometime".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", OTPScreenTest.prefs().getString("Login", ""));
		assertNull(shadowOf(StartApp.launch()).getNextStartedActivity());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
