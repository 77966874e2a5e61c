/*
 * Runnable that dismisses the loading dialog and shows a long toast saying the track info could
 * not be fetched.
 */
package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class AudioplayerActivity_TrackInfoErrorRunnable implements Runnable {
	final AudioplayerActivity activity;

	AudioplayerActivity_TrackInfoErrorRunnable(final AudioplayerActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void run() {
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
