package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895493_cf8ff25aed. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895493_cf8ff25aed extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener (details) or ItemInfoRunnable (the item's own fields only). */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoExtra, infoDescription;
    boolean trackInfoShown;

    public Audioplayer_1595895493_cf8ff25aed() {
        super("1595895493_cf8ff25aed", R.string.title_1595895493_cf8ff25aed,
                Audioplayer_1595895493_cf8ff25aed_PlaylistManager.class,
                R.array.files_1595895493_cf8ff25aed, R.array.titles_1595895493_cf8ff25aed,
                R.array.descriptions_1595895493_cf8ff25aed, R.array.track_types_1595895493_cf8ff25aed);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895493_cf8ff25aed_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895493_cf8ff25aed_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895493_cf8ff25aed_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895493_cf8ff25aed_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /** Details go to DetailsListener; none and an error stored by TrackInfoListener run ErrorToastRunnable; none and no error run ItemInfoRunnable. */
    static void onTrackInfoLoaded(Audioplayer_1595895493_cf8ff25aed a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(a, item).onTrackDetails(details);
        else if (a.trackInfoError != null)
            new ErrorToastRunnable(a).run();
        else
            new ItemInfoRunnable(a, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595895493_cf8ff25aed a) {
        a.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595895493_cf8ff25aed a) {
        a.setTrackInfoLines(a.infoTitle, a.infoArtist, a.infoAlbum,
                a.infoGenre, a.infoExtra, a.infoDescription);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595895493_cf8ff25aed a) {
        a.clearTrackInfoDialog();
    }

    /**
     * Listener bound to one audio item. A loaded result is passed on together with that item.
     */
    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595895493_cf8ff25aed this$0;
        final AudioItem val$audioItem;

        TrackInfoListener(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
            this.this$0 = audioplayer_1595895493_cf8ff25aed;
            this.val$audioItem = audioItem;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata result) {
            Audioplayer_1595895493_cf8ff25aed.onTrackInfoLoaded(this.this$0, this.val$audioItem, result);
        }

        @Override
        public final void onError(String str, int i) {
            // Only codes -3 and -1 keep the message in trackInfoError. Errors with any other code are
            // dropped.
            if (i == TrackInfoLoader.ERROR_EXTRACT || i == TrackInfoLoader.ERROR_SOURCE) {
                this.this$0.trackInfoError = str;
            }
        }
    }

    /**
     * Fills the track information fields for the bound item, closing dialog 3 first and opening dialog
     * 2 last.
     */
    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595895493_cf8ff25aed this$0;
        final AudioItem val$audioItem;

        DetailsListener(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
            this.this$0 = audioplayer_1595895493_cf8ff25aed;
            this.val$audioItem = audioItem;
        }

        @Override
        public final void onTrackDetails(TrackInfo trackInfo) {
            this.this$0.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895493_cf8ff25aed.stopTrackInfoRequest(this.this$0);
            this.this$0.infoTitle = this.val$audioItem.title;
            // With no details, artist, album and genre become empty strings, so no earlier track's
            // values remain. Title and description always come from the item.
            if (trackInfo != null) {
                this.this$0.infoArtist = trackInfo.artist;
                this.this$0.infoAlbum = trackInfo.album;
                this.this$0.infoGenre = trackInfo.genre;
            } else {
                this.this$0.infoArtist = "";
                this.this$0.infoAlbum = "";
                this.this$0.infoGenre = "";
            }
            this.this$0.infoExtra = "";
            this.this$0.infoDescription = this.val$audioItem.description;
            Audioplayer_1595895493_cf8ff25aed.applyTrackInfo(this.this$0);
            this.this$0.trackInfoShown = true;
            Audioplayer_1595895493_cf8ff25aed.prepareTrackInfoDialog(this.this$0);
            this.this$0.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Same steps as the details listener with no details: artist, album and genre are always empty,
     * and trackInfoShown is set before dialog 2 opens.
     */
    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595895493_cf8ff25aed this$0;
        final AudioItem val$audioItem;

        ItemInfoRunnable(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
            this.this$0 = audioplayer_1595895493_cf8ff25aed;
            this.val$audioItem = audioItem;
        }

        @Override
        public final void run() {
            this.this$0.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895493_cf8ff25aed.stopTrackInfoRequest(this.this$0);
            Audioplayer_1595895493_cf8ff25aed.prepareTrackInfoDialog(this.this$0);
            this.this$0.infoTitle = this.val$audioItem.title;
            this.this$0.infoArtist = "";
            this.this$0.infoAlbum = "";
            this.this$0.infoGenre = "";
            this.this$0.infoExtra = "";
            this.this$0.infoDescription = this.val$audioItem.description;
            Audioplayer_1595895493_cf8ff25aed.applyTrackInfo(this.this$0);
            this.this$0.trackInfoShown = true;
            this.this$0.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Closes dialog 3 and shows a long toast.
     */
    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595895493_cf8ff25aed this$0;

        ErrorToastRunnable(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed) {
            this.this$0 = audioplayer_1595895493_cf8ff25aed;
        }

        @Override
        public final void run() {
            this.this$0.removeDialog(DIALOG_LOADING);
            Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
