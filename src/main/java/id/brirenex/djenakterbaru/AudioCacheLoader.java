package id.brirenex.djenakterbaru;

import android.content.Intent;

import java.io.File;

/**
 * Reads the app-private cache file FILENAME into a new map and registers it with
 * AudioCacheService.registerCache under that name. Broadcasts
 * "id.brirenex.djenakterbaru.AudioCacheLoader.broadcast." LOADED, FILE_NOT_FOUND, CANCELLED or
 * ERROR, with FILENAME and MERGE_AND_DELETE as given.
 */
public class AudioCacheLoader extends CacheJobService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        submit(intent, new Job() {
            @Override
            public void run(final Intent request) throws Exception {
                final String filename = request.getStringExtra(EXTRA + "FILENAME");
                File file = getFileStreamPath(filename);
                if (!file.exists()) {
                    finish(request, result(request, "FILE_NOT_FOUND"));
                    return;
                }
                final AudioCacheMap map = AudioCacheMap.read(file);
                // Registered on the main thread, where the service reads the table.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning(request)) {
                            AudioCacheService.registerCache(filename, map);
                            finish(request, result(request, "LOADED"));
                        }
                    }
                });
            }
        });

        return START_NOT_STICKY;
    }
}
