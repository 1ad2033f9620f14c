// Stand-in for play-services-auth's Google sign-in, a sign-in service that cannot be had here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Starts SignInStandInActivity, whose result GoogleSignIn.getSignedInAccountFromIntent reads. */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInStandInActivity.class)
                .putExtra("email", options.email)
                .putExtra("serverClientId", options.serverClientId);
    }

    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        GoogleSignInAccount.clear(activity);
        return Tasks.forResult(null);
    }
}
