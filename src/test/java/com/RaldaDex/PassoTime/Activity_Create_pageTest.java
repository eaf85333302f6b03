package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_Create_pageTest {

	/** Main screen → side menu "Pages" → Activity_Page. */
	static Activity pages() throws Exception {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Activity main = StartApp.next(StartApp.launch());
		main.findViewById(R.id.menu).performClick();
		Activity menu = StartApp.next(main);
		ListView list = (ListView) menu.findViewById(R.id.listofmenu);
		list.getAdapter().getView(4, null, list).findViewById(R.id.mainmenu).performClick();
		return StartApp.next(menu);
	}

	/** A picture of the given size picked from the gallery. */
	static Intent picked(int size) throws Exception {
		File f = File.createTempFile("logo", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.fromFile(f));
	}

	@Test
	public void createPageFromTheList() throws Exception {
		ParseUser me = Backend.newUser("Page Maker");
		ParseUser fan = Backend.newUser("Fan");
		fan.add("FollowerList", me.getUsername());
		fan.save();
		Backend.signIn(me);
		Activity page = pages();
		assertEquals(Activity_Page_.class, page.getClass());
		page.findViewById(R.id.imageView1).performClick();
		Activity create = StartApp.next(page);
		((EditText) create.findViewById(R.id.editText1)).setText("Cricket Club");
		((EditText) create.findViewById(R.id.editText2)).setText("Weekend matches");
		long t = SystemClock.uptimeMillis();
		create.findViewById(R.id.autoCompleteTextView1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		shadowOf(categories).performItemClick(0);
		create.findViewById(R.id.imageView2).performClick();
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(200));
		create.findViewById(R.id.imageView1).performClick();
		ParseQuery<ParseObject> q = ParseQuery.getQuery("Passotime_Pages").whereEqualTo("Created_By", me.getUsername());
		assertTrue(StartApp.until(() -> { try { return q.count() == 1; } catch (Exception e) { return false; } }));
		ParseObject saved = q.getFirst();
		System.out.println(saved.getString("Name") + " " + saved.getString("Relatedto") + " " + saved.getParseFile("Logo"));
	}
}
