/*
 * Drives the track-info dialog for one album's activity on top of AudioplayerBase, and forwards
 * its playlist calls to the album's PlaylistManager class. newTrackInfoListener clears
 * trackInfoMessage and returns a TrackInfoListener bound to this activity and the item. Its
 * onError may store a message, and its onTrackInfoLoaded calls showTrackInfo, which picks
 * DetailsListener, ErrorToastRunnable or ItemInfoRunnable. Those helpers work only through this
 * activity's package-private fields and the three small instance methods above them. A stored
 * message changes the outcome only if onError runs before onTrackInfoLoaded.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.widget.Toast;

/**
 * Album 1595856577_06c93120fa. Its track-info helpers are the nested classes at its end;
 * the fields and methods above them are the ones they touch, under their names.
 */
public class Audioplayer_1595856577_06c93120fa extends AudioplayerBase {
    /** Stored by TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoMessage;
    /** The track-info dialog's fields, filled by DetailsListener or, without details, ItemInfoRunnable. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    /**
     * Set to true by DetailsListener and ItemInfoRunnable before DIALOG_TRACK_INFO is shown;
     * ErrorToastRunnable leaves it unchanged.
     */
    boolean trackInfoReady;

    public Audioplayer_1595856577_06c93120fa() {
        // Passes the album id, its title string, its PlaylistManager class and its files, titles,
        // descriptions and track-type arrays to AudioplayerBase; each resource is named with the
        // same id.
        super("1595856577_06c93120fa", R.string.title_1595856577_06c93120fa,
                Audioplayer_1595856577_06c93120fa_PlaylistManager.class,
                R.array.files_1595856577_06c93120fa, R.array.titles_1595856577_06c93120fa,
                R.array.descriptions_1595856577_06c93120fa, R.array.track_types_1595856577_06c93120fa);
    }

    @Override
    protected String managerActionPrefix() {
        // The four manager overrides each forward to one static method of this album's
        // PlaylistManager class, so the playlist is got and set there.
        return Audioplayer_1595856577_06c93120fa_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856577_06c93120fa_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856577_06c93120fa_PlaylistManager.getPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856577_06c93120fa_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Reset for every new request, so a message left by an earlier request cannot send a later
        // null result to the toast.
        trackInfoMessage = null;
        return new TrackInfoListener(this, item);
    }

    /**
     * Details go to DetailsListener; without them, an error stored by TrackInfoListener runs
     * ErrorToastRunnable, else ItemInfoRunnable runs.
     */
    void showTrackInfo(AudioItem item, TrackMetadata info) {
        // A non-null TrackInfo goes to DetailsListener whether or not a message was stored;
        // trackInfoMessage is checked only when TrackInfo.from returns null.
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new DetailsListener(this, item).onTrackDetails(details);
        else if (trackInfoMessage != null)
            new ErrorToastRunnable(this).run();
        else
            new ItemInfoRunnable(this, item).run();
    }

    void clearItemDisplayFields() {
        // Only stops the info loader; both dialog paths call it right after removing the loading
        // dialog.
        stopInfoLoader();
    }

    void updateItemDisplay() {
        // Sends the six fields in order (title, artist, album, genre, comment, description), so
        // each line shows whatever a caller last assigned.
        setTrackInfoLines(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription);
    }

    void updateControls() {
        // Only calls clearTrackInfoDialog; DetailsListener calls it after updateItemDisplay,
        // ItemInfoRunnable before the fields are filled.
        clearTrackInfoDialog();
    }

    // Receives track info results from the loader
    static final class TrackInfoListener implements id.brirenex.djenakterbaru.TrackInfoLoader.TrackInfoListener {
        final id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa owner; final id.brirenex.djenakterbaru.AudioItem item;

        TrackInfoListener(id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa audioplayer, AudioItem audioitem)
        {
            owner = audioplayer;
            item = audioitem;
        }

        @Override
        public final void onTrackInfoLoaded(TrackMetadata trackinfo2)
        {
            owner.showTrackInfo(item, trackinfo2);
        }

        @Override
        public final void onError(String message, int code)
        {
            // Example: onError(msg, ERROR_EXTRACT) followed by a null TrackInfo gives the toast;
            // with any other code the message is dropped and the same null result opens the dialog
            // with title and description only.
            if(code == TrackInfoLoader.ERROR_EXTRACT || code == TrackInfoLoader.ERROR_SOURCE)
                owner.trackInfoMessage = message;
        }
    }

    // Shows the track info dialog with the downloaded details
    static final class DetailsListener implements id.brirenex.djenakterbaru.TrackDetailsListener {
        final id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa owner; final id.brirenex.djenakterbaru.AudioItem item;

        DetailsListener(id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa audioplayer, AudioItem audioitem)
        {
            owner = audioplayer;
            item = audioitem;
        }

        @Override
        public final void onTrackDetails(TrackInfo track_info)
        {
            // The loading dialog is removed first on all three outcomes.
            owner.removeDialog(DIALOG_LOADING);
            owner.clearItemDisplayFields();
            owner.infoTitle = item.title;
            // showTrackInfo passes only non-null details here, and the else branch sets the same
            // empty strings as ItemInfoRunnable.
            if(track_info != null)
            {
                owner.infoArtist = track_info.artist;
                owner.infoAlbum = track_info.album;
                owner.infoGenre = track_info.genre;
            } else
            {
                owner.infoArtist = "";
                owner.infoAlbum = "";
                owner.infoGenre = "";
            }
            // The comment line is an empty string, and the description is the item's own, not one
            // from the loaded details.
            owner.infoComment = "";
            owner.infoDescription = item.description;
            owner.updateItemDisplay();
            owner.trackInfoReady = true;
            owner.updateControls();
            // Requested last, after the lines are set and updateControls has run.
            owner.showDialog(DIALOG_TRACK_INFO);
        }
    }

    // Shows the track info dialog without downloaded details
    static final class ItemInfoRunnable implements Runnable {
        final id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa owner; final id.brirenex.djenakterbaru.AudioItem item;
        ItemInfoRunnable(id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa audioplayer, AudioItem audioitem)
        {
            owner = audioplayer;
            item = audioitem;
        }

        @Override
        public final void run()
        {
            owner.removeDialog(DIALOG_LOADING);
            owner.clearItemDisplayFields();
            // Here updateControls runs before the fields are filled, whereas DetailsListener runs
            // it after updateItemDisplay.
            owner.updateControls();
            // Only title and description come from the item; artist, album, genre and comment are
            // empty strings.
            owner.infoTitle = item.title;
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoGenre = "";
            owner.infoComment = "";
            owner.infoDescription = item.description;
            owner.updateItemDisplay();
            owner.trackInfoReady = true;
            owner.showDialog(DIALOG_TRACK_INFO);
        }
    }

    // Reports that the track info could not be retrieved
    static final class ErrorToastRunnable implements Runnable {
        final id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa owner;

        ErrorToastRunnable(id.brirenex.djenakterbaru.Audioplayer_1595856577_06c93120fa audioplayer)
        {
            owner = audioplayer;
        }

        @Override
        public final void run()
        {
            // This path neither stops the loader nor changes the info fields or trackInfoReady,
            // which keep the values from the last dialog shown.
            owner.removeDialog(DIALOG_LOADING);
            // Dialog 3 is removed first so it does not stay on screen behind
            // the message.
            Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
    }
}
