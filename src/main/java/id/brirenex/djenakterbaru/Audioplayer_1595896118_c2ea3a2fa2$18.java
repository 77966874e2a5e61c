package id.brirenex.djenakterbaru;

/**
 * Shows dialog 2 with only title and path, leaving the other info fields empty.
 */
final class Audioplayer_1595896118_c2ea3a2fa2$18 implements Runnable
{
	@Override
	public final void run( )
	{
		this.owner.removeDialog( 3 );
		Audioplayer_1595896118_c2ea3a2fa2.access$5300( this.owner );
		// Unlike the details listener, access$5500 runs here before the info fields are filled.
		Audioplayer_1595896118_c2ea3a2fa2.access$5500( this.owner );
		this.owner.infoTitle = this.item.title;
		this.owner.infoArtist = "";
		this.owner.infoAlbum = "";
		this.owner.infoGenre = "";
		this.owner.infoComment = "";
		this.owner.infoPath = this.item.url;
		Audioplayer_1595896118_c2ea3a2fa2.access$5100( this.owner );

		this.owner.infoReady = true;
		this.owner.showDialog( 2 );
	}


	Audioplayer_1595896118_c2ea3a2fa2$18( final Audioplayer_1595896118_c2ea3a2fa2 owner, final AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}


	private final Audioplayer_1595896118_c2ea3a2fa2 owner;


	private final AudioItem item;
}
