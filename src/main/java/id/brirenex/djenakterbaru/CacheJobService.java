package id.brirenex.djenakterbaru;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the services that do the audio cache's downloads and file work. Each started request
 * becomes a job, run in turn on one worker thread. A job ends with exactly one result broadcast
 * (finish), which carries the request's extras; a job that throws ends in ERROR with
 * ERROR_MESSAGE. The service stops itself once no job is left, and jobs left when it is destroyed
 * end in CANCELLED.
 */
abstract class CacheJobService extends Service {

    static final String EXTRA = "id.brirenex.djenakterbaru.extra.";

    interface Job {
        void run(Intent request) throws Exception;
    }

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String broadcastPrefix;
    private final Set<Intent> jobs = Collections.newSetFromMap(new ConcurrentHashMap<Intent, Boolean>());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (jobs.isEmpty())
                stopSelf();
        }
    };

    /**
     * @param name the class name in the result actions, "id.brirenex.djenakterbaru.<name>.broadcast.*"
     */
    CacheJobService(String name) {
        broadcastPrefix = "id.brirenex.djenakterbaru." + name + ".broadcast.";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
        for (Intent request : new ArrayList<Intent>(jobs))
            finish(request, result(request, "CANCELLED"));
        super.onDestroy();
    }

    /**
     * Queues the job for request; call on the main thread.
     */
    final void submit(final Intent request, final Job job) {
        jobs.add(request);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isRunning(request))
                        job.run(request);
                } catch (Exception e) {
                    finish(request, result(request, "ERROR").putExtra(EXTRA + "ERROR_MESSAGE",
                            e.getMessage() != null ? e.getMessage() : e.toString()));
                }
                mainHandler.post(idleCheck);
            }
        });
    }

    /**
     * True until the request's job has ended.
     */
    final boolean isRunning(Intent request) {
        return jobs.contains(request);
    }

    /**
     * A result broadcast named name (SAVED, ERROR, ...) with a copy of the request's extras.
     */
    final Intent result(Intent request, String name) {
        Intent intent = new Intent(broadcastPrefix + name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtras(request);
        return intent;
    }

    final void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Ends the request's job with result; false, sending nothing, when it had already ended.
     */
    final boolean finish(Intent request, Intent result) {
        if (!jobs.remove(request))
            return false;
        send(result);
        return true;
    }

    final void stopIfIdle() {
        mainHandler.post(idleCheck);
    }

    /**
     * For the services started with ContextCompat.startForegroundService: the notification goes on
     * AudioCacheService's channel, which exists before it starts them.
     */
    final void startForeground(int id) {
        startForeground(id, new NotificationCompat.Builder(this, "audio_cache")
                .setContentTitle(getString(R.string.status_saving_cache))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setOngoing(true)
                .setShowWhen(false)
                .build());
    }
}
