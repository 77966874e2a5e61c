package id.brirenex.djenakterbaru;

final class Audioplayer_1595895724_eaeebfd6db$17 implements TrackDetailsListener
{
	
	Audioplayer_1595895724_eaeebfd6db$17(Audioplayer_1595895724_eaeebfd6db activity, AudioItem audioItem)
	{
		 outer=activity;
		 item=audioItem;
	}

	private final Audioplayer_1595895724_eaeebfd6db outer;
	private final AudioItem item;

	@Override
	public final void onTrackDetails(TrackInfo trackInfo)
	{
		// The info fields are filled before parseTrackInfo, and the flag is set before
		// showDialog(2), which reads them. A null trackInfo leaves artist, album and year empty.
		outer.removeDialog(3);
		outer.updateScrollingText();
		outer.infoTitle = item.title;
		if (trackInfo != null)
		{
			outer.infoArtist = trackInfo.artist;
			outer.infoAlbum = trackInfo.album;
			outer.infoYear = trackInfo.year;
		}
		else
		{
			outer.infoArtist = "";
			outer.infoAlbum = "";
			outer.infoYear = "";
		}

		outer.infoComment = "";
		outer.infoPath = item.url;
		outer.parseTrackInfo();
		outer.trackInfoAvailable = true;
		outer.addLogoTile();
		outer.showDialog(2);
	}

}
