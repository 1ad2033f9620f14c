// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
// A file or folder of the local Box folder. Its id is derived from its path; the root folder is "0".
package com.box.androidsdk.content.models;

public class BoxItem {
    private final String id;
    private final String name;

    public BoxItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
