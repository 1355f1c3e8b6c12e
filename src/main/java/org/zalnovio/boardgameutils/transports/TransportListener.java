/*
 * Callbacks a Transport uses to report a found or created game, opponent joins, departures and
 * moves, and errors.
 */
package org.zalnovio.boardgameutils.transports;

import java.util.HashMap;

import org.zalnovio.boardgameutils.models.Game;
import org.zalnovio.boardgameutils.models.Player;

public interface TransportListener {
    void onGameFound(Game aGame);
    void onGameCreated(Game aGame);
    void onOpponentJoined(Player aOpponent);
    void onOpponentLeftGame();
    void onOpponentMadeTurn(HashMap aTurn);
    void onGameError();
}
