package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595896350_e21e3311aa. Its track-info helpers are ItemLoadCallback, ItemInfoCallback,
 * ItemResetRunnable and UnableToGetInfoRunnable; the fields and methods below are the ones they touch, under
 * their names.
 */
public class Audioplayer_1595896350_e21e3311aa extends AudioplayerBase {
    /** Stored by ItemLoadCallback for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** The track-info dialog's fields, filled with the details or with the item's own fields only. */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoUrl;
    boolean infoDialogPending;

    public Audioplayer_1595896350_e21e3311aa() {
        super("1595896350_e21e3311aa", R.string.title_1595896350_e21e3311aa,
                Audioplayer_1595896350_e21e3311aa_PlaylistManager.class,
                R.array.files_1595896350_e21e3311aa, R.array.titles_1595896350_e21e3311aa,
                R.array.descriptions_1595896350_e21e3311aa, R.array.track_types_1595896350_e21e3311aa);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595896350_e21e3311aa_PlaylistManager.getPreferencesName();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595896350_e21e3311aa_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595896350_e21e3311aa_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595896350_e21e3311aa_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new ItemLoadCallback(this, item);
    }

    /**
     * Details go to ItemInfoCallback; none and an error stored by ItemLoadCallback run
     * UnableToGetInfoRunnable; none and no error run ItemResetRunnable.
     */
    static void onTrackInfoLoaded(Audioplayer_1595896350_e21e3311aa activity, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new ItemInfoCallback(activity, item).onTrackDetails(details);
        else if (activity.trackInfoError != null)
            new UnableToGetInfoRunnable(activity).run();
        else
            new ItemResetRunnable(activity, item).run();
    }

    void hideProgress() {
        stopInfoLoader();
    }

    void updateInfoViews() {
        setTrackInfoLines(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoUrl);
    }

    void resetInfoViews() {
        clearTrackInfoDialog();
    }
}
