package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595855941_0428406045. Its track-info helpers are AudioItemTrackInfoListener,
 * AudioItemTrackDetailsListener, AudioItemRunnable and TrackInfoFailureRunnable;
 * the fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595855941_0428406045 extends AudioplayerBase {
    /** Stored by AudioItemTrackInfoListener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled by AudioItemTrackDetailsListener or AudioItemRunnable. */
    String trackTitle, trackArtist, trackAlbum, trackGenre, trackComment, trackUrl;
    boolean showingTrackInfo;

    public Audioplayer_1595855941_0428406045() {
        super("1595855941_0428406045", R.string.title_1595855941_0428406045,
                AudioplayerPlaylistManager.class,
                R.array.files_1595855941_0428406045, R.array.titles_1595855941_0428406045,
                R.array.descriptions_1595855941_0428406045, R.array.track_types_1595855941_0428406045);
    }

    @Override
    protected String managerActionPrefix() {
        return AudioplayerPlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return AudioplayerPlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return AudioplayerPlaylistManager.getSharedPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        AudioplayerPlaylistManager.setSharedPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new AudioItemTrackInfoListener(this, item);
    }

    /**
     * Details go to AudioItemTrackDetailsListener; none and an error stored by
     * AudioItemTrackInfoListener run TrackInfoFailureRunnable; none and no error run AudioItemRunnable.
     */
    static void showTrackInfo(Audioplayer_1595855941_0428406045 activity, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new AudioItemTrackDetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new TrackInfoFailureRunnable(activity).run();
        else
            new AudioItemRunnable(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595855941_0428406045 activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595855941_0428406045 activity) {
        activity.setTrackInfoLines(activity.trackTitle, activity.trackArtist, activity.trackAlbum,
                activity.trackGenre, activity.trackComment, activity.trackUrl);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595855941_0428406045 activity) {
        activity.clearTrackInfoDialog();
    }
}
