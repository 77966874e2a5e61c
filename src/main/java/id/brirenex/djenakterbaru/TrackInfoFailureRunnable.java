/*
 * Removes the activity's loading dialog and shows a long toast saying the track info could not be
 * obtained.
 */
package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class TrackInfoFailureRunnable implements
		Runnable {
	final Audioplayer_1595855941_0428406045 activity;

	TrackInfoFailureRunnable(
			Audioplayer_1595855941_0428406045 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		Toast.makeText(activity, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
