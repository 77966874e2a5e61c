/*
 * Closes the outer player's loading dialog and shows a long toast saying the track info could not
 * be fetched. It leaves every track field unchanged.
 */
package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {

  final Audioplayer_1595896177_cb27252ee4 outer;

  TrackInfoErrorTask(Audioplayer_1595896177_cb27252ee4 outer) {
    this.outer = outer;
  }

  @Override
  public final void run() {
    outer.removeDialog(AudioplayerBase.DIALOG_LOADING);
    Toast.makeText(
                    outer, R.string.unable_to_get_track_info,
                    Toast.LENGTH_LONG)
                 .show();
  }

}
