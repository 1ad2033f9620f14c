/*
 * Shows a folder's scanned page images as one PDF, builds that PDF with iText when it is missing
 * or flagged for update, and offers share, compression, page-size, watermark, password, print and
 * fax actions on it. Building runs on worker threads: createPDF writes the folder's own PDF, and
 * createPDF2 writes variant copies under temporary roots. Both report back only through the
 * handler's message codes, which call displayFromUri to load the result into the PDFView. The
 * dialogs share state with the builders through fields (export_size,
 * defualt_fileCompression_index, pdfview_pdf_defualt_page_size, is_add_anticounterfeit_text) and
 * through SharedPreferences keys such as folder_path, folder_name and the saved PDF password.
 * onCreate must resolve the three temporary roots and call initView before anything is built or
 * displayed.
 */
package com.renreria.PDFview;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.welrodor.simpleapp.Activity_Sendto;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.talnevan.entity.PopuDao;
import com.renreria.adpter.MoreListAdapter;
import com.welrodor.simpleapp.adpter.MyPrintDocumentAdapter;
import com.renreria.adsUtils.AdsUtils;
import com.renreria.tinyscanfree.BaseActivity;
import com.renreria.tinyscanfree.MyApplication;
import com.renreria.tinyscanfree.SupportUs_Activity;
import com.studio.topscanner.R;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PDFViewActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener, OnClickListener {
    private static final String TAG = PDFViewActivity.class.getSimpleName();
    /**
     * The activity itself, kept so that anonymous listeners, threads and the handler can use it as
     * the Context for dialogs, toasts and resources.
     */
    private PDFViewActivity mActivity;
    private MyApplication mapp;
    private DatebaseUtil datebaseUtil;
    /**
     * Sync table rows read once in onCreate. createPDF checks image and PDF paths against this
     * snapshot, and rows it inserts are not added back into it.
     */
    private ArrayList<DataBaseDao> all_file_list;
    private ImageView pdfview_activity_back, pdfview_activity_more, pdfview_activity_share;
    private TextView pdfview_activity_showpages, pdfview_activity_title;
    private PDFView pdfView;
    /**
     * Zero-based page last reported by onPageChanged. displayFromUri passes it as the default
     * page, so a rebuilt PDF opens where the reader left off.
     */
    private int pageNumber = 0;
    /**
     * Byte size of the displayed PDF. displayFromUri updates it only while the compression index
     * is 0, so it keeps the uncompressed size that the share and compression dialogs compare with
     * 1 MiB (1,048,576 bytes) and estimate from.
     */
    private long pdf_length = 0;
    /**
     * Path last passed to displayFromUri. Sharing, encryption, printing and fax all act on this
     * file rather than rebuilding one.
     */
    private String cuurent_showpdf_path = "";
    private SharedPreferences preferences;
    private Editor editor;
    private Thread mThread;
    /**
     * Temporary roots set in onCreate. root_Path6 receives watermarked output and the overlay
     * image, root_Path2 holds one-page scratch PDFs and createPDF2's result, and root_Path8 holds
     * encrypted copies. Each ends in a slash because file names are appended to them directly.
     */
    private String root_Path6, root_Path2, root_Path8;
    /**
     * Orders page images for both builders. Pages appear in the PDF in this order.
     */
    Comparator<String> comparator3 = new comparator3();
    class comparator3 implements Comparator<String>{

        @Override
        public int compare(String file1, String file2) {
            // Compares the three characters just before the last four. For an 18-digit name plus
            // .jpg (22 characters) that is indexes 15 to 17, the last three digits:
            // 000000000000000012.jpg yields 012 and sorts before ...034.jpg. Names reaching here
            // passed the 18-digit pattern, so these are fixed-width digits and string order equals
            // numeric order. Equal keys keep their listing order because Collections.sort is
            // stable.
            return file1.substring(file1.length() - 7, file1.length() - 4).compareTo(file2.substring(file2.length() - 7, file2.length() - 4));
        }
    }

    /* 压缩大小 */
    private double export_size=0;
    /**
     * Timer that hides the page counter. goneView cancels and replaces it on every scroll or page
     * change, so at most one countdown is pending.
     */
    private Timer task;
    private BottomSheetDialog mBottomSheetDialog;
    private RelativeLayout pdfview_relativelayout_ads;
    private Intent intent;
    private PrintManager printManager;
    private ProgressDialog progressDialog;
    /**
     * Tablet menu. It is rebuilt on each tap of the more button and nulled whenever it is
     * dismissed.
     */
    private PopupWindow popupWindow;
    private ListView pdfpagesize_listview;
    /**
     * Adapter of the page-size dialog. It is kept so the item click listener can refresh the check
     * marks.
     */
    private PDFviewDefualtPage_ListAdater pdfviewDefualtPage_ListAdater;
    /**
     * This handler is created without a Looper argument during field initialisation on the main
     * thread, so handleMessage runs on the main thread. Worker threads and the timer reach the UI
     * only through these codes: 3 shows a built PDF, 5 shows progress with a size, 102 hides the
     * page counter, 300 reports an encryption failure, 301 shares a file, 79 reports a folder with
     * no page image.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    hideProgressDialog();
                    // Clears the application-wide update flag only after the worker has finished
                    // its own isUpdate check. The next time this screen is created,
                    // RunOnResumeMethods then shows the existing PDF instead of rebuilding it.
                    mapp.setUpdate(false);
                    // Message 3 comes from createPDF and from createPDF2(0). obj is the path to
                    // show.
                    displayFromUri((String) msg.obj);
                    break;
                case 5:
                    showProgressDialog("", mActivity.getResources().getString(R.string.processing) + "("
                            + Util.FormetFileSize((Integer) msg.obj) + ")");
                    break;
                case 102:
                    pdfview_activity_showpages.setVisibility(View.GONE);
                    break;
                case 79:
                    // As in onError: with no PDF, nothing is offered to share or change.
                    pdfview_activity_share.setVisibility(View.GONE);
                    pdfview_activity_more.setVisibility(View.GONE);
                    hideProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.fileloadingerror), Toast.LENGTH_SHORT).show();
                    break;
                case 300: {
                    hideProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pdffileencryptionerror), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 301: {
                    hideProgressDialog();
                    // Message 301 carries the path of a file ready to share: either the encrypted
                    // copy in root_Path8 or the unencrypted build.
                    java.util.ArrayList<android.net.Uri> files = new ArrayList<Uri>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 a file Uri cannot be handed to another app, so a
                        // FileProvider content Uri is used. Its authority, package name plus
                        // .fileprovider, has to match the provider declared for the app.
                        files.add(FileProvider.getUriForFile(mActivity, getPackageName()+".fileprovider", new File((String) msg.obj)));
                    }else {
                        files.add(Uri.fromFile(new File((String) msg.obj)));
                    }
                    // The title text (folder_name plus .pdf) is passed as the display name for the
                    // shared file.
                    Utils.showShareAppPopuWondows(mapp, mActivity, files, pdfview_activity_title.getText().toString(), 1, false, false);
                    break;
                }
            }

        }
    };

    /**
     * Handles the more and share buttons. The title view is also wired to this listener but falls
     * through to default, so tapping it does nothing.
     */
    private OnClickListener clickListener1=new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pdfview_activity_more:
                    if (mapp.isPad()) {
                        initPopuptWindow2();
                        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);
                    } else {
                        showBottonSheetDialog();
                    }
                    break;
                case R.id.pdfview_activity_share:
                    // Over 1 MiB with no compression chosen, the user picks a share size first.
                    // For example, 3,000,000 bytes with index 0 opens the dialog. With index 1 the
                    // file on screen is already the compressed build, so it is shared as is.
                    if (pdf_length > 1024 * 1024) {
                        if (defualt_fileCompression_index == 0) {
                            showPdfSzieSelectDailog(pdf_length);
                        } else {
                            shareDocumnetPDF1();
                        }
                    } else {
                        shareDocumnetPDF1();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Menu entries shared by the tablet popup and the phone bottom sheet. Both clear and refill it
     * before showing, so the list always matches the latest password state.
     */
    private ArrayList<PopuDao> moreData=new ArrayList<PopuDao>();

    /**
     * True while a watermark is active. createPDF2 stamps the saved text only when this is set.
     */
    private boolean is_add_anticounterfeit_text=false;
    /**
     * Compression level last picked in the compression dialog: 0 original, 1 medium, 2 small, 3
     * custom. It drives the dialog's check mark and whether pdf_length is refreshed.
     */
    private int defualt_fileCompression_index=0;
    /**
     * One entry per namestr item, with the check state the page-size dialog edits.
     */
    private ArrayList<PageSizeDao> pagesize_list=new ArrayList<PageSizeDao>();
    /**
     * Page-size labels. An item's index is the value stored in pdfview_pdf_defualt_page_size, and
     * createPDF2's second switch uses the same order.
     */
    private String[] namestr={"A3","A4","A5","B4","B5","Letter","Tabloid","Legal",
            "Executive","Postcard","FLSA","FLSE","ARCH_A","ARCH_B","Business Card"};
    /**
     * Dimensions shown next to each label. This array has to stay parallel to namestr, 15 entries
     * each.
     */
    private String[] namestr_size={"29.7cm x 42.0cm","21.0cm x 29.7cm","14.8cm x 21.0cm","25.0cm x 35.3cm","17.6cm x 25cm",
            "21.6cm x 27.9cm","27.9cm x 43.2cm","21.6cm x 35.6cm","18.4cm x 26.7cm","10.0cm x 14.7cm"
            ,"21.6cm x 33.0cm","22.9cm x 33.0cm","23.0cm x 30.5cm","30.5cm x 46.0cm","8.5cm x 5.5cm"};
    /**
     * -1 means each page takes the size coded in its image name. A value from 0 to 14 forces one
     * namestr size on every page in createPDF2.
     */
    private int pdfview_pdf_defualt_page_size=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        mActivity = this;
        // The TopScanner preferences hold folder_path, folder_name, the PDF password, the
        // watermark text and the other keys this class reads.
        preferences = getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        editor = preferences.edit();
        mapp = MyApplication.getApplication(mActivity);
        datebaseUtil = mapp.getDateBaseUtil();
        // Loaded before any build starts, because createPDF's worker compares paths against this
        // list.
        all_file_list = datebaseUtil.getAll_Synchronize_table();
        // A saved storage index above 0 is used only while a volume is listed at it.
        // Otherwise every path sits under the primary external storage root.
        if (preferences.getInt("SDCARD_PATH", 0) > 0 && mapp.getSdcard_list().size() > preferences.getInt("SDCARD_PATH", 0)) {
            root_Path6 = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/Folders/";
            root_Path2 = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/Documents/";
            root_Path8 = mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH", 0)) + "/Android/data/com.fastscanner.img2pdf/files/TopScanner/temporary/pdf_Encrypt/";
        } else {
            root_Path2 = Environment.getExternalStorageDirectory().getPath() + "/TopScanner/temporary/Documents/";
            root_Path8 = Environment.getExternalStorageDirectory() + "/TopScanner/temporary/pdf_Encrypt/";
            root_Path6 = Environment.getExternalStorageDirectory() + "/TopScanner/temporary/Folders/";
        }
        // The tablet check decides between the popup menu and the bottom sheet. Phones are locked
        // to portrait.
        mapp.setPad(isPad());
        if (!mapp.isPad()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The layout must be inflated and initView run before RunOnResumeMethods, because
        // displaying a PDF uses pdfView, the title view and the progress dialog.
        setContentView(R.layout.activity_pdfview);
        initView();
        RunOnResumeMethods();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void RunOnResumeMethods() {
        // Expected PDF is folder_path plus / plus folder_name plus .pdf, for example /x/Scan with
        // name Scan gives /x/Scan/Scan.pdf.
        String pdfpath = preferences.getString("folder_path", "") + "/" + preferences.getString("folder_name", "") + ".pdf";
        File pdffile = new File(pdfpath);
        // An existing file is shown as is unless the application marks the folder as updated. In
        // that case, or when the file is missing, the PDF is rebuilt from the images.
        if (pdffile.exists() && !mapp.isUpdate()) {
            displayFromUri(pdffile.getPath());
        } else {
            createPDF();
        }
    }

    /**
     * Rebuilds the folder PDF from its page images on a background thread, registers new images
     * for sync, and then shows the result through message 3. If the folder has no matching images,
     * message 79 hides the progress dialog and reports the error.
     */
    public void createPDF() {

        /* 清除临时文件 */
        File rootFile = new File(root_Path2);
        // Scratch PDFs left in root_Path2 and root_Path8 are removed on the calling thread before
        // the worker starts. A missing root is created with mkdir, which creates only the last
        // path segment.
        if (rootFile.exists()) {
            File[] files = rootFile.listFiles(new MyFilter(".pdf"));
            for (File file : files) {
                clearFile(file);
            }
        } else {
            rootFile.mkdir();
        }
        File rootFile2 = new File(root_Path8);
        if (rootFile2.exists()) {
            File[] files2 = rootFile2.listFiles(new MyFilter(".pdf"));
            for (File file2 : files2) {
                clearFile(file2);
            }
        } else {
            rootFile2.mkdir();
        }
        // This dialog is closed by message 3 or 79. Message 3 then opens a new one through
        // displayFromUri that loadComplete or an error closes.
        showProgressDialog("", mActivity.getResources().getString(R.string.processing));

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int i;
                File f = new File(preferences.getString("folder_path", ""));
                // The first listed entry whose name contains .pdf is deleted, together with any
                // file already at the target name below, so the new build does not sit next to an
                // old one.
                File[] fileList = f.listFiles(new MyFilter(".pdf"));
                if (fileList != null && fileList.length > 0) {
                    fileList[0].delete();
                }

                // Target is named after the last segment of folder_path, for example /x/Scan gives
                // /x/Scan/Scan.pdf.
                File saveFile = new File(preferences.getString("folder_path", "") + "/"
                        + preferences.getString("folder_path", "").substring(preferences.getString("folder_path", "").lastIndexOf("/") + 1,
                        preferences.getString("folder_path", "").length()) + ".pdf");
                if (saveFile.exists()) {
                    saveFile.delete();
                }

                String list[] = f.list();

                List<String> strArry = new ArrayList<String>();
                if (list != null) {
                    for (i = 0; i < list.length; i++) {
                        // matches needs the whole name: exactly 18 digits, then any single
                        // character (the dot is not escaped), then jpg. 123456789012345678.jpg
                        // passes, while IMG_1.jpg or a name with 17 digits is skipped.
                        if (list[i].matches("[0-9]{18}" + ".jpg")) {
                            strArry.add(list[i]);
                        }
                    }
                }

                // Sorting happens before both the sync inserts and writePDF, so pages are written
                // in comparator3 order.
                Collections.sort(strArry, comparator3);

                // 满足条件生成PDF
                if (strArry.size() > 0) {
                    for (int i1 = 0; i1 < strArry.size(); i1++) {
                        int found = 0;
                        // An image path missing from the snapshot gets a new sync row marked for
                        // upload, with empty remote ids and not deleted. The inner loop scans the
                        // whole list without stopping at the first match.
                        for (int j = 0; j < all_file_list.size(); j++) {
                            if ((preferences.getString("folder_path", "") + "/" + strArry.get(i1)).equals(all_file_list.get(j).getFilepath())) {
                                found = 1;
                            }
                        }
                        if (found == 0) {
                            DataBaseDao daoBase = new DataBaseDao();
                            daoBase.setUpload_success_date("");
                            daoBase.setIsUpload_success(0);
                            daoBase.setIsUpload(1);
                            daoBase.setOnedriveId("");
                            daoBase.setDropboxId("");
                            daoBase.setOnenoteId("");
                            daoBase.setEnvrnoteId("");
                            daoBase.setBoxId("");
                            daoBase.setDriveId("");
                            daoBase.setIsDelete(0);
                            daoBase.setDocumentName(preferences.getString("folder_name", ""));
                            daoBase.setFilepath(preferences.getString("folder_path", "") + "/" + strArry.get(i1));
                            datebaseUtil.insert_Synchronize_table(daoBase);
                        }
                    }


                    // writePDF returns only after the merged file has been closed, so the sync row
                    // and message 3 refer to a finished file.
                    writePDF(f, strArry, saveFile, root_Path2);
                    // On update, every row for the PDF path is removed and a single fresh one is
                    // inserted, so the rebuilt file is queued for upload again.
                    if (mapp.isUpdate()) {
                        for (int j = 0; j < all_file_list.size(); j++) {
                            if (saveFile.getPath().equals(all_file_list.get(j).getFilepath())) {
                                datebaseUtil.delete_Synchronize_table(all_file_list.get(j));
                            }
                        }
                        DataBaseDao daoBase = new DataBaseDao();
                        daoBase.setUpload_success_date("");
                        daoBase.setIsUpload_success(0);
                        daoBase.setIsUpload(1);
                        daoBase.setOnedriveId("");
                        daoBase.setDropboxId("");
                        daoBase.setOnenoteId("");
                        daoBase.setEnvrnoteId("");
                        daoBase.setBoxId("");
                        daoBase.setDriveId("");
                        daoBase.setIsDelete(0);
                        daoBase.setDocumentName(preferences.getString("folder_name", ""));
                        daoBase.setFilepath(saveFile.getPath());
                        datebaseUtil.insert_Synchronize_table(daoBase);
                    }


                    // The built path goes to the main thread, which hides the dialog, clears the
                    // update flag and displays it.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = saveFile.getPath();
                    handler.sendMessage(msg);
                } else {
                    // No matching images: message 79 hides share and more and reports a loading
                    // error instead of writing an empty PDF.
                    handler.sendEmptyMessage(79);
                }
            }
        });

        mThread.start();
    }

    /**
     * Writes the page images strArry of folder f, in that order, into saveFile, each page at the
     * size its name gives, through one-page PDFs in root_Path2. The home's PDF export uses it too.
     */
    public static void writePDF(File f, List<String> strArry, File saveFile, String root_Path2) {
        // Every page is written as its own one-page PDF at its own size and then appended through
        // PdfCopy. This lets pages in one file have different sizes.
        PdfWriter writer = null;
        Document doc = null;
        Rectangle pageSize = PageSize.A4;
        doc = new Document();
        PdfCopy copy = null;
        try {
            // doc is opened on saveFile only through PdfCopy. The merged content stays in that
            // writer until doc.close at the end.
            copy = new PdfCopy(doc, new FileOutputStream(saveFile));
            doc.open();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (DocumentException e1) {
            e1.printStackTrace();
        }

        for (int i1 = 0, len = strArry.size(); i1 < len; i1++) {
            // Index 14 of the image name, one of its 18 digits, picks the size: 0 Letter, 1 A4, 2
            // Legal, 3 A3, 4 A5, 5 a 241 x 156 point page, anything else A4. For
            // 123456789012345678.jpg index 14 is 5. This numbering differs from the namestr order
            // used for a forced size.
            switch (Integer.parseInt(strArry.get(i1).substring(14, 15))) {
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
                    // At 72 points per inch, 241 x 156 points is about 8.5 cm x 5.5 cm, the size
                    // namestr_size lists for its last entry.
                    pageSize = new Rectangle(241, 156);
                    break;
                default:
                    pageSize = PageSize.A4;
            }

            Document document = new Document(pageSize); // 定义PDF大小
            try {
                // The scratch file is named after the image plus .pdf, for example
                // 123456789012345678.jpg.pdf in root_Path2.
                writer = PdfWriter.getInstance(document,
                        new FileOutputStream(root_Path2 + strArry.get(i1) + ".pdf"));
                document.open();// 打开画布
                Image img = Image.getInstance(f.getPath() + "/" + strArry.get(i1));
                // Only an image at least as wide or as tall as the page is shrunk, and scaleToFit
                // keeps its aspect ratio. On A4 (595 x 842) a 1190 x 842 image scales by 0.5 to
                // 595 x 421 and is centred at (0, 210.5). A 400 x 300 image keeps its size and
                // sits at (97.5, 271).
                if (img.getWidth() >= document.getPageSize().getWidth()
                        || img.getHeight() >= document.getPageSize().getHeight()) {
                    img.scaleToFit(document.getPageSize());
                }
                //居中显示
                img.setAbsolutePosition((document.getPageSize().getWidth() - img.getScaledWidth())/2, (document.getPageSize().getHeight() - img.getScaledHeight())/2);

                document.add(img);// 添加
            } catch (DocumentException de) {
                System.err.println(de.getMessage());
            } catch (IOException ioe) {
                System.err.println(ioe.getMessage());
            } finally {
                if (writer != null) {
                    // The one-page document is closed only when the writer holds a page with
                    // content, which is the case once add succeeded. If reading the scratch file
                    // below then fails, the exception is printed and that page is not added.
                    if (writer.getPageNumber() != 0 && !writer.isPageEmpty()) {
                        try {
                            document.close();// 关闭面板
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            try {
                // Appends the page to the merged output, then deletes the scratch file so
                // root_Path2 does not keep it.
                PdfReader reader = new PdfReader(root_Path2 + strArry.get(i1) + ".pdf");
                copy.addDocument(reader);
                reader.close();
                File mfile = new File(root_Path2 + strArry.get(i1) + ".pdf");
                mfile.delete();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }


        try {
            // Closing doc writes out the merged saveFile. Callers read the file only after this
            // returns.
            doc.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a variant of the folder PDF in root_Path2 using the current page-size, compression
     * and watermark choices, and leaves the folder's own PDF untouched. share_flags 0 sends the
     * result to the viewer through message 3. Any other value encrypts it when a password is saved
     * and hands it to the share sheet through 301, or reports 300 when encryption fails. The
     * dialogs pass 0, and shareDocumnetPDF passes 1.
     */
    public void createPDF2(final int share_flags) {
        /* 清除临时文件 */
        File rootFile3 = new File(root_Path6);
        // Everything in root_Path6 is removed, subfolders included, because the watermarked output
        // and its overlay image are written there. In root_Path2 and root_Path8 only names
        // containing .pdf are removed.
        if (rootFile3.exists()) {
            File[] files = rootFile3.listFiles();
            if (files != null) {
                for (File file : files) {
                    clearFile(file);
                }
            }
        } else {
            rootFile3.mkdir();
        }
        File rootFile2 = new File(root_Path2);
        if (rootFile2.exists()) {
            File[] files2 = rootFile2.listFiles(new MyFilter(".pdf"));
            for (File file2 : files2) {
                clearFile(file2);
            }
        } else {
            rootFile2.mkdir();
        }
        File rootFile8 = new File(root_Path8);
        if (rootFile8.exists()) {
            File[] files8 = rootFile8.listFiles(new MyFilter(".pdf"));
            for (File file_e : files8) {
                clearFile(file_e);
            }
        } else {
            rootFile8.mkdir();
        }
        showProgressDialog("", mActivity.getResources().getString(R.string.processing));
        mThread = new Thread(new Runnable() {
            private PdfWriter writer;
            @Override
            public void run() {
                // Reads the folder afresh on each call, so pages added since the last build are
                // included.
                File f = new File(preferences.getString("folder_path", ""));
                // Output goes to root_Path2, named after the last segment of folder_path: /x/Scan
                // gives root_Path2 plus Scan.pdf.
                File savefile = new File(root_Path2
                        + preferences.getString("folder_path", "")
                        .substring(preferences.getString("folder_path", "").lastIndexOf("/") + 1,
                                preferences.getString("folder_path", "").length())
                        + ".pdf");
                if (savefile.exists()) {
                    savefile.delete();
                }

                String list[] = f.list();
                List<String> strArry = new ArrayList<String>();

                if (list != null) {
                    for (int i1 = 0; i1 < list.length; i1++) {
                        if (list[i1].matches("[0-9]{18}" + ".jpg")) {
                            strArry.add(list[i1]);
                        }
                    }
                }

                // Same selection and ordering as createPDF, so both builds list the pages in the
                // same order.
                Collections.sort(strArry, comparator3);

                /**
                 * 生成PDF *
                 */

                if (strArry.size() > 0) {
                    Document doc = null;
                    Rectangle pageSize = PageSize.A4;
                    doc = new Document();
                    PdfCopy copy = null;
                    try {
                        copy = new PdfCopy(doc, new FileOutputStream(savefile));
                        doc.open();
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } catch (DocumentException e1) {
                        e1.printStackTrace();
                    }

                    int amout = strArry.size();
                    for (int i = 0; i < amout; i++) {

                        // With no forced size, each page uses the digit at index 14 of its name,
                        // mapped exactly as in writePDF.
                        if (pdfview_pdf_defualt_page_size == -1) {
                            switch (Integer.parseInt(strArry.get(i).substring(14, 15))) {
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
                                    pageSize = PageSize.A4;
                                    break;
                            }
                        } else {
                            // A size forced in showDefualtPagesize. Case numbers follow namestr
                            // order, so 3 gives B4 and 14 gives the 241 x 156 card, and every page
                            // receives that size.
                            switch (pdfview_pdf_defualt_page_size) {
                                case 0:
                                    pageSize = PageSize.A3;
                                    break;
                                case 1:
                                    pageSize = PageSize.A4;
                                    break;
                                case 2:
                                    pageSize = PageSize.A5;
                                    break;
                                case 3:
                                    pageSize = PageSize.B4;
                                    break;
                                case 4:
                                    pageSize = PageSize.B5;
                                    break;
                                case 5:
                                    pageSize = PageSize.LETTER;
                                    break;
                                case 6:
                                    pageSize = PageSize.TABLOID;
                                    break;
                                case 7:
                                    pageSize = PageSize.LEGAL;
                                    break;
                                case 8:
                                    pageSize = PageSize.EXECUTIVE;
                                    break;
                                case 9:
                                    pageSize = PageSize.POSTCARD;
                                    break;
                                case 10:
                                    pageSize = PageSize.FLSA;
                                    break;
                                case 11:
                                    pageSize = PageSize.FLSE;
                                    break;
                                case 12:
                                    pageSize = PageSize.ARCH_A;
                                    break;
                                case 13:
                                    pageSize = PageSize.ARCH_B;
                                    break;
                                case 14:
                                    pageSize = new Rectangle(241, 156);
                                    break;
                                default:
                                    pageSize = PageSize.A4;
                                    break;
                            }
                        }

                        // pageSize is reassigned on every pass, so after the loop it holds the
                        // last page's size, which the watermark step uses.
                        Document document = new Document(pageSize); // 定义PDF大小
                        Bitmap originalBitmap = null;

                        ByteArrayOutputStream bos2 = null;
                        FileInputStream iStream = null;
                        try {
                            this.writer = PdfWriter.getInstance(document,
                                    new FileOutputStream(root_Path2 + strArry.get(i) + ".pdf"));
                            document.open();// 打开画布

                            File testFile = new File(f.getPath() + "/" + strArry.get(i));
                            iStream = new FileInputStream(testFile);
                            // The bitmap is decoded only so it can be re-encoded. If decoding
                            // fails and gives null, the original file bytes are used further down.
                            originalBitmap = BitmapFactory.decodeStream(iStream);
                            iStream.close();
                            bos2 = new ByteArrayOutputStream();

                            /**
                             * 在这里需要判断，图片被处理还是就原图；
                             */
                            Image img =null;
                            if (originalBitmap != null) {
                                // export_size selects the encoding: 0 original file bytes, 1 JPEG
                                // quality 50, 2 quality 10, 3 the saved custom value used directly
                                // as JPEG quality when it lies between 1 and 99, otherwise the
                                // original bytes.
                                if (export_size == 0) {
                                    img = Image.getInstance(f.getPath() + "/" + strArry.get(i));
                                } else if (export_size == 1) {    //中等压缩
                                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos2);
                                    img =Image.getInstance(bos2.toByteArray());
                                } else if (export_size == 2) {   //压缩二
                                    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos2);
                                    img =Image.getInstance(bos2.toByteArray());
                                } else if (export_size == 3) {   //自定义
                                    if (preferences.getInt("selfdefinedsharepdfsize", 0) > 0 && preferences.getInt("selfdefinedsharepdfsize", 0) < 100) {
                                        originalBitmap.compress(Bitmap.CompressFormat.JPEG, preferences.getInt("selfdefinedsharepdfsize", 0), bos2);
                                        img =Image.getInstance(bos2.toByteArray());
                                    }else{
                                        img = Image.getInstance(f.getPath() + "/" + strArry.get(i));
                                    }
                                }
                            } else {
                                img =Image.getInstance(f.getPath() + "/" + strArry.get(i));
                            }
                            // Same fit-and-centre rule as writePDF: only oversized images shrink,
                            // and every image is centred on its page.
                            if (img.getWidth() >= document.getPageSize().getWidth()
                                    || img.getHeight() >= document.getPageSize().getHeight()) {
                                img.scaleToFit(document.getPageSize());
                            }
                            //居中显示
                            img.setAbsolutePosition((document.getPageSize().getWidth() - img.getScaledWidth()) / 2,
                                    (document.getPageSize().getHeight() - img.getScaledHeight()) / 2);
                            document.add(img);// 添加
                        } catch (DocumentException de) {
                            System.err.println(de.getMessage());
                        } catch (IOException ioe) {
                            System.err.println(ioe.getMessage());
                        } finally {
                            // Closes only a page that received content, as in writePDF. Failures
                            // reading the scratch file are printed and skip that page.
                            if (this.writer != null) {
                                if (writer.getPageNumber() != 0 && !writer.isPageEmpty()) {
                                    try {
                                        document.close();// 关闭面板
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Appends the scratch page to the merged copy and deletes it, in strArry
                        // order.
                        try {
                            PdfReader reader = new PdfReader(root_Path2 + strArry.get(i) + ".pdf");
                            copy.addDocument(reader);
                            reader.close();

                            File mfile = new File(root_Path2 + strArry.get(i) + ".pdf");
                            mfile.delete();

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                    }

                    try {
                        // The merged file is complete only after this close. Watermarking,
                        // encryption and the messages below all read it afterwards.
                        doc.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The overlay is sized from the last page's size. Postcard and the 241 x 156
                    // card get text size 20 with last arguments 4 and 3; all other sizes get 30
                    // and 10.
                    if (is_add_anticounterfeit_text) {
                        if (pageSize.getWidth() == PageSize.POSTCARD.getWidth() && pageSize.getHeight() == PageSize.POSTCARD.getHeight()) {
                            Util.setAnticounterfeit_bitmap((int) pageSize.getWidth(), (int) pageSize.getHeight(), mActivity, root_Path6, preferences.getString("anticounterfeit_text", ""), 20f, 4);
                        } else if (pageSize.getWidth() == new Rectangle(241, 156).getWidth() && pageSize.getHeight() == new Rectangle(241, 156).getHeight()) {
                            Util.setAnticounterfeit_bitmap((int) pageSize.getWidth(), (int) pageSize.getHeight(), mActivity, root_Path6, preferences.getString("anticounterfeit_text", ""), 20f, 3);
                        } else {
                            Util.setAnticounterfeit_bitmap((int) pageSize.getWidth(), (int) pageSize.getHeight(), mActivity, root_Path6, preferences.getString("anticounterfeit_text", ""), 30f, 10);
                        }
                        // Stamps the overlay image from root_Path6 onto the merged PDF and writes
                        // root_Path6 plus the title. The title is folder_name plus .pdf from
                        // initView, so it names the same file as the no-password share branch.
                        Util.imageWaterMark(savefile.getPath(), root_Path6 + pdfview_activity_title.getText().toString(), root_Path6 + "TopScanner_anti_counterfeit.png");

                        // share_flags 0 shows the watermarked copy in place of the current file.
                        if (share_flags == 0) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = root_Path6 + pdfview_activity_title.getText().toString();  //全局路径
                            handler.sendMessage(msg);
                        } else {
                            // A non-empty saved password turns the share copy into an encrypted
                            // file in root_Path8 named folder_name plus .pdf. The outcome is
                            // committed under setting_pdffilepassword_pdf_success before the
                            // message is sent.
                            String pdf_password = preferences.getString("setting_pdffilepassword_values", "");
                            if (!pdf_password.equals("")) {
                                String enhance_pdf_path = root_Path8 + preferences.getString("folder_name", "") + ".pdf";
                                boolean is_encription_success = Util.doEncryptPdf(root_Path6 + pdfview_activity_title.getText().toString(), enhance_pdf_path, pdf_password);
                                if (!is_encription_success) {
                                    editor.putBoolean("setting_pdffilepassword_pdf_success", false);
                                    editor.commit();
                                    Message msg = new Message();
                                    msg.what = 300;
                                    handler.sendMessage(msg);
                                } else {
                                    editor.putBoolean("setting_pdffilepassword_pdf_success", true);
                                    editor.commit();
                                    Message msg = new Message();
                                    msg.what = 301;
                                    msg.obj = enhance_pdf_path;  //全局路径
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 301;
                                msg.obj = root_Path6 + preferences.getString("folder_name", "") + ".pdf";  //全局路径
                                handler.sendMessage(msg);
                            }
                        }
                    } else {  //不带防伪文字，直接保存使用，
                        // Without a watermark, the root_Path2 build itself is displayed or, for
                        // sharing, encrypted or shared.
                        if (share_flags == 0) {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = savefile.getPath();
                            handler.sendMessage(msg);
                        } else {
                            String pdf_password = preferences.getString("setting_pdffilepassword_values", "");
                            if (!pdf_password.equals("")) {
                                String enhance_pdf_path = root_Path8 + preferences.getString("folder_name", "") + ".pdf";
                                boolean is_encription_success = Util.doEncryptPdf(savefile.getPath(), enhance_pdf_path, pdf_password);
                                if (!is_encription_success) {
                                    editor.putBoolean("setting_pdffilepassword_pdf_success", false);
                                    editor.commit();
                                    Message msg = new Message();
                                    msg.what = 300;
                                    handler.sendMessage(msg);
                                } else {
                                    editor.putBoolean("setting_pdffilepassword_pdf_success", true);
                                    editor.commit();
                                    Message msg = new Message();
                                    msg.what = 301;
                                    msg.obj = enhance_pdf_path;  //全局路径
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 301;
                                msg.obj = savefile.getPath();  //全局路径
                                handler.sendMessage(msg);
                            }
                        }
                    }
                } else {
                    // No matching images: message 79 hides share and more and shows the loading
                    // error.
                    handler.sendEmptyMessage(79);
                }
            }
        });

        mThread.start();

    }


    /**
     * Resolves a Uri to a file path. A missing scheme or the file scheme returns the Uri path; the
     * content scheme reads the MediaStore DATA column of the first row.
     */
    public String getRealFilePath(Context context, Uri uri) {
        if (null == uri)
            return null;
        // scheme: content or file
        final String scheme = uri.getScheme();
        String data = null;
        try {
            // Returns null for a null Uri, an unrecognised scheme, an empty cursor, a missing
            // column, or any exception thrown while querying.
            if (scheme == null)
                data = uri.getPath();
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
     * True when the configuration's screen-size bits are LARGE or XLARGE. onCreate stores the
     * result in mapp, where it picks the popup or the bottom sheet.
     */
    private boolean isPad() {
        return (mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private void initView() {
        pdfview_relativelayout_ads = findViewById(R.id.pdfview_relativelayout_ads);
        // Ads appear only when mapp reports no purchase and the preference times is at least 1.
        if (!mapp.getIsBuyGoogleAds()) {
            if (preferences.getInt("times", 0) >= 1) {
                AdsUtils.showAds(mActivity, pdfview_relativelayout_ads, mapp, 5);
                // (int)(Math.random() * 10) gives 0 to 9 with equal chance, so the interstitial is
                // requested on roughly one visit in ten.
                int a = (int) (Math.random() * 10);
                if (5 == a) {
                    AdsUtils.showInterstitial(mActivity, 0, 5);
                }
            }
        }
        pdfview_activity_back = findViewById(R.id.pdfview_activity_back);
        // The back button goes to this activity's onClick, while share and more use
        // clickListener1.
        pdfview_activity_back.setOnClickListener(mActivity);
        pdfView = findViewById(R.id.pdfView);
        pdfView.setMaxZoom(5);
        pdfView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.pdfbackground));
        pdfview_activity_showpages = findViewById(R.id.pdfview_activity_showpages);
        pdfview_activity_title = findViewById(R.id.pdfview_activity_title);
        pdfview_activity_title.setOnClickListener(clickListener1);
        // The title is folder_name plus .pdf. createPDF2 and the share code build file names from
        // this text, so it must be set before any build runs.
        pdfview_activity_title.setText(preferences.getString("folder_name", "") + ".pdf");
        pdfview_activity_more = findViewById(R.id.pdfview_activity_more);
        pdfview_activity_share=findViewById(R.id.pdfview_activity_share);
        pdfview_activity_share.setOnClickListener(clickListener1);
        pdfview_activity_more.setOnClickListener(clickListener1);
    }

    /**
     * Shares the PDF on screen. With a saved password it encrypts cuurent_showpdf_path into
     * root_Path8 under the title name on a worker thread and reports through 300 or 301; without
     * one it opens the share sheet at once.
     */
    private void shareDocumnetPDF1() {
        String pdf_password = preferences.getString("setting_pdffilepassword_values", "");
        if (!pdf_password.equals("")) {
            showProgressDialog("", mActivity.getResources().getString(R.string.pdfencryption));
            Log.i("TAG", "==========111");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Reading the title here gives folder_name plus .pdf, the same name createPDF2
                    // uses for its encrypted copy.
                    String enhance_pdf_path = root_Path8 + pdfview_activity_title.getText().toString();    //加密文件存储位置
                    boolean is_encription_success = Util.doEncryptPdf(cuurent_showpdf_path, enhance_pdf_path, preferences.getString("setting_pdffilepassword_values", ""));
                    if (!is_encription_success) {
                        editor.putBoolean("setting_pdffilepassword_pdf_success", false);
                        editor.commit();
                        Message msg = new Message();
                        msg.what = 300;
                        handler.sendMessage(msg);
                    } else {
                        editor.putBoolean("setting_pdffilepassword_pdf_success", true);
                        editor.commit();
                        Message msg = new Message();
                        msg.what = 301;
                        msg.obj = enhance_pdf_path;  //全局路径
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            // Unencrypted sharing needs no worker thread because the file on screen is already
            // built.
            java.util.ArrayList<android.net.Uri> files = new ArrayList<Uri>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                files.add(FileProvider.getUriForFile(mActivity, getPackageName()+".fileprovider", new File(cuurent_showpdf_path)));
            } else {
                files.add(Uri.fromFile(new File(cuurent_showpdf_path)));
            }
            Utils.showShareAppPopuWondows(mapp, mActivity, files, pdfview_activity_title.getText().toString(), 1, false, false);
        }
    }

    /**
     * 分享时选择文件大小：原始、中、小
     */
    protected void showPdfSzieSelectDailog(long pdf_length2) {
        // Offers three share sizes for a PDF over 1 MiB. Each choice sets export_size and calls
        // shareDocumnetPDF, which shares the file on screen for 0 and builds a compressed copy for
        // 1 or 2. The sizes shown are estimates from Util.getFilesizeAbout at levels 1 and 2.
        View view = mActivity.getLayoutInflater().inflate(R.layout.pdffile_size_dialog, null);
        TextView filesize_originalsize = view.findViewById(R.id.filesize_originalsize);
        TextView filesize_medium = view.findViewById(R.id.filesize_medium);
        TextView filesize_small = view.findViewById(R.id.filesize_small);
        filesize_originalsize.setText(getResources().getString(R.string.originalsize) + " (" + Util.FormetFileSize1(pdf_length2) + ")");
        filesize_medium.setText(getResources().getString(R.string.medium) + " (about " + Util.FormetFileSize1(Util.getFilesizeAbout(pdf_length2, 1)) + ")");
        filesize_small.setText(getResources().getString(R.string.small) + " (about " + Util.FormetFileSize1(Util.getFilesizeAbout(pdf_length2, 2)) + ")");

        final AlertDialog sizedialog = new Builder(mActivity).setView(view).create();
        filesize_originalsize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sizedialog != null) {
                    sizedialog.cancel();
                }
                // export_size keeps this value after sharing. Later createPDF2(0) builds and the
                // change checks in the compression dialog compare against it.
                export_size = 0;
                shareDocumnetPDF();
            }
        });

        filesize_medium.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sizedialog != null) {
                    sizedialog.cancel();
                }
                export_size = 1;
                shareDocumnetPDF();
            }
        });

        filesize_small.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sizedialog != null) {
                    sizedialog.cancel();
                }
                export_size = 2;
                shareDocumnetPDF();
            }
        });
        sizedialog.show();
    }


    /**
     * For export_size 0 this takes the same encrypt-or-share path as shareDocumnetPDF1 on the file
     * on screen. Any other level calls createPDF2(1), which builds and shares a compressed copy
     * while the viewer keeps the current PDF.
     */
    private void shareDocumnetPDF() {
        if (export_size == 0) {
            String pdf_password = preferences.getString("setting_pdffilepassword_values", "");
            if (!pdf_password.equals("")) {
                showProgressDialog("", mActivity.getResources().getString(R.string.pdfencryption));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String enhance_pdf_path = root_Path8 + pdfview_activity_title.getText().toString();    //加密文件存储位置
                        boolean is_encription_success = Util.doEncryptPdf(cuurent_showpdf_path, enhance_pdf_path, preferences.getString("setting_pdffilepassword_values", ""));
                        if (!is_encription_success) {
                            editor.putBoolean("setting_pdffilepassword_pdf_success", false);
                            editor.commit();
                            Message msg = new Message();
                            msg.what = 300;
                            handler.sendMessage(msg);
                        } else {
                            editor.putBoolean("setting_pdffilepassword_pdf_success", true);
                            editor.commit();
                            Message msg = new Message();
                            msg.what = 301;
                            msg.obj = enhance_pdf_path;  //全局路径
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            } else {
                java.util.ArrayList<android.net.Uri> files = new ArrayList<Uri>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    files.add(FileProvider.getUriForFile(mActivity, getPackageName()+".fileprovider", new File(cuurent_showpdf_path)));
                } else {
                    files.add(Uri.fromFile(new File(cuurent_showpdf_path)));
                }
                Utils.showShareAppPopuWondows(mapp, mActivity, files, pdfview_activity_title.getText().toString(), 1, false, false);
            }
        } else {
            createPDF2(1);
        }

    }


    /**
     * Builds the tablet menu: it fills moreData, replaces any earlier popup, sizes the new one
     * from the display width, and routes item clicks by comparing each label with string
     * resources. Labels and branches must stay in step.
     */
    private void initPopuptWindow2(){
        moreData.clear();
        moreData.add(new PopuDao(R.drawable.pdf_more_pagesize,mActivity.getResources().getString(R.string.changepagesize),0));
        moreData.add(new PopuDao(R.drawable.pdf_more_watermark,mActivity.getResources().getString(R.string.anticounterfeit),0));
        moreData.add(new PopuDao(R.drawable.pdf_more_compress,mActivity.getResources().getString(R.string.filecompression),1));
        // Which password entry appears depends on whether a password is saved. The label then
        // decides whether the click sets one or clears it.
        if(preferences.getString("setting_pdffilepassword_values","").equals("")){
            moreData.add(new PopuDao(R.drawable.pdf_more_password,mActivity.getResources().getString(R.string.pdffilepassword),0));
        }else{
            moreData.add(new PopuDao(R.drawable.pdf_more_password,mActivity.getResources().getString(R.string.clearpdffilepassword),0));
        }

        moreData.add(new PopuDao(R.drawable.pdf_more_fax,mActivity.getResources().getString(R.string.fax),0));
        moreData.add(new PopuDao(R.drawable.pdf_more_print,mActivity.getResources().getString(R.string.print),0));

        // The previous popup is closed before a new one is made, so two menus never show at once.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View view = mActivity.getLayoutInflater().inflate(R.layout.more_listview_pad, null, false);
        popupWindow = new PopupWindow(mActivity);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is a share of the screen: on a tablet 1600 px wide in portrait it is 1600 * 2 / 5
        // = 640; in landscape at 2560 px it is 5120 / 7 = 731 after integer division. Otherwise it
        // is 7/10 of the width.
        if (mapp.isPad()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                popupWindow.setWidth(width * 2 / 5);
            } else {
                popupWindow.setWidth(width * 2 / 7);
            }

        } else {
            popupWindow.setWidth(width * 7/ 10);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        // A touch that reaches the content view closes the popup. Returning false leaves the event
        // to other handlers, and nulling popupWindow makes the next tap build a fresh menu.
        view.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                popupWindow = null;
                return false;
            }
        });

        ListView moreListView=view.findViewById(R.id.more_listview);
        moreListView.setAdapter(new MoreListAdapter(mActivity,moreData));
        moreListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;

                // Labels are compared with freshly loaded string resources, so the match follows
                // the current locale's text.
                if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.pdffilepassword))){
                    if(!mapp.getIsBuyGoogleAds()){
                        // Without a purchase, when this integer preference is 1 the password
                        // action opens SupportUs_Activity instead. A purchase, or any other value,
                        // runs it directly.
                        if(preferences.getInt("newUser_3.0.1", -1)==1){
                            intent=new Intent(mActivity,SupportUs_Activity.class);
                            startActivity(intent);
                        }else{
                            setPassword();
                        }
                    }else{
                        setPassword();
                    }
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.clearpdffilepassword))){
                    if(!mapp.getIsBuyGoogleAds()){
                        if(preferences.getInt("newUser_3.0.1", -1)==1){
                            intent=new Intent(mActivity,SupportUs_Activity.class);
                            startActivity(intent);
                        }else{
                            // Clearing stores an empty password. The toast then shows the label
                            // followed by that empty value.
                            editor.putString("setting_pdffilepassword_values","");
                            editor.commit();
                            Toast.makeText(mActivity,mActivity.getResources().getString(R.string.pdfpassword)+" : "+preferences.getString("setting_pdffilepassword_values",""),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        editor.putString("setting_pdffilepassword_values","");
                        editor.commit();
                        Toast.makeText(mActivity,mActivity.getResources().getString(R.string.pdfpassword)+" : "+preferences.getString("setting_pdffilepassword_values",""),Toast.LENGTH_SHORT).show();
                    }
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.print))){
                    // The path, the name without .pdf and the page count are stored on mapp first,
                    // because MyPrintDocumentAdapter receives only mapp.
                    mapp.setPdf_path(cuurent_showpdf_path);
                    mapp.setPdf_Name(new File(cuurent_showpdf_path).getName().replace(".pdf",""));
                    mapp.setPdf_pages(Util.getPdfPages(cuurent_showpdf_path));
                    try{
                        printManager = (PrintManager) mActivity.getSystemService(Context.PRINT_SERVICE);
                        // Any exception from the print service is turned into a short toast.
                        printManager.print(mapp.getPdf_Name(), new MyPrintDocumentAdapter(mapp), null);
                    }catch (Exception e){
                        Toast.makeText(mActivity,"printing error.",Toast.LENGTH_SHORT).show();
                    }

                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.anticounterfeit))){
                    // The watermark action needs a purchase; without one the user always goes to
                    // SupportUs_Activity.
                    if(!mapp.getIsBuyGoogleAds()){
                        intent = new Intent(mActivity, SupportUs_Activity.class);
                        startActivity(intent);
                    }else{
                        // An active watermark offers edit or clear; otherwise the text dialog
                        // opens directly.
                        if(is_add_anticounterfeit_text){
                            show_anticounterfeit_select_edit_dialog();
                        }else{
                            show_add_anticounterfeit_dialog();
                        }
                    }
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.filecompression))){
                    showFileCompressionDialog();
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.changepagesize))){
                    showDefualtPagesize();
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.fax))){
                    // The fax screen reads its file from mapp.filePathList, so the list is
                    // replaced with just the file on screen. CLEAR_TOP reuses an existing instance
                    // of that screen in the back stack.
                    mapp.filePathList.clear();
                    mapp.filePathList.add(cuurent_showpdf_path);
                    intent = new Intent(mActivity, Activity_Sendto.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        LinearLayout more_pop2_ll=view.findViewById(R.id.more_pop2_ll);
        // On a back key press the popup is closed. popupWindow is nulled for every key event, and
        // returning false lets the key continue.
        more_pop2_ll.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                popupWindow = null;
                return false;
            }
        });
    }


    /**
     * Phone counterpart of initPopuptWindow2, with the same six entries in the same order and the
     * same label-based dispatch. It is shown in a BottomSheetDialog titled with the folder name,
     * and a new dialog is created on each call.
     */
    private void showBottonSheetDialog(){
        moreData.clear();
        moreData.add(new PopuDao(R.drawable.pdf_more_pagesize,mActivity.getResources().getString(R.string.changepagesize),0));
        moreData.add(new PopuDao(R.drawable.pdf_more_watermark,mActivity.getResources().getString(R.string.anticounterfeit),0));
        moreData.add(new PopuDao(R.drawable.pdf_more_compress,mActivity.getResources().getString(R.string.filecompression),1));
        if(preferences.getString("setting_pdffilepassword_values","").equals("")){
            moreData.add(new PopuDao(R.drawable.pdf_more_password,mActivity.getResources().getString(R.string.pdffilepassword),0));
        }else{
            moreData.add(new PopuDao(R.drawable.pdf_more_password,mActivity.getResources().getString(R.string.clearpdffilepassword),0));
        }

        moreData.add(new PopuDao(R.drawable.pdf_more_fax,mActivity.getResources().getString(R.string.fax),0));
        moreData.add(new PopuDao(R.drawable.pdf_more_print,mActivity.getResources().getString(R.string.print),0));

        mBottomSheetDialog = new BottomSheetDialog(mActivity, R.style.BottomSheetDialog);

        View animationView = getLayoutInflater().inflate(R.layout.more_listview, null);
        RelativeLayout showBotton_title_relativelayout=animationView.findViewById(R.id.showBotton_title_relativelayout);
        TextView showBotton_title=animationView.findViewById(R.id.showBotton_title);
        // Uses folder_name plus .pdf, the same text as the screen title.
        showBotton_title.setText(preferences.getString("folder_name", "") + ".pdf");
        showBotton_title_relativelayout.setVisibility(View.VISIBLE);

        ListView moreListView=animationView.findViewById(R.id.more_listview);
        mBottomSheetDialog.setContentView(animationView);
        // show is skipped while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!mActivity.isFinishing()) {
            mBottomSheetDialog.show();
        }
        moreListView.setAdapter(new MoreListAdapter(mActivity,moreData));
        moreListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
                    mBottomSheetDialog.dismiss();
                }
                // Nulled after dismissal so the next tap on more builds a new sheet.
                mBottomSheetDialog = null;

                if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.pdffilepassword))){
                    if(!mapp.getIsBuyGoogleAds()){
                        if(preferences.getInt("newUser_3.0.1",-1)==1){
                            intent=new Intent(mActivity,SupportUs_Activity.class);
                            startActivity(intent);
                        }else{
                            setPassword();
                        }
                    }else{
                        setPassword();
                    }
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.clearpdffilepassword))){
                    if(!mapp.getIsBuyGoogleAds()){
                        if(preferences.getInt("newUser_3.0.1",-1)==1){
                            intent=new Intent(mActivity,SupportUs_Activity.class);
                            startActivity(intent);
                        }else{
                            editor.putString("setting_pdffilepassword_values","");
                            editor.commit();
                            Toast.makeText(mActivity,mActivity.getResources().getString(R.string.pdfpassword)+" : "+preferences.getString("setting_pdffilepassword_values",""),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        editor.putString("setting_pdffilepassword_values","");
                        editor.commit();
                        Toast.makeText(mActivity,mActivity.getResources().getString(R.string.pdfpassword)+" : "+preferences.getString("setting_pdffilepassword_values",""),Toast.LENGTH_SHORT).show();
                    }
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.print))){
                    mapp.setPdf_path(cuurent_showpdf_path);
                    mapp.setPdf_Name(new File(cuurent_showpdf_path).getName().replace(".pdf",""));
                    mapp.setPdf_pages(Util.getPdfPages(cuurent_showpdf_path));
                    try{
                        printManager = (PrintManager) mActivity.getSystemService(Context.PRINT_SERVICE);
                        printManager.print(mapp.getPdf_Name(), new MyPrintDocumentAdapter(mapp), null);
                    }catch (Exception e){
                        Toast.makeText(mActivity,"printing error.",Toast.LENGTH_SHORT).show();
                    }
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.anticounterfeit))){
                    if(!mapp.getIsBuyGoogleAds()){
                        intent = new Intent(mActivity, SupportUs_Activity.class);
                        startActivity(intent);
                    }else{
                        if(is_add_anticounterfeit_text){
                            show_anticounterfeit_select_edit_dialog();
                        }else{
                            show_add_anticounterfeit_dialog();
                        }

                    }
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.filecompression))){
                    showFileCompressionDialog();
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.changepagesize))){
                    showDefualtPagesize();
                }else if(moreData.get(position).getName().toString().equals(mActivity.getResources().getString(R.string.fax))){
                    mapp.filePathList.clear();
                    mapp.filePathList.add(cuurent_showpdf_path);
                    intent = new Intent(mActivity, Activity_Sendto.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Asks whether to edit or remove the active watermark. Edit reopens the text dialog prefilled
     * with the saved text.
     */
    private void show_anticounterfeit_select_edit_dialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.anticounterfeit_edit_clear_dialog, null);
        final AlertDialog editOrClearDialog = new Builder(mActivity).setView(view).create();
        TextView anticounterfeit_editcontent_textview=view.findViewById(R.id.anticounterfeit_editcontent_textview);
        TextView anticounterfeit_clearcontent_textview=view.findViewById(R.id.anticounterfeit_clearcontent_textview);
        anticounterfeit_editcontent_textview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editOrClearDialog.dismiss();
                show_add_anticounterfeit_dialog();
            }
        });

        anticounterfeit_clearcontent_textview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editOrClearDialog.dismiss();
                // Removal turns the flag off and rebuilds with createPDF2(0), so the viewer shows
                // a copy without the watermark. The saved text is kept for the next add.
                is_add_anticounterfeit_text=false;
                createPDF2(0);
            }
        });
        editOrClearDialog.show();
    }

    private void show_add_anticounterfeit_dialog() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.rename_dialog, null);
        final EditText et = view.findViewById(R.id.rename_edittext);
        et.setSelectAllOnFocus(true);
        // Prefilled with the last saved watermark text, all of it selected on focus so typing
        // replaces it.
        et.setText(preferences.getString("anticounterfeit_text", ""));
        new AlertDialog.Builder(mActivity).setTitle(getString(R.string.addanticounterfeittext)).setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Blank or whitespace-only input changes nothing. Otherwise the trimmed
                        // text is committed, the flag is set, and createPDF2(0) redraws every page
                        // with the watermark.
                        if(!"".equals(et.getText().toString().trim())){
                            editor.putString("anticounterfeit_text",et.getText().toString().trim());
                            editor.commit();
                            is_add_anticounterfeit_text=true;
                            createPDF2(0);
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }


    private void showFileCompressionDialog(){
        // Shown when the PDF is over 1 MiB, or smaller with a custom level saved. Exactly
        // 1,048,576 bytes meets neither condition and gets the best-state toast.
        if(pdf_length>1024*1024||(pdf_length<1024*1024&&preferences.getInt("selfdefinedsharepdfsize",0)!=0)){
            View filesize_dialog = mActivity.getLayoutInflater().inflate(R.layout.pdfview_pdffile_size_dialog, null);
            RelativeLayout filesize_originalsize_relativelayout=filesize_dialog.findViewById(R.id.filesize_originalsize_relativelayout);
            RelativeLayout filesize_medium_relativelayout=filesize_dialog.findViewById(R.id.filesize_medium_relativelayout);
            RelativeLayout filesize_small_relativelayout=filesize_dialog.findViewById(R.id.filesize_small_relativelayout);
            RelativeLayout filesize_selfsize_relativelayout=filesize_dialog.findViewById(R.id.filesize_selfsize_relativelayout);

            ImageView filesize_originalsize_select_imageview=filesize_dialog.findViewById(R.id.filesize_originalsize_select_imageview);
            ImageView filesize_medium_select_imageview=filesize_dialog.findViewById(R.id.filesize_medium_select_imageview);
            ImageView filesize_small_select_imageview=filesize_dialog.findViewById(R.id.filesize_small_select_imageview);
            ImageView filesize_selfsize_select_imageview=filesize_dialog.findViewById(R.id.filesize_selfsize_select_imageview);



            // The check mark follows defualt_fileCompression_index. A value outside 0 to 3 leaves
            // the marks as the layout defines them.
            switch (defualt_fileCompression_index){
                case 0:
                    filesize_originalsize_select_imageview.setVisibility(View.VISIBLE);
                    filesize_medium_select_imageview.setVisibility(View.GONE);
                    filesize_small_select_imageview.setVisibility(View.GONE);
                    filesize_selfsize_select_imageview.setVisibility(View.GONE);
                    break;
                case 1:
                    filesize_originalsize_select_imageview.setVisibility(View.GONE);
                    filesize_medium_select_imageview.setVisibility(View.VISIBLE);
                    filesize_small_select_imageview.setVisibility(View.GONE);
                    filesize_selfsize_select_imageview.setVisibility(View.GONE);
                    break;
                case 2:
                    filesize_originalsize_select_imageview.setVisibility(View.GONE);
                    filesize_medium_select_imageview.setVisibility(View.GONE);
                    filesize_small_select_imageview.setVisibility(View.VISIBLE);
                    filesize_selfsize_select_imageview.setVisibility(View.GONE);
                    break;
                case 3:
                    filesize_originalsize_select_imageview.setVisibility(View.GONE);
                    filesize_medium_select_imageview.setVisibility(View.GONE);
                    filesize_small_select_imageview.setVisibility(View.GONE);
                    filesize_selfsize_select_imageview.setVisibility(View.VISIBLE);
                    break;
            }


            TextView filesize_originalsize = filesize_dialog.findViewById(R.id.filesize_originalsize);
            TextView filesize_medium = filesize_dialog.findViewById(R.id.filesize_medium);
            TextView filesize_small = filesize_dialog.findViewById(R.id.filesize_small);
            TextView filesize_selfsize = filesize_dialog.findViewById(R.id.filesize_selfsize);
            // Medium and small rows appear only for files over 1 MiB, so a smaller file offers
            // just original and custom.
            if(pdf_length>1024*1024){
                filesize_medium_relativelayout.setVisibility(View.VISIBLE);
                filesize_small_relativelayout.setVisibility(View.VISIBLE);
            }else{
                filesize_medium_relativelayout.setVisibility(View.GONE);
                filesize_small_relativelayout.setVisibility(View.GONE);
            }

            filesize_originalsize.setText(getResources().getString(R.string.originalsize) + " (" + Util.FormetFileSize1(pdf_length) + ")");
            filesize_medium.setText(getResources().getString(R.string.medium) + " (about " + Util.FormetFileSize1(Util.getFilesizeAbout(pdf_length, 1)) + ")");
            filesize_small.setText(getResources().getString(R.string.small) + " (about " + Util.FormetFileSize1(Util.getFilesizeAbout(pdf_length, 2)) + ")");
            if(preferences.getInt("selfdefinedsharepdfsize",0)!=0){
                filesize_selfsize_relativelayout.setVisibility(View.VISIBLE);
                // The custom estimate is a straight proportion computed in long: 800,000 bytes
                // with 40 saved gives 320,000.
                filesize_selfsize.setText(getResources().getString(R.string.selfdefinedsharesize) + " (about " + Util.FormetFileSize1(pdf_length*preferences.getInt("selfdefinedsharepdfsize",0)/100) + ")");
            }else{
                filesize_selfsize_relativelayout.setVisibility(View.GONE);
            }


            final AlertDialog sizedialog = new Builder(mActivity).setView(filesize_dialog).create();
            filesize_originalsize_relativelayout.setOnClickListener(new OnClickListener() {   //原始大小，不压缩
                @Override
                public void onClick(View v) {
                    if (sizedialog != null) {
                        sizedialog.cancel();
                    }
                    // Each row stores its index, then rebuilds with createPDF2(0) only when
                    // export_size changes; picking the current level just closes the dialog. With
                    // a non-zero index, pdf_length keeps the uncompressed size and the share
                    // button shares the compressed file directly.
                    defualt_fileCompression_index=0;
                    if (export_size!= 0) {
                        export_size = 0;
                        createPDF2(0);
                    }

                }
            });

            filesize_medium_relativelayout.setOnClickListener(new OnClickListener() {   //中等压缩

                @Override
                public void onClick(View v) {
                    if (sizedialog != null) {
                        sizedialog.cancel();
                    }
                    defualt_fileCompression_index=1;
                    if (export_size!= 1) {
                        export_size = 1;
                        createPDF2(0);
                    }

                }
            });

            filesize_small_relativelayout.setOnClickListener(new OnClickListener() {  //小

                @Override
                public void onClick(View v) {
                    if (sizedialog != null) {
                        sizedialog.cancel();
                    }
                    defualt_fileCompression_index=2;
                    if (export_size!= 2) {
                        export_size = 2;
                        createPDF2(0);
                    }

                }
            });

            filesize_selfsize_relativelayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sizedialog != null) {
                        sizedialog.cancel();
                    }
                    defualt_fileCompression_index=3;
                    if (export_size!= 3) {
                        export_size = 3;
                        createPDF2(0);
                    }

                }
            });
            sizedialog.show();
        }else{
            Toast.makeText(mActivity,mActivity.getResources().getString(R.string.thefileisinthebeststate),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Lists the 15 fixed sizes with the current choice checked. Clicks move a single check mark
     * within pagesize_list, and OK applies it.
     */
    private void showDefualtPagesize() {
        pagesize_list.clear();
        // The loop bound of 15 matches the length of namestr and namestr_size and the cases 0 to
        // 14 in createPDF2.
        for(int i=0;i<15;i++){
            PageSizeDao pageSizeDao=null;
            if(pdfview_pdf_defualt_page_size==i){
                 pageSizeDao=new PageSizeDao(namestr[i],namestr_size[i],true);
            }else{
                 pageSizeDao=new PageSizeDao(namestr[i],namestr_size[i],false);
            }
            pagesize_list.add(pageSizeDao);
        }
        View layout = mActivity.getLayoutInflater().inflate(R.layout.list_listview, null);
        pdfpagesize_listview = layout.findViewById(R.id.main_list);
        pdfpagesize_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one entry is checked after a click. The choice takes effect only when OK
                // is pressed.
                for(int i=0;i<pagesize_list.size();i++){
                    if(i==position){
                        pagesize_list.get(i).setIs_check(true);
                    }else{
                        pagesize_list.get(i).setIs_check(false);
                    }
                }
                if(pdfviewDefualtPage_ListAdater!=null) {
                    pdfviewDefualtPage_ListAdater.notifyDataSetChanged();
                }
            }
        });
        pdfviewDefualtPage_ListAdater=new PDFviewDefualtPage_ListAdater(pagesize_list,mActivity);
        pdfpagesize_listview.setAdapter(pdfviewDefualtPage_ListAdater);
        AlertDialog pageSizeDailog = new AlertDialog.Builder(mActivity).setTitle(mActivity.getResources().getString(R.string.changepagesize)).setView(layout)
                .setNegativeButton(mActivity.getResources().getString(R.string.cancel), null).setPositiveButton(mActivity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boolean ischeck=false;
                        // OK takes the checked entry. If it differs from the current size it is
                        // stored and createPDF2(0) rebuilds every page at that size. With nothing
                        // checked, or the current size chosen again, no rebuild happens. No entry
                        // maps back to -1, so once a size is picked the per-image sizes are not
                        // used again on this screen.
                        for(int i=0;i<pagesize_list.size();i++){
                            if(pagesize_list.get(i).isIs_check()){
                                if(pdfview_pdf_defualt_page_size==i){
                                    ischeck=false;
                                }else{
                                    pdfview_pdf_defualt_page_size=i;
                                    ischeck=true;
                                }
                            }
                        }
                        if(ischeck){
                            createPDF2(0);
                        }
                    }
                }).create();
        if (!mActivity.isFinishing()) {
            pageSizeDailog.show();
        }
    }


    /**
     * Asks for the PDF password twice. The saved value is read by shareDocumnetPDF1,
     * shareDocumnetPDF and createPDF2 when sharing, and the menu then offers to clear it.
     */
    private void setPassword() {
        View layout = mActivity.getLayoutInflater().inflate(R.layout.setpassword_dialog, null);
        final EditText edittext1 = layout.findViewById(R.id.setpassword_edittext1);
        final EditText edittext2 = layout.findViewById(R.id.setpassword_edittext2);
        AlertDialog password = new AlertDialog.Builder(mActivity).setTitle(getString(R.string.pdfpassword)).setView(layout)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.closeKeyBoard(mActivity,edittext1);
                        // Both entries are trimmed before checking. If either is empty the toast
                        // says so, if they differ the mismatch toast shows, and in both cases the
                        // dialog closes and nothing is saved.
                        if(edittext1.getText().toString().trim().equals("")||edittext2.getText().toString().trim().equals("")){
                            Toast.makeText(mActivity,getResources().getString(R.string.passwordnotempty),Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }else if(!edittext1.getText().toString().trim().equals(edittext2.getText().toString().trim())){
                            Toast.makeText(mActivity,getResources().getString(R.string.passworddonotmatch),Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }else{
                            // Saves the trimmed first entry, so leading or trailing spaces typed
                            // by the user are not part of the password.
                            editor.putString("setting_pdffilepassword_values",edittext1.getText().toString().trim());
                            editor.commit();
                            dialog.dismiss();
                            Toast.makeText(mActivity,mActivity.getResources().getString(R.string.pdfpassword)+" : "+preferences.getString("setting_pdffilepassword_values",""),Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Touching outside does not close the dialog; only OK or cancel do.
        password.setCanceledOnTouchOutside(false);
        password.show();
    }




    /**
     * The whole file failed to load. Share and more are hidden, and no code in this class shows
     * them again.
     */
    @Override
    public void onError(Throwable t) {
        String error=t.getLocalizedMessage();
        pdfview_activity_share.setVisibility(View.GONE);
        pdfview_activity_more.setVisibility(View.GONE);
        hideProgressDialog();
        Toast.makeText(mActivity, getResources().getString(R.string.fileloadingerror), Toast.LENGTH_SHORT).show();
    }

    /**
     * A single page failed to render. It gets the same treatment as a whole-file failure.
     */
    @Override
    public void onPageError(int page, Throwable t) {
        String error=t.getLocalizedMessage();
        pdfview_activity_share.setVisibility(View.GONE);
        pdfview_activity_more.setVisibility(View.GONE);
        hideProgressDialog();
        Toast.makeText(mActivity, getResources().getString(R.string.fileloadingerror), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadComplete(int nbPages) {
        // Closes the dialog that displayFromUri opened.
        hideProgressDialog();
    }

    /**
     * Loads showpdf_path into pdfView and records it as the file that share, print and fax act on.
     * The dialog opened here is closed by loadComplete, onError or onPageError.
     */
    private void displayFromUri(String showpdf_path) {
        showProgressDialog("", mActivity.getResources().getString(R.string.processing));
        this.cuurent_showpdf_path = showpdf_path;
        // Only an uncompressed display updates pdf_length, so the size dialogs always estimate
        // from the original build.
        if(defualt_fileCompression_index==0){
            pdf_length = new File(showpdf_path).length();
        }
        // Reopens at the last viewed page with 15 dp between pages. This activity receives
        // page-change, load and error callbacks.
        pdfView.fromFile(new File(showpdf_path)).defaultPage(pageNumber).onPageChange(this)
                .enableAnnotationRendering(true) // 渲染注释
                .onLoad(this).onPageScroll(new OnPageScrollListener() {

                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        // Any scroll shows the counter and restarts its two-second hide countdown.
                        pdfview_activity_showpages.setVisibility(View.VISIBLE);
                        goneView();
                    }
                }).spacing(15) // 设置页面之间的间距,单位是dp
                .onPageError(this).onError(this).load();
    }


    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is zero-based, so page 0 of 12 shows 1/12.
        pageNumber = page;
        pdfview_activity_showpages.setVisibility(View.VISIBLE);
        pdfview_activity_showpages.setText((pageNumber + 1) + "/" + pageCount);
        goneView();
    }

    /**
     * Restarts a two-second countdown after which message 102 hides the page counter. Cancelling
     * the previous Timer means only the last event counts: scrolling at 0 s and again at 1.5 s
     * hides it at 3.5 s. TimerTask runs on the timer's thread, so the view change goes through the
     * handler.
     */
    private void goneView() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new Timer();
        task.schedule(new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 102;
                handler.sendMessage(msg);
            }
        }, 2000);
    }

    /**
     * Deletes a file, or a folder after its contents. Children are removed first because
     * File.delete does not remove a non-empty directory.
     */
    public void clearFile(File file) {
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            for (File childFile : childFiles) {
                clearFile(childFile);
            }
        }
        file.delete();
    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 +
        // 0.5 = 23.0, giving 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Creates an indeterminate, non-cancellable dialog when none is held. A dialog already showing
     * gets the new texts, while a held one that is not showing is shown again with its old texts.
     */
    public void showProgressDialog(String message, String message2) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mActivity, message, message2, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(message);
            progressDialog.setMessage(message2);
        }

        if (!mActivity.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * The reference is always dropped, so the next showProgressDialog creates a fresh dialog.
     * While the activity is finishing, the dialog is released without being dismissed.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!mActivity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly. Any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepts any name containing the pattern anywhere, ignoring case: for .pdf both Scan.PDF and
     * notes.pdf.bak pass, and the clean-up loops delete whatever it accepts.
     */
    class MyFilter implements FilenameFilter {
        private String name;

        public MyFilter(String name) {
            this.name = name.toLowerCase();
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename.toLowerCase().contains(name);
        }
    }

    /**
     * Only the back button is registered with this listener. The title case is never reached
     * because the title uses clickListener1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pdfview_activity_back:
                finish();
                break;
            case R.id.pdfview_activity_title:
                break;
            default:
                break;
        }
    }
}
