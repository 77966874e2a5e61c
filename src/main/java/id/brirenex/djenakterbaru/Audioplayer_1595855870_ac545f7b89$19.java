package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast when track info cannot be fetched.
 */
final class Audioplayer_1595855870_ac545f7b89$19
    implements Runnable
{
    final Audioplayer_1595855870_ac545f7b89 this$0;

    Audioplayer_1595855870_ac545f7b89$19(Audioplayer_1595855870_ac545f7b89 activity)
    {
        this$0 = activity;
    }

    @Override
    public final void run()
    {
        this$0.removeDialog(3);
        Toast.makeText(this$0, id.brirenex.djenakterbaru.R.string.unable_to_get_track_info, 1).show();
    }
}
