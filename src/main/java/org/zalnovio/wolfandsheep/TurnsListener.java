/*
 * Callbacks from GameView for each move made and the game's winner.
 */
package org.zalnovio.wolfandsheep;

public interface TurnsListener {
	void gameOver(boolean bSheepWon);
	void playerMadeTurn(int selectedSheep, int moveToCoord);
}
