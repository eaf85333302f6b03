package com.RaldaDex.PassoTime;

import android.os.AsyncTask;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

/**
 * Looks up the distinct non-empty page IDs of wall posts and hands the page records to Wall$23$1.
 */
class Wall$23 extends AsyncTask<String, String, String> {

	Wall$23() {
	}

	protected String doInBackground(String as[]) {
		ArrayList<String> check_id = new ArrayList<String>();
		for (int k = 0;; k++) {
			if (k >= Wall._post_page_id.size()) {
				break;
			}
			// Skips empty IDs, which mark posts not tied to a page, and duplicates, so each page
			// is queried once.
			if (!((String) Wall._post_page_id.get(k)).equals("")
					&& !check_id.contains(Wall._post_page_id.get(k))) {
				check_id.add((String) Wall._post_page_id.get(k));
			}
		}

		if (check_id.size() != 0) {
			ParseQuery<ParseObject> get_page_query = ParseQuery
					.getQuery("Passotime_Pages");
			get_page_query.whereContainedIn("ID", check_id);
			// The query runs on yet another background thread; this task returns before the
			// results arrive.
			get_page_query.findInBackground(new Wall$23$1(this));
		} else if (Wall.wall_post_adapter != null) {
			Activity_Main.activity.runOnUiThread(new Wall_23_2());
		}

		return null;

	}

}
