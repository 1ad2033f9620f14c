/*
 * Builds and sends a fax from the file paths that the application object shares in
 * mapp.filePathList. Each path becomes a row in filelist with a page count, and the total is
 * priced in credits by the chosen country. onCreate sorts the country picker, may copy fax records
 * into the number-history cache once, and restores a record passed in the intent. onResume
 * attaches Firebase Realtime Database listeners that copy the credit balance, enable flag and
 * free-credit flag into SharedPreferences, and onPause removes them. Sending runs on a worker
 * thread and reports back through the Handler's message codes, while backing out stores the screen
 * as a status-3 record or deletes it.
 */
package com.welrodor.simpleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.welrodor.simpleapp.adpter.CountryDao;
import com.welrodor.simpleapp.adpter.CoverPageDao;
import com.welrodor.simpleapp.adpter.FaxInfoDao;
import com.welrodor.simpleapp.adpter.SelectcountryAdapter;
import com.welrodor.utils.ACache;
import com.welrodor.utils.GsonUtil;
import com.welrodor.utils.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfReader;
import com.phaxio.exceptions.ApiConnectionException;
import com.renreria.adsUtils.AdsUtils;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.views.ListViewForScrollView;
import com.studio.topscanner.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Several fields below are read by the worker thread in sendfax, including defualtCurrenyIndex,
 * totalpage, totalCredits, faxFilePath and both edit texts. They must hold their final values
 * before a send starts.
 */
public class Activity_Sendto extends FragmentActivity {

    private Context context;
    private ImageView sendto_history_imageview, gosendto, sendtoback;
    private EditText editText_Number, sendto_recipient_edittext;
    private Button enablecloudservice_button;
    private RelativeLayout enablecloudservice_relativelayout;
    private ListViewForScrollView sendto_filelist_listview;
    private ListAdapter adapter;
    private LinearLayout sendto_addcoverpage_linearlayout, sendto_credits_linearlayout, sendto_getfreepage_linearlayout, registerandsignin_linearlayout;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private MyApplication mapp;
    private Activity_Sendto mActivity;
    /**
     * This is an index into the three parallel arrays countryCodes, countryNames and imagedata,
     * not into the sorted countrylist. totalpage is recomputed from scratch by getfileList.
     */
    private int defualtCurrenyIndex = 0, totalpage = 0;
    /**
     * getfileList resets this to zero and then adds up the sizes of all listed files.
     */
    private long totalLength = 0;
    /**
     * Equals totalpage × 10 when defualtCurrenyIndex is 0 or 1, and totalpage × 15 otherwise. The
     * same rule appears in getfileList, setPages and the country dialog.
     */
    private int totalCredits = 0;
    /**
     * Each reference points at a per-user child keyed by "currentuseruid" under "user",
     * "user_enable", "send_history" or "user_get_free_creits". All are assigned only in onResume,
     * so onPause and the send button depend on onResume having run.
     */
    private DatabaseReference myRef, myRef1, myRef2, myRef6;
    /**
     * The listener objects are kept so that onPause can detach exactly the ones onResume attached.
     */
    private ValueEventListener myListener, myListener1, myListener6;
    private FirebaseDatabase database;
    /**
     * faxNumber_title, faxNumber and faxRecipient are copied from the record in the intent and
     * pushed into the form by onCreate.
     */
    private String faxNumber_title;
    private String faxNumber;
    private String faxRecipient;
    private String faxFilePath = "";
    /**
     * Rebuilt by getfileList in the same order as mapp.filePathList, so a row position is also the
     * index of its path.
     */
    private ArrayList<FileIterm> filelist = new ArrayList<FileIterm>();
    /**
     * Holds the record passed in the launching intent, or null on a fresh start. saveAndGoBack and
     * sendfax use it to choose between updating that record and inserting a new one.
     */
    private FaxInfoDao faxInfoDao;
    /**
     * Set in onResume from the cover page handed over by the application object. While it is set,
     * its image path sits at index 0 of mapp.filePathList.
     */
    private CoverPageDao coverPageDao;
    private Dialog mDialog;
    private ListView numberHistory_Listview;
    private NumberAdapter historyAdapter;
    private ACache mCache;
    private FirebaseAuth mAuth;
    private ImageView sendto_country_image;
    private TextView sendto_countrynumber_textview, sendto_credits_textview, sendto_totalpage, sendto_totalcredits, country_code_textview;
    private ProgressDialog progressDialog;
    /**
     * Parallel to countryNames and imagedata: all three must keep the same length and order.
     * Indices 0 and 1 share code "1", and indices 32 and 48 share "7", so reverse lookups by code
     * resolve these two cases explicitly.
     */
    private String[] countryCodes = {"1", "1", "44", "81", "33", "49", "54", "55", "972", "91", "351", "39", "852", "1787", "61", "86", "43", "32", "45", "30", "353", "352", "31", "47", "40", "34", "27", "46", "41", "506", "64", "420", "7", "1340", "507", "372", "36", "354", "371", "356", "421", "48", "60", "886", "66", "212", "357", "596", "7", "52"};
    private String[] countryNames = {"United States +1", "Canada +1", "United Kingdom +44", "Japan +81", "France +33", "Germany +49", "Argentina +54", "Brazil +55", "Israel +972", "India +91", "Portugal +351", "Italy +39", "Hong Kong +852", "Puerto Rico +1787", "Australia +61", "China +86", "Austria +43", "Belgium +32", "Denmark +45", "Greece +30", "Ireland +353", "Luxembourg +352", "Netherlands +31", "Norway +47", "Romania +40", "Spain +34", "South Africa +27", "Sweden +46", "Switzerland +41", "Costa Rica +506", "New Zealand +64", "Czech Republic +420", "Russian Federation +7", "US Virgin +1340", "Panama +507", "Estonia +372", "Hungary +36", "Iceland +354", "Latvia +371", "Malta +356", "Slovakia +421", "Poland +48", "Malaysia +60", "Taiwan +886", "Thailand +66", "Morocco +212", "Cyprus +357", "Martinique +596", "Kazakhstan +7", "Mexico +52"};

    /**
     * Flag drawables in exactly the same order as countryNames. For example, index 2 gives the
     * flag for "United Kingdom +44".
     */
    private Integer[] imagedata = {R.drawable.country_usa,
            R.drawable.country_canada,
            R.drawable.country_unitedkingdom,
            R.drawable.country_japan,
            R.drawable.country_france,
            R.drawable.country_germany,
            R.drawable.country_argentina,
            R.drawable.country_brazil,
            R.drawable.country_israel,
            R.drawable.country_india,
            R.drawable.country_portugal,
            R.drawable.country_italy,
            R.drawable.country_hongkong,
            R.drawable.country_puertorico,
            R.drawable.country_australia,
            R.drawable.country_china,
            R.drawable.country_austria,
            R.drawable.country_belgium,
            R.drawable.country_denmark,
            R.drawable.country_greece,
            R.drawable.country_ireland,
            R.drawable.country_luxembourg,
            R.drawable.country_netherlands,
            R.drawable.country_norway,
            R.drawable.country_romania,
            R.drawable.country_spain,
            R.drawable.country_southafrica,
            R.drawable.country_sweden,
            R.drawable.country_switzerland,
            R.drawable.country_costarica,
            R.drawable.country_newzealand,
            R.drawable.country_czechrepublic,
            R.drawable.country_russianfederation,
            R.drawable.country_usvirgin,
            R.drawable.country_panama,
            R.drawable.country_estonia,
            R.drawable.country_hungary,
            R.drawable.country_iceland,
            R.drawable.country_latvia,
            R.drawable.country_malta,
            R.drawable.country_slovakia,
            R.drawable.country_poland,
            R.drawable.country_malaysia,
            R.drawable.country_taiwan,
            R.drawable.country_thailand,
            R.drawable.country_morocco,
            R.drawable.country_cyprus,
            R.drawable.country_martinique,
            R.drawable.country_kazakhstan,
            R.drawable.country_mexico,};

    /**
     * Used only by the one-time copy in onCreate. It holds every stored fax record, sorted newest
     * first.
     */
    private ArrayList<FaxInfoDao> allFaxinfoList = new ArrayList<>();
    /**
     * The records from allFaxinfoList whose status is not 3 and whose number is non-empty. They
     * are written to the history cache once.
     */
    private ArrayList<FaxInfoDao> numberfaxinfoList = new ArrayList<>();
    /**
     * Backs the number-history dialog. It is replaced by a fresh list decoded from the cache each
     * time that list is loaded.
     */
    private ArrayList<FaxInfoDao> numberHistoryList = new ArrayList<FaxInfoDao>();
    /**
     * A one-element list that sendfax uses to pass the record it just saved into the history cache
     * merge.
     */
    private ArrayList<FaxInfoDao> sentFaxList = new ArrayList<FaxInfoDao>();
    /**
     * Sorted by display name for the picker. Each entry keeps its original array index in
     * position.
     */
    private ArrayList<CountryDao> countrylist = new ArrayList<CountryDao>();
    private boolean isSave_FaxDao_Data = false;//是否要保存FaxinfoDao
    /**
     * readFaxFromIntent sets this to false whenever an intent is present. onCreate calls showData
     * only while it is false.
     */
    private boolean isJInruThreadImage = false;
    /**
     * Reloaded from the database on each resume. deleteCoverPageData searches it by uuid.
     */
    private ArrayList<CoverPageDao> allCoverPageList = new ArrayList<>();

    /**
     * Created without a Looper argument, so it runs messages on the thread that builds the
     * activity, the main thread. Worker threads post codes to it: 77, 78, 99 and 100 close the
     * progress dialog, 98 and 980 show and hide the free-page entry, and 103 shows the balance.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 77:
                    hideProgressDialog();
                    showData();
                    break;

                case 78:
                    hideProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    hideProgressDialog();
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 980:
                    sendto_getfreepage_linearlayout.setVisibility(View.GONE);
                    break;
                case 98:
                    sendto_getfreepage_linearlayout.setVisibility(View.VISIBLE);
                    break;
                case 99:
                    hideProgressDialog();
                    break;

                case 103:
                    // msg.obj is the Integer balance from the credit listener. That listener
                    // commits the same value to preferences in the same main-thread callback that
                    // posts this message, so the comparison here already sees the new balance.
                    sendto_credits_textview.setText(msg.obj + " " + context.getResources().getString(R.string.credits));
                    if (preferences.getInt("currnetCredits_page", 0) >= totalCredits) {
                        sendto_totalcredits.setTextColor(ContextCompat.getColor(mActivity, R.color.accent));
                    } else {
                        sendto_totalcredits.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        mActivity = this;
        mapp = MyApplication.getApplication(context);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sendto);
        // A CountryDao is made for each array index before sorting, so position still holds the
        // array index after sortA_z reorders the list.
        for (int index = 0; index < countryNames.length; index++) {
            CountryDao tempCountryDao = new CountryDao();
            tempCountryDao.setPosition(index);
            tempCountryDao.setCountryCode(countryCodes[index]);
            tempCountryDao.setCountryName(countryNames[index]);
            tempCountryDao.setImage(imagedata[index]);
            countrylist.add(tempCountryDao);
        }
        sortA_z(countrylist);


        preferences = getSharedPreferences("TopScanner", MODE_PRIVATE);
        editor = preferences.edit();
        mCache = ACache.get(this);

        // A one-time copy that runs while the flag is absent. Fax records with status other than 3
        // and a non-empty number are written newest first as the number history. The flag is
        // committed before copying, so the copy does not repeat on later launches.
        Boolean new_user_1_0_6 = preferences.getBoolean("new_user_1.0.6", false);
        if (!new_user_1_0_6) {
            editor.putBoolean("new_user_1.0.6", true);
            editor.commit();
            allFaxinfoList.clear();
            allFaxinfoList.addAll(mapp.getDateBaseUtil_fax().getAllFaxInfoData());
            sortDate(allFaxinfoList);
            numberfaxinfoList.clear();
            for (int index = 0; index < allFaxinfoList.size(); index++) {
                if (allFaxinfoList.get(index).getStatus() != 3) {
                    if (allFaxinfoList.get(index).getNumber() != null && !"".equals(allFaxinfoList.get(index).getNumber())) {
                        numberfaxinfoList.add(allFaxinfoList.get(index));
                    }
                }
            }
            setAcacheListDates_FAX(numberfaxinfoList);
        }
        // initView loads the saved country index from preferences. The record block below may then
        // overwrite it, so this order matters.
        initView();
        readFaxFromIntent();//拿一些数据
        // Country resolution order: a stored country index wins, then code "1" maps to 0 and "7"
        // maps to 32. Any other code takes the last array index with that code, for example "44"
        // gives 2. With no match, the preference default stays.
        if (faxInfoDao != null) {
            if (faxInfoDao.getCountryIndex() != null && !faxInfoDao.getCountryIndex().equals("")) {
                defualtCurrenyIndex = Integer.valueOf(faxInfoDao.getCountryIndex());
            } else if ("1".equals(faxNumber_title)) {
                defualtCurrenyIndex = 0;
            } else if ("7".equals(faxNumber_title)) {
                defualtCurrenyIndex = 32;
            } else {
                int temp = -1;
                for (int index = 0; index < countryCodes.length; index++) {
                    if (countryCodes[index].equals(faxNumber_title)) {
                        temp = index;
                    }
                }
                if (temp != -1) {
                    defualtCurrenyIndex = temp;
                }
            }

            country_code_textview.setText("+" + countryCodes[defualtCurrenyIndex]);
            sendto_countrynumber_textview.setText(countryNames[defualtCurrenyIndex]);
            sendto_country_image.setImageResource(imagedata[defualtCurrenyIndex]);
            editText_Number.setText(faxNumber);
            // Puts the cursor after the restored number instead of at the start.
            editText_Number.setSelection(editText_Number.getText().toString().length());
            sendto_recipient_edittext.setText(faxRecipient);

            // A record that already carries a cover page hides the add-cover entry.
            if (faxInfoDao.getCoverpageID() != 0) {
                sendto_addcoverpage_linearlayout.setVisibility(View.GONE);
            }
        }


        // Builds the file rows from mapp.filePathList. For a restored record readFaxFromIntent has
        // just refilled that list; otherwise it holds what the previous screen left there.
        if (!isJInruThreadImage) {
            showData();
        }

        // Reads the enable value last mirrored from the "user_enable" listener; the default 1
        // applies before any sync.
        if (preferences.getInt("currnetuser_isable", 1) == 2) {
            AdsUtils.showInterstitial(mActivity, 0, 5);
        }
    }

    /**
     * Binds every view field and click handler. It must run before any code that touches these
     * fields, including showData.
     */
    private void initView() {
        enablecloudservice_relativelayout = findViewById(R.id.enablecloudservice_relativelayout);
        enablecloudservice_button = findViewById(R.id.enablecloudservice_button);
        enablecloudservice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings page for this app's notification channel. The banner
                // holding this button is made visible only by the Android O check in onResume.
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, "SimpleScannerpro");
                startActivity(intent);
            }
        });
        // Hidden by default, since onResume decides whether it shows.
        enablecloudservice_relativelayout.setVisibility(View.GONE);
        registerandsignin_linearlayout = findViewById(R.id.registerandsignin_linearlayout);
        registerandsignin_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapp.setLogin_index(0);
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
        sendto_country_image = findViewById(R.id.sendto_country_image);
        country_code_textview = findViewById(R.id.country_code_textview);
        //是否显示免费
        sendto_getfreepage_linearlayout = findViewById(R.id.sendto_getfreepage_linearlayout);
        sendto_getfreepage_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAuth is set in onResume. While it is null this condition is false and the
                // purchase screen opens.
                if (mAuth != null && mAuth.getCurrentUser() == null) {
                    Utils.showdengluDialogTip(mActivity, mActivity.getResources().getString(R.string.tips), mActivity.getResources().getString(R.string.tipszhuceanddengluaccount));
                } else {
                    Intent intent = new Intent(Activity_Sendto.this, Activity_IapCredits.class);
                    startActivity(intent);
                }
            }
        });
        editText_Number = findViewById(R.id.sendto_number_edittext);
        //历史记录
        sendto_history_imageview = findViewById(R.id.sendto_history_imageview);
        sendto_history_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the history from the cache on every tap. If the cache is empty, the list
                // stays empty and a toast appears instead of the dialog.
                numberHistoryList.clear();
                if (getAcacheListDatas_FAX() != null) {
                    numberHistoryList = getAcacheListDatas_FAX();
                }
                if (numberHistoryList.size() > 0) {
                    showNumberHistoryDialog();
                } else {
                    Toast.makeText(mActivity, "No fax number record!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //收件人
        sendto_recipient_edittext = findViewById(R.id.sendto_recipient_edittext);
        //国家
        defualtCurrenyIndex = preferences.getInt("new_defualtCurrenyIndex", 0);
        //增加封面
        sendto_addcoverpage_linearlayout = findViewById(R.id.sendto_addcoverpage_linearlayout);
        sendto_addcoverpage_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the page count and recipient to the cover page screen through the
                // application object. The finished cover page returns the same way and is picked
                // up in onResume.
                mapp.setTotalpage(totalpage);
                mapp.setRecipient(sendto_recipient_edittext.getText().toString().trim());
                Intent intent = new Intent(mActivity, Activity_AddCoverPage.class);
                startActivity(intent);
            }
        });

        sendto_credits_linearlayout = findViewById(R.id.sendto_credits_linearlayout);
        sendto_credits_textview = findViewById(R.id.sendto_credits_textview);
        sendto_credits_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuth != null && mAuth.getCurrentUser() == null) {
                    Utils.showdengluDialogTip(mActivity, mActivity.getResources().getString(R.string.tips), mActivity.getResources().getString(R.string.tipszhuceanddengluaccount));
                } else {
                    Intent intent = new Intent(Activity_Sendto.this, Activity_IapCredits.class);
                    startActivity(intent);
                }
            }
        });

        sendtoback = findViewById(R.id.sendtoback);
        gosendto = findViewById(R.id.gosendto);
        sendtoback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndGoBack();
            }
        });

        gosendto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.closeKeyBoard(mActivity, editText_Number);
                // Any row that getfileList marked missing, including PDFs with zero readable
                // pages, blocks the send.
                boolean hasMissingFile = false;
                for (int index = 0; index < filelist.size(); index++) {
                    if (!filelist.get(index).getIsExsit()) {
                        hasMissingFile = true;
                    }
                }
                // Only the value 1 allows sending. Any other value writes 2 under this user's
                // "user_enable" node, shows an account error and an interstitial.
                if (preferences.getInt("currnetuser_isable", 1) == 1) {
                    // With mAuth still null, a tap does nothing.
                    if (mAuth != null) {
                        if (mAuth.getCurrentUser() == null) {
                            Utils.showdengluDialogTip(mActivity, mActivity.getResources().getString(R.string.tips), mActivity.getResources().getString(R.string.tipszhuceanddengluaccount));
                        } else {
                            if (Utils.isConnectedInternet(mActivity)) {
                                String number = editText_Number.getText().toString().trim();
                                boolean isNumber = false;
                                // The number is only checked for being non-empty; the country code
                                // is added when sending.
                                if (number != null && !"".equals(number)) {
                                    isNumber = true;
                                }
                                if (!hasMissingFile) {
                                    if (isNumber) {
                                        // totalpage is 0 when the list is empty or every entry is
                                        // an unreadable PDF.
                                        if (totalpage > 0) {
                                            // Compares against the balance cached in preferences,
                                            // which the "user" listener keeps updated, not against
                                            // a fresh server read.
                                            if (preferences.getInt("currnetCredits_page", 0) >= totalCredits) {
                                                sendFax();
                                            } else {
                                                Utils.showpurchaseDialogTip(mActivity, mActivity.getResources().getString(R.string.tips), mActivity.getResources().getString(R.string.yourcurrentcreditsnotenough));
                                            }
                                        } else {
                                            Toast.makeText(context, context.getResources().getString(R.string.noimagenopdf), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.numberiserror), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.somefilesdonotexist), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Utils.sdCard_download_text_exsit();
                    // myRef1 is assigned in onResume, so this branch relies on the activity having
                    // resumed.
                    myRef1.child(preferences.getString("currentuseruid", "")).setValue(2);
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.accountdataerror), Toast.LENGTH_SHORT).show();
                    AdsUtils.showInterstitial(mActivity, 2 * 1000, 5);
                }
            }
        });

        sendto_countrynumber_textview = findViewById(R.id.sendto_countrynumber_textview);
        // Shows the saved country at first; onCreate may replace it with the restored record's
        // country.
        sendto_countrynumber_textview.setText(countryNames[defualtCurrenyIndex]);
        country_code_textview.setText("+" + countryCodes[defualtCurrenyIndex]);
        sendto_country_image.setImageResource(imagedata[defualtCurrenyIndex]);
        sendto_countrynumber_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryDialog();
            }
        });
        //文件列表
        sendto_filelist_listview = findViewById(R.id.sendto_filelist_listview);
        sendto_totalpage = findViewById(R.id.sendto_totalpage);
        sendto_totalcredits = findViewById(R.id.sendto_totalcredits);

        sendto_filelist_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The long-press menu has the single delete action. The tapped position is
                // captured for the confirmation dialog.
                String[] items = new String[]{mActivity.getResources().getString(R.string.delete)};
                Dialog alertDialog = new AlertDialog.Builder(mActivity).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            dialog.dismiss();
                            deleteFileorDocument(mActivity, mActivity.getResources().getString(R.string.areyousureyouwanttodeletefile), position);
                        }
                    }
                }).create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                return true;
            }
        });

        sendto_filelist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The type is chosen by a substring of the upper-cased path, so "/x/a.PDF" opens
                // the PDF branch. A path containing neither ".JPG"/".PNG" nor ".PDF" does nothing.
                if (filelist.get(position).getIsExsit()) {
                    String tempPath = filelist.get(position).getPath();
                    if (tempPath.toUpperCase().contains(".JPG") || tempPath.toUpperCase().contains(".PNG")) {
                        editor.putInt("ShowImage_Activity", 1);
                        editor.commit();
                        Intent intent = new Intent(Activity_Sendto.this, ShowImage_Activity.class);
                        intent.putExtra("IMAGEPATH", tempPath);
                        startActivity(intent);
                    } else if (tempPath.toUpperCase().contains(".PDF")) {
                        File file = new File(tempPath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri photoURI = FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file);
                            intent.setDataAndType(photoURI, "application/pdf");
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        startActivityForResult(Intent.createChooser(intent, "Open in"), 3);
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.filenotexist), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reloads the cached history and closes any earlier dialog, so only one history dialog is
     * showing.
     */
    private void showNumberHistoryDialog() {
        numberHistoryList.clear();
        if (getAcacheListDatas_FAX() != null) {
            numberHistoryList = getAcacheListDatas_FAX();
        }
        View view = getLayoutInflater().inflate(R.layout.list_listview, null);

        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        numberHistory_Listview = view.findViewById(R.id.main_list);
        // The adapter and the click handler share the same numberHistoryList, so a clicked
        // position matches the row shown.
        historyAdapter = new NumberAdapter(numberHistoryList);
        numberHistory_Listview.setAdapter(historyAdapter);
        numberHistory_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                if (numberHistoryList.get(position) != null) {
                    // Uses the same country resolution order as onCreate: stored index, then "1" →
                    // 0, "7" → 32, then the last matching code.
                    if (numberHistoryList.get(position).getCountryIndex() != null && !numberHistoryList.get(position).getCountryIndex().equals("")) {
                        defualtCurrenyIndex = Integer.valueOf(numberHistoryList.get(position).getCountryIndex());
                    } else if ("1".equals(numberHistoryList.get(position).getTittle())) {
                        defualtCurrenyIndex = 0;
                    } else if ("7".equals(numberHistoryList.get(position).getTittle())) {
                        defualtCurrenyIndex = 32;
                    } else {
                        int temp = -1;
                        for (int index = 0; index < countryCodes.length; index++) {
                            if (countryCodes[index].equals(numberHistoryList.get(position).getTittle())) {
                                temp = index;
                            }
                        }
                        if (temp != -1) {
                            defualtCurrenyIndex = temp;
                        }
                    }
                    sendto_countrynumber_textview.setText(countryNames[defualtCurrenyIndex]);
                    country_code_textview.setText("+" + countryCodes[defualtCurrenyIndex]);
                    sendto_country_image.setImageResource(imagedata[defualtCurrenyIndex]);
                    editText_Number.setText(numberHistoryList.get(position).getNumber());
                    editText_Number.setSelection(editText_Number.getText().toString().length());
                    sendto_recipient_edittext.setText(numberHistoryList.get(position).getRecipient());
                }
            }
        });
        mDialog = null;
        mDialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.history))
                .setView(view)
                .setNegativeButton(getResources().getString(R.string.cancel), null).create();
        mDialog.show();
    }

    /**
     * Rebuilds the rows and totals, then gives the list a new adapter. The label uses the singular
     * "page" for totals of 0 or 1.
     */
    private void showData() {
        getfileList();
        adapter = new ListAdapter(filelist);
        sendto_filelist_listview.setAdapter(adapter);
        if (totalpage <= 1) {
            sendto_totalpage.setText(context.getResources().getString(R.string.total) + " " + totalpage + " " + context.getResources().getString(R.string.page));
        } else {
            sendto_totalpage.setText(context.getResources().getString(R.string.total) + " " + totalpage + " " + context.getResources().getString(R.string.pages));
        }
        sendto_totalcredits.setText(context.getResources().getString(R.string.need) + " " + totalCredits + " " + context.getResources().getString(R.string.credits));
        // Accent color when the cached balance covers the cost, red otherwise. The same rule
        // appears in the 103 handler case, setPages and the country dialog.
        if (preferences.getInt("currnetCredits_page", 0) >= totalCredits) {
            sendto_totalcredits.setTextColor(ContextCompat.getColor(mActivity, R.color.accent));
        } else {
            sendto_totalcredits.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
        }
    }

    /**
     * Sorts newest first by parsing each record's date string with Utils.getStringToDate_new231.
     * That parser pairs with the Utils.getDate_new231 format used when records are written.
     */
    private void sortDate(ArrayList<FaxInfoDao> faxinfoarraylist) {
        Collections.sort(faxinfoarraylist, new Comparator<FaxInfoDao>() {
            @Override
            public int compare(final FaxInfoDao object1, final FaxInfoDao object2) {
                long s1 = Utils.getStringToDate_new231(object1.getDate()).getTime();
                long s2 = Utils.getStringToDate_new231(object2.getDate()).getTime();
                // Comparing s2 to s1 reverses the natural order, so a record with a later
                // timestamp sorts before an earlier one.
                return new Long(s2).compareTo(new Long(s1));
            }
        });
    }

    /**
     * 设置缓存里的传真号码记录列表
     *
     * @param currentList
     */
    private void setAcacheListDates_FAX(ArrayList<FaxInfoDao> currentList) {
        // Replaces the whole cached history with this list as Gson JSON under
        // "FAXINFODAOARRAY_LIST", the key getAcacheListDatas_FAX reads.
        mCache.remove("FAXINFODAOARRAY_LIST");
        mCache.put("FAXINFODAOARRAY_LIST", GsonUtil.getGson().toJson(currentList));
    }

    /**
     * After confirmation, picks a delete mode. Mode 1 removes only the tapped path, and mode 2
     * removes the tapped path and then the path at index 0. When a cover page is present, tapping
     * any row other than the first also removes the cover.
     */
    private void deleteFileorDocument(Activity mActivity, String message, final int position) {
        new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (faxInfoDao == null) {
                            if (coverPageDao == null) {
                                deleteFile(1, position);
                            } else {
                                // Tapping row 0 with a session cover removes the cover's own path;
                                // the cover's database row is deleted in both branches.
                                deleteCoverPageData(coverPageDao.getUuid());
                                if (position == 0) {
                                    deleteFile(1, position);
                                } else {
                                    deleteFile(2, position);
                                }
                            }
                        } else {
                            if (coverPageDao == null) {
                                if (faxInfoDao.getCoverpageID() == null || faxInfoDao.getCoverpageID() == 0) {
                                    deleteFile(1, position);
                                } else {
                                    // For a record's stored cover, row 0 removes only that path.
                                    // Any other row removes the file and the cover path, and
                                    // deletes the cover row from the database. Example:
                                    // [cover.jpg, a.jpg, b.pdf], tap row 2 → [a.jpg].
                                    if (position == 0) {
                                        deleteFile(1, position);
                                    } else {
                                        deleteFile(2, position);
                                        deleteCoverPageData(faxInfoDao.getCoverpageID());
                                    }
                                }
                            } else {
                                deleteCoverPageData(coverPageDao.getUuid());
                                if (position == 0) {
                                    deleteFile(1, position);
                                } else {
                                    deleteFile(2, position);
                                }
                            }
                            // The record's cover link is cleared after any delete on a restored
                            // record.
                            faxInfoDao.setCoverpageID(null);
                        }
                    }
                })
                .setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create().show();
    }

    //直接从数据库删除封面 deleteCoverPageData
    private void deleteCoverPageData(int uuid) {
        // Matches the uuid against the cover pages loaded in onResume and deletes every match from
        // the database.
        for (int index = 0; index < allCoverPageList.size(); index++) {
            if (allCoverPageList.get(index).getUuid() == uuid) {
                mapp.getDateBaseUtil_fax().deleteCoverPageData(allCoverPageList.get(index));
            }
        }

    }

    /**
     * Removes the path equal to the tapped row from the shared list. Only files whose last three
     * characters are JPG or PNG are also deleted from disk; other files stay on disk.
     */
    private void deleteFile(int type, int position) {
        if (type == 1) {
            for (int i = 0; i < mapp.filePathList.size(); i++) {
                if (filelist.get(position).getPath().equals(mapp.filePathList.get(i))) {
                    String extension = mapp.filePathList.get(i).substring(mapp.filePathList.get(i).length() - 3, mapp.filePathList.get(i).length());
                    if ("JPG".equals(extension.toUpperCase()) || "PNG".equals(extension.toUpperCase())) {
                        File file = new File(mapp.filePathList.get(i));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    mapp.filePathList.remove(i);
                }
            }
            // notifyDataSetChanged is enough because getfileList clears and refills the same
            // filelist object the adapter holds. setPages then refreshes the labels and cost.
            getfileList();
            adapter.notifyDataSetChanged();
            setPages();

            // Either mode clears the session cover and shows the add-cover entry again.
            coverPageDao = null;
            sendto_addcoverpage_linearlayout.setVisibility(View.VISIBLE);
        } else if (type == 2) {//type=2，有封面页要删除
            for (int i = 0; i < mapp.filePathList.size(); i++) {
                if (filelist.get(position).getPath().equals(mapp.filePathList.get(i))) {
                    String extension = mapp.filePathList.get(i).substring(mapp.filePathList.get(i).length() - 3, mapp.filePathList.get(i).length());
                    if ("JPG".equals(extension.toUpperCase()) || "PNG".equals(extension.toUpperCase())) {
                        File file = new File(mapp.filePathList.get(i));
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    mapp.filePathList.remove(i);
                }
            }

            // Mode 2 then drops index 0, where the cover path was inserted by onResume.
            String extension = mapp.filePathList.get(0).substring(mapp.filePathList.get(0).length() - 3, mapp.filePathList.get(0).length());
            if ("JPG".equals(extension.toUpperCase()) || "PNG".equals(extension.toUpperCase())) {
                File file = new File(mapp.filePathList.get(0));
                if (file.exists()) {
                    file.delete();
                }
            }
            mapp.filePathList.remove(0);

            getfileList();
            adapter.notifyDataSetChanged();
            setPages();

            coverPageDao = null;
            sendto_addcoverpage_linearlayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Each resume attaches new listeners, so detaching them here keeps them from piling up
        // over repeated resumes.
        super.onPause();
        // the listeners onResume adds
        myRef.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener);
        myRef1.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener1);
        myRef6.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fresh screen with files: inserts a new record with status 3 and fax id "0". Restored record:
     * updates it, or deletes it when no paths are left. Fresh screen with no files: stores
     * nothing. In every case it returns to Activity_FaxMain with CLEAR_TOP and finishes.
     */
    private void saveAndGoBack() {
        isSave_FaxDao_Data = true;
        // Re-fetched because deleteFaxInfoData below receives the cache along with the record.
        mCache = ACache.get(this);
        if (faxInfoDao == null && filelist.size() > 0) {
            FaxInfoDao faxinfodao = new FaxInfoDao();
            faxinfodao.setDate(Utils.getDate_new231(new Date()));
            faxinfodao.setPages(totalpage);
            faxinfodao.setCost(totalCredits);
            faxinfodao.setRecipient(sendto_recipient_edittext.getText().toString());
            faxinfodao.setStatus(3);
            faxinfodao.setPath(faxFilePath);
            faxinfodao.setNumber(editText_Number.getText().toString().trim());
            faxinfodao.setTittle(countryCodes[defualtCurrenyIndex]);//国家区域码（1）
            faxinfodao.setFaxid("0");
            faxinfodao.setCountryIndex(defualtCurrenyIndex + "");
            faxinfodao.setFolderID(preferences.getInt("folder_uuid", 0));

            if (coverPageDao != null) {
                faxinfodao.setCoverpageID(coverPageDao.getUuid());
            }
            mapp.getDateBaseUtil_fax().insertFaxInfoData(faxinfodao);
        } else if (faxInfoDao != null) {
            if (mapp.filePathList.size() != 0) {
                faxInfoDao.setPages(totalpage);
                faxInfoDao.setPath(faxFilePath);
                faxInfoDao.setCost(totalCredits);
                faxInfoDao.setNumber(editText_Number.getText().toString().trim());
                faxInfoDao.setTittle(countryCodes[defualtCurrenyIndex]);
                faxInfoDao.setRecipient(sendto_recipient_edittext.getText().toString());
                faxInfoDao.setFolderID(preferences.getInt("folder_uuid", 0));
                faxInfoDao.setCountryIndex(defualtCurrenyIndex + "");
                if (coverPageDao != null) {
                    faxInfoDao.setCoverpageID(coverPageDao.getUuid());
                }
                mapp.getDateBaseUtil_fax().updateFaxInfoData(faxInfoDao);
            } else {
                mapp.getDateBaseUtil_fax().deleteFaxInfoData(faxInfoDao, mCache);
            }
        }

        Intent intent = new Intent(mActivity, Activity_FaxMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void readFaxFromIntent() {
        Intent intent = getIntent();
        // Any extras bundle is treated as carrying a FaxInfoDao under "POSITION". The shared path
        // list is cleared first, so the record's files replace any left over.
        if (intent != null) {
            isJInruThreadImage = false;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mapp.filePathList.clear();
                faxInfoDao = (FaxInfoDao) bundle.getSerializable("POSITION");
                faxNumber_title = faxInfoDao.getTittle();
                faxNumber = faxInfoDao.getNumber();
                faxRecipient = faxInfoDao.getRecipient();
                String[] stringPath = faxInfoDao.getPath().split("[*]");
                if (stringPath.length > 0) {
                    for (int index = 0; index < stringPath.length; index++) {
                        if (!"".equals(stringPath[index])) {
                            mapp.filePathList.add(stringPath[index]);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes everything that may have changed while another screen was in front:
        // notification channel state, cover pages, Firebase listeners, the free-page entry and the
        // sign-in banner.
        super.onResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("SimpleScannerpro");
            // A channel the user has switched off reports IMPORTANCE_NONE. In that case the banner
            // with the settings button is shown.
            if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                enablecloudservice_relativelayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, getResources().getString(R.string.cloudserviceturnedoff), Toast.LENGTH_SHORT).show();
            } else {
                enablecloudservice_relativelayout.setVisibility(View.GONE);
            }
        }

        allCoverPageList.clear();
        allCoverPageList.addAll(mapp.getDateBaseUtil_fax().getAllSenderCoverPage());


        // The cover page built on Activity_AddCoverPage arrives through the application object. It
        // is inserted at index 0 so it goes first, then cleared so the next resume does not insert
        // it again.
        if (mapp.getCoverPageDao() != null) {
            coverPageDao = mapp.getCoverPageDao();
            mapp.filePathList.add(0, coverPageDao.getCoverpage_path());
            getfileList();
            adapter.notifyDataSetChanged();
            setPages();
            sendto_addcoverpage_linearlayout.setVisibility(View.GONE);//隐藏添加封面页
            mapp.setCoverPageDao(null);
        }


        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("user");
        myRef2 = database.getReference("send_history");
        // A value listener fires once with the current balance and again on every change. A null
        // value, meaning no node, is ignored.
        myListener = myRef.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue(Integer.class) != null) {
                    int currentCredits = dataSnapshot.getValue(Integer.class);
                    Message msg = new Message();
                    msg.what = 103;
                    msg.obj = currentCredits;
                    handler.sendMessage(msg);
                    // Committed in the same callback that posted code 103. The handler runs after
                    // this callback returns, so it sees the new value.
                    editor.putInt("currnetCredits_page", currentCredits);
                    editor.commit();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });
        mAuth = FirebaseAuth.getInstance();
        myRef1 = database.getReference("user_enable");
        // Copies the value into "currnetuser_isable", which the send button checks. The value 1
        // also resets "SDcard_download_text_isexis" and calls
        // Utils.delete_SDcard_download_text_isexis.
        myListener1 = myRef1.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue(Integer.class) != null) {
                    int user_enable = dataSnapshot.getValue(Integer.class);
                    editor.putInt("currnetuser_isable", user_enable);
                    editor.commit();
                    if (user_enable == 1) {
                        editor.putBoolean("SDcard_download_text_isexis", false);
                        editor.commit();
                        Utils.delete_SDcard_download_text_isexis();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });
        myRef6 = database.getReference("user_get_free_creits");
        // Copies the remote free-credit flag into preferences, where the delayed thread below
        // reads it.
        myListener6 = myRef6.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue(Integer.class) != null) {
                    int user_get_free_creits = dataSnapshot.getValue(Integer.class);
                    editor.putInt("user_get_free_creits", user_get_free_creits);
                    editor.commit();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });

        // Shows the cached balance at once, before the listener delivers the server value.
        sendto_credits_textview.setText(preferences.getInt("currnetCredits_page", 0) + " " + context.getResources().getString(R.string.credits));

        if (preferences.getBoolean("isLogin", false)) {
            sendto_getfreepage_linearlayout.setVisibility(View.GONE);
        }

        // Waits two seconds so the listeners can update "user_get_free_creits". It then posts 98
        // to show the free-page entry, only while both flags are unset, or 980 to hide it. That
        // later message overrides the isLogin hide above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!preferences.getBoolean("is_show_free15_credits", false) && preferences.getInt("user_get_free_creits", 0) == 0) {
                    Message msg = new Message();
                    msg.what = 98;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 980;
                    handler.sendMessage(msg);
                }
            }
        }).start();

        // When Utils.get_SDcard returns true, both free-credit flags are set locally and 1 is
        // written under this user's "user_get_free_creits" node.
        if (Utils.get_SDcard()) {
            editor.putBoolean("is_show_free15_credits", true);
            editor.putInt("user_get_free_creits", 1);
            editor.commit();
            myRef6.child(preferences.getString("currentuseruid", "")).setValue(1);
        }

        if (mAuth != null) {
            if (mAuth.getCurrentUser() == null) {
                registerandsignin_linearlayout.setVisibility(View.VISIBLE);
            } else {
                registerandsignin_linearlayout.setVisibility(View.GONE);
            }
        }


    }

    /**
     * The progress dialog stays up until a handler message closes it or the activity finishes
     * after a successful send.
     */
    public void sendFax() {
        showProgressDialog("", mActivity.getResources().getString(R.string.sending) + "...");
        sendfax();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as save and leave, the same as the on-screen back arrow; super still
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndGoBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void sendfax() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A record that already has a fax id gets its receipt JPG and PDF deleted before
                // resending. The files are named "<faxid>_<code><number>", for example id 123,
                // code 44, number 2071234567 → "123_442071234567.jpg".
                if (faxInfoDao != null) {
                    if (faxInfoDao.getFaxid() != null && !"".equals(faxInfoDao.getFaxid()) && !"0".equals(faxInfoDao.getFaxid())) {
                        File receiptImage = new File(Environment.getExternalStorageDirectory() + "/TopScanner/receipt/" + faxInfoDao.getFaxid() + "_" + faxInfoDao.getTittle() + faxInfoDao.getNumber() + ".jpg");
                        if (receiptImage.exists()) receiptImage.delete();
                        File file = new File(Environment.getExternalStorageDirectory() + "/TopScanner/receipt/" + faxInfoDao.getFaxid() + "_" + faxInfoDao.getTittle() + faxInfoDao.getNumber() + ".pdf");
                        if (file.exists()) file.delete();
                    }
                }
                List<File> files = new ArrayList<File>();
                // With "setting_faxmachinepage" at its default 0, files are added in reverse list
                // order, otherwise in list order. Paths whose file no longer exists are skipped.
                // Example: [cover, a, b] becomes b, a, cover by default.
                if (preferences.getInt("setting_faxmachinepage", 0) == 0) {
                    for (int i = mapp.filePathList.size() - 1; i >= 0; i--) {
                        File file = new File(mapp.filePathList.get(i));
                        if (file.exists()) {
                            files.add(file);
                        }
                    }
                } else {
                    for (int i = 0; i < mapp.filePathList.size(); i++) {
                        File file = new File(mapp.filePathList.get(i));
                        if (file.exists()) {
                            files.add(file);
                        }
                    }
                }

                List<String> toNumbers = new ArrayList<String>();
                // The destination is "+" plus the code plus the typed digits, for example "44" and
                // "2071234567" → "+442071234567".
                toNumbers.add("+" + countryCodes[defualtCurrenyIndex] + editText_Number.getText().toString().trim());
                Map<String, Object> faxData = new HashMap<String, Object>();
                try {
                    faxData.put("to[]", toNumbers);
                    faxData.put("file[]", files);
                    // The id returned by the Phaxio client's create call decides the record: a
                    // non-zero id is saved with status 1 and that id, and 0 is saved with status 3
                    // and id "0".
                    int faxId = mapp.getPhaxio().fax.create(faxData).getId();
                    FaxInfoDao faxinfodao22;
                    // Without a restored record a new row is inserted. The send button requires
                    // totalpage > 0, so filelist is not empty here.
                    if (faxInfoDao == null && filelist.size() > 0) {
                        if (faxId != 0) {
                            faxinfodao22 = new FaxInfoDao();
                            faxinfodao22.setDate(Utils.getDate_new231(new Date()));
                            faxinfodao22.setPages(totalpage);
                            faxinfodao22.setCost(totalCredits);
                            faxinfodao22.setRecipient(sendto_recipient_edittext.getText().toString());
                            faxinfodao22.setStatus(1);
                            faxinfodao22.setPath(faxFilePath);
                            faxinfodao22.setNumber(editText_Number.getText().toString().trim());
                            faxinfodao22.setTittle(countryCodes[defualtCurrenyIndex]);
                            faxinfodao22.setFolderID(preferences.getInt("folder_uuid", 0));
                            faxinfodao22.setCountryIndex(defualtCurrenyIndex + "");
                            faxinfodao22.setFaxid(faxId + "");
                        } else {
                            faxinfodao22 = new FaxInfoDao();
                            faxinfodao22.setDate(Utils.getDate_new231(new Date()));
                            faxinfodao22.setPages(totalpage);
                            faxinfodao22.setCost(totalCredits);
                            faxinfodao22.setRecipient(sendto_recipient_edittext.getText().toString());
                            faxinfodao22.setStatus(3);
                            faxinfodao22.setPath(faxFilePath);
                            faxinfodao22.setNumber(editText_Number.getText().toString().trim());
                            faxinfodao22.setTittle(countryCodes[defualtCurrenyIndex]);
                            faxinfodao22.setFaxid("0");
                            faxinfodao22.setFolderID(preferences.getInt("folder_uuid", 0));
                            faxinfodao22.setCountryIndex(defualtCurrenyIndex + "");
                        }
                        if (coverPageDao != null) {
                            faxinfodao22.setCoverpageID(coverPageDao.getUuid());
                        }
                        mapp.getDateBaseUtil_fax().insertFaxInfoData(faxinfodao22);
                        sentFaxList.clear();
                        sentFaxList.add(faxinfodao22);
                        // Adds the sent number to the history cache unless an entry with the same
                        // number, code and recipient exists.
                        setAcacheListDates_FAX1(sentFaxList);

                    } else if (faxInfoDao != null) {
                        if (faxId == 0) {
                            faxInfoDao.setStatus(3);
                            faxInfoDao.setFaxid("0");
                            faxInfoDao.setPath(faxFilePath);
                            faxInfoDao.setDate(Utils.getDate_new231(new Date()));
                            faxInfoDao.setPages(totalpage);
                            faxInfoDao.setCost(totalCredits);
                            faxInfoDao.setRecipient(sendto_recipient_edittext.getText().toString());
                            faxInfoDao.setNumber(editText_Number.getText().toString().trim());
                            faxInfoDao.setTittle(countryCodes[defualtCurrenyIndex]);
                            faxInfoDao.setFolderID(preferences.getInt("folder_uuid", 0));
                            faxInfoDao.setCountryIndex(defualtCurrenyIndex + "");
                        } else {
                            faxInfoDao.setStatus(1);
                            faxInfoDao.setFaxid(faxId + "");
                            faxInfoDao.setDate(Utils.getDate_new231(new Date()));
                            faxInfoDao.setPages(totalpage);
                            faxInfoDao.setCost(totalCredits);
                            faxInfoDao.setPath(faxFilePath);
                            faxInfoDao.setRecipient(sendto_recipient_edittext.getText().toString());
                            faxInfoDao.setNumber(editText_Number.getText().toString().trim());
                            faxInfoDao.setTittle(countryCodes[defualtCurrenyIndex]);
                            faxInfoDao.setFolderID(preferences.getInt("folder_uuid", 0));
                            faxInfoDao.setCountryIndex(defualtCurrenyIndex + "");
                        }
                        if (coverPageDao != null) {
                            faxInfoDao.setCoverpageID(coverPageDao.getUuid());
                        }
                        mapp.getDateBaseUtil_fax().updateFaxInfoData(faxInfoDao);
                        sentFaxList.clear();
                        sentFaxList.add(faxInfoDao);
                        setAcacheListDates_FAX1(sentFaxList);
                    }

                    // a fax the service did not take (id 0) is kept as a draft: nothing is charged
                    if (faxId != 0) {
                        // Deducts the cost from the cached balance and writes the result under
                        // "user/<uid>". A summary string is set under "send_history/<uid>",
                        // replacing the value there. Example: balance 100, cost 45 → 55.
                        editor.putInt("currnetCredits_page", preferences.getInt("currnetCredits_page", 0) - totalCredits);
                        editor.commit();
                        myRef.child(preferences.getString("currentuseruid", "")).setValue(preferences.getInt("currnetCredits_page", 0));
                        myRef2.child(preferences.getString("currentuseruid", "")).setValue(Utils.getCurrentTime() + " Consume_1 ====" + totalCredits + " " + countryCodes[defualtCurrenyIndex] + editText_Number.getText().toString().trim());

                        mapp.setIsSend_success(true);
                    }
                    Intent mainactivityintent = new Intent(mActivity, Activity_FaxMain.class);
                    mainactivityintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainactivityintent);
                    finish();
                } catch (ApiConnectionException e1) {
                    e1.printStackTrace();
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = mActivity.getResources().getString(R.string.currentnetworkerror);
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Merges into the cached history: an entry is appended only if no cached entry matches its
     * number, code and recipient. An entry with any of these null is always appended. With no
     * cache, the list is written as it is.
     */
    private void setAcacheListDates_FAX1(ArrayList<FaxInfoDao> currentList) {
        if (getAcacheListDatas_FAX() != null) {
            ArrayList<FaxInfoDao> templist = getAcacheListDatas_FAX();
            // numberHistoryList is refilled from the cache here, so a later history dialog shows
            // the merged list.
            numberHistoryList.clear();
            numberHistoryList.addAll(templist);
            for (int i = 0; i < currentList.size(); i++) {
                boolean mark = false;
                for (int j = 0; j < templist.size(); j++) {
                    if (currentList.get(i).getNumber() != null && currentList.get(i).getTittle() != null && currentList.get(i).getRecipient() != null) {
                        if (currentList.get(i).getNumber().equals(templist.get(j).getNumber()) && currentList.get(i).getTittle().equals(templist.get(j).getTittle()) && currentList.get(i).getRecipient().equals(templist.get(j).getRecipient())) {
                            mark = true;
                        }
                    }
                }
                if (!mark) {
                    numberHistoryList.add(currentList.get(i));
                }
            }
            mCache.remove("FAXINFODAOARRAY_LIST");
            mCache.put("FAXINFODAOARRAY_LIST", GsonUtil.getGson().toJson(numberHistoryList));
        } else {
            mCache.remove("FAXINFODAOARRAY_LIST");
            mCache.put("FAXINFODAOARRAY_LIST", GsonUtil.getGson().toJson(currentList));
        }

    }


    /**
     * Returns null when nothing is cached under the key, otherwise a newly decoded list. The
     * TypeToken keeps the FaxInfoDao element type, which erasure would otherwise lose.
     */
    private ArrayList<FaxInfoDao> getAcacheListDatas_FAX() {
        JSONArray docInfoListArray = mCache.getAsJSONArray("FAXINFODAOARRAY_LIST");
        if (docInfoListArray == null) {
            return null;
        } else {
            Type type = new TypeToken<ArrayList<FaxInfoDao>>() {
            }.getType();
            ArrayList<FaxInfoDao> docInfoList = GsonUtil.getGson().fromJson(docInfoListArray.toString(), type);
            return docInfoList;
        }

    }


    /**
     * Marks the current country, shows the sorted list scrolled to it, and maps a tapped row back
     * to its array index via position. That index is saved to preferences, and the labels and cost
     * are refreshed.
     */
    public void showCountryDialog() {
        View view = getLayoutInflater().inflate(R.layout.copy_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view).setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Exactly one row, the one whose position equals the current array index, is marked
        // selected.
        for (int index = 0; index < countrylist.size(); index++) {
            if (countrylist.get(index).getPosition() == defualtCurrenyIndex) {
                countrylist.get(index).setSelect(true);
            } else {
                countrylist.get(index).setSelect(false);
            }
        }
        ListView copy_listview = view.findViewById(R.id.copy_list);
        copy_listview.setAdapter(new SelectcountryAdapter(context, countrylist));
        copy_listview.setSelection(getList_index(defualtCurrenyIndex));
        copy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                defualtCurrenyIndex = countrylist.get(position).getPosition();
                editor.putInt("new_defualtCurrenyIndex", countrylist.get(position).getPosition());
                editor.commit();
                sendto_countrynumber_textview.setText(countryNames[defualtCurrenyIndex]);
                country_code_textview.setText("+" + countryCodes[defualtCurrenyIndex]);
                sendto_country_image.setImageResource(imagedata[defualtCurrenyIndex]);
                // Example with 4 pages: Canada at index 1 costs 40 credits, and Japan at index 3
                // costs 60. Only the cost changes here; the page total stays.
                if (defualtCurrenyIndex == 0 || defualtCurrenyIndex == 1) {
                    totalCredits = totalpage * 10;
                } else {
                    totalCredits = totalpage * 15;
                }
                sendto_totalcredits.setText(context.getResources().getString(R.string.need) + " " + totalCredits + " " + context.getResources().getString(R.string.credits));
                if (preferences.getInt("currnetCredits_page", 0) >= totalCredits) {
                    sendto_totalcredits.setTextColor(ContextCompat.getColor(mActivity, R.color.accent));
                } else {
                    sendto_totalcredits.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                }
            }
        });
    }

    /**
     * Converts an array index to its row in the sorted list, or -1 when no row has that position.
     */
    private int getList_index(int index) {
        int temp = -1;
        for (int index2 = 0; index2 < countrylist.size(); index2++) {
            if (countrylist.get(index2).getPosition() == index) {
                temp = index2;
            }
        }
        return temp;
    }

    /**
     * Sorts by display name with String.compareTo, which is case-sensitive and character by
     * character, so "Canada +1" comes before "China +86".
     */
    private void sortA_z(ArrayList<CountryDao> countrylist) {
        Collections.sort(countrylist, new Comparator<CountryDao>() {
            @Override
            public int compare(CountryDao s1, CountryDao s2) {
                return s1.getCountryName().compareTo(s2.getCountryName());
            }
        });
    }

    /**
     * Rebuilds rows, totals and the joined path string from mapp.filePathList. Example: [a.jpg,
     * b.pdf with 3 pages, c.png] gives totalpage 5 and faxFilePath "a.jpg*b.pdf*c.png*". That
     * costs 50 credits for index 0 or 1 and 75 elsewhere.
     */
    private void getfileList() {
        filelist.clear();
        totalpage = 0;
        faxFilePath = "";
        totalLength = 0;
        if (mapp.filePathList.size() > 0) {
            for (int index = 0; index < mapp.filePathList.size(); index++) {
                FileIterm item = new FileIterm();
                item.setPath(mapp.filePathList.get(index));
                File file = new File(mapp.filePathList.get(index));
                try {
                    // A file counts as present only if it exists and has a size above zero; a size
                    // error also marks it missing.
                    if (file.exists() && Utils.getFileSize(file) > 0) {
                        item.setIsExsit(true);
                    } else {
                        item.setIsExsit(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setIsExsit(false);
                }

                try {
                    totalLength += Utils.getFileSize(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                faxFilePath = faxFilePath + mapp.filePathList.get(index) + "*";
                // Only the last three characters are checked, so "x.jpeg" yields "PEG". It goes
                // down the PDF path, where an unreadable file counts as 0 pages.
                String extension = mapp.filePathList.get(index).substring(mapp.filePathList.get(index).length() - 3, mapp.filePathList.get(index).length());

                if ("JPG".equals(extension.toUpperCase()) || "PNG".equals(extension.toUpperCase())) {
                    totalpage++;
                    item.setIspdf(false);
                    item.setPages(1);
                } else {
                    item.setIspdf(true);
                    int pdfpage = getPdfPages(mapp.filePathList.get(index));
                    // A PDF with no readable pages is marked missing and adds nothing to
                    // totalpage, which blocks sending.
                    if (pdfpage == 0) {
                        item.setIsExsit(false);
                        item.setPages(0);
                    } else if (pdfpage == 1) {
                        totalpage++;
                        item.setPages(pdfpage);
                    } else {
                        totalpage += pdfpage;
                        item.setPages(pdfpage);
                    }
                }
                // The name is the part after the last "/". A path without "/" keeps the whole
                // string, since -1 + 1 is 0.
                int pos = mapp.filePathList.get(index).lastIndexOf("/");
                item.setName(mapp.filePathList.get(index).substring(pos + 1, mapp.filePathList.get(index).length()));
                filelist.add(item);
            }
        }
        if (defualtCurrenyIndex == 0 || defualtCurrenyIndex == 1) {
            totalCredits = totalpage * 10;
        } else {
            totalCredits = totalpage * 15;
        }
    }

    /**
     * Refreshes the page label, cost and color from the current totalpage without rebuilding rows.
     * Callers run getfileList first.
     */
    private void setPages() {
        if (totalpage <= 1) {
            sendto_totalpage.setText(context.getResources().getString(R.string.total) + " " + totalpage + " " + context.getResources().getString(R.string.page));
        } else {
            sendto_totalpage.setText(context.getResources().getString(R.string.total) + " " + totalpage + " " + context.getResources().getString(R.string.pages));
        }
        if (defualtCurrenyIndex == 0 || defualtCurrenyIndex == 1) {
            totalCredits = totalpage * 10;
        } else {
            totalCredits = totalpage * 15;
        }
        sendto_totalcredits.setText(context.getResources().getString(R.string.need) + " " + totalCredits + " " + context.getResources().getString(R.string.credits));
        if (preferences.getInt("currnetCredits_page", 0) >= totalCredits) {
            sendto_totalcredits.setTextColor(ContextCompat.getColor(mActivity, R.color.accent));
        } else {
            sendto_totalcredits.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
        }
    }

    /**
     * Opens the file with iText's PdfReader and returns its page count. An IOException from either
     * reader gives 0, which getfileList treats as a missing file.
     */
    private int getPdfPages(String file) {
        int pages;
        try {
            Document document = new Document(new PdfReader(file).getPageSize(1));
            document.open();
            PdfReader reader1 = new PdfReader(file);
            pages = reader1.getNumberOfPages();
            if (pages != 0) {
                document.close();
            }
            reader1.close();
        } catch (IOException e) {
            e.printStackTrace();
            pages = 0;
        }
        return pages;
    }


    /**
     * The first call creates an indeterminate dialog that the user cannot cancel. Later calls
     * reuse it, updating title and message only while it is showing.
     */
    public void showProgressDialog(String tittle, String message) {
        if (progressDialog == null) {
            if (!mActivity.isFinishing()) {
                progressDialog = ProgressDialog.show(mActivity, tittle, message, true, false);
            }
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(tittle);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Skipped once the activity is finishing.
        if (!mActivity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Rows show the recipient, or the norecipient string when it is null or empty, and "+code
     * number". Inflated views are reused through the ViewHolder kept in the tag.
     */
    class NumberAdapter extends BaseAdapter {
        private ArrayList<FaxInfoDao> list;

        public NumberAdapter(ArrayList<FaxInfoDao> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public FaxInfoDao getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.numberhistory_item, null);
                viewHolder.numberhistory_name = convertView.findViewById(R.id.numberhistory_name);
                viewHolder.numberhistory_number = convertView.findViewById(R.id.numberhistory_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!"".equals(list.get(position).getRecipient()) && list.get(position).getRecipient() != null) {
                viewHolder.numberhistory_name.setText(list.get(position).getRecipient());
            } else {
                viewHolder.numberhistory_name.setText(mActivity.getResources().getString(R.string.norecipient));
            }
            viewHolder.numberhistory_number.setText("+" + list.get(position).getTittle() + " " + list.get(position).getNumber());
            return convertView;
        }

        private class ViewHolder {
            TextView numberhistory_number, numberhistory_name;
        }
    }

    /**
     * Holds the same filelist object that getfileList refills, so notifyDataSetChanged shows a
     * rebuild without a new adapter.
     */
    private class ListAdapter extends BaseAdapter {
        private ArrayList<FileIterm> list;

        public ListAdapter(ArrayList<FileIterm> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public FileIterm getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.filelist_item, null);
                viewHolder.filelist_type = convertView.findViewById(R.id.filelist_type);
                viewHolder.filelist_position = convertView.findViewById(R.id.filelist_position);
                viewHolder.filelist_name = convertView.findViewById(R.id.filelist_name);
                viewHolder.filelist_pages = convertView.findViewById(R.id.filelist_pages);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Numbers rows from 1 for display.
            viewHolder.filelist_position.setText((position + 1) + ".");
            FileIterm item = getItem(position);
            if (item.isIspdf()) {
                viewHolder.filelist_type.setImageResource(R.drawable.dialog_share_pdf);
            } else {
                viewHolder.filelist_type.setImageResource(R.drawable.dialog_share_jpg);
            }
            viewHolder.filelist_name.setText(item.getName());
            // Singular "page" for 0 or 1 pages, plural otherwise.
            if (Integer.valueOf(item.getPages()) <= 1) {
                viewHolder.filelist_pages.setText(item.getPages() + " " + context.getResources().getString(R.string.page));
            } else {
                viewHolder.filelist_pages.setText(item.getPages() + " " + context.getResources().getString(R.string.pages));
            }
            // Missing files are drawn in red, the same rows that block the send button.
            if (item.getIsExsit()) {
                viewHolder.filelist_position.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.filelist_name.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                viewHolder.filelist_pages.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
            } else {
                viewHolder.filelist_position.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                viewHolder.filelist_name.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
                viewHolder.filelist_pages.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView filelist_name, filelist_pages, filelist_position;
            ImageView filelist_type;
        }
    }

    /**
     * One row of the file list. isExsit starts true, and getfileList sets it from the file check
     * and the PDF page count.
     */
    public class FileIterm {
        private String name, path, modifyTime;
        private int pages;
        private boolean ispdf = false;
        private boolean isExsit = true;

        public boolean getIsExsit() {
            return isExsit;
        }

        public void setIsExsit(boolean isExsit) {
            this.isExsit = isExsit;
        }

        public boolean isIspdf() {
            return ispdf;
        }

        public void setIspdf(boolean ispdf) {
            this.ispdf = ispdf;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getPages() {
            return pages;
        }

    }

}
