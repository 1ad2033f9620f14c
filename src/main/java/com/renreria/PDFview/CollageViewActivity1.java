/*
 * Builds one collage page from up to six of the numbered JPEG photos in the folder stored under
 * "folder_path", and saves it back into that folder as the next numbered photo. initData lists and
 * sorts the photos into mlist2_copy, and each photo's check flag marks whether it sits in one of
 * the six SingleTouchView2 slots; the thumbnail strip draws from that list. Decoding and saving
 * run on plain threads that post to the handler, which fills slots, moves the edit focus between
 * them and closes the activity after a save. The page area is sized from the chosen paper ratio,
 * and the save renders every slot at least twice the on-screen size, with an optional translucent
 * text watermark on top. After a save, files in the folder whose names contain ".pdf" are deleted.
 */
package com.renreria.PDFview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obrevio.tools.BitmapTools;
import com.obrevio.tools.BitmapWorkerTask;
import com.obrevio.tools.Util;
import com.obrevio.tools.Utils;
import com.garleDex.DataBaseDao;
import com.garleDex.DatebaseUtil;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.studio.topscanner.R;
import com.itextpdf.text.PageSize;
import com.talnevan.entity.PhotoDao;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SupportUs_Activity;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Holds all collage state as fields shared by the UI thread and the worker threads: mlist2_copy
 * (photos and their placed flags), view_list (the six slots in order) and the sign bitmaps that
 * the save thread fills and recycles. onCreate must run initView before initData, because initData
 * sets the strip adapter and the handler writes into the slot views.
 */
public class CollageViewActivity1 extends BaseActivity implements View.OnClickListener {
    private CollageViewActivity1 mActivity;
    private MyApplication mapp;
    private ImageView collageview_activity_back;
    private TextView collageview_activity_title, collageview_activity_done, collageview_activity_done1;
    private DatebaseUtil datebaseUtil;
    private ArrayList<DataBaseDao> all_file_list;
    private RelativeLayout collageview_activity_linearlayout1;
    /**
     * The six draggable photo slots. Each starts GONE, and a slot counts as free only while it is
     * GONE; slot numbers 1 to 6 are passed to setPosition, to getPointF and in handler messages.
     */
    private SingleTouchView2 singletouchView_one, singletouchView_two, singletouchView_three,
            singletouchView_four, singletouchView_five, singletouchView_six;
    /**
     * Slots in slot order, so index i holds slot i + 1. Handler case 1004 and the free-slot search
     * in the strip click handler both rely on this order.
     */
    private ArrayList<SingleTouchView2> view_list = new ArrayList<SingleTouchView2>();

    private LinearLayout collageview_activity_button_linearlayout, activity_collage_addwatermarklayout,
            activity_collage_showimagelist_layout, activity_collage_sizelayout;
    private TextView activity_collage_showwatermark_textview, activity_collage_showimagelist_textview;
    private ImageView collageview_activity_watermark_backgroud_imageview, activity_collage_size_imageview;
    private RelativeLayout collageview_activity_horizontalListView_relativelayout;
    private HorizontalListView collageview_activity_horizontalListView;
    private SignatureImageAdapter signatureImageAdapter;
    /**
     * Scratch value for handler case 1002: the path of the slot that was closed, which is then
     * matched against mlist2_copy.
     */
    private String image_path;
    /**
     * currentCliciPostion is an index into mlist2_copy, and currentViewPostion is a 0-based index
     * into view_list. Both are set just before the decode thread starts, and handler case 2 reads
     * them, so view index 2 becomes slot 3.
     */
    private int currentCliciPostion = 0, currentViewPostion = 1;
    /**
     * Slot chosen to receive the next image. Handler case 2 fills it only when it is not null.
     */
    private SingleTouchView2 linshi_view = null;
    /**
     * Created once by showProgressDialog and reused for every later busy state.
     */
    private ProgressDialog progressDialog;
    /**
     * Photos found by initData. isCheck() is true exactly for photos placed in a slot; the strip
     * colours, the six-photo limit, back handling and the empty-save check all count these flags.
     */
    private ArrayList<PhotoDao> mlist2_copy = new ArrayList<PhotoDao>();
    /**
     * Orders photos by the three characters just before the last four of the path, which for names
     * ending in ".jpg" are the zero-padded counter. Because the counter is padded, string order
     * equals numeric order, so "009" sorts before "041".
     */
    Comparator<PhotoDao> comparator = new Comparator<PhotoDao>() {
        @Override
        public int compare(PhotoDao lhs, PhotoDao rhs) {
            // A path shorter than 7 characters would make substring throw. Paths here come from
            // files that matched the 18-digit name pattern, so each has at least 22 characters.
            return lhs.getPath().substring(lhs.getPath().length() - 7, lhs.getPath().length() - 4)
                    .compareTo(rhs.getPath().substring(rhs.getPath().length() - 7, rhs.getPath().length() - 4));
        }
    };
    /**
     * Same counter key as comparator with the operands swapped, giving the highest counter first.
     * initData picks between the two from the "is_firstontop_or_lastontop" preference.
     */
    Comparator<PhotoDao> comparator_lastontop = new Comparator<PhotoDao>() {
        @Override
        public int compare(PhotoDao lhs, PhotoDao rhs) {
            return rhs.getPath().substring(rhs.getPath().length() - 7, rhs.getPath().length() - 4)
                    .compareTo(lhs.getPath().substring(lhs.getPath().length() - 7, lhs.getPath().length() - 4));
        }
    };
    /**
     * This handler is built without a looper, so it runs on the thread that creates the activity,
     * the UI thread. Worker threads post here. what 0 means the collage was saved, 1 means the
     * first images were decoded, and 2 means one more image was decoded. 1002 and 1004 carry a
     * slot number 1 to 6 in obj, matching setPosition on the views that receive this handler. 3
     * means saving failed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Save finished. setUpdate(true) is set on the application object before finish,
                // so it is already set when the activity closes.
                case 0:
                    hideProgressDialog();
                    mapp.setUpdate(true);
                    finish();
                    break;
                // Sent by the save thread on an exception or when the folder held no matching
                // photo. The dialog is dismissed so the user can try again.
                case 3:
                    hideProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                    break;
                // msg.obj is the list built by the initData thread, holding one bitmap, or two
                // when at least two photos exist, in mlist2_copy order.
                case 1:
                    hideProgressDialog();
                    // With two photos, slot 1 gets the first and slot 2 the second, each at its
                    // default centre, and both are flagged as placed.
                    if (mlist2_copy.size() > 1) {
                        singletouchView_one.setCenterPoint(getPointF(1));
                        singletouchView_one.setImageBitamp(((ArrayList<Bitmap>) msg.obj).get(0), handler);
                        singletouchView_one.setImage_path(mlist2_copy.get(0).getPath());
                        singletouchView_one.setEditable(true);
                        singletouchView_one.setPosition(1);
                        singletouchView_one.invalidate();
                        singletouchView_one.setVisibility(View.VISIBLE);
                        mlist2_copy.get(0).setCheck(true);
                        //--------------------------------------------------------
                        singletouchView_two.setCenterPoint(getPointF(2));
                        singletouchView_two.setImageBitamp(((ArrayList<Bitmap>) msg.obj).get(1), handler);
                        singletouchView_two.setImage_path(mlist2_copy.get(1).getPath());
                        // Only slot 1 starts editable, so only one slot shows edit handles at a
                        // time.
                        singletouchView_two.setEditable(false);
                        singletouchView_two.setPosition(2);
                        singletouchView_two.invalidate();
                        singletouchView_two.setVisibility(View.VISIBLE);
                        mlist2_copy.get(1).setCheck(true);
                    } else {
                        singletouchView_one.setCenterPoint(getPointF(1));
                        singletouchView_one.setImageBitamp(((ArrayList<Bitmap>) msg.obj).get(0), handler);
                        singletouchView_one.setImage_path(mlist2_copy.get(0).getPath());
                        singletouchView_one.setEditable(true);
                        singletouchView_one.setPosition(1);
                        singletouchView_one.invalidate();
                        singletouchView_one.setVisibility(View.VISIBLE);
                        mlist2_copy.get(0).setCheck(true);
                    }
                    // Refreshes the strip so the newly placed thumbnails switch to the accent
                    // colour.
                    if (signatureImageAdapter != null) {
                        signatureImageAdapter.notifyDataSetChanged();
                    }
                    break;
                // Fills the slot picked in the strip click handler. The slot number is the view
                // index plus one, so view index 2 gets getPointF(3) and setPosition(3), and the
                // photo at currentCliciPostion is flagged as placed.
                case 2:
                    hideProgressDialog();
                    if (linshi_view != null) {
                        linshi_view.setCenterPoint(getPointF(currentViewPostion + 1));
                        // The bitmap is loaded here on the UI thread from the path at
                        // currentCliciPostion, after the progress dialog is already hidden.
                        linshi_view.setImageBitamp(BitmapTools.getSDCardImg(mlist2_copy.get(currentCliciPostion).getPath()), handler);
                        linshi_view.setImage_path(mlist2_copy.get(currentCliciPostion).getPath());
                        linshi_view.setEditable(true);
                        linshi_view.setPosition(currentViewPostion + 1);
                        linshi_view.invalidate();
                        linshi_view.setVisibility(View.VISIBLE);
                        mlist2_copy.get(currentCliciPostion).setCheck(true);
                    }
                    if (signatureImageAdapter != null) {
                        signatureImageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1002:
                    //更新已经被关闭的view里面的照片选择状态
                    switch ((Integer) msg.obj) {
                        case 1:
                            image_path = singletouchView_one.getImage_path();
                            closed_index = -1;
                            // The loop does not stop at the first match, so closed_index ends on
                            // the last photo with that path; -1 means no photo matched and no flag
                            // is cleared.
                            for (int i = 0; i < mlist2_copy.size(); i++) {
                                if (mlist2_copy.get(i).getPath().equals(image_path)) {
                                    closed_index = i;
                                }
                            }
                            if (closed_index != -1) {
                                mlist2_copy.get(closed_index).setCheck(false);
                            }
                            // The slot is hidden only if it is visible and editable, so a slot
                            // that is not the current one stays on the page even though its
                            // photo's flag was already cleared.
                            if (singletouchView_one.getVisibility() == View.VISIBLE) {
                                if (singletouchView_one.isEditable()) {
                                    singletouchView_one.setVisibility(View.GONE);
                                    singletouchView_one.invalidate();
                                }
                            }
                            break;
                        case 2:
                            image_path = singletouchView_two.getImage_path();
                            closed_index = -1;
                            for (int i = 0; i < mlist2_copy.size(); i++) {
                                if (mlist2_copy.get(i).getPath().equals(image_path)) {
                                    closed_index = i;
                                }
                            }
                            if (closed_index != -1) {
                                mlist2_copy.get(closed_index).setCheck(false);
                            }
                            if (singletouchView_two.getVisibility() == View.VISIBLE) {
                                if (singletouchView_two.isEditable()) {
                                    singletouchView_two.setVisibility(View.GONE);
                                    singletouchView_two.invalidate();
                                }
                            }
                            break;
                        case 3:
                            image_path = singletouchView_three.getImage_path();
                            closed_index = -1;
                            for (int i = 0; i < mlist2_copy.size(); i++) {
                                if (mlist2_copy.get(i).getPath().equals(image_path)) {
                                    closed_index = i;
                                }
                            }
                            if (closed_index != -1) {
                                mlist2_copy.get(closed_index).setCheck(false);
                            }
                            if (singletouchView_three.getVisibility() == View.VISIBLE) {
                                if (singletouchView_three.isEditable()) {
                                    singletouchView_three.setVisibility(View.GONE);
                                    singletouchView_three.invalidate();
                                }
                            }
                            break;
                        case 4:
                            image_path = singletouchView_four.getImage_path();
                            closed_index = -1;
                            for (int i = 0; i < mlist2_copy.size(); i++) {
                                if (mlist2_copy.get(i).getPath().equals(image_path)) {
                                    closed_index = i;
                                }
                            }
                            if (closed_index != -1) {
                                mlist2_copy.get(closed_index).setCheck(false);
                            }
                            if (singletouchView_four.getVisibility() == View.VISIBLE) {
                                if (singletouchView_four.isEditable()) {
                                    singletouchView_four.setVisibility(View.GONE);
                                    singletouchView_four.invalidate();
                                }
                            }

                            break;
                        case 5:
                            image_path = singletouchView_five.getImage_path();
                            closed_index = -1;
                            for (int i = 0; i < mlist2_copy.size(); i++) {
                                if (mlist2_copy.get(i).getPath().equals(image_path)) {
                                    closed_index = i;
                                }
                            }
                            if (closed_index != -1) {
                                mlist2_copy.get(closed_index).setCheck(false);
                            }
                            if (singletouchView_five.getVisibility() == View.VISIBLE) {
                                if (singletouchView_five.isEditable()) {
                                    singletouchView_five.setVisibility(View.GONE);
                                    singletouchView_five.invalidate();
                                }
                            }

                            break;
                        case 6:
                            image_path = singletouchView_six.getImage_path();
                            closed_index = -1;
                            for (int i = 0; i < mlist2_copy.size(); i++) {
                                if (mlist2_copy.get(i).getPath().equals(image_path)) {
                                    closed_index = i;
                                }
                            }
                            if (closed_index != -1) {
                                mlist2_copy.get(closed_index).setCheck(false);
                            }
                            if (singletouchView_six.getVisibility() == View.VISIBLE) {
                                if (singletouchView_six.isEditable()) {
                                    singletouchView_six.setVisibility(View.GONE);
                                    singletouchView_six.invalidate();
                                }
                            }

                            break;
                    }
                    if (signatureImageAdapter != null) {
                        signatureImageAdapter.notifyDataSetChanged();
                    }
                    break;
                // Moves edit focus to the slot named in msg.obj. For example, obj 3 makes
                // view_list index 2 editable and turns off editing on every other visible slot;
                // hidden slots are left untouched.
                case 1004:
                    switch ((Integer) msg.obj) {
                        case 1:
                            for (int i = 0; i < view_list.size(); i++) {
                                if (i == 0) {
                                    if (!view_list.get(i).isEditable()) {
                                        view_list.get(i).setEditable(true);
                                        view_list.get(i).invalidate();
                                    }
                                } else {
                                    if (view_list.get(i).getVisibility() == View.VISIBLE) {
                                        if (view_list.get(i).isEditable()) {
                                            view_list.get(i).setEditable(false);
                                            view_list.get(i).invalidate();
                                        }
                                    }
                                }
                            }
                            break;
                        case 2:
                            for (int i = 0; i < view_list.size(); i++) {
                                if (i == 1) {
                                    if (!view_list.get(i).isEditable()) {
                                        view_list.get(i).setEditable(true);
                                        view_list.get(i).invalidate();
                                    }
                                } else {
                                    if (view_list.get(i).getVisibility() == View.VISIBLE) {
                                        if (view_list.get(i).isEditable()) {
                                            view_list.get(i).setEditable(false);
                                            view_list.get(i).invalidate();
                                        }
                                    }
                                }
                            }

                            break;
                        case 3:
                            for (int i = 0; i < view_list.size(); i++) {
                                if (i == 2) {
                                    if (!view_list.get(i).isEditable()) {
                                        view_list.get(i).setEditable(true);
                                        view_list.get(i).invalidate();
                                    }
                                } else {
                                    if (view_list.get(i).getVisibility() == View.VISIBLE) {
                                        if (view_list.get(i).isEditable()) {
                                            view_list.get(i).setEditable(false);
                                            view_list.get(i).invalidate();
                                        }
                                    }
                                }
                            }

                            break;
                        case 4:
                            for (int i = 0; i < view_list.size(); i++) {
                                if (i == 3) {
                                    if (!view_list.get(i).isEditable()) {
                                        view_list.get(i).setEditable(true);
                                        view_list.get(i).invalidate();
                                    }
                                } else {
                                    if (view_list.get(i).getVisibility() == View.VISIBLE) {
                                        if (view_list.get(i).isEditable()) {
                                            view_list.get(i).setEditable(false);
                                            view_list.get(i).invalidate();
                                        }
                                    }
                                }
                            }

                            break;
                        case 5:
                            for (int i = 0; i < view_list.size(); i++) {
                                if (i == 4) {
                                    if (!view_list.get(i).isEditable()) {
                                        view_list.get(i).setEditable(true);
                                        view_list.get(i).invalidate();
                                    }
                                } else {
                                    if (view_list.get(i).getVisibility() == View.VISIBLE) {
                                        if (view_list.get(i).isEditable()) {
                                            view_list.get(i).setEditable(false);
                                            view_list.get(i).invalidate();
                                        }
                                    }
                                }
                            }

                            break;
                        case 6:
                            for (int i = 0; i < view_list.size(); i++) {
                                if (i == 5) {
                                    if (!view_list.get(i).isEditable()) {
                                        view_list.get(i).setEditable(true);
                                        view_list.get(i).invalidate();
                                    }
                                } else {
                                    if (view_list.get(i).getVisibility() == View.VISIBLE) {
                                        if (view_list.get(i).isEditable()) {
                                            view_list.get(i).setEditable(false);
                                            view_list.get(i).invalidate();
                                        }
                                    }
                                }
                            }

                            break;
                    }
                    break;
            }
        }
    };

    private static int maxperm = 130000;
    /**
     * Returns the default centre, in pixels, for slot numbers 1 to 6; any other number gives (0,
     * 0). For example, at a collage width of 997 and density 3, slot 1 is about (498, 368), slot 2
     * about (498, 1022) and slot 4 is (747, 432).
     */
    private PointF getPointF(int a) {
        PointF mPointF = new PointF();
        switch (a) {
            case 1:
                // Slots 1 and 2 share the horizontal centre of the page and differ only in height.
                mPointF.set(mapp.getCollage_Displaywidth() / 2, 200+dip2px(56));
                break;
            case 2:
                mPointF.set(mapp.getCollage_Displaywidth() / 2, 800+dip2px(74));
                break;
            case 3:
                // Slots 3 to 6 form two rows with a fixed 250 px inset from the left or right
                // edge. Slots 5 and 6 sit 650 px below slots 3 and 4.
                mPointF.set(250, dip2px(144));
                break;
            case 4:
                mPointF.set(mapp.getCollage_Displaywidth() - 250, dip2px(144));
                break;
            case 5:
                mPointF.set(250, 650+dip2px(144));
                break;
            case 6:
                mPointF.set(mapp.getCollage_Displaywidth() - 250, 650+dip2px(144));
                break;
        }
        return mPointF;
    }

    /**
     * Preference file shared with other screens; it holds the folder path, sort order, page size
     * index, watermark text and the option to keep an original copy.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String root_Path2, root_Path8;
    /**
     * Index in mlist2_copy of the photo whose slot was just closed, set by handler case 1002.
     */
    private int closed_index;

    /**
     * Resolves the storage roots, sizes the collage area so a 1 : 1.42 page fits above 168 dp of
     * controls, then builds the views and loads the photos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts crash reporting before any other setup, so failures later in onCreate are
        // reported.
        Fabric.with(this, new Crashlytics());
        mActivity = this;
        preferences = getSharedPreferences("TopScanner", MODE_PRIVATE);
        editor = preferences.edit();
        mapp = MyApplication.getApplication(mActivity);
        datebaseUtil = mapp.getDateBaseUtil();
        // Loads the synchronized file table from the shared database helper when the screen opens.
        all_file_list = datebaseUtil.getAll_Synchronize_table();
        // A stored storage index above 0 is used only when a storage root is known at it.
        // Otherwise the primary external storage is used.
        if (preferences.getInt("SDCARD_PATH", 0) > 0 && mapp.getSdcard_list().size() > preferences.getInt("SDCARD_PATH", 0)) {
            root_Path2 = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/Documents/";
            root_Path8 = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/pdf_Encrypt/";
        } else {
            root_Path2 = Environment.getExternalStorageDirectory().getPath() + "/TopScanner/temporary/Documents/";
            root_Path8 = Environment.getExternalStorageDirectory() + "/TopScanner/temporary/pdf_Encrypt/";
        }
        // Locked to portrait, so the phone branch below can take widthPixels as the short side.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_collageview);
        // Fills metrics with the display size in pixels, which drives the collage width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On a pad, the shorter screen side is the starting width, in either orientation, and the
        // longer side minus 168 dp is the height it must fit.
        if(mapp.isPad()){
            if(metrics.widthPixels<=metrics.heightPixels){
                mapp.setCollage_Displaywidth(metrics.widthPixels);
                // If the page at the 1.42 ratio would be taller than the space left, the width is
                // cut to fit. For example, at 1080 x 1920 px and density 3, 168 dp is 504 px, 1080
                // * 1.42 = 1533.6 exceeds 1416, so the width becomes (int)(1416 / 1.42) = 997.
                if(metrics.widthPixels*1.42f>metrics.heightPixels-dip2px(168)){
                    mapp.setCollage_Displaywidth((int) ((metrics.heightPixels-dip2px(168))/1.42f));
                }
            }else{
                mapp.setCollage_Displaywidth(metrics.heightPixels);
                if(metrics.heightPixels*1.42f>metrics.widthPixels-dip2px(168)){
                    mapp.setCollage_Displaywidth((int) ((metrics.widthPixels-dip2px(168))/1.42f));
                }
            }
        }else{
            // Phone case: the screen width is used and then cut with the same 1.42 rule as the pad
            // branch.
            mapp.setCollage_Displaywidth(metrics.widthPixels);
            if(metrics.widthPixels*1.42f>metrics.heightPixels-dip2px(168)){
                mapp.setCollage_Displaywidth((int) ((metrics.heightPixels-dip2px(168))/1.42f));
            }
        }
        // initData sets the strip adapter and starts decoding, so it needs the views that initView
        // looks up.
        initView();
        initData();
    }

    /**
     * Rebuilds mlist2_copy from the folder. If no photo matches, the activity finishes; otherwise
     * it sorts the list, binds the strip and decodes the first one or two photos on a worker
     * thread, which posts message 1.
     */
    public void initData() {
        mlist2_copy.clear();
        //这里目的就是 找出所有的jpg图片的地址
        final String path = preferences.getString("folder_path", "");
        File file = new File(path);
        File[] array = file.listFiles();
        int lenght = 0;
        if (array != null) {
            lenght = array.length;
        }
        String name;
        for (int i = 0; i < lenght; i++) {
            if (!array[i].isDirectory()) {
                name = array[i].getName();
                // Only names of 18 digits followed by a four-character ending are kept, the same
                // pattern the save code uses to pick the next counter.
                if (name.matches("[0-9]{18}.jpg")) {
                    PhotoDao photoDao = new PhotoDao();
                    photoDao.setCheck(false);
                    photoDao.setPath(array[i].getPath());
                    // Date and size are stored with each photo; a failed size read falls back to
                    // "0KB" so the photo is still listed.
                    photoDao.setLastModifiedDate(Utils.getDate_str2(new Date(array[i].lastModified())));
                    try {
                        photoDao.setLength(Util.FormetFileSize1(Util.getFileSize(array[i])));
                    } catch (Exception e) {
                        photoDao.setLength("0KB");
                        e.printStackTrace();
                    }
                    mlist2_copy.add(photoDao);
                }
            }
        }
        // With no matching photo, nothing is shown and the screen closes at once.
        if (mlist2_copy.size() <= 0) {
            finish();
        } else {
            // The preference defaults to true, which sorts the lowest counter first; false puts
            // the highest counter first.
            if(preferences.getBoolean("is_firstontop_or_lastontop",true)){
                Collections.sort(mlist2_copy, comparator);
            }else{
                Collections.sort(mlist2_copy, comparator_lastontop);
            }
            // The adapter reads mlist2_copy directly, so it must be created after sorting for the
            // strip numbers to match the list order.
            signatureImageAdapter = new SignatureImageAdapter();
            collageview_activity_horizontalListView.setAdapter(signatureImageAdapter);
            // The dialog stays up until handler case 1 hides it.
            showProgressDialog("", getResources().getString(R.string.processing));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Bitmap> mlist = new ArrayList<Bitmap>();
                    // Decodes the first two photos of the sorted list, or only the first when
                    // there is one. Handler case 1 expects the list in this order.
                    if (mlist2_copy.size() > 1) {
                        mlist.add(BitmapTools.getSDCardImg(mlist2_copy.get(0).getPath()));
                        mlist.add(BitmapTools.getSDCardImg(mlist2_copy.get(1).getPath()));
                    } else {
                        mlist.add(BitmapTools.getSDCardImg(mlist2_copy.get(0).getPath()));
                    }
                    // Bitmaps are returned through msg.obj so the views are only touched on the
                    // handler's thread.
                    Message msg = new Message();
                    msg.obj = mlist;
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Recomputes the collage width on every resume and picks which done button to show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Applies the same width and 1.42 fit rule as the phone branch of onCreate, whatever
        // isPad() returns.
        mapp.setCollage_Displaywidth(metrics.widthPixels);
        if(metrics.widthPixels*1.42f>metrics.heightPixels-dip2px(168)){
            mapp.setCollage_Displaywidth((int) ((metrics.heightPixels-dip2px(168))/1.42f));
        }
        // The two done buttons share one click case. When getIsBuyGoogleAds() is false, done is
        // shown; otherwise done1 is.
        if (!mapp.getIsBuyGoogleAds()) {
            collageview_activity_done.setVisibility(View.VISIBLE);
            collageview_activity_done1.setVisibility(View.GONE);
        } else {
            collageview_activity_done.setVisibility(View.GONE);
            collageview_activity_done1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the views, hides all six slots, fills view_list in slot order and wires the click,
     * touch and strip handlers.
     */
    private void initView() {
        collageview_activity_back = findViewById(R.id.collageview_activity_back);
        collageview_activity_title = findViewById(R.id.collageview_activity_title);
        collageview_activity_done = findViewById(R.id.collageview_activity_done);
        collageview_activity_done1 = findViewById(R.id.collageview_activity_done1);
        collageview_activity_linearlayout1 = findViewById(R.id.collageview_activity_linearlayout1);
        singletouchView_one = findViewById(R.id.singletouchView_one);
        singletouchView_two = findViewById(R.id.singletouchView_two);
        singletouchView_three = findViewById(R.id.singletouchView_three);
        singletouchView_four = findViewById(R.id.singletouchView_four);
        singletouchView_five = findViewById(R.id.singletouchView_five);
        singletouchView_six = findViewById(R.id.singletouchView_six);
        singletouchView_one.setVisibility(View.GONE);
        singletouchView_two.setVisibility(View.GONE);
        singletouchView_three.setVisibility(View.GONE);
        singletouchView_four.setVisibility(View.GONE);
        singletouchView_five.setVisibility(View.GONE);
        singletouchView_six.setVisibility(View.GONE);
        // view_list is cleared first so a second call does not append the slots twice.
        view_list.clear();
        view_list.add(singletouchView_one);
        view_list.add(singletouchView_two);
        view_list.add(singletouchView_three);
        view_list.add(singletouchView_four);
        view_list.add(singletouchView_five);
        view_list.add(singletouchView_six);
        // A touch on the empty page deselects every visible slot and closes the open thumbnail
        // strip.
        collageview_activity_linearlayout1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (singletouchView_one != null && singletouchView_one.getVisibility() == View.VISIBLE) {
                    singletouchView_one.setEditable(false);
                }
                if (singletouchView_two != null && singletouchView_two.getVisibility() == View.VISIBLE) {
                    singletouchView_two.setEditable(false);
                }
                if (singletouchView_three != null && singletouchView_three.getVisibility() == View.VISIBLE) {
                    singletouchView_three.setEditable(false);
                }
                if (singletouchView_four != null && singletouchView_four.getVisibility() == View.VISIBLE) {
                    singletouchView_four.setEditable(false);
                }
                if (singletouchView_five != null && singletouchView_five.getVisibility() == View.VISIBLE) {
                    singletouchView_five.setEditable(false);
                }
                if (singletouchView_six != null && singletouchView_six.getVisibility() == View.VISIBLE) {
                    singletouchView_six.setEditable(false);
                }
                if(collageview_activity_horizontalListView_relativelayout.getVisibility()==View.VISIBLE){
                    hidePictureList();
                }
                // Returning false leaves the touch event unconsumed, so the page layout's own
                // touch handling still runs.
                return false;
            }
        });
        // The watermark preview starts hidden; show_add_anticounterfeit_dialog shows it.
        collageview_activity_watermark_backgroud_imageview = findViewById(R.id.collageview_activity_watermark_backgroud_imageview);
        collageview_activity_watermark_backgroud_imageview.setVisibility(View.GONE);
        collageview_activity_button_linearlayout = findViewById(R.id.collageview_activity_button_linearlayout);
        activity_collage_addwatermarklayout = findViewById(R.id.activity_collage_addwatermarklayout);
        activity_collage_showwatermark_textview = findViewById(R.id.activity_collage_showwatermark_textview);

        activity_collage_showimagelist_layout = findViewById(R.id.activity_collage_showimagelist_layout);

        activity_collage_sizelayout = findViewById(R.id.activity_collage_sizelayout);
        activity_collage_showimagelist_textview = findViewById(R.id.activity_collage_showimagelist_textview);
        activity_collage_size_imageview = findViewById(R.id.activity_collage_size_imageview);
        activity_collage_addwatermarklayout.setOnClickListener(this);
        activity_collage_showimagelist_layout.setOnClickListener(this);
        activity_collage_sizelayout.setOnClickListener(this);

        collageview_activity_horizontalListView_relativelayout = findViewById(R.id.collageview_activity_horizontalListView_relativelayout);
        collageview_activity_horizontalListView = findViewById(R.id.collageview_activity_horizontalListView);
        // Sizes the page for the stored paper index, which defaults to 1 (A4), before any photo is
        // placed.
        showPage_size(preferences.getInt("collage_hebing_size_defualt_a4",1));
        // A tap on a placed thumbnail removes it from its slot; a tap on an unplaced one puts it
        // into the first free slot, unless six are already placed.
        collageview_activity_horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // j counts the photos already placed. It is taken before the tapped photo's flag
                // changes and is used only for the six-photo limit.
                int j = 0;
                for (int i = 0; i < mlist2_copy.size(); i++) {
                    if (mlist2_copy.get(i).isCheck()) {
                        j++;
                    }
                }
                // The flag is cleared first; then only the first visible slot whose path equals
                // the tapped photo's path is hidden.
                if (mlist2_copy.get(position).isCheck()) {
                    //已经选中
                    //是否是已经拖放起来的
                    mlist2_copy.get(position).setCheck(false);
                    String path=mlist2_copy.get(position).getPath();
                    if(singletouchView_one.getVisibility()==View.VISIBLE&&singletouchView_one.getImage_path().equals(path)){
                        singletouchView_one.setVisibility(View.GONE);
                        singletouchView_one.invalidate();
                    }else if(singletouchView_two.getVisibility()==View.VISIBLE&&singletouchView_two.getImage_path().equals(path)){
                        singletouchView_two.setVisibility(View.GONE);
                        singletouchView_two.invalidate();
                    }else if(singletouchView_three.getVisibility()==View.VISIBLE&&singletouchView_three.getImage_path().equals(path)){
                        singletouchView_three.setVisibility(View.GONE);
                        singletouchView_three.invalidate();
                    }else if(singletouchView_four.getVisibility()==View.VISIBLE&&singletouchView_four.getImage_path().equals(path)){
                        singletouchView_four.setVisibility(View.GONE);
                        singletouchView_four.invalidate();
                    }else if(singletouchView_five.getVisibility()==View.VISIBLE&&singletouchView_five.getImage_path().equals(path)){
                        singletouchView_five.setVisibility(View.GONE);
                        singletouchView_five.invalidate();
                    }else if(singletouchView_six.getVisibility()==View.VISIBLE&&singletouchView_six.getImage_path().equals(path)){
                        singletouchView_six.setVisibility(View.GONE);
                        singletouchView_six.invalidate();
                    }
                } else {
                    // With fewer than six placed photos, every visible slot loses edit mode so
                    // that only the new one will be editable.
                    if(j<6){
                        for (int i = 0; i < view_list.size(); i++) {
                            if(view_list.get(i).getVisibility()==View.VISIBLE){
                                view_list.get(i).setEditable(false);
                                view_list.get(i).invalidate();
                            }
                        }
                        linshi_view=null;
                        int view_position = 1;
                        // The first GONE slot in view_list order is the free one. For example, if
                        // slots 1 and 2 are visible, view index 2 (slot 3) is chosen.
                        for (int i = 0; i < view_list.size(); i++) {
                            if (view_list.get(i).getVisibility() == View.GONE){
                                linshi_view = view_list.get(i);
                                view_position=i;
                                break;
                            }
                        }
                        if (linshi_view != null) {
                            // Both indexes are saved in fields because handler case 2 reads them
                            // after the thread finishes.
                            currentCliciPostion = position;
                            currentViewPostion=view_position;
                            showProgressDialog("", getResources().getString(R.string.processing));
                            // Decoding runs off the UI thread; the handler fills linshi_view when
                            // message 2 arrives.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap;
                                    bitmap = BitmapTools.getSDCardImg(mlist2_copy.get(position).getPath());
                                    Message msg = new Message();
                                    msg.obj = bitmap;
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }else{
                        // Six placed photos is the limit because there are exactly six slots.
                        Toast.makeText(mActivity,mActivity.getResources().getString(R.string.addup6images),Toast.LENGTH_SHORT).show();
                    }
                }
                // Refreshes the strip so the tapped thumbnail shows its new placed or unplaced
                // colour.
                if (signatureImageAdapter != null) {
                    signatureImageAdapter.notifyDataSetChanged();
                }
            }
        });
        collageview_activity_back.setOnClickListener(this);
        collageview_activity_done.setOnClickListener(this);
        collageview_activity_done1.setOnClickListener(this);
    }

    /**
     * The dialog is built on the first call only; later calls reuse it and change its text only if
     * it is already showing. It is not shown once the activity is finishing.
     */
    public void showProgressDialog(String title, String msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mActivity, title, msg, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }
        if (!mActivity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismissal is skipped while the activity is finishing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!mActivity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Back finishes at once when nothing is placed; otherwise it asks the user first. Returning
     * true stops the system's own back handling either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int placed = 0;
            for (int i = 0; i < mlist2_copy.size(); i++) {
                if (mlist2_copy.get(i).isCheck()) {
                    placed++;
                }
            }
            if (placed == 0) {
                finish();
            } else {
                showBackTips();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * amplification_factor is worked out again on each save from the largest placed image.
     * mass_coefficient multiplies it and stays 1.0 here.
     */
    private float amplification_factor=2.0f;
    private float mass_coefficient =1.0f;
    /**
     * Page size in pixels for the current save. It is set to the on-screen page and then
     * multiplied by the amplification factor.
     */
    private int view_width,view_height;
    /**
     * Shows the five paper sizes with the stored one ticked. Ticking in the list only changes the
     * dialog; OK saves the ticked index and re-sizes the page if it differs.
     */
    private void showDefualtPagesize() {
        pagesize_list.clear();
        // Index i matches namestr, namestr_size and the stored preference: 0 A3, 1 A4, 2 A5, 3 B4,
        // 4 B5.
        for (int i = 0; i < 5; i++) {
            PageSizeDao pageSizeDao = null;
            if(preferences.getInt("collage_hebing_size_defualt_a4",1)==i){
                pageSizeDao = new PageSizeDao(namestr[i],namestr_size[i],true);
            }else{
                pageSizeDao = new PageSizeDao(namestr[i],namestr_size[i],false);
            }
            pagesize_list.add(pageSizeDao);
        }
        View v = mActivity.getLayoutInflater().inflate(R.layout.list_listview,null);
        pdfpagesize_listview = v.findViewById(R.id.main_list);
        // Keeps exactly one row ticked by setting the tapped row and clearing all others.
        pdfpagesize_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for(int i=0;i<pagesize_list.size();i++){
                    if(i==position){
                        pagesize_list.get(i).setIs_check(true);
                    }else{
                        pagesize_list.get(i).setIs_check(false);
                    }
                }
                if(pdfviewDefualtPage_ListAdater!=null){
                    pdfviewDefualtPage_ListAdater.notifyDataSetChanged();
                }
            }
        });
        pdfviewDefualtPage_ListAdater = new PDFviewDefualtPage_ListAdater(pagesize_list,mapp);
        pdfpagesize_listview.setAdapter(pdfviewDefualtPage_ListAdater);
        // Cancel closes the dialog with no change, so the stored size and the page layout stay as
        // they were.
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getResources().getString(R.string.changepagesize)).setView(v)
                .setNegativeButton(mActivity.getResources().getString(R.string.cancel), null)
                .setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boolean is_click=false;
                        for(int i=0;i<pagesize_list.size();i++){
                            if(pagesize_list.get(i).isIs_check()){
                                // Nothing is written when the ticked index equals the stored one,
                                // so OK without a change does not re-lay-out the page.
                                if(preferences.getInt("collage_hebing_size_defualt_a4",1)==i){
                                }else{
                                    editor.putInt("collage_hebing_size_defualt_a4",i);
                                    editor.commit();
                                    is_click=true;
                                }
                            }
                        }
                        // showPage_size reads the index back from preferences, which commit has
                        // already written.
                        if(is_click){
                            showPage_size(preferences.getInt("collage_hebing_size_defualt_a4",1));
                        }
                    }
                }).create();
        if (!mActivity.isFinishing()) {
            alertDialog.show();
        }
    }
    private ListView pdfpagesize_listview;
    private PDFviewDefualtPage_ListAdater pdfviewDefualtPage_ListAdater;
    /**
     * Rows for the page size dialog, rebuilt on each showDefualtPagesize call.
     */
    private ArrayList<PageSizeDao> pagesize_list = new ArrayList<>();
    /**
     * Names and sizes share index order with the stored page size preference and with the switch
     * cases in showPage_size and the save code.
     */
    private String[] namestr = {"A3", "A4", "A5", "B4","B5"};
    private String[] namestr_size = {"29.7cm x 42.0cm", "21.0cm x 29.7cm", "14.8cm x 21.0cm", "25.0cm x 35.3cm","17.6cm x 25cm"};
    /**
     * True while a watermark is active; the preview, the page size change and the save all check
     * it.
     */
    private boolean is_add_anticounterfeit_text = false;
    private RelativeLayout.LayoutParams params;
    /**
     * Sets the page area to the collage width and a height from the iText page ratio, then updates
     * the size icon. For A4 (595 x 842 points) at width 997: 997 / 595 * 842 = 1410.9, cast to
     * 1410.
     */
    private void showPage_size(int size) {
        //0：A3 1：A4 2：A5 3：B4 4：B5
        switch (size){
            case 0:
                params = new RelativeLayout.LayoutParams(mapp.getCollage_Displaywidth(), (int)(mapp.getCollage_Displaywidth()/PageSize.A3.getWidth() * PageSize.A3.getHeight()));
                collageview_activity_linearlayout1.setLayoutParams(params);
                activity_collage_size_imageview.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.collage_page_size_a3));
                break;
            case 1:
                params = new RelativeLayout.LayoutParams(mapp.getCollage_Displaywidth(), (int)(mapp.getCollage_Displaywidth()/PageSize.A4.getWidth() * PageSize.A4.getHeight()));
                collageview_activity_linearlayout1.setLayoutParams(params);
                activity_collage_size_imageview.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.collage_page_size_a4));
                break;
            case 2:
                params = new RelativeLayout.LayoutParams(mapp.getCollage_Displaywidth(), (int)(mapp.getCollage_Displaywidth()/PageSize.A5.getWidth() * PageSize.A5.getHeight()));
                collageview_activity_linearlayout1.setLayoutParams(params);
                activity_collage_size_imageview.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.collage_page_size_a5));
                break;
            case 3:
                params = new RelativeLayout.LayoutParams(mapp.getCollage_Displaywidth(), (int)(mapp.getCollage_Displaywidth()/PageSize.B4.getWidth() * PageSize.B4.getHeight()));
                collageview_activity_linearlayout1.setLayoutParams(params);
                activity_collage_size_imageview.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.collage_page_size_b4));
                break;
            case 4:
                params = new RelativeLayout.LayoutParams(mapp.getCollage_Displaywidth(), (int)(mapp.getCollage_Displaywidth()/PageSize.B5.getWidth() * PageSize.B5.getHeight()));
                collageview_activity_linearlayout1.setLayoutParams(params);
                activity_collage_size_imageview.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.collage_page_size_b5));
                break;
        }
        // With a watermark active, the text dialog opens again after a resize so the watermark can
        // be rebuilt at the new page size.
        if(is_add_anticounterfeit_text){
           show_add_anticounterfeit_dialog();
        }
    }
    /**
     * Handles back, both done buttons, the watermark toggle, the strip toggle and the page size
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collageview_activity_back:
                // The same placed-photo count as onKeyDown decides whether the back button asks
                // first.
                int i = 0;
                for (int k = 0; k < mlist2_copy.size(); k++) {
                    if (mlist2_copy.get(k).isCheck()) {
                        i++;
                    }
                }
                if (i == 0) {
                    finish();
                } else {
                    showBackTips();
                }
                break;
            case R.id.collageview_activity_done:
            case R.id.collageview_activity_done1:
                // When getIsBuyGoogleAds() is false, done opens SupportUs_Activity and nothing is
                // saved.
                if (!mapp.getIsBuyGoogleAds()) {
                    Intent intent=new Intent(mActivity, SupportUs_Activity.class);
                    startActivity(intent);
                } else {
                    int k = 0;
                    for (int n = 0; n < mlist2_copy.size(); n++) {
                        if (mlist2_copy.get(n).isCheck()) {
                            k++;
                        }
                    }
                    // Saving is refused when no photo is placed.
                    if (k == 0) {
                        Toast.makeText(mActivity, getResources().getString(R.string.cannotbeempty), Toast.LENGTH_SHORT).show();
                    } else {
                        // view_width and view_height start as the on-screen page size for the
                        // stored paper index, with the same formula as showPage_size.
                        switch (preferences.getInt("collage_hebing_size_defualt_a4",1)){
                            case 0:
                                //A3
                                view_width= mapp.getCollage_Displaywidth();
                                view_height= (int) (mapp.getCollage_Displaywidth()/PageSize.A3.getWidth()*PageSize.A3.getHeight());
                                break;
                            case 1:
                                //A4
                                view_width= mapp.getCollage_Displaywidth();
                                view_height= (int) (mapp.getCollage_Displaywidth()/PageSize.A4.getWidth()*PageSize.A4.getHeight());
                                break;
                            case 2:
                                //A5
                                view_width= mapp.getCollage_Displaywidth();
                                view_height= (int) (mapp.getCollage_Displaywidth()/PageSize.A5.getWidth()*PageSize.A5.getHeight());
                                break;
                            case 3:
                                //B4
                                view_width= mapp.getCollage_Displaywidth();
                                view_height= (int) (mapp.getCollage_Displaywidth()/PageSize.B4.getWidth()*PageSize.B4.getHeight());
                                break;
                            case 4:
                                //B5
                                view_width= mapp.getCollage_Displaywidth();
                                view_height= (int) (mapp.getCollage_Displaywidth()/PageSize.B5.getWidth()*PageSize.B5.getHeight());
                                break;
                        }
                        showProgressDialog("", mActivity.getResources().getString(R.string.processing));
                        // The whole render and write run off the UI thread, and every exit path
                        // posts 0 or 3 to the handler.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // One entry per slot in slot order: the bitmap's pixel count
                                    // when the slot is visible, else 0. Its index maps to slot
                                    // index.
                                    ArrayList<Integer> mList=new ArrayList<>();
                                    if(singletouchView_one.getVisibility()==View.VISIBLE){
                                        signbitemap1=singletouchView_one.getImageBitmap();
                                        mList.add(signbitemap1.getWidth()*signbitemap1.getHeight());
                                    }else{
                                        mList.add(0);
                                    }
                                    if(singletouchView_two.getVisibility()==View.VISIBLE){
                                        signbitemap2=singletouchView_two.getImageBitmap();
                                        mList.add(signbitemap2.getWidth()*signbitemap2.getHeight());
                                    }else{
                                        mList.add(0);
                                    }
                                    if(singletouchView_three.getVisibility()==View.VISIBLE){
                                        signbitemap3=singletouchView_three.getImageBitmap();
                                        mList.add(signbitemap3.getWidth()*signbitemap3.getHeight());
                                    }else{
                                        mList.add(0);
                                    }
                                    if(singletouchView_four.getVisibility()==View.VISIBLE){
                                        signbitemap4=singletouchView_four.getImageBitmap();
                                        mList.add(signbitemap4.getWidth()*signbitemap4.getHeight());
                                    }else{
                                        mList.add(0);
                                    }
                                    if(singletouchView_five.getVisibility()==View.VISIBLE){
                                        signbitemap5=singletouchView_five.getImageBitmap();
                                        mList.add(signbitemap5.getWidth()*signbitemap5.getHeight());
                                    }else{
                                        mList.add(0);
                                    }
                                    if(singletouchView_six.getVisibility()==View.VISIBLE){
                                        signbitemap6=singletouchView_six.getImageBitmap();
                                        mList.add(signbitemap6.getWidth()*signbitemap6.getHeight());
                                    }else{
                                        mList.add(0);
                                    }
                                    // the largest image decides the output scale, at least 2x the view size
                                    int max_pixels=Collections.max(mList);
                                    // Collections.max always returns a value from the list, so
                                    // this loop finds the first slot holding it and position is 0
                                    // to 5 here.
                                    int position=-1;
                                    for (int l=0;l<mList.size();l++){
                                        if(max_pixels==mList.get(l)){
                                            position=l;
                                            break;
                                        }
                                    }
                                    if(position==-1){
                                        amplification_factor=2.0f;
                                    }else{
                                        switch (position){
                                            case 0:
                                                if(signbitemap1!=null){
                                                    // Scale is the image's width over the page width,
                                                    // raised to 2 if lower. For example, a 2991 px wide
                                                    // image on a 997 px page gives 3.0; a 1500 px one
                                                    // gives 1.50, raised to 2.0.
                                                    amplification_factor=signbitemap1.getWidth()*1.0f/view_width;
                                                    if(amplification_factor<2){
                                                        amplification_factor=2.0f;
                                                    }
                                                }else{
                                                    amplification_factor=2.0f;
                                                }
                                                break;
                                            case 1:
                                                if(signbitemap2!=null){
                                                    amplification_factor=signbitemap2.getWidth()*1.0f/view_width;
                                                    if(amplification_factor<2){
                                                        amplification_factor=2.0f;
                                                    }
                                                }else{
                                                    amplification_factor=2.0f;
                                                }
                                                break;
                                            case 2:
                                                if(signbitemap3!=null){
                                                    amplification_factor=signbitemap3.getWidth()*1.0f/view_width;
                                                    if(amplification_factor<2){
                                                        amplification_factor=2.0f;
                                                    }
                                                }else{
                                                    amplification_factor=2.0f;
                                                }
                                                break;
                                            case 3:
                                                if(signbitemap4!=null){
                                                    amplification_factor=signbitemap4.getWidth()*1.0f/view_width;
                                                    if(amplification_factor<2){
                                                        amplification_factor=2.0f;
                                                    }
                                                }else{
                                                    amplification_factor=2.0f;
                                                }
                                                break;
                                            case 4:
                                                if(signbitemap5!=null){
                                                    amplification_factor=signbitemap5.getWidth()*1.0f/view_width;
                                                    if(amplification_factor<2){
                                                        amplification_factor=2.0f;
                                                    }
                                                }else{
                                                    amplification_factor=2.0f;
                                                }
                                                break;
                                            case 5:
                                                if(signbitemap6!=null){
                                                    amplification_factor=signbitemap6.getWidth()*1.0f/view_width;
                                                    if(amplification_factor<2){
                                                        amplification_factor=2.0f;
                                                    }
                                                }else{
                                                    amplification_factor=2.0f;
                                                }
                                                break;
                                        }
                                    }
                                    // With mass_coefficient at 1.0 the factor is unchanged.
                                    amplification_factor=amplification_factor* mass_coefficient;
                                    // At factor 3.0, a 997 x 1410 page becomes 2991 x 4230 px. The
                                    // integer cast drops any fraction.
                                    view_width = (int) (view_width * amplification_factor);
                                    view_height = (int) (view_height * amplification_factor);
                                    String new_name = "";
                                    // The folder is listed again here, so a photo added after
                                    // initData still counts toward the next counter.
                                    File pic_folder = new File(preferences.getString("folder_path", ""));
                                    String[] pic_list = pic_folder.list();
                                    List<String> jpg_list = new ArrayList<String>();
                                    if (pic_list != null) {
                                        for (int i = 0; i < pic_list.length; i++) {
                                            if (pic_list[i].matches("[0-9]{18}.jpg")) {
                                                jpg_list.add(pic_list[i]);
                                            }
                                        }
                                    }
                                    // The new photo takes the next three-digit counter after the
                                    // highest one in the folder. For example, if the highest name
                                    // ends in "041.jpg", next_index becomes 42 and the name ends in
                                    // "042.jpg". Its first 14 characters come from the
                                    // lowest-sorted name. When the folder holds no matching jpg,
                                    // nothing is written and message 3 reports the failure.
                                    if (jpg_list.size() > 0) {
                                        Collections.sort(jpg_list, comparator3);
                                        String max = jpg_list.get(jpg_list.size() - 1);
                                        String picname = jpg_list.get(0);
                                        // For a 22-character name, indices 15 to 17 are the three
                                        // digits before the extension, the same slice comparator3
                                        // sorts on, so max holds the highest counter.
                                        int next_index = Integer.parseInt(max.substring(15, 18));
                                        next_index = next_index + 1;
                                        String time_prefix = picname.substring(0, 14);
                                        // The counter is left-padded to three digits: 7 becomes
                                        // "007", 42 becomes "042", and 123 stays "123".
                                        if (next_index < 10) {
                                            new_name = time_prefix.substring(0, 14) + mapp.getSizeid() + "00" + next_index + ".jpg";
                                        } else if (next_index < 100) {
                                            new_name = time_prefix.substring(0, 14) + mapp.getSizeid() + "0" + next_index + ".jpg";
                                        } else {
                                            new_name = time_prefix.substring(0, 14) + mapp.getSizeid() + next_index + ".jpg";
                                        }
                                        // The new photo is written into the folder that initData
                                        // listed.
                                        File f = new File(preferences.getString("folder_path", "") + "/" + new_name);
                                        // Output canvas at the scaled page size, filled white so
                                        // uncovered areas are white in the JPEG.
                                        Bitmap mBitmap = Bitmap.createBitmap(view_width,view_height, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(mBitmap);
                                        canvas.drawColor(Color.parseColor("#ffffff"));
                                        canvas.save();
                                        canvas.restore();

                                        // Each slot's bitmap is resized to its on-screen view size
                                        // times the factor, so its size on the page matches the
                                        // preview.
                                        if (signbitemap1 != null) {
                                            bitmap_sign1 = BitmapTools.resizeImage2(signbitemap1, (int) (singletouchView_one.getViewWidth() * amplification_factor), (int) (singletouchView_one.getViewHeight() * amplification_factor));
                                        }
                                        if (signbitemap2 != null) {
                                            bitmap_sign2 = BitmapTools.resizeImage2(signbitemap2, (int) (singletouchView_two.getViewWidth() * amplification_factor), (int) (singletouchView_two.getViewHeight() * amplification_factor));
                                        }
                                        if (signbitemap3 != null) {
                                            bitmap_sign3 = BitmapTools.resizeImage2(signbitemap3, (int) (singletouchView_three.getViewWidth() * amplification_factor), (int) (singletouchView_three.getViewHeight() * amplification_factor));
                                        }
                                        if (signbitemap4 != null) {
                                            bitmap_sign4 = BitmapTools.resizeImage2(signbitemap4, (int) (singletouchView_four.getViewWidth() * amplification_factor), (int) (singletouchView_four.getViewHeight() * amplification_factor));
                                        }
                                        if (signbitemap5 != null) {
                                            bitmap_sign5 = BitmapTools.resizeImage2(signbitemap5, (int) (singletouchView_five.getViewWidth() * amplification_factor), (int) (singletouchView_five.getViewHeight() * amplification_factor));
                                        }
                                        if (signbitemap6 != null) {
                                            bitmap_sign6 = BitmapTools.resizeImage2(signbitemap6, (int) (singletouchView_six.getViewWidth() * amplification_factor), (int) (singletouchView_six.getViewHeight() * amplification_factor));
                                        }
                                    if(is_add_anticounterfeit_text) {
                                        //获取反防伪图片
                                        // The watermark image is regenerated at output size before
                                        // mergeBitmap, because mergeBitmap reads it back from
                                        // root_Path8. The text size uses the page ratio truncated
                                        // to an int first. For example, 3000 / 595 = 5.04 becomes
                                        // 5, and 5 * 30 gives 150 for A4.
                                        switch (preferences.getInt("collage_hebing_size_defualt_a4", 1)) {
                                            case 0:
                                                //A3
                                                Util.setAnticounterfeit_bitmap11(view_width, view_height, mActivity, root_Path8, preferences.getString("anticounterfeit_text", ""), (int) (view_width / PageSize.A3.getWidth()) * 40, 10);
                                                break;
                                            case 1:
                                                //A4
                                                Util.setAnticounterfeit_bitmap11(view_width, view_height, mActivity, root_Path8, preferences.getString("anticounterfeit_text", ""), (int) (view_width / PageSize.A4.getWidth()) * 30, 10);
                                                break;
                                            case 2:
                                                //A5
                                                Util.setAnticounterfeit_bitmap11(view_width, view_height, mActivity, root_Path8, preferences.getString("anticounterfeit_text", ""), (int) (view_width / PageSize.A5.getWidth()) * 22, 10);
                                                break;
                                            case 3:
                                                //B4
                                                Util.setAnticounterfeit_bitmap11(view_width, view_height, mActivity, root_Path8, preferences.getString("anticounterfeit_text", ""), (int) (view_width / PageSize.B4.getWidth()) * 35, 10);
                                                break;
                                            case 4:
                                                //B5
                                                Util.setAnticounterfeit_bitmap11(view_width, view_height, mActivity, root_Path8, preferences.getString("anticounterfeit_text", ""), (int) (view_width / PageSize.B5.getWidth()) * 25, 10);
                                                break;
                                        }
                                    }
                                        // secondBitmap through SevenBitmap carry slots 1 to 6.
                                        // Since mBitmap's width equals view_width here, each
                                        // "mBitmap.getWidth() / view_width" is 1 and every offset
                                        // is just the screen value times the factor: a left
                                        // distance of 120 px at factor 3 becomes 360.
                                        Bitmap resultBitmap = mergeBitmap(mBitmap, bitmap_sign1, bitmap_sign2, bitmap_sign3, bitmap_sign4, bitmap_sign5, bitmap_sign6,
                                                singletouchView_one.getLeft_distance() * mBitmap.getWidth()*amplification_factor/view_width,
                                                ( 1.0f * mBitmap.getWidth()*singletouchView_one.gettop_distance()) *amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_one.getmCenterPoint().x*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_one.getmCenterPoint().y*amplification_factor/view_width,
                                                singletouchView_two.getLeft_distance() * mBitmap.getWidth()*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_two.gettop_distance()*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_two.getmCenterPoint().x*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_two.getmCenterPoint().y*amplification_factor/view_width,
                                                singletouchView_three.getLeft_distance() * mBitmap.getWidth()*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_three.gettop_distance()*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_three.getmCenterPoint().x*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_three.getmCenterPoint().y*amplification_factor/view_width,
                                                singletouchView_four.getLeft_distance() * mBitmap.getWidth()*amplification_factor/view_width,
                                                (int) (singletouchView_four.gettop_distance() * 1.0f * mBitmap.getWidth()*amplification_factor/view_width),
                                                (1.0f * mBitmap.getWidth() * singletouchView_four.getmCenterPoint().x*amplification_factor/view_width),
                                                (1.0f * mBitmap.getWidth() * singletouchView_four.getmCenterPoint().y*amplification_factor/view_width),
                                                singletouchView_five.getLeft_distance() * mBitmap.getWidth()*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_five.gettop_distance()*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_five.getmCenterPoint().x*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_five.getmCenterPoint().y*amplification_factor/view_width,
                                                singletouchView_six.getLeft_distance() * mBitmap.getWidth()*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_six.gettop_distance()*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_six.getmCenterPoint().x*amplification_factor/view_width,
                                                1.0f * mBitmap.getWidth() * singletouchView_six.getmCenterPoint().y*amplification_factor/view_width);
                                        // Total pixel count of the render, checked against the
                                        // application's picture limit.
                                        float scale_allnum = resultBitmap.getWidth() * resultBitmap.getHeight();
                                        if (scale_allnum < mapp.getPictures_max()) {
                                            //scale_x scale_y合适
                                        } else {
                                            // Both sides are scaled by the square root of limit /
                                            // area, so the area lands on the limit. If the limit
                                            // were 8,000,000, a 2991 x 4230 render (12,651,930 px)
                                            // scales by about 0.795 to about 2378 x 3364.
                                            float scal_num = (float) Math.sqrt(mapp.getPictures_max() / scale_allnum);
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scal_num, scal_num);
                                            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
                                        }
                                        // The photo is written as a JPEG at quality 90. The stream
                                        // is closed in finally even if compress throws, and the
                                        // exception then reaches the outer catch and message 3.
                                        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
                                        try {
                                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                            outputStream.flush();
                                        } finally {
                                            outputStream.close();
                                        }
                                        // The preference defaults to on. The copy goes to
                                        // ".original_" plus the same name at quality 100, and a
                                        // failure here is only logged, so the save still counts as
                                        // done.
                                        if (preferences.getBoolean("is_open_reset_photo", true)) {//代表开启了灰复照片功能
                                            String path = preferences.getString("folder_path", "") + "/.original_" + new_name;
                                            File file = new File(path);
                                            try {
                                                OutputStream outputStream2 = new BufferedOutputStream(new FileOutputStream(file));
                                                try {
                                                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream2);
                                                    outputStream2.flush();
                                                } finally {
                                                    outputStream2.close();
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    // Clears any cached bitmap stored under "select" plus the new
                                    // file's path.
                                    mapp.getmMemoryCache().remove("select" + f.getPath());
                                    // Every bitmap made for this save is recycled here. The slot
                                    // bitmaps obtained from getImageBitmap are recycled too.
                                    if (resultBitmap != null) {
                                        if (!resultBitmap.isRecycled()) {
                                            resultBitmap.recycle();
                                        }
                                    }
                                    if (bitmap_sign1 != null) {
                                        if (!bitmap_sign1.isRecycled()) {
                                            bitmap_sign1.recycle();
                                        }
                                    }
                                    if (bitmap_sign2 != null) {
                                        if (!bitmap_sign2.isRecycled()) {
                                            bitmap_sign2.recycle();
                                        }
                                    }
                                    if (bitmap_sign3 != null) {
                                        if (!bitmap_sign3.isRecycled()) {
                                            bitmap_sign3.recycle();
                                        }
                                    }
                                    if (bitmap_sign4 != null) {
                                        if (!bitmap_sign4.isRecycled()) {
                                            bitmap_sign4.recycle();
                                        }
                                    }
                                    if (bitmap_sign5 != null) {
                                        if (!bitmap_sign5.isRecycled()) {
                                            bitmap_sign5.recycle();
                                        }
                                    }
                                    if (bitmap_sign6 != null) {
                                        if (!bitmap_sign6.isRecycled()) {
                                            bitmap_sign6.recycle();
                                        }
                                    }
                                    if (signbitemap1 != null) {
                                        if (!signbitemap1.isRecycled()) {
                                            signbitemap1.recycle();
                                        }
                                    }

                                    if (signbitemap2 != null) {
                                        if (!signbitemap2.isRecycled()) {
                                            signbitemap2.recycle();
                                        }
                                    }
                                    if (signbitemap3 != null) {
                                        if (!signbitemap3.isRecycled()) {
                                            signbitemap3.recycle();
                                        }
                                    }
                                    if (signbitemap4 != null) {
                                        if (!signbitemap4.isRecycled()) {
                                            signbitemap4.recycle();
                                        }
                                    }
                                    if (signbitemap5 != null) {
                                        if (!signbitemap5.isRecycled()) {
                                            signbitemap5.recycle();
                                        }
                                    }
                                    if (signbitemap6 != null) {
                                        if (!signbitemap6.isRecycled()) {
                                            signbitemap6.recycle();
                                        }
                                    }
                                    if(mBitmap!=null){
                                        if (!mBitmap.isRecycled()) {
                                            mBitmap.recycle();
                                        }
                                    }

                                    // After a save, each entry whose name contains ".pdf", in any
                                    // case, is deleted, and folders among them are removed with
                                    // their contents.
                                    File mfile = new File(preferences.getString("folder_path", ""));
                                    if (mfile.exists()) {
                                        File[] pdf_list = mfile.listFiles(new MyFilter(".pdf"));
                                        if (pdf_list != null) {
                                            for (File file1 : pdf_list) {
                                                clearFile(file1);
                                            }
                                        }
                                    }
                                    // This is reached only after a successful save. An exception
                                    // jumps to the catch, which sends message 3 instead.
                                    Message msg = new Message();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                    } else {
                                        // Reached when the folder has no matching photo, so there
                                        // is no counter to continue and nothing is written.
                                        handler.sendEmptyMessage(3);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        }).start();
                    }
                }
                break;
            case R.id.activity_collage_addwatermarklayout:
                // The button toggles: with a watermark active it removes it, otherwise it asks for
                // the text.
                if(is_add_anticounterfeit_text){
                    RemoveWatermark();
                }else {
                    //添加水印的方法
                    show_add_anticounterfeit_dialog();
                }
                break;
            case R.id.activity_collage_showimagelist_layout:
                // The strip button toggles on the strip's visibility.
                if(collageview_activity_horizontalListView_relativelayout.getVisibility()==View.VISIBLE){
                    hidePictureList();
                }else{
                    //显示图片列表
                    showPictureList();
                }
                break;
            case R.id.activity_collage_sizelayout:
                showDefualtPagesize();
                break;
        }
    }

    /**
     * Shows the strip and slides it up from 72 dp below into place over 500 ms.
     */
    private void showPictureList() {
        collageview_activity_horizontalListView_relativelayout.setVisibility(View.VISIBLE);
        activity_collage_showimagelist_textview.setText(getResources().getString(R.string.hidepicturelist));
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, dip2px(72), Animation.ABSOLUTE, 0f);
        mShowAction.setDuration(500);
        mShowAction.setFillAfter(true);
        collageview_activity_horizontalListView_relativelayout.startAnimation(mShowAction);
    }
    /**
     * Sets the strip GONE first, then plays a 500 ms slide down by 72 dp, and switches the label
     * back to the show text.
     */
    private void hidePictureList() {
        collageview_activity_horizontalListView_relativelayout.setVisibility(View.GONE);
        activity_collage_showimagelist_textview.setText(getResources().getString(R.string.showpicturelist));
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, dip2px(72));
        mShowAction.setDuration(500);
        mShowAction.setFillAfter(true);
        collageview_activity_horizontalListView_relativelayout.startAnimation(mShowAction);
        Log.i("TAG","======2222=="+singletouchView_one.getVisibility()+" "+singletouchView_two.getVisibility());
    }

    /**
     * Only the flag, the preview and the label change; the generated watermark image in root_Path8
     * is left on disk.
     */
    private void RemoveWatermark() {
        is_add_anticounterfeit_text=false;
        collageview_activity_watermark_backgroud_imageview.setVisibility(View.GONE);
        activity_collage_showwatermark_textview.setText(getResources().getString(R.string.addawatermark));
    }

    /**
     * Asks for the watermark text, prefilled with the stored text and fully selected. OK with text
     * stores it, turns the watermark on, builds the preview image in root_Path8 and shows it.
     */
    private void show_add_anticounterfeit_dialog() {
        View v_rename = mActivity.getLayoutInflater().inflate(R.layout.rename_dialog, null);
        final EditText et = v_rename.findViewById(R.id.rename_edittext);
        et.setSelectAllOnFocus(true);
        et.setText(preferences.getString("anticounterfeit_text",""));
        new AlertDialog.Builder(mActivity).setTitle(getString(R.string.addanticounterfeittext)).setView(v_rename)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Blank or whitespace-only input leaves the flag, the stored text and the
                        // preview unchanged.
                        if (!"".equals(et.getText().toString().trim())) {
                            editor.putString("anticounterfeit_text", et.getText().toString().trim());
                            editor.commit();
                            is_add_anticounterfeit_text=true;
                            //获取反防伪图片
                            // The preview watermark is generated at the on-screen page size. For
                            // example, a 997 px A4 width gives (int)(997 / 595) = 1, and 1 * 37
                            // gives a text size of 37.
                            switch (preferences.getInt("collage_hebing_size_defualt_a4",1)){
                                case 0:
                                    //A3
                                    Util.setAnticounterfeit_bitmap11(mapp.getCollage_Displaywidth(), (int) (mapp.getCollage_Displaywidth()/PageSize.A3.getWidth()*PageSize.A3.getHeight()), mActivity, root_Path8,preferences.getString("anticounterfeit_text",""), (int) (mapp.getCollage_Displaywidth()/PageSize.A3.getWidth())*45,10);
                                    break;
                                case 1:
                                    //A4
                                    Util.setAnticounterfeit_bitmap11(mapp.getCollage_Displaywidth(), (int) (mapp.getCollage_Displaywidth()/PageSize.A4.getWidth()*PageSize.A4.getHeight()), mActivity, root_Path8,preferences.getString("anticounterfeit_text",""), (int) (mapp.getCollage_Displaywidth()/PageSize.A4.getWidth())*37,10);
                                    break;
                                case 2:
                                    //A5
                                    Util.setAnticounterfeit_bitmap11(mapp.getCollage_Displaywidth(), (int) (mapp.getCollage_Displaywidth()/PageSize.A5.getWidth()*PageSize.A5.getHeight()), mActivity, root_Path8,preferences.getString("anticounterfeit_text",""), (int) (mapp.getCollage_Displaywidth()/PageSize.A5.getWidth())*22,10);
                                    break;
                                case 3:
                                    //B4
                                    Util.setAnticounterfeit_bitmap11(mapp.getCollage_Displaywidth(), (int) (mapp.getCollage_Displaywidth()/PageSize.B4.getWidth()*PageSize.B4.getHeight()), mActivity, root_Path8,preferences.getString("anticounterfeit_text",""), (int) (mapp.getCollage_Displaywidth()/PageSize.B4.getWidth())*45,10);
                                    break;
                                case 4:
                                    //B5
                                    Util.setAnticounterfeit_bitmap11(mapp.getCollage_Displaywidth(), (int) (mapp.getCollage_Displaywidth()/PageSize.B5.getWidth()*PageSize.B5.getHeight()), mActivity, root_Path8,preferences.getString("anticounterfeit_text",""), (int) (mapp.getCollage_Displaywidth()/PageSize.B5.getWidth())*30,10);
                                    break;
                            }
                            // The preview is read from the file that setAnticounterfeit_bitmap11
                            // just wrote, so the generation must come first.
                            collageview_activity_watermark_backgroud_imageview.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(BitmapTools.getSDCardImg(root_Path8 + "TopScanner_anti_counterfeit" + ".png"))
                                    .into(collageview_activity_watermark_backgroud_imageview);
                            activity_collage_showwatermark_textview.setText(getResources().getString(R.string.removewatermark));
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 确认
     */
    private void showBackTips() {

        // Asks before leaving with placed photos. Back closes the dialog and finishes without
        // saving; cancel keeps the screen.
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(getResources().getString(R.string.note))
                .setMessage(getResources().getString(R.string.modeficationwillbecleared))
                .setPositiveButton(mActivity.getResources().getString(R.string.back), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }

                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).create();
        // The dialog is not shown once the activity is finishing.
        if (!mActivity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Deletes a file, or a folder after deleting its contents depth first. A failed delete is not
     * reported.
     */
    public void clearFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    clearFile(file1);
                }
            }
        }
        file.delete();
    }

    /**
     * Resized slot bitmaps used for one save, indexed by slot number.
     */
    private Bitmap bitmap_sign1,bitmap_sign2,bitmap_sign3,bitmap_sign4,bitmap_sign5,bitmap_sign6;
    /**
     * Bitmaps read from the slots by the save thread, indexed by slot number.
     */
    private Bitmap signbitemap1,signbitemap2,signbitemap3,signbitemap4,signbitemap5,signbitemap6;
    /**
     * Draws the six slot bitmaps over a copy of the base page. A slot whose view reports getIsZoom
     * uses a matrix built from its scale, centre and rotation; the others are drawn at their left
     * and top offsets. Returns null if the base is null or recycled.
     */
    public Bitmap mergeBitmap(Bitmap firstBitmap,
                              Bitmap secondBitmap,
                              Bitmap thirdBitmap,
                              Bitmap fourthBitmap,
                              Bitmap fifthBitmap,
                              Bitmap sixthBitmap,
                              Bitmap SevenBitmap,
                              float offect_x1, float offect_y1,float center_x1,float center_y1,
                              float offect_x2, float offect_y2,float center_x2,float center_y2,
                              float offect_x3, float offect_y3,float center_x3,float center_y3,
                              float offect_x4, float offect_y4,float center_x4,float center_y4,
                              float offect_x5, float offect_y5,float center_x5,float center_y5,
                              float offect_x6, float offect_y6,float center_x6,float center_y6) {
        if (firstBitmap == null||firstBitmap.isRecycled()) {
            return null;
        }
        // The copy has the base's size and config, so the output keeps the white page size chosen
        // by the caller.
        Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(),
                firstBitmap.getHeight(), firstBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(firstBitmap, new Matrix(), null);
        if (secondBitmap == null || secondBitmap.isRecycled()) {
            //不操作   防止一张都没有旋转或者拖动
        } else {
            // Rotation is applied around the slot's scaled centre point, matching how the view
            // turned it on screen.
            if (singletouchView_one.getIsZoom()) {
                //旋转和缩放的照片
                Matrix m2 = new Matrix();
                m2.setScale(singletouchView_one.getmScale(), singletouchView_one.getmScale());
                m2.setTranslate(center_x1 - 1.0f * (secondBitmap.getWidth() / 2), center_y1 - 1.0f * (secondBitmap.getHeight() / 2));
                m2.postRotate(singletouchView_one.getmDegree(), center_x1, center_y1);
                canvas.drawBitmap(secondBitmap, m2, null);
            } else {
                // An unrotated slot is placed by its top-left corner, using the scaled offsets.
                canvas.drawBitmap(secondBitmap,offect_x1, offect_y1, null);
            }
        }
        if (thirdBitmap == null||thirdBitmap.isRecycled()) {
            //不操作   防止一张都没有旋转或者拖动
        } else {
            if (singletouchView_two.getIsZoom()) {
                Matrix m2 = new Matrix();
                m2.setScale(singletouchView_two.getmScale(), singletouchView_two.getmScale());
                m2.setTranslate(center_x2 - 1.0f * (thirdBitmap.getWidth() / 2), center_y2 - 1.0f * (thirdBitmap.getHeight() / 2));
                m2.postRotate(singletouchView_two.getmDegree(), center_x2, center_y2);
                canvas.drawBitmap(thirdBitmap, m2, null);
            } else {
                canvas.drawBitmap(thirdBitmap,offect_x2, offect_y2, null);
            }

        }
        if (fourthBitmap == null||fourthBitmap.isRecycled()) {
            //不操作   防止一张都没有旋转或者拖动
        } else {
            if (singletouchView_three.getIsZoom()) {
                Matrix m3 = new Matrix();
                m3.setScale(singletouchView_three.getmScale(), singletouchView_three.getmScale());
                m3.setTranslate(center_x3 - 1.0f * (fourthBitmap.getWidth() / 2), center_y3 - 1.0f * (fourthBitmap.getHeight() / 2));
                m3.postRotate(singletouchView_three.getmDegree(), center_x3, center_y3);
                canvas.drawBitmap(fourthBitmap, m3, null);
            } else {
                canvas.drawBitmap(fourthBitmap,offect_x3, offect_y3, null);
            }
        }
        if (fifthBitmap == null||fifthBitmap.isRecycled()) {
            //不操作   防止一张都没有旋转或者拖动
        } else {
            if (singletouchView_four.getIsZoom()) {
                Matrix m4 = new Matrix();
                m4.setScale(singletouchView_four.getmScale(), singletouchView_four.getmScale());
                m4.setTranslate(center_x4 - 1.0f * (fifthBitmap.getWidth() / 2), center_y4 - 1.0f * (fifthBitmap.getHeight() / 2));
                m4.postRotate(singletouchView_four.getmDegree(), center_x4, center_y4);
                canvas.drawBitmap(fifthBitmap, m4, null);
            } else {
                canvas.drawBitmap(fifthBitmap,offect_x4, offect_y4, null);
            }
        }
        if (sixthBitmap == null||sixthBitmap.isRecycled()) {
            //不操作   防止一张都没有旋转或者拖动
        } else {
            if (singletouchView_five.getIsZoom()) {
                Matrix m5 = new Matrix();
                m5.setScale(singletouchView_five.getmScale(), singletouchView_five.getmScale());
                m5.setTranslate(center_x5 - 1.0f * (sixthBitmap.getWidth() / 2), center_y5 - 1.0f * (sixthBitmap.getHeight() / 2));
                m5.postRotate(singletouchView_five.getmDegree(), center_x5, center_y5);
                canvas.drawBitmap(sixthBitmap, m5, null);
            } else {
                canvas.drawBitmap(sixthBitmap,offect_x5, offect_y5, null);
            }
        }
        if (SevenBitmap == null||SevenBitmap.isRecycled()) {
            //不操作   防止一张都没有旋转或者拖动
        } else {
            if (singletouchView_six.getIsZoom()) {
                Matrix m6 = new Matrix();
                m6.setScale(singletouchView_six.getmScale(), singletouchView_six.getmScale());
                m6.setTranslate(center_x6 - 1.0f * (SevenBitmap.getWidth() / 2), center_y6 - 1.0f * (SevenBitmap.getHeight() / 2));
                m6.postRotate(singletouchView_six.getmDegree(), center_x6, center_y6);
                canvas.drawBitmap(SevenBitmap, m6, null);
            } else {
                canvas.drawBitmap(SevenBitmap,offect_x6, offect_y6, null);
            }
        }
        // The watermark is drawn last at alpha 60, so it lies faintly over every photo.
        if (is_add_anticounterfeit_text) {//判断是否需要添加水印
            Paint paint = new Paint();
            paint.setAlpha(60);
            canvas.drawBitmap(BitmapTools.getSDCardImg(root_Path8 + "TopScanner_anti_counterfeit" + ".png"), 0, 0, paint);
        }
        return bitmap;
    }

    /**
     * Filters file names by a case-insensitive substring, so both "a.PDF" and "a.pdf.tmp" pass for
     * ".pdf".
     */
    class MyFilter implements FilenameFilter {
        private String name;

        public MyFilter(String s) {
            name = s.toLowerCase();
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename.toLowerCase().contains(name);
        }

    }

    /**
     * Orders plain file names by the three characters before the last four, the same key as
     * comparator but on names instead of PhotoDao paths.
     */
    Comparator<String> comparator3 = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.substring(lhs.length() - 7, lhs.length() - 4)
                    .compareTo(rhs.substring(rhs.length() - 7, rhs.length() - 4));
        }
    };
    /**
     * Feeds the thumbnail strip straight from mlist2_copy, so notifyDataSetChanged after a flag
     * change updates the colours.
     */
    class SignatureImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mlist2_copy.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist2_copy.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is replaced, so each row gets
            // its own holder.
            ViewHolder viewHolder = new ViewHolder();
            convertView = mActivity.getLayoutInflater().inflate(R.layout.horizontal_listview_item, null);
            viewHolder.horizontal_listview__item_imageview = convertView.findViewById(R.id.horizontal_listview__item_imageview);
            viewHolder.horizontal_listview__item_relativelayout = convertView.findViewById(R.id.horizontal_listview__item_relativelayout);
            viewHolder.horizontal_listview__item_pagepos = convertView.findViewById(R.id.horizontal_listview__item_pagepos);
            convertView.setTag(viewHolder);
            // Cache key for the thumbnail; a cached bitmap is shown at once, otherwise the photo
            // is loaded in the background.
            String key="collage"+mlist2_copy.get(position).getPath();
            if (mapp.getBitmapFromMemCache(key) != null) {
                loadBitmap2(viewHolder.horizontal_listview__item_imageview, key);
            } else {
                loadBitmap(mlist2_copy.get(position).getPath(), viewHolder.horizontal_listview__item_imageview, key);
            }

            // Shows the 1-based position, so the first photo in sorted order reads "1".
            viewHolder.horizontal_listview__item_pagepos.setText((position+1) + "");
            // Placed photos get the accent colour for the number and background; unplaced ones get
            // black with the hint colour.
            if (mlist2_copy.get(position).isCheck()) {
                viewHolder.horizontal_listview__item_pagepos.setTextColor(ContextCompat.getColor(mActivity,R.color.accent));
                viewHolder.horizontal_listview__item_relativelayout.setBackgroundColor(getResources().getColor(R.color.accent));
            }else{
                viewHolder.horizontal_listview__item_relativelayout.setBackgroundColor(getResources().getColor(R.color.black));
                viewHolder.horizontal_listview__item_pagepos.setTextColor(ContextCompat.getColor(mActivity,R.color.hint));
            }
            return convertView;
        }
        /**
         * Starts a background load only when BitmapWorkerTask.cancelPotentialWork returns true and
         * the file exists. Meanwhile the row shows a white placeholder decoded at 170 x 240 that
         * holds the task.
         */
        public void loadBitmap(String path, ImageView imageview, String key) {
            if (BitmapWorkerTask.cancelPotentialWork(path, imageview)) {
                if (new File(path).exists()) {
                    BitmapWorkerTask task = new BitmapWorkerTask(mActivity, imageview, key);

                    final Bitmap bitmap = BitmapTools.decodeBitmapFromResource(mActivity.getResources(), R.drawable.white, 170, 240);

                    final BitmapWorkerTask.AsyncDrawable asyncDrawable = new BitmapWorkerTask.AsyncDrawable(mActivity.getResources(), bitmap, task);
                    imageview.setImageDrawable(asyncDrawable);
                    task.execute(path);
                }
            }
        }

        /**
         * Cache hit path: shows the cached drawable without starting any task.
         */
        public void loadBitmap2(ImageView imageview, String key) {
            imageview.setImageDrawable(mapp.getBitmapFromMemCache(key));
        }

        public final class ViewHolder{
            public ImageView horizontal_listview__item_imageview;
            public TextView horizontal_listview__item_pagepos;
            public  RelativeLayout horizontal_listview__item_relativelayout;
        }
    }

    /**
     * Converts dp to whole pixels by rounding half up. For example, at density 2.625, 72 dp is
     * 189.0 + 0.5, cast to 189; at density 3, 56 dp is 168.5, cast to 168.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
