/*
 * Checks the screen a start without a saved login shows: a visible Register button and a "Terms &
 * Policies" link carrying one underline. It also checks that the link starts the terms screen, and
 * that going back from there closes only that screen.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Activity_SplashTest {

	@Test
	public void startShowsRegisterAndUnderlinedTermsLink() throws Exception {
		Activity splash = StartApp.launch();

		assertEquals(Activity_Splash_.class, splash.getClass());
		assertEquals(View.VISIBLE, splash.findViewById(R.id.button1).getVisibility());
		CharSequence link = ((TextView) splash.findViewById(R.id.textView6)).getText();
		assertEquals("Terms & Policies", link.toString());
		// Exactly one UnderlineSpan must cover the link's text; a plain string would fail the
		// Spanned cast.
		assertEquals(1, ((Spanned) link).getSpans(0, link.length(), UnderlineSpan.class).length);
		String shown = StartApp.shown(splash.getWindow().getDecorView());
		// The dumped view text is passed as the assertion message, so a failure shows everything
		// that was on screen.
		assertTrue(shown, shown.contains("Button: Register\nTerms & Policies"));
	}

	@Test
	public void termsLinkOpensTermsAndBackReturns() throws Exception {
		Activity splash = StartApp.launch();

		StartApp.tap(splash.findViewById(R.id.textView6));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Termsandpolicise_.class.getName(), next.getComponent().getClassName());

		// Robolectric only records the intent, so the terms screen is built here from it to test
		// its back press.
		ActivityController<Termsandpolicise_> terms = Robolectric.buildActivity(Termsandpolicise_.class, next).setup();
		terms.get().onBackPressed();
		assertTrue(terms.get().isFinishing());
		// The splash must stay open under the terms screen for back to return to it.
		assertTrue(!splash.isFinishing());
	}
}
