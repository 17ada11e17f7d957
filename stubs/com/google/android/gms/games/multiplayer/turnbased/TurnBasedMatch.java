// Stand-in for Play games services' turn-based match: the state of a match as one player sees it.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TurnBasedMatch implements Parcelable {
	public static final int MATCH_STATUS_ACTIVE = 1;
	public static final int MATCH_STATUS_COMPLETE = 2;
	public static final int MATCH_TURN_STATUS_MY_TURN = 1;
	public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;

	private final String mMatchId;
	private final LinkedHashMap<String, Participant> mParticipants;
	private final byte[] mData;
	private final String mPendingParticipantId;
	private final int mStatus;
	private final String mViewerPlayerId;

	public TurnBasedMatch(String matchId, LinkedHashMap<String, Participant> participants, byte[] data,
			String pendingParticipantId, int status, String viewerPlayerId) {
		mMatchId = matchId;
		mParticipants = participants;
		mData = data;
		mPendingParticipantId = pendingParticipantId;
		mStatus = status;
		mViewerPlayerId = viewerPlayerId;
	}

	public TurnBasedMatch with(byte[] data, String pendingParticipantId, int status, String viewerPlayerId) {
		return new TurnBasedMatch(mMatchId, mParticipants, data, pendingParticipantId, status, viewerPlayerId);
	}

	public String getMatchId() {
		return mMatchId;
	}

	public ArrayList<String> getParticipantIds() {
		return new ArrayList<>(mParticipants.keySet());
	}

	public Participant getParticipant(String participantId) {
		return mParticipants.get(participantId);
	}

	public byte[] getData() {
		return mData;
	}

	public String getPendingParticipantId() {
		return mPendingParticipantId;
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * Gives only my turn or their turn, whatever the match status; the library also has invited
	 * and complete turn statuses.
	 */
	public int getTurnStatus() {
		boolean mine = mPendingParticipantId != null && getParticipant(mPendingParticipantId).getPlayer().getPlayerId().equals(mViewerPlayerId);
		return mine ? MATCH_TURN_STATUS_MY_TURN : MATCH_TURN_STATUS_THEIR_TURN;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing, unlike the library's match, whose parcel carries its state.
	 */
	public void writeToParcel(Parcel dest, int flags) {
	}
}
