package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595855870_ac545f7b89. Its track-info helpers are Audioplayer_1595855870_ac545f7b89$16..$19;
 * the fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595855870_ac545f7b89 extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackLocation;
    boolean showTrackInfo;

    public Audioplayer_1595855870_ac545f7b89() {
        super("1595855870_ac545f7b89", R.string.title_1595855870_ac545f7b89,
                Audioplayer_1595855870_ac545f7b89_PlaylistManager.class,
                R.array.files_1595855870_ac545f7b89, R.array.titles_1595855870_ac545f7b89,
                R.array.descriptions_1595855870_ac545f7b89, R.array.track_types_1595855870_ac545f7b89);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595855870_ac545f7b89_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595855870_ac545f7b89_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595855870_ac545f7b89_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595855870_ac545f7b89_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new Audioplayer_1595855870_ac545f7b89$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void access$3300(Audioplayer_1595855870_ac545f7b89 a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595855870_ac545f7b89$17(a, item).onTrackDetails(details);
        else if (a.trackInfoError != null)
            new Audioplayer_1595855870_ac545f7b89$19(a).run();
        else
            new Audioplayer_1595855870_ac545f7b89$18(a, item).run();
    }

    static void access$5300(Audioplayer_1595855870_ac545f7b89 a) {
        a.stopInfoLoader();
    }

    static void access$5100(Audioplayer_1595855870_ac545f7b89 a) {
        a.setDialog2Lines(a.trackTitle, a.trackArtist, a.trackAlbum, a.trackGenre, a.trackComment, a.trackLocation);
    }

    static void access$5500(Audioplayer_1595855870_ac545f7b89 a) {
        a.resetDialog2();
    }
}
