// Stand-in for Play games services' match participant.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

/**
 * A plain class here, whereas the library's Participant is an interface.
 */
public class Participant {
	private final Player mPlayer;

	public Participant(Player player) {
		mPlayer = player;
	}

	public Player getPlayer() {
		return mPlayer;
	}

	public String getDisplayName() {
		return mPlayer.getDisplayName();
	}
}
