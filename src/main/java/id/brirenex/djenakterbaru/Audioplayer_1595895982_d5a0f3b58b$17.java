package id.brirenex.djenakterbaru;

/**
 * Fills the activity's track fields from the details and then shows dialog 2 in place of dialog 3.
 */
final class Audioplayer_1595895982_d5a0f3b58b$17 implements TrackDetailsListener {

    Audioplayer_1595895982_d5a0f3b58b$17(Audioplayer_1595895982_d5a0f3b58b activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackDetails(TrackInfo trackinfo) {
        activity.removeDialog(3);
        activity.clearTrackInfo();
        activity.trackTitle = item.title;
        // With no details, artist, album and genre become empty strings rather than null. The
        // comment is always empty.
        if(trackinfo != null) {
            activity.trackArtist = trackinfo.artist;
            activity.trackAlbum = trackinfo.album;
            activity.trackGenre = trackinfo.genre;
        } else {
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackGenre = "";
        }
        activity.trackComment = "";
        activity.trackUrl = item.url;
        activity.updateTrackInfo();
        // Set after updateTrackInfo and before the dialog is prepared and shown.
        activity.trackInfoReady = true;
        activity.prepareTrackInfoDialog();
        activity.showDialog(2);
    }

    final Audioplayer_1595895982_d5a0f3b58b activity;
    final AudioItem item;
}
