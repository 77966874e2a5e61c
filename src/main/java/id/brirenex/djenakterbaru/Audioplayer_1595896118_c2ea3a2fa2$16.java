package id.brirenex.djenakterbaru;

/**
 * Listener for a track info request on the owner's item. It forwards the received header info to
 * the owner and records error text.
 */
final class Audioplayer_1595896118_c2ea3a2fa2$16 implements TrackInfoLoader.TrackInfoListener
{
	@Override
	public final void onTrackInfoLoaded( final TrackMetadata headerInfo )
	{
		Audioplayer_1595896118_c2ea3a2fa2.access$3300( this.owner, this.item, headerInfo );
	}

	/**
	 * Keeps the error message for the error codes -3 and -1.
	 * @param	data	Error message.
	 * @param	status	Error code.
	 */
	@Override
	public final void onError( final String data, final int status )
	{
		// Any other error code leaves the earlier lastErrorMessage in place.
		if( ( status == TrackInfoLoader.ERROR_EXTRACT ) || ( status == TrackInfoLoader.ERROR_SOURCE ) )
		{
			this.owner.lastErrorMessage = data;
		}
	}


	Audioplayer_1595896118_c2ea3a2fa2$16( final Audioplayer_1595896118_c2ea3a2fa2 owner, AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}


	private final Audioplayer_1595896118_c2ea3a2fa2 owner;


	private final AudioItem item;
}
