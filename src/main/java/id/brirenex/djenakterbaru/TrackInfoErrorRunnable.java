package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast; the track info fields stay unchanged.
 */
final class TrackInfoErrorRunnable implements Runnable {
    final AudioplayerActivity activity;

    TrackInfoErrorRunnable(final AudioplayerActivity audioActivity) {
        super();
        this.activity = audioActivity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
    
}
