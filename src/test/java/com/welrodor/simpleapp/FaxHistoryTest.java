/*
 * Drives the fax history, receipt screen, sender page and fax settings through Robolectric,
 * against the app's own fax database and its Phaxio client. Each test signs in, seeds credits and
 * faxes, opens screens by clicking through them, then idles the main looper and checks list rows,
 * stored statuses, credits in preferences and under user/<uid> in Firebase, and files under
 * TopScanner/receipt. saveFax, sendingFax and sentFax write faxes straight into the database
 * without any screen. saved and statusOf read them back by fax id, and longPressFirstRow,
 * openShareMenu and checkIn reach the menus and pages.
 */
package com.welrodor.simpleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.vending.billing.PlayBillingStandIn;
import com.google.firebase.database.FirebaseDatabase;
import com.renreria.tinyscanfree.Activity_EarnedCreditPage;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;
import com.welrodor.simpleapp.adpter.CoverPageDao;
import com.welrodor.simpleapp.adpter.FaxInfoDao;
import com.welrodor.simpleapp.adpter.FolderDao;
import com.welrodor.utils.PollingService;
import com.welrodor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Issue 13: the fax history, its statuses and receipts, the fax settings and buying credits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaxHistoryTest extends FaxTestBase {

    /**
     * Seeds two faxes the service is sending and one draft, then waits for the status checks. The
     * fax whose PDF does not exist fails with a document conversion error and its 20 credits come
     * back, so 60 + 20 = 80, both in preferences and in the account's Firebase node.
     */
    @Test
    public void historyPollsStatusesAndGivesBackCreditsOfFailedFax() throws Exception {
        String uid = signedIn("history@example.com");
        // sendingFax creates the fax on the service first, so the stored fax id is one the status
        // checks can look up; a cost of 20 becomes 2 pages in saveFax.
        FaxInfoDao good = sendingFax(makePdf("Report", 2), "Good", "5550001", 20);
        // This file is never written, so the service cannot convert it and this is the fax that
        // fails.
        FaxInfoDao bad = sendingFax(new File(Environment.getExternalStorageDirectory(), "TopScanner/PDF/Gone.pdf"), "Bad", "5550002", 20);
        // A draft keeps status 3 and fax id "0"; it is never handed to the service.
        saveFax(3, "0", "Later", "5550003", 20, "");
        // 60 stands for the balance after both 20-credit faxes were charged; the refund is checked
        // against it.
        setCredits(60);

        Activity_FaxMain faxMain = openFaxMain();
        ListView history = faxMain.findViewById(R.id.faxhistory_listview);
        // statuses sorts the row texts, so the check does not depend on list order; statuses 3 and
        // 1 show as Draft and Sending....
        assertEquals(listOf("Draft", "Sending...", "Sending..."), statuses(history));
        final MyApplication mapp = MyApplication.getApplication(faxMain);
        // At most 500 rounds of one simulated second each, with a short real sleep so background
        // work can progress, until neither fax is still at status 1.
        for (int i = 0; i < 500 && (statusOf(mapp, good) == 1 || statusOf(mapp, bad) == 1); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        // Three more simulated seconds let the screen apply the last results to its rows.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // 4 is sent and 2 is failed, shown below as Sent and Failed.
        assertEquals(4, statusOf(mapp, good));
        assertEquals(2, statusOf(mapp, bad));
        // The failed fax keeps the service's error text.
        assertTrue(saved(mapp, bad).getErrormessage().startsWith("documentConversionError"));
        assertEquals(listOf("Draft", "Failed", "Sent"), statuses(history));
        // 60 plus the 20 credits given back for the failed fax; the same 80 must reach the account
        // under user/<uid>.
        assertEquals(80, prefs().getInt("currnetCredits_page", 0));
        assertEquals(Integer.valueOf(80), dbValue("user/" + uid, Integer.class));
        // Receipts are written for both faxes, the failed one too.
        waitFor(() -> receipt(good, ".jpg").exists() && receipt(bad, ".jpg").exists());
        // the fax's first page is its picture in the list
        waitFor(() -> thumbnail(history, "Good") != null);
    }

    /** A fax that finishes while the list is rebuilt (the screen resumed) updates its own row. */
    @Test
    public void finishedFaxKeepsItsRowWhenTheListIsRebuilt() throws Exception {
        signedIn("rebuild@example.com");
        FaxInfoDao fax = sendingFax(makePdf("Report", 1), "Good", "5550001", 10);
        // A controller rather than a finished activity, so the same screen can be paused and
        // resumed later.
        ActivityController<Activity_FaxMain> faxMain = faxMainController();
        // the status checks run until one finds the fax sent, which the screen has not handled yet
        for (int i = 0; i < 100 && prefs().getInt("sendfax_successful_times", 0) == 0; i++) {
            // Each round moves the clock five seconds, at most 100 rounds, until the success
            // counter in preferences shows a finished fax.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        // Saved after the fax was found sent, so the rebuilt list holds a row the running update
        // did not know about.
        FaxInfoDao draft = saveFax(3, "0", "Later", "5550003", 10, "");
        // Pausing and resuming makes the screen build its list again.
        faxMain.pause().resume();
        ShadowLooper.idleMainLooper();
        MyApplication mapp = MyApplication.getApplication(faxMain.get());
        // Read from the database: the finished update landed on the sent fax and left the draft
        // saved later at status 3.
        assertEquals(4, statusOf(mapp, fax));
        assertEquals(3, statusOf(mapp, draft));
    }

    /** The fax screens stop following the account when left, and follow it again on return. */
    @Test
    public void leftScreensStopFollowingTheAccount() {
        String uid = signedIn("follow@example.com");
        ActivityController<Activity_FaxMain> faxMain = faxMainController();
        // Opens the settings screen; the fax screen is then paused as it would be when covered.
        faxMain.get().findViewById(R.id.faxmian_settings).performClick();
        faxMain.pause();
        // The settings screen is built from the intent the click started and run all the way to
        // destroyed, so neither screen is active.
        Robolectric.buildActivity(Activity_FaxSetting.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().pause().stop().destroy();
        // Writes a check-in date for the account while no screen is active.
        FirebaseDatabase.getInstance().getReference("current_checkin_Date").child(uid).setValue("2020-01-01");
        ShadowLooper.idleMainLooper();
        // Nothing copied the date into preferences, so no screen still listens.
        assertEquals("", prefs().getString("currentDate", ""));
        faxMain.resume();
        ShadowLooper.idleMainLooper();
        // Resuming the fax screen follows the account again and picks the date up.
        assertEquals("2020-01-01", prefs().getString("currentDate", ""));
    }

    /**
     * Walks the receipt of a sent fax: open it from the long-press menu, share it as JPEG, share
     * it as PDF to a registered mail app, print it, and finally see both receipts removed when the
     * fax is sent again.
     */
    @Test
    public void receiptOpensSharesPrintsAndGoesWhenSentAgain() throws Exception {
        signedIn("receipt@example.com");
        // 10 credits pay for sending the 10-credit fax again at the end.
        setCredits(10);
        FaxInfoDao fax = sentFax();
        Activity_FaxMain faxMain = openFaxMain();
        // Item 2 of the long-press menu opens the receipt.
        longPressFirstRow(faxMain, 2);
        // The receipt screen starts only after background work, hence the wait.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ShowImage_Activity receipt = follow(ShowImage_Activity.class);
        assertEquals(receipt.getString(R.string.faxreceipt), text(receipt, R.id.edit_photo_title_textview));
        // Opening the receipt writes its JPEG.
        assertTrue(receipt(fax, ".jpg").exists());

        openShareMenu(receipt, R.id.main_more_share);
        // The JPEG share goes through a chooser whose inner intent carries the MIME type.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sharedialog_jpegimage_textview).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // A mail app registered for PDF shares; the PDF share is expected to name it as its target
        // package.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf"), mail);
        openShareMenu(receipt, R.id.main_more_share);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sharedialog_pdf_textview).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent pdfShare = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdfShare.getType());
        assertEquals("com.example.mail", pdfShare.getPackage());
        // Sharing as PDF writes the receipt's PDF next to the JPEG.
        assertTrue(receipt(fax, ".pdf").exists());

        final MyApplication mapp = MyApplication.getApplication(receipt);
        // Cleared so the wait below sees the value that the print action sets.
        mapp.setPdf_path(null);
        openShareMenu(receipt, R.id.main_more_print);
        waitFor(() -> mapp.getPdf_path() != null);
        assertEquals(receipt(fax, ".pdf").getPath(), mapp.getPdf_path());
        // The receipt PDF has one page.
        assertEquals(1, mapp.getPdf_pages());

        // sending the fax again drops both receipts of the last sending
        receipt.finish();
        ((ListView) faxMain.findViewById(R.id.faxhistory_listview)).performItemClick(null, 0, 0);
        // Clicking the sent fax's row opens the send screen with it.
        Activity_Sendto send = follow(Activity_Sendto.class);
        send.findViewById(R.id.gosendto).performClick();
        // The send screen finishes once sending is done, and only then are the receipts checked.
        waitFor(send::isFinishing);
        assertFalse(receipt(fax, ".jpg").exists());
        assertFalse(receipt(fax, ".pdf").exists());
    }

    /**
     * Deletes a sent fax through the long-press menu, then a folder row together with the fax
     * filed in it.
     */
    @Test
    public void deleteFax() throws Exception {
        signedIn("delete@example.com");
        FaxInfoDao fax = sentFax();
        // Empty receipt files are enough to see that deleting the fax removes them.
        receipt(fax, ".jpg").getParentFile().mkdirs();
        assertTrue(receipt(fax, ".jpg").createNewFile() && receipt(fax, ".pdf").createNewFile());
        Activity_FaxMain faxMain = openFaxMain();
        // Item 1 is delete; the confirm dialog's positive button carries it out.
        longPressFirstRow(faxMain, 1);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(MyApplication.getApplication(faxMain).getDateBaseUtil_fax().getAllFaxInfoData().isEmpty());
        // The list is emptied as well as the database.
        assertEquals(0, ((ListView) faxMain.findViewById(R.id.faxhistory_listview)).getAdapter().getCount());
        assertFalse(receipt(fax, ".jpg").exists());
        assertFalse(receipt(fax, ".pdf").exists());

        // a folder row: the folder and the fax filed in it go
        MyApplication mapp = MyApplication.getApplication(faxMain);
        // The folder only needs a name and a creation date to be listed.
        FolderDao folder = new FolderDao();
        folder.setName("Invoices");
        folder.setCredteDate("2026-12-01 10:00:00");
        // saved returns the stored copy, which then gets the folder id and is written back.
        FaxInfoDao filed = saved(mapp, saveFax(4, "77", "Filed Co", "5550077", 10, ""));
        // insertNewFolderData returns the new folder's id, used as the fax's folder.
        filed.setFolderID(mapp.getDateBaseUtil_fax().insertNewFolderData(folder).intValue());
        mapp.getDateBaseUtil_fax().updateFaxInfoData(filed);
        // A fresh screen reads the folder; its row is the first one.
        faxMain = openFaxMain();
        longPressFirstRow(faxMain, 1);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Both the folder and the fax filed in it are gone.
        assertTrue(mapp.getDateBaseUtil_fax().getAllFolderDataList().isEmpty());
        assertTrue(mapp.getDateBaseUtil_fax().getAllFaxInfoData().isEmpty());
    }

    /**
     * Opening a draft fills the send screen from the stored fax, and sending turns that same row
     * into a sending fax.
     */
    @Test
    public void openDraftAndSendIt() throws Exception {
        signedIn("draft@example.com");
        setCredits(50);
        File pdf = makePdf("Quote", 1);
        // The path is stored as the PDF's path followed by '*', the form the send screen saves.
        saveFax(3, "0", "Later Inc", "5550003", 10, pdf.getPath() + "*");
        Activity_FaxMain faxMain = openFaxMain();
        ListView history = faxMain.findViewById(R.id.faxhistory_listview);
        history.performItemClick(null, 0, 0);
        Activity_Sendto send = follow(Activity_Sendto.class);
        ShadowLooper.idleMainLooper();
        assertEquals("5550003", text(send, R.id.sendto_number_edittext));
        assertEquals("Later Inc", text(send, R.id.sendto_recipient_edittext));
        // The file list shows the PDF by its file name.
        assertEquals("Quote.pdf", rowText(send.findViewById(R.id.sendto_filelist_listview), 0, R.id.filelist_name));
        send.findViewById(R.id.gosendto).performClick();
        waitFor(send::isFinishing);
        List<FaxInfoDao> faxes = MyApplication.getApplication(send).getDateBaseUtil_fax().getAllFaxInfoData();
        // Still one fax: the draft is sent, not copied.
        assertEquals(1, faxes.size());
        assertEquals(1, faxes.get(0).getStatus());
        // 50 - 10 = 40 for the one-page fax.
        assertEquals(40, prefs().getInt("currnetCredits_page", 0));
    }

    @Test
    public void senderDetailsGoOnTheNextCoverPage() throws Exception {
        signedIn("sender@example.com");
        // Settings, then the sender details page.
        tapPreference(openSettings(openFaxMain()), "setting_sender");
        Activity_SenderPage sender = follow(Activity_SenderPage.class);
        ((EditText) sender.findViewById(R.id.sender_name)).setText("Jane Roe");
        ((EditText) sender.findViewById(R.id.sender_phone)).setText("555-0100");
        ((EditText) sender.findViewById(R.id.sender_email)).setText("jane@example.com");
        ((EditText) sender.findViewById(R.id.sender_fax)).setText("555-0199");
        // The back button closes the sender page; what was typed is expected to be kept.
        sender.findViewById(R.id.sender_title_back).performClick();
        assertTrue(sender.isFinishing());

        // The next cover page starts from the sender's details.
        Activity_Sendto send = openSendto("Memo", 1).get();
        send.findViewById(R.id.sendto_addcoverpage_linearlayout).performClick();
        Activity_AddCoverPage cover = follow(Activity_AddCoverPage.class);
        assertEquals("Jane Roe", text(cover, R.id.addcoverpage_sendername_edittext));
        cover.findViewById(R.id.addcoverpage_title_save).performClick();
        // get(0) is the only cover page saved so far.
        CoverPageDao saved = MyApplication.getApplication(cover).getDateBaseUtil_fax().getAllSenderCoverPage().get(0);
        assertEquals("Jane Roe", saved.getName());
        assertEquals("555-0100", saved.getPhone());
        assertEquals("jane@example.com", saved.getEmail());
        assertEquals("555-0199", saved.getFaxnumber());
        // The cover page image is a non-empty file.
        assertTrue(new File(saved.getCoverpage_path()).length() > 0);
    }

    /**
     * 5 credits the first time, nothing more the same day, 1 the next day; whole earned credits go
     * to the account, the fraction (half a credit from a video) stays.
     */
    @Test
    public void dailyCheckIn() throws Exception {
        // The account node under user/<uid> is checked alongside preferences after each check-in.
        String uid = signedIn("checkin@example.com");
        // Half a credit already earned from a video, kept as text with two decimals.
        prefs().edit().putString("checkinandwatchvideo_total", "0.50").commit();
        PrefFragment_fax settings = openSettings(openFaxMain());
        // First check-in: 5 credits.
        assertEquals("Earned 5 credit success!", checkIn(settings));
        assertEquals(5, prefs().getInt("currnetCredits_page", 0));
        assertEquals(Integer.valueOf(5), dbValue("user/" + uid, Integer.class));
        // The 0.50 fraction is left untouched by check-ins.
        assertEquals(0.5, Double.valueOf(prefs().getString("checkinandwatchvideo_total", "")), 0.001);

        // A second tap on the same day only shows a toast and opens no earned-credit page.
        tapPreference(settings, "setting_checkinearncredit");
        waitFor(() -> settings.getString(R.string.todayhasbeen).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(5, prefs().getInt("currnetCredits_page", 0));

        // the last check-in was yesterday
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Sets the account's last check-in to yesterday, formatted by the app's own date helper.
        FirebaseDatabase.getInstance().getReference("current_checkin_Date").child(uid)
                .setValue(com.obrevio.tools.Utils.dateToString(yesterday.getTime()));
        ShadowLooper.idleMainLooper();
        // A later day's check-in gives 1 credit: 5 + 1 = 6.
        assertEquals("Earned 1 credit success!", checkIn(settings));
        assertEquals(6, prefs().getInt("currnetCredits_page", 0));
        assertEquals(Integer.valueOf(6), dbValue("user/" + uid, Integer.class));
        assertEquals(0.5, Double.valueOf(prefs().getString("checkinandwatchvideo_total", "")), 0.001);
    }

    @Test
    public void reminderTimeSchedulesTheCheckInNotification() throws Exception {
        signedIn("remind@example.com");
        PrefFragment_fax settings = openSettings(openFaxMain());
        // Cleared so the next started service is the one the reminder setting starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        tapPreference(settings, "setting_notifications_checkin");
        // The tap turns the check-in reminder on.
        assertTrue(prefs().getBoolean("setting_notifications_checkin", false));
        tapPreference(settings, "setting_remindtime");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = dialog.findViewById(R.id.remindtime_timepicker);
        picker.setHour(8);
        picker.setMinute(30);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // The summary is the everyday text followed by the zero-padded time, 08:30.
        assertEquals(settings.getString(R.string.everyday) + " 08:30", settings.findPreference("setting_remindtime").getSummary());

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PollingService.class.getName(), service.getComponent().getClassName());
        // The service is created from the intent the setting started.
        ServiceController<PollingService> polling = Robolectric.buildService(PollingService.class, service).create();
        // a foreground notification without a small icon is rejected by the system
        assertNotNull(shadowOf(polling.get()).getLastForegroundNotification().getSmallIcon());
        // Starting the command schedules the alarm, hence the wait below.
        polling.startCommand(0, 1);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm is at 08:30 and still ahead of now.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        // Firing the alarm posts the reminder.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification reminder = null;
        // Only notifications with text count; the last one found is kept.
        for (Notification posted : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (posted.extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                reminder = posted;
            }
        }
        // The reminder goes out on the app's notification channel.
        assertEquals("SimpleScannerpro", reminder.getChannelId());
        assertEquals(settings.getString(R.string.checkinreminder), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * With no ad loaded, the video option only shows a toast and adds no credits.
     */
    @Test
    public void rewardedVideoFindsNoAd() {
        signedIn("video@example.com");
        PrefFragment_fax settings = openSettings(openFaxMain());
        tapPreference(settings, "setting_watchvideoearncredit");
        assertEquals(settings.getString(R.string.toinitializethevideo), ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("currnetCredits_page", 0));
    }

    @Test
    public void buyingCreditsEndsUnpaid() throws Exception {
        String uid = signedIn("buyer@example.com");
        setCredits(7);
        // The billing bind intent resolves to a default PlayBillingStandIn.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new PlayBillingStandIn());
        Activity_FaxMain faxMain = openFaxMain();
        faxMain.findViewById(R.id.main_credits_linearlayout).performClick();
        Activity_IapCredits buy = follow(Activity_IapCredits.class);
        ShadowLooper.idleMainLooper();
        ListView packs = buy.findViewById(R.id.iapcredits_listview);
        // Three credit packs; the first shows its price as N/A.
        assertEquals(3, packs.getAdapter().getCount());
        assertEquals("100 Credits  (N/A)", packs.getAdapter().getItem(0));
        packs.performItemClick(null, 0, 0);
        // The purchase ends unpaid: a toast, and the 7 credits stay unchanged locally and in the
        // account.
        assertEquals(buy.getString(R.string.purchasenotcompleted), ShadowToast.getTextOfLatestToast());
        assertEquals(7, prefs().getInt("currnetCredits_page", 0));
        assertEquals(Integer.valueOf(7), dbValue("user/" + uid, Integer.class));
    }

    /** A fax handed to the fax service and saved as sending, as Activity_Sendto leaves it. */
    private static FaxInfoDao sendingFax(File file, String recipient, String number, int cost) {
        // The recipient number gets +1 in front; the file goes to the service as is.
        Map<String, Object> data = new HashMap<>();
        data.put("to[]", "+1" + number);
        data.put("file[]", file);
        // The id the service returns becomes the stored fax id, which status checks and receipt
        // names use.
        int id = MyApplication.getApplication(RuntimeEnvironment.getApplication()).getPhaxio().fax.create(data).getId();
        // Saved as status 1, with the path followed by '*'.
        return saveFax(1, id + "", recipient, number, cost, file.getPath() + "*");
    }

    /** A fax the service has sent. */
    private static FaxInfoDao sentFax() throws Exception {
        // Cost 10, so one page.
        FaxInfoDao fax = sendingFax(makePdf("Sent", 1), "Done Co", "5550009", 10);
        MyApplication mapp = MyApplication.getApplication(RuntimeEnvironment.getApplication());
        mapp.getPhaxio().fax.retrieve(Integer.valueOf(fax.getFaxid()));
        mapp.getPhaxio().fax.retrieve(Integer.valueOf(fax.getFaxid()));
        // The stored copy is read back; get(0) is this fax because its callers save no other fax
        // before it.
        fax = mapp.getDateBaseUtil_fax().getAllFaxInfoData().get(0);
        // Status 4 shows as Sent.
        fax.setStatus(4);
        mapp.getDateBaseUtil_fax().updateFaxInfoData(fax);
        return fax;
    }

    /**
     * Only grows: the first saved fax is dated now, the second a minute later, the third two
     * minutes later.
     */
    private static int savedCount;

    private static FaxInfoDao saveFax(int status, String faxid, String recipient, String number, int cost, String path) {
        FaxInfoDao fax = new FaxInfoDao();
        fax.setStatus(status);
        fax.setFaxid(faxid);
        fax.setRecipient(recipient);
        fax.setNumber(number);
        fax.setTittle("1");
        fax.setCountryIndex("0");
        fax.setCost(cost);
        // 10 credits a page: cost 20 gives 2 pages, cost 10 gives 1.
        fax.setPages(cost / 10);
        fax.setPath(path);
        fax.setFolderID(0);
        // each one a minute later, so the newest is listed first
        fax.setDate(Utils.getDate_new231(new Date(System.currentTimeMillis() + 60000L * savedCount++)));
        // Goes straight into the app's database, without any screen.
        MyApplication.getApplication(RuntimeEnvironment.getApplication()).getDateBaseUtil_fax().insertFaxInfoData(fax);
        return fax;
    }

    private static int statusOf(MyApplication mapp, FaxInfoDao fax) {
        return saved(mapp, fax).getStatus();
    }

    /**
     * Looks the stored fax up by fax id, because the passed object is not updated. Drafts all have
     * fax id "0" here, so the first stored one wins.
     */
    private static FaxInfoDao saved(MyApplication mapp, FaxInfoDao fax) {
        for (FaxInfoDao saved : mapp.getDateBaseUtil_fax().getAllFaxInfoData()) {
            if (fax.getFaxid().equals(saved.getFaxid())) {
                return saved;
            }
        }
        // An unknown fax id fails the test.
        throw new AssertionError("no fax " + fax.getFaxid());
    }

    private static List<String> statuses(ListView history) {
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            statuses.add(rowText(history, i, R.id.faxinfostatus));
        }
        // Sorted, so expected lists are alphabetical: Draft, Failed, Sent.
        statuses.sort(null);
        return statuses;
    }

    /** The picture of the recipient's row on screen. */
    private static Drawable thumbnail(ListView history, String recipient) {
        // Only rows laid out on screen are child views; a row not yet drawn gives null, which the
        // caller's wait retries.
        for (int i = 0; i < history.getChildCount(); i++) {
            View row = history.getChildAt(i);
            if (recipient.equals(((TextView) row.findViewById(R.id.faxinfoname)).getText().toString())) {
                return ((ImageView) row.findViewById(R.id.faxinfo_image)).getDrawable();
            }
        }
        return null;
    }

    private static List<String> listOf(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static File receipt(FaxInfoDao fax, String type) {
        // For example, fax id 12 with title "1" and number 5550001 gives
        // TopScanner/receipt/12_15550001.jpg.
        return new File(Environment.getExternalStorageDirectory(), "TopScanner/receipt/" + fax.getFaxid() + "_" + fax.getTittle() + fax.getNumber() + type);
    }

    /** A long press on the first fax, then the menu item (0 share, 1 delete, 2 receipt). */
    private static void longPressFirstRow(Activity_FaxMain faxMain, int item) {
        ListView history = faxMain.findViewById(R.id.faxhistory_listview);
        // The listener is called directly with no row view, for position 0.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        // The menu is the latest alert dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Runs the work the menu item posted.
        ShadowLooper.idleMainLooper();
    }

    /** The receipt screen's menu, then one of its items. */
    private static void openShareMenu(ShowImage_Activity receipt, int item) {
        // The menu is a popup; the item is found inside its content view.
        receipt.findViewById(R.id.edit_photo_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps check-in and gives the message of the earned-credit page it opens. */
    private static String checkIn(PrefFragment_fax settings) throws InterruptedException {
        // Check-in opens the earned-credit page only after background work, hence the wait.
        tapPreference(settings, "setting_checkinearncredit");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity_EarnedCreditPage page = follow(Activity_EarnedCreditPage.class);
        // The page's dialog message must equal the latest toast, which is returned as the result.
        assertEquals(ShadowToast.getTextOfLatestToast(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.finish();
        return ShadowToast.getTextOfLatestToast();
    }
}
