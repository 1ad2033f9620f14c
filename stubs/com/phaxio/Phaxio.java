// Stand-in for Phaxio's Java client (not served here, and its service sends to fax lines): faxes are
// recorded locally by FaxRepository, which reports their status and page count from what was sent.
package com.phaxio;

import com.phaxio.repositories.FaxRepository;

public class Phaxio {
    public final FaxRepository fax = new FaxRepository();

    public Phaxio(String key, String secret) {
    }
}
