package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895434_d38c882ba2. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895434_d38c882ba2 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String albumArtUrl;
    /** The track-info dialog's fields, filled by DetailsListener (details) or ItemInfoRunnable (the item's own fields only). */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean trackInfoShown;

    public Audioplayer_1595895434_d38c882ba2() {
        super("1595895434_d38c882ba2", R.string.title_1595895434_d38c882ba2,
                Audioplayer_1595895434_d38c882ba2_PlaylistManager.class,
                R.array.files_1595895434_d38c882ba2, R.array.titles_1595895434_d38c882ba2,
                R.array.descriptions_1595895434_d38c882ba2, R.array.track_types_1595895434_d38c882ba2);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895434_d38c882ba2_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895434_d38c882ba2_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895434_d38c882ba2_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895434_d38c882ba2_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        albumArtUrl = null;
        return new TrackInfoListener(this, item);
    }

    /** Details go to DetailsListener; none and an error stored by TrackInfoListener run ErrorToastRunnable; none and no error run ItemInfoRunnable. */
    static void onTrackInfoLoaded(Audioplayer_1595895434_d38c882ba2 a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(a, item).onTrackDetails(details);
        else if (a.albumArtUrl != null)
            new ErrorToastRunnable(a).run();
        else
            new ItemInfoRunnable(a, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595895434_d38c882ba2 a) {
        a.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595895434_d38c882ba2 a) {
        a.setTrackInfoLines(a.infoTitle, a.infoArtist, a.infoAlbum,
                a.infoGenre, a.infoComment, a.infoDescription);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595895434_d38c882ba2 a) {
        a.clearTrackInfoDialog();
    }

    /**
     * Listener bound to a single AudioItem, forwarding lookup results to the activity.
     */
    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595895434_d38c882ba2 this$0;
        final AudioItem val$item;

        TrackInfoListener(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
            this$0 = activity;
            val$item = audioItem;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
            // The item captured at construction is passed along with the result.
            Audioplayer_1595895434_d38c882ba2.onTrackInfoLoaded(this$0, val$item, trackInfo);
        }

        @Override
        public final void onError(String albumArtUrl, int numTries) {
            // The album art URL is recorded only for numTries −3 or −1; all other values are ignored.
            if (numTries == TrackInfoLoader.ERROR_EXTRACT || numTries == TrackInfoLoader.ERROR_SOURCE) {
                this$0.albumArtUrl = albumArtUrl;
            }
        }
    }

    /**
     * Shows the info dialog for the captured item once track details arrive.
     */
    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595895434_d38c882ba2 this$0;
        final AudioItem val$item;

        DetailsListener(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
            this$0 = activity;
            val$item = audioItem;
        }

        @Override
        public final void onTrackDetails(TrackInfo trackInfo) {
            // Dialog 3 is removed before dialog 2 is shown at the end.
            this$0.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895434_d38c882ba2.stopTrackInfoRequest(this$0);
            // The title and description always come from the item, not from the lookup.
            this$0.infoTitle = val$item.title;
            if (trackInfo != null) {
                this$0.infoArtist = trackInfo.artist;
                this$0.infoAlbum = trackInfo.album;
                this$0.infoGenre = trackInfo.genre;
            } else {
                Audioplayer_1595895434_d38c882ba2 mainActivity = this$0;
                String empty = "";
                mainActivity.infoArtist = empty;
                mainActivity.infoAlbum = empty;
                mainActivity.infoGenre = empty;
            }
            this$0.infoComment = "";
            this$0.infoDescription = val$item.description;
            Audioplayer_1595895434_d38c882ba2.applyTrackInfo(this$0);
            // Set before dialog 2 is shown.
            this$0.trackInfoShown = true;
            Audioplayer_1595895434_d38c882ba2.prepareTrackInfoDialog(this$0);
            Audioplayer_1595895434_d38c882ba2 mainActivity = this$0;
            mainActivity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Shows the info dialog with only the item's own title and description.
     */
    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595895434_d38c882ba2 this$0;
        final AudioItem val$item;

        ItemInfoRunnable(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
            this$0 = activity;
            val$item = audioItem;
        }

        @Override
        public final void run() {
            this$0.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895434_d38c882ba2.stopTrackInfoRequest(this$0);
            // Here prepareTrackInfoDialog runs before the info fields are filled, unlike in DetailsListener.
            Audioplayer_1595895434_d38c882ba2.prepareTrackInfoDialog(this$0);
            this$0.infoTitle = val$item.title;
            // Artist, album, genre and comment are always blank on this path.
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
            this$0.infoGenre = "";
            this$0.infoComment = "";
            this$0.infoDescription = val$item.description;
            Audioplayer_1595895434_d38c882ba2.applyTrackInfo(this$0);
            this$0.trackInfoShown = true;
            this$0.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Removes dialog 3 and shows a long toast; no info dialog follows.
     */
    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595895434_d38c882ba2 this$0;

        ErrorToastRunnable(Audioplayer_1595895434_d38c882ba2 activity) {
            this$0 = activity;
        }

        @Override
        public final void run() {
            this$0.removeDialog(DIALOG_LOADING);
            Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
