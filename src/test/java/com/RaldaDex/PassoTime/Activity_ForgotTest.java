package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password, reached from the login screen, against the backend that backend/run.sh starts. */
@RunWith(RobolectricTestRunner.class)
public class Activity_ForgotTest {

	/** Login screen → number → "forgot password"; the screen once it shows the user's question. */
	static Activity forgot(ParseUser user) throws Exception {
		Activity login = Activity_LoginTest.login();
		Activity_LoginTest.type(login, user.getUsername(), "");
		login.findViewById(R.id.txtforgot).performClick();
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
		ParseUser.logOut();
		return user;
	}

	@Test
	public void rightAnswerOpensTheNewPasswordForm() throws Exception {
		Activity forgot = forgot(userWithQuestion());
		EditText answer = forgot.findViewById(R.id.edtanswer);
		answer.setText("Max");
		forgot.findViewById(R.id.btnok).performClick();
		assertEquals("Answer does not match", String.valueOf(answer.getError()));
		answer.setText("rex");
		forgot.findViewById(R.id.btnok).performClick();
		assertEquals(View.VISIBLE, forgot.findViewById(R.id.forgot).getVisibility());
		assertEquals(View.GONE, forgot.findViewById(R.id.questio).getVisibility());

		EditText again = forgot.findViewById(R.id.edtnewrepassword);
		((EditText) forgot.findViewById(R.id.edtnewpassword)).setText("s3cret");
		again.setText("s3cre");
		forgot.findViewById(R.id.btnconfirm).performClick();
		assertEquals("password does not match", String.valueOf(again.getError()));
	}
}
