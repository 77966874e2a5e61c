package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Removes dialog 3 and reports that track info could not be fetched.
 */
final class Audioplayer_1595895982_d5a0f3b58b$19 implements Runnable {

    Audioplayer_1595895982_d5a0f3b58b$19(Audioplayer_1595895982_d5a0f3b58b activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1595895982_d5a0f3b58b activity;
}
