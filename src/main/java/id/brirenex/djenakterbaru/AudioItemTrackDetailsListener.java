/*
 * Receives looked-up track details for an audio item and shows them in the activity's track-info
 * dialog. The title and URL come from the item, while artist, album and genre come from the
 * details when there are any.
 */
package id.brirenex.djenakterbaru;

final class AudioItemTrackDetailsListener implements TrackDetailsListener {
	final Audioplayer_1595855941_0428406045 activity;
	final AudioItem audioItem;
	
	AudioItemTrackDetailsListener(Audioplayer_1595855941_0428406045 activity, AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}
	
	@Override
	public final void onTrackDetails(TrackInfo trackInfo) {
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		Audioplayer_1595855941_0428406045.stopTrackInfoRequest(activity);
		activity.trackTitle = audioItem.title;
		// A null result blanks artist, album and genre, so values from the previously shown track
		// are not left in place.
		if (trackInfo != null) {
			activity.trackArtist = trackInfo.artist;
			activity.trackAlbum = trackInfo.album;
			activity.trackGenre = trackInfo.genre;
		} else {
			activity.trackArtist = "";
			activity.trackAlbum = "";
			activity.trackGenre = "";
		}
		activity.trackComment = "";
		activity.trackUrl = audioItem.url;
		Audioplayer_1595855941_0428406045.applyTrackInfo(activity);
		activity.showingTrackInfo = true;
		// The dialog is prepared after applyTrackInfo here, the reverse of the order in
		// AudioItemRunnable.
		Audioplayer_1595855941_0428406045.prepareTrackInfoDialog(activity);
		activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}
}
