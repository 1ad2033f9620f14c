/*
 * Robolectric tests of the cloud screen reached from Settings: signing in and out of Box, Google
 * Drive, Dropbox and OneDrive, the upload-now menu and its refusals, the upload history list, and
 * the home-key start of automatic uploads. Documents are built and queued by walking the real
 * screens. UploadFileService is then run by hand from its recorded start intent and judged by the
 * files it leaves in CloudStandIns/<cloud>/TopScanner and by the rows of the Synchronize table.
 * The preference, screen-opening, sign-in and polling helpers at the end are package-visible
 * because BackupTest uses them too.
 */
package com.garleDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.garleDex.dropbox.DropboxClientFactory;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.renreria.PDFview.PDFViewActivity;
import com.renreria.tinyscanfree.Activity_EditPhoto;
import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.Activity_SelectFile;
import com.renreria.tinyscanfree.Activity_Setting;
import com.renreria.tinyscanfree.Activity_Start;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SettingsTest;
import com.renreria.tinyscanfree.TestData;
import com.studio.topscanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {

	@Before
	@After
	public void forgetDropbox() throws Exception {
		// Static in the app and the stand-in: a sign-in must not leak into the next test.
		AuthActivity.result = null;
		DropboxClientFactory.clearClient();
		TestData.stopWebsiteClock();
	}

	@Before
	public void setUpStorage() {
		// The import screens make TopScanner/temporary before any document exists.
		new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary").mkdirs();
		TestData.resetFileProvider();
	}

	@Test
	public void signInAndOutOfEachCloud() throws Exception {
		ActivityController<AutoUploadActivity> c = open(openSettings(), "setting_cloud", AutoUploadActivity.class);
		AutoUploadActivity a = c.get();
		signInBox(a);
		signInDrive(a);
		signInDropbox(c);
		// OneDrive signs in with a tap and an idle of the main looper, with no activity result to
		// forward.
		a.findViewById(R.id.onedrive_button).performClick();
		ShadowLooper.idleMainLooper();

		assertShown(a, R.id.box_button, R.id.box_linearlayout, R.id.box_textview, true);
		// All three account-based clouds report the same e-mail from their sign-in flows here.
		assertEquals("standin@localhost", text(a, R.id.box_textview_email));
		assertShown(a, R.id.googledriver_button, R.id.googledrive_linearlayout, R.id.googledrive_textview, true);
		assertEquals("standin@localhost", text(a, R.id.googledrive_textview_email));
		assertShown(a, R.id.dropbox_button, R.id.dropbox_linearlayout, R.id.dropbox_textview, true);
		assertEquals("standin@localhost", text(a, R.id.dropbox_textview_email));
		assertShown(a, R.id.onedrive_button, R.id.onedirve_linearlayout, R.id.onedirve_textview, true);
		// Once signed in, OneDrive shows its folder name rather than an e-mail.
		assertEquals("TopScanner", text(a, R.id.onedirvefolder_textview));

		for (int id : new int[]{R.id.box_button, R.id.googledriver_button, R.id.dropbox_button, R.id.onedrive_button}) {
			a.findViewById(id).performClick();
		}
		ShadowLooper.idleMainLooper();
		// The pause and resume make the screen go through onResume again before the signed-out
		// checks.
		c.pause().resume();
		ShadowLooper.idleMainLooper();
		assertShown(a, R.id.box_button, R.id.box_linearlayout, R.id.box_textview, false);
		assertEquals("", text(a, R.id.box_textview_email));
		assertShown(a, R.id.googledriver_button, R.id.googledrive_linearlayout, R.id.googledrive_textview, false);
		assertShown(a, R.id.dropbox_button, R.id.dropbox_linearlayout, R.id.dropbox_textview, false);
		assertShown(a, R.id.onedrive_button, R.id.onedirve_linearlayout, R.id.onedirve_textview, false);
		for (String cloud : new String[]{"box", "googledriver", "dropbox", "onedrive"}) {
			// The default true makes a missing key fail as well: each flag must be stored and
			// false.
			assertFalse(cloud, prefs().getBoolean("is_signin_" + cloud, true));
		}
	}

	@Test
	public void uploadNowSendsEachDocumentToDropboxAndDrive() throws Exception {
		// Queued through the real screens, so each document's pages and PDF are rows in the
		// Synchronize table before the upload.
		queueDocument("Receipts", 2);
		queueDocument("Letters", 1);
		ActivityController<AutoUploadActivity> c = signedInDropboxAndDrive();
		uploadNow(c.get());

		for (String cloud : new String[]{"dropbox", "googledrive"}) {
			// Two documents with 2 and 1 pages give two PDFs and three JPEGs in each cloud, sorted
			// by name.
			assertEquals(cloud, Arrays.asList("Letters.pdf", "Receipts.pdf"), cloudFiles(cloud, "PDFs"));
			assertEquals(cloud, Arrays.asList("Letters_1000.jpg", "Receipts_1000.jpg", "Receipts_1001.jpg"), cloudFiles(cloud, "JPEGs"));
		}
		List<DataBaseDao> rows = util().getAll_Synchronize_table();
		// Five rows: the two PDFs plus the three page images.
		assertEquals(5, rows.size());
		for (DataBaseDao row : rows) {
			// isUpload 0 marks a row as no longer waiting; isUpload_success 1 marks it as
			// uploaded.
			assertEquals(0, row.getIsUpload());
			assertEquals(1, row.getIsUpload_success());
			assertFalse(row.getDropboxId().isEmpty());
			assertFalse(row.getDriveId().isEmpty());
			assertFalse(row.getUpload_success_date().isEmpty());
		}
		// The cloud that finishes first posts its summary as id 0. (Robolectric's stopForeground cancels
		// id 1 on every call, where a device does it once, so the second summary is not kept here.)
		List<String> notes = notifications();
		assertTrue(notes.toString(), notes.contains("Dropbox: File upload completed.")
				|| notes.contains("Google Drive: File upload completed."));
	}

	@Test
	public void fileTypeLimitsWhatGoesAndASecondUploadReplaces() throws Exception {
		queueDocument("Receipts", 2);
		// TopScanner's folders and files come after the first page of Drive's listing.
		fillDriveFirstPage();
		ActivityController<AutoUploadActivity> c = signedInDropboxAndDrive();
		AutoUploadActivity a = c.get();

		// PDF only: the JPEG rows stay queued, as the count of two below checks.
		a.findViewById(R.id.autoupload_radiobutton_pdf).performClick();
		uploadNow(a);
		for (String cloud : new String[]{"dropbox", "googledrive"}) {
			assertEquals(Arrays.asList("Receipts.pdf"), cloudFiles(cloud, "PDFs"));
			assertEquals(Arrays.asList(), cloudFiles(cloud, "JPEGs"));
		}
		assertEquals(2, util().getAll_Synchronize_table_isUpload_jpg().size());

		a.findViewById(R.id.autoupload_radiobutton_jpgandpdf).performClick();
		// Switching to both types uploads the JPEGs left over from the PDF-only run.
		uploadNow(a);
		// A page changed again and the PDF rebuilt: both are queued anew and go up once more.
		changePageAndBuildPdf("Receipts");
		uploadNow(a);
		// After three uploads each cloud still holds one PDF and the two page images, so a
		// re-upload replaces a file of the same name rather than adding a copy.
		for (String cloud : new String[]{"dropbox", "googledrive"}) {
			assertEquals(cloud, Arrays.asList("Receipts.pdf"), cloudFiles(cloud, "PDFs"));
			assertEquals(cloud, Arrays.asList("Receipts_1000.jpg", "Receipts_1001.jpg"), cloudFiles(cloud, "JPEGs"));
		}
	}

	@Test
	public void uploadNowSaysWhyNothingStarts() throws Exception {
		AutoUploadActivity a = open(openSettingsPaid(), "setting_cloud", AutoUploadActivity.class).get();
		a.findViewById(R.id.uploadover_radiobutton_wifiandmobile).performClick();
		// The refusals are checked in order (no account, then nothing queued, then no network),
		// each with its own toast.
		shadowOf(a).clickMenuItem(R.id.action_uploadnow);
		assertEquals("No signed-in cloud account was detected.", ShadowToast.getTextOfLatestToast());

		signInBox(a);
		shadowOf(a).clickMenuItem(R.id.action_uploadnow);
		assertEquals("There are no new files to upload.", ShadowToast.getTextOfLatestToast());

		queueDocument("Receipts", 1);
		// A null active network makes the connectivity check see no connection.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(a).clickMenuItem(R.id.action_uploadnow);
		assertEquals("The network is not connected.", ShadowToast.getTextOfLatestToast());
		// None of the three taps may have started a service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void historyListsUploadedAndFailedNewestFirst() throws Exception {
		// Rows are inserted straight into the table with their display dates, skipping any real
		// upload.
		addRow("/a/Old.pdf", 1, "Jan 02, 2024, 10:00:00");
		addRow("/a/Failed.pdf", 2, "Mar 05, 2024, 09:30:00");
		addRow("/a/New.jpg", 1, "Jun 01, 2024, 08:00:00");
		// A row still waiting (success 0, empty date) is not listed.
		addRow("/a/Queued.jpg", 0, "");
		AutoUploadActivity a = open(openSettings(), "setting_cloud", AutoUploadActivity.class).get();
		shadowOf(a).clickMenuItem(R.id.action_uploadhistory);
		UploadHistoryActivity h = Robolectric.buildActivity(UploadHistoryActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();

		ListView list = h.findViewById(R.id.uploadhistory_listview);
		// Three rows are listed, newest date first: June, March, January.
		assertEquals(3, list.getAdapter().getCount());
		String[] paths = {"/a/New.jpg", "/a/Failed.pdf", "/a/Old.pdf"};
		for (int i = 0; i < 3; i++) {
			View item = list.getAdapter().getView(i, null, list);
			TextView path = item.findViewById(R.id.history_filepath_textview);
			TextView time = item.findViewById(R.id.history_time_textview);
			assertEquals(paths[i], path.getText().toString());
			// Only the failed row (index 1) is red and has its time end in (Failed).
			assertEquals(i == 1, path.getCurrentTextColor() == h.getResources().getColor(R.color.red));
			assertEquals(i == 1, time.getText().toString().endsWith("(Failed)"));
		}
	}

	@Test
	public void homePressStartsAutoUploadOnlyWhenPaid() throws Exception {
		queueDocument("Receipts", 1);
		// Signed into Box and with auto upload switched on, so only the purchase flag differs
		// between the two broadcasts.
		AutoUploadActivity a = open(openSettingsPaid(), "setting_cloud", AutoUploadActivity.class).get();
		signInBox(a);
		a.findViewById(R.id.uploadover_radiobutton_wifiandmobile).performClick();
		a.findViewById(R.id.autoupload_radiobutton_on).performClick();
		MyApplication mapp = MyApplication.getApplication(a);
		// The broadcast a home-key press sends; the screen reacts to the reason "homekey".
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");

		// Without the purchase flag the same broadcast starts no upload.
		mapp.setIsBuyGoogleAds(false);
		a.sendBroadcast(home);
		ShadowLooper.idleMainLooper();
		// No service is started after the free-user broadcast.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		mapp.setIsBuyGoogleAds(true);
		a.sendBroadcast(home);
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadFileService.class.getName(), started.getComponent().getClassName());
	}

	// ---- helpers, also used by BackupTest ----

	static SharedPreferences prefs() {
		// The same preference file name the app reads its settings from.
		return RuntimeEnvironment.getApplication().getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
	}

	/** Start → home → its settings button: the Settings screen. */
	static Activity_Setting openSettings() {
		// Each screen is built from the intent the previous one started, the way the app moves
		// between them.
		Activity start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Activity home = Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
		// The home's start binds the store's billing service; the tests look at the services started after.
		shadowOf(home).clearStartedServices();
		home.findViewById(R.id.main_setting).performClick();
		return Robolectric.buildActivity(Activity_Setting.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The same with a store that owns a subscription (test code only), once the home's start has found it. */
	static Activity_Setting openSettingsPaid() throws Exception {
		TestData.offerPaidStore();
		Activity_Setting settings = openSettings();
		// The purchase flag is set only after the home has started, so poll until it turns true.
		waitFor(() -> MyApplication.getApplication(settings).getIsBuyGoogleAds());
		return settings;
	}

	/** Taps the Settings row with this key and opens the screen it starts. */
	static <T extends Activity> ActivityController<T> open(Activity_Setting settings, String key, Class<T> screen) {
		SettingsTest.click(settings, key);
		Intent next = shadowOf(settings).getNextStartedActivity();
		// Fails here if the row started a different screen.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	static DatebaseUtil util() {
		// The application's database helper, shared with the code under test, so the checks see
		// its writes.
		return MyApplication.getApplication(RuntimeEnvironment.getApplication()).getDateBaseUtil();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 30 seconds with "timed out".
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling the main looper between checks runs callbacks that background work has
			// posted, and many of the conditions depend on them.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle delivers anything posted just as the condition turned true.
		ShadowLooper.idleMainLooper();
	}

	/** A document of the pages, queued the way the user gets there (see changePageAndBuildPdf). */
	private static void queueDocument(String name, int pages) throws Exception {
		TestData.makeDocument(name, pages);
		changePageAndBuildPdf(name);
	}

	/**
	 * Home, the document, Edit and Done on its first page (rotated), then PDF on its page screen. The
	 * PDF screen builds name.pdf and queues the new pages and, a page having changed, the PDF.
	 */
	private static void changePageAndBuildPdf(String name) throws Exception {
		Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// Forgets the services the new home started, as in openSettings.
		shadowOf(home).clearStartedServices();
		GridView documents = home.findViewById(R.id.main_gridview);
		// Clicks the grid item whose name label matches; the next started activity is then that
		// document's page screen.
		for (int i = 0; i < documents.getAdapter().getCount(); i++) {
			View item = documents.getAdapter().getView(i, null, documents);
			if (name.equals(text(item, R.id.griditem3_name))) {
				documents.performItemClick(item, i, i);
			}
		}
		Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView grid = pages.findViewById(R.id.selectfile_gridview);
		// Selects the first page before Edit.
		grid.performItemClick(null, 0, 0);
		pages.findViewById(R.id.selectfile_edit).performClick();
		Activity edit = Robolectric.buildActivity(Activity_EditPhoto.class, shadowOf(pages).getNextStartedActivity()).setup().get();
		// Rotating changes the page, so it is queued again once the PDF is rebuilt.
		edit.findViewById(R.id.editphoto_rotate).performClick();
		edit.findViewById(R.id.editphoto_done).performClick();
		// Waits until Done has closed the editor before going on to the PDF button.
		waitFor(edit::isFinishing);
		pages.findViewById(R.id.selectfile_pdf).performClick();
		Activity pdf = Robolectric.buildActivity(PDFViewActivity.class, shadowOf(pages).getNextStartedActivity()).setup().get();
		// The page counter reads 1/<page count> once the PDF screen is ready; with two pages it is
		// "1/2".
		String counter = "1/" + grid.getAdapter().getCount();
		waitFor(() -> counter.equals(text(pdf, R.id.pdfview_activity_showpages)));
	}

	static void signInBox(Activity a) {
		a.findViewById(R.id.box_button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void signInDrive(Activity a) {
		a.findViewById(R.id.googledriver_button).performClick();
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// Runs the Google sign-in activity from the requested intent and hands its result code and
		// data back to the cloud screen.
		Activity signIn = Robolectric.buildActivity(SignInStandInActivity.class, request.intent).setup().get();
		shadowOf(a).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
	}

	/** Dropbox's flow comes back through onResume, which loads the account in the background. */
	static void signInDropbox(ActivityController<? extends Activity> c) throws InterruptedException {
		c.get().findViewById(R.id.dropbox_button).performClick();
		// Builds Dropbox's AuthActivity from the started intent; the pause and resume then let
		// onResume pick up the result.
		Robolectric.buildActivity(AuthActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup();
		c.pause().resume();
		// Counts as signed in only once the account has loaded and the preference flag is stored.
		waitFor(() -> prefs().getBoolean("is_signin_dropbox", false));
	}

	/** A Drive already holding more than a page (100) of other files, listed before TopScanner's. */
	static void fillDriveFirstPage() throws IOException {
		File scans = new File(Environment.getExternalStorageDirectory(), "CloudStandIns/googledrive/Scans");
		scans.mkdirs();
		// 120 files, more than the 100 of one listing page, so TopScanner's entries land on a
		// later page.
		for (int i = 0; i < 120; i++) {
			assertTrue(new File(scans, "scan " + i + ".jpg").createNewFile());
		}
	}

	static File cloudFolder(String cloud, String path) {
		// Example: cloudFolder("dropbox", "PDFs") is CloudStandIns/dropbox/TopScanner/PDFs under
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), "CloudStandIns/" + cloud + "/TopScanner/" + path);
	}

	private ActivityController<AutoUploadActivity> signedInDropboxAndDrive() throws Exception {
		ActivityController<AutoUploadActivity> c = open(openSettingsPaid(), "setting_cloud", AutoUploadActivity.class);
		signInDrive(c.get());
		signInDropbox(c);
		c.get().findViewById(R.id.uploadover_radiobutton_wifiandmobile).performClick();
		return c;
	}

	/** Menu "upload now", then runs the service it starts until no queued row of the chosen type is left. */
	private void uploadNow(AutoUploadActivity a) throws Exception {
		shadowOf(a).clickMenuItem(R.id.action_uploadnow);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadFileService.class.getName(), intent.getComponent().getClassName());
		// Read before the service runs: 1 waits on the JPEG queue, 2 on the PDF queue, and any
		// other value (default 3) on the whole queue.
		int type = prefs().getInt("autoupload_filetype", 3);
		// Runs onStartCommand directly, as the system would for a first start.
		Robolectric.buildService(UploadFileService.class, intent).create().startCommand(0, 1);
		// Done when nothing of that type is queued and neither Drive nor Dropbox reports an upload
		// in progress.
		waitFor(() -> (type == 1 ? util().getAll_Synchronize_table_isUpload_jpg()
				: type == 2 ? util().getAll_Synchronize_table_isUpload_pdf()
				: util().getAll_Synchronize_table_isUpload()).isEmpty()
				&& !MyApplication.getApplication(a).getIs_googledriver_uploading()
				&& !MyApplication.getApplication(a).getIs_dropbox_uploading());
		// Each Drive and Dropbox row writes both ids: wait until every uploaded row holds both.
		waitFor(() -> {
			// Scans the whole table each time; a row still waiting (isUpload not 0) does not need
			// ids yet.
			for (DataBaseDao row : util().getAll_Synchronize_table()) {
				if (row.getIsUpload() == 0 && (row.getDriveId().isEmpty() || row.getDropboxId().isEmpty())) {
					return false;
				}
			}
			return true;
		});
	}

	private static List<String> cloudFiles(String cloud, String folder) {
		String[] names = cloudFolder(cloud, folder).list();
		// A missing folder gives an empty list; names are sorted in natural order so the
		// comparison ignores listing order.
		List<String> list = new ArrayList<>(names == null ? new ArrayList<>() : Arrays.asList(names));
		list.sort(null);
		return list;
	}

	private static List<String> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> list = new ArrayList<>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Formatted as "title: text", for example "Dropbox: File upload completed.".
			list.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
		}
		return list;
	}

	private static void addRow(String path, int success, String date) {
		DataBaseDao row = new DataBaseDao();
		row.setFilepath(path);
		// Only a successful row is marked as no longer waiting: addRow(p, 2, d) stores isUpload 1
		// and success 2, while addRow(p, 1, d) stores isUpload 0 and success 1.
		row.setIsUpload(success == 1 ? 0 : 1);
		row.setIsUpload_success(success);
		row.setUpload_success_date(date);
		util().insert_Synchronize_table(row);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void assertShown(Activity a, int button, int account, int hint, boolean signedIn) {
		// When signed in, the button reads Sign out, the account row shows and the hint is hidden;
		// when signed out, the opposite.
		assertEquals(signedIn ? "Sign out" : "Sign in", ((Button) a.findViewById(button)).getText().toString());
		assertEquals(signedIn ? View.VISIBLE : View.GONE, a.findViewById(account).getVisibility());
		assertEquals(signedIn ? View.GONE : View.VISIBLE, a.findViewById(hint).getVisibility());
	}
}
