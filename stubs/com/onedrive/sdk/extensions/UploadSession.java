// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
// An open upload session for one item path of the local drive.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.ChunkedUploadProvider;

import java.io.File;
import java.io.InputStream;

public class UploadSession {
    private final File root;
    private final String path;

    UploadSession(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public <T> ChunkedUploadProvider<T> createUploadProvider(IOneDriveClient client, InputStream stream, int streamSize, Class<T> uploadType) {
        return new ChunkedUploadProvider<>(root, path, stream, streamSize, uploadType);
    }
}
