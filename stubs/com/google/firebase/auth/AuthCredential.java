/*
 * Stand-in for Firebase Authentication's credential (firebase-auth, not served): holds the
 * Google ID token that FirebaseAuth signs in with.
 */
package com.google.firebase.auth;

public class AuthCredential {

    public final String mIdToken;

    public AuthCredential(String idToken) {
        mIdToken = idToken;
    }
}
