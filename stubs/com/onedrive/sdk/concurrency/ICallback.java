// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;

public interface ICallback<T> {
    void success(T result);

    void failure(ClientException ex);
}
