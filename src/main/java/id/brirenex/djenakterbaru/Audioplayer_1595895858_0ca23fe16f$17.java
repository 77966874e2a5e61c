package id.brirenex.djenakterbaru;

/**
 * Fills the activity's info fields for the captured item, then shows dialog 2 after removing
 * dialog 3.
 */
final class Audioplayer_1595895858_0ca23fe16f$17 implements TrackDetailsListener {
	final Audioplayer_1595895858_0ca23fe16f this$0;
	final AudioItem val$a;

	Audioplayer_1595895858_0ca23fe16f$17(Audioplayer_1595895858_0ca23fe16f activity, AudioItem item) {
		this$0 = activity;
		val$a = item;
	}

	@Override
	public final void onTrackDetails(final TrackInfo trackDetails) {
		this$0.removeDialog(3);
		Audioplayer_1595895858_0ca23fe16f.access$5300(this$0);
		this$0.infoTitle = val$a.title;
		// With null details, artist, album and genre become empty strings, so no field keeps a
		// value from an earlier track. Title and URL always come from the item.
		if (trackDetails != null) {
			this$0.infoArtist = trackDetails.artist;
			this$0.infoAlbum = trackDetails.album;
			this$0.infoGenre = trackDetails.genre;
		} else {
			this$0.infoArtist = "";
			this$0.infoAlbum = "";
			this$0.infoGenre = "";
		}

		this$0.infoComment = "";

		this$0.infoUrl = val$a.url;
		Audioplayer_1595895858_0ca23fe16f.access$5100(this$0);
		this$0.trackInfoShown = true;
		Audioplayer_1595895858_0ca23fe16f.access$5500(this$0);

		this$0.showDialog(2);
	}
}
