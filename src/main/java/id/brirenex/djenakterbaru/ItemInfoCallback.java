/*
 * Called back with loaded track details for one item: it closes the owner activity's loading
 * dialog and progress indicator, writes title, artist, album, genre, comment and URL into the
 * activity's info fields, refreshes the views, and then opens the track info dialog.
 */
package id.brirenex.djenakterbaru;

// Fills the track info fields from the loaded details and shows the info dialog.
final class ItemInfoCallback implements TrackDetailsListener {
    private final AudioItem item;
    private final Audioplayer_1595896350_e21e3311aa owner;

    ItemInfoCallback(Audioplayer_1595896350_e21e3311aa activity, AudioItem it) {
        this.owner = activity;
        this.item = it;
    }

    @Override
    public final void onTrackDetails(final TrackInfo trackInfo) {
        this.owner.removeDialog(AudioplayerBase.DIALOG_LOADING);
        this.owner.hideProgress();
        this.owner.infoTitle = this.item.title;
        // With no details, the three fields are blanked so values from an earlier item cannot stay
        // in the dialog.
        if (trackInfo != null) {
            this.owner.infoArtist = trackInfo.artist;
            this.owner.infoAlbum = trackInfo.album;
            this.owner.infoGenre = trackInfo.genre;
        } else {
            this.owner.infoArtist = "";
            this.owner.infoAlbum = "";
            this.owner.infoGenre = "";
        }
        this.owner.infoComment = "";
        this.owner.infoUrl = this.item.url;
        this.owner.updateInfoViews();
        // The pending flag is set before showDialog runs.
        this.owner.infoDialogPending = true;
        this.owner.resetInfoViews();
        this.owner.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
    }
}
