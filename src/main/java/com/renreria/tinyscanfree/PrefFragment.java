/*
 * Builds the app's settings screen from an XML preference resource and keeps each entry's summary
 * in step with values in one private shared preference file, which both the screen's own
 * persistence and this code's editor write. onResume refreshes the list of storage locations, then
 * initView looks up every preference, fills in summaries and registers this object as the click
 * and change listener. onPreferenceClick dispatches on the preference key to dialogs or other
 * activities, and onPreferenceChange flips stored booleans. Moving the save folder between phone
 * memory and a card runs on a background thread, which reports back through mHandler with message
 * codes 1 to 5; the handler then updates summaries and the stored location index. mDialog is
 * shared by the page-size and processing dialogs and is dismissed on pause.
 */
package com.renreria.tinyscanfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obrevio.tools.FileOperator;
import com.obrevio.tools.SDCardScanner;
import com.obrevio.tools.Util;
import com.obrevio.tools.Utils;
import com.garleDex.AutoUploadActivity;
import com.garleDex.BackupFileActivity;
import com.garleDex.DataBaseDao;
import com.garleDex.DatebaseUtil;
import com.flurry.android.FlurryAgent;
import com.renreria.OCRUtils.OCRHelpActivity;
import com.renreria.OCRUtils.OCRLanguageDowloadActivity;
import com.renreria.OCRUtils.OCRTools;
import com.renreria.adpter.PageSizeAdapter;
import com.renreria.adpter.ProcessAdapter;
import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One object serves as both the click and the change listener for every preference on the screen,
 * so each callback tells entries apart only by their key string.
 */
public class PrefFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * These references are fetched again on every initView call. Summaries and listeners are set
     * on them without null checks, so each key must exist in the XML resource.
     */
    private Preference setting_cloud,setting_backupdata,setting_passcode,setting_saveto,setting_pdffilepath,setting_faq,setting_feedback,setting_version,
            setting_defaultqualtiy,setting_documentname,setting_defaultprocess,setting_defaultpagesize,setting_ocrlanguagedowload,setting_ocrlanguaged,setting_ocrhelp
            ,is_auto_crop_process,setting_privacypolicy;

    /**
     * Plain-text device report used as the feedback mail body; fillinfo rebuilds it before each
     * send.
     */
    private String info = "";
    private Activity mActivity;
    /**
     * The rate entry is built in code rather than XML. The reference is kept so the next initView
     * can remove the old instance before adding a new one.
     */
    private Preference preferenceRateApp;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Value of rateapp_count as read in initView. A click on the rate entry writes one more than
     * this loaded value.
     */
    private int count = 0;
    /**
     * Storage choices in the same order as the app's card path list: index 0 is phone memory and
     * every later index is a card, each labelled with its free space. The index stored under
     * SDCARD_PATH points into this array.
     */
    private String[] directory;
    /**
     * Fifteen document-name patterns built from Utils date strings, the first six prefixed with
     * "Doc ". The stored seft_docname_index selects one.
     */
    private String[] docName;
    private MyApplication mapp;

    /**
     * Names of OCR languages that OCRTools reports as downloaded, in countriesName order. It is
     * null, not empty, when none are downloaded, and onPreferenceClick checks for that.
     */
    private String[] languageStr;
    /**
     * Holds whichever of the page-size or processing dialogs was opened last, so opening another
     * one, or pausing, can dismiss it first.
     */
    private AlertDialog mDialog;
    /**
     * Rows for PageSizeAdapter under the keys image, size and selected, one per page size.
     */
    private ArrayList<HashMap<String, Object>> mlist;
    /**
     * sizes and sizes2 are parallel: index i in both is the same page size, and the stored
     * pagesize value indexes both.
     */
    private int[] sizes;
    private String[] sizes2;
    private HashMap<String, Object> hm;

    private DatebaseUtil datebaseUtil;
    private ProgressDialog progressDialog;
    /**
     * Index of the current save location in both directory and the card path list. Only initView
     * and mHandler change it, the handler after a move has finished.
     */
    private int currentDirectoryIndex=0;

    /**
     * 0, 1 or 2 for the high, medium and low labels; 1 is the default when nothing is stored.
     */
    private int qualtiy_index=1;

    /**
     * Scratch list used while collecting downloaded languages before they are copied into
     * languageStr.
     */
    private ArrayList<String> list=new ArrayList<String>();

    /**
     * Rows for ProcessAdapter under the keys name and selected, one per processName entry.
     */
    private ArrayList<HashMap<String, Object>> mlist2;
    /**
     * Eight processing labels in the order that the stored processid refers to.
     */
    private String[] processName;

    /**
     * 10000 means no current OCR language matched the downloaded list. While it holds,
     * onPreferenceClick shows a toast instead of opening the language chooser.
     */
    private int currentLanguageIndex=10000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file name must be set before the XML is inflated so the preferences bind to the same
        // file that `preferences` reads later.
        getPreferenceManager().setSharedPreferencesName("TopScanner");
        addPreferencesFromResource(R.xml.preference_setting);
        mActivity = getActivity();
        mapp = MyApplication.getApplication(mActivity);
        datebaseUtil = mapp.getDateBaseUtil();

        // Drawable icons for the page-size list, in the same order as sizes2.
        sizes = new int[]{R.drawable.size_letter, R.drawable.size_a4,
                R.drawable.size_legal, R.drawable.size_a3, R.drawable.size_a5,
                R.drawable.size_business};

        sizes2 = new String[]{"Letter", "A4", "Legal", "A3", "A5",
                "Business Card"};

        preferences = mActivity.getSharedPreferences("TopScanner", Activity.MODE_PRIVATE);
        editor = preferences.edit();

        docName = new String[]{"Doc " + Utils.getseftDate(), "Doc " + Utils.getseftDate1(),"Doc " + Utils.getseftDate2(),"Doc " + Utils.getseftDate3(),
                "Doc " + Utils.getseftDate4(),"Doc " + Utils.getseftDate5(),Utils.getseftDate(), Utils.getseftDate1(),Utils.getseftDate4(),
                Utils.getseftDate5(), Utils.getseftDate6(), Utils.getseftDate7(),
                Utils.getseftDate8(), Utils.getseftDate9(),Utils.getseftDate10()};

        // Built here because it needs the activity's strings. The "1" and "2" suffixes tell apart
        // two colour variants and two black-and-white variants.
        processName = new String[]{mActivity.getString(R.string.color)+"1", mActivity.getString(R.string.photo),mActivity.getString(R.string.bw)+"1"
                ,mActivity.getString(R.string.grayscale),mActivity.getString(R.string.lastfilter),mActivity.getString(R.string.color)+"2", mActivity.getString(R.string.bw)+"2"
                ,mActivity.getString(R.string.auto)};

    }

    /**
     * Each resume rebuilds the storage list and every summary, so changes made in other activities
     * or on removable storage show up when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The shared list is cleared before it is refilled so repeated resumes do not add
        // duplicate paths.
        mapp.getSdcard_list().clear();

        mapp.getSdcard_list().addAll(SDCardScanner.getExtSDCardPaths(mActivity));
        // getExternalFilesDirs returns one entry per storage volume that gives the app a files
        // directory.
        File[] files = ContextCompat.getExternalFilesDirs(mActivity, null);
        Log.i("TAG", "size====" + files.length);

        // drop paths that have no matching external files dir
        if (files.length!=mapp.getSdcard_list().size()){
            // The loop runs from the end so removals do not shift indices it has not visited yet.
            // Example: three paths and two dirs, so i=2 is removed (2+1>2) while i=1 and i=0 stay.
            for (int i=mapp.getSdcard_list().size()-1;i>=0;i--){
                if (i+1>files.length){
                    mapp.getSdcard_list().remove(i);
                }
            }
        }

        // initView must run first because it assigns setting_passcode, setting_defaultpagesize and
        // setting_defaultprocess, which are used below.
        initView();
        if (preferences.getBoolean("isSetPass", false)) {
            setting_passcode.setSummary(mActivity.getResources().getString(R.string.on));
        } else {
            setting_passcode.setSummary(mActivity.getResources().getString(R.string.off));
        }

        // With no stored value, page size index 1 gives the second sizes2 label and processid 2
        // gives the first black-and-white label.
        setting_defaultpagesize.setSummary("" + sizes2[preferences.getInt("pagesize", 1)]);
        setting_defaultprocess.setSummary(""+processName[preferences.getInt("processid", 2)]);
    }

    @SuppressWarnings("deprecation")
    private void initView() {

       // If the path list is empty, directory keeps its previous array, which is null on the first
       // run, and the directory-based code below skips itself.
       if(mapp.getSdcard_list().size()>0){
           directory = new String[mapp.getSdcard_list().size()];
           for (int i=0;i<mapp.getSdcard_list().size();i++){
               if (i==0){
                   // Only index 0 reports phone-memory free space; every other index asks for the
                   // free space of that card path.
                   directory[i]=mActivity.getResources().getString(R.string.phonememory) + " (" + Util.FormetFileSize
                           (SDCardScanner.getAvailableExternalMemorySize()) + " "+mActivity.getResources().getString(R.string.left)+")";
               }else {
                   directory[i]=mActivity.getResources().getString(R.string.sdcard)+" (" + Util.FormetFileSize
                           (SDCardScanner.getSdcardMemory(mapp.getSdcard_list().get(i)))+" "+mActivity.getResources().getString(R.string.left)+")";
               }
           }
       }

        currentDirectoryIndex=preferences.getInt("SDCARD_PATH", 0);
        // Example: stored index 2 with only two entries gives 3>2, so the index is reset to 0 and
        // saved, and saving falls back to phone memory when a card is gone.
        if (directory!=null&&currentDirectoryIndex+1>directory.length){
            currentDirectoryIndex=0;
            editor.putInt("SDCARD_PATH", 0);
            editor.commit();
        }

        list.clear();
        // A language counts as available only when OCRTools reports it as downloaded, checked
        // against the same preferences.
        for (int i=0;i<mapp.countriesName.length;i++){
            if (OCRTools.isDowloading(mActivity,preferences,mapp.countriesName[i])){
                list.add(mapp.countriesName[i]);
            }
        }

        if (list.size()>0){
            languageStr=new String[list.size()];
            for (int i=0;i<list.size();i++){
                languageStr[i]=list.get(i);
            }
        }else {
            languageStr=null;
        }

        is_auto_crop_process=findPreference("is_auto_crop_process");
        is_auto_crop_process.setOnPreferenceChangeListener(this);

        setting_cloud=  findPreference("setting_cloud");
        setting_cloud.setOnPreferenceClickListener(this);
        setting_backupdata=findPreference("setting_backupdata");
        setting_backupdata.setOnPreferenceClickListener(this);

        setting_defaultqualtiy = findPreference("setting_defaultqualtiy");
        setting_documentname = findPreference("setting_documentname");
        // The stored index is used directly as an array index into docName.
        setting_documentname.setSummary(docName[preferences.getInt("seft_docname_index", 0)]);
        setting_documentname.setOnPreferenceClickListener(this);

        // The summary shown matches the stored index; any value other than 0, 1 or 2 leaves the
        // XML summary in place.
        qualtiy_index = preferences.getInt("qualtiy_index", 1);
        if (qualtiy_index==0){
            setting_defaultqualtiy.setSummary(mActivity.getResources().getString(R.string.high1));
        }else if (qualtiy_index==1){
            setting_defaultqualtiy.setSummary(mActivity.getResources().getString(R.string.medium1));
        }else if (qualtiy_index==2){
            setting_defaultqualtiy.setSummary(mActivity.getResources().getString(R.string.low1));
        }
        setting_defaultqualtiy.setOnPreferenceClickListener(this);
        // Loaded here so a click on the rate entry can write one more than this value.
        count = preferences.getInt("rateapp_count", 0);
        setting_defaultpagesize = findPreference("setting_defaultpagesize");
        setting_defaultprocess = findPreference("setting_defaultprocess");
        setting_passcode = findPreference("setting_passcode");

        setting_ocrlanguaged = findPreference("setting_ocrlanguaged");
        // With no downloaded language, both stored keys are cleared so other code reading them
        // finds no selection.
        if (languageStr==null){
            setting_ocrlanguaged.setSummary(mActivity.getResources().getString(R.string.ocrlanguagenotavailable));
            editor.putString("OCR_CURRENT_LANGUAGE_CODE", "");
            editor.putString("OCR_CURRENT_LANGUAGE", "");
            editor.commit();
        }else {
            // If the stored language is empty while languages are downloaded, neither branch runs:
            // the summary stays as in the XML and currentLanguageIndex keeps its earlier value.
            if (!"".equals(preferences.getString("OCR_CURRENT_LANGUAGE", ""))){
                if (OCRTools.isDowloading(mActivity,preferences,preferences.getString("OCR_CURRENT_LANGUAGE", ""))){
                    setting_ocrlanguaged.setSummary(preferences.getString("OCR_CURRENT_LANGUAGE", ""));
                    // Finds the stored name's position so the chooser dialog can open with it
                    // checked.
                    for (int i=0;i<languageStr.length;i++){
                        if (preferences.getString("OCR_CURRENT_LANGUAGE", "").equals(languageStr[i])){
                            currentLanguageIndex=i;
                        }
                    }
                }else {
                    // The stored language is no longer downloaded, so the first downloaded one
                    // replaces it, together with its code from getLanguageCode.
                    editor.putString("OCR_CURRENT_LANGUAGE_CODE",getLanguageCode(languageStr[0]));
                    editor.putString("OCR_CURRENT_LANGUAGE", languageStr[0]);
                    editor.commit();
                    setting_ocrlanguaged.setSummary(preferences.getString("OCR_CURRENT_LANGUAGE", ""));
                    currentLanguageIndex=0;
                }
            }
        }

        setting_ocrlanguagedowload = findPreference("setting_ocrlanguagedowload");
        setting_ocrhelp = findPreference("setting_ocrhelp");
        setting_saveto = findPreference("setting_saveto");

        // Shows the label whose index matches currentDirectoryIndex; the range check above keeps
        // that index inside directory.
        if (directory!=null){
            for (int i=0;i<directory.length;i++){
                if (i==currentDirectoryIndex){
                    setting_saveto.setSummary(directory[i]);
                }
            }

        }

        setting_pdffilepath = findPreference("setting_pdffilepath");
        // Informational only: it shows the app folder and its size and cannot be clicked.
        setting_pdffilepath.setSelectable(false);

        // Index 0 uses the app folder at the root of external storage. Any other index uses the
        // app-specific files directory under Android/data on that card. The title adds the
        // folder's total size formatted by Util.
        if (currentDirectoryIndex==0){
            setting_pdffilepath.setTitle(getResources().getString(R.string.appfolderpath)+ " ("+Util.FormetFileSize(Util.getDirFilesSize(Environment.getExternalStorageDirectory() + "/TopScanner/"))+")");
            setting_pdffilepath.setSummary(Environment.getExternalStorageDirectory() + "/TopScanner/");
        }else {
            setting_pdffilepath.setTitle(getResources().getString(R.string.appfolderpath)+" ("+Util.FormetFileSize(Util.getDirFilesSize(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/"))+")");
            setting_pdffilepath.setSummary(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/");
        }

        setting_faq = findPreference("setting_faq");
        setting_privacypolicy=findPreference("setting_privacypolicy");

        setting_feedback = findPreference("setting_feedback");
        setting_version = findPreference("setting_version");
        setting_version.setSelectable(false);
        setting_version.setSummary(getVersion());

        // initView runs on every resume and showRateAppPreference always adds a new entry, so the
        // old one is removed first; without this, each resume would add another rate entry.
        if (preferenceRateApp != null) {
            PreferenceGroup preferenceSupport = (PreferenceGroup) findPreference("preference_support");
            preferenceSupport.removePreference(preferenceRateApp);
        }
        showRateAppPreference();
        setting_defaultpagesize.setOnPreferenceClickListener(this);
        setting_defaultprocess.setOnPreferenceClickListener(this);
        setting_passcode.setOnPreferenceClickListener(this);
        setting_faq.setOnPreferenceClickListener(this);
        setting_privacypolicy.setOnPreferenceClickListener(this);
        setting_feedback.setOnPreferenceClickListener(this);
        setting_ocrlanguaged.setOnPreferenceClickListener(this);
        setting_ocrlanguagedowload.setOnPreferenceClickListener(this);
        setting_ocrhelp.setOnPreferenceClickListener(this);
        setting_saveto.setOnPreferenceClickListener(this);
        // These entries have no field, so their listeners are attached straight from
        // findPreference.
        findPreference("setting_emailsetting").setOnPreferenceClickListener(this);
        findPreference("setting_saveoriginalimage").setOnPreferenceChangeListener(this);
        findPreference("enable_crop_detail_page").setOnPreferenceChangeListener(this);
    }

    /**
     * countriesName and countries_shorthand are parallel arrays. The first name that matches gives
     * the code at the same index, so a name at index 4 returns countries_shorthand[4]. An unknown
     * name returns "".
     */
    private String getLanguageCode(String name){
        for (int i=0;i<mapp.countriesName.length;i++){
           if ( mapp.countriesName[i].equals(name)){
               return mapp.countries_shorthand[i];
           }
        }
        return "";
    }

    private void showRateAppPreference() {
        // A new Preference is created every time. Order 0 places it first in its group.
        preferenceRateApp = new Preference(mActivity);
        preferenceRateApp.setTitle(mActivity.getResources().getString(R.string.reatetinascan_setting));
        preferenceRateApp.setKey("setting_rateappname");
        preferenceRateApp.setOrder(0);
        PreferenceGroup preferenceSupport = (PreferenceGroup) findPreference("preference_support");
        preferenceSupport.addPreference(preferenceRateApp);
        preferenceRateApp.setOnPreferenceClickListener(this);
    }


    /**
     * Opens a single-choice list of docName with the stored index checked. Choosing an entry saves
     * it at once and closes the dialog; cancel leaves the stored value unchanged.
     */
    private void showDateDialog() {

        AlertDialog showDateDilog = new AlertDialog.Builder(mActivity)
                .setSingleChoiceItems(docName,preferences.getInt("seft_docname_index", 0), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        setting_documentname.setSummary(docName[which]);
                        editor.putInt("seft_docname_index", which);
                        editor.commit();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface,
                                                int paramInt) {
                                paramDialogInterface.dismiss();
                            }

                        }).create();
        showDateDilog.show();

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference.getKey().equals("setting_ocrlanguagedowload")) {
            Intent intent = new Intent(mActivity, OCRLanguageDowloadActivity.class);
            startActivity(intent);
        } else if (preference.getKey().equals("setting_ocrhelp")) {
            Intent intent = new Intent(mActivity, OCRHelpActivity.class);
            startActivity(intent);
        } else if (preference.getKey().equals("setting_ocrlanguaged")) {
            // The chooser needs at least one downloaded language, a stored current language and an
            // index that matched it. If any of these is missing, only a toast appears.
            if (languageStr==null||"".equals(preferences.getString("OCR_CURRENT_LANGUAGE", ""))||currentLanguageIndex==10000){
                Toast.makeText(mActivity,mActivity.getResources().getString(R.string.ocrlanguagenotavailable),Toast.LENGTH_SHORT).show();
            }else {
                new AlertDialog.Builder(mActivity)
                        .setTitle(mActivity.getResources().getString(R.string.ocrlanguaged))
                        .setSingleChoiceItems(languageStr, currentLanguageIndex, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The display name and its code are written together so the two
                                // keys always describe the same language.
                                dialog.dismiss();
                                editor.putString("OCR_CURRENT_LANGUAGE", languageStr[which]);
                                editor.putString("OCR_CURRENT_LANGUAGE_CODE", getLanguageCode(languageStr[which]));
                                editor.commit();
                                currentLanguageIndex=which;
                                setting_ocrlanguaged.setSummary(preferences
                                        .getString("OCR_CURRENT_LANGUAGE", ""));

                            }
                        }).create().show();
            }

        } else if (preference.getKey().equals("setting_documentname")) {
            showDateDialog();
        } else if (preference.getKey().equals("setting_cloud")) {
            Intent intent=new Intent(mActivity,AutoUploadActivity.class);
            startActivity(intent);
        } else if (preference.getKey().equals("setting_backupdata")) {
            Intent intent=new Intent(mActivity,BackupFileActivity.class);
            startActivity(intent);
        } else if (preference.getKey().equals("setting_emailsetting")) {

            // The email dialog opens pre-filled with the stored default recipient, subject and
            // body.
            View mview = mActivity.getLayoutInflater().inflate(
                    R.layout.edit_emalsetting_dialog, null);
            final EditText emailsetting_email_edittext = mview
                    .findViewById(R.id.emailsetting_email_edittext);
            final EditText emailsetting_subject_edittext = mview
                    .findViewById(R.id.emailsetting_subject_edittext);
            final EditText emailsetting_body_edittext = mview
                    .findViewById(R.id.emailsetting_body_edittext);

            emailsetting_email_edittext.setText(preferences
                    .getString("emailsetting_to", ""));
            emailsetting_subject_edittext.setText(preferences.getString(
                    "emailsetting_subject", ""));
            emailsetting_body_edittext.setText(preferences.getString(
                    "emailsetting_body", ""));
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            AlertDialog exportPDFDialog = builder
                    .setView(mview)
                    .setTitle(mActivity.getResources().getString(R.string.email))
                    .setPositiveButton(
                            mActivity.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        DialogInterface dialog, int id) {

                                    // An empty address clears the stored recipient and a valid one
                                    // replaces it. An invalid one shows a toast and keeps the
                                    // previous recipient, while subject and body are still saved
                                    // and committed.
                                    if (emailsetting_email_edittext.getText().toString().trim() == null || "".equals(emailsetting_email_edittext.getText().toString().trim())) {
                                        editor.putString("emailsetting_to", "");
                                    } else if (Utils
                                            .isEmail_new(emailsetting_email_edittext.getText().toString().trim())) {
                                        editor.putString("emailsetting_to",
                                                emailsetting_email_edittext.getText().toString().trim());
                                    } else {
                                        Toast.makeText(mActivity,
                                                getResources().getText(R.string.email1invalid),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    editor.putString("emailsetting_subject",
                                            emailsetting_subject_edittext
                                                    .getText()
                                                    .toString()
                                                    .trim());
                                    editor.putString("emailsetting_body",
                                            emailsetting_body_edittext
                                                    .getText().toString()
                                                    .trim());
                                    editor.commit();
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton(
                            mActivity.getResources().getString(
                                    R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            }).create();

            exportPDFDialog.setCanceledOnTouchOutside(true);
            exportPDFDialog.show();

        } else if (preference.getKey().equals("setting_defaultqualtiy")) {


            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            // The list order 0, 1, 2 matches the high, medium and low labels, and qualtiy_index is
            // preselected.
            AlertDialog qualtiyDilog = builder.setSingleChoiceItems(new String[]{mActivity.getResources().getString(R.string.high1), mActivity.getResources().getString(R.string.medium1),
                    mActivity.getResources().getString(R.string.low1)}, qualtiy_index,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // When newUser_2.1 is 1 and no purchase is recorded, choosing index 0
                            // opens SupportUs_Activity and saves nothing.
                            if (preferences.getInt("newUser_2.1", -1) == 1 && which == 0 && !mapp.getIsBuyGoogleAds()) {
                                startActivity(new Intent(mActivity, SupportUs_Activity.class));
                            } else {
                                // The chosen index is stored together with a matching
                                // image_qualtiy number (6, 8 or 10), which other code reads.
                                editor.putInt("qualtiy_index", which);
                                if (which == 0) { // high
                                    editor.putInt("image_qualtiy", 6);
                                } else if (which == 1) { // medium
                                    editor.putInt("image_qualtiy", 8);
                                } else if (which == 2) { // low
                                    editor.putInt("image_qualtiy", 10);
                                }

                                editor.commit();
                                // The index is read back from preferences after the commit, so the
                                // summary reflects what was actually stored.
                                qualtiy_index = preferences.getInt("qualtiy_index", 1);
                                if (qualtiy_index == 0) {
                                    setting_defaultqualtiy.setSummary(mActivity.getResources()
                                            .getString(R.string.high1));
                                } else if (qualtiy_index == 1) {
                                    setting_defaultqualtiy.setSummary(mActivity.getResources().getString(R.string.medium1));
                                } else if (qualtiy_index == 2) {
                                    setting_defaultqualtiy.setSummary(mActivity.getResources().getString(R.string.low1));
                                }
                            }

                        }
                    }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create();

            qualtiyDilog.setCanceledOnTouchOutside(true);
            qualtiyDilog.show();

        } else if (preference.getKey().equals("setting_rateappname")) {
            // Counts rate-entry clicks in preferences before opening the store page through Utils.
            editor.putInt("rateapp_count", count + 1);
            editor.commit();
            Utils.showGooglePlayApplication(mActivity);
        } else if (preference.getKey().equals("setting_defaultpagesize")) {
            View mys = mActivity.getLayoutInflater().inflate(
                    R.layout.pagesize_dialog, null);
            // Any dialog still held in mDialog is dismissed first so only one list dialog is open
            // at a time.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
            mDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(getResources().getString(R.string.defaultpagesize)) .setView(mys)
                    .setNegativeButton(getResources().getString(R.string.cancel), null).create();
            mDialog.show();

            mlist = new ArrayList<HashMap<String, Object>>();
            // The bound 6 must match the length of sizes and sizes2; the stored pagesize index
            // marks the preselected row.
            for (int i = 0; i < 6; i++) {
                hm = new HashMap<String, Object>();
                hm.put("image", sizes[i]);
                hm.put("size", sizes2[i]);
                if (i == preferences.getInt("pagesize", 1)) {
                    hm.put("selected", true);
                } else {
                    hm.put("selected", false);
                }
                mlist.add(hm);
            }
            ListView lv_pagesize = mys.findViewById(R.id.pagesize_list);
            final PageSizeAdapter adpter = new PageSizeAdapter(mActivity, mlist);
            lv_pagesize.setAdapter(adpter);

            lv_pagesize
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                            setting_defaultpagesize.setSummary(sizes2[position]);
                            for (int i = 0; i < 6; i++) {
                                mlist.get(i).put("selected", false);
                            }
                            mlist.get(position).put("selected", true);
                            // A fresh editor replaces the shared field, and later writes elsewhere
                            // in the class go through this new one.
                            editor = preferences.edit();
                            editor.putInt("pagesize", position);
                            editor.commit();
                            adpter.notifyDataSetChanged();


                            // The dialog closes through the shared field, which still refers to
                            // this dialog unless another one was opened in between.
                            mDialog.dismiss();
                        }

                    });
        } else if (preference.getKey().equals("setting_defaultprocess")) {
            final View mys = mActivity.getLayoutInflater().inflate(
                    R.layout.process_dialog, null, false);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
            mDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(getResources().getString(R.string.defaultprocess)).setView(mys)
                    .setNegativeButton(getResources().getString(R.string.cancel), null).create();
            mDialog.show();
            if(mlist2!=null){
                mlist2.clear();
            }
            // The bound 8 below must match processName's length; the stored processid, 2 by
            // default, marks the preselected row.
            mlist2 = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < 8; i++) {
                hm = new HashMap<String, Object>();
                hm.put("name", processName[i]);
                if (i == preferences.getInt("processid", 2)) {
                    hm.put("selected", true);
                } else {
                    hm.put("selected", false);
                }

                mlist2.add(hm);
            }
            ListView lv_process = mys.findViewById(R.id.process_list);
            final ProcessAdapter processAdapter = new ProcessAdapter(mActivity, mlist2);
            lv_process.setAdapter(processAdapter);

            lv_process
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            setting_defaultprocess
                                    .setSummary(processName[position]);
                            for (int i = 0; i < 8; i++) {
                                mlist2.get(i).put("selected", false);
                            }
                            mlist2.get(position).put("selected", true);
                            // The tapped row becomes the single selected row, is saved as
                            // processid and updates the summary before the dialog closes.
                            editor = preferences.edit();
                            editor.putInt("processid", position);
                            editor.commit();
                            processAdapter.notifyDataSetChanged();


                            mDialog.dismiss();
                        }

                    });
        } else if (preference.getKey().equals("setting_passcode")) {
            // With a passcode set, this opens the change screen. Otherwise it opens the set
            // screen.
            if (preferences.getBoolean("isSetPass", false)) {
                Intent intent = new Intent(mActivity, Activity_ChangePass.class);
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, Activity_SetPass.class);
                // The set-passcode screen is started from the activity with request code 2, so its
                // result goes to the activity's onActivityResult, not this fragment's.
                mActivity.startActivityForResult(intent, 2);
            }
        } else if (preference.getKey().equals("setting_saveto")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            // The choice list reuses directory with the current location checked.
            builder.setTitle(mActivity.getResources().getString(R.string.saveto)).setSingleChoiceItems(directory, currentDirectoryIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    dialog.cancel();
                    // When newUser_2.1 is 1 and no purchase is recorded, any location other than
                    // phone memory opens SupportUs_Activity instead of moving files.
                    if (preferences.getInt("newUser_2.1", -1) == 1 && which != 0 && !mapp.getIsBuyGoogleAds()) {
                        startActivity(new Intent(mActivity, SupportUs_Activity.class));
                    } else {
                        // Choosing the current location does nothing. Otherwise one of three moves
                        // runs: phone to card (message 1), card to phone (message 3) or card to
                        // card (message 4).
                        if(currentDirectoryIndex!=which){
                            if (currentDirectoryIndex==0){
                                FlurryAgent.logEvent("6_sdcard1");
                                // The progress dialog cannot be cancelled; it stays up until
                                // mHandler gets a finishing message.
                                showProgressDialog("", mActivity.getResources().getString(R.string.movethefilepleasewait)+ "......");
                                // Copying runs off the main thread. The thread touches the UI only
                                // by sending messages to mHandler.
                                new Thread(
                                        new Runnable() {

                                            @Override
                                            public void run() {
                                                try {
                                                    // The target must have more free bytes than the
                                                    // source folder plus 10 MiB. Example: a 40 MiB
                                                    // folder needs more than 40×1,048,576 + 10,485,760 =
                                                    // 52,428,800 free bytes; otherwise message 2 reports
                                                    // the shortage.
                                                    if (SDCardScanner.getSdcardMemory(mapp.getSdcard_list().get(which)) >
                                                            Util.getDirFilesSize(Environment.getExternalStorageDirectory() + "/TopScanner/")+(long)10*1024*1024){

                                                        // Every row of the synchronize table is deleted and
                                                        // the newUser_2.3.1_45_root_Path flag is set before
                                                        // the copy starts.
                                                        ArrayList<DataBaseDao> listallfiles=datebaseUtil.getAll_Synchronize_table();
                                                        for(int i=0;i<listallfiles.size();i++){
                                                            datebaseUtil.delete_Synchronize_table(listallfiles.get(i));
                                                        }
                                                        editor.putBoolean("newUser_2.3.1_45_root_Path", true);
                                                        editor.commit();

                                                        // copyDir gets mHandler, 0 and the source file
                                                        // count. The source is deleted only after copyDir
                                                        // returns, and message 1 then carries the target
                                                        // index.
                                                        FileOperator.copyDir(Environment.getExternalStorageDirectory() + "/TopScanner/",
                                                                mapp.getSdcard_list().get(which)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/",
                                                                mHandler, 0, Util.getDirFile_count(Environment.getExternalStorageDirectory() + "/TopScanner/"));
                                                        FileOperator.deleteFile(new File(Environment.getExternalStorageDirectory() + "/TopScanner/"));
                                                        Message mMsg1 = new Message();
                                                        mMsg1.what = 1;
                                                        mMsg1.obj =which;
                                                        mHandler.sendMessage(mMsg1);
                                                    }else {
                                                        Message mMsg1 = new Message();
                                                        mMsg1.what = 2;
                                                        mHandler.sendMessage(mMsg1);
                                                    }


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Message mMsg3 = new Message();
                                                    mMsg3.what = 5;
                                                    mHandler.sendMessage(mMsg3);
                                                }

                                            }
                                        }).start();
                            } else {
                                // Moving back to phone memory. The source is read through
                                // currentDirectoryIndex, which still holds the old card because
                                // only mHandler changes it after the move.
                                if (which==0){
                                    FlurryAgent.logEvent("6_Phone_memory");
                                    showProgressDialog("", mActivity.getResources().getString(R.string.movethefilepleasewait)+ "......");
                                    new Thread(
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    try {

                                                        // Same rule as the card move: phone free space must
                                                        // exceed the card folder size plus 10 MiB.
                                                        if (SDCardScanner.getAvailableExternalMemorySize()>
                                                                Util.getDirFilesSize(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/")+(long)10*1024*1024){

                                                            ArrayList<DataBaseDao> listallfiles=datebaseUtil.getAll_Synchronize_table();
                                                            for(int i=0;i<listallfiles.size();i++){
                                                                datebaseUtil.delete_Synchronize_table(listallfiles.get(i));
                                                            }
                                                            editor.putBoolean("newUser_2.3.1_45_root_Path", true);
                                                            editor.commit();
                                                            // The card folder is copied into the root app folder
                                                            // and then deleted; message 3 carries index 0.
                                                            FileOperator.copyDir(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/",
                                                                    Environment.getExternalStorageDirectory() + "/TopScanner/", mHandler, 0, Util.getDirFile_count(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/"));
                                                            FileOperator.deleteFile(new File(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/"));

                                                            Message mMsg1 = new Message();
                                                            mMsg1.what = 3;
                                                            mMsg1.obj = which;
                                                            mHandler.sendMessage(mMsg1);
                                                        }else {
                                                            Message mMsg1 = new Message();
                                                            mMsg1.what = 2;
                                                            mHandler.sendMessage(mMsg1);
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Message mMsg3 = new Message();
                                                        mMsg3.what = 5;
                                                        mHandler.sendMessage(mMsg3);

                                                    }

                                                }
                                            }).start();
                                }else {
                                    // Moving from one card to another: same space rule, then copy,
                                    // delete, and message 4 with the target index.
                                    if (which!=0&&currentDirectoryIndex!=0){
                                        FlurryAgent.logEvent("6_sdcard2");
                                        showProgressDialog("", mActivity.getResources().getString(R.string.movethefilepleasewait)+ "......");
                                        new Thread(
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        try {

                                                            if (SDCardScanner.getSdcardMemory(mapp.getSdcard_list().get(which))>
                                                                    Util.getDirFilesSize(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/")+(long)10*1024*1024){

                                                                ArrayList<DataBaseDao> listallfiles=datebaseUtil.getAll_Synchronize_table();
                                                                for(int i=0;i<listallfiles.size();i++){
                                                                    datebaseUtil.delete_Synchronize_table(listallfiles.get(i));
                                                                }
                                                                editor.putBoolean("newUser_2.3.1_45_root_Path", true);
                                                                editor.commit();
                                                                FileOperator.copyDir(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/",
                                                                        mapp.getSdcard_list().get(which)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/", mHandler, 0,
                                                                        Util.getDirFile_count(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/"));
                                                                FileOperator.deleteFile(new File(mapp.getSdcard_list().get(currentDirectoryIndex)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/"));
                                                                Message mMsg1 = new Message();
                                                                mMsg1.what = 4;
                                                                mMsg1.obj = which;
                                                                mHandler.sendMessage(mMsg1);
                                                            }else {
                                                                Message mMsg1 = new Message();
                                                                mMsg1.what = 2;
                                                                mHandler.sendMessage(mMsg1);
                                                            }


                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Message mMsg3 = new Message();
                                                            mMsg3.what = 5;
                                                            mHandler.sendMessage(mMsg3);
                                                        }

                                                    }
                                                }).start();
                                    }
                                }
                            }
                        }
                    }
                }
            });
            AlertDialog dialog = builder.create();
            // The dialog is shown only while the activity is still active, since showing a window
            // for a finishing activity fails.
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        } else if (preference.getKey().equals("setting_faq")) {
            // FAQ and privacy policy open their fixed web addresses in any app that handles
            // ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(FAQ_URL));
            startActivity(intent);
        } else if (preference.getKey().equals("setting_privacypolicy")) {

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(PRIVACY_POLICY_URL));
            startActivity(intent);
        } else if (preference.getKey().equals("setting_feedback")) {
            // The device report is rebuilt first so the mail body has current model, OS release
            // and app version.
            fillinfo();
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            String emails[] = new String[]{"feedback@mail.example"};

            SharedPreferences amazonPreferences = getSharedPreferencesForCurrentUser();
            boolean is_Amazon = amazonPreferences.getBoolean("Amazon", false);

            final List<Intent> emailIntents = new ArrayList<Intent>();

            // Asks the package manager which activities handle a plain-text send, and offers only
            // those that look like mail clients.
            List<ResolveInfo> resInfo = mActivity.getPackageManager().queryIntentActivities(emailIntent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "TopScanner");

                    // An app counts as a mail client when its package or activity name contains
                    // one of these substrings. Each match gets its own multi-send intent, tied to
                    // that package, with recipient, subject and device report.
                    if (info.activityInfo.packageName.toLowerCase().contains("mail")
                            || info.activityInfo.name.toLowerCase().contains("mail")||info.activityInfo.packageName.toLowerCase().contains("inbox")||info.activityInfo.packageName.toLowerCase().contains("com.fsck.k9")||info.activityInfo.name.toLowerCase().contains("blue")||info.activityInfo.packageName.toLowerCase().contains("outlook")) {
                        intent.putExtra(Intent.EXTRA_EMAIL, emails);
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                "TopScanner Feedback");
                        intent.putExtra(Intent.EXTRA_TEXT, this.info);
                        intent.setPackage(info.activityInfo.packageName);
                        emailIntents.add(intent);
                    }
                }

                if (emailIntents.size() > 0) {
                    // convert intent to array
                    Intent chooser = Intent.createChooser(emailIntents.remove(0), getString(R.string.sendfeedback));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntents.toArray(new Parcelable[]{}));
                    // Started from the activity with request code 3, so any result goes to the
                    // activity.
                    mActivity.startActivityForResult(chooser, 3);
                }else {
                    Toast.makeText(mActivity,"Can't find mail application",Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Returning false means no click is reported as consumed here.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("setting_saveoriginalimage")) {
            // Switching is_open_reset_photo off shows the crop tip only the first time, because
            // open_reset_photo_tips1 is then set to false for good.
            if (preferences.getBoolean("is_open_reset_photo", true)) {
                editor.putBoolean("is_open_reset_photo", false);
                editor.commit();
                if (preferences.getBoolean("open_reset_photo_tips1", true)) {
                    editor.putBoolean("open_reset_photo_tips1", false);
                    editor.commit();
                    showTips(getResources().getString(R.string.saveimagecropofftips));
                }
            } else {
                editor.putBoolean("is_open_reset_photo", true);
                editor.commit();
            }
        } else if (preference.getKey().equals("enable_crop_detail_page")) {
            if (preferences.getBoolean("enable_crop_detail_page", true)) {
                editor.putBoolean("enable_crop_detail_page", false);
                editor.commit();
            } else {
                editor.putBoolean("enable_crop_detail_page", true);
                editor.commit();
            }
        } else if (preference.getKey().equals("is_auto_crop_process")) {
            if(preferences.getBoolean("is_auto_crop_process",false)){
                editor.putBoolean("is_auto_crop_process",false);
                editor.commit();
            }else {
                // Turning auto-crop on also forces enable_crop_detail_page off and explains why
                // with a tip, but only if that option was on.
                if (preferences.getBoolean("enable_crop_detail_page", true)) {
                    editor.putBoolean("enable_crop_detail_page", false);
                    editor.commit();
                    showTips(getResources().getString(R.string.thisfeature_tip));
                }
                editor.putBoolean("is_auto_crop_process",true);
                editor.commit();
            }
        }
        // Returning true lets the framework save newValue under the preference's own key as well.
        return true;
    }

    /**
     * Returns false if the name contains any of the eight characters * / \ " ? | < >, and true
     * otherwise, including for an empty name.
     */
    private boolean checkName(String mfilename) {
        if (mfilename.contains("*")||mfilename.contains("/")
                || mfilename.contains("\\")||mfilename.contains("\"")||mfilename.contains("?")||
                mfilename.contains("|")||mfilename.contains("<")||mfilename.contains(">")) {
            return false;
        }
        return true;
    }

    public boolean isEmail(String mEmail) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(mEmail);
        return m.matches();
    }

    /**
     * Opens a private preference file named after the current user from MyApplication; the
     * feedback branch reads its Amazon flag.
     */
    private SharedPreferences getSharedPreferencesForCurrentUser() {
        return mActivity.getSharedPreferences(
                mapp.getCurrentUser(), Activity.MODE_PRIVATE);
    }

    /**
     * Reads versionName from the package manager for this app's own package; used for the version
     * summary and the feedback report.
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

    @Override
    public void onPause() {
        super.onPause();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sizes = null;
        sizes2 = null;
        processName=null;

        if (mlist != null) {
            mlist.clear();
        }
        mlist = null;
        if(mlist2!=null){
            mlist2.clear();
        }
        mlist2 = null;
        if (hm != null) {
            hm.clear();
        }
        hm = null;

    }

    public void fillinfo() { // 获取相关信息
        // Starts from an empty string so repeated sends do not stack reports.
        info = "";
        info = info + "Model : " + Build.MODEL + "\n";//手机型号
        info = info + "Release : " + Build.VERSION.RELEASE + "\n";//android版本
        info = info + "App : " + getVersion() + "\n";

    }
    /**
     * For from 1 or 2, type 1 turns isSetPass on and any other type turns it off. Only from 1 also
     * shows the passcode-off summary. Other from values change nothing.
     */
    public void setData(final int from, final int type) {
        if (from == 1) {
            if (type == 1) {
                editor.putBoolean("isSetPass", true);
                editor.commit();
            } else {
                setting_passcode.setSummary(mActivity.getResources().getString(R.string.turnpasscodeoff));
                editor.putBoolean("isSetPass", false);
                editor.commit();
            }
        } else if (from == 2) {
            if (type == 1) {
                editor.putBoolean("isSetPass", true);
                editor.commit();
            } else {
                editor.putBoolean("isSetPass", false);
                editor.commit();
            }
        }
    }

    /**
     * Shows a one-button tip that does not close on an outside touch and ignores the first press
     * of the back key, so it is normally closed with its button.
     */
    protected void showTips(String text) {
        AlertDialog myalertDialog = null;
        myalertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getResources().getString(R.string.tips))
                .setMessage(text)
                .setPositiveButton(mActivity.getResources().getString(R.string.igotit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create();

        myalertDialog.setCanceledOnTouchOutside(false);
        myalertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event, with repeat count 0, is consumed; repeated events
                // fall through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The tip is skipped when the activity is finishing, since no window can be shown then.
        if (!(mActivity).isFinishing()) {
            myalertDialog.show();
        }
    }

    /**
     * The dialog is created once as indeterminate and not cancellable, then reused. If it exists
     * but is hidden, it is shown again with its earlier title and message, because new text is
     * applied only while it is showing.
     */
    public void showProgressDialog(String title, String msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mActivity, title, msg, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }
        progressDialog.show();

    }
    /**
     * Safe to call when nothing is showing; mHandler calls it at the start of every result case.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void buy() {
    }
    /**
     * Shows result in a simple dialog with an OK button that closes it.
     */
    private void thankBuy(final String result) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(result).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();

    }

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the fragment, so
     * handleMessage runs there and may update preferences and dialogs. The copy threads send their
     * outcomes here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Replaces the progress message with the wait text plus msg.obj in parentheses.
                case 8:
                    showProgressDialog("", mActivity.getResources().getString(R.string.movethefilepleasewait)+
                    "("+msg.obj+")"+"......");
                    break;
                // Phone to card finished: the stored SDCARD_PATH, both summaries and
                // currentDirectoryIndex move to the target card, and a tip about saving to the
                // card follows. The folder size in the title is refreshed only by the next
                // initView.
                case 1:
                    hideProgressDialog();
                    setting_pdffilepath.setSummary(mapp.getSdcard_list().get((int) msg.obj)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/");
                    editor.putInt("SDCARD_PATH", (int) msg.obj);
                    editor.commit();
                    setting_saveto.setSummary(directory[(int) msg.obj]);
                    currentDirectoryIndex = (int) msg.obj;
                    showTips(getResources().getString(R.string.savetosdcardtips));
                    break;
                // Not enough space: the move was not started, so only the progress dialog closes
                // and a toast explains.
                case 2:
                    hideProgressDialog();
                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.thereisnotenough),Toast.LENGTH_SHORT).show();
                    break;
                // Card to phone finished: the folder summary returns to the root app folder and
                // index 0 is stored; no tip is shown.
                case 3:
                    hideProgressDialog();
                    setting_pdffilepath.setSummary(Environment.getExternalStorageDirectory() + "/TopScanner/");
                    editor.putInt("SDCARD_PATH", (int) msg.obj);
                    editor.commit();
                    setting_saveto.setSummary(directory[(int) msg.obj]);
                    currentDirectoryIndex = (int) msg.obj;
                    break;
                // Card to card finished: same updates as case 1 but without the tip.
                case 4:
                    hideProgressDialog();
                    setting_pdffilepath.setSummary(mapp.getSdcard_list().get((int) msg.obj)+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/");
                    editor.putInt("SDCARD_PATH", (int) msg.obj);
                    editor.commit();
                    setting_saveto.setSummary(directory[(int) msg.obj]);
                    currentDirectoryIndex = (int) msg.obj;
                    break;
                // A failure in the copy thread: the progress dialog closes and an error toast
                // appears, and the stored location is left unchanged.
                case 5:
                    hideProgressDialog();
                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.therewasadadaerrorinfilemovement),Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Web pages opened by the privacy policy and FAQ entries.
     */
    protected static final String PRIVACY_POLICY_URL = "https://docs.example/privacy";
    protected static final String FAQ_URL = "https://docs.example/faq";
}
