// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
// A stored file; its id is derived from its path, so the same path keeps the same id.
package com.dropbox.core.v2.files;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class FileMetadata extends Metadata {
    FileMetadata(String pathLower) {
        super(pathLower);
    }

    public String getId() {
        return "id:" + Base64.encodeToString(pathLower.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
