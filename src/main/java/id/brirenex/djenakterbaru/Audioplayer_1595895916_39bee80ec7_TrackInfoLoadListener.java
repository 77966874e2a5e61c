/*
 * Relays track-info loader callbacks to the activity: loaded metadata is passed on with the audio
 * item given at construction, and only extraction or source errors are recorded.
 */
package id.brirenex.djenakterbaru;

// Track info loading listener
final class Audioplayer_1595895916_39bee80ec7_TrackInfoLoadListener
implements TrackInfoLoader.TrackInfoListener {
  Audioplayer_1595895916_39bee80ec7_TrackInfoLoadListener(
      Audioplayer_1595895916_39bee80ec7 activity,
      AudioItem item
  ) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onError(String message, int code) {
    // -3 and -1 are the loader's error codes
    if (code == TrackInfoLoader.ERROR_EXTRACT ||
        code == TrackInfoLoader.ERROR_SOURCE) {
      // Any other error code leaves loadError unchanged, so an earlier message stays in place.
      activity.loadError = message;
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
