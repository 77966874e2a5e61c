package id.brirenex.djenakterbaru;

final class Audioplayer_1595896238_e0478984e2_TrackDetailsListener implements TrackDetailsListener
{
	
	final Audioplayer_1595896238_e0478984e2 this$0;
	final AudioItem val$item;
	
	Audioplayer_1595896238_e0478984e2_TrackDetailsListener(Audioplayer_1595896238_e0478984e2 audioplayer, AudioItem audioitem)
	{
		this.this$0 = audioplayer;
		this.val$item = audioitem;
	}

	@Override
	public final void onTrackDetails(TrackInfo ti)
	{
		// Dialog 3 is removed before the track fields are filled and dialog 2 is shown.
		this$0.removeDialog(AudioplayerBase.DIALOG_LOADING);
		
		Audioplayer_1595896238_e0478984e2.stopTrackInfoRequest(this$0);
		
		// Set the track title and the details, empty if none were found
		this$0.trackTitle = val$item.title;
		// A null result still shows dialog 2, with empty summary, description and details.
		if (ti != null)
		{
			this$0.trackSummary = ti.artist;
			this$0.trackDescription = ti.album;
			this$0.trackDetails = ti.genre;
		}
		else
		{
			this$0.trackSummary = "";
			this$0.trackDescription = "";
			this$0.trackDetails = "";
		}
		
		// Always cleared, since nothing here provides an artist.
		this$0.trackArtist = "";
		
		this$0.trackDate = val$item.url;
		
		Audioplayer_1595896238_e0478984e2.applyTrackInfo(this$0);
		
		this$0.trackInfoRequested = true;
		
		Audioplayer_1595896238_e0478984e2.prepareTrackInfoDialog(this$0); 
		
		// Every track field and trackInfoRequested are set before this call.
		this$0.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}
}
