// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
package com.box.androidsdk.content.models;

public class BoxFile extends BoxItem {
    public BoxFile(String id, String name) {
        super(id, name);
    }
}
