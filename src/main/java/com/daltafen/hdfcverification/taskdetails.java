/*
 * Shows the case chosen by the caseid and tasktype extras and marks it complete with the typed
 * remarks and the current date and time. The same two values select the row in both steps.
 */
package com.daltafen.hdfcverification;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

public class taskdetails extends Activity implements OnClickListener {

	String caseid, tasktype;
	EditText remarks;
	DataBaseHelper myDbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taskdetails);
		caseid = getIntent().getStringExtra("caseid");
		tasktype = getIntent().getStringExtra("tasktype");
		myDbHelper = new DataBaseHelper(this);
		Cursor c = myDbHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM datamaster WHERE application_no=? AND task_type=?", new String[] { caseid, tasktype });
		// Columns 2, 4, 3 and 5 are application_no, task_type, applicant_name and address. With no
		// matching row the text is left as the layout set it, and completing then updates nothing.
		if (c.moveToFirst()) {
			((TextView) findViewById(R.id.td_case)).setText(c.getString(2) + "  " + c.getString(4) + "\n"
					+ c.getString(3) + "\n" + c.getString(5));
		}
		c.close();
		remarks = (EditText) findViewById(R.id.td_remarks);
		findViewById(R.id.td_complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		// The date has month and day without zero padding, the form JobsTest builds for TODAY, and
		// the time is on a 24-hour clock. Both come from the same instant.
		myDbHelper.complete(caseid, tasktype, remarks.getText().toString(),
				DateFormat.format("M/d/yyyy", now).toString(), DateFormat.format("HH:mm:ss", now).toString());
		// The update has already run on this thread, so the list sees it when it reloads.
		finish();
	}
}
