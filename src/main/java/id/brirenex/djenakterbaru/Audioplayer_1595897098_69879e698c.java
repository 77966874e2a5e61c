package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595897098_69879e698c. Its track-info helpers are Audioplayer_1595897098_69879e698c$16..$19; the
 * fields and methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595897098_69879e698c extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String track_info_error;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String title, status_artist, status_album, status_year, status_extra, status_duration;
    boolean use_status_bar;

    public Audioplayer_1595897098_69879e698c() {
        super("1595897098_69879e698c", R.string.title_1595897098_69879e698c,
                Audioplayer_1595897098_69879e698c_PlaylistManager.class,
                R.array.files_1595897098_69879e698c, R.array.titles_1595897098_69879e698c,
                R.array.descriptions_1595897098_69879e698c, R.array.track_types_1595897098_69879e698c);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595897098_69879e698c_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595897098_69879e698c_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595897098_69879e698c_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595897098_69879e698c_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        track_info_error = null;
        return new Audioplayer_1595897098_69879e698c$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    static void access$3300(Audioplayer_1595897098_69879e698c a, AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595897098_69879e698c$17(a, item).onTrackDetails(details);
        else if (a.track_info_error != null)
            new Audioplayer_1595897098_69879e698c$19(a).run();
        else
            new Audioplayer_1595897098_69879e698c$18(a, item).run();
    }

    void reset_ui() {
        stopInfoLoader();
    }

    void show_status_bar() {
        setDialog2Lines(title, status_artist, status_album, status_year, status_extra, status_duration);
    }

    static void access$5500(Audioplayer_1595897098_69879e698c a) {
        a.resetDialog2();
    }
}
