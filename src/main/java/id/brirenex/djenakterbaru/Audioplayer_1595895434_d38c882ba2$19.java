package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast; no info dialog follows.
 */
final class Audioplayer_1595895434_d38c882ba2$19 implements Runnable {
    final Audioplayer_1595895434_d38c882ba2 this$0;

    Audioplayer_1595895434_d38c882ba2$19(Audioplayer_1595895434_d38c882ba2 activity) {
        this$0 = activity;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
