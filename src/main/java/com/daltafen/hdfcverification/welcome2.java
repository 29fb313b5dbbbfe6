/*
 * Shows a field agent's verification cases from the local SQLite table datamaster and keeps that
 * table in step with a SOAP web service. onCreate reads the logged-in user, counts cases and
 * builds the list. If the device is online it then downloads new cases, uploads completed ones one
 * at a time, and uploads stored GPS fixes. The fields userid, date, tType and taskstatus feed
 * every query. The static arrays, together with data and tempList, hold the list currently on
 * screen, so storeCases and untrace can recolor rows only after showCases has built them. Tapping
 * a row opens taskdetails only when the GPS provider is on and the network is present.
 */
package com.daltafen.hdfcverification;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class welcome2 extends Activity implements OnClickListener,
		LocationListener,OnRefreshListener {
	// ***Database Area***
	private SQLiteDatabase database;
	/**
	 * Upload payload built by uploadNextCase and read by UploadTask on its worker thread; it holds
	 * at most one "~"-terminated record at a time.
	 */
	String cno;
	String cno1;
	/**
	 * Filled by gpstracker from the gps table, sent by GpsUploadTask, and reset to empty only when
	 * the server replies "task complete".
	 */
	String gpsdata="";
	/**
	 * Last fix as "latitude,longitude", for example 12.5 and 77.25 give "12.5,77.25"; the same
	 * text is stored through gpsinsert.
	 */
	String lat1 = "";
	DataBaseHelper myDbHelper;
	/**
	 * Column 21 of every datamaster row, in cursor order, refilled by untrace and read back by
	 * index in the same method.
	 */
	public String UnTrace[];
	int po, ii = 0;
	// ***message Area***
	String phoneNo1 = "5555550100";
	/**
	 * Last raw download reply; storeCases skips all parsing when the new reply is identical to it.
	 */
	String sms, taskdet = "";
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView list;
	private LocationManager locationManager;
	private String provider;
	TextView logout;
	// ***TextView Area**
	TextView tvuserid, tvuserdate, txtEmps, home, t1, t2, t3, back,
			sync, welcome;
	/**
	 * Set by logincase from the login table and concatenated into every datamaster query; it stays
	 * empty when no login row matches.
	 */
	String userid = "";
	String result;
	// ***Internet Connection***
	Boolean isInternetPresent = false;
	Boolean isInternetPresent2 = false;
	ConnectionDetector cd;
	// ***Connection Area**
	ConnectionDetector c;
	// ****Task Status Spinners*****
	Spinner tasktype, status, spinDept;
	String[] arr2;
	// ****Task Search*****
	Button b1, search;
	private TextView latitudeField;
	private TextView longitudeField;
	double latitude;
	double longitude;
	String lat, lon;
	// ############Date################
	String datetime = "";
	static final int DATE_PICKER_ID = 1111;
	private int year;
	private int month;
	private int day;
	/**
	 * Month/day/year with no zero padding, built from Calendar.MONTH + 1 (month index 2 and day 7
	 * give "3/7/" followed by the year); the TODAY filters compare alt_date against this exact
	 * text.
	 */
	String date;
	String ctype, clocation, cimage, crecomended, cdate;
	String city;
	EditText txtName, txtAge;
	String totalcase = "";

	/**
	 * Counts back presses for the two-press exit in onBackPressed.
	 */
	int backButtonCount = 0;
	/**
	 * Mirror of the status spinner; together with tType it picks one of the fifteen query branches
	 * in showCases, showCompletedCases and searchdata.
	 */
	String taskstatus = "NEW";
	String tType = "ALL";
	/**
	 * Parallel arrays indexed by list position; they are rebuilt by showCases and
	 * showCompletedCases and read by the row click handlers and adapterData.
	 */
	static String[] taskT, applicationno, applicationname,applicationAddress,tatTime;
	/**
	 * One Bean per visible row, in the same order as the arrays; setBgColor on an entry changes
	 * how that row is drawn after notifyDataSetChanged.
	 */
	private List<Bean> data;
	/**
	 * Application numbers in row order, so indexOf turns an application number into a row index in
	 * data; it yields -1 when the case is not shown.
	 */
	private List<String> tempList;
	/**
	 * Adapter set by showCases; storeCases and untrace call notifyDataSetChanged on this one, not
	 * on adapter2.
	 */
	private MyAdapter adapter;
	private MyAdapter2 adapter2;
	int posi;
	/**
	 * Total number of cases assigned to userid, set by totalcase.
	 */
	int tot = 0;
	/**
	 * Task-type spinner labels; each must match the literal compared in the query branches.
	 */
	String[] values = { "ALL", "RV", "BV", "MERV", "MEBV" };
	welcome w = new welcome();
	private ProgressDialog progress = null;
	String pageinfo = "";
	/**
	 * Checked against null in onClick before the sync button opens welcome.
	 */
	String Acceptance="Y";
	/**
	 * Device identifier from getDeviceID, appended as the last field of every uploaded case
	 * record.
	 */
	private String imei = "";
	/**
	 * Read from the "rtype" and "accept" intent extras in onCreate.
	 */
	String Rtype,accept;
	
	public String untrace,trace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_two);

		Bundle extras = getIntent().getExtras();
		
		// The signal listener registered here is unregistered in onDestroy with LISTEN_NONE.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = getDeviceID(telephonyManager);
		signalStrengthListener = new SignalStrengthListener();
		telephonyManager.listen(signalStrengthListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		if (extras != null) {
			// The "page" extra is read only when the launching intent carries extras.
			pageinfo = extras.getString("page");
		}
		
		
		
		Intent in=getIntent();
		Rtype=in.getStringExtra("rtype");
		accept=in.getStringExtra("accept");
		
		
		// logincase must run before totalcase, because every query below embeds userid.
		myDbHelper = new DataBaseHelper(this);
		cd = new ConnectionDetector(getApplicationContext());
		logincase();
		if(userid.equals(" ")){
			
			
		}
		
		// Runs with the default filter ALL/NEW, counts cases and calls showCases, so the list is
		// filled before the spinners fire.
		totalcase();
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		welcome = (TextView) findViewById(R.id.text_welcome);
		status = (Spinner) findViewById(R.id.spinner1);
		tasktype = (Spinner) findViewById(R.id.spinner2);
		search = (Button) findViewById(R.id.bsearch);
		search.setOnClickListener(this);
		back = (TextView) findViewById(R.id.wel_back);
		home = (TextView) findViewById(R.id.wel_home);
		sync = (TextView) findViewById(R.id.wel_sync2);
		
		logout = (TextView) findViewById(R.id.wel_logout);
		// These labels are compared literally with "NEW", "TODAY" and "COMPLETE" in the query
		// branches.
		String[] status1 = { "NEW", "TODAY", "COMPLETE" };
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		date = new StringBuilder().append(month + 1).append("/").append(day)
				.append("/").append(year).toString();
		// Uses Calendar.HOUR, a 12-hour value with no AM/PM marker and no zero padding, for
		// example "3/7/<year> 4:5:9".
		datetime = date + " " + c.get(Calendar.HOUR) + ":"
				+ c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);

		tvuserid = (TextView) findViewById(R.id.text_id);
		tvuserdate = (TextView) findViewById(R.id.text_date);
		tvuserid.setText(userid);
		tvuserdate.setText(date);
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		sync.setOnClickListener(this);
		logout.setOnClickListener(this);
		
		swipeRefreshLayout.setOnRefreshListener(this);
		// File.delete removes this fixed external-storage path only if it is a file or an empty
		// directory; its boolean result is not checked.
		File del = new File("/sdcard/icici verification");
		del.delete();

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, status1);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		status.setAdapter(adapter1);
		// A Spinner also reports its initial selection after layout, so this reloads the list once
		// even without user input.
		status.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				String tt1 = (String) parent.getSelectedItem();
				taskstatus = tt1;
				// showCases always runs first. For COMPLETE, showCompletedCases then rebuilds the
				// same ListView with MyAdapter2, replacing the MyAdapter just set.
				showCases();
				if(tt1.equals("COMPLETE")){
					showCompletedCases();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		tasktype.setAdapter(adapter);
		tasktype.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Changing the type only reloads through showCases, so with status COMPLETE the
				// list switches back to MyAdapter.
				tType = (String) parent.getSelectedItem();
				showCases();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		// The online order is: refresh counts and download, start the upload chain, then send
		// stored GPS fixes; uploadNextCase also runs inside refreshCases, so it is triggered twice
		// here.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent)
		{
			refreshCases();
			uploadNextCase();
			gpstracker();
		} else {
			Toast.makeText(this, "No Internet Connection",Toast.LENGTH_LONG).show();
		}

		// Runs after the layout pass so the refresh spinner can be shown. storeCases turns it off
		// even when the download fails, since an empty reply matches the initial taskdet "" and is
		// skipped.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {

				swipeRefreshLayout.setRefreshing(true);
				
			    refreshCases();
			}
		});

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Passing true asks only for enabled providers. With none enabled, provider is null, so
		// there is no last fix and no update request.
		String provider = locationManager.getBestProvider(criteria, true);
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

		if (location != null) {
			onLocationChanged(location);
		}
		if (provider != null)
			locationManager.requestLocationUpdates(provider, 50000, 0, this);

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reuses the full counts, download and upload cycle.
		refreshCases();
	}

	@Override
	public void onLocationChanged(Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		lat1 = lat + "," + lng;
		// Every fix is stored locally with its own timestamp in M/d/yyyy HH:mm:ss, so fixes taken
		// offline wait in the gps table until gpstracker sends them.
		myDbHelper.gpsinsert(userid, lat1, android.text.format.DateFormat.format("M/d/yyyy HH:mm:ss", location.getTime()).toString());
		
		isInternetPresent = cd.isConnectingToInternet();
		// date is rebuilt only while online, so the TODAY filter follows a change of day only
		// after a fix arrives with network present.
		if (isInternetPresent) {
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			date = new StringBuilder().append(month + 1).append("/")
					.append(day).append("/").append(year).toString();
		}

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void uploadGps() {
		GpsUploadTask task = new GpsUploadTask();
		// The two string arguments are not read by doInBackground; the payload comes from gpsdata.
		task.execute("USD", "LKR");
	}
	/**
	 * A null device id becomes "not available". Phone types other than none, GSM and CDMA get an
	 * "UNKNOWN: ID=" prefix, for example "UNKNOWN: ID=not available".
	 */
	String getDeviceID(TelephonyManager telephonyManager) {
		String id = telephonyManager.getDeviceId();
		if (id == null) {
			id = "not available";
		}

		int phoneType = telephonyManager.getPhoneType();
		switch (phoneType) {
		case TelephonyManager.PHONE_TYPE_NONE:
		case TelephonyManager.PHONE_TYPE_GSM:
		case TelephonyManager.PHONE_TYPE_CDMA:
			return id;

		default:
			return "UNKNOWN: ID=" + id;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The settings menu item runs a refresh and GPS upload instead of opening settings, but
		// only while online.
		case R.id.action_settings:
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				refreshCases();
				gpstracker();

			} else {
				Toast.makeText(this, "No Internet Connection",Toast.LENGTH_LONG).show();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs, but a view matches at most one of
		// these fields.
		if (v.equals(back))
			onBackPressed();
		if (v.equals(search))
			searchdata();
		if (v.equals(home)) {

		}
		if (v.equals(sync)) {
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				// untrace recolors the rows of the current list before the refresh starts its
				// asynchronous download.
				untrace();
				
				refreshCases();

				gpstracker();
				
	          if(Acceptance != null)
	          {
	         	// Opens welcome right after starting the asynchronous sync, without waiting for
	         	// the tasks to finish.
	         	Intent i3=new Intent(this,welcome.class);
	         	startActivity(i3);
	              
	          }

			}
			else {
				Toast.makeText(this, "No Internet Connection",Toast.LENGTH_LONG).show();
			}

		}
		if (v.equals(logout)) {

			// Marks the session as logged out and no longer working before returning to main;
			// checkLogin relies on the working flag.
			myDbHelper.changestatuslogout();
			myDbHelper.endWorking();
			Intent i = new Intent(getBaseContext(), main.class);
			startActivity(i);

		}

	}
	// Download data ------------------

	public void downloadCases() {
		DownloadTask task = new DownloadTask();
		task.execute("USD", "LKR");
	}

	/**
	 * Dismisses only this activity's dialog field; each AsyncTask has its own separate progress
	 * field.
	 */
	private void dismissProgressDialog() {
		if (this.progress != null && this.progress.isShowing()) {
			this.progress.dismiss();
		}
	}
	@Override
	protected void onDestroy() {
		// Both listener registrations from onCreate are removed before the activity is destroyed.
		dismissProgressDialog();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * Fetches the case list for userid through the task1 operation; any failure, including a
	 * network or cast error, yields an empty string.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {

		private ProgressDialog progress = null;
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String... urls) {
			String webResponse = "";
			try {
				String URL = "http://verify.example/service.asmx";
			
				// Create an instance of SOAP Object
				SoapObject request = new SoapObject("http://tempuri.org/", "task1");

				// Type in the input parameter
				PropertyInfo fromProp = new PropertyInfo();
				fromProp.setName("userid");
				fromProp.setValue(userid);
				fromProp.setType(String.class);
				request.addProperty(fromProp);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.call("http://tempuri.org/task1", envelope);
				// The reply is expected as a single primitive string; any other shape throws and
				// falls into the empty-string result.
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				webResponse = response.toString();

			} catch (Exception e) {
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. Only the literal "error" is ignored, so an empty reply still
			// goes to storeCases, which treats it as unchanged.
			if (result.equals("error")) {
			} else {
				try {

					storeCases(result);

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Parses the reply as records joined by "~" with fields joined by "#". Field 0 is matched to
	 * alt_date, field 1 to application_no, field 3 to column 4 and field 11 to the acceptance
	 * value. A record is inserted only when no row already has the same application number, date
	 * and column-4 value.
	 */
	public void storeCases(String result) {
		swipeRefreshLayout.setRefreshing(true);		
		if (taskdet.equals(result)) {

		} else {
			taskdet = result;
			String arr1[] = result.split("~");
			for (int j = 0; j < arr1.length; j++) {
				// The -1 limit keeps trailing empty fields, so a record ending in "#" still has
				// its full field count for the length check below.
				String arr2[] = arr1[j].split("#", -1);
				if (arr2.length < DataBaseHelper.TASK1_FIELDS.length)
					continue;
				int count = 0;
				database = myDbHelper.getWritableDatabase();
				Cursor c = database
						.rawQuery(
								"SELECT * FROM datamaster WHERE application_no =? "
										+ "and alt_date= ? ",
								new String[] { arr2[1], arr2[0] });

				try {
					while (c.moveToNext()) {

						// Counts existing rows that also match field 3 against column 4, so the
						// same application and date with a different task type is still inserted.
						if (c.getString(4).equals(arr2[3]))
							count++;
					}
					
					
					
					if(arr2[11].equals(""))
					{
			         // An empty acceptance field sends an acceptance request for this application
			         // number and type, one AsyncTask per record.
			         sendAcceptance(arr2[1], arr2[3]);
					}
					
					
						
						if(arr2[11].equals("Y"))
							
					{
						
						// For an accepted case already on screen at index 2 of tempList, row 2
						// turns red. If the case is not listed, indexOf gives -1 and get throws,
						// which the catch below absorbs without stopping the insert.
						data.get(tempList.indexOf(arr2[1])).setBgColor(Color.RED);
						adapter.notifyDataSetChanged();
				 	}
					
					
				}
				catch (Exception e) {
				}
				// The cursor is closed after the try, so it is released even when the recolor
				// lookup throws.
				c.close();
				if (count == 0) {							
					// Fields 0 to 15 are passed in order to leadinsert.
					myDbHelper.leadinsert(arr2[0], arr2[1],
							arr2[2], arr2[3], arr2[4], arr2[5],
							arr2[6], arr2[7], arr2[8], arr2[9],
							arr2[10], arr2[11], arr2[12],
							arr2[13], arr2[14], arr2[15]);
					
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Reached on both paths, so the refresh indicator always stops after a reply is processed.
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Runs the same filtered query as showCases but binds the rows to MyAdapter2. Its click
	 * handler still calls getItem on adapter, the MyAdapter field.
	 */
	public void showCompletedCases() {


		String tt = tType;
		String ts = taskstatus;
		Cursor c = null;
		DataBaseHelper d = new DataBaseHelper(this);
		database = d.getWritableDatabase();

		// When no branch matches the pair of filters, c stays null; c.getCount then throws inside
		// the try and the list is left as it was.
		if (tt.equals("ALL") && ts.equals("NEW")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Assigned' and assign_to='"
									+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}

		// TODAY matches only on alt_date equal to date, so it includes rows of every sile_status.
		if (tt.equals("ALL") && ts.equals("TODAY")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("ALL") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Complete' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("RV") && ts.equals("NEW")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='RV' and assign_to='"
									+ userid + "' and  Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}
		if (tt.equals("RV") && ts.equals("TODAY")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='RV' and assign_to='" + userid + "' and  Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("RV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='RV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("BV") && ts.equals("NEW")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("BV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("BV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MEBV") && ts.equals("NEW")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("MEBV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("MEBV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		
		if (tt.equals("MERV") && ts.equals("NEW")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='MERV' and assign_to='"+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}

		if (tt.equals("MERV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='MERV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MERV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='MERV' and assign_to='"+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}

		try {

			int i = 0;
			taskT = new String[c.getCount()];
			applicationno = new String[c.getCount()];
			applicationname = new String[c.getCount()];
			applicationAddress= new String[c.getCount()];
			tatTime = new String[c.getCount()];
			Log.d("tasklist", "database");
			while (c.moveToNext()) {

				// Column positions are fixed: 4 is the task type, 2 the application number, 3 the
				// name, 5 the address and 23 the tat time.
				taskT[i] = c.getString(4);
				applicationno[i] = c.getString(2);
				applicationname[i] = c.getString(3);
				applicationAddress[i]=c.getString(5);
				tatTime[i]=c.getString(23);
				
				i++;
				

			}
			
			
			// Rebuilt from applicationno so tempList indexes line up with the rows of data.
			tempList = new ArrayList<String>(Arrays.asList(applicationno));
			
			ListView list = (ListView) findViewById(R.id.listView2);

			data = adapterData();
		
			adapter2 = new MyAdapter2(this,data);
			list.setAdapter(adapter2);
			
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					                    // Marks the tapped row red before any checks, so it is
					                    // recolored even when GPS is off and the activity does not
					                    // start.
					                    data.get(position).setBgColor(Color.RED);
		    		            adapter.getItem(position);
						Intent i = new Intent(getBaseContext(),taskdetails.class);
						i.putExtra("caseid", applicationno[position]);
						i.putExtra("tasktype", taskT[position]); // for task type
						i.putExtra("userid", userid); // for user
						i.putExtra("position", posi);
						
                       LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

                       
        // A tap opens the case only with the GPS provider enabled and the network present. With
        // GPS off it opens the location settings screen instead.
        if ( manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
        	
        	Toast.makeText(getApplication(), "GPS is Enabled in your devide", Toast.LENGTH_SHORT).show();
        	                                      isInternetPresent = cd.isConnectingToInternet();
        	                                        if (isInternetPresent) {
						                               startActivity(i);
						
                                                    } else {
					                        Toast.makeText(getApplication(),
							"No Internet Connection", Toast.LENGTH_LONG).show();
				
                                                        }

        }
			else{

			Intent callGPSSettingIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(callGPSSettingIntent);                                                        		
					
				}
					
				}
			}
					);

		} catch (Exception e) {
		}
	}
	
	/**
	 * Picks the query for the current type and status filters, fills the parallel arrays and
	 * rebinds the list with MyAdapter. It is the method that keeps data, tempList and adapter
	 * consistent for storeCases and untrace.
	 */
	public void showCases() {

		String tt = tType;
		String ts = taskstatus;
		Cursor c = null;
		DataBaseHelper d = new DataBaseHelper(this);
		database = d.getWritableDatabase();

		if (tt.equals("ALL") && ts.equals("NEW")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Assigned' and assign_to='"
									+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}

		if (tt.equals("ALL") && ts.equals("TODAY")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("ALL") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Complete' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("RV") && ts.equals("NEW")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='RV' and assign_to='"
									+ userid + "' and  Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}
		if (tt.equals("RV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='RV' and assign_to='" + userid + "' and  Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("RV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='RV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("BV") && ts.equals("NEW")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("BV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("BV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MEBV") && ts.equals("NEW")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MEBV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MEBV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MERV") && ts.equals("NEW")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='MERV' and assign_to='"+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}

		if (tt.equals("MERV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='MERV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MERV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='MERV' and assign_to='"+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}

		try {

			int i = 0;
			// All arrays take the cursor's row count, so the while loop below fills every slot
			// exactly once.
			taskT = new String[c.getCount()];
			applicationno = new String[c.getCount()];
			applicationname = new String[c.getCount()];
			applicationAddress= new String[c.getCount()];
			tatTime=new String[c.getCount()];
			Log.d("tasklist", "database");
			while (c.moveToNext()) {

				taskT[i] = c.getString(4);
				applicationno[i] = c.getString(2);
				applicationname[i] = c.getString(3);
				applicationAddress[i]=c.getString(5);
				tatTime[i]=c.getString(23);
				i++;

			}
			
			
			tempList = new ArrayList<String>(Arrays.asList(applicationno));
			
			ListView list = (ListView) findViewById(R.id.listView2);

			data = adapterData();
		
			adapter = new MyAdapter(this,data);

			list.setAdapter(adapter);
			
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
			
	                  // Row coloring is kept in the Bean, so it survives scrolling until the next
	                  // rebuild resets it to the default color.
	                  data.get(position).setBgColor(Color.RED);
	    		      adapter.getItem(position);
				      Intent i = new Intent(getBaseContext(),taskdetails.class);
					  i.putExtra("caseid", applicationno[position]);
					  i.putExtra("tasktype", taskT[position]);  //for tasktype
					  i.putExtra("userid", userid); //for userid
					  i.putExtra("position", posi);
					
					
                                LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

                       
        if ( manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                                              	Toast.makeText(getApplication(), "GPS is Enabled in your devide", Toast.LENGTH_SHORT).show();
                                           isInternetPresent = cd.isConnectingToInternet();
        	                               if (isInternetPresent) {
						                             startActivity(i);
						
                                                  } else {
					                    Toast.makeText(getApplication(),
							"No Internet Connection", Toast.LENGTH_LONG).show();
				
                                                       }

        }
			else{

			Intent callGPSSettingIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(callGPSSettingIntent);                          
					
				}
				}
			});

		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the red marking whenever the activity returns to the foreground, for example
		// after a case detail screen closes.
		untrace();
	}

	/**
	 * Zips the parallel arrays into Beans with a fixed default background; it relies on all five
	 * arrays coming from the same query and having equal length.
	 */
	private List<Bean> adapterData() {
		List<Bean> d = new ArrayList<Bean>();
		for (int i = 0; i < applicationno.length; i++) {
			Bean bean = new Bean(applicationno[i], applicationname[i],
					applicationAddress[i], taskT[i],tatTime[i], 
					 Color.parseColor("#FAEBD7") );
			
			             
			d.add(bean);
			
            
		}
		
		return d;
	}
	
	
/**
 * Reads column 21 of every datamaster row, for all users, then turns red each shown row whose case
 * has "Y" there. For example, a second row with "Y" whose application number is at tempList index
 * 0 turns row 0 red.
 */
public void untrace()
{   
	              
    DataBaseHelper d = new DataBaseHelper(this);
	database = d.getWritableDatabase();							
    Cursor c2 = database.rawQuery("SELECT * FROM datamaster", null);
	UnTrace = new String[c2.getCount()];
	
	try {
	// The first pass leaves the cursor at its end, which is why the check below repositions it
	// with moveToPosition(i) before reading column 2.
	if (c2.moveToFirst()) {

				int i = 0;
				do {
				     UnTrace[i] = c2.getString(21);
					 i++;

				} while (c2.moveToNext());
			}
	
	for(int i=0;i<UnTrace.length;i++)
	{
		
		// A null in column 21 makes equals throw; the catch then ends the whole pass, leaving
		// later rows uncolored.
		if(UnTrace[i].equals("Y") && c2.moveToPosition(i) && tempList.contains(c2.getString(2)))
			
	{
		
		data.get(tempList.indexOf(c2.getString(2))).setBgColor(Color.RED);
		adapter.notifyDataSetChanged();
 	}
	
	}
	


	}
	catch(Exception e)
	{
	}


}

	
	public void uploadCase() {

		UploadTask task = new UploadTask();
		// The arguments are not used; the payload is taken from cno.
		task.execute("USD", "LKR");

	}

	/**
	 * First verifies the login, then packs the first complete row with casestatus other than '1'
	 * for userid into cno. If there is none it refreshes the counts; otherwise it uploads, and
	 * casesUploaded calls back here. Cases therefore go up one per round trip until the query
	 * returns no rows.
	 */
	public void uploadNextCase() {
		checkLogin();
		cno = "";
		DataBaseHelper d = new DataBaseHelper(this);
		database = d.getWritableDatabase();
		Cursor c = database
				.rawQuery(
						"SELECT * FROM datamaster where sile_status='Complete' and casestatus !='1' and assign_to='"+ userid + "'",
						null);
		try {
			int ig = 0;
			while (c.moveToNext()) {
				// Only the first row is packed; ig keeps counting the remaining rows without using
				// them.
				if (ig < 1) {
				 // Columns 2, 4, 13, 14, 16, 15, 17, 18 and 19, in that order, followed by imei
				 // and a "~" terminator; columns 16 and 15 are deliberately swapped relative to
				 // numeric order.
				 cno = cno
				 + c.getString(2)
						+ "#"
						+ c.getString(4)
						+ "#" + c.getString(13) + "#" + c.getString(14) + "#"
						+ c.getString(16)
						+ "#"
						+ c.getString(15)
						+ "#" + c.getString(17) + "#"
						+ c.getString(18) + "#" + c.getString(19) + "#"
						+ imei + "~";
				
				}
				ig++;
			}
			
			 
			if (cno.equals("")) {
				totalcase();
			} else {
				
					
				uploadCase();
			}
			

		} catch (Exception e) {

		}

	}

	// Uploads the completed case data

	private class UploadTask extends AsyncTask<String, Void, String> {

		private ProgressDialog progress = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... urls) {
			String webResponse = "";
			try {
				String URL = "http://verify.example/service.asmx";
				String METHOD_NAME = "uploadmultipleimgWithIMEI";
				// SoapObject is the holder for SOAP data.
				SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD_NAME);

				// Type in the input parameter
				PropertyInfo fromProp = new PropertyInfo();
				fromProp.setName("caseno");
				fromProp.setValue(cno);
				fromProp.setType(String.class);
				request.addProperty(fromProp);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.call(
						"http://tempuri.org/uploadmultipleimgWithIMEI",
						envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

				webResponse = response.toString();

			} catch (Exception e) {
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any reply other than "error", including an empty one after a failed call, is passed
			// to casesUploaded.
			if (result.equals("error")) {
			} else {
				try {
					casesUploaded(result);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sends all stored fixes collected in gpsdata in one call to the gps operation.
	 */
	private class GpsUploadTask extends AsyncTask<String, Void, String> {

		private ProgressDialog progress = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... urls) {
			String webResponse = "";
			try {
				String URL = "http://verify.example/service.asmx";
				String METHOD_NAME = "gps";
				// SoapObject is the holder for SOAP data.
				SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD_NAME);

				// Type in the input parameter
				PropertyInfo fromProp = new PropertyInfo();
				fromProp.setName("gps");
				fromProp.setValue(gpsdata);
				fromProp.setType(String.class);
				request.addProperty(fromProp);

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.call("http://tempuri.org/gps", envelope);
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

				webResponse = response.toString();

			} catch (Exception e) {
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact reply "task complete" clears the local gps rows for userid; any other
			// reply keeps them for the next gpstracker run.
			if (result.equals("task complete")) {
				myDbHelper.gpsdelete(userid);
				gpsdata="";
			}
		}
	}

	/**
	 * Expects "appno#type" pairs joined by "~" and marks each pair as sent. An empty reply splits
	 * to one empty record, so arr2[1] throws; UploadTask catches it and the chain stops until the
	 * next refresh.
	 */
	public void casesUploaded(String result) {
		String arr1[] = result.split("~");
		for (int i = 0; i < arr1.length; i++) {
			String arr2[] = arr1[i].split("#");
			myDbHelper.markSent(arr2[0], arr2[1]);

		}

		 
		 // Continues the upload chain; markSent must change the row so the next query no longer
		 // returns it.
		 uploadNextCase();

	}

	/**
	 * Shows completed over assigned cases for userid, for example 3 complete out of 10 displays
	 * "3/10". The label opens PayOut, and the method ends by rebuilding the list.
	 */
	public void totalcase() {
		DataBaseHelper d = new DataBaseHelper(this);
		database = d.getWritableDatabase();
		Cursor c = database.rawQuery(
				"select * from datamaster where sile_status='Complete' and assign_to='"+ userid + "' ",
				null);
		Cursor c1 = database.rawQuery("select * from datamaster where assign_to='"+ userid + "'", null);

		try {

			tot = c1.getCount();
			int tcase = c.getCount();

			final TextView tv = (TextView) findViewById(R.id.tvTotalcase);
			tv.setText(tcase + "/" + tot);
			tv.setOnClickListener(new OnClickListener()
			    {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(welcome2.this, PayOut.class);
				    startActivity(intent);
				}
			});
		}
		catch (Exception e) {
		}
		// Sits outside the try, so the list is rebuilt even if the count label fails.
		showCases();
	}

	/**
	 * Takes column 1 of the matching login rows; with several matches the last one wins, and with
	 * none userid keeps its previous value.
	 */
	public void logincase() {
		DataBaseHelper d = new DataBaseHelper(this);
		database = d.getWritableDatabase();
		Cursor c = database.rawQuery(
				"select * from login where login='1'and working='Y'", null);
		try {

			while (c.moveToNext()) {
				userid = c.getString(1);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {

		// The first press shows a toast. Every later press sends the user to the home screen,
		// since the counter is not reset in this class.
		if (backButtonCount >= 1) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			Toast.makeText(this, "Press the back button once again to close the application.",Toast.LENGTH_SHORT).show();
			backButtonCount++;
		}
	}

	/**
	 * Filters the current type and status rows by prefix match against each space-separated word
	 * of columns 1 to 9. The search text is upper-cased but stored values are not, so "ab" becomes
	 * "AB" and matches "ABC" but not "abc". An empty search matches every row.
	 */
	public void searchdata() {
		String a = "", b = "", cr = "", d = "";
		EditText etsearch = (EditText) findViewById(R.id.etsearch1);
		String serchdata = etsearch.getText().toString().toUpperCase();
		// The EditText length equals the search string's length, which gives the prefix size;
		// words shorter than it are skipped.
		int searchlen = etsearch.length();
		String tt = tType;
		String ts = taskstatus;
		Cursor c = null;

		DataBaseHelper d1 = new DataBaseHelper(this);
		database = d1.getWritableDatabase();
		
		if (tt.equals("ALL") && ts.equals("NEW")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Assigned' and assign_to='"
									+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}

		if (tt.equals("ALL") && ts.equals("TODAY")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("ALL") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Complete' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}

		if (tt.equals("RV") && ts.equals("NEW")) {
			c = database
					.rawQuery(
							"SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type= 'RV' and assign_to='"
									+ userid + "' and  Acceptance = 'Y' ORDER BY tat_time ASC ",
							null);
		}
		if (tt.equals("RV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type= 'RV' and assign_to='" + userid + "' and  Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("RV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type= 'RV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("BV") && ts.equals("NEW")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("BV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("BV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='BV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MEBV") && ts.equals("NEW")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MEBV") && ts.equals("TODAY")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MEBV") && ts.equals("COMPLETE")) {
			c = database
					.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='MEBV' and assign_to='" + userid + "' and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
		}
		if (tt.equals("MERV") && ts.equals("NEW")) {
		c = database
				.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Assigned' and task_type='MERV' and assign_to='"+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
						null);
	     }
				if (tt.equals("MERV") && ts.equals("TODAY")) {
					c = database
							.rawQuery("SELECT * FROM datamaster WHERE alt_date ='" + date + "'" + "and task_type='MERV' and assign_to='" + userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ", null);
				}
					if (tt.equals("MERV") && ts.equals("COMPLETE")) {
						c = database
								.rawQuery("SELECT * FROM datamaster WHERE sile_status ='Complete' and task_type='MERV' and assign_to='"+ userid + "'  and Acceptance = 'Y' ORDER BY tat_time ASC ",
								null);
					
		}

		try {
			int ii = 0;
			String[] ss = new String[c.getCount()];
			String[] ss1 = new String[c.getCount()];
			String[] ss2 = new String[c.getCount()];
			String[] ss3 = new String[c.getCount()];

			while (c.moveToNext()) {
				for (int h = 1; h <= 9; h++) {
					// A null column makes split throw; the catch then abandons the search and
					// leaves the list unchanged.
					String da = c.getString(h);
					String[] ar1 = da.split(" ");
					for (int s = 0; s < ar1.length; s++) {
						if (ar1[s].length() >= searchlen) {
							if (ar1[s].substring(0, searchlen).equals(serchdata)) {
								d = d + c.getString(4) + "#";
								a = a + c.getString(2) + "#";
								b = b + c.getString(3) + "#";
								cr = cr + c.getString(5) + "#";

								ii++;
								// Setting h to 9 and breaking ends both loops, so a row is added
								// once even if several words match.
								h = 9;
								break;
							}
						}
					}
				}
			}
			final String[] p, aa, ab, acr;
			// Without this check an empty result would split to one empty element and show a blank
			// row.
			if (a.equals("")) {
				p = new String[] {};
				aa = new String[] {};
				ab = new String[] {};
				acr = new String[] {};
			} else {
				// The matches were joined with "#" and are split back here into aligned arrays; a
				// value that itself contains "#" would shift the alignment.
				p = d.split("#");
				aa = a.split("#");
				ab = b.split("#");
				acr = cr.split("#");
			}

			CustomList2 adapter = new CustomList2(this, aa, ab, acr, p,untrace, posi);
			ListView list = (ListView) findViewById(R.id.listView2);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The search click handler sends no position extra and shows no GPS toast, but
					// applies the same GPS and network checks.
					Intent i = new Intent(getBaseContext(), taskdetails.class);
					i.putExtra("caseid", aa[position]);
					i.putExtra("tasktype", p[position]);
					i.putExtra("userid", userid);
					LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );            
                      if ( manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                                           isInternetPresent = cd.isConnectingToInternet();
            				            if (isInternetPresent) {
            				            	startActivity(i);
            				            } else {
            					            Toast.makeText(getApplication(),"No Internet Connection", Toast.LENGTH_LONG).show();
            				                }

                       }
			        else{

				         Intent callGPSSettingIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				         startActivity(callGPSSettingIntent);                          
					
				}
					
				}
			});

		} catch (Exception e) {

		}

	}
	
	
	/**
	 * The case number and type become urls[0] and urls[1] in AcceptanceTask.
	 */
	public void sendAcceptance(String caseno, String type) {
		AcceptanceTask task = new AcceptanceTask();
		task.execute(caseno, type);
	}

/**
 * Sends a text update statement built from the case number, type and userid as the "query"
 * parameter of the query operation; the reply is ignored.
 */
class AcceptanceTask extends AsyncTask<String, Void, String> {
		
		
		
		private ProgressDialog progress = null;
			
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {
			String webResponse = "";
			try {
				
				String URL ="http://verify.example/service.asmx";
				String METHOD_NAME = "query";
				String updatea = "update datamaster set Acceptance='Y' where application_no = '"+urls[0]+"' and TaskType='"+urls[1]+"' and Assign_to='"+userid+"'";
				// SoapObject is the holder for SOAP data.
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
	
				// Type in the input parameter
				PropertyInfo fromProp = new PropertyInfo();
				fromProp.setName("query");
				fromProp.setValue(updatea);
				request.addProperty(fromProp);
				fromProp.setType(String.class);
	
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
	
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
				androidHttpTransport.call("http://tempuri.org/query", envelope); 
				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				webResponse = response.toString();
				
			} catch (Exception e) {
			}
			return webResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
	}
	
	
	/**
	 * totalcase runs synchronously. The download and the upload chain then run as separate
	 * AsyncTasks, and either may finish first.
	 */
	public void refreshCases() {
		
		
	    totalcase();
		
		
		
		downloadCases();
		uploadNextCase();
		       

	}
	
	/**
	 * Joins columns 0, 1 and 2 of every gps row with "#" and ends each row with "~"; an empty
	 * table means nothing is uploaded.
	 */
	public void gpstracker() {
		DataBaseHelper d = new DataBaseHelper(this);
		database = d.getWritableDatabase();
		Cursor c = database.rawQuery("SELECT * FROM gps", null);
		gpsdata = "";

		try {
			while (c.moveToNext()) {
				    gpsdata = gpsdata + c.getString(0) + "#"
						+ c.getString(1) + "#"
						+ c.getString(2) + "~";
				     }

		} catch (Exception e) {

		}
		if (gpsdata.equals("")) {

		} else {
			uploadGps();
		}
	}

	/**
	 * cou stays 1 only when no login row has this username with working='Y'; main is then started,
	 * but this activity is not finished.
	 */
	public void checkLogin() {
		int cou = 1;
		DataBaseHelper d = new DataBaseHelper(this);
		database = d.getWritableDatabase();
		Cursor c = database.rawQuery(
				"SELECT * FROM login where username='" + userid + "' and working='Y'", null);

		try {

			while (c.moveToNext()) {

				cou = 0;
			}
			if (cou != 0) {
				Intent i = new Intent(getBaseContext(), main.class);
				startActivity(i);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Collects column 1 of one row per distinct alt_date and passes the last three values to
	 * deleteRecode. With fewer than three groups the index goes negative, the catch skips the
	 * delete, and the counts are refreshed anyway.
	 */
	public void delete() {
		String dd = "";
		DataBaseHelper d = new DataBaseHelper(this);
		database = d.getWritableDatabase();
		Cursor c = database.rawQuery(
				"select * from datamaster group by alt_date", null);
		try {

			while (c.moveToNext()) {
				dd = dd + c.getString(1) + "#";

			}
			String arr1[] = dd.split("#");
			int a = arr1.length;

			d.deleteRecode(arr1[a - 1], arr1[a - 2], arr1[a - 3]);

		} catch (Exception e) {

		}
		totalcase();
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	SignalStrengthListener signalStrengthListener;

	/**
	 * Reads the GSM signal strength on each change without keeping it, then hands the event to the
	 * base class.
	 */
	private class SignalStrengthListener extends PhoneStateListener { 
        @Override 
        public void onSignalStrengthsChanged(SignalStrength signalStrength){ 

              signalStrength.getGsmSignalStrength();
              super.onSignalStrengthsChanged(signalStrength);
	    }
}

}
