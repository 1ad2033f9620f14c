// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
// An item of the local drive, named by its path from the drive root ("" is the root).
package com.onedrive.sdk.extensions;

import java.io.File;

public class ItemRequestBuilder {
    private final File root;
    private final String path;

    ItemRequestBuilder(File root, String path) {
        this.root = root;
        this.path = path;
    }

    /** The item at the given path below this one, e.g. "TopScanner/PDFs/Doc.pdf". */
    public ItemRequestBuilder getItemWithPath(String path) {
        return new ItemRequestBuilder(root, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    public CreateSessionRequestBuilder getCreateSession(ChunkedUploadSessionDescriptor descriptor) {
        return new CreateSessionRequestBuilder(root, path);
    }
}
