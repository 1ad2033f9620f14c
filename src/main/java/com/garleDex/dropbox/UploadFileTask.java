/*
 * Uploads one local file to Dropbox, overwriting any file of the same name at the target. The task
 * takes two strings: a URI resolved to a File by UriHelpers, and a remote folder joined with
 * fileName to form the target path. Files under 8 MiB go up in one request, and larger ones are
 * streamed through an upload session in 8 MiB chunks from a single input stream. Results reach
 * Callback in onPostExecute, but progress is reported from the worker thread.
 */
package com.garleDex.dropbox;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obrevio.tools.Util;
import com.dropbox.core.DbxException;
import com.dropbox.core.util.IOUtil;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Task to upload a file to Dropbox
 * <p>
 * Large files are uploaded in chunks through an upload session
 */
public class UploadFileTask extends AsyncTask<String, Void, FileMetadata> {

    /**
     * 8L << 20 is 8,388,608 bytes; it is both the threshold for a session upload and the size of
     * every chunk but the last.
     */
    private static final long CHUNKED_UPLOAD_CHUNK_SIZE = 8L << 20; // 8M
    private final Context mContext;
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private Exception mException;
    private String fileName="dropbox_test";

    public interface Callback {
        void onUploadComplete(FileMetadata result);

        void onError(Exception e);
        void onProgressUpdate(long uploadedBytes);
    }

    public UploadFileTask(String filename,Context context, DbxClientV2 dbxClient, Callback callback) {
        mContext = context;
        mDbxClient = dbxClient;
        mCallback = callback;
        fileName = filename;
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        super.onPostExecute(result);
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            // With no exception, a null result comes from a URI that resolved to no file, so
            // onError receives null and the callback must accept a null argument.
            if (result == null) {
                mCallback.onError(null);
            } else {
                mCallback.onUploadComplete(result);
            }
        }
    }

    @Override
    protected FileMetadata doInBackground(String... params) {
        String localUri = params[0];
        final File localFile = UriHelpers.getFileForUri(mContext, Uri.parse(localUri));

        // This listener handles progress updates from the upload streaming reads.
        // We can pass this to either chunked or single-shot upload APIs.
        IOUtil.ProgressListener progressListener = new IOUtil.ProgressListener() {
            // Bytes of completed chunks. Each report adds this base to the count passed in, and
            // the base advances by one chunk when a call reports exactly a full chunk, so totals
            // keep rising across the session.
            long uploadedBytes = 0;

            @Override
            public void onProgress(long bytesWritten) {
                printProgress(uploadedBytes + bytesWritten, localFile.length());
                if (bytesWritten == CHUNKED_UPLOAD_CHUNK_SIZE){
                    uploadedBytes = uploadedBytes + CHUNKED_UPLOAD_CHUNK_SIZE;
                }

            }

        };

        if (localFile != null) {
            String remoteFolderPath = params[1];

            try (InputStream inputStream = new FileInputStream(localFile)){
                Log.i("TAG","=======mb=="+Util.FormetFileSize(localFile.length()));
                // A file of exactly 8 MiB is not below the threshold, so it takes the session path
                // and the finish call sends zero bytes.
                if (localFile.length() < CHUNKED_UPLOAD_CHUNK_SIZE) {
                    // this upload uses the upload API which is recommended for smaller files
                    return mDbxClient.files()
                            .uploadBuilder(remoteFolderPath+"/"+fileName)
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream, new IOUtil.ProgressListener() {
                                @Override
                                public void onProgress(long bytesWritten) {
                                    mCallback.onProgressUpdate(bytesWritten);
                                }
                            });
                } else {
                    // file is large, use the chunked upload API
                    inputStream.skip(0);
                    // Create an upload session
                    String sessionId = mDbxClient.files()
                            .uploadSessionStart()
                            .uploadAndFinish(inputStream, CHUNKED_UPLOAD_CHUNK_SIZE, progressListener)
                            .getSessionId();
                    printProgress(CHUNKED_UPLOAD_CHUNK_SIZE, localFile.length());

                    // We've written the first chunk, now upload the rest of the file
                    long startOffset = CHUNKED_UPLOAD_CHUNK_SIZE;
                    // The cursor offset must equal the bytes already consumed from inputStream,
                    // because each call reads the next bytes of the same stream rather than
                    // seeking.
                    UploadSessionCursor cursor = new UploadSessionCursor(sessionId, startOffset);

                    // Appends while more than one chunk remains, leaving at most one chunk for the
                    // finish call. For a 20 MiB file, the start call sends 8, one append sends 8
                    // (offset 16), and the finish call sends the last 4.
                    while ((localFile.length() - startOffset) > CHUNKED_UPLOAD_CHUNK_SIZE) {
                        mDbxClient.files().uploadSessionAppendV2(cursor)
                                .uploadAndFinish(inputStream, CHUNKED_UPLOAD_CHUNK_SIZE, progressListener);
                        startOffset = startOffset + CHUNKED_UPLOAD_CHUNK_SIZE;
                        printProgress(startOffset, localFile.length());
                        cursor = new UploadSessionCursor(sessionId, startOffset);
                    }

                    // Finish the chunked upload - we've written the whole file now
                    long remaining = localFile.length() - startOffset;
                    // Commits the session to the target path in overwrite mode, stamped with the
                    // local file's modification time.
                    CommitInfo commitInfo = CommitInfo
                            .newBuilder(remoteFolderPath + "/" + fileName)
                            .withMode(WriteMode.OVERWRITE)
                            .withClientModified(new Date(localFile.lastModified()))
                            .build();
                    return mDbxClient.files().uploadSessionFinish(cursor, commitInfo)
                            .uploadAndFinish(inputStream, remaining, progressListener);
                }
            } catch (DbxException | IOException e) {
                mException = e;
            }
        }

        return null;
    }

    /**
     * Passes only the uploaded count on. It is called from doInBackground, so onProgressUpdate
     * runs on the worker thread, not the UI thread.
     */
    private void printProgress(long uploaded, long size) {
        mCallback.onProgressUpdate(uploaded);
    }

}
