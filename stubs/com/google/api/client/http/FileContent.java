// Stand-in for the Google API client's file content (Google Drive's service cannot be had here).
// A local file to upload, with its media type.
package com.google.api.client.http;

import java.io.File;

public class FileContent {
    private final String type;
    private final File file;

    public FileContent(String type, File file) {
        this.type = type;
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
