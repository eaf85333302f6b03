/*
 * Builds Parse pages and posts directly on the backend and checks the signed-in user's page list
 * against them. Other tests build their pages and posts through newPage and posts, so the fields
 * set here are the fields the screens under test read. The test signs in only after all pages
 * exist. It then expands every group of the list, compares the shown text and opens a followed
 * page.
 */
package com.RaldaDex.PassoTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.parse.ParseACL;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_PageTest {

	/** A page of the owner, saved as Activity_Create_page saves it; followers are added to Follower_List and Notification. */
	static ParseObject newPage(ParseUser owner, String name, ParseUser... followers) throws Exception {
		ParseFile logo = new ParseFile("Fasbain", new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
		logo.save();
		ParseObject page = new ParseObject("Passotime_Pages");
		page.put("Logo", logo);
		page.put("Name", name);
		// Appending System.nanoTime keeps ID distinct between pages of one owner, such as the two
		// pages other makes below; posts and the opening intent refer to a page by this string.
		page.put("ID", owner.getUsername() + System.nanoTime());
		page.put("Description", "About " + name);
		page.put("Relatedto", "Sports");
		// The owner always goes into both Follower_List and Admin; followers passed in go into
		// Follower_List and Notification but never into Admin.
		page.add("Follower_List", owner.getUsername());
		page.put("Created_By", owner.getUsername());
		page.add("Admin", owner.getUsername());
		// Block_List starts as an empty list rather than absent, so readers see an empty list
		// until someone is blocked.
		page.put("Block_List", new ArrayList<String>());
		for (ParseUser f : followers) {
			page.add("Follower_List", f.getUsername());
			page.add("Notification", f.getUsername());
		}
		// Public read and write let any signed-in user read and change the page, not only its
		// owner.
		ParseACL acl = new ParseACL();
		acl.setPublicReadAccess(true);
		acl.setPublicWriteAccess(true);
		page.setACL(acl);
		page.save();
		return page;
	}

	/** Text posts of the user on the page, as Activity_Display_Page_Content.savestatus saves them. */
	static List<ParseObject> posts(ParseUser user, ParseObject page, int n) throws Exception {
		List<ParseObject> all = new ArrayList<ParseObject>();
		for (int i = 0; i < n; i++) {
			ParseObject post = new ParseObject("FMessageData");
			// StatusId joins username and nanoTime in the same way as page IDs; Page_Id ties the
			// post to the page's ID string.
			post.put("StatusId", user.getUsername() + "_" + System.nanoTime());
			post.put("UserId", user.getUsername());
			post.put("Message", "Post " + i);
			post.put("Name", user.getString("Name"));
			post.put("Feed", "Public");
			post.put("Page_Id", page.getString("ID"));
			post.put("BlockUserId", new ArrayList<String>());
			ParseACL acl = new ParseACL();
			acl.setPublicReadAccess(true);
			acl.setPublicWriteAccess(true);
			post.setACL(acl);
			post.save();
			all.add(post);
		}
		return all;
	}

	@Test
	public void listsMyPagesAndFollowedPagesAndOpensOne() throws Exception {
		ParseUser other = Backend.newUser("Other Owner");
		ParseUser me = Backend.newUser("Me");
		ParseObject followed = newPage(other, "Chess Corner", me);
		newPage(me, "My Bakery");
		newPage(other, "Not Followed");
		Backend.signIn(me);

		Activity list = Activity_Create_pageTest.pages();
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.expandableListView1);
		assertTrue(StartApp.until(() -> groups.getExpandableListAdapter() != null));
		// The three groups are expanded so that their children appear in the shown text and take
		// flat positions.
		for (int g = 0; g < 3; g++) {
			groups.expandGroup(g);
		}
		// Not Followed is absent because me is neither its owner nor its follower; Create Page is
		// a third header with no children.
		assertTrue(StartApp.until(() -> StartApp.shown(groups).equals("My Pages\nMy Bakery\nPages following\nChess Corner\nCreate Page\n")));

		// Flat position 3 counts headers and children in order: My Pages 0, My Bakery 1, Pages
		// following 2, Chess Corner 3.
		StartApp.tapItem(groups, 3);
		Activity page = StartApp.next(list);
		assertEquals(Activity_Display_Page_Content_.class, page.getClass());
		assertEquals(followed.getString("ID"), page.getIntent().getStringExtra("ID"));
	}
}
