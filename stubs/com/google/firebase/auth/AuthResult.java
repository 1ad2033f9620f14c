// Stand-in for Firebase Auth's AuthResult (the service is not served here): the result of a local
// sign-in; its callers only look at whether the task succeeded.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
