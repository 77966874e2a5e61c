/*
 * Passes TrackInfoLoader callbacks for one AudioItem to the outer player: a loaded result goes to
 * handleTrackInfo together with the item.
 */
package id.brirenex.djenakterbaru;

final class TrackLoadListener implements TrackInfoLoader.TrackInfoListener {

  final Audioplayer_1595896177_cb27252ee4 outer;

  final AudioItem item;

  TrackLoadListener(Audioplayer_1595896177_cb27252ee4 outer, AudioItem item) {
    this.item = item;
    this.outer = outer;
  }

  @Override
  public final void onTrackInfoLoaded( TrackMetadata trackInfo ) {
    outer.handleTrackInfo( item, trackInfo );
  }

  @Override
  public final void onError( String msg, int code ) {
    // Only extract and source errors store the message; any other error code leaves trackInfoError
    // unchanged.
    if (code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE) {
      outer.trackInfoError = msg;
    }
  }

}
