package id.brirenex.djenakterbaru;

import android.widget.Toast;

/**
 * Removes dialog 3 and shows a long toast. No info fields are changed and dialog 2 is not shown.
 */
final class Audioplayer_1595896118_c2ea3a2fa2$19 implements Runnable
{
	@Override
	public final void run( )
	{
		this.owner.removeDialog( 3 );
		
		Toast.makeText( this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show( );
	}


	Audioplayer_1595896118_c2ea3a2fa2$19( final Audioplayer_1595896118_c2ea3a2fa2 owner )
	{
		this.owner = owner;
	}


	private final Audioplayer_1595896118_c2ea3a2fa2 owner;
}
