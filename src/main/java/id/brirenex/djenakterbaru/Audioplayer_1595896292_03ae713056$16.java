package id.brirenex.djenakterbaru;

/**
 * Receives track info results for one AudioItem on behalf of the activity.
 */
final class Audioplayer_1595896292_03ae713056$16 implements TrackInfoLoader.TrackInfoListener
{
    final Audioplayer_1595896292_03ae713056 activity;
    final AudioItem item;
    
    Audioplayer_1595896292_03ae713056$16(Audioplayer_1595896292_03ae713056 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onError(String url, int errorCode)
    {
        // Only codes -3 and -1 record the failing URL; other error codes are ignored.
        if (errorCode == TrackInfoLoader.ERROR_EXTRACT || errorCode == TrackInfoLoader.ERROR_SOURCE)
            this.activity.trackInfoErrorPath = url;
    }
    
    @Override
    public final void onTrackInfoLoaded(TrackMetadata trackInfo)
    {
        Audioplayer_1595896292_03ae713056.handleTrackInfo(this.activity, this.item, trackInfo);
    }
}
