// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
package com.onedrive.sdk.extensions;

import java.io.File;

public class CreateSessionRequestBuilder {
    private final File root;
    private final String path;

    CreateSessionRequestBuilder(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public CreateSessionRequest buildRequest() {
        return new CreateSessionRequest(root, path);
    }

    public static class CreateSessionRequest {
        private final File root;
        private final String path;

        CreateSessionRequest(File root, String path) {
            this.root = root;
            this.path = path;
        }

        /** Opens an upload session for the item; nothing is stored until the upload ends. */
        public UploadSession post() {
            return new UploadSession(root, path);
        }
    }
}
