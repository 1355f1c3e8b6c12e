/*
 * Holds one networked match as it is stored in Firestore: engine version, a server-filled
 * timestamp, both players, who moves first and the turn list in play order. The FIELD_ constants
 * are the field names that queries and updates use, so each must match its public field.
 */
package org.zalnovio.boardgameutils.models;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Game {

    public static final int ENGINE_VERSION = 1;

    public static final String FIELD_VERSION = "v";
    public static final String FIELD_FIRST_PLAYER = "firstPlayer";
    public static final String FIELD_SECOND_PLAYER = "secondPlayer";
    public static final String FIELD_TURNS = "turns";

    public int v;
    @ServerTimestamp public Date ts;
    public Player firstPlayer;
    public Player secondPlayer;
    public int firstTurn; //0 for firstPlayer, 1 for secondPlayer
    public ArrayList<HashMap<String, Object> > turns;

    public Game() {
        // Default constructor required for calls to DocumentSnapshot.toObject(Game.class)
    }

    public Game(int aVersion, Date aTimestamp, Player aFirstPlayer, Player aSecondPlayer, int aFirstTurn, ArrayList<HashMap<String, Object> > aTurns){
        v = aVersion;
        ts = aTimestamp;
        firstPlayer = aFirstPlayer;
        secondPlayer = aSecondPlayer;
        firstTurn = aFirstTurn;
        turns = aTurns;
    }

    public Game(Player aPlayer) {
        v = ENGINE_VERSION;
        // Left null so that @ServerTimestamp lets the server fill it in when the document is
        // written.
        ts = null;
        firstPlayer = aPlayer;
        secondPlayer = null;
        firstTurn = (Math.random() < 0.5) ? 0 : 1;
        turns = new ArrayList<HashMap<String, Object> >();
    }


}
