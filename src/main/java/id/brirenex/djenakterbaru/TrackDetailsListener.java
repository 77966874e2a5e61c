package id.brirenex.djenakterbaru;

/**
 * Receives the details of a track (the second stage of the track-info flow).
 */
public interface TrackDetailsListener {
    void onTrackDetails(TrackInfo details);
}
