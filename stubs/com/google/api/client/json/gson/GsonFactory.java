// Stand-in for the Google API client's JSON factory (Google Drive's service cannot be had here;
// the Drive stand-in works on a local folder and parses nothing).
package com.google.api.client.json.gson;

public class GsonFactory {
}
