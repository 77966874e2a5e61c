package id.brirenex.djenakterbaru;

final class Audioplayer_1595895670_fe77bb7f4d$17 implements TrackDetailsListener {
	final Audioplayer_1595895670_fe77bb7f4d this$0;
	final AudioItem val$audioItem;

	Audioplayer_1595895670_fe77bb7f4d$17(Audioplayer_1595895670_fe77bb7f4d audioplayer_1595895670_fe77bb7f4d, AudioItem audioitem) {
		this.this$0 = audioplayer_1595895670_fe77bb7f4d;
		this.val$audioItem = audioitem;
	}

	@Override
	public final void onTrackDetails(TrackInfo trackinfo) {
		// Dialog 3 is removed before dialog 2 is filled in. A null trackinfo gives empty strings,
		// so no field keeps a value from the previous track. The comment is always cleared.
		this.this$0.removeDialog(3);
		Audioplayer_1595895670_fe77bb7f4d.resetTrackDialogState(this.this$0);
		this.this$0.dialogTitle = this.val$audioItem.title;
		if (trackinfo != null) {
			this.this$0.dialogArtist = trackinfo.artist;
			this.this$0.dialogAlbum = trackinfo.album;
			this.this$0.dialogYear = trackinfo.year;
		} else {
			this.this$0.dialogArtist = "";
			this.this$0.dialogAlbum = "";
			this.this$0.dialogYear = "";
		}

		this.this$0.dialogComment = "";
		this.this$0.dialogFileName = this.val$audioItem.url;
		Audioplayer_1595895670_fe77bb7f4d.applyTrackDialogFields(this.this$0);
		// This flag is set before the refresh and before dialog 2 is shown.
		this.this$0.trackInfoReady = true;
		Audioplayer_1595895670_fe77bb7f4d.refreshTrackDialog(this.this$0);
		this.this$0.showDialog(2);
	}
}
