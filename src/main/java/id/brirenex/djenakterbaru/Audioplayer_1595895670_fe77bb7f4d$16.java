package id.brirenex.djenakterbaru;

final class Audioplayer_1595895670_fe77bb7f4d$16 implements TrackInfoLoader.TrackInfoListener {
	final Audioplayer_1595895670_fe77bb7f4d this$0;
	final AudioItem val$audioItem;

	Audioplayer_1595895670_fe77bb7f4d$16(Audioplayer_1595895670_fe77bb7f4d audioplayer_1595895670_fe77bb7f4d, AudioItem audioitem) {
		this.this$0 = audioplayer_1595895670_fe77bb7f4d;
		this.val$audioItem = audioitem;
	}

	@Override
	public final void onTrackInfoLoaded(TrackMetadata result) {
		Audioplayer_1595895670_fe77bb7f4d.handleTrackInfoLoaded(this.this$0, this.val$audioItem, result);
	}

	@Override
	public final void onError(String s, int i) {
		// Only error codes -3 and -1 keep the message in trackInfoError. Every other code is
		// dropped without any effect.
		if (i == TrackInfoLoader.ERROR_EXTRACT || i == TrackInfoLoader.ERROR_SOURCE) {
			this.this$0.trackInfoError = s;
		}
	}
}
