/*
 * Closes the loading dialog and opens the track-info dialog using only the AudioItem's title and
 * description, with artist, album, genre and comment set to empty strings. The dialog is reset
 * before the fields are filled, and trackInfoShown is set before showDialog.
 */
package id.brirenex.djenakterbaru;

final class ShowTrackInfoRunnable implements Runnable {
    final Audioplayer_1595895544_40c67a3bd8 activity;
    final AudioItem item;

    ShowTrackInfoRunnable(final Audioplayer_1595895544_40c67a3bd8 audioActivity, final AudioItem audioItem) {
        super();
        this.activity = audioActivity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
        this.activity.hideTrackInfoProgress();
        this.activity.resetTrackInfoDialog();

        this.activity.trackTitle = this.item.title;
        this.activity.trackArtist = "";
        this.activity.trackAlbum = "";
        this.activity.trackGenre = "";
        this.activity.trackComment = "";
        this.activity.trackDescription = this.item.description;
        this.activity.updateTrackInfoText();
        this.activity.trackInfoShown = true;

        this.activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
    }
    
}
