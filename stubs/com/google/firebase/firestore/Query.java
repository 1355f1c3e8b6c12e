/*
 * Stand-in for a Cloud Firestore query (firebase-firestore, not served): equality filters and a
 * limit over one collection, in the order its documents were made.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore mDb;
    final String mPath;
    final Map<String, Object> mFilters;
    final long mLimit;

    Query(FirebaseFirestore db, String path, Map<String, Object> filters, long limit) {
        mDb = db;
        mPath = path;
        mFilters = filters;
        mLimit = limit;
    }

    /** A null value matches documents whose field is there and null. */
    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(mFilters);
        filters.put(field, Values.encode(value));
        return new Query(mDb, mPath, filters, mLimit);
    }

    public Query limit(long limit) {
        return new Query(mDb, mPath, mFilters, limit);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        // Documents come in the in-memory map's insertion order, while Firestore orders query
        // results by document id unless told otherwise.
        for (Map.Entry<String, Map<String, Object>> document : mDb.mDocuments.entrySet()) {
            // Documents in nested subcollections also start with this prefix and are matched,
            // unlike Firestore, whose collection query returns only the collection's direct
            // documents.
            if (documents.size() < mLimit && document.getKey().startsWith(mPath + "/")
                    && matches(document.getValue())) {
                documents.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    private boolean matches(Map<String, Object> data) {
        for (Map.Entry<String, Object> filter : mFilters.entrySet()) {
            if (!data.containsKey(filter.getKey())
                    || !Objects.equals(data.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }
}
