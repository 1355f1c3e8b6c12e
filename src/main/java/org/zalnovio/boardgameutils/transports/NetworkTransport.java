/*
 * Runs a two-player match over Firestore. findGame looks for an open game of the same
 * ENGINE_VERSION and either joins it in a transaction or creates a new one, and the creator
 * becomes the owner. Both sides then watch the game document through setupGameListener, which
 * compares each snapshot with the local mCurrentGame to report an opponent joining, leaving or
 * moving. makeTurn appends to the local turn list before writing, so the echo of one's own move is
 * not reported as the opponent's. leaveGame removes the listener and clears this player's slot,
 * and owners also delete the document.
 */
package org.zalnovio.boardgameutils.transports;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.zalnovio.boardgameutils.models.Game;
import org.zalnovio.boardgameutils.models.Player;
import org.zalnovio.xbalib.GameUtility;

public class NetworkTransport extends Transport {

    public FirebaseFirestore mDb;
    public CollectionReference mGameCollection;
    public final String mGameCollectionName = "games";
    public final String mUsersCollectionName = "users";
    /**
     * Null until setupGameListener registers the document listener; leaveGame removes it.
     */
    public ListenerRegistration mUpdatesListener = null;
    public Game mCurrentGame;
    /**
     * Set by setupGameListener; makeTurn and leaveGame address the game document through it, so
     * they need a game created or joined first.
     */
    public String mCurrentGameId;

    public NetworkTransport(TransportListener aListener) {
        super(aListener);
        mDb = FirebaseFirestore.getInstance();
        mGameCollection = mDb.collection(mGameCollectionName);
    }

    public void findGame(final Player aPlayer) {
        super.findGame(aPlayer);
        // Stays false unless createNewGame runs, which sets it true.
        mIsGameOwner = false;

        // An open game is one whose secondPlayer is null; only the first match is taken.
        mGameCollection.whereEqualTo(Game.FIELD_SECOND_PLAYER, null)
            .whereEqualTo(Game.FIELD_VERSION, Game.ENGINE_VERSION)
            .limit(1)
            .get()
            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        // With no open game, this player creates one and waits as its owner.
                        if (task.getResult().size() == 0) {
                            createNewGame(aPlayer);
                        } else {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                connectToGame(aPlayer, document);
                                break;
                            }
                        }
                    } else {
                        // A failed query also reaches the failure listener below, which reports
                        // onGameError.
                        GameUtility.L("Error getting documents: ", task.getException());
                    }
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e){
                    GameUtility.L("Error adding document", e);
                    mListener.onGameError();
                }
            });
    }

    public void leaveGame() {
        super.leaveGame();
        // The check covers leaving before any listener was set up.
        if (mUpdatesListener != null) {
            mUpdatesListener.remove();
        }
        // A joiner clears secondPlayer, which the owner's listener reports as the opponent leaving
        // and which makes the game match findGame's query again.
        if (!mIsGameOwner) {
            mGameCollection.document(mCurrentGameId)
                .update(Game.FIELD_SECOND_PLAYER,null);
        } else {
            // The owner clears firstPlayer before deleting, because the joiner's listener detects
            // a departure from that null field and ignores snapshots of a deleted document.
            mGameCollection.document(mCurrentGameId)
                    .update(Game.FIELD_FIRST_PLAYER, null);
            mGameCollection.document(mCurrentGameId)
                    .delete();
        }
        // After this the instance can't reach Firestore, so another game needs a new
        // NetworkTransport.
        mGameCollection = null;
        mDb = null;
    }

    public void makeTurn(HashMap aTurn) {
        // tn is the turn's index, so two identical moves stay distinct; arrayUnion skips elements
        // equal to one already in the array. For example, the first turn gets tn 0.
        aTurn.put("tn", mCurrentGame.turns.size());
        // Adding locally first keeps the local count equal to the remote one when this write's
        // snapshot arrives, so the listener doesn't report it as an opponent move.
        mCurrentGame.turns.add(aTurn);
        mGameCollection.document(mCurrentGameId).update(Game.FIELD_TURNS, FieldValue.arrayUnion(aTurn));
    }

    public void updateStat(int result) {
        Player currentPlayer;
        Player opponent;
        // The owner is always firstPlayer and the joiner secondPlayer.
        if (mIsGameOwner) {
            currentPlayer = mCurrentGame.firstPlayer;
            opponent = mCurrentGame.secondPlayer;
        } else {
            currentPlayer = mCurrentGame.secondPlayer;
            opponent = mCurrentGame.firstPlayer;
        }
        // Only this side's Player changes; the opponent's rating is just read.
        currentPlayer.updateStat(result, opponent);
        // Writes the whole Player under users/<id>, replacing the stored document.
        mDb.collection(mUsersCollectionName).document(currentPlayer.id).set(currentPlayer);
    }

    public final void createNewGame(Player aPlayer) {
        // The new game has v = ENGINE_VERSION and secondPlayer null, so other players' findGame
        // queries can match it.
        final Game game = new Game(aPlayer);
        mIsGameOwner = true;
        mGameCollection.add(game)
        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference aReference) {
                // The document id is known only once add succeeds.
                setupGameListener(aReference.getId());
                mCurrentGame = game;
                mListener.onGameCreated(mCurrentGame);
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                GameUtility.L("Error adding document", e);
                mListener.onGameError();
            }
        });
    }

    public final void connectToGame(final Player aPlayer, final QueryDocumentSnapshot documentGame) {
        // The transaction joins only while secondPlayer is still empty, so of two players who
        // found the same game, the later one fails.
        final DocumentReference documentRef = mGameCollection.document(documentGame.getId());
        mDb.runTransaction(new Transaction.Function<Void>() {
            @Override
            public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                // Reads the current document inside the transaction; a non-null secondPlayer
                // aborts it, and the failure listener then reports onGameError.
                if (transaction.get(documentRef).get(Game.FIELD_SECOND_PLAYER) != null) {
                    throw new FirebaseFirestoreException("The game has been joined",
                            FirebaseFirestoreException.Code.ABORTED);
                }
                transaction.update(documentRef, Game.FIELD_SECOND_PLAYER, aPlayer);
                return null;
            }
        })
        .addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                GameUtility.L("DocumentSnapshot successfully updated!");
                setupGameListener(documentGame.getId());
                // documentGame was read by the query before the transaction, so its secondPlayer
                // is still null and is filled in locally on the next line.
                mCurrentGame = documentGame.toObject(Game.class);
                mCurrentGame.secondPlayer = aPlayer;
                mListener.onGameFound(mCurrentGame);
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                GameUtility.L("Error updating document", e);
                mListener.onGameError();
            }
        });
    }

    /**
     * Listen errors are only logged; the listener isn't told.
     */
    public final void setupGameListener (String aGameId) {
        // Stored here so that makeTurn and leaveGame address the same document the listener
        // watches.
        mCurrentGameId = aGameId;
        mUpdatesListener = mDb.collection(mGameCollectionName).document(aGameId)
        .addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    GameUtility.L("Listen failed.", e);
                    return;
                }

                // Snapshots of a missing document, such as one the owner deleted, are ignored.
                if (snapshot != null && snapshot.exists()) {
                    Map<String, Object> data = snapshot.getData();
                    if (mIsGameOwner) {
                        // Owner side: secondPlayer turning non-null means someone joined, and the
                        // joiner's Player is read from the snapshot.
                        if ((mCurrentGame.secondPlayer == null)&&(data.get(Game.FIELD_SECOND_PLAYER) != null)) {
                            Game game = snapshot.toObject(Game.class);
                            mCurrentGame.secondPlayer = game.secondPlayer;
                            mListener.onOpponentJoined(mCurrentGame.secondPlayer);
                            return;
                        } else if ((mCurrentGame.secondPlayer != null)&&(data.get(Game.FIELD_SECOND_PLAYER) == null)) {
                            mListener.onOpponentLeftGame();
                            // Cleared after the listener rates the match against this opponent.
                            mCurrentGame.secondPlayer = null;
                            return;
                        }                        
                    } else if (data.get(Game.FIELD_FIRST_PLAYER) == null) {
                        mListener.onOpponentLeftGame();
                        return;
                    }
                    // Reached for every other snapshot, including those that echo this player's
                    // own move or join.
                    ArrayList<HashMap<String, Object>> turns = (ArrayList<HashMap<String, Object>>)data.get(Game.FIELD_TURNS);
                    int lastTurnNumber = turns.size();
                    // A longer remote list means the opponent added a turn; only the newest entry
                    // is appended and reported. For example, 3 local turns and 4 remote turns adds
                    // turns[3].
                    if (mCurrentGame.turns.size() < lastTurnNumber) {
                        HashMap aTurn = turns.get(lastTurnNumber-1);
                        mCurrentGame.turns.add(aTurn);
                        mListener.onOpponentMadeTurn(aTurn);
                    }
                }
            }

        });
    }

}
