// Stand-in for Phaxio's not-found error (the client is not served here): no local fax has that id.
package com.phaxio.exceptions;

public class NotFoundException extends RuntimeException {
    public NotFoundException(String message) {
        super(message);
    }
}
