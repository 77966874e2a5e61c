package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595895916_39bee80ec7. Its track-info helpers are
 * Audioplayer_1595895916_39bee80ec7_TrackInfoLoadListener, TrackDetailsDialogListener,
 * ShowTrackDetailsRunnable and TrackInfoFailedRunnable; the fields and methods below are the ones they
 * touch, under their names.
 */
public class Audioplayer_1595895916_39bee80ec7 extends AudioplayerBase {
    /** Stored by the load listener for the loader's error codes -3 and -1. */
    String loadError;
    /** The track-info dialog's fields, filled with the details or with the item's own fields only. */
    String title, artist, album, genre, comment, path;
    boolean trackInfoLoaded;

    public Audioplayer_1595895916_39bee80ec7() {
        super("1595895916_39bee80ec7", R.string.title_1595895916_39bee80ec7,
                Audioplayer_1595895916_39bee80ec7_PlaylistManager.class,
                R.array.files_1595895916_39bee80ec7, R.array.titles_1595895916_39bee80ec7,
                R.array.descriptions_1595895916_39bee80ec7, R.array.track_types_1595895916_39bee80ec7);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895916_39bee80ec7_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895916_39bee80ec7_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895916_39bee80ec7_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895916_39bee80ec7_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        loadError = null;
        return new Audioplayer_1595895916_39bee80ec7_TrackInfoLoadListener(this, item);
    }

    /**
     * Details go to TrackDetailsDialogListener; none and an error stored by the load listener run
     * TrackInfoFailedRunnable; none and no error run ShowTrackDetailsRunnable.
     */
    void handleTrackInfoLoaded(AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new TrackDetailsDialogListener(this, item).onTrackDetails(details);
        else if (loadError != null)
            new TrackInfoFailedRunnable(this).run();
        else
            new ShowTrackDetailsRunnable(this, item).run();
    }

    void resetTrackInfo() {
        stopInfoLoader();
    }

    void applyTrackInfo() {
        setTrackInfoLines(title, artist, album, genre, comment, path);
    }

    void prepareTrackInfoDialog() {
        clearTrackInfoDialog();
    }
}
