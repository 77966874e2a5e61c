/*
 * Sets up the base player for one album and turns the result of a track-info load into either a
 * dialog or a toast. newTrackInfoListener clears trackInfoError and gives the loader a
 * TrackInfoListener. Its onError may store a message, and its onTrackInfoLoaded forwards to the
 * static onTrackInfoLoaded, which picks one of three paths. The choice depends on whether
 * TrackInfo.from yields details and whether a message was stored. The two dialog paths remove the
 * loading dialog, stop the loader, fill the six track fields, push them with applyTrackInfo, set
 * showTrackInfo and show DIALOG_TRACK_INFO; the error path removes the loading dialog and shows a
 * toast. A message stored by onError only affects an onTrackInfoLoaded call that comes after it.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595855870_ac545f7b89. Its track-info helpers are the nested classes at its end;
 * the fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595855870_ac545f7b89 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLocation;
    /**
     * Set true by both dialog paths right before showDialog; nothing in this class sets it back to
     * false.
     */
    boolean showTrackInfo;

    public Audioplayer_1595855870_ac545f7b89() {
        // Passes the album key, its title string, the manager class and the string-array resources
        // for files, titles, descriptions and track types; the four overrides below route the base
        // class's manager calls to that same manager class.
        super("1595855870_ac545f7b89", R.string.title_1595855870_ac545f7b89,
                Audioplayer_1595855870_ac545f7b89_PlaylistManager.class,
                R.array.files_1595855870_ac545f7b89, R.array.titles_1595855870_ac545f7b89,
                R.array.descriptions_1595855870_ac545f7b89, R.array.track_types_1595855870_ac545f7b89);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595855870_ac545f7b89_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595855870_ac545f7b89_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595855870_ac545f7b89_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595855870_ac545f7b89_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Cleared for each new listener so that a message left from an earlier load cannot send
        // this load down the toast path.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595855870_ac545f7b89 activity, AudioItem item, TrackMetadata info) {
        // Non-null details always take the dialog path through DetailsListener, even when an error
        // message was stored; the stored message is only consulted when TrackInfo.from returns
        // null.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595855870_ac545f7b89 activity) {
        activity.stopInfoLoader();
    }

    /**
     * The fields go to setTrackInfoLines in title, artist, album, genre, comment, location order;
     * any field no path has filled yet is still null.
     */
    static void applyTrackInfo(Audioplayer_1595855870_ac545f7b89 activity) {
        activity.setTrackInfoLines(activity.trackTitle, activity.trackArtist, activity.trackAlbum,
                activity.trackGenre, activity.trackComment, activity.trackLocation);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595855870_ac545f7b89 activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener
       implements TrackInfoLoader.TrackInfoListener
    {
        final Audioplayer_1595855870_ac545f7b89 activity;
        final AudioItem audioitem;

        TrackInfoListener(Audioplayer_1595855870_ac545f7b89 activity, AudioItem item)
        {
            this.activity = activity;
            audioitem = item;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata traccount)
        {
            Audioplayer_1595855870_ac545f7b89.onTrackInfoLoaded(activity, audioitem, traccount);
        }

        @Override
        public final void onError(String message, int code)
        {
            // Only the extract and source codes store the message; any other code is dropped, so
            // if details then come back null the load falls through to ItemInfoRunnable instead of
            // the toast.
            if (code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE)
            {
                activity.trackInfoError = message;
            }
        }
    }

    static final class DetailsListener
       implements TrackDetailsListener
    {
        final Audioplayer_1595855870_ac545f7b89 activity;
        final AudioItem audioitem;

        DetailsListener(Audioplayer_1595855870_ac545f7b89 activity, AudioItem item)
        {
            this.activity = activity;
            audioitem = item;
        }

        @Override
        public final void onTrackDetails(TrackInfo traccount)
        {
            // The loading dialog is removed and the loader stopped before any field is written.
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595855870_ac545f7b89.stopTrackInfoRequest(activity);
            activity.trackTitle = audioitem.title;
            if (traccount != null)
            {
                // Artist, album and genre are copied from the details as they are, with no
                // defaulting here.
                activity.trackArtist = traccount.artist;
                activity.trackAlbum = traccount.album;
                activity.trackGenre = traccount.genre;
            } else
            {
                activity.trackArtist = "";
                activity.trackAlbum = "";
                activity.trackGenre = "";
            }
            // The comment is always blank on this path, and the location comes from the item's url
            // rather than from the details.
            activity.trackComment = "";
            activity.trackLocation = audioitem.url;
            Audioplayer_1595855870_ac545f7b89.applyTrackInfo(activity);
            activity.showTrackInfo = true;
            // Here prepareTrackInfoDialog runs after applyTrackInfo and after showTrackInfo is
            // set, whereas ItemInfoRunnable calls it before filling the fields.
            Audioplayer_1595855870_ac545f7b89.prepareTrackInfoDialog(activity);
            activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ItemInfoRunnable
        implements Runnable
    {
        final Audioplayer_1595855870_ac545f7b89 activity;
        final AudioItem audioitem;

        ItemInfoRunnable(Audioplayer_1595855870_ac545f7b89 activity, AudioItem item)
        {
            this.activity = activity;
            audioitem = item;
        }

        @Override
        public final void run()
        {
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_1595855870_ac545f7b89.stopTrackInfoRequest(activity);
            // prepareTrackInfoDialog runs before the fields are filled, the reverse of
            // DetailsListener's order.
            Audioplayer_1595855870_ac545f7b89.prepareTrackInfoDialog(activity);
            // Only the title and the url-based location carry data; artist, album, genre and
            // comment are all blanked.
            activity.trackTitle = audioitem.title;
            activity.trackArtist = "";
            activity.trackAlbum = "";
            activity.trackGenre = "";
            activity.trackComment = "";
            activity.trackLocation = audioitem.url;
            Audioplayer_1595855870_ac545f7b89.applyTrackInfo(activity);
            activity.showTrackInfo = true;
            activity.showDialog(DIALOG_TRACK_INFO);
        }
    }

    static final class ErrorToastRunnable
        implements Runnable
    {
        final Audioplayer_1595855870_ac545f7b89 activity;

        ErrorToastRunnable(Audioplayer_1595855870_ac545f7b89 activity)
        {
            this.activity = activity;
        }

        @Override
        public final void run()
        {
            // No track field changes and the loader is not stopped on this path; only the loading
            // dialog goes and a long toast is shown.
            activity.removeDialog(DIALOG_LOADING);
            Toast.makeText(activity, id.brirenex.djenakterbaru.R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
