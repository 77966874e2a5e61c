package id.brirenex.djenakterbaru;

/**
 * Receives the details of a track, read by the track-info loader.
 */
public interface TrackDetailsListener {
    void onTrackDetails(TrackInfo details);
}
