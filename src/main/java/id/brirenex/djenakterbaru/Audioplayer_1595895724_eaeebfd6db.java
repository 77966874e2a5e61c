package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595895724_eaeebfd6db. Its track-info helpers are Audioplayer_1595895724_eaeebfd6db$16..$19;
 * the fields and instance methods below are the ones they touch, under their names.
 */
public class Audioplayer_1595895724_eaeebfd6db extends AudioplayerBase {
    /** Stored by $16 for the loader's error codes -3 and -1. */
    String trackInfoError;
    /** Dialog 2's fields, filled by $17 (details) or $18 (the item's own fields only). */
    String infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath;
    boolean trackInfoAvailable;

    public Audioplayer_1595895724_eaeebfd6db() {
        super("1595895724_eaeebfd6db", R.string.title_1595895724_eaeebfd6db,
                Audioplayer_Service_PlaylistManager.class,
                R.array.files_1595895724_eaeebfd6db, R.array.titles_1595895724_eaeebfd6db,
                R.array.descriptions_1595895724_eaeebfd6db, R.array.track_types_1595895724_eaeebfd6db);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_Service_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_Service_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        return Audioplayer_Service_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_Service_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        trackInfoError = null;
        return new Audioplayer_1595895724_eaeebfd6db$16(this, item);
    }

    /** First stage: details go to $17; none and an error stored by $16 run $19; none and no error run $18. */
    void updateTrackInfo(AudioItem item, TrackMetadata info) {
        final TrackInfo details = TrackInfo.from(info);
        if (details != null)
            new Audioplayer_1595895724_eaeebfd6db$17(this, item).onTrackDetails(details);
        else if (trackInfoError != null)
            new Audioplayer_1595895724_eaeebfd6db$19(this).run();
        else
            new Audioplayer_1595895724_eaeebfd6db$18(this, item).run();
    }

    void updateScrollingText() {
        stopInfoLoader();
    }

    void parseTrackInfo() {
        setDialog2Lines(infoTitle, infoArtist, infoAlbum, infoYear, infoComment, infoPath);
    }

    void addLogoTile() {
        resetDialog2();
    }
}
