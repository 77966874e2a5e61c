package id.brirenex.djenakterbaru;

/**
 * Shows dialog 2 with only title and path, and blank artist, album, genre and comment. Unlike
 * TrackInfoCallback, prepareTrackInfoDialog runs before the fields are set.
 */
final class TrackInfoRunnable implements Runnable {

	final Audioplayer_1595897197_06a4fabb6e outer;
	final AudioItem audioItem;

	TrackInfoRunnable(Audioplayer_1595897197_06a4fabb6e activity, AudioItem audioItem){
		outer = activity;
		this.audioItem = audioItem;
	}

	public final void run(){
		outer.removeDialog(AudioplayerBase.DIALOG_LOADING);
		outer.stopTrackInfoRequest(outer);
		outer.prepareTrackInfoDialog(outer);
		outer.dialogTitle = audioItem.title;
		outer.dialogArtist = "";
		outer.dialogAlbum = "";
		outer.dialogGenre = "";
		outer.dialogComment = "";
		outer.dialogPath = audioItem.url;
		outer.applyTrackInfo(outer);
		outer.trackInfoShown = true;
		outer.showDialog(AudioplayerBase.DIALOG_TRACK_INFO);
	}
}
