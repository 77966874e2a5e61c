/*
 * Adapts TrackInfoLoader callbacks for one activity and audio item. A successful load is forwarded
 * with the captured activity and item to the activity's static onTrackInfoLoaded, and an error
 * only records its message on the activity.
 */
package id.brirenex.djenakterbaru;

final class Audioplayer_1595896238_e0478984e2_TrackInfoListener implements TrackInfoLoader.TrackInfoListener
{

	final Audioplayer_1595896238_e0478984e2 activity;
	final AudioItem item;
	
	Audioplayer_1595896238_e0478984e2_TrackInfoListener(Audioplayer_1595896238_e0478984e2 audioplayer, AudioItem audioitem)
	{
		this.activity = audioplayer;
		this.item = audioitem;
	}
    
    /* (non-Javadoc)
     * @see id.brirenex.djenakterbaru.TrackInfoLoader.TrackInfoListener#onTrackInfoLoaded(id.brirenex.djenakterbaru.TrackMetadata)
     */
    @Override
    public final void onTrackInfoLoaded(TrackMetadata trackInfo)
    {
        Audioplayer_1595896238_e0478984e2.onTrackInfoLoaded(activity, item, trackInfo);
    }

    /* (non-Javadoc)
     * @see id.brirenex.djenakterbaru.TrackInfoLoader.TrackInfoListener#onError(java.lang.String, int)
     */
    @Override
    public final void onError(String message, int statusCode)
    {
        // Only these status codes keep the error message
        if (statusCode == TrackInfoLoader.ERROR_EXTRACT || statusCode == TrackInfoLoader.ERROR_SOURCE)
        {
        	// Any other status code leaves trackInfoError as it was, and this method does nothing
        	// else on error, so it neither dismisses nor shows a dialog.
        	activity.trackInfoError = message;
        }
    }
}
