/*
 * Builds FMessageData post rows on the backend directly, the way the app saves them, so tests have
 * wall content without driving the compose screens. Media posts start as a text post and add
 * files, and follower() signs in a user who follows others. Every row gets public read and write
 * access.
 */
package com.RaldaDex.PassoTime;

import com.parse.ParseACL;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Arrays;

/** Posts saved as Wall.savestatus and the upload services save them (FMessageData rows, public ACL). */
final class Posts {

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private Posts() {
	}

	/** A text post of the user, as the wall's send button saves it. */
	static ParseObject text(ParseUser user, String message) throws Exception {
		ParseObject post = new ParseObject("FMessageData");
		// Username, underscore, then the current milliseconds plus 65 plus a random 0–79999. At
		// time 1000 the suffix falls between "_1065" and "_81064", which keeps two posts made in
		// the same millisecond apart.
		post.put("StatusId", user.getUsername() + "_" + (System.currentTimeMillis() + 65 + (long) (Math.random() * 80000)));
		post.put("UserId", user.getUsername());
		post.put("Message", message);
		post.put("Name", user.getString("Name"));
		post.put("IMEI", "000000000000000");
		// Public read and write, so any user's queries and updates reach the row.
		ParseACL acl = new ParseACL();
		acl.setPublicReadAccess(true);
		acl.setPublicWriteAccess(true);
		post.setACL(acl);
		post.save();
		return post;
	}

	/** A media post: Photo named by its kind (Fasbain, Thumb, Audio, File.ext), Thumbnail the media itself. */
	static ParseObject media(ParseUser user, String message, String photoName, String mediaName, byte[] media) throws Exception {
		ParseObject post = text(user, message);
		// The Photo file holds only four PNG-signature bytes; its name tells the kind of media.
		ParseFile photo = new ParseFile(photoName, new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		photo.save();
		post.put("Photo", photo);
		// A null mediaName gives a post with only Photo; the media bytes are then ignored.
		if (mediaName != null) {
			ParseFile file = new ParseFile(mediaName, media);
			file.save();
			post.put("Thumbnail", file);
			// Fixed duration and size values, present only when a media file is attached.
			post.put("Duration", "0:3");
			post.put("size", "12KB");
		}
		// A second save writes the file fields onto the row that text() already saved.
		post.save();
		return post;
	}

	/** A user who follows the others, signed in so that the app starts on the main screen. */
	static ParseUser follower(String name, ParseUser... followed) throws Exception {
		ParseUser user = Backend.newUser(name);
		String[] ids = new String[followed.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = followed[i].getUsername();
		}
		// The new user's own FollowerList gets the usernames of everyone it follows, then the user
		// is signed in.
		user.addAll("FollowerList", Arrays.asList(ids));
		user.save();
		Backend.signIn(user);
		return user;
	}
}
