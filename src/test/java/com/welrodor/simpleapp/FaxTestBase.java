package com.welrodor.simpleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.Preference;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.renreria.PDFview.PDFViewActivity;
import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.Activity_SelectFile;
import com.renreria.tinyscanfree.TestData;
import com.studio.topscanner.R;
import com.talnevan.entity.PopuDao;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Helpers of the fax tests: a signed-in account, credits, a document's PDF, and the screens' way in. */
abstract class FaxTestBase {

    /**
     * The device's storage is mounted. The check-in asks a web site for the date; here it goes to a
     * closed port on this machine.
     */
    @Before
    public void setUpDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the import screens make TopScanner/temporary before any document exists
        new File(Environment.getExternalStorageDirectory(), "TopScanner/temporary").mkdirs();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        TestData.resetFileProvider();
    }

    @After
    public void tearDownDevice() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        TestData.resetFileProvider();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
    }

    /** An account signed in as LoginActivity leaves it; gives its uid. */
    static String signedIn(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        prefs().edit().putBoolean("isLogin", true).putString("currentuseruid", uid).commit();
        return uid;
    }

    /** The account's credits, as the database and the device keep them. */
    static void setCredits(int credits) {
        prefs().edit().putInt("currnetCredits_page", credits).commit();
        FirebaseDatabase.getInstance().getReference("user").child(prefs().getString("currentuseruid", "")).setValue(credits);
        ShadowLooper.idleMainLooper();
    }

    /** The value at path in the database, read as the screens read it. */
    static <T> T dbValue(String path, final Class<T> type) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return type.cast(value[0]);
    }

    /** A document's PDF with the given pages. */
    static File makePdf(String name, int pages) throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "TopScanner/PDF/" + name + ".pdf");
        pdf.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        for (int i = 0; i < pages; i++) {
            document.newPage();
            document.add(new Paragraph(name + " page " + (i + 1)));
        }
        document.close();
        return pdf;
    }

    /** The screen the app started last, running. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Home, then its fax button. */
    static Activity_FaxMain openFaxMain() {
        Activity_FaxMain faxMain = faxMainController().get();
        ShadowLooper.idleMainLooper();
        return faxMain;
    }

    /** The fax screen as openFaxMain opens it, to pause and resume. */
    static ActivityController<Activity_FaxMain> faxMainController() {
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        home.findViewById(R.id.main_fax).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_FaxMain.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_FaxMain.class, next).setup();
    }

    /** The fax screen's settings button, with the settings list bound. */
    static PrefFragment_fax openSettings(Activity_FaxMain faxMain) {
        faxMain.findViewById(R.id.faxmian_settings).performClick();
        Activity_FaxSetting setting = follow(Activity_FaxSetting.class);
        ShadowLooper.idleMainLooper();
        return (PrefFragment_fax) setting.getFragmentManager().findFragmentById(R.id.linearlayout_fragment);
    }

    /** A tap on the settings row of the key. */
    static void tapPreference(PrefFragment_fax settings, String key) {
        ListView list = settings.getView().findViewById(android.R.id.list);
        Preference preference = settings.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no settings row " + key);
    }

    /**
     * A document of the pages, then as the user goes: home, the document, PDF on its page screen,
     * the fax item of the PDF screen. The document is the only one on the device.
     */
    static ActivityController<Activity_Sendto> openSendto(String name, int pages) throws Exception {
        TestData.makeDocument(name, pages);
        Activity_Main home = Robolectric.buildActivity(Activity_Main.class).setup().get();
        GridView documents = home.findViewById(R.id.main_gridview);
        documents.performItemClick(documents.getAdapter().getView(0, null, documents), 0, 0);
        follow(Activity_SelectFile.class).findViewById(R.id.selectfile_pdf).performClick();
        PDFViewActivity pdf = follow(PDFViewActivity.class);
        waitFor(() -> ("1/" + pages).equals(text(pdf, R.id.pdfview_activity_showpages)));
        pdf.findViewById(R.id.pdfview_activity_more).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.more_listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((PopuDao) menu.getAdapter().getItem(i)).getName().equals(pdf.getString(R.string.fax))) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_Sendto.class.getName(), next.getComponent().getClassName());
        ActivityController<Activity_Sendto> controller = Robolectric.buildActivity(Activity_Sendto.class, next).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The PDF the PDF screen made of the document. */
    static File documentPdf(String name) {
        return new File(Environment.getExternalStorageDirectory(), "TopScanner/Documents/" + name + "/" + name + ".pdf");
    }

    static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }
}
