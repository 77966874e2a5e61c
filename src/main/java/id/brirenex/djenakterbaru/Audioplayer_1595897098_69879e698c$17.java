package id.brirenex.djenakterbaru;

final class Audioplayer_1595897098_69879e698c$17 implements TrackDetailsListener {
	final Audioplayer_1595897098_69879e698c this$0;
	final AudioItem val$item;
	Audioplayer_1595897098_69879e698c$17(Audioplayer_1595897098_69879e698c this$0, AudioItem item) {
		this.this$0 = this$0;
		this.val$item = item;
	}
	@Override
	public final void onTrackDetails(TrackInfo trackInfo) {
	
		// Close loading dialog
		this.this$0.removeDialog(3);
		
		this.this$0.reset_ui();
		
		// Set basic track info
		this.this$0.title = this.val$item.title;
		
		// Set status-bar track info
		if (trackInfo != null) {
			this.this$0.status_artist = trackInfo.artist;
			this.this$0.status_album = trackInfo.album;
			this.this$0.status_year = trackInfo.year;
		} else {
			// Without details the fields are blanked rather than left holding the previous track's
			// values.
			this.this$0.status_artist = "";
			this.this$0.status_album = "";
			this.this$0.status_year = "";
		}
		this.this$0.status_extra = "";
		this.this$0.status_duration = this.val$item.url;
		
		this.this$0.show_status_bar();
		
		this.this$0.use_status_bar = true;
		
		Audioplayer_1595897098_69879e698c.access$5500(this.this$0);
		
		// Show track details
		this.this$0.showDialog(2);
	}
}
