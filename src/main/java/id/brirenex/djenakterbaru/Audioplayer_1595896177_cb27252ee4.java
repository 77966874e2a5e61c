package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595896177_cb27252ee4. Its track-info helpers are TrackLoadListener, ShowInfoCallback,
 * ShowTrackInfoTask and TrackInfoErrorTask; the fields and methods below are the ones they touch, under
 * their names.
 */
public class Audioplayer_1595896177_cb27252ee4 extends AudioplayerBase {
    /** Stored by TrackLoadListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled with the details or with the item's own fields only. */
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackFile;
    boolean trackInfoReady;

    public Audioplayer_1595896177_cb27252ee4() {
        super("1595896177_cb27252ee4", R.string.title_1595896177_cb27252ee4,
                Audioplayer_1595896177_cb27252ee4_PlaylistManager.class,
                R.array.files_1595896177_cb27252ee4, R.array.titles_1595896177_cb27252ee4,
                R.array.descriptions_1595896177_cb27252ee4, R.array.track_types_1595896177_cb27252ee4);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595896177_cb27252ee4_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595896177_cb27252ee4_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595896177_cb27252ee4_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595896177_cb27252ee4_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new TrackLoadListener(this, item);
    }

    /**
     * Details go to ShowInfoCallback; none and an error stored by TrackLoadListener run
     * TrackInfoErrorTask; none and no error run ShowTrackInfoTask.
     */
    void handleTrackInfo(AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new ShowInfoCallback(this, item).onTrackDetails(details);
        else if (trackInfoError != null)
            new TrackInfoErrorTask(this).run();
        else
            new ShowTrackInfoTask(this, item).run();
    }

    void cancelTrackInfoTimeout() {
        stopInfoLoader();
    }

    void updateTrackInfo() {
        setTrackInfoLines(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackFile);
    }

    void clearPendingTrackInfo() {
        clearTrackInfoDialog();
    }
}
