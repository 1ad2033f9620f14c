// Stand-in for Firebase Auth (a sign-in service that is not served here): accounts are kept locally
// in firebase_auth.json in the app's files dir (only in memory when no app is running).
package com.google.firebase.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accounts are checked on the device, so each returned task is already complete, unlike Firebase
 * Auth, whose tasks finish later once the service answers.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private final Context app;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    /** e-mail (lower case) -> {"uid", "password" (SHA-256, absent for Google accounts)}. */
    private JsonObject accounts = new JsonObject();
    private FirebaseUser currentUser;

    /** One instance per running app, so a new app (e.g. a new test) reads its own files dir. */
    public static synchronized FirebaseAuth getInstance() {
        // No initialized FirebaseApp is needed, unlike Firebase Auth, whose getInstance throws
        // IllegalStateException without a default app.
        Context app = application();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    private FirebaseAuth(Context app) {
        this.app = app;
        file = app == null ? null : new File(app.getFilesDir(), "firebase_auth.json");
        if (file != null && file.exists()) {
            try (Reader in = new FileReader(file)) {
                JsonObject saved = JsonParser.parseReader(in).getAsJsonObject();
                accounts = saved.getAsJsonObject("accounts");
                if (saved.has("current")) currentUser = user(saved.get("current").getAsString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        JsonObject account = accounts.getAsJsonObject(key(email));
        if (account == null) return fail(USER_NOT_FOUND);
        if (!account.has("password") || !account.get("password").getAsString().equals(hash(password))) {
            return fail("The password is invalid or the user does not have a password.");
        }
        return signIn(key(email));
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.has(key(email))) return fail("The email address is already in use by another account.");
        if (password.length() < 6) return fail("The given password is invalid. [ Password should be at least 6 characters ]");
        addAccount(key(email)).addProperty("password", hash(password));
        return signIn(key(email));
    }

    /** No mail can leave this device: a known address succeeds, an unknown one fails. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.has(key(email))) return Tasks.forException(new FirebaseAuthException(USER_NOT_FOUND));
        return Tasks.forResult(null);
    }

    /** A Google credential signs in the account of its e-mail, making one on first use. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Nothing checks the credential beyond its having an e-mail, unlike Firebase Auth, which
        // has the service verify the token.
        if (credential.email == null) return fail("The supplied auth credential is malformed or has expired.");
        if (!accounts.has(key(credential.email))) addAccount(key(credential.email));
        return signIn(key(credential.email));
    }

    public synchronized void signOut() {
        currentUser = null;
        changed();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private static final String USER_NOT_FOUND = "There is no user record corresponding to this identifier. The user may have been deleted.";

    private static Task<AuthResult> fail(String message) {
        // Every failure is a plain FirebaseAuthException with a message and no error code, unlike
        // Firebase Auth, which uses subclasses such as FirebaseAuthInvalidCredentialsException
        // that carry codes.
        return Tasks.forException(new FirebaseAuthException(message));
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private JsonObject addAccount(String email) {
        JsonObject account = new JsonObject();
        account.addProperty("uid", UUID.randomUUID().toString().replace("-", "").substring(0, 28));
        accounts.add(email, account);
        return account;
    }

    private FirebaseUser user(String email) {
        JsonObject account = accounts.getAsJsonObject(email);
        return account == null ? null : new FirebaseUser(account.get("uid").getAsString(), email);
    }

    private Task<AuthResult> signIn(String email) {
        currentUser = user(email);
        changed();
        return Tasks.forResult(new AuthResult());
    }

    /** Saves the accounts and the signed-in user, then tells every listener on the main thread. */
    private void changed() {
        if (file != null) {
            JsonObject saved = new JsonObject();
            saved.add("accounts", accounts);
            if (currentUser != null) saved.addProperty("current", currentUser.getEmail());
            try (Writer out = new FileWriter(file)) {
                out.write(saved.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (AuthStateListener listener : listeners) post(listener);
    }

    private void post(final AuthStateListener listener) {
        main.post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
