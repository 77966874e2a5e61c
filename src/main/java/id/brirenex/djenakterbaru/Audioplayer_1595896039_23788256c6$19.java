package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595896039_23788256c6$19 implements Runnable {
	final Audioplayer_1595896039_23788256c6 player;
	
	Audioplayer_1595896039_23788256c6$19(
			Audioplayer_1595896039_23788256c6 paramAudioPlayer)
	{
		player = paramAudioPlayer;
	}
	
	@Override
	public final void run()
	{
		player.removeDialog(3);
		// Toast needs a thread with a Looper, so run this on the UI thread.
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
