package id.brirenex.djenakterbaru;

final class Audioplayer_1595856351_8b36990d2c$17 implements TrackDetailsListener {
   final Audioplayer_1595856351_8b36990d2c audioPlayer;
   final AudioItem item;

   Audioplayer_1595856351_8b36990d2c$17(Audioplayer_1595856351_8b36990d2c player, AudioItem audioItem) {
      this.audioPlayer = player;
      this.item = audioItem;
   }

   @Override
   public final void onTrackDetails(TrackInfo info) {
      this.audioPlayer.removeDialog(3);
      Audioplayer_1595856351_8b36990d2c.access$5300(this.audioPlayer);
      this.audioPlayer.infoTitle = this.item.title;
      // A null info clears artist, album and genre, so nothing from an earlier track is kept.
      if(info != null) {
         this.audioPlayer.infoArtist = info.artist;
         this.audioPlayer.infoAlbum = info.album;
         this.audioPlayer.infoGenre = info.genre;
      } else {
         this.audioPlayer.infoArtist = "";
         this.audioPlayer.infoAlbum = "";
         this.audioPlayer.infoGenre = "";
      }

      this.audioPlayer.infoComment = "";
      this.audioPlayer.infoUrl = this.item.url;
      Audioplayer_1595856351_8b36990d2c.access$5100(this.audioPlayer);
      // Every info field is assigned before trackInfoReady is set and showDialog(2) runs.
      this.audioPlayer.trackInfoReady = true;
      Audioplayer_1595856351_8b36990d2c.access$5500(this.audioPlayer);
      this.audioPlayer.showDialog(2);
   }
}
