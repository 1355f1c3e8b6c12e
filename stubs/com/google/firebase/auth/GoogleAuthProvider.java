/*
 * Stand-in for Firebase Authentication's Google provider (firebase-auth, not served): makes a
 * credential from a Google ID token.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
