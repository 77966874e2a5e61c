package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595896039_23788256c6. Its track-info helpers are Audioplayer_1595896039_23788256c6$16..$19; the
 * fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595896039_23788256c6 extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoErrorMessage;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String detailsTitle, detailsArtist, detailsAlbum, detailsYear, detailsGenre, detailsDescription;
    boolean trackDetailsShown;

    public Audioplayer_1595896039_23788256c6() {
        super("1595896039_23788256c6", R.string.title_1595896039_23788256c6,
                Audioplayer_1595896039_23788256c6_PlaylistManager.class,
                R.array.files_1595896039_23788256c6, R.array.titles_1595896039_23788256c6,
                R.array.descriptions_1595896039_23788256c6, R.array.track_types_1595896039_23788256c6);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595896039_23788256c6_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595896039_23788256c6_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595896039_23788256c6_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595896039_23788256c6_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoErrorMessage = null;
        return new Audioplayer_1595896039_23788256c6$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void onTrackInfoLoaded(Audioplayer_1595896039_23788256c6 a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595896039_23788256c6$17(a, item).onTrackDetails(details);
        else if (a.trackInfoErrorMessage != null)
            new Audioplayer_1595896039_23788256c6$19(a).run();
        else
            new Audioplayer_1595896039_23788256c6$18(a, item).run();
    }

    static void resetTrackDetails(Audioplayer_1595896039_23788256c6 a) {
        a.stopInfoLoader();
    }

    static void updateTrackDetails(Audioplayer_1595896039_23788256c6 a) {
        a.setDialog2Lines(a.detailsTitle, a.detailsArtist, a.detailsAlbum,
                a.detailsYear, a.detailsGenre, a.detailsDescription);
    }

    static void prepareTrackDetailsDialog(Audioplayer_1595896039_23788256c6 a) {
        a.resetDialog2();
    }
}
