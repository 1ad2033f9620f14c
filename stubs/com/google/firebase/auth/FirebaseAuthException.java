// Stand-in for Firebase Auth's exception (the service is not served here): why a local sign-in,
// sign-up or reset failed, with the service's wording.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
