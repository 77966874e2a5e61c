package id.brirenex.djenakterbaru;

final class Audioplayer_1595856880_cbfcbdae15$17
  implements TrackDetailsListener
{
  final Audioplayer_1595856880_cbfcbdae15 player;
  final AudioItem item;

  Audioplayer_1595856880_cbfcbdae15$17(Audioplayer_1595856880_cbfcbdae15 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  /**
   * Dialog 3 is removed before dialog 2 is shown. A null trackInfo yields empty strings rather
   * than nulls for artist, album and genre.
   */
  @Override
  public final void onTrackDetails(TrackInfo trackInfo)
  {
    this.player.removeDialog(3);
    Audioplayer_1595856880_cbfcbdae15.access$5300(this.player);
    this.player.infoTitle = this.item.title;
    if (trackInfo != null)
    {
      this.player.infoArtist = trackInfo.artist;
      this.player.infoAlbum = trackInfo.album;
      this.player.infoGenre = trackInfo.genre;
    }
    else
    {
      this.player.infoArtist = "";
      this.player.infoAlbum = "";
      this.player.infoGenre = "";
    }
    this.player.infoComment = "";
    this.player.infoPath = this.item.url;
    Audioplayer_1595856880_cbfcbdae15.access$5100(this.player);
    // Set before showDialog so the dialog code sees the flag already true.
    this.player.trackInfoShown = true;
    Audioplayer_1595856880_cbfcbdae15.access$5500(this.player);
    this.player.showDialog(2);
  }
}
