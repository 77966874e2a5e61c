package id.brirenex.djenakterbaru;

/**
 * Same steps as the details listener but without metadata. Here access$5500 runs before the fields
 * are filled rather than after.
 */
final class Audioplayer_1595895354_af50c92afb$18 implements Runnable {
	private final Audioplayer_1595895354_af50c92afb player;
	private final AudioItem item;

	Audioplayer_1595895354_af50c92afb$18(Audioplayer_1595895354_af50c92afb player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}

	@Override
	public final void run()
	{
		this.player.removeDialog(3);
		Audioplayer_1595895354_af50c92afb.access$5300(this.player);
		Audioplayer_1595895354_af50c92afb.access$5500(this.player);
		this.player.detailTitle = this.item.title;
		this.player.detailArtist = "";
		this.player.detailAlbum = "";
		this.player.detailYear = "";
		this.player.detailComment = "";
		this.player.detailLocation = this.item.url;
		Audioplayer_1595895354_af50c92afb.access$5100(this.player);
		this.player.detailsRequested = true;
		this.player.showDialog(2);
	}
}
