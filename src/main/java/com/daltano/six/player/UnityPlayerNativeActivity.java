/*
 * Unity activity that drives a simple turn-based Google Play Games match through a GameHelper
 * passed in by setGameHelper. A player-selection result becomes a pending match config, which
 * createTurnBasedMatch submits; onTurnBasedMatchInitiated then takes the first turn with an
 * initial text state. A match picked from the inbox is replayed two seconds later through
 * onTurnBasedMatchUpdated. That method appends the current player's move to the text data and
 * passes the turn round-robin until mNumTurn reaches 30, then finishes the match. Results and
 * callbacks dereference mHelper, so setGameHelper must run before they arrive.
 */
package com.daltano.six.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchInitiatedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdatedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity 
	implements OnTurnBasedMatchInitiatedListener, OnTurnBasedMatchUpdatedListener
{	
	/**
	 * Built from the player-selection result and never cleared, so repeated createTurnBasedMatch
	 * calls reuse it until another selection replaces it.
	 */
	protected TurnBasedMatchConfig m_pendingTurnBasedMatchConfig = null;
	
	/**
	 * Every Games call goes through this helper's client; it is supplied from outside, not created
	 * here.
	 */
	protected GameHelper mHelper;
	
	// Bitmask covering all clients.
	public static final int CLIENT_ALL = 7;
	
	// Requested clients.
	protected int mRequestedClients = CLIENT_ALL;
	
	//debug settings
	protected String mDebugTag = "SixJavaPlugin";
	protected boolean mDebugLog = true;
	
	/**
	 * Request codes that onActivityResult matches to pick the player-selection branch or the
	 * match-inbox branch.
	 */
	private static final int RC_SELECT_PLAYERS = 9002;
	private static final int RC_MATCH_INBOX = 9003;
	
	
	/**
	 * Turns taken by this activity instance. It is reset when a match is initiated and compared
	 * against 30 before each new turn.
	 */
	private int mNumTurn = 0;
	
	/**
	 * A no-argument Handler posts to the looper of the thread that creates the activity, which is
	 * the main thread, so delayed runnables run there.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		Log.i(mDebugTag, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	public void setGameHelper(GameHelper _helper){
		Log.i(mDebugTag, "setGameHelper");
		mHelper = _helper;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d(mDebugTag, "onActivityResult requestCode: " + requestCode + " resultCode:" + resultCode);
		if (data != null)
			Log.d(mDebugTag,"Data:" + data.toString());
		
		// The selection result only builds the pending config from the invitee ids and auto-match
		// bounds; no match is created here.
		if (requestCode == RC_SELECT_PLAYERS) {
			
			// This early return means neither the superclass nor mHelper receives a non-OK
			// selection result.
			if (resultCode != Activity.RESULT_OK)
			{
				return;
			}
			
            final ArrayList<String> invitees = data.getStringArrayListExtra("players");  
            int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);  
            int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);  
  
            Bundle autoMatchCriteria = null;  
            // Criteria are attached only when an auto-match slot was requested. For example, min 1
            // and max 1 adds one open slot, while min 0 leaves only the invitees.
            if (minAutoMatchPlayers > 0) {  
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);  
            } else {  
                autoMatchCriteria = null;  
            }
            
            m_pendingTurnBasedMatchConfig = TurnBasedMatchConfig.builder()
            .addInvitedPlayers(invitees)
            .setAutoMatchCriteria(autoMatchCriteria).build();
            
            Log.i(mDebugTag, "m_pendingTurnBasedMatchConfig properly created");
            
		}
		else if (requestCode == RC_MATCH_INBOX 
				)
		{
			
			// A cancelled inbox also returns before the superclass and mHelper see the result;
			// other non-OK codes are only logged and still forwarded.
			if (resultCode == Activity.RESULT_CANCELED)
			{
				return;
			}
			else if (resultCode != Activity.RESULT_OK)
			{
				Log.e(mDebugTag,"Invalid Result code for RC_MATCH_INBOX intent" );
			}
			else
			{
				TurnBasedMatch match = data.getParcelableExtra("turn_based_match");
				Invitation invitation = data.getParcelableExtra("invitation");
			
				if (match != null) {
					Log.d(mDebugTag,"match:" + match.toString() );
					
					// The chosen match is stored and handled after a 2000 ms delay on mHandler
					// rather than at once.
					m_turnBasedMatchPending = match;
					int DELAY = 2000;
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							onTurnBasedMatchUpdatedDelayed();
						}					
						
					}, DELAY);
						
				} else if (invitation != null) {
					Log.d(mDebugTag,"match:" + invitation.toString() );	
				}
			}
			
		}
		
		// Every result that gets this far, including unrelated request codes, is forwarded to the
		// superclass and then to mHelper.
		super.onActivityResult(requestCode, resultCode, data);
		mHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Submits the pending config with this activity as listener, and the outcome arrives in
	 * onTurnBasedMatchInitiated. It logs and returns unless a selection has built a config and
	 * mHelper is set and signed in.
	 */
	public void createTurnBasedMatch() {
		Log.i(mDebugTag, "createTurnBasedMatch");	
		
		if (m_pendingTurnBasedMatchConfig == null)
		{
			Log.e(mDebugTag, "m_pendingTurnBasedMatchConfig is null, THIS NOT NORMAL");
			return;
		}
		
		if (mHelper == null)
		{
			Log.e(mDebugTag, "mHelper is null,  THIS NOT NORMAL");
			return;
		}
		
		if (!mHelper.isSignedIn())
		{
			Log.e(mDebugTag, "mHelper is not signed in,  THIS NOT NORMAL");
			return;
		}
		
		mHelper.getGamesClient().createTurnBasedMatch(this,  m_pendingTurnBasedMatchConfig);	
    }
	
	@Override
	public void onTurnBasedMatchInitiated(int statusCode, TurnBasedMatch match) {
		
		Log.i(mDebugTag, "Starting onTurnBasedMatchInitiated");	
		// Status 0 is success. A failed call may give no match.
		if (statusCode != 0)
		{
			//an error occurs
			Log.e(mDebugTag, "statusCode is invalid in onTurnBasedMatchInitiated");	
			return;
		}
		
		Log.i(mDebugTag, "Match id: " + match.getMatchId());
		Log.i(mDebugTag, "Match PendingParticipantId: " + match.getPendingParticipantId());
		
		mNumTurn = 0;
		
		 ArrayList<String> participantsIds = match.getParticipantIds();
		 for (String participantId : participantsIds) {
			 Log.i(mDebugTag, "----------------------------");
			 Log.i(mDebugTag, "Match ParticipantId: " + participantId);
			 Participant participant = match.getParticipant(participantId);
			 if (participant.getPlayer() != null)
			 {
				 Log.i(mDebugTag, " PlayerId: " + participant.getPlayer().getPlayerId());
				 Log.i(mDebugTag, " PlayerName DisplayName: " + participant.getPlayer().getDisplayName());
			 }
			 Log.i(mDebugTag, " Participant DisplayName: " + participant.getDisplayName());
		 }
		
		//it should be the first time for the match so we should have no data
		if (match.getData() == null)
		{			
			// Take the first turn with the initial state
			if (mHelper != null)
			{
				// Initial match data; every later turn appends a move to this string.
				byte[] byteData = "Init state. ".getBytes();
				
				// The first turn keeps the match with its current pending participant.
				mHelper.getGamesClient().takeTurn(this, match.getMatchId(), byteData, match.getPendingParticipantId());
				
			}				
			else
			{
				Log.e(mDebugTag, "Error onTurnBasedMatchInitiated, mHelper is not properly setup. ");		
			}
		}
		else
		{
			Log.e(mDebugTag, "Error onTurnBasedMatchInitiated, match.getData() is not empty. ");		
		}
		
	}
	
	
	
	/**
	 * Set only by the inbox branch of onActivityResult and cleared by
	 * onTurnBasedMatchUpdatedDelayed.
	 */
	private TurnBasedMatch m_turnBasedMatchPending;
	
	
	/**
	 * Replays the stored match as a successful update (status 0) and then clears it, so each
	 * stored match is processed once.
	 */
	protected void onTurnBasedMatchUpdatedDelayed() {
		onTurnBasedMatchUpdated(0, m_turnBasedMatchPending);
		m_turnBasedMatchPending = null;
	}
	
	
	
	@Override
	public void onTurnBasedMatchUpdated(int statusCode, TurnBasedMatch match) {
		Log.i(mDebugTag, "----------------------------");	
		Log.i(mDebugTag, "onTurnBasedMatchUpdated StatusCode:" + statusCode);
		
		Log.i(mDebugTag, "Match Status: " + match.getStatus());
		// mHelper is dereferenced before any status check, so every update needs it set.
		Log.i(mDebugTag, "Logged PlayerId : " + mHelper.getGamesClient().getCurrentPlayerId());
		
		// Logging happens only when the pending id, its participant and its player all resolve.
		if (match.getPendingParticipantId() != null && match.getParticipant(match.getPendingParticipantId()) != null
				&& match.getParticipant(match.getPendingParticipantId()).getPlayer() != null)
			Log.i(mDebugTag, "Pending PlayerId: " + match.getParticipant(match.getPendingParticipantId()).getPlayer().getPlayerId());
		
		
		if (statusCode != 0)
		{
			//an error occurs
			Log.e(mDebugTag, "onTurnBasedMatchUpdated, statusCode:" +  statusCode);		
			return;
		}
				
		// Only an active match on this player's turn goes on; any other match status is logged as
		// an error and ignored.
		if (match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
			//not our turn
			if (match.getTurnStatus() != TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
				Log.i(mDebugTag, "Not processing this match, cause it is not our turn.");
				return;
			}
		}
		else
		{
			Log.e(mDebugTag, "onTurnBasedMatchUpdated, match.getStatus():" +  match.getStatus());		
			return;
		}
		
		// After 30 turns by this instance the match is finished instead of taking a turn.
		if (mNumTurn == 30)
		{
			//We are done with the match
			Log.i(mDebugTag, "Finishing turned base match");
			mHelper.getGamesClient().finishTurnBasedMatch(this, match.getMatchId());
			return;
		}
		
		// Decodes with the platform default charset, the same one getBytes uses when the data is
		// written.
		String currentData = new String(match.getData());		
		
		Log.i(mDebugTag, "Current data = " + currentData);
		Log.i(mDebugTag, "Taking Turn for : " + match.getParticipant(match.getPendingParticipantId()).getDisplayName() );		
		
		// Data accumulates across turns: "Init state. " becomes "Init state. X move. ".
		currentData = currentData + match.getParticipant(match.getPendingParticipantId()).getDisplayName() + " move. ";		
		
		String nextParticipantId = null;
		ArrayList<String> allParticipantId = match.getParticipantIds();
		// The participant after the pending one takes the next turn; with no other yet, null
		// passes it to an auto-match slot.
		if (allParticipantId.size() > 1)
		{
			// For example, with ids [a, b, c] and c pending, indexOf gives 2 and (2 + 1) % 3 = 0,
			// so a moves next.
			nextParticipantId = allParticipantId.get((allParticipantId.indexOf(match.getPendingParticipantId()) + 1) % allParticipantId.size());
		}
		
		// If the rotation lands back on the pending player, no turn is sent.
		if (match.getPendingParticipantId().equals(nextParticipantId))
		{
			Log.e(mDebugTag, "Bug in the round-robin algo.");		
			return;
		}
		
		// Sends the extended text as the new match data and passes the turn to nextParticipantId.
		mHelper.getGamesClient().takeTurn(this, match.getMatchId(), currentData.getBytes(), nextParticipantId);
		
		// Counted after the takeTurn call is issued, not when its result arrives.
		mNumTurn++;
	}
}
