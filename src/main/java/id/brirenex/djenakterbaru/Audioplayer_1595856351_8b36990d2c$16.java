package id.brirenex.djenakterbaru;

final class Audioplayer_1595856351_8b36990d2c$16 implements TrackInfoLoader.TrackInfoListener {
   final Audioplayer_1595856351_8b36990d2c audioPlayer;
   final AudioItem item;

   Audioplayer_1595856351_8b36990d2c$16(Audioplayer_1595856351_8b36990d2c player, AudioItem audioItem) {
      this.audioPlayer = player;
      this.item = audioItem;
   }

   @Override
   public final void onTrackInfoLoaded(TrackMetadata info) {
      Audioplayer_1595856351_8b36990d2c.access$3300(this.audioPlayer, this.item, info);
   }

   @Override
   public final void onError(String message, int code) {
      // Only error codes -3 and -1 store the message in trackInfoError. Any other code has no
      // effect.
      if(code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE) {
         this.audioPlayer.trackInfoError = message;
      }

   }
}
