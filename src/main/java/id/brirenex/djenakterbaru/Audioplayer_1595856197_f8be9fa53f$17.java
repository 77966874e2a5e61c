package id.brirenex.djenakterbaru;

/**
 * Dialog 3 is removed before dialog 2 is shown. When trackInfo is null, artist, album and genre
 * are blanked. The comment is always blanked.
 */
final class Audioplayer_1595856197_f8be9fa53f$17 implements TrackDetailsListener {
    final Audioplayer_1595856197_f8be9fa53f outer;
    final AudioItem val$audioItem;

    @Override
    public final void onTrackDetails(TrackInfo trackInfo) {
        outer.removeDialog(3);
        Audioplayer_1595856197_f8be9fa53f.access$5300(outer);
        outer.infoTitle = this.val$audioItem.title;
        if (trackInfo != null) {
            outer.infoArtist = trackInfo.artist;
            outer.infoAlbum = trackInfo.album;
            outer.infoGenre = trackInfo.genre;
        } else {
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
        }
        outer.infoComment = "";
        outer.infoDescription = this.val$audioItem.description;
        Audioplayer_1595856197_f8be9fa53f.access$5100(outer);
        // Set before showDialog(2) is called.
        outer.infoDialogRequested = true;
        Audioplayer_1595856197_f8be9fa53f.access$5500(outer);
        outer.showDialog(2);
    }

    Audioplayer_1595856197_f8be9fa53f$17(Audioplayer_1595856197_f8be9fa53f activity, AudioItem item) {
        outer = activity;
        val$audioItem = item;
    }
}
