package id.brirenex.djenakterbaru;

final class Audioplayer_1595856492_911b598018$18 implements Runnable {	
	final Audioplayer_1595856492_911b598018 player;
	final AudioItem item;
	
	Audioplayer_1595856492_911b598018$18(Audioplayer_1595856492_911b598018 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	
	@Override
	public final void run() {
		player.removeDialog(3);
		
		Audioplayer_1595856492_911b598018.access$5300(player);
		Audioplayer_1595856492_911b598018.access$5500(player);
		player.trackInfoTitle = this.item.title;
		player.trackInfoArtist = "";
		player.trackInfoAlbum = "";
		player.trackInfoGenre = "";
		player.trackInfoComment = "";
		player.trackInfoUrl = this.item.url;
		Audioplayer_1595856492_911b598018.access$5100(player);
		player.trackInfoReady = true;
		player.showDialog(2);
	}
}
