package id.brirenex.djenakterbaru;

final class Audioplayer_1595895724_eaeebfd6db$16 implements TrackInfoLoader.TrackInfoListener
{
	
	Audioplayer_1595895724_eaeebfd6db$16(Audioplayer_1595895724_eaeebfd6db activity, AudioItem audioItem)
	{
		 outer=activity;
		 item=audioItem;
	}

	private final Audioplayer_1595895724_eaeebfd6db outer;
	private final AudioItem item;

	@Override
	public final void onTrackInfoLoaded(TrackMetadata trackMetadata)
	{
		outer.updateTrackInfo(item, trackMetadata);
	}

	@Override
	public final void onError(String message, int errorCode)
	{
		// Only error codes -3 and -1 store the message on the activity; all other codes are
		// dropped.
		if ((errorCode == TrackInfoLoader.ERROR_EXTRACT) || (errorCode == TrackInfoLoader.ERROR_SOURCE))
		{
			outer.trackInfoError = message;
		}
	}

}
