package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast. No info dialog follows.
 */
final class Audioplayer_1595856197_f8be9fa53f$19 implements Runnable {
    final Audioplayer_1595856197_f8be9fa53f outer;

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    Audioplayer_1595856197_f8be9fa53f$19(Audioplayer_1595856197_f8be9fa53f activity) {
        outer = activity;
    }
}
