/*
 * Handles the result of a track details lookup for one activity and audio item. It dismisses the
 * loading dialog and stops the pending request, then copies the item's title and URL and any found
 * details into the activity's track fields. It applies those fields, marks track info as
 * requested, and finally prepares and shows the track info dialog.
 */
package id.brirenex.djenakterbaru;

final class Audioplayer_1595896238_e0478984e2_TrackDetailsListener implements TrackDetailsListener
{
	
	final Audioplayer_1595896238_e0478984e2 activity;
	final AudioItem item;
	
	Audioplayer_1595896238_e0478984e2_TrackDetailsListener(Audioplayer_1595896238_e0478984e2 audioplayer, AudioItem audioitem)
	{
		this.activity = audioplayer;
		this.item = audioitem;
	}

	@Override
	public final void onTrackDetails(TrackInfo details)
	{
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		
		Audioplayer_1595896238_e0478984e2.stopTrackInfoRequest(activity);
		
		// Set the track title and the details, empty if none were found
		activity.trackTitle = item.title;
		if (details != null)
		{
			// The summary, description and details fields take the result's artist, album and
			// genre in that order, while trackArtist is always left empty.
			activity.trackSummary = details.artist;
			activity.trackDescription = details.album;
			activity.trackDetails = details.genre;
		}
		else
		{
			activity.trackSummary = "";
			activity.trackDescription = "";
			activity.trackDetails = "";
		}
		
		activity.trackArtist = "";
		
		activity.trackDate = item.url;
		
		Audioplayer_1595896238_e0478984e2.applyTrackInfo(activity);
		
		activity.trackInfoRequested = true;
		
		Audioplayer_1595896238_e0478984e2.prepareTrackInfoDialog(activity); 
		
		activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}
}
