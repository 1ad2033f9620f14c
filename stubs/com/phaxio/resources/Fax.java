// Stand-in for Phaxio's Fax resource (the client is not served here): one locally recorded fax.
package com.phaxio.resources;

import com.phaxio.entities.Recipient;

import java.util.Date;
import java.util.List;

public class Fax {
    public int id;
    /** "queued", "inprogress", "success" or "failure". */
    public String status;
    public int pageCount;
    public Date createdAt;
    /** Null until the fax has finished. */
    public Date completedAt;
    public List<Recipient> recipients;

    public int getId() {
        return id;
    }
}
