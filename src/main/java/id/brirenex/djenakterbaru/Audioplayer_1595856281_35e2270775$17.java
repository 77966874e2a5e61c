package id.brirenex.djenakterbaru;

/**
 * Receives details for one item. It closes dialog 3, fills the info fields and shows dialog 2.
 */
final class Audioplayer_1595856281_35e2270775$17 implements TrackDetailsListener {
    final Audioplayer_1595856281_35e2270775 this$0;
    final AudioItem val$item;

    Audioplayer_1595856281_35e2270775$17(Audioplayer_1595856281_35e2270775 audioplayer_1595856281_35e2270775, AudioItem audioItem) {
        this$0 = audioplayer_1595856281_35e2270775;
        val$item = audioItem;
    }

    @Override
    public final void onTrackDetails(TrackInfo trackDetails) {
        this$0.removeDialog(3);
        Audioplayer_1595856281_35e2270775.access$5300(this$0);
        this$0.infoTitle = val$item.title;
        // Null details still show the dialog, with the item's title and description and blank
        // artist, album and genre.
        if (trackDetails != null) {
            this$0.infoArtist = trackDetails.artist;
            this$0.infoAlbum = trackDetails.album;
            this$0.infoGenre = trackDetails.genre;
        } else {
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
        }
        // The comment field is always cleared, whatever the details contain.
        this$0.infoComment = "";
        this$0.infoDescription = val$item.description;
        Audioplayer_1595856281_35e2270775.access$5100(this$0);
        this$0.trackInfoShown = true;
        Audioplayer_1595856281_35e2270775.access$5500(this$0);
        this$0.showDialog(2);
    }
}
