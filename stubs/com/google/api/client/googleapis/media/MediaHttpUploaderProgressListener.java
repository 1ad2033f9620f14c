// Stand-in for the Google API client's media upload (Google Drive's service cannot be had here).
package com.google.api.client.googleapis.media;

import java.io.IOException;

public interface MediaHttpUploaderProgressListener {
    void progressChanged(MediaHttpUploader uploader) throws IOException;
}
