/*
 * Wires one album's playlist manager into the shared player base and turns each track-info request
 * into a details dialog, an item-only dialog or a toast. newTrackInfoListener clears
 * trackInfoError and returns a TrackInfoListener; onError may record a message, and
 * onTrackInfoLoaded calls handleTrackInfoLoaded, which runs DetailsListener, ErrorToastRunnable or
 * ItemInfoRunnable. The dialog paths write six dialog fields on the activity, push them through
 * setTrackInfoLines, set trackInfoReady and call showDialog. Unlike the genre-based layout, this
 * one shows the year and takes its last line from the item's url.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895670_fe77bb7f4d. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895670_fe77bb7f4d extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String dialogTitle, dialogArtist, dialogAlbum, dialogYear, dialogComment, dialogFileName;
    /**
     * Both dialog paths set this to true; this class has no code that resets it.
     */
    boolean trackInfoReady;

    public Audioplayer_1595895670_fe77bb7f4d() {
        // Supplies the album key, title string, four per-album arrays and the manager class that
        // the next four overrides forward to.
        super("1595895670_fe77bb7f4d", R.string.title_1595895670_fe77bb7f4d,
                Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.class,
                R.array.files_1595895670_fe77bb7f4d, R.array.titles_1595895670_fe77bb7f4d,
                R.array.descriptions_1595895670_fe77bb7f4d, R.array.track_types_1595895670_fe77bb7f4d);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Cleared per request so a message from a previous request cannot route this one to the
        // toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void handleTrackInfoLoaded(Audioplayer_1595895670_fe77bb7f4d activity, AudioItem item, TrackMetadata info) {
        // A null TrackInfo sends the choice to trackInfoError; for example, no details plus a
        // recorded message shows only the toast, and no details without a message shows the
        // item-only dialog.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    /**
     * Despite its name, this only calls stopInfoLoader; the dialog fields are left untouched.
     */
    static void resetTrackDialogState(Audioplayer_1595895670_fe77bb7f4d activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackDialogFields(Audioplayer_1595895670_fe77bb7f4d activity) {
        // Order of lines: title, artist, album, year, comment, then the item's url. All six must
        // be written first, since they keep values from the last request.
        activity.setTrackInfoLines(activity.dialogTitle, activity.dialogArtist, activity.dialogAlbum,
                activity.dialogYear, activity.dialogComment, activity.dialogFileName);
    }

    /**
     * This only calls clearTrackInfoDialog; DetailsListener calls it after applying fields and
     * ItemInfoRunnable before.
     */
    static void refreshTrackDialog(Audioplayer_1595895670_fe77bb7f4d activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595895670_fe77bb7f4d activity;
        final AudioItem item;

        TrackInfoListener(Audioplayer_1595895670_fe77bb7f4d audioplayer_1595895670_fe77bb7f4d, AudioItem audioitem) {
            this.activity = audioplayer_1595895670_fe77bb7f4d;
            this.item = audioitem;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata result) {
            // The router reads trackInfoError at this moment, so any error reported earlier for
            // this request decides the fallback.
            Audioplayer_1595895670_fe77bb7f4d.handleTrackInfoLoaded(this.activity, this.item, result);
        }

        @Override
        public final void onError(String message, int code) {
            // Other codes leave trackInfoError null, so a later empty result opens the item-only
            // dialog instead of the toast.
            if (code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE) {
                // Later code only checks this for null; the toast never shows the message itself.
                this.activity.trackInfoError = message;
            }
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595895670_fe77bb7f4d activity;
        final AudioItem item;

        DetailsListener(Audioplayer_1595895670_fe77bb7f4d audioplayer_1595895670_fe77bb7f4d, AudioItem audioitem) {
            this.activity = audioplayer_1595895670_fe77bb7f4d;
            this.item = audioitem;
        }

        @Override
        public final void onTrackDetails(TrackInfo trackinfo) {
            // All three outcomes start by removing the loading dialog.
            this.activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895670_fe77bb7f4d.resetTrackDialogState(this.activity);
            this.activity.dialogTitle = this.item.title;
            // When null is passed, artist, album and year become empty strings. For example, an
            // item titled Intro with url a.mp3 then gives Intro, "", "", "", "", a.mp3.
            if (trackinfo != null) {
                this.activity.dialogArtist = trackinfo.artist;
                this.activity.dialogAlbum = trackinfo.album;
                // The fourth line holds the year here, not a genre.
                this.activity.dialogYear = trackinfo.year;
            } else {
                this.activity.dialogArtist = "";
                this.activity.dialogAlbum = "";
                this.activity.dialogYear = "";
            }

            // The comment line is blank on this path even when details exist.
            this.activity.dialogComment = "";
            // The last line is the item's url, not its description.
            this.activity.dialogFileName = this.item.url;
            Audioplayer_1595895670_fe77bb7f4d.applyTrackDialogFields(this.activity);
            this.activity.trackInfoReady = true;
            Audioplayer_1595895670_fe77bb7f4d.refreshTrackDialog(this.activity);
            this.activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595895670_fe77bb7f4d activity;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1595895670_fe77bb7f4d audioplayer_1595895670_fe77bb7f4d, AudioItem audioitem) {
            this.activity = audioplayer_1595895670_fe77bb7f4d;
            this.item = audioitem;
        }

        @Override
        public final void run() {
            this.activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895670_fe77bb7f4d.resetTrackDialogState(this.activity);
            Audioplayer_1595895670_fe77bb7f4d.refreshTrackDialog(this.activity);
            // Only the item's title and url are shown; the middle four lines are blank.
            this.activity.dialogTitle = this.item.title;
            this.activity.dialogArtist = "";
            this.activity.dialogAlbum = "";
            this.activity.dialogYear = "";
            this.activity.dialogComment = "";
            this.activity.dialogFileName = this.item.url;
            Audioplayer_1595895670_fe77bb7f4d.applyTrackDialogFields(this.activity);
            this.activity.trackInfoReady = true;
            this.activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595895670_fe77bb7f4d activity;

        ErrorToastRunnable(Audioplayer_1595895670_fe77bb7f4d audioplayer_1595895670_fe77bb7f4d) {
            this.activity = audioplayer_1595895670_fe77bb7f4d;
        }

        @Override
        public final void run() {
            // No info dialog opens here, and trackInfoReady keeps whatever value it had.
            this.activity.removeDialog(DIALOG_LOADING);
            // Closes dialog 3 and shows a long toast instead of the track
            // dialog.
            Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
