/*
 * Shows the photos of one local album folder as a checkable grid, lets the user pick images to
 * import and choose a default image filter, and places native ads into the grid. The folder is
 * either taken from the shared application object at the index passed in the launch extras or,
 * when there are no extras, read by a background media scan whose callback shows the first folder.
 * Checked photos are kept in the application-wide checked list, so the selection outlives this
 * screen. Every checkbox change goes through checkChange, which keeps the import button's count,
 * its enabled state and the auto-crop panel in step with that list. Importing hands the chosen
 * paths to the application object and opens either the single-image detect screen or one of two
 * multi-image screens, chosen by a stored preference.
 */
package com.renreria.tinyscanfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renreria.adpter.ProcessAdapter;
import com.renreria.data.AlbumFile;
import com.renreria.data.AlbumFolder;
import com.renreria.data.MediaReadTask;
import com.renreria.data.MediaReader;
import com.studio.topscanner.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener for its own back and import buttons, for every grid checkbox and for the
 * media scan result; all three paths meet in the shared application state held in mapp.
 */
public class LocalAlbumDetailActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, MediaReadTask.Callback {
    private View pagerContainer;
    private GridView gridView;
    private TextView title;
    private View titleBar;
    private MyAdapter adapter;
    private MediaReadTask mMediaReadTask;
    private ArrayList<AlbumFolder> mAlbumFolders;
    /**
     * Items shown by the grid. The adapter holds this same list, so ads inserted into it appear
     * after notifyDataSetChanged without a new adapter.
     */
    private ArrayList<AlbumFile> currentFolder;
    private MyApplication mapp;
    /**
     * Position of the shown folder within the application's folder list; it is set to 0 after a
     * scan.
     */
    private int index;
    private TextView albumimport_textview;
    private Context context;
    private RelativeLayout album_detail_precess_autoimage_relativelayout;
    private CheckBox album_detail_select_autocropimage_checkbox;
    private TextView album_detail_selectprocess_textview;
    /**
     * Eight labels indexed by process type, including the last-filter entry at 4. processName_copy
     * drops that entry, so its seven indices match the dialog rows, and types 5 to 7 sit one row
     * lower.
     */
    private String[] processName;
    private String[] processName_copy;
    private LocalAlbumDetailActivity mActivity;
    private HashMap<String, Object> hm;
    /**
     * Row models for the filter dialog, each holding a name and a selected flag; rebuilt every
     * time the dialog opens.
     */
    private ArrayList<HashMap<String, Object>> mlist2;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private ProgressBar local_album_detail_progreebar;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!mapp.isPad()) {
            gridView.setNumColumns(3);
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView.setNumColumns(3);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setNumColumns(5);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MyApplication.activityList.add(this);
        mapp = MyApplication.getApplication(context);
        mActivity = this;
        // Settings stored under the TopScanner name. The same editor is reused by the auto-crop
        // listener and the import handler.
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (!mapp.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_localalbumdetail);
        // Labels are built at runtime so numbered variants, such as the first and second color
        // entries, share one translated word plus a digit.
        processName = new String[]{mActivity.getString(R.string.color) + "1", mActivity.getString(R.string.photo), mActivity.getString(R.string.bw) + "1", mActivity.getString(R.string.grayscale), mActivity.getString(R.string.lastfilter), mActivity.getString(R.string.color) + "2", mActivity.getString(R.string.bw) + "2", mActivity.getString(R.string.auto)};
        processName_copy = new String[]{mActivity.getString(R.string.color) + "1", mActivity.getString(R.string.photo), mActivity.getString(R.string.bw) + "1", mActivity.getString(R.string.grayscale), mActivity.getString(R.string.color) + "2", mActivity.getString(R.string.bw) + "2", mActivity.getString(R.string.auto)};

        // Process id 4 means the last-used filter. For it, the type is derived from the stored
        // filter number instead of being read directly.
        if (preferences.getInt("processid", 2) != 4) {
            mapp.setProcessstype(preferences.getInt("processid", 2));
        } else {
            // Derive the process type from the stored filter value
            int process = preferences.getInt("process", 3);
            // Maps the filter number back to a type by range. For example, 27 falls in 25 to 29
            // and gives type 1, 3 is below 6 and gives type 2, 9 gives type 0 and 15 gives type 6.
            // Numbers matched by no earlier range, such as 21, end in type 5. The default of 3,
            // used when the key is absent, gives type 2.
            if ((process > 24 && process < 30) || process == 0) {
                mapp.setProcessstype(1);
            } else {
                if (process == 6) {
                    mapp.setProcessstype(3);
                } else if (process < 6) {
                    mapp.setProcessstype(2);
                } else if (process > 6 && process < 12) {
                    mapp.setProcessstype(0);
                } else if (process > 12 && process < 18) {
                    mapp.setProcessstype(6);
                } else {
                    mapp.setProcessstype(5);
                }
            }
        }
        title = findViewById(R.id.album_title);
        local_album_detail_progreebar = this.findViewById(R.id.local_album_detail_progreebar);
        albumimport_textview = this.findViewById(R.id.albumimport_textview);
        albumimport_textview.setOnClickListener(this);
        album_detail_precess_autoimage_relativelayout = this.findViewById(R.id.album_detail_precess_autoimage_relativelayout);
        album_detail_precess_autoimage_relativelayout.setVisibility(View.GONE);
        album_detail_selectprocess_textview = this.findViewById(R.id.album_detail_selectprocess_textview);
        album_detail_select_autocropimage_checkbox = this.findViewById(R.id.album_detail_select_autocropimage_checkbox);
        // Reads the label from the eight-entry array, so a type of 4 shows the last-filter label
        // even though the dialog has no such row.
        album_detail_selectprocess_textview.setText(processName[mapp.getProcessstype()]);
        if (preferences.getBoolean("is_auto_crop_process", false))
            album_detail_select_autocropimage_checkbox.setChecked(true);
        else
            album_detail_select_autocropimage_checkbox.setChecked(false);
        // Stores the auto-crop choice on each toggle; commit writes it synchronously.
        album_detail_select_autocropimage_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("is_auto_crop_process", true);
                    editor.commit();
                } else {
                    editor.putBoolean("is_auto_crop_process", false);
                    editor.commit();
                }
            }
        });
        album_detail_selectprocess_textview.setOnClickListener(new OnClickListener() {
            // Kept across clicks so that a dialog still on screen is dismissed before a new one is
            // built.
            private AlertDialog mDialog;

            @Override
            public void onClick(View view) {
                LayoutInflater dialog_inflater = mActivity.getLayoutInflater();
                View dialog_dialogView = dialog_inflater.inflate(R.layout.process_dialog, null, false);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
                mDialog = new AlertDialog.Builder(mActivity)
                        .setTitle(getResources().getString(R.string.defaultprocess))
                        .setView(dialog_dialogView)
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .create();
                mDialog.show();
                if (mlist2 != null)
                    mlist2.clear();
                mlist2 = new ArrayList<HashMap<String, Object>>();
                // Marks the current type's row. Types 5, 6 and 7 sit one row lower because the
                // dialog omits the last-filter entry, so type 6 selects row 5. Type 4 takes the
                // plain branch and marks row 4, the second color entry.
                for (int i = 0; i < 7; i++) {
                    hm = new HashMap<String, Object>();
                    hm.put("name", processName_copy[i]);
                    if (mapp.getProcessstype() == 5 || mapp.getProcessstype() == 6 || mapp.getProcessstype() == 7) {
                        if (i == mapp.getProcessstype() - 1)
                            hm.put("selected", true);
                        else
                            hm.put("selected", false);
                    } else {
                        if (i == mapp.getProcessstype())
                            hm.put("selected", true);
                        else
                            hm.put("selected", false);
                    }
                    mlist2.add(hm);
                }
                ListView listview = dialog_dialogView.findViewById(R.id.process_list);
                ProcessAdapter adapter = new ProcessAdapter(mActivity, mlist2);
                listview.setAdapter(adapter);
                listview.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {
                        // Row and type differ by one from row 4 on. Picking row 4, the second
                        // color entry, sets type 5, which is also that label's index in
                        // processName.
                        album_detail_selectprocess_textview.setText(processName_copy[position]);
                        if (position == 4 || position == 5 || position == 6)
                            mapp.setProcessstype(position + 1);
                        else
                            mapp.setProcessstype(position);
                        for (int i = 0; i < 7; i++)
                            mlist2.get(i).put("selected", false);
                        mlist2.get(position).put("selected", true);
                        // A fresh editor replaces the shared field here, so later commits made
                        // through the field use this one.
                        editor = preferences.edit();
                        if (position == 4 || position == 5 || position == 6)
                            editor.putInt("processid", position + 1);
                        else
                            editor.putInt("processid", position);

                        // Each row also stores a fixed filter number. These are the numbers that
                        // the last-filter branch in onCreate maps back to a type; for example, row
                        // 1 stores 27, which maps back to type 1.
                        if (position == 0)
                            editor.putInt("process", 9);
                        else if (position == 1)
                            editor.putInt("process", 27);
                        else if (position == 2)
                            editor.putInt("process", 3);
                        else if (position == 3)
                            editor.putInt("process", 6);
                        else if (position == 4)
                            editor.putInt("process", 21);
                        else if (position == 5)
                            editor.putInt("process", 15);
                        else if (position == 6)
                            editor.putInt("process", 30);
                        editor.commit();
                        // Refreshes the row marks before closing. This adapter is the dialog's
                        // local ProcessAdapter, not the grid's field.
                        adapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                });
            }
        });

        gridView = findViewById(R.id.gridview);
        titleBar = findViewById(R.id.album_title_bar);
        // Sets the initial column count. onConfigurationChanged repeats this rule when the
        // orientation changes while the activity stays alive.
        if (!mapp.isPad()) {
            gridView.setNumColumns(3);
        } else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView.setNumColumns(3);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setNumColumns(5);
            }
        }
        findViewById(R.id.album_back).setOnClickListener(this);
        // Without extras, a scan is started and onScanCallback finishes the setup. With extras,
        // the folder at local_folder_position is taken from the folder list already held by the
        // application object.
        Bundle albumFolderBundle = getIntent().getExtras();
        if (albumFolderBundle == null) {
            local_album_detail_progreebar.setVisibility(View.VISIBLE);
            MediaReader mediaReader = new MediaReader(this, null, null, null, true);
            mMediaReadTask = new MediaReadTask(0, null, mediaReader, this);
            mMediaReadTask.execute();
        } else {
            index = albumFolderBundle.getInt("local_folder_position");
            currentFolder = mapp.getmAlbumFolders().get(index).getAlbumFiles();
            // Ad positions are requested before the adapter exists, but ads arrive asynchronously.
            // The load listener either refreshes this adapter or creates one if none is set yet.
            if (currentFolder != null) {
                shownativeAds();
                adapter = new MyAdapter(this, currentFolder);
                title.setText(mapp.getmAlbumFolders().get(index).getName());
                gridView.setAdapter(adapter);
                // Restores the import button from a selection made earlier, since the checked list
                // lives in the application object. The auto-crop panel appears only when the crop
                // detail page is off and more than one photo is chosen, matching the multi-image
                // path in onClick that then opens the select-file screen.
                if (mapp.getCheckditems().size() > 0) {
                    albumimport_textview.setText(getResources().getString(R.string.import1) + "(" + mapp.getCheckditems().size() + ")");
                    albumimport_textview.setTextColor(ContextCompat.getColor(context, R.color.white));
                    albumimport_textview.setEnabled(true);
                    if (!preferences.getBoolean("enable_crop_detail_page", true)) {
                        if (mapp.getCheckditems().size() > 1) {
                            album_detail_precess_autoimage_relativelayout.setVisibility(View.VISIBLE);
                        } else {
                            album_detail_precess_autoimage_relativelayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    albumimport_textview.setText(getResources().getString(R.string.import1) + "(0)");
                    albumimport_textview.setTextColor(ContextCompat.getColor(context, R.color.disabled));
                    albumimport_textview.setEnabled(false);
                    album_detail_precess_autoimage_relativelayout.setVisibility(View.GONE);
                }
            }


        }
    }

    @Override
    public void onScanCallback(ArrayList<AlbumFolder> arrays, ArrayList<AlbumFile> allFileList) {
        mAlbumFolders = arrays;
        mapp.setmAlbumFolders(mAlbumFolders);
        local_album_detail_progreebar.setVisibility(View.GONE);
        index = 0;
        currentFolder = mapp.getmAlbumFolders().get(index).getAlbumFiles();
        if (currentFolder != null) {
            shownativeAds();
            adapter = new MyAdapter(this, currentFolder);
            title.setText(mapp.getmAlbumFolders().get(index).getName());
            gridView.setAdapter(adapter);
            if (mapp.getCheckditems().size() > 0) {
                albumimport_textview.setText(getResources().getString(R.string.import1) + "(" + mapp.getCheckditems().size() + ")");
                albumimport_textview.setTextColor(ContextCompat.getColor(context, R.color.white));
                albumimport_textview.setEnabled(true);
                if (!preferences.getBoolean("enable_crop_detail_page", true)) {
                    if (mapp.getCheckditems().size() > 1) {
                        album_detail_precess_autoimage_relativelayout.setVisibility(View.VISIBLE);
                    } else {
                        album_detail_precess_autoimage_relativelayout.setVisibility(View.GONE);
                    }
                }
            } else {
                albumimport_textview.setText(getResources().getString(R.string.import1) + "(0)");
                albumimport_textview.setTextColor(ContextCompat.getColor(context, R.color.disabled));
                albumimport_textview.setEnabled(false);
                album_detail_precess_autoimage_relativelayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Positions are picked only when ads have not been bought. On phones, one ad goes after every
     * 20 photos starting at 10: with 75 photos, 10 is added and (75 - 10) / 20 = 3 gives 30, 50
     * and 70. With 10 to 29 photos only 10 is used, and with 1 to 9 the ad goes at the end. An
     * empty folder gets no position, so no load is made.
     */
    private void shownativeAds() {
        if (!mapp.getIsBuyGoogleAds()) {
            ArrayList<Integer> nativeads_position_list = new ArrayList<Integer>();
            nativeads_position_list.clear();
            if (!mapp.isPad()) {
                if (currentFolder.size() >= 30) {
                    nativeads_position_list.add(10);
                    int length = (currentFolder.size() - 10) / 20;
                    for (int j = 1; j <= length; j++) {
                        nativeads_position_list.add(20 * j + 10);
                    }
                } else if (currentFolder.size() >= 10) {
                    nativeads_position_list.add(10);
                } else if (currentFolder.size() >= 1) {
                    nativeads_position_list.add(currentFolder.size());
                }
                if (nativeads_position_list.size() > 0) {
                    loading_NativeAds(nativeads_position_list);
                }
            } else {
                // Tablets use the same scheme with a start of 15 and a step of 30 in both
                // orientations: 100 photos give 15, and (100 - 15) / 30 = 2 more positions, at 45
                // and 75.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (currentFolder.size() >= 45) {
                        nativeads_position_list.add(15);
                        int length = (currentFolder.size() - 15) / 30;
                        for (int j = 1; j <= length; j++) {
                            nativeads_position_list.add(30 * j + 15);
                        }
                    } else if (currentFolder.size() >= 15) {
                        nativeads_position_list.add(15);
                    } else if (currentFolder.size() >= 1) {
                        nativeads_position_list.add(currentFolder.size());
                    }
                    if (nativeads_position_list.size() > 0) {
                        loading_NativeAds(nativeads_position_list);
                    }
                } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (currentFolder.size() >= 45) {
                        nativeads_position_list.add(15);
                        int length = (currentFolder.size() - 15) / 30;
                        for (int j = 1; j <= length; j++) {
                            nativeads_position_list.add(30 * j + 15);
                        }
                    } else if (currentFolder.size() >= 15) {
                        nativeads_position_list.add(15);
                    } else if (currentFolder.size() >= 1) {
                        nativeads_position_list.add(currentFolder.size());
                    }

                    if (nativeads_position_list.size() > 0) {
                        loading_NativeAds(nativeads_position_list);
                    }
                }

            }
        }
    }

    /**
     * Requests one native ad with muted video and the ad-choices icon at top left. The same loaded
     * ad object is placed at every requested position.
     */
    public void loading_NativeAds(final ArrayList<Integer> nativeads_position_list) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(false)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                .setReturnUrlsForImageAssets(false)
                .build();
        AdLoader adLoader = new AdLoader.Builder(mActivity, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Old ad items are removed first, walking backwards so that each removal
                        // leaves the indices still to be visited unchanged. A second load
                        // therefore replaces the ads rather than adding more.
                        if (currentFolder != null) {
                            for (int i = currentFolder.size() - 1; i >= 0; i--) {
                                if (currentFolder.get(i).getIsNativeAds()) {
                                    currentFolder.remove(currentFolder.get(i));
                                }
                            }
                            AlbumFile nativeAds = new AlbumFile();
                            nativeAds.setIsNativeAds(true);
                            nativeAds.setUnifiedNativeAd(unifiedNativeAd);
                            // Positions are inserted in ascending order, so each one counts the
                            // earlier ads too: with 75 photos, the ad at 30 follows 29 photos and
                            // the first ad. The size check allows insertion at the very end, since
                            // add accepts an index equal to the size, and skips any position past
                            // it.
                            for (int i = 0; i < nativeads_position_list.size(); i++) {
                                if (currentFolder.size() >= nativeads_position_list.get(i)) {
                                    currentFolder.add(nativeads_position_list.get(i), nativeAds);
                                }
                            }
                            // If no adapter has been set yet, one is created here on the same
                            // list.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyAdapter(LocalAlbumDetailActivity.this, currentFolder);
                                gridView.setAdapter(adapter);
                            }
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load only logs the error code; the grid keeps showing photos
                        // without ads.
                        Log.i("TAG", "errorCode==========Failed to load native ad: " + errorCode);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.album_back:
                // The title bar's back button opens the folder list as a new activity and closes
                // this one, instead of relying on the back stack.
                startActivity(new Intent(LocalAlbumDetailActivity.this, LocalAlbumActivity.class));
                finish();
                break;
            case R.id.albumimport_textview:
                ArrayList<AlbumFile> checkditems = mapp.getCheckditems();
                if (checkditems != null && checkditems.size() > 0) {
                    // A single photo is handed over through the application object, with its path
                    // stored both as text and as a parsed Uri, before the detect screen opens.
                    if (checkditems.size() == 1) {
                        String photopath = checkditems.get(0).getPath();
                        mapp.setPhotoUri(Uri.parse(checkditems.get(0).getPath()));
                        mapp.setPhotopath(photopath);
                        mapp.setPhotofrom(false);
                        mapp.setIs_editphoto_clipping(false);
                        startActivity(new Intent(LocalAlbumDetailActivity.this, Activity_Detect.class));
                        finish();
                    } else if (checkditems.size() > 1) {
                        // Several photos are passed as a list of paths. The crop detail
                        // preference, on by default, picks the more-process screen. When it is
                        // off, the select-file screen is used, and is_more_process_image is stored
                        // as true first.
                        mapp.setMoreGallary(true);
                        ArrayList<String> picture_path_list = new ArrayList<>();
                        for (int i = 0; i < checkditems.size(); i++) {
                            picture_path_list.add(checkditems.get(i).getPath());
                        }
                        mapp.setPicturepath(picture_path_list);
                        mapp.setIs_clear_temporary_data(false);
                        Intent intent;
                        if (preferences.getBoolean("enable_crop_detail_page", true)) {
                            intent = new Intent(context, Activity_MoreProcess.class);
                        } else {
                            intent = new Intent(context, Activity_SelectFile.class);
                            editor.putBoolean("is_more_process_image", true);
                            editor.commit();
                        }
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance
                        // of the target in the task, if one is there.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        finish();

                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkChange(buttonView, isChecked);
    }

    /**
     * Adds or removes the file stored in the checkbox tag. The contains guard makes a duplicate
     * add or a missing remove change nothing. It then sets the import label with the count in
     * brackets, and enables the button only when the count is above zero.
     */
    public void checkChange(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            if (mapp.getCheckditems().contains((AlbumFile) (buttonView.getTag()))) {
                mapp.getCheckditems().remove((AlbumFile) (buttonView.getTag()));
            }
        } else {
            if (!mapp.getCheckditems().contains((AlbumFile) (buttonView.getTag()))) {
                mapp.getCheckditems().add((AlbumFile) (buttonView.getTag()));
            }
        }
        if (mapp.getCheckditems().size() > 0) {
            albumimport_textview.setText(getResources().getString(R.string.import1) + "(" + mapp.getCheckditems().size() + ")");
            albumimport_textview.setTextColor(ContextCompat.getColor(context, R.color.white));
            albumimport_textview.setEnabled(true);
            if (!preferences.getBoolean("enable_crop_detail_page", true)) {
                if (mapp.getCheckditems().size() > 1) {
                    album_detail_precess_autoimage_relativelayout.setVisibility(View.VISIBLE);
                } else {
                    album_detail_precess_autoimage_relativelayout.setVisibility(View.GONE);
                }
            }
        } else {
            albumimport_textview.setText(getResources().getString(R.string.import1) + "(0)");
            albumimport_textview.setTextColor(ContextCompat.getColor(context, R.color.disabled));
            albumimport_textview.setEnabled(false);
            if (!preferences.getBoolean("enable_crop_detail_page", true)) {
                if (mapp.getCheckditems().size() > 1) {
                    album_detail_precess_autoimage_relativelayout.setVisibility(View.VISIBLE);
                } else {
                    album_detail_precess_autoimage_relativelayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Grid adapter over the shown list, which mixes photos and ad entries. An entry flagged as a
     * native ad shows the ad layout in place of the image and checkbox.
     */
    public class MyAdapter extends BaseAdapter {

        ArrayList<AlbumFile> paths;

        public MyAdapter(Context context, ArrayList<AlbumFile> albumFile_array1) {
            paths = albumFile_array1;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public AlbumFile getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private class ViewHolder {
            ImageView imageView;
            CheckBox checkBox;
            RelativeLayout imageview_relativelayout, nativeads_relativelayout;
            MediaView native_ads_media;
            UnifiedNativeAdView native_ads_unifiedNativeAdView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled view without a holder tag is inflated anew. Every new checkbox reports to
            // the activity's onCheckedChanged.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.simple_list_item, null);
                viewHolder.imageview_relativelayout = convertView.findViewById(R.id.imageview_relativelayout);
                viewHolder.imageView = convertView.findViewById(R.id.imageView);
                viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
                viewHolder.checkBox.setOnCheckedChangeListener(LocalAlbumDetailActivity.this);
                viewHolder.nativeads_relativelayout = convertView.findViewById(R.id.nativeads_relativelayout);
                viewHolder.native_ads_unifiedNativeAdView = convertView.findViewById(R.id.native_ads_unifiedNativeAdView);
                viewHolder.native_ads_media = convertView.findViewById(R.id.native_ads_media);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AlbumFile path = paths.get(position);
            if (path.getIsNativeAds()) {
                viewHolder.imageview_relativelayout.setVisibility(View.GONE);
                viewHolder.nativeads_relativelayout.setVisibility(View.VISIBLE);
                populateContentAdView(path.getUnifiedNativeAd(), viewHolder);
            } else {
                viewHolder.imageview_relativelayout.setVisibility(View.VISIBLE);
                viewHolder.nativeads_relativelayout.setVisibility(View.GONE);
                Glide.with(mActivity).load(path.getPath()).into(viewHolder.imageView);
                // The tag is set before setChecked so that the listener, fired when a recycled box
                // changes state, reads this file. Because the state comes from the checked list,
                // that callback finds nothing to add or remove.
                viewHolder.checkBox.setTag(path);
                viewHolder.checkBox.setChecked(mapp.getCheckditems().contains(path));
                // The box ignores direct taps. Tapping the image toggles it instead, which fires
                // the same listener and updates the selection.
                viewHolder.checkBox.setClickable(false);
                viewHolder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.checkBox.isChecked()) {
                            viewHolder.checkBox.setChecked(false);
                        } else {
                            viewHolder.checkBox.setChecked(true);
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * The media view is assigned before setNativeAd so the ad's image or video is bound into
         * it when the ad is set. The video callback only defers to the default behaviour.
         */
        private void populateContentAdView(UnifiedNativeAd nativeAd, ViewHolder viewHolder) {
            viewHolder.native_ads_unifiedNativeAdView.setMediaView(viewHolder.native_ads_media);
            viewHolder.native_ads_unifiedNativeAdView.setNativeAd(nativeAd);
            VideoController vc = nativeAd.getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Adds nothing to the default. Every screen here is opened with startActivity, which delivers
     * no result back to this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
