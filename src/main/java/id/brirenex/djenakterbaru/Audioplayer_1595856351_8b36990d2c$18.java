package id.brirenex.djenakterbaru;

final class Audioplayer_1595856351_8b36990d2c$18 implements Runnable {
   final Audioplayer_1595856351_8b36990d2c audioPlayer;
   final AudioItem item;

   Audioplayer_1595856351_8b36990d2c$18(Audioplayer_1595856351_8b36990d2c player, AudioItem audioItem) {
      this.audioPlayer = player;
      this.item = audioItem;
   }

   @Override
   public final void run() {
      this.audioPlayer.removeDialog(3);
      Audioplayer_1595856351_8b36990d2c.access$5300(this.audioPlayer);
      Audioplayer_1595856351_8b36990d2c.access$5500(this.audioPlayer);
      this.audioPlayer.infoTitle = this.item.title;
      this.audioPlayer.infoArtist = "";
      this.audioPlayer.infoAlbum = "";
      this.audioPlayer.infoGenre = "";
      this.audioPlayer.infoComment = "";
      this.audioPlayer.infoUrl = this.item.url;
      Audioplayer_1595856351_8b36990d2c.access$5100(this.audioPlayer);
      this.audioPlayer.trackInfoReady = true;
      this.audioPlayer.showDialog(2);
   }
}
