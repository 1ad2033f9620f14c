package com.renreria.PDFview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageTest {
    private File doc;
    private MyApplication mapp;

    @Before
    public void setUp() throws Exception {
        doc = TestData.makeDocument("Receipts", 2);
        RuntimeEnvironment.getApplication().getSharedPreferences("TopScanner", Context.MODE_PRIVATE).edit()
                .putString("folder_path", doc.getPath()).putString("folder_name", "Receipts").commit();
        mapp = MyApplication.getApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unpaidDoneOpensSupportUs() throws Exception {
        final CollageViewActivity1 activity = Robolectric.buildActivity(CollageViewActivity1.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.singletouchView_two).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.collageview_activity_done).performClick();
        assertEquals(SupportUs_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, pages().length);
    }

    @Test
    public void twoPagesOnOneA4PageBecomeANewPage() throws Exception {
        mapp.setIsBuyGoogleAds(true);
        final CollageViewActivity1 activity = Robolectric.buildActivity(CollageViewActivity1.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.singletouchView_two).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.collageview_activity_done1).performClick();
        waitFor(activity::isFinishing);

        String[] pages = pages();
        assertEquals(3, pages.length);
        assertEquals("202401020304051002.jpg", pages[2]);
        Bitmap page = BitmapFactory.decodeFile(new File(doc, pages[2]).getPath());
        // A4 at twice the on-screen page (997 px wide): the red page near the top, the blue one below
        assertEquals(1994, page.getWidth());
        assertEquals((int) (997 / 595f * 842) * 2, page.getHeight());
        assertTrue(isNear(page.getPixel(996, 736), Color.RED));
        assertTrue(isNear(page.getPixel(996, 2044), Color.BLUE));
        assertTrue(isNear(page.getPixel(100, 100), Color.WHITE));
        assertTrue(mapp.isUpdate());
    }

    private String[] pages() {
        String[] names = doc.list((dir, name) -> name.matches("[0-9]{18}.jpg"));
        java.util.Arrays.sort(names);
        return names;
    }

    private static boolean isNear(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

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
