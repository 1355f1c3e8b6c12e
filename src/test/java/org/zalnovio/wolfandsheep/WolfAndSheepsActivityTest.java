/*
 * Exercises WolfAndSheepsActivity, both against the computer and with two players on one device,
 * by touching its GameView as a finger would. touch maps a coordinate to the middle of its square,
 * sends one ACTION_DOWN and idles the looper, so any computer reply or dialog has happened before
 * the next check. Tests cover the first screen, a sheep move and the wolf's answer, the win and
 * loss dialogs, turn order between two human players, and the opponent level kept across a
 * restart.
 */
package org.zalnovio.wolfandsheep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WolfAndSheepsActivityTest {

    static WolfAndSheepsActivity start() {
        WolfAndSheepsActivity activity = Robolectric.setupActivity(WolfAndSheepsActivity.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Touches the middle of the square with the given coordinate, as a finger would. */
    public static void touch(GameView view, int coord) {
        // coord2Point leaves the square's point in lastPlayerPoint; adding half a square to x and
        // y gives the centre, which the view maps back to the same square.
        view.coord2Point(coord);
        float x = view.lastPlayerPoint.x + view.squareWidth / 2f;
        float y = view.lastPlayerPoint.y + view.squareWidth / 2f;
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN with no matching up event is enough for the view to select or move a
        // piece.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    static int[] marked(GameView view) {
        // Only the first numAllowedCoords entries of allowedCoords are current.
        return Arrays.copyOf(view.allowedCoords, view.numAllowedCoords);
    }

    static void chooseOpponent(WolfAndSheepsActivity activity, int position) {
        // Positions used in these tests: 2 is a computer level kept as aiLevel 2, 3 makes the wolf
        // human, and 4 is the network game.
        activity._opponentSpinner.setSelection(position, false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsBoardAndControls() {
        WolfAndSheepsActivity activity = start();
        GameView view = activity._gameView;

        assertTrue(view.squareWidth > 0);
        assertEquals(view.getWidth(), view.getHeight());
        // Piece and square bitmaps are scaled to exactly one square.
        assertEquals(view.squareWidth, view.bmpWolf.getWidth());
        assertEquals(view.squareWidth, view.squareBitmaps[13].getHeight());
        assertArrayEquals(new int[] {15, 91, 93, 97, 99}, view.gameController.playersCoords);
        assertEquals(5, activity._opponentSpinner.getCount());
        for (int id : new int[] {R.id.bt_new_game, R.id.bt_about, R.id.bt_help, R.id.inform_view,
                R.id.player_info}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The AdMob banner never loads here, so the AppBrain one is shown either way.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // Measured with a width of at most 400 and a height of exactly 300, the view takes the
        // smaller side, 300, and stays square.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(300, view.getMeasuredWidth());
    }

    @Test
    public void computerWolfAnswersASheepMove() {
        GameView view = start()._gameView;

        touch(view, 93);
        // numSelectedSheep indexes playersCoords, where 0 is the wolf, so the sheep on 93 is 2.
        // Its allowed squares are 82 and 84.
        assertEquals(2, view.numSelectedSheep);
        assertArrayEquals(new int[] {82, 84}, marked(view));

        touch(view, 84);
        // getSheepCoords counts sheep only, so the same sheep is 1 there.
        assertEquals(84, view.gameController.getSheepCoords(1));
        // The computer wolf has already answered within the same touch, so it has left its start
        // square and the selection is cleared to -1.
        assertNotEquals(15, view.gameController.getWolfCoords());
        assertFalse(view.isWolfStep);
        assertEquals(-1, view.numSelectedSheep);
    }

    @Test
    public void trappedWolfIsAWinAndWolfThroughIsALoss() {
        WolfAndSheepsActivity activity = start();
        GameView view = activity._gameView;

        // The wolf is in corner 11 with a sheep on 33. The step to 22 traps it and the sheep win,
        // and the board is then reset to the start.
        System.arraycopy(new int[] {11, 33, 93, 97, 99}, 0, view.gameController.playersCoords, 0, 5);
        touch(view, 33);
        touch(view, 22);
        ShadowAlertDialog won = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.game_congrats), won.getTitle());
        assertEquals(activity.getString(R.string.game_won), won.getMessage());
        assertArrayEquals(new int[] {15, 91, 93, 97, 99}, view.gameController.playersCoords);

        // Every sheep is on row 5 or above, so any wolf step passes them all.
        System.arraycopy(new int[] {64, 51, 53, 55, 57}, 0, view.gameController.playersCoords, 0, 5);
        touch(view, 51);
        // The sheep's step from 51 to 42 gives the computer its move, and the game ends as a loss.
        touch(view, 42);
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.game_sorry), shadowOf(lost).getTitle());
        assertEquals(activity.getString(R.string.game_lose), shadowOf(lost).getMessage());
        // Pressing OK closes the loss dialog.
        lost.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(lost.isShowing());
    }

    @Test
    public void twoPlayersTakeTurnsAndTheWolfWinsOnRowNine() {
        WolfAndSheepsActivity activity = start();
        // Position 3 makes both sides human, so no computer answers the sheep.
        chooseOpponent(activity, 3);
        GameView view = activity._gameView;
        assertTrue(view.isWolfHuman());

        touch(view, 93);
        touch(view, 84);
        assertTrue(view.isWolfStep);
        // After the sheep moves it is the wolf's turn. The wolf, index 0, is selected, with 24 and
        // 26 marked.
        assertEquals(0, view.numSelectedSheep);
        assertArrayEquals(new int[] {24, 26}, marked(view));

        // The sheep can't move again while it is the wolf's turn.
        touch(view, 97);
        assertEquals(0, view.numSelectedSheep);

        // moveWolf(82) puts the wolf on row 8 directly while it is still the wolf's turn. Square
        // 93 is empty since that sheep went to 84, so the touch steps the wolf onto row 9 and the
        // wolf wins.
        view.gameController.moveWolf(82);
        touch(view, 93);
        ShadowAlertDialog over = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.game_over), over.getTitle());
        assertEquals(activity.getString(R.string.wolf_won), over.getMessage());
    }

    @Test
    public void levelIsKeptAcrossRestartAndNewGameResetsTheBoard() {
        ActivityController<WolfAndSheepsActivity> controller =
                Robolectric.buildActivity(WolfAndSheepsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        chooseOpponent(controller.get(), 2);
        // The level is saved when the activity goes away and read back by the next one.
        controller.pause().stop().destroy();

        WolfAndSheepsActivity activity = start();
        assertEquals(2, activity._opponentSpinner.getSelectedItemPosition());
        // Spinner position 2 gives AI level 2.
        assertEquals(2, activity._gameView.gameController.aiLevel);

        touch(activity._gameView, 93);
        touch(activity._gameView, 84);
        // New game puts every piece back on its start square after a move has been made.
        activity.findViewById(R.id.bt_new_game).performClick();
        assertArrayEquals(new int[] {15, 91, 93, 97, 99}, activity._gameView.gameController.playersCoords);
    }
}
