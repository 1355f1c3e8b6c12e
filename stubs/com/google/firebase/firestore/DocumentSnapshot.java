/*
 * Stand-in for a Cloud Firestore document snapshot (firebase-firestore, not served): a copy of a
 * document's data as it stood, or no data when the document doesn't exist.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    final String mPath;
    final Map<String, Object> mData;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(String path, Map<String, Object> data) {
        mPath = path;
        mData = data == null ? null : (Map<String, Object>) Values.encode(data);
    }

    public String getId() {
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return mData != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return mData == null ? null : (Map<String, Object>) Values.encode(mData);
    }

    public Object get(String field) {
        return mData == null ? null : Values.encode(mData.get(field));
    }

    /** Fills a new object's public fields from the data, as Firestore maps them. */
    public <T> T toObject(Class<T> type) {
        return mData == null ? null : type.cast(Values.decode(mData, type));
    }
}
