/*
 * Stand-in for a Cloud Firestore document (firebase-firestore, not served): see
 * FirebaseFirestore. Updating a document that doesn't exist fails, as on the server.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {

    final FirebaseFirestore mDb;
    final String mPath;

    DocumentReference(FirebaseFirestore db, String path) {
        mDb = db;
        mPath = path;
    }

    public String getId() {
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(mDb.snapshot(mPath));
    }

    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data) {
        mDb.write(mPath, (Map<String, Object>) Values.encode(data));
        return Tasks.forResult(null);
    }

    /**
     * This stub writes the whole field string as one top-level key, whereas Firestore's update
     * reads a dotted field name as a path into nested maps.
     */
    @SuppressWarnings("unchecked")
    public Task<Void> update(String field, Object value) {
        Map<String, Object> stored = mDb.mDocuments.get(mPath);
        if (stored == null) {
            return Tasks.forException(new FirebaseFirestoreException("No document to update: " + mPath));
        }
        Map<String, Object> data = new HashMap<>(stored);
        if (value instanceof FieldValue) {
            Object old = data.get(field);
            List<Object> array = old instanceof List ? new ArrayList<>((List<Object>) old) : new ArrayList<>();
            for (Object element : ((FieldValue) value).mArrayUnion) {
                Object encoded = Values.encode(element);
                if (!array.contains(encoded)) {
                    array.add(encoded);
                }
            }
            data.put(field, array);
        } else {
            data.put(field, Values.encode(value));
        }
        mDb.write(mPath, data);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        mDb.write(mPath, null);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return mDb.listen(mPath, listener);
    }
}
