// Stand-in for the OneDrive Android SDK, which is not served here and whose service cannot be had.
// Describes a new upload session; the local drive needs nothing in it.
package com.onedrive.sdk.extensions;

public class ChunkedUploadSessionDescriptor {
}
