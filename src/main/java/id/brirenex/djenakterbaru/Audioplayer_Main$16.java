package id.brirenex.djenakterbaru;

final class Audioplayer_Main$16
    implements id.brirenex.djenakterbaru.TrackInfoLoader.TrackInfoListener
{

    final Audioplayer_Main activity;
    final AudioItem item;

    @Override
    public final void onError(String errorMsg, int errorCode)
    {
        // Only error codes -3 and -1 store the message. Other codes are ignored.
        if(errorCode == TrackInfoLoader.ERROR_EXTRACT || errorCode == TrackInfoLoader.ERROR_SOURCE)
            activity.trackInfoError = errorMsg;
    }

    @Override
    public final void onTrackInfoLoaded(TrackMetadata info)
    {
        Audioplayer_Main.access$3300(activity, item, info);
    }

    Audioplayer_Main$16(Audioplayer_Main audioplayer, AudioItem audioitem)
    {
        activity = audioplayer;
        item = audioitem;
    }
}
