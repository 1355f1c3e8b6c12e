/*
 * Stand-in for Cloud Firestore's field transforms (firebase-firestore, not served): arrayUnion
 * appends to an array field the elements it doesn't hold yet.
 */
package com.google.firebase.firestore;

public class FieldValue {

    final Object[] mArrayUnion;

    FieldValue(Object[] arrayUnion) {
        mArrayUnion = arrayUnion;
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(elements);
    }
}
