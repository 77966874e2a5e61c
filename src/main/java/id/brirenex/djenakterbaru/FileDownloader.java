/*
 * onStartCommand maps each request's FROM_URI to its intent and queues the download job on the
 * base class's single worker. A CANCEL removes that mapping, ends the job with CANCELLED through
 * finish, and unblocks a read in progress by disconnecting from another thread. The download loop
 * checks isRunning before every read, so it stops at the next chunk once the job has ended. The
 * worker writes runningRequest and connection, and the main thread reads them.
 */
package id.brirenex.djenakterbaru;

import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads FROM_URI over HTTP to the file TO_PATH, one download at a time, sending ACCEPT_HEADER
 * as the Accept header and refusing a response whose MIME type is in UNACCEPTABLE_MIME_TYPES.
 * Broadcasts "id.brirenex.djenakterbaru.FileDownloader.broadcast." DOWNLOADING, PROGRESS (with
 * PROGRESS_BYTES and TOTAL_BYTES, -1 when unknown), then DOWNLOADED, CANCELLED or ERROR (with
 * ERROR_MESSAGE); each carries the request's extras (FROM_URI, TO_PATH, AUDIO_CACHE_FILENAME,
 * AUTOPLAY, AUTOPLAY_INTENT, ...). The action CANCEL with FROM_URI stops that download. The data
 * goes to TO_PATH + ".part" and is renamed to TO_PATH only when complete.
 */
public class FileDownloader extends CacheJobService {

    /**
     * Keyed by FROM_URI: a second request for the same url replaces the first here, so a CANCEL
     * for that url reaches only the newer one.
     */
    private final Map<String, Intent> requests = new ConcurrentHashMap<String, Intent>();
    /**
     * Volatile because the worker sets it and the main thread reads it in disconnect and
     * onDestroy.
     */
    private volatile Intent runningRequest;
    private volatile HttpURLConnection connection;

    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");

        if ("id.brirenex.djenakterbaru.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            Intent request = fromUri != null ? requests.remove(fromUri) : null;
            // finish returns false when the job has already ended, for example after DOWNLOADED,
            // and then neither a CANCELLED broadcast nor a disconnect happens.
            if (request != null && finish(request, result(request, "CANCELLED")))
                disconnect(request);
            // Posts the idle check, so a cancel that leaves no job stops the service.
            stopIfIdle();
        } else if (fromUri != null) {
            requests.put(fromUri, intent);
            submit(intent, download);
        } else {
            stopIfIdle();
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Blocking socket reads ignore the interrupt from shutdownNow in super.onDestroy, so the
        // connection is closed first to free the worker.
        disconnect(runningRequest);
        super.onDestroy();
    }

    /**
     * Unblocks the worker if it is reading request's download. Off the main thread: disconnect
     * may wait for the worker's read.
     */
    private void disconnect(Intent request) {
        final HttpURLConnection running = connection;
        // Only the request being read has a connection to close; a queued request needs none,
        // because submit checks isRunning before it starts the job.
        if (request != null && request == runningRequest && running != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    running.disconnect();
                }
            }, "FileDownloader.disconnect").start();
        }
    }

    private final Job download = new Job() {
        @Override
        public void run(Intent request) throws Exception {
            String fromUri = request.getStringExtra(EXTRA + "FROM_URI");
            File target = new File(request.getStringExtra(EXTRA + "TO_PATH"));
            File part = new File(target.getPath() + ".part");

            send(result(request, "DOWNLOADING"));

            HttpURLConnection conn = (HttpURLConnection) new URL(fromUri).openConnection();
            connection = conn;
            runningRequest = request;
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                String accept = request.getStringExtra(EXTRA + "ACCEPT_HEADER");
                if (accept != null)
                    conn.setRequestProperty("Accept", accept);

                int code = conn.getResponseCode();
                // Any status outside 200 to 299 fails: for example, 404 / 100 is 4 and 304 / 100
                // is 3.
                if (code / 100 != 2)
                    throw new IOException("HTTP " + code + " " + conn.getResponseMessage());

                String type = conn.getContentType();
                // Keeps only the lowercased MIME type, so "Audio/MPEG; charset=x" becomes
                // "audio/mpeg". A missing header becomes "", which is refused only if the list
                // contains "".
                type = type != null ? type.split(";")[0].trim().toLowerCase(Locale.ROOT) : "";
                ArrayList<String> unacceptable = request.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES");
                if (unacceptable != null && unacceptable.contains(type))
                    throw new IOException("Unacceptable content type " + type + " for " + fromUri);

                // getContentLength gives -1 when the length is unknown, and that value goes out as
                // TOTAL_BYTES.
                long total = conn.getContentLength();
                long done = 0;
                long nextProgress = 0;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[16384];
                    int n;
                    // The state is checked before each 16384-byte read, so a cancel stops the copy
                    // after at most one more chunk.
                    while (isRunning(request) && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // At most four PROGRESS broadcasts a second.
                        if (SystemClock.uptimeMillis() >= nextProgress) {
                            // nextProgress starts at 0, so the first chunk always broadcasts;
                            // after that, a chunk at t = 1000 ms silences further PROGRESS until
                            // 1250 ms.
                            nextProgress = SystemClock.uptimeMillis() + 250;
                            send(progress(request, done, total));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }

                // Still running means the read reached the end rather than being cancelled; the
                // final PROGRESS reports the full count, which the throttle may have skipped.
                if (isRunning(request)) {
                    send(progress(request, done, total));
                    if (!part.renameTo(target))
                        throw new IOException("Unable to write " + target);
                    finish(request, result(request, "DOWNLOADED"));
                }
            } finally {
                runningRequest = null;
                connection = null;
                conn.disconnect();
                // After a successful rename there is no .part left to delete; after an error or a
                // cancel this removes the partial data.
                part.delete();
                // Removes the entry only while it still maps to this request, so a newer request
                // for the same url keeps its mapping.
                requests.remove(fromUri, request);
            }
        }
    };

    private Intent progress(Intent request, long done, long total) {
        return result(request, "PROGRESS")
                .putExtra(EXTRA + "PROGRESS_BYTES", done)
                .putExtra(EXTRA + "TOTAL_BYTES", total);
    }
}
