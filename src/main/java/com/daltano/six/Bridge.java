/*
 * Static entry points that Unity code can call to show native Android screens over the current
 * Unity activity. ShowDialog hands a ShowDialogRunnable to the activity's UI thread, which builds
 * and shows a two-button alert dialog. ShowCamera opens the system video-capture screen, and its
 * result returns to the activity's onActivityResult under the given request code.
 */
package com.daltano.six;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Bridge {
	/**
	 * Inner (non-static) class, so building it needs an enclosing Bridge instance, which
	 * ShowDialog creates just for that purpose.
	 */
	public class ShowDialogRunnable implements Runnable {
		public void run() {
			Log.w("Unity", "ShowDialogRunnable::run");
			AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
			builder.setMessage("TITLEE")
				   .setPositiveButton("OKK", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   
					   }
				   })
				   .setNegativeButton("Cancelll", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
					   }
				   });
			Log.w("Unity", "ShowDialogRunnable::before create");
			AlertDialog dialog = builder.create();
			Log.w("Unity", "ShowDialogRunnable::before show");
			dialog.show();
			Log.w("Unity", "ShowDialogRunnable::after show");
		}
	}
	
	
	public static void ShowDialog(int requestCode) {
		Log.w("Unity", "ShowDialog");
		// Android views must be created on the UI thread, so the dialog is built inside the
		// runnable rather than on the calling thread.
		UnityPlayer.currentActivity.runOnUiThread((new Bridge()).new ShowDialogRunnable());
	}
	
	public static void ShowCamera(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	    UnityPlayer.currentActivity.startActivityForResult(intent, requestCode);
	}
}
