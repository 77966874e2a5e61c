package id.brirenex.djenakterbaru;

// Shows the track info dialog without downloaded details
final class Audioplayer_1595856577_06c93120fa$18 implements Runnable {
	final id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa owner; final id.brirenex.djenakterbaru.AudioItem item;
	Audioplayer_1595856577_06c93120fa$18(id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa audioplayer, AudioItem audioitem)
	{
		owner = audioplayer;
		item = audioitem;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		owner.clearItemDisplayFields();
		// Unlike the download listener, this refreshes the controls before the fields are set and
		// before trackInfoReady is true.
		owner.updateControls();
		owner.infoTitle = item.title;
		owner.infoArtist = "";
		owner.infoAlbum = "";
		owner.infoGenre = "";
		owner.infoComment = "";
		owner.infoDescription = item.description;
		owner.updateItemDisplay();
		// Set just before showDialog, so the dialog sees the info as ready.
		owner.trackInfoReady = true;
		owner.showDialog(2);
	}
}
