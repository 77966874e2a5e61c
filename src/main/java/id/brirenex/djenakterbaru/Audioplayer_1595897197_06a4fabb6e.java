package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595897197_06a4fabb6e. Its track-info helpers are AudioPlayerItemCallback, TrackInfoCallback,
 * TrackInfoRunnable and Audioplayer_1595897197_06a4fabb6e_TrackInfoErrorRunnable; the fields and static
 * methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595897197_06a4fabb6e extends AudioplayerBase {
    /** Stored by AudioPlayerItemCallback for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled with the details or with the item's own fields only. */
    String dialogTitle, dialogArtist, dialogAlbum, dialogGenre, dialogComment, dialogPath;
    boolean trackInfoShown;

    public Audioplayer_1595897197_06a4fabb6e() {
        super("1595897197_06a4fabb6e", R.string.title_1595897197_06a4fabb6e,
                Audioplayer_1595897197_06a4fabb6e_PlaylistManager.class,
                R.array.files_1595897197_06a4fabb6e, R.array.titles_1595897197_06a4fabb6e,
                R.array.descriptions_1595897197_06a4fabb6e, R.array.track_types_1595897197_06a4fabb6e);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595897197_06a4fabb6e_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595897197_06a4fabb6e_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595897197_06a4fabb6e_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595897197_06a4fabb6e_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new AudioPlayerItemCallback(this, item);
    }

    /**
     * First stage: details go to TrackInfoCallback; none and an error stored by AudioPlayerItemCallback run
     * its error runnable; none and no error run TrackInfoRunnable.
     */
    static void onTrackInfoLoaded(Audioplayer_1595897197_06a4fabb6e a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new TrackInfoCallback(a, item).onTrackDetails(details);
        else if (a.trackInfoError != null)
            new Audioplayer_1595897197_06a4fabb6e_TrackInfoErrorRunnable(a).run();
        else
            new TrackInfoRunnable(a, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595897197_06a4fabb6e a) {
        a.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595897197_06a4fabb6e a) {
        a.setTrackInfoLines(a.dialogTitle, a.dialogArtist, a.dialogAlbum,
                a.dialogGenre, a.dialogComment, a.dialogPath);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595897197_06a4fabb6e a) {
        a.clearTrackInfoDialog();
    }
}
