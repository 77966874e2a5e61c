package id.brirenex.djenakterbaru;

final class Audioplayer_Main$18
    implements Runnable
{

    final Audioplayer_Main activity;
    final AudioItem item;

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Audioplayer_Main.access$5300(activity);
        Audioplayer_Main.access$5500(activity);
        // Same details flow without track info: only the title and filename are filled in, and the
        // rest are cleared.
        activity.detailTitle = item.title;
        activity.detailArtist = "";
        activity.detailAlbum = "";
        activity.detailYear = "";
        activity.detailComment = "";
        activity.detailFile = item.url;
        Audioplayer_Main.access$5100(activity);
        activity.detailsShown = true;
        activity.showDialog(2);
    }

    Audioplayer_Main$18(Audioplayer_Main audioplayer, AudioItem audioitem)
    {
        activity = audioplayer;
        item = audioitem;
    }
}
