/*
 * Robolectric tests that drive the app's OCR features through its real screens: downloading,
 * cancelling and deleting English language data served by a local TessdataServer, the no-network
 * refusal, picking among downloaded languages, recognizing a drawn page into a .txt file, and
 * editing and sharing that text. Each test walks from the start screen through home() and then
 * openSettings() or openDocument(), and builds each next activity from the intent the previous one
 * started. setUp makes external storage look mounted, writable and roomy. Background work is
 * awaited with waitFor, which polls the condition and drains the main looper, and tearDown stops
 * the server if a test started one.
 */
package com.renreria.OCRUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.tesseract_ocr.tessdata.TessdataServer;
import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.Activity_SelectFile;
import com.renreria.tinyscanfree.Activity_Setting;
import com.renreria.tinyscanfree.Activity_Start;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRTest {
    /**
     * Reference English data. The download test compares the downloaded file's length to it, and
     * installEnglish copies it into place as if a download had finished.
     */
    private static final File DEBIAN_ENG = new File(TessdataServer.DEBIAN_TESSDATA, "eng.traineddata");
    private Context context;
    private SharedPreferences preferences;
    private TessdataServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The preference store the app itself reads and writes: tests seed keys such as
        // OCR_ENGLISH here and read back what the app wrote, like OCR_CURRENT_LANGUAGE_CODE.
        preferences = context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        TestData.resetFileProvider();
        // The storage permissions are granted up front so screens that check them proceed instead
        // of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 1000000 total, free and available blocks for external storage, so any
        // free-space check the app makes passes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Only the download test creates a server, so it is null in the others.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void downloadCancelAndDeleteEnglish() throws Exception {
        // The server holds the download after its first 64 KiB, so it can be watched and stopped.
        server = new TessdataServer(new File(TessdataServer.DEBIAN_TESSDATA));
        server.setHeld(true);
        // The value returned by start() is stored as OCR_DATA_URL, so the download screen fetches
        // from the local server rather than the network.
        preferences.edit().putString("OCR_DATA_URL", server.start()).commit();
        OCRLanguageDowloadActivity activity = open(openSettings(), "setting_ocrlanguagedowload", OCRLanguageDowloadActivity.class);
        ListView list = activity.findViewById(R.id.ocrlanguagedowloadactivity_listview);
        int row = rowOf(list, "English");
        // MEDIA_MOUNTED is passed as the files-dir type; installEnglish uses the same path, so
        // both tests look where the app writes language data.
        File data = new File(context.getExternalFilesDir(Environment.MEDIA_MOUNTED), "tessdata/eng.traineddata");

        // Start, then cancel while it runs: the partial file is removed.
        DownloadService service = startDownload(activity, list, row, null);
        // The row's item is kept because the download updates its progress and status fields,
        // which the waits below poll.
        LanguageDao english = (LanguageDao) list.getAdapter().getItem(row);
        // Progress above zero means the held server has sent its first chunk, so a partial file
        // exists on disk.
        waitFor(() -> english.getProgress() > 0);
        View rowView = list.getAdapter().getView(row, null, list);
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.country_language_progressBar_layout).getVisibility());
        assertTrue(((TextView) rowView.findViewById(R.id.country_language_progressBar_textview)).getText().toString().endsWith("%"));
        assertTrue(data.exists());
        // Cancelling asks for confirmation; after the positive click the screen asks for another
        // service start, which is handed to the same service by hand with start id 2.
        rowView.findViewById(R.id.country_cancel_imageview).performClick();
        clickPositive();
        service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 2);
        // Releasing the server lets the blocked transfer move on, notice the cancel and finish, so
        // its status can return to 0.
        server.setHeld(false);
        waitFor(() -> english.getDowloadStatus() == 0);
        assertFalse(data.exists());
        // OCRTools.isDowloading is false for English after the cancel and true after the full
        // download below.
        assertFalse(OCRTools.isDowloading(activity, preferences, "English"));

        // Download it whole: the file lands, the row shows it downloaded and it becomes the OCR language.
        startDownload(activity, list, row, service);
        waitFor(() -> english.getIsDowload() && english.getDowloadStatus() == 0);
        // Equal length with the reference file shows the whole file arrived, not the 64 KiB held
        // earlier.
        assertEquals(DEBIAN_ENG.length(), data.length());
        assertTrue(OCRTools.isDowloading(activity, preferences, "English"));
        assertEquals("eng", preferences.getString("OCR_CURRENT_LANGUAGE_CODE", ""));
        rowView = list.getAdapter().getView(row, null, list);
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.country_delete_imageview).getVisibility());
        assertEquals(View.GONE, rowView.findViewById(R.id.country_dowlaod_imageview).getVisibility());

        // Delete it.
        list.performItemClick(null, row, row);
        clickPositive();
        assertFalse(data.exists());
        assertFalse(OCRTools.isDowloading(activity, preferences, "English"));
        rowView = list.getAdapter().getView(row, null, list);
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.country_dowlaod_imageview).getVisibility());
    }

    @Test
    public void downloadWithoutNetworkSaysSo() {
        // With no active network info the app treats the device as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        OCRLanguageDowloadActivity activity = open(openSettings(), "setting_ocrlanguagedowload", OCRLanguageDowloadActivity.class);
        ListView list = activity.findViewById(R.id.ocrlanguagedowloadactivity_listview);
        int row = rowOf(list, "English");
        list.performItemClick(null, row, row);
        assertEquals(context.getString(R.string.networknotavailable), ShadowToast.getTextOfLatestToast());
        // The refusal happens before any service start is requested.
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void languageChoiceOffersOnlyDownloadedLanguages() {
        // Two languages are flagged as downloaded, so the chooser should list exactly those two,
        // in this order.
        preferences.edit().putBoolean("OCR_ENGLISH", true).putBoolean("OCR_FRENCH", true)
                .putString("OCR_CURRENT_LANGUAGE", "English").putString("OCR_CURRENT_LANGUAGE_CODE", "eng").commit();
        Activity_Setting settings = openSettings();
        SettingsTest.click(settings, "setting_ocrlanguaged");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, dialog.getItems().length);
        assertEquals("English", dialog.getItems()[0].toString());
        assertEquals("French", dialog.getItems()[1].toString());
        // Choosing index 1 must update the name, the code ("fra") and the Settings row's summary
        // together.
        dialog.clickOnItem(1);
        assertEquals("French", preferences.getString("OCR_CURRENT_LANGUAGE", ""));
        assertEquals("fra", preferences.getString("OCR_CURRENT_LANGUAGE_CODE", ""));
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.linearlayout_fragment);
        assertEquals("French", fragment.findPreference("setting_ocrlanguaged").getSummary().toString());
    }

    @Test
    public void recognizePageWritesTextAndOpensIt() throws Exception {
        // openDocument taps grid item 0 on home, so this folder is expected to be the only
        // document there.
        File doc = new File(Environment.getExternalStorageDirectory(), "TopScanner/Documents/Letter");
        File page = writeTextPage(doc, "THE QUICK BROWN FOX");
        // The recognized text is saved beside the page under the same name with .txt in place of
        // .jpg.
        File txt = new File(doc, page.getName().replace(".jpg", ".txt"));
        Activity_SelectFile screen = openDocument();
        GridView grid = screen.findViewById(R.id.selectfile_gridview);
        grid.performItemClick(null, 0, 0);

        // No language data yet: it says so and writes nothing.
        screen.findViewById(R.id.selectfile_ocr).performClick();
        assertEquals(context.getString(R.string.ocrlanguagenotavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(txt.exists());

        installEnglish();
        screen.findViewById(R.id.selectfile_ocr).performClick();
        // The text screen is started only when recognition ends; peek leaves the intent queued so
        // getNextStartedActivity below still gets it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        // contains rather than equals tolerates OCR noise around the words; the message shows what
        // was recognized when it fails.
        assertTrue(text, text.contains("QUICK BROWN FOX"));
        View cell = grid.getAdapter().getView(0, null, grid);
        // Once the text file exists, the page cell shows its OCR icon.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.select_gridview_item_ocrtext_show_imageview).getVisibility());
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(OCRTextActivity.class.getName(), open.getComponent().getClassName());
        OCRTextActivity textActivity = Robolectric.buildActivity(OCRTextActivity.class, open).setup().get();
        assertTrue(((TextView) textActivity.findViewById(R.id.ocrtextactivity_result_textview)).getText().toString().contains("QUICK BROWN FOX"));
    }

    @Test
    public void editSaveAndShareText() throws Exception {
        // A page recognized before: the page grid shows its OCR icon, which opens the text.
        File txt = new File(TestData.makeDocument("Letter", 1), "202401020304051000.txt");
        // The .txt name matches the page's image name, which is how the grid links a page to its
        // text.
        Files.write(txt.toPath(), "Helo world\n".getBytes(StandardCharsets.UTF_8));
        Activity_SelectFile screen = openDocument();
        GridView grid = screen.findViewById(R.id.selectfile_gridview);
        // The OCR icon on the first cell opens the text screen for that page.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.select_gridview_item_ocrtext_show_imageview).performClick();
        OCRTextActivity activity = Robolectric.buildActivity(OCRTextActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView shown = activity.findViewById(R.id.ocrtextactivity_result_textview);
        EditText edit = activity.findViewById(R.id.ocrtextactivity_result_editview);
        assertEquals("Helo world\n", shown.getText().toString());

        // Edit and save: the file holds exactly the new text.
        activity.findViewById(R.id.ocrtextactivity_edit).performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("Hi");
        activity.findViewById(R.id.ocrtextactivity_save).performClick();
        // Saving replaces the file's contents: the old text and its trailing newline are gone.
        assertEquals("Hi", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
        assertEquals("Hi", shown.getText().toString());

        // Share as a file.
        activity.findViewById(R.id.ocrtextactivity_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sharedialog_ocr_txt_textview).performClick();
        // The started intent wraps the real send intent in EXTRA_INTENT, which is unwrapped here.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream URI is read back through the content resolver, proving it resolves to
        // the saved text.
        assertEquals("Hi", new String(context.getContentResolver().openInputStream(uri).readAllBytes(), StandardCharsets.UTF_8));

        // Share as plain text.
        activity.findViewById(R.id.ocrtextactivity_share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sharedialog_ocr_text_textview).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Plain-text sharing puts the text in EXTRA_TEXT instead of attaching a file.
        assertEquals("text/plain", send.getType());
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ocrHelpOpensHelpScreen() {
        OCRHelpActivity helpActivity = open(openSettings(), "setting_ocrhelp", OCRHelpActivity.class);
        helpActivity.findViewById(R.id.ocrhelp_back).performClick();
        // The back button finishes the help screen instead of starting another.
        assertTrue(helpActivity.isFinishing());
    }

    /** Start → home: the home screen. */
    private static Activity_Main home() {
        // The start screen launches home on setup; home is built from that intent.
        Activity start = Robolectric.buildActivity(Activity_Start.class).setup().get();
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The home's start binds the store's billing service; the tests look at the services started after.
        shadowOf(home).clearStartedServices();
        return home;
    }

    /** Home → its settings button: the Settings screen. */
    private static Activity_Setting openSettings() {
        Activity_Main home = home();
        // The settings button starts the Settings screen, built here from that intent.
        home.findViewById(R.id.main_setting).performClick();
        return Robolectric.buildActivity(Activity_Setting.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Home → the one document: its page screen. */
    private static Activity_SelectFile openDocument() {
        Activity_Main home = home();
        ((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 0, 0);
        return Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps the Settings row with this key and opens the screen it starts. */
    private static <T extends Activity> T open(Activity_Setting settings, String key, Class<T> screen) {
        // SettingsTest.click taps the preference with this key.
        SettingsTest.click(settings, key);
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The started screen's class is checked before it is built, so a wrong target fails here
        // and not with a cast error.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the row and hands the service start it asks for to the (new or given) service. */
    private DownloadService startDownload(OCRLanguageDowloadActivity activity, ListView list, int row, DownloadService service) {
        // Tapping a row that is not downloaded asks for a service start; it is expected to carry
        // DownloadService.ACTION_START.
        list.performItemClick(null, row, row);
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.ACTION_START, start.getAction());
        // The service is built and created only on the first call; later calls reuse the caller's
        // instance.
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class, start).create().get();
        }
        // Robolectric does not deliver service starts on its own, so the intent is passed in by
        // hand with start id 1.
        service.onStartCommand(start, 0, 1);
        return service;
    }

    /**
     * Scans the rows in order and returns the first whose country name matches exactly; an absent
     * name fails with that name.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LanguageDao) list.getAdapter().getItem(i)).getCountryName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static void clickPositive() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main thread before the caller checks its
        // effects.
        ShadowLooper.idleMainLooper();
    }

    /** English data as a finished download leaves it. */
    private void installEnglish() throws Exception {
        File tessdata = new File(context.getExternalFilesDir(Environment.MEDIA_MOUNTED), "tessdata");
        tessdata.mkdirs();
        Files.copy(DEBIAN_ENG.toPath(), new File(tessdata, "eng.traineddata").toPath());
        // The flag and current language match what the download test sees the app write after a
        // finished download.
        preferences.edit().putBoolean("OCR_ENGLISH", true).putString("OCR_CURRENT_LANGUAGE", "English")
                .putString("OCR_CURRENT_LANGUAGE_CODE", "eng").commit();
    }

    /** A page image of large black words on white, named as the app names pages. */
    private static File writeTextPage(File doc, String words) throws Exception {
        doc.mkdirs();
        // A 1400 by 400 white bitmap with 80-pixel black text drawn from x 60 on baseline 230
        // keeps the words large and fully inside the image for recognition.
        Bitmap bitmap = Bitmap.createBitmap(1400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(80);
        canvas.drawText(words, 60, 230, paint);
        File page = new File(doc, "202401020304051000.jpg");
        try (FileOutputStream os = new FileOutputStream(page)) {
            // Quality 95 keeps the JPEG's letter edges sharp enough to read.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        return page;
    }

    /**
     * Polls every 20 ms for up to 60 s, about 3000 tries, idling the main looper each time so
     * callbacks posted from background threads run.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One last idle applies UI updates queued by the change that made the condition true.
        ShadowLooper.idleMainLooper();
    }
}
