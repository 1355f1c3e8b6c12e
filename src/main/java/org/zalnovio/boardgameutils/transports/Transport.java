/*
 * Base for game transports: it holds the listener for game events and whether this side created
 * the game; findGame and leaveGame are empty hooks that subclasses extend via super.
 */
package org.zalnovio.boardgameutils.transports;

import java.util.HashMap;

import org.zalnovio.boardgameutils.models.Player;

public abstract class Transport {

    public TransportListener mListener;
    public boolean mIsGameOwner;

    public Transport(TransportListener aListener) {
        mListener = aListener;
    }

    public void findGame(Player aPlayer) { }

    public void leaveGame() { }

    public abstract void makeTurn(HashMap aTurn);

    public abstract void updateStat(int result);

}
