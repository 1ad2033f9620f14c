// Stand-in for the Dropbox Java SDK (its servers take only pinned HTTPS, so none can be had here).
// Names the calling app, which the local stand-in has no use for.
package com.dropbox.core;

public class DbxRequestConfig {
    public DbxRequestConfig(String clientIdentifier) {
    }
}
