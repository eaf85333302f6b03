/*
 * Edits a page. The current values come in through the extras; the screen keeps
 * remaining-character counters for the name (50) and description (200) and lets the user choose a
 * category and a new logo. save finds the Passotime_Pages row by ID and updates it. On success it
 * renames the page's creation post, broadcasts to Detail_Reciever and reopens the details screen.
 * A null logo means the stored logo is left alone. Both Back and a successful save leave through
 * opendetails.
 */
package com.RaldaDex.PassoTime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Edits a page's name, description, "related to" and logo with the rules of
 * Activity_Create_page, then refreshes an open page screen and reopens the page details.
 */
@EActivity(R.layout.activity_edit_page_info)
public class Activity_Edit_Page_Info extends Activity {

	@ViewById EditText editText1, editText2;
	@ViewById TextView txtrelated, txtnamehint, txtdescriptionhint;
	@ViewById ImageView imageView2;
	@ViewById ProgressBar progressBar1;

	private static int REQUEST_CODE_Gallery = 1;
	/**
	 * Matched against the "ID" column on save; it stays empty when no extra is given.
	 */
	String page_id = "";
	/**
	 * JPEG bytes of the newly chosen logo; null means keep the old one.
	 */
	byte[] logo;

	@AfterViews
	public void onCreate() {
		Bundle b = getIntent().getExtras();
		String photo = "";
		if (b != null) {
			page_id = b.getString("ID", "");
			editText1.setText(b.getString("NAME", ""));
			editText2.setText(b.getString("DESCRIPTION", ""));
			txtrelated.setText(b.getString("RELATED", ""));
			photo = b.getString("PHOTO", "");
		}
		if (photo != null && !photo.equalsIgnoreCase("")) {
			Picasso.with(getApplicationContext()).load(photo).placeholder(R.drawable.ic_user).into(imageView2);
		}
		progressBar1.setVisibility(View.GONE);
		// Shows 50 minus the untrimmed length, so a 12-character name shows 38; the description
		// counter works the same way from 200.
		txtnamehint.setText("" + (50 - editText1.getText().toString().length()));
		txtdescriptionhint.setText("" + (200 - editText2.getText().toString().length()));
		editText1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				txtnamehint.setText("" + (50 - editText1.getText().toString().length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		editText2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				txtdescriptionhint.setText("" + (200 - editText2.getText().toString().length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/* The category list of Activity_Create_page; "Other" asks for free text */
	@Click(R.id.txtrelated)
	public void related_to() {
		// Activity_Create_page is created only to read its professins array; that instance is
		// never started.
		final String[] professins = new Activity_Create_page().professins;
		new AlertDialog.Builder(this).setItems(professins, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (professins[which].equalsIgnoreCase("Other")) {
					final EditText other = new EditText(Activity_Edit_Page_Info.this);
					new AlertDialog.Builder(Activity_Edit_Page_Info.this).setView(other)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int w) {
									// Blank or spaces-only input leaves the earlier category in
									// place.
									if (!other.getText().toString().trim().equalsIgnoreCase("")) {
										txtrelated.setText(other.getText().toString().trim());
									}
								}
							}).setNegativeButton("Cancel", null).show();
				} else {
					txtrelated.setText(professins[which]);
				}
			}
		}).show();
	}

	@Click(R.id.imageView2)
	public void browse_image() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_CODE_Gallery);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_Gallery && resultCode == RESULT_OK && data != null) {
			try {
				InputStream stream1 = getContentResolver().openInputStream(data.getData());
				// decodeStream returns null for content that is not an image, and the getHeight
				// call then throws into the generic "Exception" toast.
				Bitmap bitmap = BitmapFactory.decodeStream(stream1);
				stream1.close();
				// Both sides must be at least 192 pixels, so a 300x150 image is refused and logo
				// keeps its earlier value.
				if (bitmap.getHeight() >= 192 && bitmap.getWidth() >= 192) {
					imageView2.setImageBitmap(bitmap);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
					logo = stream.toByteArray();
				} else {
					showtoast("Image is too small please select image of width 192 pixel!");
				}
			} catch (Exception e) {
				showtoast("Exception");
			} catch (OutOfMemoryError e) {
				showtoast("Image is to Large");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Click(R.id.btnsave)
	public void save() {
		// Trimmed values are what get saved and validated.
		final String name = editText1.getText().toString().trim();
		final String description = editText2.getText().toString().trim();
		final String relatedto = txtrelated.getText().toString().trim();
		if (name.equalsIgnoreCase("")) {
			editText1.setError("Enter page name");
		} else if (description.equalsIgnoreCase("")) {
			editText2.setError("Enter description");
		} else if (relatedto.equalsIgnoreCase("")) {
			txtrelated.setError("Enter related to");
		} else {
			progressBar1.setVisibility(View.VISIBLE);
			ParseQuery<ParseObject> page_query = ParseQuery.getQuery("Passotime_Pages");
			page_query.whereEqualTo("ID", page_id);
			page_query.findInBackground(new FindCallback<ParseObject>() {
				public void done(List<ParseObject> list, ParseException e) {
					if (e == null && list != null && list.size() != 0) {
						// Only the first row with this ID is updated.
						ParseObject page = list.get(0);
						final String created = page.getString("Created_By") + " created a page ";
						// The old name is read before put replaces it, so the creation post can
						// still be found by its old text.
						final String old_name = page.getString("Name");
						page.put("Name", name);
						page.put("Description", description);
						page.put("Relatedto", relatedto);
						if (logo != null) {
							page.put("Logo", new ParseFile("Fasbain", logo));
						}
						page.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								progressBar1.setVisibility(View.GONE);
								if (e == null) {
									// The rename runs in the background and is not awaited; the
									// screen moves on right away.
									rename_created_post(created + old_name, created + name);
									showtoast("Page updated");
									Intent intent = new Intent(getApplicationContext(), Activity_Display_Page_Content.Detail_Reciever.class);
									intent.setAction("com.RaldaDex.PassoTime.Page_Detail");
									sendBroadcast(intent);
									opendetails();
								} else {
									// The page stays open with the user's edits, so saving can be
									// retried.
									showtoast("try after sometime!");
								}
							}
						});
					} else {
						progressBar1.setVisibility(View.GONE);
						showtoast("try after sometime!");
					}
				}
			});
		}
	}

	/* The page's "<id> created a page <name>" post, which its feed leaves out by that text, takes the new name */
	public void rename_created_post(final String old_message, final String new_message) {
		ParseQuery<ParseObject> post_query = ParseQuery.getQuery("FMessageData");
		post_query.whereEqualTo("Page_Id", page_id);
		// The match is exact: with Created_By "A" and an old name "Books", the post "A created a
		// page Books" becomes "A created a page Bookshop".
		post_query.whereEqualTo("Message", old_message);
		post_query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> posts, ParseException e) {
				// Query errors are ignored, and each post is saved separately with no callback.
				if (e == null) {
					for (ParseObject post : posts) {
						post.put("Message", new_message);
						post.saveInBackground();
					}
				}
			}
		});
	}

	/* Activity_View_Page_Details finished itself before opening this screen */
	public void opendetails() {
		Intent i = new Intent(getApplicationContext(), Activity_View_Page_Details_.class);
		i.putExtra("PageID", page_id);
		startActivity(i);
		// Finishing keeps this screen off the back stack once the details screen reopens.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back discards unsaved edits and returns to the details screen.
		opendetails();
	}

	public void showtoast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
