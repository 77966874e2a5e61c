package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast; no track fields are changed.
 */
final class Audioplayer_1595896238_e0478984e2_ShowUnableToast implements Runnable
{

	final Audioplayer_1595896238_e0478984e2 activity;
	
	Audioplayer_1595896238_e0478984e2_ShowUnableToast(Audioplayer_1595896238_e0478984e2 audioplayer)
	{
		this.activity = audioplayer;
	}


	@Override
	public final void run()
	{
		// Remove the dialog and tell the user that no track info could be fetched
		activity.removeDialog(AudioplayerBase.DIALOG_LOADING);
		
		// activity is passed as the Context for the toast.
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();

	}
}
