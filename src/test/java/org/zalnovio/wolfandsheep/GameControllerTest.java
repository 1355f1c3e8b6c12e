/*
 * Tests GameController's board rules and wolf moves on positions set by hand. Coordinates are row
 * times ten plus column, playersCoords[0] is the wolf and the next four entries are sheep. game()
 * overwrites the start position after startGame, so each test begins from its own squares.
 */
package org.zalnovio.wolfandsheep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class GameControllerTest {

    static GameController game(int... coords) {
        GameController game = new GameController();
        game.startGame();
        System.arraycopy(coords, 0, game.playersCoords, 0, coords.length);
        return game;
    }

    @Test
    public void allowedSquares() {
        GameController game = game(15, 91, 93, 97, 99);

        // A zero row or column is refused, as are squares held by a sheep (93) or by the wolf
        // (15); 84 is free.
        assertFalse(game.isCoordAllowed(20));
        assertFalse(game.isCoordAllowed(9));
        assertFalse(game.isCoordAllowed(93));
        assertFalse(game.isCoordAllowed(15));
        assertTrue(game.isCoordAllowed(84));

        // A sheep steps one row up and one column aside. From 93, 82 is allowed but 73 is not, and
        // after the move, stepping back down to 93 is refused.
        assertTrue(game.isStepAllowed(1, 82));
        assertFalse(game.isStepAllowed(1, 73));
        game.moveSheep(1, 82);
        assertFalse(game.isStepAllowed(1, 93));
        assertFalse(game.isStepAllowed(0, 80));

        // From 15 the wolf can step to 24 but cannot jump two rows to 35.
        assertTrue(game.isWolfStepAllowed(24));
        assertFalse(game.isWolfStepAllowed(35));

        int[] squares = new int[4];
        // findAllowedCoords fills the array and returns how many squares it wrote. Sheep 2 on 82
        // can reach 71 and 73, and the wolf on 15 can reach only 24 and 26.
        assertArrayEquals(new int[] {71, 73}, Arrays.copyOf(squares, game.findAllowedCoords(2, 82, squares)));
        assertArrayEquals(new int[] {24, 26}, Arrays.copyOf(squares, game.findAllowedCoords(0, 15, squares)));
    }

    @Test
    public void lockedWolf() {
        // The wolf in corner 11 with a sheep on 22 has nowhere to go; with that sheep on 33
        // instead, 22 is free. On 55 the wolf is boxed in by four sheep.
        assertTrue(game(11, 22, 93, 97, 99).isWolfLocked());
        assertFalse(game(11, 33, 93, 97, 99).isWolfLocked());
        assertTrue(game(55, 44, 46, 64, 66).isWolfLocked());
    }

    @Test
    public void wolfPassingAllSheepWins() {
        GameController game = game(64, 51, 53, 55, 57);
        game.setAILevel(2);
        // With every sheep on row 5 and the wolf below them on 64, the level-2 move returns 95.
        assertEquals(95, game.moveWolf());

        game = game(24, 51, 53, 55, 57);
        game.setAILevel(2);
        int square = game.moveWolf();
        assertEquals(square, game.getWolfCoords());
        // With the wolf still above the sheep line, its move is recorded and stays above row 5.
        assertTrue(square / 10 < 5);
    }

    @Test
    public void wolfTakesItsLastFreeSquareAfterAStepBack() {
        GameController game = game(59, 48, 77, 79, 91);
        // The last move was -9, one row up and one column right, so 68 is a step straight back. It
        // is still taken, because 48 holds a sheep and 68 is the only free neighbour of 59.
        game.prevDirection = -9;

        assertFalse(game.isWolfLocked());
        assertEquals(68, game.moveWolf());
        assertEquals(68, game.getWolfCoords());
    }
}
