/*
 * Shows each Bean as one TextView row with application number and task type, then name, address
 * and tat time, painted in the bean's background colour.
 */
package com.daltafen.hdfcverification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MyAdapter extends ArrayAdapter<Bean> {

	public MyAdapter(Context context, List<Bean> data) {
		super(context, R.layout.list_row, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		Bean bean = getItem(position);
		row.setText(bean.applicationNo + "  " + bean.taskType + "\n" + bean.name + "\n" + bean.address + "\n" + bean.tatTime);
		// This is set on every call because rows are recycled. A reused view would otherwise keep
		// the colour of the bean it showed before.
		row.setBackgroundColor(bean.bgColor);
		return row;
	}
}
