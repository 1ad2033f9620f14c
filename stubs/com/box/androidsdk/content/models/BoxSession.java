// Stand-in for the Box Android content SDK, which is not served here and whose service cannot be had.
// Sign-in completes locally with the stand-in account.
package com.box.androidsdk.content.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.box.androidsdk.content.auth.BoxAuthentication;

/**
 * The sign-in is kept in the app's preferences, so every new session sees it until logout.
 */
public class BoxSession {
    private final SharedPreferences prefs;
    private BoxAuthentication.AuthListener listener;
    private BoxAuthentication.BoxAuthenticationInfo authInfo;

    public BoxSession(Context context) {
        prefs = context.getSharedPreferences("box_standin_session", Context.MODE_PRIVATE);
        String login = prefs.getString("login", null);
        authInfo = new BoxAuthentication.BoxAuthenticationInfo(login == null ? null : new BoxUser(login));
    }

    public void setSessionAuthListener(BoxAuthentication.AuthListener listener) {
        this.listener = listener;
    }

    public void authenticate(Context context) {
        BoxUser user = new BoxUser("standin@localhost");
        prefs.edit().putString("login", user.getLogin()).commit();
        authInfo = new BoxAuthentication.BoxAuthenticationInfo(user);
        if (listener != null) {
            listener.onAuthCreated(authInfo);
        }
    }

    public void logout() {
        prefs.edit().remove("login").commit();
        BoxAuthentication.BoxAuthenticationInfo old = authInfo;
        authInfo = new BoxAuthentication.BoxAuthenticationInfo(null);
        if (listener != null) {
            listener.onLoggedOut(old, null);
        }
    }

    public BoxUser getUser() {
        return authInfo.getUser();
    }

    public BoxAuthentication.BoxAuthenticationInfo getAuthInfo() {
        return authInfo;
    }
}
