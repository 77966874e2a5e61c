/*
 * Passes TrackInfoLoader results for one item to the owner activity: loaded metadata goes to the
 * activity's static onTrackInfoLoaded along with the owner and the item, and errors may store
 * their message in the activity's trackInfoError field.
 */
package id.brirenex.djenakterbaru;

final class ItemLoadCallback implements TrackInfoLoader.TrackInfoListener {
    private final AudioItem item;
    private final Audioplayer_1595896350_e21e3311aa owner;

    ItemLoadCallback(Audioplayer_1595896350_e21e3311aa activity, AudioItem it) {
        this.owner = activity;
        this.item = it;
    }

    @Override
    public final void onTrackInfoLoaded(final TrackMetadata trackInfo) {
        Audioplayer_1595896350_e21e3311aa.onTrackInfoLoaded(this.owner, this.item, trackInfo);
    }

    @Override
    public final void onError(String message, final int errorCode) {
        // only these error codes keep the message
        switch (errorCode) {
            // Any other error code is dropped and leaves trackInfoError as it was.
            case TrackInfoLoader.ERROR_EXTRACT:
            case TrackInfoLoader.ERROR_SOURCE:
                this.owner.trackInfoError = message;
                return;
            default:
                return;
        }
    }
}
