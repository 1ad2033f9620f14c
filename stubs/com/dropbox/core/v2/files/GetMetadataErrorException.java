// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class GetMetadataErrorException extends DbxException {
    public final GetMetadataError errorValue;

    GetMetadataErrorException(String path, GetMetadataError errorValue) {
        super("get_metadata " + path + ": path/not_found");
        this.errorValue = errorValue;
    }
}
