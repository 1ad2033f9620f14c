// Stand-in for the Dropbox Java SDK client: Dropbox's SDK talks only to Dropbox's HTTPS hosts with pinned
// certificates, so no setting can point it at this machine. This one works on a local folder instead.
package com.dropbox.core.v2;

import android.os.Environment;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.users.DbxUserUsersRequests;

import java.io.File;

/**
 * Keeps the Dropbox files in the local folder &lt;external storage&gt;/CloudStandIns/dropbox, where uploads
 * can be seen, replaced and deleted.
 */
public class DbxClientV2 {
    private final DbxUserFilesRequests files;
    private final DbxUserUsersRequests users;

    public DbxClientV2(DbxRequestConfig requestConfig, String accessToken) {
        File root = new File(Environment.getExternalStorageDirectory(), "CloudStandIns/dropbox");
        files = new DbxUserFilesRequests(root);
        users = new DbxUserUsersRequests(accessToken);
    }

    public DbxUserFilesRequests files() {
        return files;
    }

    public DbxUserUsersRequests users() {
        return users;
    }
}
