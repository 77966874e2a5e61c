package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast. The info fields and trackInfoShown are left unchanged.
 */
final class Audioplayer_1595895858_0ca23fe16f$19 implements Runnable {
	final Audioplayer_1595895858_0ca23fe16f this$0;

	Audioplayer_1595895858_0ca23fe16f$19(Audioplayer_1595895858_0ca23fe16f activity) {
		this$0 = activity;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
