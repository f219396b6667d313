/*
 * Wraps a GoogleApiClient set up for the Plus and Games APIs, giving the native activity sign-in,
 * sharing, achievements, leaderboards and turn-based multiplayer. A single State field follows
 * sign-in progress, and each sharing, achievement, leaderboard and multiplayer method acts only
 * when it is STATE_SIGNED_IN. Connection events are handed in through Connected,
 * ConnectionSuspended and ConnectionFailed, and activity results through onActivityResult. That
 * method sends sign-in resolution results back into a connect and opponent-picker results into
 * match creation. Asynchronous results and listener events go out through static
 * RazorNativeActivity callbacks, with match details flattened by PackageMatchInfo.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchEntity;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in Connected as the turn-based match listener and the invitation listener, so match
 * and invitation events from the Games API arrive at the overridden methods below.
 */
public class GooglePlus implements OnTurnBasedMatchUpdateReceivedListener, OnInvitationReceivedListener
{
	private static final String PREFS_FIRST_TIME_LOGIN = "PREFS_FIRST_TIME_LOGIN";
	/**
	 * Passed to startResolutionForResult and matched again in onActivityResult to tell a sign-in
	 * resolution result from other activity results.
	 */
	private static final int    REQUEST_CODE_GOOGLE_PLUS_SIGN_IN = 2002;
	/**
	 * Request code of the opponent-picker intent; onActivityResult sends results carrying it to
	 * HandleMPStartResult.
	 */
	private static final int    REQUEST_CODE_GOOGLE_PLUS_START_MP_GAME = 2003;
	public static final int STATE_SIGNING_IN = 1;
	public static final int STATE_SIGNING_OUT = 2;
	public static final int STATE_SIGNED_IN = 3;
	public static final int STATE_SIGNED_OUT = 4;
	/**
	 * Starts signed out. The connect calls, the connection callbacks and the revoke result
	 * callback write it, and GetState and the gated methods read it.
	 */
	private int State=STATE_SIGNED_OUT;
	private GoogleApiClient m_GoogleApiClient;
	/**
	 * Highest score submitted per leaderboard id during this object's lifetime, held only in
	 * memory; UpdateLeaderboard skips any score not above it.
	 */
	private Map<String, Long> LastScores = new HashMap<String, Long>();
	/**
	 * True only while a sign-in started by SignIn is pending; only then does ConnectionFailed
	 * launch the resolution UI instead of settling on signed out.
	 */
	private boolean SignInClicked = false;

	/**
	 * Only builds the client; nothing connects until Connect or SignIn is called. The activity is
	 * registered for both connection callbacks and failures.
	 */
	public GooglePlus(RazorNativeActivity theActivity)
	{
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(theActivity);
		builder.addConnectionCallbacks(theActivity);
		builder.addOnConnectionFailedListener(theActivity);
		builder.addApi(Plus.API);
		builder.addApi(Games.API);
		builder.addScope(Plus.SCOPE_PLUS_LOGIN);
		builder.addScope(Games.SCOPE_GAMES);
		m_GoogleApiClient = builder.build();
	}

	/**
	 * Uses reconnect so a client that is already connected, or whose last attempt failed, starts a
	 * fresh attempt. SignInClicked is set first so that a resolvable failure shows the sign-in UI.
	 */
	public void SignIn( RazorNativeActivity parent )
	{
		Debug( "Google Plus SignIn" );
		SignInClicked = true;
		State = STATE_SIGNING_IN;
		m_GoogleApiClient.reconnect();
	}

	/**
	 * Silent connect. SignInClicked is left unchanged, so a resolvable failure just ends in
	 * STATE_SIGNED_OUT unless a SignIn is still pending.
	 */
	public void Connect( RazorNativeActivity parent )
	{
		Debug( "Google Plus Connect" );
		State = STATE_SIGNING_IN;
		m_GoogleApiClient.connect();
	}

	/**
	 * Does nothing unless the client is connected. The match update listener is unregistered while
	 * the client is still connected, before the disconnect.
	 */
	public void Disconnect( )
	{
		if( m_GoogleApiClient.isConnected() )
		{
			Games.TurnBasedMultiplayer.unregisterMatchUpdateListener(m_GoogleApiClient);
			m_GoogleApiClient.disconnect();
			State = STATE_SIGNING_OUT;
			Debug( "Google Plus Disconnect" );
		}
	}

	public int GetState( )
	{
		return State;
	}

	/**
	 * Clearing the default account makes the next sign-in choose an account again. State reaches
	 * STATE_SIGNED_OUT only when the revoke result arrives, and stays STATE_SIGNING_OUT until
	 * then.
	 */
	public void RevokeAccess( RazorNativeActivity parent )
	{
		Debug( "Google Plus RevokeAccess start" );
		State = STATE_SIGNING_OUT;
		Plus.AccountApi.clearDefaultAccount(m_GoogleApiClient);
		Plus.AccountApi.revokeAccessAndDisconnect(m_GoogleApiClient).setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				State = STATE_SIGNED_OUT;
				Debug( "Google Plus RevokeAccess done" );
			}
		});
	}

	/**
	 * Listeners are registered before State becomes signed in. A non-null connection hint can
	 * carry the match the game was launched from.
	 */
	public void Connected( RazorNativeActivity parentActivity, Bundle connectionHint )
	{
		Games.TurnBasedMultiplayer.registerMatchUpdateListener(m_GoogleApiClient, this);
		Games.Invitations.registerInvitationListener(m_GoogleApiClient, this);
		State = STATE_SIGNED_IN;
		SignInClicked = false;
		if (connectionHint != null)
		{
			HandleGameStartedFromNotification( parentActivity, connectionHint );
		}
	}

	/**
	 * Dropping to signed out makes every gated method refuse until a later connect succeeds.
	 */
	public void ConnectionSuspended( RazorNativeActivity parentActivity, int cause )
	{
		Debug( "onConnectionSuspended(%d)", cause );
		State = STATE_SIGNED_OUT;
	}

	public void ConnectionFailed( RazorNativeActivity parentActivity, ConnectionResult result )
	{
		Debug( "onConnectionFailed(%s) %s", result.toString(), result.hasResolution() ? "true" : "false" );
		// A failure without a resolution, or a resolvable one with no user sign-in pending, ends
		// in STATE_SIGNED_OUT.
		if( result.hasResolution() )
		{
			try
			{
				if( SignInClicked )
				{
					// State stays STATE_SIGNING_IN while the resolution UI is shown; its outcome
					// comes back through onActivityResult.
					result.startResolutionForResult( parentActivity, REQUEST_CODE_GOOGLE_PLUS_SIGN_IN );
				}
				else
				{
					State = STATE_SIGNED_OUT;
				}
			}
			catch (IntentSender.SendIntentException e)
			{
				Debug( "startResolutionForResult failed %s", e.getMessage() );
				State = STATE_SIGNED_OUT;
			}
		}
		else
		{
			State = STATE_SIGNED_OUT;
		}
	}

	/**
	 * Only the two request codes of this class are handled; other codes, such as the 0 used by
	 * Post and the show methods, are ignored.
	 */
	public void onActivityResult( RazorNativeActivity parent, int requestCode, int resultCode, Intent data )
	{
		if( requestCode == REQUEST_CODE_GOOGLE_PLUS_SIGN_IN )
		{
			Debug( "onActivityResult(%d)", resultCode );
			// Any other result code leaves State as it was, and the Connect below sets
			// STATE_SIGNING_IN in any case.
			if( resultCode == Activity.RESULT_CANCELED )
			{
				State = STATE_SIGNED_OUT;
			}
			// Clearing the flag first means a further failure does not reopen the UI. Example:
			// after a cancel, State becomes STATE_SIGNED_OUT, then Connect sets STATE_SIGNING_IN.
			// If that attempt fails, ConnectionFailed, now with SignInClicked false, returns it to
			// STATE_SIGNED_OUT.
			SignInClicked = false;
			if( !m_GoogleApiClient.isConnecting() )
			{
				Connect(parent);
			}
		}
		else if( requestCode == REQUEST_CODE_GOOGLE_PLUS_START_MP_GAME )
		{
			HandleMPStartResult( resultCode, data );
		}
	} 

	/**
	 * Opens a plain-text share dialog with request code 0, so its result is not routed anywhere.
	 * The content URL is added only when theURL is non-null and non-empty.
	 */
	public void Post(RazorNativeActivity parentActivity, String theText, String theURL)
	{
		if( State == STATE_SIGNED_IN )
		{
			PlusShare.Builder share = new PlusShare.Builder( parentActivity );
			share.setType("text/plain");
			share.setText(theText);
			if( theURL != null && theURL.length() > 0 )
			{
				share.setContentUrl(Uri.parse(theURL));
			}
			parentActivity.startActivityForResult(share.getIntent(), 0);
		}
	}

	/**
	 * The percent is passed straight through as the step count. Zero or negative values send
	 * nothing.
	 */
	public void SetAchievementPercentage( String theID, int thePercent )
	{
		if( State == STATE_SIGNED_IN )
		{
			if( thePercent > 0 )
			{
				Games.Achievements.setSteps(m_GoogleApiClient, theID, thePercent);
			}
		}
	}
	
	/**
	 * Returns true only when the achievements screen was launched, which needs the signed-in
	 * state.
	 */
	public boolean ShowAchievements( RazorNativeActivity parentActivity )
	{
		boolean shown = false;
		if( State == STATE_SIGNED_IN )
		{
			parentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(m_GoogleApiClient), 0);
			shown = true;
		}
		return shown;
	}
	
	
	/**
	 * Same contract as ShowAchievements, for the all-leaderboards screen.
	 */
	public boolean ShowLeaderboards( RazorNativeActivity parentActivity )
	{
		boolean shown = false;
		if( State == STATE_SIGNED_IN )
		{
			parentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(m_GoogleApiClient), 0);
			shown = true;
		}
		return shown;
	}
	
	
	/**
	 * Returns null when not signed in, so callers must check for null before setting a callback.
	 * The false argument asks for data without a forced reload.
	 */
	public PendingResult<Achievements.LoadAchievementsResult> Download()
	{
		return State == STATE_SIGNED_IN ? Games.Achievements.load(m_GoogleApiClient, false) : null;
	}
	
	public void UpdateLeaderboard( String id, long score )
	{
		if( State == STATE_SIGNED_IN )
		{
			try
			{
				// Example: with 500 stored for an id, 400 or 500 is skipped and logged, while 600
				// is stored and submitted. The first score for an id is always sent.
				if( !LastScores.containsKey(id) || (LastScores.get(id) < score) )
				{
					// The score is recorded before the submit, so a submit that throws still
					// counts as the new best.
					LastScores.put(id, score);
					Games.Leaderboards.submitScore(m_GoogleApiClient, id, score);
					Debug( "Posted score of %d for %s", score, id );
				}
				else
				{
					Debug( "Score ignored %d is not greater than the last one of %d for %s - Not sending!", score, LastScores.get(id), id );
				}
			}
			catch (Exception ex)
			{
				Debug( "Exception when sending score" + ex.getMessage() );
			}
		}
		else
		{
			Debug( "Failed to send score, not signed in" );
		}
	}

	/**
	 * Opens the opponent picker for exactly one opponent (min 1, max 1) with auto-match allowed.
	 * True means only that the picker was launched; the match itself is created later in
	 * HandleMPStartResult.
	 */
	public boolean Multiplayer_StartMatch( RazorNativeActivity parentActivity )
	{
		boolean started = true;
		if( State == STATE_SIGNED_IN )
		{
			try
			{
				Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(m_GoogleApiClient, 1, 1, true);
				parentActivity.startActivityForResult(intent, REQUEST_CODE_GOOGLE_PLUS_START_MP_GAME);
			}
			catch (Exception ex)
			{
				Debug( "Exception when staring match" + ex.getMessage() );
				started = false;
			}
		}
		else
		{
			Debug( "Failed to start match, not signed in" );
			started = false;
		}
		return started;
	}

	/**
	 * PlayerID becomes the next pending participant. True means the takeTurn request was issued;
	 * success or failure is reported later through TakeTurnResultCallback.
	 */
	public boolean Multiplayer_EndMove( RazorNativeActivity parentActivity, String MatchID, String PlayerID, byte[] MatchData )
	{
		boolean started = true;
		if( State == STATE_SIGNED_IN )
		{
			try
			{
				Debug( "Ending move MatchID %s, player ID %s", MatchID, PlayerID );
				Games.TurnBasedMultiplayer.takeTurn(m_GoogleApiClient, MatchID, MatchData, PlayerID).setResultCallback(new TakeTurnResultCallback(MatchID));
			}
			catch (Exception ex)
			{
				Debug( "Exception when ending match move" + ex.getMessage() );
				started = false;
			}
		}
		else
		{
			Debug( "Failed to end match move, not signed in" );
			started = false;
		}
		return started;
	}

	/**
	 * True means the load request was issued. The callback always reports
	 * GooglePlus_Multiplayer_MatchLoadedStart first. On STATUS_OK it then reports invitations,
	 * then my-turn, their-turn and completed matches in that order.
	 */
	public boolean Multiplayer_LoadMatches( RazorNativeActivity parentActivity )
	{
		boolean loaded = false;
		if( State == STATE_SIGNED_IN )
		{
			try
			{
				Games.TurnBasedMultiplayer.loadMatchesByStatus(m_GoogleApiClient, new int[]{TurnBasedMatch.MATCH_TURN_STATUS_INVITED, TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE}).setResultCallback
				(
					new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>()
					{
						@Override
						public void onResult(TurnBasedMultiplayer.LoadMatchesResult status)
						{
							RazorNativeActivity.GooglePlus_Multiplayer_MatchLoadedStart();
							Debug( "Result back from loadMatchesByStatus %d", status.getStatus().getStatusCode() );
							if( status.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
							{
								LoadMatchesResponse result = status.getMatches();
								InvitationBuffer invites = result.getInvitations();
								TurnBasedMatchBuffer matches;
								if( invites != null )
								{
									Debug( "We have %d invites", invites.getCount() );
									for (int i = 0; i < invites.getCount(); i++)
									{
										Invitation inv = invites.get(i);
										String inviterName = inv.getInviter().getDisplayName();
										String ID = inv.getInvitationId();
										RazorNativeActivity.GooglePlus_Multiplayer_InvitationLoaded( ID, inviterName );
									}
									// Each buffer is closed only after its whole loop, since
									// entries taken from a buffer are used within the loop.
									invites.close();
								}
								matches = result.getMyTurnMatches();
								if( matches != null )
								{
									for (int i = 0; i < matches.getCount(); i++)
									{
										// MatchLoaded catches its own exceptions, so one bad match
										// does not stop the rest of the loop.
										MatchLoaded(matches.get(i));
									}
									matches.close();
								}
								
								matches = result.getTheirTurnMatches();
								if( matches != null )
								{
									for (int i = 0; i < matches.getCount(); i++)
									{
										MatchLoaded(matches.get(i));
									}
									matches.close();
								}
								
								matches = result.getCompletedMatches();
								if( matches != null )
								{
									for (int i = 0; i < matches.getCount(); i++)
									{
										MatchLoaded(matches.get(i));
									}
									matches.close();
								}
							}
						}
					}
				);
				loaded = true;
			}
			catch (Exception ex)
			{
				Debug( "Exception when loading matchs" + ex.getMessage() );
			}
		}
		else
		{
			Debug( "Failed to load matchs, not signed in" );
		}
		return loaded;
	}

	/**
	 * The return value only says the cancel request was issued. The callback reports the match id
	 * and whether the status was STATUS_OK.
	 */
	public boolean Multiplayer_CancelMatch( RazorNativeActivity parentActivity, String MatchID )
	{
		boolean cancelled=false;
		if( State == STATE_SIGNED_IN )
		{
			try
			{
				Games.TurnBasedMultiplayer.cancelMatch(m_GoogleApiClient, MatchID).setResultCallback
				(
					new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>()
					{
						@Override
						public void onResult(TurnBasedMultiplayer.CancelMatchResult status)
						{
							RazorNativeActivity.GooglePlus_Multiplayer_CancelMatchResult(status.getMatchId(),(status.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) );
						}
					}
				);
				cancelled = true;
			}
			catch (Exception ex)
			{
				Debug( "Multiplayer_CancelMatch Exception when removing match " + ex.getMessage() );
			}
		}
		else
		{
			Debug( "Multiplayer_CancelMatch Failed, not signed in" );
		}
		return cancelled;
	}

	/**
	 * Example: Score 10 against OtherScore 7 gives me WIN at placing 1 and the other LOSS at
	 * placing 2. Equal scores give both TIE at placing 1. The finish result is not awaited, so
	 * true means only that the call was made.
	 */
	public boolean Multiplayer_FinishMatch( RazorNativeActivity parentActivity, String MatchID, byte[] MatchData, String Me, String Other, int Score, int OtherScore )
	{
		boolean started=false;
		if( State == STATE_SIGNED_IN )
		{
			try
			{
				Debug( "Multiplayer_FinishMatch(%s)", MatchID );
				List<ParticipantResult> results = new ArrayList<ParticipantResult>();
				int MeResult = ParticipantResult.MATCH_RESULT_TIE;
				int OtherResult = ParticipantResult.MATCH_RESULT_TIE;
				int MePlacing = 1;
				int OtherPlacing = 1;
				if( Score > OtherScore )
				{
					MeResult = ParticipantResult.MATCH_RESULT_WIN;
					OtherResult = ParticipantResult.MATCH_RESULT_LOSS;
					OtherPlacing = 2;
				}
				else if( Score < OtherScore )
				{
					MeResult = ParticipantResult.MATCH_RESULT_LOSS;
					OtherResult = ParticipantResult.MATCH_RESULT_WIN;
					MePlacing = 2;
				}
				results.add( new ParticipantResult(Me,MeResult,MePlacing) );
				results.add( new ParticipantResult(Other,OtherResult,OtherPlacing) );
				Games.TurnBasedMultiplayer.finishMatch(m_GoogleApiClient, MatchID, MatchData, results);
				started = true;
			}
			catch (Exception ex)
			{
				Debug( "Multiplayer_FinishMatch Exception when removing match " + ex.getMessage() );
			}
		}
		else
		{
			Debug( "Multiplayer_FinishMatch Failed, not signed in" );
		}
		return started;
	}

	/**
	 * The callback reports -2 when no match comes back; the create path uses -1. Otherwise it
	 * reports the packaged match, its data and its turn status.
	 */
	public boolean Multiplayer_AcceptInvitation( RazorNativeActivity parentActivity, String InviteID )
	{
		boolean accepted=true;
		if( State == STATE_SIGNED_IN )
		{
			try
			{
				Debug( "Multiplayer_AcceptInvitation(%s)", InviteID );
				Games.TurnBasedMultiplayer.acceptInvitation( m_GoogleApiClient, InviteID ).setResultCallback
				(
					new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
					{
						@Override
						public void onResult(TurnBasedMultiplayer.InitiateMatchResult status)
						{
							try
							{
								TurnBasedMatch theMatch = status.getMatch();
								if( theMatch == null )
								{
									RazorNativeActivity.GooglePlus_Multiplayer_StartMatchResult( null, null, -2 );
								}
								else
								{
									RazorNativeActivity.GooglePlus_Multiplayer_StartMatchResult( PackageMatchInfo(theMatch), theMatch.getData(), theMatch.getTurnStatus() );
								}
							}
							catch (Exception ex)
							{
								Debug( "acceptInvitation callback failed" + ex.getMessage() );
							}
						}
					}
				);
			}
			catch (Exception ex)
			{
				Debug( "Multiplayer_AcceptInvitation Exception when removing match " + ex.getMessage() );
				accepted=false;
			}
		}
		else
		{
			Debug( "Multiplayer_AcceptInvitation Failed, not signed in" );
			accepted=false;
		}
		return accepted;
	}

	/**
	 * Fire and forget: no result callback, so true means only that the decline was issued.
	 */
	public boolean Multiplayer_DeclineInvitation( RazorNativeActivity parentActivity, String InviteID )
	{
		boolean declined=true;
		if( State == STATE_SIGNED_IN )
		{
			try
			{
				Debug( "Multiplayer_DeclineInvitation(%s)", InviteID );
				Games.TurnBasedMultiplayer.declineInvitation( m_GoogleApiClient, InviteID );
			}
			catch (Exception ex)
			{
				Debug( "Multiplayer_DeclineInvitation Exception when removing match " + ex.getMessage() );
				declined=false;
			}
		}
		else
		{
			Debug( "Multiplayer_DeclineInvitation Failed, not signed in" );
			declined=false;
		}
		return declined;
	}

	/**
	 * A match with null data is cancelled on the server instead of reported, so the native side
	 * only receives matches that carry game data.
	 */
	private void MatchLoaded( TurnBasedMatch theMatch )
	{
		// Helper method for loading active matches
		try
		{
			if( theMatch.getData() == null)
			{
				Debug( "Cancelling match %s that has no data", theMatch.getMatchId() );
				Games.TurnBasedMultiplayer.cancelMatch( m_GoogleApiClient, theMatch.getMatchId() );
			}
			else
			{
				RazorNativeActivity.GooglePlus_Multiplayer_MatchLoaded( PackageMatchInfo(theMatch), theMatch.getData(), theMatch.getTurnStatus() );
			}
		}
		catch (Exception ex)
		{
			Debug( "Exception when match was loaded" + ex.getMessage() );
		}
	}
		
	/**
	 * Any result other than RESULT_OK, including a cancelled picker, is reported as
	 * StartMatchResult with -1. The extras read below are the invited player ids and the
	 * auto-match bounds chosen in the picker.
	 */
	private void HandleMPStartResult( int resultCode, Intent data )
	{
		if( resultCode != Activity.RESULT_OK )
		{
			RazorNativeActivity.GooglePlus_Multiplayer_StartMatchResult( null, null, -1 );
		}
		else
		{
			ArrayList<String> invitees = data.getStringArrayListExtra("players");
			Bundle autoMatchCriteria = null;
			int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
			int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

			// Auto-match criteria are built only when at least one auto-match player was
			// requested. Example: min 1, max 1 gives createAutoMatchCriteria(1, 1, 0); with min 0
			// no criteria are set.
			if (minAutoMatchPlayers > 0)
			{
				autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			}

			TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().addInvitedPlayers(invitees).setAutoMatchCriteria(autoMatchCriteria).build();
			PendingResult<TurnBasedMultiplayer.InitiateMatchResult> res = Games.TurnBasedMultiplayer.createMatch(m_GoogleApiClient, tbmc);
			if (res != null)
			{
				res.setResultCallback
				(
					new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
					{
						@Override
						public void onResult(TurnBasedMultiplayer.InitiateMatchResult status)
						{
							try
							{
								TurnBasedMatch theMatch = status.getMatch();
								if( theMatch == null )
								{
									// A missing match is reported with the same -1 as a cancelled
									// picker.
									RazorNativeActivity.GooglePlus_Multiplayer_StartMatchResult( null, null, -1 );
								}
								else
								{
									RazorNativeActivity.GooglePlus_Multiplayer_StartMatchResult( PackageMatchInfo(theMatch), theMatch.getData(), theMatch.getTurnStatus() );
								}
							}
							catch (Exception ex)
							{
								Debug( "createMatch callback failed" + ex.getMessage() );
							}
						}
					}
				);
			}
		}
	}
		
	/**
	 * Applies the same null-data rule as MatchLoaded, but reports the match through the
	 * MatchReceived callback.
	 */
	@Override
	public void onTurnBasedMatchReceived(TurnBasedMatch theMatch)
	{
		Debug( "onTurnBasedMatchReceived(%s)", theMatch.getMatchId() );
		try
		{
			if( theMatch.getData() == null)
			{
				Debug( "Cancelling match %s that has no data", theMatch.getMatchId() );
				Games.TurnBasedMultiplayer.cancelMatch( m_GoogleApiClient, theMatch.getMatchId() );
			}
			else
			{
				RazorNativeActivity.GooglePlus_Multiplayer_MatchReceived( PackageMatchInfo(theMatch), theMatch.getData(), theMatch.getTurnStatus() );
			}
		}
		catch (Exception ex)
		{
			Debug( "onTurnBasedMatchReceived Exception when match was recivied " + ex.getMessage() );
		}
	}

	@Override
	public void onTurnBasedMatchRemoved(String matchId)
	{
		Debug( "onTurnBasedMatchRemoved(%s)", matchId );
		RazorNativeActivity.GooglePlus_Multiplayer_MatchRemoved(matchId);
	}

	/**
	 * Forwards only the invitation id and the inviter's display name.
	 */
	@Override
	public void onInvitationReceived(Invitation invitation)
	{
		RazorNativeActivity.GooglePlus_Multiplayer_InviteReceived( invitation.getInvitationId(), invitation.getInviter().getDisplayName() );
	}

	@Override
	public void onInvitationRemoved(String invitationId)
	{
		RazorNativeActivity.GooglePlus_Multiplayer_InviteRemoved( invitationId );
	}

	/**
	 * Flattens a match into [matchId, pendingParticipantId, id1, name1, id2, name2, ...]. A
	 * two-player match gives six entries, and the pending id may be null.
	 */
	private Object[] PackageMatchInfo(TurnBasedMatch theMatch)
	{
		ArrayList<String> data = new ArrayList<String>();
		data.add( theMatch.getMatchId() );
		data.add( theMatch.getPendingParticipantId() );
		for( String id : theMatch.getParticipantIds() )
		{
			Participant p = theMatch.getParticipant(id);
			data.add( id );
			data.add( p.getDisplayName() );
		}
		return data.toArray();
	}

	/**
	 * Keeps the match id so a failure can still be reported when the result carries no usable
	 * match.
	 */
	class TakeTurnResultCallback implements ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>
	{
		String MatchID;

		TakeTurnResultCallback(String theMatchID)
		{
			MatchID = theMatchID;
		}
	
		@Override
		public void onResult(TurnBasedMultiplayer.UpdateMatchResult status)
		{
			try
			{
				// A deferred operation is treated like success, so the move is reported as ended
				// with the match returned in the result.
				if( (status.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK ) || 
					(status.getStatus().getStatusCode() == GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED ) )
				{
					TurnBasedMatch theMatch = status.getMatch();
					RazorNativeActivity.GooglePlus_Multiplayer_EndMoveResult( PackageMatchInfo(theMatch), theMatch.getData(), theMatch.getTurnStatus() );
					return;
				}
			}
			catch (Exception ex)
			{
			 	Debug( "Exception when ending match move result callback " + ex.getMessage() );
			}
			// Reached for any other status code, or when reading the result throws.
			RazorNativeActivity.GooglePlus_Multiplayer_EndMoveFailed( MatchID );
		}
	}

	/**
	 * The message goes through String.format, so its placeholders must match the params.
	 */
	private void Debug(String message, Object... params)
	{
		RazorNativeActivity.DebugID( "G+", String.format(message, params) );
	}

	/**
	 * Prompts only when the hint carries a match where it is this player's turn. The message names
	 * the last listed participant whose id differs from the pending one.
	 */
	private void HandleGameStartedFromNotification(final RazorNativeActivity parentActivity, Bundle connectionHint)
	{
		TurnBasedMatchEntity ent = connectionHint.getParcelable("turn_based_match");

		if( ent != null && ent.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN )
		{
			String Message = null;
			for( String id : ent.getParticipantIds() )
			{
				if( id.compareTo( ent.getPendingParticipantId() ) != 0 )
				{
					Message = " Would you like to go now?\nThe last turn was posted by " + ent.getParticipant(id).getDisplayName();
				}
			}

			if( Message != null )
			{
				AlertDialog.Builder builder = parentActivity.GetDialogBuilder( "Take your turn now?", Message );
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton( "Yes", new DialogInterface.OnClickListener()
				{
					private TurnBasedMatch theMatch;

					public DialogInterface.OnClickListener Init(TurnBasedMatch aMatch)
					{
						theMatch = aMatch;
						return this;
					}
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						RazorNativeActivity.GooglePlus_Multiplayer_StartGameNow( PackageMatchInfo(theMatch), theMatch.getData(), theMatch.getTurnStatus() );
					}
				}.Init(ent.freeze()) );
				// No has a null listener, so the dialog just closes and nothing is sent to the
				// native side.
				builder.setNegativeButton( "No", null );
				builder.show();
			}
		}
	}
}
