// Stand-in for Phaxio's connection error (the client is not served here): the local fax record
// could not be written.
package com.phaxio.exceptions;

public class ApiConnectionException extends RuntimeException {
    public ApiConnectionException(String message) {
        super(message);
    }
}
