package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595895610_9ab2017a41$19 implements Runnable {
    Audioplayer_1595895610_9ab2017a41$19(
            Audioplayer_1595895610_9ab2017a41 activity) {
        owner = activity;
    }

    @Override
    public final void run() {
        // Removes dialog 3 first, as the other track info tasks do, then shows a long toast.
        owner.removeDialog(3);
        Toast.makeText(
                                owner,
                                R.string.unable_to_get_track_info,
                                Toast.LENGTH_LONG).show();
    }

    final Audioplayer_1595895610_9ab2017a41 owner;
}
