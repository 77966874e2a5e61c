package id.brirenex.djenakterbaru;

/**
 * Listener bound to one audio item. A loaded result is passed on together with that item.
 */
final class Audioplayer_1595895493_cf8ff25aed$16 implements TrackInfoLoader.TrackInfoListener {
    final Audioplayer_1595895493_cf8ff25aed this$0;
    final AudioItem val$audioItem;

    Audioplayer_1595895493_cf8ff25aed$16(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
        this.this$0 = audioplayer_1595895493_cf8ff25aed;
        this.val$audioItem = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackMetadata result) {
        Audioplayer_1595895493_cf8ff25aed.access$3300(this.this$0, this.val$audioItem, result);
    }

    @Override
    public final void onError(String str, int i) {
        // Only codes -3 and -1 keep the message in trackInfoError. Errors with any other code are
        // dropped.
        if (i == TrackInfoLoader.ERROR_EXTRACT || i == TrackInfoLoader.ERROR_SOURCE) {
            this.this$0.trackInfoError = str;
        }
    }
}
