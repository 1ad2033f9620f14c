// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
// ADD (the default) refuses a path that is taken; OVERWRITE replaces the file there.
package com.dropbox.core.v2.files;

public enum WriteMode {
    ADD, OVERWRITE
}
