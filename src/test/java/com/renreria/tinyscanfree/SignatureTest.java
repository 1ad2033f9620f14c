/*
 * These tests drive the signature flow from the home grid: the first document's page is selected
 * and "sign" is tapped. With no signature file, the page screen starts the signature pad for a
 * result. A stroke drawn there is saved as a PNG, either at the default path or under the card
 * root when the storage preference points to the card. With a signature file present, "sign" opens
 * the placement screen directly, which stamps the signature onto the page. All three tests share
 * the `sign` path, the documents built by TestData and the application's synchronize table.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.GridView;

import androidx.core.content.ContextCompat;

import com.garleDex.DataBaseDao;
import com.obrevio.tools.Utils;
import com.renreria.Pen_code.LinePathView11;
import com.renreria.views.SingleTouchView1;
import com.studio.topscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
	/**
	 * The default signature file under external storage. The first test expects it to be absent
	 * until the pad saves. The third test writes a PNG here so that "sign" skips the pad.
	 */
	private final File sign = new File(Environment.getExternalStorageDirectory(), "TopScanner/SignPng/simplescan_sign.png");

	@Test
	public void drawnSignatureIsSavedInTheChosenColourAndWidth() throws Exception {
		// The page path that the placement screen must later receive as "image_path".
		File page = new File(TestData.makeDocument("Lease", 1), "202401020304051000.jpg");
		// no signature yet: the page screen's "sign" first opens the signature pad
		Activity_SelectFile pages = selectFirstPageAndSign();
		// The start is read "for result" because the pad's result is fed back to the page screen
		// below, and that needs the same request intent.
		ShadowActivity.IntentForResult toPad = shadowOf(pages).getNextStartedActivityForResult();
		assertEquals(SettingSignActivity.class.getName(), toPad.intent.getComponent().getClassName());
		SettingSignActivity activity = Robolectric.buildActivity(SettingSignActivity.class, toPad.intent).setup().get();
		LinePathView11 pad = activity.findViewById(R.id.sign_view);
		// nothing drawn yet: done keeps the screen and writes nothing
		activity.findViewById(R.id.sign_done).performClick();
		assertFalse(activity.isFinishing());
		assertFalse(sign.exists());

		// Colour item 1 and width item 3 must give a red pen 30 pixels wide, as the checks after
		// the drawing show.
		activity.findViewById(R.id.sign_color).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		activity.findViewById(R.id.sign_PaintWidth).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		// The stroke is drawn into a canvas before ACTION_UP is sent, so the checks cover the path
		// while it is still being drawn.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 150, 50, 0));
		// the stroke on the pad, as drawn
		Canvas canvas = new Canvas(Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888));
		pad.draw(canvas);
		// The legacy shadow canvas records each drawn path with its paint; index 0 is the first
		// path.
		Paint pen = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnPathPaint(0);
		// Alpha is masked off, so only RGB must match; for example, 0xFFFF0000 and 0x80FF0000 both
		// reduce to 0xFF0000.
		assertEquals(ContextCompat.getColor(activity, R.color.red) & 0xffffff, pen.getColor() & 0xffffff);
		assertEquals(30f, pen.getStrokeWidth(), 0f);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 150, 50, 0));

		activity.findViewById(R.id.sign_done).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(sign)) {
			assertEquals(4, in.read(head));
		}
		assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
		// the drawn signature is then placed on the selected page
		shadowOf(pages).receiveResult(toPad.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		Intent place = shadowOf(pages).getNextStartedActivity();
		assertEquals(ImageSignActivity.class.getName(), place.getComponent().getClassName());
		assertEquals(page.getPath(), place.getStringExtra("image_path"));
	}

	/**
	 * The shadow from SettingsTest gives the application's sdcard list a second entry, and index 1
	 * is used as the card below.
	 */
	@Test
	@Config(shadows = SettingsTest.ShadowSecondVolume.class)
	public void drawnSignatureIsSavedWithTheDocumentsOnTheCard() throws Exception {
		File doc = TestData.makeDocument("Lease", 1);
		MyApplication mapp = MyApplication.getApplication(RuntimeEnvironment.getApplication());
		// the documents live on the card (Settings' "save to")
		File cardRoot = new File(mapp.getSdcard_list().get(1) + Utils.dirPath + "/TopScanner");
		// The whole TopScanner tree, two levels above the document folder, is moved onto the card.
		// The rename must succeed, or the test fails here.
		assertTrue(doc.getParentFile().getParentFile().renameTo(cardRoot));
		// SDCARD_PATH 1 selects list index 1. commit() writes before the activities read it.
		RuntimeEnvironment.getApplication().getSharedPreferences("TopScanner", 0).edit().putInt("SDCARD_PATH", 1).commit();

		SettingSignActivity activity = Robolectric.buildActivity(SettingSignActivity.class,
				shadowOf(selectFirstPageAndSign()).getNextStartedActivityForResult().intent).setup().get();
		LinePathView11 pad = activity.findViewById(R.id.sign_view);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 60, 0));
		activity.findViewById(R.id.sign_done).performClick();
		assertTrue(activity.isFinishing());
		// The signature is saved under the card's root rather than at the default `sign` path.
		assertTrue(new File(cardRoot, "SignPng/simplescan_sign.png").exists());
	}

	@Test
	public void signatureIsPlacedOnThePageAndSaved() throws Exception {
		File doc = TestData.makeDocument("Lease", 1);
		File page = new File(doc, "202401020304051000.jpg");
		// An empty PDF beside the page; the test expects it deleted once the signed page is saved.
		new File(doc, "Lease.pdf").createNewFile();
		MyApplication mapp = MyApplication.getApplication(RuntimeEnvironment.getApplication());
		// A synchronize-table row for the page with every cloud id empty, so the upload flag can
		// be checked at the end.
		DataBaseDao row = new DataBaseDao();
		row.setFilepath(page.getPath());
		row.setDocumentName("Lease");
		row.setOnedriveId("");
		row.setDropboxId("");
		row.setOnenoteId("");
		row.setEnvrnoteId("");
		row.setBoxId("");
		row.setDriveId("");
		mapp.getDateBaseUtil().insert_Synchronize_table(row);
		sign.getParentFile().mkdirs();
		// A solid blue 120x60 signature, so its colour can be found on the page after saving.
		Bitmap blue = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream os = new FileOutputStream(sign)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, os);
		}

		// Because the signature file exists, "sign" starts the placement screen directly rather
		// than for a result.
		Intent intent = shadowOf(selectFirstPageAndSign()).getNextStartedActivity();
		assertEquals(page.getPath(), intent.getStringExtra("image_path"));
		ImageSignActivity activity = Robolectric.buildActivity(ImageSignActivity.class, intent).setup().get();
		SingleTouchView1 signView = activity.findViewById(R.id.singletouchView1);
		// The signature view takes the bitmap's width of 120 pixels.
		assertEquals(120, signView.getViewWidth());
		// the edit control on the signature's top-left corner opens the signature pad
		float x = signView.getmCenterPoint().x - 60, y = signView.getmCenterPoint().y - 30;
		// Centre minus half the width (60) and half the height (30) is the top-left corner, where
		// the edit control sits.
		signView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Lets the work posted by the touch run before the started screen is read.
		ShadowLooper.idleMainLooper();
		assertEquals(SettingSignActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(mapp.getIs_EditPhoto_or_ImageSign_jinruSignpage());

		// the page's card is out for a moment: the save fails, says so and the screen stays
		File away = new File(doc.getParentFile(), "away.jpg");
		// Moving the page file away makes the next save fail.
		assertTrue(page.renameTo(away));
		activity.findViewById(R.id.imagesign_done).performClick();
		// The save runs off the main thread, so the test polls until the failure toast shows
		// R.string.failed.
		waitFor(() -> activity.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
		// The save's dialog is dismissed even on failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(away.renameTo(page));

		activity.findViewById(R.id.imagesign_done).performClick();
		waitFor(activity::isFinishing);
		Bitmap signed = BitmapFactory.decodeFile(page.getPath());
		// The saved page keeps its 200x280 size.
		assertEquals(200, signed.getWidth());
		assertEquals(280, signed.getHeight());
		// the signature, shown at the centre of the screen, lands on the centre of the page
		int centre = signed.getPixel(100, 140);
		// A loose colour check that allows for JPEG compression: mostly blue, little red.
		assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 50);
		// A successful save sets the update flag, removes the document's stale PDF and marks the
		// page's row for upload.
		assertTrue(mapp.isUpdate());
		assertFalse(new File(doc, "Lease.pdf").exists());
		for (DataBaseDao dao : mapp.getDateBaseUtil().getAll_Synchronize_table()) {
			if (page.getPath().equals(dao.getFilepath())) {
				assertEquals(1, dao.getIsUpload());
			}
		}
	}

	/** The home, the document, its page selected, and "sign". */
	private static Activity_SelectFile selectFirstPageAndSign() {
		// Position 0 is the only document these tests create.
		Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 0, 0);
		Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((GridView) pages.findViewById(R.id.selectfile_gridview)).performItemClick(null, 0, 0);
		pages.findViewById(R.id.selectfile_sign).performClick();
		return pages;
	}

	/**
	 * Polls for at most 30 seconds. The main looper is idled once before the first check, then
	 * again every 20 ms, so posted results reach the UI. Past the limit the test fails with "timed
	 * out".
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		ShadowLooper.idleMainLooper();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
