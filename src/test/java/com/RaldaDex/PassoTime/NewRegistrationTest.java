/*
 * Checks sign-up for a number not yet registered. The splash Register button opens
 * NewRegistration, and the typed number is looked up on the backend. OTPScreen is then started
 * with MNumber set to the number and New set to "Yes". Building OTPScreen stores the OTP state in
 * default preferences.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs against the backend that backend/run.sh starts (Parse Server and the OTP stand-in). */
@RunWith(RobolectricTestRunner.class)
public class NewRegistrationTest {

	@Test
	public void newNumberIsLookedUpThenGetsItsOtpKey() throws Exception {
		Activity splash = StartApp.launch();
		StartApp.tap(splash.findViewById(R.id.button1));
		Intent register = shadowOf(splash).getNextStartedActivity();
		assertEquals(NewRegistration_.class.getName(), register.getComponent().getClassName());

		NewRegistration_ form = Robolectric.buildActivity(NewRegistration_.class, register).setup().get();
		// Builds a number not used before from the clock: a remainder of 23 gives 100000023, so
		// the number is "9100000023".
		String number = "9" + (100000000L + System.nanoTime() % 900000000L);
		EditText field = form.findViewById(R.id.editText2);
		// The field is given focus as it would have while the user types.
		shadowOf(form).setCurrentFocus(field);
		field.setText(number);
		StartApp.tap(form.findViewById(R.id.button1));
		// The lookup goes to the backend, so this polls until the next screen is started.
		assertTrue(StartApp.until(() -> shadowOf(form).peekNextStartedActivity() != null));

		Intent otp = shadowOf(form).getNextStartedActivity();
		assertEquals(OTPScreen_.class.getName(), otp.getComponent().getClassName());
		assertEquals(number, otp.getStringExtra("MNumber"));
		assertEquals("Yes", otp.getStringExtra("New"));

		// Only built, never kept: the test checks what its setup writes to preferences.
		Robolectric.buildActivity(OTPScreen_.class, otp).setup();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(form);
		// Polls until KeyMatch is filled; the other keys are read only after that.
		assertTrue(StartApp.until(() -> !prefs.getString("KeyMatch", "").isEmpty()));
		assertEquals("Yes", prefs.getString("OTP", ""));
		assertEquals(number, prefs.getString("Number", ""));
		assertFalse(prefs.getString("OTPStart", "").isEmpty());
	}
}
