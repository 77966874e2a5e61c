package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_1595895724_eaeebfd6db$19 implements Runnable
{
	
	Audioplayer_1595895724_eaeebfd6db$19(Audioplayer_1595895724_eaeebfd6db activity)
	{
		 outer=activity;
	}

	private final Audioplayer_1595895724_eaeebfd6db outer;

	@Override
	public final void run()
	{
		// On failure, shows a long toast in place of the info dialog.
		outer.removeDialog(3);
		Toast.makeText(
			outer,
			R.string.unable_to_get_track_info,
			Toast.LENGTH_LONG).show();
	}

}
