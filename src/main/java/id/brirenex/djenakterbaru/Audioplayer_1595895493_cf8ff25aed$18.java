package id.brirenex.djenakterbaru;

/**
 * Same steps as the details listener with no details: artist, album and genre are always empty,
 * and trackInfoShown is set before dialog 2 opens.
 */
final class Audioplayer_1595895493_cf8ff25aed$18 implements Runnable {
    final Audioplayer_1595895493_cf8ff25aed this$0;
    final AudioItem val$audioItem;

    Audioplayer_1595895493_cf8ff25aed$18(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
        this.this$0 = audioplayer_1595895493_cf8ff25aed;
        this.val$audioItem = audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1595895493_cf8ff25aed.access$5300(this.this$0);
        Audioplayer_1595895493_cf8ff25aed.access$5500(this.this$0);
        this.this$0.infoTitle = this.val$audioItem.title;
        this.this$0.infoArtist = "";
        this.this$0.infoAlbum = "";
        this.this$0.infoGenre = "";
        this.this$0.infoExtra = "";
        this.this$0.infoDescription = this.val$audioItem.description;
        Audioplayer_1595895493_cf8ff25aed.access$5100(this.this$0);
        this.this$0.trackInfoShown = true;
        this.this$0.showDialog(2);
    }
}
