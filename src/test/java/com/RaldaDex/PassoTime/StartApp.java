/*
 * Holds the helpers that the other tests use to drive the app as Android and a person would.
 * launch and next start activities from real intents. until and row let the main looper run while
 * background callbacks arrive. tap and tapItem refuse views that a person could not touch. shown
 * prints a view tree as text. Each helper idles the main looper before it looks at views, so
 * layout and posted work are complete. The start test only prints the first screen and asserts
 * nothing.
 */
package com.RaldaDex.PassoTime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The app's start in its host (Robolectric): the Application class from the manifest, then the
 * launcher activity from the manifest, as Android starts them; prints what the first screen shows.
 * Run by the README's start command (-Dtest=StartApp); not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		// The manifest's Application class (Robolectric runs it through TestApplicationHelper, its subclass)
		System.out.println("Application: " + activity.getApplication().getClass().getSuperclass().getName());
		System.out.println("Screen: " + activity.getClass().getName());
		System.out.print(shown(activity.getWindow().getDecorView()));
	}

	/** Starts the manifest's launcher activity, as the home screen does. */
	static Activity launch() throws Exception {
		// The intent is limited to this package, so only the app's own launcher activity can
		// match.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		// Work that the activity posted during setup runs before the activity is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the activity that the given one started last, with its intent, as Android does. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each started activity is
		// taken only once. If nothing was started, the result is null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Lets the main looper run (Parse and QuickBlox call back on it) until the condition holds, 20 s at most. */
	static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 400 checks with 50 ms sleeps give 20 s at most. The result is false, not a failure, so
		// callers must assert it.
		for (int i = 0; i < 400; i++) {
			// Callbacks that background threads post to the main looper run only when it is idled,
			// so the looper is idled before every check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// A real sleep gives background network threads time to finish between checks.
			Thread.sleep(50);
		}
		return false;
	}

	/** Taps the view as a person does: refuses one that is not shown or has no size on the screen. */
	static boolean tap(View view) {
		// Pending layout and posted work finish first, so the size check sees the laid-out view.
		shadowOf(Looper.getMainLooper()).idle();
		org.junit.Assert.assertTrue("not shown: " + view, view.isShown());
		org.junit.Assert.assertTrue("no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
		// Returns whether a click listener handled the click.
		return view.performClick();
	}

	/** A list's row at the position as the list lays it out on the screen, scrolled to as a person does (5 s at most). */
	static View row(AdapterView<?> list, int position) {
		View row = null;
		// Up to 100 tries with 50 ms sleeps, so 5 s at most.
		for (int i = 0; i < 100 && row == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// setSelection scrolls only when the position is outside the visible range, as a
			// person scrolls to a row they cannot see.
			if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
				list.setSelection(position);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Children are indexed from the first visible row: with row 3 first visible, position
			// 5 is child 2. A row not yet laid out is null, and the loop tries again.
			row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row == null) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// The method declares no checked exception, so an interrupt becomes a test
					// failure.
					throw new AssertionError(e);
				}
			}
		}
		org.junit.Assert.assertNotNull("row " + position + " not laid out", row);
		return row;
	}

	/** Taps a list's row at the position as a person does: the row must be shown and have a size. */
	static boolean tapItem(AdapterView<?> list, int position) {
		View row = row(list, position);
		org.junit.Assert.assertTrue("not shown: " + row, row.isShown());
		org.junit.Assert.assertTrue("no size: " + row, row.getWidth() > 0 && row.getHeight() > 0);
		// The adapter's item id goes with the click, as a real tap would pass it.
		return list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** As a phone does once the soft keyboard opens (Robolectric leaves it to the test): the window's visible part shrinks. */
	static void keyboardResizes(Activity activity) {
		View root = activity.getWindow().getDecorView();
		shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(visible -> {
			// Half the window's height while the keyboard is up, the full height once it closes:
			// on an 800 px window the display drops to 400 px and then returns to 800 px.
			shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visible ? root.getHeight() / 2 : root.getHeight());
			root.requestLayout();
		});
	}

	/** The word over a plain image control: the image fills the box that holds the word, so a tap on the word reaches it. */
	static String wordOver(View image) {
		shadowOf(Looper.getMainLooper()).idle();
		View box = (View) image.getParent();
		// The image must exactly cover its parent; otherwise a tap on the word might miss it.
		org.junit.Assert.assertTrue("word outside " + image, image.getWidth() == box.getWidth() && image.getHeight() == box.getHeight());
		return shown(box);
	}

	/** Opens the emoji popup with the screen's smiley, then clicks these emoji in it (-1: its backspace). */
	static void emoji(Activity activity, int... positions) {
		// The handler must be in place before the smiley is tapped, because the popup opens
		// alongside the keyboard.
		keyboardResizes(activity);
		org.junit.Assert.assertTrue(shown(activity.findViewById(R.id.smileylayout)).contains("Emoji"));
		tap(activity.findViewById(R.id.smileylayout));
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		org.junit.Assert.assertTrue(popup.isShowing());
		// The popup holds the backspace key as child 0 and the emoji grid as child 1; positions
		// index into that grid.
		ViewGroup keys = (ViewGroup) popup.getContentView();
		for (int p : positions) {
			if (p < 0) {
				tap(keys.getChildAt(0));
			} else {
				tapItem((GridView) keys.getChildAt(1), p);
			}
		}
	}

	/** The visible texts and buttons of a view tree, one a line. */
	static String shown(View view) {
		StringBuilder out = new StringBuilder();
		// GONE and INVISIBLE views return nothing, and neither do their children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Button is tested before TextView, because a Button is also a TextView and would
		// otherwise print without its "Button:" label.
		if (view instanceof Button) {
			out.append("Button: ").append(((Button) view).getText()).append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			// Children are printed depth first in layout order, so the text reads top to bottom as
			// the tree is built.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
