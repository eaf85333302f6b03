/*
 * Checks that the chat screen's add action imports the phone's contacts into the local contact
 * table, and that a later visit marks numbers that belong to app users. A fake contacts provider
 * returns fixed rows. The test finds the FetchAllcontacts start among the started services, runs
 * it until it stops itself, then reads the table through contacts(). Opening the contacts page a
 * second time is what fills the photo column for the matching user.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

import com.RaldaDex.PassoTime.Chat.Helper_service.FetchAllcontacts;
import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FetchAllcontactsTest {

	/** The device's contacts, as its contacts provider gives their phone numbers. */
	public static class Phones extends QueryProvider {
		/**
		 * Static so the test can set it before the provider is registered; every query to any
		 * instance returns this same cursor object.
		 */
		static Cursor rows;

		/**
		 * The uri, projection, selection and sort are ignored, so every contacts query gets these
		 * rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return rows;
		}
	}

	@Test
	public void phoneContactsAreImportedAndPassotimeUsersMarked() throws Exception {
		Activity main = QuickBlox_ChatActivityTest.mainWithTwoUsers();
		Application app = RuntimeEnvironment.getApplication();
		MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER});
		// The expected stored row holds the username without the "+91" prefix, so the import
		// strips that prefix.
		phones.addRow(new Object[] {"Bob Phone", "+91" + QuickBlox_ChatActivityTest.other.getUsername()});
		// The expected row for this number has its leading 0 dropped and an empty photo column,
		// since it matches no user.
		phones.addRow(new Object[] {"Dora", "09123456789"});
		Phones.rows = phones;
		// Registered under the contacts authority so the import's queries reach Phones.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		StartApp.tap(main.findViewById(R.id.chat_layout));
		StartApp.tap(main.findViewById(R.id.add));
		StartApp.next(main);

		Intent start = shadowOf(app).getNextStartedService();
		// Skips services started earlier by the app until the FetchAllcontacts start turns up.
		while (!FetchAllcontacts.class.getName().equals(start.getComponent().getClassName())) {
			start = shadowOf(app).getNextStartedService();
		}
		ServiceController<FetchAllcontacts> service = Robolectric.buildService(FetchAllcontacts.class, start).create().startCommand(0, 1);
		// Waits until the service stops itself, then destroys it so the table is read only after
		// the service finishes.
		assertTrue(StartApp.until(() -> shadowOf(service.get()).isStoppedBySelf()));
		service.destroy();
		// The first argument is the failure message, so a mismatch prints the whole table.
		assertTrue(contacts(), contacts().equals("Bob Phone|" + QuickBlox_ChatActivityTest.other.getUsername() + "|\nDora|9123456789|\n"));
		// The contacts page, opened again, finds which numbers use Passotime.
		StartApp.tap(main.findViewById(R.id.add));
		StartApp.next(main);
		assertTrue(StartApp.until(() -> contacts().contains("Bob Phone|" + QuickBlox_ChatActivityTest.other.getUsername() + "|http")));
	}

	/** The contact table: name|number|Passotime photo, a line each. */
	static String contacts() {
		// A new adapter is opened and closed on every call, because contacts() is also called
		// repeatedly inside a polling lambda.
		Database_Adapter db = new Database_Adapter(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.getAlldatafromcontact();
		String all = "";
		while (c.moveToNext()) {
			// String concatenation prints a null column as "null", so an empty third column here
			// means an empty string was stored.
			all += c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "\n";
		}
		c.close();
		db.close();
		return all;
	}
}
