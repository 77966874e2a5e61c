package id.brirenex.djenakterbaru;

/**
 * Fills the player's detail fields from the fetched details, then shows dialog 2. A null info
 * leaves artist, album and year blank.
 */
final class Audioplayer_1595895354_af50c92afb$17 implements TrackDetailsListener {
	private final Audioplayer_1595895354_af50c92afb player;
	private final AudioItem item;

	Audioplayer_1595895354_af50c92afb$17(Audioplayer_1595895354_af50c92afb player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onTrackDetails(TrackInfo info)
	{
		this.player.removeDialog(3);
		Audioplayer_1595895354_af50c92afb.access$5300(this.player);
		this.player.detailTitle = this.item.title;
		if (info != null) {
			this.player.detailArtist = info.artist;
			this.player.detailAlbum = info.album;
			this.player.detailYear = info.year;
		} else {
			this.player.detailArtist = "";
			this.player.detailAlbum = "";
			this.player.detailYear = "";
		}
		this.player.detailComment = "";
		this.player.detailLocation = this.item.url;
		Audioplayer_1595895354_af50c92afb.access$5100(this.player);
		// Set before the dialog is shown.
		this.player.detailsRequested = true;
		Audioplayer_1595895354_af50c92afb.access$5500(this.player);
		this.player.showDialog(2);
	}
}
