package id.brirenex.djenakterbaru;

final class Audioplayer_1595896118_c2ea3a2fa2$17 implements TrackDetailsListener
{
	@Override
	public final void onTrackDetails( final TrackInfo trackInfo )
	{
		// Dialog 3 is removed before dialog 2 is shown.
		this.owner.removeDialog( 3 );
		Audioplayer_1595896118_c2ea3a2fa2.access$5300( this.owner );
		this.owner.infoTitle = this.item.title;
		// A null trackInfo gives empty strings for artist, album and genre, so these fields never
		// hold null.
		if( trackInfo != null )
		{
			this.owner.infoArtist = trackInfo.artist;
			this.owner.infoAlbum = trackInfo.album;
			this.owner.infoGenre = trackInfo.genre;
		}
		else
		{
			this.owner.infoArtist = "";
			this.owner.infoAlbum = "";
			this.owner.infoGenre = "";
		}
		
		this.owner.infoComment = "";
		this.owner.infoPath = this.item.url;
		Audioplayer_1595896118_c2ea3a2fa2.access$5100( this.owner );

		// infoReady is set only after every info field is filled, just before dialog 2 is shown.
		this.owner.infoReady = true;
		Audioplayer_1595896118_c2ea3a2fa2.access$5500( this.owner );
		this.owner.showDialog( 2 );
	}


	Audioplayer_1595896118_c2ea3a2fa2$17( final Audioplayer_1595896118_c2ea3a2fa2 owner, final AudioItem item )
	{
		this.owner = owner;
		this.item = item;
	}


	private final Audioplayer_1595896118_c2ea3a2fa2 owner;


	private final AudioItem item;
}
