/*
 * A player activity for one album: passes the album's id, title and resource arrays with its
 * playlist manager class to AudioplayerBase, and answers each manager hook by calling a static
 * method on that manager class.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;

/**
 * Album 1595895797_8cca1870b5. It has no track-info helpers, so it offers no Track info.
 */
public class Audioplayer_1595895797_8cca1870b5 extends AudioplayerBase {
    public Audioplayer_1595895797_8cca1870b5() {
        super("1595895797_8cca1870b5", R.string.title_1595895797_8cca1870b5,
                Audioplayer_1595895797_8cca1870b5_PlaylistManager.class,
                R.array.files_1595895797_8cca1870b5, R.array.titles_1595895797_8cca1870b5,
                R.array.descriptions_1595895797_8cca1870b5, R.array.track_types_1595895797_8cca1870b5);
    }

    @Override
    protected String managerActionPrefix() {
        return Audioplayer_1595895797_8cca1870b5_PlaylistManager.getActionPrefix();
    }

    @Override
    protected Intent managerLoadIntent(String filename) {
        return Audioplayer_1595895797_8cca1870b5_PlaylistManager.createLoadIntent(this, filename);
    }

    @Override
    protected Playlist managerPlaylist() {
        // Reads the playlist kept in the manager's static state, the same value setManagerPlaylist
        // writes.
        return Audioplayer_1595895797_8cca1870b5_PlaylistManager.getCurrentPlaylist();
    }

    @Override
    protected void setManagerPlaylist(Playlist playlist) {
        Audioplayer_1595895797_8cca1870b5_PlaylistManager.setCurrentPlaylist(playlist);
    }

    @Override
    protected TrackInfoLoader.TrackInfoListener newTrackInfoListener(AudioItem item) {
        // Returns null for every item, whatever item is passed.
        return null;
    }
}
