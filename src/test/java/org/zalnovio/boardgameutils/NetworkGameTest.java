/*
 * Plays network games between WolfAndSheepsActivity instances under Robolectric, with Firebase
 * Firestore holding players in "users" and games in "games". Each player picks the network
 * opponent from the spinner, the Google sign-in screen is answered with a hand-made ID token, and
 * the activity then reads or creates its Player and opens or joins a game document. The tests
 * cover sign-in outcomes, two activities matching and passing turns, ratings stored after a win,
 * losses by leaving or stopping, a malformed turn and sign-out. Helpers idle the main looper after
 * each action so queued main-thread work has run before the next assertion. After each test,
 * removeGames deletes all games so the next test cannot join a leftover open game.
 */
package org.zalnovio.boardgameutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zalnovio.wolfandsheep.WolfAndSheepsActivityTest.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zalnovio.boardgameutils.models.Player;
import org.zalnovio.boardgameutils.transports.NetworkTransport;
import org.zalnovio.wolfandsheep.R;
import org.zalnovio.wolfandsheep.WolfAndSheepsActivity;

@RunWith(RobolectricTestRunner.class)
public class NetworkGameTest {

    /**
     * Spinner position of the network opponent; the opponent spinner has five entries, so this is
     * the last one.
     */
    static final int NETWORK_OPPONENT = 4;

    /**
     * Builds a token in JWT shape: three dot-separated parts, which are a Base64url header naming
     * RS256, the claims, and a fixed last part. The claims set sub to the uid, name to the given
     * name and picture to a URL ending in the uid plus .png, which the first test reads back as
     * the avatar URL.
     */
    static String idToken(String uid, String name) {
        String claims = "{\"sub\":\"" + uid + "\",\"name\":\"" + name + "\",\"picture\":\"https://example.com/" + uid + ".png\"}";
        // URL-safe alphabet with no '=' padding, the encoding that JWT parts use.
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        return base64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    /** Chooses the network opponent and plays the Google sign-in screen's part. */
    static ActivityController<WolfAndSheepsActivity> signIn(String uid, String idToken, int resultCode) {
        // setup runs the activity through create, start, resume and visible before the opponent is
        // chosen.
        ActivityController<WolfAndSheepsActivity> controller =
                Robolectric.buildActivity(WolfAndSheepsActivity.class).setup();
        WolfAndSheepsActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // Selecting without animation fires the spinner listener once the looper idles. For the
        // network opponent the activity then starts the sign-in screen for a result, which the
        // next line captures.
        activity._opponentSpinner.setSelection(NETWORK_OPPONENT, false);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The account is built through zaa from the uid and the token; the other arguments are
        // null, Long.MAX_VALUE and an empty set.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(uid, idToken, null, null, null,
                null, null, Long.MAX_VALUE, uid, new HashSet<>());
        // Every call answers with a success status, so a cancelled sign-in differs only in the
        // resultCode passed in.
        Intent result = new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivers the result to the activity as the answer to the captured sign-in intent, then
        // idles so the sign-in and player lookup that follow it can finish.
        shadowOf(activity).receiveResult(signIn.intent, resultCode, result);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Presses the positive button. On a waiting alert with no opponent yet this cancels the wait
     * and deletes the open game, as cancellingTheWaitRemovesTheOpenGame shows. On an alert that
     * names an opponent it accepts the match.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Two players who have signed in and accepted each other, in the order they signed in. */
    static WolfAndSheepsActivity[] match(String firstUid, String secondUid) {
        // The first player signs in before the second, so the first opens the game and the second
        // finds and joins it.
        ActivityController<WolfAndSheepsActivity> first = signIn(firstUid, idToken(firstUid, "Ann"), Activity.RESULT_OK);
        return new WolfAndSheepsActivity[] {first.get(), match(first, secondUid).get()};
    }

    /** Signs in a second player, who joins the first's game; both accept. */
    static ActivityController<WolfAndSheepsActivity> match(ActivityController<WolfAndSheepsActivity> first, String secondUid) {
        ActivityController<WolfAndSheepsActivity> second = signIn(secondUid, idToken(secondUid, "Bob"), Activity.RESULT_OK);
        // By now each activity's mWaitingAlert names the other player; both must accept before
        // turns can be played.
        ok(first.get().mWaitingAlert);
        ok(second.get().mWaitingAlert);
        return second;
    }

    /**
     * Reads the player document back from Firestore, so a test checks what was stored rather than
     * the activity's own copy.
     */
    static Player stored(String uid) {
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult()
                .toObject(Player.class);
    }

    @After
    public void removeGames() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Every document in "games" is deleted, whether finished or not. The looper is then idled
        // so the deletes and any listeners they trigger run before the next test.
        for (QueryDocumentSnapshot game : db.collection("games").get().getResult()) {
            db.collection("games").document(game.getId()).delete();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signInMakesANewPlayerOrReadsTheStoredOne() {
        // A uid with no stored document gets a new Player at rating 1400 with no wins or losses.
        // It is shown as the name, then the rating to two decimals, wins and losts.
        WolfAndSheepsActivity activity = signIn("new-user", idToken("new-user", "Ann"), Activity.RESULT_OK).get();
        assertTrue(activity.mAuthHelper.isSignIn());
        assertEquals("new-user", activity.mMe.id);
        assertEquals(1400.0, activity.mMe.rating, 0);
        assertEquals("https://example.com/new-user.png", activity.mMe.avatarURL);
        assertEquals("Ann (1400.00/0/0)", activity._playerInfo.getText().toString());

        // A stored player is used as saved: its name Bob is shown rather than the token's Robert,
        // and 1550.5 is shown as 1550.50.
        FirebaseFirestore.getInstance().collection("users").document("old-user")
                .set(new Player("old-user", "Bob", null, 1550.5, 3, 2));
        activity = signIn("old-user", idToken("old-user", "Robert"), Activity.RESULT_OK).get();
        assertEquals("Bob (1550.50/3/2)", activity._playerInfo.getText().toString());
    }

    @Test
    public void noPlayerWithoutNetworkOrAfterACancelledSignIn() {
        // A cancelled result leaves no player, does not set a network game to start, and hides the
        // progress bar.
        WolfAndSheepsActivity cancelled = signIn("cancelled", idToken("cancelled", "Cy"), Activity.RESULT_CANCELED).get();
        assertNull(cancelled.mMe);
        assertFalse(cancelled.mAuthHelper.isSignIn());
        assertEquals("", cancelled._playerInfo.getText().toString());
        assertFalse(cancelled.mAutostartNetworkGame);
        assertEquals(View.INVISIBLE, cancelled.findViewById(R.id.progress_bar).getVisibility());

        // A token that is not in the three-part form gives no player, even though the result code
        // is OK.
        WolfAndSheepsActivity refused = signIn("refused", "not-a-token", Activity.RESULT_OK).get();
        assertNull(refused.mMe);
        assertNull(refused.mAuthHelper.player());
        assertEquals("", refused._playerInfo.getText().toString());

        WolfAndSheepsActivity offline = Robolectric.setupActivity(WolfAndSheepsActivity.class);
        // The network is removed after setup but before the opponent is chosen. The check made on
        // choosing therefore fails, a no-internet dialog appears and sign-in is never started.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        offline._opponentSpinner.setSelection(NETWORK_OPPONENT, false);
        ShadowLooper.idleMainLooper();
        assertEquals(offline.getString(R.string.no_internet_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(offline).getNextStartedActivityForResult());
    }

    @Test
    public void matchCrossesTurnsAndRatesBothPlayers() {
        WolfAndSheepsActivity first = signIn("match-1", idToken("match-1", "Ann"), Activity.RESULT_OK).get();
        // Kept so the test can check that this alert is closed once the second player joins.
        AlertDialog waiting = first.mWaitingAlert;
        assertEquals(first.getString(R.string.game_waiting_opponent), message(waiting));

        WolfAndSheepsActivity second = signIn("match-2", idToken("match-2", "Bob"), Activity.RESULT_OK).get();
        assertFalse(waiting.isShowing());
        // Each side's new alert starts with the other player's name: the first player signed in as
        // Ann, the second as Bob.
        assertTrue(message(first.mWaitingAlert).startsWith("Bob"));
        assertTrue(message(second.mWaitingAlert).startsWith("Ann"));
        ok(first.mWaitingAlert);
        ok(second.mWaitingAlert);

        // Role 0 is the sheep and 1 is the wolf. Which side gets which role is read from _myRole
        // rather than assumed from the sign-in order.
        WolfAndSheepsActivity sheep = first._myRole == 0 ? first : second;
        WolfAndSheepsActivity wolf = sheep == first ? second : first;
        assertEquals(1, wolf._myRole);
        // The sheep moves first, so the wolf's board takes no touches yet.
        assertFalse(wolf._gameView.isInterractionEnabled);

        // Coordinates are row times ten plus column, so sheep 93 stepping to 84 goes one row up
        // and one column left. The move reaches the wolf's board as sheep 1, turns on touches
        // there and turns them off on the sheep's board.
        touch(sheep._gameView, 93);
        touch(sheep._gameView, 84);
        assertFalse(sheep._gameView.isInterractionEnabled);
        assertEquals(84, wolf._gameView.gameController.getSheepCoords(1));
        assertTrue(wolf._gameView.isInterractionEnabled);

        // The wolf steps from 15 to 24, and the sheep's board follows.
        touch(wolf._gameView, 24);
        assertEquals(24, sheep._gameView.gameController.getWolfCoords());
        assertTrue(sheep._gameView.isInterractionEnabled);

        for (WolfAndSheepsActivity side : new WolfAndSheepsActivity[] {sheep, wolf}) {
            // Both boards get the same position, with the wolf at 11 and a sheep at 33. The
            // sheep's step to 22 leaves the wolf no free square and ends the game as a sheep win.
            System.arraycopy(new int[] {11, 33, 91, 97, 99}, 0, side._gameView.gameController.playersCoords, 0, 5);
        }
        touch(sheep._gameView, 33);
        touch(sheep._gameView, 22);

        // The expected ratings come from updateStat on fresh players, with result 1 for the winner
        // and -1 for the loser. The check therefore follows Player's own formula and defaults
        // instead of fixed numbers.
        Player expectedSheep = new Player("s", "S", null);
        expectedSheep.updateStat(1, new Player("w", "W", null));
        Player expectedWolf = new Player("w", "W", null);
        expectedWolf.updateStat(-1, new Player("s", "S", null));
        assertEquals(expectedSheep.rating, stored(sheep.mMe.id).rating, 1e-9);
        assertEquals(1, stored(sheep.mMe.id).wins);
        assertEquals(expectedWolf.rating, stored(wolf.mMe.id).rating, 1e-9);
        assertEquals(1, stored(wolf.mMe.id).losts);
        // The loser's in-memory player is updated as well as its stored one.
        assertEquals(expectedWolf.rating, wolf.mMe.rating, 1e-9);
    }

    @Test
    public void ofTwoPlayersWhoFindTheSameGameOnlyOneJoins() {
        // The host opens the only game; the two guests then look for it in the same looper turn.
        WolfAndSheepsActivity host = signIn("race-0", idToken("race-0", "Ann"), Activity.RESULT_OK).get();
        WolfAndSheepsActivity[] guests = {Robolectric.setupActivity(WolfAndSheepsActivity.class),
                Robolectric.setupActivity(WolfAndSheepsActivity.class)};
        for (int i = 0; i < 2; i++) {
            // The player is set directly, skipping sign-in. Both guests start matching before the
            // looper idles, so both find the host's open game.
            guests[i].mAuthHelper.mPlayer = new Player("race-" + (i + 1), "Guest" + i, null);
            guests[i].startWaSMatch();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(message(host.mWaitingAlert).startsWith("Guest0"));
        assertTrue(message(guests[0].mWaitingAlert).startsWith("Ann"));
        // Only the first guest joins. The second gets no waiting alert, and the latest dialog
        // shows the unknown-error message.
        assertNull(guests[1].mWaitingAlert);
        assertEquals(host.getString(R.string.game_unknown_error),
                message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void cancellingTheWaitRemovesTheOpenGame() {
        WolfAndSheepsActivity alone = signIn("alone", idToken("alone", "Dan"), Activity.RESULT_OK).get();
        // Signing in alone leaves exactly one game document, the one this player opened.
        assertEquals(1, FirebaseFirestore.getInstance().collection("games").get().getResult().size());
        // With no opponent yet, the positive button cancels the wait, deletes the game and drops
        // the transport.
        ok(alone.mWaitingAlert);
        assertEquals(0, FirebaseFirestore.getInstance().collection("games").get().getResult().size());
        assertNull(alone.mTransport);
    }

    @Test
    public void leavingAsksFirstAndTheOpponentWins() {
        WolfAndSheepsActivity[] players = match("leave-1", "leave-2");
        // During a match the new-game button asks first; a negative answer keeps both sides at
        // stage 1.
        players[1].findViewById(R.id.bt_new_game).performClick();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(players[1].getString(R.string.game_leave_question), message(question));
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, players[1]._gameStage);
        assertEquals(1, players[0]._gameStage);

        players[1].findViewById(R.id.bt_new_game).performClick();
        // Confirming leaves the match: the leaver drops its transport, and the opponent is told
        // and stored with a win.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(players[1].mTransport);
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog())
                .startsWith(players[0].getString(R.string.game_opponent_left)));
        assertEquals(1, stored(players[0].mMe.id).wins);

        // The guest left, so a new player can join the host's game, and the host is told.
        signIn("leave-3", idToken("leave-3", "Cy"), Activity.RESULT_OK);
        assertTrue(message(players[0].mWaitingAlert).startsWith("Cy"));
    }

    @Test
    public void stoppingMidMatchCountsALoss() {
        ActivityController<WolfAndSheepsActivity> first = signIn("stop-1", idToken("stop-1", "Ann"), Activity.RESULT_OK);
        ActivityController<WolfAndSheepsActivity> second = match(first, "stop-2");

        // Pausing and stopping the first activity mid-match stores a loss for it and a win for the
        // opponent. It also drops its transport and resets its start button to the new-game label.
        first.pause().stop();
        ShadowLooper.idleMainLooper();
        assertEquals(1, stored("stop-1").losts);
        assertEquals(1, stored("stop-2").wins);
        assertNull(first.get().mTransport);
        assertEquals(first.get().getString(R.string.game_new), first.get()._startButton.getText().toString());

        // The match is over for the winner too, so stopping now counts no loss.
        second.pause().stop();
        ShadowLooper.idleMainLooper();
        assertEquals(0, stored("stop-2").losts);
    }

    @Test
    public void aTurnThatIsNotWholeNumbersIsAnError() {
        WolfAndSheepsActivity[] players = match("bad-1", "bad-2");
        // Writes a turn straight into the shared game document, as the opponent's side would, but
        // with a "p" of 1.5 instead of a whole number.
        HashMap<String, Object> turn = new HashMap<>();
        turn.put("p", 1.5);
        turn.put("c", 84);
        // Both players share the game whose id the second player's NetworkTransport holds.
        FirebaseFirestore.getInstance().collection("games")
                .document(((NetworkTransport) players[1].mTransport).mCurrentGameId)
                .update("turns", FieldValue.arrayUnion(turn));
        ShadowLooper.idleMainLooper();
        // The receiving side reports the unknown error and leaves its board at the start position
        // 15, 91, 93, 97, 99.
        assertEquals(players[1].getString(R.string.game_unknown_error),
                message(ShadowAlertDialog.getLatestAlertDialog()));
        assertArrayEquals(new int[] {15, 91, 93, 97, 99}, players[1]._gameView.gameController.playersCoords);
    }

    @Test
    public void signOutClearsThePlayer() {
        WolfAndSheepsActivity activity = signIn("leaving", idToken("leaving", "Eve"), Activity.RESULT_OK).get();
        // Cancels the wait first so no open game is left. Called while signed in, onFBSignIn then
        // signs out, clearing the Firebase user, the helper's state and the player text.
        ok(activity.mWaitingAlert);
        activity.onFBSignIn();
        ShadowLooper.idleMainLooper();
        assertNull(activity.mMe);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(activity.mAuthHelper.isSignIn());
        assertEquals("", activity._playerInfo.getText().toString());
    }
}
