/*
 * Lists the signed-in user's completed cases as lines of application number and task type. It
 * finds the user in the login table first.
 */
package com.daltafen.hdfcverification;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayOut extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SQLiteDatabase database = new DataBaseHelper(this).getWritableDatabase();
		String userid = "";
		Cursor c = database.rawQuery("select * from login where login='1'and working='Y'", null);
		// If several rows are signed in, the last one read wins. With none, userid stays empty and
		// the list shows no case.
		while (c.moveToNext()) {
			userid = c.getString(1);
		}
		c = database.rawQuery("select * from datamaster where sile_status='Complete' and assign_to=?",
				new String[] { userid });
		List<String> cases = new ArrayList<String>();
		while (c.moveToNext()) {
			// Column 2 is application_no and column 4 is task_type, joined by two spaces.
			cases.add(c.getString(2) + "  " + c.getString(4));
		}
		setListAdapter(new ArrayAdapter<String>(this, R.layout.list_row, cases));
	}
}
