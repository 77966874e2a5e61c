package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595856492_911b598018$19 implements Runnable {	
	final Audioplayer_1595856492_911b598018 player;
	
	Audioplayer_1595856492_911b598018$19(Audioplayer_1595856492_911b598018 player) {
		this.player = player;
	}
	
	@Override
	public final void run() {
		// Removes dialog 3 first, as the other callbacks do, then reports the failure with a long
		// toast.
		player.removeDialog(3);
		
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
