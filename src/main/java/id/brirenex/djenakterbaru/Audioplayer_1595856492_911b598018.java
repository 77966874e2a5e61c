/*
 * Plays one album through AudioplayerBase and shows a track-info dialog when the loader reports
 * back. The manager hooks pass straight to static methods of the album's playlist manager class.
 * Each request starts in newTrackInfoListener, which clears trackInfoError.
 * TrackInfoListener.onError may then store a message, and onTrackInfoLoaded sends the result down
 * one of three paths. DetailsListener and ItemInfoRunnable fill the shared trackInfo fields, push
 * them to the dialog lines and show the dialog; ErrorToastRunnable only shows a toast.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595856492_911b598018. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595856492_911b598018 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String trackInfoTitle, trackInfoArtist, trackInfoAlbum, trackInfoGenre, trackInfoComment, trackInfoUrl;
    /**
     * Only the two fill paths set this, to true; nothing here sets it back to false.
     */
    boolean trackInfoReady;

    public Audioplayer_1595856492_911b598018() {
        // Hands the base class the album id, the title resource, the manager class and the four
        // per-track resource arrays.
        super("1595856492_911b598018", R.string.title_1595856492_911b598018,
                Audioplayer_1595856492_911b598018_PlaylistManager.class,
                R.array.files_1595856492_911b598018, R.array.titles_1595856492_911b598018,
                R.array.descriptions_1595856492_911b598018, R.array.track_types_1595856492_911b598018);
    }

    @Override
    protected String managerActionPrefix() {
        // Each manager hook forwards to a static method, so this class keeps no playlist state of
        // its own.
        return Audioplayer_1595856492_911b598018_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856492_911b598018_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856492_911b598018_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856492_911b598018_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Clears the last request's error so it cannot send a later, error-free request to the
        // toast path.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595856492_911b598018 activity, AudioItem item, TrackMetadata info) {
        // The error is checked only when TrackInfo.from gives null. A stored error is ignored when
        // details exist, and onError must run before this for the toast to appear.
        final TrackInfo details = TrackInfo.from(info);
        // On this path details is never null, so DetailsListener's empty-string branch is not
        // taken from here.
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595856492_911b598018 activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595856492_911b598018 activity) {
        // The sixth line takes the item URL, set by both fill paths.
        activity.setTrackInfoLines(activity.trackInfoTitle, activity.trackInfoArtist, activity.trackInfoAlbum,
                activity.trackInfoGenre, activity.trackInfoComment, activity.trackInfoUrl);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595856492_911b598018 activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595856492_911b598018 player;
        final AudioItem item;

        TrackInfoListener(Audioplayer_1595856492_911b598018 player, AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo) {
            Audioplayer_1595856492_911b598018.onTrackInfoLoaded(player, item, trackInfo);
        }

        /**
         * Only codes -3 and -1 record the message on the player. Any other code is ignored.
         */
        @Override
        public final void onError(String message, int errorCode) {
            // Both branches store the message the same way; any later onError with one of these
            // codes overwrites it.
            if (errorCode == TrackInfoLoader.ERROR_EXTRACT) {
                player.trackInfoError = message;
            }
            else if (errorCode == TrackInfoLoader.ERROR_SOURCE) {
                player.trackInfoError = message;
            }
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595856492_911b598018 player;
        final AudioItem item;

        DetailsListener(Audioplayer_1595856492_911b598018 player, AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackDetails(TrackInfo details) {
            player.removeDialog(DIALOG_LOADING);

            // Stops the loader once results are in, before the fields are overwritten.
            Audioplayer_1595856492_911b598018.stopTrackInfoRequest(player);

            player.trackInfoTitle = this.item.title;

            // Null details leave artist, album and genre as empty strings rather than null. The title
            // and URL always come from the item.
            if (details != null) {
                player.trackInfoArtist = details.artist;
                player.trackInfoAlbum = details.album;
                player.trackInfoGenre = details.genre;
            }
            else {
                player.trackInfoArtist = "";
                player.trackInfoAlbum = "";
                player.trackInfoGenre = "";
            }

            // No source fills the comment line, so it is always blank.
            player.trackInfoComment = "";

            player.trackInfoUrl = this.item.url;

            Audioplayer_1595856492_911b598018.applyTrackInfo(player);

            // trackInfoReady is set only after every field is filled, just before dialog 2 is shown.
            player.trackInfoReady = true;

            // Here clearTrackInfoDialog runs after applyTrackInfo. ItemInfoRunnable calls it
            // before filling the fields, so that order is not shared between the two paths.
            Audioplayer_1595856492_911b598018.prepareTrackInfoDialog(player);

            player.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Used when no details come back and no error was stored. The dialog shows only the item title
     * and URL.
     */
    static final class ItemInfoRunnable implements Runnable {	
        final Audioplayer_1595856492_911b598018 player;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1595856492_911b598018 player, AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void run() {
            // Follows the same removal and loader stop as DetailsListener, so both paths leave the
            // loader stopped.
            player.removeDialog(DIALOG_LOADING);

            Audioplayer_1595856492_911b598018.stopTrackInfoRequest(player);
            Audioplayer_1595856492_911b598018.prepareTrackInfoDialog(player);
            player.trackInfoTitle = this.item.title;
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoGenre = "";
            player.trackInfoComment = "";
            player.trackInfoUrl = this.item.url;
            Audioplayer_1595856492_911b598018.applyTrackInfo(player);
            // Set after applyTrackInfo, so the flag only turns true once the lines are filled.
            player.trackInfoReady = true;
            player.showDialog(DIALOG_TRACK_INFO);
        }
    }

    /**
     * Unlike the fill paths, this does not stop the loader or set trackInfoReady.
     */
    static final class ErrorToastRunnable implements Runnable {	
        final Audioplayer_1595856492_911b598018 player;

        ErrorToastRunnable(Audioplayer_1595856492_911b598018 player) {
            this.player = player;
        }

        @Override
        public final void run() {
            // Removes dialog 3 first, as the other callbacks do, then reports the failure with a long
            // toast.
            player.removeDialog(DIALOG_LOADING);

            // trackInfoError keeps its message after the toast until the next newTrackInfoListener
            // call clears it.
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
