/*
 * Closes the owner activity's loading dialog and shows a long toast saying the track info could
 * not be fetched.
 */
package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable {
    private final Audioplayer_1595896350_e21e3311aa owner;

    UnableToGetInfoRunnable(Audioplayer_1595896350_e21e3311aa activity) {
        this.owner = activity;
    }

    @Override()
    public final void run() {
        this.owner.removeDialog(AudioplayerBase.DIALOG_LOADING);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
