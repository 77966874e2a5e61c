/*
 * Closes the activity's loading dialog and shows a long toast saying the track info could not be
 * obtained.
 */
package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595897197_06a4fabb6e_TrackInfoErrorRunnable implements Runnable {

	final Audioplayer_1595897197_06a4fabb6e outer;

	Audioplayer_1595897197_06a4fabb6e_TrackInfoErrorRunnable(Audioplayer_1595897197_06a4fabb6e activity){
		outer = activity;
	}

	public final void run(){
		outer.removeDialog(AudioplayerBase.DIALOG_LOADING);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
