package id.brirenex.djenakterbaru;

/**
 * Fallback that shows dialog 2 with only the item's title and path; all other fields are empty.
 */
final class Audioplayer_1595896292_03ae713056$18 implements Runnable
{
    final Audioplayer_1595896292_03ae713056 activity;
    final AudioItem item;
    
    Audioplayer_1595896292_03ae713056$18(Audioplayer_1595896292_03ae713056 activity, AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run()
    {
        this.activity.removeDialog(3);
        Audioplayer_1595896292_03ae713056.clearTrackInfo(this.activity);
        Audioplayer_1595896292_03ae713056.hideProgress(this.activity);
        // Title and path come from the item, so they are set even without track details.
        this.activity.infoTitle = this.item.title;
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoPath = this.item.url;
        Audioplayer_1595896292_03ae713056.updateTrackViews(this.activity);
        this.activity.trackInfoLoaded = true;
        this.activity.showDialog(2);
    }
}
