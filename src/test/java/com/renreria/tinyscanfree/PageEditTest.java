/*
 * Drives one page through the editor under Robolectric. A red 200×280 JPEG is written as the only
 * page of a document, then opened from the home grid through the page list's edit button. In the
 * editor it gets the greyscale process, goes to the signature pad and the placing screen, is
 * rotated and is finished. Each screen is built from the intent its predecessor started, so the
 * steps must run in this order. The page file on disk is checked twice: after signing it must
 * already be grey, and after done its width and height must be swapped.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ListView;

import com.studio.topscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PageEditTest {

	@Test
	public void pageIsRotatedProcessedSignedAndSaved() throws Exception {
		// The single page goes straight into the folder TestData makes for the document; grid
		// position 0 is clicked below for both the document and the page.
		File page = new File(TestData.makeDocument("Notes", 1), "202401020304051000.jpg");
		Bitmap red = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED); // (drawColor, as TestData paints, leaves legacy graphics' pixels black)
		try (FileOutputStream os = new FileOutputStream(page)) {
			red.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		// Read here and asserted after signing, where both its sign-page flag and isUpdate must be
		// set.
		MyApplication mapp = MyApplication.getApplication(RuntimeEnvironment.getApplication());
		// the home, the document, its page selected, and "edit"
		Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 0, 0);
		// Each screen is built from the intent the previous one started, so the chain follows the
		// same path a user would tap through.
		Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((GridView) pages.findViewById(R.id.selectfile_gridview)).performItemClick(null, 0, 0);
		pages.findViewById(R.id.selectfile_edit).performClick();
		Intent intent = shadowOf(pages).getNextStartedActivity();
		// The edit button must pass the page's path under image_path; the editor then rewrites
		// that same file, which is what the later decodes read.
		assertEquals(page.getPath(), intent.getStringExtra("image_path"));
		Activity_EditPhoto activity = Robolectric.buildActivity(Activity_EditPhoto.class, intent).setup().get();

		activity.findViewById(R.id.editphoto_process).performClick();
		ListView processes = ShadowDialog.getLatestDialog().findViewById(R.id.process_list);
		// Position 3 of the process dialog's list is greyscale; SettingsTest shows the same index
		// stored as processid 3 with the grayscale summary.
		processes.performItemClick(null, 3, 3); // greyscale
		// signing saves the edits first, then draws the signature (none yet) on the pad
		activity.findViewById(R.id.editphoto_sign).performClick();
		// Signing starts the pad at once, and the file has already been rewritten by then, so the
		// pixel check can run before any result comes back.
		Intent pad = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingSignActivity.class.getName(), pad.getComponent().getClassName());
		assertTrue(mapp.getIs_EditPhoto_or_ImageSign_jinruSignpage());
		Bitmap saved = BitmapFactory.decodeFile(page.getPath());
		// Pixel 100,140 is the centre of the 200×280 page, away from the edges.
		int pixel = saved.getPixel(100, 140); // the red page in grey
		// All three channels within 10 of 76 means the pure red became an even grey; the tolerance
		// absorbs JPEG loss from the repeated compressions.
		assertTrue(Math.abs(Color.red(pixel) - 76) < 10 && Math.abs(Color.green(pixel) - 76) < 10 && Math.abs(Color.blue(pixel) - 76) < 10);
		assertTrue(mapp.isUpdate());
		// the signature drawn, it is placed on this page
		shadowOf(activity).receiveResult(pad, Activity.RESULT_OK, new Intent());
		Intent place = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageSignActivity.class.getName(), place.getComponent().getClassName());
		assertEquals(page.getPath(), place.getStringExtra("image_path"));
		shadowOf(activity).receiveResult(place, Activity.RESULT_CANCELED, null);

		// One rotation, then done; the save finishes off the main thread, so the loop below pumps
		// the main looper until the editor finishes.
		activity.findViewById(R.id.editphoto_rotate).performClick();
		activity.findViewById(R.id.editphoto_done).performClick();
		// The 30 s deadline turns a save that never ends into a failed assertion instead of a hung
		// test; each pass sleeps 20 ms, then runs the queued main-thread tasks.
		long end = System.currentTimeMillis() + 30000;
		while (!activity.isFinishing()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		saved = BitmapFactory.decodeFile(page.getPath());
		// One rotation swaps the sides: the page written 200 wide and 280 high comes back 280 wide
		// and 200 high.
		assertEquals(280, saved.getWidth());
		assertEquals(200, saved.getHeight());
	}
}
