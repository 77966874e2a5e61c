/*
 * Shows one album's player and its track-info dialog. The constructor hands the album key and
 * resource ids to AudioplayerBase. The manager methods forward to static members of
 * Audioplayer_1595895982_d5a0f3b58b_PlaylistManager. newTrackInfoListener clears trackInfoError
 * and returns a TrackInfoListener, which stores some errors and passes loaded metadata to
 * onTrackInfoLoaded. That method picks DetailsListener, ErrorToastRunnable or ItemInfoRunnable.
 * The dialog helpers write the six track fields, pass them on through updateTrackInfo, set
 * trackInfoReady and open DIALOG_TRACK_INFO.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895982_d5a0f3b58b. Its track-info helpers are the nested classes at its end; the
 * fields and methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895982_d5a0f3b58b extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl;
    /**
     * Both dialog paths set this true just before showDialog, and nothing in this class clears it.
     */
    boolean trackInfoReady;

    public Audioplayer_1595895982_d5a0f3b58b() {
        super("1595895982_d5a0f3b58b", R.string.title_1595895982_d5a0f3b58b,
                Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.class,
                R.array.files_1595895982_d5a0f3b58b, R.array.titles_1595895982_d5a0f3b58b,
                R.array.descriptions_1595895982_d5a0f3b58b, R.array.track_types_1595895982_d5a0f3b58b);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        // The playlist the base class uses lives behind the manager's static loaded-playlist
        // accessors, not in this activity.
        return Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Cleared for each new listener so that an error stored during a previous load cannot pick
        // the toast for this one.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    void onTrackInfoLoaded(AudioItem item, TrackMetadata info) {
        // Details take priority over a stored error. Example: ERROR_SOURCE recorded, then metadata
        // for which TrackInfo.from returns null, gives the toast; with non-null details the dialog
        // opens instead.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(this, item).onTrackDetails(details);
        else if (trackInfoError != null)
            new ErrorToastRunnable(this).run();
        else
            new ItemInfoRunnable(this, item).run();
    }

    void clearTrackInfo() {
        // Only calls stopInfoLoader. The track fields are left as they are, and the caller
        // overwrites them next.
        stopInfoLoader();
    }

    void updateTrackInfo() {
        // Passes the six fields in a fixed order: title, artist, album, genre, comment, url. All
        // must be set before this call.
        setTrackInfoLines(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl);
    }

    void prepareTrackInfoDialog() {
        // Only calls clearTrackInfoDialog. DetailsListener runs it after updateTrackInfo, and
        // ItemInfoRunnable runs it before writing the fields.
        clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {

        TrackInfoListener(Audioplayer_1595895982_d5a0f3b58b activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackinfo) {
            // Forwards to the activity with the item bound at construction, so the choice of
            // helper there can see any error this listener stored.
            activity.onTrackInfoLoaded(item, trackinfo);
        }

        @Override
        public final void onError(String message, int code) {
            // only these error codes keep their message
            if(code == TrackInfoLoader.ERROR_EXTRACT) {
                activity.trackInfoError = message;
            } else if(code == TrackInfoLoader.ERROR_SOURCE) {
                // Both branches store the message the same way. Any other code leaves
                // trackInfoError untouched, which after newTrackInfoListener means null, and
                // onError shows nothing itself.
                activity.trackInfoError = message;
            }
        }

        final Audioplayer_1595895982_d5a0f3b58b activity;
        final AudioItem item;
    }

    static final class DetailsListener implements TrackDetailsListener {

        DetailsListener(Audioplayer_1595895982_d5a0f3b58b activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackDetails(TrackInfo trackinfo) {
            activity.removeDialog(DIALOG_LOADING);
            // Stops the loader after the loading dialog is dropped and before the fields change.
            activity.clearTrackInfo();
            activity.trackTitle = item.title;
            if(trackinfo != null) {
                activity.trackArtist = trackinfo.artist;
                activity.trackAlbum = trackinfo.album;
                activity.trackGenre = trackinfo.genre;
            } else {
                activity.trackArtist = "";
                activity.trackAlbum = "";
                activity.trackGenre = "";
            }
            // The comment line is blank on this path, and the url comes from the item.
            activity.trackComment = "";
            activity.trackUrl = item.url;
            activity.updateTrackInfo();
            activity.trackInfoReady = true;
            // The dialog clear comes after the fields are passed on and the flag is set, just
            // before showDialog.
            activity.prepareTrackInfoDialog();
            activity.showDialog(DIALOG_TRACK_INFO);
        }

        final Audioplayer_1595895982_d5a0f3b58b activity;
        final AudioItem item;
    }

    static final class ItemInfoRunnable implements Runnable {

        ItemInfoRunnable(Audioplayer_1595895982_d5a0f3b58b activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void run() {
            activity.removeDialog(DIALOG_LOADING);
            activity.clearTrackInfo();
            // Here the dialog clear runs before any field is written, the reverse of
            // DetailsListener.
            activity.prepareTrackInfoDialog();
            activity.trackTitle = item.title;
            activity.trackArtist = "";
            activity.trackAlbum = "";
            // Comment and genre are blanked in either order. Only updateTrackInfo reads them, and
            // it runs after all six are set.
            activity.trackComment = "";
            activity.trackGenre = "";
            activity.trackUrl = item.url;
            activity.updateTrackInfo();
            activity.trackInfoReady = true;
            activity.showDialog(DIALOG_TRACK_INFO);
        }

        final Audioplayer_1595895982_d5a0f3b58b activity;
        final AudioItem item;
    }

    static final class ErrorToastRunnable implements Runnable {

        ErrorToastRunnable(Audioplayer_1595895982_d5a0f3b58b activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Only drops the loading dialog and shows a long toast. The track fields and
            // trackInfoReady stay as they were.
            activity.removeDialog(DIALOG_LOADING);
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        final Audioplayer_1595895982_d5a0f3b58b activity;
    }
}
