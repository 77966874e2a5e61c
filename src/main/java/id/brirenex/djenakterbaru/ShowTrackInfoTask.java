/*
 * Shows the track info dialog for an AudioItem with no fetched details: the title and file come
 * from the item, and artist, album, genre and comment are cleared.
 */
package id.brirenex.djenakterbaru;

final class ShowTrackInfoTask implements Runnable {

  final Audioplayer_1595896177_cb27252ee4 outer;

  final AudioItem item;

  ShowTrackInfoTask(Audioplayer_1595896177_cb27252ee4 outer, AudioItem item) {
    this.item = item;
    this.outer = outer;
  }

  @Override
  public final void run() {
    outer.removeDialog(AudioplayerBase.DIALOG_LOADING);
    outer.cancelTrackInfoTimeout();
    // Unlike ShowInfoCallback, this clears the pending track info before it sets any field.
    outer.clearPendingTrackInfo();
    outer.trackTitle = item.title;
    outer.trackArtist = "";
    outer.trackAlbum = "";
    outer.trackGenre = "";
    outer.trackComment = "";
    outer.trackFile = item.url;
    outer.updateTrackInfo();
    outer.trackInfoReady = true;
    outer.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
  }

}
