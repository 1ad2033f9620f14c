/*
 * Robolectric tests, with native graphics so bitmaps are really drawn and decoded, import pictures
 * and PDFs into documents and drive the page screen and home's document actions. Pictures are
 * JPEGs written to external storage and served by MediaProvider, a stub content provider that
 * returns one row per path in the static media list. Helpers walk home, album, album detail, the
 * crop screen and the page screen, building each activity from the intent the previous one
 * recorded. checkPages then decodes the page files from the folder in the "folder_path"
 * preference. waitFor polls a condition while idling the main looper, for work that does not
 * finish in one pass.
 */
package com.renreria.tinyscanfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renreria.PDFview.Anticounterfeit_PDFViewActivity;
import com.renreria.PDFview.CollageViewActivity1;
import com.renreria.PDFview.PDFViewActivity;
import com.renreria.TagLayout.Activity_setTag;
import com.renreria.adpter.SelectFile_GridAdapter;
import com.renreria.data.AlbumFile;
import com.renreria.data.AlbumFolder;
import com.renreria.views.CropFrameView;
import com.studio.topscanner.R;
import com.talnevan.entity.Photo_info;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Import of images and PDFs into documents, the page screen and the home's document actions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportTest {

	/** The device's pictures, as the media provider lists them. */
	static final List<String> media = new ArrayList<>();

	/**
	 * query ignores the URI, selection and sort, and fills the caller's projection with five
	 * fixed-order values per listed path. A projection of another length makes MatrixCursor.addRow
	 * throw IllegalArgumentException.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : media) {
				cursor.addRow(new Object[]{path, "1", "Pictures", "image/jpeg", new File(path).length()});
			}
			return cursor;
		}

		/**
		 * The remaining members are stubs, since the app is only expected to query this provider.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Context context;
	private SharedPreferences preferences;
	private File root;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The same preferences file the app reads, so values written here change how the screens
		// behave.
		preferences = context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
		root = new File(Environment.getExternalStorageDirectory(), "TopScanner");
		// The list is static so the provider instance Robolectric creates can read it; it is
		// emptied so one test's pictures do not show up in the next.
		media.clear();
		// "media" is the MediaStore authority, so the app's media queries reach this stub.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	@Test
	public void importOneImageMakesADocumentWithOnePage() throws Exception {
		media.add(picture("a.jpg", Color.RED).getPath());
		// The page size shows up in the page file name: the checks below expect '3' at index 14 of
		// the 18-digit name.
		preferences.edit().putInt("pagesize", 3).commit();
		Intent next = pickImages(0);
		assertEquals(Activity_Detect.class.getName(), next.getComponent().getClassName());
		Activity_Detect detect = Robolectric.buildActivity(Activity_Detect.class, next).setup().get();
		// Backing out of the crop screen finishes it without writing a page, so Documents stays
		// empty.
		detect.findViewById(R.id.detect_back).performClick();
		assertTrue(detect.isFinishing());
		assertEquals(0, new File(root, "Documents").list().length);
		// The same intent is run again, this time tapping Done through to the page screen.
		next = runImport(next);

		File doc = new File(preferences.getString("folder_path", ""));
		assertEquals(new File(root, "Documents"), doc.getParentFile());
		assertEquals(doc.getName(), preferences.getString("folder_name", ""));
		assertTrue(doc.getName().startsWith("Doc "));
		// Page files are 18 digits plus ".jpg"; the first page's name ends with "000".
		String[] pages = doc.list((dir, name) -> name.matches("[0-9]{18}\\.jpg"));
		assertEquals(1, pages.length);
		assertEquals('3', pages[0].charAt(14));
		assertTrue(pages[0].endsWith("000.jpg"));
		// 40x60 is the card at (10,10)-(50,70), so the frame found the card's edges.
		checkPages(pageGrid(next), "40x60", Color.BLACK);

		// A fresh home lists the new document in its first cell.
		GridView home = Robolectric.buildActivity(Activity_Main.class).setup().get().findViewById(R.id.main_gridview);
		assertEquals(doc.getName(), name(home, 0));
	}

	@Test
	public void importThreeImagesMakesOneDocumentInPickedOrder() throws Exception {
		media.addAll(Arrays.asList(picture("a.jpg", Color.RED).getPath(), picture("b.jpg", Color.GREEN).getPath(),
				picture("c.jpg", Color.BLUE).getPath()));
		// Process type 1 keeps colours, as the process-type test shows, so centre colours can be
		// compared.
		preferences.edit().putInt("processid", 1).commit();
		// Picked in the order 1, 0, 2, the pages must come out green, red, blue; with more than
		// one image the crop screen is Activity_MoreProcess.
		Intent next = pickImages(1, 0, 2);
		assertEquals(Activity_MoreProcess.class.getName(), next.getComponent().getClassName());
		// The first image's frame is dragged from the card's corners; the others stay as detected.
		Activity_Detect crop = Robolectric.buildActivity(Activity_MoreProcess.class, next).setup().get();
		CropFrameView frame = crop.findViewById(R.id.detect_frame);
		// The top-left corner moves from (10,10) to (5,8) and the bottom-right from (50,70) to
		// (45,60). That gives 45−5 = 40 by 60−8 = 52, and the centre (25,34) is still green.
		drag(frame, 10, 10, 5, 8);
		drag(frame, 50, 70, 45, 60);
		checkPages(pageGrid(runImport(crop)), "40x52 40x60 40x60", Color.GREEN, Color.RED, Color.BLUE);

		// Without the crop page the picked images go straight to the page screen, whole.
		preferences.edit().putBoolean("enable_crop_detail_page", false).commit();
		// Positions 2 then 1 give blue then green. The uncropped 60x80 pages are written as a
		// second document, making two.
		next = pickImages(2, 1);
		assertEquals(Activity_SelectFile.class.getName(), next.getComponent().getClassName());
		checkPages(pageGrid(next), "60x80 60x80", Color.BLUE, Color.GREEN);
		assertEquals(2, new File(root, "Documents").list().length);
	}

	@Test
	public void importPdfMakesAPageImageOfEachPdfPage() throws Exception {
		File pdf = new File(Environment.getExternalStorageDirectory(), "Download/two.pdf");
		pdf.getParentFile().mkdirs();
		// PDFBox's resources must be initialised before a document is built.
		PDFBoxResourceLoader.init(context);
		PDDocument document = new PDDocument();
		// Grey 0 fills the rectangle with (0,0,1), blue; grey 1 with (1,1,1), white. The rectangle
		// spans (100,100) to (495,742) of the A4 page's 595×842 points, so it covers the centre.
		for (float grey : new float[]{0f, 1f}) {
			PDPage page = new PDPage(PDRectangle.A4);
			document.addPage(page);
			PDPageContentStream stream = new PDPageContentStream(document, page);
			stream.setNonStrokingColor(grey, grey, 1f);
			stream.addRect(100, 100, 395, 642);
			stream.fill();
			stream.close();
		}
		document.save(pdf);
		document.close();

		LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
		// This switches the album to its file list, where the folder and then the PDF are clicked
		// by name.
		album.findViewById(R.id.pdf_or_image).performClick();
		clickFile(album, "Download");
		clickFile(album, "two.pdf");
		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(Activity_SelectFile.class.getName(), next.getComponent().getClassName());
		GridView grid = pageGrid(next);

		assertEquals(2, grid.getAdapter().getCount());
		File doc = new File(preferences.getString("folder_path", ""));
		assertEquals(new File(root, "Documents"), doc.getParentFile());
		List<String> pages = PageProcess.pageNames(doc);
		assertEquals(2, pages.size());
		Bitmap first = BitmapFactory.decodeFile(new File(doc, pages.get(0)).getPath());
		Bitmap second = BitmapFactory.decodeFile(new File(doc, pages.get(1)).getPath());
		// A4 is about 595.28×841.89 points, so at twice that the page is 1190 wide and 1683 or
		// 1684 high, hence the tolerance of 1.
		assertEquals(1190, first.getWidth());
		assertEquals(1683, first.getHeight(), 1);
		// (595,842) is the page centre, inside the scaled rectangle (200..990 by 200..1484);
		// (20,20) lies in the unpainted margin.
		assertNear(Color.BLUE, first.getPixel(595, 842));
		assertNear(Color.WHITE, second.getPixel(595, 842));
		assertNear(Color.WHITE, first.getPixel(20, 20));
	}

	@Test
	public void pageScreenNotesDeletesAndCopiesPages() throws Exception {
		File letters = TestData.makeDocument("Letters", 1);
		File receipts = TestData.makeDocument("Receipts", 3);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		GridView home = main.findViewById(R.id.main_gridview);
		home.performItemClick(null, position(home, "Receipts"), 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_SelectFile.class.getName(), next.getComponent().getClassName());
		Activity_SelectFile screen = Robolectric.buildActivity(Activity_SelectFile.class, next).setup().get();
		GridView grid = screen.findViewById(R.id.selectfile_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Receipts", ((TextView) screen.findViewById(R.id.selectfile_title)).getText().toString());

		// A note on the first page.
		grid.performItemClick(null, 0, 0);
		screen.findViewById(R.id.selectfile_note).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.rename_edittext)).setText("Paid in May");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The note is stored beside the pages as ".note_" plus the page name's first 18 characters
		// plus ".txt"; the grid cell shows it with a trailing newline.
		String first = PageProcess.pageNames(receipts).get(0);
		assertEquals("Paid in May", new String(java.nio.file.Files.readAllBytes(
				new File(receipts, ".note_" + first.substring(0, 18) + ".txt").toPath())));
		TextView note = ((SelectFile_GridAdapter) grid.getAdapter()).getView(0, null, grid)
				.findViewById(R.id.select_gridview_item_note_text_textview);
		assertEquals("Paid in May\n", note.getText().toString());

		// The second page is deleted.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		String second = PageProcess.pageNames(receipts).get(1);
		screen.findViewById(R.id.selectfile_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, grid.getAdapter().getCount());
		assertFalse(new File(receipts, second).exists());

		// The first page is copied into Letters, then into a new document.
		grid.performItemClick(null, 0, 0);
		screen.findViewById(R.id.selectfile_copy).performClick();
		ListView targets = ShadowAlertDialog.getLatestDialog().findViewById(R.id.copy_list);
		// Three rows: the new-document row clicked at position 0 further down, plus Letters and
		// Receipts in no fixed order, hence the check of row 1.
		assertEquals(3, targets.getAdapter().getCount());
		int row = ((Photo_info) targets.getAdapter().getItem(1)).getShowname().equals("Letters") ? 1 : 2;
		targets.performItemClick(null, row, 0);
		List<String> letterPages = PageProcess.pageNames(letters);
		assertEquals(2, letterPages.size());
		// The copy becomes Letters' second page, and its length equals the source's, so the bytes
		// were copied without re-encoding.
		assertTrue(letterPages.get(1).endsWith("1001.jpg"));
		assertEquals(new File(receipts, first).length(), new File(letters, letterPages.get(1)).length());

		grid.performItemClick(null, 0, 0);
		screen.findViewById(R.id.selectfile_copy).performClick();
		((ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.copy_list)).performItemClick(null, 0, 0);
		// Copying to a new document adds a third folder, yet folder_path still names Receipts, so
		// the page screen keeps its own document.
		assertEquals(3, new File(root, "Documents").list().length);
		assertEquals(receipts.getPath(), preferences.getString("folder_path", ""));

		// The buttons open the screens for this document or its selected page.
		grid.performItemClick(null, 1, 0);
		// Each button should start its screen. After the loop, next holds the last intent, the
		// edit screen's, which carries the selected page's path.
		Object[][] buttons = {{R.id.selectfile_pdf, PDFViewActivity.class}, {R.id.selectfile_watermark, Anticounterfeit_PDFViewActivity.class},
				{R.id.selectfile_collage, CollageViewActivity1.class}, {R.id.selectfile_tags, Activity_setTag.class},
				{R.id.selectfile_sign, SettingSignActivity.class}, {R.id.selectfile_edit, Activity_EditPhoto.class}};
		for (Object[] button : buttons) {
			screen.findViewById((Integer) button[0]).performClick();
			next = shadowOf(screen).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
		}
		assertEquals(new File(receipts, PageProcess.pageNames(receipts).get(1)).getPath(), next.getStringExtra("image_path"));
		// The shared path list then holds just this document, with a trailing "/".
		assertEquals(Arrays.asList(receipts.getPath() + "/"), MyApplication.getApplication(context).getPathlist());

		// Add pages: an image imported from the album becomes the next page of this document.
		media.add(picture("a.jpg", Color.RED).getPath());
		screen.findViewById(R.id.selectfile_add).performClick();
		// The album opened by Add imports into the open document: it gains a third page and no new
		// document is made.
		next = runImport(pickImages(shadowOf(screen).getNextStartedActivity(), 0));
		assertEquals(3, pageGrid(next).getAdapter().getCount());
		assertEquals(receipts.getPath(), preferences.getString("folder_path", ""));
		assertEquals(3, new File(root, "Documents").list().length);
	}

	@Test
	public void homeRenamesDeletesAndCopiesOrMovesDocumentsIntoFolders() throws Exception {
		TestData.makeDocument("Alpha", 1);
		TestData.makeDocument("Beta", 2);
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		GridView home = main.findViewById(R.id.main_gridview);
		File docs = new File(root, "Documents");

		longPress(home, "Alpha");
		main.findViewById(R.id.main_rename).performClick();
		// A blank name is rejected with a toast and the folder keeps its name.
		enterName(" ");
		assertEquals(main.getString(R.string.cannotbeempty), ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.main_rename).performClick();
		enterName("Gamma");
		assertTrue(new File(docs, "Gamma").isDirectory());
		assertFalse(new File(docs, "Alpha").exists());

		longPress(home, "Gamma");
		main.findViewById(R.id.main_move).performClick();
		ListView targets = ShadowAlertDialog.getLatestDialog().findViewById(R.id.copy_list);
		// With no folders yet, the move list has one row; it leads to a name dialog, and the name
		// given makes Folders/Work.
		assertEquals(1, targets.getAdapter().getCount());
		targets.performItemClick(null, 0, 0);
		enterName("Work");
		File work = new File(root, "Folders/Work");
		assertTrue(new File(work, "Gamma").isDirectory());
		assertFalse(new File(docs, "Gamma").exists());

		longPress(home, "Beta");
		main.findViewById(R.id.main_copy).performClick();
		((ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.copy_list)).performItemClick(null, 0, 0);
		assertEquals(2, PageProcess.pageNames(new File(work, "Beta")).size());
		assertTrue(new File(docs, "Beta").isDirectory());

		home.performItemClick(null, position(home, "Work"), 0);
		// Inside Work are Gamma and Beta. After going back, the top level shows Beta and the Work
		// folder, so both counts are 2.
		assertEquals(2, home.getAdapter().getCount());
		main.onBackPressed();
		assertEquals(2, home.getAdapter().getCount());

		longPress(home, "Beta");
		main.findViewById(R.id.main_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(docs, "Beta").exists());
		// Deleting Beta leaves only the Work folder on home.
		assertEquals(1, home.getAdapter().getCount());
	}

	@Test
	public void processTypesMakeGreyAndBlackAndWhitePages() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/two.jpg");
		picture.getParentFile().mkdirs();
		// The left half (x < 60) is red and the right half yellow, so each half can be checked
		// after processing.
		Bitmap colour = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(colour);
		canvas.drawColor(Color.RED);
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		canvas.drawRect(60, 0, 120, 80, paint);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			colour.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		AlbumFile file = new AlbumFile();
		file.setPath(picture.getPath());
		AlbumFolder folder = new AlbumFolder();
		folder.addAlbumFile(file);
		// The folder is added straight to the application's list, skipping the media provider; the
		// detail screen opens it through local_folder_position 0.
		MyApplication.getApplication(context).getmAlbumFolders().add(folder);

		// Each pass imports the same picture as a new document, four in all. Type 1 keeps colour,
		// 3 must be grey, and 2 and 6 must be black or white away from edges.
		for (int processid : new int[]{1, 3, 2, 6}) {
			preferences.edit().putInt("processid", processid).commit();
			Intent intent = new Intent(context, LocalAlbumDetailActivity.class).putExtra("local_folder_position", 0);
			LocalAlbumDetailActivity detail = Robolectric.buildActivity(LocalAlbumDetailActivity.class, intent).setup().get();
			GridView grid = detail.findViewById(R.id.gridview);
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView).performClick();
			detail.findViewById(R.id.albumimport_textview).performClick();
			runImport(shadowOf(detail).getNextStartedActivity());
			File doc = new File(preferences.getString("folder_path", ""));
			Bitmap page = BitmapFactory.decodeFile(new File(doc, PageProcess.pageNames(doc).get(0)).getPath());
			int left = page.getPixel(20, 40), right = page.getPixel(100, 40);
			if (processid == 1) {
				assertNear(Color.RED, left);
				assertNear(Color.YELLOW, right);
				continue;
			}
			for (int x = 0; x < page.getWidth(); x += 3) {
				for (int y = 0; y < page.getHeight(); y += 3) {
					int p = page.getPixel(x, y);
					// A pixel counts as grey when its red, green and blue differ by less than 8.
					assertTrue("grey at " + x + "," + y, Math.abs(Color.red(p) - Color.green(p)) < 8 && Math.abs(Color.green(p) - Color.blue(p)) < 8);
					// x % 60 between 9 and 51 skips columns within 8 px of the page edges and of
					// the colour boundary at x = 60.
					if (processid != 3 && x % 60 > 8 && x % 60 < 52) {
						assertTrue("black or white at " + x + "," + y, Color.green(p) < 20 || Color.green(p) > 235);
					}
				}
			}
			if (processid == 3) {
				// The expected levels match the usual luma weights: 0.299·255 ≈ 76 for red and
				// (0.299+0.587)·255 ≈ 226 for yellow.
				assertEquals(76, Color.green(left), 6);
				assertEquals(226, Color.green(right), 6);
			} else if (processid == 2) {
				assertNear(Color.BLACK, left);
				assertNear(Color.WHITE, right);
			}
		}
		assertEquals(4, new File(root, "Documents").list().length);
	}

	@Test
	public void autoCropAndQualityFollowTheSettings() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/large.jpg");
		media.addAll(Arrays.asList(picture("a.jpg", Color.RED).getPath(), picture("b.jpg", Color.BLUE).getPath(), photo.getPath()));
		// A 3000×2400 grey JPEG, 7,200,000 pixels, for the quality comparison.
		TestData.writeJpeg(photo, 3000, 2400, Color.GRAY);
		preferences.edit().putInt("processid", 1).commit();
		Activity start = Robolectric.buildActivity(Activity_Start.class).setup().get();
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.main_setting).performClick();
		Activity_Setting settings = Robolectric.buildActivity(Activity_Setting.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// Auto crop on turns the crop page off: the pages are the cards, without a crop screen.
		SettingsTest.click(settings, "is_auto_crop_process");
		main.findViewById(R.id.main_import).performClick();
		Intent next = pickImages(shadowOf(main).getNextStartedActivity(), 0, 1);
		assertEquals(Activity_SelectFile.class.getName(), next.getComponent().getClassName());
		checkPages(pageGrid(next), "40x60 40x60", Color.RED, Color.BLUE);
		SettingsTest.click(settings, "is_auto_crop_process");
		main.findViewById(R.id.main_import).performClick();
		checkPages(pageGrid(pickImages(shadowOf(main).getNextStartedActivity(), 0, 1)), "60x80 60x80", Color.RED, Color.BLUE);

		// A 7.2 megapixel photo keeps all its pixels at high quality, fewer at low.
		int[] pixels = new int[2];
		for (int i = 0; i < 2; i++) {
			SettingsTest.click(settings, "setting_defaultqualtiy");
			// Item 0 is chosen on the first pass and item 2 on the second. The first must keep all
			// 3000×2400 pixels and the second fewer.
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, i * 2, i * 2);
			main.findViewById(R.id.main_import).performClick();
			runImport(pickImages(shadowOf(main).getNextStartedActivity(), 2));
			File doc = new File(preferences.getString("folder_path", ""));
			Bitmap page = BitmapFactory.decodeFile(new File(doc, PageProcess.pageNames(doc).get(0)).getPath());
			pixels[i] = page.getWidth() * page.getHeight();
		}
		assertEquals(3000 * 2400, pixels[0]);
		assertTrue(pixels[1] < pixels[0]);
	}

	/** A photo of a card of this colour, at (10,10)-(50,70), on a white table. */
	private File picture(String name, int color) throws Exception {
		// A 60x80 white picture with a 40x60 card; the JPEG is lossy, so colours are only compared
		// with a tolerance.
		File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
		file.getParentFile().mkdirs();
		Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(10, 10, 50, 70, paint);
		TestData.writeJpeg(file, photo);
		return file;
	}

	/** Drags the frame's corner at (x0, y0) of the picture to (x1, y1). */
	private static void drag(CropFrameView frame, float x0, float y0, float x1, float y1) {
		float[] p = {x0, y0, x1, y1};
		// The points are mapped from picture coordinates to view coordinates through the view's
		// image matrix, so the touches land on the corners however the image is scaled.
		frame.getImageMatrix().mapPoints(p);
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[2], p[3], 0));
	}

	/** Home → import → the first image folder → the images at these positions → import. */
	private Intent pickImages(int... positions) throws Exception {
		// A new home is built on each call, so the album always opens from a fresh screen.
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		main.findViewById(R.id.main_import).performClick();
		return pickImages(shadowOf(main).getNextStartedActivity(), positions);
	}

	private Intent pickImages(Intent albumIntent, int... positions) throws Exception {
		assertEquals(LocalAlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
		LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, albumIntent).setup().get();
		final ListView folders = album.findViewById(R.id.local_album_list);
		// The folder list may not have an adapter straight after setup, so the loop waits for one
		// before clicking the first folder.
		waitFor(() -> folders.getAdapter() != null);
		folders.performItemClick(null, 0, 0);
		LocalAlbumDetailActivity detail = Robolectric.buildActivity(LocalAlbumDetailActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
		GridView grid = detail.findViewById(R.id.gridview);
		for (int position : positions) {
			// Each position's image is clicked on a freshly inflated cell, and the click order is
			// the order the pages are expected in.
			grid.getAdapter().getView(position, null, grid).findViewById(R.id.imageView).performClick();
		}
		detail.findViewById(R.id.albumimport_textview).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	/** Runs Activity_Detect or Activity_MoreProcess with the frames as detected; returns the page screen it starts. */
	private Intent runImport(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity_Detect> type = (Class<? extends Activity_Detect>) Class.forName(intent.getComponent().getClassName());
		return runImport(Robolectric.buildActivity(type, intent).setup().get());
	}

	/** Taps Done on each image in turn until the import ends. */
	private Intent runImport(Activity_Detect detect) throws Exception {
		// Done is tapped once per poll until the screen finishes, so several images need several
		// rounds.
		waitFor(() -> {
			detect.findViewById(R.id.detect_done).performClick();
			return detect.isFinishing();
		});
		Intent next = shadowOf(detect).getNextStartedActivity();
		assertEquals(Activity_SelectFile.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the page screen and waits for any import it runs. */
	private GridView pageGrid(Intent intent) throws Exception {
		Activity_SelectFile screen = Robolectric.buildActivity(Activity_SelectFile.class, intent).setup().get();
		final GridView grid = screen.findViewById(R.id.selectfile_gridview);
		// The page screen may run the import itself, so the grid is awaited until it has pages; a
		// grid that stays empty fails after 30 s.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		return grid;
	}

	/** The open document's pages: their sizes ("width x height", space-separated) and centre colours, in order. */
	private void checkPages(GridView grid, String sizes, int... colors) {
		assertEquals(colors.length, grid.getAdapter().getCount());
		File doc = new File(preferences.getString("folder_path", ""));
		List<String> pages = PageProcess.pageNames(doc);
		List<String> found = new ArrayList<>();
		for (int i = 0; i < colors.length; i++) {
			// Page i's name must end with i as three digits, so 000, 001 and 002 keep the order of
			// import.
			assertTrue(pages.get(i).endsWith(String.format("%03d.jpg", i)));
			Bitmap page = BitmapFactory.decodeFile(new File(doc, pages.get(i)).getPath());
			found.add(page.getWidth() + "x" + page.getHeight());
			assertNear(colors[i], page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
		}
		assertEquals(sizes, String.join(" ", found));
	}

	private void clickFile(LocalAlbumActivity album, String name) {
		ListView list = album.findViewById(R.id.local_pdf_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The file list is searched by name; a name not found fails the test.
			if (((LocalAlbumActivity.FileIterm) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		fail("no " + name);
	}

	/** The name a home cell shows. */
	private static String name(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.griditem3_name)).getText().toString();
	}

	/**
	 * Package-visible so other tests can find a home cell by its name; an absent name throws
	 * AssertionError.
	 */
	static int position(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name(grid, i).equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no " + name);
	}

	private static void longPress(GridView grid, String name) {
		int position = position(grid, name);
		// The listener is called directly with a null view, without a touch gesture.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, 0);
	}

	private static void enterName(String name) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.rename_edittext)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void assertNear(int expected, int actual) {
		// Each colour channel may differ by up to 15 to allow for JPEG loss; alpha is not
		// compared.
		assertTrue(String.format("expected %08x, was %08x", expected, actual),
				Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked first, so one already true returns without waiting. Otherwise
		// each round sleeps 20 ms so other threads can progress and idles the main looper to run
		// posted work, failing after 30 s.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
