/*
 * Drives the account screens and the send screen through Robolectric: registering, signing out and
 * back in, resetting a password, Google sign-in, and sending a fax under the credit rules. Tests
 * sign in through helpers, open screens by clicking through them, idle the main looper after each
 * action, then check toasts, dialogs, stored faxes, credits in preferences and under user/<uid>,
 * and what the Phaxio client holds. pickCountry and type fill the send and login forms, and
 * openLogin reaches the login screen from the settings.
 */
package com.welrodor.simpleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.phaxio.resources.Fax;
import com.renreria.tinyscanfree.Activity_Main;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;
import com.welrodor.simpleapp.adpter.CountryDao;
import com.welrodor.simpleapp.adpter.FaxInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 12: the fax account and sending a fax. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaxTest extends FaxTestBase {

    /**
     * One account end to end: register, sign out, two refused sign-ins, then a good one.
     */
    @Test
    public void account() {
        LoginActivity login = openLogin();
        type(login, "new@example.com", "secret123");
        // loginbutton2 registers a new account; loginbutton1 below signs in an existing one.
        login.findViewById(R.id.loginbutton2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.registrationaccountissuccessful), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // 999 is the result code the login screen hands back after registering.
        assertEquals(999, shadowOf(login).getResultCode());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The new account's uid is kept in preferences.
        assertEquals(uid, prefs().getString("currentuseruid", ""));

        // sign out in the settings: the login screen replaces the fax screens
        PrefFragment_fax settings = openSettings(openFaxMain());
        tapPreference(settings, "setting_signout");
        // Confirms the sign-out.
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The settings' activity closes and the login screen is started in its place.
        assertTrue(settings.getActivity().isFinishing());
        login = follow(LoginActivity.class);

        // A wrong password and an unknown email give the same message.
        type(login, "new@example.com", "wrongpass");
        login.findViewById(R.id.loginbutton1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.invalidloginparameters), ShadowToast.getTextOfLatestToast());
        type(login, "nobody@example.com", "secret123");
        login.findViewById(R.id.loginbutton1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.invalidloginparameters), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt signed anyone in.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // signing in again leads home
        type(login, "new@example.com", "secret123");
        login.findViewById(R.id.loginbutton1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.loginsuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The home screen is started next.
        follow(Activity_Main.class);
    }

    /** Signing in from the settings syncs the credits once; later changes bring no sync message. */
    @Test
    public void signInFromSettingsSyncsCreditsOnce() {
        PrefFragment_fax settings = openSettings(openFaxMain());
        tapPreference(settings, "setting_signinregister");
        // Kept so the login result can be delivered to the settings screen against this same
        // request.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        LoginActivity login = follow(LoginActivity.class);
        type(login, "sync@example.com", "secret123");
        login.findViewById(R.id.loginbutton2).performClick();
        ShadowLooper.idleMainLooper();
        // Hands the registration result to the settings screen, as the system would.
        shadowOf(settings.getActivity()).receiveResult(request, shadowOf(login).getResultCode(), null);
        setCredits(20);
        // The first credit change after sign-in shows the sync message.
        assertEquals(settings.getString(R.string.creditssyncsuccess), ShadowToast.getTextOfLatestToast());
        // Counted so that any later toast would show up.
        int shown = ShadowToast.shownToastCount();
        setCredits(30);
        // A second change shows no toast.
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void resetPassword() {
        // Creates the account, then signs out so the reset starts from a known email.
        signedIn("known@example.com");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = openLogin();
        login.findViewById(R.id.resetpassword_textview).performClick();
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.resetpassword_email_edittexte)).setText("known@example.com");
        reset.findViewById(R.id.resetpassword_button).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog names the email the link went to.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(reset.getString(R.string.resetlink) + " known@example.com"));
    }

    @Test
    public void googleSignIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.loginbutton_googleaccount).performClick();
        // The sign-in request, kept to pair its result with it.
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Activity standIn = follow(SignInStandInActivity.class);
        // The sign-in screen's result is handed back to the login screen.
        shadowOf(login).receiveResult(signIn, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.googleaccountloginsuccessful), ShadowToast.getTextOfLatestToast());
        // The account is the one the sign-in screen returned.
        assertEquals("standin@localhost", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(login.isFinishing());
        assertTrue(prefs().getBoolean("isLogin", false));
    }

    /**
     * A 2-page PDF plus a cover page to the UK: 3 pages at 15 credits = 45. With too few credits a
     * purchase is offered; with 100 the fax is sent and 55 remain.
     */
    @Test
    public void send() throws Exception {
        String uid = signedIn("sender@example.com");
        ActivityController<Activity_Sendto> controller = openSendto("Contract", 2);
        Activity_Sendto send = controller.get();
        ListView files = send.findViewById(R.id.sendto_filelist_listview);
        assertEquals("Contract.pdf", rowText(files, 0, R.id.filelist_name));
        assertEquals("2 pages", rowText(files, 0, R.id.filelist_pages));

        // Picks by the name shown in the country list.
        pickCountry(send, "United Kingdom +44");
        assertEquals("+44", text(send, R.id.country_code_textview));
        ((EditText) send.findViewById(R.id.sendto_number_edittext)).setText("2071234567");
        ((EditText) send.findViewById(R.id.sendto_recipient_edittext)).setText("Acme Ltd");

        // a cover page goes first
        send.findViewById(R.id.sendto_addcoverpage_linearlayout).performClick();
        Activity_AddCoverPage cover = follow(Activity_AddCoverPage.class);
        assertEquals("Acme Ltd", text(cover, R.id.addcoverpage_recipient_name_edittext));
        cover.findViewById(R.id.addcoverpage_title_save).performClick();
        // Pausing and resuming reloads the file list, with the new cover page first.
        controller.pause().resume();
        assertEquals(2, files.getAdapter().getCount());
        assertTrue(rowText(files, 0, R.id.filelist_name).endsWith("_CoverPage.jpg"));
        assertEquals("Total 3 pages", text(send, R.id.sendto_totalpage));
        // 3 pages × 15 for a country outside the US and Canada = 45.
        assertEquals("Need 45 Credits", text(send, R.id.sendto_totalcredits));

        // too few credits: the purchase is offered
        send.findViewById(R.id.gosendto).performClick();
        // No credits have been set yet, so 45 is not covered.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(send.getString(R.string.yourcurrentcreditsnotenough), shadowOf(offer).getMessage().toString());
        clickButton(offer, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the credit shop.
        assertEquals(Activity_IapCredits.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // 100 - 45 = 55 after sending.
        setCredits(100);
        send.findViewById(R.id.gosendto).performClick();
        waitFor(send::isFinishing);
        MyApplication mapp = MyApplication.getApplication(send);
        List<FaxInfoDao> saved = mapp.getDateBaseUtil_fax().getAllFaxInfoData();
        assertEquals(1, saved.size());
        FaxInfoDao fax = saved.get(0);
        assertEquals(1, fax.getStatus());
        assertEquals(45, fax.getCost());
        assertEquals(3, fax.getPages());
        // The title field holds the country code without the '+'.
        assertEquals("44", fax.getTittle());
        assertEquals("2071234567", fax.getNumber());
        assertEquals("Acme Ltd", fax.getRecipient());
        assertNotEquals(0, (int) fax.getCoverpageID());
        assertEquals(55, prefs().getInt("currnetCredits_page", 0));
        assertEquals(Integer.valueOf(55), dbValue("user/" + uid, Integer.class));
        Activity_FaxMain faxMain = follow(Activity_FaxMain.class);
        ListView history = faxMain.findViewById(R.id.faxhistory_listview);
        // The new fax is the first row and shows as sending.
        assertEquals("Acme Ltd", rowText(history, 0, R.id.faxinfoname));
        assertEquals("Sending...", rowText(history, 0, R.id.faxinfostatus));
        // The fax service received all 3 pages and the full international number.
        Fax sent = mapp.getPhaxio().fax.retrieve(Integer.valueOf(fax.getFaxid()));
        assertEquals(3, sent.pageCount);
        assertEquals("+442071234567", sent.recipients.get(0).phoneNumber);

        // the number is offered again on the next fax
        Activity_Sendto next = openSendto("Contract", 2).get();
        // The history button lists earlier numbers with their country code.
        next.findViewById(R.id.sendto_history_imageview).performClick();
        ListView numbers = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.main_list);
        assertEquals("+44 2071234567", rowText(numbers, 0, R.id.numberhistory_number));
    }

    @Test
    public void backWithoutSendingSavesDraft() throws Exception {
        signedIn("drafter@example.com");
        ActivityController<Activity_Sendto> controller = openSendto("Invoice", 1);
        Activity_Sendto send = controller.get();
        ((EditText) send.findViewById(R.id.sendto_number_edittext)).setText("5551234");
        // a key other than back leaves the screen as it is
        send.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // A key other than back neither closes the screen nor saves a draft.
        assertFalse(send.isFinishing());
        assertTrue(MyApplication.getApplication(send).getDateBaseUtil_fax().getAllFaxInfoData().isEmpty());
        // The back button saves status 3, a draft.
        send.findViewById(R.id.sendtoback).performClick();
        FaxInfoDao draft = MyApplication.getApplication(send).getDateBaseUtil_fax().getAllFaxInfoData().get(0);
        assertEquals(3, draft.getStatus());
        assertEquals("5551234", draft.getNumber());
        // The path is the document's PDF followed by '*'.
        assertEquals(documentPdf("Invoice").getPath() + "*", draft.getPath());
        assertTrue(send.isFinishing());
        // Back leads to the fax screen, where the draft is listed.
        Activity_FaxMain faxMain = follow(Activity_FaxMain.class);
        assertEquals("Draft", rowText(faxMain.findViewById(R.id.faxhistory_listview), 0, R.id.faxinfostatus));
        // the closed screen no longer follows the account's credits
        controller.pause().stop().destroy();
        // The 40 credits set after destroy are not shown; the label keeps 0.
        setCredits(40);
        assertEquals("0 " + send.getString(R.string.credits), text(send, R.id.sendto_credits_textview));
    }

    /** 10 credits a page to the US and Canada, 15 elsewhere; too few credits send nothing. */
    @Test
    public void creditRules() throws Exception {
        // 25 credits cover 2 pages at 10 but not at 15.
        signedIn("rules@example.com");
        setCredits(25);
        Activity_Sendto send = openSendto("Two", 2).get();
        // 2 pages × 10 with the default country = 20.
        assertEquals("Need 20 Credits", text(send, R.id.sendto_totalcredits));
        pickCountry(send, "Canada +1");
        // Canada costs the same as the default.
        assertEquals("Need 20 Credits", text(send, R.id.sendto_totalcredits));
        pickCountry(send, "Germany +49");
        // 2 × 15 = 30 for Germany.
        assertEquals("Need 30 Credits", text(send, R.id.sendto_totalcredits));

        ((EditText) send.findViewById(R.id.sendto_number_edittext)).setText("301234567");
        // 25 < 30: the offer dialog shows, and nothing is saved or charged.
        send.findViewById(R.id.gosendto).performClick();
        assertEquals(send.getString(R.string.yourcurrentcreditsnotenough), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(MyApplication.getApplication(send).getDateBaseUtil_fax().getAllFaxInfoData().isEmpty());
        assertEquals(25, prefs().getInt("currnetCredits_page", 0));

        // Back to 20, which 25 covers.
        pickCountry(send, "United States +1");
        send.findViewById(R.id.gosendto).performClick();
        waitFor(send::isFinishing);
        assertEquals(20, MyApplication.getApplication(send).getDateBaseUtil_fax().getAllFaxInfoData().get(0).getCost());
        // 25 - 20 = 5.
        assertEquals(5, prefs().getInt("currnetCredits_page", 0));
    }

    /** Home → fax → settings → "Sign in or register". */
    private static LoginActivity openLogin() {
        // Home, then fax, then settings, then "Sign in or register".
        PrefFragment_fax settings = openSettings(openFaxMain());
        tapPreference(settings, "setting_signinregister");
        return follow(LoginActivity.class);
    }

    private static void pickCountry(Activity_Sendto send, String name) {
        // Opens the country list dialog.
        send.findViewById(R.id.sendto_countrynumber_textview).performClick();
        ListView countries = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.copy_list);
        for (int i = 0; i < countries.getAdapter().getCount(); i++) {
            // Names must match exactly, calling code included.
            if (((CountryDao) countries.getAdapter().getItem(i)).getCountryName().equals(name)) {
                countries.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // An unknown name fails the test.
        throw new AssertionError("no country " + name);
    }

    private static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
    }
}
