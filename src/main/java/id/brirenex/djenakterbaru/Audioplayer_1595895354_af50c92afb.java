package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595895354_af50c92afb. Its track-info helpers are Audioplayer_1595895354_af50c92afb$16..$19;
 * the fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595895354_af50c92afb extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String lastError;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String detailTitle, detailArtist, detailAlbum, detailYear, detailComment, detailLocation;
    boolean detailsRequested;

    public Audioplayer_1595895354_af50c92afb() {
        super("1595895354_af50c92afb", R.string.title_1595895354_af50c92afb,
                Audioplayer_1595895354_af50c92afb_PlaylistManager.class,
                R.array.files_1595895354_af50c92afb, R.array.titles_1595895354_af50c92afb,
                R.array.descriptions_1595895354_af50c92afb, R.array.track_types_1595895354_af50c92afb);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895354_af50c92afb_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895354_af50c92afb_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895354_af50c92afb_PlaylistManager.getLoadedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895354_af50c92afb_PlaylistManager.setLoadedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        lastError = null;
        return new Audioplayer_1595895354_af50c92afb$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void access$3300(Audioplayer_1595895354_af50c92afb a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595895354_af50c92afb$17(a, item).onTrackDetails(details);
        else if (a.lastError != null)
            new Audioplayer_1595895354_af50c92afb$19(a).run();
        else
            new Audioplayer_1595895354_af50c92afb$18(a, item).run();
    }

    static void access$5300(Audioplayer_1595895354_af50c92afb a) {
        a.stopInfoLoader();
    }

    static void access$5100(Audioplayer_1595895354_af50c92afb a) {
        a.setDialog2Lines(a.detailTitle, a.detailArtist, a.detailAlbum,
                a.detailYear, a.detailComment, a.detailLocation);
    }

    static void access$5500(Audioplayer_1595895354_af50c92afb a) {
        a.resetDialog2();
    }
}
