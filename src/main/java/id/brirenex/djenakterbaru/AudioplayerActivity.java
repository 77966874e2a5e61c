package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595856416_f11c215ebc. Its track-info helpers are AudioplayerActivity_TrackInfoListener,
 * _TrackDetailsListener, _ShowTrackInfoRunnable and _TrackInfoErrorRunnable; the fields and methods
 * below are the ones they touch, under their names.
 */
public class AudioplayerActivity extends AudioplayerBase {
    /** Stored by AudioplayerActivity_TrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by the _TrackDetailsListener or the _ShowTrackInfoRunnable. */
    String trackTitle, trackAlbum, trackArtist, trackInfoText, trackGenre, trackDescription;
    boolean trackDetailsLoaded;

    public AudioplayerActivity() {
        super("1595856416_f11c215ebc", R.string.title_1595856416_f11c215ebc,
                Audioplayer_1595856416_f11c215ebc_PlaylistManager.class,
                R.array.files_1595856416_f11c215ebc, R.array.titles_1595856416_f11c215ebc,
                R.array.descriptions_1595856416_f11c215ebc, R.array.track_types_1595856416_f11c215ebc);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595856416_f11c215ebc_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856416_f11c215ebc_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856416_f11c215ebc_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856416_f11c215ebc_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new AudioplayerActivity_TrackInfoListener(this, item);
    }

    /**
     * Details go to the _TrackDetailsListener; none and an error stored by the
     * _TrackInfoListener run the _TrackInfoErrorRunnable; none and no error run the
     * _ShowTrackInfoRunnable.
     */
    void onTrackInfoReceived(AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new AudioplayerActivity_TrackDetailsListener(this, item).onTrackDetails(details);
        else if (trackInfoError != null)
            new AudioplayerActivity_TrackInfoErrorRunnable(this).run();
        else
            new AudioplayerActivity_ShowTrackInfoRunnable(this, item).run();
    }

    void finishTrackInfoRequest() {
        stopInfoLoader();
    }

    void applyTrackDetails() {
        setTrackInfoLines(trackTitle, trackAlbum, trackArtist, trackInfoText, trackGenre, trackDescription);
    }

    void refreshTrackInfoViews() {
        clearTrackInfoDialog();
    }
}
