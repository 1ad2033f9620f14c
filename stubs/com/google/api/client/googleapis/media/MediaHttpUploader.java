// Stand-in for the Google API client's media upload (Google Drive's service cannot be had here).
// Copies a file's content into the local Drive folder in 1 MiB pieces, telling the listener each state.
package com.google.api.client.googleapis.media;

import com.google.api.client.http.FileContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaHttpUploader {
    public enum UploadState {
        NOT_STARTED, INITIATION_STARTED, INITIATION_COMPLETE, MEDIA_IN_PROGRESS, MEDIA_COMPLETE
    }

    private final FileContent content;
    private MediaHttpUploaderProgressListener listener;
    private UploadState uploadState = UploadState.NOT_STARTED;
    private long numBytesUploaded;

    public MediaHttpUploader(FileContent content) {
        this.content = content;
    }

    public MediaHttpUploader setProgressListener(MediaHttpUploaderProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public UploadState getUploadState() {
        return uploadState;
    }

    public long getNumBytesUploaded() {
        return numBytesUploaded;
    }

    /** Used by the Drive stand-in: writes the content to staged, then moves it to target. */
    public void upload(File staged, File target) throws IOException {
        setState(UploadState.INITIATION_STARTED);
        setState(UploadState.INITIATION_COMPLETE);
        try (InputStream in = new FileInputStream(content.getFile()); OutputStream out = new FileOutputStream(staged)) {
            byte[] buffer = new byte[1024 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                numBytesUploaded += n;
                setState(UploadState.MEDIA_IN_PROGRESS);
            }
        } catch (IOException e) {
            staged.delete();
            throw e;
        }
        if (!staged.renameTo(target)) {
            staged.delete();
            throw new IOException("Could not store " + target.getName());
        }
        setState(UploadState.MEDIA_COMPLETE);
    }

    private void setState(UploadState state) throws IOException {
        uploadState = state;
        if (listener != null) {
            listener.progressChanged(this);
        }
    }
}
