/*
 * Exercises number verification through the OTP screen against the backend. otpScreen builds
 * OTPScreen_ with the extras registration passes, waits for the KeyMatch pref and taps textView1s.
 * code reads the five-character code logged for that number, and enter types a code and submits
 * it. A new number goes through the registration form and initialisation to the main screen, while
 * a known number goes straight to the main screen. The stored prefs decide where a relaunch
 * resumes.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseUser;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The number's verification and what follows it, against the backend and the OTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OTPScreenTest {

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The code the OTP stand-in issued last for +91 number, read from its log. */
	static String code(String number) throws Exception {
		// Stays null when no log line mentions the number.
		String code = null;
		String mark = "OTP for +91" + number + ": ";
		// The whole log is reread on every call.
		for (String line : Files.readAllLines(Paths.get("/tmp/passotime-backend/services.log"))) {
			if (line.contains(mark)) {
				// Later matches overwrite earlier ones, so the code logged last wins; for a line
				// "... OTP for +91<number>: 48213 ..." the five characters after the mark give
				// "48213".
				code = line.substring(line.indexOf(mark) + mark.length()).substring(0, 5);
			}
		}
		return code;
	}

	/** The OTP screen as NewRegistration opens it, once the stand-in has issued its key. */
	static Activity otpScreen(String number, String isNew) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OTPScreen_.class)
				.putExtra("Number", "+91" + number).putExtra("MNumber", number)
				.putExtra("Countrycode", "+91").putExtra("New", isNew);
		Activity otp = Robolectric.buildActivity(OTPScreen_.class, i).setup().get();
		// Waits until the screen has stored a non-empty KeyMatch pref, then taps textView1s.
		assertTrue(StartApp.until(() -> !prefs().getString("KeyMatch", "").isEmpty()));
		StartApp.tap(otp.findViewById(R.id.textView1s));
		return otp;
	}

	static void enter(Activity otp, String code) {
		((EditText) otp.findViewById(R.id.editText1)).setText(code);
		StartApp.tap(otp.findViewById(R.id.button1));
	}

	static Activity nextOf(Activity from) throws Exception {
		// Activities are started from asynchronous work, so the test waits until one is queued
		// before taking it.
		assertTrue(StartApp.until(() -> shadowOf(from).peekNextStartedActivity() != null));
		return StartApp.next(from);
	}

	@Test
	public void newNumberVerifiedIsRegisteredInitialisedAndStartsOnTheMainScreen() throws Exception {
		String number = Backend.newNumber();
		// New set to "Yes" marks the number as new, and a verified code then leads to the
		// registration form.
		Activity otp = otpScreen(number, "Yes");
		enter(otp, code(number));
		Activity form = nextOf(otp);
		assertEquals(Activity_NReg_.class, form.getClass());

		((EditText) form.findViewById(R.id.edtname)).setText("Lena Roy");
		((EditText) form.findViewById(R.id.edtemail)).setText(number + "@example.com");
		((EditText) form.findViewById(R.id.edtquestion)).setText("First school?");
		((EditText) form.findViewById(R.id.edtanswer)).setText("Hill View");
		StartApp.tap(form.findViewById(R.id.btnregister));
		Activity init = nextOf(form);
		// Registration leads to initialisation, which in turn starts the main screen.
		assertEquals(Activity_Initialisation_.class, init.getClass());
		assertTrue(StartApp.until(() -> shadowOf(init).peekNextStartedActivity() != null));
		assertEquals(Activity_Main_.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());

		// The user is stored with the bare number, without the country code, as the username.
		ParseUser user = ParseUser.getQuery().whereEqualTo("username", number).getFirst();
		assertEquals("Lena Roy", user.getString("Name"));
		// the answer is kept from clients: the backend's check tells that it was stored
		java.util.HashMap<String, String> answer = new java.util.HashMap<String, String>();
		answer.put("username", number);
		answer.put("answer", "Hill View");
		// The backend's checkAnswer function replies "matches" for the stored answer.
		assertEquals("matches", com.parse.ParseCloud.callFunction("checkAnswer", answer));
		// With no picture chosen, the profile picture is the default nopic.png.
		assertTrue(user.getParseFile("ProfilePicture").getUrl().contains("nopic.png"));
		assertEquals("Yes", prefs().getString("Login", ""));
		Activity again = StartApp.launch();
		// With Login at "Yes", a fresh launch goes straight to the main screen.
		assertEquals(Activity_Main_.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongOrShortCodeIsRefused() throws Exception {
		String number = Backend.newNumber();
		Activity otp = otpScreen(number, "Yes");
		EditText field = otp.findViewById(R.id.editText1);
		// Three digits is too short, so the error is set at once without waiting for the backend.
		enter(otp, "123");
		assertEquals("Please enter valid OTP", String.valueOf(field.getError()));
		String right = code(number);
		// A wrong code of the right length: the first digit is raised by one modulo 10, so "48213"
		// becomes "58213" and "98213" becomes "08213".
		enter(otp, (char) ('0' + (right.charAt(0) - '0' + 1) % 10) + right.substring(1));
		// The mismatch is known only after the backend check, so the test polls for the error.
		assertTrue(StartApp.until(() -> "OTP does not match!".equals(String.valueOf(field.getError()))));
		assertNull(shadowOf(otp).getNextStartedActivity());
	}

	@Test
	public void returningUserOnAnotherDeviceIsVerifiedThenLoggedIn() throws Exception {
		ParseUser user = Backend.newUser("Omar");
		// Logged out, so the launch starts from the sign-in path instead of the main screen.
		ParseUser.logOut();
		Activity splash = StartApp.launch();
		StartApp.tap(splash.findViewById(R.id.button1));
		Activity form = StartApp.next(splash);
		EditText field = form.findViewById(R.id.editText2);
		// The number field is given focus before the number is typed into it.
		shadowOf(form).setCurrentFocus(field);
		field.setText(user.getUsername());
		StartApp.tap(form.findViewById(R.id.button1));
		Activity otp = nextOf(form);
		// The form sends an already registered number with New set to "No".
		assertEquals("No", otp.getIntent().getStringExtra("New"));
		assertTrue(StartApp.until(() -> !prefs().getString("KeyMatch", "").isEmpty()));
		StartApp.tap(otp.findViewById(R.id.textView1s));

		enter(otp, code(user.getUsername()));
		assertTrue(StartApp.until(() -> shadowOf(otp).peekNextStartedActivity() != null));
		assertEquals(Activity_Main_.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Yes", prefs().getString("Login", ""));
		// Sign-in stores the number as UserId alongside Login "Yes".
		assertEquals(user.getUsername(), prefs().getString("UserId", ""));
	}

	@Test
	public void quittingOnTheOtpScreenOrBeforeInitialisationResumesThere() throws Exception {
		String number = Backend.newNumber();
		// The OTP screen is opened and then left without entering a code.
		otpScreen(number, "Yes");
		// A relaunch resumes on the OTP screen with its code entry layout shown.
		Activity resumed = StartApp.next(StartApp.launch());
		assertEquals(OTPScreen_.class, resumed.getClass());
		assertEquals(View.VISIBLE, resumed.findViewById(R.id.otplay).getVisibility());
		enter(resumed, code(number));
		Activity form = nextOf(resumed);
		assertEquals(Activity_NReg_.class, form.getClass());
		assertEquals(number, form.getIntent().getStringExtra("Number"));

		// These prefs are what quitting after registration but before initialisation leaves.
		prefs().edit().putString("Login", "Initialise").putString("UserId", number).putString("Name", "Lena").commit();
		Intent init = shadowOf(StartApp.launch()).getNextStartedActivity();
		assertEquals(Activity_Initialisation_.class.getName(), init.getComponent().getClassName());
		assertEquals(number, init.getStringExtra("Mobile"));
		// Initialisation resumes with the number as Mobile and with Give set to true.
		assertTrue(init.getBooleanExtra("Give", false));
	}
}
