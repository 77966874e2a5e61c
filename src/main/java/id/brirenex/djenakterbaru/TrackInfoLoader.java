package id.brirenex.djenakterbaru;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Reads a track's metadata with {@link MediaMetadataRetriever} on a background thread and reports on the UI thread:
 * {@link TrackInfoListener#onError} first when something went wrong, then always
 * {@link TrackInfoListener#onTrackInfoLoaded} with the result or null.
 */
public class TrackInfoLoader {
    /** The source cannot be opened or read (setDataSource failed). */
    static final int ERROR_SOURCE = -1;
    /** The source was opened but holds no metadata; not a failure. */
    private static final int ERROR_NO_METADATA = -2;
    /** The retriever failed while extracting the metadata. */
    static final int ERROR_EXTRACT = -3;

    public interface TrackInfoListener {
        void onTrackInfoLoaded(TrackMetadata info);

        void onError(String message, int code);
    }

    private final String source;
    private final TrackInfoListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    /**
     * @param source the cached file's path, or the track's http(s) URL
     */
    public TrackInfoLoader(String source, TrackInfoListener listener) {
        this.source = source;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "TrackInfoLoader").start();
    }

    /** No callback is made after this. */
    public void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void load() {
        TrackMetadata info = null;
        String message = null;
        int code = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                if (source.startsWith("http://") || source.startsWith("https://")) {
                    retriever.setDataSource(source, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(source);
                }
            } catch (RuntimeException e) {
                message = "Cannot open " + source + ": " + e.getMessage();
                code = ERROR_SOURCE;
            }
            if (code == 0) {
                try {
                    TrackMetadata read = new TrackMetadata();
                    read.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    read.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    read.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    read.genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                    read.year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                    if (read.title == null && read.artist == null && read.album == null
                            && read.genre == null && read.year == null) {
                        message = "No metadata in " + source;
                        code = ERROR_NO_METADATA;
                    } else {
                        info = read;
                    }
                } catch (RuntimeException e) {
                    message = "Cannot read metadata of " + source + ": " + e.getMessage();
                    code = ERROR_EXTRACT;
                }
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
        final TrackMetadata result = info;
        final String errorMessage = message;
        final int errorCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (errorMessage != null) {
                    listener.onError(errorMessage, errorCode);
                }
                if (!cancelled) {
                    listener.onTrackInfoLoaded(result);
                }
            }
        });
    }
}
