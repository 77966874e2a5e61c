package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595895670_fe77bb7f4d$19 implements Runnable {
	final Audioplayer_1595895670_fe77bb7f4d this$0;

	Audioplayer_1595895670_fe77bb7f4d$19(Audioplayer_1595895670_fe77bb7f4d audioplayer_1595895670_fe77bb7f4d) {
		this.this$0 = audioplayer_1595895670_fe77bb7f4d;
	}

	@Override
	public final void run() {
		this.this$0.removeDialog(3);
		// Closes dialog 3 and shows a long toast (1 is Toast.LENGTH_LONG) instead of the track
		// dialog.
		Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
	}
}
