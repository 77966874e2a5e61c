/*
 * Clears the loading dialog and any pending track-info request, then fills the activity's track
 * fields from the audio item and shows the track-info dialog. Only the title and URL come from the
 * item; artist, album, genre and comment are blanked.
 */
package id.brirenex.djenakterbaru;

final class AudioItemRunnable implements Runnable {
	final Audioplayer_1595855941_0428406045 activity;
	final AudioItem audioItem;
	
	AudioItemRunnable(Audioplayer_1595855941_0428406045 activity, AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		Audioplayer_1595855941_0428406045.stopTrackInfoRequest(activity);
		// Here the dialog is prepared before the fields are set, whereas
		// AudioItemTrackDetailsListener prepares it after applyTrackInfo.
		Audioplayer_1595855941_0428406045.prepareTrackInfoDialog(activity);
		activity.trackTitle = audioItem.title;
		activity.trackArtist = "";
		activity.trackAlbum = "";
		activity.trackGenre = "";
		activity.trackComment = "";
		// All fields are set before applyTrackInfo and showDialog(AudioplayerBase.DIALOG_TRACK_INFO) use them.
		activity.trackUrl = audioItem.url;
		Audioplayer_1595855941_0428406045.applyTrackInfo(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}
}
