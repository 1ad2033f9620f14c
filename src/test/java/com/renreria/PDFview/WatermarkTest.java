package com.renreria.PDFview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.EditText;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SupportUs_Activity;
import com.renreria.tinyscanfree.TestData;
import com.studio.topscanner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {
    private File doc;
    private SharedPreferences prefs;
    private MyApplication mapp;

    @Before
    public void setUp() throws Exception {
        doc = TestData.makeDocument("Contract", 2);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        prefs.edit().putString("folder_path", doc.getPath()).putString("folder_name", "Contract").commit();
        mapp = MyApplication.getApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unpaidDoneOpensSupportUs() throws Exception {
        Anticounterfeit_PDFViewActivity activity = Robolectric.buildActivity(Anticounterfeit_PDFViewActivity.class).setup().get();
        waitForProgress();
        activity.findViewById(R.id.anticounterfeit_pdfview_done_textview).performClick();
        assertEquals(SupportUs_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textBecomesAWatermarkedPdfAndKeepMakesANewDocument() throws Exception {
        mapp.setIsBuyGoogleAds(true);
        Anticounterfeit_PDFViewActivity activity = Robolectric.buildActivity(Anticounterfeit_PDFViewActivity.class).setup().get();
        AlertDialog textDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        waitForProgress();
        ((EditText) textDialog.findViewById(R.id.rename_edittext)).setText("COPY");
        textDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForProgress();

        File watermarked = new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary/Folders/Contract.pdf");
        PdfReader reader = new PdfReader(watermarked.getPath());
        PdfReader plain = new PdfReader(new File(doc, "Contract.pdf").getPath());
        assertEquals(2, reader.getNumberOfPages());
        for (int i = 1; i <= 2; i++) {
            // the watermark picture over the page picture
            assertEquals(images(plain, i) + 1, images(reader, i));
        }

        activity.findViewById(R.id.anticounterfeit_pdfview_done_textview1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.anticounterfeit_editcontent_textview).performClick();
        waitFor(activity::isFinishing);
        File copy = new File(prefs.getString("folder_path", ""));
        assertNotEquals(doc, copy);
        assertEquals(doc.getParentFile(), copy.getParentFile());
        String[] pages = copy.list((dir, name) -> name.matches("[0-9]{18}.jpg"));
        assertEquals(2, pages.length);
        // each page is the A4 PDF page rendered at 3 pixels a point (160 dpi screen)
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(copy, pages[0]).getPath(), options);
        assertEquals(1785, options.outWidth);
        assertEquals(2526, options.outHeight);
        assertEquals(2, doc.list((dir, name) -> name.matches("[0-9]{18}.jpg")).length);
    }

    private static int images(PdfReader reader, int page) {
        PdfDictionary resources = reader.getPageN(page).getAsDict(PdfName.RESOURCES);
        PdfDictionary xobjects = resources.getAsDict(PdfName.XOBJECT);
        return xobjects == null ? 0 : xobjects.size();
    }

    /** Waits until the latest progress dialog has been hidden. */
    private static void waitForProgress() throws InterruptedException {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
