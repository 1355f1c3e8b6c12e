/*
 * Stand-in for Firebase Authentication (firebase-auth, not served; the sign-in service can't be
 * had here). One instance per process. A Google credential signs in the user that its ID token
 * (a JWT) names: uid, display name and photo URL are the token's sub, name and picture claims.
 * The token's signature isn't checked; a token that isn't a JWT with a sub claim fails the task.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    public FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.mIdToken.split("\\.")[1];
            JSONObject claims = new JSONObject(
                    new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
            String picture = claims.optString("picture", null);
            mCurrentUser = new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                    picture != null ? Uri.parse(picture) : null);
            return Tasks.forResult(new AuthResult() { });
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }
}
