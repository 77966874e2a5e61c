/*
 * Shows one album's player and its track-info dialog, with static helpers that take the activity
 * as a parameter. The constructor passes the album key and resource ids to AudioplayerBase. The
 * manager methods forward to static members of Audioplayer_1595895858_0ca23fe16f_PlaylistManager.
 * newTrackInfoListener clears trackInfoError and returns a TrackInfoListener. When loading
 * finishes, the static onTrackInfoLoaded chooses DetailsListener, ErrorToastRunnable or
 * ItemInfoRunnable. The chosen helper either writes the six info fields on the activity, hands
 * them to setTrackInfoLines and opens DIALOG_TRACK_INFO, or shows a toast.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895858_0ca23fe16f. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895858_0ca23fe16f extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoUrl;
    /**
     * Both dialog paths set this true just before showDialog, and nothing in this class resets it.
     */
    boolean trackInfoShown;

    public Audioplayer_1595895858_0ca23fe16f() {
        super("1595895858_0ca23fe16f", R.string.title_1595895858_0ca23fe16f,
                Audioplayer_1595895858_0ca23fe16f_PlaylistManager.class,
                R.array.files_1595895858_0ca23fe16f, R.array.titles_1595895858_0ca23fe16f,
                R.array.descriptions_1595895858_0ca23fe16f, R.array.track_types_1595895858_0ca23fe16f);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895858_0ca23fe16f_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895858_0ca23fe16f_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        // The base class reads and replaces the playlist only through this pair, which forwards to
        // the manager's static loaded-playlist accessors.
        return Audioplayer_1595895858_0ca23fe16f_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895858_0ca23fe16f_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Reset on every new load so that an error stored during a previous load cannot reach the
        // toast branch of this one.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595895858_0ca23fe16f activity, AudioItem item, TrackMetadata info) {
        // A non-null result from TrackInfo.from goes to DetailsListener even when onError stored a
        // message. Example: ERROR_EXTRACT recorded, then null details, gives the toast; the same
        // error with details gives the dialog.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595895858_0ca23fe16f activity) {
        // A static wrapper so the nested helpers can stop the loader through the activity they
        // hold. It does nothing else.
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595895858_0ca23fe16f activity) {
        // The six lines go in a fixed order: title, artist, album, genre, comment, url. Every
        // field must be written before this call.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoUrl);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595895858_0ca23fe16f activity) {
        // Only clears the track-info dialog. DetailsListener calls it after applyTrackInfo, and
        // ItemInfoRunnable calls it before the fields are written.
        activity.clearTrackInfoDialog();
    }

    /**
     * A static nested class has no outer instance, so it holds the activity explicitly. The same
     * activity and item stay bound for this one load.
     */
    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595895858_0ca23fe16f activity;
        final AudioItem item;

        TrackInfoListener(Audioplayer_1595895858_0ca23fe16f activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackInfoLoaded(final TrackMetadata trackInfo) {
            // Forwards to the static chooser with the bound activity and item, so an error that
            // onError stored earlier on this activity can steer the outcome.
            Audioplayer_1595895858_0ca23fe16f.onTrackInfoLoaded(activity, item, trackInfo);
        }

        @Override
        public final void onError(final String message, final int error) {
            // Only error codes -3 and -1 record the message in trackInfoError. Any other code is
            // ignored.
            switch (error) {
                case TrackInfoLoader.ERROR_EXTRACT:
                case TrackInfoLoader.ERROR_SOURCE:
                    // The message is only stored, and nothing is shown until onTrackInfoLoaded
                    // runs and finds no details. A second matching error overwrites the first.
                    activity.trackInfoError = message;
                    break;
            }
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595895858_0ca23fe16f activity;
        final AudioItem item;

        DetailsListener(Audioplayer_1595895858_0ca23fe16f activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackDetails(final TrackInfo trackDetails) {
            activity.removeDialog(DIALOG_LOADING);
            // Stops the loader after the loading dialog is removed and before any field changes.
            Audioplayer_1595895858_0ca23fe16f.stopTrackInfoRequest(activity);
            // The title is taken from the playlist item, not from the details.
            activity.infoTitle = item.title;
            if (trackDetails != null) {
                activity.infoArtist = trackDetails.artist;
                activity.infoAlbum = trackDetails.album;
                activity.infoGenre = trackDetails.genre;
            } else {
                activity.infoArtist = "";
                activity.infoAlbum = "";
                activity.infoGenre = "";
            }

            // The comment line is blank on this path, and the url comes from the item.
            activity.infoComment = "";

            activity.infoUrl = item.url;
            Audioplayer_1595895858_0ca23fe16f.applyTrackInfo(activity);
            // Set after applyTrackInfo and before the dialog clear and showDialog.
            activity.trackInfoShown = true;
            Audioplayer_1595895858_0ca23fe16f.prepareTrackInfoDialog(activity);

            activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Same as the details path but with no details: every field except title and URL is cleared. Here
     * prepareTrackInfoDialog runs before the fields are set.
     */
    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595895858_0ca23fe16f activity;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1595895858_0ca23fe16f activity, AudioItem item) {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void run() {
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895858_0ca23fe16f.stopTrackInfoRequest(activity);
            Audioplayer_1595895858_0ca23fe16f.prepareTrackInfoDialog(activity);
            activity.infoTitle = item.title;
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
            activity.infoComment = "";

            activity.infoUrl = item.url;
            // applyTrackInfo reads the fields written just above, so it must stay after them.
            Audioplayer_1595895858_0ca23fe16f.applyTrackInfo(activity);
            activity.trackInfoShown = true;

            activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595895858_0ca23fe16f activity;

        ErrorToastRunnable(Audioplayer_1595895858_0ca23fe16f activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Only drops the loading dialog and shows a long toast. The info fields and
            // trackInfoShown keep their previous values.
            activity.removeDialog(DIALOG_LOADING);
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
