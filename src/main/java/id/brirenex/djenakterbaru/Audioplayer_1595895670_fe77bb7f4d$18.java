package id.brirenex.djenakterbaru;

final class Audioplayer_1595895670_fe77bb7f4d$18 implements Runnable {
	final Audioplayer_1595895670_fe77bb7f4d this$0;
	final AudioItem val$audioItem;

	Audioplayer_1595895670_fe77bb7f4d$18(Audioplayer_1595895670_fe77bb7f4d audioplayer_1595895670_fe77bb7f4d, AudioItem audioitem) {
		this.this$0 = audioplayer_1595895670_fe77bb7f4d;
		this.val$audioItem = audioitem;
	}

	@Override
	public final void run() {
		// This is the fallback when no track info is available. Unlike the listener path, the
		// refresh here runs before the fields are set. The title and file name are still shown,
		// with the other fields left blank.
		this.this$0.removeDialog(3);
		Audioplayer_1595895670_fe77bb7f4d.resetTrackDialogState(this.this$0);
		Audioplayer_1595895670_fe77bb7f4d.refreshTrackDialog(this.this$0);
		this.this$0.dialogTitle = this.val$audioItem.title;
		this.this$0.dialogArtist = "";
		this.this$0.dialogAlbum = "";
		this.this$0.dialogYear = "";
		this.this$0.dialogComment = "";
		this.this$0.dialogFileName = this.val$audioItem.url;
		Audioplayer_1595895670_fe77bb7f4d.applyTrackDialogFields(this.this$0);
		this.this$0.trackInfoReady = true;
		this.this$0.showDialog(2);
	}
}
