package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595856351_8b36990d2c. Its track-info helpers are Audioplayer_1595856351_8b36990d2c$16..$19;
 * the fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595856351_8b36990d2c extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoUrl;
    boolean trackInfoReady;

    public Audioplayer_1595856351_8b36990d2c() {
        super("1595856351_8b36990d2c", R.string.title_1595856351_8b36990d2c,
                Audioplayer_1595856351_8b36990d2c_PlaylistManager.class,
                R.array.files_1595856351_8b36990d2c, R.array.titles_1595856351_8b36990d2c,
                R.array.descriptions_1595856351_8b36990d2c, R.array.track_types_1595856351_8b36990d2c);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595856351_8b36990d2c_PlaylistManager.getPackagePrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856351_8b36990d2c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856351_8b36990d2c_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856351_8b36990d2c_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new Audioplayer_1595856351_8b36990d2c$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void access$3300(Audioplayer_1595856351_8b36990d2c a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595856351_8b36990d2c$17(a, item).onTrackDetails(details);
        else if (a.trackInfoError != null)
            new Audioplayer_1595856351_8b36990d2c$19(a).run();
        else
            new Audioplayer_1595856351_8b36990d2c$18(a, item).run();
    }

    static void access$5300(Audioplayer_1595856351_8b36990d2c a) {
        a.stopInfoLoader();
    }

    static void access$5100(Audioplayer_1595856351_8b36990d2c a) {
        a.setDialog2Lines(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoUrl);
    }

    static void access$5500(Audioplayer_1595856351_8b36990d2c a) {
        a.resetDialog2();
    }
}
