// Stand-in for play-services-auth's Google sign-in screen (a sign-in service that cannot be had here).
// Signs in at once with the local stand-in account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by GoogleSignInClient.getSignInIntent(): remembers the stand-in account, returns it as
 * RESULT_OK and finishes.
 */
public class SignInStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignInAccount.create(getIntent().getBooleanExtra("email", false),
                getIntent().getStringExtra("serverClientId"));
        account.save(this);
        setResult(RESULT_OK, account.toIntent());
        finish();
    }
}
