/*
 * Lists the OCR language data files a user can fetch, shows each one's download state and
 * progress, and lets the user start, cancel or delete a download. addLanguageData builds the
 * LanguageDao list from the application's parallel arrays, drops a fixed set of names and sorts
 * the rest by name, while each entry keeps its original array index as its position. Taps start or
 * stop DownloadService with an Intent carrying the entry, and updates come back as Handler
 * messages keyed by that original index, which getSort_position maps to the sorted row before only
 * that row is redrawn. Download status, progress and per-language flags all live in the
 * "TopScanner" SharedPreferences file, so this screen and the code posting updates must agree on
 * its key names.
 */
package com.renreria.OCRUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obrevio.tools.SDCardScanner;
import com.obrevio.tools.Utils;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds the sorted language list, the list adapter and the storage-permission flag; all work here
 * runs on the main thread through UI callbacks and mHandler.
 */
public class OCRLanguageDowloadActivity extends BaseActivity {
    /**
     * Same object as this, kept so the anonymous listeners and the handler can refer to the
     * activity; set in onCreate before anything reads it.
     */
    private OCRLanguageDowloadActivity mActivity;
    private MyApplication mapp;
    private ImageView ocrlanguagedowloadactivity_back;
    private ListView ocrlanguagedowloadactivity_listview;
    private languageBaseAdapter adapter;
    /**
     * Opened on the "TopScanner" file in onCreate; editor below is its single editor, reused by
     * deleteLanguagedData and committed there.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * 获取语言列表数据
     */
    private ArrayList<LanguageDao> languageList = new ArrayList<LanguageDao>();

    /**
     * Handles update messages with what equal to 1 and obj an Integer holding the language's index
     * in mapp.countriesName. It rereads the installed flag, status and progress for that index
     * from preferences into the matching sorted entry and redraws only that row. Other what values
     * are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                languageList.get(getSort_position((int) msg.obj)).setIsDowload(OCRTools.isDowloading(mActivity, preferences, mapp.countriesName[(int) msg.obj]));
                // Status key is the name plus the index plus 10000 and progress key is the name
                // plus the index: for "English" at index 5 they are "English10005" and "English5".
                // Both read 0 when not yet stored.
                languageList.get(getSort_position((int) msg.obj)).setDowloadStatus(preferences.getInt(mapp.countriesName[(int) msg.obj] + ((int) msg.obj + 10000), 0));
                languageList.get(getSort_position((int) msg.obj)).setProgress(preferences.getInt(mapp.countriesName[(int) msg.obj] + ((int) msg.obj), 0));
                // Redraws only this row instead of notifying the whole adapter, so frequent
                // progress messages don't rebind every visible row.
                updateView(getSort_position((int) msg.obj));
            }
        }
    };

    /**
     * Linear search from an array index to the row of the sorted list that carries it. With rows
     * whose positions are 7, 2 and 5, an input of 5 returns 2. Returns -1 when no row has that
     * position, as for names left out by addLanguageData.
     */
    private int getSort_position(int pos_in) {
        for (int i = 0; i < languageList.size(); i++) {
            if (languageList.get(i).getPosition() == pos_in) {
                return i;

            }
        }
        return -1;
    }

    /**
     * Request code matched in onRequestPermissionsResult; a result carrying any other code clears
     * isrequestCheck.
     */
    private final static int PERMISSION_REQUEST_CODE = 0;
    private String PERMISSION[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * True once both storage permissions are known to be granted; on Android M and later, list
     * taps do nothing but ask again while it is false.
     */
    private boolean isrequestCheck = false;

    private void requstPermisstion() {
        ActivityCompat.requestPermissions(this, PERMISSION, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both conditions must hold; a result for a different request code, or with any denial,
        // sets the flag to false.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionGranted(grantResults)) {
            isrequestCheck = true;
        } else {
            isrequestCheck = false;
        }
    }

    /**
     * Returns false at the first denied entry; an empty array returns true because the loop has
     * nothing to reject.
     */
    private boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ocrlanguagedowload);
        MyApplication.activityList.add(this);
        mActivity = this;
        mapp = MyApplication.getApplication(mActivity);
        // Phones are locked to portrait; tablets keep free rotation.
        if(!mapp.isPad()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The status and progress keys read below come from this file, so whatever writes download
        // state must use the same file name.
        preferences = mActivity.getSharedPreferences("TopScanner",
                MODE_PRIVATE);
        editor = preferences.edit();
        // Makes mHandler the application's download handler so update messages reach this screen;
        // onDestroy sets it back to null.
        mapp.setDowLoadHandler(mHandler);
        // Order matters: initView finds the list view, addLanguageData needs preferences and mapp,
        // and the adapter reads languageList, so all three must be ready before setAdapter.
        initView();
        addLanguageData();
        adapter = new languageBaseAdapter();
        ocrlanguagedowloadactivity_listview.setAdapter(adapter);
        // Runtime permissions exist only from Android M; below that the flag stays false, but the
        // click handler skips the check there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {   //判断操作系统
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isrequestCheck = true;

            } else {
                requstPermisstion();

            }
        }
    }

    /**
     * 添加语言
     */
    private void addLanguageData() {
        // Clearing first lets deleteLanguagedData call this again to rebuild the list without
        // duplicate rows.
        languageList.clear();
        // countriesName, countries_shorthand and languageSize are all read with the same index i,
        // so they are used as parallel arrays of equal length.
        for (int i = 0; i < mapp.countriesName.length; i++) {
            // A name equal to any in this fixed set gets no row, so it can't be downloaded or
            // deleted from this screen, and getSort_position finds no row for its index.
            if (!mapp.countriesName[i].equals("Arabic") && !mapp.countriesName[i].equals("Hindi") && !mapp.countriesName[i].equals("Thai") && !mapp.countriesName[i].equals("Assamese") && !mapp.countriesName[i].equals("Burmese") && !mapp.countriesName[i].equals("Central Khmer") && !mapp.countriesName[i].equals("Dzongkha") && !mapp.countriesName[i].equals("Bengali") && !mapp.countriesName[i].equals("Gujarati") && !mapp.countriesName[i].equals("Kurdish") && !mapp.countriesName[i].equals("Malayalam") && !mapp.countriesName[i].equals("Pushto") && !mapp.countriesName[i].equals("Oriya") && !mapp.countriesName[i].equals("Nepali") && !mapp.countriesName[i].equals("Marathi") && !mapp.countriesName[i].equals("Kannada") && !mapp.countriesName[i].equals("Persian") && !mapp.countriesName[i].equals("Panjabi") && !mapp.countriesName[i].equals("Lao") && !mapp.countriesName[i].equals("Urdu") && !mapp.countriesName[i].equals("Syriac") && !mapp.countriesName[i].equals("Sinhala") && !mapp.countriesName[i].equals("Sanskrit") && !mapp.countriesName[i].equals("Tibetan") && !mapp.countriesName[i].equals("Tamil") && !mapp.countriesName[i].equals("Uighur") && !mapp.countriesName[i].equals("Telugu")) {
                LanguageDao languageDao = new LanguageDao();
                languageDao.setCountryName(mapp.countriesName[i]);
                languageDao.setCountryCode(mapp.countries_shorthand[i]);
                // The file name is the language shorthand plus ".traineddata", the same name
                // deleteLanguagedData removes.
                // "OCR_DATA_URL" sets the server folder the files come from; runs point it at a local one.
                languageDao.setDataURI(preferences.getString("OCR_DATA_URL", "https://raw.githubusercontent.com/tesseract-ocr/tessdata/master/") + mapp.countries_shorthand[i] + ".traineddata");
                languageDao.setIsDowload(OCRTools.isDowloading(mActivity, preferences, mapp.countriesName[i]));//是否已下载
                languageDao.setDowloadStatus(preferences.getInt(mapp.countriesName[i] + (i + 10000), 0));
                languageDao.setProgress(preferences.getInt(mapp.countriesName[i] + i, 0));
                // Keeps the array index so the preference keys, the size lookup and the handler's
                // messages can still find this entry after sorting.
                languageDao.setPosition(i);
                // Kept as given; getView shows it followed by "M" and the tap handler parses it as
                // megabytes.
                languageDao.setLanguageSize(mapp.languageSize[i]);
                languageDao.setIsStop(false);
                languageList.add(languageDao);
            }

        }
        // String.compareTo compares by character value and is case-sensitive, so the order is not
        // locale-aware.
        Collections.sort(languageList, new Comparator<LanguageDao>() {
            @Override
            public int compare(LanguageDao arg0, LanguageDao arg1) {
                return arg0.getCountryName().compareTo(arg1.getCountryName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ocrlanguagedowloadactivity_back = findViewById(R.id.ocrlanguagedowloadactivity_back);
        ocrlanguagedowloadactivity_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ocrlanguagedowloadactivity_listview = findViewById(R.id.ocrlanguagedowloadactivity_listview);
        // position is the row in the sorted list, so languageList.get(position).getPosition() is
        // what indexes mapp's arrays.
        ocrlanguagedowloadactivity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Both branches run the same delete-or-download flow; on M and later it is gated
                // by isrequestCheck, and without the storage permissions the tap only asks for
                // them again.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {   //判断操作系统
                    if (isrequestCheck) {
                        // An installed language gets a confirm dialog that deletes its data; any
                        // other language may start a download.
                        if (languageList.get(position).getIsDowload()) {
                            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                                    .setTitle(mActivity.getResources().getString(R.string.deletelanguage_title))
                                    .setMessage(mActivity.getResources().getString(R.string.areyousurecurrentlanguage))
                                    .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            deleteLanguagedData(getStorageDirectory(), languageList.get(position).getCountryCode(), languageList.get(position).getCountryName());

                                        }
                                    }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    }).create();
                            // Showing a dialog needs a live window, so it is skipped while the
                            // activity is finishing.
                            if (!mActivity.isFinishing()) {
                                dialog.show();
                            }
                        } else {
                            // languageSize holds megabytes as a string, converted to bytes: "10.5"
                            // becomes 10.5 × 1024 × 1024 = 11010048 bytes, and free space must be
                            // strictly greater. A string that isn't a number makes Double.valueOf
                            // throw.
                            if (SDCardScanner.getAvailableExternalMemorySize() > Double.valueOf(mapp.languageSize[languageList.get(position).getPosition()]) * 1024 * 1024) {
                                // A stored status other than 0 means this language is already
                                // being downloaded, so the user is told to wait instead of a
                                // second download being started.
                                if (preferences.getInt(languageList.get(position).getCountryName() + (languageList.get(position).getPosition() + 10000), 0) == 0) {
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                                    // getActiveNetworkInfo returns null when there is no active
                                    // network, hence the null check before isConnected.
                                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                                        Intent intent = new Intent(OCRLanguageDowloadActivity.this, DownloadService.class);
                                        // The whole LanguageDao goes with the Intent, including
                                        // its dataURI and position, so the service gets the file
                                        // address and the index used for status keys.
                                        intent.putExtra("LANGUAGEDAO", languageList.get(position));
                                        intent.setAction(DownloadService.ACTION_START);
                                        startService(intent);
                                    } else {
                                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.phonenotenoughstorage), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        requstPermisstion();
                    }
                } else {
                    // Pre-M devices grant storage permissions at install, so the same flow runs
                    // without checking isrequestCheck.
                    if (languageList.get(position).getIsDowload()) {
                        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                                .setTitle(mActivity.getResources().getString(R.string.deletelanguage_title))
                                .setMessage(mActivity.getResources().getString(R.string.areyousurecurrentlanguage))
                                .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        deleteLanguagedData(getStorageDirectory(), languageList.get(position).getCountryCode(), languageList.get(position).getCountryName());

                                    }
                                }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();
                        if (!mActivity.isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        if (SDCardScanner.getAvailableExternalMemorySize() > Double.valueOf(mapp.languageSize[languageList.get(position).getPosition()]) * 1024 * 1024) {
                            if (preferences.getInt(languageList.get(position).getCountryName() + (languageList.get(position).getPosition() + 10000), 0) == 0) {
                                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                                    Intent intent = new Intent(OCRLanguageDowloadActivity.this, DownloadService.class);
                                    intent.putExtra("LANGUAGEDAO", languageList.get(position));
                                    intent.setAction(DownloadService.ACTION_START);
                                    startService(intent);
                                } else {
                                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pleasewait), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.phonenotenoughstorage), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
    }

    /**
     * Deletes tessdata/<code>.traineddata under tessDirectory if it exists, then clears that
     * language's OCR_ flag, commits and rebuilds the list. For the code "fra" the file removed is
     * tessdata/fra.traineddata.
     */
    private void deleteLanguagedData(File tessDirectory, String countryCode, String countryName) {
        File countryFile = new File(new File(tessDirectory + File.separator + "tessdata"), countryCode + ".traineddata");
        if (countryFile.exists()) {
            countryFile.delete();

        }
        // countryName is matched against localized string resources, so a flag is cleared only
        // when a resource equals the name from mapp.countriesName; with no match no flag changes,
        // but the file is still deleted and the list still rebuilt.
        if (mActivity.getResources().getString(R.string.english).equals(countryName)) {
            editor.putBoolean("OCR_ENGLISH", false);
        } else if (mActivity.getResources().getString(R.string.japanese).equals(countryName)) {
            editor.putBoolean("OCR_JAPANESE", false);
        } else if (mActivity.getResources().getString(R.string.korean).equals(countryName)) {
            editor.putBoolean("OCR_KOREAN", false);
        } else if (mActivity.getResources().getString(R.string.french).equals(countryName)) {
            editor.putBoolean("OCR_FRENCH", false);
        } else if (mActivity.getResources().getString(R.string.spanish).equals(countryName)) {
            editor.putBoolean("OCR_SPANISH", false);
        } else if (mActivity.getResources().getString(R.string.polish).equals(countryName)) {
            editor.putBoolean("OCR_POLISH", false);

        } else if (mActivity.getResources().getString(R.string.portuguese).equals(countryName)) {
            editor.putBoolean("OCR_PORTUGUESE", false);
        } else if (mActivity.getResources().getString(R.string.romanian).equals(countryName)) {
            editor.putBoolean("OCR_ROMANIAN", false);
        } else if (mActivity.getResources().getString(R.string.german).equals(countryName)) {
            editor.putBoolean("OCR_GERMAN", false);
        } else if (mActivity.getResources().getString(R.string.italian).equals(countryName)) {
            editor.putBoolean("OCR_ITALIAN", false);
        } else if (mActivity.getResources().getString(R.string.dutch).equals(countryName)) {
            editor.putBoolean("OCR_DUTCH", false);
        } else if (mActivity.getResources().getString(R.string.swedish).equals(countryName)) {
            editor.putBoolean("OCR_SWEDISH", false);
        } else if (mActivity.getResources().getString(R.string.finnish).equals(countryName)) {
            editor.putBoolean("OCR_FINNISH", false);
        } else if (mActivity.getResources().getString(R.string.danish).equals(countryName)) {
            editor.putBoolean("OCR_DANISH", false);
        } else if (mActivity.getResources().getString(R.string.norwegian).equals(countryName)) {
            editor.putBoolean("OCR_NORWEGIAN", false);
        } else if (mActivity.getResources().getString(R.string.hungarian).equals(countryName)) {
            editor.putBoolean("OCR_HUNGARIAN", false);
        } else if (mActivity.getResources().getString(R.string.turkish).equals(countryName)) {
            editor.putBoolean("OCR_TURKISH", false);
        } else if (mActivity.getResources().getString(R.string.chinese1).equals(countryName)) {
            editor.putBoolean("OCR_CHINESE(SIMPLIFIED)", false);
        } else if (mActivity.getResources().getString(R.string.chinese2).equals(countryName)) {
            editor.putBoolean("OCR_CHINESE(TRADITIONAL)", false);
        } else if (mActivity.getResources().getString(R.string.russian).equals(countryName)) {
            editor.putBoolean("OCR_RUSSIAN", false);
        } else if (mActivity.getResources().getString(R.string.icelandic).equals(countryName)) {
            editor.putBoolean("OCR_ICELANDIC", false);
        } else if (mActivity.getResources().getString(R.string.serbian).equals(countryName)) {
            editor.putBoolean("OCR_SERBIAN_LATIN", false);
        } else if (mActivity.getResources().getString(R.string.slovak).equals(countryName)) {
            editor.putBoolean("OCR_SLOVAK", false);
        } else if (mActivity.getResources().getString(R.string.slovenian).equals(countryName)) {
            editor.putBoolean("OCR_SLOVENIAN", false);
        } else if (mActivity.getResources().getString(R.string.vietnamese).equals(countryName)) {
            editor.putBoolean("OCR_VIETNAMESE", false);
        } else if (mActivity.getResources().getString(R.string.ukrainian).equals(countryName)) {
            editor.putBoolean("OCR_UKRAINIAN", false);
        } else if (mActivity.getResources().getString(R.string.thai).equals(countryName)) {
            editor.putBoolean("OCR_THAI", false);
        } else if (mActivity.getResources().getString(R.string.lithuanian).equals(countryName)) {
            editor.putBoolean("OCR_LITHUANIAN", false);
        } else if (mActivity.getResources().getString(R.string.hindi).equals(countryName)) {
            editor.putBoolean("OCR_HINDI", false);
        } else if (mActivity.getResources().getString(R.string.indonesian).equals(countryName)) {
            editor.putBoolean("OCR_INDONESIAN", false);
        } else if (mActivity.getResources().getString(R.string.greek).equals(countryName)) {
            editor.putBoolean("OCR_GREEK", false);
        } else if (mActivity.getResources().getString(R.string.czech).equals(countryName)) {
            editor.putBoolean("OCR_CZECH", false);
        } else if (mActivity.getResources().getString(R.string.croatian).equals(countryName)) {
            editor.putBoolean("OCR_CROATIAN", false);
        } else if (mActivity.getResources().getString(R.string.bulgarian).equals(countryName)) {
            editor.putBoolean("OCR_BULGARIAN", false);
        } else if (mActivity.getResources().getString(R.string.estonian).equals(countryName)) {
            editor.putBoolean("OCR_ESTONIAN", false);
        } else if (mActivity.getResources().getString(R.string.georgian).equals(countryName)) {
            editor.putBoolean("OCR_GEORGIAN", false);
        } else if (mActivity.getResources().getString(R.string.latvian).equals(countryName)) {
            editor.putBoolean("OCR_LATVIAN", false);
        } else if (mActivity.getResources().getString(R.string.malayalam).equals(countryName)) {
            editor.putBoolean("OCR_MALAYALAM", false);
        } else if (mActivity.getResources().getString(R.string.hebrew).equals(countryName)) {
            editor.putBoolean("OCR_HEBREW", false);
        } else if (mActivity.getResources().getString(R.string.arabic).equals(countryName)) {
            editor.putBoolean("OCR_ARABIC", false);
        } else if (mActivity.getResources().getString(R.string.catalan).equals(countryName)) {
            editor.putBoolean("OCR_CATALAN", false);
        } else if (mActivity.getResources().getString(R.string.kazakh).equals(countryName)) {
            editor.putBoolean("OCR_KAZAKH", false);
        } else if (mActivity.getResources().getString(R.string.gujarati).equals(countryName)) {
            editor.putBoolean("OCR_GUJARATI", false);
        } else if (mActivity.getResources().getString(R.string.welsh).equals(countryName)) {
            editor.putBoolean("OCR_WELSH", false);
        } else if (mActivity.getResources().getString(R.string.tajik).equals(countryName)) {
            editor.putBoolean("OCR_TAJIK", false);
        } else if (mActivity.getResources().getString(R.string.kurdish).equals(countryName)) {
            editor.putBoolean("OCR_KURDISH", false);
        } else if (mActivity.getResources().getString(R.string.latin).equals(countryName)) {
            editor.putBoolean("OCR_LATIN", false);
        } else if (mActivity.getResources().getString(R.string.belarusian).equals(countryName)) {
            editor.putBoolean("OCR_BELARUSIAN", false);
        } else if (mActivity.getResources().getString(R.string.azerbaijani).equals(countryName)) {
            editor.putBoolean("OCR_AZERBAIJANI", false);
        } else if (mActivity.getResources().getString(R.string.urdu).equals(countryName)) {
            editor.putBoolean("OCR_URDU", false);
        } else if (mActivity.getResources().getString(R.string.syriac).equals(countryName)) {
            editor.putBoolean("OCR_SYRIAC", false);
        } else if (mActivity.getResources().getString(R.string.swahili).equals(countryName)) {
            editor.putBoolean("OCR_SWAHILI", false);
        } else if (mActivity.getResources().getString(R.string.albanian).equals(countryName)) {
            editor.putBoolean("OCR_ALBANIAN", false);
        } else if (mActivity.getResources().getString(R.string.sinhala).equals(countryName)) {
            editor.putBoolean("OCR_SINHALA", false);
        } else if (mActivity.getResources().getString(R.string.sanskrit).equals(countryName)) {
            editor.putBoolean("OCR_SANSKRIT", false);
        } else if (mActivity.getResources().getString(R.string.pushto).equals(countryName)) {
            editor.putBoolean("OCR_PUSHTO", false);
        } else if (mActivity.getResources().getString(R.string.oriya).equals(countryName)) {
            editor.putBoolean("OCR_ORIYA", false);
        } else if (mActivity.getResources().getString(R.string.nepali).equals(countryName)) {
            editor.putBoolean("OCR_NEPALI", false);
        } else if (mActivity.getResources().getString(R.string.burmese).equals(countryName)) {
            editor.putBoolean("OCR_BURMESE", false);
        } else if (mActivity.getResources().getString(R.string.malay).equals(countryName)) {
            editor.putBoolean("OCR_MALAY", false);
        } else if (mActivity.getResources().getString(R.string.maltese).equals(countryName)) {
            editor.putBoolean("OCR_MALTESE", false);
        } else if (mActivity.getResources().getString(R.string.macedonian).equals(countryName)) {
            editor.putBoolean("OCR_MACEDONIAN", false);
        } else if (mActivity.getResources().getString(R.string.marathi).equals(countryName)) {
            editor.putBoolean("OCR_MARATHI", false);
        } else if (mActivity.getResources().getString(R.string.kirghiz).equals(countryName)) {
            editor.putBoolean("OCR_KIRGHIZ", false);
        } else if (mActivity.getResources().getString(R.string.central_khmer).equals(countryName)) {
            editor.putBoolean("OCR_CENTRAL_KHMER", false);
        } else if (mActivity.getResources().getString(R.string.kannada).equals(countryName)) {
            editor.putBoolean("OCR_KANNADA", false);
        } else if (mActivity.getResources().getString(R.string.javanese).equals(countryName)) {
            editor.putBoolean("OCR_JAVANESE", false);
        } else if (mActivity.getResources().getString(R.string.haitian_creole).equals(countryName)) {
            editor.putBoolean("OCR_HAITIAN_CREOLE", false);
        } else if (mActivity.getResources().getString(R.string.galician).equals(countryName)) {
            editor.putBoolean("OCR_GALICIAN", false);
        } else if (mActivity.getResources().getString(R.string.frankish).equals(countryName)) {
            editor.putBoolean("OCR_FRANKISH", false);
        } else if (mActivity.getResources().getString(R.string.persian).equals(countryName)) {
            editor.putBoolean("OCR_PERSIAN", false);
        } else if (mActivity.getResources().getString(R.string.basque).equals(countryName)) {
            editor.putBoolean("OCR_BASQUE", false);
        } else if (mActivity.getResources().getString(R.string.dzongkha).equals(countryName)) {
            editor.putBoolean("OCR_DZONGKHA", false);
        } else if (mActivity.getResources().getString(R.string.bosnian).equals(countryName)) {
            editor.putBoolean("OCR_BOSNIAN", false);
        } else if (mActivity.getResources().getString(R.string.tibetan).equals(countryName)) {
            editor.putBoolean("OCR_TIBETAN", false);
        } else if (mActivity.getResources().getString(R.string.bengali).equals(countryName)) {
            editor.putBoolean("OCR_BENGALI", false);
        } else if (mActivity.getResources().getString(R.string.amharic).equals(countryName)) {
            editor.putBoolean("OCR_AMHARIC", false);
        } else if (mActivity.getResources().getString(R.string.afrikaans).equals(countryName)) {
            editor.putBoolean("OCR_AFRIKAANS", false);
        } else if (mActivity.getResources().getString(R.string.uzbek).equals(countryName)) {
            editor.putBoolean("OCR_UZBEK", false);
        } else if (mActivity.getResources().getString(R.string.uzbek_cyrilic).equals(countryName)) {
            editor.putBoolean("OCR_UZBEK_CYRILIC", false);
        } else if (mActivity.getResources().getString(R.string.tamil).equals(countryName)) {
            editor.putBoolean("OCR_TAMIL", false);
        } else if (mActivity.getResources().getString(R.string.yiddish).equals(countryName)) {
            editor.putBoolean("OCR_YIDDISH", false);
        } else if (mActivity.getResources().getString(R.string.uighur).equals(countryName)) {
            editor.putBoolean("OCR_UIGHUR", false);
        } else if (mActivity.getResources().getString(R.string.tigrinya).equals(countryName)) {
            editor.putBoolean("OCR_TIGRINYA", false);
        } else if (mActivity.getResources().getString(R.string.tagalog).equals(countryName)) {
            editor.putBoolean("OCR_TAGALOG", false);
        } else if (mActivity.getResources().getString(R.string.telugu).equals(countryName)) {
            editor.putBoolean("OCR_TELUGU", false);
        } else if (mActivity.getResources().getString(R.string.serbian_ser).equals(countryName)) {
            editor.putBoolean("OCR_SERBIAN", false);
        } else if (mActivity.getResources().getString(R.string.panjabi).equals(countryName)) {
            editor.putBoolean("OCR_PANJABI", false);
        } else if (mActivity.getResources().getString(R.string.lao).equals(countryName)) {
            editor.putBoolean("OCR_LAO", false);
        } else if (mActivity.getResources().getString(R.string.inuktitut).equals(countryName)) {
            editor.putBoolean("OCR_INUKTITUT", false);
        } else if (mActivity.getResources().getString(R.string.irish).equals(countryName)) {
            editor.putBoolean("OCR_IRISH", false);
        } else if (mActivity.getResources().getString(R.string.esperanto).equals(countryName)) {
            editor.putBoolean("OCR_ESPERANTO", false);
        } else if (mActivity.getResources().getString(R.string.cherokee).equals(countryName)) {
            editor.putBoolean("OCR_CHEROKEE", false);
        } else if (mActivity.getResources().getString(R.string.assamese).equals(countryName)) {
            editor.putBoolean("OCR_ASSAMESE", false);
        }
        // commit writes synchronously, so the cleared flag is stored before addLanguageData
        // rereads state from preferences.
        editor.commit();
        // Rebuilding rereads every entry's installed flag, status and progress;
        // notifyDataSetChanged then redraws all rows, and the null check covers a call before the
        // adapter exists.
        addLanguageData();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void updateView(int position) {
        //获取当前需要更新的item的view
        int visibleIndex = position - ocrlanguagedowloadactivity_listview.getFirstVisiblePosition();
        if (visibleIndex >= 0) {
            View view = ocrlanguagedowloadactivity_listview.getChildAt(visibleIndex);
            adapter.updateView(view, position);
        }
    }


    /**
     * listview总Adapter
     */
    class languageBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return languageList.size();
        }

        @Override
        public Object getItem(int position) {
            return languageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index in the sorted list, not the language's array index.
            return position;
        }

        /**
         * Reuses convertView and its tagged ViewHolder when given, so findViewById runs only for
         * newly inflated rows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.ocr_dowloadlanguage_item, null);
                viewHolder.country_language_textview = convertView.findViewById(R.id.country_language_textview);
                viewHolder.country_dowlaod_imageview = convertView.findViewById(R.id.country_dowlaod_imageview);
                viewHolder.country_delete_imageview = convertView.findViewById(R.id.country_delete_imageview);
                viewHolder.country_language_progressBar_textview = convertView.findViewById(R.id.country_language_progressBar_textview);
                viewHolder.country_language_progressBar = convertView.findViewById(R.id.country_language_progressBar);
                viewHolder.country_cancel_imageview = convertView.findViewById(R.id.country_cancel_imageview);
                viewHolder.country_language_progressBar_layout = convertView.findViewById(R.id.country_language_progressBar_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            final LanguageDao languageDao = languageList.get(position);
            // Label is the name and size in megabytes, such as "German (1.5M)".
            viewHolder.country_language_textview.setText(languageDao.getCountryName() + " (" + languageDao.getLanguageSize() + "M)");
            // Status 1 means downloading: download and delete icons hide, cancel and the progress
            // layout show with the percentage text. Any other status shows delete when installed
            // and download when not.
            if (languageList.get(position).getDowloadStatus() == 1) {
                viewHolder.country_dowlaod_imageview.setVisibility(View.GONE);
                viewHolder.country_delete_imageview.setVisibility(View.GONE);
                viewHolder.country_cancel_imageview.setVisibility(View.VISIBLE);
                viewHolder.country_language_progressBar_layout.setVisibility(View.VISIBLE);
                viewHolder.country_language_progressBar_textview.setText(languageDao.getProgress() + "%");

            } else {
                if (languageList.get(position).getIsDowload()) {
                    viewHolder.country_dowlaod_imageview.setVisibility(View.GONE);
                    viewHolder.country_delete_imageview.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.country_dowlaod_imageview.setVisibility(View.VISIBLE);
                    viewHolder.country_delete_imageview.setVisibility(View.GONE);

                }
                viewHolder.country_cancel_imageview.setVisibility(View.GONE);
                viewHolder.country_language_progressBar_layout.setVisibility(View.GONE);
            }
            // The listener is set on every bind, replacing the one from the recycled row, so it
            // always refers to the languageDao of the current position.
            viewHolder.country_cancel_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks the stored status rather than the row's cached value, so no dialog
                    // appears if the download is no longer recorded as running.
                    if (preferences.getInt(languageDao.getCountryName() + (languageDao.getPosition() + 10000), 0) == 1) {
                        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                                .setTitle(mActivity.getResources().getString(R.string.warning))
                                .setMessage(mActivity.getResources().getString(R.string.areyousurecancellanguage))
                                .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        Intent intent = new Intent(OCRLanguageDowloadActivity.this, DownloadService.class);
                                        intent.putExtra("LANGUAGEDAO", languageDao);
                                        // Sends ACTION_stop to the same service with the same
                                        // LanguageDao, so the service can tell which download to
                                        // stop.
                                        intent.setAction(DownloadService.ACTION_stop);
                                        startService(intent);

                                    }
                                }).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).create();
                        if (!mActivity.isFinishing()) {
                            dialog.show();
                        }
                    }


                }
            });
            return convertView;
        }

        /**
         * Applies the same visibility rules as getView without touching the label or the cancel
         * listener.
         */
        private void setData(ViewHolder viewHolder, int position) {
            LanguageDao languageDao = languageList.get(position);
            if (languageDao.getDowloadStatus() == 1) {
                viewHolder.country_dowlaod_imageview.setVisibility(View.GONE);
                viewHolder.country_delete_imageview.setVisibility(View.GONE);
                viewHolder.country_cancel_imageview.setVisibility(View.VISIBLE);
                viewHolder.country_language_progressBar_layout.setVisibility(View.VISIBLE);
                viewHolder.country_language_progressBar_textview.setText(languageDao.getProgress() + "%");

            } else {
                if (languageDao.getIsDowload()) {
                    viewHolder.country_dowlaod_imageview.setVisibility(View.GONE);
                    viewHolder.country_delete_imageview.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.country_dowlaod_imageview.setVisibility(View.VISIBLE);
                    viewHolder.country_delete_imageview.setVisibility(View.GONE);

                }
                viewHolder.country_cancel_imageview.setVisibility(View.GONE);
                viewHolder.country_language_progressBar_layout.setVisibility(View.GONE);
            }
        }

        /**
         * Refetches each view into the row's tagged holder before setData; a null view, as for a
         * row off screen, is ignored.
         */
        public void updateView(View view, int itemIndex) {
            if (view == null)
                return;
            //Tag 取出 viewHolder
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.country_language_textview = view.findViewById(R.id.country_language_textview);
            viewHolder.country_dowlaod_imageview = view.findViewById(R.id.country_dowlaod_imageview);
            viewHolder.country_delete_imageview = view.findViewById(R.id.country_delete_imageview);
            viewHolder.country_language_progressBar_textview = view.findViewById(R.id.country_language_progressBar_textview);
            viewHolder.country_language_progressBar = view.findViewById(R.id.country_language_progressBar);
            viewHolder.country_cancel_imageview = view.findViewById(R.id.country_cancel_imageview);
            viewHolder.country_language_progressBar_layout = view.findViewById(R.id.country_language_progressBar_layout);
            setData(viewHolder, itemIndex);

        }
    }

    /**
     * listview类ViewHolder
     */
    public final class ViewHolder {
        /**
         * 国家名称
         */
        public TextView country_language_textview;
        /**
         * Shown when the language is neither installed nor downloading.
         */
        public ImageView country_dowlaod_imageview;
        /**
         * Shown when the language is installed and not downloading.
         */
        public ImageView country_delete_imageview;
        /**
         * Stored in the holder, but getView and setData change only the percentage text and the
         * layout's visibility.
         */
        public ProgressBar country_language_progressBar;
        public TextView country_language_progressBar_textview;
        /**
         * Visible only while status is 1; its click asks whether to stop the download.
         */
        public ImageView country_cancel_imageview;
        /**
         * Container of the progress views, shown only while downloading.
         */
        public RelativeLayout country_language_progressBar_layout;

    }


    /**
     * Returns the app's external files directory under a subdirectory named by the
     * Environment.MEDIA_MOUNTED string when storage is mounted, and null otherwise after logging
     * why. The first read of the state feeds only the read-only check; the mounted test reads it
     * again.
     */
    private File getStorageDirectory() {
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (RuntimeException e) {
            Log.i("TAG", "Is the SD card visible?", e);
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                // getExternalFilesDir can return null when storage isn't ready, and that null is
                // passed on to the caller.
                return mActivity.getExternalFilesDir(Environment.MEDIA_MOUNTED);
            } catch (NullPointerException e) {
                Log.i("TAG", "External storage is unavailable");
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            Log.i("TAG", "External storage is read-only");
        } else {
            Log.i("TAG", "External storage is unavailable");
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application's handler so later update messages no longer reach this
        // activity's handler or views.
        mapp.setDowLoadHandler(null);
    }


    /**
     * Free bytes on primary external storage as available blocks times block size: 1000 blocks of
     * 4096 bytes give 4096000. Returns 0 when Utils reports no SD card. Both factors are held as
     * long, so the product is computed in long arithmetic.
     */
    public static long getAvailableExternalMemorySize() {
        if (Utils.isExistSDCard()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

}
