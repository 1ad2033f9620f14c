// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
package com.dropbox.core.util;

public class IOUtil {
    /** Told the bytes sent so far by the request it is handed to. */
    public interface ProgressListener {
        void onProgress(long bytesWritten);
    }
}
