/*
 * Tests the chat password screen, opened from the chat settings. open waits for one view that
 * marks which layout the screen built. passwords fills three passwords and two questions with
 * answers and hints, then saves. Tests cover a first setup and a change after the answers, the
 * four-digit minimum, and a session the server no longer accepts. Saved values are read back from
 * the "Passwords" class.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_Sepcify_PasswordTest {

	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** The password screen, opened from the chat settings, once it shows the view with the id. */
	static Activity open(Activity main, int shown) throws Exception {
		Activity settings = Activity_Chat_SettingsTest.settings(main);
		StartApp.tap(settings.findViewById(R.id.changepassword));
		Activity spec = StartApp.next(settings);
		// The screen builds a different layout depending on what is saved: checkBox1 for a first
		// setup, txt_change_question1 for a change.
		assertTrue(StartApp.until(() -> spec.findViewById(shown) != null));
		return spec;
	}

	/** Types three passwords and two questions (answers "rex", "blue") and saves them. */
	static void passwords(Activity spec, String p) throws Exception {
		// The three passwords are p plus "1", "2", "3"; for p "111" they are "1111", "1112" and
		// "1113".
		text(spec, R.id.editText1, p + "1");
		text(spec, R.id.editText2, p + "2");
		text(spec, R.id.editText3, p + "3");
		// This tap moves on to the questions, but only after the password length is checked, as
		// the short-password test shows.
		StartApp.tap(spec.findViewById(R.id.linearLayout6));
		assertTrue(StartApp.until(() -> spec.findViewById(R.id.edtquestion1) != null));
		text(spec, R.id.edtquestion1, "Pet?");
		text(spec, R.id.edtanswer1, "rex");
		text(spec, R.id.edthint1, "dog");
		text(spec, R.id.edtquestion2, "Colour?");
		text(spec, R.id.edtanswer2, "blue");
		text(spec, R.id.edthint2, "sky");
		StartApp.tap(spec.findViewById(R.id.button));
		// The screen finishes once the passwords and answers are saved.
		assertTrue(StartApp.until(() -> spec.isFinishing()));
	}

	@Test
	public void aNewUserSetsPasswordsAndQuestionsThenChangesThemAfterTheAnswers() throws Exception {
		ParseUser me = Backend.newUser("Ann Device");
		Backend.signIn(me);
		Activity main = StartApp.next(StartApp.launch());
		Activity spec = open(main, R.id.checkBox1);
		((CheckBox) spec.findViewById(R.id.checkBox1)).setChecked(true);
		StartApp.tap(spec.findViewById(R.id.btnmoveon));
		StartApp.until(() -> spec.findViewById(R.id.editText1) != null);
		passwords(spec, "111");
		ParseObject saved = Activity_Chat_SettingsTest.one("Passwords", "UserNumber", me.getUsername());
		assertEquals("1111", saved.getString("Password1"));
		assertEquals("rex", saved.getString("Answer1"));
		// The saved row has no public read access.
		assertFalse(saved.getACL().getPublicReadAccess());

		Activity change = open(main, R.id.txt_change_question1);
		assertEquals("Pet?", ((TextView) change.findViewById(R.id.txt_change_question1)).getText().toString());
		text(change, R.id.edt_change_answer1, "REX");
		text(change, R.id.edt_change_answer2, "green");
		StartApp.tap(change.findViewById(R.id.btn_change_password));
		// The error lands on the second answer, so "REX" for the first was not flagged against
		// "rex".
		assertEquals("Answer does not match", ((EditText) change.findViewById(R.id.edt_change_answer2)).getError().toString());
		text(change, R.id.edt_change_answer2, "blue");
		StartApp.tap(change.findViewById(R.id.btn_change_password));
		StartApp.until(() -> change.findViewById(R.id.editText1) != null);
		// The new passwords replace the old ones, so Password1 becomes "5551".
		passwords(change, "555");
		saved.fetch();
		assertEquals("5551", saved.getString("Password1"));
	}

	@Test
	public void aPasswordShorterThanFourIsRefused() throws Exception {
		Backend.signIn(Backend.newUser("Ann Device"));
		Activity spec = open(StartApp.next(StartApp.launch()), R.id.checkBox1);
		((CheckBox) spec.findViewById(R.id.checkBox1)).setChecked(true);
		StartApp.tap(spec.findViewById(R.id.btnmoveon));
		StartApp.until(() -> spec.findViewById(R.id.editText1) != null);
		text(spec, R.id.editText1, "123");
		StartApp.tap(spec.findViewById(R.id.linearLayout6));
		// "123" has three digits and is refused with an error on the field.
		assertEquals("enter password minmum of 4 digits", ((EditText) spec.findViewById(R.id.editText1)).getError().toString());
		// The question view is never built after the refusal.
		assertTrue(spec.findViewById(R.id.edtquestion1) == null);
	}

	@Test
	public void passwordsThatCannotBeReadAreNotOfferedForAFirstSetup() throws Exception {
		ParseUser me = Backend.newUser("Ann Device");
		Backend.signIn(me);
		Activity main = StartApp.next(StartApp.launch());
		Activity settings = Activity_Chat_SettingsTest.settings(main);
		// the server no longer takes this login, so the saved passwords can't be read
		java.net.HttpURLConnection logout = (java.net.HttpURLConnection) new java.net.URL(settings.getString(R.string.parse_server_url) + "logout").openConnection();
		logout.setRequestMethod("POST");
		logout.setRequestProperty("X-Parse-Application-Id", settings.getString(R.string.parse_application_id));
		logout.setRequestProperty("X-Parse-Client-Key", settings.getString(R.string.parse_client_key));
		logout.setRequestProperty("X-Parse-Session-Token", ParseUser.getCurrentUser().getSessionToken());
		// A 200 response shows the session ended before the settings tap.
		assertEquals(200, logout.getResponseCode());
		StartApp.tap(settings.findViewById(R.id.changepassword));
		Activity spec = StartApp.next(settings);
		// The screen finishes with a toast and never shows the first-setup checkbox.
		assertTrue(StartApp.until(spec::isFinishing));
		assertNull(spec.findViewById(R.id.checkBox1));
		assertEquals("Try after sometime", ShadowToast.getTextOfLatestToast());
	}
}
