package id.brirenex.djenakterbaru;

/**
 * Listener bound to a single AudioItem, forwarding lookup results to the activity.
 */
final class Audioplayer_1595895434_d38c882ba2$16 implements TrackInfoLoader.TrackInfoListener {
    final Audioplayer_1595895434_d38c882ba2 this$0;
    final AudioItem val$item;

    Audioplayer_1595895434_d38c882ba2$16(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
        this$0 = activity;
        val$item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
        // The item captured at construction is passed along with the result.
        Audioplayer_1595895434_d38c882ba2.access$3300(this$0, val$item, trackInfo);
    }

    @Override
    public final void onError(String albumArtUrl, int numTries) {
        // The album art URL is recorded only for numTries −3 or −1; all other values are ignored.
        if (numTries == TrackInfoLoader.ERROR_EXTRACT || numTries == TrackInfoLoader.ERROR_SOURCE) {
            this$0.albumArtUrl = albumArtUrl;
        }
    }
}
