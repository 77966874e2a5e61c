package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595856577_06c93120fa. Its track-info helpers are Audioplayer_1595856577_06c93120fa$16..$19;
 * the fields and methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595856577_06c93120fa extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoMessage;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription;
    boolean trackInfoReady;

    public Audioplayer_1595856577_06c93120fa() {
        super("1595856577_06c93120fa", R.string.title_1595856577_06c93120fa,
                Audioplayer_1595856577_06c93120fa_PlaylistManager.class,
                R.array.files_1595856577_06c93120fa, R.array.titles_1595856577_06c93120fa,
                R.array.descriptions_1595856577_06c93120fa, R.array.track_types_1595856577_06c93120fa);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595856577_06c93120fa_PlaylistManager.getPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595856577_06c93120fa_PlaylistManager.newLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_1595856577_06c93120fa_PlaylistManager.getPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595856577_06c93120fa_PlaylistManager.setPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoMessage = null;
        return new Audioplayer_1595856577_06c93120fa$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    void showTrackInfo(AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595856577_06c93120fa$17(this, item).onTrackDetails(details);
        else if (trackInfoMessage != null)
            new Audioplayer_1595856577_06c93120fa$19(this).run();
        else
            new Audioplayer_1595856577_06c93120fa$18(this, item).run();
    }

    void clearItemDisplayFields() {
        stopInfoLoader();
    }

    void updateItemDisplay() {
        setDialog2Lines(infoTitle, infoArtist, infoAlbum, infoGenre, infoComment, infoDescription);
    }

    void updateControls() {
        resetDialog2();
    }
}
