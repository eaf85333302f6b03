/*
 * Tests password recovery from the login screen. userWithQuestion saves a user with a question and
 * an answer and then logs out. forgot types that user's number on the login screen, taps forgot,
 * and waits for the question to show. One test takes the answer path to a new password; the other
 * takes the reset-mail path.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, reached from the login screen, against the backend that backend/run.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class Activity_ForgotTest {

	/** Login screen → number → "forgot password"; the screen once it shows the user's question. */
	static Activity forgot(ParseUser user) throws Exception {
		Activity login = Activity_LoginTest.login();
		// Only the number is typed; the password is left empty, since the forgot link needs only
		// the number.
		Activity_LoginTest.type(login, user.getUsername(), "");
		StartApp.tap(login.findViewById(R.id.txtforgot));
		Activity forgot = StartApp.next(login);
		assertEquals(user.getUsername(), forgot.getIntent().getStringExtra("MNumber"));
		assertTrue(StartApp.until(() -> "Pet's name?".equals(((TextView) forgot.findViewById(R.id.TextView01)).getText().toString())));
		return forgot;
	}

	static ParseUser userWithQuestion() throws Exception {
		ParseUser user = Backend.newUser("Noor");
		user.put("Question", "Pet's name?");
		user.put("Answer", "Rex");
		user.save();
		// Logs out, so the recovery flow runs with no user signed in.
		ParseUser.logOut();
		return user;
	}

	@Test
	public void rightAnswerThenANewPasswordThatLogsIn() throws Exception {
		ParseUser user = userWithQuestion();
		Activity forgot = forgot(user);
		EditText answer = forgot.findViewById(R.id.edtanswer);
		// the answer stays on the server, which checks it
		assertNull(ParseUser.getQuery().whereEqualTo("username", user.getUsername()).getFirst().get("Answer"));
		answer.setText("Max");
		StartApp.tap(forgot.findViewById(R.id.btnok));
		// "Max" is refused with an error on the field; "rex" is then accepted against the stored
		// "Rex", so the match ignores case.
		assertTrue(StartApp.until(() -> "Answer does not match".equals(String.valueOf(answer.getError()))));
		answer.setText("rex");
		StartApp.tap(forgot.findViewById(R.id.btnok));
		// The new-password panel replaces the question panel.
		assertTrue(StartApp.until(() -> forgot.findViewById(R.id.forgot).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, forgot.findViewById(R.id.questio).getVisibility());

		EditText again = forgot.findViewById(R.id.edtnewrepassword);
		((EditText) forgot.findViewById(R.id.edtnewpassword)).setText("s3cret");
		again.setText("s3cre");
		StartApp.tap(forgot.findViewById(R.id.btnconfirm));
		// The mismatch of "s3cre" with "s3cret" is caught at once, with no wait, before anything
		// is sent.
		assertEquals("password does not match", String.valueOf(again.getError()));

		again.setText("s3cret");
		StartApp.tap(forgot.findViewById(R.id.btnconfirm));
		// Waits for the next started activity, which is checked next to be the login screen.
		assertTrue(StartApp.until(() -> shadowOf(forgot).peekNextStartedActivity() != null));
		assertEquals(Activity_Login_.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Pasword updated", ShadowToast.getTextOfLatestToast());
		// Logging in with "s3cret" proves the server holds the new password.
		assertEquals(user.getUsername(), ParseUser.logIn(user.getUsername(), "s3cret").getUsername());
	}

	@Test
	public void resetMailIsSentToTheUsersAddress() throws Exception {
		ParseUser user = userWithQuestion();
		Activity forgot = forgot(user);
		StartApp.tap(forgot.findViewById(R.id.btnsend));
		assertTrue(StartApp.until(() -> shadowOf(forgot).peekNextStartedActivity() != null));
		assertEquals("Change password link has been sent to your registered mail id", ShadowToast.getTextOfLatestToast());
		// Reads the mail log that the backend writes, so this check needs the backend on the same
		// machine.
		String mail = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/passotime-backend/mail.log")));
		assertTrue(mail.contains("to " + user.getEmail()));
	}
}
