package id.brirenex.djenakterbaru;

/**
 * Shows the track dialog with only the item's title and URL, clearing all other fields to empty
 * strings.
 */
final class Audioplayer_1595895982_d5a0f3b58b$18 implements Runnable {

    Audioplayer_1595895982_d5a0f3b58b$18(Audioplayer_1595895982_d5a0f3b58b activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed before dialog 2 is shown.
        activity.removeDialog(3);
        activity.clearTrackInfo();
        activity.prepareTrackInfoDialog();
        activity.trackTitle = item.title;
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackComment = "";
        activity.trackGenre = "";
        activity.trackUrl = item.url;
        activity.updateTrackInfo();
        activity.trackInfoReady = true;
        activity.showDialog(2);
    }

    final Audioplayer_1595895982_d5a0f3b58b activity;
    final AudioItem item;
}
