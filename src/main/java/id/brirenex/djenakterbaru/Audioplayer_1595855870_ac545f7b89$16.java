package id.brirenex.djenakterbaru;

/**
 * Track-info callback bound to one AudioItem. On success it passes the info and that item to the
 * activity.
 */
final class Audioplayer_1595855870_ac545f7b89$16
   implements TrackInfoLoader.TrackInfoListener
{
    final Audioplayer_1595855870_ac545f7b89 this$0;
    final AudioItem audioitem;

    Audioplayer_1595855870_ac545f7b89$16(Audioplayer_1595855870_ac545f7b89 activity, AudioItem item)
    {
        this$0 = activity;
        audioitem = item;
    }

    @Override
    public final void onTrackInfoLoaded(TrackMetadata traccount)
    {
        Audioplayer_1595855870_ac545f7b89.access$3300(this$0, audioitem, traccount);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 store the message. Other error codes are ignored.
        if (i == TrackInfoLoader.ERROR_EXTRACT || i == TrackInfoLoader.ERROR_SOURCE)
        {
            this$0.trackInfoError = s;
        }
    }
}
