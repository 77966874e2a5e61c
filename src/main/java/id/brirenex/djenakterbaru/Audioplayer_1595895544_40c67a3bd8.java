package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595895544_40c67a3bd8. Its track-info helpers are TrackInfoLoadListener, TrackDetailsHandler,
 * ShowTrackInfoRunnable, TrackInfoErrorRunnable; the fields and instance methods below are the ones
 * they touch, under their names.
 */
public class Audioplayer_1595895544_40c67a3bd8 extends AudioplayerBase {
    /** Stored by TrackInfoLoadListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /**
     * The track-info dialog's fields, filled by TrackDetailsHandler (details) or ShowTrackInfoRunnable (the item's own
     * fields only).
     */
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription;
    boolean trackInfoShown;

    public Audioplayer_1595895544_40c67a3bd8() {
        super("1595895544_40c67a3bd8", R.string.title_1595895544_40c67a3bd8,
                Audioplayer_1595895544_40c67a3bd8_PlaylistManager.class,
                R.array.files_1595895544_40c67a3bd8, R.array.titles_1595895544_40c67a3bd8,
                R.array.descriptions_1595895544_40c67a3bd8, R.array.track_types_1595895544_40c67a3bd8);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895544_40c67a3bd8_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895544_40c67a3bd8_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895544_40c67a3bd8_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895544_40c67a3bd8_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new TrackInfoLoadListener(this, item);
    }

    /**
     * Details go to TrackDetailsHandler; none and an error stored by TrackInfoLoadListener
     * run TrackInfoErrorRunnable; none and no error run ShowTrackInfoRunnable.
     */
    void showTrackInfo(AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new TrackDetailsHandler(this, item).onTrackDetails(details);
        else if (trackInfoError != null)
            new TrackInfoErrorRunnable(this).run();
        else
            new ShowTrackInfoRunnable(this, item).run();
    }

    void hideTrackInfoProgress() {
        stopInfoLoader();
    }

    void updateTrackInfoText() {
        setTrackInfoLines(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackDescription);
    }

    void resetTrackInfoDialog() {
        clearTrackInfoDialog();
    }
}
