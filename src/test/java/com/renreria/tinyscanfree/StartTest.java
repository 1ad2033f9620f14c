/*
 * These tests follow the app from Activity_Start. With no passcode set, it opens home and
 * finishes; with "isSetPass" and a password stored, it opens the passcode screen, which lets the
 * user through only on the matching code. Home lists each document with its page count in a grid
 * and shows the tags. Selected documents' PDFs can be exported into a chosen folder, and a
 * document with no PDF yet gets one made during the export. The `type` and `text` helpers enter
 * passcode digits and read cell labels.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renreria.PDFview.PDFViewActivity;
import com.renreria.PDFview.PDFViewTest;
import com.studio.topscanner.R;
import com.talnevan.entity.FolderDao11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The application context, used for the shared preferences and string resources.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void startOpensHomeWithDocumentsAndTags() throws Exception {
		TestData.makeDocument("Receipts", 2);
		TestData.makeDocument("Letters", 3);
		// With no passcode preferences, start goes straight to home and finishes itself.
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
		GridView grid = main.findViewById(R.id.main_gridview);
		List<String> cells = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell is built from the adapter with no convertView, so the grid needs no layout
			// to be read.
			View cell = grid.getAdapter().getView(i, null, grid);
			cells.add(text(cell, R.id.griditem3_name) + " " + text(cell, R.id.griditem3_text));
		}
		// Sorted, so the check does not depend on the grid's order.
		Collections.sort(cells);
		assertEquals(Arrays.asList("Letters 3", "Receipts 2"), cells);
		ListView tags = main.findViewById(R.id.main_tags_listview);
		assertEquals(2, tags.getAdapter().getCount());
		assertEquals(2, MyApplication.getApplication(main).getMain_tagslist().get(0).getTagsCount());
		assertEquals(2, MyApplication.getApplication(main).getMain_tagslist().get(1).getTagsCount());
	}

	@Test
	public void passcodeAtStartOpensHomeOnlyWithTheRightCode() {
		// The "TopScanner" preferences turn the passcode on; commit() writes before Activity_Start
		// reads them.
		app.getSharedPreferences("TopScanner", Context.MODE_PRIVATE).edit().putBoolean("isSetPass", true)
				.putString("password", "1234").commit();
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class, next).setup().get();

		type(login, "9999");
		// Advances the clock so the check after the fourth digit runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(app.getString(R.string.passcodedoesnotmatch), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A wrong code starts no screen and keeps the pad open.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, "1234");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(Activity_Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void homeExportsTheSelectedDocumentsPdfsToAFolder() throws Exception {
		// The import screens make TopScanner/temporary before any document exists.
		new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary").mkdirs();
		File receipts = TestData.makeDocument("Receipts", 2);
		File letters = TestData.makeDocument("Letters", 2);
		// A Letter page, first by name and last in page order.
		TestData.writeJpeg(new File(letters, "202401020304050005.jpg"), 200, 280, Color.GREEN);
		// The export target, checked empty after a cancel and holding exactly two PDFs after the
		// export.
		File exports = new File(Environment.getExternalStorageDirectory(), "Exports");
		exports.mkdirs();
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
		GridView grid = main.findViewById(R.id.main_gridview);

		// Receipts' PDF is made on the PDF screen; Letters is never opened.
		grid.performItemClick(null, ImportTest.position(grid, "Receipts"), 0);
		Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(main).getNextStartedActivity()).setup().get();
		pages.findViewById(R.id.selectfile_pdf).performClick();
		PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, shadowOf(pages).getNextStartedActivity()).setup().get();
		// Polls for up to 60 seconds until the page indicator reads "1/2", once the PDF screen has
		// loaded Receipts' two-page PDF.
		long end = System.currentTimeMillis() + 60000;
		while (!"1/2".equals(((TextView) pdf.findViewById(R.id.pdfview_activity_showpages)).getText().toString())) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}

		// A long click selects Receipts; cancelling the export dialog must write nothing to
		// Exports or the storage root.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, ImportTest.position(grid, "Receipts"), 0);
		main.findViewById(R.id.main_export).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.exportpdffile), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, exports.list().length);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Receipts.pdf").exists());

		// With a selection already active, a plain click adds Letters, so both documents are
		// exported.
		grid.performItemClick(null, ImportTest.position(grid, "Letters"), 0);
		main.findViewById(R.id.main_export).performClick();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView folders = dialog.findViewById(R.id.main_list);
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			// The folder list holds FolderDao11 items, and the Exports entry is picked by name.
			if ("Exports".equals(((FolderDao11) folders.getAdapter().getItem(i)).getName())) {
				folders.performItemClick(null, i, 0);
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Receipts' existing PDF is copied byte for byte. Letters' PDF is made at export with
		// three pages, the last one Letter-sized.
		assertArrayEquals(Files.readAllBytes(new File(receipts, "Receipts.pdf").toPath()),
				Files.readAllBytes(new File(exports, "Receipts.pdf").toPath()));
		PDFViewTest.assertSizes(new File(exports, "Receipts.pdf"), PDFViewTest.A4, PDFViewTest.A4);
		PDFViewTest.assertSizes(new File(exports, "Letters.pdf"), PDFViewTest.A4, PDFViewTest.A4, PDFViewTest.LETTER);
		assertEquals(2, exports.list().length);

		// After the export no document is selected, so export again only asks for a document.
		main.findViewById(R.id.main_export).performClick();
		assertEquals(app.getString(R.string.selectadocument), ShadowToast.getTextOfLatestToast());
	}

	/** Types digits one by one on the passcode pad. */
	private static void type(Activity_Login pad, String digits) {
		EditText et = pad.findViewById(R.id.passedit);
		for (char c : digits.toCharArray()) {
			// Appends one digit at a time, so each digit reaches the field as its own change.
			et.append(String.valueOf(c));
		}
	}

	private static String text(View view, int id) {
		// Reads the text of the TextView with the given id inside a cell.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
