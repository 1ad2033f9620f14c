// Stand-in for Firebase Auth's AuthCredential (the service is not served here): holds the e-mail
// of the account a credential signs in, or null when it names none.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;

    AuthCredential(String email) {
        this.email = email;
    }
}
