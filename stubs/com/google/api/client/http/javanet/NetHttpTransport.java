// Stand-in for the Google API client's HTTP transport (Google Drive's service cannot be had here;
// the Drive stand-in works on a local folder and sends nothing).
package com.google.api.client.http.javanet;

public class NetHttpTransport {
}
