package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595856087_22a5cbeebe. Its track-info helpers are Audioplayer_Main$16..$19; the fields and
 * static methods below are the ones they touch, under their names.
 */
public class Audioplayer_Main extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String detailTitle, detailArtist, detailAlbum, detailYear, detailComment, detailFile;
    boolean detailsShown;

    public Audioplayer_Main() {
        super("1595856087_22a5cbeebe", R.string.title_1595856087_22a5cbeebe,
                Audioplayer_1595856087_22a5cbeebe_PlaylistManager.class,
                R.array.files_1595856087_22a5cbeebe, R.array.titles_1595856087_22a5cbeebe,
                R.array.descriptions_1595856087_22a5cbeebe, R.array.track_types_1595856087_22a5cbeebe);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595856087_22a5cbeebe_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856087_22a5cbeebe_PlaylistManager.loadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856087_22a5cbeebe_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856087_22a5cbeebe_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new Audioplayer_Main$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void access$3300(Audioplayer_Main a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_Main$17(a, item).onTrackDetails(details);
        else if (a.trackInfoError != null)
            new Audioplayer_Main$19(a).run();
        else
            new Audioplayer_Main$18(a, item).run();
    }

    static void access$5300(Audioplayer_Main a) {
        a.stopInfoLoader();
    }

    static void access$5100(Audioplayer_Main a) {
        a.setDialog2Lines(a.detailTitle, a.detailArtist, a.detailAlbum, a.detailYear, a.detailComment, a.detailFile);
    }

    static void access$5500(Audioplayer_Main a) {
        a.resetDialog2();
    }
}
