package id.brirenex.djenakterbaru;

// Shows the track info dialog with the downloaded details
final class Audioplayer_1595856577_06c93120fa$17 implements id.brirenex.djenakterbaru.TrackDetailsListener {
	final id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa owner; final id.brirenex.djenakterbaru.AudioItem item;

	Audioplayer_1595856577_06c93120fa$17(id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa audioplayer, AudioItem audioitem)
	{
		owner = audioplayer;
		item = audioitem;
	}

	@Override
	public final void onTrackDetails(TrackInfo track_info)
	{
		// Dialog 3 is removed before dialog 2 is shown.
		owner.removeDialog(3);
		owner.clearItemDisplayFields();
		owner.infoTitle = item.title;
		// With no details, the artist, album and genre fields are set to empty strings rather than
		// keeping earlier values.
		if(track_info != null)
		{
			owner.infoArtist = track_info.artist;
			owner.infoAlbum = track_info.album;
			owner.infoGenre = track_info.genre;
		} else
		{
			owner.infoArtist = "";
			owner.infoAlbum = "";
			owner.infoGenre = "";
		}
		owner.infoComment = "";
		owner.infoDescription = item.description;
		owner.updateItemDisplay();
		// Set before updateControls and showDialog, so both see the info as ready.
		owner.trackInfoReady = true;
		owner.updateControls();
		owner.showDialog(2);
	}
}
