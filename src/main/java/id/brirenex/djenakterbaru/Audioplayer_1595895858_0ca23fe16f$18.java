package id.brirenex.djenakterbaru;

/**
 * Same as the details path but with no details: every field except title and URL is cleared. Here
 * access$5500 runs before the fields are set.
 */
final class Audioplayer_1595895858_0ca23fe16f$18 implements Runnable {
	final Audioplayer_1595895858_0ca23fe16f this$0;
	final AudioItem val$a;

	Audioplayer_1595895858_0ca23fe16f$18(Audioplayer_1595895858_0ca23fe16f activity, AudioItem item) {
		this$0 = activity;
		val$a = item;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		Audioplayer_1595895858_0ca23fe16f.access$5300(this$0);
		Audioplayer_1595895858_0ca23fe16f.access$5500(this$0);
		this$0.infoTitle = val$a.title;
		this$0.infoArtist = "";
		this$0.infoAlbum = "";
		this$0.infoGenre = "";
		this$0.infoComment = "";

		this$0.infoUrl = val$a.url;
		Audioplayer_1595895858_0ca23fe16f.access$5100(this$0);
		this$0.trackInfoShown = true;

		this$0.showDialog(2);
	}
}
