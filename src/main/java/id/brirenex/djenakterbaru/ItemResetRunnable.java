/*
 * Closes the owner activity's loading dialog and progress indicator, then opens the track info
 * dialog for one item, with every detail field set to an empty string.
 */
package id.brirenex.djenakterbaru;

// Shows the info dialog with only the item's own fields filled in.
final class ItemResetRunnable implements Runnable {
    private final AudioItem item;
    private final Audioplayer_1595896350_e21e3311aa owner;

    ItemResetRunnable(Audioplayer_1595896350_e21e3311aa activity, AudioItem it) {
        this.owner = activity;
        this.item = it;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(AudioplayerBase.DIALOG_LOADING);
        this.owner.hideProgress();
        // The views are reset before the fields are filled in here, whereas ItemInfoCallback
        // resets them after updateInfoViews.
        this.owner.resetInfoViews();
        this.owner.infoTitle = this.item.title;
        this.owner.infoArtist = "";
        this.owner.infoAlbum = "";
        this.owner.infoGenre = "";
        this.owner.infoComment = "";
        this.owner.infoUrl = this.item.url;
        this.owner.updateInfoViews();
        this.owner.infoDialogPending = true;
        this.owner.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
    }
}
