/*
 * Stand-in for a Cloud Firestore transaction (firebase-firestore, not served): see
 * FirebaseFirestore.runTransaction. Reads see the documents as stored; writes wait until the
 * function has returned.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    final List<Supplier<Task<Void>>> mWrites = new ArrayList<>();

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.mDb.snapshot(documentRef.mPath);
    }

    public Transaction update(DocumentReference documentRef, String field, Object value) {
        mWrites.add(() -> documentRef.update(field, value));
        return this;
    }
}
