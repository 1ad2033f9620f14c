/*
 * Shows a PDF built from the page images of the document folder named in SharedPreferences. The
 * user can set a text that is passed to Util to mark the pages, then share the result or write its
 * pages back as JPEG images. createPDF and createPDF2 work on a background thread: they write one
 * single-page PDF per image under root_Path2, merge them with PdfCopy and post a message code to
 * handler, which shows the result on the main thread through displayFromUri. displayFromUri
 * records the shown path in cuurent_showpdf_path, which sharing, the size check and the save flow
 * all read, so a PDF must be on screen before they can work on it. Saving renders each page of
 * that PDF with PDFBox into a folder picked by makefolder, and message 12 then closes the
 * activity.
 */
package com.renreria.PDFview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obrevio.tools.Util;
import com.obrevio.tools.Utils;
import com.garleDex.DataBaseDao;
import com.garleDex.DatebaseUtil;
import com.crashlytics.android.Crashlytics;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.renreria.adsUtils.AdsUtils;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SupportUs_Activity;
import com.studio.topscanner.R;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the PDFView load, page-change and error callbacks itself, because displayFromUri
 * registers this activity as the listener for each of them.
 */
public class Anticounterfeit_PDFViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener,
        OnPageErrorListener, OnErrorListener {
    private RelativeLayout anticounterfeit_pdfview_relativelayout_ads;

    private LinearLayout anticounterfeit_activity_editcontent_linearlayout,anticounterfeit_activity_share_layout;
    private ImageView anticounterfeit_activity_share_pro,anticounterfeit_pdfview_activity_back;
    private TextView anticounterfeit_pdfview_activity_showpages;
    private PDFView anticounterfeit_pdfView;
    /**
     * Zero-based page last reported by onPageChanged. displayFromUri passes it as defaultPage, so
     * a rebuilt PDF reopens on the page the user was viewing.
     */
    private int pageNumber = 0;
    /**
     * The single pending timer that hides the page counter. goneView cancels the previous one
     * before scheduling a new one, so only the latest scroll or page change counts.
     */
    private Timer task;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private MyApplication mapp;
    private Anticounterfeit_PDFViewActivity mActivity;
    private DatebaseUtil datebaseUtil;
    /**
     * Snapshot of the sync table, read once in onCreate. createPDF checks image paths against this
     * list, so rows it inserts during the same run do not appear in it.
     */
    private ArrayList<DataBaseDao> all_file_list;
    private Intent intent;
    /**
     * Scratch folder for the per-page PDFs; createPDF2 also writes its merged, unmarked PDF here.
     */
    private String root_Path2;
    /**
     * Receives the marked PDF from createPDF2 along with the files Util.setAnticounterfeit_bitmap
     * writes. createPDF2 empties it completely before each build.
     */
    private String root_Path6;
    /**
     * Destination of the password-protected copies made by Util.doEncryptPdf before sharing.
     */
    private String root_Path8;
    /**
     * The one progress dialog of the activity, where null means none exists. hideProgressDialog
     * and message 12 reset it to null, so the next showProgressDialog builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Two variants of the done button; onResume shows exactly one of them, depending on
     * mapp.getIsBuyGoogleAds.
     */
    private TextView anticounterfeit_pdfview_done_textview,anticounterfeit_pdfview_done_textview1;
    /**
     * Last page bitmap rendered by loadPDF_readImage, kept as a field so onDestroy can recycle it.
     */
    private Bitmap pageImage;

    /**
     * Order matters here. Preferences, the database snapshot and the three root paths are set
     * before any build starts, and mActivity is assigned before isPad reads its resources.
     * initView binds the views before RunOnResumeMethods, whose builds post handler messages that
     * touch those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        mActivity = this;
        preferences = this.getSharedPreferences("TopScanner", android.content.Context.MODE_PRIVATE);
        editor = preferences.edit();
        mapp = MyApplication.getApplication(mActivity);
        datebaseUtil = mapp.getDateBaseUtil();
        all_file_list = datebaseUtil.getAll_Synchronize_table();

        // A stored card index above 0 is used only while a storage volume is listed at it.
        // Otherwise the temporary folders live under primary external storage.
        if (preferences.getInt("SDCARD_PATH", 0) > 0 && mapp.getSdcard_list().size() > preferences.getInt("SDCARD_PATH", 0)) {
            // The card branch nests the folders under the card's
            // Android/data/com.fastscanner.img2pdf/files path, while the fallback puts a
            // TopScanner folder at the root of primary storage. The three subfolder names are the
            // same in both. With SDCARD_PATH 1 and two listed volumes, entry 1 is used; with one
            // listed volume, the fallback applies.
            root_Path6 = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/Folders/";
            root_Path2 = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/Documents/";
            root_Path8 = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/pdf_Encrypt/";
        } else {
            root_Path2 = Environment.getExternalStorageDirectory().getPath() + "/TopScanner/temporary/Documents/";
            root_Path8 = Environment.getExternalStorageDirectory() + "/TopScanner/temporary/pdf_Encrypt/";
            root_Path6 = Environment.getExternalStorageDirectory() + "/TopScanner/temporary/Folders/";
        }

        mapp.setPad(isPad());
        // Phones are held in portrait; large and extra-large screens may rotate.
        if (!mapp.isPad()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_antcounterfeit_pdf_view);

        initView();

        // Despite its name, this is called once from onCreate, not from onResume, so the first
        // build or display happens only when the activity is created.
        RunOnResumeMethods();
    }

    @Override
    protected void onResume() {
        // Reapplies the purchase state on every resume, so a change to getIsBuyGoogleAds made
        // while another screen was in front shows on return. Unpaid users see the upgrade badge
        // and the first done button; paid users see the second done button.
        super.onResume();
        if (!mapp.getIsBuyGoogleAds()) {
            anticounterfeit_pdfview_done_textview.setVisibility(View.VISIBLE);
            anticounterfeit_pdfview_done_textview1.setVisibility(View.GONE);
            anticounterfeit_activity_share_pro.setVisibility(View.VISIBLE);
        } else {
            anticounterfeit_pdfview_done_textview.setVisibility(View.GONE);
            anticounterfeit_pdfview_done_textview1.setVisibility(View.VISIBLE);
            anticounterfeit_activity_share_pro.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the first build. With a saved text, the marked PDF is built at once. Without one, the
     * folder's existing PDF is shown unless the update flag asks for a rebuild, and the text
     * dialog opens right away while any rebuild may still be running in the background.
     */
    private void RunOnResumeMethods() {
        if (!"".equals(preferences.getString("anticounterfeit_text", ""))) {
            createPDF2(0);
        } else {
            // Looks for <folder_path>/<folder_name>.pdf. createPDF names its output after the last
            // segment of folder_path instead, so the two agree only when folder_name equals that
            // segment.
            File file = new File(preferences.getString("folder_path", "") + "/" + preferences.getString("folder_name", "") + ".pdf");
            if (file.exists() && !mapp.isUpdate()) {
                displayFromUri(file.getPath());
            } else {
                createPDF();
            }
            show_add_anticounterfeit_dialog();
        }
    }

    /**
     * Rebuilds the document folder's own PDF from its page images and registers the images in the
     * sync table; in update mode it also registers the PDF. The main-thread part only empties the
     * scratch folders and opens the progress dialog. The work runs on mThread and ends in message
     * 3 with the PDF path, or in message 81 when the folder holds no page image.
     */
    public void createPDF() {
        File file = new File(root_Path2);
        if (file.exists()) {
            // MyFilter matches any name containing .pdf in any letter case, so the PDFs are
            // removed and other files in the folder stay.
            MyFilter filter = new MyFilter(".pdf");
            File[] files = file.listFiles(filter);
            for (File file2 : files) {
                clearFile(file2);
            }
        } else
            file.mkdir();

        file = new File(root_Path8);
        if (file.exists()) {
            MyFilter filter = new MyFilter(".pdf");
            File[] files = file.listFiles(filter);
            for (File file2 : files) {
                clearFile(file2);
            }
        } else
            file.mkdir();

        showProgressDialog("", getResources().getString(R.string.processing));
        mThread = new Thread(new Runnable() {
            private PdfWriter writer;

            @Override
            public void run() {
                // folder_path is the document folder holding the page images; the merged PDF is
                // written back into it.
                File file = new File(preferences.getString("folder_path", ""));

                // Deletes one existing PDF in the folder, the first one the listing returns; any
                // others stay.
                File[] files1 = file.listFiles(new MyFilter(".pdf"));
                if (files1 != null && files1.length > 0) {
                    files1[0].delete();
                }

                // The output is named after the last path segment of folder_path: for
                // /root/Docs/Receipt the file is /root/Docs/Receipt/Receipt.pdf.
                File pdffile = new File(preferences.getString("folder_path", "") + "/" + preferences.getString("folder_path", "").substring(preferences.getString("folder_path", "").lastIndexOf("/") + 1, preferences.getString("folder_path", "").length()) + ".pdf");
                if (pdffile.exists()) {
                    pdffile.delete();
                }

                String[] files = file.list();
                List<String> picturePath = new ArrayList<String>();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        // Page images are named by 18 digits: a 14-digit stamp, one page-size
                        // digit, then a three-digit order number, as process_ImprotPDFMoenth
                        // builds them. The dot in the pattern is unescaped and matches any
                        // character. Names with a prefix, such as the .original_ copies, fail the
                        // pattern and are skipped.
                        if (files[i].matches("[0-9]{18}.jpg")) {
                            picturePath.add(files[i]);
                        }
                    }
                }

                // Sorts by the three-digit order number only, since comparator3 ignores the stamp
                // and the size digit. Collections.sort is stable, so equal numbers keep their
                // listing order.
                Collections.sort(picturePath, comparator3);
                if (picturePath.size() > 0) {
                    for (int i = 0; i < picturePath.size(); i++) {
                        // Linear search of the snapshot for this image's full path; an image whose
                        // path is already listed is not inserted again.
                        boolean isSynchronstablefilesexist = false;
                        for (int j = 0; j < all_file_list.size(); j++) {
                            if ((preferences.getString("folder_path", "") + "/" + picturePath.get(i)).equals(all_file_list.get(j).getFilepath()))
                                isSynchronstablefilesexist = true;
                        }
                        if (!isSynchronstablefilesexist) {
                            DataBaseDao synchronstablefiles = new DataBaseDao();

                            synchronstablefiles.setUpload_success_date("");
                            synchronstablefiles.setIsUpload_success(0);
                            synchronstablefiles.setIsUpload(1);
                            synchronstablefiles.setOnedriveId("");
                            synchronstablefiles.setDropboxId("");
                            synchronstablefiles.setOnenoteId("");
                            synchronstablefiles.setEnvrnoteId("");
                            synchronstablefiles.setBoxId("");
                            synchronstablefiles.setDriveId("");
                            synchronstablefiles.setIsDelete(0);

                            synchronstablefiles.setDocumentName(preferences.getString("folder_name", ""));
                            synchronstablefiles.setFilepath(preferences.getString("folder_path", "") + "/" + picturePath.get(i));
                            datebaseUtil.insert_Synchronize_table(synchronstablefiles);
                        }
                    }

                    Rectangle pageSize = PageSize.A4;
                    Document document = new Document();
                    PdfCopy copy = null;
                    try {
                        // PdfCopy appends whole documents, so each image is first written to its
                        // own one-page PDF and then added to this output.
                        copy = new PdfCopy(document, new FileOutputStream(pdffile));
                        document.open();
                    } catch (FileNotFoundException fileNotFoundException) {
                        fileNotFoundException.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    int m = picturePath.size();
                    for (int j = 0; j < m; j++) {
                        pageSize = PageSize.A4;
                        // Digit 14 of the name selects the page size. For 123456789012341007.jpg
                        // the digit is 1, giving A4. Digit 5 gives a 241 by 156 point card, and 6
                        // to 9 leave A4.
                        int pageformat = Integer.parseInt(picturePath.get(j).substring(14, 15));
                        switch (pageformat) {
                            case 0:
                                pageSize = PageSize.LETTER;
                                break;
                            case 1:
                                pageSize = PageSize.A4;
                                break;
                            case 2:
                                pageSize = PageSize.LEGAL;
                                break;
                            case 3:
                                pageSize = PageSize.A3;
                                break;
                            case 4:
                                pageSize = PageSize.A5;
                                break;
                            case 5:
                                pageSize = new Rectangle(241, 156);
                                break;
                            default:
                                break;
                        }

                        Document document2 = new Document(pageSize);
                        try {
                            // Each one-page PDF goes to root_Path2 under the image name plus .pdf;
                            // it is read back below and then deleted.
                            writer = PdfWriter.getInstance(document2, new FileOutputStream(root_Path2 + picturePath.get(j) + ".pdf"));
                            document2.open();
                            Image image;
                            image = Image.getInstance(file.getPath() + "/" + picturePath.get(j));
                            // Images smaller than the page in both directions keep their size and
                            // are centred; larger ones are first scaled to fit with their aspect
                            // ratio kept. On A4 (595 by 842 points), a 1190 by 1684 image scales
                            // by 0.5 to 595 by 842 and is placed at 0,0. A 300 by 400 image keeps
                            // its size and sits at 147.5,221.
                            if (image.getWidth() < document2.getPageSize().getWidth() && image.getHeight() < document2.getPageSize().getHeight()) {
                                image.setAbsolutePosition((document2.getPageSize().getWidth() - image.getScaledWidth()) / 2, (document2.getPageSize().getHeight() - image.getScaledHeight()) / 2);
                            } else {
                                image.scaleToFit(document2.getPageSize());//大小自适应
                                image.setAbsolutePosition((document2.getPageSize().getWidth() - image.getScaledWidth()) / 2, (document2.getPageSize().getHeight() - image.getScaledHeight()) / 2);
                            }
                            document2.add(image);
                        } catch (DocumentException e) {
                            System.err.println(e.getMessage());
                        } catch (IOException e) {
                            System.err.println(e.getMessage());
                        } finally {
                            // The one-page document is closed, which completes its file for the
                            // reader below, only when the writer holds a non-empty page.
                            if (writer != null && writer.getPageNumber() != 0 && !writer.isPageEmpty()) {
                                try {
                                    document2.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            // Appends the single page to the merged output and removes the
                            // temporary file. A failure here is only logged, so that page is
                            // missing from the result.
                            PdfReader reader = new PdfReader(root_Path2 + picturePath.get(j) + ".pdf");
                            copy.addDocument(reader);
                            reader.close();

                            File deletefile = new File(root_Path2 + picturePath.get(j) + ".pdf");
                            deletefile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                    }
                    // Closing the merged document completes pdffile before its path is sent to the
                    // main thread.
                    try {
                        document.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // In update mode, every snapshot row for the merged PDF path is deleted and
                    // one new row is inserted in their place.
                    if (mapp.isUpdate()) {
                        for (int i = 0; i < all_file_list.size(); i++) {
                            if (pdffile.getPath().equals(all_file_list.get(i).getFilepath())) {
                                datebaseUtil.delete_Synchronize_table(all_file_list.get(i));
                            }
                        }

                        DataBaseDao synchronstablefiles = new DataBaseDao();

                        synchronstablefiles.setUpload_success_date("");
                        synchronstablefiles.setIsUpload_success(0);
                        synchronstablefiles.setIsUpload(1);
                        synchronstablefiles.setOnedriveId("");
                        synchronstablefiles.setDropboxId("");
                        synchronstablefiles.setOnenoteId("");
                        synchronstablefiles.setEnvrnoteId("");
                        synchronstablefiles.setBoxId("");
                        synchronstablefiles.setDriveId("");
                        synchronstablefiles.setIsDelete(0);

                        synchronstablefiles.setDocumentName(preferences.getString("folder_name", ""));
                        synchronstablefiles.setFilepath(pdffile.getPath());
                        datebaseUtil.insert_Synchronize_table(synchronstablefiles);
                    }

                    // Message 3 carries the merged PDF path; the handler clears the update flag
                    // and displays the file.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = pdffile.getPath();
                    handler.sendMessage(message);
                } else {
                    // No page image: what 81 hides the progress dialog and reports the error.
                    handler.sendEmptyMessage(81);
                }
            }
        });
        mThread.start();
    }

    /**
     * Builds the marked copy used for viewing and sharing without writing into the document
     * folder: the unmarked merge goes to root_Path2 and the marked output to root_Path6. isshare 0
     * displays the result through message 3. Any other value shares it, reporting through 300 or
     * 301, and first encrypts it into root_Path8 when a PDF password is saved.
     */
    public void createPDF2(final int isshare) {
        File file = new File(root_Path6);
        if (file.exists()) {
            // Everything in root_Path6 is removed, subfolders included, since clearFile recurses;
            // the other two folders lose only their PDFs.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File file2 : files) {
                    clearFile(file2);
                }
            }
        } else
            file.mkdir();

        file = new File(root_Path2);
        if (file.exists()) {
            MyFilter filter = new MyFilter(".pdf");
            File[] files = file.listFiles(filter);
            for (File file2 : files) {
                clearFile(file2);
            }
        } else
            file.mkdir();

        file = new File(root_Path8);
        if (file.exists()) {
            MyFilter filter = new MyFilter(".pdf");
            File[] files = file.listFiles(filter);
            for (File file2 : files) {
                clearFile(file2);
            }
        } else
            file.mkdir();

        showProgressDialog("", getResources().getString(R.string.processing));
        mThread = new Thread(new Runnable() {
            private PdfWriter writer;

            @Override
            public void run() {
                File file = new File(preferences.getString("folder_path", ""));
                // The unmarked merge is named after the last segment of folder_path but stored in
                // root_Path2, next to the per-page files.
                File pdffile = new File(root_Path2 + preferences.getString("folder_path", "").substring(preferences.getString("folder_path", "").lastIndexOf("/") + 1, preferences.getString("folder_path", "").length()) + ".pdf");
                if (pdffile.exists()) {
                    pdffile.delete();
                }

                String[] files = file.list();
                List<String> picturePath = new ArrayList<String>();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].matches("[0-9]{18}.jpg")) {
                            picturePath.add(files[i]);
                        }
                    }
                }

                Collections.sort(picturePath, comparator3);
                if (picturePath.size() > 0) {
                    Rectangle pageSize = PageSize.A4;
                    Document document = new Document();
                    PdfCopy copy = null;
                    try {
                        copy = new PdfCopy(document, new FileOutputStream(pdffile));
                        document.open();
                    } catch (FileNotFoundException fileNotFoundException) {
                        fileNotFoundException.printStackTrace();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    int m = picturePath.size();
                    for (int j = 0; j < m; j++) {
                        pageSize = PageSize.A4;
                        // Every page is A4 here; unlike createPDF, this build does not read the
                        // size digit in the image name.
                        Document document2 = new Document(pageSize);
                        try {

                            writer = PdfWriter.getInstance(document2, new FileOutputStream(root_Path2 + picturePath.get(j) + ".pdf"));
                            document2.open();
                            Image image = null;
                            File sourceImage = new File(file.getPath() + "/" + picturePath.get(j));
                            // The image is decoded even for export_size 0, where decoding only
                            // decides the branch. When decoding gives null, the file is embedded
                            // unchanged, whatever export_size is.
                            Bitmap originalBitmap = BitmapFactory.decodeFile(sourceImage.getPath());
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            if (originalBitmap != null) {
                                // export_size picks the JPEG quality used to re-encode the page. 0
                                // keeps the file, 1 uses 50 and 2 uses 10. 3 uses the saved
                                // selfdefinedsharepdfsize when it is between 1 and 99, and
                                // otherwise keeps the file.
                                if (export_size == 0) {
                                    image = Image.getInstance(file.getPath() + "/" + picturePath.get(j));
                                } else if (export_size == 1) {
                                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                    image = Image.getInstance(stream.toByteArray());
                                } else if (export_size == 2) {
                                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                                    image = Image.getInstance(stream.toByteArray());
                                } else if (export_size == 3) {
                                    if (preferences.getInt("selfdefinedsharepdfsize", 0) > 0 && preferences.getInt("selfdefinedsharepdfsize", 0) < 100) {
                                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, preferences.getInt("selfdefinedsharepdfsize", 0), stream);
                                        image = Image.getInstance(stream.toByteArray());
                                    } else {
                                        image = Image.getInstance(file.getPath() + "/" + picturePath.get(j));
                                    }
                                }
                            } else {
                                image = Image.getInstance(file.getPath() + "/" + picturePath.get(j));
                            }

                            if (image.getWidth() < document2.getPageSize().getWidth() && image.getHeight() < document2.getPageSize().getHeight()) {
                                image.setAbsolutePosition((document2.getPageSize().getWidth() - image.getScaledWidth()) / 2, (document2.getPageSize().getHeight() - image.getScaledHeight()) / 2);
                            } else {
                                image.scaleToFit(document2.getPageSize());//大小自适应
                                image.setAbsolutePosition((document2.getPageSize().getWidth() - image.getScaledWidth()) / 2, (document2.getPageSize().getHeight() - image.getScaledHeight()) / 2);
                            }
                            document2.add(image);
                        } catch (DocumentException e) {
                            System.err.println(e.getMessage());
                        } catch (IOException e) {
                            System.err.println(e.getMessage());
                        } finally {
                            if (writer != null && writer.getPageNumber() != 0 && !writer.isPageEmpty()) {
                                try {
                                    document2.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            PdfReader reader = new PdfReader(root_Path2 + picturePath.get(j) + ".pdf");
                            copy.addDocument(reader);
                            reader.close();

                            File deletefile = new File(root_Path2 + picturePath.get(j) + ".pdf");
                            deletefile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        document.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // pageSize still holds A4 from the last loop pass, so
                    // Util.setAnticounterfeit_bitmap receives width 595 and height 842, the saved
                    // text, and 30 and 10 as given. Util.imageWaterMark then receives the merged
                    // PDF, the output path root_Path6/<folder_name>.pdf and the PNG path in
                    // root_Path6.
                    Util.setAnticounterfeit_bitmap((int) pageSize.getWidth(), (int) pageSize.getHeight(), mActivity, root_Path6, preferences.getString("anticounterfeit_text", ""), 30, 10);
                    Util.imageWaterMark(pdffile.getPath(), root_Path6 + preferences.getString("folder_name", "") + ".pdf"
                            , root_Path6 + "TopScanner_anti_counterfeit.png");

                    if (isshare == 0) {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = root_Path6 + preferences.getString("folder_name", "") + ".pdf";
                        handler.sendMessage(message);
                    } else {
                        // With a saved PDF password, the marked file is encrypted into root_Path8
                        // first. The success flag is committed before the message is sent, so the
                        // preference is already set when the main thread reacts.
                        if (!preferences.getString("setting_pdffilepassword_values", "").equals("")) {
                            String pdfPath = root_Path8 + preferences.getString("folder_name", "") + ".pdf";
                            boolean encrypted = Util.doEncryptPdf(root_Path6 + preferences.getString("folder_name", "") + ".pdf", pdfPath
                                    , preferences.getString("setting_pdffilepassword_values", ""));
                            if (!encrypted) {
                                editor.putBoolean("setting_pdffilepassword_pdf_success", false);
                                editor.commit();
                                Message message = new Message();
                                message.what = 300;
                                handler.sendMessage(message);
                            } else {
                                editor.putBoolean("setting_pdffilepassword_pdf_success", true);
                                editor.commit();
                                Message message = new Message();
                                message.what = 301;
                                message.obj = pdfPath;
                                handler.sendMessage(message);
                            }
                        } else {
                            // Without a password, the marked file in root_Path6 is shared
                            // directly.
                            Message message = new Message();
                            message.what = 301;
                            message.obj = root_Path6 + preferences.getString("folder_name", "") + ".pdf";
                            handler.sendMessage(message);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(81);
                }
            }
        });
        mThread.start();
    }


    /**
     * Matches names that contain the given text anywhere, ignoring case, so ".pdf" also accepts
     * a.PDF and a.pdf.bak.
     */
    class MyFilter implements FilenameFilter {

        private String name;

        public MyFilter(String name) {
            this.name = name.toLowerCase();
        }

        @Override
        public boolean accept(File dir, String filename) {
            filename = filename.toLowerCase();
            return filename.contains(name);
        }
    }

    /**
     * Compares the three characters before the four-character extension, which is the order number
     * of a page image. 123456789012341007.jpg gives 007 and sorts before a name ending 0012.jpg,
     * which gives 012. A name shorter than 7 characters makes substring throw; the 18-digit
     * pattern rules that out for the lists sorted here.
     */
    Comparator<String> comparator3 = new Comparator<String>() {

        public int compare(String s1, String s2) {
            String text1 = s1.substring(s1.length() - 7, s1.length() - 4);
            String text2 = s2.substring(s2.length() - 7, s2.length() - 4);
            return text1.compareTo(text2);
        }
    };

    /**
     * Turns a URI into a file path. No scheme or the file scheme gives the URI path, and the
     * content scheme gives the DATA column of the first MediaStore row. A null URI, another
     * scheme, an empty cursor, a missing column or any exception gives null.
     */
    public String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        try {
            if (scheme == null) data = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * True for the large and extra-large screen size buckets, because the masked size value is
     * compared as an ordered number.
     */
    private boolean isPad() {
        return (mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void initView() {
        anticounterfeit_pdfview_relativelayout_ads = this.findViewById(R.id.anticounterfeit_pdfview_relativelayout_ads);
        // Banner ads show only for users without the purchase, once the times counter reaches 1.
        // An interstitial then has a one in ten chance: (int)(Math.random()*10) is each of 0 to 9
        // with equal odds, and only 5 triggers it.
        if (!mapp.getIsBuyGoogleAds()) {
            if (preferences.getInt("times", 0) >= 1) {
                AdsUtils.showAds(mActivity, anticounterfeit_pdfview_relativelayout_ads, mapp, 6);
                if (5 == (int) (Math.random() * 10)) {
                    AdsUtils.showInterstitial(mActivity, 0, 6);
                }
            }
        }

        anticounterfeit_pdfview_activity_back = this.findViewById(R.id.anticounterfeit_pdfview_activity_back);
        anticounterfeit_pdfview_activity_back.setOnClickListener(clickListener1);

        anticounterfeit_pdfview_done_textview = this.findViewById(R.id.anticounterfeit_pdfview_done_textview);
        anticounterfeit_pdfview_done_textview1 = this.findViewById(R.id.anticounterfeit_pdfview_done_textview1);
        anticounterfeit_pdfview_done_textview.setOnClickListener(clickListener1);
        anticounterfeit_pdfview_done_textview1.setOnClickListener(clickListener1);
        anticounterfeit_activity_share_pro = this.findViewById(R.id.anticounterfeit_activity_share_pro);

        anticounterfeit_pdfView = this.findViewById(R.id.anticounterfeit_pdfView);
        anticounterfeit_pdfView.setMaxZoom(5);
        anticounterfeit_pdfView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pdfbackground));
        anticounterfeit_pdfview_activity_showpages = this.findViewById(R.id.anticounterfeit_pdfview_activity_showpages);

        anticounterfeit_activity_editcontent_linearlayout = this.findViewById(R.id.anticounterfeit_activity_editcontent_linearlayout);
        anticounterfeit_activity_share_layout =this.findViewById(R.id.anticounterfeit_activity_share_layout);

        anticounterfeit_activity_editcontent_linearlayout.setOnClickListener(clickListener1);
        anticounterfeit_activity_share_layout.setOnClickListener(clickListener1);
    }

    /**
     * Routes the four clickable views. Done and share both send unpaid users to SupportUs_Activity
     * instead of acting.
     */
    private View.OnClickListener clickListener1 = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.anticounterfeit_pdfview_activity_back:
                    showBackTips();
                    break;
                case R.id.anticounterfeit_pdfview_done_textview:
                case R.id.anticounterfeit_pdfview_done_textview1:
                    if (!mapp.getIsBuyGoogleAds()) {
                        mActivity.startActivity(new Intent(mActivity, SupportUs_Activity.class));
                    } else {
                        // With a saved text, the user chooses how to save; without one, there is
                        // nothing to save and the activity just closes.
                        if (!"".equals(preferences.getString("anticounterfeit_text", ""))) {
                            show_anticounterfeit_select_done_dialog();
                        }else {
                            finish();
                        }
                    }
                    break;
                case R.id.anticounterfeit_activity_editcontent_linearlayout:
                    show_add_anticounterfeit_dialog();
                    break;
                case R.id.anticounterfeit_activity_share_layout:
                    if (!mapp.getIsBuyGoogleAds()) {
                        mActivity.startActivity(new Intent(mActivity, SupportUs_Activity.class));
                    } else {
                        // Files over 1 MiB (1048576 bytes) open the size dialog; smaller ones are
                        // shared with the export_size left by any earlier choice. Before any PDF
                        // is shown the path is empty, File reports length 0, and the dialog is
                        // skipped.
                        long filesize = new File(cuurent_showpdf_path).length();
                        if (filesize > 1024 * 1024) {
                            showPdfSzieSelectDailog(filesize);
                        } else {
                            shareDocumnetPDF();
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Confirms leaving: the positive button finishes the activity, the negative one only closes
     * the dialog, and nothing is shown once the activity is finishing.
     */
    private void showBackTips() {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setTitle(getResources().getString(R.string.note))
                .setMessage(getResources().getString(R.string.editswillbelost))
                .setPositiveButton(mActivity.getResources().getString(R.string.back),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        if (!mActivity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Offers the two save modes. Keep passes 1 to CheiFenPDFmethod, so makefolder creates a new
     * document folder. Delete passes 2, so the images and PDFs in the current folder are removed
     * and replaced.
     */
    private void show_anticounterfeit_select_done_dialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.anticounterfeit_edit_clear_dialog, null);
        AlertDialog saveandclearDialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView anticounterfeit_editcontent_title = view.findViewById(R.id.anticounterfeit_editcontent_title);
        anticounterfeit_editcontent_title.setText(getResources().getString(R.string.selectadonemethod));
        TextView anticounterfeit_editcontent_textview = view.findViewById(R.id.anticounterfeit_editcontent_textview);
        anticounterfeit_editcontent_textview.setText(getResources().getString(R.string.doneandkeep));
        TextView anticounterfeit_clearcontent_textview = view.findViewById(R.id.anticounterfeit_clearcontent_textview);
        anticounterfeit_clearcontent_textview.setText(getResources().getString(R.string.doneanddelete));

        anticounterfeit_editcontent_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveandclearDialog.dismiss();
                CheiFenPDFmethod(1);
            }
        });
        anticounterfeit_clearcontent_textview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveandclearDialog.dismiss();
                CheiFenPDFmethod(2);
            }
        });

        saveandclearDialog.show();
    }

    /**
     * Runs on a worker thread started by CheiFenPDFmethod and turns each page of the shown PDF
     * back into a JPEG in the folder makefolder picks. An encrypted document stops with message 80
     * before makefolder runs, so no folder is created or emptied. A page that renders as null
     * posts 79, but the loop goes on, and at the end message 12 carries index to the handler.
     */
    private void loadPDF_readImage(File file, int index) {
        try {
            // PDFBox on Android needs its resource loader initialised before PDDocument.load.
            PDFBoxResourceLoader.init(getApplicationContext());
            PDDocument document = PDDocument.load(file);
            if (document.isEncrypted()) {
                Message message = new Message();
                message.what = 80;
                handler.sendMessage(message);
            } else {
                int pageCount = document.getNumberOfPages();
                makefolder(index);
                for (int i = 0; i < pageCount; i++) {
                    final int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted through runOnUiThread because the dialog belongs to the main
                            // thread. The counter is 1-based, so page index 2 of 10 shows 3 and
                            // 10.
                            showProgressDialog("", getResources().getString(R.string.processin) + " " + (finalI + 1) + " " + getString(R.string.of) + " " + pageCount);
                        }
                    });

                    PDFRenderer pdfRenderer = new PDFRenderer(document);
                    // The render scale is densityDpi / 72 + 1 in integer division. 480 dpi gives 6
                    // + 1 = 7, so an A4 page of 595 by 842 points becomes 4165 by 5894 pixels
                    // before process_ImprotPDFMoenth shrinks it; 160 dpi gives 3.
                    pageImage = pdfRenderer.renderImage(i, (getResources().getDisplayMetrics().densityDpi / 72) + 1, ImageType.ARGB);

                    if (pageImage != null) {
                        process_ImprotPDFMoenth(pageImage);
                    } else {
                        Message message = new Message();
                        message.what = 79;
                        handler.sendMessage(message);
                    }
                }
                Message message = new Message();
                message.what = 12;
                message.obj = index;
                handler.sendMessage(message);
            }
            document.close();
        } catch (Exception e) {
            // Any exception, from loading or from rendering, ends the page loop and reports 79.
            e.printStackTrace();
            Message message = new Message();
            message.what = 79;
            handler.sendMessage(message);
        }
    }


    /**
     * Saves one rendered page as the next page image of cuurentRottpath, with its pixel count
     * capped. When is_open_reset_photo is on, which is its default, it also saves a full-quality
     * copy named with a .original_ prefix.
     */
    private void process_ImprotPDFMoenth(Bitmap bitmap) {
        if (Utils.isExistSDCard()) {
            String path = cuurentRottpath;
            String[] files = new File(path).list();
            List<String> picturePath = new ArrayList<String>();
            if (files != null) {
                for (int i = 0; i < files.length; i++)
                    if (files[i].matches("[0-9]{18}.jpg")) {
                        picturePath.add(files[i]);
                    }
            }
            String filename;
            if (picturePath.size() > 0) {
                Collections.sort(picturePath, comparator3);
                // The next order number is the highest existing one plus 1, zero-padded to three
                // digits and placed after the first image's 14-digit stamp and the current size
                // id. After a name ending 1007.jpg comes one ending 1008.jpg. From 1000 on, the
                // field has four digits and the name has 19.
                int index = Integer.parseInt(picturePath.get(picturePath.size() - 1).substring(15, 18)) + 1;
                if (index < 10) {
                    filename = picturePath.get(0).substring(0, 14) + mapp.getSizeid() + "00" + index + ".jpg";
                } else if (index < 100) {
                    filename = picturePath.get(0).substring(0, 14) + mapp.getSizeid() + "0" + index + ".jpg";
                } else {
                    filename = picturePath.get(0).substring(0, 14) + mapp.getSizeid() + index + ".jpg";
                }
            } else {
                // An empty folder starts a new 14-digit yyyyMMddHHmmss stamp from the current
                // time, with order number 000.
                Timestamp tsTemp = new Timestamp(System.currentTimeMillis());
                SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                filename = myFormatter.format(tsTemp).substring(0, 14) + mapp.getSizeid() + "000.jpg";
            }
            String filepath = path + "/" + filename;
            File file = new File(filepath);
            OutputStream outStream = null;
            // Example: a 4000 by 3000 page is 12,000,000 pixels; against a maximum of 3,000,000,
            // the factor is sqrt(0.25) = 0.5, giving 2000 by 1500.
            float totalarea = bitmap.getWidth() * bitmap.getHeight();
            if (totalarea < mapp.getPictures_max()) {

            } else {
                // Scale down so the total pixel count fits the configured maximum
                float sqrt = (float) Math.sqrt(((float) mapp.getPictures_max()) / totalarea);
                Matrix matrix = new Matrix();
                matrix.postScale(sqrt, sqrt);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            try {
                outStream = new BufferedOutputStream(new FileOutputStream(file));
                // The page image itself is saved at JPEG quality 90; a failed write is only
                // logged.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The .original_ copy is written from the same, possibly scaled, bitmap at quality
            // 100. The bitmap is recycled only in this branch, and when no scaling happened it is
            // pageImage itself, which the isRecycled check in onDestroy allows for.
            if (preferences.getBoolean("is_open_reset_photo", true)) {
                filepath = path + "/.original_" + filename;
                file = new File(filepath);
                try {
                    outStream = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        } else {
            // The toast is posted to the main thread because this method runs on the worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, getResources().getString(R.string.sdcardnotready), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    /**
     * Chooses the folder that receives the rendered pages and stores it in cuurentRottpath. Index
     * 1 creates a new folder under folder_root_path and saves it as folder_path and folder_name.
     * Any other index reuses folder_path and deletes every entry there whose name contains .jpg or
     * .pdf, including the .original_ copies.
     */
    public void makefolder(int index) {
        if (index == 1) {
            cuurentRottpath = preferences.getString("folder_root_path", "");
            String docname = preferences.getString("documentname", getResources().getString(R.string.newdocument));
            // A documentname_show1 of 2 names the folder through Utils.getdocname with
            // seft_docname_index; otherwise the saved documentname is used, or the newdocument
            // string when none is saved.
            if (preferences.getInt("documentname_show1", 1) == 1) {
                docname = preferences.getString("documentname", getResources().getString(R.string.newdocument));
            } else if (preferences.getInt("documentname_show1", 1) == 2) {
                docname = Utils.getdocname(preferences.getInt("seft_docname_index", 0));
            }
            // folder_root_path is joined to the name with no separator, so it must already end
            // with one.
            File file = new File(cuurentRottpath + docname);

            if (file.exists()) {
                int fileNumber = 1;
                // Finds the first free numbered name: if Scan and Scan(1) both exist, the new
                // folder is Scan(2). findFile lists cuurentRottpath, which still holds the root
                // folder at this point.
                while (findFile(docname + "(" + fileNumber + ")") != -1) {
                    fileNumber++;
                }
                cuurentRottpath = cuurentRottpath + docname + "(" + fileNumber + ")";
                editor.putString("folder_path", cuurentRottpath);
                editor.putString("folder_name", docname + "(" + fileNumber + ")");
            } else {
                cuurentRottpath = cuurentRottpath + docname;
                editor.putString("folder_path", cuurentRottpath);
                editor.putString("folder_name", docname);
            }
            // The chosen folder is committed to preferences before mkdirs creates it along with
            // any missing parents.
            editor.commit();
            File docnamefile = new File(cuurentRottpath);
            docnamefile.mkdirs();
        } else {
            cuurentRottpath = preferences.getString("folder_path", "");
            File[] filetempfolder = new File(cuurentRottpath).listFiles();
            if (filetempfolder != null && filetempfolder.length > 0) {
                for (File f : filetempfolder) {
                    if (f != null && (f.getName().contains(".jpg") || f.getName().contains(".pdf"))) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns 1 when an entry of cuurentRottpath has exactly this name, and -1 otherwise.
     */
    private int findFile(String name) {
        String[] list = new File(cuurentRottpath).list();
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(name)) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Folder that receives the rendered pages. makefolder sets it; process_ImprotPDFMoenth and the
     * tag write on message 12 read it.
     */
    private String cuurentRottpath = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageImage != null && !pageImage.isRecycled()) {
            pageImage.recycle();
        }
        pageImage = null;
    }

    /**
     * Starts the save flow: it shows progress unless the activity is finishing, then renders the
     * currently shown PDF on a new thread. index is 1 to save into a new folder and 2 to overwrite
     * the current one.
     */
    private void CheiFenPDFmethod(final int index) {

        if (!mActivity.isFinishing()) {
            showProgressDialog("", getResources().getString(R.string.processing));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPDF_readImage(new File(cuurent_showpdf_path), index);
            }
        }).start();
    }

    /**
     * Lists the current size plus two estimates from Util.getFilesizeAbout at levels 1 and 2. Each
     * choice stores export_size 0, 1 or 2 and shares. Closing the dialog without a choice leaves
     * export_size unchanged and shares nothing.
     */
    protected void showPdfSzieSelectDailog(long currentsize) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.pdffile_size_dialog, null);
        TextView filesize_originalsize = view.findViewById(R.id.filesize_originalsize);
        TextView filesize_medium = view.findViewById(R.id.filesize_medium);
        TextView filesize_small = view.findViewById(R.id.filesize_small);
        filesize_originalsize.setText(getResources().getString(R.string.originalsize) + " (" + Util.FormetFileSize1(currentsize) + ")");
        filesize_medium.setText(getResources().getString(R.string.medium) + " (about " + Util.FormetFileSize1(Util.getFilesizeAbout(currentsize, 1)) + ")");
        filesize_small.setText(getResources().getString(R.string.small) + " (about " + Util.FormetFileSize1(Util.getFilesizeAbout(currentsize, 2)) + ")");

        final AlertDialog optionDialog = new AlertDialog.Builder(mActivity).setView(view).create();
        filesize_originalsize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionDialog != null) {
                    optionDialog.cancel();
                }
                export_size = 0;
                shareDocumnetPDF();
            }
        });
        filesize_medium.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionDialog != null) {
                    optionDialog.cancel();
                }
                export_size = 1;
                shareDocumnetPDF();
            }
        });
        filesize_small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionDialog != null) {
                    optionDialog.cancel();
                }
                export_size = 2;
                shareDocumnetPDF();
            }
        });
        optionDialog.show();
    }

    /**
     * JPEG re-encode level read by createPDF2; it keeps its value between shares.
     */
    private int export_size = 0;

    /**
     * export_size 0 shares the shown PDF as it is; when a PDF password is saved, it first encrypts
     * a copy into root_Path8 on a worker thread. Any other size rebuilds through createPDF2(1), so
     * the pages are re-encoded and marked again.
     */
    private void shareDocumnetPDF() {
        if (export_size == 0) {
            if (!preferences.getString("setting_pdffilepassword_values", "").equals("")) {
                showProgressDialog("", mActivity.getResources().getString(R.string.pdfencryption));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String pdfPath = root_Path8 + preferences.getString("folder_name", "") + ".pdf";
                        boolean encrypted = Util.doEncryptPdf(cuurent_showpdf_path, pdfPath, preferences.getString("setting_pdffilepassword_values", ""));
                        if (!encrypted) {
                            editor.putBoolean("setting_pdffilepassword_pdf_success", false);
                            editor.commit();
                            Message message = new Message();
                            message.what = 300;
                            handler.sendMessage(message);
                        } else {
                            editor.putBoolean("setting_pdffilepassword_pdf_success", true);
                            editor.commit();
                            Message message = new Message();
                            message.what = 301;
                            message.obj = pdfPath;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            } else {
                ArrayList<Uri> shareuriList = new ArrayList<>();
                // From API level N on, file URIs may not be handed to other apps, so a
                // FileProvider content URI is used; older levels take a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareuriList.add(FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File(cuurent_showpdf_path)));
                } else {
                    shareuriList.add(Uri.fromFile(new File(cuurent_showpdf_path)));
                }
                Utils.showShareAppPopuWondows(mapp, mActivity, shareuriList, preferences.getString("folder_name", "") + ".pdf", 1, false, false);
            }
        } else {
            createPDF2(1);
        }
    }

    /**
     * Edits the saved text. OK with blank or whitespace-only input saves nothing and starts no
     * build, so the text cannot be cleared here. A non-blank entry is trimmed, committed, and used
     * to build the marked PDF for display.
     */
    private void show_add_anticounterfeit_dialog() {
        final View textEntryView = mActivity.getLayoutInflater().inflate(R.layout.rename_dialog, null);
        final EditText et = textEntryView.findViewById(R.id.rename_edittext);
        et.setSelectAllOnFocus(true);
        et.setText(preferences.getString("anticounterfeit_text", ""));

        new AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.addanticounterfeittext))
                .setView(textEntryView)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (!"".equals(et.getText().toString().trim())) {
                            editor.putString("anticounterfeit_text", et.getText().toString().trim());
                            editor.commit();
                            createPDF2(0);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Last build thread started by createPDF or createPDF2.
     */
    private Thread mThread;
    /**
     * Message codes: 3 shows a PDF, 300 reports failed encryption, 301 shares the path in obj, 5
     * shows progress with a size, 12 ends an import, 79 is a load error, 81 a document with no page
     * image, 80 is an encrypted PDF, and 102 hides the page counter.
     */
    Handler handler = new Handler() {
        // Runs on the main thread, since the Handler takes the looper of the thread that creates
        // the activity. Background builds and the page timer post here rather than touching views
        // themselves.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    hideProgressDialog();
                    // Clearing the update flag once a build is shown means the next createPDF
                    // leaves the sync rows for the PDF alone.
                    mapp.setUpdate(false);
                    displayFromUri((String) msg.obj);
                    break;
                case 300:
                    hideProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pdffileencryptionerror), Toast.LENGTH_SHORT).show();
                    break;
                case 301:
                    hideProgressDialog();
                    ArrayList<Uri> shareuriList = new ArrayList<>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareuriList.add(FileProvider.getUriForFile(mActivity, getPackageName() + ".fileprovider", new File((String) msg.obj)));
                    } else {
                        shareuriList.add(Uri.fromFile(new File((String) msg.obj)));
                    }
                    Utils.showShareAppPopuWondows(mapp, mActivity, shareuriList, preferences.getString("folder_name", "") + ".pdf", 1, false, false);
                    break;
                case 5:
                    showProgressDialog("", mActivity.getResources().getString(R.string.processing) + "(" + Util.FormetFileSize((int) msg.obj) + ")");
                    break;
                // The save flow is done. The flag set here makes the next RunOnResumeMethods
                // rebuild the PDF rather than reuse it, and makes createPDF refresh its sync row.
                // For a new folder (index 1), the selected main tag is written into its .Tags
                // folder when the tag index is above 1; the activity then closes.
                case 12:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                    mapp.setUpdate(true);
                    if ((int) (msg.obj) == 1) {
                        if (preferences.getInt("main_tag_select_index",
                                0) > 1 && mapp
                                .getMain_tagslist() != null) {
                            Utils.write_tag_text(cuurentRottpath + "/" + ".Tags" + "/", mapp
                                    .getMain_tagslist().get(preferences.getInt("main_tag_select_index",
                                            0)).getTagsName());
                        }

                    }
                    finish();
                    break;
                case 81:
                    // No PDF was built, so there is nothing to share; the rest is as in 79.
                    anticounterfeit_activity_share_layout.setVisibility(View.GONE);
                case 79:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mActivity, "PDF loading error（File does not exist or file is encrypted）", Toast.LENGTH_SHORT).show();
                    break;

                case 80:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mActivity, "Error, PDF document is encrypted!", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    // Posted by the goneView timer two seconds after the last page change or
                    // scroll.
                    anticounterfeit_pdfview_activity_showpages.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A load failure of the whole file and a failure of a single page are handled alike: the
     * progress dialog ends and the same loading error toast appears.
     */
    @Override
    public void onError(Throwable t) {
        String s = t.getLocalizedMessage();
        hideProgressDialog();
        Toast.makeText(mActivity, getResources().getString(R.string.fileloadingerror), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageError(int page, Throwable t) {
        String s = t.getLocalizedMessage();
        hideProgressDialog();
        Toast.makeText(mActivity, getResources().getString(R.string.fileloadingerror), Toast.LENGTH_SHORT).show();
    }

    /**
     * Ends the progress dialog opened by displayFromUri.
     */
    @Override
    public void loadComplete(int nbPages) {
        hideProgressDialog();
    }

    /**
     * Path of the PDF in the viewer. It is empty until displayFromUri first runs, and share, the
     * size check and save all read it.
     */
    private String cuurent_showpdf_path = "";

    /**
     * Opens the file on the last viewed page with 15 between pages; scrolling shows the page
     * counter and restarts its hide timer.
     */
    private void displayFromUri(String pdfpath) {
        showProgressDialog("", mActivity.getResources().getString(R.string.processing));
        this.cuurent_showpdf_path = pdfpath;

        anticounterfeit_pdfView.fromFile(new File(pdfpath))
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        anticounterfeit_pdfview_activity_showpages.setVisibility(View.VISIBLE);
                        goneView();
                    }
                })
                .spacing(15)
                .onPageError(this)
                .onError(this)
                .load();
    }

    /**
     * Shows the 1-based page over the total, for example 3/10 for page index 2 of 10, and restarts
     * the hide timer.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        anticounterfeit_pdfview_activity_showpages.setVisibility(View.VISIBLE);
        anticounterfeit_pdfview_activity_showpages.setText("" + (page + 1) + "/" + pageCount);
        goneView();
    }


    /**
     * Restarts the two-second hide: the old Timer is cancelled and a new one posts 102 to handler.
     * The post is needed because the TimerTask runs on the timer's own thread and cannot touch the
     * view.
     */
    private void goneView() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new Timer();
        task.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 102;
                handler.sendMessage(message);
            }
        }, 2000);
    }


    /**
     * Deletes depth first, since File.delete does not remove a non-empty folder; a plain file is
     * deleted directly.
     */
    public void clearFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                clearFile(f);
            }
        }
        file.delete();
    }


    /**
     * Converts dp to pixels rounded to the nearest whole pixel: 11 dp at density 1.5 gives 16.5 +
     * 0.5 = 17.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Reuses the single dialog. A missing one is created as indeterminate and not cancelable, a
     * visible one gets the new title and message, and a hidden one is shown again with its old
     * text. Nothing is shown once the activity is finishing.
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
     * Dismisses the dialog only when it is visible and the activity is live, but always forgets
     * it, so the next showProgressDialog makes a new one.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !mActivity.isFinishing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * The back key goes through the same confirmation as the back button and is consumed; other
     * keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackTips();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
