package id.brirenex.djenakterbaru;

/**
 * Fills the activity's track fields for one AudioItem from fetched details, then replaces dialog 3
 * with dialog 2.
 */
final class Audioplayer_1595855870_ac545f7b89$17
   implements TrackDetailsListener
{
    final Audioplayer_1595855870_ac545f7b89 this$0;
    final AudioItem audioitem;

    Audioplayer_1595855870_ac545f7b89$17(Audioplayer_1595855870_ac545f7b89 activity, AudioItem item)
    {
        this$0 = activity;
        audioitem = item;
    }

    @Override
    public final void onTrackDetails(TrackInfo traccount)
    {
        this$0.removeDialog(3);
        Audioplayer_1595855870_ac545f7b89.access$5300(this$0);
        this$0.trackTitle = audioitem.title;
        // Null details blank artist, album and genre so the previous track's values are not shown.
        if (traccount != null)
        {
            this$0.trackArtist = traccount.artist;
            this$0.trackAlbum = traccount.album;
            this$0.trackGenre = traccount.genre;
        } else
        {
            this$0.trackArtist = "";
            this$0.trackAlbum = "";
            this$0.trackGenre = "";
        }
        this$0.trackComment = "";
        this$0.trackLocation = audioitem.url;
        // All track fields are set before dialog 2 is shown.
        Audioplayer_1595855870_ac545f7b89.access$5100(this$0);
        this$0.showTrackInfo = true;
        Audioplayer_1595855870_ac545f7b89.access$5500(this$0);
        this$0.showDialog(2);
    }
}
