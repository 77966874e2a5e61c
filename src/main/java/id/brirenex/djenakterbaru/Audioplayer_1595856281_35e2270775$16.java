package id.brirenex.djenakterbaru;

/**
 * Listener for the track info of one audio item.
 */
final class Audioplayer_1595856281_35e2270775$16 implements TrackInfoLoader.TrackInfoListener {
    final Audioplayer_1595856281_35e2270775 this$0;
    final AudioItem val$item;

    Audioplayer_1595856281_35e2270775$16(Audioplayer_1595856281_35e2270775 audioplayer_1595856281_35e2270775, AudioItem audioItem) {
        this$0 = audioplayer_1595856281_35e2270775;
        val$item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
        // On success, the bound item and its info go to the player.
        Audioplayer_1595856281_35e2270775.access$3300(this$0, val$item, trackInfo);
    }

    @Override
    public final void onError(String error, int responseCode) {
        // Only codes -3 and -1 record the error text. Other codes are ignored.
        switch (responseCode) {
        case TrackInfoLoader.ERROR_EXTRACT:
        case TrackInfoLoader.ERROR_SOURCE:
            this$0.trackInfoError = error;
            break;
        }
    }
}
