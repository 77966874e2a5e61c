package id.brirenex.djenakterbaru;

/**
 * Shows the info dialog with only the item's own title and description.
 */
final class Audioplayer_1595895434_d38c882ba2$18 implements Runnable {
    final Audioplayer_1595895434_d38c882ba2 this$0;
    final AudioItem val$item;

    Audioplayer_1595895434_d38c882ba2$18(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
        this$0 = activity;
        val$item = audioItem;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audioplayer_1595895434_d38c882ba2.access$5300(this$0);
        // Here access$5500 runs before the info fields are filled, unlike in $17.
        Audioplayer_1595895434_d38c882ba2.access$5500(this$0);
        this$0.infoTitle = val$item.title;
        // Artist, album, genre and comment are always blank on this path.
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.infoDescription = val$item.description;
        Audioplayer_1595895434_d38c882ba2.access$5100(this$0);
        this$0.trackInfoShown = true;
        this$0.showDialog(2 );
    }
}
