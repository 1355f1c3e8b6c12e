/*
 * Stand-in for Cloud Firestore (firebase-firestore, not served; its server can't be had here):
 * one in-memory database per process, keyed by document path ("games/<id>"). Writes apply at
 * once; their results come as play-services-tasks Tasks, whose listeners run on the main thread,
 * and each change to a document is posted to that document's snapshot listeners on the main
 * thread, as the state it left, never inside the call that made it. A transaction runs whole,
 * with no other write between its reads and its writes.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseFirestore {

    private static FirebaseFirestore sInstance;

    final Map<String, Map<String, Object>> mDocuments = new LinkedHashMap<>();
    final List<Registration> mRegistrations = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseFirestore();
        }
        return sInstance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** Fails with the function's exception, or with the first write that fails. */
    public synchronized <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> function) {
        Transaction transaction = new Transaction();
        try {
            TResult result = function.apply(transaction);
            for (Supplier<Task<Void>> write : transaction.mWrites) {
                Task<Void> written = write.get();
                if (!written.isSuccessful()) {
                    return Tasks.forException(written.getException());
                }
            }
            return Tasks.forResult(result);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    DocumentSnapshot snapshot(String path) {
        return new DocumentSnapshot(path, mDocuments.get(path));
    }

    /** Stores data at path, or deletes the document when data is null, and tells its listeners. */
    void write(String path, Map<String, Object> data) {
        if (data == null) {
            mDocuments.remove(path);
        } else {
            mDocuments.put(path, data);
        }
        DocumentSnapshot snapshot = snapshot(path);
        for (Registration registration : mRegistrations) {
            if (registration.mPath.equals(path)) {
                registration.post(snapshot);
            }
        }
    }

    ListenerRegistration listen(String path, EventListener<DocumentSnapshot> listener) {
        Registration registration = new Registration(path, listener);
        mRegistrations.add(registration);
        registration.post(snapshot(path));
        return registration;
    }

    final class Registration implements ListenerRegistration {
        final String mPath;
        final EventListener<DocumentSnapshot> mListener;

        Registration(String path, EventListener<DocumentSnapshot> listener) {
            mPath = path;
            mListener = listener;
        }

        void post(DocumentSnapshot snapshot) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mRegistrations.contains(this)) {
                    mListener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            mRegistrations.remove(this);
        }
    }
}
