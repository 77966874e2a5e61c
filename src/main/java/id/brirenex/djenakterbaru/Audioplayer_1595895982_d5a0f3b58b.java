package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595895982_d5a0f3b58b. Its track-info helpers are Audioplayer_1595895982_d5a0f3b58b$16..$19; the
 * fields and methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595895982_d5a0f3b58b extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl;
    boolean trackInfoReady;

    public Audioplayer_1595895982_d5a0f3b58b() {
        super("1595895982_d5a0f3b58b", R.string.title_1595895982_d5a0f3b58b,
                Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.class,
                R.array.files_1595895982_d5a0f3b58b, R.array.titles_1595895982_d5a0f3b58b,
                R.array.descriptions_1595895982_d5a0f3b58b, R.array.track_types_1595895982_d5a0f3b58b);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895982_d5a0f3b58b_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new Audioplayer_1595895982_d5a0f3b58b$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    void onTrackInfoLoaded(AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595895982_d5a0f3b58b$17(this, item).onTrackDetails(details);
        else if (trackInfoError != null)
            new Audioplayer_1595895982_d5a0f3b58b$19(this).run();
        else
            new Audioplayer_1595895982_d5a0f3b58b$18(this, item).run();
    }

    void clearTrackInfo() {
        stopInfoLoader();
    }

    void updateTrackInfo() {
        setDialog2Lines(trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl);
    }

    void prepareTrackInfoDialog() {
        resetDialog2();
    }
}
