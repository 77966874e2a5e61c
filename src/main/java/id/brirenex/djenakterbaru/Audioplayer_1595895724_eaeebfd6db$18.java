package id.brirenex.djenakterbaru;

final class Audioplayer_1595895724_eaeebfd6db$18 implements Runnable
{
	
	Audioplayer_1595895724_eaeebfd6db$18(Audioplayer_1595895724_eaeebfd6db activity, AudioItem audioItem)
	{
		 outer=activity;
		 item=audioItem;
	}

	private final Audioplayer_1595895724_eaeebfd6db outer;
	private final AudioItem item;

	@Override
	public final void run()
	{
		// Used when no details are available: only title and path are shown, in the same order as
		// the success path.
		outer.removeDialog(3);
		outer.updateScrollingText();
		outer.addLogoTile();
		outer.infoTitle = item.title;
		outer.infoArtist = "";
		outer.infoAlbum = "";
		outer.infoYear = "";
		outer.infoComment = "";
		outer.infoPath = item.url;
		outer.parseTrackInfo();
		outer.trackInfoAvailable = true;
		outer.showDialog(2);
	}

}
