package id.brirenex.djenakterbaru;

// Receives track info results from the loader
final class Audioplayer_1595856577_06c93120fa$16 implements id.brirenex.djenakterbaru.TrackInfoLoader.TrackInfoListener {
	final id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa owner; final id.brirenex.djenakterbaru.AudioItem item;
	
	Audioplayer_1595856577_06c93120fa$16(id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa audioplayer, AudioItem audioitem)
	{
		owner = audioplayer;
		item = audioitem;
	}

	@Override
	public final void onTrackInfoLoaded(TrackMetadata trackinfo2)
	{
		// Passes along the item captured at construction, not one looked up at callback time.
		owner.showTrackInfo(item, trackinfo2);
	}

	@Override
	public final void onError(String s, int i)
	{
		// Only statuses -3 and -1 store the message. Any other status leaves trackInfoMessage
		// unchanged.
		if(i == TrackInfoLoader.ERROR_EXTRACT || i == TrackInfoLoader.ERROR_SOURCE)
			owner.trackInfoMessage = s;
	}
}
