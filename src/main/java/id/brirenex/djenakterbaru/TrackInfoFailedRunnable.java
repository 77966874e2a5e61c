package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Closes the loading dialog (ID 3) and shows a Toast. Post it to the UI thread.
 */
final class TrackInfoFailedRunnable
implements Runnable {
  TrackInfoFailedRunnable(Audioplayer_1595895916_39bee80ec7 activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Remove the loading track details dialog (ID 3).
    activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
    // Inform the user about failure.
    Toast.makeText(
        activity,
        R.string.unable_to_get_track_info,
        Toast.LENGTH_LONG
    ).show();
  }

  private final Audioplayer_1595895916_39bee80ec7 activity;
}
