/*
 * Runs the game's Android activity and ties its rendering, Google Play Games and Facebook state
 * together. On the first GL surface it loads settings and builds the atlas regions, fonts, music
 * and sounds into GameAssets. On later surfaces it reloads the atlas and resumes music, and in
 * both cases it then starts the screen. Games work is posted to the UI thread through Runnable
 * fields: sign-in and sign-out are chosen by SaveData.pendingAction, connection failures are
 * resolved through request code 9001, and scores are submitted and then reloaded as three-row,
 * player-centred daily or weekly slices. Those slices fill topScoreLine1..3, topScore1..3,
 * rankState and rankMessage, and loadState, forceReload, gamesSinceRefresh and scorePeriod decide
 * when a reload really happens.
 */
package com.bravevan.templeroll;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.engine.framework.core.Screen;
import com.engine.framework.core.assets.Tween;
import com.engine.framework.core.assets.Cue;
import com.engine.framework.core.assets.Atlas;
import com.engine.framework.core.assets.Image;
import com.engine.framework.core.app.GameActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The runnables and the client builder reach this activity through the static instance field, so
 * onCreate must have run before connectGoogleClient or any games runnable executes.
 */
public class MainActivity extends GameActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Holds the Facebook permissions that a token must contain before publishGranted is set to 1.
	 * containsAll checks it against the token's permission set.
	 */
	private static final List<String> publishPermissions = Arrays.asList("publish_actions");
	/**
	 * Stays true until the first onSurfaceCreated has built every asset. After that, recreated
	 * surfaces take the reload branch instead of building the assets again.
	 */
	private boolean firstSurfaceSetup = true;
	
	/**
	 * Holds the return value of resolveConnectionFailure, so it is true while a resolution
	 * activity is open. onConnectionFailed ignores failures while it is set, and the 9001 result
	 * in onActivityResult clears it.
	 */
	private boolean connectionPending = false;
	/**
	 * Set to true when the player explicitly asks for a connection (pendingAction 0, 6 or 7).
	 * While it is true, onConnectionFailed may resolve a failure even before the tutorial is done
	 * or after resolutionAllowed has been cleared.
	 */
	private boolean signInRequested = false;
	/**
	 * Starts true and is cleared by the first resolution attempt. No shown code sets it back, so a
	 * failure the player did not request gets at most one resolution attempt per activity.
	 */
	private boolean resolutionAllowed = true;
	/**
	 * Created in onCreate, after the SDK is initialised. Every result that reaches
	 * onActivityResult is forwarded to it last.
	 */
	CallbackManager callbackManager;
	/**
	 * Becomes 1 when a Facebook token carries all of publishPermissions, and becomes 0 when the
	 * token changes to null.
	 */
	public static int publishGranted;
	public GoogleApiClient apiClient;

	public static AdManager adManager;
	public static MainActivity instance = null;
	public static Activity activity = null;
	public static PlusOneButton plusOneButton;
	public static int gameCount;
	/**
	 * Set to 1 while a Facebook access token is present and to 0 when the token is cleared.
	 * onCreate also resets it to 0 before checking the starting token.
	 */
	public static int signedInState = 0;
	public static ImageView photoView;
	/**
	 * Every activity result first resets this to 0. Request 777 then sets 1 on RESULT_OK, or 2 on
	 * any other result code or on an exception, and request 712 resets it to 0 again.
	 */
	static int resultState;
	public static Bitmap capturedBitmap;
	public static AccessToken currentAccessToken;
	private static AccessTokenTracker accessTokenTracker;
	
	/**
	 * Returns true only when a resolution activity was actually launched; its outcome comes back
	 * to onActivityResult under requestCode. Every other path returns false, so the caller does
	 * not wait for a resolution result.
	 */
	private static boolean resolveConnectionFailure(Activity activity, GoogleApiClient apiClient, ConnectionResult connectionResult, int requestCode, String fallbackErrorMessage) {
	    if (connectionResult.hasResolution())
	    {
	        try
	        {
	            connectionResult.startResolutionForResult(activity, requestCode);
	            return true;
	        } catch (IntentSender.SendIntentException e)
	        {
	    		// Sending the resolution intent failed, so the client simply retries the
	    		// connection. Returning false leaves the caller free to handle the next failure.
	    		apiClient.connect();
	    		return false;
	        }
	    } 
	    else 
	    {
	        // not resolvable... so show an error message
	        int errorCode = connectionResult.getErrorCode();
	        // The Play Services dialog also uses requestCode, so any result it produces arrives in
	        // onActivityResult on the same path as a resolution.
	        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode);
	        if (errorDialog != null) {
	            errorDialog.show();
	        } else {
	            // no built-in dialog: show the fallback error message
	        	AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setMessage(fallbackErrorMessage)
				.setNeutralButton(android.R.string.ok, null)
				.create();
			
	        	alertDialog.show();			
			}
	        return false;
	    }
	}

    // true if every entry of needles is present in haystack
    private static boolean containsAll(Collection<String> needles, Collection<String> haystack) {
        // An empty needles collection passes the loop untouched and yields true. For example,
        // needles ["publish_actions"] against haystack ["public_profile"] returns false at the
        // first needle.
        for (String needle : needles) {
            if (haystack.contains(needle) == false) {
                return false;
            }
        }
        return true;
    }
	
    // first name padded or cut to 15 characters, score right-aligned or cut to 7 characters
    public final String formatScoreLine(String displayName, String score)
    {
		// Only the first whitespace-separated word is kept. "Ann Lee" becomes "Ann" padded with 12
		// spaces to 15 characters. A 20-letter first word keeps its first 12 letters plus "...",
		// which is also 15. A blank name splits to one empty piece, which becomes 15 spaces.
		String[] namePieces = displayName.trim().split("\\s+");
		String paddedName;
		
		// The name column is exactly 15 characters wide on both branches. The loaders'
		// substring(0, 15) on tied rows depends on this width to keep just the name.
		if(namePieces[0].length() > 15)
		{
			String headShort;
			headShort = namePieces[0].substring(0, Math.min(namePieces[0].length(), 12));
			paddedName = headShort + "...";
		}
		else
		{
			paddedName = namePieces[0];
			padWidth = 15 - paddedName.length();
							
			for(padCount = 0; padCount < padWidth; padCount++)
			{
				paddedName += " ";
			}
		}

		paddedScore = score;

		// Score "1234" becomes "   1234", while "123456789" becomes "12345..". Both are 7
		// characters, so each full line is 15 + 2 + 7 = 24 characters wide.
		if(paddedScore.length() > 7)
		{
			String scoreShort;
			scoreShort = paddedScore.substring(0, Math.min(paddedScore.length(), 5));
			paddedScore = scoreShort + "..";
		}
		else
		{
			padWidth = 7 - paddedScore.length();
							
			for(padCount = 0; padCount < padWidth; padCount++)
			{
				paddedScore = " " + paddedScore;
			}
		}
		
		String longScore = paddedName + "  " + paddedScore;
		
		return(longScore);
    }
    
    /**
     * These three are instance fields rather than locals, so formatScoreLine shares them as
     * scratch state. The score loaders also reset padWidth to 0 before each request.
     */
    private String paddedScore;
    int padWidth;
    private int padCount;
    
	@Override
	public final Screen getStartScreen()
	{
		// The game opens on the splash scene; GameActivity calls this method to get its first
		// screen.
		return (new SplashScene(this));		
	}
	
	/**
	 * Set to 1 after a successful daily or weekly load and to 0 before each request or after a
	 * failure. The loaders' skip checks and submitScoreRunnable read it.
	 */
	int loadState;
	/**
	 * Marks which of the three rows holds the current player: 1 for the top row, 0 for the middle,
	 * -1 for the bottom and -2 when none of them does.
	 */
	int rankState;
	String topScoreLine1;
	String topScoreLine2;
	String topScoreLine3;
	/**
	 * Raw leaderboard scores of the three rows. A row tied with the player's score is overwritten
	 * with -1 or -2.
	 */
	long topScore1;
	long topScore2;
	long topScore3;
	/**
	 * Becomes "Your daily rank is N" or "Your weekly rank is N" when the player appears in the
	 * slice. It stays empty when the player is absent, and is cleared when
	 * SaveData.containsNonPrintable reports true for it.
	 */
	String rankMessage;
	
	/**
	 * Must run on the UI thread; runPendingGamesAction posts it through gamesActionRunnable. The
	 * caller sets SaveData.pendingAction before posting.
	 */
	public final void handleGamesAction()
	{
		// Without a client the pending action is dropped, so it will not run later in
		// onConnected.
		if(apiClient == null)
		{
			SaveData.pendingAction = -1;

			return;
		}
				
		switch(SaveData.pendingAction)
		{
			// pendingAction selects the action: 0 connects, 1 signs out, 6 shows achievements,
			// 7 shows the leaderboard. For 6 and 7 without a connection, pendingAction is left set so that
			// onConnected can open the screen after connecting.
			case 0:
				// Cases 0 and 1 leave pendingAction set. onConnected resets any value other than
				// -1 when the next connection succeeds.
				signInRequested = true;
				apiClient.connect();
				
				break;
				
			case 1:
				// Clearing the flag means a failure after signing out is handled as unrequested,
				// so it faces the tutorial and resolutionAllowed checks in onConnectionFailed.
				signInRequested = false;
				Games.signOut(apiClient);
				apiClient.disconnect();
				
				break;
				
			case 6:
				if(apiClient != null && apiClient.isConnected())
				{
					SaveData.pendingAction = -1;
					startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 10003);
				}
				else
				{
					if(apiClient != null)
					{
						signInRequested = true;
				    	apiClient.connect();
					}
				}
				
				break;
				
			case 7:
				if(apiClient != null && apiClient.isConnected())
				{
					SaveData.pendingAction = -1;
					
					// forceReload set to true makes the next score load ask for fresh data rather
					// than cached data.
					SaveData.forceReload = true;
					SaveData.gamesSinceRefresh = 0;
					// With forceReload set and gamesSinceRefresh at 0, neither loader's skip check
					// can pass, so opening the leaderboard also refreshes the in-game score lines.
					loadDailyScores();
					
					// Opens the weekly public leaderboard; its result returns under request 10004,
					// which onActivityResult only forwards to the Facebook callback manager.
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, getResources().getString(R.string.leaderboard_score), LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_PUBLIC), 10004);
				}
				else
				{
					if(apiClient != null)
					{
						signInRequested = true;
				    	apiClient.connect();
					}
				}
				
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Like connectGoogleClient, submitScore and loadDailyScores, this posts through
	 * GameAssets.game. That field is assigned in the first onSurfaceCreated, so these calls need a
	 * created surface.
	 */
	public final void runPendingGamesAction()
	{
		GameAssets.game.runOnUiThread(gamesActionRunnable);
	}
	
	private Runnable gamesActionRunnable = new Runnable()
	{
		public void run()
		{
			handleGamesAction();
		}
	};
	
	public final void connectGoogleClient()
	{			
		GameAssets.game.runOnUiThread(connectRunnable);	
	}

	/**
	 * Each run builds a new client and stores it in apiClient, replacing any previous one. This
	 * activity is registered for the callbacks, and connect is started at once, so the outcome
	 * arrives in onConnected or onConnectionFailed.
	 */
	private Runnable connectRunnable = new Runnable()
	{
		public void run()
		{
			apiClient = new GoogleApiClient.Builder(MainActivity.instance)
			.addConnectionCallbacks(MainActivity.instance)
			.addOnConnectionFailedListener(MainActivity.instance)
			.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
			.addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.build();
		
			if(apiClient == null || !apiClient.isConnected())
			{
				if(apiClient != null)
					apiClient.connect();
			}
		}
	};
	
/**
 * Callbacks are unregistered before disconnecting, so the disconnect reaches neither
 * onConnectionSuspended nor onConnectionFailed. apiClient is set to null only when the client was
 * connected; a client that was still connecting stays referenced without callbacks.
 */
public Runnable disconnectRunnable = new Runnable()
{
		public void run()
		{
			if(apiClient != null)
			{
				apiClient.unregisterConnectionCallbacks(MainActivity.instance);
				apiClient.unregisterConnectionFailedListener(MainActivity.instance);
			
				if(apiClient.isConnected())
				{
					apiClient.disconnect();
					apiClient = null;
				}
			}
		}
	};
	
/**
 * Unlocks the achievement whose id is in SaveData.achievementId. Any exception thrown by the call
 * is caught and ignored, so a failed unlock shows no error.
 */
public Runnable unlockRunnable = new Runnable()
{
		public void run()
		{
			try
			{
				Games.Achievements.unlock(apiClient, SaveData.achievementId);
			}
			catch(Exception e)
			{
			}
		}
	};
	
	/**
	 * The caller sets SaveData.submittedBest before calling; the runnable submits that value, not
	 * bestScore.
	 */
	public final void submitScore()
	{
		GameAssets.game.runOnUiThread(submitScoreRunnable);
	}
	
	private Runnable submitScoreRunnable = new Runnable()
	{
		public void run()
		{	
			// loadState is cleared when the cached score of the board last shown (scorePeriod 0 for
			// daily, 1 for weekly) is below the new submittedBest. Clearing it lets the next
			// loadDailyScores pass its skip check.
			if(SaveData.dailyScore < SaveData.submittedBest && SaveData.scorePeriod == 0)
				loadState = 0;
			
			if(SaveData.weeklyScore < SaveData.submittedBest && SaveData.scorePeriod == 1)
				loadState = 0;
			
			// The score is sent only while connected. Only a STATUS_OK result triggers
			// loadDailyScores; a failed submission leaves the shown lines as they are.
			if(apiClient != null && apiClient.isConnected())
			{
				Games.Leaderboards.submitScoreImmediate(apiClient, getString(R.string.leaderboard_score),
		                SaveData.submittedBest).setResultCallback(new ResultCallback() 
		            {
						@Override
						public void onResult(Result result) {
							Leaderboards.SubmitScoreResult res = (Leaderboards.SubmitScoreResult) result;
					
		                    if (res != null && res.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
		                    {
		                    	loadDailyScores();
		                    }
		                }
		            });
			}
		}
	};
	
	/**
	 * After each connection, the player's all-time score is read and the higher of the two bests
	 * is reconciled. For example, leaderboard 120 against local 150 sets submittedBest to 150 and
	 * submits it, and the reload follows the successful submission. Leaderboard 200 against local
	 * 150 sets bestScore to 200 and reloads at once.
	 */
	private Runnable onConnectedRunnable = new Runnable()
	{
		public void run()
		{
			if(apiClient != null && apiClient.isConnected())
			{
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(apiClient, getString(R.string.leaderboard_score),
						LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
		                .setResultCallback(new ResultCallback() {
		                    @Override
		                    public void onResult(Result result) {
		                        LoadPlayerScoreResult scoreResult = (LoadPlayerScoreResult) result;
		                        boolean validScore = false;
		                        
		                        if (scoreResult != null) {
		                            if (scoreResult.getStatus().getStatusCode() ==
		                                    GamesStatusCodes.STATUS_OK)
		                            {
		                                LeaderboardScore score = scoreResult.getScore();
		                                
		                                if(score != null)
		                                {
		                                	// a higher local best is pushed to the leaderboard
		                                	if(score.getRawScore() < SaveData.bestScore && score.getRawScore() > 0)
		                                	{
		                                		SaveData.submittedBest = SaveData.bestScore;
		                                		submitScore();
		                                	}
		                                	else
		                                	{
		                                		SaveData.bestScore = (int)score.getRawScore();
		                                		loadDailyScores();
		                                	}
		                                }
		                                
		                                validScore = true;
		                            }
		                        }
		                        // A null result or a non-OK status still reloads the lines. An OK
		                        // status with a null score sets validScore and loads nothing here.
		                        if(validScore == false)
		                        	loadDailyScores();		                         
		                    }
		                });
			}
		}
	};
	
	/**
	 * Entry point for refreshing the leaderboard lines; it posts to the UI thread, and
	 * dailyScoresRunnable decides whether a request is really made.
	 */
	public final void loadDailyScores()
	{
		GameAssets.game.runOnUiThread(dailyScoresRunnable);	 
	}
	
	private Runnable dailyScoresRunnable = new Runnable()
	{
		public void run()
		{
			// A positive weeklyScore sends the request to the weekly loader instead, so the daily
			// leaderboard is only queried while weeklyScore is zero or negative.
			if(SaveData.weeklyScore > 0)
			{
				GameAssets.game.runOnUiThread(weeklyScoresRunnable);
				return;
			}
				
			// The load is skipped when there is no connected client, and also when an earlier
			// daily load succeeded (loadState 1), gamesSinceRefresh is non-zero and the cached
			// dailyScore is not below submittedBest, so the display is not refetched without a new
			// score.
			if((SaveData.dailyScore >= SaveData.submittedBest && loadState == 1 && SaveData.gamesSinceRefresh != 0) || apiClient == null || apiClient.isConnected() == false)
			{
				return;
			}			

			// The shown fields are cleared before the request, so screens show empty lines while
			// it runs, and loadState stays 0 until the callback reports success.
			loadState = 0;
			topScoreLine1 = "";
			topScoreLine2 = "";
			topScoreLine3 = "";
			rankMessage = "";
			padWidth = 0;
			rankState = 0;
			
			// Asks for three daily public entries centred on the player. forceReload decides
			// between fresh data and the cached copy.
			Games.Leaderboards.loadPlayerCenteredScores(apiClient, getString(R.string.leaderboard_score),
				  LeaderboardVariant.TIME_SPAN_DAILY, LeaderboardVariant.COLLECTION_PUBLIC, 3, SaveData.forceReload)
		                .setResultCallback(
		                        new ResultCallback() {
		                    @Override
		                    public void onResult(Result result) {
		                        LoadScoresResult scoresResult = (LoadScoresResult) result;
		                        boolean validScores = false;
		                        
		                        if (scoresResult != null) 
		                        {
		                            LeaderboardScoreBuffer buffer = scoresResult.getScores();

		                            // Exactly three rows are needed. A shorter buffer counts as
		                            // invalid and sends the request on to the weekly loader below.
		                            if(buffer != null && buffer.getCount() == 3)
		                            {
		                            	topScore1 = buffer.get(0).getRawScore();
		                            	topScore2 = buffer.get(1).getRawScore();
		                            	topScore3 = buffer.get(2).getRawScore();
		                            		
		                            	// topScore1..3 are read before the lines are formatted, so
		                            	// each line shows the raw score before any tie sentinel
		                            	// replaces it.
		                            	topScoreLine1 = formatScoreLine(buffer.get(0).getScoreHolderDisplayName(), topScore1 + "");
		                            	topScoreLine2 = formatScoreLine(buffer.get(1).getScoreHolderDisplayName(), topScore2 + "");
		                            	topScoreLine3 = formatScoreLine(buffer.get(2).getScoreHolderDisplayName(), topScore3 + "");
		                            		                                                                        		                         
		                            	// on a tie with the player's score the other line keeps only the name part
		                            	if(buffer.get(1).getScoreHolder() != null && buffer.get(1).getScoreHolder().getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(apiClient))) //p2
		                            	{
		                            		rankState = 0;
		                            		SaveData.dailyScore = (int)buffer.get(1).getRawScore();
		                            		rankMessage = "Your daily rank is " + buffer.get(1).getDisplayRank(); 
		                            		// For rows 500, 500 and 480 with the player in the
		                            		// middle, topScore1 becomes -1 and topScoreLine1 keeps
		                            		// just the padded name, while row three stays as it
		                            		// is.
		                            		if(topScore1 == topScore2)
		                            		{
		                            			topScore1 = -1;
		                            			topScoreLine1 = topScoreLine1.substring(0, 15);
		                            		}
		                            		
		                            		if(topScore3 == topScore2)
		                            		{
		                            			topScore3 = -2;
		                            			topScoreLine3 = topScoreLine3.substring(0, 15);
		                            		}
		                            		
		                            		validScores = true;
		                            	}
		                            	else if(buffer.get(0).getScoreHolder() != null && buffer.get(0).getScoreHolder().getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(apiClient))) //p1
		                            	{
		                            		// This branch fills the fields but leaves validScores
		                            		// false. The weekly loader therefore still runs
		                            		// afterwards and, if it succeeds, replaces these
		                            		// lines.
		                            		rankState = 1;
		                            		SaveData.dailyScore = (int)buffer.get(0).getRawScore();
		                            		rankMessage = "Your daily rank is " + buffer.get(0).getDisplayRank(); 
		                            		if(topScore2 == topScore1)
		                            		{
		                            			topScore2 = -2;
		                            			topScoreLine2 = topScoreLine2.substring(0, 15);
		                            		}
		                            		
		                            		if(topScore3 == topScore1)
		                            		{
		                            			topScore3 = -2;
		                            			topScoreLine3 = topScoreLine3.substring(0, 15);
		                            		}
		                            	}
		                            	else if(buffer.get(2).getScoreHolder() != null && buffer.get(2).getScoreHolder().getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(apiClient))) //p3
		                            	{
		                            		rankState = -1;
		                            		SaveData.dailyScore = (int)buffer.get(2).getRawScore();
		                            		rankMessage = "Your daily rank is " + buffer.get(2).getDisplayRank();
		                            		if(topScore1 == topScore3)
		                            		{
		                            			topScore1 = -1;
		                            			topScoreLine1 = topScoreLine1.substring(0, 15);
		                            		}
		                            		
		                            		if(topScore2 == topScore3)
		                            		{
		                            			topScore2 = -1;
		                            			topScoreLine2 = topScoreLine2.substring(0, 15);
		                            		}
		                            		
		                            		validScores = true;
		                            	}
		                            	else
		                            	{
		                            		// The player is not in the slice, so rankMessage stays
		                            		// empty and dailyScore keeps its previous value, while
		                            		// tied neighbours of the middle row are still trimmed.
		                            		rankState = -2;
		                            		if(topScore1 == topScore2)
		                            		{
		                            			topScore1 = -1;
		                            			topScoreLine1 = topScoreLine1.substring(0, 15);
		                            		}
		                            		
		                            		if(topScore3 == topScore2)
		                            		{
		                            			topScore3 = -2;
		                            			topScoreLine3 = topScoreLine3.substring(0, 15);
		                            		}
		                            		
		                            		validScores = true;
		                            	}
	
		                            	if(SaveData.containsNonPrintable(rankMessage))
		                            		rankMessage = "";
		                            }
		                            // A null buffer is not closed. The
		                            // buffer has to be closed after its scores are read, because
		                            // the entries are only valid while it is open.
		                            if(buffer != null) buffer.close();
		                        }
		                        
		                        // When the daily load fails, the weekly board is tried. When it
		                        // succeeds, loadState becomes 1, scorePeriod is set to 0 to mark the
		                        // daily board as the one shown, and forceReload is cleared so later
		                        // loads may use cached data.
		                        if(validScores == false)
		                        {
		                        	loadState = 0;
		                        	GameAssets.game.runOnUiThread(weeklyScoresRunnable);
		                        }
		                        else
		                        {
		                        	loadState = 1;
		                        	SaveData.scorePeriod = 0;
		                        	SaveData.forceReload = false;
		                        }
		                    }
		                });
		}
	};
			
	/**
	 * Its skip check and fields mirror the daily loader. Besides being the daily fallback, it is
	 * called directly whenever weeklyScore is positive.
	 */
	public Runnable weeklyScoresRunnable = new Runnable()
	{
		public void run()
		{				
			// This mirrors the daily guard but compares weeklyScore with submittedBest. It also works
			// as the fallback target of the daily loader.
			if((SaveData.weeklyScore >= SaveData.submittedBest && loadState == 1 && SaveData.gamesSinceRefresh != 0) || apiClient == null || apiClient.isConnected() == false)
			{
				return;
			}
			
			loadState = 0;
			topScoreLine1 = "";
			topScoreLine2 = "";
			topScoreLine3 = "";
			rankMessage = "";
			padWidth = 0;
			rankState = 0;
			
			
			Games.Leaderboards.loadPlayerCenteredScores(apiClient, getString(R.string.leaderboard_score),
            	LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_PUBLIC, 3, SaveData.forceReload)
                .setResultCallback(
                        new ResultCallback() {
                            @Override
                            public void onResult(Result result) {
                                LoadScoresResult scoresResult = (LoadScoresResult) result;
                                boolean validScores = false;        
                                 
                                if (scoresResult != null) 
                                {
                                    LeaderboardScoreBuffer buffer = scoresResult.getScores();                                                                    
                                   
                                    if(buffer != null && buffer.getCount() == 3)
                                    {
                                    	topScore1 = buffer.get(0).getRawScore();
                                    	topScore2 = buffer.get(1).getRawScore();
                                    	topScore3 = buffer.get(2).getRawScore();
                                    	
                                    	topScoreLine1 = formatScoreLine(buffer.get(0).getScoreHolderDisplayName(), topScore1 + "");
                                    	topScoreLine2 = formatScoreLine(buffer.get(1).getScoreHolderDisplayName(), topScore2 + "");
                                    	topScoreLine3 = formatScoreLine(buffer.get(2).getScoreHolderDisplayName(), topScore3 + "");
                                    		
                                    	// on a tie with the player's score the other line keeps only the name part
                                    	if(buffer.get(1).getScoreHolder() != null && buffer.get(1).getScoreHolder().getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(apiClient))) //p2
                                    	{
                                    		rankState = 0;
                                    		// Storing a positive weekly score here makes later
                                    		// loadDailyScores calls go straight to this weekly
                                    		// loader, because the daily runnable redirects
                                    		// whenever weeklyScore is above zero.
                                    		SaveData.weeklyScore = (int)buffer.get(1).getRawScore();
                                    		rankMessage = "Your weekly rank is " + buffer.get(1).getDisplayRank(); 
                                    		if(topScore1 == topScore2)
                                    		{
                                    			topScore1 = -1;
                                    			topScoreLine1 = topScoreLine1.substring(0, 15);
                                    		}
                                    		
                                    		if(topScore3 == topScore2)
                                    		{
                                    			topScore3 = -2;
                                    			topScoreLine3 = topScoreLine3.substring(0, 15);
                                    		}
                                    	}
                                    	else if(buffer.get(0).getScoreHolder() != null && buffer.get(0).getScoreHolder().getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(apiClient))) //p1
                                    	{
                                    		rankState = 1;
                                    		SaveData.weeklyScore = (int)buffer.get(0).getRawScore();
                                    		rankMessage = "Your weekly rank is " + buffer.get(0).getDisplayRank(); 
                                    		if(topScore2 == topScore1)
                                    		{
                                    			topScore2 = -2;
                                    			topScoreLine2 = topScoreLine2.substring(0, 15);
                                    		}
                                    		
                                    		if(topScore3 == topScore1)
                                    		{
                                    			topScore3 = -2;
                                    			topScoreLine3 = topScoreLine3.substring(0, 15);
                                    		}
                                    	}
                                    	else if(buffer.get(2).getScoreHolder() != null && buffer.get(2).getScoreHolder().getPlayerId().equalsIgnoreCase(Games.Players.getCurrentPlayerId(apiClient))) //p3
                                    	{
                                    		rankState = -1;
                                    		SaveData.weeklyScore = (int)buffer.get(2).getRawScore();
                                    		rankMessage = "Your weekly rank is " + buffer.get(2).getDisplayRank();
                                    		if(topScore1 == topScore3)
                                    		{
                                    			topScore1 = -1;
                                    			topScoreLine1 = topScoreLine1.substring(0, 15);
                                    		}
                                    		
                                    		if(topScore2 == topScore3)
                                    		{
                                    			topScore2 = -1;
                                    			topScoreLine2 = topScoreLine2.substring(0, 15);
                                    		}
                                    	}
                                    	else
                                    	{
                                    		// The player is absent from the slice, so weeklyScore
                                    		// and rankMessage are left unchanged apart from the
                                    		// clearing done before the request.
                                    		rankState = -2;
                                    		if(topScore1 == topScore2)
                                    		{
                                    			topScore1 = -1;
                                    			topScoreLine1 = topScoreLine1.substring(0, 15);
                                    		}
                                    		
                                    		if(topScore3 == topScore2)
                                    		{
                                    			topScore3 = -2;
                                    			topScoreLine3 = topScoreLine3.substring(0, 15);
                                    		}
                                    	}
                                    	
                                    	// Unlike the daily callback, every branch here counts as
                                    	// valid, including a player found in the top row. scorePeriod
                                    	// 1 marks the weekly board as the one shown.
                                    	loadState = 1;
                                    	
                                    	if(SaveData.containsNonPrintable(rankMessage))
                                    	{
                                    		rankMessage = "";
                                    	}
                                    	
                                    	validScores = true;
                                    }
             
                                    if(buffer != null) buffer.close();
                                }
                                // A failed weekly load has no further fallback. loadState is set
                                // to 0 and scorePeriod keeps its previous value.
                                if(validScores == false)
                                {
                                	loadState = 0;
                                }
                                else
                                {
                                	SaveData.scorePeriod = 1;
                                	SaveData.forceReload = false;
                                }
                            }
                        });
		}
	};

	/**
	 * The base class sees the result first, then the request codes 777, 712 and 9001 are handled
	 * here. Finally every result, whatever its code, is passed to the Facebook callback manager so
	 * SDK dialogs get their results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
	    try
	    {
	    	// Resetting first means any result, even one unrelated to 777, clears a stale 1 or 2
	    	// from an earlier 777 result.
	    	resultState = 0;

	    	if (requestCode == 777 && resultCode == RESULT_OK)
	    	{
	    		resultState = 1;
	    	}
	    	else if(requestCode == 777)
	    	{
	    		resultState = 2;
	    		capturedBitmap = null;
	    	}
	    }
	    catch(Exception e)
	    {
	    	resultState = 2;
	    	capturedBitmap = null;
	    }

	    // Request code 712 clears the touch events, hides the photo view and shows the social
	    // button again. Any exception thrown here is ignored.
	    if (requestCode == 712)
	    {
	    	try
	    	{
	    		// Touch events queued while the other activity was in front are dropped, so they
	    		// do not reach the game when it returns.
	    		GameAssets.game.getInput().getTouchEvents().clear();
			
	    		resultState = 0;
				
	    		photoView.setVisibility(View.GONE);
	    		photoView.invalidate();
				
	    		SocialHelper.showButton();
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
	    }

	    switch (requestCode)
	    {
	    case 9001:
	    	// The resolution activity has returned, so both flags are cleared. Only RESULT_OK
	    	// reconnects; a cancelled resolution leaves the client disconnected.
	    	signInRequested = false;
	        connectionPending = false;
	        if (resultCode == RESULT_OK)
	        {
	            if (apiClient != null) {
	                apiClient.connect();
	            }
	        }
	        
	        break;
	    }
	    
	    callbackManager.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Called by the client after a connect succeeds. It starts the score reconciliation, then
	 * opens any screen the player asked for before the connection was made.
	 */
	@Override
	public void onConnected(Bundle connectionHint)
	{
		if(apiClient != null && apiClient.isConnected())
		{
			// forceReload is set so that the player score load after connecting asks for fresh data.
			SaveData.forceReload = true;
			// Posted to the UI thread; forceReload is set first so that the reconciliation's
			// reload requests fresh data.
			GameAssets.game.runOnUiThread(onConnectedRunnable);
		}
		
		if(SaveData.pendingAction != -1)
		{
		
			if(apiClient != null && apiClient.isConnected())
			{
				if(SaveData.pendingAction == 6)
				{
					startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 10003);
				}
				else if(SaveData.pendingAction == 7)
				{
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(apiClient, getResources().getString(R.string.leaderboard_score), LeaderboardVariant.TIME_SPAN_WEEKLY, LeaderboardVariant.COLLECTION_PUBLIC), 10004);
				}
			}
			
			// Any pending value other than -1 is reset here, including 0 and 1, so a request is
			// handled at most once per connection.
			SaveData.pendingAction = -1;
		}
	}
	
	/**
	 * Decides whether a failed connection should be shown to the player. Automatic connections
	 * that fail during the tutorial, while offline or while a resolution is open are ignored
	 * without action.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		if(apiClient == null || connectionPending || SocialHelper.isNetworkAvailable() == false || (!SaveData.tutorialDone && !signInRequested))
			return;
		
		// From here on tutorialDone is false. Further failures the player did not request
		// therefore return at the first check until it is set again elsewhere.
		SaveData.tutorialDone = false;

		if (!signInRequested && !resolutionAllowed) return;
		
	    resolutionAllowed = false;		
	    signInRequested = false;
	    // The activity result for request code 9001 reconnects the client if the player resolved
	    // the problem.
	    connectionPending = resolveConnectionFailure(this, apiClient, connectionResult, 9001, "Other Error");
	}

	@Override
	public void onConnectionSuspended(int cause)
	{
		// A suspended connection is restarted at once with the same client and callbacks.
		if(apiClient != null)
			apiClient.connect();		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views are looked up after super.onCreate. photoView is later hidden when request
        // 712 returns, and plusOneButton is set up in onResume.
        plusOneButton = this.findViewById(R.id.plus_one_button);
        photoView = this.findViewById(R.id.campic); 
        
		// The SDK is initialised before the callback manager and the token tracker are created,
		// since both belong to it.
		FacebookSdk.sdkInitialize(getApplicationContext());
	    callbackManager = CallbackManager.Factory.create();	
	
        // Each token change updates currentAccessToken, publishGranted and signedInState, so other
        // classes can read Facebook state from these static fields.
        accessTokenTracker = new AccessTokenTracker() {
			
        @Override
        protected final void onCurrentAccessTokenChanged(
		AccessToken oldAccessToken,
		AccessToken newAccessToken) {
			currentAccessToken = newAccessToken;
			if(newAccessToken != null)
			{
				Set<String> permissions = currentAccessToken.getPermissions();
				if (containsAll(publishPermissions, permissions))
				{
					publishGranted = 1;
				}

				signedInState = 1;
				
				// A sign-in that happens while the game screen is in state 4 sets inviteCountdown to
				// 1.
				if(GameScreen.instance != null && GameScreen.instance.gameState == 4)
					SaveData.inviteCountdown = 1;
			}
			else
			{
				publishGranted = 0;
				signedInState = 0;
			}
		}
        };
        
        // A fresh activity starts with no games client; connectGoogleClient creates one later.
        apiClient = null;
        adManager = new AdManager(this, true);
        gameCount = 0;
        signedInState = 0;
        activity = this;
        // instance must be set before connectGoogleClient or disconnectRunnable run, because the
        // client builder and the unregister calls pass MainActivity.instance.
        instance = this;
        topScoreLine1 = "";
        topScoreLine2 = "";
        topScoreLine3 = "";
        loadState = 0;
        rankState = 0;
  
		// The tracker reports only changes, so a token that already exists at start is read here
		// and applied the same way.
		currentAccessToken = (AccessToken.getCurrentAccessToken());
		
		if(currentAccessToken != null)
		{
			Set<String> permissions = currentAccessToken.getPermissions();
			// A starting token that already holds the publish permissions sets publishGranted.
			if (containsAll(publishPermissions, permissions)) publishGranted = 1;

			signedInState = 1;
		}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Stops the token tracker so it no longer updates the static fields after this activity is
    	// gone.
    	accessTokenTracker.stopTracking();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		try{
			// Failures while setting up the +1 button, including a missing view, are ignored so
			// resuming continues.
			plusOneButton.initialize("https://market.android.com/details?id=com.example.templeroll", 0);
		}
		catch(Exception e)
		{
			
		}
    
    	try
    	{
    		// Reads the app id from resources and reports app activation for app events. Any
    		// exception is swallowed so resuming never fails on it.
    		String appId = getResources().getString(R.string.app_id);
    		AppEventsLogger.activateApp(getApplicationContext(), appId);
    	}
    	catch(Exception e)
    	{
    		
    	}
    }

    
    @Override
    public void onPause() {
        super.onPause();

        // Music is left alone when the game screen is already paused (pauseFlag 1). Otherwise it
        // is stopped through music.pause() when music is enabled.
        if(GameScreen.instance == null || GameScreen.instance.pauseFlag != 1)
        {
			if(SaveData.musicEnabled == true)
				GameAssets.music.pause();
        }
    }

    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// The GL context is handed to the base class first, before any asset is created or the
		// atlas is reloaded.
		super.setGL((GL11)gl);

		// Textures, regions, sounds and game are created only on the first surface. Later
		// surfaces reuse them and only reload the atlas texture.
		if(this.firstSurfaceSetup)
		{
			// Settings are loaded before anything else, so SaveData fields such as musicEnabled
			// hold stored values when screens first read them.
			SaveData.loadSettings(getFileIO());
			
			// From here, runnables posted through GameAssets.game can run, and the connect, submit
			// and load methods depend on it.
			GameAssets.game = this;

			GameAssets.atlas = new Atlas(this, "myitems.png", 1, 1);

			new Image(GameAssets.atlas, 46f, 46f, 170f, 192f);
			new Image(GameAssets.atlas, 488f, 668f, 510f, 214f);
			new Image(GameAssets.atlas, 1046f, 300f, 94f, 168f);
			GameAssets.inviteRegion = new Image(GameAssets.atlas, 1018f, 886f, 432f, 98f);
			// One region can back several GameAssets fields; both fields here refer to the same
			// Image object.
			GameAssets.photoFooterRegion = GameAssets.photoHintRegion = new Image(GameAssets.atlas, 1020f, 1000f, 452f, 28f);
			GameAssets.buttonOnRegion = new Image(GameAssets.atlas, 18f, 1798f, 150f, 150f);
			GameAssets.buttonOffRegion = new Image(GameAssets.atlas, 170f, 1798f, 150f, 150f);
			GameAssets.pendulumRegion = new Image(GameAssets.atlas, 200f, 810f, 120f, 120f);
			GameAssets.notificationTextRegion = new Image(GameAssets.atlas, 1600f, 1070f, 400f, 170f);
			new Image(GameAssets.atlas, 1636f, 20f, 256f, 256f);
			GameAssets.leftHintRegion = new Image(GameAssets.atlas, 1250f, 1460f, 70f, 52f);
			new Image(GameAssets.atlas, 1478f, 1276f, 200f, 244f);
			new Image(GameAssets.atlas, 504f, 1482f, 164f, 292f);
			
			new Image(GameAssets.atlas, 1606f, 1400f, 72f, 82f);
			new Image(GameAssets.atlas, 1684f, 1400f, 72f, 82f);
			new Image(GameAssets.atlas, 1758f, 1400f, 72f, 82f);
			new Image(GameAssets.atlas, 1834f, 1400f, 72f, 82f);
			new Image(GameAssets.atlas, 1908f, 1400f, 72f, 82f);
			
			GameAssets.optionsRegion = new Image(GameAssets.atlas, 664f, 894f, 172f, 148f);
			GameAssets.playRegion = new Image(GameAssets.atlas, 844f, 894f, 172f, 148f);
			
			GameAssets.coinAnimation = new Tween(0.2f,
		       		new Image(GameAssets.atlas, 670f, 1150f, 84f, 84f),
		       		new Image(GameAssets.atlas, 670f, 1348f, 84f, 84f),
		    		new Image(GameAssets.atlas, 670f, 1250f, 84f, 84f),
		       		new Image(GameAssets.atlas, 670f, 1348f, 84f, 84f));
			
			GameAssets.leaderboardRegion = new Image(GameAssets.atlas, 336f, 1800f, 150f, 120f);
			GameAssets.backgroundRegion = GameAssets.menuBackground = new Image(GameAssets.atlas, 510f, 1800f, 102f, 146f);
			
			GameAssets.swipeHintRegion = new Image(GameAssets.atlas, 266f, 96f, 40f, 80f);
			GameAssets.splashBackground = new Image(GameAssets.atlas, 332f, 98f, 50f, 74f);
			GameAssets.closeRegion = new Image(GameAssets.atlas, 698f, 112f, 70f, 66f);
			GameAssets.arrowRegion = new Image(GameAssets.atlas, 436f, 110f, 104f, 62f);
			new Image(GameAssets.atlas, 576f, 102f, 60f, 110f);
			GameAssets.rightHintRegion = new Image(GameAssets.atlas, 808f, 116f, 92f, 72f);
			new Image(GameAssets.atlas, 912f, 130f, 48f, 48f);
			
			new Image(GameAssets.atlas, 46f, 270f, 170f, 192f);
			new Image(GameAssets.atlas, 1762f, 386f, 170f, 192f);
			new Image(GameAssets.atlas, 1426f, 386f, 170f, 192f);
			new Image(GameAssets.atlas, 1594f, 386f, 170f, 192f);
			GameAssets.playIconRegion = new Image(GameAssets.atlas, 1190f, 1458f, 54f, 54f);
			GameAssets.ballType0Region = GameAssets.bigBallType0Region = new Image(GameAssets.atlas, 1436f, 584f, 150f, 150f);
			GameAssets.ballType1Region = GameAssets.bigBallType1Region = new Image(GameAssets.atlas, 1596f, 584f, 150f, 150f);
			GameAssets.ballType2Region = GameAssets.bigBallType2Region = new Image(GameAssets.atlas, 1756f, 584f, 150f, 150f);
			new Image(GameAssets.atlas, 1120f, 16f, 236f, 272f);
			new Image(GameAssets.atlas, 1370f, 16f, 236f, 272f);
			new Image(GameAssets.atlas, 1638f, 16f, 236f, 272f);
			GameAssets.scoreButtonRegion = new Image(GameAssets.atlas, 340f, 134f, 48f, 34f);
			GameAssets.bonusRegion = new Image(GameAssets.atlas, 778f, 1290f, 28f, 28f);
			
			GameAssets.resumeIconRegion = new Image(GameAssets.atlas, 1436f, 774f, 162f, 152f);
			GameAssets.exitIconRegion = new Image(GameAssets.atlas, 1596f, 774f, 162f, 152f);
			GameAssets.shareRegion = new Image(GameAssets.atlas, 1756f, 774f, 162f, 152f);
			
			new Image(GameAssets.atlas, 1488f, 972f, 40f, 44f);
			GameAssets.achievementsButtonRegion = new Image(GameAssets.atlas, 1560f, 972f, 40f, 44f);
			new Image(GameAssets.atlas, 1626f, 972f, 40f, 44f);

			GameAssets.achievementsRegion = new Image(GameAssets.atlas, 1246f, 514f, 102f, 115f);
			
			new Image(GameAssets.atlas, 1400f, 62f, 300f, 300f);
			GameAssets.blockRegion = GameAssets.fadeRegion = GameAssets.bannerRegion = new Image(GameAssets.atlas, 96f, 2038f, 46f, 2f);
			GameAssets.highlightRegion = new Image(GameAssets.atlas, 96f, 2042f, 46f, 2f);
			
			GameAssets.helpIconRegion = new Image(GameAssets.atlas, 1462f, 1176f, 56f, 56f);
			new Image(GameAssets.atlas, 1274f, 1306f, 128f, 68f);
			new Image(GameAssets.atlas, 786f, 1434f, 368f, 90f);
			new Image(GameAssets.atlas, 52f, 494f, 94f, 94f);
			new Image(GameAssets.atlas, 342f, 316f, 122f, 32f);
			GameAssets.firstWispRegion = GameAssets.wispKind0Region = GameAssets.orbRegion = new Image(GameAssets.atlas, 48f, 826f, 48f, 48f);
			
			GameAssets.photoRegion = new Image(GameAssets.atlas, 14f, 964f, 466f, 338f);
			GameAssets.pauseIconRegion = new Image(GameAssets.atlas, 18f, 1338f, 156f, 148f);
			GameAssets.notificationBadgeRegion = new Image(GameAssets.atlas, 204f, 1344f, 130f, 128f);
			
			GameAssets.shadowRegion = new Image(GameAssets.atlas, 526f, 250f, 110f, 110f);
			GameAssets.spotlightRegion = GameAssets.vignetteRegion = new Image(GameAssets.atlas, 528f, 378f, 94f, 120f);
			GameAssets.messageRegion1 = new Image(GameAssets.atlas, 676f, 272f, 334f, 62f);
			GameAssets.tutorialMessageRegion = new Image(GameAssets.atlas, 676f, 350f, 334f, 62f);
			GameAssets.messageRegion3 = new Image(GameAssets.atlas, 676f, 428f, 334f, 62f);
			GameAssets.messageRegion4 = new Image(GameAssets.atlas, 676f, 504f, 334f, 62f);
			GameAssets.messageRegion5 = new Image(GameAssets.atlas, 676f, 208f, 334f, 62f);
			GameAssets.promptRegion = new Image(GameAssets.atlas, 1020f, 212f, 324f, 56f);
			GameAssets.titleBarRegion = new Image(GameAssets.atlas, 680f, 140f, 328f, 60f);
			GameAssets.photoTitleRegion = new Image(GameAssets.atlas, 676f, 70f, 334f, 62f);
			GameAssets.messageRegion8 = new Image(GameAssets.atlas, 676f, 4f, 334f, 62f);
			GameAssets.messageRegion9 = new Image(GameAssets.atlas, 676f, 576f, 334f, 62f);
			new Image(GameAssets.atlas, 6f, 1000f, 620f, 90f);
			GameAssets.logoutRegion = new Image(GameAssets.atlas, 332f, 68f, 326f, 58f);
			new Image(GameAssets.atlas, 602f, 144f, 466f, 56f);
			GameAssets.controlsRegion = new Image(GameAssets.atlas, 1596f, 1070f, 414f, 122f);
			
			GameAssets.wheelRegion = new Image(GameAssets.atlas, 1050f, 706f, 180f, 180f);
			GameAssets.challengeIconRegion = new Image(GameAssets.atlas, 1246f, 706f, 180f, 180f);
			GameAssets.secondWispRegion = GameAssets.wispKind1Region = GameAssets.glowRegion = new Image(GameAssets.atlas, 350f, 358f, 106f, 106f);
			
			new Image(GameAssets.atlas, 506f, 524f, 122f, 122f);
			new Image(GameAssets.atlas, 352f, 532f, 60f, 60f);
			GameAssets.titleRegion = new Image(GameAssets.atlas, 346f, 484f, 110f, 44f);
			
			new Image(GameAssets.atlas, 60f, 646f, 150f, 150f);
			new Image(GameAssets.atlas, 240f, 646f, 150f, 150f);
			GameAssets.logoRegion = new Image(GameAssets.atlas, 34f, 1182f, 436f, 320f);
			GameAssets.loginRegion = new Image(GameAssets.atlas, 330f, 4f, 330f, 60f);
			GameAssets.photoBackdropRegion = new Image(GameAssets.atlas, 1762f, 1290f, 40f, 56f);
			GameAssets.splashLogo = new Image(GameAssets.atlas, 40f, 1546f, 400f, 226f);
			GameAssets.rankArrowRegion = new Image(GameAssets.atlas, 252f, 314f, 60f, 70f);
			GameAssets.thirdWispRegion = GameAssets.wispKind2Region = GameAssets.sparkRegion = new Image(GameAssets.atlas, 70f, 510f, 40f, 40f);
			GameAssets.soundIconRegion = new Image(GameAssets.atlas, 0f, 1992f, 56f, 56f);
			GameAssets.musicIconRegion = new Image(GameAssets.atlas, 106f, 1976f, 56f, 56f);
			
			new Image(GameAssets.atlas, 868f, 580f, 60f, 108f);
			
			new Tween(0.5f,
		       		new Image(GameAssets.atlas, 876f, 724f, 150f, 150f),
		       		new Image(GameAssets.atlas, 904f, 766f, 84f, 84f));
			
			GameAssets.scoreFont = new Cue(GameAssets.atlas, 772, 1552, 21, 60, 95);
			GameAssets.font = new Cue(GameAssets.atlas, 780, 1050, 21, 30, 47);

			GameAssets.tutorialStepSound = getAudio().newSound("bell.ogg", 1);
			
			// Background music loops at volume 0.4. onPause pauses it, and the recreated-surface
			// branch below plays it again.
			GameAssets.music = getAudio().newMusic("music.ogg");
			GameAssets.music.setLooping(true);
			GameAssets.music.setVolume(0.4f);
			
			GameAssets.tapSound = getAudio().newSound("pretap.ogg", 1);
			GameAssets.coinPickupSound = getAudio().newSound("hit.ogg", 1);
			
			GameAssets.stepDoneSound = getAudio().newSound("clear.ogg", 1);
			getAudio().newSound("relief.ogg", 1);
			getAudio().newSound("power.ogg", 1);

			GameAssets.blessingSound = getAudio().newSound("yay.ogg", 1);
			GameAssets.clickSound = getAudio().newSound("pretap.ogg", 1);
			GameAssets.rollSound = getAudio().newSound("rocket.ogg", 2);
			
			GameAssets.gameOverSound = getAudio().newSound("drop.ogg", 1);
			
			getAudio().newSound("dist.ogg", 1);
			GameAssets.flashSound = getAudio().newSound("thunder.ogg", 1);	
			
			// The flag is cleared only after every asset is created. If an earlier step throws,
			// the next surface runs the full setup again.
			this.firstSurfaceSetup = false;
		}
		else
		{
			// surface recreated: reload the atlas and resume the music
			GameAssets.atlas.reload();
			
			// Music resumes only when it is enabled and GameScreen2 has an instance. It also needs
			// either no game screen or a game screen that is not paused (pauseFlag 0), which
			// mirrors the check in onPause.
			if(SaveData.musicEnabled == true && GameScreen2.instance != null)
			{
				if(GameScreen.instance == null)
					GameAssets.music.play();
				else if(GameScreen.instance.pauseFlag == 0)
					GameAssets.music.play();
			}
		}
		
		// super.startScreen() runs after the assets exist, on both the first path and the recreated
		// path.
		super.startScreen();
	}
}
