// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
// Sign-in completes locally; the drive is a local folder.
package com.onedrive.sdk.extensions;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

import java.io.File;

/**
 * Sign-in completes locally with the stand-in account; the drive is the local folder
 * &lt;external storage&gt;/CloudStandIns/onedrive, where uploads can be seen, replaced and deleted.
 */
public class OneDriveClient implements IOneDriveClient {
    private volatile boolean signedIn = true;

    private OneDriveClient() {
    }

    /** Signs in and hands the new client to the callback on the main thread. */
    public static void loginAndBuildClient(Activity activity, final ICallback<IOneDriveClient> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new OneDriveClient());
            }
        });
    }

    @Override
    public DriveRequestBuilder getDrive() {
        if (!signedIn) {
            throw new ClientException("The client is signed out", null);
        }
        return new DriveRequestBuilder(new File(Environment.getExternalStorageDirectory(), "CloudStandIns/onedrive"));
    }

    /** Signs out; a callback, when given, is told on the main thread. */
    @Override
    public void logout(final ICallback<Void> callback) {
        signedIn = false;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(null);
            }
        });
    }
}
