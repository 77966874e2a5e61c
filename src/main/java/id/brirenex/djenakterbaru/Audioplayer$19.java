package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer$19
    implements Runnable {
  final Audioplayer this$0;

  Audioplayer$19(Audioplayer paramAudioplayer) {
    this$0 = paramAudioplayer;
  }
  
  @Override
  public final void run()
  {
    this$0.removeDialog(3);
    // Duration 1 is Toast.LENGTH_LONG. Dialog 3 is removed first.
    Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
  }
}
