/*
 * Shows a track-info dialog for one album's activity built on AudioplayerBase, and forwards its
 * playlist calls to the album's PlaylistManager class. newTrackInfoListener clears trackInfoError
 * and returns a TrackInfoListener. Its onError may store a message, and its onTrackInfoLoaded
 * hands the metadata to the static onTrackInfoLoaded, which picks DetailsListener,
 * ErrorToastRunnable or ItemInfoRunnable. The two dialog paths fill six info fields, push them
 * through setTrackInfoLines and show DIALOG_TRACK_INFO, while the error path only removes the
 * loading dialog and shows a toast. Shared state is just the activity's fields, so onError must
 * run before onTrackInfoLoaded to affect the result.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895434_d38c882ba2. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895434_d38c882ba2 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    /**
     * Set to true by both dialog paths before DIALOG_TRACK_INFO is shown; the toast path leaves it
     * unchanged.
     */
    boolean trackInfoShown;

    public Audioplayer_1595895434_d38c882ba2() {
        // Passes the album id, its title string, its PlaylistManager class and its files, titles,
        // descriptions and track-type arrays to AudioplayerBase; all carry the same id.
        super("1595895434_d38c882ba2", R.string.title_1595895434_d38c882ba2,
                Audioplayer_1595895434_d38c882ba2_PlaylistManager.class,
                R.array.files_1595895434_d38c882ba2, R.array.titles_1595895434_d38c882ba2,
                R.array.descriptions_1595895434_d38c882ba2, R.array.track_types_1595895434_d38c882ba2);
    }

    @Override
    protected String managerActionPrefix() {
        // Each manager override forwards to one static method of this album's PlaylistManager
        // class, which is where the loaded playlist is got and set.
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
        // Cleared before each new listener, so a message stored for an earlier request cannot turn
        // a later null result into the toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595895434_d38c882ba2 activity, AudioItem item, TrackMetadata info) {
        // A non-null TrackInfo goes to DetailsListener regardless of trackInfoError. Example:
        // after onError(msg, ERROR_SOURCE), a null result shows the toast, while with no stored
        // message the same null result opens the dialog via ItemInfoRunnable.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595895434_d38c882ba2 activity) {
        // Both dialog paths call this right after removing the loading dialog and before writing
        // any info field.
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595895434_d38c882ba2 activity) {
        // Fields go out in a fixed order (title, artist, album, genre, comment, description), so
        // each line shows what the caller last assigned.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoDescription);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595895434_d38c882ba2 activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595895434_d38c882ba2 activity;
        final AudioItem item;

        TrackInfoListener(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
            this.activity = activity;
            item = audioItem;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
            Audioplayer_1595895434_d38c882ba2.onTrackInfoLoaded(activity, item, trackInfo);
        }

        @Override
        public final void onError(String message, int code) {
            // The message is recorded only for codes −3 and −1; all other values are ignored.
            if (code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE) {
                activity.trackInfoError = message;
            }
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595895434_d38c882ba2 activity;
        final AudioItem item;

        DetailsListener(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
            this.activity = activity;
            item = audioItem;
        }

        @Override
        public final void onTrackDetails(TrackInfo trackInfo) {
            // The loading dialog is removed first on all three outcomes.
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895434_d38c882ba2.stopTrackInfoRequest(activity);
            activity.infoTitle = item.title;
            // onTrackInfoLoaded calls this only with non-null details; in the else branch
            // mainActivity is just another reference to the same activity, so the empty strings
            // land on the same fields.
            if (trackInfo != null) {
                activity.infoArtist = trackInfo.artist;
                activity.infoAlbum = trackInfo.album;
                activity.infoGenre = trackInfo.genre;
            } else {
                Audioplayer_1595895434_d38c882ba2 mainActivity = activity;
                String empty = "";
                mainActivity.infoArtist = empty;
                mainActivity.infoAlbum = empty;
                mainActivity.infoGenre = empty;
            }
            // The comment line is an empty string, and the description comes from the item, not
            // from the loaded details.
            activity.infoComment = "";
            activity.infoDescription = item.description;
            Audioplayer_1595895434_d38c882ba2.applyTrackInfo(activity);
            activity.trackInfoShown = true;
            Audioplayer_1595895434_d38c882ba2.prepareTrackInfoDialog(activity);
            // showDialog is requested last, after the lines are set and clearTrackInfoDialog has
            // run; mainActivity is the same activity object.
            Audioplayer_1595895434_d38c882ba2 mainActivity = activity;
            mainActivity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595895434_d38c882ba2 activity;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1595895434_d38c882ba2 activity, AudioItem audioItem) {
            this.activity = activity;
            item = audioItem;
        }

        @Override
        public final void run() {
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595895434_d38c882ba2.stopTrackInfoRequest(activity);
            // Here prepareTrackInfoDialog runs before the info fields are filled, unlike in DetailsListener.
            Audioplayer_1595895434_d38c882ba2.prepareTrackInfoDialog(activity);
            // Only title and description come from the item; the other four lines are empty
            // strings rather than null.
            activity.infoTitle = item.title;
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
            activity.infoComment = "";
            activity.infoDescription = item.description;
            Audioplayer_1595895434_d38c882ba2.applyTrackInfo(activity);
            activity.trackInfoShown = true;
            activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595895434_d38c882ba2 activity;

        ErrorToastRunnable(Audioplayer_1595895434_d38c882ba2 activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Unlike the dialog paths, this neither calls stopInfoLoader nor touches the info
            // fields or trackInfoShown, so they keep the last dialog's values.
            activity.removeDialog(DIALOG_LOADING);
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
