package id.brirenex.djenakterbaru;

final class Audioplayer_1595856492_911b598018$17 implements TrackDetailsListener {
	final Audioplayer_1595856492_911b598018 player;
	final AudioItem item;
	
	Audioplayer_1595856492_911b598018$17(Audioplayer_1595856492_911b598018 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	
	@Override
	public final void onTrackDetails(TrackInfo details) {
		player.removeDialog(3);
		
		Audioplayer_1595856492_911b598018.access$5300(player);
		
		player.trackInfoTitle = this.item.title;
		
		// Null details leave artist, album and genre as empty strings rather than null. The title
		// and URL always come from the item.
		if (details != null) {
			player.trackInfoArtist = details.artist;
			player.trackInfoAlbum = details.album;
			player.trackInfoGenre = details.genre;
		}
		else {
			player.trackInfoArtist = "";
			player.trackInfoAlbum = "";
			player.trackInfoGenre = "";
		}
		
		player.trackInfoComment = "";
		
		player.trackInfoUrl = this.item.url;
		
		Audioplayer_1595856492_911b598018.access$5100(player);
		
		// trackInfoReady is set only after every field is filled, just before dialog 2 is shown.
		player.trackInfoReady = true;
		
		Audioplayer_1595856492_911b598018.access$5500(player);
		
		player.showDialog(2);
	}
}
