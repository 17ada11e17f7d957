// Stand-in for Play games services' callback for a created match.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchInitiatedListener {
	void onTurnBasedMatchInitiated(int statusCode, TurnBasedMatch match);
}
