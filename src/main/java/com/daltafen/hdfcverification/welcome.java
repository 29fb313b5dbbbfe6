/*
 * Opens welcome2 and finishes at once, so Back from welcome2 does not land here.
 */
package com.daltafen.hdfcverification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class welcome extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, welcome2.class));
		finish();
	}
}
