package id.brirenex.djenakterbaru;

import android.widget.Toast;

final class Audioplayer_Main$19
    implements Runnable
{

    final Audioplayer_Main activity;

    Audioplayer_Main$19(Audioplayer_Main audioplayer)
    {
        activity = audioplayer;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        // Dialog 3 is dismissed first. 1 is Toast.LENGTH_LONG.
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
