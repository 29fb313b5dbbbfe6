/*
 * Login screen: a non-blank id is recorded as the working user in the login table, and then
 * welcome is opened.
 */
package com.daltafen.hdfcverification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

public class main extends Activity implements OnClickListener {

	EditText userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		userid = (EditText) findViewById(R.id.et_userid);
		findViewById(R.id.b_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// trim makes an id made only of spaces count as empty, so it gets the toast and no login
		// row.
		String id = userid.getText().toString().trim();
		if (id.equals("")) {
			Toast.makeText(this, "Enter your user id", Toast.LENGTH_SHORT).show();
		} else {
			new DataBaseHelper(this).loginsert(id);
			startActivity(new Intent(this, welcome.class));
		}
	}
}
