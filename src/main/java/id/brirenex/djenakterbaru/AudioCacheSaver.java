package id.brirenex.djenakterbaru;

import android.content.Intent;

import java.io.IOException;

/**
 * Writes the map that AudioCacheService registered under FILENAME to the app-private file of that
 * name. Broadcasts "id.brirenex.djenakterbaru.AudioCacheSaver.broadcast." SAVED, CANCELLED or
 * ERROR, with FILENAME.
 */
public class AudioCacheSaver extends CacheJobService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startForeground(R.id.audio_cache_saver_notification);

        final String filename = intent.getStringExtra(EXTRA + "FILENAME");
        final AudioCacheMap map = AudioCacheService.getCache(filename);

        submit(intent, new Job() {
            @Override
            public void run(Intent request) throws Exception {
                if (map == null)
                    throw new IOException("No cache registered under " + filename);
                map.write(getFileStreamPath(filename));
                finish(request, result(request, "SAVED"));
            }
        });

        return START_NOT_STICKY;
    }
}
