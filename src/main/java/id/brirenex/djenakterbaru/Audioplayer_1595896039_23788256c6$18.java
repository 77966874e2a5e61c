package id.brirenex.djenakterbaru;

final class Audioplayer_1595896039_23788256c6$18 implements Runnable {
	final Audioplayer_1595896039_23788256c6 player;
	final AudioItem item;
	
	Audioplayer_1595896039_23788256c6$18(
			Audioplayer_1595896039_23788256c6 paramAudioPlayer,
			AudioItem paramAudioItem)
	{
		player = paramAudioPlayer;
		item = paramAudioItem;
	}
	
	@Override
	public final void run()
	{
		player.removeDialog(3);
		Audioplayer_1595896039_23788256c6.resetTrackDetails(player);
		
		// Unlike the track details listener, this prepares the dialog before setting the fields,
		// and artist, album, year and genre are always empty.
		Audioplayer_1595896039_23788256c6.prepareTrackDetailsDialog(player);
		
		player.detailsTitle = item.title;
		player.detailsArtist = "";
		player.detailsAlbum = "";
		player.detailsYear = "";
		player.detailsGenre = "";
		player.detailsDescription = item.description;
		
		Audioplayer_1595896039_23788256c6.updateTrackDetails(player);
		
		player.trackDetailsShown = true;
		player.showDialog(2);
	}
}
