// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
package com.dropbox.core.v2.files;

public class LookupError {
    private final boolean notFound;

    LookupError(boolean notFound) {
        this.notFound = notFound;
    }

    public boolean isNotFound() {
        return notFound;
    }
}
