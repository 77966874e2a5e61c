/*
 * Shows one album's player and its track-info dialog, using static helpers that take the activity
 * as a parameter. The constructor passes the album key and resource ids to AudioplayerBase. The
 * manager methods forward to static members of Audioplayer_1595896039_23788256c6_PlaylistManager.
 * newTrackInfoListener clears trackInfoErrorMessage and returns a TrackInfoListener. Its
 * onTrackInfoLoaded calls the static chooser, which runs DetailsListener, ErrorToastRunnable or
 * ItemInfoRunnable. The dialog paths fill six details fields, ending with the item's description
 * rather than a url, then open DIALOG_TRACK_INFO.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595896039_23788256c6. Its track-info helpers are the nested classes at its end; the
 * fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595896039_23788256c6 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoErrorMessage;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String detailsTitle, detailsArtist, detailsAlbum, detailsYear, detailsGenre, detailsDescription;
    /**
     * Both dialog paths set this true just before showDialog, and nothing in this class resets it.
     */
    boolean trackDetailsShown;

    public Audioplayer_1595896039_23788256c6() {
        super("1595896039_23788256c6", R.string.title_1595896039_23788256c6,
                Audioplayer_1595896039_23788256c6_PlaylistManager.class,
                R.array.files_1595896039_23788256c6, R.array.titles_1595896039_23788256c6,
                R.array.descriptions_1595896039_23788256c6, R.array.track_types_1595896039_23788256c6);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595896039_23788256c6_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        // The base class reads and replaces the playlist only through this pair of static
        // forwards.
        return Audioplayer_1595896039_23788256c6_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595896039_23788256c6_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Cleared per load so that a message stored by a previous listener cannot steer this load
        // to the toast.
        trackInfoErrorMessage = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595896039_23788256c6 activity, AudioItem item, TrackMetadata info) {
        // A non-null result from TrackInfo.from goes to DetailsListener even when an error message
        // was stored. Example: ERROR_EXTRACT recorded, then null details, gives the toast; the
        // same error with details still opens the dialog.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoErrorMessage != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void resetTrackDetails(Audioplayer_1595896039_23788256c6 activity) {
        // A static wrapper that only stops the info loader for the given activity.
        activity.stopInfoLoader();
    }

    static void updateTrackDetails(Audioplayer_1595896039_23788256c6 activity) {
        // Six lines in a fixed order: title, artist, album, year, genre, description. Both paths
        // here set genre to empty, and the last line is the item's description, not its url.
        activity.setTrackInfoLines(activity.detailsTitle, activity.detailsArtist, activity.detailsAlbum,
                activity.detailsYear, activity.detailsGenre, activity.detailsDescription);
    }

    static void prepareTrackDetailsDialog(Audioplayer_1595896039_23788256c6 activity) {
        // Only clears the track-info dialog. The details path calls it after the fields are
        // filled, and the item-only path calls it before.
        activity.clearTrackInfoDialog();
    }

    /**
     * A static nested class has no outer instance, so it holds the player and item explicitly for
     * this one load.
     */
    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener {
        final Audioplayer_1595896039_23788256c6 player;
        final AudioItem item;

        TrackInfoListener(
                Audioplayer_1595896039_23788256c6 player,
                AudioItem item) {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata info) {
            // Forwards with the bound player, so an error stored earlier by onError on the same
            // player can decide the outcome.
            Audioplayer_1595896039_23788256c6.onTrackInfoLoaded(player, item, info);
        }

        @Override
        public final void onError(String message, int errorCode) {
            // Any other code is ignored and leaves the message null. Nothing is shown here; the
            // message matters only if a later load yields no details.
            if (errorCode == TrackInfoLoader.ERROR_EXTRACT || errorCode == TrackInfoLoader.ERROR_SOURCE)
                player.trackInfoErrorMessage = message;
        }
    }

    static final class DetailsListener implements TrackDetailsListener {
        final Audioplayer_1595896039_23788256c6 player;
        final AudioItem item;

        DetailsListener(
                Audioplayer_1595896039_23788256c6 player,
                AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void onTrackDetails(TrackInfo trackInfo)
        {
            player.removeDialog(DIALOG_LOADING);

            // Stops the loader after dropping the loading dialog and before writing any field.
            Audioplayer_1595896039_23788256c6.resetTrackDetails(player);

            player.detailsTitle = item.title;

            if (trackInfo != null)
            {
                player.detailsArtist = trackInfo.artist;
                player.detailsAlbum = trackInfo.album;
                player.detailsYear = trackInfo.year;
            }
            else
            {
                player.detailsArtist = "";
                player.detailsAlbum = "";
                player.detailsYear = "";
            }

            // Genre stays blank even when details exist; only artist, album and year come from
            // trackInfo.
            player.detailsGenre = "";
            // The last line takes the item's description, where the other paths of this kind use a
            // url.
            player.detailsDescription = item.description;

            Audioplayer_1595896039_23788256c6.updateTrackDetails(player);

            player.trackDetailsShown = true;

            // The dialog is prepared only after the fields are filled, then showDialog(DIALOG_TRACK_INFO) opens it.
            Audioplayer_1595896039_23788256c6.prepareTrackDetailsDialog(player);

            player.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ItemInfoRunnable implements Runnable {
        final Audioplayer_1595896039_23788256c6 player;
        final AudioItem item;

        ItemInfoRunnable(
                Audioplayer_1595896039_23788256c6 player,
                AudioItem item)
        {
            this.player = player;
            this.item = item;
        }

        @Override
        public final void run()
        {
            player.removeDialog(DIALOG_LOADING);
            Audioplayer_1595896039_23788256c6.resetTrackDetails(player);

            // Here the dialog is cleared before the fields are written, the reverse of
            // DetailsListener's order.
            Audioplayer_1595896039_23788256c6.prepareTrackDetailsDialog(player);

            player.detailsTitle = item.title;
            player.detailsArtist = "";
            player.detailsAlbum = "";
            player.detailsYear = "";
            player.detailsGenre = "";
            player.detailsDescription = item.description;

            // updateTrackDetails reads the six fields set just above, so it must stay after them.
            Audioplayer_1595896039_23788256c6.updateTrackDetails(player);

            player.trackDetailsShown = true;
            player.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable implements Runnable {
        final Audioplayer_1595896039_23788256c6 player;

        ErrorToastRunnable(
                Audioplayer_1595896039_23788256c6 activity)
        {
            player = activity;
        }

        @Override
        public final void run()
        {
            // Only drops the loading dialog and shows a long toast. The details fields and
            // trackDetailsShown keep their previous values.
            player.removeDialog(DIALOG_LOADING);
            Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
