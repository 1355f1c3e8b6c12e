/*
 * Runs a wolf-and-sheep board game against a local AI or a networked opponent, choosing between
 * them by the opponent spinner's position: below 4 starts a local game, 4 or more starts a network
 * match. A network match first signs in through AuthHelper, then finds a game through
 * NetworkTransport, whose callbacks set the role and show the opponent dialog; its OK button
 * starts play. Local moves leave through playerMadeTurn as a map with "p" and "c" keys, and remote
 * moves arrive in onOpponentMadeTurn. gameOver, leaving or onStop end the match through
 * finishNetworkGame, which drops the transport and restarts a local game. Several methods share
 * _gameStage: -1 is local play, 1 is a network match in play, 2 is finished.
 */
package org.zalnovio.wolfandsheep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;

import org.zalnovio.boardgameutils.AuthHelper;
import org.zalnovio.boardgameutils.models.Game;
import org.zalnovio.boardgameutils.models.Player;
import org.zalnovio.boardgameutils.transports.NetworkTransport;
import org.zalnovio.boardgameutils.transports.Transport;
import org.zalnovio.boardgameutils.transports.TransportListener;
import org.zalnovio.xbalib.AboutActivity;
import org.zalnovio.xbalib.GameUtility;
import org.zalnovio.xbalib.HelpActivity;

public class WolfAndSheepsActivity extends Activity
	implements TurnsListener, View.OnClickListener, AdapterView.OnItemSelectedListener,
		AuthHelper.SigninListener, TransportListener
{

	/**
	 * onCreate sets the activity as this view's turnsListener, so the view reports moves and
	 * results back here.
	 */
	public GameView _gameView;

	public TextView _informView;
	public Button _startButton;
	public Spinner _opponentSpinner;

	/**
	 * Set only from spinner positions below 4 in onItemSelected or from preferences, so it always
	 * names a local level.
	 */
	public int _aiLevel;
	
	/**
	 * Starts at 0 until the first startLocalGame; onStop, onClick and onOpponentLeftGame act only
	 * on the value 1.
	 */
	public int _gameStage;
	/**
	 * Role 0 is the sheep and moves first; role 1 is the wolf. gameOver's loss checks and the
	 * dialog icons use this mapping.
	 */
	public int _myRole;
	
	public final String AI_LEVEL_KEY = "AILevel";

    public final String IS_SIGNED_IN_KEY = "isSignedIn";
	
	public final String PREFS_NAME = "WolfAndSheep";

    public AuthHelper mAuthHelper;

    public AdsManager mAdsManager = null;

	/**
	 * Set when a network game needs sign-in first; onFBSiginSuccess then goes on to matchmaking.
	 */
	public boolean mAutostartNetworkGame = false;

    /**
     * Non-null only from startWaSMatch until finishNetworkGame, and onStop and gameOver treat
     * non-null as "network game".
     */
    public Transport mTransport = null;

    public Player mMe = null;

    /**
     * Holds either the waiting dialog or the opponent-info dialog, so the code that clears it
     * dismisses whichever is showing.
     */
    public AlertDialog mWaitingAlert = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        FirebaseApp.initializeApp(this);
        // The saved level must be loaded before the spinner and view are set to it below.
        restoreState();
        setContentView(R.layout.main);
        
        _gameView = this.findViewById(R.id.game_view);
        _gameView.turnsListener = this;

        _informView = this.findViewById(R.id.inform_view);

        _playerInfo = this.findViewById(R.id.player_info);

        _startButton = this.findViewById(R.id.bt_new_game);

        _opponentSpinner = findViewById(R.id.opponent);
        _opponentSpinner.setOnItemSelectedListener(this);
        _opponentSpinner.setSelection(_aiLevel);
        
        _gameView.setAILevel(_aiLevel);
        _gameView.startGame();

        // Created here because onStart calls into it right after onCreate.
        mAuthHelper = new AuthHelper(this);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	mAuthHelper.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Created lazily on the first resume; until then startLocalGame and startNetworkGame skip
        // loading an interstitial because of their null checks.
        if( mAdsManager == null )
        {
        	mAdsManager = new AdsManager(this);
        }
        
        if( !mAdsManager.isAdsVisible() )
        {
            // Failures when showing ads are swallowed so that resuming goes on.
            try{ mAdsManager.showAds(); }catch(Exception e){}
        }
        
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	// Saves the local level and the sign-in flag each time the activity is paused.
    	saveState();
    }
    
    @Override
    public void onStop() {
        // Leaving while a network match is in progress records a loss before the match is
        // finished.
        if( mTransport != null )
        {
            if( _gameStage == 1 )
                mTransport.updateStat(-1);
            finishNetworkGame();
        }
        mAuthHelper.onStop();
    	super.onStop();
    }
    
	public void onClick(View v)
    {
		int id = v.getId();
		if (id == R.id.bt_new_game)
		{
	        // During a network match setInitialGameplayUI turns this button into "Leave", and
	        // leaveGame asks for confirmation before ending the match.
	        if( _gameStage == 1 )
	        {
	            leaveGame();
	        }
	        else
	        {
	            if( _aiLevel >= 4 )
	                startNetworkGame();
	            else
	                startLocalGame();
	        }
		}
		else if (id == R.id.bt_about)
		{
            startActivity(new Intent(this, AboutActivity.class));
		}
		else if (id == R.id.bt_help)
		{
            startActivity(new Intent(this, HelpActivity.class));
		}
    }

	public void onItemSelected(AdapterView parent, View v, int position, long id) 
	{
		// The view gets the raw position even for network positions; a local game later resets it
		// to _aiLevel.
		_gameView.setAILevel(position);

		// Network positions never overwrite _aiLevel, so the saved level and resetOpponentSelector
		// always go back to a local choice.
		if( position >= 4 ) {
            startNetworkGame();
            return;
        }

        _aiLevel = position;

        startLocalGame();
	}

	public void onNothingSelected(AdapterView arg0){
		//nop
	}

    @Override
    public void onFBSiginSuccess(Player p) {
        mMe = p;
        updatePlayerInfo();
        // Saves the signed-in flag right away rather than waiting for onPause.
        saveSignedInState(getSharedPreferences(PREFS_NAME, MODE_PRIVATE));

        // Continues a network game that was waiting for this sign-in.
        if (mAutostartNetworkGame) {
            startWaSMatch();
        }
    }

    @Override
    public void onFBSiginFailed(int error) {
        mMe = null;
        updatePlayerInfo();
        // Drops the pending match and hides the progress bar that startNetworkGame showed.
        mAutostartNetworkGame = false;
        dismissSpinner();
    }

    public void setupEdgeToEdge() {
        // This tells the app that we will handle the edges
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // This manually pads your content to avoid the status/nav bars
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(android.R.id.content),
                (v, windowInsets) -> {
                    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                    // Apply the insets as padding to the main container
                    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

                    // Return the "Consumed" event so children don't double-pad
                    return WindowInsetsCompat.CONSUMED;
                }
        );
    }

    /**
     * Works as a toggle: if already signed in it signs out and clears the player line; otherwise
     * it starts sign-in.
     */
    public final void onFBSignIn() {
        if( mAuthHelper.isSignIn() )
        {
            mMe = null;
            _playerInfo.setText("");
            mAuthHelper.signOut();
            return;
        }

        mAuthHelper.signIn("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com");
    }

    // Transport listener interface
    @Override
    public void onGameCreated(Game game) {
        // The creator takes role 0 when firstTurn is 0 and role 1 otherwise; onGameFound gives the
        // joiner the opposite role. Example: firstTurn 0 gives the creator 0 and the joiner 1.
        _myRole = game.firstTurn == 0 ? 0 : 1;
        // The creator waits here until onOpponentJoined closes this dialog.
        showWaitingAlert();
    }

    @Override
    public void onGameFound(Game game) {
        _myRole = game.firstTurn == 1 ? 0 : 1;
        // The joiner shows the game's firstPlayer as its opponent.
        startMatch(game.firstPlayer);
    }

    @Override
    public void onOpponentJoined(Player player) {
        if( mWaitingAlert != null )
        {
            mWaitingAlert.dismiss();
            mWaitingAlert = null;
        }

        startMatch(player);
    }

    @Override
    public void onOpponentMadeTurn(HashMap hm) {
        // A null map, a missing key, or a value that is not a Long all end in the error dialog
        // without touching the board.
        Object p = hm != null ? hm.get("p") : null;
        Object c = hm != null ? hm.get("c") : null;
        if( !(p instanceof Long) || !(c instanceof Long) )
        {
            showGameError();
            return;
        }

        long position = (Long) p;
        long cell = (Long) c;
        // Guards the int casts below, which would otherwise cut values down silently; for example,
        // 4294967301 would become 5.
        if( position < Integer.MIN_VALUE || position > Integer.MAX_VALUE
                || cell < Integer.MIN_VALUE || cell > Integer.MAX_VALUE )
        {
            showGameError();
            return;
        }

        _gameView.showRemoteMove((int) position, (int) cell);
        // Once the remote move is applied, the local player is allowed to move again.
        _gameView.isInterractionEnabled = true;
        _informView.setText(R.string.your_turn);
    }

    @Override
    public void onOpponentLeftGame() {
        // Ignored unless a match is in play, for example after gameOver or before the opponent
        // dialog's OK.
        if( _gameStage == 1 )
        {
            opponentLeftGame();
        }
    }

    @Override
    public void onGameError() {
        showGameError();
    }

    public final void restoreState()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// With no saved level, this defaults to level 0.
		_aiLevel = settings.getInt(AI_LEVEL_KEY, 0);
    }
    
    public final void saveState()
	{
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		if( _aiLevel < 4 ) {
			editor.putInt(AI_LEVEL_KEY, _aiLevel);
		}

        // This uses its own editor and apply, separate from the editor above.
        saveSignedInState(settings);
		editor.apply();
    }

    public final void saveSignedInState(SharedPreferences settings)
    {
        settings.edit().putBoolean(IS_SIGNED_IN_KEY, mAuthHelper.isSignIn()).apply();
    }

    public final void showWaitingAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.game_network);
        builder.setMessage(R.string.game_waiting_opponent);
        builder.setIcon(_myRole == 0 ? R.drawable.sheep : R.drawable.wolf);
        // The dialog can't be dismissed with Back; only its Cancel button closes it, and that also
        // leaves the network game.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.cancel, (dialog, id) -> {
            finishNetworkGame();
        });

        mWaitingAlert = builder.create();
        mWaitingAlert.show();
    }

    public final void startLocalGame()
    {
        if (mAdsManager != null) {
            mAdsManager.loadInterstitialAd();
        }

        dismissSpinner();

        // Marks local play, so the start button starts a new game instead of leaving one.
        _gameStage = -1;

        _opponentSpinner.setVisibility(View.VISIBLE);

        _gameView.setAILevel(_aiLevel);
        _gameView.isInterractionEnabled = true;
        // Level 3 gives 2 and every other local level gives 0; network play sets 0 or 1 in
        // setInitialGameplayUI.
        _gameView.enabledPlayres = _aiLevel == 3 ? 2 : 0;
        _gameView.startGame();
        _gameView.invalidate();
    }

    public final void startNetworkGame()
    {
        // Returns before the progress bar is shown, so there is nothing to hide on this path.
        if( !GameUtility.isNetworkAvailable(this) )
        {
            GameUtility.showAlert(this, R.string.no_internet_title,
                    R.string.no_internet_error, android.R.drawable.ic_dialog_alert);

            return;
        }

        if (mAdsManager != null) {
            mAdsManager.loadInterstitialAd();
        }

        // The progress bar stays until the opponent dialog's OK, a failed sign-in, or
        // startLocalGame hides it.
        showSpinner();

        if( !mAuthHelper.isSignIn() )
        {
            // After sign-in succeeds, onFBSiginSuccess sees this flag and continues into
            // matchmaking. startWaSMatch or a failed sign-in clears it.
            mAutostartNetworkGame = true;
            onFBSignIn();
            return;
        }

        startWaSMatch();
    }

    /**
     * Calls mTransport directly, so callers must have a transport; onStop and gameOver check
     * first, while the dialog buttons rely on a match being active.
     */
    public final void finishNetworkGame()
    {
        stopKeepingScreenOn();

        // Stage 2 is set first, so a late onOpponentLeftGame is ignored and onStop records no
        // loss.
        _gameStage = 2;
        mTransport.leaveGame();
        mTransport = null;

        if( mWaitingAlert != null )
        {
            mWaitingAlert.dismiss();
            mWaitingAlert = null;
        }

        resetOpponentSelector();
        // Undoes the rotation role 1 gets, then restarts play against the saved local level.
        _gameView.isFieldRotated = false;
        startLocalGame();
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        // Passes the sign-in result on to AuthHelper, which reports back through onFBSiginSuccess
        // or onFBSiginFailed.
        mAuthHelper.onActivityResult(request, response, data);
    }

	public void startWaSMatch()
	{
		// Clears the pending flag, so a later sign-in does not start a second match.
		mAutostartNetworkGame = false;
		// The screen stays on until finishNetworkGame clears the flag.
		keepScreenOn();
        mTransport = new NetworkTransport(this);
        // The result comes back through onGameCreated or onGameFound.
        mTransport.findGame(mAuthHelper.player());
	}

    public final void startMatch(Player opponent)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.opponent_text);
        builder.setMessage(getString(R.string.game_opponent_info_format, opponent.name,
                opponent.rating, opponent.wins, opponent.losts));
        // The icon shows the opponent's animal: role 1, the wolf, sees the sheep.
        builder.setIcon(_myRole == 1 ? R.drawable.sheep : R.drawable.wolf);
        builder.setCancelable(false);
        // Play starts only on OK: setInitialGameplayUI sets stage 1 there.
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {
            dismissSpinner();

            setInitialGameplayUI();
        });

        mWaitingAlert = builder.create();
        mWaitingAlert.show();
    }

    public final void showGameError()
    {
        GameUtility.showAlert(this, android.R.string.dialog_alert_title,
                R.string.game_unknown_error, android.R.drawable.ic_dialog_alert);
    }

    public void playerMadeTurn(int position, int cell)
	{
		// Moves are sent only during a network match; in local games this does nothing.
		if( _gameStage == 1 ) {
            _gameView.isInterractionEnabled = false;
            _informView.setText(R.string.opponent_turn);

            HashMap hm = new HashMap();
            // The keys match those read in onOpponentMadeTurn. Values are boxed as Integer here,
            // while the receiver requires Long.
            hm.put("p", position);
            hm.put("c", cell);
            mTransport.makeTurn(hm);
        }
	}
	
	public void gameOver(boolean exhausted)
	{
		// Marking the match finished first means onStop no longer counts a loss for it.
		_gameStage = 2;
		
		boolean showInterstitialAd = false;
        int titleResource, messageString;
		
		// Rating change for the local player: 1 on a win, -1 on a loss
		int newRating = 1;
		
		// A human wolf gets neutral titles, and the outcome is judged against _myRole. Otherwise
		// the human is the sheep, and "exhausted" means the human won.
		if( _gameView.isWolfHuman() )
		{
			titleResource = R.string.game_over;
			
			if( exhausted )
			{
				// Means - sheep won
				messageString = R.string.sheep_won;
				// Example: the sheep win while this player is role 1 (the wolf), so the rating
				// change becomes -1 and an interstitial is queued.
				if( _myRole == 1 )
				{
					newRating = -newRating;
					showInterstitialAd = true;
				}
			}
			else
			{
				// Means - wolf won
				messageString = R.string.wolf_won;
				if( _myRole == 0 )
				{
					newRating = -newRating;
					showInterstitialAd = true;
				}
			}
		}
		else
		{
			if( exhausted )
			{
				// Means - sheep won
                titleResource = R.string.game_congrats;
                messageString = R.string.game_won;
				
			}
			else
			{
                titleResource = R.string.game_sorry;
                messageString = R.string.game_lose;
				showInterstitialAd = true;
				// The default of +1 becomes -1 for the loss.
				newRating = -newRating;
			}
		}

        String message = getString(messageString);

        // The rating is changed only in network games, and its change follows the result text.
        if( mTransport != null )
            message += "\n" + updateRating(newRating);

        // create alert dialog
        boolean finalShowInterstitialAd = showInterstitialAd;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleResource);
        builder.setMessage(message);
        // The icon shows the winning animal.
        builder.setIcon(exhausted ? R.drawable.sheep : R.drawable.wolf);
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {
            // Closing the result ends the network match and returns to local play.
            if( mTransport != null )
                finishNetworkGame();

            if(finalShowInterstitialAd) {
                try {
                    if (mAdsManager != null)
                        mAdsManager.showInterstitialAd();
                } catch (Exception ignored) {
                }
            }
        });

        builder.create().show();
	}

    /**
     * Needs both mMe and mTransport to be non-null. It snapshots the rating, calls updateStat, and
     * reports the new rating along with its difference from the snapshot; if mMe.rating has not
     * changed yet, the difference shown is 0.
     */
    public final String updateRating(int delta) {
        double rating = mMe.rating;

        // Update stats
        mTransport.updateStat(delta);

        updatePlayerInfo();

        rating = mMe.rating - rating;
        return getString(R.string.game_new_rating_format, mMe.rating, rating);
    }

    public final void setInitialGameplayUI() {
        _gameStage = 1;

        _startButton.setText(R.string.game_leave);

        _gameView.startGame();
        // Role 1 moves second: the board is rotated, input is off, and the status says it's the
        // opponent's turn.
        if( _myRole == 1 ) {
            _gameView.isFieldRotated = true;
            _gameView.isInterractionEnabled = false;
            _gameView.enabledPlayres = 1;
            _informView.setText(R.string.opponent_turn);
        } else {
            _gameView.isInterractionEnabled = true;
            _gameView.enabledPlayres = 0;
            _gameView.isFieldRotated = false;
            _informView.setText(R.string.your_turn);
        }
        _gameView.invalidate();
    }

    public final void showSpinner() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    public final void dismissSpinner() {
        findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
    }

	public final void keepScreenOn(){
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    public final void stopKeepingScreenOn(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public final void leaveGame() {
        leavingGameInfo(getString(R.string.game_leave_question), true);
    }

    public final void opponentLeftGame() {
        // The match is over, as in gameOver, so onStop no longer counts a loss.
        _gameStage = 2;
        String message = getString(R.string.game_opponent_left);

        // An opponent who leaves counts as a win, so the rating goes up by 1.
        message += updateRating(1);

        // Not cancellable, so OK always ends the network game.
        leavingGameInfo(message, false);
    }

    public final void leavingGameInfo(String message, boolean cancellable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle( R.string.game_leave)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    finishNetworkGame();
                }).setCancelable(false);

        // Only a voluntary leave gets Cancel, which closes the dialog and keeps the match running.
        if( cancellable ) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }

        builder.create().show();
    }

    public final void resetOpponentSelector() {
        _startButton.setText(R.string.game_new);
        _informView.setText(R.string.opponent_text);

        _opponentSpinner.setVisibility(View.VISIBLE);
        // Moves the spinner back to the last local level.
        _opponentSpinner.setSelection(_aiLevel);
    }

    public TextView _playerInfo;
    public final void updatePlayerInfo()
    {
        if (mMe != null) {
            // Example: name "X", rating 12.5, 3 wins and 1 loss give "X (12.50/3/1)".
            _playerInfo.setText(String.format("%s (%.2f/%d/%d)", mMe.name, mMe.rating, mMe.wins,
                    mMe.losts));
        } else {
            _playerInfo.setText("");
        }
    }
}
