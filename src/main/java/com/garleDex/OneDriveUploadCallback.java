/*
 * Progress callback for a OneDrive chunked upload that reports into a given BackUpZIPFileService.
 * Success and failure each advance the service's finished counter and post a result notice, and
 * success also stores the last-backup date; progress is only logged.
 */
package com.garleDex;

import android.util.Log;

import com.obrevio.tools.Utils;
import com.onedrive.sdk.concurrency.IProgressCallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.Item;
import com.studio.topscanner.R;

class OneDriveUploadCallback implements IProgressCallback<Item> {

    final BackUpZIPFileService backUpService;

    OneDriveUploadCallback(BackUpZIPFileService backUpService) {
        this.backUpService = backUpService;
    }

    @Override
    public void progress(long current, long max) {
        Log.i("TAG", "progress==========" + current + " " + max);
    }

    @Override
    public void success(Item result) {
        // Writes the service's package-private counter and editor directly, so this class has to
        // stay in the same package.
        backUpService.backupsuccess_count++;
        backUpService.editor.putString("lastbackups_date", Utils.getDate_str1());
        backUpService.editor.commit();
        backUpService.sendServiceMsg(backUpService.getResources().getString(R.string.backupsuccessful), backUpService.getResources().getString(R.string.backupfiletoonedrive));
    }

    @Override
    public void failure(ClientException error) {
        backUpService.backupsuccess_count++;
        backUpService.sendServiceMsg(backUpService.getResources().getString(R.string.backupfailed), backUpService.getResources().getString(R.string.oneDrive) + " " + backUpService.getResources().getString(R.string.backupfailed));
    }
}
