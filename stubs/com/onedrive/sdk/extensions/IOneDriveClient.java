// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
// A signed-in client of the local drive folder (see OneDriveClient).
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.ICallback;

public interface IOneDriveClient {
    DriveRequestBuilder getDrive();

    /** Signs out (callback may be null); the client refuses drive calls afterwards. */
    void logout(ICallback<Void> callback);
}
