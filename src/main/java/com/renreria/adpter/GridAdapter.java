/*
 * Backs a grid of scanned documents, folders and native ad slots, showing at most `count` cells
 * taken from `mlist2`. `getView` reuses a `ListItemView` holder and sizes each cell from the
 * device type and orientation. It then binds one of three layouts: a folder with its image count,
 * an ad filled by `populateContentAdView`, or a document. A document cell loads its first page's
 * thumbnail from the application's memory cache or through a `BitmapWorkerTask`, joins its tags
 * and shows a cloud marker when its PDF path is found in `all_file_list`. `isSelectMode` and
 * `count` are public and are read during binding, so a change shows only once `getView` runs again
 * for the visible cells.
 */
package com.renreria.adpter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrevio.tools.BitmapTools;
import com.obrevio.tools.BitmapWorkerTask;
import com.obrevio.tools.Utils;
import com.garleDex.DataBaseDao;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talnevan.entity.Photo_info;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SupportUs_Activity;
import com.studio.topscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
    /**
     * Items rendered by position. The reference passed in is stored as is, so changes the caller
     * makes to that list appear on the next redraw. A null entry skips all binding except sizing.
     */
    private List<Photo_info> mlist2;
    /**
     * Read only by the cloud check in the document branch of `getView`.
     */
    private ArrayList<DataBaseDao> all_file_list;
    private Context context;
    private MyApplication mapp;
    private LayoutInflater inflater;
    /**
     * Captured once in the constructor, but the cell sizing in `getView` asks
     * `mapp.getDisplaywidth()` again on each call.
     */
    private int screenWidth;

    /**
     * Upper bound on visible cells. For example, with 50 items and count 30, `getCount` returns
     * 30; with 12 items, it returns 12.
     */
    public int count = 30;
    //再新建一个boolean类型变量判断是否selected对应此项
    public boolean isSelectMode = false;

    /**
     * Resolves the inflater and the application object once, so each `getView` call can reach the
     * bitmap cache, the pad flag and the display width without further lookups.
     */
    public GridAdapter(Context context, List<Photo_info> mlist2, ArrayList<DataBaseDao> all_file_list) {

        super();
        this.context = context;
        this.mlist2 = mlist2;
        this.all_file_list = all_file_list;
        this.inflater = LayoutInflater.from(context);
        mapp = MyApplication.getApplication(context);
        screenWidth = mapp.getDisplaywidth();
    }

    @Override
    public int getCount() {
        // Returns the smaller of `count` and the list size, so `getView` never asks `mlist2` for
        // an index past its end.
        if (count > mlist2.size()) {
            return mlist2.size();
        } else {
            return count;
        }

    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; code that needs the data for a cell must index `mlist2` by
        // position itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a fresh cell is inflated and its child views are looked up once, and a
        // recycled cell gets its holder back from the view tag.
        ListItemView listItemView = null;
        View view = null;
        // 自定义视图

        if (convertView == null) {

            // The layout is inflated without a parent, so any size given on its root is dropped;
            // the explicit params set further down supply the cell size instead.
            listItemView = new ListItemView();
            // 获取list_item布局文件的视图
            view = inflater.inflate(R.layout.griditem3, null);
            listItemView.gridview_relativelayout = view.findViewById(R.id.gridview_relativelayout);
            //get folder and file layout
            listItemView.gridview_folder_and_file_relativelayout = view.findViewById(R.id.gridview_folder_and_file_relativelayout);
            listItemView.remove_nativeads = view.findViewById(R.id.remove_nativeads);
            listItemView.gridview_nativeads_relativelayout = view.findViewById(R.id.gridview_nativeads_relativelayout);
            //get ads layout
            listItemView.native_ads_unifiedNativeAdView =  view.findViewById(R.id.native_ads_unifiedNativeAdView);

            listItemView.native_ads_media = view.findViewById(R.id.native_ads_media);
            listItemView.native_ads_textview1 = view.findViewById(R.id.native_ads_textview1);
            listItemView.native_ads_textview2 = view.findViewById(R.id.native_ads_textview2);
            listItemView.native_ads_textview3 = view.findViewById(R.id.native_ads_textview3);

            // 文件夹按钮的布局
            listItemView.folder_button_relativelayout=view.findViewById(R.id.folder_button_relativelayout);
            listItemView.file_button_relativelayout=view.findViewById(R.id.file_button_relativelayout);

            // 获取控件对象
            listItemView.image = view.findViewById(R.id.grid_item3_image1);
            listItemView.grid_item3_folderimage = view.findViewById(R.id.grid_item3_folderimage);

            // 获取选中边框的控件对象
            listItemView.beijing2 = view.findViewById(R.id.griditem3_image2);
            // 获取选中背景的控件对象
            listItemView.beijing4 = view.findViewById(R.id.griditem3_image3);
            // 获取未选中的控件对象
            listItemView.beijing3 = view.findViewById(R.id.griditem3_image4);

            // 获取文件夹名称
            listItemView.folder_name = view.findViewById(R.id.griditem3_name);
            // 获取创建时间
            listItemView.creat_time = view.findViewById(R.id.griditem3_time);
            // 获取页数
            listItemView.page_num = view.findViewById(R.id.griditem3_text);
            // 文件夹图片数量图
            listItemView.griditem3_folder_textcount = view.findViewById(R.id.griditem3_folder_textcount);
            // 获取具有标签的背景布局
            listItemView.griditem3_item_tag_textivew = view.findViewById(R.id.griditem3_item_tag_textivew);
            listItemView.griditem3_item_tag_relativelayout = view.findViewById(R.id.griditem3_item_tag_relativelayout);

            //获取云是否存在布局
            listItemView.main_gridview33_cloud_isexsit = view.findViewById(R.id.main_gridview33_cloud_isexsit);
            // Storing the holder in the tag is what lets the else branch below skip every
            // `findViewById` call on recycled cells.
            view.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
            view = convertView;
        }

        // When the entry is null, no branch below runs, so a recycled view keeps the content of
        // whatever item it showed before.
        Photo_info mphoto_info = null;
        if (mlist2.get(position) != null) {
            mphoto_info = mlist2.get(position);
        }

        // Cell width is the display width minus a fixed margin in dp, divided by the column count;
        // the height is always 1.4 times that width.
        LinearLayout.LayoutParams params = null;
        if (mapp.isPad()) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Pad in portrait uses four columns after a 100dp margin.
                params = new LinearLayout.LayoutParams((mapp.getDisplaywidth() - dip2px(100)) / 4, (int) (((mapp.getDisplaywidth() - dip2px(100)) / 4) * 1.4));
            } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Pad in landscape uses six columns after a 140dp margin.
                params = new LinearLayout.LayoutParams((mapp.getDisplaywidth() - dip2px(140)) / 6, (int) (((mapp.getDisplaywidth() - dip2px(140)) / 6) * 1.4));
            }
        } else { // 设置列表项中文件显示比例
            // Phone example: 1080px wide at density 3 gives a 96px margin, (1080-96)/3 = 328px
            // wide and (int)(328*1.4) = 459px high.
            params = new LinearLayout.LayoutParams((mapp.getDisplaywidth() - dip2px(32)) / 3, (int) (((mapp.getDisplaywidth() - dip2px(32)) / 3) * 1.4));
        }
        listItemView.gridview_relativelayout.setLayoutParams(params);

        if (mphoto_info != null) {

            // Folder cells hide the cloud marker and the tag strip, and show the folder image with
            // its image count in place of a thumbnail.
            if (mphoto_info.isFolder()) {
                listItemView.main_gridview33_cloud_isexsit.setVisibility(View.GONE);
                //show folder and file layout
                listItemView.gridview_folder_and_file_relativelayout.setVisibility(View.VISIBLE);
                // hide ads layout
                listItemView.gridview_nativeads_relativelayout.setVisibility(View.GONE);
                // 刷新文件列表
                if (mphoto_info.isCheck()) {
                    // 文件选中的边框设置
                    listItemView.beijing2.setVisibility(View.VISIBLE);
                    // 未选中的边框设置
                    listItemView.beijing3.setVisibility(View.INVISIBLE);
                }else  {
                    // 文件未选中的边框设置
                    listItemView.beijing2.setVisibility(View.INVISIBLE);
                    // 未选中的边框设置
                    listItemView.beijing3.setVisibility(View.INVISIBLE);
                    // Gives three states: a checked item shows `beijing2`, an unchecked item in
                    // select mode shows `beijing3`, and an unchecked item outside select mode
                    // shows neither.
                    if (isSelectMode) {
                        listItemView.beijing3.setVisibility(View.VISIBLE);
                    }
                }
                /*
                 * 通过 isSelectMode 来控制 删除按钮的图标的显示
                 */
                if (isSelectMode) {
                    // beijing4 follows isSelectMode alone, regardless of whether the item is checked.
                    listItemView.beijing4.setVisibility(View.VISIBLE);

                } else {
                    // 按钮背景设置
                    listItemView.beijing4.setVisibility(View.GONE);
                }
                // The number shown is the folder's image count, written as plain text.
                int num = mphoto_info.getImage_num();
                listItemView.folder_button_relativelayout.setVisibility(View.VISIBLE);
                listItemView.file_button_relativelayout.setVisibility(View.GONE);
                listItemView.folder_name.setText(mphoto_info.getShowname());
                    //set image count
                    listItemView.griditem3_folder_textcount.setText(num+"");
                    listItemView.grid_item3_folderimage.setVisibility(View.VISIBLE);
                    listItemView.image.setVisibility(View.GONE);
                    //tag没用
                    listItemView.griditem3_item_tag_relativelayout.setVisibility(View.INVISIBLE);
            } else if (mphoto_info.getIsNativeAds()) {
                //标识为广告
                //ui元素显示隐藏
                //hide folder and file layout
                listItemView.gridview_folder_and_file_relativelayout.setVisibility(View.GONE);

                // show ads layout
                listItemView.gridview_nativeads_relativelayout.setVisibility(View.VISIBLE);

                // The close button stays hidden, yet its listener is attached on every ad bind and
                // starts `SupportUs_Activity` through the adapter's context.
                listItemView.remove_nativeads.setVisibility(View.GONE);
                listItemView.remove_nativeads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, SupportUs_Activity.class);
                        context.startActivity(intent);
                    }
                });

                //绑定广告数据
                populateContentAdView(mphoto_info.getUnifiedNativeAd(), listItemView);
            }else {
                //show folder and file layout
                listItemView.gridview_folder_and_file_relativelayout.setVisibility(View.VISIBLE);

                // hide ads layout
                listItemView.gridview_nativeads_relativelayout.setVisibility(View.GONE);

                // 刷新文件列表
                if (mphoto_info.isCheck()) {
                    // 文件选中的边框设置
                    listItemView.beijing2.setVisibility(View.VISIBLE);
                    // 未选中的边框设置
                    listItemView.beijing3.setVisibility(View.INVISIBLE);
                } else {
                    // 文件未选中的边框设置
                    listItemView.beijing2.setVisibility(View.INVISIBLE);
                    // 未选中的边框设置
                    listItemView.beijing3.setVisibility(View.INVISIBLE);
                    if (isSelectMode) {
                        listItemView.beijing3.setVisibility(View.VISIBLE);
                    }
                }
                /*
                 * 通过 isSelectMode 来控制 删除按钮的图标的显示
                 */
                if (isSelectMode) {
                    listItemView.beijing4.setVisibility(View.VISIBLE);

                } else {
                    // 按钮背景设置
                    listItemView.beijing4.setVisibility(View.GONE);
                }
                // Document branch: it repeats the selection logic of the folder branch, then swaps
                // in the file buttons and the thumbnail view.
                int num = mphoto_info.getImage_num();
                listItemView.folder_button_relativelayout.setVisibility(View.GONE);
                listItemView.file_button_relativelayout.setVisibility(View.VISIBLE);
                // 隐藏布局中的文件夹部分
                listItemView.grid_item3_folderimage.setVisibility(View.GONE);
                listItemView.image.setVisibility(View.VISIBLE);

                // 加载显示图片
                String name = mphoto_info.getImage_name().get(0);
                // The first entry of `getImage_name` serves both as the file path to decode and as
                // the cache key suffix. For example, "doc/p1.jpg" becomes the key
                // "maindoc/p1.jpg". This step requires the list to be non-empty.
                String key = "main" + name;

                // On a cache miss the image is decoded in the background; on a hit the cached
                // drawable is set at once.
                if(mapp.getBitmapFromMemCache(key)==null){
                    loadBitmap(name, listItemView.image, key);
                }else{
                    loadBitmap2(listItemView.image, key);
                }

                // 设置页数
                listItemView.page_num.setText(num + "");
                // 名称
                listItemView.folder_name.setText(mphoto_info.getShowname());
                // 创建时间
                listItemView.creat_time.setText(mphoto_info.getTime());
                // 设置标签的布局

                if (mphoto_info.getTagList() != null && mphoto_info.getTagList().size() > 0) {
                    listItemView.griditem3_item_tag_relativelayout.setVisibility(View.VISIBLE);
                    // 设置图片上的标签 txt
                    String tag = "";
                    // Joins the tags with " | ". For example, ["Work","Tax"] becomes "Work | Tax".
                    // While the joined text is still empty, the next tag is appended without a
                    // separator, so a leading empty tag gives "Tax" and not " | Tax".
                    for (int j = 0; j < mphoto_info.getTagList().size(); j++) {
                        // 将每个标签连接起来
                        if (tag.equals("")) {
                            tag += mphoto_info.getTagList().get(j);
                        } else {
                            tag += " | " + mphoto_info.getTagList().get(j);
                        }
                    }
                    listItemView.griditem3_item_tag_textivew.setText(tag);
                } else {
                    listItemView.griditem3_item_tag_relativelayout.setVisibility(View.INVISIBLE);
                }

                    String cloud_path = "";
                    // The path is built as `getRotepath` plus name, "/", name and ".pdf". For
                    // example, "docs/" and "Scan1" give "docs/Scan1/Scan1.pdf".
                    cloud_path = mphoto_info.getRotepath() + mphoto_info.getShowname() + "/" + mphoto_info.getShowname() +".pdf";

                    // The marker's visibility follows the result of `Utils.isExsitCloud` for this
                    // path against `all_file_list`.
                    if (Utils.isExsitCloud(cloud_path, all_file_list)) {

                        listItemView.main_gridview33_cloud_isexsit.setVisibility(View.VISIBLE);
                    } else {
                        listItemView.main_gridview33_cloud_isexsit.setVisibility(View.GONE);
                    }
            }
        }
        // Returns either the freshly inflated cell or the recycled one, now rebound.
        return view;
    }

    /**
     * Each asset view is registered on the `UnifiedNativeAdView` before `setNativeAd`, so the ad
     * SDK knows which views carry the headline, body, media and call to action.
     */
    private void populateContentAdView(UnifiedNativeAd nativeAd , ListItemView adView) {
        // Set the media view.
        adView.native_ads_unifiedNativeAdView.setMediaView(adView.native_ads_media);

        // Set other ad assets.
        adView.native_ads_unifiedNativeAdView.setHeadlineView(adView.native_ads_textview1);
        adView.native_ads_unifiedNativeAdView.setBodyView(adView.native_ads_textview2);
        adView.native_ads_unifiedNativeAdView.setCallToActionView(adView.native_ads_textview3);


        // The headline is guaranteed to be in every UnifiedNativeAd.
        ((TextView) adView.native_ads_unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());


        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getCallToAction() == null) {
            // `INVISIBLE` rather than `GONE` keeps the button's space, so the ad layout does not
            // shift when an ad has no call to action.
            adView.native_ads_unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.native_ads_unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.native_ads_unifiedNativeAdView.getCallToActionView())
                    .setText(nativeAd.getCallToAction());
        }

        // The ad is attached only after its assets are set, so the view is complete when the SDK
        // takes it over.
        adView.native_ads_unifiedNativeAdView.setNativeAd(nativeAd);

        // The callback adds nothing beyond the superclass behaviour at video end.
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                // Publishers should allow native ads to complete video playback before
                // refreshing or replacing them with another ad in the same UI location.
                super.onVideoEnd();
            }
        });
    }

    /**
     * 加载缩略图
     *
     * @param imagepath
     * @param imageview
     * @param key
     */
    public void loadBitmap(String imagepath, ImageView imageview, String key) {
        // Each early return leaves the image view with its previous drawable, which in a recycled
        // cell is the prior item's thumbnail.
        if (key == null) {
            return;
        }

        if (imagepath == null) {
            return;
        }

        if (imageview == null) {
            return;
        }
        // A path whose file is missing never starts a task, so the cache stays without an entry
        // for its key, and every bind of that cell retries this check.
        File mfile = new File(imagepath);
        if (!mfile.exists()) {
            return;
        }
        // A task starts only when `cancelPotentialWork` returns true for this path and view.
        if (BitmapWorkerTask.cancelPotentialWork(imagepath, imageview)) {

            final BitmapWorkerTask task = new BitmapWorkerTask(context, imageview, key);
            // A white placeholder, decoded at a 200 by 240 bound, is wrapped in an `AsyncDrawable`
            // tied to the task, so the view shows it while the decode runs and the drawable links
            // the view to its task.
            Bitmap mbitamp = BitmapTools.decodeBitmapFromResource(context.getResources(), R.drawable.white, 200, 240);
            final BitmapWorkerTask.AsyncDrawable asyncDrawable = new BitmapWorkerTask.AsyncDrawable(context.getResources(), mbitamp, task);
            imageview.setImageDrawable(asyncDrawable);
            // 异步执行
            task.execute(imagepath);

        }

    }

    /**
     * The caller has already found the key in the cache, so the drawable set here is the cached
     * thumbnail.
     */
    public void loadBitmap2(ImageView imageView, String key) {
        if (key == null) {
            return;
        }

        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(mapp.getBitmapFromMemCache(key));
    }

    /**
     * Rounds to the nearest pixel. For example, 32dp at density 2.625 gives 84.0 + 0.5 = 84.5,
     * which truncates to 84px.
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of `dip2px`. For example, 96px at density 3 gives 32 + 0.5, which truncates to 32dp.
     */
    private int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * One instance per inflated cell, kept in the cell's tag, so its fields always point at that
     * cell's child views.
     */
    public final class ListItemView { // 自定义控件集合
        /**
         * The container the ad SDK binds to; `populateContentAdView` registers the asset views
         * below on it.
         */
        public UnifiedNativeAdView native_ads_unifiedNativeAdView;
        public RelativeLayout gridview_relativelayout;
        public RelativeLayout gridview_folder_and_file_relativelayout;
        public RelativeLayout gridview_nativeads_relativelayout;
        public ImageView remove_nativeads;
        public MediaView native_ads_media;
        public TextView native_ads_textview1;
        public TextView native_ads_textview2;
        /**
         * Declared as a `Button` because `populateContentAdView` casts the call to action view to
         * `Button` to set its text.
         */
        public Button native_ads_textview3;
        // 文件夹类型View 的布局
        public RelativeLayout folder_button_relativelayout;
        // 文件类型View的布局
        public RelativeLayout file_button_relativelayout;
        // 图片
        public ImageView image;
        // 文件夹图片
        public ImageView grid_item3_folderimage;
        /**
         * Selected border, shown only for checked items.
         */
        public ImageView beijing2;
        /**
         * beijing3 is visible only for unchecked items while isSelectMode is true.
         */
        public ImageView beijing3;
        // 文件夹按钮选择的图标
        public ImageView beijing4;

        // 文件名称
        public TextView folder_name;
        // 创建时间
        public TextView creat_time;
        // 页数
        public TextView page_num;
        // 文件夹中图片数量显示
        public TextView griditem3_folder_textcount;
        // 标签内容
        public TextView griditem3_item_tag_textivew;
        // 标签布局
        public RelativeLayout griditem3_item_tag_relativelayout;

        /**
         * Hidden for folders and set by the cloud check for documents; the ad branch leaves it as
         * it was.
         */
        public ImageView main_gridview33_cloud_isexsit;


    }
}
