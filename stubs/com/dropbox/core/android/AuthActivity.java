// Stand-in for the Dropbox Android sign-in screen (Dropbox's servers take only pinned HTTPS, so none can
// be had here). It signs in at once with the local stand-in account, issues a new token and finishes.
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dropbox.core.v2.users.FullAccount;

import java.util.UUID;

public class AuthActivity extends Activity {
    static final String EXTRA_APP_KEY = "app_key";
    static final String EXTRA_ACCESS_TOKEN = "access_token";
    static final String EXTRA_UID = "uid";

    /** The outcome of the last flow; read by Auth, cleared by the app on sign-out. */
    public static Intent result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = new Intent()
                .putExtra(EXTRA_ACCESS_TOKEN, "standin." + UUID.randomUUID())
                .putExtra(EXTRA_UID, FullAccount.LOCAL.getAccountId());
        finish();
    }
}
