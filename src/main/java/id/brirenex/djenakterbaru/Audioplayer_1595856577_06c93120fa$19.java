package id.brirenex.djenakterbaru;

import android.widget.Toast;

// Reports that the track info could not be retrieved
final class Audioplayer_1595856577_06c93120fa$19 implements Runnable {
	final id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa owner;

	Audioplayer_1595856577_06c93120fa$19(id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa audioplayer)
	{
		owner = audioplayer;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		// 1 is Toast.LENGTH_LONG. Dialog 3 is removed first so it does not stay on screen behind
		// the message.
		Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
	}
}
