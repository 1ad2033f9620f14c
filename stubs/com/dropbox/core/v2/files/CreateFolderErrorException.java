// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
// A folder that could not be made, e.g. because something is already at its path.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class CreateFolderErrorException extends DbxException {
    CreateFolderErrorException(String message) {
        super(message);
    }
}
