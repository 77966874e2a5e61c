package id.brirenex.djenakterbaru;

/**
 * Hands the loaded track info for the captured item to the activity.
 */
final class Audioplayer_1595895858_0ca23fe16f$16 implements TrackInfoLoader.TrackInfoListener {
	final Audioplayer_1595895858_0ca23fe16f this$0;
	final AudioItem val$a;

	Audioplayer_1595895858_0ca23fe16f$16(Audioplayer_1595895858_0ca23fe16f activity, AudioItem item) {
		this$0 = activity;
		val$a = item;
	}

	@Override
	public final void onTrackInfoLoaded(final TrackMetadata trackInfo) {
		Audioplayer_1595895858_0ca23fe16f.access$3300(this$0, val$a, trackInfo);
	}

	@Override
	public final void onError(final String id, final int error) {
		// Only error codes -3 and -1 record the id in failedTrackInfoId. Any other code is
		// ignored.
		switch (error) {
			case TrackInfoLoader.ERROR_EXTRACT:
			case TrackInfoLoader.ERROR_SOURCE:
				this$0.failedTrackInfoId = id;
				break;
		}
	}
}
