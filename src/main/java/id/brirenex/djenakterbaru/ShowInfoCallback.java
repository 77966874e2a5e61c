/*
 * Fills the outer player's track-info fields when fetched details arrive, then shows the track
 * info dialog. The title and file always come from the AudioItem; artist, album and genre become
 * empty strings when info is null, and the comment is always cleared.
 */
package id.brirenex.djenakterbaru;

final class ShowInfoCallback implements TrackDetailsListener {

  final Audioplayer_1595896177_cb27252ee4 outer;

  final AudioItem item;

  ShowInfoCallback(Audioplayer_1595896177_cb27252ee4 outer, AudioItem item) {
    this.item = item;
    this.outer = outer;
  }

  @Override
  public final void onTrackDetails(TrackInfo info) {
    // ダイアログID 3: 取得中ダイアログ、2: トラック情報ダイアログ
    outer.removeDialog(AudioplayerBase.DIALOG_LOADING);
    outer.cancelTrackInfoTimeout();
    outer.trackTitle = item.title;
    if (info != null) {
      outer.trackArtist = info.artist;
      outer.trackAlbum = info.album;
      outer.trackGenre = info.genre;
    } else {
      outer.trackArtist = "";
      outer.trackAlbum = "";
      outer.trackGenre = "";
    }
    outer.trackComment = "";
    outer.trackFile = item.url;
    // All fields are set before updateTrackInfo and showDialog, so the dialog shows the new
    // values.
    outer.updateTrackInfo();
    outer.trackInfoReady = true;
    outer.clearPendingTrackInfo();
    outer.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
  }

}
