package id.brirenex.djenakterbaru;

/**
 * Passes loaded track info back to the activity together with the item it was requested for.
 */
final class Audioplayer_1595895982_d5a0f3b58b$16 implements TrackInfoLoader.TrackInfoListener {

    Audioplayer_1595895982_d5a0f3b58b$16(Audioplayer_1595895982_d5a0f3b58b activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackMetadata trackinfo) {
        activity.onTrackInfoLoaded(item, trackinfo);
    }

    /**
     * Any other code is ignored and leaves trackInfoError as it was.
     */
    @Override
    public final void onError(String message, int code) {
        // only these error codes keep their message
        if(code == TrackInfoLoader.ERROR_EXTRACT) {
            activity.trackInfoError = message;
        } else if(code == TrackInfoLoader.ERROR_SOURCE) {
            activity.trackInfoError = message;
        }
    }

    final Audioplayer_1595895982_d5a0f3b58b activity;
    final AudioItem item;
}
