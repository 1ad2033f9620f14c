// Stand-in for the Google Drive API client (Google Drive's service cannot be had here).
package com.google.api.services.drive;

public class DriveScopes {
    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";
}
