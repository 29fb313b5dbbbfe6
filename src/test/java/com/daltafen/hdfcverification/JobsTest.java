/*
 * Robolectric tests that drive the app from the login screen through welcome to welcome2, as a
 * user would. Background tasks are held in a paused executor, and HTTP traffic reaches a local
 * VerifyService through the proxy system properties. Each test seeds the database directly with
 * leadinsert and complete, or seeds the service's task list, and then runs the queued tasks with
 * runTasks. It then checks the list shown, database columns and what the service kept. R1 and R2
 * belong to agent1 and R3 to agent2, which separates per-user downloads. R2 alone is untraced and
 * carries a fixed date rather than today's.
 */
package com.daltafen.hdfcverification;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;

import verify.VerifyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// Each job of the case list, started from main as a user would, against the service stand-in.
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Read once when the class loads, so a run that passes midnight can leave TODAY a day behind
	 * the app's clock.
	 */
	static final Calendar NOW = Calendar.getInstance();
	/**
	 * Calendar.MONTH counts from 0, hence the +1. Month and day are left unpadded to match the
	 * M/d/yyyy text taskdetails writes.
	 */
	static final String TODAY = (NOW.get(Calendar.MONTH) + 1) + "/" + NOW.get(Calendar.DAY_OF_MONTH) + "/" + NOW.get(Calendar.YEAR);
	static final String R1 = record(TODAY, "APP1001", "RAVI KUMAR", "RV", "agent1", "N");
	static final String R2 = record("12/1/2026", "APP1002", "ANITA SHAH", "BV", "agent1", "Y");
	static final String R3 = record(TODAY, "APP2001", "SUNIL RAO", "MEBV", "agent2", "N");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Holds every AsyncTask until runTasks, so each test chooses when downloads and uploads
	 * happen.
	 */
	PausedExecutorService background = new PausedExecutorService();
	VerifyService service;
	Application app;
	DataBaseHelper db;

	/**
	 * Builds a 16-field '#'-joined task1 line with fixed filler fields. tat_time is the number
	 * after the first three characters, so APP1001 gives 1001.
	 */
	static String record(String date, String appNo, String name, String type, String user, String untrace) {
		return date + "#" + appNo + "#" + name + "#" + type + "#12 MG ROAD#PUNE#411001#9800000001#" + user
				+ "#Y#HOME LOAN#" + untrace + "#PUNE MAIN#" + appNo.substring(3) + "#NEAR BUS STAND#NONE";
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		db = new DataBaseHelper(app);
		// Permissions are granted and GPS is enabled up front, so item clicks pass the location
		// check unless a test turns it off.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// This must come before any activity starts, so every AsyncTask lands in the paused
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		File tasks = folder.newFile();
		Files.write(tasks.toPath(), Arrays.asList(R1, R2, R3));
		// Port 0 lets the system pick a free port, which is read back below for the proxy.
		service = new VerifyService(tasks, 0);
		// HttpURLConnection sends plain HTTP through this proxy, so requests for any host reach
		// the local server, which routes only by the /service.asmx path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		// Only the last server is stopped. A test that calls setUp again has already stopped the
		// earlier one itself.
		service.server.stop(0);
	}

	/**
	 * Logs in through the real screen, then follows main to welcome to welcome2 by the intents
	 * each one starts, checking the target class at every step. It returns the controller so a
	 * test can still pause or resume.
	 */
	ActivityController<welcome2> login(String user) {
		main login = Robolectric.setupActivity(main.class);
		((EditText) login.findViewById(R.id.et_userid)).setText(user);
		login.findViewById(R.id.b_login).performClick();
		// welcome is set up only so that it starts welcome2, and next then reads that intent from
		// it.
		return Robolectric.buildActivity(welcome2.class, next(Robolectric.buildActivity(welcome.class,
				shadowOf(login).getNextStartedActivity()).setup().get(), welcome2.class)).setup();
	}

	static Intent next(android.app.Activity from, Class<?> to) {
		// If no activity was started, this is null and the next line fails with a
		// NullPointerException rather than an assertion message.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	void runTasks() {
		// Queued tasks and the main looper are run in turn until a pass runs nothing, because a
		// result handled on the main thread can queue another task. A chain of two tasks takes
		// three passes.
		while (background.runAll() > 0) {
			shadowOf(getMainLooper()).idle();
		}
	}

	void insert(String... records) {
		for (String record : records) {
			// Every record here ends with non-empty fields, so split keeps all 16 that leadinsert
			// needs.
			db.leadinsert(record.split("#"));
		}
	}

	/**
	 * Joins the first column of every row with commas, so no rows give "" and two rows give "a,b".
	 */
	String column(String sql) {
		Cursor c = db.getReadableDatabase().rawQuery(sql, null);
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		return String.join(",", values);
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static List<String> listed(welcome2 screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.listView2)).getAdapter();
		List<String> appNos = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Accepts both kinds of items the screen may show: Bean rows from MyAdapter and plain
			// strings from CustomList2. Either way it gives application numbers.
			appNos.add(item instanceof Bean ? ((Bean) item).applicationNo : (String) item);
		}
		return appNos;
	}

	static void select(welcome2 screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// The looper is idled so that the spinner's selection listener has run before the list is
		// read.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void loginRefusesAnEmptyIdThenShowsUserDateAndCounter() {
		main login = Robolectric.setupActivity(main.class);
		login.findViewById(R.id.b_login).performClick();
		assertEquals("Enter your user id", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		insert(R1, R2, R3);
		// With APP1001 done and APP1002 open, the counter is expected to read done over total for
		// agent1 only, 1/2. R3 belongs to agent2 and is not counted.
		db.complete("APP1001", "RV", "met", TODAY, "10:00:00");
		welcome2 screen = login("agent1").get();
		assertEquals("agent1", text(screen, R.id.text_id));
		assertEquals(TODAY, text(screen, R.id.text_date));
		assertEquals("1/2", text(screen, R.id.tvTotalcase));
	}

	@Test
	public void downloadBringsTheUsersCasesOnceOnStartRefreshAndMenu() {
		welcome2 screen = login("agent1").get();
		// The start download is expected to store only agent1's records, APP1001 and APP1002, not
		// APP2001.
		runTasks();
		assertEquals("APP1001,APP1002", column("select application_no from datamaster order by application_no"));
		// A second download must not add duplicate rows, so the list still shows two cases.
		screen.onRefresh();
		runTasks();
		assertEquals(Arrays.asList("APP1001", "APP1002"), listed(screen));

		// the same case for another task type, with empty last fields; then a case whose acceptance is to be sent
		service.tasks.add(record(TODAY, "APP1001", "RAVI KUMAR", "BV", "agent1", "N").replace("NEAR BUS STAND#NONE", "#"));
		service.tasks.add(record(TODAY, "APP1003", "MOHAN DAS", "MERV", "agent1", ""));
		// The menu downloads again. APP1001 for BV is stored beside its RV row, R1 and R2 are not
		// stored twice, and the short record with empty last fields still becomes a row.
		shadowOf(screen).clickMenuItem(R.id.action_settings);
		runTasks();
		assertEquals("APP1001 BV,APP1001 RV,APP1002 BV,APP1003 MERV",
				column("select application_no || ' ' || task_type from datamaster order by 1"));
		// Only APP1003, the record that came with an empty untrace field, is expected to produce a
		// query. That query sets Acceptance to 'Y' for it and agent1.
		assertEquals(Arrays.asList("update datamaster set Acceptance='Y' where application_no = 'APP1003' and TaskType='MERV' and Assign_to='agent1'"),
				service.queries);
	}

	@Test
	public void filtersByViewAndType() {
		insert(R1, R2, R3, record(TODAY, "APP1003", "MOHAN DAS", "MERV", "agent1", "N"),
				record(TODAY, "APP1004", "ASHA RAO", "RV", "agent1", "N"));
		// APP1003 is done and APP1004 is not accepted, so the default view shows only APP1001 and
		// APP1002. APP2001 belongs to agent2.
		db.complete("APP1003", "MERV", "met", TODAY, "10:00:00");
		db.getWritableDatabase().execSQL("UPDATE datamaster SET Acceptance='N' WHERE application_no='APP1004'");
		welcome2 screen = login("agent1").get();
		assertEquals(Arrays.asList("APP1001", "APP1002"), listed(screen));
		// spinner2 at 2 keeps only the BV case, APP1002. Back at 0, every type shows again.
		select(screen, R.id.spinner2, 2);
		assertEquals(Arrays.asList("APP1002"), listed(screen));
		select(screen, R.id.spinner2, 0);
		// spinner1 at 1 is expected to list today's accepted cases, open or done: APP1001 and
		// APP1003. APP1004 (Acceptance 'N') and APP1002 (another date) are left out.
		select(screen, R.id.spinner1, 1);
		assertEquals(Arrays.asList("APP1001", "APP1003"), listed(screen));
		// spinner1 at 2 lists completed cases. Narrowed by spinner2 to MERV it gives APP1003, and
		// to RV it gives nothing, since APP1004 is RV but not done.
		select(screen, R.id.spinner1, 2);
		select(screen, R.id.spinner2, 3);
		assertEquals(Arrays.asList("APP1003"), listed(screen));
		select(screen, R.id.spinner2, 1);
		assertEquals(Arrays.asList(), listed(screen));
	}

	@Test
	public void searchListsTheCasesStartingWithThePrefix() {
		insert(R1, R2);
		welcome2 screen = login("agent1").get();
		((EditText) screen.findViewById(R.id.etsearch1)).setText("ravi");
		screen.findViewById(R.id.bsearch).performClick();
		assertEquals(Arrays.asList("APP1001"), listed(screen));
		((EditText) screen.findViewById(R.id.etsearch1)).setText("zz");
		screen.findViewById(R.id.bsearch).performClick();
		assertEquals(Arrays.asList(), listed(screen));
	}

	@Test
	public void openingACaseNeedsGpsAndInternet() {
		insert(R1);
		LocationManager location = app.getSystemService(LocationManager.class);
		// With every provider off, a click is expected to open the location settings instead of
		// the case.
		for (String provider : location.getAllProviders()) {
			shadowOf(location).setProviderEnabled(provider, false);
		}
		welcome2 screen = login("agent1").get();
		ListView list = (ListView) screen.findViewById(R.id.listView2);
		list.performItemClick(null, 0, 0);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

		// With GPS back on, the click opens taskdetails with the case, its task type and the user
		// as extras.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		list.performItemClick(null, 0, 0);
		Intent open = next(screen, taskdetails.class);
		assertEquals("APP1001", open.getStringExtra("caseid"));
		assertEquals("RV", open.getStringExtra("tasktype"));
		assertEquals("agent1", open.getStringExtra("userid"));

		// No active network makes ConnectionDetector report false, so no screen opens and a toast
		// is shown instead.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void completingACaseMovesItToCompleteAndUploadsTheRemarks() {
		insert(R1, R2);
		welcome2 screen = login("agent1").get();
		((ListView) screen.findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		taskdetails details = Robolectric.buildActivity(taskdetails.class, next(screen, taskdetails.class)).setup().get();
		// taskdetails shows the application number and task type, then the name, then the address.
		assertEquals("APP1001  RV\nRAVI KUMAR\n12 MG ROAD", text(details, R.id.td_case));
		((EditText) details.findViewById(R.id.td_remarks)).setText("met the applicant");
		details.findViewById(R.id.td_complete).performClick();
		assertTrue(details.isFinishing());

		// After completion the counter reads 1/2, the open list loses APP1001, and the completed
		// view, spinner1 at 2, gains it.
		screen.onRefresh();
		runTasks();
		assertEquals("1/2", text(screen, R.id.tvTotalcase));
		assertEquals(Arrays.asList("APP1002"), listed(screen));
		select(screen, R.id.spinner1, 2);
		assertEquals(Arrays.asList("APP1001"), listed(screen));
		// Only the start of the upload is fixed. The time after the date comes from the clock,
		// hence startsWith.
		assertTrue(service.uploads.get(0), service.uploads.get(0).startsWith("APP1001#RV#met the applicant#" + TODAY + "#"));
	}

	@Test
	public void uploadSendsEachCompletedCaseUntilNoneIsLeft() {
		insert(R1, R2);
		db.complete("APP1001", "RV", "met", TODAY, "10:00:00");
		db.complete("APP1002", "BV", "shop closed", TODAY, "11:00:00");
		login("agent1");
		runTasks();
		// start sends the first case from three places before an answer comes: the service sees it more than once
		assertEquals(Arrays.asList("APP1001#RV#met#" + TODAY + "##10:00:00####not available",
				"APP1002#BV#shop closed#" + TODAY + "##11:00:00####not available"), new ArrayList<String>(new LinkedHashSet<String>(service.uploads)));
		// Both cases reach casestatus '1' once the service has answered with
		// application_no#task_type for each.
		assertEquals("1,1", column("select casestatus from datamaster"));
	}

	@Test
	public void syncSendsTheGpsTrackDownloadsAndReopensTheList() throws Exception {
		welcome2 screen = login("agent1").get();
		runTasks();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(18.5);
		fix.setLongitude(73.8);
		// The location fix is expected to be stored as one gps row for agent1, with latitude and
		// longitude joined by a comma.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(getMainLooper()).idle();
		assertEquals("agent1#18.5,73.8", column("select userid || '#' || latlong from gps"));
		// A sync against a stopped server must keep the stored point for the next try.
		service.server.stop(0);
		screen.findViewById(R.id.wel_sync2).performClick();
		runTasks();

		setUp(); // the service is back: the track is sent once
		service.tasks.add(record(TODAY, "APP1003", "MOHAN DAS", "MERV", "agent1", "N"));
		screen.findViewById(R.id.wel_sync2).performClick();
		runTasks();
		// There is one point despite two syncs. The failed sync kept the row, and the successful
		// one sent it and then emptied the table.
		assertEquals(1, service.points.size());
		assertTrue(service.points.get(0).startsWith("agent1#18.5,73.8#"));
		assertEquals("", column("select * from gps"));
		assertEquals("APP1001,APP1002,APP1003", column("select application_no from datamaster order by application_no"));
		// The sync is expected to end by starting welcome, which forwards to welcome2 again.
		Robolectric.buildActivity(welcome.class, next(screen, welcome.class)).setup();
	}

	@Test
	public void counterOpensPayOutWithTheUsersCompletedCases() {
		insert(R1, R2, R3);
		db.complete("APP1001", "RV", "met", TODAY, "10:00:00");
		db.complete("APP2001", "MEBV", "met", TODAY, "10:00:00");
		welcome2 screen = login("agent1").get();
		// The counter opens PayOut, which lists only agent1's completed case. APP2001 is also done
		// but belongs to agent2.
		screen.findViewById(R.id.tvTotalcase).performClick();
		PayOut payOut = Robolectric.buildActivity(PayOut.class, next(screen, PayOut.class)).setup().get();
		assertEquals(1, payOut.getListAdapter().getCount());
		// The line has two spaces between the number and the type, as PayOut builds it.
		assertEquals("APP1001  RV", payOut.getListAdapter().getItem(0));
	}

	@Test
	public void logoutEndsTheLoginAndTheListSendsBackToMain() {
		welcome2 screen = login("agent1").get();
		screen.findViewById(R.id.wel_logout).performClick();
		next(screen, main.class);
		// '0N' is only reachable if login was set to '0' while working was still 'Y'. Running
		// endWorking first would leave '1N'.
		assertEquals("0N", column("select login || working from login"));
		// A fresh welcome2 with no working login is expected to send the user straight back to
		// main.
		next(Robolectric.buildActivity(welcome2.class).setup().get(), main.class);
	}

	@Test
	public void backTwiceGoesHome() {
		welcome2 screen = login("agent1").get();
		// The first press only warns and stays, and the second press starts the home screen.
		screen.findViewById(R.id.wel_back).performClick();
		assertEquals("Press the back button once again to close the application.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.onBackPressed();
		assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void withoutInternetStartSyncAndMenuSayNoInternet() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		welcome2 screen = login("agent1").get();
		screen.findViewById(R.id.wel_sync2).performClick();
		shadowOf(screen).clickMenuItem(R.id.action_settings);
		// Three toasts are expected, one each from start, sync and the menu, all with the same
		// no-connection text.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void untracedCasesAreDrawnRed() {
		String held = record(TODAY, "APP1003", "MOHAN DAS", "MERV", "agent1", "N");
		// Inserted out of order. Red at index 1, the stored untraced APP1002, shows the list is
		// expected in application number order.
		insert(R2, R1, held);
		service.tasks.add(held.replace("#N#", "#Y#"));
		// Pausing and resuming queues work without running it. The download run afterwards brings
		// APP1003 as untraced, and its row turns red too.
		welcome2 screen = login("agent1").pause().resume().get();
		ListView list = (ListView) screen.findViewById(R.id.listView2);
		assertEquals(Arrays.asList(false, true, false), red(list));
		runTasks();
		assertEquals(Arrays.asList(false, true, true), red(list));
	}

	static List<Boolean> red(ListView list) {
		List<Boolean> red = new ArrayList<Boolean>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Reads the colour MyAdapter applies with setBackgroundColor, which leaves a
			// ColorDrawable as the background.
			red.add(((ColorDrawable) list.getAdapter().getView(i, null, list).getBackground()).getColor() == Color.RED);
		}
		return red;
	}

	@Test
	public void aServiceThatIsDownLeavesTheDatabaseAsItWas() {
		insert(R1, R2);
		db.complete("APP1001", "RV", "met", TODAY, "10:00:00");
		service.server.stop(0);
		welcome2 screen = login("agent1").get();
		runTasks();
		// No upload got an answer, so casestatus stays '0' for both, and the failed download
		// removed no row.
		assertEquals("APP1001:0,APP1002:0", column("select application_no || ':' || casestatus from datamaster"));
		screen.onRefresh();
		// The open list still comes from the database, so APP1002 shows without the service.
		assertEquals(Arrays.asList("APP1002"), listed(screen));
	}
}
