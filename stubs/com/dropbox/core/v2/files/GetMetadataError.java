// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
// Every metadata error here is a path error.
package com.dropbox.core.v2.files;

public class GetMetadataError {
    private final LookupError path;

    GetMetadataError(LookupError path) {
        this.path = path;
    }

    public boolean isPath() {
        return path != null;
    }

    public LookupError getPathValue() {
        return path;
    }
}
