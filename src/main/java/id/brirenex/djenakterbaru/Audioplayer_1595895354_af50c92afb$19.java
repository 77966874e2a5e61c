package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a toast; duration 1 is Toast.LENGTH_LONG.
 */
final class Audioplayer_1595895354_af50c92afb$19 implements Runnable {
	private final Audioplayer_1595895354_af50c92afb player;

	Audioplayer_1595895354_af50c92afb$19(Audioplayer_1595895354_af50c92afb player)
	{
		this.player = player;
	}

	@Override
	public final void run()
	{
		this.player.removeDialog(3);
		Toast.makeText(this.player, R.string.unable_to_get_track_info, 1).show();
	}
}
