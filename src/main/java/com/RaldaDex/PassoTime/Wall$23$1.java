package com.RaldaDex.PassoTime;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Merges page records into the wall post lists, or removes posts the current user may not see.
 */
class Wall$23$1 extends FindCallback<ParseObject> {

	Wall$23$1(Wall$23 task) {
	}

	public void done(List<ParseObject> list, ParseException parseexception) {
		if (parseexception == null) {
			if (list != null && list.size() > 0) {
				for (ParseObject obj : list) {
					// Pages with no follower list have their posts removed.
					if (((ParseObject) (obj))
							.getList("Follower_List") == null) {
						Wall.remove_post_broad(((ParseObject) (obj)).getString("ID"));
						continue;
					}
					// Only followers see a page's posts; a follower also named in Block_List loses
					// them.
					if (((ParseObject) (obj)).getList("Follower_List")
							.contains(Activity_Main.Passo_Userid)) {
						if (((ParseObject) (obj)).getList("Block_List") == null) {
							// Every post row with this page ID is updated; the ID compare ignores
							// case.
							for (int j = 0;; j++) {
								if (j >= Wall._post_sender_name.size()) {
									break;
								}
								if (((String) Wall._post_page_id.get(j))
										.equalsIgnoreCase(((ParseObject) (obj))
												.getString("ID"))) {
									// Must run before the name is replaced: the old sender name
									// moves into the profession line as "Posted by : <name>".
									Wall._post_sender_profession.set(j,
											(new StringBuilder())
													.append("Posted by : ")
													.append((String) Wall._post_sender_name
															.get(j)).toString());
									Wall._post_sender_name.set(j,
											((ParseObject) (obj))
													.getString("Name"));
									Wall._post_sender_location
											.set(j,
													((ParseObject) (obj))
															.getString("Relatedto"));
									// Assumes every page has a Logo file; a missing one throws
									// here.
									Wall._post_sender_photo.set(j,
											((ParseObject) (obj))
													.getParseFile("Logo")
													.getUrl().toString());
								}
							}

						} else {
							if (((ParseObject) (obj)).getList("Block_List")
									.contains(Activity_Main.Passo_Userid)) {
								Wall.remove_post_broad(((ParseObject) (obj))
										.getString("ID"));
								continue;
							}
							for (int i = 0;; i++) {
								if (i >= Wall._post_sender_name.size()) {
									break;
								}
								if (((String) Wall._post_page_id.get(i))
										.equalsIgnoreCase(((ParseObject) (obj))
												.getString("ID"))) {
									Wall._post_sender_profession.set(i,
											(new StringBuilder())
													.append("Posted by : ")
													.append((String) Wall._post_sender_name
															.get(i)).toString());
									Wall._post_sender_name.set(i,
											((ParseObject) (obj))
													.getString("Name"));
									Wall._post_sender_location
											.set(i,
													((ParseObject) (obj))
															.getString("Relatedto"));
									Wall._post_sender_photo.set(i,
											((ParseObject) (obj))
													.getParseFile("Logo")
													.getUrl().toString());
								}
							}

						}
					} else {
						Wall.remove_post_broad(((ParseObject) (obj)).getString("ID"));
					}
				}

				// The adapter is refreshed in every outcome, even on error or empty results, so
				// the list is always redrawn.
				if (Wall.wall_post_adapter != null) {
					Activity_Main.activity.runOnUiThread(new Wall_23_1_1());
				}
			} else if (Wall.wall_post_adapter != null) {
				Activity_Main.activity.runOnUiThread(new Wall_23_1_2());
			}
		} else if (Wall.wall_post_adapter != null) {
			Activity_Main.activity.runOnUiThread(new Wall_23_1_3());
		}
		return;
	}

}
