/*
 * Receives the looked-up details for one AudioItem, closes the loading dialog and shows the
 * track-info dialog. Title and description always come from the item; artist, album and genre come
 * from the TrackInfo when one is given.
 */
package id.brirenex.djenakterbaru;

final class TrackDetailsHandler implements TrackDetailsListener {
    final Audioplayer_1595895544_40c67a3bd8 activity;
    final AudioItem item;

    TrackDetailsHandler(final Audioplayer_1595895544_40c67a3bd8 audioActivity, final AudioItem audioItem) {
        super();
        this.activity = audioActivity;
        this.item = audioItem;
    }

    @Override
    public final void onTrackDetails(final TrackInfo trackInfo) {
        this.activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
        this.activity.hideTrackInfoProgress();
        this.activity.trackTitle = this.item.title;
        // A null TrackInfo still opens the dialog, with the three fields set to empty strings so
        // values from an earlier track are not shown.
        if (trackInfo != null) {
            this.activity.trackArtist = trackInfo.artist;
            this.activity.trackAlbum = trackInfo.album;
            this.activity.trackGenre = trackInfo.genre;
        } else {
            this.activity.trackArtist = "";
            this.activity.trackAlbum = "";
            this.activity.trackGenre = "";
        }
        this.activity.trackComment = "";
        this.activity.trackDescription = this.item.description;
        this.activity.updateTrackInfoText();
        this.activity.trackInfoShown = true;
        this.activity.resetTrackInfoDialog();
        this.activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
    }
}
