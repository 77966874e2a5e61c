/*
 * Shows a track-info dialog for one album's activity built on AudioplayerBase, and forwards its
 * playlist calls to the album's PlaylistManager class. newTrackInfoListener clears lastError and
 * returns a TrackInfoListener. Its onError may store a message, and its onTrackInfoLoaded passes
 * the metadata to the static onTrackInfoLoaded, which chooses DetailsListener, ErrorToastRunnable
 * or ItemInfoRunnable. The dialog paths fill six detail fields (title, artist, album, year,
 * comment, item URL), hand them to setTrackInfoLines and show DIALOG_TRACK_INFO. Because the
 * helpers share only the activity's fields, onError must come before onTrackInfoLoaded for the
 * toast to appear.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895354_af50c92afb. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895354_af50c92afb extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String lastError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String detailTitle, detailArtist, detailAlbum, detailYear, detailComment, detailLocation;
    /**
     * Set to true by both dialog paths just before DIALOG_TRACK_INFO is requested; the toast path
     * leaves it as it was.
     */
    boolean detailsRequested;

    public Audioplayer_1595895354_af50c92afb() {
        // Passes the album id, its title string, its PlaylistManager class and its files, titles,
        // descriptions and track-type arrays to AudioplayerBase, each named with the same id.
        super("1595895354_af50c92afb", R.string.title_1595895354_af50c92afb,
                Audioplayer_1595895354_af50c92afb_PlaylistManager.class,
                R.array.files_1595895354_af50c92afb, R.array.titles_1595895354_af50c92afb,
                R.array.descriptions_1595895354_af50c92afb, R.array.track_types_1595895354_af50c92afb);
    }

    @Override
    protected String managerActionPrefix() {
        // The four manager overrides each forward to one static method of this album's
        // PlaylistManager class, so the loaded playlist is got and set there.
        return Audioplayer_1595895354_af50c92afb_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895354_af50c92afb_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895354_af50c92afb_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895354_af50c92afb_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Reset for each request so an error message from an earlier one cannot make a later null
        // result show the toast.
        lastError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595895354_af50c92afb activity, AudioItem item, TrackMetadata info) {
        // A non-null TrackInfo goes straight to DetailsListener even when lastError is set;
        // lastError matters only when TrackInfo.from returns null.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.lastError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595895354_af50c92afb activity) {
        // Both dialog paths call this right after removing the loading dialog, before the detail
        // fields are written.
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595895354_af50c92afb activity) {
        // The fourth line is detailYear, taken from info.year, and the sixth is detailLocation,
        // the item's URL.
        activity.setTrackInfoLines(activity.detailTitle, activity.detailArtist, activity.detailAlbum,
                activity.detailYear, activity.detailComment, activity.detailLocation);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595895354_af50c92afb activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        private final Audioplayer_1595895354_af50c92afb player;
        private final AudioItem item;

        TrackInfoListener(Audioplayer_1595895354_af50c92afb player, AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo)
        {
            Audioplayer_1595895354_af50c92afb.onTrackInfoLoaded(this.player, this.item, trackInfo);
        }

        @Override
        public final void onError(String message, int statusCode)
        {
            // Example: onError(msg, ERROR_EXTRACT) then a null TrackInfo gives the toast; for any
            // other statusCode lastError stays null and the same null result opens the dialog
            // through ItemInfoRunnable.
            if ((statusCode == TrackInfoLoader.ERROR_EXTRACT) || (statusCode == TrackInfoLoader.ERROR_SOURCE)) {
                this.player.lastError = message;
            }
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        private final Audioplayer_1595895354_af50c92afb player;
        private final AudioItem item;

        DetailsListener(Audioplayer_1595895354_af50c92afb player, AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackDetails(TrackInfo info)
        {
            // Removed first on all three outcomes, so the loading dialog is gone before anything
            // else is shown.
            this.player.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895354_af50c92afb.stopTrackInfoRequest(this.player);
            this.player.detailTitle = this.item.title;
            // onTrackInfoLoaded passes only non-null info; the else branch sets the same empty
            // strings that ItemInfoRunnable uses.
            if (info != null) {
                this.player.detailArtist = info.artist;
                this.player.detailAlbum = info.album;
                this.player.detailYear = info.year;
            } else {
                this.player.detailArtist = "";
                this.player.detailAlbum = "";
                this.player.detailYear = "";
            }
            // The comment line is an empty string, and the location is the item's URL rather than
            // anything from the loaded info.
            this.player.detailComment = "";
            this.player.detailLocation = this.item.url;
            Audioplayer_1595895354_af50c92afb.applyTrackInfo(this.player);
            this.player.detailsRequested = true;
            Audioplayer_1595895354_af50c92afb.prepareTrackInfoDialog(this.player);
            // Requested last, after the lines are set, the flag is set and clearTrackInfoDialog
            // has run.
            this.player.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Same steps as the details listener but without metadata. Here prepareTrackInfoDialog runs before the fields
     * are filled rather than after.
     */
    static final class ItemInfoRunnable implements Runnable {
        private final Audioplayer_1595895354_af50c92afb player;
        private final AudioItem item;

        ItemInfoRunnable(Audioplayer_1595895354_af50c92afb player, AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void run()
        {
            this.player.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895354_af50c92afb.stopTrackInfoRequest(this.player);
            Audioplayer_1595895354_af50c92afb.prepareTrackInfoDialog(this.player);
            // Only title and location come from the item; artist, album, year and comment are
            // empty strings.
            this.player.detailTitle = this.item.title;
            this.player.detailArtist = "";
            this.player.detailAlbum = "";
            this.player.detailYear = "";
            this.player.detailComment = "";
            this.player.detailLocation = this.item.url;
            Audioplayer_1595895354_af50c92afb.applyTrackInfo(this.player);
            this.player.detailsRequested = true;
            this.player.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Closes dialog 3 and shows a long toast.
     */
    static final class ErrorToastRunnable implements Runnable {
        private final Audioplayer_1595895354_af50c92afb player;

        ErrorToastRunnable(Audioplayer_1595895354_af50c92afb player)
        {
            this.player = player;
        }

        @Override
        public final void run()
        {
            // This path does not stop the loader or change the detail fields or detailsRequested,
            // which keep the values from the last dialog.
            this.player.removeDialog(DIALOG_LOADING);
            Toast.makeText(this.player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
