// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
// A file or folder in the local Dropbox folder.
package com.dropbox.core.v2.files;

public class Metadata {
    final String pathLower;

    Metadata(String pathLower) {
        this.pathLower = pathLower;
    }
}
