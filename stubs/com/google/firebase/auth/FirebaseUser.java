/*
 * Stand-in for Firebase Authentication's user (firebase-auth, not served): the signed-in
 * profile.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {

    public final String mUid;
    public final String mDisplayName;
    public final Uri mPhotoUrl;

    /**
     * Public here; in Firebase, FirebaseUser is abstract and has no public constructor.
     */
    public FirebaseUser(String uid, String displayName, Uri photoUrl) {
        mUid = uid;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
    }

    public String getUid() {
        return mUid;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
