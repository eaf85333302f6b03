/*
 * Shows a chat message decrypted with AES once the user types one of three locally stored
 * passwords. The constructor copies the name, user id, passwords, questions and hints from default
 * preferences into static fields. If Password1 is empty when the dialog is created, it queries the
 * Parse "Passwords" class for this user id in the background and saves what it finds. If nothing
 * is found or the query fails, it opens Activity_Sepcify_Password_ instead. encryptmessage builds
 * the key-plus-ciphertext format that separatekey and decryptmessage take apart.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Dialog that asks for one of the user's passwords and shows the decrypted
 * message.
 */
public class Decryption_Message extends Dialog {
	Activity act;
	String Message;
	String SenderId;
	Button btnok;
	EditText edtpassword;
	SharedPreferences preferences, encryption_prefrences;
	/* Decryption */
	public static String question1, answer1, password1;
	public static String question2, answer2, password2;
	public static String Passo_Name, Passo_Userid;
	public static String password3, hint1, hint2;
	/* Prev_decryption */
	String prev_password1, prev_password2, prev_password3;
	String prev_quet1, prev_answer1, prev_hint1;
	String prev_quet2, prev_answer2, prev_hint2;
	boolean Sender = false;
	Custom_Progress_Dialog cpd;
	EmojiconTextView txtmessage;
	ScrollView scr;
	/**
	 * Used for one query page only: up to 1000 rows starting at offset 0.
	 */
	int limit = 1000, skip = 0;
	RelativeLayout rlpasswprd;
	ParseQuery<ParseObject> query;

	public Decryption_Message(Activity context, String Message, boolean Sender,
			String SenderId) {
		super(context);
		this.act = context;
		this.Message = Message;
		this.Sender = Sender;
		this.SenderId = SenderId;

		this.preferences = PreferenceManager.getDefaultSharedPreferences(act);
		this.encryption_prefrences = PreferenceManager
				.getDefaultSharedPreferences(act);
		// Password
		Passo_Name = preferences.getString("Name", "");
		Passo_Userid = preferences.getString("UserId", "");
		password1 = encryption_prefrences.getString("Password1", "");
		password2 = encryption_prefrences.getString("Password2", "");
		password3 = encryption_prefrences.getString("Password3", "");
		hint1 = encryption_prefrences.getString("Hint1", "");
		question1 = encryption_prefrences.getString("Question1", "");
		answer1 = encryption_prefrences.getString("Answer1", "");

		hint2 = encryption_prefrences.getString("Hint2", "");
		question2 = encryption_prefrences.getString("Question2", "");
		answer2 = encryption_prefrences.getString("Answer2", "");

	}

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.decryptionn_message);
		btnok = (Button) findViewById(R.id.button1);
		edtpassword = (EditText) findViewById(R.id.editText1);
		txtmessage = (EmojiconTextView) findViewById(R.id.textView2);
		scr = (ScrollView) findViewById(R.id.scrollView1);
		rlpasswprd = (RelativeLayout) findViewById(R.id.passwordlayout);
		btnok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any of the three stored passwords unlocks the message. An empty or wrong entry
				// only clears the field, and the dialog stays open.
				String psw = edtpassword.getText().toString();
				if (psw.length() == 0) {
					edtpassword.setText("");
				} else if (psw.equals(password1)) {
					separatekey();
				} else if (psw.equals(password2)) {
					separatekey();
				} else if (psw.equals(password3)) {
					separatekey();
				} else {
					edtpassword.setText("");
				}

			}
		});
		/* Keyboard */
		InputMethodManager keyboard = (InputMethodManager) act
				.getSystemService(act.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(edtpassword, 0);

		// An empty Password1 is taken to mean no passwords are stored locally, so the progress
		// dialog stays up until the Parse query finishes.
		if (password1.equalsIgnoreCase("")) {
			cpd = new Custom_Progress_Dialog(act, "Waiting...");
			cpd.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			cpd.setCancelable(true);
			cpd.show();
			checkprevious_password();
		}

	}

	public void separatekey() {
		// message format: <base64 key><separator><base64 ciphertext>
		String array[] = Message.replace("$%$LUHAR$%$", "%emitossapthumb%")
				.split("%emitossapthumb%");
		String key = array[0].trim();
		String enmsg = array[1].trim();
		decryptmessage(enmsg, key);

	}

	/**
	 * The sending side of decryptmessage: a new AES key, the IV from the sender's id padded with
	 * '0' to 16 characters, written as <base64 key><separator><base64 ciphertext>.
	 */
	public static String encryptmessage(String message, String senderId) throws Exception {
		// A new 128-bit key is made for every message and returned with the ciphertext, so the
		// receiver needs nothing else to decrypt.
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		SecretKey key = generator.generateKey();
		String tplen = senderId;
		// Pads the id with '0' to 16 characters, the AES block size. For example, "123456" becomes
		// "1234560000000000". Ids longer than 16 characters are not shortened.
		while (tplen.length() < 16) {
			tplen = tplen + "0";
		}
		Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
		c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(tplen.getBytes()));
		return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP) + "$%$LUHAR$%$"
				+ Base64.encodeToString(c.doFinal(message.getBytes()), Base64.NO_WRAP);
	}

	public void decryptmessage(String message, String key) {
		try {
			// Decode the received key
			byte[] encodedKey = Base64.decode(key, Base64.DEFAULT);

			SecretKey originalKey = new SecretKeySpec(encodedKey, 0,
					encodedKey.length, "AES");

			/* Decryption of message */
			byte[] encodedbt = Base64.decode(message, Base64.DEFAULT);

			// IV is the sender's id right-padded with '0' to 16 characters
			String tplen;
			int len;
			// The IV must be built from the same id the sender used. Outside groups it is
			// Opo_number when Sender is true, and otherwise this user's Passo_Userid, both read
			// from QuickBlox_ChatActivity. In groups it is the SenderId passed to the constructor.
			if (!QuickBlox_ChatActivity.Opo_type.equalsIgnoreCase("Group")) {
				if (Sender == true) {
					len = QuickBlox_ChatActivity.Opo_number.length();
					tplen = QuickBlox_ChatActivity.Opo_number;
				} else {
					len = QuickBlox_ChatActivity.Passo_Userid.length();
					tplen = QuickBlox_ChatActivity.Passo_Userid;
				}

				if (len < 16) {
					// Appends at most 16 zeros and stops adding once the length reaches 16.
					for (int j = 0; j < 16; j++) {
						if (tplen.length() < 16) {
							tplen = tplen + "0";
						}
					}
				}
			} else {
				len = SenderId.length();
				tplen = SenderId;
				if (len < 16) {
					for (int j = 0; j < 16; j++) {
						if (tplen.length() < 16) {
							tplen = tplen + "0";
						}
					}
				}
			}

			byte[] iv = tplen.getBytes();
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
			c.init(Cipher.DECRYPT_MODE, originalKey, ivSpec);
			byte[] decodedBytes = c.doFinal(encodedbt);
			// The decrypted bytes are turned into text with the platform default charset, matching
			// message.getBytes() in encryptmessage.
			String desString = new String(decodedBytes);
			displaymessage(desString);
		} catch (Exception ex) {
			// '+' may have arrived as ' '; retry before showing the raw text
			if (message.contains(" ")) {
				decryptmessage(message.replace(" ", "+"), key);
			} else if (key.contains(" ")) {
				decryptmessage(message, key.replace(" ", "+"));
			} else {
				displaymessage(message);
			}
		}
	}

	public void displaymessage(String message) {

		// Messages shorter than 100 characters get side padding of 75, and longer ones get 5.
		if (message.length() < 100) {
			txtmessage.setPadding(75, 5, 75, 5);
		} else {
			txtmessage.setPadding(5, 5, 5, 5);
		}
		txtmessage.setText(message);
		// Hides the password panel and shows the message area in its place.
		rlpasswprd.setVisibility(View.GONE);
		scr.setVisibility(View.VISIBLE);
	}

	public void checkprevious_password() {
		query = new ParseQuery<ParseObject>("Passwords");
		// Matches rows whose UserNumber equals this user's id as a string.
		query.whereEqualTo("UserNumber", "" + Passo_Userid);
		query.setLimit(limit);
		query.setSkip(skip);
		getallobjects();
	}

	public void getallobjects() {

		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> pss, ParseException e) {
				if (e == null) {
					if (pss.size() == 0) {
						// No passwords saved yet: the user sets them first.
						Toast.makeText(act, "Please set password first", Toast.LENGTH_SHORT).show();
						act.startActivity(new Intent(act, Activity_Sepcify_Password_.class));
						// cpd is not null here, because this query starts only from onCreate after
						// cpd has been shown.
						cpd.dismiss();
						dismiss();
					} else {
						// With several rows, each is saved in turn, so the last row's values are
						// what remain in preferences.
						for (ParseObject parseObject : pss) {

							prev_password1 = parseObject
									.getString("Password1");
							prev_password2 = parseObject
									.getString("Password2");
							prev_password3 = parseObject
									.getString("Password3");
							prev_quet1 = parseObject.getString("Question1");
							prev_answer1 = parseObject.getString("Answer1");
							prev_hint1 = parseObject.getString("Hint1");

							prev_quet2 = parseObject.getString("Question2");
							prev_answer2 = parseObject.getString("Answer2");
							prev_hint2 = parseObject.getString("Hint2");

							savepasswordtolocal(prev_password1, prev_password2,
									prev_password3, prev_quet1, prev_answer1,
									prev_hint1, prev_quet2, prev_answer2,
									prev_hint2);

						}

					}
				} else {
					Toast.makeText(act, "Please set password first",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(act,
							Activity_Sepcify_Password_.class);
					act.startActivity(i);
					cpd.dismiss();
					dismiss();
					Log.e("Error in parse", "" + e);
				}
			}
		});

	}

	public void savepasswordtolocal(String prev_password1,
			String prev_password2, String prev_password3, String prev_quet1,
			String prev_answer1, String prev_hint1, String prev_quet2,
			String prev_answer2, String prev_hint2) {
		// Commits synchronously, then reloads the static fields so the OK button compares against
		// the fetched passwords. It dismisses cpd once for every row saved.
		SharedPreferences.Editor editor1 = encryption_prefrences.edit();
		editor1.putString("Password1", prev_password1);
		editor1.putString("Password2", prev_password2);
		editor1.putString("Password3", prev_password3);

		editor1.putString("Hint1", prev_hint1);
		editor1.putString("Question1", prev_quet1);
		editor1.putString("Answer1", prev_answer1);

		editor1.putString("Hint2", prev_hint2);
		editor1.putString("Question2", prev_quet2);
		editor1.putString("Answer2", prev_answer2);
		editor1.commit();
		/* Decryption */
		password1 = encryption_prefrences.getString("Password1", "");
		password2 = encryption_prefrences.getString("Password2", "");
		password3 = encryption_prefrences.getString("Password3", "");
		hint1 = encryption_prefrences.getString("Hint1", "");
		question1 = encryption_prefrences.getString("Question1", "");
		answer1 = encryption_prefrences.getString("Answer1", "");
		hint2 = encryption_prefrences.getString("Hint2", "");
		question2 = encryption_prefrences.getString("Question2", "");
		answer2 = encryption_prefrences.getString("Answer2", "");
		cpd.dismiss();
	}
}
