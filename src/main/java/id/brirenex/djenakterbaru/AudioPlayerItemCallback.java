/*
 * Forwards a track-info result for one audio item, together with that item, to the activity's
 * onTrackInfoLoaded. On error, only the two listed codes store their message in the activity's
 * trackInfoError field, and other codes are ignored.
 */
package id.brirenex.djenakterbaru;

final class AudioPlayerItemCallback implements TrackInfoLoader.TrackInfoListener {

	final Audioplayer_1595897197_06a4fabb6e outer;
	final AudioItem audioItem;

	AudioPlayerItemCallback(Audioplayer_1595897197_06a4fabb6e activity, AudioItem audioItem){
		outer = activity;
		this.audioItem = audioItem;
	}

	@Override
	public final void onTrackInfoLoaded(TrackMetadata trackInfo2){
		outer.onTrackInfoLoaded(outer, audioItem, trackInfo2);
	}

	@Override
	public final void onError(String message, int error){
		// Only the error codes -3 and -1 keep their message.
		if(error == TrackInfoLoader.ERROR_EXTRACT || error == TrackInfoLoader.ERROR_SOURCE){
			outer.trackInfoError = message;
		}
	}
}
