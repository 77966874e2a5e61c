package id.brirenex.djenakterbaru;

final class Audioplayer_1595897098_69879e698c$16 implements TrackInfoLoader.TrackInfoListener {
	final Audioplayer_1595897098_69879e698c this$0;
	final AudioItem val$item;
	Audioplayer_1595897098_69879e698c$16(Audioplayer_1595897098_69879e698c this$0, AudioItem item) {
		this.this$0 = this$0;
		this.val$item = item;
	}

	@Override
	public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
		 Audioplayer_1595897098_69879e698c.access$3300(this.this$0, this.val$item, trackInfo);
	}

	@Override
	public final void onError(String message, int source) {
		// Only sources -3 and -1 record the message for the activity; errors from any other source
		// are dropped.
		if (source == TrackInfoLoader.ERROR_EXTRACT || source == TrackInfoLoader.ERROR_SOURCE) {
			this.this$0.track_info_error = message;
		}
	}

}
