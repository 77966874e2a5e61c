/*
 * Shows one album's player and its track-info dialog. The constructor hands the album key, title
 * and resource array ids to AudioplayerBase. The four manager methods forward playlist access and
 * load intents to static members of Audioplayer_Service_PlaylistManager. For track info,
 * newTrackInfoListener clears trackInfoError and returns a TrackInfoListener. Its onError may
 * record a message, and its onTrackInfoLoaded calls updateTrackInfo, which picks one of three
 * nested helpers. Each helper writes the info fields through the activity reference it holds, then
 * opens DIALOG_TRACK_INFO or shows a toast.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595895724_eaeebfd6db. Its track-info helpers are the nested classes at its end;
 * the fields and instance methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595895724_eaeebfd6db extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
    /**
     * Both DetailsListener and ItemInfoRunnable set this true just before they open
     * DIALOG_TRACK_INFO, and nothing in this class sets it back to false.
     */
    boolean trackInfoAvailable;

    public Audioplayer_1595895724_eaeebfd6db() {
        super("1595895724_eaeebfd6db", R.string.title_1595895724_eaeebfd6db,
                Audioplayer_Service_PlaylistManager.class,
                R.array.files_1595895724_eaeebfd6db, R.array.titles_1595895724_eaeebfd6db,
                R.array.descriptions_1595895724_eaeebfd6db, R.array.track_types_1595895724_eaeebfd6db);
    }

    @Override
    protected String managerActionPrefix() {
        // Each manager method forwards in one line to a static member of the playlist manager
        // class, so the current playlist is read and written through static calls, not through
        // fields of this activity.
        return Audioplayer_Service_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_Service_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_Service_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_Service_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Cleared before each new listener is handed out, so an error message left by an earlier
        // load cannot send the next updateTrackInfo call to the toast branch.
        trackInfoError = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    void updateTrackInfo(AudioItem item, TrackMetadata info) {
        // Details win over a stored error. Example: onError(msg, ERROR_SOURCE) followed by
        // metadata for which from(...) returns null gives the toast. The same error followed by
        // non-null details still opens the dialog through DetailsListener.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(this, item).onTrackDetails(details);
        else if (trackInfoError != null)
            new ErrorToastRunnable(this).run();
        else
            new ItemInfoRunnable(this, item).run();
    }

    void updateScrollingText() {
        // Only stops the info loader. Both dialog paths call it right after dropping the loading
        // dialog and before writing any field.
        stopInfoLoader();
    }

    void parseTrackInfo() {
        // Passes the six fields in a fixed order, with infoYear fourth and infoPath last. Callers
        // must fill all six first, or the lines keep values from the previous track.
        setTrackInfoLines(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath);
    }

    void addLogoTile() {
        // Only calls clearTrackInfoDialog. DetailsListener calls it after parseTrackInfo, and
        // ItemInfoRunnable calls it before the fields are filled.
        clearTrackInfoDialog();
    }

    /**
     * As a static nested class it reaches the activity only through the reference passed in. It
     * keeps that activity and item bound for this one load.
     */
    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener
    {

        TrackInfoListener(Audioplayer_1595895724_eaeebfd6db activity, AudioItem audioItem)
        {
             outer=activity;
             item=audioItem;
        }

        private final Audioplayer_1595895724_eaeebfd6db outer;
        private final AudioItem item;

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackMetadata)
        {
            outer.updateTrackInfo(item, trackMetadata);
        }

        @Override
        public final void onError(String message, int errorCode)
        {
            // Any other code is dropped, which leaves trackInfoError null, so a later call with no
            // details goes to ItemInfoRunnable instead of the toast. onError itself shows nothing.
            if ((errorCode == TrackInfoLoader.ERROR_EXTRACT) || (errorCode == TrackInfoLoader.ERROR_SOURCE))
            {
                outer.trackInfoError = message;
            }
        }

    }

    static final class DetailsListener implements TrackDetailsListener
    {

        DetailsListener(Audioplayer_1595895724_eaeebfd6db activity, AudioItem audioItem)
        {
             outer=activity;
             item=audioItem;
        }

        private final Audioplayer_1595895724_eaeebfd6db outer;
        private final AudioItem item;

        @Override
        public final void onTrackDetails(TrackInfo trackInfo)
        {
            // The info fields are filled before parseTrackInfo, and the flag is set before
            // showDialog(DIALOG_TRACK_INFO), which reads them. A null trackInfo leaves artist, album and year empty.
            outer.removeDialog(DIALOG_LOADING);
            outer.updateScrollingText();
            // The title comes from the playlist item, never from the loaded details.
            outer.infoTitle = item.title;
            if (trackInfo != null)
            {
                outer.infoArtist = trackInfo.artist;
                outer.infoAlbum = trackInfo.album;
                outer.infoYear = trackInfo.year;
            }
            else
            {
                outer.infoArtist = "";
                outer.infoAlbum = "";
                outer.infoYear = "";
            }

            // The comment line is blank on this path, and infoPath takes the item's url.
            outer.infoComment = "";
            outer.infoPath = item.url;
            outer.parseTrackInfo();
            outer.trackInfoAvailable = true;
            outer.addLogoTile();
            outer.showDialog(DIALOG_TRACK_INFO);
        }

    }

    static final class ItemInfoRunnable implements Runnable
    {

        ItemInfoRunnable(Audioplayer_1595895724_eaeebfd6db activity, AudioItem audioItem)
        {
             outer=activity;
             item=audioItem;
        }

        private final Audioplayer_1595895724_eaeebfd6db outer;
        private final AudioItem item;

        @Override
        public final void run()
        {
            // Fills the same fields as DetailsListener but leaves every detail blank; only the
            // title and path come from the item.
            outer.removeDialog(DIALOG_LOADING);
            outer.updateScrollingText();
            // Here the dialog clear runs before the fields are written and before parseTrackInfo,
            // the reverse of the order in DetailsListener.
            outer.addLogoTile();
            outer.infoTitle = item.title;
            outer.infoArtist = "";
            outer.infoAlbum = "";
            outer.infoYear = "";
            outer.infoComment = "";
            outer.infoPath = item.url;
            outer.parseTrackInfo();
            outer.trackInfoAvailable = true;
            outer.showDialog(DIALOG_TRACK_INFO);
        }

    }

    static final class ErrorToastRunnable implements Runnable
    {

        ErrorToastRunnable(Audioplayer_1595895724_eaeebfd6db activity)
        {
             outer=activity;
        }

        private final Audioplayer_1595895724_eaeebfd6db outer;

        @Override
        public final void run()
        {
            // Drops the loading dialog and shows only a long toast. No info field changes, and
            // trackInfoAvailable keeps its previous value.
            outer.removeDialog(DIALOG_LOADING);
            Toast.makeText(
                outer,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
        }

    }
}
