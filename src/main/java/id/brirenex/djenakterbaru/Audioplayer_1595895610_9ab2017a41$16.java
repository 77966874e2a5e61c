package id.brirenex.djenakterbaru;

final class Audioplayer_1595895610_9ab2017a41$16 implements TrackInfoLoader.TrackInfoListener {

    Audioplayer_1595895610_9ab2017a41$16(
            Audioplayer_1595895610_9ab2017a41 activity,
            AudioItem audioItem) {
        owner = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackMetadata result) {
        Audioplayer_1595895610_9ab2017a41.access$3300(owner, item,
                result);
    }

    @Override
    public final void onError(String message, int code) {
        // Only codes -3 and -1 keep the message in trackInfoError. All other codes are ignored
        // here.
        if ((code == TrackInfoLoader.ERROR_EXTRACT) || (code == TrackInfoLoader.ERROR_SOURCE)) {
            owner.trackInfoError = message;
        }
    }
    final Audioplayer_1595895610_9ab2017a41 owner;
    final AudioItem item;
}
