package id.brirenex.djenakterbaru;

/**
 * Shows dialog 2 with only the title and date, like onDetails does for null details. Here
 * prepareTrackInfoDialog runs before the fields are set rather than after.
 */
final class Audioplayer_1595896238_e0478984e2_ShowTrackDialog implements Runnable
{
	
	final Audioplayer_1595896238_e0478984e2 activity;
	final AudioItem item;
	
	Audioplayer_1595896238_e0478984e2_ShowTrackDialog(Audioplayer_1595896238_e0478984e2 audioplayer, AudioItem audioitem)
	{
		this.activity = audioplayer;
		this.item = audioitem;
	}


	@Override
	public final void run()
	{
		// Display the track dialog with empty details
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		Audioplayer_1595896238_e0478984e2.stopTrackInfoRequest(activity);
		Audioplayer_1595896238_e0478984e2.prepareTrackInfoDialog(activity);
		
		activity.trackTitle = item.title;
		activity.trackSummary = "";
		activity.trackDescription = "";
		activity.trackDetails = "";
		activity.trackArtist = "";
		activity.trackDate = item.url;
		Audioplayer_1595896238_e0478984e2.applyTrackInfo(activity);
		activity.trackInfoRequested = true;
		
		activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}

}
