package id.brirenex.djenakterbaru;

/**
 * Shows the info dialog for the captured item once track details arrive.
 */
final class Audioplayer_1595895434_d38c882ba2$17 implements TrackDetailsListener {
    final Audioplayer_1595895434_d38c882ba2 this$0;
    final AudioItem val$item;

    Audioplayer_1595895434_d38c882ba2$17(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
        this$0 = activity;
        val$item = audioItem;
    }

    @Override
    public final void onTrackDetails(TrackInfo trackInfo) {
        // Dialog 3 is removed before dialog 2 is shown at the end.
        this$0.removeDialog(3);
        Audioplayer_1595895434_d38c882ba2.access$5300(this$0);
        // The title and description always come from the item, not from the lookup.
        this$0.infoTitle = val$item.title;
        if (trackInfo != null) {
            this$0.infoArtist = trackInfo.artist;
            this$0.infoAlbum = trackInfo.album;
            this$0.infoGenre = trackInfo.genre;
        } else {
            Audioplayer_1595895434_d38c882ba2 mainActivity = this$0;
            String empty = "";
            mainActivity.infoArtist = empty;
            mainActivity.infoAlbum = empty;
            mainActivity.infoGenre = empty;
        }
        this$0.infoComment = "";
        this$0.infoDescription = val$item.description;
        Audioplayer_1595895434_d38c882ba2.access$5100(this$0);
        // Set before dialog 2 is shown.
        this$0.trackInfoShown = true;
        Audioplayer_1595895434_d38c882ba2.access$5500(this$0);
        Audioplayer_1595895434_d38c882ba2 mainActivity = this$0;
        mainActivity.showDialog(2 );
    }
}
