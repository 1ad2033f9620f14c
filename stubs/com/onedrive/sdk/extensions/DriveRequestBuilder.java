// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
package com.onedrive.sdk.extensions;

import java.io.File;

public class DriveRequestBuilder {
    private final File root;

    DriveRequestBuilder(File root) {
        this.root = root;
    }

    public ItemRequestBuilder getRoot() {
        return new ItemRequestBuilder(root, "");
    }
}
