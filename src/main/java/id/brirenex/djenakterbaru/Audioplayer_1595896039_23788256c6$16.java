package id.brirenex.djenakterbaru;

final class Audioplayer_1595896039_23788256c6$16 implements TrackInfoLoader.TrackInfoListener {
	final Audioplayer_1595896039_23788256c6 player;
	final AudioItem item;
	
	Audioplayer_1595896039_23788256c6$16(
			Audioplayer_1595896039_23788256c6 paramAudioPlayer,
			AudioItem paramAudioItem) {
		player = paramAudioPlayer;
		item = paramAudioItem;
	}
	
	@Override
	public final void onTrackInfoLoaded(TrackMetadata paramTrackInfo2) {
		Audioplayer_1595896039_23788256c6.onTrackInfoLoaded(player, item, paramTrackInfo2);
	}
	
	@Override
	public final void onError(String paramString, int errorCode) {
		// Only codes -3 and -1 keep the message on the player; any other error code is dropped.
		if (errorCode == TrackInfoLoader.ERROR_EXTRACT || errorCode == TrackInfoLoader.ERROR_SOURCE)
			player.trackInfoErrorMessage = paramString;
	}
}
