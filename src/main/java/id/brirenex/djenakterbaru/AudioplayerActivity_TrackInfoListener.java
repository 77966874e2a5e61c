/*
 * Passes a loaded result to the activity together with the captured item, and only records the
 * message on an error.
 */
package id.brirenex.djenakterbaru;

final class AudioplayerActivity_TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
	final AudioItem item;
	final AudioplayerActivity activity;

	AudioplayerActivity_TrackInfoListener(final AudioplayerActivity activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackInfoLoaded(final TrackMetadata trackInfo) {
		activity.onTrackInfoReceived(item, trackInfo);
	}

	@Override
	public final void onError(final String errorMessage, final int exceptionType) {
		// Only extraction and source errors are kept in trackInfoError; any other type is dropped,
		// and neither branch dismisses a dialog.
		if (exceptionType == TrackInfoLoader.ERROR_EXTRACT ||
				exceptionType == TrackInfoLoader.ERROR_SOURCE) {
			activity.trackInfoError = errorMessage;
		}
	}
}
