package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595896292_03ae713056. Its track-info helpers are Audioplayer_1595896292_03ae713056$16..$19; the
 * fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595896292_03ae713056 extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoErrorPath;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
    boolean trackInfoLoaded;

    public Audioplayer_1595896292_03ae713056() {
        super("1595896292_03ae713056", R.string.title_1595896292_03ae713056,
                Audioplayer_1595896292_03ae713056_PlaylistManager.class,
                R.array.files_1595896292_03ae713056, R.array.titles_1595896292_03ae713056,
                R.array.descriptions_1595896292_03ae713056, R.array.track_types_1595896292_03ae713056);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595896292_03ae713056_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595896292_03ae713056_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595896292_03ae713056_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595896292_03ae713056_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoErrorPath = null;
        return new Audioplayer_1595896292_03ae713056$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void handleTrackInfo(Audioplayer_1595896292_03ae713056 a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595896292_03ae713056$17(a, item).onTrackDetails(details);
        else if (a.trackInfoErrorPath != null)
            new Audioplayer_1595896292_03ae713056$19(a).run();
        else
            new Audioplayer_1595896292_03ae713056$18(a, item).run();
    }

    static void clearTrackInfo(Audioplayer_1595896292_03ae713056 a) {
        a.stopInfoLoader();
    }

    static void updateTrackViews(Audioplayer_1595896292_03ae713056 a) {
        a.setDialog2Lines(a.infoTitle, a.infoArtist, a.infoAlbum, a.infoYear, a.infoComment, a.infoPath);
    }

    static void hideProgress(Audioplayer_1595896292_03ae713056 a) {
        a.resetDialog2();
    }
}
