package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595856880_cbfcbdae15$19
  implements Runnable
{
  final Audioplayer_1595856880_cbfcbdae15 player;

  Audioplayer_1595856880_cbfcbdae15$19(Audioplayer_1595856880_cbfcbdae15 player)
  {
    this.player = player;
  }

  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    // 1 is Toast.LENGTH_LONG. Dialog 3 is removed first so it does not stay on screen behind the
    // toast.
    Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
  }
}
