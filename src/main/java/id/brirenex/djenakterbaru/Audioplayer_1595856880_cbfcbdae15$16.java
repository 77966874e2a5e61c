package id.brirenex.djenakterbaru;

final class Audioplayer_1595856880_cbfcbdae15$16
  implements TrackInfoLoader.TrackInfoListener
{
  final Audioplayer_1595856880_cbfcbdae15 player;
  final AudioItem item;

  Audioplayer_1595856880_cbfcbdae15$16(Audioplayer_1595856880_cbfcbdae15 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  @Override
  public final void onTrackInfoLoaded(TrackMetadata trackInfo)
  {
    Audioplayer_1595856880_cbfcbdae15.access$3300(this.player, this.item, trackInfo);
  }

  /**
   * Only codes -3 and -1 record the error text; other codes are ignored.
   */
  @Override
  public final void onError(String error, int code)
  {
    if ((code == TrackInfoLoader.ERROR_EXTRACT) || (code == TrackInfoLoader.ERROR_SOURCE))
      this.player.trackInfoError = error;
  }
}
