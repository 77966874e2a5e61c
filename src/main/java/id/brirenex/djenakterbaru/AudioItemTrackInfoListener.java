/*
 * Passes loaded track metadata for an audio item to the activity's showTrackInfo. It records the
 * error message on the activity only for extract and source errors.
 */
package id.brirenex.djenakterbaru;

final class AudioItemTrackInfoListener implements TrackInfoLoader.TrackInfoListener {
	final Audioplayer_1595855941_0428406045 activity;
	final AudioItem audioItem;
	
	AudioItemTrackInfoListener(Audioplayer_1595855941_0428406045 activity, AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}
	
	@Override
	public final void onTrackInfoLoaded(TrackMetadata mediaPlayerTrackInfo) {
		Audioplayer_1595855941_0428406045.showTrackInfo(activity, audioItem, mediaPlayerTrackInfo);
	}
	
	@Override
	public final void onError(String message, int code) {
		// Other error codes are ignored, and trackInfoError keeps whatever value it held before.
		if (code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE)
			activity.trackInfoError = message;
	}
}
