/*
 * Connects one album's playlist manager to the shared player base and turns each track-info
 * request into one of three results: a dialog filled from loaded details, a dialog filled from the
 * item alone, or a toast. newTrackInfoListener clears trackInfoError and returns a
 * TrackInfoListener. That listener's onError may store a message, and its onTrackInfoLoaded calls
 * the static onTrackInfoLoaded, which picks DetailsListener, ErrorToastRunnable or
 * ItemInfoRunnable. Both dialog paths write the six info fields on the activity, pass them to
 * setTrackInfoLines, set trackInfoShown and call showDialog, so the activity's fields are the
 * state all helpers share.
 */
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
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoExtra, infoDescription;
    /**
     * Both paths that open the track-info dialog set this to true; nothing in this class sets it
     * back to false.
     */
    boolean trackInfoShown;

    public Audioplayer_1595895493_cf8ff25aed() {
        // Passes the album key, its title string, four per-album arrays and the manager class
        // whose static methods the next four overrides forward to.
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
        // Clearing first stops an error stored during an earlier request from sending this
        // request's empty result to the toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595895493_cf8ff25aed activity, AudioItem item, TrackMetadata info) {
        // A null from TrackInfo.from means no details, and the choice then rests on
        // trackInfoError; for example, with details null and any message stored, only the toast
        // runs and no dialog opens.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    /**
     * Both dialog paths call this right after removing the loading dialog, before any info field
     * is written.
     */
    static void stopTrackInfoRequest(Audioplayer_1595895493_cf8ff25aed activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595895493_cf8ff25aed activity) {
        // The six fields go in a fixed order: title, artist, album, genre, extra, description.
        // Callers fill all six first, because the fields keep whatever the previous request wrote.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoExtra, activity.infoDescription);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595895493_cf8ff25aed activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595895493_cf8ff25aed activity;
        final AudioItem item;

        TrackInfoListener(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
            this.activity = audioplayer_1595895493_cf8ff25aed;
            this.item = audioItem;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata result) {
            // Routing through the static method means the choice of result uses the activity's
            // trackInfoError as it stands when loading finishes.
            Audioplayer_1595895493_cf8ff25aed.onTrackInfoLoaded(this.activity, this.item, result);
        }

        @Override
        public final void onError(String message, int code) {
            // Other codes store nothing, so such a failure followed by a load with no details
            // falls through to ItemInfoRunnable rather than the toast.
            if (code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE) {
                // Later code only checks whether this is non-null; the toast shows a fixed string
                // resource, not this message.
                this.activity.trackInfoError = message;
            }
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595895493_cf8ff25aed activity;
        final AudioItem item;

        DetailsListener(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
            this.activity = audioplayer_1595895493_cf8ff25aed;
            this.item = audioItem;
        }

        @Override
        public final void onTrackDetails(TrackInfo trackInfo) {
            // Each of the three results starts by removing the loading dialog.
            this.activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895493_cf8ff25aed.stopTrackInfoRequest(this.activity);
            this.activity.infoTitle = this.item.title;
            // A null argument leaves artist, album and genre as empty strings. For example, an
            // item titled Intro with description Live then gives the lines Intro, "", "", "", "",
            // Live.
            if (trackInfo != null) {
                this.activity.infoArtist = trackInfo.artist;
                this.activity.infoAlbum = trackInfo.album;
                this.activity.infoGenre = trackInfo.genre;
            } else {
                this.activity.infoArtist = "";
                this.activity.infoAlbum = "";
                this.activity.infoGenre = "";
            }
            // The extra line is blank on this path even when details exist.
            this.activity.infoExtra = "";
            this.activity.infoDescription = this.item.description;
            Audioplayer_1595895493_cf8ff25aed.applyTrackInfo(this.activity);
            this.activity.trackInfoShown = true;
            // The dialog is cleared here after the fields have been applied; ItemInfoRunnable
            // clears it before filling them.
            Audioplayer_1595895493_cf8ff25aed.prepareTrackInfoDialog(this.activity);
            this.activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595895493_cf8ff25aed activity;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed, AudioItem audioItem) {
            this.activity = audioplayer_1595895493_cf8ff25aed;
            this.item = audioItem;
        }

        @Override
        public final void run() {
            this.activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895493_cf8ff25aed.stopTrackInfoRequest(this.activity);
            Audioplayer_1595895493_cf8ff25aed.prepareTrackInfoDialog(this.activity);
            // Only the item's own title and description reach the dialog; the other four lines are
            // blank.
            this.activity.infoTitle = this.item.title;
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
            this.activity.infoExtra = "";
            this.activity.infoDescription = this.item.description;
            Audioplayer_1595895493_cf8ff25aed.applyTrackInfo(this.activity);
            this.activity.trackInfoShown = true;
            this.activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Closes dialog 3 and shows a long toast.
     */
    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595895493_cf8ff25aed activity;

        ErrorToastRunnable(Audioplayer_1595895493_cf8ff25aed audioplayer_1595895493_cf8ff25aed) {
            this.activity = audioplayer_1595895493_cf8ff25aed;
        }

        @Override
        public final void run() {
            // No info dialog opens on this path, and trackInfoShown keeps its previous value.
            this.activity.removeDialog(DIALOG_LOADING);
            Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
