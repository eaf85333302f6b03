/*
 * Reads and writes app settings and progress in the default SharedPreferences. These cover
 * registration and login flags, the coin count, language choices, credentials, and per-item solved
 * or dummy states keyed by caller strings. Every save uses commit, which writes to disk before
 * returning, so each call blocks the calling thread. Getters fall back to fixed defaults when a
 * key is absent. Parse.getvideo writes StatusId into the same store, so keys from both classes
 * share one namespace.
 */
package com.RaldaDex.PassoTime.Passotime_Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPrefrences {

	SharedPreferences sharedpreferences;

	public MySharedPrefrences(Context con) {
		// Every instance reads the same default file, so values saved through one instance are
		// seen by all others.
		sharedpreferences = PreferenceManager
				.getDefaultSharedPreferences(con);
	}

	/**
	 * Method to save the registration status to shared preferences.
	 * 
	 * @param id
	 *            <code>true</code> if the user has already registered,
	 *            otherwise <code>false</code>
	 */
	public void saveRegister(boolean id) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean("Register", id);
		editor.commit();

	}

	/**
	 * Get whether the user has performed the registration process.
	 * 
	 * @return the saved status, <code>false</code> if none was saved.
	 */
	public boolean getRegister() {
		boolean check = sharedpreferences.getBoolean("Register", false);

		return check;
	}
	/**
	 * Method to save the login status to shared preferences.
	 * 
	 * @param id
	 *            <code>true</code> if the user has already logged in,
	 *            otherwise <code>false</code>
	 */
	public void saveLogin(boolean id) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean("Login", id);
		editor.commit();

	}

	/**
	 * Get whether the user has logged in.
	 * 
	 * @return the saved status, <code>false</code> if none was saved.
	 */
	public boolean getLogin() {

		boolean check = sharedpreferences.getBoolean("Login", false);

		return check;
	}
	
	/**
	 * Method to save variable coins to shared preferences.
	 * 
	 * @param coins
	 *            contain number of coins.
	 */
	public void saveCoins(int coins) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt("MyCoins", coins);
		editor.commit();
	}

	/**
	 * get the coins the user saved.
	 * 
	 * @return number of coins.
	 */
	public int getCoins() {
		// With nothing saved, a user starts with 300 coins.
		int coins = sharedpreferences.getInt("MyCoins", 300);

		return coins;
	}


	/**
	 * The image name itself is the key, so a name equal to a fixed key such as Login or Music
	 * would overwrite that setting.
	 */
	public void saveSolvedState(String imageName) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean(imageName, true);
		editor.commit();
	}


	public boolean getSolvedState(String imageName) {
		// Reading a key that saveSolvedCategory stored as a string throws ClassCastException, so
		// boolean and string callers must not share keys.
		boolean imageSolved = sharedpreferences.getBoolean(imageName, false);

		return imageSolved;
	}

	/**
	 * Stores any string under a caller key; savetoken does the same, and both getters return an
	 * empty string when the key is missing.
	 */
	public void saveSolvedCategory(String savedCategory, String number) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(savedCategory, number);
		editor.commit();
	}

	public String getSolvedCategory(String savedCategory) {
		String solved = sharedpreferences.getString(savedCategory, "");

		return solved;
	}
	public void savetoken(String savedCategory, String number) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(savedCategory, number);
		editor.commit();
	}

	public String gettoken(String savedCategory) {
		String solved = sharedpreferences.getString(savedCategory, "");

		return solved;
	}
	public void saveMusic(boolean music) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean("Music", music);
		editor.commit();

	}

	public boolean getMusic() {
		// Music is on by default, unlike the other flags, which default to false.
		boolean music = sharedpreferences.getBoolean("Music", true);

		return music;
	}

	public void savechallengeId(String challengeid) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("C_id", challengeid);
		editor.commit();

	}


	public String getchallengeId() {
		// An empty string means no challenge id is stored.
		String id = sharedpreferences.getString("C_id", "");

		return id;

	}


	public void savePassword(String pswd) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("Password", pswd);
		editor.commit();

	}

	/**
	 * get locally saved password.
	 * 
	 * @return password of the user.
	 */
	public String getPassword() {
		String pswdSaved = sharedpreferences.getString("Password", "");

		return pswdSaved;

	}

	/**
	 * Removes every key in the default preferences, including login, coins and the StatusId
	 * written by other classes.
	 */
	public void clearAllData() {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.clear();
		editor.commit();
	}

	public void saveNickName(String nickName) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("NickName", nickName);
		editor.commit();

	}

	/**
	 * get locally saved nickname.
	 * 
	 * @return NickName of the user.
	 */
	public String getNickName() {
		String pswdSaved = sharedpreferences.getString("NickName", "");

		return pswdSaved;

	}

	public void saveEmail(String email) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("Email", email);
		editor.commit();

	}

	/**
	 * get locally saved email.
	 * 
	 * @return email of the user.
	 */
	public String getEmail() {
		String pswdSaved = sharedpreferences.getString("Email", "");

		return pswdSaved;

	}


	/**
	 * Works like saveSolvedState, but the caller chooses the value, so false can be stored to
	 * reset an id.
	 */
	public void saveDummy(String id, boolean state) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean(id, state);
		editor.commit();


	}

	public boolean getDummyState(String id) {
		boolean solved = sharedpreferences.getBoolean(id, false);

		return solved;
	}


	public void saveDummyCategory(String savedId, String savetype) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(savedId, savetype);
		editor.commit();
	}

	public String getDummyCategory(String savedId) {
		String solved = sharedpreferences.getString(savedId, "");

		return solved;
	}

	public void saveLangNameSecondary(String langName) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("LangName", langName);
		editor.commit();
	}

	public String getLangNameSecondary() {
		String langName = sharedpreferences.getString("LangName", "");

		return langName;
	}

	public void saveLangCodeSecondary(String langCode) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("LangCode", langCode);
		editor.commit();
	}

	public String getLangCodeSecondary() {
		// Language codes default to en while the matching names default to an empty string, so a
		// code can be read back without a name.
		String langCode = sharedpreferences.getString("LangCode", "en");

		return langCode;
	}

	public void saveLangNamePrimary(String langName) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("LangNamePrimary", langName);
		editor.commit();
	}

	public String getLangNamePrimary() {
		String langName = sharedpreferences.getString("LangNamePrimary", "");

		return langName;
	}

	public void saveLangCodePrimary(String langCode) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString("LangCodePrimary", langCode);
		editor.commit();
	}

	public String getLangCodePrimary() {
		String langCode = sharedpreferences.getString("LangCodePrimary", "en");

		return langCode;
	}

	public void saveState(String state, boolean b) {
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// The flag is stored as the text true or false, so callers must compare strings; calling
		// getBoolean on this key would throw ClassCastException.
		editor.putString(state, String.valueOf(b));
		editor.commit();
	}

	public String getSavedState(String state) {
		String returnedState = sharedpreferences.getString(state, "false");

		return returnedState;
	}
}
