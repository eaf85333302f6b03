package com.RaldaDex.PassoTime;

import static com.RaldaDex.PassoTime.QuickBlox_ChatActivityTest.rows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.RaldaDex.PassoTime.Passotime_Database.Database_Adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Chat_DialogList_AdaptersTest {

	@Test
	public void aChatOfAMonthAgoShowsItsDateAndOneOfYesterdaySaysSo() throws Exception {
		Backend.signIn(Backend.newUser("Ann Device"));
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, -1);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		Database_Adapter db = new Database_Adapter(RuntimeEnvironment.getApplication());
		db.open();
		db.insertValuestochatdialoglisr("g1", "Old group", "", "", "", "Long ago", "" + month.getTimeInMillis(), "Group", "", "", "", "", "[]", "0");
		db.insertValuestochatdialoglisr("g2", "New group", "", "", "", "Last night", "" + yesterday.getTimeInMillis(), "Group", "", "", "", "", "[]", "0");
		db.close();
		Activity main = StartApp.next(StartApp.launch());
		StartApp.tap(main.findViewById(R.id.chat_layout));
		String rows = rows((ListView) main.findViewById(R.id.viewpager).findViewById(R.id.listView1)).toLowerCase();
		assertTrue(rows, rows.contains("long ago\nold group\n" + new SimpleDateFormat("MMM d, yyyy").format(month.getTime()).toLowerCase()));
		assertTrue(rows, rows.contains("last night\nnew group\nyesterday"));
	}
}
