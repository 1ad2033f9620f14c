package com.garleDex.dropbox;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Turns the Uri handed to UploadFileTask back into the local file it names.
 */
public class UriHelpers {

    /**
     * A file:// Uri gives its file; any other Uri gives null.
     */
    public static File getFileForUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        return null;
    }
}
