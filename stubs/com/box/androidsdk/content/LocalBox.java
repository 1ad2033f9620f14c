// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
// Where the Box files live: a local folder.
package com.box.androidsdk.content;

import android.os.Environment;
import android.util.Base64;

import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxItem;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The Box files live in &lt;external storage&gt;/CloudStandIns/box. An item's id is its path from there,
 * Base64 (URL-safe) encoded; the root folder is "0".
 */
final class LocalBox {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    static File root() {
        File root = new File(Environment.getExternalStorageDirectory(), "CloudStandIns/box");
        root.mkdirs();
        return root;
    }

    static BoxItem item(File file) {
        String path = file.getPath().substring(root().getPath().length());
        String id = path.isEmpty() ? "0" : Base64.encodeToString(path.substring(1).getBytes(StandardCharsets.UTF_8), FLAGS);
        return file.isDirectory() ? new BoxFolder(id, file.getName()) : new BoxFile(id, file.getName());
    }

    /** The file or folder with this id; it may not exist. Null for an id that names nothing. */
    static File file(String id) {
        if ("0".equals(id)) {
            return root();
        }
        try {
            String path = new String(Base64.decode(id, FLAGS), StandardCharsets.UTF_8);
            return path.isEmpty() ? null : new File(root(), path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static File folder(String id) throws BoxException {
        File folder = file(id);
        if (folder == null || !folder.isDirectory()) {
            throw new BoxException("not_found: no folder with id '" + id + "'");
        }
        return folder;
    }
}
