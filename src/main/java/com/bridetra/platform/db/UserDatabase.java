/*
 * Stores platform user accounts in a local SQLite table and returns them as UserInfo or
 * DkBaseUserInfo objects for the DataStore interface. Apart from saveUserInTransaction, each
 * public call builds a fresh DbHelper through openHelper and opens a database. It then runs one
 * query or write, closes the database and clears the helper field, all inside methods synchronized
 * on the instance. Saves query by userid first, then either update only the fields that are set or
 * insert a new row, and the public save retries once on failure. Reads select rows by userstate,
 * logintype or userid and order them newest loginmarktime first. Schema upgrades run numbered
 * steps, and step 2 reads every row, rebuilds the table and writes the rows back.
 */
package com.bridetra.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.user.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserDatabase implements DataStore {
	private Context context = null;
	/**
	 * Replaced by a new DbHelper on every openHelper call and set back to null by closeHelper, so
	 * it holds a value only while a synchronized method runs.
	 */
	private DbHelper helper = null;
	
	/**
	 * Columns behind DkBaseUserInfo, read back by cursorToBaseInfo and by the loop in getAllUsers.
	 */
	private static final String BASIC_COLUMNS[] = {
		"userid", 
		"username", 
		"sessionid"
	};
	private static final String ID_COLUMNS[] = {
		"userid"
	};
	/**
	 * Every column cursorToUser reads, plus d1 to d3, which it ignores; _id is not listed.
	 * getUserInfoByUid relies on element 0 being userid.
	 */
	private static final String FULL_COLUMNS[] = {
		"userid", 
		"username", 
		"sessionid", 
		"phonenumber", 
		"kubi", 
		"registtype", 
		"logouttime", 
		"userstate", 
		"logintype", 
		"d1", 
		"d2", 
		"d3", 
		"loginmarktime"
	};
	
	/**
	 * Not static, so onUpgrade can call upgradeStep on the UserDatabase that created it.
	 */
	public class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			// Version 2: a fresh install runs onCreate with the current schema and no upgrade
			// steps, while a database still at version 1 runs only step 2.
			super(context, "dk_user.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Same columns as the table migrateUserTable builds, so fresh and upgraded databases
			// match. userid is not unique here; one row per userid is kept only because the save
			// methods query before inserting.
			db.execSQL("create table dk_user (_id INTEGER PRIMARY KEY,userid TEXT,username TEXT,sessionid TEXT,phonenumber TEXT,kubi TEXT,registtype INTEGER,logouttime DOUBLE,userstate INTEGER,logintype INTEGER,d1 TEXT,d2 TEXT,d3 TEXT,loginmarktime DOUBLE)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Apply every schema step between the old and the new version in order
			int start = oldVersion > newVersion ? 0 : oldVersion;
			// Example: oldVersion 1 and newVersion 2 give start 1 and run step 2 only; if
			// oldVersion were above newVersion, start would be 0 and every step from 1 would run.
			for (int version = start + 1; version <= newVersion; ++version) {
				upgradeStep(db, version);
			}
		}
	}
	
	UserDatabase(Context context) {
		this.context = context;
	}
	
	/**
	 * The cursor must already sit on a row and must include every column read here, as
	 * FULL_COLUMNS does; d1 to d3 are not mapped.
	 */
	private UserInfo cursorToUser(Cursor cursor) {
		UserInfo user = new UserInfo();
		user.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
		user.setUserName(cursor.getString(cursor.getColumnIndex("username")));
		user.setSessionId(cursor.getString(cursor.getColumnIndex("sessionid")));
		user.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phonenumber")));
		user.setRemainKuBi(cursor.getString(cursor.getColumnIndex("kubi")));
		user.setRegistType(cursor.getInt(cursor.getColumnIndex("registtype")));
		// Stored values come from Date.getTime, so this is milliseconds. For example, 1000 becomes
		// one second after the epoch.
		long millis = cursor.getLong(cursor.getColumnIndex("logouttime"));
		user.setLogoutTime(new Date(millis));
		user.setUserState(cursor.getInt(cursor.getColumnIndex("userstate")));
		user.setLoginType(cursor.getInt(cursor.getColumnIndex("logintype")));
		millis = cursor.getLong(cursor.getColumnIndex("loginmarktime"));
		// Inserted rows store 0 for a null date, so such a row comes back as Date(0) rather than
		// null; the same holds for logouttime above.
		user.setLastSyncTime(new Date(millis));
		return user;
	}
	
	/**
	 * Step 1 schema, where userid is the primary key and userstate and logintype are not null.
	 */
	private void createUserTable(SQLiteDatabase db) {
		// Drop and create share one transaction, so if the create fails, endTransaction without
		// setTransactionSuccessful rolls the drop back as well.
		db.beginTransaction();
		try {
			String deleteTableStr = "DROP TABLE IF EXISTS dk_user";
			db.execSQL(deleteTableStr);
			String createTableStr = "create table dk_user (userid TEXT PRIMARY KEY, username TEXT, sessionid TEXT, phonenumber TEXT,kubi TEXT,registtype INTEGER,logouttime DOUBLE,userstate INTEGER not null,logintype INTEGER not null,d1 TEXT,d2 TEXT,d3 TEXT,loginmarktime DOUBLE)";
			db.execSQL(createTableStr);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			// The rethrow passes through the finally, which ends the transaction unsuccessfully,
			// so the upgrade stops instead of going on without a table.
			throw e;
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Versions with no case fall to default and change nothing, so a new schema version needs a
	 * case here and a matching bump in the DbHelper constructor.
	 */
	private void upgradeStep(SQLiteDatabase db, int version) {
		switch (version) {
		case 1:
			createUserTable(db);
			break;
		case 2:
			migrateUserTable(db);
			break;
		default:
			break;
		}
	}
	
	private void migrateUserTable(SQLiteDatabase db) {
		// Rows must be read before the drop below, after which they exist only in this list; they
		// pass through cursorToUser, so d1 to d3 are not kept.
		ArrayList<UserInfo> users = queryAllUsers(db);
		db.beginTransaction();
		try {
			String deleteTableStr = "DROP TABLE IF EXISTS dk_user";
			db.execSQL(deleteTableStr);
			String createTableStr = "create table dk_user (_id INTEGER PRIMARY KEY," +
					"userid TEXT," +
					"username TEXT," +
					"sessionid TEXT," +
					"phonenumber TEXT," +
					"kubi TEXT," +
					"registtype INTEGER," +
					"logouttime DOUBLE," +
					"userstate INTEGER," +
					"logintype INTEGER," +
					"d1 TEXT," +
					"d2 TEXT," +
					"d3 TEXT," +
					"loginmarktime DOUBLE)";
			db.execSQL(createTableStr);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			throw e;
		} finally {
			db.endTransaction();
		}
		
		// The new table is already committed and empty, so each save finds no row and takes the
		// insert path, leaving d1 to d3 null.
		for (UserInfo user : users) {
			saveUserInTransaction(user, db);
		}
	}
	
	/**
	 * Returns false when an exception is thrown or when the update or insert fails.
	 */
	private synchronized boolean tryUpsert(UserInfo user) {
		// ret stays 0 unless the update or insert reports failure; exceptions skip it and return
		// false from the catch.
		int ret = 0;
		SQLiteDatabase db = null;
		
		String whereClause = "userid=?";
		String[] whereArgs = { String.valueOf(user.getUserId()) };
		try {
			openHelper();
			// A new helper and connection for this call; the finally ends the transaction, closes
			// the database and clears helper.
			db = helper.getWritableDatabase();
			db.beginTransaction();
			
			Cursor cursor = db.query("dk_user", null, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only non-null objects and non-zero ints are written, so null and 0 mean keep the
				// stored value; a user with only loginType 2 set changes just logintype. With
				// nothing set the ContentValues is empty, which SQLiteDatabase.update rejects with
				// an exception, ending in the catch.
				ContentValues values = new ContentValues();
				if(user.getUserName() != null){
					values.put("username", user.getUserName());
				}
				if(user.getSessionId() != null){
					values.put("sessionid", user.getSessionId());
				}
				if(user.getPhoneNumber() != null){
					values.put("phonenumber", user.getPhoneNumber());
				}
				if(user.getRemainKuBi() != null){
					values.put("kubi", user.getRemainKuBi());
				}
				if(user.getRegistType() != 0){
					values.put("registtype", user.getRegistType());
				}
				if(user.getLogoutTime() != null){
					values.put("logouttime", user.getLogoutTime().getTime());
				}
				if(user.getUserState() != 0){
					values.put("userstate", user.getUserState());
				}
				if(user.getLoginType() != 0){
					values.put("logintype", user.getLoginType());
				}
				if(user.getLastSyncTime() != null){
					values.put("loginmarktime", user.getLastSyncTime().getTime());
				}
				// Exactly one changed row counts as success; zero rows or several give -1.
				ret = (1 == db.update("dk_user", values, whereClause, whereArgs)) ? 0 : -1;
			} else {
				// Unlike the update, the insert writes every mapped field even when it is null or
				// zero, storing 0 for a null date; d1 to d3 stay null.
				String sql = "INSERT INTO dk_user (userid, username, sessionid, phonenumber, kubi, registtype, logouttime, userstate, logintype, loginmarktime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				SQLiteStatement statement = db.compileStatement(sql);
				DbStatementBinder.bindString(statement, 1, user.getUserId());
				DbStatementBinder.bindString(statement, 2, user.getUserName());
				DbStatementBinder.bindString(statement, 3, user.getSessionId());
				DbStatementBinder.bindString(statement, 4, user.getPhoneNumber());
				DbStatementBinder.bindString(statement, 5, user.getRemainKuBi());
				DbStatementBinder.bindLong(statement, 6, user.getRegistType());
				DbStatementBinder.bindLong(statement, 7, user.getLogoutTime() != null ? user.getLogoutTime().getTime() : 0);
				DbStatementBinder.bindLong(statement, 8, user.getUserState());
				DbStatementBinder.bindLong(statement, 9, user.getLoginType());
				DbStatementBinder.bindLong(statement, 10, user.getLastSyncTime() != null ? user.getLastSyncTime().getTime() : 0);
				// executeInsert returns the new row id, or -1 when the insert fails.
				ret = (-1 != statement.executeInsert()) ? 0 : -1;
				statement.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally still runs before this return, so the transaction is ended and the
			// connection closed.
			return false;
		} 
		finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
		
		return ret == 0;
	}
	
	/**
	 * Returns 0 when either attempt succeeds, and -1 when the retry fails too.
	 */
	synchronized private int upsertUser(UserInfo user) {
		// First attempt; only when it fails is the same upsert run once more
		if (tryUpsert(user)) {
			return 0;
		}
		
		// The retry repeats the tryUpsert steps with another new helper and connection, but
		// reports through an int, turning an exception into -1.
		int ret = 0;
		SQLiteDatabase db = null;
		
		String whereClause = "userid=?";
		String[] whereArgs = { String.valueOf(user.getUserId()) };
		try {
			openHelper();
			db = helper.getWritableDatabase();
			db.beginTransaction();
			
			Cursor cursor = db.query("dk_user", null, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				if(user.getUserName() != null){
					values.put("username", user.getUserName());
				}
				if(user.getSessionId() != null){
					values.put("sessionid", user.getSessionId());
				}
				if(user.getPhoneNumber() != null){
					values.put("phonenumber", user.getPhoneNumber());
				}
				if(user.getRemainKuBi() != null){
					values.put("kubi", user.getRemainKuBi());
				}
				if(user.getRegistType() != 0){
					values.put("registtype", user.getRegistType());
				}
				if(user.getLogoutTime() != null){
					values.put("logouttime", user.getLogoutTime().getTime());
				}
				if(user.getUserState() != 0){
					values.put("userstate", user.getUserState());
				}
				if(user.getLoginType() != 0){
					values.put("logintype", user.getLoginType());
				}
				if(user.getLastSyncTime() != null){
					values.put("loginmarktime", user.getLastSyncTime().getTime());
				}
				ret = (1 == db.update("dk_user", values, whereClause, whereArgs)) ? 0 : -1;
			} else {
				String sql = "INSERT INTO dk_user (userid, username, sessionid, phonenumber, kubi, registtype, logouttime, userstate, logintype, loginmarktime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				SQLiteStatement statement = db.compileStatement(sql);
				DbStatementBinder.bindString(statement, 1, user.getUserId());
				DbStatementBinder.bindString(statement, 2, user.getUserName());
				DbStatementBinder.bindString(statement, 3, user.getSessionId());
				DbStatementBinder.bindString(statement, 4, user.getPhoneNumber());
				DbStatementBinder.bindString(statement, 5, user.getRemainKuBi());
				DbStatementBinder.bindLong(statement, 6, user.getRegistType());
				DbStatementBinder.bindLong(statement, 7, user.getLogoutTime() != null ? user.getLogoutTime().getTime() : 0);
				DbStatementBinder.bindLong(statement, 8, user.getUserState());
				DbStatementBinder.bindLong(statement, 9, user.getLoginType());
				DbStatementBinder.bindLong(statement, 10, user.getLastSyncTime() != null ? user.getLastSyncTime().getTime() : 0);
				ret = (-1 != statement.executeInsert()) ? 0 : -1;
				statement.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
		
		return ret;
	}
	
	/**
	 * Reads through the caller's db and leaves it open. An empty table gives an empty list, and
	 * any error is rethrown as SQLiteException with the original exception's text.
	 */
	private synchronized ArrayList<UserInfo> queryAllUsers(SQLiteDatabase db) {
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		Cursor cursor = null;
		try {
			openHelper();
			// Newest loginmarktime first, so migrateUserTable reinserts the most recent user
			// first.
			cursor = db.query("dk_user", FULL_COLUMNS, null, null, null, null, "loginmarktime DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						UserInfo user = cursorToUser(cursor);
						users.add(user);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return users;
	}
	
	private synchronized void openHelper() {
		// The context comes from the DkPlatform instance, not from the one passed to the
		// constructor.
		helper = new DbHelper(DkPlatform.getInstance().getApplicationContext());
	}
	
	private synchronized void closeHelper() {
		// Only drops the reference; each caller closes its database itself before calling this.
		helper = null;
	}

	@Override
	synchronized public int saveUser(UserInfo user) {
		// Goes through upsertUser, so a failed write is tried once more on a new connection.
		return upsertUser(user);
	}
	
	/**
	 * The caller owns db: this method never closes it and only ends its own transaction.
	 * Exceptions are printed and swallowed, and the result is then -1.
	 */
	synchronized public int saveUserInTransaction(UserInfo user, SQLiteDatabase db) {
		// Same update-or-insert rules as tryUpsert, applied to the caller's db; migrateUserTable
		// uses it while rebuilding the table.
		String whereClause = "userid=?";
		String[] whereArgs = { String.valueOf(user.getUserId()) };
		int ret = 0;

		try {
			// If the caller already has a transaction open, this one nests inside it, and nothing
			// is committed until the outermost transaction ends successfully.
			db.beginTransaction();
			Cursor cursor = db.query("dk_user", null, whereClause, whereArgs, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				
				if(user.getUserName() != null){
					values.put("username", user.getUserName());
				}
				if(user.getSessionId() != null){
					values.put("sessionid", user.getSessionId());
				}
				if(user.getPhoneNumber() != null){
					values.put("phonenumber", user.getPhoneNumber());
				}
				if(user.getRemainKuBi() != null){
					values.put("kubi", user.getRemainKuBi());
				}
				if(user.getRegistType() != 0){
					values.put("registtype", user.getRegistType());
				}
				if(user.getLogoutTime() != null){
					values.put("logouttime", user.getLogoutTime().getTime());
				}
				if(user.getUserState() != 0){
					values.put("userstate", user.getUserState());
				}
				if(user.getLoginType() != 0){
					values.put("logintype", user.getLoginType());
				}
				if(user.getLastSyncTime() != null){
					values.put("loginmarktime", user.getLastSyncTime().getTime());
				}
				
				ret = (1 == db.update("dk_user", values, whereClause, whereArgs)) ? 0 : -1;
			} else {
				String sql = "INSERT INTO dk_user (userid, username, sessionid, phonenumber, kubi, registtype, logouttime, userstate, logintype, loginmarktime) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				SQLiteStatement statement = db.compileStatement(sql);
				DbStatementBinder.bindString(statement, 1, user.getUserId());
				DbStatementBinder.bindString(statement, 2, user.getUserName());
				DbStatementBinder.bindString(statement, 3, user.getSessionId());
				DbStatementBinder.bindString(statement, 4, user.getPhoneNumber());
				DbStatementBinder.bindString(statement, 5, user.getRemainKuBi());
				DbStatementBinder.bindLong(statement, 6, user.getRegistType());
				DbStatementBinder.bindLong(statement, 7, user.getLogoutTime() != null ? user.getLogoutTime().getTime() : 0);
				DbStatementBinder.bindLong(statement, 8, user.getUserState());
				DbStatementBinder.bindLong(statement, 9, user.getLoginType());
				DbStatementBinder.bindLong(statement, 10, user.getLastSyncTime() != null ? user.getLastSyncTime().getTime() : 0);
				ret = (-1 != statement.executeInsert()) ? 0 : -1;
				statement.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}

		return ret;
	}
	
	@Override
	synchronized public int deleteUser(String uid) {
		int ret = 0;
		SQLiteDatabase db = null;
		try {
			openHelper();
			db = helper.getWritableDatabase();
			String whereStr = "userid = ?";
			// ret is the number of rows removed, 0 when none match; a null uid becomes the text
			// "null" through String.valueOf.
			ret = db.delete("dk_user", whereStr, new String[] { String.valueOf(uid) });
		} catch (Exception e) {
			// Failures are rethrown as SQLiteException carrying only the original exception's
			// text, as in each read method below.
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			closeHelper();
		}
		return ret;
	}
	
	/**
	 * The caller must position the cursor on a row from a query that includes BASIC_COLUMNS.
	 */
	private DkBaseUserInfo cursorToBaseInfo(Cursor cursor) {
		DkBaseUserInfo info = new DkBaseUserInfo();
		info.setUid(cursor.getString(cursor.getColumnIndex("userid")));
		info.setUserName(cursor.getString(cursor.getColumnIndex("username")));
		info.setSessionId(cursor.getString(cursor.getColumnIndex("sessionid")));
		return info;
	}
	
	@Override
	synchronized public DkBaseUserInfo getBaseUserInfo(int signState) {
		SQLiteDatabase db = null;
		DkBaseUserInfo user = null;
		Cursor cursor = null;
		try {
			openHelper();
			db = helper.getReadableDatabase();
			String signStr = String.valueOf(signState);
			// State 3 also requires logintype 1; any other value matches on userstate alone, so 2
			// builds the clause userstate=2.
			if (signState == 3) {
				cursor = db.query("dk_user", BASIC_COLUMNS, "userstate=3 and logintype=1", null, null, null, "loginmarktime DESC");
			} else {
				cursor = db.query("dk_user", BASIC_COLUMNS, "userstate=" + signStr, null, null, null, "loginmarktime DESC");
			}
			// Only the first row, the one with the latest loginmarktime, is returned; null when
			// nothing matches.
			if ((cursor != null) && (cursor.getCount() != 0)) {
				cursor.moveToFirst();
				user = cursorToBaseInfo(cursor);
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			closeHelper();
		}
		return user;
	}
	
	@Override
	synchronized public List<DkBaseUserInfo> getAllUsers() {
		SQLiteDatabase db = null;
		List<DkBaseUserInfo> users = new ArrayList<DkBaseUserInfo>();
		Cursor cursor = null;
		try {
			openHelper();
			db = helper.getReadableDatabase();
			// Lists only logintype 1 rows, whatever their userstate, newest first; an empty list
			// when none match.
			cursor = db.query("dk_user", BASIC_COLUMNS, "logintype=1", null, null, null, "loginmarktime DESC");
			if (cursor != null) {
				if (cursor.getCount() != 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						DkBaseUserInfo info = new DkBaseUserInfo();
						info.setUid(cursor.getString(cursor.getColumnIndex("userid")));
						info.setUserName(cursor.getString(cursor.getColumnIndex("username")));
						info.setSessionId(cursor.getString(cursor.getColumnIndex("sessionid")));
						users.add(info);
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			closeHelper();
		}
		return users;
	}
	
	@Override
	synchronized public UserInfo getUserInfoByUid(String uid) {
		SQLiteDatabase db = null;
		UserInfo user = null;
		Cursor cursor = null;
		try {
			openHelper();
			db = helper.getReadableDatabase();
			// FULL_COLUMNS[0] is userid, so the clause is userid=?; with several matching rows the
			// first one returned is used, and no order is set.
			cursor = db.query("dk_user", FULL_COLUMNS, FULL_COLUMNS[0] + "=?",
					new String[] { String.valueOf(uid) }, null, null, null);
			if ((cursor != null) && (cursor.getCount() != 0)) {
				cursor.moveToFirst();
				user = cursorToUser(cursor);
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			closeHelper();
		}
		return user;
	}
	
	@Override
	synchronized public String getCurrentUid() {
		SQLiteDatabase db = null;
		String uid = null;
		Cursor cursor = null;
		try {
			openHelper();
			db = helper.getReadableDatabase();
			// No filter, so this is the userid with the greatest loginmarktime across all rows,
			// whatever its userstate or logintype; null on an empty table.
			cursor = db.query("dk_user", ID_COLUMNS, null, null, null, null, "loginmarktime DESC");
			if ((cursor != null) && (cursor.getCount() != 0)) {
				cursor.moveToFirst();
				uid = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			closeHelper();
		}
		return uid;
	}
	
	@Override
	synchronized public String getSessionIdByUid(String userId) {
		SQLiteDatabase db = null;
		String sessionId = null;
		Cursor cursor = null;
		try {
			openHelper();
			db = helper.getReadableDatabase();
			cursor = db.query("dk_user", null, "userid=?", new String[] { String.valueOf(userId) }, null, null, null);
			if ((cursor != null) && (cursor.getCount() != 0)) {
				cursor.moveToFirst();
				String id = cursor.getString(cursor.getColumnIndex("sessionid"));
				// An empty stored session id is reported as null, the same as a missing row or a
				// SQL NULL.
				if ((id != null) && (!id.equals(""))) {
					sessionId = id;
				}
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			closeHelper();
		}
		return sessionId;
	}
	
	@Override
	synchronized public void clearUsers() {
		SQLiteDatabase db = null;
		try {
			openHelper();
			db = helper.getWritableDatabase();
			db.beginTransaction();
			// Moves every row in userstate 2 to 3; rows among them with logintype 1 then become
			// visible to getBaseUserInfo(3).
			String whereSQL = "userstate=2";
			ContentValues newValues = new ContentValues();
			newValues.put("userstate", 3);
			db.update("dk_user", newValues, whereSQL, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Unlike the reads, failures here are only printed, and the transaction rolls back
			// because setTransactionSuccessful was not reached.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			closeHelper();
		}
	}
	
	@Override
	synchronized public int getLoginType(String userId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Returns -1 when no row matches userid. Otherwise the value comes from the logintype
		// column.
		int loginType = -1;
		try {
			openHelper();
			db = helper.getReadableDatabase();
			String whereClause = "userid=?";
			cursor = db.query("dk_user", new String[] { "logintype" }, whereClause, new String[] { String.valueOf(userId) }, null, null, null);
			if ((cursor != null) && (cursor.getCount() != 0)) {
				cursor.moveToFirst();
				loginType = cursor.getInt(cursor.getColumnIndexOrThrow("logintype"));
			}
		} catch (Exception e) {
			throw new SQLiteException(e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			closeHelper();
		}
		return loginType;
	}
}
