/*
 * Shows a title-less dialog that, after a user registers, tries to recharge the user's number with
 * 20 and then a referrer's number with 10. Every path ends by opening Activity_Main_ and closing
 * the dialog. Control runs from onCreate to check_IMEI, which does a Parse lookup and device
 * checks, and then to check_operator_code on a background thread. That task finds the carrier over
 * HTTP and starts give_recharge_to_me. new_way_togive posts the recharge and passes the reply to
 * update_to_parse, which may start the referral leg through fetch_referral. The legs share results
 * through instance fields, and the what_to_recharge flag picks which Parse field records each
 * reply.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Activity_Recharge extends Dialog {
	String number, referral_code;
	Activity context;
	String IMEI;
	ProgressBar progress_bar;
	ArrayList<String> operator_name;
	ArrayList<String> operator_code;
	ArrayList<String> operator_prefix;
	ParseQuery<ParseUser> newquery;
	/**
	 * Static, so it is shared by every instance and is never cleared in this class; fetch_query
	 * appends each batch of referrer matches to it.
	 */
	private static List<ParseObject> allObjects = new ArrayList<ParseObject>();
	int limit = 1000;
	int skip = 0;
	/**
	 * Hold the raw reply of the recharge POST across new_way_togive's separate try blocks. result
	 * becomes the status written to Parse and stays at its previous value, null at first, if the
	 * POST or the read fails.
	 */
	InputStream is = null;
	String result = null;
	String line = null;
	/**
	 * Set by proceed_to_operator from the lookup reply and read by give_recharge_to_me, so they
	 * must be filled before that task runs.
	 */
	String oper_prefix;
	String operator;
	String amount_to;

	/**
	 * The referral leg's equivalents, set by proceed_to_operator_referral and read by
	 * give_recharge_to_me_referral.
	 */
	String oper_prefix_referal;
	String operator_referal;
	String amount_to_referal;
	String recharge_status = "";

	/**
	 * False for the registering number's recharge. proceed_to_recharge_referral sets it to true so
	 * that new_way_togive writes the reply to Referral_Recharge instead of Recharge, and nothing
	 * here sets it back.
	 */
	boolean  what_to_recharge = false ;
	public Activity_Recharge(Activity context, String number,
			String referral_code, String IMEI) {
		super(context);
		this.context = context;
		this.number = number;
		this.IMEI = IMEI;
		this.referral_code = referral_code;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);

		progress_bar = (ProgressBar) findViewById(R.id.pg);
		progress_bar.setVisibility(View.GONE);
		initial_code();
		// The flow starts only when referral_code or number is non-blank after trimming. Otherwise
		// the dialog stays open and nothing is sent.
		if (!(referral_code.trim().equalsIgnoreCase(""))
				|| !(number.trim().equalsIgnoreCase(""))) {
			if (!(referral_code.trim().equalsIgnoreCase(""))) {
				check_IMEI();
			} else {
				check_IMEI();
			}
		}

	}

	public void check_IMEI() {
		// The recharge continues only when exactly one Parse user has this device's IMEI. Zero
		// matches or several matches end the flow through on_complete_action.
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("IMEI", IMEI);
		query.findInBackground(new FindCallback<ParseUser>() {
			public void done(List<ParseUser> cmnts, ParseException e) {
				if (e == null) {
					if (cmnts != null && cmnts.size() == 1) {
						// Any of +, -, _, ., space or / means number is not a bare string of
						// digits, so no recharge is tried. For example "12345-67890" stops here.
						if (number.contains("+") || number.contains("-")
								|| number.contains("_")
								|| number.contains(".")
								|| number.contains(" ")
								|| number.contains("/")) {
							context.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									on_complete_action();
								}
							});
						} else {
							// Only numbers of exactly 10 characters pass. This length check is the
							// only other test applied to number itself.
							if (number.length() == 10) {
								try {
									// Reject IMEIs that look fake or generated
									if (IMEI.contains("_")
											|| IMEI.contains(".")
											|| IMEI.startsWith("12345678")
											|| IMEI.startsWith("01234567")
											|| IMEI.startsWith("00000000")
											|| IMEI.startsWith("88888888")
											|| IMEI.startsWith("13579024")
											|| IMEI.endsWith("12345678")
											|| IMEI.endsWith("01234567")
											|| IMEI.endsWith("00000000")
											|| IMEI.endsWith("88888888")
											|| IMEI.endsWith("13579024")) {
										context.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												on_complete_action();
											}
										});

									} else {
										// Any ASCII letter anywhere in IMEI also ends the flow.
										// Only an IMEI that clears both checks reaches the carrier
										// lookup.
										boolean atleastOneAlpha = IMEI
												.matches(".*[a-zA-Z]+.*");
										if (atleastOneAlpha) {
											context.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													on_complete_action();
												}
											});
										} else {
											// The carrier lookup blocks on network I/O, so it runs
											// in an AsyncTask instead of in this callback.
											new check_operator_code().execute();
										}
									}
								} catch (Exception e1) {

									// Any exception thrown during the checks above is handled the
									// same way as a rejected device.
									context.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											on_complete_action();
										}
									});
								}
							} else {
								context.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										on_complete_action();
									}
								});
							}
						}
					} else {
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								on_complete_action();
							}
						});
					}
				} else {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							on_complete_action();
						}
					});
				}
			}
		});
	}

	/**
	 * Runs proceed_to_operator off the UI thread. The outcome travels through fields and
	 * runOnUiThread calls, because the task always returns null.
	 */
	public class check_operator_code extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			proceed_to_operator();
			return null;
		}

	}

	/**
	 * Same as check_operator_code, but runs the lookup for the referrer.
	 */
	public class check_operator_code_referal extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			proceed_to_operator_referral();
			return null;
		}

	}

	// Operator names, their lookup codes and recharge prefixes, matched by index
	public void initial_code() {
		// The three lists are parallel, matched by index, and the lookup reply's operator_code is
		// compared to them as a string. Some codes repeat: 17 appears three times and 18 twice.
		// indexOf returns the first match, so 17 maps to prefix T24 and 18 to VC.
		operator_name = new ArrayList<String>();
		operator_code = new ArrayList<String>();
		operator_prefix = new ArrayList<String>();
		operator_name.add("AIRTEL");
		operator_code.add("28");
		operator_prefix.add("AT");

		operator_name.add("None");
		operator_code.add("0");
		operator_prefix.add("NN");

		operator_name.add("T24");
		operator_code.add("17");
		operator_prefix.add("T24");

		operator_name.add("VIRGIN CDMA");
		operator_code.add("18");
		operator_prefix.add("VC");

		operator_name.add("VIRGIN GSM");
		operator_code.add("17");
		operator_prefix.add("VG");

		operator_name.add("IDEA");
		operator_code.add("8");
		operator_prefix.add("IDX");

		operator_name.add("MTNL DELHI");
		operator_code.add("20");
		operator_prefix.add("MTD");

		operator_name.add("MTNL MUMBAI");
		operator_code.add("6");
		operator_prefix.add("MTM");

		operator_name.add("LOOP");
		operator_code.add("9");
		operator_prefix.add("LO");

		operator_name.add("VIDEOCON");
		operator_code.add("5");
		operator_prefix.add("VD");

		operator_name.add("MTS");
		operator_code.add("10");
		operator_prefix.add("MS");

		operator_name.add("UNINOR");
		operator_code.add("19");
		operator_prefix.add("UN");

		operator_name.add("RELAINCE CDMA");
		operator_code.add("12");
		operator_prefix.add("RL");

		operator_name.add("RELIANCE GSM");
		operator_code.add("13");
		operator_prefix.add("RG");

		operator_name.add("TATA DOCOMO CDMA");
		operator_code.add("18");
		operator_prefix.add("TI");

		operator_name.add("TATA DOCOMO GSM");
		operator_code.add("17");
		operator_prefix.add("TD");

		operator_name.add("VODAFONE");
		operator_code.add("22");
		operator_prefix.add("VF");

		operator_name.add("BSNL");
		operator_code.add("3");
		operator_prefix.add("BS");

		operator_name.add("AIRCEL");
		operator_code.add("1");
		operator_prefix.add("AL");
	}

	/**
	 * Every path ends here. It greets the user, opens Activity_Main_ with a slide transition and
	 * finishes the registration and initialisation activities through their static references.
	 * Each finish sits in its own try/catch, so a missing activity still lets the dialog be
	 * dismissed.
	 */
	public void on_complete_action() {
		showtoast("Welcome to Passotime.");
		Intent i = new Intent(context, Activity_Main_.class);
		context.startActivity(i);
		context.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		try {
			Activity_NReg.new_regactivity.finish();
		} catch (Exception e) {

		}
		try {
			Activity_Initialisation.initialize_activity.finish();
		} catch (Exception e) {

		}
		dismiss();
	}

	/**
	 * The referrer is the Parse user whose username equals referral_code.
	 */
	public void fetch_referral() {
		newquery = ParseUser.getQuery();
		newquery.whereEqualTo("username", referral_code);
		fetch_query();
	}

	public void fetch_query() {
		newquery.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> objects, ParseException e) {
				if (e == null) {
					// Matches are added to allObjects before the checks. An empty result ends the
					// flow; a non-empty one starts the referrer's carrier lookup.
					allObjects.addAll(objects);
					if (objects != null && objects.size() == 0) {
						on_complete_action();
					} else {
						if (allObjects == null || allObjects.size() == 0) {
							on_complete_action();
						
							} else {
								new check_operator_code_referal().execute();
							}
						}
					
				} else {
					on_complete_action();
				}
			}
		});
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from background threads too.
	 */
	private void showtoast(final String text) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs on the check_operator_code thread. It builds the lookup URL from services_url with
	 * number as mob, reads the whole reply and takes operator_code from the JSON. A known code
	 * picks its prefix and schedules give_recharge_to_me on the UI thread. An unknown code, a
	 * reply that is not a JSON object, or any exception ends the flow.
	 */
	public void proceed_to_operator() {
		InputStream stream;
		java.net.HttpURLConnection con2;
		StringBuilder result = new StringBuilder();
		try {

			String URL_NAME = context.getString(R.string.services_url)+"api/findoperator2.php?userid=YOUR_USER_ID&key=YOUR_API_KEY&mob="
					+ number + "&type=json";
			Log.e("URL 1=", "mob=" + number);
			URL url2 = new URL(URL_NAME);
			con2 = (java.net.HttpURLConnection) url2.openConnection();
			// Non-200 replies are still read from the error stream and parsed. An error body that
			// is a JSON object containing operator_code is handled like a normal reply.
			if (con2.getResponseCode() == 200) {
				stream = con2.getInputStream();
			} else {
				stream = con2.getErrorStream();
			}

			BufferedReader reader2 = new BufferedReader(new InputStreamReader(
					stream));

			String line2 = "";
			while ((line2 = reader2.readLine()) != null) {
				result.append(line2);

			}

			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(result.toString());
			if (element.isJsonObject()) {
				JsonObject obj = element.getAsJsonObject();
				operator = obj.getAsJsonObject().get("operator_code")
						.getAsString();
				obj.getAsJsonObject()
						.get("circle_code").getAsString();
			}
			// If the reply was not a JSON object, operator keeps its earlier value, null on first
			// use. contains(null) is false for this list, so the flow ends.
			if (operator_code.contains(operator)) {
				amount_to = "20";
				oper_prefix = operator_prefix.get(operator_code
						.indexOf(operator));

				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new give_recharge_to_me().execute();
					}
				});
			} else {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						on_complete_action();
					}
				});
				return;
			}
			Log.e("result of operator ", operator);
		}

		catch (MalformedURLException me) {
			Log.e("error 1", "" + me);
			me.printStackTrace();
			on_complete_action();
		} catch (IOException ioe) {
			Log.e("error 2", "" + ioe);
			ioe.printStackTrace();
			on_complete_action();
		} catch (Exception e) {
			on_complete_action();
			Log.e("1", "" + e);
		}
	}

	/**
	 * Sends the recharge as a form POST to services_url plus Passotime/recharge.php, with fields
	 * Alex (number), Jordan (operator prefix), Kendall (amount) and valuehere. It reads the reply
	 * as ISO-8859-1 into result and then records it in Parse. The three steps have separate try
	 * blocks, so a failed POST or read still reaches the Parse update with whatever result holds.
	 */
	public void new_way_togive(String mobile_number, String amount,
			String operator) {

		// A number that is not exactly 10 characters long ends the flow without a request.
		if (mobile_number.length() == 10) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("Alex", mobile_number));

			nameValuePairs.add(new BasicNameValuePair("Jordan", operator));
			nameValuePairs.add(new BasicNameValuePair("Kendall", amount));
			nameValuePairs.add(new BasicNameValuePair("valuehere", "curl_init"));

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(context.getString(R.string.services_url)+"Passotime/recharge.php");

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (Exception e) {

				Log.e("Fail 1", e.toString());
			}
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();

			} catch (Exception e) {

				Log.e("Fail 2", e.toString());
			}
			try {
				
					// The flag tells which leg this reply belongs to. The referral leg writes
					// Referral_Recharge; the main leg writes Recharge and may go on to the
					// referral leg.
					if (what_to_recharge) {
						update_to_parse_for_referral(result);
					}
					else{
						update_to_parse(number, result);
					}
					Log.e("result", ""+result);

			} catch (Exception e) {
				Log.e("Fail 3", e.toString());
			}
		} else {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					on_complete_action();
				}
			});
		}
	}

	/**
	 * The main recharge: sends 20 to number using oper_prefix, which proceed_to_operator must
	 * already have set.
	 */
	public class give_recharge_to_me extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			if (number.length() == 10) {
				proceed_to_recharge(number, "20", oper_prefix);
			} else {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						on_complete_action();
					}
				});
			}
			return null;
		}

	}

	/**
	 * Passes the arguments straight on, and what_to_recharge stays false on this path.
	 */
	public void proceed_to_recharge(String mobile_number, String amount,
			String operator) {
		new_way_togive(mobile_number, amount, operator);
	}

	/**
	 * Sets the Recharge field of every Parse user whose username equals number, ignoring case, and
	 * saves in the background. The referral step below starts as soon as the query is issued,
	 * without waiting for the save.
	 */
	public void update_to_parse(final String number, final String status) {
		newquery = ParseUser.getQuery();
		newquery.whereEqualTo("username", number);
		newquery.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> user, ParseException e) {
				if (e == null) {
					if (user != null) {

						for (ParseObject list : user) {
							if (list.getString("username").equalsIgnoreCase(
									number)) {
								list.put("Recharge",
										status);
								list.saveInBackground();
							}

						}

					}
				}
			}
		});
		// The referral leg runs only for a non-blank referral_code that differs from number,
		// ignoring case. A referral_code equal to number goes straight to on_complete_action.
		if (!(referral_code.trim().equalsIgnoreCase(""))) {
			if (!(referral_code.equalsIgnoreCase(number))) {
				fetch_referral();
			} else {
				on_complete_action();
			}
		} else {
			on_complete_action();
		}
	}

	/**
	 * The flag must be set before sending so that new_way_togive passes the reply to
	 * update_to_parse_for_referral.
	 */
	public void proceed_to_recharge_referral(String mobile_number,
			String amount, String operator) {
		what_to_recharge = true;
		new_way_togive(mobile_number, amount, operator);
	}

	/**
	 * Same lookup as proceed_to_operator, but for referral_code. It fills the _referal fields and
	 * schedules give_recharge_to_me_referral, and the referrer's code uses the same first-match
	 * mapping.
	 */
	public void proceed_to_operator_referral() {
		InputStream stream;
		java.net.HttpURLConnection con2;
		StringBuilder result = new StringBuilder();
		try {

			String URL_NAME = context.getString(R.string.services_url)+"api/findoperator2.php?userid=YOUR_USER_ID&key=YOUR_API_KEY&mob="
					+ referral_code + "&type=json";
			Log.e("URL 1=", "mob=" + referral_code);
			URL url2 = new URL(URL_NAME);
			con2 = (java.net.HttpURLConnection) url2.openConnection();
			if (con2.getResponseCode() == 200) {
				stream = con2.getInputStream();
			} else {
				stream = con2.getErrorStream();
			}

			BufferedReader reader2 = new BufferedReader(new InputStreamReader(
					stream));

			String line2 = "";
			while ((line2 = reader2.readLine()) != null) {
				result.append(line2);

			}

			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(result.toString());
			if (element.isJsonObject()) {
				JsonObject obj = element.getAsJsonObject();
				operator_referal = obj.getAsJsonObject().get("operator_code")
						.getAsString();

			}
			if (operator_code.contains(operator_referal)) {

				oper_prefix_referal = operator_prefix.get(operator_code
						.indexOf(operator_referal));

				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new give_recharge_to_me_referral().execute();
					}
				});
			} else {
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						on_complete_action();
					}
				});
			}

			Log.e("result of operator referral", operator);
		}

		catch (MalformedURLException me) {
			Log.e("error 1", "" + me);
			me.printStackTrace();
			on_complete_action();
		} catch (IOException ioe) {
			Log.e("error 2", "" + ioe);
			ioe.printStackTrace();
			on_complete_action();
		} catch (Exception e) {
			on_complete_action();
			Log.e("4", "" + e);
		}
	}

	/**
	 * The referral recharge: sends 10 to referral_code with the prefix found for it.
	 */
	public class give_recharge_to_me_referral extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			proceed_to_recharge_referral(referral_code, "10",
					oper_prefix_referal);

			return null;
		}

	}

	/**
	 * Logs in to Parse as number, writes status to that user's Referral_Recharge field and saves
	 * in the background. A failed login is only logged.
	 */
	public void login_and_update(final String status) {

		ParseUser.logInInBackground(number, "YOUR_ACCOUNT_PASSWORD",
				new LogInCallback() {
					public void done(ParseUser user, ParseException e) {
						if (user != null) {
							if (user.getString("username").equalsIgnoreCase(
									number)) {
								user.put("Referral_Recharge",
										status);
								user.saveInBackground(new SaveCallback() {

									@Override
									public void done(ParseException e) {
										Log.e("Update referral ", ""+e);

									}
								});

							}

						} else {
							Log.e("No user" , "Sign up");

						}
					}
				});
	}

	/**
	 * Writes the referral reply to Referral_Recharge on the user whose username is number. After a
	 * successful save, or if the query fails, login_and_update writes the same field again through
	 * a logged-in session.
	 */
	public void update_to_parse_for_referral(final String status) {
		newquery = ParseUser.getQuery();
		newquery.whereEqualTo("username", number);
		newquery.findInBackground(new FindCallback<ParseUser>() {

			@Override
			public void done(List<ParseUser> user, ParseException e) {
				if (e == null) {
					if (user != null) {

						for (ParseObject list : user) {
							if (list.getString("username").equalsIgnoreCase(
									number)) {
								list.put("Referral_Recharge",
										status);
								list.saveInBackground(new SaveCallback() {
									
									@Override
									public void done(ParseException e) {
										if (e!=null) {
											Log.e("Update referral ", ""+e);
										}
										else {
											login_and_update( status);
										}
										
									}
								});
							}

						}

					}
				} else {
					login_and_update( status);
				}
			}
		});
		// This is scheduled right away, not after the saves above finish, so the dialog closes
		// while Parse work may still be pending.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				on_complete_action();
			}
		});

	}
}
