/*
 * Uploads local files, found through rows that databaseUtil returns, to each cloud service whose
 * signed-in flag is set in preferences. The services run in a fixed order inside one
 * onHandleIntent call: Box, Google Drive, Dropbox, then OneDrive. Rows are loaded twice into two
 * lists that run in parallel. Each loop walks upload_list, and each completion writes its result
 * back to the row at the same index in upload_list_copy. Every service first makes sure a top
 * folder with PDFs and JPEGs subfolders exists, then routes each file by extension and counts
 * failures. A summary notification is posted through sendServiceMsg when the item at the last
 * index finishes. Box uploads block on the worker thread, while the other three services start
 * asynchronous work that keeps running after the call returns.
 */
package com.garleDex;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.obrevio.tools.Util;
import com.obrevio.tools.Utils;
import com.garleDex.dropbox.DropboxClientFactory;
import com.garleDex.dropbox.UploadFileTask;
import com.box.androidsdk.content.BoxApiFile;
import com.box.androidsdk.content.BoxApiFolder;
import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;
import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.onedrive.sdk.concurrency.ChunkedUploadProvider;
import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.ChunkedUploadSessionDescriptor;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.options.Option;
import com.onedrive.sdk.options.QueryOption;
import com.renreria.db.MyDbHelper;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * IntentService handles each start intent on its single worker thread, so uploadFileMethod runs
 * off the main thread. These fields are shared between that thread, the Tasks executors, and the
 * Task listeners that Play services deliver on the main thread.
 */
public class UploadFileService extends IntentService {
    MyApplication mapp;
    /**
     * Supplies the pending rows and receives every result update and deletion; it is taken from
     * the application object in onCreate.
     */
    DatebaseUtil databaseUtil;
    private MyDbHelper mDbHelper;
    private SQLiteDatabase db;
    private UploadFileService context;
    private SharedPreferences preferences;
    private Activity mActivity;
    /**
     * Rows that every loop iterates. Each callback captures its index into this list.
     */
    ArrayList<DataBaseDao> upload_list = new ArrayList<>();
    /**
     * A second load of the same query. Callbacks change and persist the element at their captured
     * index here, so both lists must hold the same rows in the same order.
     */
    ArrayList<DataBaseDao> upload_list_copy = new ArrayList<>();
    private DbxClientV2 dbxClient;
    /**
     * Per-service failure counters. Each is reset at the start of its service's pass and printed
     * at the front of the summary text; for example, three failures give "3 " followed by the
     * failed-upload string.
     */
    private int upload_dropbox_error_count = 0;
    private int upload_googledriver_error_count = 0;
    int upload_onedrive_error_count = 0;
    private int upload_box_error_count = 0;
    private int upload_evernote_error_count = 0;
    /**
     * Drive client assigned in uploadFileMethod. createFile, updateFile and the three folder
     * methods all use it, so they may only run after that assignment.
     */
    private Drive googleDriveService;
    /**
     * OneDrive target name and folder for the current item. Both are overwritten at the top of
     * each loop iteration before the item path is built.
     */
    private String onedrive_filename = "";
    private String onedrive_filepath = "TopScanner/JPEGs";
    private ConnectivityManager mConnectivityManager;

    /**
     * The name handed to super labels the worker thread that IntentService creates for this
     * service.
     */
    public UploadFileService() {
        super("uploadfileservice");
    }

    /**
     * Runs once before any intent is handled and fills the fields the upload passes read: the
     * helper and writable database, the private preferences that hold the sign-in flags and the
     * file-type choice, and the activity and DatebaseUtil held by the application object.
     */
    public void onCreate() {
        super.onCreate();
        mDbHelper = MyDbHelper.getHelper(this);
        db = mDbHelper.getWritableDatabase();
        context = UploadFileService.this;
        preferences = context.getSharedPreferences("TopScanner", Context.MODE_PRIVATE);
        mapp = MyApplication.getApplication(context);
        // The Box session and the Dropbox tasks below receive this activity as their context.
        mActivity = mapp.getServiceActivity();
        databaseUtil = mapp.getDateBaseUtil();
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From Android 8.0 (API 26) background execution is limited, so the service posts a
        // foreground notification with id 1 on channel SimpleScannerpro. sendServiceMsg removes it
        // again through stopForeground(true).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, "SimpleScannerpro")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .build();
            startForeground(1, notification);
        }
    }
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Every start intent triggers one full pass over all services; nothing in the intent is
        // read.
        uploadFileMethod();
    }

    /**
     * Loads the pending rows and then runs each enabled service in turn. It returns once the Box
     * uploads have finished and the Drive, Dropbox and OneDrive work has been started, not when
     * that work ends.
     */
    private void uploadFileMethod() {
        FlurryAgent.logEvent("9_UploadFileService");
        // Empties the previous pass's list. The branches below replace it only when the preference
        // is 1, 2 or 3.
        upload_list.clear();

        // autoupload_filetype picks the query. 3, which is also the default when the key is unset,
        // uses getAll_Synchronize_table_isUpload; 1 uses the _jpg variant and 2 the _pdf variant.
        // Any other value leaves upload_list empty, so no service uploads anything, while
        // upload_list_copy keeps its previous content.
        if (preferences.getInt("autoupload_filetype",3)==3){
            // The query is called twice rather than copying the list, which gives two separate
            // lists whose positions must line up.
            upload_list = databaseUtil.getAll_Synchronize_table_isUpload();
            upload_list_copy = databaseUtil.getAll_Synchronize_table_isUpload();
        }else if (preferences.getInt("autoupload_filetype",3)==1){
            upload_list = databaseUtil.getAll_Synchronize_table_isUpload_jpg();
            upload_list_copy = databaseUtil.getAll_Synchronize_table_isUpload_jpg();
        }else if (preferences.getInt("autoupload_filetype",3)==2){
            upload_list = databaseUtil.getAll_Synchronize_table_isUpload_pdf();
            upload_list_copy = databaseUtil.getAll_Synchronize_table_isUpload_pdf();
        }



        // Debug log of every queued local path.
        for (int i = 0; i < upload_list.size(); i++) {
            Log.i("TAG", "=============2="+upload_list.get(i).getFilepath());
        }


        // Box pass. It runs entirely on this worker thread, because each send() call blocks until
        // Box answers.
        if (preferences.getBoolean("is_signin_box",false)){
            Log.i("TAG", "box_================");

            // A session is built from the service activity; getUser() returning null is treated as
            // an expired login.
            BoxSession mBoxSession = new BoxSession(mActivity);
            if (mBoxSession.getUser()!=null){
                ArrayList<BoxItem> topscanner_list = new ArrayList<>();
                ArrayList<BoxItem> pdfs_list = new ArrayList<>();
                ArrayList<BoxItem> jpegs_list = new ArrayList<>();

                final BoxApiFolder boxApiFolder = new BoxApiFolder(mBoxSession);
                try {
                    // Box folder id 0 is the account root. Its items are scanned by exact name,
                    // and the first match is used as the top folder.
                    Iterable<BoxItem> boxItems = boxApiFolder.getItemsRequest("0").send();
                    for (BoxItem item : boxItems) {
                        if (item.getName().equals("TopScanner")){
                            topscanner_list.add(item);
                        }
                    }

                    String pdf_folderId = "";
                    String jpg_folderId = "";
                    // The top folder exists, so each subfolder found inside it is reused and each
                    // missing one is created.
                    if (topscanner_list.size() > 0) {
                        Iterable<BoxItem> topscannerItems = boxApiFolder.getItemsRequest(topscanner_list.get(0).getId()).send();
                        for (BoxItem item : topscannerItems) {
                            if (item.getName().equals("PDFs")){
                                pdfs_list.add(item);
                            }
                            if (item.getName().equals("JPEGs")){
                                jpegs_list.add(item);
                            }
                        }
                        // With several items named PDFs, the first one listed is used.
                        if (pdfs_list.size()>0){
                            pdf_folderId = pdfs_list.get(0).getId();
                        }else {
                            // Created only when the top folder's listing has no item with this
                            // exact name.
                            BoxFolder pdfsFolder = boxApiFolder.getCreateRequest(topscanner_list.get(0).getId(), "PDFs").send();
                            pdf_folderId = pdfsFolder.getId();
                        }

                        if (jpegs_list.size()>0){
                            jpg_folderId = jpegs_list.get(0).getId();
                        }else {
                            BoxFolder jpegsFolder = boxApiFolder.getCreateRequest(topscanner_list.get(0).getId(), "JPEGs").send();
                            jpg_folderId = jpegsFolder.getId();
                        }



                        // Runs the blocking uploads with the two resolved folder ids.
                        uploadfile_tobox(mBoxSession,pdf_folderId,jpg_folderId);

                    }else {
                        // No top folder yet, so the three folders are created in order. Each
                        // subfolder needs its parent's id from the previous call.
                        final BoxFolder topscannerFolder = boxApiFolder.getCreateRequest("0", "TopScanner").send();
                        final BoxFolder pdfsFolder = boxApiFolder.getCreateRequest(topscannerFolder.getId(), "PDFs").send();
                        final BoxFolder jpegsFolder = boxApiFolder.getCreateRequest(topscannerFolder.getId(), "JPEGs").send();

                        uploadfile_tobox(mBoxSession,pdfsFolder.getId(),jpegsFolder.getId());
                    }
                } catch (BoxException e) {
                    // A BoxException from the listings or folder creation above lands here and is
                    // only logged. uploadfile_tobox is then never reached, so no row changes and
                    // no notification is posted for Box.
                    e.printStackTrace();
                }


            }else {
                // Type 1 makes the notification open AutoUploadActivity.
                sendServiceMsg(getResources().getString(R.string.box), getResources().getString(R.string.accountverificationexpired),1);
            }

        }


        // Google Drive pass. The listing, folder creation and uploads each run on their own
        // single-thread executor, and their listeners run on the main thread.
        if (preferences.getBoolean("is_signin_googledriver",false)){

            // The last Google sign-in cached on the device; null means the user has to sign in
            // again.
            GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(context);
            // Reset here rather than in createFile, so the count covers every Drive upload started
            // by this pass.
            upload_googledriver_error_count = 0;
            if (googleAccount != null) {
                Log.i("TAG", "============+"+googleAccount.getEmail()+"-"+googleAccount.getDisplayName()+"-"+googleAccount.getId());

                // The drive.file scope lets the app see and change only files it created or
                // opened. Folders made by another client therefore do not appear in the listing,
                // and new ones get created.
                GoogleAccountCredential credential =
                        GoogleAccountCredential.usingOAuth2(
                                context, Collections.singleton(DriveScopes.DRIVE_FILE));
                credential.setSelectedAccount(googleAccount.getAccount());
                // Assigned to the field so the helper methods running on other executors use the
                // same client.
                googleDriveService =
                        new com.google.api.services.drive.Drive.Builder(
                                new NetHttpTransport(),
                                new GsonFactory(),
                                credential)
                                .setApplicationName("TopScanner")
                                .build();






                // The listing runs on a new single-thread executor. On success the folders are
                // resolved and uploads are started from the main thread; on failure a single
                // notification is posted.
                Tasks.call(Executors.newSingleThreadExecutor(), new Callable<FileList>() {
                    @Override
                    public FileList call() throws Exception {
                        // Without setFields, Drive v3 returns id, name and mimeType for each file,
                        // which is all the name and MIME checks below read.
                        FileList result = googleDriveService.files().list().setSpaces("drive").execute();
                        // Drive answers a page (about a hundred files) at a time: the later pages
                        // are added, so folders and files listed on them are found.
                        for (String token = result.getNextPageToken(); token != null; ) {
                            FileList page = googleDriveService.files().list().setSpaces("drive").setPageToken(token).execute();
                            result.getFiles().addAll(page.getFiles());
                            token = page.getNextPageToken();
                        }
                        return result;
                    }
                })
                        .addOnSuccessListener(new OnSuccessListener<FileList>() {
                            @Override
                            public void onSuccess(FileList result) {


                                // Cached in driveFiles so that getIsExsitFile can match names
                                // later, including from the createFolder_pdfs and
                                // createFolder_jpegs callbacks.
                                driveFiles.clear();
                                driveFiles.addAll(result.getFiles());


                                // Each folder is detected by name plus the Drive folder MIME type
                                // anywhere in the listing, not by its parent. A PDFs folder
                                // elsewhere in the drive therefore counts as present.
                                boolean topscanner_isexist = false;
                                boolean pdfs_isexist = false;
                                boolean jpegs_isexist = false;
                                for (File gfile : driveFiles) {
                                    if (gfile.getName().equals("TopScanner")&& gfile.getMimeType().equals("application/vnd.google-apps.folder")){
                                        topscanner_isexist = true;
                                    }
                                    if (gfile.getName().equals("PDFs")&& gfile.getMimeType().equals("application/vnd.google-apps.folder")){
                                        pdfs_isexist = true;
                                    }
                                    if (gfile.getName().equals("JPEGs")&& gfile.getMimeType().equals("application/vnd.google-apps.folder")){
                                        jpegs_isexist = true;
                                    }
                                }

                                // If the top folder is missing, createFolder stores its new id in
                                // folderid_simplescanner itself and, on success, creates both
                                // subfolders, which then upload the files.
                                if (!topscanner_isexist){
                                    createFolder();
                                }else {
                                    for (File gfile : driveFiles) {
                                        if (gfile.getName().equals("TopScanner") && gfile.getMimeType().equals("application/vnd.google-apps.folder")) {
                                            // If several folders match, the last one in the
                                            // listing wins.
                                            folderid_simplescanner = gfile.getId();
                                        }
                                    }
                                }

                                // A missing PDFs folder is created under folderid_simplescanner,
                                // and its success callback uploads the PDF rows.
                                if (!pdfs_isexist){
                                    createFolder_pdfs(folderid_simplescanner);
                                }else {
                                    // The upload loop runs once for each matching PDFs folder, so
                                    // two such folders give two passes over the list.
                                    for (File gfile : driveFiles) {
                                        if (gfile.getName().equals("PDFs") && gfile.getMimeType().equals("application/vnd.google-apps.folder")) {

                                            // Files that are missing or empty are skipped here;
                                            // the Drive pass does not delete their rows.
                                            for (int i = 0; i < upload_list.size(); i++) {
                                                java.io.File file = new java.io.File(upload_list.get(i).getFilepath());
                                                if (file.exists() && file.length() > 0) {
                                                    // The test uses contains, not endsWith, so .pdf
                                                    // anywhere in the path selects this branch.
                                                    if (file.getPath().contains(".pdf")) {
                                                        // The Drive name is documentName plus .pdf, for
                                                        // example Invoice.pdf. A file already listed with
                                                        // that name and the PDF MIME type is overwritten in
                                                        // place; otherwise a new file is created inside this
                                                        // folder.
                                                        String fileid = getIsExsitFile(upload_list.get(i).getDocumentName() + ".pdf", "application/pdf");
                                                        if (!"".equals(fileid)) {
                                                            // i is passed so the callback updates the matching
                                                            // row in upload_list_copy and can tell whether it is
                                                            // the last position.
                                                            updateFile(fileid, true, "" + upload_list.get(i).getDocumentName() + ".pdf", upload_list.get(i).getFilepath(), i);
                                                        }else {
                                                            createFile(gfile.getId(), true, "" + upload_list.get(i).getDocumentName() + ".pdf", upload_list.get(i).getFilepath(), i);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // JPEGs follows the same pattern as PDFs: create the folder if it
                                // is missing, otherwise loop once per matching folder.
                                if (!jpegs_isexist){
                                    createFolder_jpegs(folderid_simplescanner);
                                }else {
                                    for (File gfile : driveFiles) {
                                        if (gfile.getName().equals("JPEGs") && gfile.getMimeType().equals("application/vnd.google-apps.folder")) {
                                            for (int i = 0; i < upload_list.size(); i++) {
                                                java.io.File file = new java.io.File(upload_list.get(i).getFilepath());
                                                if (file.exists() && file.length() > 0) {
                                                    if (file.getPath().contains(".jpg")) {
                                                        // The JPEG name is documentName, an underscore, then
                                                        // the last eight characters of the local path. For
                                                        // example, document Invoice with path
                                                        // .../page0001.jpg gives Invoice_0001.jpg. A path
                                                        // shorter than eight characters makes substring
                                                        // throw.
                                                        String fileid = getIsExsitFile(upload_list.get(i).getDocumentName() + "_" + upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length() - 8, upload_list.get(i).getFilepath().length()),"image/jpeg" );
                                                        if (!"".equals(fileid)) {
                                                            updateFile(fileid, false, "" + upload_list.get(i).getDocumentName() + "_" + upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length() - 8, upload_list.get(i).getFilepath().length()), upload_list.get(i).getFilepath(), i);
                                                        }else {
                                                            createFile(gfile.getId(), false, "" + upload_list.get(i).getDocumentName() + "_" + upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length() - 8, upload_list.get(i).getFilepath().length()), upload_list.get(i).getFilepath(), i);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                // A listing failure ends the whole Drive pass with one type 1
                                // notification. No row is updated and no upload starts.
                                sendServiceMsg(getResources().getString(R.string.googledrive), getResources().getString(R.string.filefailedtoupload),1);
                            }
                        });



            }else {
                // No cached Google account, so the login is reported as expired.
                sendServiceMsg(getResources().getString(R.string.googledrive), getResources().getString(R.string.accountverificationexpired),1);
            }


        }


        // Dropbox pass. Folder checks run blocking on this thread, and each file upload is started
        // as a separate UploadFileTask.
        if (preferences.getBoolean("is_signin_dropbox",false)){
            upload_dropbox_error_count = 0;
            try {
                // When getClient throws IllegalStateException, the client is initialised from the
                // access-token preference. If that is absent, Auth.getOAuth2Token() supplies the
                // token of a just-finished Dropbox sign-in flow, and the client is then fetched
                // again.
                dbxClient = DropboxClientFactory.getClient();
            } catch (IllegalStateException ex) {
                String accessToken = preferences.getString("access-token", null);
                if (accessToken == null) {
                    accessToken = Auth.getOAuth2Token();
                    if (accessToken != null) {
                        DropboxClientFactory.init(accessToken);
                    }
                } else {
                    DropboxClientFactory.init(accessToken);
                }
                dbxClient =DropboxClientFactory.getClient();
            }

            // Both folders are probed with getMetadata and created only when the error is a path
            // not-found error. Every other Dropbox error is logged, and the uploads still start.
            try {
                dbxClient.files().getMetadata("/TopScanner/PDFs");
            } catch (GetMetadataErrorException ex) {
                if (ex.errorValue.isPath() && ex.errorValue.getPathValue().isNotFound()) {
                    try {
                        dbxClient.files().createFolderV2("/TopScanner/PDFs");
                    } catch (CreateFolderErrorException e) {
                        e.printStackTrace();
                    } catch (DbxException e) {
                        e.printStackTrace();
                    }
                }
            } catch (DbxException e) {
                e.printStackTrace();
            }

            // Same check and create for the JPEGs folder.
            try {
                dbxClient.files().getMetadata("/TopScanner/JPEGs");
            } catch (GetMetadataErrorException ex) {
                if (ex.errorValue.isPath() && ex.errorValue.getPathValue().isNotFound()) {
                    try {
                        dbxClient.files().createFolderV2("/TopScanner/JPEGs");
                    } catch (CreateFolderErrorException e) {
                        e.printStackTrace();
                    } catch (DbxException e) {
                        e.printStackTrace();
                    }
                }
            } catch (DbxException e) {
                e.printStackTrace();
            }


            for (int i = 0; i < upload_list.size(); i++) {
                java.io.File dropbox_file = new java.io.File(upload_list.get(i).getFilepath());
                // Only files that exist and are non-empty are uploaded; the else branch deletes
                // the row of any other file.
                if (dropbox_file.exists() && dropbox_file.length() > 0) {
                    // Set on the application object before each task starts, and cleared by each
                    // task's callback.
                    mapp.setIs_dropbox_uploading(true);
                    if (dropbox_file.getPath().contains(".pdf")) {
                        // Copy of i for the anonymous callback. Java lets it capture only
                        // effectively final locals, and the loop index moves on before the task
                        // completes.
                        int dropbox_item_postion = i;
                        // PDFs keep their local file name on Dropbox, while the JPEG branch
                        // renames. The task is given the file URI and the remote folder as its
                        // execute arguments.
                        new UploadFileTask(dropbox_file.getName(), mActivity, dbxClient, new UploadFileTask.Callback() {

                            @Override
                            public void onUploadComplete(FileMetadata result) {
                                mapp.setIs_dropbox_uploading(false);
                                // The result goes to the parallel row at the same position: the
                                // Dropbox id, isUpload 0, isUpload_success 1 and the date string
                                // from Utils.getDate_str1().
                                DataBaseDao dataBaseDao = upload_list_copy.get(dropbox_item_postion);
                                dataBaseDao.setDropboxId(result.getId());
                                dataBaseDao.setIsUpload(0);
                                dataBaseDao.setIsUpload_success(1);
                                dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                                databaseUtil.update_Synchronize_table(dataBaseDao);
                                // The summary (type 2, which opens UploadHistoryActivity) is
                                // posted only by the callback for the last list position. It uses
                                // the error count gathered up to that moment.
                                if (dropbox_item_postion == (upload_list.size()-1)) {
                                    if (upload_dropbox_error_count==0){
                                        sendServiceMsg(getResources().getString(R.string.dropbox), getResources().getString(R.string.fileuploadcompleted),2);
                                    }else {
                                        sendServiceMsg(getResources().getString(R.string.dropbox), upload_dropbox_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                                    }
                                }


                            }

                            @Override
                            public void onError(Exception e) {
                                mapp.setIs_dropbox_uploading(false);

                                // The failure path writes isUpload_success 2 and isUpload 1 and
                                // increments the counter that the summary reports.
                                upload_dropbox_error_count++;

                                DataBaseDao dataBaseDao = upload_list_copy.get(dropbox_item_postion);
                                dataBaseDao.setIsUpload_success(2);
                                dataBaseDao.setIsUpload(1);
                                dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                                databaseUtil.update_Synchronize_table(dataBaseDao);
                                // On the last position the failure message is posted, and its
                                // count already includes this failure.
                                if (dropbox_item_postion == (upload_list.size()-1)) {
                                    sendServiceMsg(getResources().getString(R.string.dropbox), upload_dropbox_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                                }



                            }

                            @Override
                            public void onProgressUpdate(long byte_count) {
                            }
                        }).execute(Uri.fromFile(dropbox_file).toString(), "/TopScanner/PDFs");

                    } else if (dropbox_file.getPath().contains(".jpg")) {
                        // Same naming as Drive, documentName plus underscore plus the last eight
                        // path characters, so one JPEG gets the same name on every service.
                        String file_name = upload_list.get(i).getDocumentName()+"_"+upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length()-8, upload_list.get(i).getFilepath().length());
                        // Captured for the callback, as in the PDF branch.
                        int dropbox_item_postion = i;

                        new UploadFileTask(file_name, mActivity, dbxClient, new UploadFileTask.Callback() {
                            @Override
                            public void onUploadComplete(FileMetadata result) {
                                mapp.setIs_dropbox_uploading(false);

                                DataBaseDao dataBaseDao = upload_list_copy.get(dropbox_item_postion);
                                dataBaseDao.setDropboxId(result.getId());
                                dataBaseDao.setIsUpload(0);
                                dataBaseDao.setIsUpload_success(1);
                                dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                                databaseUtil.update_Synchronize_table(dataBaseDao);

                                if (dropbox_item_postion == (upload_list.size()-1)) {
                                    if (upload_dropbox_error_count==0){
                                        sendServiceMsg(getResources().getString(R.string.dropbox), getResources().getString(R.string.fileuploadcompleted),2);
                                    }else {
                                        sendServiceMsg(getResources().getString(R.string.dropbox), upload_dropbox_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                mapp.setIs_dropbox_uploading(false);
                                // Incremented before the row is stored, so a failure on the last
                                // position counts itself in the message.
                                upload_dropbox_error_count++;
                                DataBaseDao dataBaseDao = upload_list_copy.get(dropbox_item_postion);
                                dataBaseDao.setIsUpload_success(2);
                                dataBaseDao.setIsUpload(1);
                                dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                                databaseUtil.update_Synchronize_table(dataBaseDao);

                                if (dropbox_item_postion ==(upload_list.size()-1)) {
                                    sendServiceMsg(getResources().getString(R.string.dropbox), upload_dropbox_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                                }
                            }

                            @Override
                            public void onProgressUpdate(long byte_count) {
                            }
                        }).execute(Uri.fromFile(dropbox_file).toString(), "/TopScanner/JPEGs");
                    }
                }else {
                    // Missing or empty local file: its row is removed through the copy list at the
                    // same index.
                    databaseUtil.delete_Synchronize_table(upload_list_copy.get(i));
                }
            }
        }


        // OneDrive needs both the preference flag and the application-level init flag.
        if (preferences.getBoolean("is_signin_onedrive",false) && mapp.getOnedrive_islogin_init()) {
            upload_onedrive_error_count = 0;
            for (int i = 0; i < upload_list.size(); i++) {
                java.io.File file = new java.io.File(upload_list.get(i).getFilepath());
                if (file.exists()&&file.length()>0){
                    mapp.setIs_onedrive_uploading(true);
                    // Reset for each item, so a path that contains neither .pdf nor .jpg goes to
                    // JPEGs with an empty name.
                    onedrive_filename = "";
                    onedrive_filepath = "TopScanner/JPEGs";
                    // The .pdf test comes first, so a path containing both extensions is treated
                    // as a PDF.
                    if (file.getPath().contains(".pdf")) {
                        onedrive_filename = upload_list.get(i).getDocumentName()+".pdf";
                        onedrive_filepath = "TopScanner/PDFs";
                    }else   if (file.getPath().contains(".jpg")) {
                        onedrive_filename = upload_list.get(i).getDocumentName()+"_"+upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length()-8, upload_list.get(i).getFilepath().length());
                        onedrive_filepath = "TopScanner/JPEGs";
                    }else {
                        onedrive_filename = "";
                        onedrive_filepath = "TopScanner/JPEGs";
                    }


                    try{
                        // replace tells OneDrive to overwrite an item with the same name instead
                        // of failing or renaming the new one.
                        QueryOption option = new QueryOption("@name.conflictBehavior", "replace");
                        FileInputStream fileStream = null;
                        int file_length = 0;

                        fileStream = new FileInputStream(file);
                        // The size is cast to int, so lengths above Integer.MAX_VALUE wrap to a
                        // wrong value.
                        file_length = (int) Util.getFileSize(file);
                        // Opens an upload session for root/folder/name and builds a provider that
                        // reads the stream in chunks against that session.
                        ChunkedUploadProvider<Item> chunkedUploadProvider = mapp.getOneDriveClient().getDrive().getRoot().getItemWithPath(onedrive_filepath+"/"+onedrive_filename).getCreateSession(new ChunkedUploadSessionDescriptor()).buildRequest().post().createUploadProvider(mapp.getOneDriveClient(), fileStream, file_length, Item.class);
                        // The replace option is sent with the upload requests.
                        List<Option> requestOptions = Collections.singletonList(option);

                        // Captured for the callbacks, for the same reason as in the Dropbox loop.
                        int onedrive_item_postion = i;
                        // Chunk size is 10240 * 64 = 655,360 bytes, which is two 320 KiB units;
                        // OneDrive expects fragment sizes to be a multiple of that unit. The 5
                        // after it is the retry limit the provider reads.
                        chunkedUploadProvider.upload(requestOptions, new IProgressCallback<Item>() {
                            @Override
                            public void progress(long current, long max) {
                                Log.i("TAG", "progress==========" + current+" "+max);
                            }

                            @Override
                            public void success(final Item item) {
                                mapp.setIs_onedrive_uploading(false);

                                // Here the summary is posted before this row is stored, unlike
                                // Dropbox, which stores first.
                                if (onedrive_item_postion == (upload_list.size()-1)) {
                                    if (upload_onedrive_error_count==0){
                                        sendServiceMsg(getResources().getString(R.string.oneDrive), getResources().getString(R.string.fileuploadcompleted),2);
                                    }else {
                                        sendServiceMsg(getResources().getString(R.string.oneDrive), upload_onedrive_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                                    }
                                }
                                Log.i("TAG", "ondrive========success==" + item.id);


                                // Success fields: isUpload_success 1, the date, the OneDrive item
                                // id and isUpload 0.
                                DataBaseDao dataBaseDao = upload_list_copy.get(onedrive_item_postion);
                                dataBaseDao.setIsUpload_success(1);
                                dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                                dataBaseDao.setOnedriveId(item.id);
                                dataBaseDao.setIsUpload(0);
                                databaseUtil.update_Synchronize_table(dataBaseDao);

                            }

                            @Override
                            public void failure(ClientException ex) {
                                mapp.setIs_onedrive_uploading(false);
                                Log.i("TAG", "failure_==========");
                                // Failure handling matches the other services: 2 and 1 in the
                                // status fields, then the last-position check.
                                upload_onedrive_error_count ++;
                                DataBaseDao dataBaseDao = upload_list_copy.get(onedrive_item_postion);
                                dataBaseDao.setIsUpload_success(2);
                                dataBaseDao.setIsUpload(1);
                                dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                                databaseUtil.update_Synchronize_table(dataBaseDao);
                                if (onedrive_item_postion == (upload_list.size()-1)) {
                                    sendServiceMsg(getResources().getString(R.string.oneDrive), upload_onedrive_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                                }
                            }
                        }, 10240 * 64, 5);

                        fileStream.close();

                    }catch(UnsupportedOperationException e){

                        // UnsupportedOperationException from anywhere in this try is reported as
                        // an expired OneDrive login. Other exceptions are only logged and do not
                        // increase the failure count.
                        sendServiceMsg(getResources().getString(R.string.oneDrive), getResources().getString(R.string.accountverificationexpired),1);

                    }catch (Exception e){
                        e.printStackTrace();
                    }



                }else {
                    // Missing or empty local file: its row is deleted, as in the Dropbox pass.
                    databaseUtil.delete_Synchronize_table(upload_list_copy.get(i) );
                }
            }
        }


    }

    /**
     * Reads the whole file at filePath into memory with IOUtils.toByteArray. It returns null when
     * the file cannot be opened or read, so callers must handle null.
     */
    public static byte[] File2byte(String filePath) {
        byte[] buffer = null;
        try {
            java.io.File file = new java.io.File(filePath);
            FileInputStream fis = new FileInputStream(file);
            buffer = IOUtils.toByteArray(fis);
            IOUtils.closeQuietly(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }


    /**
     * Full Drive listing from the last successful list call, filled on the main thread and read by
     * getIsExsitFile.
     */
    private List<File> driveFiles = new ArrayList<>();
    /**
     * Id of the top Drive folder. It is set from the listing or by createFolder and stays empty
     * until one of them has run.
     */
    private String folderid_simplescanner = "";
    /**
     * Linear scan of driveFiles for an exact name and MIME match. It returns the id of the last
     * match, or an empty string when there is none, and callers test that string to choose update
     * over create. driveFiles is filled once per pass, so files created during the pass are not
     * found.
     */
    private String getIsExsitFile(String file_name, String file_type) {
        String file_id = "";
        for (File gfile : driveFiles) {
            if (file_name.equals(gfile.getName()) && file_type.equals(gfile.getMimeType())) {
                file_id = gfile.getId();
            }
        }
        return file_id;
    }



    /**
     * Uploads a local file as a new Drive file called name inside folderid, on its own
     * single-thread executor. ispdf_or_jpg true sends application/pdf and false sends image/jpeg.
     * Listeners on the main thread record the result in upload_list_copy at position and, for the
     * last position, post the Drive summary.
     */
    public Task<String> createFile(String folderid, boolean ispdf_or_jpg, String name, String localFilePath, int position) {
        // Raised before the task starts; each listener lowers it again.
        mapp.setIs_googledriver_uploading(true);
        return Tasks.call(Executors.newSingleThreadExecutor(), new Callable<String>() {
            @Override
            public String call() throws Exception {

                File fileMetadata = new File();
                fileMetadata.setName(name);
                // The single parent places the file inside the given folder rather than the Drive
                // root.
                fileMetadata.setParents(Collections.singletonList(folderid));

                java.io.File filePath = new java.io.File(localFilePath);
                FileContent mediaContent = null;
                if (ispdf_or_jpg) {
                    mediaContent = new FileContent("application/pdf", filePath);
                } else {
                    mediaContent = new FileContent("image/jpeg", filePath);
                }

                // setFields limits the response to id and parents, and only the id is used.
                File file = googleDriveService.files().create(fileMetadata, mediaContent)
                        .setFields("id, parents")
                        .execute();
                // A null response is turned into an IOException so it reaches the failure listener
                // the same way a network error does.
                if (file == null) {
                    throw new IOException("Null result when requesting file creation.");
                }

                return file.getId();


            }
        }).addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                mapp.setIs_googledriver_uploading(false);
                Log.i("TAG", "========driveid="+result);
                // The success path stores the Drive id, isUpload 0, isUpload_success 1 and the
                // date on the row at position.
                DataBaseDao dataBaseDao = upload_list_copy.get(position);
                dataBaseDao.setDriveId(result);
                dataBaseDao.setIsUpload(0);
                dataBaseDao.setIsUpload_success(1);
                dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                databaseUtil.update_Synchronize_table(dataBaseDao);
                Log.i("TAG", "=============234=" + dataBaseDao.toString());

                // Only the last position posts the summary, using the failure count at that
                // moment.
                if (position == (upload_list.size()-1)) {
                    if (upload_googledriver_error_count==0){
                        sendServiceMsg(getResources().getString(R.string.googledrive), getResources().getString(R.string.fileuploadcompleted),2);
                    }else {
                        sendServiceMsg(getResources().getString(R.string.googledrive), upload_googledriver_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                    }

                }

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        mapp.setIs_googledriver_uploading(false);
                        // Failure writes isUpload_success 2 and isUpload 1 for this row.
                        DataBaseDao dataBaseDao = upload_list_copy.get(position);
                        dataBaseDao.setIsUpload_success(2);
                        dataBaseDao.setIsUpload(1);
                        dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                        databaseUtil.update_Synchronize_table(dataBaseDao);
                        // Incremented after the row is stored but before the last-position check,
                        // so a failure on the last item is included in its own message.
                        upload_googledriver_error_count++;
                        if (position == (upload_list.size()-1)) {
                            sendServiceMsg(getResources().getString(R.string.googledrive),  upload_googledriver_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                        }
                    }
                });
    }

    /**
     * Replaces the name and content of an existing Drive file by id. No parent is sent, so the
     * file stays in whatever folder it is already in. Result handling is the same as in
     * createFile.
     */
    public Task<String> updateFile(String fileid, boolean ispdf_or_jpg, String name, String localFilePath, int position) {
        mapp.setIs_googledriver_uploading(true);
        return Tasks.call(Executors.newSingleThreadExecutor(), new Callable<String>() {
            @Override
            public String call() throws Exception {
                File fileMetadata = new File();
                // Only the name is set in the metadata; the MIME type travels with the media
                // content.
                fileMetadata.setName(name);

                java.io.File filePath = new java.io.File(localFilePath);
                FileContent mediaContent = null;
                if (ispdf_or_jpg) {
                    mediaContent = new FileContent("application/pdf", filePath);
                } else {
                    mediaContent = new FileContent("image/jpeg", filePath);
                }

                // An update with media uploads new content under the same id, and the returned id
                // is stored as the row's Drive id.
                File file= googleDriveService.files().update(fileid,fileMetadata, mediaContent ).execute();

                if (file == null) {
                    throw new IOException("Null result when requesting file creation.");
                }

                return file.getId();
            }
        }).addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String result) {
                mapp.setIs_googledriver_uploading(false);
                Log.i("TAG", "========driveid="+result);
                DataBaseDao dataBaseDao = upload_list_copy.get(position);
                dataBaseDao.setDriveId(result);
                dataBaseDao.setIsUpload(0);
                dataBaseDao.setIsUpload_success(1);
                dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                databaseUtil.update_Synchronize_table(dataBaseDao);
                Log.i("TAG", "=============234=" + dataBaseDao.toString());
                // Last position posts the summary, as in createFile.
                if (position == upload_list.size()-1) {
                    if (upload_googledriver_error_count ==0){
                        sendServiceMsg(getResources().getString(R.string.googledrive), getResources().getString(R.string.fileuploadcompleted),2);
                    }else {
                        sendServiceMsg(getResources().getString(R.string.googledrive),  upload_googledriver_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                    }
                }

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {

                        mapp.setIs_googledriver_uploading(false);
                        DataBaseDao dataBaseDao = upload_list_copy.get(position);
                        dataBaseDao.setIsUpload_success(2);
                        dataBaseDao.setIsUpload(1);
                        dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                        databaseUtil.update_Synchronize_table(dataBaseDao);
                        upload_googledriver_error_count++;

                        if (position == upload_list.size()-1) {
                            sendServiceMsg(getResources().getString(R.string.googledrive),  upload_googledriver_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                        }
                    }
                });
    }


    /**
     * Creates the top folder under the Drive alias root and stores its id in
     * folderid_simplescanner from the executor thread. On success it creates the PDFs and JPEGs
     * subfolders inside it, and those in turn upload the queued files.
     */
    public Task<String> createFolder() {

        return Tasks.call(Executors.newSingleThreadExecutor(), new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        File fileMetadata = new File()
                                .setParents(Collections.singletonList("root"))
                                .setMimeType("application/vnd.google-apps.folder")
                                .setName("TopScanner");

                        // No setFields here; the default response includes the id read below.
                        File file = googleDriveService.files().create(fileMetadata).execute();

                        if (file == null) {
                            throw new IOException("Null result when requesting file creation.");
                        }
                        // Written before return so the field holds the id even before the success
                        // listener runs.
                        folderid_simplescanner = file.getId();
                        return folderid_simplescanner;
                    }
                }).addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {


                        // Both subfolders are started one after the other; their creation and
                        // uploads run in parallel on separate executors.
                        createFolder_pdfs(result);
                        createFolder_jpegs(result);


                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // A failure here is dropped: no notification, no subfolders, and no row
                    // changes.
                    @Override
                    public void onFailure(@NonNull Exception exception) {

                    }
                });




    }


    /**
     * Creates PDFs under folderid, then on success uploads every existing non-empty .pdf row into
     * the new folder. When the earlier listing already has a file with the same name, that file is
     * updated instead.
     */
    public Task<String> createFolder_pdfs(String folderid) {

        return Tasks.call(Executors.newSingleThreadExecutor(), new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        File fileMetadata = new File()
                                .setParents(Collections.singletonList(folderid))
                                .setMimeType("application/vnd.google-apps.folder")
                                .setName("PDFs");

                        File file = googleDriveService.files().create(fileMetadata)
                                .setFields("id, parents")
                                .execute();
                        if (file == null) {
                            throw new IOException("Null result when requesting file creation.");
                        }

                        return file.getId();
                    }
                }).addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Same selection and naming as the existing-folder branch in
                        // uploadFileMethod, but result, the new folder id, is the parent for
                        // created files.
                        for (int i = 0; i < upload_list.size(); i++) {
                            java.io.File file = new java.io.File(upload_list.get(i).getFilepath());
                            if (file.exists() && file.length() > 0) {
                                if (file.getPath().contains(".pdf")) {
                                    String fileid = getIsExsitFile(upload_list.get(i).getDocumentName() + ".pdf", "application/pdf");
                                    if (!"".equals(fileid)) {
                                        updateFile(fileid, true, "" + upload_list.get(i).getDocumentName() + ".pdf", upload_list.get(i).getFilepath(), i);
                                    }else {
                                        createFile(result, true, "" + upload_list.get(i).getDocumentName() + ".pdf", upload_list.get(i).getFilepath(), i);
                                    }
                                }
                            }
                        }



                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Failure is ignored, so no PDF upload starts and no notification is posted.
                    @Override
                    public void onFailure(@NonNull Exception exception) {

                    }
                });
    }


    /**
     * Creates JPEGs under folderid and, on success, uploads the .jpg rows into it the same way
     * createFolder_pdfs handles PDFs.
     */
    public Task<String> createFolder_jpegs(String folderid) {

        return Tasks.call(Executors.newSingleThreadExecutor(), new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        File fileMetadata = new File()
                                .setParents(Collections.singletonList(folderid))
                                .setMimeType("application/vnd.google-apps.folder")
                                .setName("JPEGs");

                        File file = googleDriveService.files().create(fileMetadata)
                                .setFields("id, parents")
                                .execute();
                        if (file == null) {
                            throw new IOException("Null result when requesting file creation.");
                        }

                        return file.getId();
                    }
                }).addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        for (int i = 0; i < upload_list.size(); i++) {
                            java.io.File file = new java.io.File(upload_list.get(i).getFilepath());
                            if (file.exists() && file.length() > 0) {
                                if (file.getPath().contains(".jpg")) {
                                    // Same name as elsewhere, for example Invoice_0001.jpg, so a
                                    // JPEG already in the listing is updated rather than
                                    // duplicated.
                                    String fileid = getIsExsitFile(upload_list.get(i).getDocumentName() + "_" + upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length() - 8, upload_list.get(i).getFilepath().length()),"image/jpeg" );
                                    if (!"".equals(fileid)) {
                                        updateFile(fileid, false, "" + upload_list.get(i).getDocumentName() + "_" + upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length() - 8, upload_list.get(i).getFilepath().length()), upload_list.get(i).getFilepath(), i);
                                    }else {
                                        createFile(result, false, "" + upload_list.get(i).getDocumentName() + "_" + upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length() - 8, upload_list.get(i).getFilepath().length()), upload_list.get(i).getFilepath(), i);
                                    }
                                }
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    // Failure is ignored here as well.
                    @Override
                    public void onFailure(@NonNull Exception exception) {

                    }
                });
    }







    /**
     * Uploads each queued file to Box one after another on the calling thread. Because each send()
     * blocks until it completes, rows are updated and the summary is posted in list order.
     */
    private void uploadfile_tobox(BoxSession mBoxSession,String folderId_pdf,String folderId_jpg){
        // Reset per pass; it counts only BoxExceptions from the loop below.
        upload_box_error_count = 0;
        // One file API object serves every delete and upload in the pass.
        final BoxApiFile boxApiFile = new BoxApiFile(mBoxSession);
        for (int i = 0; i < upload_list.size(); i++) {
            java.io.File mfile = new java.io.File(upload_list.get(i).getFilepath());
            if (mfile.exists() && mfile.length() > 0) {
                mapp.setIsbox_uploading(true);
                String name_string = "";
                String folederid = "";
                // Routing by extension: .pdf goes to the PDFs folder named documentName.pdf, .jpg
                // goes to the JPEGs folder with the underscore name, and anything else gets an
                // empty name and folder id.
                if (mfile.getPath().contains(".pdf")) {
                    name_string = upload_list.get(i).getDocumentName()+".pdf";
                    folederid = folderId_pdf;
                } else if (mfile.getPath().contains(".jpg")) {
                    name_string = upload_list.get(i).getDocumentName()+"_"+upload_list.get(i).getFilepath().substring(upload_list.get(i).getFilepath().length() - 8, upload_list.get(i).getFilepath().length());
                    folederid = folderId_jpg;
                } else {
                    name_string = "";
                    folederid = "";
                }

                try{
                    final BoxApiFolder mBoxApiFolder = new BoxApiFolder(mBoxSession);
                    // The target folder is listed once per file to find an item to replace.
                    Iterable<BoxItem> boxItems = mBoxApiFolder.getItemsRequest(folederid).send();

                    // replace any file of the same name already in the folder
                    for (BoxItem item : boxItems) {
                        if (item.getName().equals(name_string)) {
                            // Any item with the same name is deleted first, and the new upload
                            // follows as a separate request.
                            boxApiFile.getDeleteRequest(item.getId()).send();
                        }
                    }

                    // setFileName sets the Box name regardless of the local file name; the
                    // progress listener only logs.
                    BoxFile fileToUpload = boxApiFile.getUploadRequest(mfile, folederid)
                            .setFileName(name_string)
                            .setProgressListener(new ProgressListener() {
                        @Override
                        public void onProgressChanged(long numBytes, long totalBytes) {
                            Log.i("TAG", "progress========" + numBytes + "  " + totalBytes);
                        }
                    })
                            .send();
                    // Cleared once the blocking upload returns.
                    mapp.setIsbox_uploading(false);

                    // Because the loop is sequential, every earlier failure is already counted
                    // when the last position posts its summary, which happens before its own row
                    // is stored.
                    if ( i == (upload_list.size()-1)) {
                        if (upload_box_error_count==0){
                            sendServiceMsg(getResources().getString(R.string.box), getResources().getString(R.string.fileuploadcompleted),2);
                        }else {
                            sendServiceMsg(getResources().getString(R.string.box), upload_box_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                        }
                    }

                    // Stores isUpload_success 1, the date, the Box id and isUpload 0.
                    DataBaseDao dataBaseDao = upload_list_copy.get(i);
                    dataBaseDao.setIsUpload_success(1);
                    dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                    dataBaseDao.setBoxId(""+fileToUpload.getId());
                    dataBaseDao.setIsUpload(0);
                    databaseUtil.update_Synchronize_table(dataBaseDao);

                }catch (BoxException e){
                    // A BoxException from the listing, the delete or the upload marks only this
                    // row as failed, and the loop continues with the next file.
                    e.printStackTrace();
                    upload_box_error_count++;
                    mapp.setIsbox_uploading(false);
                    DataBaseDao dataBaseDao = upload_list_copy.get(i);
                    dataBaseDao.setIsUpload_success(2);
                    dataBaseDao.setIsUpload(1);
                    dataBaseDao.setUpload_success_date(Utils.getDate_str1());
                    databaseUtil.update_Synchronize_table(dataBaseDao);
                    if (i == (upload_list.size()-1)){
                        sendServiceMsg(getResources().getString(R.string.box), upload_box_error_count+" "+getResources().getString(R.string.filefailedtoupload),2);
                    }
                }


            }else {
                // Missing or empty local file: its row is deleted.
                databaseUtil.delete_Synchronize_table(upload_list_copy.get(i));
            }
        }
    }




    /**
     * Next id used by sendServiceMsg for both the PendingIntent request code and the notification.
     * Each message therefore gets its own notification and its own tap target.
     */
    private int notificationId=0;

    /**
     * Posts a notification with the service name as title and msg as text. Type 1 taps open
     * AutoUploadActivity, and any other type opens UploadHistoryActivity. It is called from the
     * worker thread and the main thread alike.
     */
    public void sendServiceMsg(String title,String msg,int type) {
        //发送通知
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = null;
        if (type==1){
            intent = new Intent(UploadFileService.this, AutoUploadActivity.class);
        }else {
            intent = new Intent(UploadFileService.this, UploadHistoryActivity.class);
        }
        // Because the request code differs per message, FLAG_UPDATE_CURRENT does not overwrite the
        // target of an earlier notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(UploadFileService.this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses the same channel as the foreground notification from onCreate and is cancelled when
        // tapped.
        Notification notification = new NotificationCompat.Builder(UploadFileService.this, "SimpleScannerpro")
                .setTicker(getResources().getString(R.string.app_name))
                .setContentTitle(title)
                .setContentText(msg)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.upload_notifaction_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        manager.notify(notificationId, notification);
        // Incremented after notify so the next message is added beside this one rather than
        // replacing it.
        notificationId++;
        // Leaves the foreground state and removes the notification posted in onCreate. After the
        // first message the service is no longer in the foreground.
        stopForeground(true);
    }


    /**
     * A start-only service: binding returns null, so clients cannot bind to it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
