package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595895670_fe77bb7f4d. Its track-info helpers are Audioplayer_1595895670_fe77bb7f4d$16..$19;
 * the fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595895670_fe77bb7f4d extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String dialogTitle, dialogArtist, dialogAlbum, dialogYear, dialogComment, dialogFileName;
    boolean trackInfoReady;

    public Audioplayer_1595895670_fe77bb7f4d() {
        super("1595895670_fe77bb7f4d", R.string.title_1595895670_fe77bb7f4d,
                Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.class,
                R.array.files_1595895670_fe77bb7f4d, R.array.titles_1595895670_fe77bb7f4d,
                R.array.descriptions_1595895670_fe77bb7f4d, R.array.track_types_1595895670_fe77bb7f4d);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895670_fe77bb7f4d_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new Audioplayer_1595895670_fe77bb7f4d$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void handleTrackInfoLoaded(Audioplayer_1595895670_fe77bb7f4d a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595895670_fe77bb7f4d$17(a, item).onTrackDetails(details);
        else if (a.trackInfoError != null)
            new Audioplayer_1595895670_fe77bb7f4d$19(a).run();
        else
            new Audioplayer_1595895670_fe77bb7f4d$18(a, item).run();
    }

    static void resetTrackDialogState(Audioplayer_1595895670_fe77bb7f4d a) {
        a.stopInfoLoader();
    }

    static void applyTrackDialogFields(Audioplayer_1595895670_fe77bb7f4d a) {
        a.setDialog2Lines(a.dialogTitle, a.dialogArtist, a.dialogAlbum,
                a.dialogYear, a.dialogComment, a.dialogFileName);
    }

    static void refreshTrackDialog(Audioplayer_1595895670_fe77bb7f4d a) {
        a.resetDialog2();
    }
}
