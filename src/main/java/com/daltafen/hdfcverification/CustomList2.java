/*
 * Adapter that shows one case per row from parallel arrays: appNo holds the adapter's items, and
 * the other three arrays are read at the same position.
 */
package com.daltafen.hdfcverification;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CustomList2 extends ArrayAdapter<String> {

	private final String[] name, address, taskType;

	public CustomList2(Activity context, String[] appNo, String[] name, String[] address, String[] taskType,
			String untrace, int position) {
		super(context, R.layout.list_row, appNo);
		this.name = name;
		this.address = address;
		this.taskType = taskType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		// name, address and taskType must each be at least as long as appNo, or drawing a row
		// throws ArrayIndexOutOfBoundsException.
		row.setText(getItem(position) + "  " + taskType[position] + "\n" + name[position] + "\n" + address[position]);
		return row;
	}
}
