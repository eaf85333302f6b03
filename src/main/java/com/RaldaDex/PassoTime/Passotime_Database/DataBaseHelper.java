/*
 * Copies a prebuilt SQLite file from the app's assets into the database folder once, then opens it
 * read-only and answers the picker queries from its location table. createDataBase must have run
 * before openDataBase, and openDataBase before any read method, since the reads use the opened
 * handle. Country, state and city lists are distinct and sorted, and each one narrows by the
 * previous choice.
 */
package com.RaldaDex.PassoTime.Passotime_Database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the location database bundled in assets (one table "location" with city, state and
 * country per row) for the country, state and city pickers and the location search.
 */
public class DataBaseHelper {

	public static String DB_NAME = "passotime_location.db";
	public static String TABLE_LOCATION = "location";
	public static String CITY = "city";
	public static String STATE = "state";
	public static String COUNTRY = "country";

	private final Context myContext;
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		this.myContext = context;
	}

	/**
	 * Copies the bundled file into the app's database folder unless it is already there.
	 */
	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(DB_NAME);
		// An existing file is kept as it is, so a newer asset is never copied over a database
		// already on the device.
		if (dbFile.exists()) {
			return;
		}
		// The databases folder may not exist yet on a fresh install.
		dbFile.getParentFile().mkdirs();
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		OutputStream myOutput = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read reports the end of the stream; the finally block
			// closes both streams even when a write fails.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			myOutput.close();
			myInput.close();
		}
	}

	public void openDataBase() throws SQLException {
		// NO_LOCALIZED_COLLATORS lets the file open without the locale metadata table, which a
		// read-only open could not create.
		myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public Cursor readAllCountries() {
		return myDataBase.rawQuery("SELECT DISTINCT " + COUNTRY + " FROM " + TABLE_LOCATION
				+ " ORDER BY " + COUNTRY, null);
	}

	public Cursor readStates(String country) {
		// The country is bound as a parameter rather than joined into the SQL text.
		return myDataBase.rawQuery("SELECT DISTINCT " + STATE + " FROM " + TABLE_LOCATION
				+ " WHERE " + COUNTRY + " = ? ORDER BY " + STATE, new String[] { country });
	}

	public Cursor readCities(String state) {
		return myDataBase.rawQuery("SELECT DISTINCT " + CITY + " FROM " + TABLE_LOCATION
				+ " WHERE " + STATE + " = ? ORDER BY " + CITY, new String[] { state });
	}

	/**
	 * Every row as city, state, country (the order a saved "Location" uses).
	 */
	public Cursor readAllsearch() {
		return myDataBase.rawQuery("SELECT " + CITY + ", " + STATE + ", " + COUNTRY + " FROM "
				+ TABLE_LOCATION + " ORDER BY " + CITY, null);
	}
}
