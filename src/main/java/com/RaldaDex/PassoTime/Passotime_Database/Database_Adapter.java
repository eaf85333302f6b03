/*
 * Wraps one SQLite database for a chat and social app. Table and column names are defined as
 * string constants, twelve CREATE TABLE statements are built from them, and one small public
 * method is exposed for each insert, update, delete or query on those tables. A Database_Adapter
 * owns a DatabaseHelper; open() asks the helper for a writable handle, which creates or upgrades
 * the schema on first use, and stores it in the shared db field that every data method uses.
 * Callers must call open() before any data method and close() when they are done. Query methods
 * return Cursors whose column indices follow each method's projection array, and the caller must
 * close those Cursors.
 */
package com.RaldaDex.PassoTime.Passotime_Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * All state lives in the db, context and DBHelper fields, so a single instance serves every table.
 * Each instance keeps its own connection handle, which belongs to that instance between open() and
 * close().
 */
public class Database_Adapter {

	/**
	 * Column names for the friends table and the group information table. They are public and not
	 * final, so any reassignment at runtime would make later queries name columns that the stored
	 * schema does not have.
	 */
	public static String Chat_USERNAME = "Chat_USERNAME";
	public static String Chat_USERNUMBER = "Chat_USERNUMBER";
	public static String Chat_USERPHOTO = "Chat_USERPHOTO";
	public static String Chat_USERQBID = "Chat_USERQBID";
	public static String Chat_MYFRIEND = "Chat_MYFRIEND";
	/**
	 * The value "Location" is the same string as PASSOTIME_Location, and Chat_Professsion matches
	 * PASSOTIME_Profession. The friends table and the posts tables therefore end up with
	 * identically named columns, though the tables stay separate.
	 */
	public static String Chat_Location = "Location";
	public static String Chat_Professsion = "Profession";

	/**
	 * Contact list columns. Contact rows are keyed by Cont_USERNUMBER in the update and lookup
	 * methods below.
	 */
	public static String Cont_USERNAME = "Cont_USERNAME";
	public static String Cont_USERNUMBER = "Cont_USERNUMBER";
	public static String Cont_USERPHOTO = "Cont_USERPHOTO";
	public static String Cont_USERQBID = "Cont_USERQBID";
	public static String Cont_Passotimename = "Cont_Passotimename";

	/**
	 * Dialog table columns. Chat_DIALOGID also appears in the chat history, group info and chat
	 * block tables, where it links rows back to a dialog.
	 */
	public static String Chat_Group_OCC = "Chat_Group_OCC";
	public static String Chat_DIALOGID = "Chat_DIALOGID";
	public static String Chat_DIALOGTYPE_NAME = "Chat_DIALOGTYPE_NAME";
	public static String Chat_DIALOGTYPE_ADMIN = "Chat_DIALOGTYPE_ADMIN";
	public static String Chat_DIALOGTYPE_ICON = "Chat_DIALOGTYPE_ICON";
	public static String Chat_DIALOGNAME = "Chat_DIALOGNAME";
	public static String Chat_DIALOGTYPE = "Chat_DIALOGTYPE";
	public static String Chat_DIALOGNUMBER = "Chat_DIALOGNUMBER";
	public static String Chat_DIALOGPHOTO = "Chat_DIALOGPHOTO";
	public static String Chat_DIALOGQBID = "Chat_DIALOGQBID";
	public static String Chat_DIALOGLASTMSG = "Chat_DIALOGLASTMSG";
	public static String Chat_DIALOGLASTSEEN = "Chat_DIALOGLASTSEEN";
	public static String Chat_DIALOG_RoomId = "Chat_DIALOG_RoomId";
	/**
	 * The constant's name and its stored value differ ("Chat_unread"). SQL always uses the value,
	 * so code must go through this constant and never a literal built from the name.
	 */
	public static String Chat_DIALOG_UNSREAD = "Chat_unread";
	public static String Chat_DIALOG_Thumbnail_id = "Chat_Thumbnailid";
	public static String Chat_DIALOG_Thumbnail_url = "Chat_Thumbnailurl";

	/**
	 * Name of the database file that SQLiteOpenHelper creates in the app's database directory.
	 * Changing it makes the app open a new, empty file rather than rename the existing one.
	 */
	public static String DATABASE_NAME = "Social_Media_Passotime";
	/**
	 * Table names used by the CREATE statements and by every query below. Each name is
	 * concatenated straight into SQL, so it must stay a valid SQLite identifier without spaces or
	 * quotes.
	 */
	public static String TABLE_FRIENDS = "FriendList";
	public static String TABLE_CHATDIALOGS = "CHATDIALOGS";
	public static String TABLE_CHAT = "CHAT_HISTORY";
	public static String TABLE_CHAT_Group_Info = "CHAT_GROUP_INFORMATION";
	public static String TABLE_ContactList = "CHAT_ContactList";
	public static String CHAT_BLOCK = "CHAT_BLOCK";
	public static String PASSOTIME_POSTS = "PASSOTIME_POSTS";
	public static String PASSOTIME_MYPOSTS = "PASSOTIME_MYPOSTS";
	public static String PASSOTIME_BLOCKLIST = "BLOCKLIST";
	public static String PASSOTIME_NOTIFICATIONS = "PASSOTIME_NOTIFICATIONS";
	public static String PASSOTIME_BLOCKED_USERS = "PASSOTIME_BLOCKED_USERS";
	/**
	 * Passed to SQLiteOpenHelper. Raising it makes existing installs run onUpgrade the next time
	 * open() is called, while fresh installs run only onCreate.
	 */
	static final Integer DATABASE_VERSION = 2;

	/**
	 * Chat history columns. Chat_MESSAGEID is the key that the status, media and delete methods
	 * match on, and Chat_DIALOGID groups messages by conversation.
	 */
	public static String Chat_MESSAGEID = "Chat_MESSAGEID";
	public static String Chat_SENDER = "Chat_SENDER";
	public static String Chat_RECIEVER = "Chat_RECIEVER";
	public static String Chat_MESSAGE = "Chat_MESSAGE";
	public static String Chat_CONTENT = "Chat_CONTENT";
	public static String Chat_CONTENTTYPE = "Chat_CONTENTTYPE";
	public static String Chat_CONTENTID = "Chat_CONTENTID";
	public static String Chat_STATUS = "Chat_STATUS";
	public static String Chat_TIME = "Chat_TIME";
	public static String Chat_OCCUPANTS = "Chat_OCCUPANTS";

	/**
	 * Post columns shared by the PASSOTIME_POSTS and PASSOTIME_MYPOSTS tables. The my-posts table
	 * has no QuickBoloxID, My_Friend or PageID columns, so those constants only apply to
	 * PASSOTIME_POSTS.
	 */
	public static String PASSOTIME_Location = "Location";
	public static String PASSOTIME_Profession = "Profession";
	public static String PASSOTIME_QuickBoloxID = "QuickBoloxID";
	public static String PASSOTIME_STATUS_ID = "StatusId";
	public static String PASSOTIME_USERID = "UserId";
	public static String PASSOTIME_USERNAME = "Name";
	public static String PASSOTIME_PROFILEPIC = "Profile_Pic";
	public static String PASSOTIME_MESSAGE = "Message";
	public static String PASSOTIME_ATTACHMENTURL = "Attachment_Url";
	public static String PASSOTIME_LIKES = "Likes";
	public static String PASSOTIME_COMMENTS = "Comments";
	public static String PASSOTIME_TIME = "Time";
	public static String PASSOTIME_SIZE = "Size";
	public static String PASSOTIME_DURATION = "Duration";
	public static String pASSOTIME_MYFRIEND = "My_Friend";
	public static String PASSOTIME_Count = "Photo_Count";
	public static String PASSOTIME_GroupId = "Photo_GroupId";
	public static String PASSOTIME_PageID = "PageID";

	/**
	 * Notification columns. "UserId", "StatusId" and "Time" reuse the same strings as the post
	 * columns, which is harmless because they live in a different table.
	 */
	public static String Notification_UserId = "UserId";
	public static String Notification_NotificationId = "NotificationId";
	public static String Notification_StatusId = "StatusId";
	public static String Notification_Regarding = "Regarding";
	public static String Notification_Time = "Time";
	public static String Notification_Check = "Check_Noti";
	public static String Notification_UserName = "UserName";
	public static String Notification_Url = "Url";
	public static String Notification_profilePic = "User_ProfilePic";
	public static String Notification_messsage = "Messsage_Noti";

	/**
	 * Blocked-user columns, used by both PASSOTIME_BLOCKED_USERS and CHAT_BLOCK. Both tables also
	 * store Chat_USERQBID alongside these three.
	 */
	public static String BLockList_UserId = "UserId";
	public static String BLockList_Name = "Name";
	public static String BLockList_Photo = "Photo";


	/**
	 * Columns of the group-created table, looked up by GROUP_CREATED_DIALOG_ID.
	 */
	public static String GROUP_TABLE_NAME = "GROUP_CREATED";
	public static String GROUP_CREATED_BY_QBID = "CREATED_BY_QBID";
	public static String GROUP_CREATED_NUMBER = "CREATED_NUMBER";
	public static String GROUP_CREATED_DIALOG_ID = "CREATED_DIALOG_ID";
	public static String GROUP_CREATED_ROOM_ID = "CREATED_ROOM_ID";
	public static String GROUP_CREATED_DATE = "CREATED_DATE";
	
	/**
	 * The first value is a table name and the second a column inside it. They differ only in
	 * letter case, and since SQLite compares identifiers without regard to case, they must be kept
	 * in the roles shown here.
	 */
	public static String PASSOTIME_FRIENDTYPE = "PASSOTIME_FRIENDTYPE";
	public static String PASSOTIME_Friendtype = "PASSOTIME_Friendtype";

	// -------------------- FRIENDS LIST TABLE -----------------------//
	static final String CREATE_FRIENDS = "Create table "
			+ TABLE_FRIENDS + "(" + "_id integer primary key autoincrement,"
			+ Chat_Professsion + " text not null," + Chat_Location
			+ " text not null," + Chat_USERNAME + " text not null,"
			+ Chat_USERNUMBER + " text not null," + Chat_USERPHOTO
			+ " text not null," + Chat_USERQBID + " text not null,"
			+ Chat_MYFRIEND + " text not null);";
	// -------------------- CHAT DIALOGS LIST TABLE -----------------------//
	static final String CREATE_CHATDIALOGS = "Create table "
			+ TABLE_CHATDIALOGS + "(" + "_id integer primary key autoincrement,"
			+Chat_Group_OCC+ " text not null,"
			+Chat_DIALOG_RoomId+ " text not null,"
			+Chat_DIALOGTYPE_NAME+ " text not null,"
			+Chat_DIALOGTYPE_ADMIN+ " text not null,"
			+Chat_DIALOGTYPE_ICON+ " text not null,"
			+ Chat_DIALOGID + " text not null,"
			+ Chat_DIALOGTYPE + " text not null,"
			+ Chat_DIALOGNAME+ " text not null,"
			+ Chat_DIALOGNUMBER + " text not null,"
			+ Chat_DIALOGPHOTO + " text not null,"
			+ Chat_DIALOGQBID + " text not null,"
			+ Chat_DIALOGLASTMSG + " text not null,"
			+ Chat_DIALOGLASTSEEN + " text not null,"
			+Chat_DIALOG_UNSREAD + " text not null);";

	// -------------------- CHAT HISTORY LIST TABLE -----------------------//
	static final String CREATE_CHAT = "Create table " + TABLE_CHAT + "("
			+ "_id integer primary key autoincrement,"
			+ Chat_OCCUPANTS + " text not null,"
			+ Chat_MESSAGEID + " text not null,"
			+ Chat_DIALOGID + " text not null,"
			+ Chat_SENDER + " text not null,"
			+ Chat_RECIEVER + " text not null,"
			+ Chat_MESSAGE + " text not null,"
			+ Chat_CONTENT + " text not null,"
			+ Chat_STATUS + " text not null,"
			+ Chat_TIME + " text not null,"
			+ Chat_CONTENTTYPE + " text not null,"
			+ Chat_CONTENTID + " text not null,"
			+ Chat_DIALOG_Thumbnail_id + " text not null,"
			+ Chat_DIALOG_Thumbnail_url+" text not null);";

	
	// -------------------- PASSOTIME POSTS   LIST TABLE -----------------------//
	static final String CREATE_POSTS = "Create table "
			+ PASSOTIME_POSTS
			+ "("
			+ "_id integer primary key autoincrement,"
			+ PASSOTIME_PageID+" text not null,"
			+ PASSOTIME_Profession+" text not null,"
			+ PASSOTIME_Location+" text not null,"
			+ PASSOTIME_Count+" text not null,"
			+ PASSOTIME_GroupId+" text not null,"
			+ PASSOTIME_QuickBoloxID+" text not null,"
			+ pASSOTIME_MYFRIEND+" text not null,"
			+ PASSOTIME_STATUS_ID+" text not null,"
			+ PASSOTIME_USERID+" text not null,"
			+ PASSOTIME_PROFILEPIC+" text not null,"
			+ PASSOTIME_MESSAGE+" text not null,"
			+ PASSOTIME_USERNAME+" text not null,"
			+ PASSOTIME_ATTACHMENTURL+" text not null,"
			+ PASSOTIME_LIKES+" text not null,"
			+ PASSOTIME_COMMENTS+" text not null,"
			+ PASSOTIME_TIME+" text not null,"
			+ PASSOTIME_SIZE+" text not null,"
			+ PASSOTIME_DURATION+" text not null" + ");";
	
	// -------------------- PASSOTIME MYPOSTS   LIST TABLE -----------------------//
		static final String CREATE_MYPOSTS = "Create table "
				+ PASSOTIME_MYPOSTS
						+ "("
						+ "_id integer primary key autoincrement,"
						+ PASSOTIME_Profession+" text not null," 
						+ PASSOTIME_Location+" text not null," 
						+ PASSOTIME_Count+" text not null,"
						+ PASSOTIME_GroupId+" text not null,"
						+ PASSOTIME_STATUS_ID+" text not null,"
						+ PASSOTIME_USERID+" text not null,"
						+ PASSOTIME_PROFILEPIC+" text not null,"
						+ PASSOTIME_MESSAGE+" text not null,"
						+ PASSOTIME_USERNAME+" text not null,"
						+ PASSOTIME_ATTACHMENTURL+" text not null,"
						+ PASSOTIME_LIKES+" text not null,"
						+ PASSOTIME_COMMENTS+" text not null,"
						+ PASSOTIME_TIME+" text not null,"
						+ PASSOTIME_SIZE+" text not null,"
						+ PASSOTIME_DURATION+" text not null" + ");";
		// -------------------- PASSOTIME NOTIFICATIONS LIST TABLE -----------------------//
		static final String CREATE_Notifi = "Create table "
				+ PASSOTIME_NOTIFICATIONS
						+ "("
						+ "_id integer primary key autoincrement,"
						+ Notification_UserId+" text not null," 
						+ Notification_NotificationId+" text not null," 
						+ Notification_StatusId+" text not null,"
						+ Notification_Regarding+" text not null,"
						+ Notification_Time+" text not null,"
						+ Notification_Check+" text not null,"
						+ Notification_UserName+" text not null,"
						+ Notification_Url+" text not null,"
						+ Notification_profilePic+" text not null,"
						+ Notification_messsage+" text not null" + ");";	

	// -------------------- PASSOTIME BLOCKED USERS LIST TABLE -----------------------//
		static final String CREATE_BLOCKUSERS = "Create table "
				+ PASSOTIME_BLOCKED_USERS
						+ "("
						+ "_id integer primary key autoincrement,"
						+ BLockList_UserId+" text not null," 
						+ BLockList_Name+" text not null," 
						+ BLockList_Photo+" text not null,"
						+ Chat_USERQBID+" text not null" + ");";	
		
		// -------------------- PASSOTIME CONTACT LIST TABLE -----------------------//
		static final String CREATE_ContactList = "Create table "
				+ TABLE_ContactList
						+ "("
						+ "_id integer primary key autoincrement,"
						+ Cont_USERNAME+" text not null," 
						+ Cont_USERNUMBER+" text not null," 
						+ Cont_USERQBID+" text not null,"
						+ Cont_Passotimename+" text not null,"+ Cont_USERPHOTO+" text not null"+ ");";	
		
		// -------------------- GROUP OCCUPANTS LATEST INFORMATION LIST TABLE -----------------------//
				static final String CREATE_GROUPS_INFO = "Create table "
						+ TABLE_CHAT_Group_Info
								+ "("
								+ "_id integer primary key autoincrement,"
								+ Chat_DIALOGID+" text not null," 
								+ Chat_USERNAME+" text not null," 
								+ Chat_USERNUMBER+" text not null,"
								+ Chat_USERPHOTO+" text not null,"
								+ Chat_USERQBID+" text not null,"
								+Chat_MYFRIEND+" text not null"+ ");";	
								
	// -------------------- BLOCK USERS LIST TABLE -----------------------//
						static final String CREATE_BLOCKUSERS_CHAT = "Create table "
								+ CHAT_BLOCK
										+ "("
										+ "_id integer primary key autoincrement,"
										+ Chat_DIALOGID+" text not null," 
										+ BLockList_UserId+" text not null," 
										+ BLockList_Name+" text not null,"
										+ BLockList_Photo+" text not null,"
										+ Chat_USERQBID+" text not null" + ");";	
		
		// -------------------- GROUP CREATED -----------------------//
		static final String CREATE_GROUPS_DATE = "Create table "
				+ GROUP_TABLE_NAME
						+ "("
						+ "_id integer primary key autoincrement,"
						+ GROUP_CREATED_DATE+" text not null," 						
						+ GROUP_CREATED_BY_QBID+" text not null," 						
						+ GROUP_CREATED_NUMBER+" text not null,"
						+ GROUP_CREATED_DIALOG_ID+" text not null,"
						+ GROUP_CREATED_ROOM_ID+" text not null" + ");";	

		// -------------------- FRIEND TYPE FILTER -----------------------//
				static final String CREATE_FriendList_Type = "Create table "
						+ PASSOTIME_FRIENDTYPE
								+ "("
								+ "_id integer primary key autoincrement,"
								+ PASSOTIME_Friendtype+" text not null" + ");";	


	/**
	 * Null until open() succeeds. Every data method dereferences it, so calling one before open()
	 * throws a NullPointerException, and calling one after close() hits a closed handle.
	 */
	SQLiteDatabase db;

	Context context;
	/**
	 * Created in the constructor. It reaches the disk only when open() asks it for a writable
	 * database.
	 */
	DatabaseHelper DBHelper;

	/**
	 * Only stores the context and builds the helper. No file is opened or created here.
	 */
	public Database_Adapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Inner helper that SQLiteOpenHelper calls back into when the database is opened. On first
	 * access it runs onCreate, and on a version increase it runs onUpgrade.
	 */
	class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// A null CursorFactory means the platform's default Cursor type is used for every
			// query.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs once, when the database file does not yet exist, and executes the twelve CREATE
		 * statements in the order shown.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// A single try wraps all twelve statements. If one of them throws, the ones after it
			// are skipped and the exception is only printed, so the database can open with some
			// tables missing.
			try {
				db.execSQL(CREATE_FRIENDS);
				db.execSQL(CREATE_CHATDIALOGS);
				db.execSQL(CREATE_CHAT);
				db.execSQL(CREATE_POSTS);
				db.execSQL(CREATE_MYPOSTS);
				db.execSQL(CREATE_BLOCKUSERS);
				db.execSQL(CREATE_ContactList);
				db.execSQL(CREATE_Notifi);
				db.execSQL(CREATE_GROUPS_INFO);
				db.execSQL(CREATE_BLOCKUSERS_CHAT);
				db.execSQL(CREATE_GROUPS_DATE);
				db.execSQL(CREATE_FriendList_Type);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * oldVersion and newVersion are not read, so every upgrade step, from any version, gets
		 * the same treatment.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change runs the same CREATE statements as a fresh install, and no table is
			// dropped first. Each statement runs on its own, so a table that already exists does
			// not stop the others from being created.
			for (String sql : new String[] { CREATE_FRIENDS, CREATE_CHATDIALOGS, CREATE_CHAT,
					CREATE_POSTS, CREATE_MYPOSTS, CREATE_BLOCKUSERS, CREATE_ContactList,
					CREATE_Notifi, CREATE_GROUPS_INFO, CREATE_BLOCKUSERS_CHAT,
					CREATE_GROUPS_DATE, CREATE_FriendList_Type }) {
				try {
					db.execSQL(sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	// ---- opens the database
	public Database_Adapter open() throws SQLException {

		// On the first call this may run onCreate or onUpgrade before returning. It throws
		// SQLiteException if the database cannot be opened for writing. Returning this lets
		// callers chain, as in new Database_Adapter(ctx).open().
		db = DBHelper.getWritableDatabase();

		return this;
	}

	// ---- closes the database
	public void close() {
		// Throws a NullPointerException if open() was never called. Calling open() again
		// afterwards stores a fresh handle in db.
		db.close();
	}

	// ---- FRIEND  Type Filter ------//
	
			public long insertValuestotype(String type) {
				// The type table has no uniqueness constraint, so inserting the same string twice
				// stores two rows. Call checktypes first to avoid duplicates. Returns the new row
				// id, or -1 when the insert fails.
				ContentValues cv = new ContentValues();
				cv.put(PASSOTIME_Friendtype, type);
				return db.insert(PASSOTIME_FRIENDTYPE, null, cv);
			}
			
			public Cursor getAlltypes() {
				// Sorted case-insensitively: "alice", "Bob", "carl" come back in that order,
				// whereas a plain binary sort would put "Bob" first.
				return db.query(PASSOTIME_FRIENDTYPE, new String[] { 
						PASSOTIME_Friendtype }, null, null, null,
						null, PASSOTIME_Friendtype+" COLLATE NOCASE");
			}
			
			public Cursor checktypes(String tp) {
				// Uses the default binary comparison, so "Work" does not match "work". Callers
				// treat an empty Cursor as "type not stored yet".
				return db.query(PASSOTIME_FRIENDTYPE, new String[] { 
						PASSOTIME_Friendtype }, PASSOTIME_Friendtype
						+ "=?", new String[]{tp}, null, null, null);
			}
			
			
	// ---- GROUPS CREATED DATE ------//
			
			public long insertValuestobasicgroup(String qbid, String dgid,
					String roomid, String number, String date) {
				// Parameter order (qbid, dgid, roomid, number, date) differs from both the column
				// order and the put order. All five must be non-null because every column is NOT
				// NULL, and a null makes insert return -1.
				ContentValues cv = new ContentValues();
				cv.put(GROUP_CREATED_BY_QBID, qbid);
				cv.put(GROUP_CREATED_NUMBER, number);
				cv.put(GROUP_CREATED_DIALOG_ID, dgid);
				cv.put(GROUP_CREATED_ROOM_ID, roomid);
				cv.put(GROUP_CREATED_DATE, date);
				return db.insert(GROUP_TABLE_NAME, null, cv);
			}

			public Cursor checkdateofgroup(String dgid) {
				// Cursor indices: 0 creator QBId, 1 number, 2 room id, 3 date. The dialog id is
				// only used to filter and is not returned.
				return db.query(GROUP_TABLE_NAME, new String[] { GROUP_CREATED_BY_QBID,
						GROUP_CREATED_NUMBER,GROUP_CREATED_ROOM_ID,GROUP_CREATED_DATE }, GROUP_CREATED_DIALOG_ID + "=?",
						new String[] { dgid }, null, null, null);
			}
			public long updatedialogfordate(String date, String id) {
				// Returns the number of rows changed, which is 0 when no group row exists for that
				// dialog id.
				ContentValues cv = new ContentValues();
				cv.put(GROUP_CREATED_DATE, date);
				return db.update(GROUP_TABLE_NAME, cv, GROUP_CREATED_DIALOG_ID + "=?",
						new String[] { id });
			}
	
			
	// ---- insert value into CHAT BLOCKED USERS table ------//

			public long insertValuestoblocklistchat(String dgid, String Chat_USERNAME1,
					String Chat_USERNUMBER1, String Chat_USERPHOTO1, String Chat_USERQBID1) {
				// The parameter called Chat_USERNUMBER1 is stored in the BLockList_UserId column.
				// unblockchatbyqb and the block-list queries match on that column.
				ContentValues cv = new ContentValues();
				cv.put(BLockList_Name, Chat_USERNAME1);
				cv.put(BLockList_UserId, Chat_USERNUMBER1);
				cv.put(BLockList_Photo, Chat_USERPHOTO1);
				cv.put(Chat_USERQBID, Chat_USERQBID1);
				cv.put(Chat_DIALOGID, dgid);
				return db.insert(CHAT_BLOCK, null, cv);
			}

			public Cursor getAlldatafromblockchat() {
				// Returns blocked entries across all dialogs. The dialog id column is not in the
				// projection, so indices are 0 name, 1 user id, 2 photo, 3 QBId.
				return db.query(CHAT_BLOCK, new String[] { BLockList_Name,
						BLockList_UserId, BLockList_Photo, Chat_USERQBID }, null, null,
						null, null, null);
			}
			
			public Cursor checklist(String id) {
				// Filters CHAT_BLOCK by dialog id. Indices are the same as in
				// getAlldatafromblockchat.
				return db.query(CHAT_BLOCK, new String[] { BLockList_Name,
						BLockList_UserId, BLockList_Photo, Chat_USERQBID }, Chat_DIALOGID
						+ "=?", new String[]{id}, null, null, null);
			}
			
			public Cursor checklistbyid(String id) {
				// Runs the same dialog-id filter and projection as checklist.
				return db.query(CHAT_BLOCK, new String[] { BLockList_Name,
						BLockList_UserId, BLockList_Photo, Chat_USERQBID }, Chat_DIALOGID
						+ "=?", new String[]{id}, null, null, null);
			}
			
			public boolean unblockchat(String number) {
				// Although the parameter is named number, it is matched against the dialog id.
				// Returns true when at least one block row for that dialog was removed.
				return db.delete(CHAT_BLOCK, Chat_DIALOGID + "=?",
						new String[] { number }) > 0;
			}
			
			public boolean unblockchatbyqb(String number) {
				// Matches the BLockList_UserId column, which holds the value passed as
				// Chat_USERNUMBER1 when the row was inserted.
				return db.delete(CHAT_BLOCK, BLockList_UserId + "=?",
						new String[] { number }) > 0;
			}		

	// ---- insert value into CHAT GROUP INFORMATION table ------//

		public long insertValuestodialoginfo(String Chat_DIALOGID1,
				String Chat_USERNAME1, String Chat_USERNUMBER1, String Chat_USERPHOTO1,
				String Chat_USERQBID1, String Chat_MYFRIEND1) {
			// Adds one member row for a dialog. No check prevents a second row for the same QBId
			// and dialog, so callers use getuserinfoforinsert first and call
			// updatedialoglistonlyid when a row already exists.
			ContentValues cv = new ContentValues();
			cv.put(Chat_DIALOGID, Chat_DIALOGID1);
			cv.put(Chat_USERNAME, Chat_USERNAME1);
			cv.put(Chat_USERNUMBER, Chat_USERNUMBER1);
			cv.put(Chat_USERPHOTO, Chat_USERPHOTO1);
			cv.put(Chat_USERQBID, Chat_USERQBID1);
			cv.put(Chat_MYFRIEND, Chat_MYFRIEND1);
			return db.insert(TABLE_CHAT_Group_Info, null,
					cv);
		}

		public Cursor getuserinfoforinsert(String QBId, String DialogId) {
			// Matches both QBId and dialog id. An empty Cursor means the member is not yet
			// recorded for that dialog.
			return db.query(TABLE_CHAT_Group_Info, new String[] { Chat_USERNAME,
					Chat_USERNUMBER, Chat_USERPHOTO, Chat_USERQBID,
					Chat_MYFRIEND }, Chat_USERQBID + "=? AND "+Chat_DIALOGID+"=?",new String[]{ QBId,DialogId },
					null, null, null);
		}

		// ---- Update value into CHAT GROUP INFORMATION table ------//

		public long updatedialoglistonlyid(String Chat_DIALOGID1,
				String Chat_USERNAME1, String Chat_USERNUMBER1, String Chat_USERPHOTO1,
				String Chat_USERQBID1, String Chat_MYFRIEND1) {
			// Chat_USERQBID is written with the same value that the WHERE clause matches on, so
			// the key is unchanged. Only name, number, photo and the friend flag actually change.
			// Returns the count of rows updated.
			ContentValues cv = new ContentValues();
			cv.put(Chat_USERNAME, Chat_USERNAME1);
			cv.put(Chat_USERNUMBER, Chat_USERNUMBER1);
			cv.put(Chat_USERPHOTO, Chat_USERPHOTO1);
			cv.put(Chat_USERQBID, Chat_USERQBID1);
			cv.put(Chat_MYFRIEND, Chat_MYFRIEND1);
			return db.update(TABLE_CHAT_Group_Info, cv,
					Chat_USERQBID + "=? AND " + Chat_DIALOGID + "=?",
					new String[] { Chat_USERQBID1, Chat_DIALOGID1 });
		}
		
		public long updatedialoglistonlynumber(String Chat_USERNAME1,String Chat_USERNUMBER1,
				 String Chat_USERPHOTO1) {
			// Matches on number alone, so the new name and photo are applied to that user's rows
			// in every dialog at once.
			ContentValues cv = new ContentValues();
			cv.put(Chat_USERNAME, Chat_USERNAME1);
			cv.put(Chat_USERPHOTO, Chat_USERPHOTO1);
			return db.update(TABLE_CHAT_Group_Info, cv,
					Chat_USERNUMBER + "=?", new String[] { Chat_USERNUMBER1 });
		}
		
		// ---- get value from table ------//

		public Cursor getuserinfo(String USERNUMBER) {
			// Although the parameter is named USERNUMBER, it is compared with the QBId column,
			// across all dialogs. A user in three groups yields three rows.
			return db.query(TABLE_CHAT_Group_Info, new String[] { Chat_USERNAME,
					Chat_USERNUMBER, Chat_USERPHOTO, Chat_USERQBID,
					Chat_MYFRIEND }, Chat_USERQBID + "=?", new String[] {
					USERNUMBER }, null, null, null);

		}
		
		public boolean deletemember(String number,String dgid) {
			// Removes one member from one dialog. Returns true if any row was deleted.
			return db.delete(TABLE_CHAT_Group_Info, Chat_USERQBID + "=? AND "+Chat_DIALOGID+"=?",
					new String[] { number,dgid }) > 0;
		}
		
		public boolean deleteallchatmember(String dialogid) {
			// Clears the whole member list for a dialog. The trailing space in the WHERE clause
			// has no effect on the SQL.
			return db.delete(TABLE_CHAT_Group_Info, Chat_DIALOGID + "=? ",
					new String[] { dialogid }) > 0;
		}
		
		public boolean deletememberwithid(String number,String dgid) {
			// Uses the same WHERE clause and arguments as deletemember.
			return db.delete(TABLE_CHAT_Group_Info, Chat_USERQBID + "=? AND "+Chat_DIALOGID+"=?",
					new String[] { number,dgid }) > 0;
		}

		public Cursor getallUserdata(String USERNUMBER) {
			// The parameter is a dialog id. Returns every member of that dialog sorted
			// case-insensitively by name, with indices 0 name, 1 number, 2 photo, 3 QBId, 4 friend
			// flag.
			return db.query(TABLE_CHAT_Group_Info, new String[] { Chat_USERNAME,
					Chat_USERNUMBER, Chat_USERPHOTO, Chat_USERQBID,
					Chat_MYFRIEND }, Chat_DIALOGID + "=?", new String[] {
					USERNUMBER }, null, null, Chat_USERNAME + " COLLATE NOCASE");

		}
		public Cursor getallUserdataparticular(String USERNUMBER,String Dialogid) {
			// Narrows the member list to one QBId inside one dialog. It keeps the name ordering,
			// which matters only when duplicate rows exist.
			return db.query(TABLE_CHAT_Group_Info, new String[] { Chat_USERNAME,
					Chat_USERNUMBER, Chat_USERPHOTO, Chat_USERQBID,
					Chat_MYFRIEND }, Chat_USERQBID + "=? AND "+Chat_DIALOGID+"=?", new String[] {
					USERNUMBER,Dialogid }, null, null, Chat_USERNAME + " COLLATE NOCASE");

		}



	// ---- insert value into CONTACT LIST table ------//
		
	public long insertValuestocontactlist(String Chat_USERNAME,
			String Chat_USERNUMBER, String Chat_USERPHOTO, String Chat_USERQBID ,String Chat_MYFRIEND) {
		// The parameter Chat_MYFRIEND is stored in the Cont_Passotimename column. All five
		// arguments must be non-null because of the NOT NULL constraints.
		ContentValues cv = new ContentValues();
		cv.put(Cont_USERNAME, Chat_USERNAME);
		cv.put(Cont_USERNUMBER, Chat_USERNUMBER);
		cv.put(Cont_USERPHOTO, Chat_USERPHOTO);
		cv.put(Cont_USERQBID, Chat_USERQBID);
		cv.put(Cont_Passotimename, Chat_MYFRIEND);
		return db.insert(TABLE_ContactList, null, cv);
	}
	
	public long updatecontactlist(String Chat_USERNAME,
			String Chat_USERNUMBER, String Chat_USERPHOTO, String Chat_USERQBID ,String Chat_MYFRIEND) {
		// Rows are found by number, and the number itself is never rewritten. Every other column
		// is overwritten. Returns 0 when the number is not in the contact list.
		ContentValues cv = new ContentValues();
		cv.put(Cont_USERNAME, Chat_USERNAME);
		cv.put(Cont_USERPHOTO, Chat_USERPHOTO);
		cv.put(Cont_USERQBID, Chat_USERQBID);
		cv.put(Cont_Passotimename, Chat_MYFRIEND);
		return db.update(TABLE_ContactList,  cv,
				Cont_USERNUMBER+"=?", new String[]{Chat_USERNUMBER});
	}
	
	public long updatecontactonlyid(String Chat_USERNUMBER,
			String Chat_USERQBID) {
		// Changes only the QBId of the contact rows with that number.
		ContentValues cv = new ContentValues();
		cv.put(Cont_USERQBID, Chat_USERQBID);
		return db.update(TABLE_ContactList,  cv,
				Cont_USERNUMBER+"=?", new String[]{Chat_USERNUMBER});
	}
	
		public Cursor getAlldatafromcontact() {
			// Indices: 0 name, 1 number, 2 photo, 3 QBId, 4 the value stored from Chat_MYFRIEND.
			// Sorted case-insensitively by name.
			return db.query(TABLE_ContactList, new String[] { Cont_USERNAME,
					Cont_USERNUMBER, Cont_USERPHOTO, Cont_USERQBID,
					Cont_Passotimename }, null, null,
					null, null, Cont_USERNAME + " COLLATE NOCASE");
		}
		
		public Cursor getAlldatafrompassotimecontact(String check) {
			// Keeps only rows whose photo text differs from check. For example, with check "x", a
			// contact whose photo is "x" is left out and every other contact is returned.
			return db.query(TABLE_ContactList, new String[] { Cont_USERNAME,
					Cont_USERNUMBER, Cont_USERPHOTO, Cont_USERQBID,
					Cont_Passotimename }, Cont_USERPHOTO+"!=?",
					new String[]{check}, null,
					null, Cont_USERNAME + " COLLATE NOCASE");
		}
	public Cursor getUserdatafromcontact(String USERNUMBER) {
		// Exact match on number, with the same five-column layout as getAlldatafromcontact.
		return db.query(TABLE_ContactList, new String[] { Cont_USERNAME,
				Cont_USERNUMBER, Cont_USERPHOTO, Cont_USERQBID , Cont_Passotimename }, Cont_USERNUMBER + "=?", new String[] {
				USERNUMBER }, null, null, null);

	}

	// ---- insert value into FRIENDS table ------//

	public long insertValuestofriendlist(String Chat_USERNAME1,
			String Chat_USERNUMBER1, String Chat_USERPHOTO1, String Chat_USERQBID1,
			String Chat_MYFRIEND1, String Chat_FRIENDTYPE1,String Location,String profession) {
		// Seven values go into seven NOT NULL columns, so a null in any of them makes insert fail
		// and return -1.
		ContentValues cv = new ContentValues();
		cv.put(Chat_USERNAME, Chat_USERNAME1);
		cv.put(Chat_USERNUMBER, Chat_USERNUMBER1);
		cv.put(Chat_USERPHOTO, Chat_USERPHOTO1);
		cv.put(Chat_USERQBID, Chat_USERQBID1);
		cv.put(Chat_MYFRIEND, Chat_MYFRIEND1);
		cv.put(Chat_Location, Location);
		cv.put(Chat_Professsion, profession);
		return db.insert(TABLE_FRIENDS, null, cv);
	}

	// ---- Update value into FRIENDS table ------//

	public long updatefriendlist(String Chat_USERNAME1,
			String Chat_USERNUMBER1, String Chat_USERPHOTO1, String Chat_USERQBID1,
			String Chat_MYFRIEND1,String location,String profession) {
		// Rows are found by number, and every other column is replaced. Returns the number of rows
		// changed.
		ContentValues cv = new ContentValues();
		cv.put(Chat_USERNAME, Chat_USERNAME1);
		cv.put(Chat_USERPHOTO, Chat_USERPHOTO1);
		cv.put(Chat_USERQBID, Chat_USERQBID1);
		cv.put(Chat_MYFRIEND, Chat_MYFRIEND1);
		cv.put(Chat_Location, location);
		cv.put(Chat_Professsion, profession);
		return db.update(TABLE_FRIENDS,  cv,
				Chat_USERNUMBER+"=?", new String[]{Chat_USERNUMBER1});
	}
	
	public long updatefriendlistonlyid(String Chat_USERNUMBER1,
			String Chat_USERQBID1) {
		// Changes only the QBId of the friend rows with that number.
		ContentValues cv = new ContentValues();
		cv.put(Chat_USERQBID, Chat_USERQBID1);
		return db.update(TABLE_FRIENDS,  cv,
				Chat_USERNUMBER+"=?", new String[]{Chat_USERNUMBER1});
	}

	public Cursor getAlldatafromfriends() {
		// Indices: 0 name, 1 number, 2 photo, 3 QBId, 4 friend flag, 5 location, 6 profession.
		// Sorted case-insensitively by name.
		return db.query(TABLE_FRIENDS, new String[] { Chat_USERNAME,
				Chat_USERNUMBER, Chat_USERPHOTO, Chat_USERQBID,
				Chat_MYFRIEND,Chat_Location,Chat_Professsion }, null, null,
				null, null, Chat_USERNAME + " COLLATE NOCASE");

	}

	public Cursor getUserdata(String USERNUMBER) {
		// Same seven-column layout as getAlldatafromfriends, filtered by exact number.
		return db.query(TABLE_FRIENDS, new String[] { Chat_USERNAME,
				Chat_USERNUMBER, Chat_USERPHOTO, Chat_USERQBID ,Chat_MYFRIEND,Chat_Location,Chat_Professsion}, Chat_USERNUMBER + "=?", new String[] {
				USERNUMBER }, null, null, null);

	}
	
	public Cursor getUserdatabyname(String USERNUMBER) {
		// The parameter is compared with the name column, so it needs an exact, case-sensitive
		// full-name match.
		return db.query(TABLE_FRIENDS, new String[] { Chat_USERNAME,
				Chat_USERNUMBER, Chat_USERPHOTO, Chat_USERQBID ,Chat_MYFRIEND,Chat_Location,Chat_Professsion}, Chat_USERNAME + "=?", new String[] {
				USERNUMBER }, null, null, null);

	}

	public Cursor getUserdatabyprofilepic(String USERNUMBER) {
		// This projection has no location column, so profession sits at index 5, not 6 as in the
		// other friend queries.
		return db.query(TABLE_FRIENDS, new String[] { Chat_USERNAME,
				Chat_USERNUMBER, Chat_USERPHOTO, Chat_USERQBID ,Chat_MYFRIEND,Chat_Professsion}, Chat_USERPHOTO + "=?", new String[] {
				USERNUMBER }, null, null, null);

	}

	public boolean deletefriend(String number) {
		// Deletes all friend rows carrying that number. Returns true if at least one was removed.
		return db.delete(TABLE_FRIENDS, Chat_USERNUMBER + "=?",
				new String[] { number }) > 0;
	}
	
	public boolean deleteallfriends() {
		// Empties the friends table. Because _id is AUTOINCREMENT, SQLite keeps its counter, so
		// new rows continue numbering above the highest id ever used.
		return db.delete(TABLE_FRIENDS, null,
				null) > 1;
	}
	
	

	// ---- insert value into CHAT DIALOGS table ------//

	public long insertValuestochatdialoglisr(String Chat_DIALOGID1,
			String Chat_DIALOGNAME1, String Chat_DIALOGNUMBER1,
			String Chat_DIALOGPHOTO1, String Chat_DIALOGQBID1,
			String Chat_DIALOGLASTMSG1, String Chat_DIALOGLASTSEEN1,
			String Chat_DIALOGTYPE1,String Chat_DIALOGTYPE_ICON1,
			String Chat_DIALOGTYPE_Name,String Chat_DIALOGTYPE_Admin,
			String Chat_DIALOG_RoomId1,String Chat_Group_OCC1,String unreadmsg) {

		// Stores all fourteen dialog columns. Every argument must be non-null, otherwise the
		// insert returns -1. Nothing prevents two rows with the same dialog id, so
		// updatechatdialogsbyid is the path for dialogs already present.
		ContentValues cv = new ContentValues();

		cv.put(Chat_DIALOGNAME, Chat_DIALOGNAME1);
		cv.put(Chat_DIALOGID, Chat_DIALOGID1);
		cv.put(Chat_DIALOGNUMBER, Chat_DIALOGNUMBER1);
		cv.put(Chat_DIALOGPHOTO, Chat_DIALOGPHOTO1);
		cv.put(Chat_DIALOGQBID, Chat_DIALOGQBID1);
		cv.put(Chat_DIALOGLASTMSG, Chat_DIALOGLASTMSG1);
		cv.put(Chat_DIALOGLASTSEEN, Chat_DIALOGLASTSEEN1);
		cv.put(Chat_DIALOGTYPE_NAME, Chat_DIALOGTYPE_Name);
		cv.put(Chat_DIALOGTYPE_ADMIN, Chat_DIALOGTYPE_Admin);
		cv.put(Chat_DIALOGTYPE_ICON, Chat_DIALOGTYPE_ICON1);
		cv.put(Chat_DIALOGTYPE, Chat_DIALOGTYPE1);
		cv.put(Chat_DIALOG_RoomId, Chat_DIALOG_RoomId1);
		cv.put(Chat_Group_OCC, Chat_Group_OCC1);
		cv.put(Chat_DIALOG_UNSREAD, unreadmsg);
		return db.insert(TABLE_CHATDIALOGS, null, cv);
	}
	
	public Cursor checkdialoigtype(String dgid){
		// Indices: 0 dialog type, 1 dialog id. An empty Cursor means the dialog is not stored
		// locally.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGTYPE,
				Chat_DIALOGID }, Chat_DIALOGID + "=?",
				new String[] { dgid }, null, null, null);
	}

	public long UpdateDialog(String Chat_DIALOGID1,
			String Chat_Group_OCC1) {
		ContentValues cv = new ContentValues();
		// Replaces only the group occupants text of the matching dialog.
		cv.put(Chat_Group_OCC, Chat_Group_OCC1);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGID1 });
	}
	
	public long UpdateDialoginfo(String Chat_DIALOGID1,String Photo,String name) {
		ContentValues cv = new ContentValues();
		// Sets photo and name by dialog id. updatechatdialogforname writes the same two columns
		// with the same key.
		cv.put(Chat_DIALOGPHOTO, Photo);
		cv.put(Chat_DIALOGNAME, name);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGID1 });
	}
	
	public long newadmin(String dialogid,String userid) {
		ContentValues cv = new ContentValues();
		// Stores userid in the admin column of that dialog. Returns the count of rows changed.
		cv.put(Chat_DIALOGTYPE_ADMIN,userid);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { dialogid });
	}
		// ---- Update value into CHAT DIALOGS table ------//

	public long updatechatdialogs(String Chat_DIALOGNUMBER1,
			String Chat_DIALOGLASTSEEN1) {
		ContentValues cv = new ContentValues();
		// Although the first parameter is named as a number, it is matched against the dialog id.
		// Only the last-seen column changes.
		cv.put(Chat_DIALOGLASTSEEN, Chat_DIALOGLASTSEEN1);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGNUMBER1 });
	}
	
	public long updatechatdialogsforunreadmsg(String Chat_DIALOGNUMBER,
			String Chat_DIALOGLASTSEEN) {
		ContentValues cv = new ContentValues();
		// The second parameter's value goes into the unread column, not the last-seen column.
		cv.put(Chat_DIALOG_UNSREAD, Chat_DIALOGLASTSEEN);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGNUMBER });
	}

	public long updatechatdialogsforlastmsg(String Chat_DIALOGNUMBER,
			String msg,String tm) {
		ContentValues cv = new ContentValues();
		long lng = 9;
		cv.put(Chat_DIALOGLASTMSG, msg);
		cv.put(Chat_DIALOGLASTSEEN, tm);
		// If db is still null because open() was never called, the NullPointerException is
		// swallowed and the starting value of lng is returned rather than a row count.
		try{
		lng = db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGNUMBER });
		}catch(NullPointerException e){
		}
		return lng;
	}
	
	public long updatechatdialogsforonlylastmsg(String Chat_DIALOGNUMBER,
			String msg,String tm) {
		ContentValues cv = new ContentValues();
		// Writes the same two columns as updatechatdialogsforlastmsg, but without the exception
		// guard, so a null db throws to the caller.
		cv.put(Chat_DIALOGLASTMSG, msg);
		cv.put(Chat_DIALOGLASTSEEN, tm);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGNUMBER });
	}
	
	public long updatechatdialogsforname(String Chat_DIALOGNUMBER,
			String Name,String Photo) {
		ContentValues cv = new ContentValues();
		// Keyed by dialog id. updatechatdialogfornamebyid writes the same columns but keys on
		// number.
		cv.put(Chat_DIALOGNAME, Name);
		cv.put(Chat_DIALOGPHOTO, Photo);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGNUMBER });
	}
	

	public long updatechatdialogsbyid(String Chat_DIALOGID1,
			String Chat_DIALOGNAME1, String Chat_DIALOGNUMBER1,
			String Chat_DIALOGPHOTO1, String Chat_DIALOGQBID1,
			String Chat_DIALOGTYPE1,String Chat_DIALOGTYPE_ICON1,
			String Chat_DIALOGTYPE_Name,String Chat_DIALOGTYPE_Admin,
			String Chat_DIALOG_RoomId1,
			String Chat_Group_OCC1,String unreadmsg) {
		// Rewrites every dialog column except the id, last message and last seen. The conversation
		// preview therefore survives a metadata refresh.
		ContentValues cv = new ContentValues();
		cv.put(Chat_DIALOGNAME, Chat_DIALOGNAME1);
		cv.put(Chat_DIALOGNUMBER, Chat_DIALOGNUMBER1);
		cv.put(Chat_DIALOGPHOTO, Chat_DIALOGPHOTO1);
		cv.put(Chat_DIALOGQBID, Chat_DIALOGQBID1);
		cv.put(Chat_DIALOGTYPE_NAME,
				Chat_DIALOGTYPE_Name);
		cv.put(Chat_DIALOGTYPE_ADMIN, Chat_DIALOGTYPE_Admin);
		cv.put(Chat_DIALOGTYPE_ICON, Chat_DIALOGTYPE_ICON1);
		cv.put(Chat_DIALOGTYPE, Chat_DIALOGTYPE1);
		cv.put(Chat_DIALOG_RoomId,Chat_DIALOG_RoomId1);
		cv.put(Chat_Group_OCC,Chat_Group_OCC1);
		cv.put(Chat_DIALOG_UNSREAD,unreadmsg);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGID1 });
	}

	public long updatechatdialogsmessage(String Chat_DIALOGNUMBER1,
			String Chat_DIALOGLASTMSG1, String Chat_DIALOGLASTSEEN1,String unreadmsg) {
		ContentValues cv = new ContentValues();

		// Updates the preview columns and the unread count together for one dialog id.
		cv.put(Chat_DIALOGLASTMSG, Chat_DIALOGLASTMSG1);
		cv.put(Chat_DIALOGLASTSEEN, Chat_DIALOGLASTSEEN1);
		cv.put(Chat_DIALOG_UNSREAD, unreadmsg);

		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGNUMBER1 });
	}

	public Cursor getAlldatafromchatdialogs() {
		// Newest first by last seen. The column is text, so ordering is by string: "9" comes
		// before "10" in descending order, and values sort in time order only when they all have
		// the same width. Indices run from 0 name to 10 unread.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGNAME,
				Chat_DIALOGNUMBER, Chat_DIALOGPHOTO, Chat_DIALOGQBID,
				Chat_DIALOGLASTMSG, Chat_DIALOGLASTSEEN , Chat_DIALOGID, Chat_DIALOGTYPE,Chat_DIALOG_RoomId,Chat_Group_OCC,Chat_DIALOG_UNSREAD}, null, null, null, null,
				Chat_DIALOGLASTSEEN + " DESC");
	}
	
	public long updateuserphoto(String id,String photo) {
		ContentValues cv = new ContentValues();

		// Keyed by number, so every dialog row for that number gets the new photo.
		cv.put(Chat_DIALOGPHOTO, photo);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGNUMBER
				+ "=?", new String[] { id });
	}
	
	public Cursor getphotoandname(String id) {
		// Indices: 0 name, 1 number, 2 photo, 3 QBId. Filtered by number.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGNAME,
				Chat_DIALOGNUMBER, Chat_DIALOGPHOTO, Chat_DIALOGQBID },Chat_DIALOGNUMBER + "=?", new String[] {
				id }, null, null, null);
	}
	
public Cursor getoponentfordialog(String id) {
		
		// Filters by the dialog QBId and returns the same eleven-column layout as
		// getAlldatafromchatdialogs, but without its ordering.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGNAME,
				Chat_DIALOGNUMBER, Chat_DIALOGPHOTO, Chat_DIALOGQBID,
				Chat_DIALOGLASTMSG, Chat_DIALOGLASTSEEN , Chat_DIALOGID, Chat_DIALOGTYPE,Chat_DIALOG_RoomId,Chat_Group_OCC,Chat_DIALOG_UNSREAD }, Chat_DIALOGQBID+"=?",
				new String[] { id }, null, null, null);
}
		// ---- get value from table ------//

	public Cursor getAdminofDialog(String dialogid) {
		// A single-column Cursor, so the admin value is at index 0.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGTYPE_ADMIN }, 
				Chat_DIALOGID+"=?",
				new String[] { dialogid }, null, null,
				null);
	}
	
	public Cursor getunreadmessages(String dialogid) {
		// The unread count at index 0, returned as text.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOG_UNSREAD }, 
				Chat_DIALOGID+"=?",
				new String[] { dialogid }, null, null,
				null);
	}

	public Cursor getchatdialogs(String number) {
		// Filters by number. Nine columns: 0 name, 1 photo, 2 QBId, 3 last message, 4 last seen, 5
		// dialog id, 6 type, 7 room id, 8 occupants.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGNAME,
				Chat_DIALOGPHOTO, Chat_DIALOGQBID, Chat_DIALOGLASTMSG,
				Chat_DIALOGLASTSEEN,Chat_DIALOGID,Chat_DIALOGTYPE,Chat_DIALOG_RoomId,Chat_Group_OCC }, Chat_DIALOGNUMBER+"=?",
				new String[] { number }, null, null,
				null);
	}
	
	
	public Cursor getchatdialogsbyQBId(String number) {
		// Same nine-column layout as getchatdialogs, matched on QBId instead of number.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGNAME,
				Chat_DIALOGPHOTO, Chat_DIALOGQBID, Chat_DIALOGLASTMSG,
				Chat_DIALOGLASTSEEN,Chat_DIALOGID,Chat_DIALOGTYPE,Chat_DIALOG_RoomId,Chat_Group_OCC }, Chat_DIALOGQBID+"=?",
				new String[] { number }, null, null,
				null);
	}
	
	public Cursor getchatdialogsbyid(String number) {
		// This projection omits the dialog id, so type is at index 5 and occupants at index 7.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGNAME,
				Chat_DIALOGPHOTO, Chat_DIALOGQBID, Chat_DIALOGLASTMSG,
				Chat_DIALOGLASTSEEN,Chat_DIALOGTYPE,Chat_DIALOG_RoomId,Chat_Group_OCC }, Chat_DIALOGID+"=?",
				new String[] { number }, null, null,
				null);
	}
	
	public long updatechatdialogforname(String Chat_DIALOGNUMBER,
			String photo,String name) {
		ContentValues cv = new ContentValues();
		// Keyed by dialog id; the parameter name suggests a number, but the WHERE clause uses the
		// id.
		cv.put(Chat_DIALOGNAME, name);
		cv.put(Chat_DIALOGPHOTO, photo);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGID
				+ "=?", new String[] { Chat_DIALOGNUMBER });
	}
	
	public Cursor getchatdialogsbydialogid(String number) {
		// Seven columns, with the number at index 6.
		return db.query(TABLE_CHATDIALOGS, new String[] { Chat_DIALOGNAME,
				Chat_DIALOGPHOTO, Chat_DIALOGQBID, Chat_DIALOGLASTMSG,
				Chat_DIALOGLASTSEEN,Chat_DIALOGTYPE,Chat_DIALOGNUMBER }, Chat_DIALOGID+"=?",
				new String[] { number }, null, null,
				null);
	}

	public boolean deletedialogTitle(String faString) {
		// Removes only the dialog row. Its messages stay in CHAT_HISTORY until deleteMessage is
		// called with the same dialog id.
		return db.delete(TABLE_CHATDIALOGS, Chat_DIALOGID + "=?",
				new String[] { faString }) > 0;
	}

	// ---- insert value into CHAT HISTORY table ------//

	public long insertValuestochat(String Dialogid,String Chat_OCCUPANTS1, String Chat_SENDER1, String Chat_RECIEVER1,
			String Chat_MESSAGE1, String Chat_CONTENT1,String Chat_STATUS1, String Chat_TIME1,String contentid,String contenttype,String Chat_MESSAGEID1,String tid,String turl) {
		// The receiver column is NOT NULL, so a missing receiver is stored as an empty string
		// instead of making the insert fail. The other twelve values get no such substitution and
		// must be non-null.
		if(Chat_RECIEVER1==null){
			Chat_RECIEVER1="";
		}
		ContentValues cv = new ContentValues();
		cv.put(Chat_OCCUPANTS, Chat_OCCUPANTS1);
		cv.put(Chat_SENDER, Chat_SENDER1);
		cv.put(Chat_RECIEVER, Chat_RECIEVER1);
		cv.put(Chat_MESSAGE, Chat_MESSAGE1);
		cv.put(Chat_CONTENT, Chat_CONTENT1);
		cv.put(Chat_CONTENTTYPE, contenttype);
		cv.put(Chat_CONTENTID, contentid);
		cv.put(Chat_STATUS, Chat_STATUS1);
		cv.put(Chat_TIME, Chat_TIME1);
		cv.put(Chat_DIALOGID, Dialogid);
		cv.put(Chat_MESSAGEID, Chat_MESSAGEID1);
		cv.put(Chat_DIALOG_Thumbnail_id, tid);
		cv.put(Chat_DIALOG_Thumbnail_url, turl);
		long lng = 1;
		// The insert is attempted only while the handle is open. If close() has already run,
		// nothing is written and the initial value of lng is returned.
		if (db.isOpen()) {
			lng = db.insert(TABLE_CHAT, null, cv);
		}
		return lng;
	}

	public boolean deleteMessage(String dialogId) {
		// Deletes every message of a dialog. Returns true if any row went.
		return db.delete(TABLE_CHAT, Chat_DIALOGID + "=?",
				new String[] { dialogId }) > 0;
	}
	
	public boolean deleteMessagebymessageid(String msgid) {
		// Logs at error level on every call, before the delete runs.
		Log.e("Delete msg from database adapter", "Called");
		return db.delete(TABLE_CHAT, Chat_MESSAGEID + "=?",
				new String[] { msgid }) > 0;
	}

	// ---- get value from table ------//

	public Cursor getAlldatafromchat() {
		// Messages from all dialogs in storage order. Index 6 is occupants, and the dialog id is
		// not included.
		return db.query(TABLE_CHAT, new String[] { Chat_SENDER, Chat_RECIEVER,
				Chat_MESSAGE, Chat_CONTENT,Chat_STATUS, Chat_TIME, Chat_OCCUPANTS , Chat_CONTENTID , Chat_CONTENTTYPE ,
				Chat_MESSAGEID,Chat_DIALOG_Thumbnail_id,Chat_DIALOG_Thumbnail_url}, null, null,
				null, null, null);
	}
	
	public Cursor getAlldatafromchatforprivate(String number) {
		// One dialog's messages, oldest inserted first, because _id grows with each insert. Eleven
		// columns, with the message id at index 8.
		return db.query(TABLE_CHAT, new String[] { Chat_SENDER, Chat_RECIEVER, 
				Chat_MESSAGE, Chat_CONTENT,Chat_STATUS, Chat_TIME, Chat_CONTENTID , 
				Chat_CONTENTTYPE ,Chat_MESSAGEID,Chat_DIALOG_Thumbnail_id,Chat_DIALOG_Thumbnail_url}, Chat_DIALOGID + "=?", new String[] { number },
				null, null, "_id ASC");
	}
	
	public Cursor getunreadfromchatforprivate(String number) {
		// The SQL literals spell the current values of TABLE_CHAT and the Chat_* constants, so
		// changing those constants does not change this query. Status must equal the exact text
		// "Unread". Indices: 0 message id, 1 sender, 2 message.
		return db.rawQuery(
			    "SELECT Chat_MESSAGEID,Chat_SENDER,Chat_MESSAGE FROM CHAT_HISTORY WHERE Chat_DIALOGID = ? AND Chat_STATUS = ?", 
			    new String[]{number,"Unread"});
	}
	
	public long updateunreadstatus(String id,String status) { 
		ContentValues cv = new ContentValues();
		// Sets the status on every history row, in all dialogs, whose sender differs from id.
		// Returns how many rows changed.
		cv.put(Chat_STATUS, status);
		return db.update(TABLE_CHAT, cv, Chat_SENDER+ "!=?",
				new String[]{id});
	}
	
	public long updateunreadstatusid(String id,String status) { 
		ContentValues cv = new ContentValues();
		// Sets the status on every row sent by id, in all dialogs.
		cv.put(Chat_STATUS, status);
		return db.update(TABLE_CHAT, cv, Chat_SENDER+ "=?",
				new String[]{id});
	}
	
	public long updateunreadstatusidformymsg(String id,String status,String msgid) { 
		ContentValues cv = new ContentValues();
		// Restricts the status change to one message id from one sender.
		cv.put(Chat_STATUS, status);
		return db.update(TABLE_CHAT, cv, Chat_SENDER+ "=? AND "+Chat_MESSAGEID+"=?",
				new String[]{id,msgid});
	}
	
	public long updatemesagestatus(String messageid,String status) { 
		ContentValues cv = new ContentValues();
		// Changes the status of the row or rows with that message id.
		cv.put(Chat_STATUS, status);
		return db.update(TABLE_CHAT, cv, Chat_MESSAGEID+ "=?",
				new String[]{messageid});
	}
	
	public long updatemesagestatuswithmessage(String messageid,String status,String message) { 
		ContentValues cv = new ContentValues();
		// Sets status and message text together for one message id.
		cv.put(Chat_STATUS, status);
		cv.put(Chat_MESSAGE, message);
		return db.update(TABLE_CHAT, cv, Chat_MESSAGEID+ "=?",
				new String[]{messageid});
	}
	public long updatemesagestatuswithmessagewithid(String messageid,String status,String message,String id) { 
		ContentValues cv = new ContentValues();
		cv.put(Chat_STATUS, status);
		cv.put(Chat_MESSAGE, message);
		// Also stores id in the content id column.
		cv.put(Chat_CONTENTID, id);
		return db.update(TABLE_CHAT, cv, Chat_MESSAGEID+ "=?",
				new String[]{messageid});
	}
	
	public long updatemesage(String oldmessageid,String Dialogid,String Chat_OCCUPANTS1, String Chat_SENDER1, String Chat_RECIEVER1,
			String Chat_MESSAGE1, String Chat_CONTENT1,String Chat_STATUS1, String Chat_TIME1,String contentid,String contenttype,String Chat_MESSAGEID1,String tid,String turl) { 
		// Finds the row by oldmessageid and overwrites all thirteen columns, including the message
		// id itself. Later lookups must therefore use Chat_MESSAGEID1. A null in any argument
		// makes the update fail on the NOT NULL constraints.
		ContentValues cv = new ContentValues();
		cv.put(Chat_OCCUPANTS, Chat_OCCUPANTS1);
		cv.put(Chat_SENDER, Chat_SENDER1);
		cv.put(Chat_RECIEVER, Chat_RECIEVER1);
		cv.put(Chat_MESSAGE, Chat_MESSAGE1);
		cv.put(Chat_CONTENT, Chat_CONTENT1);
		cv.put(Chat_CONTENTTYPE, contenttype);
		cv.put(Chat_CONTENTID, contentid);
		cv.put(Chat_STATUS, Chat_STATUS1);
		cv.put(Chat_TIME, Chat_TIME1);
		cv.put(Chat_DIALOGID, Dialogid);
		cv.put(Chat_MESSAGEID, Chat_MESSAGEID1);
		cv.put(Chat_DIALOG_Thumbnail_id, tid);
		cv.put(Chat_DIALOG_Thumbnail_url, turl);
		return db.update(TABLE_CHAT, cv, Chat_MESSAGEID+ "=?",
				new String[]{oldmessageid});
	}
	
	//CHECKMESSAGEID
	
	public Cursor checkmessageid(String msgid) {
		// Unlike the other history queries, the dialog id is at index 0 here, which shifts sender
		// to 1 and message id to 9.
		return db.query(TABLE_CHAT, new String[] { Chat_DIALOGID,Chat_SENDER, Chat_RECIEVER,
				Chat_MESSAGE, Chat_CONTENT,Chat_STATUS, Chat_TIME, 
				Chat_CONTENTID , Chat_CONTENTTYPE ,Chat_MESSAGEID,Chat_DIALOG_Thumbnail_id,Chat_DIALOG_Thumbnail_url }, Chat_MESSAGEID + "=?",
				new String[] { msgid }, null, null,
				null);
	}
	public long updatemediaurl(String msg, String msgid, String contenturl,String contenttype,String contentid,String thumbnailid,String thumbnailurl) { 
		ContentValues cv = new ContentValues();
		// Replaces the message text and all media fields, leaving sender, status and time
		// untouched.
		cv.put(Chat_CONTENT, contenturl);
		cv.put(Chat_MESSAGE, msg);
		cv.put(Chat_CONTENTID, contentid);
		cv.put(Chat_CONTENTTYPE, contenttype);
		cv.put(Chat_DIALOG_Thumbnail_id, thumbnailid);
		cv.put(Chat_DIALOG_Thumbnail_url, thumbnailurl);
		return db.update(TABLE_CHAT, cv, Chat_MESSAGEID+ "=?",
				new String[]{msgid});
	}
	
	public Cursor getonlymsgid(String msgid) {
		// If the query throws, the exception is dropped and null is returned, so callers must
		// check for null before using the Cursor.
		Cursor cr = null;
		try {
			cr = db.query(TABLE_CHAT, new String[] { Chat_MESSAGEID},
					Chat_MESSAGEID + "=?", new String[] { msgid }, null, null,
					null);
		} catch(Exception e){
			
		}
		return cr;
	}
	
	public long updatechatdialogfornamebyid(String Chat_DIALOGNUMBER1,
			String photo,String name) {
		// Keyed by number, so every dialog row for that number gets the new name and photo.
		ContentValues cv = new ContentValues();
		cv.put(Chat_DIALOGNAME, name);
		cv.put(Chat_DIALOGPHOTO, photo);
		return db.update(TABLE_CHATDIALOGS, cv, Chat_DIALOGNUMBER
				+ "=?", new String[] { Chat_DIALOGNUMBER1 });
	}
	
	
	// ----- PASSOTIME POSTS TABLE FUNCTIONS --------//
	
	public long insertvaluestoposts(String statusid, String userid,
			String username, String profilepic, String message,
			String attachmenturl, String likes, String comments, String time,
			String size, String durations, String myfriend, String QBId,String count,
			String GroupId,String Profession,String Location,String pageID) {
		// Eighteen values, each into a NOT NULL column. The posts table has no key besides _id, so
		// inserting the same status id twice keeps both rows.
		ContentValues cv = new ContentValues();
		cv.put(PASSOTIME_STATUS_ID, statusid);
		cv.put(PASSOTIME_USERID, userid);
		cv.put(PASSOTIME_USERNAME, username);
		cv.put(PASSOTIME_PROFILEPIC, profilepic);
		cv.put(PASSOTIME_MESSAGE, message);
		cv.put(PASSOTIME_ATTACHMENTURL, attachmenturl);
		cv.put(PASSOTIME_LIKES, likes);
		cv.put(PASSOTIME_COMMENTS, comments);
		cv.put(PASSOTIME_TIME, time);
		cv.put(PASSOTIME_SIZE, size);
		cv.put(pASSOTIME_MYFRIEND, myfriend);
		cv.put(PASSOTIME_DURATION, durations);
		cv.put(PASSOTIME_QuickBoloxID, QBId);
		cv.put(PASSOTIME_Count, count);
		cv.put(PASSOTIME_GroupId, GroupId);
		cv.put(PASSOTIME_Location, Location);
		cv.put(PASSOTIME_Profession, Profession);
		cv.put(PASSOTIME_PageID, pageID);
		return db.insert(PASSOTIME_POSTS, null, cv);
	}
	public boolean deleteolderposts() {
		// Empties the whole posts table. Returns true if it held at least one row.
		return db.delete(PASSOTIME_POSTS, null, null) > 0;
	}

	public boolean deletepost(String number) {
		// Deletes by status id, which is the parameter named number.
		return db.delete(PASSOTIME_POSTS, PASSOTIME_STATUS_ID + "=?",
				new String[] { number }) > 0;
	}
	
	public Cursor getAllposts() {
		// Projection order differs from table order: 0 status id, 10 My_Friend, 11 duration, 12
		// QuickBoloxID, 17 PageID. No ORDER BY is given, so row order is left to SQLite.
		return db.query(PASSOTIME_POSTS, new String[] { PASSOTIME_STATUS_ID,
				PASSOTIME_USERID, PASSOTIME_USERNAME, PASSOTIME_PROFILEPIC,
				PASSOTIME_MESSAGE,PASSOTIME_ATTACHMENTURL,PASSOTIME_LIKES,PASSOTIME_COMMENTS,PASSOTIME_TIME,PASSOTIME_SIZE,pASSOTIME_MYFRIEND,PASSOTIME_DURATION,PASSOTIME_QuickBoloxID,
				PASSOTIME_Count,PASSOTIME_GroupId,
				PASSOTIME_Location,PASSOTIME_Profession,PASSOTIME_PageID }, null, null,
				null, null, null);
	}
	
	public long insertvaluestomyposts(String statusid, String userid,
			String username, String profilepic, String message,
			String attachmenturl, String likes, String comments, String time,
			String size, String durations,String count,
			String GroupId,String Profession,String Location) {
		// Fifteen NOT NULL values. This table has no QuickBoloxID, My_Friend or PageID columns.
		ContentValues cv = new ContentValues();
		cv.put(PASSOTIME_STATUS_ID, statusid);
		cv.put(PASSOTIME_USERID, userid);
		cv.put(PASSOTIME_USERNAME, username);
		cv.put(PASSOTIME_PROFILEPIC, profilepic);
		cv.put(PASSOTIME_MESSAGE, message);
		cv.put(PASSOTIME_ATTACHMENTURL, attachmenturl);
		cv.put(PASSOTIME_LIKES, likes);
		cv.put(PASSOTIME_COMMENTS, comments);
		cv.put(PASSOTIME_TIME, time);
		cv.put(PASSOTIME_SIZE, size);
		cv.put(PASSOTIME_DURATION, durations);
		cv.put(PASSOTIME_Count, count);
		cv.put(PASSOTIME_GroupId, GroupId);
		cv.put(PASSOTIME_Location, Location);
		cv.put(PASSOTIME_Profession, Profession);
		return db.insert(PASSOTIME_MYPOSTS, null, cv);
	}
	
	public Cursor getAllmyposts() {
		// Indices: 0 status id through 10 duration, then 11 count, 12 group id, 13 location, 14
		// profession.
		return db.query(PASSOTIME_MYPOSTS, new String[] { PASSOTIME_STATUS_ID,
				PASSOTIME_USERID, PASSOTIME_USERNAME, PASSOTIME_PROFILEPIC,
							PASSOTIME_MESSAGE,PASSOTIME_ATTACHMENTURL,PASSOTIME_LIKES,PASSOTIME_COMMENTS,PASSOTIME_TIME,PASSOTIME_SIZE,PASSOTIME_DURATION,
							PASSOTIME_Count,PASSOTIME_GroupId,
							PASSOTIME_Location,PASSOTIME_Profession }, null, null,
							null, null, null);
	}
	
	/**
	 * Clears all stored posts of this table.
	 */
	public boolean deleteoldermyposts() {
		return db.delete(PASSOTIME_MYPOSTS, null, null) > 0;
	}
	//Notifications
	public long insertvaluestonotifications(String statusid, String userid,
			String username, String profilepic, String message,
			String attachmenturl, String time,String Check,String Regarding,String id) {
		// The parameter order (statusid, userid, … , id) differs from the column order. The last
		// argument becomes the notification id that updatenotifications matches on.
		ContentValues cv = new ContentValues();
		cv.put(Notification_StatusId, statusid);
		cv.put(Notification_UserId, userid);
		cv.put(Notification_UserName, username);
		cv.put(Notification_profilePic, profilepic);
		cv.put(Notification_messsage, message);
		cv.put(Notification_Url, attachmenturl);
		cv.put(Notification_Time, time);
		cv.put(Notification_Check, Check);
		cv.put(Notification_Regarding, Regarding);
		cv.put(Notification_NotificationId, id);
		return db.insert(PASSOTIME_NOTIFICATIONS, null, cv);
	}

	public Cursor getAllmynoti() {
		// Indices: 0 status id, 1 user id, 2 user name, 3 profile pic, 4 message, 5 url, 6 time, 7
		// check flag, 8 regarding, 9 notification id.
		return db.query(PASSOTIME_NOTIFICATIONS, new String[] { Notification_StatusId,
				Notification_UserId, Notification_UserName, Notification_profilePic,
				Notification_messsage,Notification_Url,Notification_Time,Notification_Check,Notification_Regarding,Notification_NotificationId }, null, null,
				null, null, null);
	}
	
	public Cursor getAllnotifications() {
		// Returns the same columns in the same order as getAllmynoti, unfiltered and unordered.
		return db.query(PASSOTIME_NOTIFICATIONS, new String[] { Notification_StatusId,
				Notification_UserId, Notification_UserName, Notification_profilePic,
				Notification_messsage,Notification_Url,Notification_Time,Notification_Check,Notification_Regarding,Notification_NotificationId }, null, null,
				null, null, null);
	}
	
	public boolean deleteolder() {
		// Empties the notifications table.
		return db.delete(PASSOTIME_NOTIFICATIONS, null, null) > 0;
	}
	
	public long updatenotifications(String notificationid,String Checked) {
		ContentValues cv = new ContentValues();

		// Only the check flag changes. It is found by notification id.
		cv.put(Notification_Check, Checked);
		return db.update(PASSOTIME_NOTIFICATIONS, cv, Notification_NotificationId+ "=?",
				new String[] { notificationid });
	}
	
	//PASSOTIME BLOCKED USERS
	
	public long insertValuestoblocklist(String Chat_USERNAME1,
			String Chat_USERNUMBER1, String Chat_USERPHOTO1, String Chat_USERQBID1) {
		// Stores the value passed as Chat_USERNUMBER1 in BLockList_UserId, which deleteblock and
		// getAlldatafromblockforuser match on later.
		ContentValues cv = new ContentValues();
		cv.put(BLockList_Name, Chat_USERNAME1);
		cv.put(BLockList_UserId, Chat_USERNUMBER1);
		cv.put(BLockList_Photo, Chat_USERPHOTO1);
		cv.put(Chat_USERQBID, Chat_USERQBID1);
		return db.insert(PASSOTIME_BLOCKED_USERS, null, cv);
	}

	public Cursor getAlldatafromblock() {
		// Indices: 0 name, 1 user id, 2 photo, 3 QBId.
		return db.query(PASSOTIME_BLOCKED_USERS, new String[] { BLockList_Name,
				BLockList_UserId, BLockList_Photo,Chat_USERQBID }, null, null,
				null, null, null);
	}
	
	public Cursor getAlldatafromblockfromchat(String id) {
		// Filters by QBId.
		return db.query(PASSOTIME_BLOCKED_USERS, new String[] { BLockList_Name,
				BLockList_UserId, BLockList_Photo ,Chat_USERQBID}, Chat_USERQBID
				+ "=?", new String[]{id}, null, null, null);
	}
	
	public Cursor getAlldatafromblockforuser(String id) {
		// Filters by BLockList_UserId.
		return db.query(PASSOTIME_BLOCKED_USERS, new String[] { BLockList_Name,
				BLockList_UserId, BLockList_Photo ,Chat_USERQBID}, BLockList_UserId
				+ "=?", new String[]{id}, null, null, null);
	}
	
	public boolean deleteblock(String number) {
		// Deletes by the user id column. Returns true if a row matched.
		return db.delete(PASSOTIME_BLOCKED_USERS, BLockList_UserId + "=?",
				new String[] { number }) > 0;
	}
	
	public boolean deleteallblocklist() {
		// Removes every blocked-user row. AUTOINCREMENT keeps the _id counter, so later inserts
		// continue numbering above it.
		return db.delete(PASSOTIME_BLOCKED_USERS, null,
				null) > 1;
	}

}
