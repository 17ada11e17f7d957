// Stand-in for Play games services' match config: the invited player ids and the auto-match criteria.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

public class TurnBasedMatchConfig {
	private final ArrayList<String> mInvitedPlayerIds = new ArrayList<>();
	private Bundle mAutoMatchCriteria;

	public static Builder builder() {
		return new Builder();
	}

	public ArrayList<String> getInvitedPlayerIds() {
		return mInvitedPlayerIds;
	}

	public Bundle getAutoMatchCriteria() {
		return mAutoMatchCriteria;
	}

	public static class Builder {
		private final TurnBasedMatchConfig mConfig = new TurnBasedMatchConfig();

		public Builder addInvitedPlayers(ArrayList<String> playerIds) {
			mConfig.mInvitedPlayerIds.addAll(playerIds);
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			mConfig.mAutoMatchCriteria = autoMatchCriteria;
			return this;
		}

		/**
		 * Returns its own config, which later builder calls change; the library builds a new one.
		 */
		public TurnBasedMatchConfig build() {
			return mConfig;
		}
	}
}
