/*
 * Checks how purchase state gates features, driving real activities under Robolectric with native
 * graphics. Every test starts at Activity_Start and reaches its screen through the intents each
 * screen fires, using small helpers for the common paths. setUp installs a fresh billing store
 * through TestData, with which a purchase ends unpaid; one test switches to a paid store with
 * offerPaidStore. The state checked is the TopScanner SharedPreferences file and the purchase flag
 * MyApplication keeps. waitFor polls both while draining the main looper, because billing replies,
 * album scans, ad requests and PDF rendering complete later.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingStandIn;
import com.garleDex.AutoUploadActivity;
import com.google.android.gms.ads.AdView;
import com.obrevio.tools.Utils;
import com.renreria.PDFview.PDFViewActivity;
import com.renreria.PDFview.PDFViewTest;
import com.studio.topscanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumTest {

	/**
	 * Same preferences file the app writes; purchase, quality, storage, password and auto-upload
	 * assertions all read it directly.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);

	@Before
	public void setUp() {
		// Runs before every test, so each one starts with a reset file provider and a newly
		// created store object.
		TestData.resetFileProvider();
		TestData.offerStore(new PlayBillingStandIn());
	}

	@After
	public void tearDown() throws Exception {
		// As an @After method this runs even when the test fails.
		TestData.stopWebsiteClock();
	}

	@Test
	public void purchaseEndsUnpaidAndGatesStillLeadToSupportUs() throws Exception {
		Activity_Main home = home();
		home.findViewById(R.id.main_premium).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SupportUs_Activity.class.getName(), next.getComponent().getClassName());
		SupportUs_Activity s = Robolectric.buildActivity(SupportUs_Activity.class, next).setup().get();
		TextView oneYear = s.findViewById(R.id.supportus_iap_buy_textview1);
		// Prices and the purchase query arrive asynchronously; the wait lasts until the one-year
		// row shows its price and the flag key exists at all, so later reads see the store's
		// answer rather than defaults.
		waitFor(() -> oneYear.getText().toString().endsWith("($19.99)") && prefs.contains("GOOGLE_IAP"));
		assertEquals(app.getString(R.string.onemouthpremium) + "  ($2.99)",
				((TextView) s.findViewById(R.id.supportus_iap_buy_textview2)).getText().toString());

		// Tapping the one-year row runs a purchase that ends unpaid: nothing starts, the flag is
		// stored false (the read defaults to true, so a missing key would fail), and the plan list
		// stays shown while the current-plan panel stays hidden.
		s.findViewById(R.id.supportus_iap_buy_LinearLayout1).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(s).getNextStartedActivity());
		assertFalse(prefs.getBoolean("GOOGLE_IAP", true));
		assertFalse(MyApplication.getApplication(s).getIsBuyGoogleAds());
		assertEquals(View.VISIBLE, s.findViewById(R.id.subscriptionplan_linearlayout).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.subscriptionplan_linearlayout1).getVisibility());

		// Unpaid, both gates redirect to SupportUs_Activity and write nothing: the quality index
		// is absent and auto-upload is not 1.
		Activity settings = chooseHighQuality();
		assertEquals(SupportUs_Activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs.contains("qualtiy_index"));
		AutoUploadActivity upload = autoUploadOn();
		assertEquals(SupportUs_Activity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs.getInt("autoupload_onoff", 0) == 1);
	}

	@Test
	public void paidStoreShowsThePlanAndOpensTheGates() throws Exception {
		// Switched before home starts, so the purchase query made on start already gets the paid
		// answer.
		TestData.offerPaidStore();
		Activity_Main home = home();
		home.findViewById(R.id.main_premium).performClick();
		SupportUs_Activity s = Robolectric.buildActivity(SupportUs_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Waits for both screens to react: the support page shows the current-plan panel and home
		// hides its premium button.
		waitFor(() -> s.findViewById(R.id.subscriptionplan_linearlayout1).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.main_premium).getVisibility() == View.GONE);
		// Expected renewal is PURCHASE_TIME moved forward one calendar year; the stored end date
		// and the renewal text on the page must both match it.
		GregorianCalendar end = new GregorianCalendar();
		end.setTimeInMillis(TestData.PURCHASE_TIME);
		end.add(Calendar.YEAR, 1);
		assertTrue(prefs.getBoolean("GOOGLE_IAP", false));
		assertEquals(TestData.ONE_YEAR, prefs.getString("GOOGLE_IAP_subscriptionplan", ""));
		assertEquals(end.getTimeInMillis(), prefs.getLong("GOOGLE_IAP_subscriptionenddate", 0));
		assertTrue(MyApplication.getApplication(s).getIsBuyGoogleAds());
		assertEquals(View.GONE, s.findViewById(R.id.subscriptionplan_linearlayout).getVisibility());
		assertEquals(app.getString(R.string.oneyearpremium), text(s, R.id.yoursubscriptionplan_textview));
		assertEquals(app.getString(R.string.on), text(s, R.id.automaticrenewal_textview));
		assertEquals(Utils.getDate_str3(new Date(end.getTimeInMillis())), text(s, R.id.renewedday_textview));

		// Paid, the same gates let the choices through: nothing starts, High stores index 0 and
		// image quality 6, and auto-upload stores 1.
		Activity settings = chooseHighQuality();
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertEquals(0, prefs.getInt("qualtiy_index", 1));
		assertEquals(6, prefs.getInt("image_qualtiy", 0));
		AutoUploadActivity upload = autoUploadOn();
		assertNull(shadowOf(upload).getNextStartedActivity());
		assertEquals(1, prefs.getInt("autoupload_onoff", 0));
	}

	/** A purchase that lapsed ends at the home's start; then a new user, unpaid, meets each gate and nothing changes. */
	@Test
	@Config(shadows = SettingsTest.ShadowSecondVolume.class)
	public void homeStartEndsALapsedPurchaseAndGatesHoldForANewUser() throws Exception {
		// commit writes synchronously, so the earlier purchase is in place before Activity_Start
		// reads it.
		prefs.edit().putBoolean("GOOGLE_IAP", true).commit();
		MyApplication.getApplication(app).setIsBuyGoogleAds(true);
		TestData.makeDocument("Receipts", 1);
		Activity_Main home = home();
		// Home's start must clear the flag set above; the true default means a removed key would
		// also keep the wait going and fail.
		waitFor(() -> !prefs.getBoolean("GOOGLE_IAP", true));
		assertFalse(MyApplication.getApplication(home).getIsBuyGoogleAds());
		assertEquals(View.VISIBLE, home.findViewById(R.id.main_premium).getVisibility());

		// Receipts was made with one page, so the viewer is ready once its counter reads 1/1.
		PDFViewActivity pdf = openPdf(home, "Receipts", "1/1");
		PDFViewTest.menu(pdf, R.string.pdffilepassword);
		assertEquals(SupportUs_Activity.class.getName(), shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());
		// The password menu redirected and stored nothing, leaving the empty default.
		assertEquals("", prefs.getString("setting_pdffilepassword_values", ""));
		// A password set while the purchase lasted.
		prefs.edit().putString("setting_pdffilepassword_values", "4711").commit();
		// Clearing is gated too: with the purchase ended, the stored 4711 must survive the tap.
		PDFViewTest.menu(pdf, R.string.clearpdffilepassword);
		assertEquals(SupportUs_Activity.class.getName(), shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4711", prefs.getString("setting_pdffilepassword_values", ""));

		// Position 1 of the save-to dialog is the second volume ShadowSecondVolume adds; unpaid,
		// choosing it redirects and SDCARD_PATH stays 0.
		Activity settings = settingsRow("setting_saveto");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals(SupportUs_Activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, prefs.getInt("SDCARD_PATH", 0));

		AutoUploadActivity upload = autoUploadOn();
		// Consumes the redirect that switching auto-upload on started, so the next read sees only
		// what upload-now starts.
		shadowOf(upload).getNextStartedActivity();
		shadowOf(upload).clickMenuItem(R.id.action_uploadnow);
		assertEquals(SupportUs_Activity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screensWithAdsWorkWhenNoAdLoads() throws Exception {
		// A times value of 1 is stored before start; the counts below then show that no extra ad
		// cell joins the grid, the album list or the share sheet.
		prefs.edit().putInt("times", 1).commit();
		TestData.makeDocument("Receipts", 2);
		TestData.makeDocument("Letters", 1);

		// Home grid: only the documents, no ad cell.
		Activity_Main home = home();
		ShadowLooper.idleMainLooper();
		// Two documents, two cells: the count equals the documents exactly.
		assertEquals(2, ((GridView) home.findViewById(R.id.main_gridview)).getAdapter().getCount());

		// Album: the native ad request fails; the folder list stays as scanned and opens a folder.
		home.findViewById(R.id.main_import).performClick();
		LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		ListView folders = album.findViewById(R.id.local_album_list);
		// The album list fills asynchronously; the wait ends once one row exists, and the looper
		// is drained again before counting so a late ad callback would already have run.
		waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getCount() > 0);
		ShadowLooper.idleMainLooper();
		assertEquals(1, folders.getAdapter().getCount());
		// Row 0 built straight from the adapter shows the folder content and hides the native ad
		// container.
		View row = folders.getAdapter().getView(0, null, folders);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_linearlayout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.nativeads_relativelayout).getVisibility());
		folders.performItemClick(null, 0, 0);
		assertEquals(LocalAlbumDetailActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());

		// PDF viewer: the banner finds no ad; the share sheet lists the app and no ad cell.
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.ComposeActivity");
		// One app accepting ACTION_SEND of application/pdf gives the share sheet exactly one entry
		// to list.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/pdf");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
		// Receipts has two pages, so the viewer is ready once the counter reads 1/2.
		PDFViewActivity pdf = openPdf(home, "Receipts", "1/2");
		ViewGroup banner = pdf.findViewById(R.id.pdfview_relativelayout_ads);
		// The banner container still holds an AdView as its first child while no ad has loaded.
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// Remembering the latest dialog before the tap lets the wait tell the new share sheet
		// apart from any earlier dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		pdf.findViewById(R.id.pdfview_activity_share).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.share_grid) != null);
		GridView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
		ShadowLooper.idleMainLooper();
		assertEquals(1, sheet.getAdapter().getCount());
		// Tapping the only cell must start the registered mail component directly.
		sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0);
		assertEquals(mail, shadowOf(pdf).getNextStartedActivity().getComponent());
	}

	@Test
	public void contactUsStartsTheMailWithTheDeviceInfo() throws Exception {
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.ComposeActivity");
		// One app for ACTION_SEND with the plain/text type the contact intent uses, so the
		// chooser's inner intent can be aimed at its package.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("plain/text");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);

		SupportUs_Activity s = supportUs();
		s.findViewById(R.id.contactus_textview).performClick();
		// The contact mail goes through a chooser started for result with request code 3; the mail
		// itself is the chooser's EXTRA_INTENT.
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(3, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent email = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.example.mail", email.getPackage());
		assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String text = email.getStringExtra(Intent.EXTRA_TEXT);
		// Model and release lines must each end in a newline; the app line only has to contain the
		// version name.
		assertTrue(text, text.contains("Model : " + Build.MODEL + "\n"));
		assertTrue(text, text.contains("Release : " + Build.VERSION.RELEASE + "\n"));
		assertTrue(text, text.contains("App : " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));
	}

	/** Start → home. */
	private static Activity_Main home() {
		// Activity_Start picks the next screen, and home is built from the intent it started, so
		// whatever start does on launch has already run.
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		return Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	/** Home → the premium button → SupportUs_Activity. */
	private static SupportUs_Activity supportUs() {
		Activity_Main home = home();
		home.findViewById(R.id.main_premium).performClick();
		return Robolectric.buildActivity(SupportUs_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Home → the document → PDF on its page screen, once the viewer shows the counter. */
	private static PDFViewActivity openPdf(Activity_Main home, String name, String counter) throws Exception {
		// Makes sure TopScanner/temporary exists under external storage before the PDF is opened;
		// mkdirs leaves an existing folder alone.
		new java.io.File(Environment.getExternalStorageDirectory(), "TopScanner/temporary").mkdirs();
		GridView documents = home.findViewById(R.id.main_gridview);
		// Documents are matched by the name shown in each freshly built cell, so the tapped
		// position does not depend on grid order.
		for (int i = 0; i < documents.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) documents.getAdapter().getView(i, null, documents).findViewById(R.id.griditem3_name)).getText().toString())) {
				documents.performItemClick(null, i, i);
			}
		}
		Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The PDF button on the page list starts the viewer for the whole document.
		pages.findViewById(R.id.selectfile_pdf).performClick();
		PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, shadowOf(pages).getNextStartedActivity()).setup().get();
		// Returns only once the counter equals the expected text, e.g. 1/2 for a two-page
		// document, so menus are used on a loaded viewer.
		waitFor(() -> counter.equals(text(pdf, R.id.pdfview_activity_showpages)));
		return pdf;
	}

	/** Home → settings → taps the row with this key; returns the settings screen. */
	private static Activity settingsRow(String key) {
		Activity_Main home = home();
		home.findViewById(R.id.main_setting).performClick();
		Activity settings = Robolectric.buildActivity(Activity_Setting.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// SettingsTest.click finds the row by preference key and fails the test if none has it.
		SettingsTest.click(settings, key);
		return settings;
	}

	/** Home → settings → default quality → High. */
	private static Activity chooseHighQuality() {
		Activity settings = settingsRow("setting_defaultqualtiy");
		// Position 0 of the quality dialog is High; the looper is drained so the follow-up, a
		// redirect or stored prefs, has happened when the caller checks.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		return settings;
	}

	/** Home → settings → cloud → auto-upload on. */
	private static AutoUploadActivity autoUploadOn() {
		Activity settings = settingsRow("setting_cloud");
		AutoUploadActivity upload = Robolectric.buildActivity(AutoUploadActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		// Only the on button is clicked; the caller checks whether it started SupportUs_Activity
		// or stored autoupload_onoff.
		upload.findViewById(R.id.autoupload_radiobutton_on).performClick();
		return upload;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike BooleanSupplier, met may throw, so conditions can call code with checked exceptions.
	 */
	interface Condition {
		boolean met() throws Exception;
	}

	private static void waitFor(Condition condition) throws Exception {
		// Polls every 20 ms for up to 60 s, draining the main looper between checks; a reply
		// posted to the main thread changes the condition only after idleMainLooper runs it.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
