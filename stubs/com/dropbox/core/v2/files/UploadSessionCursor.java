// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
// A session id and the number of bytes the session must already hold.
package com.dropbox.core.v2.files;

public class UploadSessionCursor {
    final String sessionId;
    final long offset;

    public UploadSessionCursor(String sessionId, long offset) {
        this.sessionId = sessionId;
        this.offset = offset;
    }
}
