// Stand-in for Phaxio's fax recipient (the client is not served here): the number a local fax went
// to and, when it failed, why.
package com.phaxio.entities;

public class Recipient {
    public String phoneNumber;
    public String errorType;
    public String errorMessage;
}
