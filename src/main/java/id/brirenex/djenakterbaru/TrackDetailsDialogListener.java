package id.brirenex.djenakterbaru;

// Load details dialog listener
final class TrackDetailsDialogListener
implements TrackDetailsListener {
  TrackDetailsDialogListener(
      Audioplayer_1595895916_39bee80ec7 activity,
      AudioItem item
  ) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onTrackDetails(
      TrackInfo newInfo
  ) {
    // Remove the loading track details dialog (ID 3).
    activity.removeDialog(AudioplayerBase.DIALOG_LOADING);

    // Clear the current track information.
    activity.resetTrackInfo();

    // Reset the track details data from the loaded
    // track information.
    activity.path = 
        item.url;
    // A null result becomes empty strings, so applyTrackInfo gets no null artist, album or genre.
    if (newInfo != null) {
      activity.artist = 
          newInfo.artist;
      activity.album =
          newInfo.album;
      activity.genre =
          newInfo.genre;
    } else {
      activity.artist = "";
      activity.album = "";
      activity.genre = "";
    }
    activity.comment = "";
    activity.title =
        item.title;

    activity.applyTrackInfo();
    activity.trackInfoLoaded =
        true;

    // Show the track details dialog (ID 2).
    activity.prepareTrackInfoDialog();
    activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
  }

  private final Audioplayer_1595895916_39bee80ec7 activity;
  private final AudioItem item;
}
