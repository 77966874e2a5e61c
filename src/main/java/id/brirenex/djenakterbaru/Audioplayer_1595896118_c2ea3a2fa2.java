/*
 * Binds one album's resources and playlist manager to AudioplayerBase, and turns the base loader's
 * track-info callbacks into either a track-info dialog or an error toast. newTrackInfoListener
 * clears lastErrorMessage and returns a TrackInfoListener; its onError records a message for two
 * codes, and its onTrackInfoLoaded passes the metadata to the static onTrackInfoLoaded. That
 * method converts the metadata with TrackInfo.from and picks one helper: DetailsListener fills the
 * info fields from the details, ItemInfoRunnable fills them from the AudioItem alone, and
 * ErrorToastRunnable only shows a toast. Both dialog helpers write the activity's shared info
 * fields and infoReady flag, then call showDialog(DIALOG_TRACK_INFO).
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595896118_c2ea3a2fa2. Its track-info helpers are the nested classes at its end; the
 * fields and static methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595896118_c2ea3a2fa2 extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String lastErrorMessage;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    /**
     * Set true by both dialog paths once the lines have been pushed; ErrorToastRunnable leaves it
     * as it was.
     */
    boolean infoReady;

    public Audioplayer_1595896118_c2ea3a2fa2() {
        // Hands the base this album's id string, its title string resource, its PlaylistManager
        // class and four resource arrays, in the order files, titles, descriptions and track
        // types.
        super("1595896118_c2ea3a2fa2", R.string.title_1595896118_c2ea3a2fa2,
                Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager.class,
                R.array.files_1595896118_c2ea3a2fa2, R.array.titles_1595896118_c2ea3a2fa2,
                R.array.descriptions_1595896118_c2ea3a2fa2, R.array.track_types_1595896118_c2ea3a2fa2);
    }

    @Override
    protected String managerActionPrefix() {
        // Each of the four manager hooks forwards to a static method of this album's
        // PlaylistManager class, so the base reaches the playlist only through that class's static
        // getCurrentPlaylist and setCurrentPlaylist.
        return Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595896118_c2ea3a2fa2_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Clearing first means an error recorded for an earlier request cannot send this request's
        // empty result to the toast instead of the item-only dialog.
        lastErrorMessage = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    static void onTrackInfoLoaded(Audioplayer_1595896118_c2ea3a2fa2 activity, AudioItem item, TrackMetadata info) {
        // The null check is on what TrackInfo.from returns, not on the raw metadata, so that
        // result alone decides between the details dialog and the two fallbacks.
        final TrackInfo details = TrackInfo.from(info);
        // Example: no details plus an earlier onError(msg, ERROR_SOURCE) leaves lastErrorMessage
        // as msg, so the toast runs; with any other code the field stays null and ItemInfoRunnable
        // shows only the title and url.
        if (details != null)
            new DetailsListener(activity, item).onTrackDetails(details);
        else if (activity.lastErrorMessage != null)
            new ErrorToastRunnable(activity).run();
        else
            new ItemInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595896118_c2ea3a2fa2 activity) {
        // Despite its name, it only calls the base's stopInfoLoader.
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595896118_c2ea3a2fa2 activity) {
        // Pushes all six fields in a fixed order: title, artist, album, genre, comment, path. Both
        // callers set all six first, so no value from an earlier track is left in the lines.
        activity.setTrackInfoLines(activity.infoTitle, activity.infoArtist, activity.infoAlbum,
                activity.infoGenre, activity.infoComment, activity.infoPath);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595896118_c2ea3a2fa2 activity) {
        activity.clearTrackInfoDialog();
    }

    static final class TrackInfoListener implements TrackInfoLoader.TrackInfoListener
    {
        @Override
        public final void onTrackInfoLoaded( final TrackMetadata headerInfo )
        {
            // Uses the activity and item captured at construction, so the result is handled for
            // the item that the request was made for.
            Audioplayer_1595896118_c2ea3a2fa2.onTrackInfoLoaded( this.owner, this.item, headerInfo );
        }

        /**
         * Keeps the error message for the error codes -3 and -1.
         * @param	data	Error message.
         * @param	status	Error code.
         */
        @Override
        public final void onError( final String message, final int status )
        {
            // A message with any other status is dropped, so if no details follow, the item-only
            // dialog runs instead of the toast.
            if( ( status == TrackInfoLoader.ERROR_EXTRACT ) || ( status == TrackInfoLoader.ERROR_SOURCE ) )
            {
                this.owner.lastErrorMessage = message;
            }
        }


        /**
         * Holds the activity whose lastErrorMessage onError writes, and the item handed on with
         * the result.
         */
        TrackInfoListener( final Audioplayer_1595896118_c2ea3a2fa2 owner, AudioItem item )
        {
            this.owner = owner;
            this.item = item;
        }


        private final Audioplayer_1595896118_c2ea3a2fa2 owner;


        private final AudioItem item;
    }

    static final class DetailsListener implements TrackDetailsListener
    {
        @Override
        public final void onTrackDetails( final TrackInfo trackInfo )
        {
            // Dismisses the loading dialog and calls stopInfoLoader before any field is written.
            this.owner.removeDialog(DIALOG_LOADING);
            Audioplayer_1595896118_c2ea3a2fa2.stopTrackInfoRequest( this.owner );
            this.owner.infoTitle = this.item.title;
            // From onTrackInfoLoaded the argument is always non-null; a null from any other caller
            // blanks artist, album and genre instead of failing.
            if( trackInfo != null )
            {
                this.owner.infoArtist = trackInfo.artist;
                this.owner.infoAlbum = trackInfo.album;
                this.owner.infoGenre = trackInfo.genre;
            }
            else
            {
                this.owner.infoArtist = "";
                this.owner.infoAlbum = "";
                this.owner.infoGenre = "";
            }

            // In both dialog paths the comment line is blank and the path line is the item's url.
            this.owner.infoComment = "";
            this.owner.infoPath = this.item.url;
            Audioplayer_1595896118_c2ea3a2fa2.applyTrackInfo( this.owner );

            // The flag is set after the lines are pushed; clearTrackInfoDialog then runs just
            // before the dialog is shown.
            this.owner.infoReady = true;
            Audioplayer_1595896118_c2ea3a2fa2.prepareTrackInfoDialog( this.owner );
            this.owner.showDialog(DIALOG_TRACK_INFO);
        }


        DetailsListener( final Audioplayer_1595896118_c2ea3a2fa2 owner, final AudioItem item )
        {
            this.owner = owner;
            this.item = item;
        }


        private final Audioplayer_1595896118_c2ea3a2fa2 owner;


        private final AudioItem item;
    }

    static final class ItemInfoRunnable implements Runnable
    {
        @Override
        public final void run( )
        {
            this.owner.removeDialog(DIALOG_LOADING);
            Audioplayer_1595896118_c2ea3a2fa2.stopTrackInfoRequest( this.owner );
            // Unlike the details listener, prepareTrackInfoDialog runs here before the info fields are filled.
            Audioplayer_1595896118_c2ea3a2fa2.prepareTrackInfoDialog( this.owner );
            // Only the item's own title and url are known here, so the other four fields are
            // blanked and nothing from an earlier track remains.
            this.owner.infoTitle = this.item.title;
            this.owner.infoArtist = "";
            this.owner.infoAlbum = "";
            this.owner.infoGenre = "";
            this.owner.infoComment = "";
            this.owner.infoPath = this.item.url;
            Audioplayer_1595896118_c2ea3a2fa2.applyTrackInfo( this.owner );

            this.owner.infoReady = true;
            this.owner.showDialog(DIALOG_TRACK_INFO);
        }


        ItemInfoRunnable( final Audioplayer_1595896118_c2ea3a2fa2 owner, final AudioItem item )
        {
            this.owner = owner;
            this.item = item;
        }


        private final Audioplayer_1595896118_c2ea3a2fa2 owner;


        private final AudioItem item;
    }

    static final class ErrorToastRunnable implements Runnable
    {
        @Override
        public final void run( )
        {
            // It does not call stopInfoLoader and does not touch the info fields or infoReady; it
            // only dismisses the loading dialog and shows the unable_to_get_track_info string as a
            // long toast.
            this.owner.removeDialog(DIALOG_LOADING);

            Toast.makeText( this.owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG ).show( );
        }


        ErrorToastRunnable( final Audioplayer_1595896118_c2ea3a2fa2 owner )
        {
            this.owner = owner;
        }


        private final Audioplayer_1595896118_c2ea3a2fa2 owner;
    }
}
