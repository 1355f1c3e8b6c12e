/*
 * Holds the wolf-and-sheep board and the computer's wolf moves. A square is coded as row*10 +
 * column, diagonal steps are ±9 and ±11, and column 0 and codes below 11 are off the board, so a
 * step that would wrap across an edge lands on a rejected code. playersCoords holds the wolf at
 * index 0 and the four sheep after it; startGame must run first to place them and seed
 * prevDirection. moveWolf picks moveFromForward or moveFromBackward by the sign of the last wolf
 * step and returns the new square, 95 from makeStep, or 0 when no rule finds a move.
 */
package org.zalnovio.wolfandsheep;

public class GameController {

    /**
     * Equals 20. Subtracting a forward step from it gives the other forward diagonal (20 - 9 =
     * 11), and subtracting it from a forward step gives a backward diagonal (9 - 20 = -11).
     */
    public final int STEP_CONST = 5*4;
    public final int HUMAN_AI_LEVEL = 3;

    public final int[] playersCoords = new int[5];
    public int prevDirection;
    /**
     * Set only by moveWolf: how far the wolf's column is from column 5, so columns 4 to 6 give
     * less than 2.
     */
    public int wolfCentreDistance;

    /**
     * The first two are the sheep directions used by findAllowedCoords; the wolf uses all four.
     */
    public final int[] directions = {-11, -9, 9, 11};
    public final int[] initialPlayersCoord = {15, 91, 93, 97, 99};

    /**
     * Values of 3 and above make isWolfHuman true; 0 loosens one check in moveFromForward, and
     * values above 1 enable the scored choice in moveFromBackward.
     */
    public int aiLevel = 2; // 0- low  1-med  2-hi  3-human is wolf

    public final boolean isCoordAllowed(int aCoord) {
        // Rejects column 0 and codes below 11; for example, 19 + 11 = 30 and 21 - 11 = 10 are both
        // refused.
        if ((aCoord % 10 == 0) || (aCoord < 11)) {
            return false;
        }
        for (int playerCoord : playersCoords) {
            if (playerCoord == aCoord) {
                return false;
            }
        }
        return true;
    }

    public void startGame() {
        System.arraycopy(initialPlayersCoord, 0, playersCoords, 0, initialPlayersCoord.length);
        prevDirection = (Math.random() < 0.5) ? 9 : 11;
    }

    public void setAILevel(int iAILevel) {
         aiLevel = iAILevel;
    }

    public boolean isWolfHuman() {
        return aiLevel >= HUMAN_AI_LEVEL;
    }

    public int getWolfCoords() {
        return playersCoords[0];
    }

    public int getSheepCoords(int aSheepIndex) {
        return playersCoords[aSheepIndex + 1];
    }

    /**
     * Returns the playersCoords index, not a sheep index: 0 is the wolf and i is sheep i-1;
     * returns -1 if the square is empty.
     */
    public int numSheepWithCoord(int aCoord) {
        for (int i = 0; i < playersCoords.length; i++) {
            if (playersCoords[i] == aCoord) {
                return i;
            }
        }
        return -1;
    }

    public boolean isStepAllowed(int aSheepIndex, int aCoord) {
        if (isCoordAllowed(aCoord)) {
            // Sheep move only toward lower codes, one diagonal step at a time, so diff must be 9
            // or 11.
            int diff = playersCoords[aSheepIndex + 1] - aCoord;
            return ((diff == 11) || (diff == 9));
        }
        return false;
    }

    public boolean isWolfStepAllowed(int aCoord) {
        if (isCoordAllowed(aCoord)) {
            int diff = playersCoords[0] - aCoord;
            return ((diff == 11) || (diff == 9) || (diff == -11) || (diff == -9));
        }
        return false;
    }

    public boolean isWolfLocked() {
        // True when none of the four diagonal neighbours is free; off-board squares count as not
        // free.
        return (!isCoordAllowed(playersCoords[0] + 11) &&
                !isCoordAllowed(playersCoords[0] + 9) &&
                !isCoordAllowed(playersCoords[0] - 11) &&
                !isCoordAllowed(playersCoords[0] - 9));
    }

    public void moveSheep(int aSheepIndex, int aCoord) {
        playersCoords[aSheepIndex + 1] = aCoord;
    }

    public void moveWolf(int aCoord) {
        playersCoords[0] = aCoord;
    }

    /**
     * Writes the free neighbours into aCoord and returns how many. Index 0 checks all four
     * directions and any other index only the first two, so aCoord needs room for 4 or 2 entries.
     */
    public int findAllowedCoords(int aPlayerIndex, int iCoords, int[] aCoord) {
        int numSteps = 0;
        int directionNum = (aPlayerIndex==0)?4:2;
        for (int i = 0; i < directionNum; i++) {
            int newCoords = iCoords + directions[i];
            if (isCoordAllowed(newCoords)) {
                aCoord[numSteps++] = newCoords;
            }
        }
        return numSteps;
    }

    public final int makeStep(int aCoord, int iDir) {
        playersCoords[0] = aCoord;
        prevDirection = iDir;
        // Returns the wolf's square if any sheep is on a higher row number, and otherwise 95. For
        // example, wolf 55 with a sheep on 71 returns 55.
        int iRow = aCoord / 10;
        for (int i = 1; i < playersCoords.length; i++) {
            int iSheepRow = playersCoords[i] / 10;
            if (iRow < iSheepRow) {
                return playersCoords[0];
            }
        }
        return 9*10 + 5;
    }

    public int moveWolf() {
        wolfCentreDistance = Math.abs(playersCoords[0] % 10 - 5);
        // Positive directions raise the row. startGame seeds 9 or 11, so the first AI move uses
        // moveFromForward.
        if (prevDirection > 0) {
            return moveFromForward();
        } else {
            return moveFromBackward();
        }
    }

    /**
     * In this class iDir is always 9 or 11. With chkLock, the move also needs one free square:
     * newCoords+11, newCoords+9, or the old square two columns over ((iDir-10)*2 = ±2). For
     * example, wolf 15 with iDir 11 targets 26 and then checks 37, 35 or 17.
     */
    public final int tryForwardStep(int iDir, boolean chkLock) {
        int newCoords = playersCoords[0] + iDir;
        if (isCoordAllowed(newCoords)) {
            if (!chkLock
                || (isCoordAllowed(newCoords + 11)
                || isCoordAllowed(newCoords + 9)
                || isCoordAllowed(playersCoords[0] + (iDir - 10) * 2))) {
                    return makeStep(newCoords, iDir);
                }
        }
        return -1;
    }

    //weight of central columns more than weight of edge columns
    public final int calcCollumnWeight(int iCoord) {
        // For example, column 5 gives 5, and column 1 or 9 gives 1.
        return 5 - Math.abs(iCoord %10 - 5);
    }

    public final int calcAvailableSteps(int iCoord) {
        // Starts at -1 so a square with no free neighbour returns -1 unweighted; otherwise the
        // result is free neighbours minus one plus the column weight, e.g. 55 with four free gives
        // 3 + 5 = 8.
        int availableSteps = -1;
        for (int dir : directions) {
            if (isCoordAllowed(iCoord + dir)) {
                availableSteps++;
            }
        }
        return (availableSteps == -1)?availableSteps:availableSteps+calcCollumnWeight(iCoord);
    }

    public final int moveFromForward() {


        // STEP_CONST - prevDirection is the other forward diagonal: 9 becomes 11 and 11 becomes 9.
        int res = tryForwardStep(STEP_CONST - prevDirection, true);//Try to move forward and protected by 2 sheeps
        if (res != -1) {
            return res;
        }


        // Keeps going the same way only at aiLevel 0, or when a square two steps out is free:
        // straight ahead (+20), twice along prevDirection, or twice along prevDirection -
        // STEP_CONST.
        if ((aiLevel == 0)
                || isCoordAllowed(playersCoords[0] + STEP_CONST)
                || (isCoordAllowed(playersCoords[0] + prevDirection + prevDirection))
                || (isCoordAllowed(playersCoords[0] + (prevDirection - STEP_CONST) * 2))) {
            res = tryForwardStep(prevDirection, true);// Try move forward and protected by 1 sheep
            if (res != -1) {
                return res;
            }
        }

        // Near the centre (columns 4 to 6) the wolf steps back along prevDirection - STEP_CONST
        // before it tries to reverse its last step.
        if (wolfCentreDistance < 2) {
            int newCoords = playersCoords[0] + (prevDirection - STEP_CONST);
            if (isCoordAllowed(newCoords)) {
                return makeStep(newCoords, prevDirection - STEP_CONST);
            }
        }

        int newCoords = playersCoords[0] + (-prevDirection);
        if (isCoordAllowed(newCoords)) {
            return makeStep(newCoords, -prevDirection);
        }

        newCoords = playersCoords[0] + (prevDirection - STEP_CONST);
        if (isCoordAllowed(newCoords)) {
            return makeStep(newCoords, prevDirection - STEP_CONST);
        }

        // Last resort: the forward steps again without the lock check; 0 means no move was found.
        res = tryForwardStep(STEP_CONST - prevDirection, false);// Try move forward and not protected
        if (res != -1) {
            return res;
        }

        res = tryForwardStep(prevDirection, false);
        if (res != -1) {
            return res;
        }

        return 0;
    }

    public final int moveFromBackward() {

        if (wolfCentreDistance < 2) {
            // In this method prevDirection is -9 or -11, so prevDirection + STEP_CONST is a
            // forward step: -9 gives 11 and -11 gives 9.
            int res = tryForwardStep(prevDirection + STEP_CONST, true);
            if (res != -1) {
                return res;
            }
        }

        if (isCoordAllowed(playersCoords[0] + STEP_CONST)
                || (isCoordAllowed(playersCoords[0] - prevDirection - prevDirection))) {
            if (isCoordAllowed(playersCoords[0] + STEP_CONST - prevDirection)) {
                // -prevDirection retraces the last backward step.
                int res = tryForwardStep(-prevDirection, true);
                if (res != -1) {
                    return res;
                }
            }
        }

        // Above level 1, when both squares are free, the one with the higher calcAvailableSteps
        // wins, and a tie goes to the backward step -prevDirection - STEP_CONST.
        if (aiLevel > 1) {
            if ((isCoordAllowed(playersCoords[0] - prevDirection - STEP_CONST))
            && (isCoordAllowed(playersCoords[0] + prevDirection))) {
                if (calcAvailableSteps(playersCoords[0] - prevDirection - STEP_CONST) >= calcAvailableSteps(playersCoords[0] + prevDirection)) {
                    return makeStep(playersCoords[0] + (-prevDirection - STEP_CONST), -prevDirection - STEP_CONST);
                } else {
                    return makeStep(playersCoords[0] + prevDirection, prevDirection);
                }
            }
        } else {
            // Levels 0 and 1 try the same two squares in a fixed order instead.
            int newCoords = playersCoords[0] + (-prevDirection - STEP_CONST);
            if (isCoordAllowed(newCoords)) {
                return makeStep(newCoords, -prevDirection - STEP_CONST);
            }

            newCoords = playersCoords[0] + prevDirection;
            if (isCoordAllowed(newCoords)) {
                return makeStep(newCoords, prevDirection);
            }
        }

        // The remaining tries drop the lock check; 0 means no square was free.
        if (wolfCentreDistance < 2) {
            int res = tryForwardStep(prevDirection + STEP_CONST, false);
            if (res != -1) {
                return res;
            }
        }

        int res = tryForwardStep(-prevDirection, false);
        if (res != -1) {
            return res;
        }

        int newCoords = playersCoords[0] + (-prevDirection - STEP_CONST);
        if (isCoordAllowed(newCoords)) {
            return makeStep(newCoords, -prevDirection - STEP_CONST);
        }

        newCoords = playersCoords[0] + prevDirection;
        if (isCoordAllowed(newCoords)) {
            return makeStep(newCoords, prevDirection);
        }

        newCoords = playersCoords[0] + (prevDirection + STEP_CONST);
        if (isCoordAllowed(newCoords)) {
            return makeStep(newCoords, prevDirection + STEP_CONST);
        }

        return 0;
    }
}
