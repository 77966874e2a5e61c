package id.brirenex.djenakterbaru;

/**
 * Shows dialog 2 with only the title and date, like onDetails does for null details. Here
 * prepareTrackInfoDialog runs before the fields are set rather than after.
 */
final class Audioplayer_1595896238_e0478984e2_ShowTrackDialog implements Runnable
{
	
	final Audioplayer_1595896238_e0478984e2 this$0;
	final AudioItem val$item;
	
	Audioplayer_1595896238_e0478984e2_ShowTrackDialog(Audioplayer_1595896238_e0478984e2 audioplayer, AudioItem audioitem)
	{
		this.this$0 = audioplayer;
		this.val$item = audioitem;
	}


	@Override
	public final void run()
	{
		// Display the track dialog with empty details
		this$0.removeDialog(AudioplayerBase.DIALOG_LOADING);
		Audioplayer_1595896238_e0478984e2.stopTrackInfoRequest(this$0);
		Audioplayer_1595896238_e0478984e2.prepareTrackInfoDialog(this$0);
		
		this$0.trackTitle = val$item.title;
		this$0.trackSummary = "";
		this$0.trackDescription = "";
		this$0.trackDetails = "";
		this$0.trackArtist = "";
		this$0.trackDate = val$item.url;
		Audioplayer_1595896238_e0478984e2.applyTrackInfo(this$0);
		this$0.trackInfoRequested = true;
		
		this$0.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}

}
