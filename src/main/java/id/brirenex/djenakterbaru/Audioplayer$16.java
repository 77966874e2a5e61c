package id.brirenex.djenakterbaru;

final class Audioplayer$16
    implements TrackInfoLoader.TrackInfoListener {
  final Audioplayer this$0;
  final AudioItem val$a;

  Audioplayer$16(Audioplayer paramAudioplayer, AudioItem paramAudioItem)
  {
    this$0 = paramAudioplayer;
    val$a = paramAudioItem;
  }
  
  /**
   * Only status codes -3 and -1 store the message in trackInfoError. Every other code is ignored.
   */
  @Override
  public final void onError(String paramString, int paramInt)
  {
    if ((paramInt == TrackInfoLoader.ERROR_EXTRACT) || (paramInt == TrackInfoLoader.ERROR_SOURCE)) {
      this$0.trackInfoError = paramString;
    }
  }
  
  @Override
  public final void onTrackInfoLoaded(TrackMetadata paramTrackInfo)
  {
    Audioplayer.access$3300(this$0, val$a, paramTrackInfo);
  }
}
