// Stand-in for Play games services' client: an in-memory turn-based match service that every client
// in the process shares, so a second client stands for another player's device.
package com.google.android.gms.games;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchInitiatedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdatedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GamesClient {
	private static final Map<String, Player> PLAYERS = new HashMap<>();
	private static final Map<String, TurnBasedMatch> MATCHES = new LinkedHashMap<>();

	private final Player mPlayer;

	public GamesClient(Player player) {
		mPlayer = player;
		PLAYERS.put(player.getPlayerId(), player);
	}

	public String getCurrentPlayerId() {
		return mPlayer.getPlayerId();
	}

	/**
	 * Ignores the config's auto-match criteria and always reports status 0, so only the creator
	 * and invited players join; the library's service fills open seats by auto-match and can fail.
	 */
	public void createTurnBasedMatch(OnTurnBasedMatchInitiatedListener listener, TurnBasedMatchConfig config) {
		LinkedHashMap<String, Participant> participants = new LinkedHashMap<>();
		participants.put("p_1", new Participant(mPlayer));
		for (String playerId : config.getInvitedPlayerIds())
			participants.put("p_" + (participants.size() + 1), new Participant(PLAYERS.getOrDefault(playerId, new Player(playerId, playerId))));
		TurnBasedMatch match = new TurnBasedMatch("match_" + (MATCHES.size() + 1), participants, null, "p_1",
				TurnBasedMatch.MATCH_STATUS_ACTIVE, getCurrentPlayerId());
		MATCHES.put(match.getMatchId(), match);
		listener.onTurnBasedMatchInitiated(0, match);
	}

	public void takeTurn(OnTurnBasedMatchUpdatedListener listener, String matchId, byte[] data, String pendingParticipantId) {
		update(listener, matchId, data, pendingParticipantId, MATCHES.get(matchId).getStatus());
	}

	public void finishTurnBasedMatch(OnTurnBasedMatchUpdatedListener listener, String matchId) {
		TurnBasedMatch match = MATCHES.get(matchId);
		update(listener, matchId, match.getData(), match.getPendingParticipantId(), TurnBasedMatch.MATCH_STATUS_COMPLETE);
	}

	public ArrayList<TurnBasedMatch> loadTurnBasedMatches() {
		ArrayList<TurnBasedMatch> matches = new ArrayList<>();
		for (TurnBasedMatch match : MATCHES.values())
			for (String participantId : match.getParticipantIds())
				if (match.getParticipant(participantId).getPlayer().getPlayerId().equals(getCurrentPlayerId()))
					matches.add(match.with(match.getData(), match.getPendingParticipantId(), match.getStatus(), getCurrentPlayerId()));
		return matches;
	}

	private void update(OnTurnBasedMatchUpdatedListener listener, String matchId, byte[] data, String pendingParticipantId, int status) {
		TurnBasedMatch match = MATCHES.get(matchId).with(data, pendingParticipantId, status, getCurrentPlayerId());
		MATCHES.put(matchId, match);
		listener.onTurnBasedMatchUpdated(0, match);
	}
}
