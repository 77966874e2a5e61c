package id.brirenex.djenakterbaru;

final class Audioplayer_Main$17
    implements TrackDetailsListener
{

    final Audioplayer_Main activity;
    final AudioItem item;

    @Override
    public final void onTrackDetails(TrackInfo info)
    {
        // Dialog 3 is dismissed before dialog 2 is shown.
        activity.removeDialog(3);
        Audioplayer_Main.access$5300(activity);
        activity.detailTitle = item.title;
        // A null info still opens the details dialog, with artist, album and year left blank.
        if(info != null)
        {
            activity.detailArtist = info.artist;
            activity.detailAlbum = info.album;
            activity.detailYear = info.year;
        } else
        {
            activity.detailAlbum = "";
            activity.detailArtist = "";
            activity.detailYear = "";
        }
        // The comment field is always cleared.
        activity.detailComment = "";
        activity.detailFile = item.url;
        Audioplayer_Main.access$5100(activity);
        activity.detailsShown = true;
        Audioplayer_Main.access$5500(activity);
        activity.showDialog(2);
    }

    Audioplayer_Main$17(Audioplayer_Main audioplayer, AudioItem audioitem)
    {
        activity = audioplayer;
        item = audioitem;
    }
}
