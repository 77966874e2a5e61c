package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast, since duration 1 equals LENGTH_LONG.
 */
final class Audioplayer_1595895493_cf8ff25aed$19 implements Runnable {
    final Audioplayer_1595895493_cf8ff25aed this$0;

    Audioplayer_1595895493_cf8ff25aed$19(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed) {
        this.this$0 = audioplayer_1595895493_cf8ff25aed;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
