/*
 * Drives the collage screen along the path a user takes (home grid, the document's page screen,
 * its collage action) and checks what its two done buttons, the delete control and the thumbnail
 * strip do to the document's folder. Each test gets a fresh two-page "Receipts" document from
 * setUp and shares the MyApplication whose setIsBuyGoogleAds(true) puts a test on the paid path.
 * Background work is awaited with waitFor, which runs main-looper tasks between checks, and
 * pages() reads the folder's page files back in name order for the assertions.
 */
package com.renreria.PDFview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.Activity_SelectFile;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The fixed screen size and density set the pixel positions and bitmap sizes asserted below, such
 * as the touch at (398, 228) and the 997 px page width.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageTest {
    private File doc;
    private MyApplication mapp;

    @Before
    public void setUp() throws Exception {
        doc = TestData.makeDocument("Receipts", 2);
        mapp = MyApplication.getApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unpaidDoneOpensSupportUs() throws Exception {
        // Without the paid flag the done button opens SupportUs, and the page count staying at 2
        // shows that nothing was saved.
        final CollageViewActivity1 activity = openCollage();
        // The second slot becoming visible is the signal that the screen has finished placing its
        // pages.
        waitFor(() -> activity.findViewById(R.id.singletouchView_two).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.collageview_activity_done).performClick();
        assertEquals(SupportUs_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, pages().length);
    }

    @Test
    public void twoPagesOnOneA4PageBecomeANewPage() throws Exception {
        mapp.setIsBuyGoogleAds(true);
        final CollageViewActivity1 activity = openCollage();
        waitFor(() -> activity.findViewById(R.id.singletouchView_two).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.collageview_activity_done1).performClick();
        waitFor(activity::isFinishing);

        // the first two pages were placed, on slots 1 and 2
        assertEquals(new File(doc, "202401020304051000.jpg").getPath(), ((SingleTouchView2) activity.findViewById(R.id.singletouchView_one)).getImage_path());
        assertEquals(new File(doc, "202401020304051001.jpg").getPath(), ((SingleTouchView2) activity.findViewById(R.id.singletouchView_two)).getImage_path());
        String[] pages = pages();
        assertEquals(3, pages.length);
        // The saved collage takes the next number in the sequence, so sorting by name puts it
        // last, after the two source pages.
        assertEquals("202401020304051002.jpg", pages[2]);
        // an A4 page at twice the on-screen page's size (997 px wide)
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(doc, pages[2]).getPath(), options);
        // Width 1994 is 997 × 2; the height applies the A4 ratio to 997, (int)(997 / 595f × 842) =
        // (int) 1410.88 = 1410, then doubles it to 2820.
        assertEquals(1994, options.outWidth);
        assertEquals((int) (997 / 595f * 842) * 2, options.outHeight);
        // The application's update flag is expected to be set once a new page has been written.
        assertTrue(mapp.isUpdate());
    }

    @Test
    public void deleteControlFreesASlotAndTheStripRefillsIt() throws Exception {
        final CollageViewActivity1 activity = openCollage();
        final SingleTouchView2 one = activity.findViewById(R.id.singletouchView_one);
        waitFor(() -> activity.findViewById(R.id.singletouchView_two).getVisibility() == View.VISIBLE);
        // the delete control sits on the top-left corner of the 200 x 280 page centred at (498, 368)
        one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 398, 228, 0));
        // Running the posted main-thread work lets the tap's handling hide the slot before its
        // visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, one.getVisibility());

        HorizontalListView strip = activity.findViewById(R.id.collageview_activity_horizontalListView);
        // Tapping the strip's first thumbnail refills the freed slot, which is expected to hold
        // the first page and be editable again.
        strip.performItemClick(null, 0, 0);
        waitFor(() -> one.getVisibility() == View.VISIBLE);
        assertEquals(new File(doc, "202401020304051000.jpg").getPath(), one.getImage_path());
        assertTrue(one.isEditable());
    }

    /** The document's folder is gone (its card taken out) when done is pressed: the save reports the failure. */
    @Test
    public void saveIntoAMissingFolderReportsTheFailure() throws Exception {
        mapp.setIsBuyGoogleAds(true);
        final CollageViewActivity1 activity = openCollage();
        waitFor(() -> activity.findViewById(R.id.singletouchView_two).getVisibility() == View.VISIBLE);
        // The files go before the folder because File.delete does not remove a directory that
        // still has entries.
        for (File file : doc.listFiles()) {
            file.delete();
        }
        doc.delete();
        activity.findViewById(R.id.collageview_activity_done1).performClick();
        // The save's progress dialog is taken right after the click, and its hiding marks the end
        // of the failed save.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals(activity.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        // Staying open is what separates the failure from a successful save, which finishes the
        // screen.
        assertFalse(activity.isFinishing());
    }

    /** The home, a tap on the document, and the collage action of its page screen. */
    private CollageViewActivity1 openCollage() {
        // Each screen is built from the Intent the previous one started, so the collage screen
        // receives whatever extras the page screen put in it.
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        ((GridView) home.findViewById(R.id.main_gridview)).performItemClick(null, 0, 0);
        Activity_SelectFile pages = Robolectric.buildActivity(Activity_SelectFile.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pages.findViewById(R.id.selectfile_collage).performClick();
        return Robolectric.buildActivity(CollageViewActivity1.class, shadowOf(pages).getNextStartedActivity()).setup().get();
    }

    private String[] pages() {
        // Only names of eighteen digits followed by jpg count as pages, so other files such as a
        // PDF are left out; sorting makes the order follow the numbering.
        String[] names = doc.list((dir, name) -> name.matches("[0-9]{18}.jpg"));
        java.util.Arrays.sort(names);
        return names;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls against a 30 second deadline; the looper is idled before the first check so
        // already-posted tasks can meet the condition without a sleep, and the deadline is
        // asserted before each sleep so a condition that is never met fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
