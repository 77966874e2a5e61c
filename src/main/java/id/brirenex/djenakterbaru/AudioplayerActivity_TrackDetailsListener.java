/*
 * Listener that, once track details arrive, dismisses the loading dialog, copies the item's title
 * and description and any trackInfo values into the activity, then refreshes the views and shows
 * the track info dialog.
 */
package id.brirenex.djenakterbaru;

final class AudioplayerActivity_TrackDetailsListener implements TrackDetailsListener {
	final AudioItem item;
	final AudioplayerActivity activity;

	AudioplayerActivity_TrackDetailsListener(final AudioplayerActivity activity, final AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackDetails(final TrackInfo trackInfo) {
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		activity.finishTrackInfoRequest();
		activity.trackTitle = item.title;

		// A null trackInfo blanks album, artist and track info. The genre from trackInfo goes into
		// trackInfoText, and trackGenre is empty either way.
		if (trackInfo != null) {
			activity.trackAlbum = trackInfo.album;						// album
			activity.trackArtist = trackInfo.artist;					// artist
			activity.trackInfoText = trackInfo.genre;					// trackinfo
		} else {
			activity.trackAlbum = "";		// album
			activity.trackArtist = "";		// artist
			activity.trackInfoText = "";	// trackinfo
		}

		activity.trackGenre = "";		// genre
		activity.trackDescription = item.description;
		activity.applyTrackDetails();
		activity.trackDetailsLoaded = true;

		activity.refreshTrackInfoViews();
		activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}
}
