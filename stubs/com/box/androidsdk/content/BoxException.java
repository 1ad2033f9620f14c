// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
// The error of a failed Box request.
package com.box.androidsdk.content;

public class BoxException extends Exception {
    public BoxException(String message) {
        super(message);
    }
}
