/*
 * Closes the loading dialog and shows a long toast with the unable_to_get_track_info string; no
 * track fields are changed and the info dialog is not opened.
 */
package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Audioplayer_1595895544_40c67a3bd8 activity;

    TrackInfoErrorRunnable(final Audioplayer_1595895544_40c67a3bd8 audioActivity) {
        super();
        this.activity = audioActivity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
    
}
