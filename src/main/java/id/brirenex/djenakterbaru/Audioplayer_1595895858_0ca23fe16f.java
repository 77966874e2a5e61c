package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595895858_0ca23fe16f. Its track-info helpers are Audioplayer_1595895858_0ca23fe16f$16..$19;
 * the fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595895858_0ca23fe16f extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String failedTrackInfoId;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoUrl;
    boolean trackInfoShown;

    public Audioplayer_1595895858_0ca23fe16f() {
        super("1595895858_0ca23fe16f", R.string.title_1595895858_0ca23fe16f,
                Audioplayer_1595895858_0ca23fe16f_PlaylistManager.class,
                R.array.files_1595895858_0ca23fe16f, R.array.titles_1595895858_0ca23fe16f,
                R.array.descriptions_1595895858_0ca23fe16f, R.array.track_types_1595895858_0ca23fe16f);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895858_0ca23fe16f_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895858_0ca23fe16f_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895858_0ca23fe16f_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895858_0ca23fe16f_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        failedTrackInfoId = null;
        return new Audioplayer_1595895858_0ca23fe16f$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void access$3300(Audioplayer_1595895858_0ca23fe16f a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595895858_0ca23fe16f$17(a, item).onTrackDetails(details);
        else if (a.failedTrackInfoId != null)
            new Audioplayer_1595895858_0ca23fe16f$19(a).run();
        else
            new Audioplayer_1595895858_0ca23fe16f$18(a, item).run();
    }

    static void access$5300(Audioplayer_1595895858_0ca23fe16f a) {
        a.stopInfoLoader();
    }

    static void access$5100(Audioplayer_1595895858_0ca23fe16f a) {
        a.setDialog2Lines(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoGenre, a.infoComment, a.infoUrl);
    }

    static void access$5500(Audioplayer_1595895858_0ca23fe16f a) {
        a.resetDialog2();
    }
}
