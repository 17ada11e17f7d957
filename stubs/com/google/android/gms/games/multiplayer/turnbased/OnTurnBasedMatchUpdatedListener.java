// Stand-in for Play games services' callback for a changed match.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdatedListener {
	void onTurnBasedMatchUpdated(int statusCode, TurnBasedMatch match);
}
