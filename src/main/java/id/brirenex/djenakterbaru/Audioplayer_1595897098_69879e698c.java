/*
 * Wires one album's resources and playlist manager into AudioplayerBase, and converts the loader's
 * track-info callbacks into a track-info dialog or an error toast. newTrackInfoListener clears
 * track_info_error and returns a TrackInfoListener, which records some error messages and forwards
 * loaded metadata to the static onTrackInfoLoaded. That method converts the metadata with
 * TrackInfo.from and chooses DetailsListener, ErrorToastRunnable or ItemInfoRunnable. Both dialog
 * helpers write the activity's title and status_ fields, push them with show_status_bar, and set
 * use_status_bar. reset_ui only calls stopInfoLoader.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595897098_69879e698c. Its track-info helpers are the nested classes at its end; the
 * fields and methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595897098_69879e698c extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String track_info_error;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String title, status_artist, status_album, status_year, status_extra, status_duration;
    /**
     * Set true by both dialog paths after the lines are pushed; the toast path leaves it
     * unchanged.
     */
    boolean use_status_bar;

    public Audioplayer_1595897098_69879e698c() {
        // Supplies the base with this album's id string, its title string resource, its
        // PlaylistManager class, and its files, titles, descriptions and track types arrays.
        super("1595897098_69879e698c", R.string.title_1595897098_69879e698c,
                Audioplayer_1595897098_69879e698c_PlaylistManager.class,
                R.array.files_1595897098_69879e698c, R.array.titles_1595897098_69879e698c,
                R.array.descriptions_1595897098_69879e698c, R.array.track_types_1595897098_69879e698c);
    }

    @Override
    protected String managerActionPrefix() {
        // All four manager hooks forward to static methods of this album's PlaylistManager class,
        // so the playlist is read and replaced only through that class.
        return Audioplayer_1595897098_69879e698c_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595897098_69879e698c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595897098_69879e698c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595897098_69879e698c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Clearing before each request keeps a previous request's error from turning this
        // request's empty result into a toast.
        track_info_error = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595897098_69879e698c activity, AudioItem item, TrackMetadata info) {
        // The null test is on TrackInfo.from's result, so any non-null details win over a recorded
        // error.
        final TrackInfo details = TrackInfo.from(info);
        // Example: no details after onError(msg, ERROR_SOURCE) gives track_info_error = msg and
        // the toast; no details and no recorded error give a dialog with the title, the url and
        // four blank lines.
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.track_info_error != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    void reset_ui() {
        // Despite its name, it only calls the base's stopInfoLoader.
        stopInfoLoader();
    }

    void show_status_bar() {
        // Pushes six lines in the order title, artist, album, year, extra, duration; both callers
        // assign all six first.
        setTrackInfoLines(title, status_artist, status_album, status_year, status_extra, status_duration);
    }

    /**
     * Only calls the base's clearTrackInfoDialog.
     */
    static void prepareTrackInfoDialog(Audioplayer_1595897098_69879e698c activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595897098_69879e698c activity;
        final AudioItem item;
        /**
         * Holds the activity whose track_info_error onError sets, and the item passed on with the
         * metadata.
         */
        TrackInfoListener(Audioplayer_1595897098_69879e698c activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
             // The captured item goes along, so the dialog describes the item that was requested.
             Audioplayer_1595897098_69879e698c.onTrackInfoLoaded(this.activity, this.item, trackInfo);
        }

        @Override
        public final void onError(String message, int code) {
            // Only codes -3 and -1 record the message for the activity; errors with any other code
            // are dropped.
            if (code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE) {
                this.activity.track_info_error = message;
            }
        }

    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595897098_69879e698c activity;
        final AudioItem item;
        DetailsListener(Audioplayer_1595897098_69879e698c activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }
        @Override
        public final void onTrackDetails(TrackInfo trackInfo) {

            // Close loading dialog
            this.activity.removeDialog(DIALOG_LOADING);

            // Calls stopInfoLoader after the loading dialog is dismissed and before any field is
            // written.
            this.activity.reset_ui();

            // Set basic track info
            this.activity.title = this.item.title;

            // Set status-bar track info
            if (trackInfo != null) {
                // From onTrackInfoLoaded, trackInfo is always non-null here; the else branch
                // blanks the three fields for a null argument.
                this.activity.status_artist = trackInfo.artist;
                this.activity.status_album = trackInfo.album;
                this.activity.status_year = trackInfo.year;
            } else {
                this.activity.status_artist = "";
                this.activity.status_album = "";
                this.activity.status_year = "";
            }
            // status_extra is always blank, and status_duration receives the item's url, not a
            // duration, in both dialog paths.
            this.activity.status_extra = "";
            this.activity.status_duration = this.item.url;

            this.activity.show_status_bar();

            // The flag is set only after show_status_bar has pushed the lines.
            this.activity.use_status_bar = true;

            // Here clearTrackInfoDialog runs after the lines are set; ItemInfoRunnable runs it
            // before filling them.
            Audioplayer_1595897098_69879e698c.prepareTrackInfoDialog(this.activity);

            // Show track details
            this.activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595897098_69879e698c activity;
        final AudioItem item;
        ItemInfoRunnable(Audioplayer_1595897098_69879e698c activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }
        @Override
        public final void run() {

            // Close loading dialog
            this.activity.removeDialog(DIALOG_LOADING);

            this.activity.reset_ui();

            // In this path clearTrackInfoDialog runs before the fields are filled.
            Audioplayer_1595897098_69879e698c.prepareTrackInfoDialog(this.activity);

            // Set basic track info
            this.activity.title = this.item.title;

            // Set status-bar track info
            this.activity.status_artist = "";
            // Without details, only the item's title and url are shown; the rest are blanked so no
            // earlier track's values remain.
            this.activity.status_album = "";
            this.activity.status_year = "";
            this.activity.status_extra = "";
            this.activity.status_duration = item.url;

            this.activity.show_status_bar();

            this.activity.use_status_bar = true;

            // Show track details
            this.activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595897098_69879e698c activity;
        ErrorToastRunnable(Audioplayer_1595897098_69879e698c activity) {
            this.activity = activity;
        }
        @Override
        public final void run() {
            // It does not call reset_ui or touch the fields or use_status_bar; it only dismisses
            // the loading dialog and shows the unable_to_get_track_info string as a long toast.
            this.activity.removeDialog(DIALOG_LOADING);
            Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
