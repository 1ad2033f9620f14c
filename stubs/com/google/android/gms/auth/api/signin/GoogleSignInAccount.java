// Stand-in for play-services-auth's Google sign-in, a sign-in service that cannot be had here.
// The local stand-in account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Kept in the app's preferences while signed in; travels in the result Intent of SignInStandInActivity.
 */
public class GoogleSignInAccount {
    static final String EMAIL = "standin@localhost";
    private static final String PREFS = "gms_signin_standin";

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    /** The stand-in account with what the options ask for: the e-mail, an ID token for a server client id. */
    static GoogleSignInAccount create(boolean withEmail, String serverClientId) {
        String id = String.valueOf(UUID.nameUUIDFromBytes(EMAIL.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        String idToken = serverClientId == null ? null : "standin-idtoken:" + serverClientId + ":" + id + ":" + EMAIL;
        return new GoogleSignInAccount(id, withEmail ? EMAIL : null, "Stand-in User", idToken);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The Android account of the e-mail, or null when the e-mail was not asked for. */
    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    Intent toIntent() {
        return new Intent().putExtra("id", id).putExtra("email", email)
                .putExtra("displayName", displayName).putExtra("idToken", idToken);
    }

    /** The account an Intent carries, or null. */
    static GoogleSignInAccount fromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), data.getStringExtra("idToken"));
    }

    void save(Context context) {
        prefs(context).edit().putString("id", id).putString("email", email)
                .putString("displayName", displayName).putString("idToken", idToken).commit();
    }

    static GoogleSignInAccount load(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, prefs.getString("email", null),
                prefs.getString("displayName", null), prefs.getString("idToken", null));
    }

    static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
