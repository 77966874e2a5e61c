package id.brirenex.djenakterbaru;

/**
 * Error codes -3 and -1 record the failed id on outer. All other codes are ignored.
 */
final class Audioplayer_1595856197_f8be9fa53f$16 implements TrackInfoLoader.TrackInfoListener {
    final Audioplayer_1595856197_f8be9fa53f outer;
    final AudioItem audioItem;

    @Override
    public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
        Audioplayer_1595856197_f8be9fa53f.access$3300(outer, audioItem, trackInfo);
    }

    @Override
    public final void onError(String id, int errCode) {
        if (errCode == TrackInfoLoader.ERROR_EXTRACT || errCode == TrackInfoLoader.ERROR_SOURCE)
            outer.failedTrackId = id;
    }

    Audioplayer_1595856197_f8be9fa53f$16(Audioplayer_1595856197_f8be9fa53f activity, AudioItem item) {
        outer = activity;
        audioItem = item;
    }
}
