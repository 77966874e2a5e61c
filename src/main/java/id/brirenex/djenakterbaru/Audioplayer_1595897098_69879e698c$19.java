package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595897098_69879e698c$19 implements Runnable {
	final Audioplayer_1595897098_69879e698c this$0;
	Audioplayer_1595897098_69879e698c$19(Audioplayer_1595897098_69879e698c this$0) {
		this.this$0 = this$0;
	}
	@Override
	public final void run() {
		// Only closes dialog 3 and shows a long toast. No track fields or status bar change.
		this.this$0.removeDialog(3);
		Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
