package id.brirenex.djenakterbaru;

/**
 * Passes track info on to the player. Only errors with codes -3 and -1 are kept as lastError; all
 * others are ignored.
 */
final class Audioplayer_1595895354_af50c92afb$16 implements TrackInfoLoader.TrackInfoListener {
	private final Audioplayer_1595895354_af50c92afb player;
	private final AudioItem item;

	Audioplayer_1595895354_af50c92afb$16(Audioplayer_1595895354_af50c92afb player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onTrackInfoLoaded(TrackMetadata trackInfo)
	{
		Audioplayer_1595895354_af50c92afb.access$3300(this.player, this.item, trackInfo);
	}

	@Override
	public final void onError(String message, int statusCode)
	{
		if ((statusCode == TrackInfoLoader.ERROR_EXTRACT) || (statusCode == TrackInfoLoader.ERROR_SOURCE)) {
			this.player.lastError = message;
		}
	}
}
