package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Gives up on track info. It closes dialog 3 and shows a long toast instead of dialog 2.
 */
final class Audioplayer_1595856281_35e2270775$19 implements Runnable {
    final Audioplayer_1595856281_35e2270775 this$0;

    Audioplayer_1595856281_35e2270775$19(Audioplayer_1595856281_35e2270775 audioplayer_1595856281_35e2270775) {
        this$0 = audioplayer_1595856281_35e2270775;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
