// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
package com.onedrive.sdk.concurrency;

public interface IProgressCallback<T> extends ICallback<T> {
    void progress(long current, long max);
}
