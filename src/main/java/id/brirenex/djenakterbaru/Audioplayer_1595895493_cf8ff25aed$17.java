package id.brirenex.djenakterbaru;

/**
 * Fills the track information fields for the bound item, closing dialog 3 first and opening dialog
 * 2 last.
 */
final class Audioplayer_1595895493_cf8ff25aed$17 implements TrackDetailsListener {
    final Audioplayer_1595895493_cf8ff25aed this$0;
    final AudioItem val$audioItem;

    Audioplayer_1595895493_cf8ff25aed$17(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
        this.this$0 = audioplayer_1595895493_cf8ff25aed;
        this.val$audioItem = audioItem;
    }

    @Override
    public final void onTrackDetails(TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1595895493_cf8ff25aed.access$5300(this.this$0);
        this.this$0.infoTitle = this.val$audioItem.title;
        // With no details, artist, album and genre become empty strings, so no earlier track's
        // values remain. Title and description always come from the item.
        if (trackInfo != null) {
            this.this$0.infoArtist = trackInfo.artist;
            this.this$0.infoAlbum = trackInfo.album;
            this.this$0.infoGenre = trackInfo.genre;
        } else {
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoGenre = "";
        }
        this.this$0.infoExtra = "";
        this.this$0.infoDescription = this.val$audioItem.description;
        Audioplayer_1595895493_cf8ff25aed.access$5100(this.this$0);
        this.this$0.trackInfoShown = true;
        Audioplayer_1595895493_cf8ff25aed.access$5500(this.this$0);
        this.this$0.showDialog(2);
    }
}
