package id.brirenex.djenakterbaru;

/**
 * Fills the info fields from the loaded details and then shows dialog 2.
 */
final class Audioplayer_1595896292_03ae713056$17 implements TrackDetailsListener
{
    final Audioplayer_1595896292_03ae713056 activity;
    final AudioItem item;
    
    Audioplayer_1595896292_03ae713056$17(Audioplayer_1595896292_03ae713056 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onTrackDetails(TrackInfo info)
    {
        // Dialog 3 is removed before the fields are cleared and refilled.
        this.activity.removeDialog(3);
        Audioplayer_1595896292_03ae713056.clearTrackInfo(this.activity);
        this.activity.infoTitle = this.item.title;
        if (info != null)
        {
            this.activity.infoArtist = info.artist;
            this.activity.infoAlbum = info.album;
            this.activity.infoYear = info.year;
        }
        else
        {
            // Empty strings rather than null when no details were found.
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
        }
        this.activity.infoComment = "";
        this.activity.infoPath = this.item.url;
        Audioplayer_1595896292_03ae713056.updateTrackViews(this.activity);
        // Set after the views are updated and before dialog 2 is shown.
        this.activity.trackInfoLoaded = true;
        Audioplayer_1595896292_03ae713056.hideProgress(this.activity);
        this.activity.showDialog(2);
    }
}
