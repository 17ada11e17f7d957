/*
 * Runs the host activity through one whole session as a sample run: it asserts nothing and prints
 * the dialog's message and button labels. Helpers signed in as alice and bob share the stub's
 * in-process match store, so bob's helper plays the opponent's device. In order come a dialog from
 * a script thread, a video returned for the camera request, a player pick (request 9002) after
 * which alice creates a match with bob, bob's move, and alice's match handed back through the
 * inbox result (request 9003).
 */
package com.daltano.six;

import static android.app.Activity.RESULT_OK;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.daltano.six.player.UnityPlayerNativeActivity;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.example.games.basegameutils.GameHelper;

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

/** The start: plays Unity's scripts, the camera app, the Play Games screens and an opponent's device. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		ShadowActivity host = shadowOf(activity);
		GameHelper alice = new GameHelper(), bob = new GameHelper();
		alice.signIn("alice", "Alice");
		bob.signIn("bob", "Bob");
		activity.setGameHelper(alice);

		Thread script = new Thread(() -> Bridge.ShowDialog(1));
		script.start();
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.getText() + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");

		Bridge.ShowCamera(7);
		host.receiveResult(host.getNextStartedActivityForResult().intent, RESULT_OK,
				new Intent().setData(Uri.parse("content://media/video/4")));

		host.callOnActivityResult(9002, RESULT_OK, new Intent().putStringArrayListExtra("players", new ArrayList<>(Arrays.asList("bob"))));
		activity.createTurnBasedMatch();

		TurnBasedMatch match = bob.getGamesClient().loadTurnBasedMatches().get(0);
		// Bob appends his move to the data he sees and hands the turn to p_1, the stub's seat for
		// the creator, alice.
		bob.getGamesClient().takeTurn((status, sent) -> { }, match.getMatchId(), (new String(match.getData()) + "Bob move. ").getBytes(), "p_1");

		host.callOnActivityResult(9003, RESULT_OK, new Intent().putExtra("turn_based_match", alice.getGamesClient().loadTurnBasedMatches().get(0)));
		// Two seconds is the delay after which the tests expect the activity to play a match
		// picked in the inbox.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}
}
