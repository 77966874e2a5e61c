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
    /** The track-info dialog's fields, filled by DetailsListener (details) or ItemInfoRunnable (the item's own fields only). */
    String title, status_artist, status_album, status_year, status_extra, status_duration;
    boolean use_status_bar;

    public Audioplayer_1595897098_69879e698c() {
        super("1595897098_69879e698c", R.string.title_1595897098_69879e698c,
                Audioplayer_1595897098_69879e698c_PlaylistManager.class,
                R.array.files_1595897098_69879e698c, R.array.titles_1595897098_69879e698c,
                R.array.descriptions_1595897098_69879e698c, R.array.track_types_1595897098_69879e698c);
    }

    @Override
    protected String managerActionPrefix() {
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
        track_info_error = null;
        return new TrackInfoListener(this, item);
    }

    /** Details go to DetailsListener; none and an error stored by TrackInfoListener run ErrorToastRunnable; none and no error run ItemInfoRunnable. */
    static void onTrackInfoLoaded(Audioplayer_1595897098_69879e698c a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(a, item).onTrackDetails(details);
        else if (a.track_info_error != null)
            new ErrorToastRunnable(a).run();
        else
            new ItemInfoRunnable(a, item).run();
    }

    void reset_ui() {
        stopInfoLoader();
    }

    void show_status_bar() {
        setTrackInfoLines(title, status_artist, status_album, status_year, status_extra, status_duration);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595897098_69879e698c a) {
        a.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595897098_69879e698c this$0;
        final AudioItem val$item;
        TrackInfoListener(Audioplayer_1595897098_69879e698c this$0, AudioItem item) {
            this.this$0 = this$0;
            this.val$item = item;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
             Audioplayer_1595897098_69879e698c.onTrackInfoLoaded(this.this$0, this.val$item, trackInfo);
        }

        @Override
        public final void onError(String message, int source) {
            // Only sources -3 and -1 record the message for the activity; errors from any other source
            // are dropped.
            if (source == TrackInfoLoader.ERROR_EXTRACT || source == TrackInfoLoader.ERROR_SOURCE) {
                this.this$0.track_info_error = message;
            }
        }

    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595897098_69879e698c this$0;
        final AudioItem val$item;
        DetailsListener(Audioplayer_1595897098_69879e698c this$0, AudioItem item) {
            this.this$0 = this$0;
            this.val$item = item;
        }
        @Override
        public final void onTrackDetails(TrackInfo trackInfo) {

            // Close loading dialog
            this.this$0.removeDialog(DIALOG_LOADING);

            this.this$0.reset_ui();

            // Set basic track info
            this.this$0.title = this.val$item.title;

            // Set status-bar track info
            if (trackInfo != null) {
                this.this$0.status_artist = trackInfo.artist;
                this.this$0.status_album = trackInfo.album;
                this.this$0.status_year = trackInfo.year;
            } else {
                // Without details the fields are blanked rather than left holding the previous track's
                // values.
                this.this$0.status_artist = "";
                this.this$0.status_album = "";
                this.this$0.status_year = "";
            }
            this.this$0.status_extra = "";
            this.this$0.status_duration = this.val$item.url;

            this.this$0.show_status_bar();

            this.this$0.use_status_bar = true;

            Audioplayer_1595897098_69879e698c.prepareTrackInfoDialog(this.this$0);

            // Show track details
            this.this$0.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595897098_69879e698c this$0;
        final AudioItem val$item;
        ItemInfoRunnable(Audioplayer_1595897098_69879e698c this$0, AudioItem item) {
            this.this$0 = this$0;
            this.val$item = item;
        }
        @Override
        public final void run() {

            // Close loading dialog
            this.this$0.removeDialog(DIALOG_LOADING);

            this.this$0.reset_ui();

            // Unlike the details listener, this runs before the fields are set and before
            // use_status_bar is true.
            Audioplayer_1595897098_69879e698c.prepareTrackInfoDialog(this.this$0);

            // Set basic track info
            this.this$0.title = this.val$item.title;

            // Set status-bar track info
            this.this$0.status_artist = "";
            this.this$0.status_album = "";
            this.this$0.status_year = "";
            this.this$0.status_extra = "";
            this.this$0.status_duration = val$item.url;

            this.this$0.show_status_bar();

            this.this$0.use_status_bar = true;

            // Show track details
            this.this$0.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595897098_69879e698c this$0;
        ErrorToastRunnable(Audioplayer_1595897098_69879e698c this$0) {
            this.this$0 = this$0;
        }
        @Override
        public final void run() {
            // Only closes dialog 3 and shows a long toast. No track fields or status bar change.
            this.this$0.removeDialog(DIALOG_LOADING);
            Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
