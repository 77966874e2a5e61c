package id.brirenex.djenakterbaru;

/**
 * Same outcome as a null-details callback, except access$5500 runs before the fields are set
 * rather than after. All info fields other than the title and description are blanked.
 */
final class Audioplayer_1595856197_f8be9fa53f$18 implements Runnable {
    final Audioplayer_1595856197_f8be9fa53f outer;
    final AudioItem val$audioItem;

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1595856197_f8be9fa53f.access$5300(outer);
        Audioplayer_1595856197_f8be9fa53f.access$5500(outer);
        outer.infoTitle = this.val$audioItem.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoDescription = this.val$audioItem.description;
        Audioplayer_1595856197_f8be9fa53f.access$5100(outer);
        outer.infoDialogRequested = true;
        outer.showDialog(2);
    }

    Audioplayer_1595856197_f8be9fa53f$18(Audioplayer_1595856197_f8be9fa53f activity, AudioItem item) {
        outer = activity;
        val$audioItem = item;
    }
}
