// Stand-in for BaseGameUtils' sign-in helper: sign-in is not rebuilt, the host names the player.
package com.google.example.games.basegameutils;

import android.content.Intent;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;

public class GameHelper {
	private GamesClient mGamesClient;

	public void signIn(String playerId, String displayName) {
		mGamesClient = new GamesClient(new Player(playerId, displayName));
	}

	public boolean isSignedIn() {
		return mGamesClient != null;
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}
}
