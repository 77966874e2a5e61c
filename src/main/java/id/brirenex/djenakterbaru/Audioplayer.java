package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595855639_3897ec7c93. Its track-info helpers are Audioplayer$16..$19; the fields and
 * static methods below are the ones they touch, under their names.
 */
public class Audioplayer extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoPath;
    boolean trackInfoReady;

    public Audioplayer() {
        super("1595855639_3897ec7c93", R.string.title_1595855639_3897ec7c93,
                Audioplayer_1595855639_3897ec7c93_PlaylistManager.class,
                R.array.files_1595855639_3897ec7c93, R.array.titles_1595855639_3897ec7c93,
                R.array.descriptions_1595855639_3897ec7c93, R.array.track_types_1595855639_3897ec7c93);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595855639_3897ec7c93_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595855639_3897ec7c93_PlaylistManager.buildLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595855639_3897ec7c93_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595855639_3897ec7c93_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new Audioplayer$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void access$3300(Audioplayer a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer$17(a, item).onTrackDetails(details);
        else if (a.trackInfoError != null)
            new Audioplayer$19(a).run();
        else
            new Audioplayer$18(a, item).run();
    }

    static void access$5300(Audioplayer a) {
        a.stopInfoLoader();
    }

    static void access$5100(Audioplayer a) {
        a.setDialog2Lines(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoPath);
    }

    static void access$5500(Audioplayer a) {
        a.resetDialog2();
    }
}
