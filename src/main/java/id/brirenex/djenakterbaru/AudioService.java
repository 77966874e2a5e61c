package id.brirenex.djenakterbaru;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays the albums' tracks. The static part is the registry of loaded playlists that playback
 * resolves tracks against; the playlist managers fill it from their worker threads.
 */
public class AudioService extends Service {

    /** Plays a track: EXTRA_PLAYLIST_ID, EXTRA_TRACK_INDEX and the EXTRA_SOURCE to play. */
    static final String ACTION_PLAY = "id.brirenex.djenakterbaru.AudioService.action.PLAY";
    /** Stops what plays. */
    static final String ACTION_STOP = "id.brirenex.djenakterbaru.AudioService.action.STOP";
    /** Local broadcast: what plays has changed (see getPlayingPlaylistId and getPlayingIndex). */
    static final String BROADCAST_PLAYBACK = "id.brirenex.djenakterbaru.AudioService.broadcast.PLAYBACK";
    static final String EXTRA_PLAYLIST_ID = "id.brirenex.djenakterbaru.AudioService.extra.PLAYLIST_ID";
    static final String EXTRA_TRACK_INDEX = "id.brirenex.djenakterbaru.AudioService.extra.TRACK_INDEX";
    /** The file or URL to play; without it the track's URL in the registered playlist. */
    static final String EXTRA_SOURCE = "id.brirenex.djenakterbaru.AudioService.extra.SOURCE";

    /** What plays (set and read on the main thread): a playlist id and track index, or null and -1. */
    private static String playingPlaylistId;
    private static int playingIndex = -1;

    private MediaPlayer player;

    /** Loaded playlists by id; written on the managers' worker threads. */
    private static final Map<String, Playlist> playlists = new ConcurrentHashMap<>();

    /** A manager read this playlist from its file: it is registered under its id. */
    static void onPlaylistLoaded(Playlist playlist) {
        if (playlist != null && playlist.id != null)
            playlists.put(playlist.id, playlist);
    }

    /** A manager expanded a playlist from its album's arrays: it is registered under its id. */
    static void onPlaylistExpanded(Playlist playlist) {
        onPlaylistLoaded(playlist);
    }

    /** The loaded playlist registered under this id, or null. */
    static Playlist getPlaylist(String id) {
        return id == null ? null : playlists.get(id);
    }

    /** The id of the playlist whose track plays, or null. */
    static String getPlayingPlaylistId() {
        return playingPlaylistId;
    }

    /** The index of the track that plays, or -1. */
    static int getPlayingIndex() {
        return playingIndex;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
            play(intent.getStringExtra(EXTRA_PLAYLIST_ID), intent.getIntExtra(EXTRA_TRACK_INDEX, -1),
                    intent.getStringExtra(EXTRA_SOURCE));
        } else if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopPlaying();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void play(String playlistId, int index, String source) {
        stopPlaying();
        if (source == null) {
            final Playlist playlist = getPlaylist(playlistId);
            if (playlist != null && index >= 0 && index < playlist.tracks.size())
                source = playlist.tracks.get(index).url;
        }
        if (source == null)
            return;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlaying();
            }
        });
        try {
            player.setDataSource(source);
        } catch (IOException e) {
            e.printStackTrace();
            stopPlaying();
            return;
        }
        player.prepareAsync();
        playingPlaylistId = playlistId;
        playingIndex = index;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_PLAYBACK));
    }

    /** Releases the player, if any, and announces that nothing plays. */
    private void stopPlaying() {
        if (player == null)
            return;
        player.release();
        player = null;
        playingPlaylistId = null;
        playingIndex = -1;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST_PLAYBACK));
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
