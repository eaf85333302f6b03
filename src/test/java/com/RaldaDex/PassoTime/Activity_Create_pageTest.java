/*
 * Checks page creation. pages() walks from the main screen's side menu to the page list. picked()
 * builds a square PNG and returns it as a gallery result. A complete form must save a
 * Passotime_Pages row with the creator as its only admin and a logo. It must also post a "created
 * a page" message tied to the page and notify each follower. The validation test shows the order
 * of refusals: a too-small logo, then an empty name, then a missing logo, with the form left open.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_Create_pageTest {

	/** Main screen → side menu "Pages" → Activity_Page. */
	static Activity pages() throws Exception {
		// the device's IMEI, which the page screens put on the posts they save
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.menu));
		Activity menu = StartApp.next(main);
		ListView list = (ListView) menu.findViewById(R.id.listofmenu);
		// Side menu row 4 opens the page list.
		StartApp.tap(StartApp.row(list, 4).findViewById(R.id.mainmenu));
		return StartApp.next(menu);
	}

	/** A picture of the given size picked from the gallery. */
	static Intent picked(int size) throws Exception {
		File f = File.createTempFile("logo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Quality 100 is used. The side length is the value the size check tests, so
			// picked(200) passes and picked(100) is refused.
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.fromFile(f));
	}

	@Test
	public void createPageFromTheList() throws Exception {
		ParseUser me = Backend.newUser("Page Maker");
		ParseUser fan = Backend.newUser("Fan");
		// The fan follows the creator, so the creation must produce a NotifyUser row for the fan.
		fan.add("FollowerList", me.getUsername());
		fan.save();
		Backend.signIn(me);
		Activity page = pages();
		assertEquals(Activity_Page_.class, page.getClass());
		// imageView1 on the page list opens the create form. On the form itself, imageView1
		// submits it.
		StartApp.tap(page.findViewById(R.id.imageView1));
		Activity create = StartApp.next(page);
		((EditText) create.findViewById(R.id.editText1)).setText("Cricket Club");
		((EditText) create.findViewById(R.id.editText2)).setText("Weekend matches");
		long t = SystemClock.uptimeMillis();
		// The category list opens on a touch-down rather than a click, so a raw ACTION_DOWN at 0,0
		// is sent.
		create.findViewById(R.id.autoCompleteTextView1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Category row 0 is saved as "Actor/Director".
		StartApp.tapItem(categories, 0);
		StartApp.tap(create.findViewById(R.id.imageView2));
		// The logo picker started for a result. Its request is answered with the 200-pixel
		// picture.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(200));
		StartApp.tap(create.findViewById(R.id.imageView1));
		assertTrue(StartApp.until(create::isFinishing));
		ParseObject saved = ParseQuery.getQuery("Passotime_Pages").whereEqualTo("Created_By", me.getUsername()).getFirst();
		assertEquals("Cricket Club", saved.getString("Name"));
		assertEquals("Weekend matches", saved.getString("Description"));
		assertEquals("Actor/Director", saved.getString("Relatedto"));
		assertEquals(Arrays.asList(me.getUsername()), saved.getList("Admin"));
		assertTrue(saved.getParseFile("Logo").getUrl().contains("Fasbain"));
		String id = saved.getString("ID");
		ParseQuery<ParseObject> wall = ParseQuery.getQuery("FMessageData").whereEqualTo("Page_Id", id)
				.whereEqualTo("Message", me.getUsername() + " created a page Cricket Club");
		ParseQuery<ParseObject> told = ParseQuery.getQuery("NotifyUser").whereEqualTo("CUserId", fan.getUsername())
				.whereEqualTo("Regarding", "Created page#" + id + "#Cricket Club");
		// Both the wall post and the notification are saved in the background, so both counts are
		// polled together and any exception means not yet.
		assertTrue(StartApp.until(() -> { try { return wall.count() == 1 && told.count() == 1; } catch (Exception e) { return false; } }));
	}

	@Test
	public void emptyNameAndSmallLogoAreRefused() throws Exception {
		Backend.signIn(Backend.newUser("Page Maker"));
		Activity create = Robolectric.buildActivity(Activity_Create_page_.class).setup().get();
		StartApp.tap(create.findViewById(R.id.imageView2));
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(100));
		// A 100-pixel image is below the 192-pixel width the form asks for, so it is refused with
		// a toast and not kept.
		assertEquals("Image is too small please select image of width 192 pixel!", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.editText2)).setText("Weekend matches");
		((EditText) create.findViewById(R.id.autoCompleteTextView1)).setText("Sports");
		StartApp.tap(create.findViewById(R.id.imageView1));
		// The empty name is reported on the name field before the logo is checked.
		assertEquals("Enter page name", ((EditText) create.findViewById(R.id.editText1)).getError().toString());
		((EditText) create.findViewById(R.id.editText1)).setText("Cricket Club");
		StartApp.tap(create.findViewById(R.id.imageView1));
		// The refused 100-pixel image was never kept, so the form now asks for a photo.
		assertEquals("Please select page photo first!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, create.findViewById(R.id.createpage).getVisibility());
		assertTrue(!create.isFinishing());
	}
}
