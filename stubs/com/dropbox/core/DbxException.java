// Stand-in for the Dropbox Java SDK (com.dropbox.core), which talks only to Dropbox's HTTPS hosts with
// pinned certificates, so no setting can point it at this machine. Error of any Dropbox call.
package com.dropbox.core;

public class DbxException extends Exception {
    public DbxException(String message) {
        super(message);
    }
}
