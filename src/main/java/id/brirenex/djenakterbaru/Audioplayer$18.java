package id.brirenex.djenakterbaru;

final class Audioplayer$18
        implements Runnable {
  final Audioplayer this$0;
  final AudioItem val$a;

  Audioplayer$18(Audioplayer paramAudioplayer, AudioItem paramAudioItem) {
    this$0 = paramAudioplayer;
    val$a = paramAudioItem;
  }
  
  /**
   * Fallback path: only title and path come from val$a and every tag field is blank. Unlike the
   * details path, access$5500 runs before the fields are set.
   */
  @Override
  public final void run()
  {
    this$0.removeDialog(3);
    Audioplayer.access$5300(this$0);
    Audioplayer.access$5500(this$0);
    this$0.infoTitle = val$a.title;
    this$0.infoArtist = "";
    this$0.infoAlbum = "";
    this$0.infoGenre = "";
    this$0.infoComment = "";
    this$0.infoPath = val$a.url;
    Audioplayer.access$5100(this$0);
    this$0.trackInfoReady = true;
    this$0.showDialog(2);
  }
}
