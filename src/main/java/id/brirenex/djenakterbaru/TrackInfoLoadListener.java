package id.brirenex.djenakterbaru;

/**
 * Only onTrackInfoLoaded changes the display. onError just records the URL for two codes; all other codes
 * are ignored.
 */
final class TrackInfoLoadListener implements TrackInfoLoader.TrackInfoListener {
    final Audioplayer_1595895544_40c67a3bd8 activity;
    final AudioItem item;

    TrackInfoLoadListener(final Audioplayer_1595895544_40c67a3bd8 audioActivity, final AudioItem audioItem) {
        super();
        this.activity = audioActivity;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfoLoaded(final TrackMetadata trackInfo) {
        this.activity.showTrackInfo(this.item, trackInfo);
    }

    @Override
    public final void onError(final String message, final int errorCode) {
        // Pesan hanya disimpan untuk kode error -3 dan -1
        if (errorCode == TrackInfoLoader.ERROR_EXTRACT ||
                errorCode == TrackInfoLoader.ERROR_SOURCE) {
            this.activity.trackInfoError = message;
        }
    }
    
}
