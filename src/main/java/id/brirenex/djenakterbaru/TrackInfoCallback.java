/*
 * Handles track details for one audio item: it closes the loading dialog, stops the request, and
 * fills the activity's dialog fields from the details, or with blanks when the details are null.
 * The comment is left empty and the path is the item's url, then the fields are applied and the
 * info dialog is shown.
 */
package id.brirenex.djenakterbaru;

final class TrackInfoCallback implements TrackDetailsListener {

	final Audioplayer_1595897197_06a4fabb6e outer;
	final AudioItem audioItem;

	TrackInfoCallback(Audioplayer_1595897197_06a4fabb6e activity, AudioItem audioItem){
		outer = activity;
		this.audioItem = audioItem;
	}

	@Override
	public final void onTrackDetails(TrackInfo trackInfo){
		// Replace dialog 3 with dialog 2, filled with the track details.
		outer.removeDialog(AudioplayerBase.DIALOG_LOADING);
		outer.stopTrackInfoRequest(outer);
		outer.dialogTitle = audioItem.title;
		if(trackInfo != null){
			outer.dialogArtist = trackInfo.artist;
			outer.dialogAlbum = trackInfo.album;
			outer.dialogGenre = trackInfo.genre;
		}else{
			outer.dialogArtist = "";
			outer.dialogAlbum = "";
			outer.dialogGenre = "";
		}
		outer.dialogComment = "";
		outer.dialogPath = audioItem.url;
		outer.applyTrackInfo(outer);
		outer.trackInfoShown = true;
		outer.prepareTrackInfoDialog(outer);
		outer.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}
}
