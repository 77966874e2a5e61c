package id.brirenex.djenakterbaru;

final class Audioplayer$17
    implements TrackDetailsListener {
  final Audioplayer this$0;
  final AudioItem val$a;

  Audioplayer$17(Audioplayer paramAudioplayer, AudioItem paramAudioItem)
  {
    this$0 = paramAudioplayer;
    val$a = paramAudioItem;
  }
  
  @Override
  public final void onTrackDetails(TrackInfo paramTrackInfo)
  {
    this$0.removeDialog(3);
    Audioplayer.access$5300(this$0);
    this$0.infoTitle = val$a.title;
    // With no details, artist, album and genre become empty strings so nothing from a previous
    // track carries over.
    if (paramTrackInfo != null)
    {
      this$0.infoArtist = paramTrackInfo.artist;
      this$0.infoAlbum = paramTrackInfo.album;
      this$0.infoGenre = paramTrackInfo.genre;
    }
    else
    {
      this$0.infoArtist = "";
      this$0.infoAlbum = "";
      this$0.infoGenre = "";
    }
    // The comment is always cleared, whatever the details contain.
    this$0.infoComment = "";
    this$0.infoPath = val$a.url;
    Audioplayer.access$5100(this$0);
    // Set only after every info field is filled, just before showDialog(2).
    this$0.trackInfoReady = true;
    Audioplayer.access$5500(this$0);
    this$0.showDialog(2);
  }
}
