package id.brirenex.djenakterbaru;

// Track info loading listener
final class Audioplayer_1595895916_39bee80ec7_TrackInfoLoadListener
implements TrackInfoLoader.TrackInfoListener {
  /**
   * Keeps the activity and item so the callback reports the item this listener was created for.
   */
  Audioplayer_1595895916_39bee80ec7_TrackInfoLoadListener(
      Audioplayer_1595895916_39bee80ec7 activity,
      AudioItem item
  ) {
    this.activity = activity;
    this.item = item;
  }

  /**
   * Any other track value leaves loadError unchanged.
   */
  @Override
  public void onError(String s, int track) {
    // -3 and -1 are the loader's error codes
    if (track == TrackInfoLoader.ERROR_EXTRACT ||
        track == TrackInfoLoader.ERROR_SOURCE) {
      activity.loadError = s;
    }
  }

  @Override
  public void onTrackInfoLoaded(TrackMetadata info) {
    activity.handleTrackInfoLoaded(
        item,
        info
    );
  }

  private final Audioplayer_1595895916_39bee80ec7 activity;
  private final AudioItem item;
}
