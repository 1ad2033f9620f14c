/*
 * Exercises the settings screen under Robolectric. It covers the choices, the prefs and summaries
 * they leave, and the link and feedback intents. It also follows the passcode from set through the
 * home-key check to change and off, and the move of the TopScanner folder to a second volume
 * depending on free space. openSettings walks start, home and the settings button, keeping the
 * home controller in a field so a test can pause and resume it. click finds a row by preference
 * key, type enters digits on a passcode pad, and waitFor polls while draining the main looper.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obrevio.tools.Utils;
import com.studio.topscanner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
	/**
	 * Set by openSettings; the save-to test pauses and resumes this same home after the move.
	 */
	private ActivityController<Activity_Main> home;

	@After
	public void tearDown() throws Exception {
		// As an @After method this runs even when the test fails.
		TestData.stopWebsiteClock();
	}

	@Test
	public void choicesStorePrefsAndSummariesAndLinksStartIntents() throws Exception {
		Activity_Setting settings = openSettings().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.linearlayout_fragment);

		click(settings, "setting_documentname");
		ListView names = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The name is read from the adapter before the tap, so the test knows what summary index 2
		// must produce.
		String name = (String) names.getAdapter().getItem(2);
		names.performItemClick(null, 2, 2);
		assertEquals(2, prefs.getInt("seft_docname_index", 0));
		assertEquals(name, fragment.findPreference("setting_documentname").getSummary());

		click(settings, "setting_defaultqualtiy");
		// Index 2 of the quality list stores image_qualtiy 10 with the low summary; PremiumTest
		// shows index 0 storing 6.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		assertEquals(2, prefs.getInt("qualtiy_index", 1));
		assertEquals(10, prefs.getInt("image_qualtiy", 0));
		assertEquals(app.getString(R.string.low1), fragment.findPreference("setting_defaultqualtiy").getSummary());

		click(settings, "setting_defaultpagesize");
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pagesize_list)).performItemClick(null, 3, 3);
		// Page size position 3 is stored unchanged in pagesize and shows the A3 summary.
		assertEquals(3, prefs.getInt("pagesize", 1));
		assertEquals("A3", fragment.findPreference("setting_defaultpagesize").getSummary());

		click(settings, "setting_defaultprocess");
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.process_list)).performItemClick(null, 3, 3);
		assertEquals(3, prefs.getInt("processid", 2));
		assertEquals(app.getString(R.string.grayscale), fragment.findPreference("setting_defaultprocess").getSummary());

		// The crop page switch, auto-crop, and the other two listeners registered in initView.
		click(settings, "enable_crop_detail_page");
		// Each switch flips its stored boolean; every read defaults to the opposite of the
		// expected value, so a key never written would fail.
		assertFalse(prefs.getBoolean("enable_crop_detail_page", true));
		click(settings, "is_auto_crop_process");
		assertTrue(prefs.getBoolean("is_auto_crop_process", false));
		click(settings, "setting_saveoriginalimage");
		assertFalse(prefs.getBoolean("is_open_reset_photo", true));
		click(settings, "setting_emailsetting");
		AlertDialog email = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) email.findViewById(R.id.emailsetting_email_edittext)).setText("me@mail.example");
		// The positive button stores the typed address under emailsetting_to; the looper is
		// drained so any posted work has run before the read.
		email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("me@mail.example", prefs.getString("emailsetting_to", ""));

		click(settings, "setting_rateappname");
		assertEquals("market://details?id=com.fastscanner.img2pdf", shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, "setting_faq");
		assertEquals(PrefFragment.FAQ_URL, shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, "setting_privacypolicy");
		assertEquals(PrefFragment.PRIVACY_POLICY_URL, shadowOf(settings).getNextStartedActivity().getDataString());
		// A ResolveInfo registered for ACTION_SEND of plain/text gives the feedback chooser one
		// mail app, whose package ends up on the inner intent.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("plain/text"), mail);
		click(settings, "setting_feedback");
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent feedback = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", feedback.getPackage());
		assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void passcodeSetAskedOnReturnAndStartChangedAndTurnedOff() throws Exception {
		ActivityController<Activity_Setting> settingsCtl = openSettings();
		Activity_Setting settings = settingsCtl.get();

		// On: Settings opens Activity_SetPass; the second entry must match the first.
		click(settings, "setting_passcode");
		// The started intent is kept because the result must later be delivered against it to the
		// recreated settings.
		Intent setIntent = shadowOf(settings).getNextStartedActivity();
		Activity_SetPass set = Robolectric.buildActivity(Activity_SetPass.class, setIntent).setup().get();
		type(set, "1234");
		// A mismatch shows the toast and keeps the first entry: after it, typing 1234 again counts
		// as the confirmation and finishes the pad.
		type(set, "1289");
		assertEquals(app.getString(R.string.wrongpasscodetryangain), ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		type(set, "1234");
		assertTrue(set.isFinishing());
		assertEquals(1, shadowOf(set).getResultCode());
		assertEquals("1234", prefs.getString("password", ""));
		// Settings is recreated (a pad turned) before the result comes back.
		settings = settingsCtl.recreate().get();
		// The result reaches the new instance, which must still turn isSetPass on.
		shadowOf(settings).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertTrue(prefs.getBoolean("isSetPass", false));

		// Home pressed, then back: the pad asks for it, and a wrong code says so.
		settingsCtl.pause();
		// Pause, the system close-dialogs broadcast with reason homekey, then resume: after this
		// sequence settings must start Activity_HomeBack.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		ShadowLooper.idleMainLooper();
		settingsCtl.resume();
		Intent backIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Activity_HomeBack.class.getName(), backIntent.getComponent().getClassName());
		Activity_HomeBack back = Robolectric.buildActivity(Activity_HomeBack.class, backIntent).setup().get();
		type(back, "4321");
		assertEquals(app.getString(R.string.passcodedoesnotmatch), ShadowToast.getTextOfLatestToast());
		type(back, "1234");
		// The home-back pad does not finish at once, so the looper clock is advanced 200 ms before
		// the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(back.isFinishing());

		// The next start asks for it on Activity_Login (its pad: StartTest).
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		// With isSetPass true, start goes to Activity_Login instead of home.
		assertEquals(Activity_Login.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// Change: Settings opens Activity_ChangePass, whose change row asks for the current code
		// (a wrong one says so), then the new one twice.
		click(settings, "setting_passcode");
		Intent changeIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Activity_ChangePass.class.getName(), changeIntent.getComponent().getClassName());
		Activity_ChangePass change = Robolectric.buildActivity(Activity_ChangePass.class, changeIntent).setup().get();
		// layout3 is the change row; it opens Activity_ResetPass, which takes the current code
		// first and then the new one twice.
		change.findViewById(R.id.changepass_layout3).performClick();
		Activity_ResetPass reset = Robolectric.buildActivity(Activity_ResetPass.class, shadowOf(change).getNextStartedActivity()).setup().get();
		// 0000 is rejected with a toast; 1234 is accepted as current, one 5678 leaves the pad
		// open, and the second finishes it with code 1.
		type(reset, "0000");
		assertEquals(app.getString(R.string.wrongpasscodetryangain), ShadowToast.getTextOfLatestToast());
		type(reset, "1234");
		type(reset, "5678");
		assertFalse(reset.isFinishing());
		type(reset, "5678");
		assertTrue(reset.isFinishing());
		assertEquals(1, shadowOf(reset).getResultCode());
		assertEquals("5678", prefs.getString("password", ""));

		// Off: the turn row asks for the code through Activity_ClosePass.
		change.findViewById(R.id.changepass_layout2).performClick();
		// layout2 is the off row; the close pad's result is handed back to the change screen,
		// which must clear isSetPass.
		Intent closeIntent = shadowOf(change).getNextStartedActivity();
		Activity_ClosePass close = Robolectric.buildActivity(Activity_ClosePass.class, closeIntent).setup().get();
		type(close, "5678");
		shadowOf(change).receiveResult(closeIntent, shadowOf(close).getResultCode(), shadowOf(close).getResultIntent());
		assertFalse(prefs.getBoolean("isSetPass", true));
	}

	/** A second storage volume: getExternalFilesDirs also returns a files dir on "sdcard1". */
	@Implements(className = "android.app.ContextImpl")
	public static class ShadowSecondVolume extends ShadowContextImpl {
		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// The card folder sits beside the primary storage directory, as sdcard1 followed by
			// Utils.dirPath, and is created so it already exists as a directory.
			File card = new File(Environment.getExternalStorageDirectory().getParentFile(), "sdcard1" + Utils.dirPath);
			card.mkdirs();
			// The primary files dir stays first, so index 1 of the app's volume list is the card.
			return new File[]{super.getExternalFilesDirs(type)[0], card};
		}
	}

	@Test
	@Config(shadows = ShadowSecondVolume.class)
	public void saveToMovesTopScannerToTheCardOnlyWithEnoughSpace() throws Exception {
		// Three pages across two documents are the data that must arrive on the card intact.
		TestData.makeDocument("Receipts", 2);
		TestData.makeDocument("Letters", 1);
		File phoneRoot = new File(Environment.getExternalStorageDirectory(), "TopScanner");
		TestData.offerPaidStore();
		Activity_Setting settings = openSettings().get();
		// Choosing a volume is gated, so the paid answer must have reached MyApplication before
		// the row is tapped.
		waitFor(() -> MyApplication.getApplication(settings).getIsBuyGoogleAds());
		String card = MyApplication.getApplication(settings).getSdcard_list().get(1);
		File cardRoot = new File(card + Utils.dirPath + "/TopScanner");

		// 4 KB free on the card: not enough, nothing moves.
		ShadowStatFs.registerStats(card, 100, 1, 1);
		click(settings, "setting_saveto");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		// The refusal shows as a toast; the pref and both folders stay as they were.
		waitFor(() -> app.getString(R.string.thereisnotenough).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, prefs.getInt("SDCARD_PATH", 0));
		assertEquals(2, new File(phoneRoot, "Documents/Receipts").list().length);
		assertFalse(cardRoot.exists());

		// 400 MB free: the whole folder moves and the old copy is deleted.
		ShadowStatFs.registerStats(card, 100000, 100000, 100000);
		click(settings, "setting_saveto");
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		// The move runs in the background; SDCARD_PATH becoming 1 marks its end, after which the
		// phone folder is gone and each document keeps its page count.
		waitFor(() -> prefs.getInt("SDCARD_PATH", 0) == 1);
		assertFalse(phoneRoot.exists());
		assertEquals(2, new File(cardRoot, "Documents/Receipts").list().length);
		assertEquals(1, new File(cardRoot, "Documents/Letters").list().length);

		// Back on the home, the documents are listed from the card.
		home.pause().resume();
		assertEquals(2, ((GridView) home.get().findViewById(R.id.main_gridview)).getAdapter().getCount());
	}

	/** Start → home → settings button → Activity_Setting. */
	private ActivityController<Activity_Setting> openSettings() {
		Activity start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		// Kept in the field rather than returned, so a test can pause and resume this same home
		// later.
		home = Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup();
		home.get().findViewById(R.id.main_setting).performClick();
		ActivityController<Activity_Setting> settings = Robolectric.buildActivity(Activity_Setting.class,
				shadowOf(home.get()).getNextStartedActivity()).setup();
		// Drained so the preference fragment has filled its list before click looks for rows.
		ShadowLooper.idleMainLooper();
		return settings;
	}

	/** Taps the row of the preference with this key in the settings list. */
	public static void click(Activity settings, String key) {
		// Drained first so the list is populated and earlier taps have settled.
		ShadowLooper.idleMainLooper();
		ListView list = settings.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not Preference objects are skipped; the id passed is the list's own
			// id for that row.
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Reached only when no row has the key, so a renamed key fails loudly instead of tapping
		// nothing.
		throw new AssertionError("no preference " + key);
	}

	/** Types digits one by one on a passcode pad. */
	private static void type(Activity pad, String digits) {
		EditText et = pad.findViewById(R.id.passedit);
		for (char c : digits.toCharArray()) {
			// Appending one digit at a time lets the pad's listeners see each keypress as it would
			// arrive from the keyboard.
			et.append(String.valueOf(c));
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms plus a looper drain, about 10 s; the final assert fails the
		// test if the condition still does not hold.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}
}
