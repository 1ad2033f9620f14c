// Stand-in for the Dropbox Android sign-in (Dropbox's servers take only pinned HTTPS, so none can be had
// here). The flow runs AuthActivity, which signs in locally with the stand-in account.
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;

public class Auth {
    public static void startOAuth2Authentication(Context context, String appKey) {
        Intent intent = new Intent(context, AuthActivity.class).putExtra(AuthActivity.EXTRA_APP_KEY, appKey);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The token of the last finished flow, or null. */
    public static String getOAuth2Token() {
        return AuthActivity.result == null ? null : AuthActivity.result.getStringExtra(AuthActivity.EXTRA_ACCESS_TOKEN);
    }

    public static String getUid() {
        return AuthActivity.result == null ? null : AuthActivity.result.getStringExtra(AuthActivity.EXTRA_UID);
    }
}
