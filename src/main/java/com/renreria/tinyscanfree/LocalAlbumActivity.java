/*
 * Lets the user pick what to scan: a list of image folders found by a background media scan, or a
 * file browser over external storage that shows folders and PDF files. The image folders come from
 * the application's cache or from a MediaReadTask whose callback fills the list, and one native ad
 * may be inserted among them. The browser rebuilds its item list on each directory change. The
 * back button and the back key walk up until the storage root, where they close the screen.
 * Choosing a folder or a PDF starts the next screen and finishes this one.
 */
package com.renreria.tinyscanfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.studio.topscanner.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renreria.data.AlbumFile;
import com.renreria.data.AlbumFolder;
import com.renreria.data.MediaReadTask;
import com.renreria.data.MediaReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Two lists share this activity's state: mAlbumFolders backs the folder list and its ad slot,
 * while items, parent and canfinish track the directory currently shown in the PDF browser.
 */
public class LocalAlbumActivity extends BaseActivity implements MediaReadTask.Callback {
    private LocalAlbumActivity mActivity;
    List<String> folderNames;
    ListView listView;
    ListView pdflist;
    TextView title;
    private ProgressBar local_album_progreebar;
    private ArrayList<AlbumFolder> mAlbumFolders;
    private FolderAdapter folderAdapter;
    private MediaReadTask mMediaReadTask;
    private TextView pdf_or_image;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private MyApplication mApp;
    /**
     * True only while the browser shows rootPath. getFileDir keeps it in step, so back closes the
     * screen at the root and goes up one level anywhere else.
     */
    boolean canfinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localalbum);
        MyApplication.activityList.add(this);
        mActivity = this;
        listView = findViewById(R.id.local_album_list);
        pdflist = findViewById(R.id.local_pdf_list);
        // The image folder list is shown first; the PDF browser stays hidden until the toggle is
        // tapped.
        listView.setVisibility(View.VISIBLE);
        pdflist.setVisibility(View.GONE);

        preferences = getSharedPreferences("TopScanner", MODE_PRIVATE);
        editor = preferences.edit();//获取编辑器
        mApp = (MyApplication) getApplication();
        // Phones are locked to portrait; only devices the application reports as a pad may rotate.
        if (!mApp.isPad())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mApp.initImageLoader(mActivity);
        local_album_progreebar = findViewById(R.id.local_album_progreebar);
        pdf_or_image = findViewById(R.id.pdf_or_image);
        pdf_or_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the mode a tap will switch to. While the PDF browser is visible
                // it reads as the image string, and the reverse.
                if (listView.getVisibility() == View.VISIBLE) {
                    pdf_or_image.setText(mActivity.getResources().getString(R.string.image));
                    listView.setVisibility(View.GONE);
                    pdflist.setVisibility(View.VISIBLE);
                } else {
                    pdf_or_image.setText(mActivity.getResources().getString(R.string.pdf));
                    listView.setVisibility(View.VISIBLE);
                    pdflist.setVisibility(View.GONE);
                }
            }
        });

        // title must be bound before getFileDir runs, because getFileDir sets its text for the
        // root or for the current directory's name.
        title = findViewById(R.id.album_title);

        // Fills the PDF browser at the storage root straight away, even though it is hidden, so it
        // is ready when the user toggles to it.
        getFileDir(rootPath);
        findViewById(R.id.album_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the back key in onKeyDown: close at the root, otherwise list the
                // parent directory recorded by the last getFileDir call.
                if (canfinish) {
                    finish();
                } else {
                    getFileDir(parent);
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is the row index in mAlbumFolders as FolderAdapter shows it, after
                // its sort by file count. FORWARD_RESULT passes any result request on to the
                // detail screen, and this screen finishes so it is not left underneath.
                Intent intent = new Intent(LocalAlbumActivity.this, LocalAlbumDetailActivity.class);
                intent.putExtra("local_folder_position", position);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        });
        // A non-empty folder list already held by the application is reused. Only an empty one
        // triggers a new scan, with the progress bar shown until onScanCallback hides it.
        if (mApp.getmAlbumFolders().size() > 0) {
            mAlbumFolders = mApp.getmAlbumFolders();
            initAdapter();
        } else {
            local_album_progreebar.setVisibility(View.VISIBLE);
            MediaReader mediaReader = new MediaReader(this, null, null, null, true);
            mMediaReadTask = new MediaReadTask(0, null, mediaReader, this);
            mMediaReadTask.execute();
        }
    }

    @Override
    public void onScanCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> mTakeFileList) {
        // Receives the scan's folder list and hands it to the application so a later visit can
        // skip the scan, then builds the list view.
        mAlbumFolders = albumFolders;
        mApp.setmAlbumFolders(mAlbumFolders);
        local_album_progreebar.setVisibility(View.GONE);
        initAdapter();
    }

    /*********************************************************解析文件夹**********************************************************************************************/

    public class FileIterm {
        /**
         * Set for PDF files and false for directories and the back entry; ListAdapter uses it to
         * choose the icon.
         */
        boolean ispdf = false;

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

        /**
         * name is what the browser shows and what fileComparator sorts on; path is the file or
         * directory opened on click.
         */
        String name;
        String path;
        String modifyTime;
    }

    /**
     * Resolved when the activity object is built, before onCreate calls getFileDir with it. It
     * also marks where browsing stops going up.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getPath();
    private ArrayList<FileIterm> items = null;
    private ListAdapter adapter;
    /**
     * Browser order: the back entry first, then visible names, then names starting with a dot,
     * each group sorted case-insensitively. For example "Back to ../", "docs", "Music", ".cache"
     * come out in that order, since "docs" and "music" are compared in lower case.
     */
    Comparator<LocalAlbumActivity.FileIterm> fileComparator = new Comparator<LocalAlbumActivity.FileIterm>() {
        @Override
        public int compare(LocalAlbumActivity.FileIterm file1, LocalAlbumActivity.FileIterm file2) {
            //比较两个文件
            if (file1.getName().equals("Back to ../")) {
                return -1;
            } else if (file2.getName().equals("Back to ../")) {
                return 1;
            } else if (file1.getName().startsWith(".") && file2.getName().startsWith(".")) {
                //如果两个文件都为隐藏文件，则按字典排序，转成小写再排序
                return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
            } else if (file1.getName().startsWith(".") || file2.getName().startsWith(".")) {
                // Exactly one of the two names is hidden here, so the visible one sorts before it.
                if (!file1.getName().startsWith(".")) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                //为正常文件按字典排序，转成小写再排序
                return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
            }
        }
    };
    /**
     * Parent directory of the path last passed to getFileDir; it is set only when that path is not
     * the root.
     */
    String parent;

    /**
     * Rebuilds the browser for one directory. It adds a back entry when below the root, then every
     * readable subdirectory and PDF file whose name lacks "stiderc", sorts them and builds a new
     * ListAdapter. Replacing items also changes what the click listener sees, since it looks up
     * items at click time.
     */
    private void getFileDir(String filePath) {
        items = new ArrayList<FileIterm>();
        File f = new File(filePath);
        // listFiles gives null when the path is not a readable directory. The list then holds only
        // the back entry, if any.
        final File[] files = f.listFiles();
        // Below the root, a back entry pointing at the parent is added first, and back now goes up
        // instead of closing.
        if (!filePath.equals(rootPath)) {
            FileIterm fi = new FileIterm();
            fi.setName("Back to ../");
            parent = f.getParent();
            fi.setIspdf(false);
            fi.setPath(f.getParent());
            items.add(fi);
            canfinish = false;
            title.setText(f.getName());
        } else {
            canfinish = true;
            title.setText(R.string.photo);
        }
        if (files != null) {
            for (File file : files) {
                if (file.canRead()) {
                    // Only directories and files that ispdf accepts are listed; other files are
                    // skipped.
                    if (file.isDirectory() || (file.isFile() && ispdf(file))) {
                        if (!file.getName().contains("stiderc")) {
                            FileIterm fileiterm = new FileIterm();
                            fileiterm.setName(file.getName());
                            fileiterm.setPath(file.getPath());
                            if (file.isFile() && ispdf(file)) {
                                fileiterm.setIspdf(true);
                            } else {
                                fileiterm.setIspdf(false);
                            }
                            items.add(fileiterm);
                        }
                    }
                }
            }
        }
        Collections.sort(items, fileComparator);
        adapter = new ListAdapter(LocalAlbumActivity.this, items);
        pdflist.setAdapter(adapter);
        // Set again on each call; the new listener replaces the old one.
        pdflist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Readability is checked again at click time because the file may have changed
                // since it was listed. An unreadable entry does nothing.
                File f = new File(items.get(position).getPath());
                if (f.canRead()) {
                    if (f.isDirectory()) {
                        // Directories, including the back entry, open in place by rebuilding the
                        // list.
                        getFileDir(f.getPath());
                    } else {
                        // A PDF choice records a flag in the TopScanner preferences and its path
                        // in the application before opening Activity_SelectFile. commit writes
                        // synchronously, so the flag is stored before the next screen starts.
                        editor.putBoolean("is_more_process_image", true);
                        editor.commit();
                        mApp.setPdfPath(f.getPath());
                        Log.i("TAG", "======path+" + f.getPath());
                        Intent intent = new Intent(mActivity, Activity_SelectFile.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Matches any name containing ".pdf" anywhere and is case-sensitive, so "a.pdf.txt" is
     * accepted and "A.PDF" is not.
     */
    public boolean ispdf(File f) {
        if (f.getName().contains(".pdf")) {
            return true;
        }
        return false;
    }

    /**
     * The ad request goes out before the adapter is built. The ad arrives asynchronously and is
     * placed into the same list the adapter holds.
     */
    public void initAdapter() {
        shownativeAds();
        folderAdapter = new FolderAdapter(mActivity, mAlbumFolders);
        listView.setAdapter(folderAdapter);
    }

    /**
     * Requests an ad only when the application reports ads not bought and there is at least one
     * folder. The slot is the folder count capped at 6: with 3 folders the ad goes at index 3, the
     * end, and with 10 folders it goes at index 6, the seventh row.
     */
    private void shownativeAds() {
        if (!mApp.getIsBuyGoogleAds()) {
            if (mAlbumFolders.size() >= 1) {
                if (mAlbumFolders.size() >= 6) {
                    loading_NativeAds(6);
                } else {
                    loading_NativeAds(mAlbumFolders.size());
                }
            }
        }
    }

    /**
     * postion is the index at which the loaded ad is inserted into mAlbumFolders. Video ads start
     * muted, and the AdChoices mark sits top left.
     */
    public void loading_NativeAds(int postion) {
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
                        // Walks backwards so removals do not shift indexes still to be checked.
                        // Any earlier ad entry is dropped, so at most one ad remains after this
                        // load.
                        for (int i = mAlbumFolders.size() - 1; i >= 0; i--) {
                            if (mAlbumFolders.get(i).getIsNativeAds()) {
                                mAlbumFolders.remove(mAlbumFolders.get(i));
                            }
                        }
                        if (folderAdapter != null) {
                            folderAdapter.notifyDataSetChanged();
                        }
                        AlbumFolder adItem = new AlbumFolder();
                        adItem.setIsNativeAds(true);
                        adItem.setUnifiedNativeAd(unifiedNativeAd);
                        // The list may have shrunk since the request. If it now has fewer entries
                        // than postion, the ad is not inserted at all.
                        if (mAlbumFolders.size() >= postion) {
                            mAlbumFolders.add(postion, adItem);
                            if (folderAdapter != null) {
                                folderAdapter.notifyDataSetChanged();
                            } else {
                                folderAdapter = new FolderAdapter(mActivity, mAlbumFolders);
                                listView.setAdapter(folderAdapter);
                            }
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load is only logged, and the folder list stays without an ad.
                        Log.i("TAG", "errorCode==========Failed to load native ad: " + errorCode);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows each AlbumFolder either as a folder row with name, count and thumbnail or, for ad
     * entries, as a native ad view, both within one item layout.
     */
    public class FolderAdapter extends BaseAdapter {
        ArrayList<AlbumFolder> folders;
        Context context;

        FolderAdapter(Context context, ArrayList<AlbumFolder> folders) {
            this.folders = folders;
            this.context = context;
            // Resets the activity's folderNames list, which this adapter does not fill.
            folderNames = new ArrayList<>();
            // Folders with the most files come first
            Collections.sort(folders, new Comparator<AlbumFolder>() {
                @Override
                public int compare(AlbumFolder obj1, AlbumFolder obj2) {
                    Integer album1 = obj1.getAlbumFiles().size();
                    Integer album2 = obj2.getAlbumFiles().size();
                    return album2.compareTo(album1);
                }
            });
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        /**
         * Every row holds both the folder views and the ad views; getView shows one set and hides
         * the other.
         */
        private class ViewHolder {
            LinearLayout item_linearlayout;
            ImageView imageView;
            TextView textView_title, textView_count;
            private RelativeLayout nativeads_relativelayout;
            private UnifiedNativeAdView native_ads_unifiedNativeAdView;
            private MediaView native_ads_media;
            private TextView native_ads_textview1, native_ads_textview2;
            private Button native_ads_textview3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled view is reused only if it carries a holder. Otherwise the layout is
            // inflated and its views are cached in a new holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_albumfoler, null);
                holder.item_linearlayout = convertView.findViewById(R.id.item_linearlayout);
                holder.imageView = convertView.findViewById(R.id.imageView);
                holder.textView_title = convertView.findViewById(R.id.textview_title);
                holder.textView_count = convertView.findViewById(R.id.textview_count);

                holder.nativeads_relativelayout = convertView.findViewById(R.id.nativeads_relativelayout);
                holder.native_ads_unifiedNativeAdView = convertView.findViewById(R.id.native_ads_unifiedNativeAdView);
                holder.native_ads_media = convertView.findViewById(R.id.native_ads_media);
                holder.native_ads_textview1 = convertView.findViewById(R.id.native_ads_textview1);
                holder.native_ads_textview2 = convertView.findViewById(R.id.native_ads_textview2);
                holder.native_ads_textview3 = convertView.findViewById(R.id.native_ads_textview3);
                convertView.setTag(holder);
            }

            if (folders.get(position).getIsNativeAds()) {
                holder.nativeads_relativelayout.setVisibility(View.VISIBLE);
                holder.item_linearlayout.setVisibility(View.GONE);
                populateContentAdView(folders.get(position).getUnifiedNativeAd(), holder);
            } else {
                holder.nativeads_relativelayout.setVisibility(View.GONE);
                holder.item_linearlayout.setVisibility(View.VISIBLE);
                String title = folders.get(position).getName();
                holder.textView_title.setText(title);
                // Removes ad entries from the folder's file list before counting, walking
                // backwards so removals keep indexes valid. The count and thumbnail then reflect
                // real files only.
                for (int i = folders.get(position).getAlbumFiles().size() - 1; i >= 0; i--) {
                    if (folders.get(position).getAlbumFiles().get(i).getIsNativeAds()) {
                        folders.get(position).getAlbumFiles().remove(folders.get(position).getAlbumFiles().get(i));
                    }
                }
                holder.textView_count.setText(folders.get(position).getAlbumFiles().size() + "");
                // The first remaining file supplies the thumbnail; an empty folder loads no image.
                if (folders.get(position).getAlbumFiles().size() > 0) {
                    Glide.with(mActivity).load(folders.get(position).getAlbumFiles().get(0).getPath()).into(holder.imageView);
                }
            }

            return convertView;
        }

        /**
         * The asset views are registered with the UnifiedNativeAdView before setNativeAd, so the
         * ad library can associate its clicks with them. Text is set for the headline and the call
         * to action; the body view is registered but gets no text here.
         */
        private void populateContentAdView(UnifiedNativeAd unifiedNativeAd, ViewHolder holder) {
            holder.native_ads_unifiedNativeAdView.setMediaView(holder.native_ads_media);
            holder.native_ads_unifiedNativeAdView.setHeadlineView(holder.native_ads_textview1);
            holder.native_ads_unifiedNativeAdView.setBodyView(holder.native_ads_textview2);
            holder.native_ads_unifiedNativeAdView.setCallToActionView(holder.native_ads_textview3);
            ((TextView) holder.native_ads_unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            // INVISIBLE keeps the button's space, so the ad layout does not shift when an ad has
            // no call to action.
            if (unifiedNativeAd.getCallToAction() == null) {
                holder.native_ads_unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                holder.native_ads_unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) holder.native_ads_unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }
            holder.native_ads_unifiedNativeAdView.setNativeAd(unifiedNativeAd);
            VideoController mVideoController = unifiedNativeAd.getVideoController();
            mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back button and consumes the event in both
        // cases; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canfinish) {
                finish();
                return true;
            } else {
                getFileDir(parent);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds FileIterm entries to pdflist_item rows. It keeps the list it was given, and getFileDir
     * replaces the whole adapter rather than refreshing it.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<FileIterm> Objs;
        private View mView;

        public ListAdapter(Context context, ArrayList<FileIterm> objs) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objs = objs;
        }

        @Override
        public int getCount() {
            return Objs.size();
        }

        @Override
        public FileIterm getItem(int position) {

            return Objs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView lv;
            View view;
            // New rows get a ListItemView holder in their tag; recycled rows reuse theirs.
            if (convertView == null) {
                lv = new ListItemView();
                view = mInflater.inflate(R.layout.pdflist_item, null);
                lv.img = view.findViewById(R.id.pdflist_image);
                lv.tv = view.findViewById(R.id.pdflist_name);
                view.setTag(lv);
            } else {
                view = convertView;
                lv = (ListItemView) view.getTag();
            }
            FileIterm item = getItem(position);
            lv.tv.setText(item.getName());
            // PDF files get the PDF icon; directories and the back entry get the folder icon.
            if (item.isIspdf()) {
                lv.img.setImageResource(R.drawable.dialog_share_pdf);
            } else {
                lv.img.setImageResource(R.drawable.movein_wenjianjia);
            }
            return view;
        }
    }

    /**
     * Holds the icon and name views of one browser row.
     */
    public final class ListItemView { // 自定义控件集合
        public ImageView img;
        public TextView tv;
    }
}
