/*
 * Drives the PDF screen the way a user reaches it (start screen, home grid, the document's page
 * screen, its PDF action) and checks the PDF it builds, the page-size, compression, password,
 * print and fax menu entries, and sharing. makeDocument writes noise-filled JPEG pages named by a
 * size digit and an order number, open builds the screens in turn and waits for the page counter
 * to read "1/n", and menu, press, clickRow and rebuild work the dialogs. The PDFs are read back
 * with PdfReader through assertSizes, pages and opens. PrintSpooler replaces PrintManager.print so
 * the print adapter can be driven by hand, and waitFor polls while idling the main looper so
 * background builds can finish.
 */
package com.renreria.PDFview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.garleDex.DataBaseDao;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.obrevio.tools.Util;
import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.Activity_SelectFile;
import com.renreria.tinyscanfree.Activity_Start;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.TestData;
import com.studio.topscanner.R;
import com.talnevan.entity.PopuDao;
import com.welrodor.simpleapp.Activity_Sendto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

/**
 * The PDF screen, reached as the user does: home, tap the document, PDF on its page screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PDFViewTest.PrintSpooler.class)
public class PDFViewTest {

	/**
	 * Page sizes in PDF points, width then height, compared by assertSizes with a tolerance of one
	 * point; CARD is wider than it is tall.
	 */
	public static final float[] LETTER = {612, 792}, A4 = {595, 842}, LEGAL = {612, 1008},
			A3 = {842, 1190}, A5 = {420, 595}, CARD = {241, 156};

	private Context app;
	private SharedPreferences prefs;
	private File doc;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The screen's password setting is read from these preferences under
		// "setting_pdffilepassword_values".
		prefs = app.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		// The import screens make TopScanner/temporary (Utils.makefolder) before any document exists.
		new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary").mkdirs();
		TestData.resetFileProvider();
	}

	@After
	public void tearDown() throws Exception {
		TestData.stopWebsiteClock();
	}

	@Test
	public void makesAndShowsThePdfOfADocument() throws Exception {
		// Size digits 0, 2 and 5 are expected to give Letter, Legal and Business Card pages, in
		// that order.
		PDFViewActivity a = open("Trip", 200, 280, 0, 2, 5);

		File pdf = new File(doc, "Trip.pdf");
		assertSizes(pdf, LETTER, LEGAL, CARD);
		assertEquals("Trip.pdf", ((TextView) a.findViewById(R.id.pdfview_activity_title)).getText().toString());
		ArrayList<String> queued = new ArrayList<>();
		// Each page is expected to be queued for upload exactly once: three rows, all for document
		// Trip with isUpload 1, whose paths together cover every jpg in the folder.
		for (DataBaseDao row : MyApplication.getApplication(a).getDateBaseUtil().getAll_Synchronize_table()) {
			assertEquals("Trip", row.getDocumentName());
			assertEquals(1, row.getIsUpload());
			queued.add(row.getFilepath());
		}
		assertEquals(3, queued.size());
		for (File page : doc.listFiles()) {
			if (page.getName().endsWith(".jpg")) {
				assertTrue(queued.contains(page.getPath()));
			}
		}
	}

	@Test
	public void pageSizeMenuRebuildsWithThatSize() throws Exception {
		PDFViewActivity a = open("Sizes", 200, 280, 0, 2, 5);

		menu(a, R.string.changepagesize);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView sizes = dialog.findViewById(R.id.main_list);
		// Fifteen page sizes are offered; A5 is looked up by name, so the test does not depend on
		// its position in the list.
		assertEquals(15, sizes.getAdapter().getCount());
		clickRow(sizes, indexOfSize(sizes, "A5"));
		rebuild(a, () -> press(dialog), "1/3");

		// The rebuilt PDF goes to the temporary folder rather than the document's folder, and
		// every page takes the chosen size.
		assertSizes(temporaryPdf("Sizes"), A5, A5, A5);
	}

	@Test
	public void compressionGivesSmallerFilesWithTheSamePages() throws Exception {
		// Noise pages of 800 × 1000 at JPEG quality 95 barely compress, which is what pushes the
		// PDF past the one megabyte the next check needs.
		PDFViewActivity a = open("Big", 800, 1000, 1, 1, 1);
		long original = new File(doc, "Big.pdf").length();
		assertTrue(original > 1024 * 1024);

		// Share first offers the sizes, with the estimates Util gives.
		a.findViewById(R.id.pdfview_activity_share).performClick();
		Dialog sizeDialog = ShadowDialog.getLatestDialog();
		TextView small = sizeDialog.findViewById(R.id.filesize_small);
		// The expected label is computed with the same Util calls on the original length, so the
		// estimate shown must come from exactly these two calls with factor 2.
		assertEquals(a.getString(R.string.small) + " (about " + Util.FormetFileSize1(Util.getFilesizeAbout(original, 2)) + ")",
				small.getText().toString());
		small.performClick();
		// The size dialog hides once the small build is done, and only then is the temporary PDF
		// read.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		long smallSize = temporaryPdf("Big").length();

		// The menu's compression rebuilds what is on screen.
		menu(a, R.string.filecompression);
		Dialog compression = ShadowDialog.getLatestDialog();
		// The medium choice of the compression dialog rebuilds the PDF on screen, again ending
		// when the counter reads "1/3".
		rebuild(a, () -> compression.findViewById(R.id.filesize_medium_relativelayout).performClick(), "1/3");
		long mediumSize = temporaryPdf("Big").length();

		assertEquals(3, pages(temporaryPdf("Big")));
		// The order small < medium < original shows that each setting compresses more than the one
		// above it, and the page count shows that none of the three pages was lost.
		assertTrue(smallSize + " < " + mediumSize, smallSize < mediumSize);
		assertTrue(mediumSize + " < " + original, mediumSize < original);
	}

	@Test
	public void passwordEncryptsTheSharedPdfAndClearingMakesItPlain() throws Exception {
		ComponentName mail = pdfApp();
		// The password entry is a paid feature, so the test waits until the application reports it
		// as bought before using the menu.
		TestData.offerPaidStore();
		PDFViewActivity a = open("Secret", 200, 280, 1, 1, 1);
		waitFor(() -> MyApplication.getApplication(a).getIsBuyGoogleAds());

		menu(a, R.string.pdffilepassword);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.setpassword_edittext1)).setText("4711");
		((EditText) dialog.findViewById(R.id.setpassword_edittext2)).setText("4711");
		press(dialog);

		byte[] shared = share(a, mail);
		// Without a password PdfReader throws and opens returns false; with "4711" the PDF opens
		// and all three pages are present.
		assertFalse(opens(shared, null));
		assertTrue(opens(shared, "4711"));
		assertEquals(3, new PdfReader(shared, "4711".getBytes()).getNumberOfPages());

		menu(a, R.string.clearpdffilepassword);
		// Clearing stores an empty string; the null default means a removed key would fail this
		// check.
		assertEquals("", prefs.getString("setting_pdffilepassword_values", null));
		assertTrue(opens(share(a, mail), null));
	}

	@Test
	public void shareSheetListsPdfAppsAndSendsThePdf() throws Exception {
		ComponentName mail = pdfApp();
		PDFViewActivity a = open("Letter", 200, 280, 1, 1, 1);

		byte[] sent = share(a, mail);
		// With no password set, the shared bytes are exactly the document's own PDF.
		assertArrayEquals(Files.readAllBytes(new File(doc, "Letter.pdf").toPath()), sent);
	}

	@Test
	public void printHandsThePdfToThePrintJob() throws Exception {
		PDFViewActivity a = open("Bill", 200, 280, 1, 1, 1);

		menu(a, R.string.print);
		// The spooler shadow recorded the job name and adapter; the job name is expected to be the
		// document name without .pdf.
		assertEquals("Bill", PrintSpooler.name);
		final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
		// onLayout is called with no previous attributes and no extras; the callback keeps the
		// info so its page count and name can be checked.
		PrintSpooler.adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
				new PrintDocumentAdapter.LayoutResultCallback() {
					@Override
					public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
						info[0] = i;
					}
				}, null);
		assertEquals(3, info[0].getPageCount());
		assertEquals("Bill", info[0].getName());

		File out = new File(app.getCacheDir(), "printed.pdf");
		final boolean[] written = new boolean[1];
		ParcelFileDescriptor pfd = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
		// The write callback only sets the flag; the written file must then match Bill.pdf byte
		// for byte.
		PrintSpooler.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, pfd, new CancellationSignal(),
				new PrintDocumentAdapter.WriteResultCallback() {
					@Override
					public void onWriteFinished(PageRange[] pages) {
						written[0] = true;
					}
				});
		// The adapter closes its stream on the descriptor; closing the ParcelFileDescriptor itself needs
		// java.io opened to Robolectric on Java 17, so it is left to the garbage collector.
		assertTrue(written[0]);
		assertArrayEquals(Files.readAllBytes(new File(doc, "Bill.pdf").toPath()), Files.readAllBytes(out.toPath()));
	}

	@Test
	public void faxSendsThePdfToTheFaxScreen() throws Exception {
		PDFViewActivity a = open("Fax", 200, 280, 1, 1, 1);

		menu(a, R.string.fax);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_Sendto.class.getName(), next.getComponent().getClassName());
		// The PDF path is handed over in the application's filePathList, which is expected to hold
		// only that path.
		ArrayList<String> list = MyApplication.getApplication(a).filePathList;
		assertEquals(1, list.size());
		assertEquals(new File(doc, "Fax.pdf").getPath(), list.get(0));
	}

	/**
	 * Size digits 0-5 pick the page size, any other digit A4; pages keep the order of their last
	 * three digits; a menu size applies to all. A password (paid) needs matching entries, and an
	 * encryption failure is reported.
	 */
	@Test
	public void sizeAndEncryptionRules() throws Exception {
		TestData.offerPaidStore();
		// Pairs are {size digit, order}; the expected sizes follow the order numbers 0 to 6, so
		// digits 3, 0, 5, 1, 4, 2 and 8 give A3, Letter, Card, A4, A5, Legal, and A4 for the
		// unlisted 8.
		File d = makeDocument("Rules", 200, 280, new int[][]{{3, 0}, {0, 1}, {5, 2}, {1, 3}, {4, 4}, {2, 5}, {8, 6}});
		PDFViewActivity a = open(d, "1/7");
		waitFor(() -> MyApplication.getApplication(a).getIsBuyGoogleAds());
		assertSizes(new File(d, "Rules.pdf"), A3, LETTER, CARD, A4, A5, LEGAL, A4);

		menu(a, R.string.changepagesize);
		AlertDialog sizeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		clickRow(sizeDialog.findViewById(R.id.main_list), indexOfSize(sizeDialog.findViewById(R.id.main_list), "Business Card"));
		rebuild(a, () -> press(sizeDialog), "1/7");
		assertSizes(temporaryPdf("Rules"), CARD, CARD, CARD, CARD, CARD, CARD, CARD);

		menu(a, R.string.pdffilepassword);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.setpassword_edittext1)).setText("abc");
		((EditText) dialog.findViewById(R.id.setpassword_edittext2)).setText("abd");
		press(dialog);
		// Mismatched entries show the mismatch toast and leave the stored password empty.
		assertEquals(a.getString(R.string.passworddonotmatch), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getString("setting_pdffilepassword_values", ""));

		menu(a, R.string.pdffilepassword);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.setpassword_edittext1)).setText(" abc ");
		((EditText) dialog.findViewById(R.id.setpassword_edittext2)).setText("abc");
		// " abc " against "abc" is accepted and stored as "abc", so the entries are expected to be
		// trimmed before they are compared.
		press(dialog);
		assertEquals("abc", prefs.getString("setting_pdffilepassword_values", ""));

		// The shown PDF (the rebuilt one) is gone: sharing it reports the failure.
		temporaryPdf("Rules").delete();
		a.findViewById(R.id.pdfview_activity_share).performClick();
		// The success flag is read with a default of true, so false can only come from a value the
		// failed share wrote.
		waitFor(() -> a.getString(R.string.pdffileencryptionerror).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(prefs.getBoolean("setting_pdffilepassword_pdf_success", true));
	}

	/** All pages deleted on the page screen: the PDF screen reports it instead of waiting, and offers nothing. */
	@Test
	public void documentWithoutPagesReportsTheError() throws Exception {
		// Two pages with size digit 1; both are then selected and deleted on the page screen, so
		// the PDF screen opens a document with no pages.
		doc = makeDocument("Empty", 200, 280, new int[][]{{1, 0}, {1, 1}});
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Activity_Main home = Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
		((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 0, 0);
		Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView grid = pages.findViewById(R.id.selectfile_gridview);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		pages.findViewById(R.id.selectfile_delete).performClick();
		// Confirms the delete dialog.
		press((AlertDialog) ShadowDialog.getLatestDialog());
		pages.findViewById(R.id.selectfile_pdf).performClick();
		PDFViewActivity a = Robolectric.buildActivity(PDFViewActivity.class, shadowOf(pages).getNextStartedActivity()).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog is taken right after the screen is built and must hide rather than
		// stay up; the loading error toast and the hidden share and more buttons follow.
		waitFor(() -> !progress.isShowing());
		assertEquals(a.getString(R.string.fileloadingerror), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.pdfview_activity_share).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.pdfview_activity_more).getVisibility());
	}

	/** Stands for the system print service: keeps the job the app hands over. */
	@Implements(PrintManager.class)
	public static class PrintSpooler {
		/**
		 * Static, so the values stay set across tests in the same run and each print call
		 * overwrites them.
		 */
		static String name;
		static PrintDocumentAdapter adapter;

		@Implementation
		protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
			name = printJobName;
			adapter = documentAdapter;
			// No PrintJob is returned; the tests drive the stored adapter themselves.
			return null;
		}
	}

	private PDFViewActivity open(String name, int width, int height, int... sizeDigits) throws Exception {
		int[][] pages = new int[sizeDigits.length][];
		for (int i = 0; i < pages.length; i++) {
			// Order numbers follow argument order, so each size digit decides its own page's size,
			// and the expected counter is "1/" plus the page count.
			pages[i] = new int[]{sizeDigits[i], i};
		}
		return open(makeDocument(name, width, height, pages), "1/" + pages.length);
	}

	private PDFViewActivity open(File document, String counter) throws Exception {
		doc = document;
		// The start screen is built first and home is built from the Intent it started, so home
		// receives whatever that screen passes on.
		Activity_Start start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Activity_Main home = Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
		GridView documents = home.findViewById(R.id.main_gridview);
		// A real row view from the adapter is passed with the click of item 0, for listeners that
		// read the clicked view.
		documents.performItemClick(documents.getAdapter().getView(0, null, documents), 0, 0);
		Intent toPages = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_SelectFile.class.getName(), toPages.getComponent().getClassName());
		Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, toPages).setup().get();
		pages.findViewById(R.id.selectfile_pdf).performClick();
		Intent toPdf = shadowOf(pages).getNextStartedActivity();
		assertEquals(PDFViewActivity.class.getName(), toPdf.getComponent().getClassName());
		PDFViewActivity a = Robolectric.buildActivity(PDFViewActivity.class, toPdf).setup().get();
		// The counter reading "1/n" is the signal that the PDF was built and is shown, for example
		// "1/3" for three pages.
		waitFor(() -> counter.equals(((TextView) a.findViewById(R.id.pdfview_activity_showpages)).getText().toString()));
		return a;
	}

	/** Pages {size digit, order} as the scan screens name them, filled with noise (JPEG q95). */
	private static File makeDocument(String name, int width, int height, int[][] pages) throws Exception {
		File d = new File(Environment.getExternalStorageDirectory(), "TopScanner/Documents/" + name);
		d.mkdirs();
		// The fixed seed gives the same noise in every run, so the file sizes compared across
		// steps are reproducible.
		Random random = new Random(7);
		for (int[] page : pages) {
			int[] pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++) {
				// An opaque alpha ORed with a random 24-bit colour.
				pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			// The size digit and the order padded to three digits are appended to a fixed prefix,
			// so {3, 0} gives a name ending in 3000.jpg.
			try (FileOutputStream os = new FileOutputStream(new File(d, String.format("20240102030405%d%03d.jpg", page[0], page[1])))) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
			}
		}
		return d;
	}

	private static File temporaryPdf(String name) {
		// Menu rebuilds write here rather than into the document folder.
		return new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary/Documents/" + name + ".pdf");
	}

	/** Runs the action and waits until the viewer shows the rebuilt PDF. */
	private static void rebuild(PDFViewActivity a, Runnable action, String counter) throws Exception {
		TextView pages = a.findViewById(R.id.pdfview_activity_showpages);
		// Clearing the counter first keeps an old matching text from ending the wait before the
		// rebuilt PDF is shown.
		pages.setText("");
		action.run();
		waitFor(() -> counter.equals(pages.getText().toString()));
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button posted before the caller checks the results.
		ShadowLooper.idleMainLooper();
	}

	public static void menu(PDFViewActivity a, int name) {
		a.findViewById(R.id.pdfview_activity_more).performClick();
		// The more button opens a dialog whose rows are PopuDao items, matched by their localized
		// name so that row order does not matter.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.more_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((PopuDao) list.getAdapter().getItem(i)).getName().equals(a.getString(name))) {
				clickRow(list, i);
				return;
			}
		}
		// fail throws, so reaching this line means no row carried the name.
		fail("no menu row " + a.getString(name));
	}

	private static int indexOfSize(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((PageSizeDao) list.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		// Throwing AssertionError makes a missing size fail the test like an assertion.
		throw new AssertionError("no size " + name);
	}

	private static void clickRow(ListView list, int position) {
		// The position is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** An app that takes a PDF through ACTION_SEND. */
	private ComponentName pdfApp() throws Exception {
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.ComposeActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/pdf");
		// Registering the component with this filter in the shadow package manager is what lets it
		// resolve for an ACTION_SEND of application/pdf.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
		return mail;
	}

	/** Taps share, picks the app in the share sheet and returns the bytes it was sent. */
	private byte[] share(PDFViewActivity a, ComponentName target) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.pdfview_activity_share).performClick();
		// The wait needs a dialog newer than the one seen before the tap and holding the share
		// grid, so an earlier dialog or one without the grid does not end it.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.share_grid) != null);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
		// Exactly one app is expected in the sheet: the one registered by pdfApp.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("application/pdf", sent.getType());
		assertEquals(target, sent.getComponent());
		Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(uri);
		// The file is handed over as a content Uri under the package name plus ".fileprovider"
		// rather than as a file path.
		assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
		// Read as the receiving app would; the stream is not closed (see printHandsThePdfToThePrintJob).
		InputStream in = app.getContentResolver().openInputStream(uri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads until read returns -1 at the end of the stream (or 0).
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static boolean opens(byte[] pdf, String password) {
		try {
			// Any exception counts as not opening, so a wrong or missing password and a damaged
			// file all give false.
			new PdfReader(pdf, password == null ? null : password.getBytes()).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static int pages(File pdf) {
		try {
			PdfReader reader = new PdfReader(pdf.getPath());
			int n = reader.getNumberOfPages();
			reader.close();
			return n;
		} catch (Exception e) {
			// Returning -1 for an unreadable file makes the caller's page-count assertion fail
			// instead of throwing here.
			return -1;
		}
	}

	public static void assertSizes(File pdf, float[]... sizes) throws Exception {
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(sizes.length, reader.getNumberOfPages());
		for (int i = 0; i < sizes.length; i++) {
			// PdfReader numbers pages from 1.
			Rectangle box = reader.getPageSize(i + 1);
			assertEquals("page " + (i + 1) + " width", sizes[i][0], box.getWidth(), 1);
			assertEquals("page " + (i + 1) + " height", sizes[i][1], box.getHeight(), 1);
		}
		reader.close();
	}

	interface Condition {
		boolean met() throws Exception;
	}

	private static void waitFor(Condition condition) throws Exception {
		// 60 second deadline; the condition is checked before the looper is first idled, and an
		// exception it throws ends the test with that exception.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
