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
     * Details go to TrackInfoCallback; none and an error stored by AudioPlayerItemCallback run
     * its error runnable; none and no error run TrackInfoRunnable.
     */
    static void onTrackInfoLoaded(Audioplayer_1595897197_06a4fabb6e activity, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new TrackInfoCallback(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new Audioplayer_1595897197_06a4fabb6e_TrackInfoErrorRunnable(activity).run();
        else
            new TrackInfoRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595897197_06a4fabb6e activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595897197_06a4fabb6e activity) {
        activity.setTrackInfoLines(activity.dialogTitle, activity.dialogArtist, activity.dialogAlbum,
                activity.dialogGenre, activity.dialogComment, activity.dialogPath);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595897197_06a4fabb6e activity) {
        activity.clearTrackInfoDialog();
    }
}
