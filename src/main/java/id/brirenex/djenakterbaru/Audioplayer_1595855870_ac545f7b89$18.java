package id.brirenex.djenakterbaru;

/**
 * Fallback when no details are available. It shows dialog 2 with only the item's title and
 * location, and all other fields blank.
 */
final class Audioplayer_1595855870_ac545f7b89$18
    implements Runnable
{
    final Audioplayer_1595855870_ac545f7b89 this$0;
    final AudioItem audioitem;

    Audioplayer_1595855870_ac545f7b89$18(Audioplayer_1595855870_ac545f7b89 activity, AudioItem item)
    {
        this$0 = activity;
        audioitem = item;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is removed before dialog 2 is shown, as in the details path.
        this$0.removeDialog(3);
        Audioplayer_1595855870_ac545f7b89.access$5300(this$0);
        Audioplayer_1595855870_ac545f7b89.access$5500(this$0);
        this$0.trackTitle = audioitem.title;
        this$0.trackArtist = "";
        this$0.trackAlbum = "";
        this$0.trackGenre = "";
        this$0.trackComment = "";
        this$0.trackLocation = audioitem.url;
        Audioplayer_1595855870_ac545f7b89.access$5100(this$0);
        this$0.showTrackInfo = true;
        this$0.showDialog(2);
    }
}
