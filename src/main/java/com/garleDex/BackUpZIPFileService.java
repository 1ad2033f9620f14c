/*
 * Runs as a background intent service that zips the scan folder into one archive in the Download
 * folder, then either copies it to a previously chosen document Uri or uploads it to each
 * signed-in cloud account (Box, Google Drive, Dropbox, OneDrive). Progress and results are shown
 * as notifications: each stage's progress uses one fixed id, while every result gets a fresh id.
 * Zip and copy progress pass through a main-thread handler, and the upload libraries report
 * through their own callbacks. Two shared counters, the signed-in accounts and the accounts that
 * have finished either way, decide when sendServiceMsg deletes the local archive.
 */
package com.garleDex;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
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
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.DbxException;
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
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.ChunkedUploadSessionDescriptor;
import com.onedrive.sdk.extensions.Item;
import com.onedrive.sdk.options.QueryOption;
import com.renreria.db.MyDbHelper;
import com.renreria.tinyscanfree.MyApplication;
import com.studio.topscanner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class BackUpZIPFileService extends IntentService {


    /**
     * Folder where the archive is written; every upload and copy path reads it back as root_Path2
     * plus the fixed zip name.
     */
    private String root_Path2= Environment.getExternalStorageDirectory()+"/Download/";
    /**
     * Folder that gets zipped; this is only a default, because uploadBackupFileMethod reassigns it
     * before zipping.
     */
    private String root_Path=Environment.getExternalStorageDirectory()+"/TopScanner/";

    /**
     * The service itself, set in onCreate and used as the Context for Google sign-in and the Drive
     * credential.
     */
    private BackUpZIPFileService  context;


    private SharedPreferences preferences;

    /**
     * Shared editor; every success path writes lastbackups_date through it and commits
     * synchronously.
     */
    SharedPreferences.Editor editor;

    /**
     * Activity held by the application object; it supplies the content resolver for the Uri copy,
     * the Box session and the Dropbox upload task, so it has to be set before this service runs.
     */
    private Activity mActivity;

    private DbxClientV2 dbxClient;

    private MyDbHelper mDbHelper;

    private SQLiteDatabase db;

    private MyApplication mapp;

    /**
     * Built by Uploading_backupdata and read by createFile and createFolder on their executors, so
     * it is set before either of them starts.
     */
    private Drive googleDriveService;
    /**
     * Number of signed-in accounts, counted before any upload starts; sendServiceMsg compares it
     * with backupsuccess_count.
     */
    private int acount_count = 0;
    /**
     * Counts accounts that have finished, with success or failure, because every result handler
     * increments it. Neither counter is reset, so both keep growing if the same instance handles
     * further intents.
     */
    int backupsuccess_count=0;
    private DatebaseUtil databaseUtil;

    /**
     * Built while the service is constructed on the main thread, so it runs on the main looper and
     * posts these notices from there. Codes: 1 is zip progress with obj text, 2 is zip done, 54 is
     * Uri copy progress with obj text, and 43 is Uri copy done.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // msg.obj has to be a String here, because it is cast and appended to the
                    // progress text.
                    sendServiceMsg_process(getResources().getString(R.string.filecompression), getResources().getString(R.string.processing)+"... ("+(String) msg.obj+")",999,false);
                    break;
                case 2:
                    sendServiceMsg_process(getResources().getString(R.string.filecompression), getResources().getString(R.string.processing)+"..." ,999,true);
                    break;
                case 43:
                    // The last-backup date is stored for the Uri path only once the copy has
                    // finished.
                    editor.putString("lastbackups_date", Utils.getDate_str1());
                    editor.commit();
                    // Clears the copy progress notice (id 998) before the success notice is
                    // posted.
                    sendServiceMsg_process(getResources().getString(R.string.filecompression), getResources().getString(R.string.backup)+"..." ,998,true);
                    sendServiceMsg(getResources().getString(R.string.backup), getResources().getString(R.string.backupsuccessful)+"...");

                    break;
                case 54:
                    sendServiceMsg_process(getResources().getString(R.string.filecompression), getResources().getString(R.string.backup)+"... ("+(String) msg.obj+")",998,false);
                    break;

            }

            super.handleMessage(msg);
        }
    };

    /**
     * IntentService needs a worker-thread name; intents are handled one at a time on that thread.
     */
    public BackUpZIPFileService() {
        super("uploadfileservice");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The flag spans only the synchronous part of the run: the Drive work runs on its own
        // executors, so it may still be going after the flag is cleared.
        mapp.setIs_uploadBackUpFile(true);
        uploadBackupFileMethod();
        mapp.setIs_uploadBackUpFile(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Everything set here has to exist before onHandleIntent runs, and onCreate always runs
        // first.
        mDbHelper = MyDbHelper.getHelper(this);
        db = mDbHelper.getWritableDatabase();
        this.context = this;

        // This private preferences file holds the sign-in flags, the storage index, the
        // include-originals flag and the last-backup date used below.
        preferences = getSharedPreferences("TopScanner", MODE_PRIVATE);
        editor=preferences.edit();
        mapp= MyApplication.getApplication(BackUpZIPFileService.this);
        // The activity and database utility are taken from the application object, which has to
        // hold them already.
        mActivity= mapp.getServiceActivity();
        databaseUtil= mapp.getDateBaseUtil();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by getDirFile_count and getFilecount: the first resets it to zero and the recursion
     * adds to it.
     */
    private long totalfilecount=0;

    /**
     * Counts the files that will go into the archive. With Contain_Original false, a file whose
     * name contains "original_" is left out. Example: a folder holding a.jpg, original_a.jpg and
     * sub/b.jpg counts 2, or 3 with true. A path that is not a directory counts as 1, or 0 when it
     * is excluded.
     */
    public long getDirFile_count(String file_path,boolean Contain_Original) {
        File file=new File(file_path);
        totalfilecount=0;
        try {
            if (file.isDirectory()) {
                totalfilecount= getFilecount(file,Contain_Original);
            }else {
                if (Contain_Original){
                    totalfilecount=1;
                }else {
                    // Only the file name is checked, so "original_" anywhere in it excludes the
                    // file.
                    if (!file.getName().contains("original_")){
                        totalfilecount=1;
                    }
                }

            }
        } catch (Exception e) {
            // On failure the count gathered so far is still returned.
            e.printStackTrace();
        }
        return totalfilecount;
    }

    /**
     * The result of the nested call is ignored because it already added to totalfilecount. If
     * listFiles returns null, the exception stops the walk and the caller keeps the partial count.
     */
    private long getFilecount(File file,boolean Contain_Original) throws Exception {
        File flist[]=file.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                getFilecount(flist[i],Contain_Original);
            }else{
                if (Contain_Original){
                    totalfilecount++;
                }else {
                    if (!flist[i].getName().contains("original_")){
                        totalfilecount++;
                    }
                }
            }
        }
        return totalfilecount;
    }

    /**
     * Works in two phases: zip the source folder, then send the archive either to the chosen Uri
     * or to every signed-in account in turn.
     */
    private void uploadBackupFileMethod(){
        try {
            //本地备份压缩包
            if ((preferences.getInt("SDCARD_PATH",0))>0&&mapp.getSdcard_list().size()>preferences.getInt("SDCARD_PATH",0)){
                root_Path=mapp.getSdcard_list().get(preferences.getInt("SDCARD_PATH",0))+"/Android/data/com.fastscanner.img2pdf/files/TopScanner/";
            }else {
                root_Path=Environment.getExternalStorageDirectory()+"/TopScanner/";
            }

            // The file count and the include-originals flag come from the same preference, so the
            // total matches the files the zip step keeps. The handler is passed so the zip step
            // can post its messages.
            FileToZip.fileToZip(root_Path, root_Path2, "TopScanner_backup", mHandler,getDirFile_count(root_Path,preferences.getBoolean("is_contains_original_image",false)),preferences.getBoolean("is_contains_original_image",false));
            // It clears the compression notification, as the catch below does when zipping throws.
            Message message=new Message();
            message.what=2;
            mHandler.sendMessage(message);
        }catch (Exception e){
            e.printStackTrace();
            // A zip that failed is neither copied nor uploaded: the failure is shown, and
            // sendServiceMsg removes what was written, the counters being equal here.
            mHandler.sendEmptyMessage(2);
            sendServiceMsg(getResources().getString(R.string.filecompression), getResources().getString(R.string.backupfailed));
            return;
        }

        // With no Uri chosen, the archive is uploaded to the cloud accounts. All accounts are
        // counted before any upload, because a finished Box upload already calls sendServiceMsg;
        // counting along the way would let the first result see equal counts and delete the
        // archive too early.
        if (mapp.getFileUri()==null){
            FlurryAgent.logEvent("8_BackUpZIPFileService");
            if (preferences.getBoolean("is_signin_box",false)){
                acount_count++;
            }
            if (preferences.getBoolean("is_signin_googledriver",false)){
                acount_count++;
            }
            if (preferences.getBoolean("is_signin_dropbox",false)){
                acount_count++;
            }
            if (preferences.getBoolean("is_signin_onedrive",false)){
                acount_count++;
            }

            //box
            if (preferences.getBoolean("is_signin_box",false)){
                // Box requests are sent on this worker thread, so Box has finished before the
                // Drive step starts.
                boxUploadBackupFileMethed();
            }
            //googledriver
            if (preferences.getBoolean("is_signin_googledriver",false)){
                // Returns at once; the Drive calls carry on on separate executors.
                Uploading_backupdata();
            }

            //dropbox
            if (preferences.getBoolean("is_signin_dropbox",false)){
                dropboxUploadBackupFileMethed();
            }

            //onedrive
            if (preferences.getBoolean("is_signin_onedrive",false)){
                onedriveUploadBackupFileMethed();
            }
        }else {
            //获取备份目录
            ParcelFileDescriptor pfd = null;
            try {
                // Opens the Uri in write mode through the activity's resolver. The zip is then
                // copied in 1 MiB chunks, with a code 54 message after each chunk.
                pfd = mActivity.getContentResolver().openFileDescriptor(mapp.getFileUri(), "w");
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());

                File file = new File(root_Path2+"TopScanner_backup.zip");
                InputStream inputStream = new FileInputStream(file);
                byte[] bytes = new byte[1024*1024];
                // Running total of bytes copied, shown against file.length(); both sizes are
                // formatted by Util.FormetFileSize.
                long totallength=0;
                int lengths = -1;
                while ((lengths = inputStream.read(bytes))!= -1) {
                    fileOutputStream.write(bytes,0,lengths);
                    totallength+=lengths;
                    Message message=new Message();
                    message.what=54;
                    message.obj=Util.FormetFileSize(totallength)+"/"+Util.FormetFileSize(file.length());
                    mHandler.sendMessage(message);
                }
                inputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                pfd.close();
                // The local archive is removed after a completed copy, before the success message
                // is queued.
                if (file.exists()){
                    file.delete();
                }
                Message message=new Message();
                message.what=43;
                mHandler.sendMessage(message);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Names the upload with the date to the minute and asks OneDrive to replace any item already
     * at that path, so a second run within the same minute overwrites the first. When the archive
     * is absent or empty, nothing happens and the counter is not advanced.
     */
    private void onedriveUploadBackupFileMethed() {
        final File file = new File(root_Path2+"TopScanner_backup.zip");
        if (file.exists()&&file.length()>0){
            String date_str=getDateTostr();
            final String file_name="TopScanner_backup "+date_str;

            try {
                final QueryOption option = new QueryOption("@name.conflictBehavior", "replace");
                final FileInputStream fileInputStream = new FileInputStream(file);

                // Creates an upload session under the app folder of the drive root and sends the
                // file in chunks of 320 * 1024 * 2 = 655,360 bytes, a multiple of the 320 KiB
                // fragment size that OneDrive upload sessions require.
                mapp.getOneDriveClient().getDrive().getRoot().getItemWithPath("TopScanner/" + file_name)
                        .getCreateSession(new ChunkedUploadSessionDescriptor())
                        .buildRequest()
                        .post()
                        .createUploadProvider(mapp.getOneDriveClient(), fileInputStream, (int) Util.getFileSize(file), Item.class)
                        .upload(Collections.singletonList(option), new IProgressCallback<Item>() {
                            @Override
                            public void progress(long current, long max) {
                                //progress current已上传大小 max文件大小
                                if (current!=max){
                                    sendServiceMsg_process(getResources().getString(R.string.oneDrive), getResources().getString(R.string.backup)+"... ("+ Util.FormetFileSize(current)+"/"+Util.FormetFileSize(max)+")",10003,false);
                                }else {
                                    sendServiceMsg_process(getResources().getString(R.string.oneDrive), getResources().getString(R.string.backup)+"... ("+ Util.FormetFileSize(current)+"/"+Util.FormetFileSize(max)+")",10003,true);
                                }

                            }

                            @Override
                            public void success(Item result) {
                                backupsuccess_count++;
                                editor.putString("lastbackups_date", Utils.getDate_str1());
                                editor.commit();
                                sendServiceMsg(getResources().getString(R.string.backupsuccessful), getResources().getString(R.string.backupfiletoonedrive));
                            }

                            @Override
                            public void failure(ClientException ex) {
                                // A failure also advances the counter, so the archive is still
                                // deleted once the last account has finished.
                                backupsuccess_count++;
                                sendServiceMsg(getResources().getString(R.string.backupfailed), getResources().getString(R.string.oneDrive) + " " + getResources().getString(R.string.backupfailed));
                            }
                        }, 320 * 1024 * 2, 5);

                fileInputStream.close();

            }catch (UnsupportedOperationException e) {
                backupsuccess_count++;
                sendServiceMsg(getResources().getString(R.string.oneDrive), getResources().getString(R.string.accountverificationexpired));
            }catch (Exception e){
                e.printStackTrace();
                backupsuccess_count++;
                sendServiceMsg(getResources().getString(R.string.backupfailed), getResources().getString(R.string.oneDrive) + " " + getResources().getString(R.string.backupfailed));
            }
        }
    }

    /**
     * Reads a whole file into memory. It returns null when the file is missing or cannot be read,
     * because both exceptions are only printed.
     */
    public static byte[] File2byte(String filePath){
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            buffer= IOUtils.toByteArray(fis);
            IOUtils.closeQuietly(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Needs a Box session with a user. The folder is looked up among the items of root folder id
     * "0" and created there when absent; if several items match, the first is used.
     */
    private void boxUploadBackupFileMethed() {
        Log.i("TAG", "box_================");
        BoxSession session=new BoxSession(mActivity);

        if (session.getUser()!=null) {
            ArrayList<BoxItem> foldlist=new ArrayList<>();
            String folder_id = "0";
            final BoxApiFolder rootFolderAPI = new BoxApiFolder(session);
            try {

                BoxIteratorItems boxIteratorItems = rootFolderAPI.getItemsRequest(folder_id).send();
                for (BoxItem boxItem : boxIteratorItems) {
                    if (boxItem.getName().equals("TopScanner")) {
                        foldlist.add(boxItem);
                    }
                }

                if (foldlist.size() > 0) {
                    boxUploadFile(session,foldlist.get(0).getId());

                } else {
                    BoxFolder boxFolder=rootFolderAPI.getCreateRequest(folder_id, "TopScanner").send();
                    boxUploadFile(session,boxFolder.getId());
                }
            } catch (BoxException e) {
                e.printStackTrace();
                backupsuccess_count++;
                sendServiceMsg(getResources().getString(R.string.backupfailed), getResources().getString(R.string.box) + " " + getResources().getString(R.string.backupfailed));
            }
        } else {
            backupsuccess_count++;
            sendServiceMsg(getResources().getString(R.string.box),  getResources().getString(R.string.accountverificationexpired));
        }
    }

    /**
     * Before uploading, any item in the folder with the same dated name is deleted, because two
     * runs within one minute produce the same name.
     */
    private void boxUploadFile(BoxSession session,String folder_id) {
        final BoxApiFile boxApiFile = new BoxApiFile(session);
        final File file = new File(root_Path2+"TopScanner_backup.zip");
        if (file.exists()&&file.length()>0){
            String date_str=getDateTostr();
            String file_name="TopScanner_backup "+date_str;
            try {
                BoxApiFolder boxFolder=new BoxApiFolder(session);
                BoxIteratorItems boxIteratorItems = boxFolder.getItemsRequest(folder_id).send();
                for (BoxItem boxItem : boxIteratorItems) {
                    if (boxItem.getName().equals(file_name)) {
                        boxApiFile.getDeleteRequest(boxItem.getId()).send();
                    }
                }
                BoxFile boxFile=boxApiFile.getUploadRequest(file, folder_id).setFileName(file_name).setProgressListener(new ProgressListener() {
                    @Override
                    public void onProgressChanged(long numBytes, long totalBytes) {
                        if (numBytes!=totalBytes){
                            sendServiceMsg_process(getResources().getString(R.string.box), getResources().getString(R.string.backup)+"... (" + Util.FormetFileSize(numBytes) + "/" + Util.FormetFileSize(totalBytes) + ")", 10000,false);
                        }else {
                            sendServiceMsg_process(getResources().getString(R.string.box), getResources().getString(R.string.backup)+"... (" + Util.FormetFileSize(numBytes) + "/" + Util.FormetFileSize(totalBytes) + ")", 10000,true);
                        }
                        // This branch advances the counter, stores the date and posts success; the
                        // return of send() does none of this.
                        if (numBytes==totalBytes){
                            backupsuccess_count++;
                            editor.putString("lastbackups_date", Utils.getDate_str1());
                            editor.commit();
                            sendServiceMsg(getResources().getString(R.string.backupsuccessful), getResources().getString(R.string.backupfiletobox));
                        }
                    }
                }).send();
            } catch (BoxException e) {
                backupsuccess_count++;
                e.printStackTrace();
                sendServiceMsg(getResources().getString(R.string.backupfailed), getResources().getString(R.string.box) + " " + getResources().getString(R.string.backupfailed));
            }
        }
    }

    /**
     * Asks for the DRIVE_FILE scope, which limits access to files this app created or opened, so
     * the listing below sees only those.
     */
    private void Uploading_backupdata() {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (googleSignInAccount!=null){
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(
                            context, Collections.singleton(DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(googleSignInAccount.getAccount());
            googleDriveService =
                    new com.google.api.services.drive.Drive.Builder(
                            new NetHttpTransport(), new GsonFactory(), credential)
                            .setApplicationName("TopScanner")
                            .build();


            // The listing runs off the main thread on a new single-thread executor. The success
            // and failure listeners below are given no executor, so they run on the main thread.
            Tasks.call(Executors.newSingleThreadExecutor(), new Callable<FileList>() {
                @Override
                public FileList call() throws Exception {
                    FileList result = googleDriveService.files().list().setSpaces("drive").execute();
                    // Drive answers a page (about a hundred files) at a time: the later pages are
                    // added, so a folder listed on one of them is found.
                    for (String token = result.getNextPageToken(); token != null; ) {
                        FileList page = googleDriveService.files().list().setSpaces("drive").setPageToken(token).execute();
                        result.getFiles().addAll(page.getFiles());
                        token = page.getNextPageToken();
                    }
                    return result;
                }
            }).addOnSuccessListener(
                    (FileList result) -> {
                        List<com.google.api.services.drive.model.File> fileList=result.getFiles();
                        // An empty listing means there is no folder yet, so one is created and
                        // createFolder starts the upload afterwards.
                        if (fileList.size()==0){
                            createFolder();
                        }else {
                            boolean folder_found=false;
                            for (com.google.api.services.drive.model.File f:fileList){
                                // A match needs both the exact name and the Drive folder MIME
                                // type, so a plain file with that name is not taken for the
                                // folder.
                                if (f.getName().equals("TopScanner")&&f.getMimeType().equals("application/vnd.google-apps.folder")){
                                    folder_found=true;
                                    createFile(f.getId());
                                    // One upload: a second folder of the same name is not used.
                                    break;
                                }
                            }
                            if (!folder_found){
                                createFolder();
                            }
                        }
                    })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // A failed listing counts this account as finished.
                    backupsuccess_count++;
                    sendServiceMsg(getResources().getString(R.string.backupfailed), getResources().getString(R.string.googledrive) + " " + getResources().getString(R.string.backupfailed));
                }
            });
        }else {
            backupsuccess_count++;
            sendServiceMsg(getResources().getString(R.string.googledrive),  getResources().getString(R.string.accountverificationexpired));
        }

    }
    /**
     * Uploads the zip into the given Drive folder under the dated name and asks only for id and
     * parents in the reply. Success is reported by CustomProgressListener and failure by the
     * listener here; each of them advances the counter.
     */
    public Task<String> createFile(String folderid) {
        return Tasks.call(Executors.newSingleThreadExecutor(), new Callable<String>() {
            @Override
            public String call() throws Exception {
                com.google.api.services.drive.model.File gFile = new com.google.api.services.drive.model.File();
                gFile.setName("TopScanner_backup "+getDateTostr());
                gFile.setParents(Collections.singletonList(folderid));
                File filePath = new File(root_Path2+"TopScanner_backup.zip");
                FileContent mediaContent = new FileContent("application/zip", filePath);
                Drive.Files.Create create = googleDriveService.files().create(gFile, mediaContent).setFields("id, parents");
                MediaHttpUploader uploader = create.getMediaHttpUploader();
                // The listener reads root_Path2 itself to work out the total, so the archive has
                // to stay in place until the upload completes.
                uploader.setProgressListener(new BackUpZIPFileService.CustomProgressListener());
                com.google.api.services.drive.model.File file = create.execute();

                // A null reply is turned into an exception so that the failure listener reports
                // it.
                if (file == null) {
                    throw new IOException("Null result when requesting file creation.");
                }
                return file.getId();
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        backupsuccess_count++;
                        sendServiceMsg(getResources().getString(R.string.backupfailed), getResources().getString(R.string.googledrive) + " " + getResources().getString(R.string.backupfailed));
                    }
                });
    }

    /**
     * Creates the folder under the Drive root, keeps its id in folderid_simplescanner, and starts
     * createFile with that id once the task has succeeded.
     */
    public Task<String> createFolder() {
        return Tasks.call(Executors.newSingleThreadExecutor(), new Callable<String>() {
            @Override
            public String call() throws Exception {
                com.google.api.services.drive.model.File gFolder =
                        new com.google.api.services.drive.model.File()
                                .setParents(Collections.singletonList("root"))
                                .setMimeType("application/vnd.google-apps.folder")
                                .setName("TopScanner");
                com.google.api.services.drive.model.File file = googleDriveService.files().create(gFolder).execute();

                if (file == null) {
                    throw new IOException("Null result when requesting file creation.");
                }
                // Set before returning, so the success listener, which runs only after call()
                // completes, reads the new id.
                folderid_simplescanner=file.getId();
                return file.getId();
            }
        })
                .addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        createFile(folderid_simplescanner);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        backupsuccess_count++;
                        sendServiceMsg(getResources().getString(R.string.backupfailed), getResources().getString(R.string.googledrive) + " " + getResources().getString(R.string.backupfailed));
                    }
                });
    }
    private String folderid_simplescanner="";
    /**
     * Maps Drive upload states to notices. In progress, it posts bytes sent over the local zip
     * length under id 10001. On completion, it advances the counter, clears that notice, stores
     * the date and posts success. The initiation and not-started states do nothing.
     */
    class CustomProgressListener implements MediaHttpUploaderProgressListener {
        @Override
        public void progressChanged(MediaHttpUploader uploader) throws IOException {
            switch (uploader.getUploadState()) {
                case INITIATION_STARTED:
                    break;
                case INITIATION_COMPLETE:
                    break;
                case MEDIA_IN_PROGRESS:
                    sendServiceMsg_process(getResources().getString(R.string.googledrive), getResources().getString(R.string.backup)+"... (" + Util.FormetFileSize(uploader.getNumBytesUploaded()) + "/" + Util.FormetFileSize(new File( root_Path2 + "TopScanner_backup.zip").length()) + ")", 10001,false);
                    break;
                case MEDIA_COMPLETE:
                    backupsuccess_count++;
                    sendServiceMsg_process(getResources().getString(R.string.googledrive), getResources().getString(R.string.backup)+"... (" + Util.FormetFileSize(uploader.getNumBytesUploaded()) + "/" + Util.FormetFileSize(new File( root_Path2  + "TopScanner_backup.zip").length()) + ")", 10001,true);
                    editor.putString("lastbackups_date", Utils.getDate_str1());
                    editor.commit();
                    sendServiceMsg(getResources().getString(R.string.backupsuccessful), getResources().getString(R.string.backupfiletogoogledriver));
                // MEDIA_COMPLETE has no break and falls into this case, which only breaks.
                case NOT_STARTED:
                    break;
            }
        }
    }


    /**
     * An IllegalStateException from the client factory is treated as an expired Dropbox sign-in.
     */
    private void dropboxUploadBackupFileMethed() {
        boolean is_error = false;
        try {
            dbxClient = DropboxClientFactory.getClient();
        } catch (IllegalStateException ex) {
            is_error =true;
        }
        if (!is_error) {
            try {
                // The folder is created only when the lookup reports the path as not found. Any
                // other error is printed and the upload is still attempted.
                dbxClient.files().getMetadata("/TopScanner");
            } catch (GetMetadataErrorException e) {
                if (e.errorValue.isPath() && e.errorValue.getPathValue().isNotFound()) {
                    try {
                        dbxClient.files().createFolderV2("/TopScanner");
                    } catch (CreateFolderErrorException e1) {
                        e1.printStackTrace();
                    } catch (DbxException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            catch (DbxException e) {
                e.printStackTrace();
            }
            final File file  = new File(root_Path2+"TopScanner_backup.zip");
            // If the archive is absent or empty, nothing is uploaded and no notice is posted.
            if (file.exists()&&file.length()>0) {
                String date_str=getDateTostr();
                new UploadFileTask("TopScanner_backup "+date_str, mActivity, dbxClient, new UploadFileTask.Callback() {
                    @Override
                    public void onUploadComplete(FileMetadata result) {
                        backupsuccess_count++;
                        editor.putString("lastbackups_date", Utils.getDate_str1());
                        editor.commit();
                        sendServiceMsg(getResources().getString(R.string.backupsuccessful), getResources().getString(R.string.backupfiletodropbox));
                    }

                    @Override
                    public void onError(Exception e) {
                        backupsuccess_count++;
                        sendServiceMsg(getResources().getString(R.string.backupfailed), getResources().getString(R.string.dropbox) + " " + getResources().getString(R.string.backupfailed));
                    }

                    @Override
                    public void onProgressUpdate(long uploadedBytes) {
                        Log.i("TAG", "=========ppp==="+uploadedBytes);
                        // Completion is judged by uploaded bytes equalling the local file's
                        // length, which cancels notice 10002 instead of updating it.
                        if (uploadedBytes!=file.length()){
                            sendServiceMsg_process(getResources().getString(R.string.dropbox), getResources().getString(R.string.backup)+"... ("+ Util.FormetFileSize(uploadedBytes)+"/"+Util.FormetFileSize(file.length())+")",10002,false);
                        }else {
                            sendServiceMsg_process(getResources().getString(R.string.dropbox), getResources().getString(R.string.backup)+"... ("+ Util.FormetFileSize(uploadedBytes)+"/"+Util.FormetFileSize(file.length())+")",10002,true);
                        }
                    }

                }).execute(Uri.fromFile(file).toString(), "/TopScanner");
            }
        }else {
            backupsuccess_count++;
            sendServiceMsg(getResources().getString(R.string.dropbox),  getResources().getString(R.string.accountverificationexpired));
        }

    }

    /**
     * Grows with each result notice, so results stack up instead of replacing one another.
     */
    private int notificationId=0;
    public void sendServiceMsg(String contentTitle,String contentText){
        NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted on the "SimpleScannerpro" channel with default sound, vibration and lights, and
        // dismissed when tapped.
        Notification notification= new NotificationCompat.Builder(this,"SimpleScannerpro")
                .setTicker(getResources().getString(R.string.app_name))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.upload_notifaction_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
                .setAutoCancel(true)//点击之后通知消失
                .setDefaults(Notification.DEFAULT_ALL) // requires VIBRATE permission
                .build();
        notificationManager.notify(notificationId,notification);
        notificationId++;
        // Deletes the archive once every signed-in account has finished. Example: with Box and
        // Dropbox signed in, acount_count is 2; the first result makes 1 and keeps the file, and
        // the second makes 2 and deletes it. When zipping fails on a first run, both counters are
        // 0, so the partial file is deleted at once.
        if (acount_count==backupsuccess_count){
            File file=new File(root_Path2+"TopScanner_backup.zip");
            if (file.exists()){
                file.delete();
            }
        }
    }

    /**
     * id is the notification id per stage: 999 compression, 998 Uri copy, 10000 Box, 10001 Drive,
     * 10002 Dropbox, 10003 OneDrive. is_finished true cancels that notification instead of posting
     * it.
     */
    public void sendServiceMsg_process(String contentTitle,String contentText,int id,boolean is_finished){
        NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (is_finished){
            // Cancelling by id clears only that stage's progress notice; result notices have their
            // own ids.
            notificationManager.cancel(id);
        }else {
            // setOnlyAlertOnce keeps repeated updates under the same id from sounding or vibrating
            // again.
            Notification notification= new NotificationCompat.Builder(this,"SimpleScannerpro")
                    .setTicker(getResources().getString(R.string.app_name))
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.upload_notifaction_logo)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
                    .setAutoCancel(true)//点击之后通知消失
                    .setDefaults(Notification.DEFAULT_ALL) // requires VIBRATE permission
                    .build();
            notificationManager.notify(id,notification);
        }
    }


    /**
     * 获得系统时间"MM-dd-yyyy HH-mm"
     */

    public String getDateTostr() {
        // Minute resolution means two runs in one minute get the same name, which Box handles by
        // deleting and OneDrive by replacing.
        SimpleDateFormat time=new SimpleDateFormat("MM-dd-yyyy HH-mm", Locale.US);
        return time.format(new Date());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is used only through started
        // intents.
        return null;
    }

}
