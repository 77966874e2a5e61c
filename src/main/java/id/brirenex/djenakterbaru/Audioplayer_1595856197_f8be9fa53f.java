/*
 * Sets up the base player for one album and turns the result of a track-info load into either a
 * dialog or a toast. newTrackInfoListener clears trackInfoError and gives the loader a
 * TrackInfoListener. That listener may record an error message and forwards loaded metadata to the
 * static onTrackInfoLoaded, which picks a path. Details go to DetailsListener; with no details, a
 * recorded message leads to ErrorToastRunnable, and otherwise ItemInfoRunnable runs. The two
 * dialog paths remove the loading dialog, stop the loader, fill the six info fields, push them
 * through applyTrackInfo, set infoDialogRequested and show DIALOG_TRACK_INFO. The sixth field
 * holds the item's description.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595856197_f8be9fa53f. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595856197_f8be9fa53f extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    /**
     * Set true by both dialog paths just before showDialog; nothing in this class clears it.
     */
    boolean infoDialogRequested;

    public Audioplayer_1595856197_f8be9fa53f() {
        // Passes the album key, its title string, the manager class and the string-array resources
        // for files, titles, descriptions and track types; the overrides below route the base
        // class's manager calls to that same class.
        super("1595856197_f8be9fa53f", R.string.title_1595856197_f8be9fa53f,
                Audioplayer_1595856197_f8be9fa53f_PlaylistManager.class,
                R.array.files_1595856197_f8be9fa53f, R.array.titles_1595856197_f8be9fa53f,
                R.array.descriptions_1595856197_f8be9fa53f, R.array.track_types_1595856197_f8be9fa53f);
    }

    @Override
    protected String managerActionPrefix() {
        // The prefix handed to the base class is the manager's getPreferencesName result.
        return Audioplayer_1595856197_f8be9fa53f_PlaylistManager.getPreferencesName();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856197_f8be9fa53f_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856197_f8be9fa53f_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856197_f8be9fa53f_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Reset for each new listener so that a message from an earlier load cannot route this
        // load to the toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595856197_f8be9fa53f activity, AudioItem item, TrackMetadata info) {
        // Non-null details always win, even if a message was recorded; the message is only checked
        // when TrackInfo.from returns null.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595856197_f8be9fa53f activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595856197_f8be9fa53f activity) {
        // The sixth slot of setTrackInfoLines receives infoDescription, the item's description,
        // not a url.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoDescription);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595856197_f8be9fa53f activity) {
        activity.clearTrackInfoDialog();
    }

    /**
     * Error codes -3 and -1 record the message on outer. All other codes are ignored.
     */
    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595856197_f8be9fa53f outer;
        final AudioItem audioItem;

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
            // Passes the outer activity and item along so the static method can choose the path.
            Audioplayer_1595856197_f8be9fa53f.onTrackInfoLoaded(outer, audioItem, trackInfo);
        }

        @Override
        public final void onError(String message, int errCode) {
            if (errCode == TrackInfoLoader.ERROR_EXTRACT || errCode == TrackInfoLoader.ERROR_SOURCE)
                outer.trackInfoError = message;
        }

        TrackInfoListener(Audioplayer_1595856197_f8be9fa53f activity, AudioItem item) {
            outer = activity;
            audioItem = item;
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595856197_f8be9fa53f outer;
        final AudioItem item;

        @Override
        public final void onTrackDetails(TrackInfo trackInfo) {
            // The loading dialog is removed and the loader stopped before any info field is
            // written.
            outer.removeDialog(DIALOG_LOADING);
            Audioplayer_1595856197_f8be9fa53f.stopTrackInfoRequest(outer);
            outer.infoTitle = this.item.title;
            if (trackInfo != null) {
                // Artist, album and genre are copied from the details as they are.
                outer.infoArtist = trackInfo.artist;
                outer.infoAlbum = trackInfo.album;
                outer.infoGenre = trackInfo.genre;
            } else {
                outer.infoArtist = "";
                outer.infoAlbum = "";
                outer.infoGenre = "";
            }
            // The comment is always blank here; the description comes from the item, not from the
            // details.
            outer.infoComment = "";
            outer.infoDescription = this.item.description;
            Audioplayer_1595856197_f8be9fa53f.applyTrackInfo(outer);
            // Set before showDialog(DIALOG_TRACK_INFO) is called.
            outer.infoDialogRequested = true;
            // Runs after applyTrackInfo and after the flag is set, the opposite order from
            // ItemInfoRunnable.
            Audioplayer_1595856197_f8be9fa53f.prepareTrackInfoDialog(outer);
            outer.showDialog(DIALOG_TRACK_INFO);
        }

        DetailsListener(Audioplayer_1595856197_f8be9fa53f activity, AudioItem item) {
            outer = activity;
            this.item = item;
        }
    }

    /**
     * Same outcome as a null-details callback, except prepareTrackInfoDialog runs before the fields are set
     * rather than after. All info fields other than the title and description are blanked.
     */
    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595856197_f8be9fa53f outer;
        final AudioItem item;

        @Override
        public final void run() {
            outer.removeDialog(DIALOG_LOADING);
            Audioplayer_1595856197_f8be9fa53f.stopTrackInfoRequest(outer);
            Audioplayer_1595856197_f8be9fa53f.prepareTrackInfoDialog(outer);
            // Only the title and description carry data on this path.
            outer.infoTitle = this.item.title;
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoGenre = "";
            outer.infoComment = "";
            outer.infoDescription = this.item.description;
            Audioplayer_1595856197_f8be9fa53f.applyTrackInfo(outer);
            outer.infoDialogRequested = true;
            outer.showDialog(DIALOG_TRACK_INFO);
        }

        ItemInfoRunnable(Audioplayer_1595856197_f8be9fa53f activity, AudioItem item) {
            outer = activity;
            this.item = item;
        }
    }

    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595856197_f8be9fa53f outer;

        @Override
        public final void run() {
            // Leaves the info fields and the flag untouched and does not stop the loader; only the
            // loading dialog is removed before the long toast.
            outer.removeDialog(DIALOG_LOADING);
            Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }

        ErrorToastRunnable(Audioplayer_1595856197_f8be9fa53f activity) {
            outer = activity;
        }
    }
}
