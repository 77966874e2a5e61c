package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595856351_8b36990d2c$19 implements Runnable {
   final Audioplayer_1595856351_8b36990d2c audioPlayer;

   Audioplayer_1595856351_8b36990d2c$19(Audioplayer_1595856351_8b36990d2c player) {
      this.audioPlayer = player;
   }

   @Override
   public final void run() {
      this.audioPlayer.removeDialog(3);
      // Duration 1 is Toast.LENGTH_LONG. Dialog 3 is removed before the message shows.
      Toast.makeText(this.audioPlayer, R.string.unable_to_get_track_info, 1).show();
   }
}
