/*
 * Stand-in for Cloud Firestore's error (firebase-firestore, not served).
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code { ABORTED }

    public FirebaseFirestoreException(String message) {
        super(message);
    }

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
    }
}
