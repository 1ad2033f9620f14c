// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
package com.onedrive.sdk.options;

public class QueryOption extends Option {
    public QueryOption(String name, String value) {
        super(name, value);
    }
}
