/*
 * Checks Player.updateStat. The rating moves by sixteen times the difference between the result's
 * score and the expected score, and a win or a loss adds one to wins or losts.
 */
package org.zalnovio.boardgameutils.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayerTest {

    /**
     * A player with 2 wins and 3 losses plays one game, where result 1 is a win, -1 a loss and 0 a
     * draw.
     */
    static Player played(double rating, int result, double opponentRating) {
        Player player = new Player("a", "A", null, rating, 2, 3);
        player.updateStat(result, new Player("b", "B", null, opponentRating, 0, 0));
        return player;
    }

    @Test
    public void eloWithKSixteen() {
        // Against a player 200 points stronger the expected score is 0.2403.
        Player upset = played(1400, 1, 1600);
        // 1400 + 16 × (1 − 0.2403) = 1412.155.
        assertEquals(1412.155, upset.rating, 0.001);
        assertEquals(3, upset.wins);
        assertEquals(3, upset.losts);

        Player beaten = played(1600, -1, 1400);
        assertEquals(1587.845, beaten.rating, 0.001);
        assertEquals(2, beaten.wins);
        assertEquals(4, beaten.losts);

        Player drawUp = played(1400, 0, 1600);
        // A draw scores 0.5, so 1400 + 16 × (0.5 − 0.2403) = 1404.155, and both counts stay
        // unchanged.
        assertEquals(1404.155, drawUp.rating, 0.001);
        assertEquals(2, drawUp.wins);
        assertEquals(3, drawUp.losts);
        assertEquals(1595.845, played(1600, 0, 1400).rating, 0.001);

        assertEquals(1603.845, played(1600, 1, 1400).rating, 0.001);
        assertEquals(1396.155, played(1400, -1, 1600).rating, 0.001);
    }
}
