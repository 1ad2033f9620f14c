// Stand-in for Firebase Auth's GoogleAuthProvider (the service is not served here): turns a Google
// ID token into a local credential for the account's e-mail.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GoogleAuthProvider {

    /**
     * The e-mail is the "email" claim of a JWT-shaped ID token (header.payload.signature), or the
     * last ':'-separated part of a token holding an '@' (a bare e-mail address, or the Google
     * sign-in stand-in's "standin-idtoken:&lt;client id&gt;:&lt;id&gt;:&lt;e-mail&gt;"); any other token gives a
     * credential with none.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        String email = null;
        if (idToken != null) {
            String[] parts = idToken.split("\\.");
            if (idToken.contains("@")) {
                email = idToken.substring(idToken.lastIndexOf(':') + 1);
            } else if (parts.length == 3) {
                try {
                    JsonObject claims = JsonParser.parseString(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8")).getAsJsonObject();
                    if (claims.has("email")) email = claims.get("email").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new AuthCredential(email);
    }
}
