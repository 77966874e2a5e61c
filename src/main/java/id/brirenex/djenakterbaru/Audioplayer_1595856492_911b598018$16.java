package id.brirenex.djenakterbaru;

final class Audioplayer_1595856492_911b598018$16 implements TrackInfoLoader.TrackInfoListener {
	final Audioplayer_1595856492_911b598018 player;
	final AudioItem item;
	
	Audioplayer_1595856492_911b598018$16(Audioplayer_1595856492_911b598018 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	
	@Override
	public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
		Audioplayer_1595856492_911b598018.access$3300(player, item, trackInfo);
	}
	
	/**
	 * Only codes -3 and -1 record the failing URL on the player. Any other code is ignored.
	 */
	@Override
	public final void onError(String url, int errorCode) {
		if (errorCode == TrackInfoLoader.ERROR_EXTRACT) {
			player.lastFailedUrl = url;
		}
		else if (errorCode == TrackInfoLoader.ERROR_SOURCE) {
			player.lastFailedUrl = url;
		}
	}
}
