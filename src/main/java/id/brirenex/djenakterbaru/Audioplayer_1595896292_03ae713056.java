/*
 * Connects one album's resources and playlist manager to AudioplayerBase, and routes the loader's
 * track-info results to a details dialog, an item-only dialog or an error toast.
 * newTrackInfoListener resets trackInfoError and returns a TrackInfoListener, which stores some
 * error messages and passes loaded metadata to handleTrackInfo. handleTrackInfo converts the
 * metadata with TrackInfo.from and chooses DetailsListener, ErrorToastRunnable or
 * ItemInfoRunnable. The dialog helpers share the activity's info fields and the trackInfoLoaded
 * flag. The static helpers act differently from their names: clearTrackInfo calls stopInfoLoader,
 * updateTrackViews pushes the six lines, and hideProgress calls clearTrackInfoDialog.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595896292_03ae713056. Its track-info helpers are the nested classes at its end; the
 * fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595896292_03ae713056 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
    /**
     * Set true by both dialog paths; the error toast path leaves it unchanged.
     */
    boolean trackInfoLoaded;

    public Audioplayer_1595896292_03ae713056() {
        // Passes the base this album's id string, its title string resource, its PlaylistManager
        // class, and its files, titles, descriptions and track types arrays, in that order.
        super("1595896292_03ae713056", R.string.title_1595896292_03ae713056,
                Audioplayer_1595896292_03ae713056_PlaylistManager.class,
                R.array.files_1595896292_03ae713056, R.array.titles_1595896292_03ae713056,
                R.array.descriptions_1595896292_03ae713056, R.array.track_types_1595896292_03ae713056);
    }

    @Override
    protected String managerActionPrefix() {
        // These four overrides all delegate to static methods of the album's PlaylistManager
        // class; the base never holds the playlist itself.
        return Audioplayer_1595896292_03ae713056_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595896292_03ae713056_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595896292_03ae713056_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595896292_03ae713056_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Resetting here keeps an error from a previous request from sending a later empty result
        // to the toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void handleTrackInfo(Audioplayer_1595896292_03ae713056 activity, AudioItem item, TrackMetadata info) {
        // TrackInfo.from decides the branch: a non-null result always goes to DetailsListener,
        // whatever error was recorded.
        final TrackInfo details = TrackInfo.from(info);
        // Example: no details and onError(msg, ERROR_EXTRACT) beforehand gives trackInfoError =
        // msg and the toast; no details and no such error shows the item's title and url with four
        // blank lines.
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void clearTrackInfo(Audioplayer_1595896292_03ae713056 activity) {
        // Despite its name, it only stops the info loader and does not touch the info fields.
        activity.stopInfoLoader();
    }

    static void updateTrackViews(Audioplayer_1595896292_03ae713056 activity) {
        // Line order is title, artist, album, year, comment, path; both callers assign all six
        // before this call.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoYear, activity.infoComment, activity.infoPath);
    }

    static void hideProgress(Audioplayer_1595896292_03ae713056 activity) {
        // Despite its name, it calls clearTrackInfoDialog.
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener
    {
        final Audioplayer_1595896292_03ae713056 activity;
        final AudioItem item;

        /**
         * Captures the activity that onError writes to and the item passed on with the loaded
         * metadata.
         */
        TrackInfoListener(Audioplayer_1595896292_03ae713056 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onError(String message, int errorCode)
        {
            // Only codes -3 and -1 record the message; other error codes are ignored.
            if (errorCode == TrackInfoLoader.ERROR_EXTRACT || errorCode == TrackInfoLoader.ERROR_SOURCE)
                this.activity.trackInfoError = message;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackInfo)
        {
            // Passes the captured item along, so the dialog shows the item that was requested.
            Audioplayer_1595896292_03ae713056.handleTrackInfo(this.activity, this.item, trackInfo);
        }
    }

    static final class DetailsListener implements TrackDetailsListener
    {
        final Audioplayer_1595896292_03ae713056 activity;
        final AudioItem item;

        DetailsListener(Audioplayer_1595896292_03ae713056 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void onTrackDetails(TrackInfo info)
        {
            // Dismisses the loading dialog, then stops the loader through clearTrackInfo, before
            // the fields change.
            this.activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595896292_03ae713056.clearTrackInfo(this.activity);
            this.activity.infoTitle = this.item.title;
            // Reached from handleTrackInfo only with non-null details; a null argument leaves
            // artist, album and year blank.
            if (info != null)
            {
                this.activity.infoArtist = info.artist;
                this.activity.infoAlbum = info.album;
                this.activity.infoYear = info.year;
            }
            else
            {
                this.activity.infoArtist = "";
                this.activity.infoAlbum = "";
                this.activity.infoYear = "";
            }
            // The comment is blank and the path is the item's url in both dialog paths.
            this.activity.infoComment = "";
            this.activity.infoPath = this.item.url;
            Audioplayer_1595896292_03ae713056.updateTrackViews(this.activity);
            // The flag is set after the lines are pushed; hideProgress then calls
            // clearTrackInfoDialog before the dialog opens.
            this.activity.trackInfoLoaded = true;
            Audioplayer_1595896292_03ae713056.hideProgress(this.activity);
            this.activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ItemInfoRunnable implements Runnable
    {
        final Audioplayer_1595896292_03ae713056 activity;
        final AudioItem item;

        ItemInfoRunnable(Audioplayer_1595896292_03ae713056 activity, AudioItem item)
        {
            this.activity = activity;
            this.item = item;
        }

        @Override
        public final void run()
        {
            this.activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595896292_03ae713056.clearTrackInfo(this.activity);
            // In this path clearTrackInfoDialog runs before the fields are filled, the reverse of
            // DetailsListener.
            Audioplayer_1595896292_03ae713056.hideProgress(this.activity);
            this.activity.infoTitle = this.item.title;
            // Without details, only the title and url come from the item; the other fields are
            // blanked so no earlier track's values survive.
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
            this.activity.infoComment = "";
            this.activity.infoPath = this.item.url;
            Audioplayer_1595896292_03ae713056.updateTrackViews(this.activity);
            this.activity.trackInfoLoaded = true;
            this.activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable implements Runnable
    {
        final Audioplayer_1595896292_03ae713056 activity;

        ErrorToastRunnable(Audioplayer_1595896292_03ae713056 activity)
        {
            this.activity = activity;
        }

        @Override
        public final void run()
        {
            // Unlike the dialog paths, it neither stops the loader nor changes the fields or
            // trackInfoLoaded; it only dismisses the loading dialog and shows a long toast.
            this.activity.removeDialog(DIALOG_LOADING);
            Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
