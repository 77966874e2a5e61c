/*
 * Audioplayer_Main is the player activity for album 1595856087_22a5cbeebe, tied to its playlist
 * manager, and it turns a track-info result into the track-info dialog. The loader reports to
 * TrackInfoListener: onError comes first and stores the message in trackInfoError, then
 * onTrackInfoLoaded forwards to the static onTrackInfoLoaded. With details, DetailsListener fills
 * the detail fields. Without details, a stored error leads to a toast, and otherwise
 * ItemInfoRunnable fills in only the item's title and url. Both fill paths close the loading
 * dialog, stop the loader, push the fields through applyTrackInfo and show the track-info dialog.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595856087_22a5cbeebe. Its track-info helpers are the nested classes at its end; the fields and
 * static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_Main extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String detailTitle, detailArtist, detailAlbum, detailYear, detailComment, detailFile;
    boolean detailsShown;

    public Audioplayer_Main() {
        // The four arrays are the album's per-track lists of files, titles, descriptions and track
        // types.
        super("1595856087_22a5cbeebe", R.string.title_1595856087_22a5cbeebe,
                Audioplayer_1595856087_22a5cbeebe_PlaylistManager.class,
                R.array.files_1595856087_22a5cbeebe, R.array.titles_1595856087_22a5cbeebe,
                R.array.descriptions_1595856087_22a5cbeebe, R.array.track_types_1595856087_22a5cbeebe);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595856087_22a5cbeebe_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856087_22a5cbeebe_PlaylistManager.loadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856087_22a5cbeebe_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856087_22a5cbeebe_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // The error is cleared for each new request, so that an error left from an earlier track
        // cannot send this one to the toast.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_Main activity, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        // TrackInfo.from ignores the title, so metadata holding only a title gives null here; with
        // no error stored, ItemInfoRunnable then shows the item's own title and url.
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_Main activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_Main activity) {
        activity.setTrackInfoLines(activity.detailTitle, activity.detailArtist, activity.detailAlbum,
                activity.detailYear, activity.detailComment, activity.detailFile);
    }

    static void prepareTrackInfoDialog(Audioplayer_Main activity) {
        activity.clearTrackInfoDialog();
    }

    /**
     * This class shares its name with the interface it implements, so the interface has to be
     * written with its full name.
     */
    static final class TrackInfoListener
        implements id.brirenex.djenakterbaru.TrackInfoLoader.TrackInfoListener
    {

        final Audioplayer_Main activity;
        final AudioItem item;

        @Override
        public final void onError(String errorMsg, int errorCode)
        {
            // Only extract and source failures are stored; code -2 (no metadata) is not an error
            // here, so that case falls through to ItemInfoRunnable.
            if(errorCode == TrackInfoLoader.ERROR_EXTRACT || errorCode == TrackInfoLoader.ERROR_SOURCE)
                activity.trackInfoError = errorMsg;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata info)
        {
            Audioplayer_Main.onTrackInfoLoaded(activity, item, info);
        }

        TrackInfoListener(Audioplayer_Main audioplayer, AudioItem audioitem)
        {
            activity = audioplayer;
            item = audioitem;
        }
    }

    static final class DetailsListener
        implements TrackDetailsListener
    {

        final Audioplayer_Main activity;
        final AudioItem item;

        @Override
        public final void onTrackDetails(TrackInfo info)
        {
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_Main.stopTrackInfoRequest(activity);
            activity.detailTitle = item.title;
            // Coming from onTrackInfoLoaded, info is non-null; the empty strings below cover a
            // null passed in by any other caller.
            if(info != null)
            {
                activity.detailArtist = info.artist;
                activity.detailAlbum = info.album;
                // The year fills the fourth dialog line, and the genre is not used.
                activity.detailYear = info.year;
            } else
            {
                activity.detailAlbum = "";
                activity.detailArtist = "";
                activity.detailYear = "";
            }
            activity.detailComment = "";
            activity.detailFile = item.url;
            // applyTrackInfo reads the detail fields, so it has to run after all six of them are
            // set.
            Audioplayer_Main.applyTrackInfo(activity);
            activity.detailsShown = true;
            Audioplayer_Main.prepareTrackInfoDialog(activity);
            activity.showDialog(DIALOG_TRACK_INFO);
        }

        DetailsListener(Audioplayer_Main audioplayer, AudioItem audioitem)
        {
            activity = audioplayer;
            item = audioitem;
        }
    }

    static final class ItemInfoRunnable
        implements Runnable
    {

        final Audioplayer_Main activity;
        final AudioItem item;

        @Override
        public final void run()
        {
            activity.removeDialog(DIALOG_LOADING);
            Audioplayer_Main.stopTrackInfoRequest(activity);
            Audioplayer_Main.prepareTrackInfoDialog(activity);
            // No metadata was read, so only the title and url come from the item and the other
            // lines are empty.
            activity.detailTitle = item.title;
            activity.detailArtist = "";
            activity.detailAlbum = "";
            activity.detailYear = "";
            activity.detailComment = "";
            activity.detailFile = item.url;
            Audioplayer_Main.applyTrackInfo(activity);
            activity.detailsShown = true;
            activity.showDialog(DIALOG_TRACK_INFO);
        }

        ItemInfoRunnable(Audioplayer_Main audioplayer, AudioItem audioitem)
        {
            activity = audioplayer;
            item = audioitem;
        }
    }

    /**
     * This path only shows the toast: it leaves the detail fields and detailsShown as they were,
     * and trackInfoError stays set until the next newTrackInfoListener call.
     */
    static final class ErrorToastRunnable
        implements Runnable
    {

        final Audioplayer_Main activity;

        ErrorToastRunnable(Audioplayer_Main audioplayer)
        {
            activity = audioplayer;
        }

        @Override
        public final void run()
        {
            activity.removeDialog(DIALOG_LOADING);
            // Dialog 3 is dismissed first.
            Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
