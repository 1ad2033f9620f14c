// Stand-in for play-services-auth's Google sign-in, a sign-in service that cannot be had here.
// Reached as Auth.GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    /** The result a sign-in Intent carries, or null for no Intent. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return data == null ? null : new GoogleSignInResult(GoogleSignInAccount.fromIntent(data));
    }
}
