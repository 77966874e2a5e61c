package id.brirenex.djenakterbaru;

import android.content.Intent;

import java.io.File;

/**
 * Records a download in a cache file that is no longer current. SET_DOWNLOADED marks KEY
 * downloaded (complete, at PATH) in the cache file AUDIO_CACHE_FILENAME, in its registered map if
 * there is one, and saves that file. Broadcasts
 * "id.brirenex.djenakterbaru.AudioCacheUpdater.broadcast." SAVED, CANCELLED or ERROR, with KEY,
 * PATH and the other extras it was given (AUTOPLAY, AUTOPLAY_INTENT).
 */
public class AudioCacheUpdater extends CacheJobService {

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startForeground(R.id.audio_cache_updater_notification);

        if (!"id.brirenex.djenakterbaru.AudioCacheUpdater.action.SET_DOWNLOADED".equals(intent.getAction())) {
            stopIfIdle();
            return START_NOT_STICKY;
        }

        final String filename = intent.getStringExtra(EXTRA + "AUDIO_CACHE_FILENAME");
        final String key = intent.getStringExtra(EXTRA + "KEY");
        final String path = intent.getStringExtra(EXTRA + "PATH");

        // A registered map is changed here, on the main thread, like the service changes it.
        final AudioCacheMap registered = AudioCacheService.getCache(filename);
        if (registered != null)
            setDownloaded(registered, key, path);

        submit(intent, new Job() {
            @Override
            public void run(Intent request) throws Exception {
                File file = getFileStreamPath(filename);
                AudioCacheMap map = registered;
                if (map == null) {
                    map = file.exists() ? AudioCacheMap.read(file) :
                            new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
                    setDownloaded(map, key, path);
                }
                map.write(file);
                finish(request, result(request, "SAVED"));
            }
        });

        return START_NOT_STICKY;
    }

    private static void setDownloaded(AudioCacheMap map, String key, String path) {
        map.setPath(key, path);
        map.setComplete(key, true);
        map.setState(key, CacheItem.CacheState.DOWNLOADED);
    }
}
