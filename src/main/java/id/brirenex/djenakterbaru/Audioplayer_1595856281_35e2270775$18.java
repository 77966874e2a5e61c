package id.brirenex.djenakterbaru;

/**
 * Shows the item without details: the same fields as for null details in the details listener.
 * Unlike that listener, access$5500 runs here before the fields are filled.
 */
final class Audioplayer_1595856281_35e2270775$18 implements Runnable {
    final Audioplayer_1595856281_35e2270775 this$0;
    final AudioItem val$item;

    Audioplayer_1595856281_35e2270775$18(Audioplayer_1595856281_35e2270775 audioplayer_1595856281_35e2270775, AudioItem audioItem) {
        this$0 = audioplayer_1595856281_35e2270775;
        val$item = audioItem;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Audioplayer_1595856281_35e2270775.access$5300(this$0);
        Audioplayer_1595856281_35e2270775.access$5500(this$0);
        this$0.infoTitle = val$item.title;
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoGenre = "";
        this$0.infoComment = "";
        this$0.infoDescription = val$item.description;
        Audioplayer_1595856281_35e2270775.access$5100(this$0);
        this$0.trackInfoShown = true;
        this$0.showDialog(2);
    }
}
