package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Reports a track info failure.
 */
final class Audioplayer_1595896292_03ae713056$19 implements Runnable
{
    final Audioplayer_1595896292_03ae713056 activity;
    
    Audioplayer_1595896292_03ae713056$19(Audioplayer_1595896292_03ae713056 activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void run()
    {
        this.activity.removeDialog(3);
        // No info fields are touched; the message is shown only after dialog 3 is removed.
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
