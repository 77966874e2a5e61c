/*
 * Shows a track-info dialog for one album's activity built on AudioplayerBase, and forwards its
 * playlist calls to the album's PlaylistManager class. For each request, newTrackInfoListener
 * clears trackInfoError and returns a TrackInfoListener. That listener's onError may store a
 * message, and its onTrackInfoLoaded hands the metadata to the static onTrackInfoLoaded, which
 * picks one of three outcomes. DetailsListener and ItemInfoRunnable fill the six info fields, push
 * them through setTrackInfoLines and show DIALOG_TRACK_INFO, while ErrorToastRunnable only removes
 * the loading dialog and shows a toast. The helpers share state only through the activity's
 * fields, so onError must run before onTrackInfoLoaded to change the outcome.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595856281_35e2270775. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595856281_35e2270775 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    /**
     * Set to true by both dialog paths just before DIALOG_TRACK_INFO is shown; the error path
     * leaves it as it was.
     */
    boolean trackInfoShown;

    public Audioplayer_1595856281_35e2270775() {
        // Passes the album id, its title string, its PlaylistManager class and its files, titles,
        // descriptions and track-type arrays to AudioplayerBase; each resource is named with the
        // same id as the first argument.
        super("1595856281_35e2270775", R.string.title_1595856281_35e2270775,
                Audioplayer_1595856281_35e2270775_PlaylistManager.class,
                R.array.files_1595856281_35e2270775, R.array.titles_1595856281_35e2270775,
                R.array.descriptions_1595856281_35e2270775, R.array.track_types_1595856281_35e2270775);
    }

    @Override
    protected String managerActionPrefix() {
        // Each of the four manager overrides forwards to one static method of this album's
        // PlaylistManager class, so the playlist is read and set there rather than kept in a field
        // of this activity.
        return Audioplayer_1595856281_35e2270775_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856281_35e2270775_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856281_35e2270775_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856281_35e2270775_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Cleared before each new listener is made, so a message stored during an earlier request
        // cannot turn a later null result into the error toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595856281_35e2270775 activity, AudioItem item, TrackMetadata info) {
        // TrackInfo.from decides the branch: a non-null result goes to DetailsListener even if
        // onError stored a message, and only a null result checks trackInfoError.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595856281_35e2270775 activity) {
        // Both dialog paths call this right after removing the loading dialog and before writing
        // any info field.
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595856281_35e2270775 activity) {
        // Passes the fields in a fixed order (title, artist, album, genre, comment, description),
        // so setTrackInfoLines receives whatever the caller last left in each field.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoDescription);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595856281_35e2270775 activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595856281_35e2270775 activity;
        final AudioItem item;

        TrackInfoListener(Audioplayer_1595856281_35e2270775 audioplayer_1595856281_35e2270775, AudioItem audioItem) {
            activity = audioplayer_1595856281_35e2270775;
            item = audioItem;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
            Audioplayer_1595856281_35e2270775.onTrackInfoLoaded(activity, item, trackInfo);
        }

        @Override
        public final void onError(String error, int code) {
            // Example: onError(msg, ERROR_SOURCE), then onTrackInfoLoaded with metadata for which
            // TrackInfo.from returns null, ends in the toast. With any other code the message is
            // dropped, trackInfoError stays null, and the same null result opens the dialog
            // through ItemInfoRunnable.
            switch (code) {
            case TrackInfoLoader.ERROR_EXTRACT:
            case TrackInfoLoader.ERROR_SOURCE:
                activity.trackInfoError = error;
                break;
            }
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595856281_35e2270775 activity;
        final AudioItem item;

        DetailsListener(Audioplayer_1595856281_35e2270775 audioplayer_1595856281_35e2270775, AudioItem audioItem) {
            activity = audioplayer_1595856281_35e2270775;
            item = audioItem;
        }

        @Override
        public final void onTrackDetails(TrackInfo trackDetails) {
            // The loading dialog is removed first on all three outcomes, so it is gone before
            // DIALOG_TRACK_INFO is requested.
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595856281_35e2270775.stopTrackInfoRequest(activity);
            activity.infoTitle = item.title;
            // onTrackInfoLoaded calls this only with non-null details; the else branch fills the
            // same empty strings that ItemInfoRunnable uses.
            if (trackDetails != null) {
                activity.infoArtist = trackDetails.artist;
                activity.infoAlbum = trackDetails.album;
                activity.infoGenre = trackDetails.genre;
            } else {
                activity.infoArtist = "";
                activity.infoAlbum = "";
                activity.infoGenre = "";
            }
            // The comment line is set to an empty string, and the description comes from the
            // playlist item, not from the loaded details.
            activity.infoComment = "";
            activity.infoDescription = item.description;
            Audioplayer_1595856281_35e2270775.applyTrackInfo(activity);
            activity.trackInfoShown = true;
            Audioplayer_1595856281_35e2270775.prepareTrackInfoDialog(activity);
            // showDialog comes last, so the dialog is requested only after the lines are set and
            // clearTrackInfoDialog has run.
            activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Shows the item without details: the same fields as for null details in the details listener.
     * Unlike that listener, prepareTrackInfoDialog runs here before the fields are filled.
     */
    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595856281_35e2270775 activity;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1595856281_35e2270775 audioplayer_1595856281_35e2270775, AudioItem audioItem) {
            activity = audioplayer_1595856281_35e2270775;
            item = audioItem;
        }

        @Override
        public final void run() {
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595856281_35e2270775.stopTrackInfoRequest(activity);
            Audioplayer_1595856281_35e2270775.prepareTrackInfoDialog(activity);
            // Only title and description come from the item; the other four lines are empty
            // strings rather than null.
            activity.infoTitle = item.title;
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
            activity.infoComment = "";
            activity.infoDescription = item.description;
            Audioplayer_1595856281_35e2270775.applyTrackInfo(activity);
            activity.trackInfoShown = true;
            activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595856281_35e2270775 activity;

        ErrorToastRunnable(Audioplayer_1595856281_35e2270775 audioplayer_1595856281_35e2270775) {
            activity = audioplayer_1595856281_35e2270775;
        }

        @Override
        public final void run() {
            // Unlike the dialog paths, this neither calls stopInfoLoader nor touches the info
            // fields or trackInfoShown, so they keep the values from the last dialog shown.
            activity.removeDialog(DIALOG_LOADING);
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
