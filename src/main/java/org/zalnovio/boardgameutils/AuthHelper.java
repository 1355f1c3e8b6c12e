/*
 * Runs a two-stage sign-in for a host activity: Google Sign-In yields an ID token, Firebase Auth
 * signs in with it, and the user's Firestore document becomes the Player handed to the
 * SigninListener. The host must call onStart before signIn and forward its onActivityResult here,
 * since the sign-in screen's result arrives there. Each failing stage reports an int to
 * onFBSiginFailed, and mPlayer is set only on the success path.
 */
package org.zalnovio.boardgameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.zalnovio.boardgameutils.models.Player;
import org.zalnovio.xbalib.GameUtility;

public class AuthHelper {
    
    /**
     * Set by onStart and cleared by onStop; signIn dereferences it, so signIn must run between the
     * two.
     */
    public Activity mHostActivity = null;
    public Player mPlayer = null;
    /**
     * Created lazily in firebaseAuthWithGoogle, so until a sign-in reaches that step isSignIn
     * returns false and signOut skips Firebase.
     */
    public FirebaseAuth mFBAuth;
    public GoogleSignInClient mGoogleSignInClient;
    public final SigninListener mListener ;
    public interface SigninListener{
        void onFBSiginSuccess(Player player);
        void onFBSiginFailed(int code);
    }
    /**
     * Tags the sign-in intent so onActivityResult can pick out its own result; results with any
     * other request code are ignored.
     */
    private static final int RC_SIGN_IN = 11230;
    public AuthHelper(SigninListener listener){
        mListener = listener;
    }
    
    public void onStart(Activity activity){
        mHostActivity = activity;
        
    }
    
    public void onStop(){
        mHostActivity = null;
    }
    
    public Player player(){
        return mPlayer;
    }
    
    public void signIn(String serverClientID) {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientID)
                .build();
        

        // Kept in a field so signOut can also end the Google session.
        mGoogleSignInClient = GoogleSignIn.getClient(mHostActivity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mHostActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    
    public boolean isSignIn(){
        return mFBAuth != null && mFBAuth.getCurrentUser() != null;
    }
    
    public void signOut(){
        if(mFBAuth != null) {
            mFBAuth.signOut();
        }
        
        if(mGoogleSignInClient != null)
            mGoogleSignInClient.signOut();
        
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // A cancelled or failed result is logged and reported to the listener.
            if( resultCode != Activity.RESULT_OK){
                // resultCode is the raw activity result, for example Activity.RESULT_CANCELED (0)
                // when the user backs out, passed on unchanged.
                GameUtility.L("Firebase sign in failed:", resultCode);
                if(mListener != null)
                    mListener.onFBSiginFailed(resultCode);
                return;
            }
            
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, notify the listener
                GameUtility.L("Google sign in failed", e);
                // The listener gets the ApiException status code, so codes from this path, the
                // activity result and the constant 2 all share one int.
                if(mListener != null)
                    mListener.onFBSiginFailed(e.getStatusCode());
            }
        }
    }
    
    public final void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the ID token requested in signIn is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        if(mFBAuth == null)
            mFBAuth = FirebaseAuth.getInstance();
        
        mFBAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if(task.isSuccessful()) {
                    // Sign in success, load the signed-in user's player data
                    findPlayer();
                }else{
                    // If sign in fails, notify the listener.
                    GameUtility.L("Firebase sign in failed:", task.getException());
                    // Firebase sign-in failures, like the Firestore failure in findPlayer, report
                    // the fixed code 2.
                    if(mListener != null)
                        mListener.onFBSiginFailed(2);
                }
            }
        });
    }
    
    /**
     * Needs a signed-in Firebase user; it is reached only from the successful sign-in callback,
     * and a null current user would fail at getUid.
     */
    public final void findPlayer() {
        final FirebaseUser user = mFBAuth.getCurrentUser();
        final String userId = user.getUid();
    
        GameUtility.L("Firebase sign in success:", user.getDisplayName(),  userId);
        // This unbraced check covers the whole Firestore request below, so with no listener the
        // users document is never fetched and mPlayer is not updated.
        if(mListener != null)
        FirebaseFirestore.getInstance().collection("users").document(userId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // An existing users/<uid> document is mapped onto Player; a first-time user gets a
                // new Player from the uid, display name and photo URL, with a missing URL kept as
                // null.
                if(documentSnapshot.exists())
                    mPlayer = documentSnapshot.toObject(Player.class);
                else
                    mPlayer = new Player(userId, user.getDisplayName(),
                            user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null);
            
                // mPlayer is assigned before this call, so player() already returns it inside the
                // listener.
                mListener.onFBSiginSuccess(mPlayer);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                GameUtility.L("Fail to sign in:", e.getMessage());
                mListener.onFBSiginFailed(2);
            }
        });
    }
    

}
