/*
 * Checks the watermark screen reached from a document's page screen, and the watermark entry of
 * the PDF screen's menu: the unpaid path opening SupportUs, the paid path adding one image per
 * page to a rebuilt PDF, keeping the result as a new document folder, and the error shown for a
 * document without pages. setUp mounts external storage, makes the temporary folder and a two-page
 * "Contract" document, and keeps the preferences and application the tests read. open builds home
 * and the page screen and returns the Intent the chosen action started; images counts a page's
 * XObjects, and waitForProgress waits through waitFor until no ProgressDialog is showing.
 */
package com.renreria.PDFview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.Activity_SelectFile;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SupportUs_Activity;
import com.renreria.tinyscanfree.TestData;
import com.studio.topscanner.R;
import com.talnevan.entity.PopuDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {
    private File doc;
    private SharedPreferences prefs;
    private MyApplication mapp;

    @Before
    public void setUp() throws Exception {
        // a device whose storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The import screens make TopScanner/temporary (Utils.makefolder) before any document exists.
        new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary").mkdirs();
        doc = TestData.makeDocument("Contract", 2);
        // folder_path in these preferences is read later to find the folder the kept copy was
        // written to.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        mapp = MyApplication.getApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unpaidDoneOpensSupportUs() throws Exception {
        Anticounterfeit_PDFViewActivity activity = openWatermark();
        waitForProgress();
        // Without setIsBuyGoogleAds(true) the done button leads to SupportUs.
        activity.findViewById(R.id.anticounterfeit_pdfview_done_textview).performClick();
        assertEquals(SupportUs_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textBecomesAWatermarkedPdfAndKeepMakesANewDocument() throws Exception {
        mapp.setIsBuyGoogleAds(true);
        Anticounterfeit_PDFViewActivity activity = openWatermark();
        waitForProgress();
        // the text dialog opens with the screen
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every showing dialog with the rename field gets the text and is confirmed, so a
            // second such dialog would be confirmed too.
            if (dialog.isShowing() && dialog.findViewById(R.id.rename_edittext) != null) {
                ((EditText) dialog.findViewById(R.id.rename_edittext)).setText("COPY");
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        waitForProgress();

        // The watermarked PDF is written under the temporary Folders directory with the document's
        // name, and compared with the document's own PDF.
        File watermarked = new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary/Folders/Contract.pdf");
        PdfReader reader = new PdfReader(watermarked.getPath());
        PdfReader plain = new PdfReader(new File(doc, "Contract.pdf").getPath());
        assertEquals(2, reader.getNumberOfPages());
        // One more XObject on each page than in the plain PDF is taken as the watermark image.
        for (int i = 1; i <= 2; i++) {
            // the watermark picture over the page picture
            assertEquals(images(plain, i) + 1, images(reader, i));
        }

        activity.findViewById(R.id.anticounterfeit_pdfview_done_textview1).performClick();
        // The keep option of the done dialog makes a new document and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.anticounterfeit_editcontent_textview).performClick();
        waitFor(activity::isFinishing);
        File copy = new File(prefs.getString("folder_path", ""));
        assertNotEquals(doc, copy);
        // The copy sits beside the original folder, found through the folder_path preference, and
        // holds two page images of its own.
        assertEquals(doc.getParentFile(), copy.getParentFile());
        String[] pages = copy.list((dir, name) -> name.matches("[0-9]{18}.jpg"));
        assertEquals(2, pages.length);
        // each page is the A4 PDF page rendered at 3 pixels a point (160 dpi screen)
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(copy, pages[0]).getPath(), options);
        // 1785 = 595 × 3 and 2526 = 842 × 3.
        assertEquals(1785, options.outWidth);
        assertEquals(2526, options.outHeight);
        // The original folder still has its two pages, so keeping leaves the source document as it
        // was.
        assertEquals(2, doc.list((dir, name) -> name.matches("[0-9]{18}.jpg")).length);
    }

    @Test
    public void pdfMenuWatermarksTheShownPdf() throws Exception {
        PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, open(R.id.selectfile_pdf)).setup().get();
        TextView counter = pdf.findViewById(R.id.pdfview_activity_showpages);
        // "1/2" in the page counter marks the two-page PDF as shown.
        waitFor(() -> "1/2".equals(counter.getText().toString()));
        watermarkMenu(pdf);
        // The first menu use, unpaid, opens SupportUs; the second, after the paid flag is set,
        // shows the text dialog.
        assertEquals(SupportUs_Activity.class.getName(), shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());

        mapp.setIsBuyGoogleAds(true);
        watermarkMenu(pdf);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_edittext)).setText("COPY");
        // Clearing the counter lets the wait below end only once the rebuilt PDF is shown.
        counter.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1/2".equals(counter.getText().toString()));
        PdfReader reader = new PdfReader(new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary/Folders/Contract.pdf").getPath());
        PdfReader plain = new PdfReader(new File(doc, "Contract.pdf").getPath());
        assertEquals(2, reader.getNumberOfPages());
        for (int i = 1; i <= 2; i++) {
            assertEquals(images(plain, i) + 1, images(reader, i));
        }
    }

    /** All pages deleted on the page screen: the watermark screen and its rebuild report it instead of waiting. */
    @Test
    public void documentWithoutPagesReportsTheError() throws Exception {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 0, 0);
        Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = pages.findViewById(R.id.selectfile_gridview);
        // Both pages are selected before the delete, leaving the document with none.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        pages.findViewById(R.id.selectfile_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        pages.findViewById(R.id.selectfile_watermark).performClick();
        Anticounterfeit_PDFViewActivity activity = Robolectric.buildActivity(Anticounterfeit_PDFViewActivity.class, shadowOf(pages).getNextStartedActivity()).setup().get();
        waitForProgress();
        String error = ShadowToast.getTextOfLatestToast();
        // The loading error toast is expected to start with "PDF loading error"; String.valueOf
        // turns a missing toast into the text "null" so the check fails instead of throwing.
        assertTrue(String.valueOf(error).startsWith("PDF loading error"));
        // no PDF to share
        assertEquals(View.GONE, activity.findViewById(R.id.anticounterfeit_activity_share_layout).getVisibility());

        // Clearing the recorded toasts means the equal toast checked after the rebuild must be a
        // new one.
        ShadowToast.reset();
        // The text dialog is still the latest dialog; confirming it starts a rebuild that must
        // report the same error.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_edittext)).setText("COPY");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForProgress();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    private static void watermarkMenu(PDFViewActivity pdf) {
        pdf.findViewById(R.id.pdfview_activity_more).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.more_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by their localized name; if none matches, nothing is clicked and
            // the caller's next assertion decides.
            if (((PopuDao) list.getAdapter().getItem(i)).getName().equals(pdf.getString(R.string.anticounterfeit))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    /** The home, a tap on the document, and the watermark action of its page screen. */
    private Anticounterfeit_PDFViewActivity openWatermark() {
        return Robolectric.buildActivity(Anticounterfeit_PDFViewActivity.class, open(R.id.selectfile_watermark)).setup().get();
    }

    /** The home, a tap on the document, and this action of its page screen: the screen it starts. */
    private static Intent open(int action) {
        // setUp's document is taken to be item 0 of the home grid.
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 0, 0);
        Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pages.findViewById(action).performClick();
        return shadowOf(pages).getNextStartedActivity();
    }

    private static int images(PdfReader reader, int page) {
        PdfDictionary resources = reader.getPageN(page).getAsDict(PdfName.RESOURCES);
        PdfDictionary xobjects = resources.getAsDict(PdfName.XOBJECT);
        // A page without an XObject dictionary counts as having no images.
        return xobjects == null ? 0 : xobjects.size();
    }

    /** Waits until the latest progress dialog has been hidden. */
    private static void waitForProgress() throws InterruptedException {
        waitFor(() -> {
            // True once no shown ProgressDialog is still showing, including when none was ever
            // shown.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls against a 60 second deadline, idling the looper before the first check so
        // already-posted tasks can meet the condition, and asserting the deadline before each
        // sleep so the test fails instead of hanging.
        long end = System.currentTimeMillis() + 60000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
