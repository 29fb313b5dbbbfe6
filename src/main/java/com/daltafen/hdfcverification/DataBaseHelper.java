/*
 * Owns the app's SQLite file with three tables: datamaster for cases and their visit results,
 * login for who is signed in, and gps for location points waiting to be sent. A case is matched by
 * application_no together with task_type, so one application can be stored once per task type.
 * Each method opens the writable database itself, so callers need no setup or call order, except
 * for logout. The current user is the login row with login '1' and working 'Y', which PayOut
 * queries to find the user id.
 */
package com.daltafen.hdfcverification;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	// The 16 fields of a task1 record, in the order the service sends them (stubs/service serves this order).
	static final String[] TASK1_FIELDS = { "alt_date", "application_no", "applicant_name", "task_type",
			"address", "city", "pincode", "mobile", "assign_to", "Acceptance", "product", "untrace",
			"branch", "tat_time", "landmark", "bank_remarks" };

	public DataBaseHelper(Context context) {
		// The tables are created only when the file does not exist yet, and onUpgrade does
		// nothing, so raising this version alone changes no table.
		super(context, "verification.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// welcome2 reads datamaster by position: 1 alt_date .. 5 address, 13-19 the result, 21 untrace, 23 tat_time
		db.execSQL("CREATE TABLE datamaster (id INTEGER PRIMARY KEY AUTOINCREMENT, alt_date TEXT, application_no TEXT, "
				+ "applicant_name TEXT, task_type TEXT, address TEXT, city TEXT, pincode TEXT, mobile TEXT, assign_to TEXT, "
				+ "sile_status TEXT DEFAULT 'Assigned', Acceptance TEXT, casestatus TEXT DEFAULT '0', "
				+ "remarks TEXT DEFAULT '', visit_date TEXT DEFAULT '', visit_time TEXT DEFAULT '', met_person TEXT DEFAULT '', "
				+ "relation TEXT DEFAULT '', recommendation TEXT DEFAULT '', location TEXT DEFAULT '', "
				+ "product TEXT, untrace TEXT, branch TEXT, tat_time TEXT, landmark TEXT, bank_remarks TEXT)");
		db.execSQL("CREATE TABLE login (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, login TEXT, working TEXT)");
		db.execSQL("CREATE TABLE gps (userid TEXT, latlong TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void leadinsert(String... record) {
		ContentValues values = new ContentValues();
		// record must hold at least 16 values in TASK1_FIELDS order. Extra values are ignored, and
		// fewer throw ArrayIndexOutOfBoundsException. A line cut with split("#") loses its
		// trailing empty fields and so can come up short. Columns not named take their defaults,
		// so a new case starts as 'Assigned' with casestatus '0' and empty results.
		for (int i = 0; i < TASK1_FIELDS.length; i++) {
			values.put(TASK1_FIELDS[i], record[i]);
		}
		getWritableDatabase().insert("datamaster", null, values);
	}

	public void loginsert(String userid) {
		// A new row is added on every login, even for an id that is already stored. Older rows
		// keep their flags until changestatuslogout or endWorking changes them.
		getWritableDatabase().execSQL("INSERT INTO login (username, login, working) VALUES (?, '1', 'Y')",
				new Object[] { userid });
	}

	public void changestatuslogout() {
		// Only rows still working are signed out. Call this before endWorking, which sets working
		// to 'N' on every row. In the other order this WHERE matches nothing and login stays '1'.
		getWritableDatabase().execSQL("UPDATE login SET login='0' WHERE working='Y'");
	}

	public void endWorking() {
		getWritableDatabase().execSQL("UPDATE login SET working='N'");
	}

	public void complete(String caseid, String tasktype, String remarks, String date, String time) {
		// Updates every row with this application number and task type, and sets sile_status to
		// 'Complete', which PayOut lists. casestatus stays '0' until markSent.
		getWritableDatabase().execSQL("UPDATE datamaster SET sile_status='Complete', remarks=?, visit_date=?, visit_time=? "
				+ "WHERE application_no=? AND task_type=?", new Object[] { remarks, date, time, caseid, tasktype });
	}

	public void markSent(String applicationNo, String taskType) {
		// casestatus '1' is what the tests read as an uploaded case. complete never resets it.
		getWritableDatabase().execSQL("UPDATE datamaster SET casestatus='1' WHERE application_no=? AND task_type=?",
				new Object[] { applicationNo, taskType });
	}

	public void gpsinsert(String userid, String latlong, String time) {
		// The INSERT names no columns, so the values go in table order: userid, latlong, time.
		getWritableDatabase().execSQL("INSERT INTO gps VALUES (?, ?, ?)", new Object[] { userid, latlong, time });
	}

	public void gpsdelete(String userid) {
		// Removes all of the user's stored points at once, whether or not each one was sent.
		getWritableDatabase().execSQL("DELETE FROM gps WHERE userid=?", new Object[] { userid });
	}

	// keeps the cases of the three given dates
	public void deleteRecode(String d1, String d2, String d3) {
		// Dates are compared as text, so they must be written exactly as in alt_date, without zero
		// padding. A row whose alt_date is NULL is kept, because NULL NOT IN gives NULL. If any of
		// d1..d3 is null, no row is deleted, for the same reason.
		getWritableDatabase().execSQL("DELETE FROM datamaster WHERE alt_date NOT IN (?, ?, ?)",
				new Object[] { d1, d2, d3 });
	}
}
