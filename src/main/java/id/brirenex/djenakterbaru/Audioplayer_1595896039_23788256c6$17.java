package id.brirenex.djenakterbaru;

final class Audioplayer_1595896039_23788256c6$17 implements TrackDetailsListener {
	final Audioplayer_1595896039_23788256c6 player;
	final AudioItem item;
	
	Audioplayer_1595896039_23788256c6$17(
			Audioplayer_1595896039_23788256c6 paramAudioPlayer,
			AudioItem paramAudioItem)
	{
		player = paramAudioPlayer;
		item = paramAudioItem;
	}
	
	@Override
	public final void onTrackDetails(TrackInfo trackInfo)
	{
		player.removeDialog(3);
		
		Audioplayer_1595896039_23788256c6.resetTrackDetails(player);
		
		player.detailsTitle = item.title;
		
		// A null trackInfo leaves artist, album and year empty. Genre is always cleared, and title
		// and description always come from the item.
		if (trackInfo != null)
		{
			player.detailsArtist = trackInfo.artist;
			player.detailsAlbum = trackInfo.album;
			player.detailsYear = trackInfo.year;
		}
		else
		{
			player.detailsArtist = "";
			player.detailsAlbum = "";
			player.detailsYear = "";
		}
		
		player.detailsGenre = "";
		player.detailsDescription = item.description;
		
		Audioplayer_1595896039_23788256c6.updateTrackDetails(player);
		
		player.trackDetailsShown = true;
		
		// The dialog is prepared only after the fields are filled, then showDialog(2) opens it.
		Audioplayer_1595896039_23788256c6.prepareTrackDetailsDialog(player);
		
		player.showDialog(2);
	}
}
