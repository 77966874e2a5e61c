package id.brirenex.djenakterbaru;

// Show details runnable
final class ShowTrackDetailsRunnable
implements Runnable {
  ShowTrackDetailsRunnable(
      Audioplayer_1595895916_39bee80ec7 activity,
      AudioItem item
  ) {
    this.activity = activity;
    this.item = item;
  }

  /**
   * Builds the details from the item alone: only path and title are kept, and the metadata fields
   * are blanked.
   */
  @Override
  public void run() {
    // Remove the loading track details dialog (ID 3).
    activity.removeDialog(AudioplayerBase.DIALOG_LOADING);

    // Reset the track details from the audio item.
    activity.resetTrackInfo();
    // Here the dialog is prepared before the fields below are assigned.
    activity.prepareTrackInfoDialog();
    activity.path = 
        item.url;
    activity.artist = "";
    activity.album = "";
    activity.genre = "";
    activity.comment = "";
    activity.title =
        item.title;

    activity.applyTrackInfo();
    activity.trackInfoLoaded =
        true;

    // Show the track details dialog (ID 2).
    activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
  }

  private final Audioplayer_1595895916_39bee80ec7 activity;
  private final AudioItem item;
}
