/*
 * Checks the host activity against stubbed Unity, Play Games and sign-in classes. Each GameHelper
 * signed in under an id gets a client over the stubs' static match store, so a second helper plays
 * the other device. Player picks (9002) and inbox picks (9003) go straight to onActivityResult,
 * and the main looper runs only when a test idles or advances it.
 */
package com.daltano.six.player;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.daltano.six.Bridge;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private final UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);

	@Test
	public void startMakesTheActivityUnitysCurrentActivity() {
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void showDialogFromAScriptThreadShowsOnTheUiThread() throws Exception {
		Thread script = new Thread(() -> Bridge.ShowDialog(1));
		script.start();
		script.join();
		// Idling after the join runs what the script thread posted to the UI thread before the
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TITLEE", shadowOf(dialog).getMessage());
		assertEquals("OKK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Cancelll", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void showCameraReturnsTheVideoToOnActivityResult() {
		activity.setGameHelper(new GameHelper());
		Bridge.ShowCamera(7);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		assertEquals(7, camera.requestCode);
		shadowOf(activity).receiveResult(camera.intent, RESULT_OK, new Intent().setData(Uri.parse("content://media/video/4")));
		assertTrue(ShadowLog.getLogsForTag("SixJavaPlugin").stream().anyMatch(entry -> entry.msg.contains("dat=content://media/")));
	}

	/**
	 * A cancelled pick leaves no config, min 0 gives no auto-match criteria, and min 1 keeps the
	 * invited ids in order with criteria of min 1 and max 2.
	 */
	@Test
	public void playerSelectionBuildsTheConfigOnlyOnOk() {
		activity.setGameHelper(new GameHelper());
		result(9002, RESULT_CANCELED, selection(1, "bob"));
		assertNull(activity.m_pendingTurnBasedMatchConfig);
		result(9002, RESULT_OK, selection(0, "bob"));
		assertNull(activity.m_pendingTurnBasedMatchConfig.getAutoMatchCriteria());
		result(9002, RESULT_OK, selection(1, "bob", "cal"));
		assertEquals(Arrays.asList("bob", "cal"), activity.m_pendingTurnBasedMatchConfig.getInvitedPlayerIds());
		Bundle criteria = activity.m_pendingTurnBasedMatchConfig.getAutoMatchCriteria();
		assertEquals(1, criteria.getInt("min_automatch_players"));
		assertEquals(2, criteria.getInt("max_automatch_players"));
	}

	/**
	 * Creating with no config, then with a config but signed out, makes no match, as the empty
	 * list shows. Signed in, create plays the first move under the display name and passes to dee,
	 * the first invitee; with nobody invited no one is pending.
	 */
	@Test
	public void createTurnBasedMatchSendsTheConfigOnlyWhenSignedIn() {
		GameHelper ann = new GameHelper();
		activity.setGameHelper(ann);
		activity.createTurnBasedMatch();
		result(9002, RESULT_OK, selection(0, "dee", "ed"));
		activity.createTurnBasedMatch();
		ann.signIn("ann", "Ann");
		assertTrue(ann.getGamesClient().loadTurnBasedMatches().isEmpty());
		activity.createTurnBasedMatch();
		assertEquals("Init state. Ann move. ", new String(latest(ann).getData()));
		assertEquals("dee", latest(ann).getParticipant(latest(ann).getPendingParticipantId()).getPlayer().getPlayerId());
		result(9002, RESULT_OK, selection(1));
		activity.createTurnBasedMatch();
		assertNull(latest(ann).getPendingParticipantId());
		// A failed status with a null match has to return without throwing.
		activity.onTurnBasedMatchInitiated(1, null);
	}

	/**
	 * Eve's current match from the inbox is played exactly 2000 ms later: unchanged at 1999 ms,
	 * then moved and back with fay at 2000.
	 */
	@Test
	public void matchInboxTakesTheTurnTwoSecondsLater() {
		GameHelper eve = startMatch("eve", "fay");
		TurnBasedMatch theirTurn = latest(eve);
		passBack("fay");
		inbox(RESULT_OK, "turn_based_match", latest(eve));
		pass(1999);
		assertEquals("Init state. eve move. ", new String(latest(eve).getData()));
		pass(1);
		assertEquals("Init state. eve move. eve move. ", new String(latest(eve).getData()));
		assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, latest(eve).getTurnStatus());

		// No move follows any of these: theirTurn is an immutable snapshot still showing fay to
		// play, then comes an invitation, then a cancelled result.
		passBack("fay");
		inbox(RESULT_OK, "turn_based_match", theirTurn);
		inbox(RESULT_OK, "invitation", new Invitation());
		inbox(RESULT_CANCELED, "turn_based_match", latest(eve));
		pass(2000);
		assertEquals("Init state. eve move. eve move. ", new String(latest(eve).getData()));
	}

	@Test
	public void updateStopsOnAnErrorOrAnEndedMatchAndFinishesAfterThirtyTurns() {
		GameHelper gil = startMatch("gil", "hal");
		passBack("hal");
		// Status 1 fails: the loop's first check, still gil's turn, shows no move was made.
		activity.onTurnBasedMatchUpdated(1, latest(gil));
		// Each status 0 update moves and passes to hal, who passes back; with the creation move
		// that makes 30, and the 31st update finishes the match.
		for (int turn = 2; turn <= 30; turn++) {
			assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, latest(gil).getTurnStatus());
			activity.onTurnBasedMatchUpdated(0, latest(gil));
			passBack("hal");
		}
		activity.onTurnBasedMatchUpdated(0, latest(gil));
		assertEquals(TurnBasedMatch.MATCH_STATUS_COMPLETE, latest(gil).getStatus());

		// A fresh activity must not move on the finished match; it still reads as my turn only
		// because the stub ignores match status.
		UnityPlayerNativeActivity next = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		next.setGameHelper(gil);
		next.onTurnBasedMatchUpdated(0, latest(gil));
		assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, latest(gil).getTurnStatus());
	}

	private static GameHelper signIn(String playerId) {
		GameHelper helper = new GameHelper();
		helper.signIn(playerId, playerId);
		return helper;
	}

	private GameHelper startMatch(String playerId, String opponentId) {
		GameHelper player = signIn(playerId);
		activity.setGameHelper(player);
		result(9002, RESULT_OK, selection(0, opponentId));
		activity.createTurnBasedMatch();
		return player;
	}

	/**
	 * Keeps the data and hands the turn to p_1, the creator's seat in the stub.
	 */
	private static void passBack(String opponentId) {
		GameHelper opponent = signIn(opponentId);
		TurnBasedMatch match = latest(opponent);
		opponent.getGamesClient().takeTurn((status, updated) -> { }, match.getMatchId(), match.getData(), "p_1");
	}

	/**
	 * The stub lists matches in creation order, so the last is the newest.
	 */
	private static TurnBasedMatch latest(GameHelper helper) {
		ArrayList<TurnBasedMatch> matches = helper.getGamesClient().loadTurnBasedMatches();
		return matches.get(matches.size() - 1);
	}

	private static Intent selection(int minAutoMatchPlayers, String... playerIds) {
		return new Intent().putStringArrayListExtra("players", new ArrayList<>(Arrays.asList(playerIds)))
				.putExtra("min_automatch_players", minAutoMatchPlayers).putExtra("max_automatch_players", 2);
	}

	private void result(int requestCode, int resultCode, Intent data) {
		shadowOf(activity).callOnActivityResult(requestCode, resultCode, data);
	}

	private void inbox(int resultCode, String name, Parcelable value) {
		result(9003, resultCode, new Intent().putExtra(name, value));
	}

	/**
	 * Runs only work due within the given time, so delays are hit to the millisecond.
	 */
	private static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
