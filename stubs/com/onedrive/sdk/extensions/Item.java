// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
// A stored item; its id is derived from its path in the local drive folder.
package com.onedrive.sdk.extensions;

public class Item {
    public String id;
}
