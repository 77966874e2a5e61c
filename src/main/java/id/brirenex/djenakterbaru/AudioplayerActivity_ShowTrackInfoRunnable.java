/*
 * Runnable that dismisses the loading dialog, fills the activity's track fields from the captured
 * item, with album, artist, track info and genre left empty, marks details loaded and shows the
 * track info dialog.
 */
package id.brirenex.djenakterbaru;

final class AudioplayerActivity_ShowTrackInfoRunnable implements Runnable {
	final AudioplayerActivity activity;
	final AudioItem item;

	AudioplayerActivity_ShowTrackInfoRunnable(final AudioplayerActivity activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
    public final void run() {
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		activity.finishTrackInfoRequest();
		// Views are refreshed before the fields below are set, whereas the details listener
		// refreshes after setting them.
		activity.refreshTrackInfoViews();
		activity.trackTitle = item.title;		// title
		activity.trackAlbum = "";			// album
		activity.trackArtist = "";			// artist
		activity.trackInfoText = "";		// trackinfo
		activity.trackGenre = "";			// genre
		activity.trackDescription = item.description;
		activity.applyTrackDetails();

		activity.trackDetailsLoaded = true;
		activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}
}
