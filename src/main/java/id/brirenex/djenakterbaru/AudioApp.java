package id.brirenex.djenakterbaru;

import android.app.Application;

/**
 * Hands the application context to the helpers that have none of their own: NetworkUtil, and
 * AudioCacheMap for its files directory.
 */
public class AudioApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkUtil.init(this);
        AudioCacheMap.init(this);
    }
}
