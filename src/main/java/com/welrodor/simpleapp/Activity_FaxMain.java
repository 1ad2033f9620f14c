/*
 * Shows the stored fax history as a list, with folder rows merged in, and keeps it in step with
 * the remote fax service and a Firebase record for the current user. onCreate wires the row
 * actions: open the send screen, share, delete, or view a receipt. onResume attaches Firebase
 * listeners that copy credits and account flags into SharedPreferences, then rebuilds the list
 * through writeSDcardFile and initlist. While any fax row is in status 1, the handler starts a
 * background poll through the Phaxio client. The poll reports back through handler messages that
 * update the database, refund credits on failure, show dialogs or notifications, and then either
 * reload the list or schedule the next poll.
 */
package com.welrodor.simpleapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.welrodor.simpleapp.adpter.CoverPageDao;
import com.welrodor.simpleapp.adpter.FaxInfoDao;
import com.welrodor.simpleapp.adpter.FaxReceiptDao;
import com.welrodor.simpleapp.adpter.FolderDao;
import com.welrodor.simpleapp.adpter.faxInfoAdapter;
import com.welrodor.utils.ACache;
import com.welrodor.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.phaxio.exceptions.ApiConnectionException;
import com.phaxio.resources.Fax;
import com.renreria.adsUtils.AdsUtils;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class Activity_FaxMain extends BaseActivity {
    private ImageView faxmian_settings;
    /**
     * Static handle to the most recently created instance, assigned in onCreate. Listeners,
     * dialogs and the handler use it as their Context and for isFinishing checks.
     */
    public static Activity_FaxMain activity_Main;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ListView faxhistory_listview;
    private faxInfoAdapter faxInfoadapter;
    private ProgressDialog progressDialog;
    private LinearLayout main_credits_linearlayout;
    private TextView main_credits_textview;
    private TextView textview_nodocument;
    private ACache mCache;
    private MyApplication mapp;
    private ImageView faxmain_back;
    private FirebaseAuth mAuth;
    /**
     * False while the screen is in the foreground (reset in onResume) and true after onPause. The
     * poll posts system notifications only while this is true and the setting_notifications
     * preference is on.
     */
    private boolean isRunNotifacition = false;
    private ArrayList<FolderDao> folderList = new ArrayList<>();
    private FirebaseDatabase database;
    /**
     * Each reference points at a top-level node and is used with the child named by the
     * currentuseruid preference. myRef2 (Rebate_history) gets no listener; it is only written when
     * a failed fax is refunded.
     */
    private DatabaseReference myRef, myRef1, myRef2, myRef3, myRef4, myRef6, myRef7;
    private ValueEventListener myListener, myListener1, myListener3, myListener4, myListener6, myListener7;
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            // The switch has no cases, so clicks routed to this listener do nothing.
            switch (paramView.getId()) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay above
        // the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers the screen in the application's shared activity list.
        MyApplication.activityList.add(Activity_FaxMain.this);
        context = Activity_FaxMain.this;
        mapp = MyApplication.getApplication(context);
        this.activity_Main = this;
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_faxmain);
        mCache = ACache.get(Activity_FaxMain.this);
        mAuth = FirebaseAuth.getInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Opens the private preferences file that this screen reads and writes throughout,
        // including currentuseruid, which names the Firebase child for every node below.
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        editor = preferences.edit();
        faxmian_settings = findViewById(R.id.faxmian_settings);
        faxmian_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity_Main, Activity_FaxSetting.class);
                startActivity(intent);
            }
        });

        faxmain_back = findViewById(R.id.faxmain_back);
        faxmain_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        main_credits_linearlayout = findViewById(R.id.main_credits_linearlayout);
        main_credits_textview = findViewById(R.id.main_credits_textview);
        main_credits_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing signed-in user gets a sign-in prompt instead of the credits purchase
                // screen. If mAuth itself were null, the purchase screen would open.
                if (mAuth != null && mAuth.getCurrentUser() == null) {
                    Utils.showdengluDialogTip(activity_Main, activity_Main.getResources().getString(R.string.tips), activity_Main.getResources().getString(R.string.tipszhuceanddengluaccount));
                } else {
                    Intent intent = new Intent(activity_Main, Activity_IapCredits.class);
                    startActivity(intent);
                }
            }
        });
        textview_nodocument = findViewById(R.id.textview_nodocument);
        faxhistory_listview = findViewById(R.id.faxhistory_listview);
        faxhistory_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Status 1 marks a fax still being sent. Such rows get a toast and no action menu,
                // and returning true still consumes the long press.
                if (allFaxinfoList.get(position).getStatus() == 1) {
                    Toast.makeText(activity_Main, activity_Main.getResources().getString(R.string.sendingpleaselater), Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    String[] str;
                    // Only finished faxes, status 4 (success) or 2 (failure), get the third menu
                    // entry, so `which == 2` below can only come from those rows.
                    if (allFaxinfoList.get(position).getStatus() == 4 || allFaxinfoList.get(position).getStatus() == 2) {
                        str = new String[]{activity_Main.getResources().getString(R.string.share), activity_Main.getResources().getString(R.string.delete), activity_Main.getResources().getString(R.string.faxreceipt)};
                    } else {
                        str = new String[]{activity_Main.getResources().getString(R.string.share), activity_Main.getResources().getString(R.string.delete)};
                    }

                    Dialog alert = new AlertDialog.Builder(activity_Main).setItems(str, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                            // `which` is the index into str: 0 share, 1 delete, 2 receipt.
                            switch (which) {
                                case 0://分享
                                    dialog.dismiss();
                                    shareFile(position, 0);
                                    break;
                                case 1://删除
                                    dialog.dismiss();
                                    // a folder row goes with the faxes it holds
                                    if ("2".equals(allFaxinfoList.get(position).getFax_item_OR_folder_item())) {
                                        deleteAllFolderDocument(activity_Main, activity_Main.getResources().getString(R.string.areyousureyouwanttodeletedocument), position);
                                    } else {
                                        deleteFileorDocument(activity_Main, activity_Main.getResources().getString(R.string.areyousureyouwanttodeletedocument), position);
                                    }
                                    break;
                                case 2://faxreceipt
                                    FlurryAgent.logEvent("6_faxreceipt");
                                    // A null, empty or "0" fax id means there is no remote fax to
                                    // look up, so no receipt can be built.
                                    if (allFaxinfoList.get(position).getFaxid() == null || "".equals(allFaxinfoList.get(position).getFaxid()) || "0".equals(allFaxinfoList.get(position).getFaxid())) {
                                        Toast.makeText(activity_Main, activity_Main.getResources().getString(R.string.loadingfaxreceiptfailed), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Cached receipt path is receipt dir + faxid + "_" + title +
                                    // number + ".jpg". For example, id "812", title "1" and number
                                    // "5550100" give ".../receipt/812_15550100.jpg".
                                    File file = new File(Environment.getExternalStorageDirectory() + "/TopScanner/receipt/" + allFaxinfoList.get(position).getFaxid() + "_" + allFaxinfoList.get(position).getTittle() + allFaxinfoList.get(position).getNumber() + ".jpg");

                                    if (file != null && file.exists()) {
                                        // Sets the ShowImage_Activity preference to 2 before
                                        // opening the viewer, which receives the image path in the
                                        // IMAGEPATH extra.
                                        editor.putInt("ShowImage_Activity", 2);
                                        editor.commit();
                                        Intent intent = new Intent(Activity_FaxMain.this, ShowImage_Activity.class);
                                        intent.putExtra("IMAGEPATH", file.getPath());
                                        startActivity(intent);
                                    } else {
                                        if (Utils.isConnectedInternet(activity_Main)) {
                                            showProgressDialog("", activity_Main.getResources().getString(R.string.processin) + "...");
                                            // The Phaxio retrieve call blocks on the network, so
                                            // it runs on a worker thread. Each outcome is reported
                                            // to the handler as message 100, 101, 102 or 103, and
                                            // each of these hides the progress dialog.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // A fax id that is not numeric throws here. The
                                                        // generic catch below then reports it as message 103
                                                        // with the exception text.
                                                        Fax fax = mapp.getPhaxio().fax.retrieve(Integer.valueOf(allFaxinfoList.get(position).getFaxid()));
                                                        FaxReceiptDao faxReceiptDao = new FaxReceiptDao();
                                                        faxReceiptDao.setFaxID(allFaxinfoList.get(position).getFaxid());
                                                        faxReceiptDao.setCompletedTimer(Utils.dateToString_faxreceipt(fax.completedAt));
                                                        if (allFaxinfoList.get(position).getErrormessage() != null) {
                                                            faxReceiptDao.setFaxErrorMsg(allFaxinfoList.get(position).getErrormessage());
                                                        } else {
                                                            faxReceiptDao.setFaxErrorMsg("");
                                                        }

                                                        faxReceiptDao.setFaxnumber(allFaxinfoList.get(position).getTittle() + allFaxinfoList.get(position).getNumber());

                                                        // Chooses the singular or plural label. A pageCount
                                                        // of 3 gives "3 " plus the pages string, while 1 or
                                                        // 0 gives the page string.
                                                        if (fax.pageCount > 1) {
                                                            faxReceiptDao.setFaxPages(fax.pageCount + " " + context.getResources().getString(R.string.pages));
                                                        } else {
                                                            faxReceiptDao.setFaxPages(fax.pageCount + " " + context.getResources().getString(R.string.page));
                                                        }
                                                        // Failed faxes show a cost of 0 credits and
                                                        // successful ones show the stored cost. No other
                                                        // status can reach this code because of the menu
                                                        // check above.
                                                        if (allFaxinfoList.get(position).getStatus() == 2) {//send fail
                                                            faxReceiptDao.setFaxStatus(context.getResources().getString(R.string.failed));
                                                            faxReceiptDao.setFaxCost("0 " + context.getResources().getString(R.string.credits));
                                                        } else if (allFaxinfoList.get(position).getStatus() == 4) {//send success
                                                            faxReceiptDao.setFaxStatus(context.getResources().getString(R.string.successful));
                                                            faxReceiptDao.setFaxCost(allFaxinfoList.get(position).getCost() + " " + context.getResources().getString(R.string.credits));
                                                        }
                                                        faxReceiptDao.setRequestTimer(Utils.dateToString_faxreceipt(fax.createdAt));
                                                        // Duration is computed in whole seconds. For
                                                        // example, 95 700 ms between createdAt and
                                                        // completedAt becomes 95 after integer division, and
                                                        // getTotalTime formats it.
                                                        faxReceiptDao.setDurationTime(Utils.getTotalTime((fax.completedAt.getTime() - fax.createdAt.getTime()) / 1000, context));
                                                        // initFaxReceiptImage returns the path of the
                                                        // generated image. A null or empty result is
                                                        // reported as message 101 (receipt failed).
                                                        String imgpath = Utils.initFaxReceiptImage(faxReceiptDao, activity_Main, preferences.getBoolean("setting_showfaxreceipt_bysimplefax", true));
                                                        if (imgpath == null || "".equals(imgpath)) {
                                                            handler.sendEmptyMessage(101);
                                                        } else {
                                                            editor.putInt("ShowImage_Activity", 2);
                                                            editor.commit();
                                                            Intent intent = new Intent(Activity_FaxMain.this, ShowImage_Activity.class);
                                                            intent.putExtra("IMAGEPATH", imgpath);
                                                            startActivity(intent);
                                                            // Message 100 only hides the progress dialog; the
                                                            // viewer has already been started on the line above.
                                                            handler.sendEmptyMessage(100);
                                                        }
                                                    } catch (ApiConnectionException apiException) {
                                                        // Connection failures map to the network-error toast
                                                        // (102). Every other exception maps to 103, which
                                                        // toasts its message.
                                                        apiException.printStackTrace();
                                                        handler.sendEmptyMessage(102);

                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        Message msg = new Message();
                                                        msg.what = 103;
                                                        msg.obj = ex.getMessage();
                                                        handler.sendMessage(msg);
                                                    }
                                                }
                                            }).start();

                                        } else {
                                            Toast.makeText(activity_Main, activity_Main.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    break;
                            }
                        }
                    }).create();
                    // Touching outside the menu closes it without any action.
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();
                }
                // Returning true consumes the long press, so the item-click listener below does
                // not also fire.
                return true;
            }
        });
        faxhistory_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (allFaxinfoList.get(position).getStatus() == 1) {
                    Toast.makeText(activity_Main, activity_Main.getResources().getString(R.string.sendingpleaselater), Toast.LENGTH_SHORT).show();
                } else {
                    // Resets folder_uuid to 0 before the send screen opens. The tapped row, fax or
                    // folder, is passed in the POSITION extra.
                    editor.putInt("folder_uuid", 0);
                    editor.commit();
                    Intent intent = new Intent(activity_Main, Activity_Sendto.class);
                    intent.putExtra("POSITION", allFaxinfoList.get(position));
                    startActivity(intent);
                }
            }
        });
        Utils.setNitifatime(preferences, activity_Main);
        // Only a stored currnetuser_isable of 2 triggers the interstitial; the default of 1 skips
        // it.
        if (preferences.getInt("currnetuser_isable", 1) == 2) {
            AdsUtils.showInterstitial(activity_Main, 0, 5);
        }
    }

    /**
     * onResume calls this callback directly with SUCCESS when OpenCV's bundled libraries load
     * through initDebug.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            super.onManagerConnected(status);
        }
    };
    /**
     * The displayed list. The adapter holds this same instance, so changing it and calling
     * notifyDataSetChanged refreshes the view.
     */
    private ArrayList<FaxInfoDao> allFaxinfoList = new ArrayList<>();
    /**
     * Scratch copy of every stored fax, refilled in handler case 33 to check a fax's stored
     * status.
     */
    private ArrayList<FaxInfoDao> allFaxinfoList1 = new ArrayList<>();
    /**
     * Every stored fax, including those inside folders. getFaxFileCount counts folder members from
     * this list.
     */
    private ArrayList<FaxInfoDao> allFaxinfoList2 = new ArrayList<>();
    private ArrayList<CoverPageDao> allCoverPageList = new ArrayList<>();

    /**
     * After confirmation, loads the folder's faxes by the row's uuid, deletes each fax's matching
     * cover page and then the fax itself, and finally deletes the folder record and its row.
     */
    private void deleteAllFolderDocument(Activity aty, String message, final int position) {
        new AlertDialog.Builder(aty).setMessage(message).setPositiveButton(aty.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ArrayList<FaxInfoDao> folderFaxes = new ArrayList<FaxInfoDao>();
                folderFaxes.addAll(mapp.getDateBaseUtil_fax().getAllFaxInfoData(allFaxinfoList.get(position).getUuid()));
                for (int i = 0; i < folderFaxes.size(); i++) {
                    // A cover page id of 0 means the fax has no cover page, so the search is
                    // skipped.
                    if (folderFaxes.get(i).getCoverpageID() != 0) {
                        for (int j = 0; j < allCoverPageList.size(); j++) {
                            // The loop does not stop at the first match, so every cover page with
                            // that uuid is deleted.
                            if (allCoverPageList.get(j).getUuid() == folderFaxes.get(i).getCoverpageID()) {
                                mapp.getDateBaseUtil_fax().deleteCoverPageData(allCoverPageList.get(j));
                            }

                        }
                    }
                    mapp.getDateBaseUtil_fax().deleteFaxInfoData(folderFaxes.get(i), mCache);
                }
                FolderDao folderDao = new FolderDao();
                folderDao.setUuid(allFaxinfoList.get(position).getUuid());
                mapp.getDateBaseUtil_fax().deleteFolderData(folderDao);
                // `position` was captured at long-press time and indexes the list as it was then.
                allFaxinfoList.remove(position);
                faxInfoadapter.notifyDataSetChanged();
            }
        }).setNegativeButton(aty.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).create().show();
    }

    /**
     * After confirmation, deletes the row's cover page, its cached receipt image and PDF, and its
     * database record, then removes the row.
     */
    private void deleteFileorDocument(Activity aty, String message, final int position) {
        new AlertDialog.Builder(aty).setMessage(message).setPositiveButton(aty.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (allFaxinfoList.get(position).getCoverpageID() != 0) {
                    for (int i = 0; i < allCoverPageList.size(); i++) {
                        if (allCoverPageList.get(i).getUuid() == allFaxinfoList.get(position).getCoverpageID()) {
                            mapp.getDateBaseUtil_fax().deleteCoverPageData(allCoverPageList.get(i));
                        }

                    }
                }

                // Same path scheme as the receipt lookup in the long-press menu. The PDF variant
                // below differs only in its extension.
                File file = new File(Environment.getExternalStorageDirectory() + "/TopScanner/receipt/" + allFaxinfoList.get(position).getFaxid() + "_" + allFaxinfoList.get(position).getTittle() + allFaxinfoList.get(position).getNumber() + ".jpg");
                if (file != null && file.exists()) {
                    file.delete();
                }
                File file1 = new File(Environment.getExternalStorageDirectory() + "/TopScanner/receipt/" + allFaxinfoList.get(position).getFaxid() + "_" + allFaxinfoList.get(position).getTittle() + allFaxinfoList.get(position).getNumber() + ".pdf");
                if (file1 != null && file1.exists()) {
                    file1.delete();
                }

                // The cache is passed along with the record to the database delete.
                mapp.getDateBaseUtil_fax().deleteFaxInfoData(allFaxinfoList.get(position), mCache);
                allFaxinfoList.remove(position);
                faxInfoadapter.notifyDataSetChanged();
            }
        }).setNegativeButton(aty.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).create().show();
    }

    /**
     * Converts dp to pixels, adding 0.5 to round to nearest. For example, density 1.5 and 15 dp
     * give 22.5 + 0.5 = 23.
     */
    private int dip2px(float f) {
        return (int) ((getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    /**
     * Marks a poll in progress. run sets it before polling, and handler cases 0 and 2 clear it.
     * initlist starts a poll only while it is false.
     */
    private boolean isClose = false;

    /**
     * Posts the toast to the UI thread, so any thread may call this.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        editor.putBoolean("addfaxpage", false);
        editor.commit();
        // Foreground again, so poll results show dialogs and no longer post notifications.
        isRunNotifacition = false;
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("user");

        myRef3 = database.getReference("user_isfirstcheckin");

        // Mirrors user_isfirstcheckin/<uid> into the isfirst_checkin preference. A missing node
        // yields null and leaves the preference unchanged.
        myListener3 = myRef3.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.getValue(Integer.class) != null) {
                    final int value = dataSnapshot.getValue(Integer.class);
                    editor.putInt("isfirst_checkin", value);
                    editor.commit();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
            }
        });

        myRef2 = database.getReference("Rebate_history");
        // Mirrors the credit balance at user/<uid>. Message 5 updates the label on the UI thread,
        // and the value is cached as currnetCredits_page for later reads and refunds.
        myListener = myRef.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.getValue(Integer.class) != null) {
                    final int value = dataSnapshot.getValue(Integer.class);
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = value;
                    handler.sendMessage(msg);
                    Log.i("TAGGG", "value===========" + value);
                    editor.putInt("currnetCredits_page", value);
                    editor.commit();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });

        myRef1 = database.getReference("user_enable");
        // Mirrors user_enable/<uid> into currnetuser_isable. A value of 1 also clears
        // SDcard_download_text_isexis and has Utils delete the matching marker.
        myListener1 = myRef1.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue(Integer.class) != null) {
                    final int value = dataSnapshot.getValue(Integer.class);
                    editor.putInt("currnetuser_isable", value);
                    editor.commit();
                    if (value == 1) {
                        editor.putBoolean("SDcard_download_text_isexis", false);
                        editor.commit();
                        Utils.delete_SDcard_download_text_isexis();
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });

        myRef4 = database.getReference("user_checkinAndWatchVideoEarncredit");
        // Caches the remote check-in and video total string under checkinandwatchvideo_total.
        myListener4 = myRef4.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue(String.class) != null) {
                    final String value = dataSnapshot.getValue(String.class);
                    editor.putString("checkinandwatchvideo_total", value);
                    editor.commit();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });

        myRef6 = database.getReference("user_get_free_creits");
        // Caches the free-credits flag from user_get_free_creits/<uid>.
        myListener6 = myRef6.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue(Integer.class) != null) {
                    final int value = dataSnapshot.getValue(Integer.class);
                    editor.putInt("user_get_free_creits", value);
                    editor.commit();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.i("TAG", "Failed to read value.", error.toException());
            }
        });

        myRef7 = database.getReference("current_checkin_Date");
        // Caches the remote check-in date string under currentDate.
        myListener7 = myRef7.child(preferences.getString("currentuseruid", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue(String.class) != null) {
                    final String value = dataSnapshot.getValue(String.class);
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

        // Runs the loader callback directly only when OpenCV's native libraries load successfully
        // from the app itself.
        if (OpenCVLoader.initDebug()) {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        // Shows the cached balance right away. The user listener replaces it through message 5
        // once Firebase answers.
        main_credits_textview.setText(preferences.getInt("currnetCredits_page", 0) + " ");

        // One-time upload of a locally held balance to Firebase. The flag is set only after a
        // positive balance is written, so with a zero balance the check repeats on every resume.
        if (!preferences.getBoolean("new_user_3.0", false)) {
            if (preferences.getInt("currnetCredits_page", 0) > 0) {
                myRef.child(preferences.getString("currentuseruid", "")).setValue(preferences.getInt("currnetCredits_page", 0));
                editor.putBoolean("new_user_3.0", true);
                editor.commit();
            }

        }
        // Rebuilds the list and then applies the storage-marker checks.
        writeSDcardFile();
    }

    private void writeSDcardFile() {
        // initlist runs first, so the list and any needed poll start before the marker checks.
        initlist();

        // If the marker on storage is present, the account is set to 2 both locally and at
        // user_enable/<uid>. The user_enable listener then reports that value back.
        if (Utils.get_SDcard_download_text_isexis()) {
            editor.putInt("currnetuser_isable", 2);
            editor.commit();
            myRef1.child(preferences.getString("currentuseruid", "")).setValue(2);
        }


        // When Utils.get_SDcard reports true, the free-credits state is set locally and 1 is
        // written to user_get_free_creits/<uid>.
        if (Utils.get_SDcard()) {
            editor.putBoolean("is_show_free15_credits", true);
            editor.putInt("user_get_free_creits", 1);
            editor.commit();
            myRef6.child(preferences.getString("currentuseruid", "")).setValue(1);
        }
    }

    /**
     * Rebuilds the displayed list from the database: top-level faxes sorted newest first, plus one
     * synthetic row per folder. It then shows or hides the empty text and starts a status poll
     * when a fax is still sending.
     */
    public void initlist() {
        allFaxinfoList.clear();
        allFaxinfoList2.clear();
        allFaxinfoList.addAll(mapp.getDateBaseUtil_fax().getAllFaxInfoData());
        allFaxinfoList2.addAll(mapp.getDateBaseUtil_fax().getAllFaxInfoData());
        // Walks backwards so removing index i does not shift the entries still to be checked.
        // Faxes with a non-null, non-zero folder id belong to a folder and are hidden here.
        for (int i = allFaxinfoList.size() - 1; i >= 0; i--) {
            if (allFaxinfoList.get(i).getFolderID() != null && allFaxinfoList.get(i).getFolderID() != 0) {
                allFaxinfoList.remove(i);
            }
        }
        allCoverPageList.clear();
        allCoverPageList.addAll(mapp.getDateBaseUtil_fax().getAllSenderCoverPage());
        folderList.clear();
        folderList.addAll(mapp.getDateBaseUtil_fax().getAllFolderDataList());
        // Sorts before the folder rows are added, so folder rows are never reordered by date.
        sortDate(allFaxinfoList);

        // Builds folder rows from the last folder to the first. With setting_mainpagesort on, each
        // row is inserted at index 0: folders [A, B, C] become A, B, C above all faxes. With it
        // off, rows are appended after the faxes as C, B, A.
        for (int i = folderList.size() - 1; i >= 0; i--) {
            FaxInfoDao faxInfoDao = new FaxInfoDao();
            faxInfoDao.setUuid(folderList.get(i).getUuid());
            // "2" marks a folder row. Fax rows carry null or "1", which is how the poll and the
            // delete menu tell them apart.
            faxInfoDao.setFax_item_OR_folder_item("2");
            faxInfoDao.setRecipient(folderList.get(i).getName());
            faxInfoDao.setDate(folderList.get(i).getCredteDate());
            // For a folder row, the pages field holds the number of faxes in that folder.
            faxInfoDao.setPages(getFaxFileCount(folderList.get(i).getUuid()));
            if (preferences.getBoolean("setting_mainpagesort", true)) {
                allFaxinfoList.add(0, faxInfoDao);
            } else {
                allFaxinfoList.add(faxInfoDao);
            }
        }

        // The adapter is created once around allFaxinfoList. Later rebuilds refill the same list,
        // so a notify is enough.
        if (faxInfoadapter == null) {
            faxInfoadapter = new faxInfoAdapter(Activity_FaxMain.this, allFaxinfoList, faxhistory_listview, mapp, mCache);
            faxhistory_listview.setAdapter(faxInfoadapter);
        } else {
            faxInfoadapter.notifyDataSetChanged();
        }
        // The list is shown when there are rows or folders, or when the cached balance is at least
        // 10. With no rows and 5 credits the empty text shows; with 10 credits an empty list shows
        // instead.
        if (allFaxinfoList.size() > 0 || folderList.size() > 0 || preferences.getInt("currnetCredits_page", 0) >= 10) {
            textview_nodocument.setVisibility(View.GONE);
            faxhistory_listview.setVisibility(View.VISIBLE);
        } else {
            textview_nodocument.setVisibility(View.VISIBLE);
            faxhistory_listview.setVisibility(View.GONE);
        }
        boolean issendfax = false;
        for (int i = 0; i < allFaxinfoList.size(); i++) {
            // Only fax rows (null or "1") count; folder rows are skipped.
            if (allFaxinfoList.get(i).getFax_item_OR_folder_item() == null || "1".equals(allFaxinfoList.get(i).getFax_item_OR_folder_item())) {
                if (allFaxinfoList.get(i).getStatus() == 1) {
                    issendfax = true;
                }
            }
        }
        if (Utils.isConnectedInternet(activity_Main)) {
            // Starts a poll only when none is running and a fax is still sending.
            // getIsSend_success is consumed once here: it is reset and the "sent to server" dialog
            // is shown via message 4.
            if (!isClose && issendfax) {
                if (mapp.getIsSend_success()) {
                    mapp.setIsSend_success(false);
                    handler.sendEmptyMessage(4);
                }
                handler.sendEmptyMessage(0);
            }
        } else {
            // This toast appears on every rebuild while offline, and no poll is started.
            Toast.makeText(activity_Main, activity_Main.getResources().getString(R.string.networknotavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the faxes whose folder id equals uuid in the full list. For example, folder 7 holding
     * three faxes returns 3. The null check guards the unboxing of the Integer folder id.
     */
    private int getFaxFileCount(int uuid) {
        int count = 0;
        for (int i = 0; i < allFaxinfoList2.size(); i++) {
            if (allFaxinfoList2.get(i).getFolderID() != null && uuid == allFaxinfoList2.get(i).getFolderID()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Static, so only one result dialog exists across instances. Each showresult1 call replaces
     * the previous one.
     */
    private static AlertDialog.Builder warnDialog;
    private static Dialog warnDialog11;

    private void showresult1(Activity aty, String title, String message) {
        warnDialog = new AlertDialog.Builder(aty);
        warnDialog.setTitle(title).setMessage(message).setPositiveButton(aty.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Dismisses the earlier dialog if it is still up. Any failure is ignored, and the
        // reference is cleared either way before the new one is built.
        try {
            if (warnDialog11 != null) {
                if (warnDialog11.isShowing() && !aty.isFinishing()) {
                    warnDialog11.dismiss();
                }
            }
        } catch (Exception e) {
        } finally {
            warnDialog11 = null;
        }
        warnDialog11 = warnDialog.create();
        warnDialog11.setCanceledOnTouchOutside(false);
        // Showing a dialog on a finishing activity is skipped; the dialog is still created and
        // kept.
        if (!aty.isFinishing()) {
            warnDialog11.show();
        }
    }

    /**
     * Created as a field during construction on the main thread, so messages from worker threads
     * and from Firebase callbacks are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Continues the polling chain: clears the guard and runs one poll pass on a fresh
                // thread. That pass then posts 0 again after 5 s, or 2 after 2 s.
                case 0:
                    isClose = false;
                    new Thread(run).start();
                    break;
                case 1:
                    // Success dialog; obj carries the number and recipient text built by the poll.
                    showresult1(activity_Main, activity_Main.getResources().getString(R.string.successful), msg.obj + "\n" + activity_Main.getResources().getString(R.string.faxreceptionissuccessful));
                    break;
                case 2:
                    // Reload after a fax finished. initlist starts another poll only if some fax
                    // is still in status 1.
                    isClose = false;
                    initlist();
                    break;
                case 3:
                    Utils.showresult(activity_Main, activity_Main.getResources().getString(R.string.failed), (String) msg.obj, 2);
                    break;
                case 4:
                    if (!activity_Main.isFinishing()) {
                        Utils.showresult(activity_Main, "", activity_Main.getResources().getString(R.string.thefaxwassenttotheserver), 2);
                    }
                    break;
                case 5:
                    main_credits_textview.setText(msg.obj + " ");
                    break;
                case 11:
                    // The object comes from the poll's shallow copy, so it is the same instance
                    // shown in the list. Setting status 4 here updates the row once the adapter is
                    // notified.
                    FaxInfoDao faxInfoDao2 = (FaxInfoDao) msg.obj;
                    faxInfoDao2.setStatus(4);
                    faxInfoDao2.setErrormessage(null);
                    mapp.getDateBaseUtil_fax().updateFaxInfoData(faxInfoDao2);
                    if (faxInfoadapter != null) {
                        faxInfoadapter.notifyDataSetChanged();
                    }
                    break;
                case 33:
                    // Checks whether the database already holds this fax as failed (status 2).
                    // Only on the first failure report is the cost refunded, so a repeated report
                    // does not refund twice.
                    boolean issuccess = false;

                    FaxInfoDao faxInfoDao1 = (FaxInfoDao) msg.obj;
                    allFaxinfoList1.clear();
                    allFaxinfoList1.addAll(mapp.getDateBaseUtil_fax().getAllFaxInfoData());
                    for (int i = 0; i < allFaxinfoList1.size(); i++) {
                        if (faxInfoDao1.getUuid() == allFaxinfoList1.get(i).getUuid() && allFaxinfoList1.get(i).getStatus() == 2) {
                            issuccess = true;
                        }
                    }
                    faxInfoDao1.setStatus(2);
                    mapp.getDateBaseUtil_fax().updateFaxInfoData(faxInfoDao1);
                    if (faxInfoadapter != null) {
                        faxInfoadapter.notifyDataSetChanged();
                    }
                    if (!issuccess) {
                        Log.i("TAG", "==========CREDITS=" + preferences.getInt("currnetCredits_page", 0));
                        // Flags the account (user_enable = 2) when the refunded cost exceeds 15
                        // per page or 750 in total. For example, 2 pages costing 40 exceed 30 and
                        // trigger it.
                        if (faxInfoDao1.getCost() > faxInfoDao1.getPages() * 15 || faxInfoDao1.getCost() > 750) {
                            myRef1.child(preferences.getString("currentuseruid", "")).setValue(2);
                        }
                        // Adds the fax cost back to the cached balance, logs the refund under
                        // Rebate_history/<uid>, and pushes the new balance to user/<uid>, which
                        // also fires the credits listener.
                        editor.putInt("currnetCredits_page", preferences.getInt("currnetCredits_page", 0) + faxInfoDao1.getCost());
                        editor.commit();
                        myRef2.child(preferences.getString("currentuseruid", "")).setValue(Utils.getCurrentTime() + " Rebate ====" + faxInfoDao1.getCost());
                        myRef.child(preferences.getString("currentuseruid", "")).setValue(preferences.getInt("currnetCredits_page", 0));
                        main_credits_textview.setText(preferences.getInt("currnetCredits_page", 0) + " ");
                    }
                    break;
                case 100:
                    hideProgressDialog();
                    break;
                case 101:
                    Toast.makeText(activity_Main, activity_Main.getResources().getString(R.string.loadingfaxreceiptfailed), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                    break;
                case 102:
                    hideProgressDialog();
                    Toast.makeText(activity_Main, activity_Main.getResources().getString(R.string.currentnetworkerror), Toast.LENGTH_SHORT).show();
                    break;
                case 103:
                    hideProgressDialog();
                    Toast.makeText(activity_Main, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1001:
                    hideProgressDialog();
                    Intent intent = new Intent(activity_Main, Activity_Sendto.class);
                    startActivity(intent);
                    break;
                case 1002:
                    // Reuses the progress dialog and appends obj in parentheses to the processing
                    // text.
                    showProgressDialog("", activity_Main.getResources().getString(R.string.processin) + "..." + "(" + (String) msg.obj + ")");
                    break;
                case 1000:
                    hideProgressDialog();
                    Toast.makeText(activity_Main, activity_Main.getResources().getString(R.string.dataerror), Toast.LENGTH_SHORT).show();
                    break;
            }
            // Passes every message on to the base handler after the switch.
            super.handleMessage(msg);
        }
    };
    /**
     * Written by the poll thread for each failed fax, and set to null after a success.
     */
    private String error_message = "";
    /**
     * One poll pass, run on a worker thread. It asks the fax service for every fax row still in
     * status 1 and reports each finished one to the handler. It then schedules the next step: a
     * reload after 2 s if anything finished, otherwise another poll after 5 s.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Returns without doing anything if another pass has already marked itself running.
            if (!isClose) {
                isClose = true;
                // set once a fax has finished (successfully or not), so the list gets reloaded
                boolean istutifang = false;
                try {
                    // a copy: the UI thread's initlist rebuilds the list while this loop runs
                    ArrayList<FaxInfoDao> allFaxinfoList = new ArrayList<>(Activity_FaxMain.this.allFaxinfoList);
                    for (int i = 0; i < allFaxinfoList.size(); i++) {
                        if (allFaxinfoList.get(i).getFax_item_OR_folder_item() == null || "1".equals(allFaxinfoList.get(i).getFax_item_OR_folder_item())) {
                            if (allFaxinfoList.get(i).getStatus() == 1) {
                                // Blocking lookup by numeric fax id. A non-numeric id or a
                                // connection error ends the whole pass in the catch below.
                                Fax fax2 = mapp.getPhaxio().fax.retrieve(Integer.valueOf(allFaxinfoList.get(i).getFaxid()));
                                // Only "success" and "failure" are acted on. Any other status
                                // leaves the fax in status 1 for a later pass.
                                if (fax2.status.equals("success")) {
                                    istutifang = true;
                                    error_message = null;
                                    Message msg33 = new Message();
                                    msg33.what = 11;
                                    msg33.obj = allFaxinfoList.get(i);
                                    handler.sendMessage(msg33);
                                    Message msg1 = new Message();
                                    msg1.what = 1;
                                    msg1.obj = "+" + allFaxinfoList.get(i).getTittle() + " " + allFaxinfoList.get(i).getNumber() + "\n" + allFaxinfoList.get(i).getRecipient();
                                    handler.sendMessage(msg1);
                                    // Counts successful sends in preferences.
                                    editor.putInt("sendfax_successful_times", preferences.getInt("sendfax_successful_times", 0) + 1);
                                    editor.commit();
                                    // Posts a notification only while paused and while the
                                    // notifications setting is on.
                                    if (preferences.getBoolean("setting_notifications", true) && isRunNotifacition) {
                                        pendingIntentButton(activity_Main.getResources().getString(R.string.successful), allFaxinfoList.get(i).getRecipient() + "  +" + allFaxinfoList.get(i).getTittle() + " " + allFaxinfoList.get(i).getNumber());
                                    }

                                    // Builds the receipt right away with status 4 and an empty
                                    // error.
                                    createFaxReceipt(fax2, allFaxinfoList.get(i), 4, "");
                                } else if (fax2.status.equals("failure")) {
                                    istutifang = true;
                                    // Uses only the first recipient, giving text like "<errorType>
                                    // :  <errorMessage>". It is stored on the row before the row
                                    // is handed to case 33.
                                    error_message = fax2.recipients.get(0).errorType + " :  " + fax2.recipients.get(0).errorMessage;
                                    allFaxinfoList.get(i).setErrormessage(error_message);
                                    Message msg33 = new Message();
                                    msg33.what = 33;
                                    msg33.obj = allFaxinfoList.get(i);
                                    handler.sendMessage(msg33);
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = "+" + allFaxinfoList.get(i).getTittle() + " " + allFaxinfoList.get(i).getNumber() + "\n" + allFaxinfoList.get(i).getRecipient() + "\n\n" + error_message;
                                    handler.sendMessage(msg);
                                    if (preferences.getBoolean("setting_notifications", true) && isRunNotifacition) {
                                        pendingIntentButton(activity_Main.getResources().getString(R.string.failed) + "  +" + allFaxinfoList.get(i).getTittle() + " " + allFaxinfoList.get(i).getNumber(), error_message);
                                    }
                                    createFaxReceipt(fax2, allFaxinfoList.get(i), 2, error_message);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // A failure hides any progress dialog (message 100). Since nothing finished,
                    // the pass still falls through and schedules a retry 5 s later.
                    ex.printStackTrace();
                    Message msg = new Message();
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
                if (istutifang) {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessageDelayed(msg, 2000);
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessageDelayed(msg, 5000);
                }
            }
        }
    };

    /**
     * Builds receipt fields from the remote fax and the local row in the same way as the on-demand
     * receipt path, except that status and error text are passed in. The path returned by
     * initFaxReceiptImage is not kept.
     */
    private void createFaxReceipt(Fax fax, FaxInfoDao faxInfo, int status, String error_message) {
        FaxReceiptDao faxReceiptDao = new FaxReceiptDao();
        faxReceiptDao.setFaxID(faxInfo.getFaxid());
        faxReceiptDao.setCompletedTimer(Utils.dateToString_faxreceipt(fax.completedAt));
        faxReceiptDao.setFaxErrorMsg(error_message);
        faxReceiptDao.setFaxnumber(faxInfo.getTittle() + faxInfo.getNumber());
        if (fax.pageCount > 1) {
            faxReceiptDao.setFaxPages(fax.pageCount + " " + context.getResources().getString(R.string.pages));
        } else {
            faxReceiptDao.setFaxPages(fax.pageCount + " " + context.getResources().getString(R.string.page));
        }
        if (status == 2) {//send fail
            faxReceiptDao.setFaxStatus(context.getResources().getString(R.string.failed));
            faxReceiptDao.setFaxCost("0 " + context.getResources().getString(R.string.credits));
        } else if (status == 4) {//send success
            faxReceiptDao.setFaxStatus(context.getResources().getString(R.string.successful));
            faxReceiptDao.setFaxCost(faxInfo.getCost() + " " + context.getResources().getString(R.string.credits));
        }
        faxReceiptDao.setRequestTimer(Utils.dateToString_faxreceipt(fax.createdAt));
        faxReceiptDao.setDurationTime(Utils.getTotalTime((fax.completedAt.getTime() - fax.createdAt.getTime()) / 1000, context));
        Utils.initFaxReceiptImage(faxReceiptDao, activity_Main, preferences.getBoolean("setting_showfaxreceipt_bysimplefax", true));
    }

    /**
     * Sorts newest first by comparing parsed dates in reverse. For example, a row dated the 5th
     * comes before one dated the 2nd.
     */
    private void sortDate(ArrayList<FaxInfoDao> list) {
        Collections.sort(list, new Comparator<FaxInfoDao>() {
            @Override
            public int compare(final FaxInfoDao object1, final FaxInfoDao object2) {
                long l1 = Utils.getStringToDate_new231(object1.getDate()).getTime();
                long l2 = Utils.getStringToDate_new231(object2.getDate()).getTime();
                return new Long(l2).compareTo(new Long(l1));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Background mode: poll results after this point also raise notifications.
        isRunNotifacition = true;
        // the listeners onResume adds
        myRef.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener);
        myRef1.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener1);
        myRef3.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener3);
        myRef4.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener4);
        myRef6.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener6);
        myRef7.child(preferences.getString("currentuseruid", "")).removeEventListener(myListener7);
    }

    /**
     * Shares the files listed in the row's path. way 0 opens a general chooser, and way 1 limits
     * the chooser to apps that look like mail clients. A null path does nothing.
     */
    private void shareFile(int position, int way) {
        FlurryAgent.logEvent("6_share_faxfile");
        ArrayList<Uri> imageUris = new ArrayList<>();
        FaxInfoDao faxInfo = allFaxinfoList.get(position);
        String[] imgList = null;
        if (faxInfo.getPath() != null) {
            // The path holds several files joined by '*'. For example, "a.pdf*b.pdf" yields two
            // entries.
            imgList = faxInfo.getPath().split("[*]");// 多个字符用|分割 特殊字符需要用[]括起来
            if (imgList.length > 0) {
                for (int i = 0; i < imgList.length; i++) {
                    File file = new File(imgList[i]);
                    // length() is 0 for missing or empty files, so those are left out of the
                    // share.
                    if (file.length() > 0) {
                        // From API 24 on, files are shared through the app's FileProvider
                        // authority, package + ".fileprovider". Older versions use plain file
                        // URIs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUris.add(FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file));
                        } else {
                            imageUris.add(Uri.fromFile(file));
                        }
                    }
                }
                // This intent is only used in way 1, as the query for installed send targets.
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("application/pdf");
                switch (way) {
                    case 0:
                        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        share.setType("application/pdf");
                        share.putExtra(Intent.EXTRA_SUBJECT, "Fax_file");
                        share.putExtra(Intent.EXTRA_STREAM, imageUris);
                        startActivity(Intent.createChooser(share, "Share"));
                        break;
                    case 1:
                        Intent emailIntent;
                        List<Intent> targetedShareIntents = new ArrayList<Intent>();
                        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
                        // If no activity handles the query, nothing happens and no toast is shown.
                        if (!resInfos.isEmpty()) {
                            for (ResolveInfo resInfo : resInfos) {
                                Intent targetedShare = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                targetedShare.setType("application/pdf");
                                targetedShare.putExtra(Intent.EXTRA_SUBJECT, "fax_file");
                                // Keeps targets whose package or activity name contains one of
                                // these substrings, compared in lower case.
                                if (resInfo.activityInfo.packageName.toLowerCase().contains("mail") ||
                                        resInfo.activityInfo.name.toLowerCase().contains("mail") ||
                                        resInfo.activityInfo.packageName.toLowerCase().contains("inbox") ||
                                        resInfo.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
                                        resInfo.activityInfo.name.toLowerCase().contains("blue") ||
                                        resInfo.activityInfo.packageName.toLowerCase().contains("outlook")) {
                                    targetedShare.putExtra(Intent.EXTRA_STREAM, imageUris);
                                    targetedShare.setPackage(resInfo.activityInfo.packageName);
                                    targetedShareIntents.add(targetedShare);
                                }
                            }
                            if (targetedShareIntents.size() > 0) {
                                // The first matching target becomes the chooser's main intent and
                                // the rest are added as initial intents. The result comes back
                                // with request code 3.
                                emailIntent = Intent.createChooser(targetedShareIntents.remove(0), "Email");
                                emailIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                                startActivityForResult(emailIntent, 3);
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.cannofindmail), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the dialog once, while the activity is alive. If it already exists and is showing,
     * its title and message are updated. If it exists but is hidden, it is shown again with its
     * earlier text.
     */
    public void showProgressDialog(String tittle, String message) {
        if (progressDialog == null) {
            if (!activity_Main.isFinishing())
                progressDialog = ProgressDialog.show(activity_Main, tittle, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(tittle);
            progressDialog.setMessage(message);
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Dismissal is skipped once the activity is finishing.
        if (!activity_Main.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Incremented after every notification, so each one gets its own id and PendingIntent request
     * code and does not replace an earlier one.
     */
    private int notificationId = 0;

    public void pendingIntentButton(String tittle, String message) {
        NotificationManager notifictionManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, Activity_FaxMain.class);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code; each call here uses a new code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setTicker(getResources().getString(R.string.app_name))
                .setContentTitle(tittle)
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.fax_notifaction_icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        notifictionManager.notify(notificationId, notification);
        notificationId++;
    }

    /**
     * Channel id passed to every notification built in pendingIntentButton.
     */
    private static final String CHANNEL_ID = "SimpleScannerpro";
}
