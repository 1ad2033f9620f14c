/*
 * Implements a settings screen for scanner-app account, reward and support options, stored in the
 * "TopScanner" preferences file and mirrored to Firebase Realtime Database nodes keyed by the
 * stored currentuseruid. A daily check-in and rewarded video ads add fractional amounts to a local
 * earned balance (checkinandwatchvideo_total). After each gain, autoExchangecredit moves the
 * whole-number part into the account credit count (currnetCredits_page) and writes both values
 * back to Firebase. Background work, such as fetching the check-in date, reports to the main
 * thread through mHandler message codes. onResume builds the account entries and attaches two
 * database listeners, which onPause detaches again.
 */
package com.welrodor.simpleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.garleDex.DatebaseUtil;
import com.welrodor.utils.PollingService;
import com.welrodor.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renreria.tinyscanfree.Activity_EarnedCreditPage;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SupportUs_Activity;
import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as both click and change listener for its preferences, so onPreferenceClick and
 * onPreferenceChange branch on the preference key to decide what each row does.
 */
public class PrefFragment_fax extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Opens the same "TopScanner" file that the preference manager is pointed at in onCreate, so
     * values the framework persists for the XML preferences and values this code writes by hand
     * share one store.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private Activity mActivity;
    /**
     * The three account entries (sign-out, reset password, sign-in/register) are created in code
     * rather than inflated, and are null until initView first adds one of them.
     */
    private Preference setting_faq, setting_privacypolicy, setting_feedback, setting_sender, setting_signout,
            preferenceResetPassword,preferenceSigninregister,
            setting_checkinearncredit, setting_watchvideoearncredit, setting_remindtime;
    private CheckBoxPreference setting_notifications_checkin;

    private AlertDialog mDialog;
    /**
     * Body text for the feedback email, rebuilt by fillinfo just before it is used.
     */
    private String info = "";
    private DatebaseUtil datebaseUtil;
    /**
     * Points at the "user" node, which holds each user's account credit count as an integer under
     * their uid; onActivityResult reassigns it to the same path before syncing.
     */
    private DatabaseReference myRef;
   /**
    * Node holding the first-check-in flag per uid (1 means the first-time bonus is still
    * available, 2 means it was granted).
    */
   private DatabaseReference  myRef3;
   /**
    * Node holding the earned balance per uid as a two-decimal string.
    */
   private DatabaseReference  myRef4;
   /**
    * Node holding the running total of whole credits ever moved from the earned balance into the
    * account.
    */
   private DatabaseReference  myRef5;
   /**
    * Node holding the last check-in date string per uid, compared against the fetched date to
    * allow one check-in per day.
    */
   private DatabaseReference  myRef6;
   private FirebaseDatabase database;
   /**
    * Kept so onPause can detach exactly the listeners that onResume attached.
    */
   private ValueEventListener myListener3, myListener6;
    private MyApplication mapp;
    /**
     * One shared dialog reused by showProgressDialog and closed by hideProgressDialog.
     */
    private ProgressDialog progressDialog;
    private FirebaseAuth mAuth;
    private static final int RC_REQUEST = 10001;


    /**
     * Inflates the XML preferences, caches the activity, application and database helper, and
     * starts loading a first pair of rewarded ads so one may be ready before the user taps the
     * video row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init
        getPreferenceManager().setSharedPreferencesName("TopScanner");
        addPreferencesFromResource(R.xml.preference_fax_setting);
        mActivity = getActivity();
        mapp = MyApplication.getApplication(mActivity);
        datebaseUtil = mapp.getDateBaseUtil();
        preferences = mActivity.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Math.random() is in [0, 1), so multiplying by 5 and truncating gives an index from 0 to
        // 4, which selects one of the five ad unit pairs in loadRewardedVideoAd.
        loadRewardedVideoAd((int) (Math.random() * (5)));
    }

    /**
     * Runs on every return to the screen: rebuilds the account rows from the current sign-in
     * state, then attaches live listeners that copy the server's first-check-in flag and last
     * check-in date into local preferences.
     */
    @Override
    public void onResume() {
        super.onResume();

        // initView reads mAuth, so the auth instance has to be set before it is called.
        mAuth = FirebaseAuth.getInstance();
        initView();

        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("user");
        myRef3 = database.getReference("user_isfirstcheckin");
        myRef4 = database.getReference("user_checkinAndWatchVideoEarncredit");
        myRef5 = database.getReference("user_total_exchange_credits");
        // If currentuseruid was never stored, the empty default is used as the child key. The
        // listener fires once with the current value and again on every server change.
        myListener3 = myRef3.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.getValue(Integer.class) != null) {

                    // A null value means the node does not exist yet; in that case the local
                    // isfirst_checkin is left as is, so the handler's default of 1 still applies.
                    int value = dataSnapshot.getValue(Integer.class);
                    editor.putInt("isfirst_checkin", value);
                    editor.commit();

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });

        myRef6 = database.getReference("current_checkin_Date");
        myListener6 = myRef6.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.getValue(String.class) != null) {

                    // Keeping currentDate in step with the server means a check-in made on another
                    // install also counts toward the once-per-day rule checked in the handler.
                    String value = dataSnapshot.getValue(String.class);
                    editor.putString("currentDate", value);
                    editor.commit();

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });


    }


    /**
     * Opens the support page activity.
     */
    private void buy() {

        startActivity(new Intent(mActivity, SupportUs_Activity.class));

    }


    /**
     * Looks up the XML preferences, attaches this fragment as their listener, fills the balance
     * and reminder summaries from stored values, then swaps the account rows to match the current
     * sign-in state.
     */
    private void initView() {

        setting_faq = findPreference("setting_faq");
        setting_privacypolicy = findPreference("setting_privacypolicy");
        setting_feedback = findPreference("setting_feedback");
        setting_sender = findPreference("setting_sender");
        setting_faq.setOnPreferenceClickListener(this);
        setting_privacypolicy.setOnPreferenceClickListener(this);
        setting_feedback.setOnPreferenceClickListener(this);
        setting_sender.setOnPreferenceClickListener(this);


        setting_checkinearncredit = findPreference("setting_checkinearncredit");
        setting_watchvideoearncredit = findPreference("setting_watchvideoearncredit");
        // The balance shown is the earned-balance string exactly as stored, with "0.0" when
        // nothing was earned yet.
        setting_watchvideoearncredit.setSummary(mActivity.getResources().getString(R.string.eachrewardcredit) + " (Balance " + preferences.getString("checkinandwatchvideo_total", "0.0") + " Credits)");
        setting_notifications_checkin = (CheckBoxPreference) findPreference("setting_notifications_checkin");
        setting_checkinearncredit.setOnPreferenceClickListener(this);
        setting_watchvideoearncredit.setOnPreferenceClickListener(this);
        setting_notifications_checkin.setOnPreferenceChangeListener(this);
        setting_remindtime = findPreference("setting_remindtime");
        setting_remindtime.setOnPreferenceClickListener(this);
        // Shows the reminder time as the zero-padded strings saved by the time picker dialog, e.g.
        // "10:00" when nothing has been chosen.
        setting_remindtime.setSummary( mActivity.getResources().getString(R.string.everyday) + " " + preferences.getString("remind_hours", "10") + ":" + preferences.getString("remind_minutes", "00"));

        // initView runs on each onResume, so any account rows added last time are removed first;
        // without this, every resume would add another copy of the sign-out, reset or sign-in row.
        if (setting_signout != null) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("title_accountsettings");
            preferenceGroup.removePreference(setting_signout);
        }

        if (preferenceResetPassword != null) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("title_accountsettings");
            preferenceGroup.removePreference(preferenceResetPassword);
        }
        if (preferenceSigninregister != null) {
            PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("title_accountsettings");
            preferenceGroup.removePreference(preferenceSigninregister);

        }
        // Signed-in users get sign-out and reset-password rows; anyone else gets a single
        // sign-in/register row.
        if (mAuth.getCurrentUser() != null) {
            showSignoutPreference();
            showResetPasswordPreference();
        } else {
            showSignuporregisterPreference();
        }

    }


    /**
     * Creates the sign-out row with the user's email and local credit count in its summary.
     * Callers must ensure a user is signed in, since the summary reads
     * getCurrentUser().getEmail().
     */
    private void showSignoutPreference() {
        setting_signout = new Preference(mActivity);
        setting_signout.setTitle(mActivity.getResources().getString(R.string.signout));
        setting_signout.setKey("setting_signout");
        // Order 0 keeps sign-out above the reset-password row, which uses order 1.
        setting_signout.setOrder(0);
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("title_accountsettings");
        preferenceGroup.addPreference(setting_signout);
        setting_signout.setOnPreferenceClickListener(this);
        // Shows currnetCredits_page, the whole-number account credits, not the fractional earned
        // balance shown on the video row.
        setting_signout.setSummary(mAuth.getCurrentUser().getEmail() + " (Balance " + preferences.getInt("currnetCredits_page", 0) + " Credits)");
    }

    /**
     * Adds the row that sends a password reset email to the signed-in address.
     */
    private void showResetPasswordPreference() {
        preferenceResetPassword = new Preference(mActivity);
        preferenceResetPassword.setTitle(mActivity.getResources().getString(R.string.resetpassword));
        preferenceResetPassword.setKey("setting_resetpassword");
        preferenceResetPassword.setOrder(1);
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("title_accountsettings");
        preferenceGroup.addPreference(preferenceResetPassword);
        preferenceResetPassword.setOnPreferenceClickListener(this);
    }

    /**
     * Added in place of the sign-out and reset rows when nobody is signed in; it takes order 0,
     * the same slot as sign-out.
     */
    private void showSignuporregisterPreference() {
        preferenceSigninregister = new Preference(mActivity);
        preferenceSigninregister.setTitle(mActivity.getResources().getString(R.string.action_sign_in));
        preferenceSigninregister.setKey("setting_signinregister");
        preferenceSigninregister.setOrder(0);
        PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("title_accountsettings");
        preferenceGroup.addPreference(preferenceSigninregister);
        preferenceSigninregister.setOnPreferenceClickListener(this);

    }


    /**
     * Dispatches on the clicked preference's key. Each branch either opens another screen, shows a
     * dialog, or starts a reward flow. It always returns false.
     */
    @Override
    public boolean onPreferenceClick(final Preference preference) {
        if (preference.getKey().equals("setting_sender")) {
            startActivity(new Intent(mActivity, Activity_SenderPage.class));
        } else if (preference.getKey().equals("setting_checkinearncredit")) {
            // The check-in needs a date from the network, so without a connection only a toast is
            // shown.
            if (Utils.isConnectedInternet(mActivity)) {
                showProgressDialog("", mActivity.getResources().getString(R.string.checkinpleasewait));
                // The date fetch is network I/O and runs off the main thread. The result is
                // committed to preferences first and message 88 is sent afterward, so the handler
                // always reads the freshly stored internetDate.
                new Thread(new Runnable() {
                    public void run() {
                        // Stores whatever string Utils.getWebsiteDatetime returns. Case 88
                        // compares it for equality with currentDate to decide whether today's
                        // check-in was already made.
                        editor.putString("internetDate", Utils.getWebsiteDatetime("http://www.amazon.com"));
                        editor.commit();
                        Message message = new Message();
                        message.what = 88;
                        mHandler.sendMessage(message);
                    }
                }).start();
            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
            }
        } else if (preference.getKey().equals("setting_remindtime")) {

            // Reads the system 12/24-hour setting so the picker matches the clock format the user
            // sees elsewhere.
            String timeFormat = Settings.System.getString(mActivity.getContentResolver(), Settings.System.TIME_12_24);

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            View view = mActivity.getLayoutInflater().inflate(R.layout.remindtime_view, null);
            final TimePicker timePicker = view.findViewById(R.id.remindtime_timepicker);
            if (timeFormat != null && timeFormat.equals("24")) {
                timePicker.setIs24HourView(true);
            }
            // From API 23 on, setHour and setMinute replace setCurrentHour and setCurrentMinute,
            // so each branch uses the accessors for its API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(Integer.valueOf(preferences.getString("remind_hours", "10")));
                timePicker.setMinute(Integer.valueOf(preferences.getString("remind_minutes", "00")));
            } else {
                timePicker.setCurrentHour(Integer.valueOf(preferences.getString("remind_hours", "10")));
                timePicker.setCurrentMinute(Integer.valueOf(preferences.getString("remind_minutes", "00")));

            }
            builder.setTitle("").
                    setView(view).
                    setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Values are stored as two-digit strings: hour 9 becomes "09" and
                                // minute 5 becomes "05". Integer.valueOf later parses these back
                                // to 9 and 5.
                                if (timePicker.getHour() < 10) {
                                    editor.putString("remind_hours", "0" + timePicker.getHour());
                                } else {
                                    editor.putString("remind_hours", timePicker.getHour() + "");
                                }

                                if (timePicker.getMinute() < 10) {
                                    editor.putString("remind_minutes", "0" + timePicker.getMinute());
                                } else {
                                    editor.putString("remind_minutes", timePicker.getMinute() + "");
                                }
                            } else {

                                if (timePicker.getCurrentHour() < 10) {
                                    editor.putString("remind_hours", "0" + timePicker.getCurrentHour());
                                } else {
                                    editor.putString("remind_hours", timePicker.getCurrentHour() + "");
                                }

                                if (timePicker.getCurrentMinute() < 10) {
                                    editor.putString("remind_minutes", "0" + timePicker.getCurrentMinute());
                                } else {
                                    editor.putString("remind_minutes", timePicker.getCurrentMinute() + "");
                                }
                            }
                            // One commit covers both the hour and the minute puts, so the summary
                            // and the notification schedule below read the new pair together.
                            editor.commit();
                            setting_remindtime.setSummary(mActivity.getResources().getString(R.string.everyday) + " " + preferences.getString("remind_hours", "10") + ":" + preferences.getString("remind_minutes", "00"));

                            // Passes the updated preferences to Utils.setNitifatime along with the
                            // activity.
                            Utils.setNitifatime(preferences, mActivity);
                        }
                    }).
                    setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (preference.getKey().equals("setting_watchvideoearncredit")) {
            if (Utils.isConnectedInternet(mActivity)) {
                // Shows a toast and stops only when neither the primary nor the backup ad has
                // finished loading.
                if (rewardedAd == null||!rewardedAd.isLoaded()) {

                    if (rewardedAd1 == null||!rewardedAd1.isLoaded()) {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.toinitializethevideo), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            // count records whether the primary ad was shown, so at most one ad is shown per tap.
            int count=0;
                if (rewardedAd != null && rewardedAd.isLoaded()) {
                    rewardedAd.show(mActivity, adCallback);
                    count++;
                }

                // fall back to the second ad only when the first one was not shown
                if (rewardedAd1 != null && rewardedAd1.isLoaded()&&count==0) {
                    rewardedAd1.show(mActivity, adCallback);

                }

            } else {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
            }


        } else if (preference.getKey().equals("setting_signout")) {
            // Sign-out only happens after the user confirms in this dialog.
            showworingDialogTip(mActivity, mActivity.getResources().getString(R.string.warning), mActivity.getResources().getString(R.string.areyouexitaccount));
        } else if (preference.getKey().equals("setting_resetpassword")) {
            if (mAuth != null && mAuth.getCurrentUser() != null) {
                // The request is sent, and the confirmation message naming the address is shown
                // right after; the code does not wait for the request's result.
                mAuth.sendPasswordResetEmail(mAuth.getCurrentUser().getEmail());
                Utils.resetPassword(mActivity, mActivity.getResources().getString(R.string.resetpassword), mActivity.getResources().getString(R.string.resetlink) + " " + mAuth.getCurrentUser().getEmail() + " , " + mActivity.getResources().getString(R.string.pleasepaycheck));
            }
        } else if (preference.getKey().equals("setting_signinregister")) {
            if (mAuth != null && mAuth.getCurrentUser() == null) {
                // Stores 0 with mapp.setLogin_index before starting LoginActivity; the sign-out
                // path stores 1. Request code 888 is what onActivityResult checks before syncing
                // credits.
                mapp.setLogin_index(0);
                startActivityForResult(new Intent(mActivity, LoginActivity.class),888 );
            }
        } else if (preference.getKey().equals("setting_faq")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://docs.app.example/faq");
            intent.setData(content_url);
            startActivity(intent);
        } else if (preference.getKey().equals("setting_privacypolicy")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("https://docs.app.example/privacy");
            intent.setData(content_url);
            startActivity(intent);
        }  else if (preference.getKey().equals("setting_feedback")) {
            // Fills info with device model, OS release and app version, which becomes the email
            // body for the mail apps found below.
            fillinfo();
            String[] tos = { "feedback@app.example" };
            Intent query = new Intent(Intent.ACTION_SEND);
            query.setType("text/plain");
            getSharedPreferencesForCurrentUser();
            PackageManager pm = mActivity.getPackageManager();
            // Lists every activity that accepts a plain-text ACTION_SEND, then keeps only those
            // whose package or activity name contains one of the mail-like substrings below.
            List<ResolveInfo> matches = pm.queryIntentActivities(query, 0);
            List<Intent> targets = new ArrayList<Intent>();
            if (!matches.isEmpty()) {
                for (ResolveInfo info : matches) {
                    Intent targetedEmail = new Intent(Intent.ACTION_SEND);
                    targetedEmail.setType("text/plain");
                    targetedEmail.putExtra(Intent.EXTRA_SUBJECT, "Fast Scanner Fax");
                    // Only matching apps receive the recipient, subject, body and target package
                    // and go into targets; a targeted intent built for a non-matching app is
                    // dropped.
                    if (info.activityInfo.packageName.toLowerCase().contains("mail")
                            || info.activityInfo.name.toLowerCase().contains("mail") || info.activityInfo.packageName
                            .toLowerCase().contains("inbox") || info.activityInfo.packageName.toLowerCase().contains(
                            "com.fsck.k9") || info.activityInfo.name.toLowerCase().contains("blue")
                            || info.activityInfo.packageName.toLowerCase().contains("outlook")) {
                        targetedEmail.putExtra(Intent.EXTRA_EMAIL, tos);
                        targetedEmail.putExtra(Intent.EXTRA_SUBJECT, "Fast Scanner Fax Feedback");
                        targetedEmail.putExtra(Intent.EXTRA_TEXT, this.info);
                        targetedEmail.setPackage(info.activityInfo.packageName);
                        targets.add(targetedEmail);
                    }
                }
                if (targets.size() > 0) {
                    // The first targeted intent becomes the chooser's base and the rest are
                    // offered through EXTRA_INITIAL_INTENTS, so each kept mail app appears once.
                    // Example: three matches give one base intent plus two initial intents.
                    Intent chooser = Intent.createChooser(targets.remove(0), getString(R.string.sendfeedback));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[] {}));
                    mActivity.startActivityForResult(chooser, 3);
                } else {
                    Toast.makeText(mActivity, "Can't find mail application", Toast.LENGTH_SHORT).show();
                }
            }
        }


        // Returns false for every key, including those handled above.
        return false;
    }

    /**
     * Handles changes to the check-in reminder checkbox by flipping the stored
     * setting_notifications_checkin flag, e.g. false or absent becomes true.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("setting_notifications_checkin")) {
            if (preferences.getBoolean("setting_notifications_checkin", false)) {
                editor.putBoolean("setting_notifications_checkin", false);
                editor.commit();
            } else {
                editor.putBoolean("setting_notifications_checkin", true);
                editor.commit();
            }
        }
        // Returning true lets the checkbox accept the change and show the new checked state.
        return true;
    }

    /**
     * Shows the sign-out confirmation. On OK it signs out, clears local credits and goes back to
     * the login screen. The mActivity parameter hides the field of the same name.
     */
    private void showworingDialogTip(final Activity mActivity, String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title)
                .setMessage(text)
                .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() { // define the 'Yes' button
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Does nothing if the user is already signed out by the time OK is tapped.
                        if (mAuth != null && mAuth.getCurrentUser() != null) {
                            mAuth.signOut();
                            setting_signout.setEnabled(false);
                            setting_signout.setSummary("");
                            // The local credit count is reset to 0 so the next account's balance
                            // is not mixed with this one; onActivityResult loads the new value
                            // from the server after sign-in.
                            editor.putInt("currnetCredits_page", 0);
                            editor.commit();
                            // Stores 1 with mapp.setLogin_index and calls mapp.exit before
                            // LoginActivity is started and this activity finishes.
                            mapp.setLogin_index(1);
                            mapp.exit();
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                    }
                })
                .setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() { // define the 'No' button
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }


    /**
     * Returns whether the whole string matches an email pattern: a local part of letters, digits,
     * underscore, hyphen and dot; then either a bracketed dotted-number prefix or dot-terminated
     * domain labels; then 2–4 letters or 1–3 digits and an optional closing bracket.
     */
    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Opens a preferences file named after the user returned by mapp.getCurrentUser(), separate
     * from the shared "TopScanner" file.
     */
    private SharedPreferences getSharedPreferencesForCurrentUser() {
        return mActivity.getSharedPreferences(mapp.getCurrentUser(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the app's versionName from its own package info, used in the feedback text.
     */
    public String getVersion() {
        PackageManager manager = mActivity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    /**
     * Paired with onResume: each resume attaches the two database listeners and each pause
     * detaches them, so only one copy is active while the screen is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = null;
        // the listeners onResume adds
        myRef3.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener3);
        myRef6.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener6);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Starts from an empty string each call, so repeated feedback taps do not append the device
     * details twice.
     */
    public void fillinfo() {
        info = "";
        info +=  "Model : " + Build.MODEL + "\n";
        info +=  "Release : " + Build.VERSION.RELEASE + "\n";
        info +=  "App : " + getVersion() + "\n";
    }


    /**
     * Reuses one dialog: the first call creates an indeterminate dialog that cannot be cancelled;
     * later calls only change its title and message before showing it again.
     */
    public void showProgressDialog(String title, String text) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mActivity, title, text, true, false);
        } else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(text);
        }

        progressDialog.show();
    }

    /**
     * Safe to call when no dialog was ever created or it is already hidden.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the fragment
     * (the main thread). This lets the date fetch thread and the database callbacks finish their
     * work through UI updates here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 9, 10 and 11 only show toasts; 12 and 13 end the credit sync started in
                // onActivityResult; 88 ends the check-in date fetch.
                case 9:
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.todayhasbeen), Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    Toast.makeText(mActivity, "Earned 15 credit success!", Toast.LENGTH_SHORT).show();

                    break;
                case 11:
                    Toast.makeText(mActivity, "Earned 1 credit success!", Toast.LENGTH_SHORT).show();

                    break;
                // Sent once the server credit count has been stored locally. Running
                // autoExchangecredit here converts any whole earned balance for the account that
                // just signed in.
                case 12:
                    hideProgressDialog();

                    Toast.makeText(mActivity, getResources().getString(R.string.creditssyncsuccess), Toast.LENGTH_SHORT).show();

                    autoExchangecredit();
                    if (setting_signout != null) {
                        setting_signout.setSummary(mAuth.getCurrentUser().getEmail() + " (Balance " + preferences.getInt("currnetCredits_page", 0) + " Credits)");

                    }
                    break;
                case 13:
                    hideProgressDialog();
                    Toast.makeText(mActivity, getResources().getString(R.string.creditssyncfailed), Toast.LENGTH_SHORT).show();


                    break;
                // Applies the daily check-in using the fetched internetDate and the stored
                // currentDate. The first check-in gives 5.0, later ones give 1.0, and repeated
                // check-ins on the same date give nothing.
                case 88:

                    hideProgressDialog();
                    // An empty currentDate means no check-in has been recorded either locally or
                    // from the server listener, so this is the user's first.
                    if (preferences.getString("currentDate", "").equals("")) {

                        editor.putString("currentDate", preferences.getString("internetDate", ""));
                        editor.commit();

                        myRef6.child(preferences.getString("currentuseruid", "")).setValue(preferences.getString("currentDate", ""));
                        // The 5.0 bonus needs isfirst_checkin to still be 1 (the default when
                        // absent) and Utils.get_SDcard_simplefax_text() to return false.
                        // Utils.sdCard_simplefax_text() is then called and the flag is set to 2
                        // locally and on the server, so the bonus is given once.
                        if (preferences.getInt("isfirst_checkin", 1) == 1 && !Utils.get_SDcard_simplefax_text()) {
                            editor.putInt("isfirst_checkin", 2);
                            // Example: stored "0.0" parses to 0.0, plus 5.0 gives 5.0, which is
                            // saved as "5.00". The autoExchangecredit call below then moves 5
                            // whole credits and leaves "0.0".
                            editor.putString("checkinandwatchvideo_total", getTwoDecimalType(Double.valueOf(preferences.getString("checkinandwatchvideo_total", "0.0")) + 5.0));
                            editor.commit();
                            Utils.sdCard_simplefax_text();
                            myRef3.child(preferences.getString("currentuseruid", "")).setValue(2);
                            myRef4.child(preferences.getString("currentuseruid", "")).setValue(preferences.getString("checkinandwatchvideo_total", "0.0"));
                            setEarnCredits_Notification();
                            editor.putInt("earnedcredit_page", 1);
                            editor.commit();
                            startActivity(new Intent(mActivity, Activity_EarnedCreditPage.class));
                        } else {
                            // First check-in without the bonus adds 1.0, so "0.50" becomes "1.50".
                            editor.putString("checkinandwatchvideo_total", getTwoDecimalType(Double.valueOf(preferences.getString("checkinandwatchvideo_total", "0.0")) + 1.0));
                            editor.commit();
                            myRef4.child(preferences.getString("currentuseruid", "")).setValue(preferences.getString("checkinandwatchvideo_total", "0.0"));
                            setEarnCredits_Notification();
                            editor.putInt("earnedcredit_page", 2);
                            editor.commit();
                            startActivity(new Intent(mActivity, Activity_EarnedCreditPage.class));
                        }
                    } else {
                        // only one check-in per day
                        if (!preferences.getString("internetDate", "").equals(preferences.getString("currentDate", ""))) {
                            // The fetched date differs from the last recorded one, so this is a
                            // new day: the date is stored locally and on the server before the 1.0
                            // is added, which blocks a second check-in that day.
                            editor.putString("currentDate", preferences.getString("internetDate", ""));
                            editor.commit();
                            myRef6.child(preferences.getString("currentuseruid", "")).setValue(preferences.getString("currentDate", ""));
                            editor.putString("checkinandwatchvideo_total", getTwoDecimalType(Double.valueOf(preferences.getString("checkinandwatchvideo_total", "0.0")) + 1.0));
                            editor.commit();
                            myRef4.child(preferences.getString("currentuseruid", "")).setValue(preferences.getString("checkinandwatchvideo_total", "0.0"));
                            setEarnCredits_Notification();
                            editor.putInt("earnedcredit_page", 3);
                            editor.commit();
                            startActivity(new Intent(mActivity, Activity_EarnedCreditPage.class));
                        } else {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.todayhasbeen), Toast.LENGTH_SHORT).show();
                        }


                    }

                    // Shows the balance before conversion; autoExchangecredit refreshes this
                    // summary again if it moves any whole credits.
                    setting_watchvideoearncredit.setSummary(mActivity.getResources().getString(R.string.eachrewardcredit) + " (Balance " + preferences.getString("checkinandwatchvideo_total", "0.0") + " Credits)");
                    autoExchangecredit();
                    break;

            }
        }

    };


    /**
     * Saves the next reminder time as epoch milliseconds in enrncredits_notification_time and
     * starts PollingService. The time is tomorrow at the stored reminder hour and minute.
     */
    private void setEarnCredits_Notification() {
        final Calendar c = Calendar.getInstance();

        // set one day after.
        int TargetTime = 24;//unit :H
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int, so adding it moves the
        // calendar exactly one day ahead.
        long afterTime = TargetTime * 60 * 60 * 1000; // unit: milliseconds
        c.setTimeInMillis(c.getTimeInMillis()+afterTime);
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDate = c.get(Calendar.DATE);

        c.set(Calendar.YEAR, currentYear);
        c.set(Calendar.MONTH, currentMonth);
        c.set(Calendar.DATE, currentDate);

        // Example: at 15:30 today with a stored "09":"05", the calendar ends at tomorrow 09:05:00,
        // because only the time fields are replaced after the one-day shift.
        int hour =Integer.valueOf(preferences.getString("remind_hours", "10"));
        int min =Integer.valueOf(preferences.getString("remind_minutes", "00"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);

        // Stored as a string of the millisecond value, not as a long preference.
        editor.putString("enrncredits_notification_time", c.getTimeInMillis() + "");

        editor.commit();


        Intent intentBootAndDeviceBoot = new Intent(mActivity, PollingService.class);
        mActivity.startService(intentBootAndDeviceBoot);
    }

    /**
     * A pair is loaded each time: the video row shows rewardedAd when it is loaded and falls back
     * to rewardedAd1 otherwise.
     */
    private RewardedAd rewardedAd,rewardedAd1;

    /**
     * Shared by both ads. Closing an ad loads a new random pair, and earning a reward adds 0.5 to
     * the earned balance.
     */
    RewardedAdCallback adCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            // Ad opened.
        }

        @Override
        public void onRewardedAdClosed() {
            // A shown rewarded ad is not reused, so both slots are replaced with a new random pair
            // as soon as one closes.
            loadRewardedVideoAd((int) (Math.random() * (5)));
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            // User earned reward.
            Toast.makeText(mActivity, "Earned 0.5 credit success!", Toast.LENGTH_SHORT).show();
            // Example: "0.50" plus 0.5 gives 1.0, saved as "1.00". The autoExchangecredit call
            // below then moves 1 credit to the account and leaves "0.0".
            editor.putString("checkinandwatchvideo_total", getTwoDecimalType(Double.valueOf(preferences.getString("checkinandwatchvideo_total", "0.0")) + 0.5));
            editor.commit();
            myRef4.child(preferences.getString("currentuseruid", "")).setValue(preferences.getString("checkinandwatchvideo_total", "0.0"));
            setting_watchvideoearncredit.setSummary(mActivity.getResources().getString(R.string.eachrewardcredit) + " (Balance " + preferences.getString("checkinandwatchvideo_total", "0.0") + " Credits)");
            autoExchangecredit();
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
        }
    };

    /**
     * type must be 0 to 4. Each value picks one ad unit for rewardedAd here and a matching one for
     * rewardedAd1 in the second switch, and starts loading both. Any other value leaves the
     * current ads in place.
     */
    private void loadRewardedVideoAd(int type) {

        switch (type){
            case 0:
                rewardedAd = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_0");
                rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
            case 1:
                rewardedAd = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_1");
                rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
            case 2:
                rewardedAd = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_2");
                rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
            case 3:
                rewardedAd = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_3");
                rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
            case 4:
                rewardedAd = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_4");
                rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
        }

        // Same index, second list of ad units, so the backup ad always comes from the same pair as
        // the primary.
        switch (type){
            case 0:
                rewardedAd1 = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_5");
                rewardedAd1.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
            case 1:
                rewardedAd1 = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_6");
                rewardedAd1.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
            case 2:
                rewardedAd1 = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_7");
                rewardedAd1.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
            case 3:
                rewardedAd1 = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_8");
                rewardedAd1.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
            case 4:
                rewardedAd1 = new RewardedAd(mActivity,
                        "YOUR_REWARDED_AD_UNIT_ID_9");
                rewardedAd1.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onRewardedAdLoaded() {

                    }

                    @Override
                    public void onRewardedAdFailedToLoad(int errorCode) {
                        // Ad failed to load.
                    }
                });
                break;
        }

    }



    /**
     * Moves the whole-number part of the earned balance into the account credits, keeps the
     * fractional remainder, and writes all changed values to Firebase.
     */
    private void autoExchangecredit() {
        // Balances below 1.0 have no whole credit to move, so nothing changes.
        if (Double.valueOf(preferences.getString("checkinandwatchvideo_total", "0.0")) >= 1.0) {

            // Conversion runs when there is no auth instance or a user is signed in; with an auth
            // instance and no user, the balance stays as earned.
            if(mAuth==null||mAuth.getCurrentUser()!=null) {
                // move the whole part of the earned balance into the account credits, keep the fraction
                String balance = String.valueOf(Double.valueOf(preferences.getString("checkinandwatchvideo_total", "0.0")));
                // Example: stored "2.50" parses to 2.5, and String.valueOf gives "2.5". The part
                // before the last dot is 2, and the fraction ".5" is stored as "0.5".
                int wholeCredits = Integer.valueOf(balance.substring(0, balance.lastIndexOf(".")));
                String fraction = balance.substring(balance.lastIndexOf("."), balance.length());
                String credits = "0" + fraction;
                editor.putString("checkinandwatchvideo_total", credits);
                editor.commit();
                myRef4.child(preferences.getString("currentuseruid", "")).setValue(preferences.getString("checkinandwatchvideo_total", "0.0"));

                // Both the current credit count and the lifetime exchanged total grow by the same
                // whole amount; e.g. 3 and 10 become 5 and 12 when 2 credits move.
                editor.putInt("currnetCredits_page", preferences.getInt("currnetCredits_page", 0) + wholeCredits);
                editor.putInt("total_exchange_credits", preferences.getInt("total_exchange_credits", 0) + wholeCredits);
                editor.commit();
                // Writes the lifetime total and then the current count to their own nodes under
                // the user's uid.
                myRef5.child(preferences.getString("currentuseruid", "")).setValue(preferences.getInt("total_exchange_credits", 0));
                myRef.child(preferences.getString("currentuseruid", "")).setValue(preferences.getInt("currnetCredits_page", 0));
                setting_watchvideoearncredit.setSummary(mActivity.getResources().getString(R.string.eachrewardcredit) + " (Balance " + preferences.getString("checkinandwatchvideo_total", "0.0") + " Credits)");

                // Updates the existing sign-out row, or adds it if it was not shown yet.
                if (setting_signout != null) {
                    setting_signout.setSummary(mAuth.getCurrentUser().getEmail() + " (Balance " + preferences.getInt("currnetCredits_page", 0) + " Credits)");

                } else {
                    showSignoutPreference();
                }
            }
        }

    }

    /**
     * Formats a number to two decimals using the US locale, so the decimal separator is always a
     * dot and later Double.valueOf calls can parse the result. Example: 1.5 gives "1.50".
     */
    public static String getTwoDecimalType(Object value) {
        String finalPay = String.format(Locale.US, "%.2f", value);

        // Formatting NaN with %.2f gives "NaN", which is replaced by "0.00"; any other value is
        // formatted again and returned.
        if (finalPay.equals("NaN")) {
            return "0.00";
        } else
            return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Only request 888 (the sign-in screen) is handled here; any other request code goes to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 888:
                // Result code 999 means the sign-in screen reported success, so the account's
                // credit count is loaded from the server under a progress dialog.
                if (resultCode == 999) {
                    showProgressDialog("", mActivity.getResources().getString(R.string.synchcreditspleasewait));
                    myRef = database.getReference("user");
                    // Waits for the first non-null integer at user/<uid>. A null value keeps the
                    // listener attached and the dialog showing until the node is written.
                    myRef.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // This method is called with the initial value and again whenever
                            // data at this location is updated, until the credits have come once.
                            if (dataSnapshot.getValue(Integer.class) != null) {

                                int value = dataSnapshot.getValue(Integer.class);
                                editor.putInt("currnetCredits_page", value);
                                editor.commit();
                                // synced: later changes are not this sign-in's sync
                                myRef.child(preferences.getString("currentuseruid", "")).removeEventListener(this);
                                Message message = new Message();
                                message.what = 12;
                                mHandler.sendMessage(message);

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // Failed to read value
                            Log.i("TAG", "Failed to read value.", error.toException());
                            // A cancelled read sends code 13, which closes the progress dialog and
                            // shows the sync-failed message.
                            Message message = new Message();
                            message.what = 13;
                            mHandler.sendMessage(message);
                        }
                    });

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }
}
