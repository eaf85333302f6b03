/*
 * Drives the user's own profile screen, reached from the side menu, and checks what reaches the
 * server. fromMenu walks from launch to the main screen, the menu and a menu row. mine re-reads
 * the signed-in user from the server by Activity_Main.Passo_Userid, so assertions see saved
 * values. The tests cover editing fields through their picker dialogs, refusing an empty name,
 * reopening the location picker at a saved place, and uploading and removing a profile photo whose
 * URL the wall then shows.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaDex.PassoTime.Application_Services.ProfilePicUploadService;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_ProfileTest {

	/** Main screen → side menu → the menu row at position. */
	static Activity fromMenu(int position) throws Exception {
		// Each StartApp.next returns the activity that the previous one started; menu row 0 leads
		// to the profile.
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.menu));
		Activity menu = StartApp.next(main);
		ListView list = (ListView) menu.findViewById(R.id.listofmenu);
		StartApp.tap(StartApp.row(list, position).findViewById(R.id.mainmenu));
		return StartApp.next(menu);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ParseUser mine() throws Exception {
		// The query by username fetches a fresh copy from the server instead of reusing
		// ParseUser.getCurrentUser().
		return ParseUser.getQuery().whereEqualTo("username", Activity_Main.Passo_Userid).getFirst();
	}

	@Test
	public void ownProfileEditedFromTheListsIsSavedAndShownAgain() throws Exception {
		Backend.signIn(Backend.newUser("Asha Rao"));
		Activity profile = fromMenu(0);
		assertEquals(Activity_Profile_.class, profile.getClass());
		// The name field is filled from the server after setup, so the test waits for it.
		assertTrue(StartApp.until(() -> text(profile, R.id.edtname).equals("Asha Rao")));

		((EditText) profile.findViewById(R.id.edtname)).setText("Asha R");
		StartApp.tap(profile.findViewById(R.id.edtjob));
		// Each field opens a dialog, and ShadowDialog.getLatestDialog is the one just opened; row
		// 3 of the job list is Banking, as the saved Job later shows.
		ListView jobs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		StartApp.tapItem(jobs, 3);
		StartApp.tap(profile.findViewById(R.id.edtgender));
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rltfemale));
		StartApp.tap(profile.findViewById(R.id.edtlocation));
		Dialog location = ShadowDialog.getLatestDialog();
		// Country, state and city are picked in that order; pick waits for each spinner's items
		// before it chooses.
		Activity_SearchTest.pick(location, R.id.spinner_country, "United Kingdom");
		Activity_SearchTest.pick(location, R.id.spinner_state, "Scotland");
		Activity_SearchTest.pick(location, R.id.spinner_city, "Glasgow");
		StartApp.tap(location.findViewById(R.id.button1));
		// The name field gets focus before changepassword is tapped, which is the button that
		// saves the profile on this screen.
		shadowOf(profile).setCurrentFocus(profile.findViewById(R.id.edtname));
		StartApp.tap(profile.findViewById(R.id.changepassword));
		assertTrue(StartApp.until(() -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast())));

		ParseUser saved = mine();
		assertEquals("Asha R", saved.getString("Name"));
		assertEquals("Banking", saved.getString("Job"));
		assertEquals("Female", saved.getString("Gender"));
		// Location is stored as city, state and country joined by commas with no spaces.
		assertEquals("Glasgow,Scotland,United Kingdom", saved.getString("Location"));
		// A second trip through the menu builds a new profile screen, which loads the saved values
		// back.
		Activity again = fromMenu(0);
		assertTrue(StartApp.until(() -> text(again, R.id.edtlocation).equals("Glasgow,Scotland,United Kingdom")));
		assertEquals("Asha R", text(again, R.id.edtname));
		assertEquals("Banking", text(again, R.id.edtjob));
	}

	@Test
	public void emptyNameIsRefusedAndNothingSaved() throws Exception {
		Backend.signIn(Backend.newUser("Ravi"));
		Activity profile = fromMenu(0);
		assertTrue(StartApp.until(() -> text(profile, R.id.edtname).equals("Ravi")));
		EditText name = (EditText) profile.findViewById(R.id.edtname);
		name.setText("");
		shadowOf(profile).setCurrentFocus(name);
		StartApp.tap(profile.findViewById(R.id.changepassword));

		// The error sits on the field and the server Name is still Ravi, so nothing was saved.
		assertEquals("Please Enter Name!", String.valueOf(name.getError()));
		assertEquals("Ravi", mine().getString("Name"));
	}

	@Test
	public void locationPickerOpensAtTheSavedPlace() throws Exception {
		ParseUser me = Backend.newUser("Lena");
		me.put("Location", "Glasgow,Scotland,United Kingdom");
		me.save();
		Backend.signIn(me);
		Activity profile = fromMenu(0);
		assertTrue(StartApp.until(() -> text(profile, R.id.edtlocation).startsWith("Glasgow")));
		StartApp.tap(profile.findViewById(R.id.edtlocation));
		Dialog location = ShadowDialog.getLatestDialog();
		// A one-second pause whose until result is ignored; it lets the picker's spinners settle
		// before OK is tapped.
		long end = System.currentTimeMillis() + 1000;
		StartApp.until(() -> System.currentTimeMillis() > end);
		StartApp.tap(location.findViewById(R.id.button1));

		// OK with nothing changed leaves the saved place text as it was.
		assertEquals("Glasgow,Scotland,United Kingdom", text(profile, R.id.edtlocation));
	}

	@Test
	public void galleryPhotoIsUploadedAndDefaultPhotoRemovesIt() throws Exception {
		ParseUser mira = Backend.newUser("Mira");
		// One post by Mira, so that the wall later shows a row with her photo.
		Posts.text(mira, "Mine");
		Backend.signIn(mira);
		Activity profile = fromMenu(0);
		StartApp.tap(profile.findViewById(R.id.btnphoto));
		// textView2 in the photo dialog leads to the crop screen, which asks for a picture with
		// ACTION_GET_CONTENT.
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.textView2));
		Activity crop = StartApp.next(profile);
		Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A 200 by 200 PNG is written to the cache directory and returned as the picked result.
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		StartApp.tap(crop.findViewById(R.id.save));
		Intent upload;
		// Saving may start other services as well, so this drains started services until the
		// upload one; if it never starts, getNextStartedService returns null and the loop throws.
		do {
			upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!ProfilePicUploadService.class.getName().equals(upload.getComponent().getClassName()));
		// Robolectric does not run started services by itself, so the test creates this one and
		// delivers the intent with start id 1.
		Robolectric.buildService(ProfilePicUploadService.class, upload).create().startCommand(0, 1);
		assertTrue(StartApp.until(() -> {
			try {
				// endsWith is used because Parse adds a prefix to stored file names.
				return mine().getParseFile("ProfilePicture").getName().endsWith("profile.jpg");
			} catch (Exception e) {
				return false;
			}
		}));

		// the wall shows it with my post
		Wall.wall_post_adapter = null;
		StartApp.next(StartApp.launch());
		assertTrue(StartApp.until(() -> Wall.wall_post_adapter != null && Wall.wall_post_adapter.getCount() == 1));
		// Index 0 is Mira's only post, and its sender photo must be the new picture's URL.
		assertEquals(mine().getParseFile("ProfilePicture").getUrl(), Wall._post_sender_photo.get(0));

		// The first profile screen is still used here; textView3 restores the default photo, whose
		// file name ends in nopic.png.
		StartApp.tap(profile.findViewById(R.id.btnphoto));
		StartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.textView3));
		assertTrue(StartApp.until(() -> {
			try {
				return mine().getParseFile("ProfilePicture").getName().endsWith("nopic.png");
			} catch (Exception e) {
				return false;
			}
		}));
	}
}
