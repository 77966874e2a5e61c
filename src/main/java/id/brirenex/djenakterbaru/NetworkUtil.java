package id.brirenex.djenakterbaru;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for code that holds no Context. The app hands it its application context at start
 * (AudioApp).
 */
public final class NetworkUtil {

    private static Context context;

    private NetworkUtil() {
    }

    static void init(Context context) {
        NetworkUtil.context = context.getApplicationContext();
    }

    /**
     * True when the active network is connected. False before init or without a network.
     */
    public static boolean isOnline() {
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
