// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
// The error handed to a failed call's callback.
package com.onedrive.sdk.core;

public class ClientException extends RuntimeException {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
