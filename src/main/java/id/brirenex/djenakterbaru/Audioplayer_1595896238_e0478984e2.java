package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595896238_e0478984e2. Its track-info helpers are
 * Audioplayer_1595896238_e0478984e2_TrackInfoListener, _TrackDetailsListener, _ShowTrackDialog and
 * _ShowUnableToast; the fields and static methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595896238_e0478984e2 extends AudioplayerBase {
    /** Stored by the track-info listener for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled with the details or with the item's own fields only. */
    String trackTitle, trackSummary, trackDescription, trackDetails, trackArtist, trackDate;
    boolean trackInfoRequested;

    public Audioplayer_1595896238_e0478984e2() {
        super("1595896238_e0478984e2", R.string.title_1595896238_e0478984e2,
                Audioplayer_1595896238_e0478984e2_PlaylistManager.class,
                R.array.files_1595896238_e0478984e2, R.array.titles_1595896238_e0478984e2,
                R.array.descriptions_1595896238_e0478984e2, R.array.track_types_1595896238_e0478984e2);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595896238_e0478984e2_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595896238_e0478984e2_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595896238_e0478984e2_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595896238_e0478984e2_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new Audioplayer_1595896238_e0478984e2_TrackInfoListener(this, item);
    }

    /**
     * Details go to _TrackDetailsListener; none and an error stored by the track-info listener
     * run _ShowUnableToast; none and no error run _ShowTrackDialog.
     */
    static void onTrackInfoLoaded(Audioplayer_1595896238_e0478984e2 activity, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595896238_e0478984e2_TrackDetailsListener(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new Audioplayer_1595896238_e0478984e2_ShowUnableToast(activity).run();
        else
            new Audioplayer_1595896238_e0478984e2_ShowTrackDialog(activity, item).run();
    }

    static void stopTrackInfoRequest(Audioplayer_1595896238_e0478984e2 activity) {
        activity.stopInfoLoader();
    }

    static void applyTrackInfo(Audioplayer_1595896238_e0478984e2 activity) {
        activity.setTrackInfoLines(activity.trackTitle, activity.trackSummary, activity.trackDescription,
                activity.trackDetails, activity.trackArtist, activity.trackDate);
    }

    static void prepareTrackInfoDialog(Audioplayer_1595896238_e0478984e2 activity) {
        activity.clearTrackInfoDialog();
    }
}
