/*
 * Gives the same rows as MyAdapter, adding no behaviour of its own.
 */
package com.daltafen.hdfcverification;

import android.content.Context;

import java.util.List;

public class MyAdapter2 extends MyAdapter {

	public MyAdapter2(Context context, List<Bean> data) {
		super(context, data);
	}
}
