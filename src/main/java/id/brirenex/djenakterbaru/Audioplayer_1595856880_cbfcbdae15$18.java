package id.brirenex.djenakterbaru;

final class Audioplayer_1595856880_cbfcbdae15$18
  implements Runnable
{
  final Audioplayer_1595856880_cbfcbdae15 player;
  final AudioItem item;

  Audioplayer_1595856880_cbfcbdae15$18(Audioplayer_1595856880_cbfcbdae15 player, AudioItem item)
  {
    this.player = player;
    this.item = item;
  }

  /**
   * Fallback with no details: the fields are filled the same way as in the details listener, with
   * artist, album and genre empty.
   */
  @Override
  public final void run()
  {
    this.player.removeDialog(3);
    Audioplayer_1595856880_cbfcbdae15.access$5300(this.player);
    Audioplayer_1595856880_cbfcbdae15.access$5500(this.player);
    this.player.infoTitle = this.item.title;
    this.player.infoArtist = "";
    this.player.infoAlbum = "";
    this.player.infoGenre = "";
    this.player.infoComment = "";
    this.player.infoPath = this.item.url;
    Audioplayer_1595856880_cbfcbdae15.access$5100(this.player);
    this.player.trackInfoShown = true;
    this.player.showDialog(2);
  }
}
