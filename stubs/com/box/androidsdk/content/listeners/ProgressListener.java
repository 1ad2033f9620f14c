// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
package com.box.androidsdk.content.listeners;

public interface ProgressListener {
    void onProgressChanged(long numBytes, long totalBytes);
}
